/*
 * Read-only news entry whose title, url, desc, addtime and thumb are all strings, read through
 * getters with no setters.
 */
package com.velvinex.earuser.model;

public class News {
	private String title;
	private String url;
	private String desc;
	private String addtime;
	private String thumb;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getDesc() {
		return desc;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getThumb() {
		return thumb;
	}
}
