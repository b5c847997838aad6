package com.telbetix.webup.config;

import com.telbetix.annotation.RootConfigPath;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequestScoped
public class ConfigHelper implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigHelper.class);

    private static final String HEADER_FILE = "header.html";
    private static final String HEADER_MOBILE_FILE = "mobileHeader.html";
    private static final String INSERT_IN_HEAD_FILE = "insertInHead.txt";

    // root configuration path
    @Inject
    @RootConfigPath
    private String rootConfigPath;

    public String getRootConfigPath() {
        return rootConfigPath;
    }

    public void setRootConfigPath(String root) {
        rootConfigPath = root;
    }

    public String readCustomHeader() {
        Path sourcePath = Paths.get(getRootConfigPath(), "resources", "header", HEADER_FILE);
        try {
            return new String(Files.readAllBytes(sourcePath));
        } catch (IOException e) {
            LOGGER.error("Impossibile inizializzare il customHeader: " + e.getMessage());
        }
        return "";
    }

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
        if (headerFolder.exists() || headerFolder.mkdirs())
            try {
                return new String(Files.readAllBytes(sourcePath.resolve(INSERT_IN_HEAD_FILE)));
            } catch (IOException e) {
                LOGGER.error("Impossibile inizializzare insertInHead: " + e.getMessage());
            }
        return "";
    }

    public void writeHeader(String customHeader, String customMobileHeader) throws IOException {
        Path sourcePath = Paths.get(getRootConfigPath(), "resources", "header", HEADER_FILE);
        Files.write(sourcePath, customHeader.getBytes());
        Path mobileSourcePath = Paths.get(getRootConfigPath(), "resources", "header", HEADER_MOBILE_FILE);
        Files.write(mobileSourcePath, customMobileHeader.getBytes());
    }

    public void writeInsertInHead(String insertInHead) throws IOException {
        Path sourcePath = Paths.get(getRootConfigPath(), "resources", "header", INSERT_IN_HEAD_FILE);
        Files.write(sourcePath, insertInHead.getBytes());
    }
}
