/*
 * Mutable holder for one record: int id, zj_user_id, is_collect and collect_num, several string
 * fields including price and grade, and a list of Paiban entries. Each field has a plain getter
 * and setter with no validation or conversion.
 */
package com.velvinex.earuser.model;

import java.util.ArrayList;

public class ZhuanjiaDetails {

	private int id;
	private String truename;
	private String brief;
	private String thumb_url;
	private String grade;
	/**
	 * price is kept as a String, not a number, so any arithmetic needs the caller to parse it
	 * first.
	 */
	private String price;
	private int zj_user_id;
	/**
	 * is_collect is an int; nothing here restricts it to particular values.
	 */
	private int is_collect;
	private String flowtext;
	private int collect_num;
	private ArrayList<Paiban> paibanlists;
	
    
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public String getThumb_url() {
		return thumb_url;
	}
	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public int getZj_user_id() {
		return zj_user_id;
	}
	public void setZj_user_id(int zj_user_id) {
		this.zj_user_id = zj_user_id;
	}
	public int getIs_collect() {
		return is_collect;
	}
	public void setIs_collect(int is_collect) {
		this.is_collect = is_collect;
	}
	public String getFlowtext() {
		return flowtext;
	}
	public void setFlowtext(String flowtext) {
		this.flowtext = flowtext;
	}
	public int getCollect_num() {
		return collect_num;
	}
	public void setCollect_num(int collect_num) {
		this.collect_num = collect_num;
	}
	/**
	 * Returns the stored list itself, so changes made through it show up here; null until set.
	 */
	public ArrayList<Paiban> getPaibanlists() {
		return paibanlists;
	}
	public void setPaibanlists(ArrayList<Paiban> paibanlists) {
		this.paibanlists = paibanlists;
	}
	
}
