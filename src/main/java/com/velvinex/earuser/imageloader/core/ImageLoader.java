package com.velvinex.earuser.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows images by address (or local file path) in ImageViews. Downloads run on the configured
 * threads into the disc cache; decoded bitmaps go into the memory cache.
 */
public class ImageLoader {
	private static ImageLoader instance;

	private ImageLoaderConfiguration mConfiguration;
	/** The address each view was last given; only read and written on the main thread. */
	private final Map<ImageView, String> mViewUris = new WeakHashMap<>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void init(ImageLoaderConfiguration configuration) {
		mConfiguration = configuration;
	}

	/**
	 * Sets the image at uri on imageView once loaded, unless the view has been given another
	 * uri meanwhile. A null or empty uri only unbinds the view.
	 */
	public void displayImage(String uri, ImageView imageView) {
		mViewUris.put(imageView, uri);
		if (uri == null || uri.equals("")) {
			return;
		}
		Bitmap cached = mConfiguration.mMemoryCache.get(uri);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		mConfiguration.mExecutor.execute(() -> {
			Bitmap bitmap = loadBitmap(uri);
			if (bitmap != null) {
				mConfiguration.mMemoryCache.put(uri, bitmap);
				mHandler.post(() -> {
					if (uri.equals(mViewUris.get(imageView))) {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap loadBitmap(String uri) {
		File file = uri.startsWith("/") ? new File(uri) : new File(mConfiguration.mCacheDir, mConfiguration.mFileNameGenerator.generate(uri));
		try {
			if (!file.exists()) {
				// Written under a name of this thread first, so a broken or parallel download never leaves a partial cache file.
				File tempFile = new File(file.getPath() + "." + Thread.currentThread().getId());
				try (InputStream in = new URL(uri).openStream(); OutputStream out = new FileOutputStream(tempFile)) {
					byte[] buffer = new byte[8192];
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
				}
				tempFile.renameTo(file);
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (IOException e) {
			return null;
		}
	}
}
