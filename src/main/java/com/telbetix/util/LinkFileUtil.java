/*
 * Static helpers for turning link text into usable URLs. They recognize YouTube hosts and rewrite
 * their links to embed or mobile watch form, and detect local file paths. Local files are served
 * through a download servlet: the real path is stored in the session under a random key, and only
 * that key goes in the URL. The base URL is taken from the Referer header, or rebuilt from the
 * request when that header is missing. Other links get an http prefix and a light
 * percent-encoding, and query values can be encoded when they are not encoded already.
 */
package com.telbetix.util;

import com.telbetix.user.SessionManager;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinkFileUtil {
	
	private final static Logger LOGGER = LoggerFactory.getLogger(LinkFileUtil.class);

  /**
   * Servlet names are inserted as "/views/" plus the name plus "?" when building download links.
   */
  public static final String PROVIDER_SERVLET = "download";
  public static final String LOCAL_FILE_SERVLET = "localDownload";
  
	
	private static String getYoutubeSiteName(String originUrl){
	  
	  String sitename = "";
		try {
			URL aURL = new URL(originUrl);
			String url = aURL.getAuthority();
			if(url == null){
				return sitename;
			}
			if(url.contains(":")){
				url=url.substring(0, url.indexOf(":"));
			}
			if(url.indexOf("www.") == 0){
				url = url.replaceFirst("www.", "");
			}
			if(url.indexOf("m.") == 0){
				url = url.replaceFirst("m.", "");
			}
			url = url.toLowerCase();
			if(url.indexOf("youtube.") == 0){
				if(!url.replaceFirst("youtube.", "").contains(".")){
					sitename="youtube";
				}
			}else if("youtu.be".equals(url)){
				sitename="youtu.be";
			}else if("y2u.be".equals(url)){
				sitename="y2u.be";
			}
		} catch (MalformedURLException e) {
		  // An unparseable URL is logged and treated as not YouTube.
		  LOGGER.error(null, e);
		} 
		return sitename;
	}
	
	public static String getYoutubeTransformedUrl(String originUrl, boolean isEmbedded){
		String url = originUrl;
		String sitename = getYoutubeSiteName(url);
		if(!"".equals(sitename)){
			if("youtube".equals(sitename)){
				url = url.replaceFirst("www.youtube.", "youtube.");
				url = url.replaceFirst("m.youtube.", "youtube.");
				if(isEmbedded){
					url = url.replaceFirst("youtube.", "www.youtube.");
					url = url.replace("watch?v=", "embed/");
					// Cutting at the first ampersand keeps only the video id and drops extra
					// parameters such as a start time.
					if(url.contains("&")){
						url=url.substring(0, url.indexOf("&"));
					}
				}else{
					url = url.replaceFirst("youtube.", "m.youtube.");
					url = url.replaceFirst("embed/", "watch?v=");
				}
			}else{
				if(isEmbedded){
					url = url.replaceFirst(sitename, "www.youtube.com");
					url = url.replaceFirst("www.youtube.com/", "www.youtube.com/embed/");
					if(url.contains("&")){
						url=url.substring(0, url.indexOf("&"));
					}
				}else{
					url = url.replaceFirst(sitename, "m.youtube.com");
					url = url.replaceFirst("m.youtube.com/", "m.youtube.com/watch?v=");
				}
			}
		}
		return url;
	}
	
	/**
	 * A link counts as local when it starts with two backslashes, a drive letter and colon such as
	 * "C:", or a slash.
	 */
	public static boolean isLocalFileLink(String link){
	  boolean isLocal = false;
	  if(link!=null){
	    isLocal = link.trim().startsWith("\\\\") || 
	           link.trim().matches("([a-zA-Z]:).*") ||
	           link.trim().startsWith("/");
	  }
	  return isLocal;
	}
	
	public static boolean isYoutube(String url){
	  return !"".equals(getYoutubeSiteName(url));
	}
	
  /**
   * The URL carries only the random key. The session maps it back to the real location, so the
   * same key works only within that session.
   */
  public static String getUUIDUrlParameter(SessionManager sessionManager, String url) throws UnsupportedEncodingException {
    String key = UUID.randomUUID().toString();
    sessionManager.addDownloadableFileUrl(key, url);
    return "f=" + URLEncoder.encode(key, StandardCharsets.UTF_8.name());
  }
  
  /**
   * The proxied target is reachable only through the session key. An encoding failure is rethrown
   * unchecked, although UTF-8 is always available.
   */
  public static String getProxyUrl(SessionManager sessionManager, String proxedUrl){
    try{
      ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
      String context = externalContext.getRequestContextPath();
      
      // redo this url with full context path
      String baseUrl = getBaseUrl(context);
      // 'referrer' remains null if you open the app in a new tab from an existing tab
      if (baseUrl == null) {
        baseUrl = getBaseUrlFromRequest();
      }
      String relativeUrl = new StringBuilder().append(context)
          .append("/views/doUrlProxy")
          .append("?").append(getUUIDUrlParameter(sessionManager, proxedUrl)).toString();
      return baseUrl + relativeUrl;
    }catch (UnsupportedEncodingException e){
      throw new RuntimeException(e);
    }
  }
  
  public static String getBaseUrl(String context) {
    String urlApp = FacesContext.getCurrentInstance().getExternalContext().getRequestHeaderMap().get("referer");
    if (null != urlApp && !"".equals(urlApp)) {
      urlApp += "/";
      String firstPartUrl = "";
      int schemeEnd = urlApp.indexOf("://");
      int pos = urlApp.indexOf(context + "/", schemeEnd > -1 ? schemeEnd + 3 : 0);
      if (pos > -1) {
        firstPartUrl = urlApp.substring(0, pos);
      } else {
        firstPartUrl = urlApp;
      }
      return firstPartUrl;
    } else {
      return null;
    }
  }

  public static String getBaseUrlFromRequest() {
    FacesContext facesContext = FacesContext.getCurrentInstance();
    HttpServletRequest request = (HttpServletRequest) facesContext.getExternalContext().getRequest();
    String scheme = request.getScheme(); // Returns http or https
    String serverName = request.getServerName();
    int serverPort = request.getServerPort();

    StringBuilder url = new StringBuilder();
    url.append(scheme).append("://").append(serverName);

    // Ports 80 and 443 are left out, so only non-default ports appear in the URL.
    if (serverPort != 80 && serverPort != 443) {
      url.append(":").append(serverPort);
    }

    return url.toString();
  }
  
	/**
	 * The link of a file served by the download servlet.
	 */
	public static String linkOf(SessionManager sessionManager, String v){
		return linkOf(sessionManager, v, PROVIDER_SERVLET);
	}

	/**
	 * A null value returns the download servlet name whatever servlet was requested. A local path
	 * with no Loocup session falls through and is returned encoded as it is.
	 */
	public static String linkOf(SessionManager sessionManager, String v, String servlet){
		if(v==null){
			return PROVIDER_SERVLET;
		}
		String newLink = v;
		if(isLocalFileLink(v)){
			try {
			  if (sessionManager.getLoocupSession() != null) {
		      String context = ((HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest()).getContextPath();
		      String url = context + "/views/"+servlet+"?"+ getUUIDUrlParameter(sessionManager, v);
		      String baseUrl = getBaseUrl(context);
          if (baseUrl == null) {
            return url;
          } else {
            return baseUrl + url;
          }
			  }
      } catch (UnsupportedEncodingException ex) {
        LOGGER.error(null, ex);
        return null;
      }
		}else if(!v.trim().startsWith("http")){
			// Links without a scheme are assumed to be http.
			newLink = "http://".concat(v.trim());
		}
		return encodeUrl(newLink);
	}

	/**
	 * Each slash-separated segment has only the pound and section signs percent-encoded as UTF-8,
	 * and the segments are then rejoined. A trailing slash is not kept, because split drops
	 * trailing empty segments.
	 */
	private static String encodeUrl(String url) {
		String encodedUrl = "";
		String[] urlSplitted = url.split("/");
		for (int i = 0; i < urlSplitted.length; i++) {
			try {
				if (urlSplitted[i].contains("\u00a3")) {
					String encchar = URLEncoder.encode("\u00a3", StandardCharsets.UTF_8.name());
					urlSplitted[i] = urlSplitted[i].replace("\u00a3", encchar);
				}
				if (urlSplitted[i].contains("\u00a7")) {
					String encchar = URLEncoder.encode("\u00a7", StandardCharsets.UTF_8.name());
					urlSplitted[i] = urlSplitted[i].replace("\u00a7", encchar);
				}
				encodedUrl = encodedUrl.trim() + urlSplitted[i] + "/";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return encodedUrl.substring(0, encodedUrl.trim().length() - 1);
	}

  /**
   * Checks only that the text parses as a URL with a known protocol; no connection is made.
   */
  public static boolean isValidUrl(String path) {
    try {
      new URL(path);
    } catch (MalformedURLException e) {
      return false;
    }
    return true;
  }

  
  //applica l'url encode ai parametri presenti nell'url se non sono già codificati
  public static String encodeQueryParams(String urlString) throws Exception {
    // A URL with no query, an empty query, or more than one question mark is returned unchanged.
    String[] urlParts = urlString.split("\\?");
    if (!(urlParts.length == 2 && !urlParts[1].trim().equals(""))) {
      return urlString;
    }
    String queryString = urlParts[1];
    StringBuilder queryStringEncoded = new StringBuilder();
    for (String param : queryString.split("&")) {
      List<String> keyValue = new LinkedList<>(Arrays.asList(param.split("=", 2)));
      if (keyValue.size() < 2) {
        keyValue.add("");
        keyValue.set(1, "");
      }
      String valueEncoded = (isURLEncoded(keyValue.get(1))) ? keyValue.get(1) : URLEncoder.encode(keyValue.get(1), StandardCharsets.UTF_8.name());
      queryStringEncoded.append(keyValue.get(0)).append("=")
          .append(valueEncoded)
          .append("&");
    }
    return urlParts[0] + "?" +
        queryStringEncoded.substring(0, queryStringEncoded.length() - 1);
  }

  //verifica se una stringa è contiene una codifica URL
  private static boolean isURLEncoded(String input) {
    if(!input.contains("%")) {
      return false;
    }
    for (int i = 0; i < input.length(); i++) {
        if (input.charAt(i) == '%') {
            if (i + 2 < input.length() && isHex(input.charAt(i + 1)) && isHex(input.charAt(i + 2))) {
                i += 2;
            } else {
                return false;
            }
        }
    }
    return true;
}

  private static boolean isHex(char c) {
      return (c >= '0' && c <= '9') ||
             (c >= 'a' && c <= 'f') ||
             (c >= 'A' && c <= 'F');
  }
  
}
