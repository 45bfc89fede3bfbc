package com.velvinex.earuser.imageloader.cache.disc;

import android.graphics.Bitmap;

import com.velvinex.earuser.imageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Disk cache interface
 */
@Deprecated
public interface DiscCacheAware {
    /** Returns root directory of disc cache */
    File getDirectory();

    /** Returns file of cached image */
    File get(String imageUri);

    /**
     * Saves image stream in disc cache.
     * 
     * @param imageUri
     *            Original image URI
     * @param imageStream
     *            Image stream
     * @param listener
     *            Listener of copying progress and controller of copying interrupting
     * @return <b>true</b> - if image was saved successfully; <b>false</b> - if image wasn't saved in disc cache for
     *         some error
     * @throws IOException
     * @see IoUtils.CopyListener
     */
    boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;

    /**
     * Saves bitmap in disc cache.
     * 
     * @param imageUri
     *            Original image URI
     * @param bitmap
     *            Bitmap to save
     * @return <b>true</b> - if bitmap was saved successfully; <b>false</b> - if bitmap wasn't saved in disc cache for
     *         some error
     * @throws IOException
     */
    boolean save(String imageUri, Bitmap bitmap) throws IOException;

    /**
     * Removes file of cached image
     * 
     * @return <b>true</b> - if cached image has been deleted successfully; <b>false</b> - if cached image is missed
     */
    boolean remove(String imageUri);

    /** Closes disk cache, releases resources relates to disk cache */
    void close();

    /** Clears cache directory (deletes all cached image files from cache directory) */
    void clear();
}
