/*
 * Session-scoped cache of icon strings and image resources, with each map keyed by T, P and K
 * joined with '#'. Entries are write-once: a put on an existing key keeps the old value.
 */
package com.telbetix.util.img;

import it.zenviro.resources.ExtendedResource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.enterprise.context.SessionScoped;

@SessionScoped
public class ImageProviderResouceStore implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, ExtendedResource> imageResourceStore;

    private Map<String,String> iconStore;

    /**
     * Both maps stay null until the container calls this after injection.
     */
    @PostConstruct
    public void init() {
        imageResourceStore = new HashMap<>();
        iconStore = new HashMap<>();
    }

    private Map<String, ExtendedResource> getImageResourceStore() {
        return imageResourceStore;
    }

    public Map<String, String> getIconStore() {
        return iconStore;
    }

    //## icone
    public String getIcon(String t, String p, String k) {
        return getIconStore().get(getKey(t, p, k));
    }

    public boolean existsIcon(String t, String p, String k) {
        return getIcon(t, p, k) != null;
    }

    /**
     * Returns true when an icon was already stored, in which case the new one is dropped; false
     * means it was added.
     */
    public boolean putIcon(String t, String p, String k, String icon) {
        boolean exists=existsIcon(t, p, k);
        if (!exists)
            getIconStore().put(getKey(t, p, k), icon);
        return exists;
    }

    //## immagini
    public ExtendedResource getImageResource(String t, String p, String k) {
        return getImageResourceStore().get(getKey(t, p, k));
    }

    public boolean existsImageResource(String t, String p, String k) {
         return getImageResource(t, p, k) != null;
    }

    public boolean putImageResource(String t, String p, String k, ExtendedResource resource) {
        boolean exists=existsImageResource(t, p, k);
        if (!exists)
            getImageResourceStore().put(getKey(t, p, k), resource);
        return exists;
    }


    /**
     * A null part becomes the text "null", so ("OG", null, "X") gives "OG#null#X".
     */
    private String getKey(String t, String p, String k) {
        return t + '#' + p + '#' + k;
    }
}
