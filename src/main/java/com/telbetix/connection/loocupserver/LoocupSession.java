package com.telbetix.connection.loocupserver;

import com.telbetix.connection.loocupserver.ProviderProtocolHandler.ResponseMediaType;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;

/**
 * The session of a user on the provider: where and how to reach it (provider URL, protocol,
 * encoding), who is logged in (system, user, environment) and what the provider gave at login.
 * <p>
 * The provider identifies the session by one code, the connection code; "session code" is the
 * same code under the name the login code uses, so setting either sets both. It is null until a
 * login succeeds and after a failed one.
 */
public class LoocupSession implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The device of the session: W web (desktop), P phone, T tablet.
	 */
	public enum Device {
		W, P, T
	}

	private String as400;
	private String userAS400;
	private String envAS400;
	private String password;
	private String telbetixProvider;
	/**
	 * Never null: both setters store TRUE or FALSE, so the getter can be unboxed.
	 */
	private Boolean httpsSelfSigned = Boolean.FALSE;
	private String telbetixEncoding;
	private String ccsid;
	private String lira;
	/**
	 * Login replaces this with the charset of the login answer, or UTF-8 when that answer names
	 * none.
	 */
	private String charset = "UTF-8";
	private String protocol;
	private boolean useGSS;
	private boolean masterConnection;
	private boolean cacheXml;
	private TelbetixObject userApp;
	/**
	 * Login sends it by its name (W, P or T); a null device is sent as an empty value.
	 */
	private Device device = Device.W;

	/**
	 * Null until a successful login. ConnectionLoocupServer refuses to prepare or run anything
	 * while it is null.
	 */
	private String connectionCode;
	private String refreshCode;
	private String hashKey;
	private String mappedAS400User;
	private boolean passwordExpired;
	private ResponseMediaType protocolMediaType = ResponseMediaType.XML;
	private boolean closed;

	public String getAs400() {
		return as400;
	}

	public void setAs400(String as400) {
		this.as400 = as400;
	}

	public String getUserAS400() {
		return userAS400;
	}

	public void setUserAS400(String userAS400) {
		this.userAS400 = userAS400;
	}

	public String getEnvAS400() {
		return envAS400;
	}

	public void setEnvAS400(String envAS400) {
		this.envAS400 = envAS400;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * The base URL of the provider, e.g. "http://127.0.0.1:9185".
	 */
	public String getTelbetixProvider() {
		return telbetixProvider;
	}

	public void setTelbetixProvider(String telbetixProvider) {
		this.telbetixProvider = telbetixProvider;
	}

	/**
	 * Whether a self-signed certificate of an https provider is accepted.
	 */
	public Boolean getHTTPSSelfSigned() {
		return httpsSelfSigned;
	}

	public void setHTTPSSelfSigned(Boolean httpsSelfSigned) {
		// Null counts as false, which keeps the field non-null.
		this.httpsSelfSigned = Boolean.TRUE.equals(httpsSelfSigned);
	}

	public void setHTTPSSelfSigned(boolean httpsSelfSigned) {
		this.httpsSelfSigned = httpsSelfSigned;
	}

	public String getTelbetixEncoding() {
		return telbetixEncoding;
	}

	public void setTelbetixEncoding(String telbetixEncoding) {
		this.telbetixEncoding = telbetixEncoding;
	}

	public String getCcsid() {
		return ccsid;
	}

	public void setCcsid(String ccsid) {
		this.ccsid = ccsid;
	}

	public String getLira() {
		return lira;
	}

	public void setLira(String lira) {
		this.lira = lira;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public ProviderProtocolHandler getProtocolHandler() {
		// A new lookup on each call; a null, blank or unknown protocol gives the Telbetix
		// provider.
		return ProviderProtocolHandler.of(protocol);
	}

	/**
	 * The media type of the provider's answers, as the login answer declared it.
	 */
	public ResponseMediaType getProtocolMediaType() {
		return protocolMediaType;
	}

	/**
	 * Package-private: only login sets it, from the Content-Type of the login answer.
	 */
	void setProtocolMediaType(ResponseMediaType protocolMediaType) {
		this.protocolMediaType = protocolMediaType;
	}

	public boolean isUseGSS() {
		return useGSS;
	}

	public void setUseGSS(boolean useGSS) {
		this.useGSS = useGSS;
	}

	public boolean isMasterConnection() {
		return masterConnection;
	}

	public void setMasterConnection(boolean masterConnection) {
		this.masterConnection = masterConnection;
	}

	public boolean isCacheXml() {
		return cacheXml;
	}

	public void setCacheXml(boolean cacheXml) {
		this.cacheXml = cacheXml;
	}

	public TelbetixObject getUserApp() {
		return userApp;
	}

	public void setUserApp(TelbetixObject userApp) {
		this.userApp = userApp;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public String getConnectionCode() {
		return connectionCode;
	}

	public void setConnectionCode(String connectionCode) {
		this.connectionCode = connectionCode;
	}

	public String getSessionCode() {
		return connectionCode;
	}

	public void setSessionCode(String sessionCode) {
		this.connectionCode = sessionCode;
	}

	/**
	 * The session code as it may be written to a log: all but its last four characters hidden.
	 */
	public String getLoggableSessionCode() {
		// For example, "ABCDEFGH" gives "****EFGH". A code of four characters or fewer is shown
		// whole, and null gives "".
		String code = getSessionCode();
		if (null == code) {
			return "";
		}
		int shown = Math.min(4, code.length());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < code.length() - shown; i++) {
			sb.append('*');
		}
		return sb.append(code.substring(code.length() - shown)).toString();
	}

	public String getRefreshCode() {
		return refreshCode;
	}

	public void setRefreshCode(String refreshCode) {
		this.refreshCode = refreshCode;
	}

	/**
	 * The key that the provider gave at login; each request of the session is signed with it.
	 */
	public String getHashKey() {
		return hashKey;
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	/**
	 * The backend user that the provider mapped the login to, or null when it is the login user.
	 */
	public String getMappedAS400User() {
		return mappedAS400User;
	}

	/**
	 * Package-private: only login sets it.
	 */
	void setMappedAS400User(String mappedAS400User) {
		this.mappedAS400User = mappedAS400User;
	}

	public boolean isPasswordExpired() {
		return passwordExpired;
	}

	void setPasswordExpired(boolean passwordExpired) {
		this.passwordExpired = passwordExpired;
	}

	/**
	 * True once the session has been logged out.
	 */
	public boolean isClosed() {
		return closed;
	}

	/**
	 * Only a confirmed logout sets this to true, and login sets it back to false.
	 */
	void setClosed(boolean closed) {
		this.closed = closed;
	}
}
