/*
 * Caches image URLs and image search-path lists in the session's ImageStore. Every entry is keyed
 * by the canonical form of an object built from type, parameter and code, so equal triples share
 * one entry. The enable flags come from WebUPConfig and are only reported here; the put and get
 * methods do not check them.
 */
package com.telbetix.img;

import com.telbetix.util.img.ImageSearchPathInfo;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.List;

import javax.inject.Inject;

/**
 * Wrapper delle operazioni di accesso al Bean imageStore
 *
 */
public class ImageStoreService  implements Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	private WebUPConfig webUPConfig;
	
	@Inject
	private ImageStore imageStore;
	
	/**
	 * Replaces any URL already stored for the same type, parameter and code.
	 */
	public void putImageUrlInCache(String tipo, String parametro, String codice, String url)
	{
		String telbetixObjectCanonicalForm = new TelbetixObject(tipo, parametro, codice).getCanonicalForm();
		imageStore.getImageCache().put(telbetixObjectCanonicalForm, url);
	}
	
	/**
	 * Returns null when nothing has been stored for the triple.
	 */
	public String getImageUrlFromCache(String aTipo, String aParametro, String vCodice) {
		String telbetixObjectCanonicalForm = new TelbetixObject(aTipo, aParametro, vCodice).getCanonicalForm();
		return imageStore.getImageCache().get(telbetixObjectCanonicalForm);
	}
	
	public void putImageSearchPathInfosInStore(String tipo, String parametro, String codice, List<ImageSearchPathInfo> imagePathInfos)
	{
		String telbetixObjectCanonicalForm = new TelbetixObject(tipo, parametro, codice).getCanonicalForm();
		imageStore.getImageSearchPathInfoStore().put(telbetixObjectCanonicalForm, imagePathInfos);
	}
	
	public List<ImageSearchPathInfo> getImageSearchPathInfosFromStore(String aTipo, String aParametro, String vCodice) {
		String telbetixObjectCanonicalForm = new TelbetixObject(aTipo, aParametro, vCodice).getCanonicalForm();
		return imageStore.getImageSearchPathInfoStore().get(telbetixObjectCanonicalForm);
	}

	/**
	 * Clears only the current session's store; the search-path store is left intact.
	 */
	public void clearImageCache() {
		imageStore.getImageCache().clear();
	}
	
	public void clearImageSearchPathInfoStore() {
		imageStore.getImageSearchPathInfoStore().clear();
	}	
	
	/**
	 * Callers use this flag to decide whether to consult the cache, since the cache methods here
	 * work either way.
	 */
	public boolean isImageCacheEnabled() {
		return webUPConfig.isEnableImageCache();
	}
	
	public boolean isImageSearchPathInfoStoreEnabled(){
		return webUPConfig.isEnableImageSearchPathInfoStore();
	}
}
