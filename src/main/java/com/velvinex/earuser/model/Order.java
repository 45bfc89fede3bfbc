package com.velvinex.earuser.model;

public class Order {
	private int order_id;
	private int canentervideo;
	private String sn;
	private String truename;
	private String video_time;
	private String status;
	private String create_time;

	public int getOrder_id() {
		return order_id;
	}

	public int getCanentervideo() {
		return canentervideo;
	}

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

	public String getCreate_time() {
		return create_time;
	}
}
