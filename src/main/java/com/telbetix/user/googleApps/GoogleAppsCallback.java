/*
 * Fetches a credentials JSON from the URL held in authAccessTokenURL, copies its fields into a
 * string map taken from the session, and returns a navigation outcome that carries fun as a query
 * parameter. The bean is request scoped, so both properties must be set during the same request
 * before onSuccess runs.
 */
package com.telbetix.user.googleApps;

import com.google.gson.Gson;
import com.telbetix.user.SessionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequestScoped
@Named
public class GoogleAppsCallback implements Serializable {
	@Inject
	SessionManager sessionManager;
	private static final Logger LOGGER = LoggerFactory.getLogger(GoogleAppsCallback.class);
	private static final long serialVersionUID = 1L;
	/**
	 * Stored unchanged by the setter; if it is still null when onSuccess runs, building the URL
	 * throws MalformedURLException, which propagates as an IOException.
	 */
	private String authAccessTokenURL;
	/**
	 * Appended to the outcome without encoding; a null value yields the text "fun=null".
	 */
	private String fun;
	
	public String getAuthAccessTokenURL() {
		return authAccessTokenURL;
	}

	public void setAuthAccessTokenURL(String authAccessTokenURL) throws IOException {
		this.authAccessTokenURL = authAccessTokenURL;
	}

    public String getFun() {
		return fun;
	}

	public void setFun(String fun) {
		this.fun = fun;
	}

	public String onSuccess() throws IOException {
    	
    	
		// Try-with-resources closes the stream on every exit; open or read failures are not caught
		// here and propagate to the caller.
		try(BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(authAccessTokenURL).openStream()))) {
			// Empty-string defaults mean all seven keys are always written to the session, even
			// when parsing fails.
			String accessToken = "";
			String appId = "";
			String dispatchTime = "";
			String refreshToken = "";
			String googleUser = "";
			String expiresSeconds = "";
			String scopes = "";

			// Only the first line is read, so the response must be single-line JSON; an empty body
			// gives null.
			String json = reader.readLine();
			// Any failure is only logged, and fields read before it keep their values: if
			// getExpiresSeconds returns null, accessToken through googleUser stay filled while
			// expiresSeconds and scopes stay empty.
			try {
				GoogleCredentials credentials = new Gson().fromJson(json, GoogleCredentials.class);
				accessToken = credentials.getAccessToken();
				appId = credentials.getAppId();
				dispatchTime = credentials.getDispatchTime();
				refreshToken = credentials.getRefreshToken();
				googleUser = credentials.getGoogleUser();
				expiresSeconds = credentials.getExpiresSeconds().toString();
				scopes = credentials.getScopes().toString();
			} catch (Exception e) {
				LOGGER.error("Error in google response", e);
			}

			Map<String, String> requestParms = new HashMap<>();
			requestParms.put("accessToken", accessToken);
			requestParms.put("appId", appId);
			requestParms.put("dispatchTime", dispatchTime);
			requestParms.put("refreshToken", refreshToken);
			requestParms.put("googleUser", googleUser);
			requestParms.put("expiresSeconds", expiresSeconds);
			requestParms.put("scopes", scopes);
			// putAll replaces any earlier values under the same seven keys in the session map.
			sessionManager.getLooVar().putAll(requestParms);

			return "/protected/web/webup.jsf?fun=" + getFun();
		} 
    }
	
	private static void disableSSLCertificateChecking() {
		TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}

			@Override
			public void checkClientTrusted(X509Certificate[] certs, String authType) {
				// Nessun controllo sul certificato
			}

			@Override
			public void checkServerTrusted(X509Certificate[] certs, String authType) {
				// Nessun controllo sul certificato
			}

		} };

		HostnameVerifier hv = new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return true;
			}
		};

		try {
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, trustAllCerts, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(hv);
		} catch (Exception e) {
		}
	}
}
