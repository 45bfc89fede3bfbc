/*
 * Adapts the gallery picker's ImageLoader interface to Glide. It draws local picture files scaled
 * to the requested size with a center crop, and clears Glide's memory cache on request.
 */
package com.velvinex.earuser;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.yancy.gallerypick.inter.ImageLoader;
import com.yancy.gallerypick.widget.GalleryImageView;

import java.io.File;

/**
 * The picker's image loader, on Glide.
 */
public class GlideImageLoader implements ImageLoader {

    /**
     * Holds the context from the last displayImage call; clearMemoryCache does nothing until an
     * image has been shown.
     */
    private transient Context mContext;

    @Override
    public void displayImage(Activity activity, Context context, String path, GalleryImageView galleryImageView, int width, int height) {
        mContext = context;
        Glide.with(context).load(new File(path)).override(width, height).centerCrop().into(galleryImageView);
    }

    @Override
    public void clearMemoryCache() {
        if (mContext != null) {
            Glide.get(mContext).clearMemory();
        }
    }
}
