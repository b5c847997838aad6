/*
 * Serves a JSF resource from a file on disk. The file's path is looked up by resource name in a
 * map obtained once per instance from CDIServiceLocator with ExternalResourcesAnnotationLiteral.
 * getInputStream and updateLastModified both resolve the path through getPathByProperty, and a
 * name missing from the map yields no stream and no modification time. The file's modification
 * time is cached lazily in lastModified. It is used both for the Last-Modified response header and
 * for comparing against the browser's If-Modified-Since header. getRequestPath builds the URL
 * under /javax.faces.resource that carries the library name in its query.
 */
package com.telbetix.util;

import com.telbetix.webup.config.ExternalResourcesAnnotationLiteral;

import it.zenviro.cdi.workaround.CDIServiceLocator;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.Resource;
import javax.faces.context.FacesContext;

/**
 * Resource provider per Server web con possibilità di customizzare il path di
 * partenza.
 */
public class ExternalResourceProvider extends Resource {

    private static final Logger LOGGER = Logger.getLogger(ExternalResourceProvider.class.getName());
    private static final String If_MODIFIED_SINCE_HEADER_KEY = "If-Modified-Since";
    /**
     * The same pattern formats Last-Modified and parses If-Modified-Since. The US locale keeps day
     * and month names in English whatever the server's default locale is.
     */
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
    // Member
    private Map<String, String> map;
    /**
     * Null until first computed from the file; it stays null when the resource name has no mapped
     * path, so each later caller repeats the lookup.
     */
    private ZonedDateTime lastModified;
    
    @Override
    public InputStream getInputStream() throws IOException {
        InputStream is = null;
        Optional<Path> p = getPathByProperty(this.getResourceName());
        if (p.isPresent()) {
            is = Files.newInputStream(p.get());
        }
        // Null when the resource name is not a key of the map.
        return is;
    }

    private Optional<Path> getPathByProperty(String name) {
        String pathAsString = getMap().get(name);
        Path path = null;
        LOGGER.log(Level.INFO, "getPathByProperty of resource: " + name + " is:" + pathAsString);
        if(null != pathAsString){
            path = Paths.get(getMap().get(name));
        } 
        return Optional.ofNullable(path);
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        Map<String, String> m = new HashMap<>();
        if(getLastModified()==null){
            updateLastModified();
        }
        if(null != getLastModified()){
            m.put("Last-Modified", getLastModified().format(DATE_TIME_FORMATTER));   
        }
        // The match is case-sensitive, so only names containing the upper-case text CSS get a
        // Content-Type header; a name like style.css gets none.
        if(getResourceName().contains("CSS")){
            m.put("Content-Type", "text/css");   
        }
        return m;
    }

    ;
    private void updateLastModified() {
        Optional<Path> p = getPathByProperty(this.getResourceName());
        if (p.isPresent()) {
            // File.lastModified returns milliseconds since the epoch, or 0 when the file cannot be
            // read, which yields the epoch rather than leaving lastModified null.
            Date lastModified_d = new Date(p.get().toFile().lastModified());
            setLastModified(ZonedDateTime.ofInstant(lastModified_d.toInstant(), ZoneId.systemDefault()));
        }
    }

    @Override
    public String getRequestPath() {
        StringBuilder buf = new StringBuilder(
                FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath());
        buf.append("/javax.faces.resource");

        String path = null;
        try {
            // The resource name is URL-encoded, so a slash becomes %2F, and the library goes in
            // the ln query parameter so the handler can match the library on the next request.
            path = buf.append("/").append(URLEncoder.encode(this.getResourceName(), StandardCharsets.UTF_8.name()))
                    .append(".jsf?ln=").append(this.getLibraryName())
                    .toString();
        } catch (UnsupportedEncodingException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
        return path;
    }

    @Override
    public URL getURL() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean userAgentNeedsUpdate(FacesContext context) {
        Map<String, String> requestHeaders = context.getExternalContext().getRequestHeaderMap();
        boolean needsUpdate = true;
        // Without the header the browser has no cached copy to validate, so the resource is always
        // sent.
        if (requestHeaders.containsKey(If_MODIFIED_SINCE_HEADER_KEY)) {
            needsUpdate = userAgentNeedsUpdate(requestHeaders.get(If_MODIFIED_SINCE_HEADER_KEY));
        }
        return needsUpdate;
    }

    private boolean userAgentNeedsUpdate(String ifModifiedSince) {
        boolean needsUpdate = true;
        // A header value not in the formatter's pattern makes parse throw DateTimeParseException.
        ZonedDateTime modifiedSince = ZonedDateTime.parse(ifModifiedSince, DATE_TIME_FORMATTER);
        if(getLastModified()== null) {
            updateLastModified();
        }
        // An unknown modification time counts as changed; otherwise the resource is resent only
        // when the file time is strictly after the browser's time.
        needsUpdate = (null == getLastModified()) || getLastModified().isAfter(modifiedSince);
        return needsUpdate;
    }

    private Map<String, String> getMap() {
        if (null == map) {
            // Fetched once per instance and then reused; the cast treats the located bean as a map
            // from resource name to file path.
            map = (Map) CDIServiceLocator.createInstance(Object.class, new ExternalResourcesAnnotationLiteral());
        }
        return map;
    }

    public ZonedDateTime getLastModified() {
        return lastModified;
    }

    public void setLastModified(ZonedDateTime lastModified) {
        this.lastModified = lastModified;
    }

}
