package com.velvinex.earuser.model;

public class NewsCategory {
	private int id;
	private String name;
	private String thumb;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getThumb() {
		return thumb;
	}
}
