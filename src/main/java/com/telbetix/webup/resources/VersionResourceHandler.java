/*
 * Wraps the JSF resource handler so that resources found in the web, mobile or shared libraries
 * come back wrapped in a VersionResource that carries an application version string. Any other
 * library, a call with no library, or a lookup that finds nothing passes through unchanged. The
 * one- and two-argument overloads forward to the three-argument one with nulls, so the version
 * rule is applied in one place.
 */
package com.telbetix.webup.resources;

import com.telbetix.util.WebUPApplication;

import javax.faces.application.Resource;
import javax.faces.application.ResourceHandler;
import javax.faces.application.ResourceHandlerWrapper;
import javax.inject.Inject;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersionResourceHandler extends ResourceHandlerWrapper {

    @Inject private WebUPApplication applicationManager;

    private static final Logger LOGGER = LoggerFactory.getLogger(VersionResourceHandler.class);
    private static final String[] VERSION_DIRS = {"web", "mobile", "shared"};

    /**
     * Delegate passed in by the container; ResourceHandlerWrapper routes the super.createResource
     * call to whatever getWrapped returns.
     */
    private ResourceHandler wrapped;

    public VersionResourceHandler(ResourceHandler wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Resource createResource(String resourceName) {
        return createResource(resourceName, null, null);
    }

    @Override
    public Resource createResource(String resourceName, String libraryName) {
        return createResource(resourceName, libraryName, null);
    }

    @Override
    public Resource createResource(String resourceName, String libraryName, String contentType) {

        Resource resource = super.createResource(resourceName, libraryName, contentType);
        // The library must be non-null and match one of VERSION_DIRS exactly, since
        // ArrayUtils.contains compares with equals.
        if (resource != null && libraryName != null && ArrayUtils.contains(VERSION_DIRS, libraryName)) {

            // An empty or null version becomes "V". A version containing SNAPSHOT gets the build
            // timestamp appended when one is set: "X-SNAPSHOT" with timestamp "T" gives
            // "X-SNAPSHOT-T".
            String ver = applicationManager.getVersion();
            if (StringUtils.isEmpty(ver)) {
                ver = "V";
            } else if (ver.contains("SNAPSHOT") && !StringUtils.isEmpty(applicationManager.getBuildTimestamp())) {
                ver += "-" + applicationManager.getBuildTimestamp();
            }
            return new VersionResource(resource, ver);
        } else {
            return resource;
        }
    }

    @Override
    public ResourceHandler getWrapped() {
        return this.wrapped;
    }
}
