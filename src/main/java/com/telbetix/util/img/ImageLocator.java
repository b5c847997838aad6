/*
 * Turns a T/P/K triple into an icon string to show in place of an image, or null when an image
 * exists or no icon applies. The normalized parameters key the session store, which is read first.
 * On a miss, image sources are searched in order and any image found is cached. Only when no image
 * exists is an IconEnum value looked up and cached as the icon.
 */
package com.telbetix.util.img;

import com.telbetix.webui.icons.IconEnum;

import it.zenviro.resources.ExtendedResource;
import it.zenviro.resources.ExtendedResourceType;
import it.zenviro.resources.ObjectResourceProvider;

import java.net.MalformedURLException;
import java.util.List;

import javax.inject.Inject;

public class ImageLocator {

    @Inject
    private ImageProviderUtils imageProviderUtils;

    @Inject
    private ImageServiceUtils imageServiceUtils;

    public String getReplacementIcon(String t, String p, String k) {
        // An OG object with an empty P and a K longer than two characters is split, so K "ABXYZ"
        // gives P "AB" and K "XYZ"; a K of exactly two characters is left as it is.
        if ("OG".equals(t) && "".equals(p) && k != null && k.length() > 2) {
            t = "OG";
            p = k.substring(0, 2);
            k = k.substring(2, k.length());
        }
        List<String> fixedParams = getImageProviderUtils().fixParams(t, p, k);
        // A cached icon is returned at once; a cached image takes precedence over icons, so null
        // is returned without searching again.
        if (getImageProviderUtils().getImageProviderResouceStore().existsIcon(fixedParams.get(0), fixedParams.get(1), fixedParams.get(2))) {
            return getImageProviderUtils().getImageProviderResouceStore().getIcon(fixedParams.get(0), fixedParams.get(1), fixedParams.get(2));
        } else if (getImageProviderUtils().getImageProviderResouceStore().existsImageResource(fixedParams.get(0), fixedParams.get(1), fixedParams.get(2))) {
            return null;
        }
        if (isIconReplaceableImage(fixedParams, t, p, k)) {
            // The enum lookup uses the raw t and p and the trimmed k, not the uppercased
            // fixedParams; a null k becomes "".
            IconEnum ie = IconEnum.getFromTPK(t, p, k == null ? "" : k.trim());
            if (ie != null) {
                String ico = ie.getKetchupValue(false);
                // Only a found icon is cached, so a triple that has neither an image nor an icon
                // repeats the whole search on every call.
                getImageProviderUtils().getImageProviderResouceStore().putIcon(fixedParams.get(0), fixedParams.get(1), fixedParams.get(2), ico);
                return ico;
            }
        }
        return null;
    }

    /**
     * Cerca un'immagine nelle varie sorgenti e la memorizza nello store; restituisce true se nessuna
     * immagine è stata trovata e si può quindi sostituire con un'icona
     */
    private boolean isIconReplaceableImage(List<String> fixedParams, String t, String p, String k) {
        // Sources are tried in order: the custom image directory, the classpath modules folder, a
        // J1 URL carried in the parameters, then the image service; the first hit is stored under
        // the fixed parameters and ends the search.
        try {
            String toPath = getImageProviderUtils().toPath(fixedParams);
            ImageProviderUtils.ImageResource iRes = getImageProviderUtils().getCustomImage(toPath);
            if (iRes != null) {
                getImageProviderUtils().getImageProviderResouceStore().putImageResource(fixedParams.get(0), fixedParams.get(1), fixedParams.get(2), getResource(iRes));
                return false;
            }
            iRes=getImageProviderUtils().getLoocupImageModules(toPath);
            if (iRes != null) {
                getImageProviderUtils().getImageProviderResouceStore().putImageResource(fixedParams.get(0), fixedParams.get(1), fixedParams.get(2), getResource(iRes));
                return false;
            }
            ExtendedResource eRes = getImageProviderUtils().getJ1URLImage(fixedParams);

            if (eRes != null) {
                getImageProviderUtils().getImageProviderResouceStore().putImageResource(fixedParams.get(0), fixedParams.get(1), fixedParams.get(2), eRes);
                return false;
            }

            String imageFileURL = getImageServiceUtils().getImageFileURL(t, p, k);
            if (imageFileURL == null) {
                return true;
            } else {
                getImageProviderUtils().getImageProviderResouceStore().putImageResource(fixedParams.get(0), fixedParams.get(1), fixedParams.get(2), getImageServiceUtils().getResource(imageFileURL));
                return false;
            }
        } catch (MalformedURLException ex) {
            return false;
        }
    }

    /**
     * Wraps a found file or classpath resource as a URL resource whose content type comes from the
     * extension that matched.
     */
    private ExtendedResource getResource(ImageProviderUtils.ImageResource iRes) {
        return new ExtendedResource(ExtendedResourceType.URL, iRes.getUrl(), ObjectResourceProvider.calculateContentType(iRes.getExt()));
    }

    public ImageProviderUtils getImageProviderUtils() {
        return imageProviderUtils;
    }

    public ImageServiceUtils getImageServiceUtils() {
        return imageServiceUtils;
    }

    public void setImageProviderUtils(ImageProviderUtils imageProviderUtils) {
        this.imageProviderUtils = imageProviderUtils;
    }

    public void setImageServiceUtils(ImageServiceUtils imageServiceUtils) {
        this.imageServiceUtils = imageServiceUtils;
    }

}
