/*
 * Read-only banner entry with a thumb address, a target url and a title, read through getters.
 */
package com.velvinex.earuser.model;

public class Banner {
	private String thumb;
	private String url;
	private String title;

	public String getThumb() {
		return thumb;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
