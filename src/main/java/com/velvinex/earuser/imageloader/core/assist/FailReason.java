package com.velvinex.earuser.imageloader.core.assist;

/**
 * Reason why an image failed to load, as ImageLoadingListener names it.
 */
public class FailReason {
}
