/*
 * Read-only recommended item with url, title, thumb and desc, read through getters and with no
 * setters.
 */
package com.velvinex.earuser.model;

public class IndexRecommond {
	private String url;
	private String title;
	private String thumb;
	private String desc;

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getDesc() {
		return desc;
	}
}
