/*
 * Session-scoped named bean that keeps the app and device details a client sends as request
 * parameters. Each of the two update methods reads the current JSF request's parameter map, so
 * they must run during a JSF request. Absent parameters leave the matching String fields null.
 * updateAppProperties also parses the scrolling and in-app flags and fires the in-app value as an
 * UpdateAppProperties event. When scrolling is on, it asks PrimeFaces to add a CSS class to the
 * page body.
 */
package com.telbetix.user;

import java.io.Serializable;
import java.util.Map;

import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.context.RequestContext;

@Named
@SessionScoped
public class AppManager implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These are the names of the request parameters read by the two update methods.
     */
    private static final String VERSION_PROPERTY = "mobup_version",
            SCROLL_PROPERTY = "webup_scrolling",
            INAPP_PROPERTY = "inapp",
	    PLATFORM_PROPERTY = "platform",
            PLATFORM_VERSION_PROPERTY = "platformVersion",
            CORDOVA_PROPERTY = "cordovaVersion",
            MODEL_PROPERTY = "deviceModel",
            MANUFACTURER_PROPERTY = "deviceManufacturer",
            DEVICE_ID_PROPERTY = "deviceId",
            DEVICE_NAME_PROPERTY = "deviceName",
            DEVICE_UID_PROPERTY = "deviceUid";

    /**
     * Observers with the UpdateAppProperties qualifier receive the in-app parameter as text on
     * each updateAppProperties call.
     */
    @Inject
    @UpdateAppProperties
    private Event<String> inAppEvent;

    private boolean inApp;
    private boolean webupScrollingSupported;
    private String version;
    private String platform;
    private String platformVersion;
    private String cordovaVersion;
    private String deviceModel;
    private String deviceManufacturer;
    private String deviceId;
    private String deviceName;
    private String deviceUid;

    public String getPlatform() {
	return platform;
    }

    public void setPlatform(String platform) {
	this.platform = platform;
    }

    public String getPlatformVersion() {
	return platformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
	this.platformVersion = platformVersion;
    }

    public String getCordovaVersion() {
	return cordovaVersion;
    }

    public void setCordovaVersion(String cordovaVersion) {
	this.cordovaVersion = cordovaVersion;
    }

    public String getDeviceModel() {
	return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
	this.deviceModel = deviceModel;
    }

    public String getDeviceManufacturer() {
	return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
	this.deviceManufacturer = deviceManufacturer;
    }

    /**
     * Device id, name and uid have no setters; only updateAppProperties writes them.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isWebupScrollingSupported() {
        return webupScrollingSupported;
    }

    public void setWebupScrollingSupported(boolean webupScrollingSupported) {
        this.webupScrollingSupported = webupScrollingSupported;
    }

    public void updateAppProperties() {
        Map<String, String> params = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
        setVersion(params.get(VERSION_PROPERTY));
        deviceId = params.get(DEVICE_ID_PROPERTY);
        deviceName = params.get(DEVICE_NAME_PROPERTY);
        deviceUid = params.get(DEVICE_UID_PROPERTY);
        // A missing or empty flag means false. Otherwise Boolean.parseBoolean applies, so "TRUE"
        // gives true and "yes" gives false.
        setWebupScrollingSupported(params.get(SCROLL_PROPERTY) == null || params.get(SCROLL_PROPERTY).isEmpty() ? false : Boolean.parseBoolean(params.get(SCROLL_PROPERTY)));
        setInApp(params.get(INAPP_PROPERTY) == null || params.get(INAPP_PROPERTY).isEmpty() ? false : Boolean.parseBoolean(params.get(INAPP_PROPERTY)));
        // The event carries the raw parameter, not the parsed flag. For example, inapp=yes leaves
        // inApp false but fires "yes". Only a missing or empty value is replaced by "false".
        inAppEvent.fire(params.get(INAPP_PROPERTY) == null || params.get(INAPP_PROPERTY).isEmpty() ? "false" : params.get(INAPP_PROPERTY));
        if (isWebupScrollingSupported()) {
            // The script runs in the browser after the response, and the leading space keeps the
            // new class apart from existing ones. Each call with scrolling on appends the class
            // again.
            RequestContext.getCurrentInstance().execute("document.body.className += ' webupScrolling';");
        }
    }

    /**
     * Overwrites all five platform fields from the current request. Unlike updateAppProperties, it
     * parses nothing and fires no event.
     */
    public void updateDeviceProperty() {
	Map<String, String> params = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
	setPlatform(params.get(PLATFORM_PROPERTY));
	setPlatformVersion(params.get(PLATFORM_VERSION_PROPERTY));
	setCordovaVersion(params.get(CORDOVA_PROPERTY));
	setDeviceModel(params.get(MODEL_PROPERTY));
	setDeviceManufacturer(params.get(MANUFACTURER_PROPERTY));
    }

    public boolean isInApp() {
        return inApp;
    }

    public void setInApp(boolean inApp) {
        this.inApp = inApp;
    }
}
