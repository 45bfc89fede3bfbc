package com.velvinex.earuser.model;

public class Search {
	private String type;
	private String title;
	private String desc;
	private String url;

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}
}
