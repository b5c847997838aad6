/*
 * Holds the background settings for web and mobile: a BackgroundMode value for each side, a color
 * for each, and file names for the login and main background images. The is-prefixed helpers turn
 * the current mode into booleans by comparing it against one BackgroundMode constant each.
 */
package com.telbetix.webup.config.group;

import com.telbetix.webup.config.WebUPConfigController.BackgroundMode;

import java.io.Serializable;

public class BackgroundConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private String loginBackGroundFileName;
	private BackgroundMode webBckMode;
	private BackgroundMode mobBckMode;
	private String webBackgroundColor;
	private String mobBackgroundColor;
	private String backGroundFileName;

	/**
	 * Calling equals on the constant makes this return false, not throw a NullPointerException,
	 * while the mode is still null; the same holds for every other mode check here.
	 */
	public boolean isWebBackgroundDefault() {
		return BackgroundMode.DEFAULT.equals(webBckMode);
	}

	public boolean isMobBackgroundDefault() {
		return BackgroundMode.DEFAULT.equals(mobBckMode);
	}

	public boolean isWebFixedColor() {
		return BackgroundMode.FIXED_COLOR.equals(webBckMode);
	}

	public boolean isWebBackgroundImage() {
		return BackgroundMode.IMAGE.equals(webBckMode);
	}

	public boolean isWebGradient() {
		return BackgroundMode.GRADIENT.equals(webBckMode);
	}

	/**
	 * The mobile mode has only DEFAULT and FIXED_COLOR checks, while the web mode also has IMAGE
	 * and GRADIENT checks.
	 */
	public boolean isMobFixedColor() {
		return BackgroundMode.FIXED_COLOR.equals(mobBckMode);
	}

	public String getLoginBackGroundFileName() {
		return loginBackGroundFileName;
	}

	public void setLoginBackGroundFileName(String loginBackGroundFileName) {
		this.loginBackGroundFileName = loginBackGroundFileName;
	}

	public BackgroundMode getWebBckMode() {
		return webBckMode;
	}

	public void setWebBckMode(BackgroundMode webBckMode) {
		this.webBckMode = webBckMode;
	}

	public BackgroundMode getMobBckMode() {
		return mobBckMode;
	}

	public void setMobBckMode(BackgroundMode mobBckMode) {
		this.mobBckMode = mobBckMode;
	}

	public String getWebBackgroundColor() {
		return webBackgroundColor;
	}

	public void setWebBackgroundColor(String webBackgroundColor) {
		this.webBackgroundColor = webBackgroundColor;
	}

	public String getMobBackgroundColor() {
		return mobBackgroundColor;
	}

	public void setMobBackgroundColor(String mobBackgroundColor) {
		this.mobBackgroundColor = mobBackgroundColor;
	}

	public String getBackGroundFileName() {
		return backGroundFileName;
	}

	public void setBackGroundFileName(String backGroundFileName) {
		this.backGroundFileName = backGroundFileName;
	}

}
