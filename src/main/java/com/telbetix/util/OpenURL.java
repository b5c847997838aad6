/*
 * Handles URL open events by sending a JavaScript call to the browser through PrimeFaces. Inside
 * the mobile app every target goes to openWindowCustomFunction with target "_system". In a
 * browser, window.open or open is used. Proxy links are rewritten through LinkFileUtil's
 * session-keyed proxy URL, whitespace is stripped from phone and mail links, and other links are
 * adjusted before being escaped for JavaScript. When the event has no URL, only a map request is
 * handled, using a map address chosen from the user agent.
 */
package com.telbetix.util;

import com.telbetix.event.OpenURLEvent;
import com.telbetix.user.AppManager;
import com.telbetix.user.SessionManager;
import com.telbetix.webup.interactive.mobile.UAgentInfo;
import com.telbetix.webup.interactive.mobile.UserAgentUtils;

import java.util.List;

import javax.enterprise.event.Observes;
import javax.inject.Inject;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.primefaces.context.RequestContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenURL {

  private static final Logger LOGGER = LoggerFactory.getLogger(OpenURL.class);
  private static final String ANDROID_MAP_URL = "geo:0,0?q=";
  private static final String IOS_MAP_URL = "maps://maps.apple.com?q=";
  private static final String GOOGLE_MAP_URL = "http://maps.google.com/?q=";

  @Inject
  private AppManager appManager;

  @Inject
  private SessionManager sessionManager;

  /**
   * Returns two quoted JavaScript arguments, URL and target, for example
   * "'geo:0,0?q=Rome','_top'", to be placed inside a call. With no parameters the query is empty.
   */
  private String getMapURL(List<String> params) {
    UAgentInfo info = UserAgentUtils.toUAgentInfo();
    String query = !params.isEmpty() ? StringEscapeUtils.escapeJavaScript(params.get(0)) : "";
    String url;
    if (info.detectAndroid()) {
      url = "'" + ANDROID_MAP_URL + query + "','_top'";
    } else if (info.detectIos()) {
      // Inside the app, iOS maps open with the "_system" target. In an iOS browser they open with
      // "_top".
      if (appManager.isInApp()) {
        url = "'" + IOS_MAP_URL + query + "','" + "_system'";
      } else {
        url = "'" + IOS_MAP_URL + query + "','" + "_top'";
      }
    } else {
      url = "'" + GOOGLE_MAP_URL + query + "','" + "_system'";
    }

    return url;
  }

  /**
   * Called for each fired OpenURLEvent. It needs a current PrimeFaces request context to send the
   * script.
   */
  public void openLink(@Observes OpenURLEvent event) throws Exception {
    String url = event.getUrl();

    LOGGER.debug("Download requested for {}", url);

    RequestContext rc = RequestContext.getCurrentInstance();

    //Se è un'applicazione MOBILE devo utilizzare una funzione JS
    if (appManager.isInApp()) {
      if (url != null) {
        if (OpenURLEvent.OpenType.PROXY.equals(event.getType())) {
          rc.execute("openWindowCustomFunction(" + "'" + StringEscapeUtils.escapeJavaScript(LinkFileUtil.getProxyUrl(sessionManager, url)) + "','" + "_system',''" + ")"); //In app we have to force always target = _system
        } else if (OpenURLEvent.OpenType.TEL.equals(event.getType()) || OpenURLEvent.OpenType.MAIL.equals(event.getType())) {
          // Whitespace is removed so that formatted phone numbers and addresses still form a valid
          // link.
          rc.execute("openWindowCustomFunction(" + "'" + StringEscapeUtils.escapeJavaScript(url.replaceAll("\\s+", "")) + "','" + "_system',''" + ")"); //In app we have to force always target = _system
        } else {
          // In the app, YouTube links are turned into the mobile watch form, and other links are
          // left as they are.
          rc.execute("openWindowCustomFunction(" + "'" + StringEscapeUtils.escapeJavaScript(LinkFileUtil.getYoutubeTransformedUrl(url, false)) + "','" + "_system',''" + ")"); //In app we have to force always target = _system
        }
      } else if (OpenURLEvent.OpenType.MAP.equals(event.getType())) {
        rc.execute("openWindowCustomFunction(" + getMapURL(event.getParams()) + ")");
      }
    } else {
      if (url != null) {
        if (OpenURLEvent.OpenType.PROXY.equals(event.getType())) {
        	// The target is never placed in the page; only the proxy address with its session key
        	// is.
        	rc.execute("open('" + StringEscapeUtils.escapeJavaScript(LinkFileUtil.getProxyUrl(sessionManager, url))  + "')");
        } else if (OpenURLEvent.OpenType.TEL.equals(event.getType()) || OpenURLEvent.OpenType.MAIL.equals(event.getType())) {
        	rc.execute("window.open('" + StringEscapeUtils.escapeJavaScript(url.replaceAll("\\s+", "")) + "', '_top')");
        } else {
          // Window features, when present, go in as the third window.open argument with an empty
          // window name.
          if(StringUtils.isEmpty(event.getSpecs())){
            rc.execute("window.open('" + StringEscapeUtils.escapeJavaScript(LinkFileUtil.encodeQueryParams(url.trim())) + "');");
          }
          else{
            rc.execute("window.open('" + StringEscapeUtils.escapeJavaScript(LinkFileUtil.encodeQueryParams(url.trim())) + "','','" + StringEscapeUtils.escapeJavaScript(event.getSpecs()) + "');");
          }
        }
      } else if (OpenURLEvent.OpenType.MAP.equals(event.getType())) {
        rc.execute("window.open(" + getMapURL(event.getParams()) + ")");
      }
    }
  }
}
