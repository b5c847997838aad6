package com.telbetix.user.googleApps;

import java.util.List;

/**
 * The credentials that the sign-in proxy answers (as JSON) to the access token URL after a Google
 * login.
 */
public class GoogleCredentials {

	/**
	 * Fields are filled by Gson by name. Absent fields stay null, so expiresSeconds and scopes are
	 * boxed types.
	 */
	private String accessToken;
	private String appId;
	private String dispatchTime;
	private String refreshToken;
	private String googleUser;
	private Long expiresSeconds;
	private List<String> scopes;

	public String getAccessToken() {
		return accessToken;
	}

	public String getAppId() {
		return appId;
	}

	public String getDispatchTime() {
		return dispatchTime;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public String getGoogleUser() {
		return googleUser;
	}

	public Long getExpiresSeconds() {
		return expiresSeconds;
	}

	public List<String> getScopes() {
		return scopes;
	}

}
