package com.velvinex.earuser.imageloader.cache.disc.naming;

/**
 * Names image file
 */
public interface FileNameGenerator {

    /** Returns file name generated from image URI. */
    String generate(String imageUri);
}
