package com.velvinex.earuser.model;

public class ZixunUserInfo {
	private int sex;
	private String age;
	private String xingming;
	private int is_self;
	private String dianhua;

	public int getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getXingming() {
		return xingming;
	}

	public int getIs_self() {
		return is_self;
	}

	public String getDianhua() {
		return dianhua;
	}
}
