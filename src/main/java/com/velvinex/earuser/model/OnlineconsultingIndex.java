package com.velvinex.earuser.model;

import java.util.ArrayList;

public class OnlineconsultingIndex {
	private ArrayList<Banner> banners;
	private ArrayList<Onlineconsulting> hotconsultings;

	public ArrayList<Banner> getBanners() {
		return banners;
	}

	public ArrayList<Onlineconsulting> getHotconsultings() {
		return hotconsultings;
	}
}
