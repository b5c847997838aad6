/*
 * Reads and writes text files under the configuration root: the desktop and mobile header HTML and
 * a snippet for the page head, all in resources/header, plus a list of HTTP headers kept in the
 * root itself. Every path is built through getRootConfigPath, so the CDI-injected root, or a value
 * given to the setter, decides where all files live. The read methods return "" and log an error
 * when a file cannot be read, while the write methods pass the IOException to the caller.
 * buildHttpHeadersMap is static and turns the HTTP header text into an ordered name-to-value map.
 */
package com.telbetix.webup.config;

import com.telbetix.annotation.RootConfigPath;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequestScoped
public class ConfigHelper implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigHelper.class);

    /**
     * The three header-area names resolve against root/resources/header; HTTP_HEADERS_FILE
     * resolves against the root directly.
     */
    private static final String HEADER_FILE = "header.html";
    private static final String HEADER_MOBILE_FILE = "mobileHeader.html";
    private static final String INSERT_IN_HEAD_FILE = "insertInHead.txt";
    private static final String HTTP_HEADERS_FILE = "httpHeaders.txt";

    // root configuration path
    @Inject
    @RootConfigPath
    private String rootConfigPath;

    public String getRootConfigPath() {
        return rootConfigPath;
    }

    /**
     * Replaces the injected root; reads and writes made after this call use the new value.
     */
    public void setRootConfigPath(String root) {
        rootConfigPath = root;
    }

    /**
     * Reads the whole file into one String with the platform default charset; a missing file and
     * an unreadable one both end in the log and give "", so callers cannot tell them from an empty
     * file.
     */
    public String readCustomHeader() {
        Path sourcePath = Paths.get(getRootConfigPath(), "resources", "header", HEADER_FILE);
        try {
            return new String(Files.readAllBytes(sourcePath));
        } catch (IOException e) {
            LOGGER.error("Impossibile inizializzare il customHeader: " + e.getMessage());
        }
        return "";
    }

    /**
     * Same steps as readCustomHeader, but on the mobile file; the log message is the same as the
     * desktop one.
     */
    public String readCustomHeaderMobile() {
        Path mobileSourcePath = Paths.get(getRootConfigPath(), "resources", "header", HEADER_MOBILE_FILE);
        try {
            return new String(Files.readAllBytes(mobileSourcePath));
        } catch (IOException e) {
            LOGGER.error("Impossibile inizializzare il customHeader: " + e.getMessage());
        }
        return "";
    }

    public String readInsertInHead() {
        Path sourcePath = Paths.get(getRootConfigPath(), "resources", "header");
        File headerFolder = sourcePath.toFile();
        // Creates resources/header if it is absent, so a later writeInsertInHead finds its parent
        // folder. If the folder cannot be created, "" is returned without logging; if it exists
        // but the file does not, the error is logged and "" returned.
        if (headerFolder.exists() || headerFolder.mkdirs())
            try {
                return new String(Files.readAllBytes(sourcePath.resolve(INSERT_IN_HEAD_FILE)));
            } catch (IOException e) {
                LOGGER.error("Impossibile inizializzare insertInHead: " + e.getMessage());
            }
        return "";
    }

    /**
     * Files.write creates or truncates each file. The desktop file is written first, so if that
     * write fails, the mobile file is left untouched. Null text throws NullPointerException at
     * getBytes.
     */
    public void writeHeader(String customHeader, String customMobileHeader) throws IOException {
        Path sourcePath = Paths.get(getRootConfigPath(), "resources", "header", HEADER_FILE);
        Files.write(sourcePath, customHeader.getBytes());
        Path mobileSourcePath = Paths.get(getRootConfigPath(), "resources", "header", HEADER_MOBILE_FILE);
        Files.write(mobileSourcePath, customMobileHeader.getBytes());
    }

    /**
     * Needs resources/header to exist already; readInsertInHead creates it, the write does not.
     */
    public void writeInsertInHead(String insertInHead) throws IOException {
        Path sourcePath = Paths.get(getRootConfigPath(), "resources", "header", INSERT_IN_HEAD_FILE);
        Files.write(sourcePath, insertInHead.getBytes());
    }

    /**
     * Reads the http headers file, which sits directly in the config root; a missing file gives "".
     */
    public String readHttpHeaders() {
        Path sourcePath = Paths.get(getRootConfigPath(), HTTP_HEADERS_FILE);
        try {
            return new String(Files.readAllBytes(sourcePath));
        } catch (IOException e) {
            LOGGER.error("Impossibile inizializzare httpHeaders: " + e.getMessage());
        }
        return "";
    }

    public void writeHttpHeaders(String httpHeaders) throws IOException {
        Path sourcePath = Paths.get(getRootConfigPath(), HTTP_HEADERS_FILE);
        // A null value writes an empty file, which buildHttpHeadersMap then reads as no headers.
        Files.write(sourcePath, (httpHeaders == null ? "" : httpHeaders).getBytes());
    }

    /**
     * Builds the header map from the text, one "Name: value" a line, in line order; lines without a
     * name before the colon are skipped. For example "X-Frame-Options: SAMEORIGIN" gives
     * X-Frame-Options -> SAMEORIGIN.
     */
    public static Map<String, String> buildHttpHeadersMap(String httpHeaders) {
        Map<String, String> headers = new LinkedHashMap<>();
        if (httpHeaders != null) {
            // The split accepts both LF and CRLF endings, so a file edited on either platform
            // parses the same; blank lines have no colon and are skipped.
            for (String line : httpHeaders.split("\\r?\\n")) {
                int colon = line.indexOf(':');
                // Only the first colon splits the line, so "X-Test: a:b" gives X-Test -> "a:b",
                // and "Name:" gives an empty value. A repeated name overwrites the earlier value
                // but keeps its first position in the LinkedHashMap.
                if (colon > 0 && !line.substring(0, colon).trim().isEmpty()) {
                    headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        }
        return headers;
    }
}
