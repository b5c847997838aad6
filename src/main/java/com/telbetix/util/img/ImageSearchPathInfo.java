/*
 * Record of one image lookup: the parameter type, source, requested and resolved path, extension
 * and whether the image was found. It also holds when the search started and when this record was
 * created, and it has getters only.
 */
package com.telbetix.util.img;

import java.io.Serializable;

public class ImageSearchPathInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String tipoParam = null;
    private String source = null;
    private String resolvedPath = null;
    private String path = null;
    private String extension = "";
    private boolean exist = false;

    private long timestamp;
    private long startSearchTime;

    /**
     * The field defaults are overwritten here, so a null extension passed in stays null.
     */
    public ImageSearchPathInfo(String tipoParam, String source, String path, String resolvedPath, String extension, boolean exist, long startSearchTime) {
        super();
        this.tipoParam = tipoParam;
        this.source = source;
        this.path = path;
        this.resolvedPath = resolvedPath;

        this.extension = extension;
        this.exist = exist;
        // The creation time comes from the system clock, so startSearchTime has to be in epoch
        // milliseconds for getTimeElapsed to give a meaningful result.
        this.timestamp = System.currentTimeMillis();
        this.startSearchTime = startSearchTime;
    }

    public String getTipoParam() {
        return tipoParam;
    }

    public String getSource() {
        return source;
    }

    public String getResolvedPath() {
        return resolvedPath;
    }

    public String getExtension() {
        return extension;
    }

    public String getPath() {
        return path;
    }

    public boolean isExist() {
        return exist;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getStartSearchTime() {
        return startSearchTime;
    }

    /**
     * Milliseconds from the start of the search to the creation of this record: a search started
     * at 1000 and recorded at 1250 gives 250.
     */
    public long getTimeElapsed() {
        return timestamp - startSearchTime;
    }

    @Override
    public String toString() {
        return "ImageSearchPathInfo [tipoParam=" + tipoParam + ", source=" + source + ", resolvedPath=" + resolvedPath + ", path=" + path + ", extension=" + extension + ", exist=" + exist
                + ", timestamp=" + timestamp + ", startSearchTime=" + startSearchTime + "]";
    }
}
