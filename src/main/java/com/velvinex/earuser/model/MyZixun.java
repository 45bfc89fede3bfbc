/*
 * Read-only consultation entry with an int id plus title, status, content and create_time, all
 * kept as plain strings.
 */
package com.velvinex.earuser.model;

public class MyZixun {
	private int id;
	private String title;
	private String status;
	private String content;
	private String create_time;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getStatus() {
		return status;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}
}
