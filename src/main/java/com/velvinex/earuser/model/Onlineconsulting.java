package com.velvinex.earuser.model;

public class Onlineconsulting {
	private String title;
	private String detaile_url;
	private String surface_url;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getDetaile_url() {
		return detaile_url;
	}

	public String getSurface_url() {
		return surface_url;
	}

	public String getContent() {
		return content;
	}
}
