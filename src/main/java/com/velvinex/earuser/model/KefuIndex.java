/*
 * Plain holder for two int fields, is_online and daibancount, each 0 until its setter is called.
 */
package com.velvinex.earuser.model;

public class KefuIndex {
	private int is_online;
	private int daibancount;
	public int getIs_online() {
		return is_online;
	}
	public void setIs_online(int is_online) {
		this.is_online = is_online;
	}
	public int getDaibancount() {
		return daibancount;
	}
	public void setDaibancount(int daibancount) {
		this.daibancount = daibancount;
	}
	
	
}
