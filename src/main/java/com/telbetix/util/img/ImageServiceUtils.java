package com.telbetix.util.img;

import it.zenviro.resources.ExtendedResource;
import it.zenviro.resources.ExtendedResourceType;
import it.zenviro.resources.ObjectResourceProvider;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds the image file of an object (type, parameter, code) in the image folder of the
 * configuration: &lt;root&gt;/&lt;type&gt;/&lt;parameter&gt;/&lt;code&gt;.&lt;ext&gt;. Climbing up
 * (risalita) falls back to the image of the parameter, then of the type.
 */
public class ImageServiceUtils {

	private static final Logger LOGGER = LoggerFactory.getLogger(ImageServiceUtils.class);

	/**
	 * The order decides which file wins when several exist; gif is accepted here but not by
	 * ImageProviderUtils.
	 */
	private static final String[] EXTENSIONS = { "svg", "SVG", "png", "PNG", "jpg", "JPG", "gif", "GIF" };
	private static final String SOURCE = "imageRoot";

	@Inject
	private ImageProviderUtils imageProviderUtils;

	/**
	 * The URL of the image file of the object, without climbing up; null when there is none.
	 */
	public String getImageFileURL(String t, String p, String k) {
		return getImageFileURL(t, p, k, false, new ArrayList<>());
	}

	/**
	 * The URL of the image file of the object; null when there is none. Each path tried is added
	 * to searchPathInfos.
	 */
	public String getImageFileURL(String t, String p, String k, boolean risalita, List<ImageSearchPathInfo> searchPathInfos) {
		// With no root nothing is searched and searchPathInfos is left unchanged.
		String root = imageProviderUtils.getTelbetixImageRootDir();
		if (null == root || root.trim().isEmpty()) {
			return null;
		}
		List<String> candidates = new ArrayList<>();
		candidates.add(path(t, p, k));
		if (risalita) {
			candidates.add(path(t, p));
			candidates.add(path(t));
		}
		// Every entry recorded in this search gets the same start time.
		long start = System.currentTimeMillis();
		for (String candidate : candidates) {
			// A blank part makes path return null, so with a blank code and risalita the search
			// starts at the parameter.
			if (null == candidate) {
				continue;
			}
			for (String ext : EXTENSIONS) {
				File file = new File(root + candidate + "." + ext);
				// isFile, so a folder with the image's name does not count.
				boolean exists = file.isFile();
				searchPathInfos.add(new ImageSearchPathInfo(blank(t) + blank(p), SOURCE, candidate, file.getPath(), ext, exists, start));
				if (exists) {
					LOGGER.debug("Image of {};{};{} found in {}", t, p, k, file);
					return file.toURI().toString();
				}
			}
		}
		return null;
	}

	/**
	 * The image at the URL as a resource, with the content type of its extension.
	 */
	public ExtendedResource getResource(String imageFileURL) {
		// Takes the text after the last dot; with no dot, lastIndexOf gives -1 and the whole URL
		// is taken.
		String ext = imageFileURL.substring(imageFileURL.lastIndexOf('.') + 1);
		try {
			return new ExtendedResource(ExtendedResourceType.URL, new URL(imageFileURL), ObjectResourceProvider.calculateContentType(ext));
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(imageFileURL, e);
		}
	}

	/**
	 * "/T/P/K" from the parts, or null when any part is blank.
	 */
	private static String path(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (blank(part).isEmpty()) {
				return null;
			}
			sb.append('/').append(part.trim());
		}
		return sb.toString();
	}

	private static String blank(String s) {
		return null == s ? "" : s.trim();
	}
}
