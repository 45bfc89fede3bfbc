package com.velvinex.earuser.imageloader.core.decode;

/**
 * Information for decoding an image, as ImageDecoder names it.
 */
public class ImageDecodingInfo {
}
