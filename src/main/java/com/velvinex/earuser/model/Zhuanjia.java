package com.velvinex.earuser.model;

public class Zhuanjia {
	private int id;
	private String thumb_url;
	private String truename;
	private String grade;
	private String brief;
	private int ordercount;
	private int is_collect;
	private int collect_num;

	public int getId() {
		return id;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public String getTruename() {
		return truename;
	}

	public String getGrade() {
		return grade;
	}

	public String getBrief() {
		return brief;
	}

	public int getOrdercount() {
		return ordercount;
	}

	public int getIs_collect() {
		return is_collect;
	}

	public int getCollect_num() {
		return collect_num;
	}
}
