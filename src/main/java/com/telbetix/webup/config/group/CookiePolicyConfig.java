/*
 * Holds the cookie banner switch and its short and full policy texts; the banner starts disabled
 * and both texts start empty.
 */
package com.telbetix.webup.config.group;

import java.io.Serializable;

public class CookiePolicyConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean cookieBannerEnabled = false;
	/**
	 * The texts start as empty strings rather than null, so their getters return a non-null value
	 * until a setter stores null.
	 */
	private String cookiePolicyBannerText = "";
	private String cookiePolicyCompleteText = "";

	public boolean isCookieBannerEnabled() {
		return cookieBannerEnabled;
	}

	public String getCookiePolicyBannerText() {
		return cookiePolicyBannerText;
	}

	public void setCookieBannerEnabled(boolean cookieBannerEnabled) {
		this.cookieBannerEnabled = cookieBannerEnabled;
	}

	public void setCookiePolicyBannerText(String cookiePolicyBannerText) {
		this.cookiePolicyBannerText = cookiePolicyBannerText;
	}

	public String getCookiePolicyCompleteText() {
		return cookiePolicyCompleteText;
	}

	public void setCookiePolicyCompleteText(String cookiePolicyCompleteText) {
		this.cookiePolicyCompleteText = cookiePolicyCompleteText;
	}

}
