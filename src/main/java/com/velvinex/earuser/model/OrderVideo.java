package com.velvinex.earuser.model;

public class OrderVideo {
	private String sn;
	private String truename;
	private String video_time;
	private String status;

	public String getSn() {
		return sn;
	}

	public String getTruename() {
		return truename;
	}

	public String getVideo_time() {
		return video_time;
	}

	public String getStatus() {
		return status;
	}
}
