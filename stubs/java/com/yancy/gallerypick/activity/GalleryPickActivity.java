// Stand-in for GalleryPick's picker: a grid of the images in the picture folders; taps pick up to the maximum, 完成 hands the paths back.
package com.yancy.gallerypick.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.widget.GalleryImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryPickActivity extends Activity {
	private GalleryConfig mGalleryConfig;
	private List<String> mImages = new ArrayList<>();
	private List<String> mSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGalleryConfig = GalleryPick.getInstance().getGalleryConfig();
		mSelected = new ArrayList<>(mGalleryConfig.getPathList());
		// Images are found only by walking the public Pictures and DCIM folders for .jpg, .jpeg
		// and .png files, whereas the real picker lists every image from the media store.
		addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		final int size = getResources().getDisplayMetrics().widthPixels / 3;

		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return mImages.size();
			}

			@Override
			public Object getItem(int position) {
				return mImages.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				GalleryImageView image = new GalleryImageView(GalleryPickActivity.this);
				image.setLayoutParams(new AbsListView.LayoutParams(size, size));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setPadding(6, 6, 6, 6);
				image.setBackgroundColor(mSelected.contains(mImages.get(position)) ? 0xff3f9ae8 : 0);
				mGalleryConfig.getImageLoader().displayImage(GalleryPickActivity.this, GalleryPickActivity.this, mImages.get(position), image, size, size);
				return image;
			}
		});
		grid.setOnItemClickListener((parent, view, position, id) -> {
			String path = mImages.get(position);
			if (mSelected.contains(path)) {
				mSelected.remove(path);
			} else if (mSelected.size() < mGalleryConfig.getMaxSize()) {
				mSelected.add(path);
			}
			view.setBackgroundColor(mSelected.contains(path) ? 0xff3f9ae8 : 0);
		});

		Button done = new Button(this);
		done.setText("完成");
		done.setOnClickListener(v -> {
			mGalleryConfig.getIHandlerCallBack().onSuccess(mSelected);
			mGalleryConfig.getIHandlerCallBack().onFinish();
			finish();
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(done);
		setContentView(layout);
	}

	private void addImages(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				addImages(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				mImages.add(file.getAbsolutePath());
			}
		}
	}

	@Override
	public void onBackPressed() {
		mGalleryConfig.getIHandlerCallBack().onCancel();
		mGalleryConfig.getIHandlerCallBack().onFinish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		mGalleryConfig.getImageLoader().clearMemoryCache();
		super.onDestroy();
	}
}
