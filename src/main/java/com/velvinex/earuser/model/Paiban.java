package com.velvinex.earuser.model;

public class Paiban {
	private String type;
	private String text;
	private String date;
	private String shiduan;
	private boolean selected;

	public String getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public String getDate() {
		return date;
	}

	public String getShiduan() {
		return shiduan;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
