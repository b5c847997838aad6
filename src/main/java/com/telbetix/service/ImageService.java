package com.telbetix.service;

import com.telbetix.img.ImageStoreService;
import com.telbetix.util.StringUtility;
import com.telbetix.util.img.ImageSearchPathInfo;
import com.telbetix.util.img.ImageServiceUtils;

import it.zenviro.resources.ExtendedResource;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Offers access to external Image Service resources
 * 
 *
 */

public class ImageService implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(ImageService.class);
	
	@Inject
	private ImageStoreService imageStoreService;
	
	@Inject
	private ImageServiceUtils imageServiceUtils;
	
	public ImageService() {
		
	}
	
	/**
	 * Get the image resource of the object identified by type, parameter and code
	 *   
	 * @param params
	 * 			params[0] : Type
	 * 			params[1] : Parameter
	 * 			params[2] : Code
	 * 
	 * @return the image resource (or null if no image url is found)
	 */
	public ExtendedResource getResource(String ... params) throws FileNotFoundException {
		
		long t0 = System.currentTimeMillis();
		// At least three params are required, or this throws ArrayIndexOutOfBoundsException.
		// Risalita is always true here, so an empty code still triggers a search.
		String imageFileURL = this.getImageFileURLinCache(params[0], params[1], params[2], true);
		LOGGER.debug("Time elapsed in getImageFileURLinCache: {}", System.currentTimeMillis()-t0);
				
		LOGGER.debug("Resulting imageFileURL is {}", imageFileURL);
		// An empty or missing url gives null instead of a resource.
		if (StringUtility.isEmptyString(imageFileURL)) {
			return null;
		}
		
		// Remove blanks
		imageFileURL = imageFileURL.trim();
	
		return getImageServiceUtils().getResource(imageFileURL);
	}
	
	/**
	 * Looks up the image url of an object, in the cache first and then through a search. With
	 * risalita false and an empty code it returns an empty string without searching or caching.
	 */
	public String getImageFileURLinCache(String t, String p, String k, boolean risalita) {
		
		LOGGER.debug("Search image for object: " + t + "-" + p + "-" + k);
		
		// The search fills this list; it is kept only when the path info store is enabled.
		List<ImageSearchPathInfo> imageSearchPathInfos = new LinkedList<ImageSearchPathInfo>();
		
		if (!risalita && !StringUtility.isNotEmptyString(k))
			return "";
		
		// Check if caching is activated
		if (imageStoreService.isImageCacheEnabled()) {
			// Check if url is in cache
			String urlFromCache = imageStoreService.getImageUrlFromCache(t, p, k);
			// Only null counts as a miss; any non-null cached value, even an empty one, is
			// returned as is.
			if(urlFromCache != null) {
				LOGGER.debug("Got image from cache: " + urlFromCache);
				return urlFromCache;
			}
		}
		
	
		// Cached url not found then search from file system
		String url = getImageServiceUtils().getImageFileURL(t, p, k, risalita, imageSearchPathInfos);
		LOGGER.debug("Url found: " + url);
		
		// Check if caching is activated
		if (imageStoreService.isImageCacheEnabled()) {
			imageStoreService.putImageUrlInCache(t, p, k, url);
			LOGGER.debug("Put image url into cache");
		}
		
		// Check if Path info store is activated
		if (imageStoreService.isImageSearchPathInfoStoreEnabled()) {
			imageStoreService.putImageSearchPathInfosInStore(t, p, k, imageSearchPathInfos);
			LOGGER.debug("Put image search path infos into store");
		}

		return url;
	}

	public ImageServiceUtils getImageServiceUtils() {
		return imageServiceUtils;
	}

	public void setImageServiceUtils(ImageServiceUtils imageServiceUtils) {
		this.imageServiceUtils = imageServiceUtils;
	}	
}
