/*
 * Finds image files for normalized T/P/K parameter lists and exposes the session cache that
 * ImageLocator fills. The custom image root is set once at startup, from a JNDI entry or, if that
 * lookup fails, from the imagesPath property in configuration.properties under the config root. An
 * empty root turns off the custom-directory search. Parameters are normalized by fixParams, turned
 * into a slash path by toPath, and then looked up as files under the root, as classpath resources
 * or as a J1 URL.
 */
package com.telbetix.util.img;

import com.telbetix.annotation.RootConfigPath;

import it.zenviro.resources.ExtendedResource;
import it.zenviro.resources.ExtendedResourceType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class ImageProviderUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(ImageProviderUtils.class);

    private static final String IMAGES_PATH = "imagesPath";
    private static final String ROOTIMG = "/LOOCUP_IMG";
    private static final String ROOTMODS = "/LOOCUP_IMG_MODS";
    private static final String DOT = ".";
    private static final String IMAGE_ROOT_JNDI_NAME = "java:comp/env/imageRoot";
    private static final String PATH_SEPARATOR = "/";
    private static final String OG = "OG";

    private static final String CONFIG_FILENAME = "configuration.properties";

    /**
     * Classpath lookups try only these extensions, in this order.
     */
    private static final String[] DEFAULT_EXT = { "svg", "png" };
    /**
     * Custom-root lookups try these in order, and the string that matched becomes the resource's
     * extension.
     */
    private static final String[] DEFAULT_EXT_EXTENDED = { "SVG", "svg", "PNG", "png", "jpg", "JPG" };
    @Inject
    @RootConfigPath
    private String rootConfigPath;

    @Inject
    private ImageProviderResouceStore imageProviderResouceStore;

    private String telbetixImageRootDir;

    /**
     * A failed JNDI lookup falls back to the properties file; if that file cannot be read or its
     * directory does not exist, the root becomes "" and custom lookups are skipped.
     */
    @PostConstruct
    public void init() {
        InitialContext initialContext;
        try {
            initialContext = new InitialContext();
            setTelbetixImageRootDir((String) initialContext.lookup(IMAGE_ROOT_JNDI_NAME));
        } catch (NamingException e) {
            LOGGER.debug(e.getMessage());
            if (!loadedProperties()) {
                setTelbetixImageRootDir("");
            }
        }
    }

    /**
     * carico il file configuration.properties e leggo la proprietà imagesPath
     */
    private boolean loadedProperties() {
        File f = new File(getRootConfigPath() + File.separator + CONFIG_FILENAME);
        try (InputStream input = new FileInputStream(f)) {
            Properties prop = new Properties();
            prop.load(input);
            // A missing property reads as ""; an empty value stays empty and is not joined to the
            // config root.
            setTelbetixImageRootDir(prop.getProperty(IMAGES_PATH, "").trim());
            if (!telbetixImageRootDir.isEmpty()) {
                // The path is always resolved under the config root, so "/img" and "img" both give
                // rootConfigPath/img.
                if (telbetixImageRootDir.startsWith(PATH_SEPARATOR)) {
                    setTelbetixImageRootDir(getRootConfigPath() + File.separator + telbetixImageRootDir.substring(1));
                } else {
                    setTelbetixImageRootDir(getRootConfigPath() + File.separator + telbetixImageRootDir);
                }
            }

            // Reports success only when the resolved directory exists; otherwise init resets the
            // root to "".
            return new File(telbetixImageRootDir).exists();
        } catch (IOException e) {
            LOGGER.info("", e);
        }
        return false;
    }

    public boolean isEmpty(String s) {
        return null == s || s.trim().isEmpty();
    }

    /**
     * Adds a leading slash, so [OG, AB, CD] gives "/OG/AB/CD".
     */
    public String toPath(List<String> pars) {
        return PATH_SEPARATOR + pars.stream().collect(Collectors.joining(PATH_SEPARATOR));
    }

    /**
     * Blank or null parameters are dropped before positions are counted. Every entry is then
     * uppercased except the J1 URL, and OG entries are added at the front until there are three,
     * so ("", "ab", "cd") gives [OG, AB, CD] and ("x", "", "y") gives [OG, X, Y]. Lists longer
     * than three are not cut.
     */
    public List<String> fixParams(String... params) {
        List<String> pars = Arrays.stream(params).filter(m -> !isEmpty(m)).collect(Collectors.toList());
        // Checked on the filtered list before padding, so J1 and URL must be the first two
        // non-blank parameters.
        boolean keepUrlCase = isJ1URL(pars);
        for (int i = 0; i < pars.size(); i++) {
            if (i != 2 || !keepUrlCase) {
                pars.set(i, pars.get(i).toUpperCase());
            }
        }
        while (pars.size() < 3) {
            pars.add(0, OG);
        }
        return pars;
    }

    //#imagesJ1URL
    public boolean isJ1URL(List<String> fixedParams) {
        // The URL itself is the third parameter, kept in its original case by fixParams.
        return fixedParams.size() > 2 && fixedParams.get(0).equalsIgnoreCase("J1") && fixedParams.get(1).equalsIgnoreCase("URL");
    }

    /**
     * Returns null when the list is not a J1 URL or its third entry is not a valid URL; the error
     * is only logged.
     */
    public ExtendedResource getJ1URLImage(List<String> fixedParams) {
        if (isJ1URL(fixedParams)) {
            try {
                URL newurl = new URL(fixedParams.get(2));
                return new ExtendedResource(ExtendedResourceType.URL,newurl);
            } catch (MalformedURLException ex) {
                LOGGER.error(ex.getMessage());
            }
        }
        return null;
    }

    public ImageResource getLoocupImageModules(String toPath) {
        return _getLoocupImage(ROOTMODS, toPath);
    }

    public ImageResource getLoocupImage(String toPath) {
        return _getLoocupImage(ROOTIMG, toPath);
    }

    /**
     * Resource paths are absolute: root "/LOOCUP_IMG_MODS" with path "/OG/AB/CD" tries
     * "/LOOCUP_IMG_MODS/OG/AB/CD.svg" and then ".png".
     */
    private ImageResource _getLoocupImage(String root, String toPath) {
        for (String element : DEFAULT_EXT) {
            URL res = this.getClass().getResource(root + toPath + DOT + element);
            if (res != null) {
                return ImageResource.get(res, element);
            }
        }
        return null;
    }

    /**
     * Returns null when no root is set or no file exists with any listed extension; the exception
     * can come from turning the file into a URL.
     */
    public ImageResource getCustomImage(String toPath) throws MalformedURLException {
        String root = getTelbetixImageRootDir();
        ImageResource res = null;
        if (!StringUtils.isEmpty(root)) {
            for (String element : DEFAULT_EXT_EXTENDED) {
                File file = new File(root + toPath + DOT + element);
                LOGGER.debug("Cerco " + root + toPath + DOT + element);
                LOGGER.debug(file.getAbsolutePath());
                if (file.exists()) {
                    return ImageResource.get(file.toURI().toURL(), element);
                }
            }
        }
        return res;
    }

    /**
     * @param telbetixImageRootDir the telbetixImageRootDir to set
     */
    public void setTelbetixImageRootDir(final String telbetixImageRootDir) {
        this.telbetixImageRootDir = telbetixImageRootDir;
    }

    private String getRootConfigPath() {
        return rootConfigPath;
    }

    public String getTelbetixImageRootDir() {
        return telbetixImageRootDir;
    }

    public ImageProviderResouceStore getImageProviderResouceStore() {
        return imageProviderResouceStore;
    }

    public void setImageProviderResouceStore(ImageProviderResouceStore imageProviderResouceStore) {
        this.imageProviderResouceStore = imageProviderResouceStore;
    }

    /**
     * Pairs a found URL with the extension string that matched, which is later used to work out
     * the content type.
     */
    public static class ImageResource {
        private URL url;
        private String ext;

        private ImageResource(URL url, String ext) {
            super();
            this.url = url;
            this.ext = ext;
        }

        public static ImageResource get(URL url, String ext) {
            return new ImageResource(url, ext);
        }

        public URL getUrl() {
            return url;
        }

        public String getExt() {
            return ext;
        }
    }
}
