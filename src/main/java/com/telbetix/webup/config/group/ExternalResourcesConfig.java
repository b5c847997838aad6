/*
 * Groups the names and locations of outside resources, plus a string-to-string map of extra
 * entries, as plain serializable properties. Each setter stores its argument as given and each
 * getter hands it back, with no path joining, existence check or defaulting, so every field is
 * null until it is set.
 */
package com.telbetix.webup.config.group;

import java.io.Serializable;
import java.util.Map;

public class ExternalResourcesConfig implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Kept by reference: the setter does not copy the map, and the getter returns the same
	 * instance, so a caller that edits it changes this configuration.
	 */
	private Map<String, String> extResources;
	/**
	 * Stored separately from the other path fields; nothing here joins it with them, so callers
	 * must combine them themselves.
	 */
	private String extResourceRoot;
	private String favIcon;
	private String cssFileName;
	private String kupJsonFileName;
	private String mobileCSSFileName;
	private String phoneLayouts;
	private String languages;
	private String paypalConf;
	private String imagesPath;
	private String iconsPath;
	private String rdsAccessInfoPath;
	private String googleConf;	

	private String geoMapsPath;	

	public Map<String, String> getExtResources() {
		return extResources;
	}
	/**
	 * Null is accepted, and the getter then returns null rather than an empty map.
	 */
	public void setExtResources(Map<String, String> extResources) {
		this.extResources = extResources;
	}
	public String getExtResourceRoot() {
		return extResourceRoot;
	}
	public void setExtResourceRoot(String extResourceRoot) {
		this.extResourceRoot = extResourceRoot;
	}
	public String getFavIcon() {
		return favIcon;
	}
	public void setFavIcon(String favIcon) {
		this.favIcon = favIcon;
	}
	public String getRdsAccessInfoPath() {
		return rdsAccessInfoPath;
	}
	public void setRdsAccessInfoPath(String rdsAccessInfoPath) {
		this.rdsAccessInfoPath = rdsAccessInfoPath;
	}
	public String getCssFileName() {
		return cssFileName;
	}
	public void setCssFileName(String cssFileName) {
		this.cssFileName = cssFileName;
	}
	public String getKupJsonFileName() {
		return kupJsonFileName;
	}
	public void setKupJsonFileName(String kupJsonFileName) {
		this.kupJsonFileName = kupJsonFileName;
	}
	public String getMobileCSSFileName() {
		return mobileCSSFileName;
	}
	public void setMobileCSSFileName(String mobileCSSFileName) {
		this.mobileCSSFileName = mobileCSSFileName;
	}
	public String getPhoneLayouts() {
		return phoneLayouts;
	}
	public void setPhoneLayouts(String phoneLayouts) {
		this.phoneLayouts = phoneLayouts;
	}
	public String getLanguages() {
		return languages;
	}
	public void setLanguages(String languages) {
		this.languages = languages;
	}
	public String getPaypalConf() {
		return paypalConf;
	}
	public void setPaypalConf(String paypalConf) {
		this.paypalConf = paypalConf;
	}
	public String getImagesPath() {
		return imagesPath;
	}
	public void setImagesPath(String imagesPath) {
		this.imagesPath = imagesPath;
	}
	public String getIconsPath() {
		return iconsPath;
	}
	public void setIconsPath(String iconsPath) {
		this.iconsPath = iconsPath;
	}
	public String getGoogleConf() {
		return googleConf;
	}
	public void setGoogleConf(String googleConf) {
		this.googleConf = googleConf;
	}
	public String getGeoMapsPath() {
		return geoMapsPath;
	}
	/**
	 * Accepts null or any string; no form of path is enforced.
	 */
	public void setGeoMapsPath(String geoMapsPath) {
		this.geoMapsPath = geoMapsPath;
	}

}
