package com.velvinex.earuser.model;

public class ZhuanjiaClass {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
