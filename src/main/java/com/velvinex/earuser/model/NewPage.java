/*
 * Pairs a list of News with one Banner; setters store the given references without copying, and
 * getters return them, null until set.
 */
package com.velvinex.earuser.model;

import java.util.ArrayList;

public class NewPage {
	private ArrayList<News> newslists;
	private Banner banner;

	public ArrayList<News> getNewslists() {
		return newslists;
	}

	public void setNewslists(ArrayList<News> newslists) {
		this.newslists = newslists;
	}

	public Banner getBanner() {
		return banner;
	}

	public void setBanner(Banner banner) {
		this.banner = banner;
	}

}
