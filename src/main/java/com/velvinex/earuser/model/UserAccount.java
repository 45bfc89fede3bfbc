/*
 * Holds a user id, four float balances and a boolean flag, each read and written by its own
 * accessor with no checks.
 */
package com.velvinex.earuser.model;

public class UserAccount {
	private int userid;
	/**
	 * The float amounts start at 0.0 and are not bounded; negative values are stored as given.
	 */
	private float amount;
	private float frozen_amount;
	private float daijiesuan_amount;
	private float score;
	private boolean is_showzhuanzhang;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public float getFrozen_amount() {
		return frozen_amount;
	}

	public void setFrozen_amount(float frozen_amount) {
		this.frozen_amount = frozen_amount;
	}

	public float getDaijiesuan_amount() {
		return daijiesuan_amount;
	}

	public void setDaijiesuan_amount(float daijiesuan_amount) {
		this.daijiesuan_amount = daijiesuan_amount;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	/**
	 * Returns the flag directly; it is false until setIs_showzhuanzhang is called.
	 */
	public boolean is_showzhuanzhang() {
		return is_showzhuanzhang;
	}

	public void setIs_showzhuanzhang(boolean is_showzhuanzhang) {
		this.is_showzhuanzhang = is_showzhuanzhang;
	}

}
