/*
 * Application-wide bean that exposes build metadata and keeps a registry of downloadable files
 * tied to LOOCUP sessions. At startup readBuildProperties loads /build.properties from the
 * classpath, fills version, timestamp and Ketch.UP version, and concatenates the non-empty values
 * into one display string. The download registry maps a key to a file name plus its owning
 * session; its methods are synchronized on the bean, and clearDownloadFile drops every entry
 * belonging to one session code. isSnapshotVersion also serves as a CDI producer for the
 * @SnapshotVersion qualifier.
 */
package com.telbetix.util;

import com.telbetix.annotation.SnapshotVersion;
import com.telbetix.connection.loocupserver.LoocupSession;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;
import javax.inject.Named;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bean handling general application utilities
 *
 */
@Named
@ApplicationScoped
public class WebUPApplication implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Human-readable summary such as "Artifact: g.a, Build Version: 1.0, Timestamp: t, Ketch.UP
     * Version: k", built only from non-empty properties.
     */
    private String build;
    private String version;
    private String buildTimestamp;
    private String ketchupVersion;

    final static Logger LOGGER = LoggerFactory.getLogger(WebUPApplication.class);

    private boolean isScrollInAppEnabled;

    /**
     * Null until the first addDownloadableFileUrl call creates it, so readers other than that
     * method must allow for a null map.
     */
    private Map<String, DownloadFileInfo> downloadableFiles;

    /**
     * Removes the downloadable files of the given session
     *
     * @param sessionCode
     */
    public synchronized void clearDownloadFile(String sessionCode) {
        if (getDownloadableFiles() != null) {
            Iterator<Map.Entry<String, DownloadFileInfo>> it = getDownloadableFiles().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, DownloadFileInfo> pair = it.next();
                DownloadFileInfo dfi = pair.getValue();
                if (dfi.loocupSession.getSessionCode().equals(sessionCode)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Inner class holding the file name alongside the session that produced it; note the
     * constructor takes the file first and the session second.
     */
    private class DownloadFileInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public com.telbetix.connection.loocupserver.LoocupSession loocupSession;
        public String fileUrl;

        public DownloadFileInfo(String file, LoocupSession session) {
            this.loocupSession = session;
            this.fileUrl = file;
        }
    }

    public WebUPApplication() {
        // Scrolling inside the app is on by default until a setter turns it off.
        this.isScrollInAppEnabled = true;
    }

    @PostConstruct
    public void readBuildProperties() {

        LOGGER.info("Reading build properties");

        // Reset before loading so that a missing resource leaves an empty string rather than null,
        // while version and timestamp stay null in that case.
        this.build = "";

        try {

            InputStream resourceAsStream = this.getClass().getResourceAsStream("/build.properties");
            if (resourceAsStream != null) {

                Properties prop = new Properties();
                prop.load(resourceAsStream);

                // The two parts are joined even when empty: a missing groupId with artifactId "x"
                // gives ".x", which is non-empty and so still appears in the build string.
                String buildArtifact = getPropertyValue("build.groupId", prop) + "."
                        + getPropertyValue("build.artifactId", prop);
                addPropertyToBuild("Artifact", buildArtifact, ", ");

                String buildVersion = getPropertyValue("build.version", prop);
                addPropertyToBuild("Build Version", buildVersion, ", ");
                setVersion(buildVersion);

                String bTimestamp = getPropertyValue("build.timestamp", prop);
                addPropertyToBuild("Timestamp", bTimestamp, ", ");
                setBuildTimestamp(bTimestamp);
                
                String ketchupVersion = getPropertyValue("ketchup.version", prop);
                // The last entry uses an empty separator so the string does not end in ", "; if
                // this value is empty, the trailing separator of the previous entry remains.
                addPropertyToBuild("Ketch.UP Version", ketchupVersion, "");
                setKetchupVersion(ketchupVersion);
             
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
            LOGGER.info("exc when reading build properties");
        }

    }

    private String getPropertyValue(String propertyKey, Properties prop) {

        String propertyValue = prop.getProperty(propertyKey);
        LOGGER.info("Property {}: {}", propertyKey, propertyValue);
        // Null and empty values both become "", so callers never get null and an absent version
        // reads as not a snapshot.
        if (!StringUtils.isEmpty(propertyValue)) {
            return propertyValue;
        }
        return "";

    }

    private void addPropertyToBuild(String propertyKey, String propertyValue, String separator) {
        if (!StringUtils.isEmpty(propertyValue)) {
            this.build += (propertyKey + ": " + propertyValue + separator);
        }
    }

    /**
     * Getter for build 
     */
    public String getBuild() {
        return build;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }
    
    /**
     * @return true if the version is a snapshot
     */
    @Produces
    @SnapshotVersion
    public boolean isSnapshotVersion() {
        // The match is case-sensitive: "1.2-SNAPSHOT" yields true, "1.2-snapshot" false, and a
        // null version yields false.
        return getVersion() != null && getVersion().contains("SNAPSHOT");
    }

    /**
     * @param version the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return the buildTimestamp
     */
    public String getBuildTimestamp() {
        return buildTimestamp;
    }

    /**
     * @param buildTimestamp the buildTimestamp to set
     */
    public void setBuildTimestamp(String buildTimestamp) {
        this.buildTimestamp = buildTimestamp;
    }

    /**
     * @return the ketchupVersion
     */
    public String getKetchupVersion() {
        return ketchupVersion;
    }

    /**
     * @param ketchupVersion the ketchupVersion to set
     */
    public void setKetchupVersion(String ketchupVersion) {
        this.ketchupVersion = ketchupVersion;
    }


    public boolean isScrollInAppEnabled() {
        return isScrollInAppEnabled;
    }

    public void setScrollInAppEnabled(boolean isScrollInAppEnabled) {
        this.isScrollInAppEnabled = isScrollInAppEnabled;
    }

    public synchronized void addDownloadableFileUrl(String key, String fileName, com.telbetix.connection.loocupserver.LoocupSession loocupSession) {
        if (downloadableFiles == null) {
            // Created lazily inside the synchronized method, so two first calls cannot create two
            // maps.
            downloadableFiles = new ConcurrentHashMap<>();
        }
        // A repeated key replaces the earlier file and session.
        downloadableFiles.put(key, new DownloadFileInfo(fileName, loocupSession));
    }

    public synchronized String getDownloadableFileName(String key) {
        DownloadFileInfo downloadFileInfo = downloadableFiles.get(key);
        return downloadFileInfo.fileUrl;
    }

    public synchronized com.telbetix.connection.loocupserver.LoocupSession getDownloadableFileSession(String key) {
        DownloadFileInfo downloadFileInfo = downloadableFiles.get(key);
        return downloadFileInfo.loocupSession;
    }

    public Map<String, DownloadFileInfo> getDownloadableFiles() {
        return downloadableFiles;
    }

    void setDownloadableFiles(Map<String, DownloadFileInfo> downloadableFiles) {
        this.downloadableFiles = downloadableFiles;
    }
}
