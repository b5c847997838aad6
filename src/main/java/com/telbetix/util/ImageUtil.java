package com.telbetix.util;

/**
 * The URL of the image of an object, as {@link com.telbetix.util.img.ImageUtil} builds it.
 */
public final class ImageUtil {

	private ImageUtil() {
	}

	public static String calculateImageUrlResource(String contextRoot, String tipo, String parametro, String codice) {
		// Delegates unchanged, so both classes always give the same URL.
		return com.telbetix.util.img.ImageUtil.calculateImageUrlResource(contextRoot, tipo, parametro, codice);
	}
}
