package com.velvinex.earuser.imageloader.cache.disc.naming;

/**
 * Names image file as hashcode of image URI
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String imageUri) {
		// Distinct URIs can share a hash and so one file name; negative hashes keep the minus
		// sign.
		return String.valueOf(imageUri.hashCode());
	}

}
