/*
 * Plain mutable holder for two int ids and five strings, with one getter and one setter per field
 * and no validation or derived values.
 */
package com.velvinex.earuser.model;

public class MyDoctor {
	/**
	 * The int ids start at 0 and the strings at null, so an unset field reads as 0 or null rather
	 * than failing.
	 */
	private int zhuanjia_id;
	private int zhuanjia_user_id;
	private String thumb;
	private String create_time;
	private String grade;
	private String del_url;
	private String truename;
	public int getZhuanjia_id() {
		return zhuanjia_id;
	}
	public void setZhuanjia_id(int zhuanjia_id) {
		this.zhuanjia_id = zhuanjia_id;
	}
	public int getZhuanjia_user_id() {
		return zhuanjia_user_id;
	}
	public void setZhuanjia_user_id(int zhuanjia_user_id) {
		this.zhuanjia_user_id = zhuanjia_user_id;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getDel_url() {
		return del_url;
	}
	public void setDel_url(String del_url) {
		this.del_url = del_url;
	}
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}

	
}
