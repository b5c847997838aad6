/*
 * Builds an outgoing payment URL whose return and cancel addresses lead back to the current page
 * with a signed status, and checks that signature when the page is reached again through one of
 * them. url starts from the pay object's base URL and appends two return URLs built by
 * returnURLFrom, plus a notify address read from a properties file. Each return URL carries a
 * status, the optional custom value and the JSF view state, plus a mac that the pay object
 * computes over their concatenation. checkResponse recomputes that mac from the request
 * parameters, and both status and checkStatus depend on it.
 */
package com.telbetix.comp.pay;

import com.telbetix.annotation.Current;
import com.telbetix.annotation.ExternalResources;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.gui.Redirect;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.pay.Pay;

import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Model;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

@Model
public class PayController extends ComponentController {
    private static final String CHARSET = StandardCharsets.UTF_8.name();
    private static final String MAC = "mac";
    /**
     * Status value put into the return URL; KO below is the status used for the cancel URL.
     */
    private static final String OK = "1";
    private static final String KO = "";
    private static final String IPN_LISTENER = "ipn_listener";

    @Inject
    @ExternalResources
    private Map<String, String> externalResources;
    @Current
    @Inject
    private Webup webup;
    @Inject
    private Event<Redirect> redirectEvent;

    private static String cancelReturnURL(Pay pay) throws MalformedURLException, NoSuchAlgorithmException {
        return returnURLFrom(pay, KO);
    }

    private static boolean checkResponse(Pay pay) throws NoSuchAlgorithmException {
        Map<String, String> params = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
        String status = params.get("status");
        String custom = params.get("custom");
        String viewState = params.get("javax.faces.ViewState");
        // A missing mac parameter becomes an empty string, so the comparison below runs without a
        // null receiver.
        String mac = Optional.ofNullable(params.get(MAC)).orElse("");
        // A null pay fails the check. The mac input is rebuilt in the same order as in
        // returnURLFrom, for example status "1", custom "abc" and view state "vs" give "1abcvs". A
        // missing custom counts as empty on both sides.
        return null != pay && mac.equals(pay.mac(status + Optional.ofNullable(custom).orElse("") + viewState));
    }

    private static String getBasicURL(ExternalContext externalContext) throws MalformedURLException {
        // Scheme, host, port and context path only, so the URL ends before the servlet path and
        // query.
        URL url = new URL(externalContext.getRequestScheme(),
			  externalContext.getRequestServerName(),
			  externalContext.getRequestServerPort(),
			  externalContext.getRequestContextPath());
        return url.toExternalForm();
    }

    private static String getCurrentURL(ExternalContext externalContext) throws MalformedURLException {
        // Appends the servlet path but not the query string, so any status or mac parameters of
        // the current request are dropped.
        URL url = new URL(getBasicURL(externalContext) + externalContext.getRequestServletPath());
        return url.toExternalForm();
    }

    private static String getViewState() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        return facesContext.getApplication().getStateManager().getViewState(facesContext);
    }

    private static String getViewStateQueryString() {
        StringBuilder query = new StringBuilder();
        query.append("javax.faces.ViewState=").append(getViewState());
        return query.toString();
    }

    private static String returnURL(Pay pay) throws MalformedURLException, NoSuchAlgorithmException {
        return returnURLFrom(pay, OK);
    }

    private static String returnURLFrom(Pay pay, String status) throws MalformedURLException, NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder(
	    getCurrentURL(
			  FacesContext.getCurrentInstance().getExternalContext()));
        // For example, status "1", custom "abc" and view state "vs" give
        // "...?status=1&custom=abc&javax.faces.ViewState=vs&mac=" followed by pay.mac("1abcvs").
        sb.append("?").append("status").append("=").append(status).append("&");
        pay.getCustom().ifPresent(value ->
                sb.append("custom").append("=").append(encodeParam(value)).append("&")
        );
        sb.append(getViewStateQueryString()).append("&");
        // The mac covers the raw custom value rather than the encoded one, because the request
        // parameter map that checkResponse reads holds decoded values.
        sb.append(MAC).append("=").append(pay.mac(status + pay.getCustom().orElse("") + getViewState()));
        return sb.toString();
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, CHARSET);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so the checked exception is turned into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public static String status(Pay pay) throws NoSuchAlgorithmException {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        String status = facesContext.getExternalContext().getRequestParameterMap().get("status");
        // Gives "1" only for a non-AJAX request whose status is "1" and whose mac matches; every
        // other case, including a valid cancel return, gives KO.
        boolean check = !facesContext.getPartialViewContext().isAjaxRequest() && OK.equals(status) && checkResponse(pay);
        return check ? status : KO;
    }

    public void checkStatus(Pay pay) throws NoSuchAlgorithmException, MalformedURLException, IOException {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        if (checkResponse(pay)) {
            // Set only after the mac has matched, so forged parameters cannot mark the payment as
            // probably paid.
            pay.setProbablyPaid(OK.equals(facesContext.getExternalContext().getRequestParameterMap().get("status")));
            String status = facesContext.getExternalContext().getRequestParameterMap().get("status");
            String custom = facesContext.getExternalContext().getRequestParameterMap().get("custom");
            pay.getVariables().put("status", status);
            pay.getVariables().put("custom", custom);
            pay.getDynamisms().forEach(dynamism ->  (getDynamismManager()).execute(dynamism));
            (getRedirectEvent()).fire(new Redirect());
            (getWebup()).clearHistory();
            ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
            // Redirecting to the bare current URL drops the signed parameters from the browser
            // address, so a reload does not run this branch again.
            externalContext.redirect(getCurrentURL(externalContext));
        }
    }

    Map<String, String> getExternalResources() {
        return externalResources;
    }

    private Path getPaypalConf() {
        return Paths.get(getExternalResources().get("paypalConf"));
    }

    private Properties getPaypalProperties() throws IOException {
        Properties properties = new Properties();
        // Reads the file named by the "paypalConf" external resource as US-ASCII properties.
        try (Reader reader = Files.newBufferedReader(getPaypalConf(), StandardCharsets.US_ASCII)) {
            properties.load(reader);
        }
        return properties;
    }

    Event<Redirect> getRedirectEvent() {
        return redirectEvent;
    }

    Webup getWebup() {
        return webup;
    }

    private String notifyURL() throws IOException {
        // The URL constructor throws MalformedURLException when the ipn_listener property is
        // absent or not a valid URL.
        URL url = new URL((getPaypalProperties()).getProperty(IPN_LISTENER));
        return url.toExternalForm();
    }

    /**
     * These package-private setters let code in the same package replace the injected fields.
     */
    void setExternalResourcesInstance(Map<String, String> externalResources) {
        this.externalResources = externalResources;
    }

    void setRedirectEvent(Event<Redirect> redirectEvent) {
        this.redirectEvent = redirectEvent;
    }

    void setWebup(Webup webup) {
        this.webup = webup;
    }

    public String url(Pay pay) throws NoSuchAlgorithmException, IOException {
        String url = pay.getURL();
        StringBuilder result = new StringBuilder(url);
        if (!url.endsWith("&")) {
            result.append("&");
        }
        result.append("return=");
        // Each return URL is encoded again as a whole, so its own query survives as a single
        // parameter value.
        result.append(URLEncoder.encode(returnURL(pay), CHARSET));
        result.append("&");
        result.append("cancel_return=");
        result.append(URLEncoder.encode(cancelReturnURL(pay), CHARSET));
        result.append("&");
        result.append("notify_url=");
        result.append(URLEncoder.encode(notifyURL(), CHARSET));
        return result.toString();
    }
}
