/*
 * Holds, for one user session, two maps created empty at construction: image URLs and image
 * search-path lists, each keyed by a string.
 */
package com.telbetix.img;

import com.telbetix.util.img.ImageSearchPathInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.enterprise.context.SessionScoped;

/**
 * Store delle immagini.
 *
 */

@SessionScoped
public class ImageStore implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Storage delle immagini */
	private Map<String, String> imageCache;
	
	/** Mappa dei path di ricerca immagine */
	private Map<String, List<ImageSearchPathInfo>> imageSearchPathInfoStore;
	
	/**
	 * Runs after injection, so the getters never return null for a constructed bean.
	 */
	@PostConstruct
	public void init() {
		imageCache = new HashMap<String, String>();
		imageSearchPathInfoStore = new HashMap<String, List<ImageSearchPathInfo>>();
	}

	public Map<String, String> getImageCache() {
		return imageCache;
	}

	public Map<String, List<ImageSearchPathInfo>> getImageSearchPathInfoStore() {
		return imageSearchPathInfoStore;
	}
	
}
