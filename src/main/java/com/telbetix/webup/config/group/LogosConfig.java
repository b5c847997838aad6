package com.telbetix.webup.config.group;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetix.service.config.ConfiguredLogo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable holder of logo file names, plus a list of additional logos that can be turned into
 * JSON and back through Gson.
 */
public class LogosConfig implements Serializable {

	private static final long serialVersionUID = 1L;
	private String menuLogoFileName;    				// name of logo image to be used in the menu area in the web UI
	private String directLogoFileName;       			// name of logo image to be used when ERP B2B Beta is called directly (not via SMD)
	private String funLogoFileName;					// name of logo image to be override in a specific fun
	private String userProfileLogoFileName;			// name of logo image to be override in a specific user profile
	private String funRolesLogoFileName;			// name of logo image to be override in a specific fun roles
	/**
	 * Stays null until first read; getMoreLogos then creates it lazily, so callers never get null
	 * from that getter.
	 */
	private List<ConfiguredLogo> moreLogos; 		// this will store any other logos, for each key and program name

	public String getMenuLogoFileName() {
		return menuLogoFileName;
	}
	public void setMenuLogoFileName(String menuLogoFileName) {
		this.menuLogoFileName = menuLogoFileName;
	}
	public String getDirectLogoFileName() {
		return directLogoFileName;
	}
	public void setDirectLogoFileName(String directLogoFileName) {
		this.directLogoFileName = directLogoFileName;
	}
	public String getFunLogoFileName() {
		return funLogoFileName;
	}
	public void setFunLogoFileName(String funLogoFileName) {
		this.funLogoFileName = funLogoFileName;
	}
	public String getUserProfileLogoFileName() {
		return userProfileLogoFileName;
	}
	public void setUserProfileLogoFileName(String userProfileLogoFileName) {
		this.userProfileLogoFileName = userProfileLogoFileName;
	}
	public String getFunRolesLogoFileName() {
		return funRolesLogoFileName;
	}
	public void setFunRolesLogoFileName(String funRolesLogoFileName) {
		this.funRolesLogoFileName = funRolesLogoFileName;
	}
	/**
	 * Creates and keeps an empty list on first use, so callers may add to the returned list
	 * directly; after setMoreLogos(null) the next call replaces the null with a new empty list.
	 */
	public List<ConfiguredLogo> getMoreLogos() {
		if(moreLogos==null) {
			moreLogos = new ArrayList<ConfiguredLogo>();
		}
		return moreLogos;
	}
	public void setMoreLogos(List<ConfiguredLogo> moreLogos) {
		this.moreLogos = moreLogos;
	}

	/**
	 * The anonymous TypeToken subclass keeps the generic type, so Gson builds ConfiguredLogo
	 * elements rather than untyped maps; null or empty input yields null, not an empty list, and
	 * malformed JSON makes Gson throw JsonSyntaxException.
	 */
	public static List<ConfiguredLogo> deserializeMoreLogos(String moreLogosSerialized){
		return new Gson().fromJson(moreLogosSerialized, new TypeToken<List<ConfiguredLogo>>() {}.getType());
	}

	/**
	 * Inverse of deserializeMoreLogos; a null list is written as the JSON text "null", and an
	 * empty list as "[]".
	 */
	public static String serializeMoreLogos(List<ConfiguredLogo> moreLogos){
		return new Gson().toJson(moreLogos);
	}
}
