package com.velvinex.earuser.model;

public class User {
	private int id;
	private int userid;
	private String token;
	private int iskefu;
	private String sharecode;
	private String mobile;
	private String nickname;
	private String grade;
	private String avatar;
	private int messagecount;

	public int getUserid() {
		return userid;
	}

	public String getToken() {
		return token;
	}

	public int getIskefu() {
		return iskefu;
	}

	public String getSharecode() {
		return sharecode;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public String getGrade() {
		return grade;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getMessagecount() {
		return messagecount;
	}
}
