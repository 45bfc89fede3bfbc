package com.velvinex.earuser.model;

public class OrderInfo {
	private String head_url;
	private String status;
	private String yuyueshijian;
	private String price;
	private String sn;
	private String zj_name;
	private String grade;
	private String brief;
	private String us_name;
	private String huanzhexinxi;
	private String zhenduan;
	private String shipinxinxi;
	private String discribe;

	public String getHead_url() {
		return head_url;
	}

	public String getStatus() {
		return status;
	}

	public String getYuyueshijian() {
		return yuyueshijian;
	}

	public String getPrice() {
		return price;
	}

	public String getSn() {
		return sn;
	}

	public String getZj_name() {
		return zj_name;
	}

	public String getGrade() {
		return grade;
	}

	public String getBrief() {
		return brief;
	}

	public String getUs_name() {
		return us_name;
	}

	public String getHuanzhexinxi() {
		return huanzhexinxi;
	}

	public String getZhenduan() {
		return zhenduan;
	}

	public String getShipinxinxi() {
		return shipinxinxi;
	}

	public String getDiscribe() {
		return discribe;
	}
}
