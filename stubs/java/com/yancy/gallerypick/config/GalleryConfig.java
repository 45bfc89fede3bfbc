// Stand-in for GalleryPick: the picker's settings (loader, callback, already picked paths, how many may be picked).
package com.yancy.gallerypick.config;

import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yancy.gallerypick.inter.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GalleryConfig {
	private Builder mBuilder;

	private GalleryConfig(Builder builder) {
		mBuilder = builder;
	}

	public Builder getBuilder() {
		return mBuilder;
	}

	public ImageLoader getImageLoader() {
		return mBuilder.mImageLoader;
	}

	public IHandlerCallBack getIHandlerCallBack() {
		return mBuilder.mIHandlerCallBack;
	}

	public List<String> getPathList() {
		return mBuilder.mPathList;
	}

	public int getMaxSize() {
		return mBuilder.mMultiSelect ? mBuilder.mMaxSize : 1;
	}

	public static class Builder {
		private ImageLoader mImageLoader;
		private IHandlerCallBack mIHandlerCallBack;
		private List<String> mPathList = new ArrayList<>();
		private boolean mMultiSelect;
		private int mMaxSize = 9;

		public Builder imageLoader(ImageLoader imageLoader) {
			mImageLoader = imageLoader;
			return this;
		}

		public Builder iHandlerCallBack(IHandlerCallBack iHandlerCallBack) {
			mIHandlerCallBack = iHandlerCallBack;
			return this;
		}

		/**
		 * Ignored; the real library uses this FileProvider authority when it takes camera photos,
		 * which this stub never does.
		 */
		public Builder provider(String provider) {
			return this;
		}

		public Builder pathList(List<String> pathList) {
			mPathList = pathList;
			return this;
		}

		public Builder multiSelect(boolean multiSelect) {
			mMultiSelect = multiSelect;
			return this;
		}

		public Builder multiSelect(boolean multiSelect, int maxSize) {
			mMultiSelect = multiSelect;
			mMaxSize = maxSize;
			return this;
		}

		public Builder maxSize(int maxSize) {
			mMaxSize = maxSize;
			return this;
		}

		/**
		 * Ignored, as is the overload below: picks come back uncropped, while the real library
		 * crops them when this is on.
		 */
		public Builder crop(boolean crop) {
			return this;
		}

		public Builder crop(boolean crop, float aspectX, float aspectY, int maxWidth, int maxHeight) {
			return this;
		}

		public Builder isShowCamera(boolean isShowCamera) {
			return this;
		}

		public Builder filePath(String filePath) {
			return this;
		}

		public Builder isOpenCamera(boolean isOpenCamera) {
			return this;
		}

		public GalleryConfig build() {
			return new GalleryConfig(this);
		}
	}
}
