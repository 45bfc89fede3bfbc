/*
 * Read-only message with id, title, create_time and content. is_read is an int rather than a
 * boolean and reads 0 when unset.
 */
package com.velvinex.earuser.model;

public class Message {
	private int id;
	private String title;
	private String create_time;
	private String content;
	private int is_read;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getContent() {
		return content;
	}

	public int getIs_read() {
		return is_read;
	}
}
