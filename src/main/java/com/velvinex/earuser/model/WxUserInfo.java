package com.velvinex.earuser.model;

import java.io.Serializable;

public class WxUserInfo implements Serializable {
	private String openid;
	private String unionid;
	private String nickname;
	private String sex;
	private String province;
	private String city;
	private String headimgurl;

	public String getOpenid() {
		return openid;
	}

	public String getUnionid() {
		return unionid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
