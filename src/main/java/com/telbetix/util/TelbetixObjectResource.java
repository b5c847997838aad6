/*
 * Serves telbetix objects as JSF resources. The library name picks the byte source, and the
 * resource name, URL-decoded twice, is parsed into an object whose class type, class parameter and
 * code select the bytes. Response headers turn caching off for names that start with the
 * double-encoded "J1;FUN" prefix and allow twelve hours of caching for all other names.
 * getRequestPath builds the URL that routes the browser back through the JSF resource handler to
 * this resource.
 */
package com.telbetix.util;

import it.zenviro.cdi.workaround.CDIServiceLocator;
import it.zenviro.resources.ObjectResourceProvider;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.Resource;
import javax.faces.application.ResourceHandler;
import javax.faces.context.FacesContext;

/**
 * A JSF resource whose name is a telbetix object. The bytes come from IconProvider for the icon
 * library and from ImageProvider for any other library.
 */
public class TelbetixObjectResource extends Resource {

    private static final Logger LOGGER = Logger.getLogger(TelbetixObjectResource.class.getName());

    public TelbetixObjectResource() {

    }

    @Override
    public InputStream getInputStream() throws IOException {

        // The name is decoded twice because it carries two layers of URL encoding; for example
        // "J1%253BFUN" becomes "J1%3BFUN" and then "J1;FUN".
        String name = URLDecoder.decode(URLDecoder.decode(getResourceName(), StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());
        TelbetixObject telbetixObject = new TelbetixObject(name);
        ObjectResourceProvider resourceProvider = null;
        // The providers are beans: their services are injected.
        if (getLibraryName().equals(TelbetixObjectResourceHandler.TELBETIX_ICONS_LIBRARY_NAME)) {
            resourceProvider = CDIServiceLocator.createInstance(IconProvider.class);
        } else {
            resourceProvider = CDIServiceLocator.createInstance(ImageProvider.class);
        }
        InputStream inputStream = null;
        // The provider gets three keys: the type and parameter of the object's class, and the
        // object's code.
        inputStream = resourceProvider.getResourceInputStream(telbetixObject.getTelbetixClass().getTipo(), telbetixObject.getTelbetixClass().getParametro(), telbetixObject.getCodice());
        return inputStream;
    }

    @Override
    public Map<String, String> getResponseHeaders() {

        Map<String, String> map = new HashMap<>();
        try {
            // The prefix is encoded twice so that it matches the still-encoded resource name;
            // "J1;FUN" becomes "J1%253BFUN".
            if (getResourceName().startsWith(URLEncoder.encode(URLEncoder.encode("J1;FUN", StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name()))) {
                // alcuni valori delle colonne delle griglie (funzioni, per esempio) 
                // dovrebbero sempre e comunque essere ricaricati
                map.put("Cache-Control", "no-cache, no-store");
            } else {
                int hours = 12;
                // 12 * 60 * 60 gives max-age=43200 seconds.
                map.put("Cache-Control", "public, max-age=" + hours * 60 * 60);
                // Expires repeats the same twelve-hour limit as an absolute GMT time in RFC 1123
                // form, for clients that read only that header.
                map.put("Expires", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneId.of("GMT")).plusHours(hours)));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return map;

    }

    @Override
    public String toString() {
        return String.format("%s { name=%s libraryName=%s }", getClass().getName(), getResourceName(), getLibraryName());
    }

    @Override
    public boolean userAgentNeedsUpdate(FacesContext context) {
        // Returning true tells JSF that the client's copy is always stale, so every request gets
        // the bytes instead of a not-modified reply.
        return true;
    }

    @Override
    public URL getURL() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getRequestPath() {

        StringBuilder buf = new StringBuilder(FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath());
        buf.append(ResourceHandler.RESOURCE_IDENTIFIER);
        String path = null;
        try {
            // The result has the form context path + "/javax.faces.resource/" + encoded name +
            // ".jsf?ln=" + library, for example "/app/javax.faces.resource/X.jsf?ln=lib".
            path = buf
                    .append("/")
                    .append(URLEncoder.encode(getResourceName(), StandardCharsets.UTF_8.name()))
                    .append(".jsf?ln=")
                    .append(this.getLibraryName())
                    .toString();
        } catch (UnsupportedEncodingException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }

        // If the encoding step throws, path stays null and null is returned.
        return path;
    }

}
