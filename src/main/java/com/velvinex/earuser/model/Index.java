/*
 * Read-only holder of index data: share title and content, banners, recommend items, a
 * bottom_banner, a flag, the tuijianyisheng banner list and one tuijianyiyuan banner.
 */
package com.velvinex.earuser.model;

import java.util.ArrayList;

public class Index {
	private String sharetitle;
	private String sharecontent;
	private ArrayList<Banner> banners;
	private ArrayList<IndexRecommond> recommend;
	private Banner bottom_banner;
	/**
	 * As a primitive boolean, this reads false unless it is set.
	 */
	private boolean isshowdaikuan;
	private ArrayList<Banner> tuijianyisheng;
	private Banner tuijianyiyuan;

	public String getSharetitle() {
		return sharetitle;
	}

	public String getSharecontent() {
		return sharecontent;
	}

	public ArrayList<Banner> getBanners() {
		return banners;
	}

	public ArrayList<IndexRecommond> getRecommend() {
		return recommend;
	}

	public Banner getBottom_banner() {
		return bottom_banner;
	}

	public boolean isIsshowdaikuan() {
		return isshowdaikuan;
	}

	public ArrayList<Banner> getTuijianyisheng() {
		return tuijianyisheng;
	}

	public Banner getTuijianyiyuan() {
		return tuijianyiyuan;
	}
}
