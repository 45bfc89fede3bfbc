package com.velvinex.earuser.imageloader.core.imageaware;

/**
 * View an image is displayed in, as BitmapDisplayer names it.
 */
public interface ImageAware {
}
