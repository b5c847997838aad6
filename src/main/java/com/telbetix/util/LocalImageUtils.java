/*
 * Finds an image for a path of up to three segments, preferring a file under an external root
 * directory and otherwise a classpath resource under ROOT. At startup, init sets that root from a
 * JNDI entry, or from the imagesPath property of a configuration file under the injected config
 * path, or to empty. Callers normalise segments with fixParams, join them with toPath, then query
 * getCustomImage and getLoocupImage. Each match comes back as an ImageResource holding a URL and
 * its extension.
 */
package com.telbetix.util;

import com.telbetix.annotation.RootConfigPath;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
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
public class LocalImageUtils {
	private final static Logger LOGGER = LoggerFactory.getLogger(LocalImageUtils.class);

	private static final String IMAGES_PATH = "imagesPath";

	private static final String ROOT = "/LOOCUP_IMG";
	private static final String DOT = ".";
	private static final String IMAGE_ROOT_JNDI_NAME = "java:comp/env/imageRoot";
	private static final String PATH_SEPARATOR = "/";
	private static final String OG = "OG";
	private final static String CONFIG_FILENAME = "configuration.properties";
	/**
	 * Order matters: extensions are tried in sequence and the first existing file wins, so svg
	 * beats png.
	 */
	private static final String[] DEFAULT_EXT = new String[] { "svg", "png" };
	private static final String[] DEFAULT_EXT_EXTENDED = new String[] { "SVG", "svg", "PNG", "png", "jpg", "JPG" };

	@Inject
	@RootConfigPath
	private String rootConfigPath;

	private String telbetixImageRootDir;

	@PostConstruct
	public void init() {

		// Retrieves the image root path from JNDI, falling back to the configuration file
		InitialContext initialContext;
		try {
			initialContext = new InitialContext();
			setTelbetixImageRootDir((String) initialContext.lookup(IMAGE_ROOT_JNDI_NAME));
		} catch (NamingException e) {
			LOGGER.debug(e.getMessage());
			// The root is reset to empty when the config file cannot be read or the resolved
			// directory is missing, which makes getCustomImage always return null.
			if (!loadedProperties()) {
				setTelbetixImageRootDir("");
			}
		}
	}

	private boolean loadedProperties() {

		final File f = new File(getRootConfigPath() + File.separator + CONFIG_FILENAME);
		try (InputStream input = new FileInputStream(f)) {
			final Properties prop = new Properties();
			prop.load(input);
			setTelbetixImageRootDir(prop.getProperty(IMAGES_PATH, "").trim());
			// A leading slash is dropped, so the value is always taken relative to the config
			// path. For example, "/img" with config path "/etc/app" gives "/etc/app/img".
			if (!telbetixImageRootDir.isEmpty()) {
				if (telbetixImageRootDir.startsWith(PATH_SEPARATOR)) {
					setTelbetixImageRootDir(
							getRootConfigPath() + File.separator + telbetixImageRootDir.substring(1));

				} else {
					setTelbetixImageRootDir(getRootConfigPath() + File.separator + telbetixImageRootDir);
				}
			}
			// An empty imagesPath is left as "", so this check reports failure.
			return new File(telbetixImageRootDir).exists();
		} catch (IOException e) {
			LOGGER.info("", e);
			return false;
		}
	}

	public boolean isEmpty(String s) {
		return null == s || s.trim().isEmpty();
	}

	public String toPath(List<String> pars) {
		// For example, [OG, A, B] becomes "/OG/A/B", and an empty list gives "/".
		String toPath = PATH_SEPARATOR + pars.stream().collect(Collectors.joining(PATH_SEPARATOR));

		return toPath;
	}

	public List<String> fixParams(String... params) {
		// Blank or null entries are dropped and the rest are upper-cased. The list is then
		// left-padded with OG up to three entries, so ("x", null, "y") gives [OG, X, Y]. Lists
		// longer than three are kept as they are.
		List<String> pars = Arrays.stream(params).filter(m -> !isEmpty(m)).map(String::toUpperCase).collect(Collectors.toList());
		while (pars.size() < 3) {
			pars.add(0, OG);
		}
		return pars;
	}

	public boolean isIconReplaceableImage(String t, String p, String k) {
		try {
			List<String> fixedParams = fixParams(t, p, k);
			String toPath = toPath(fixedParams);
			// This is true only when no external file overrides the path and a bundled resource
			// exists.
			return getCustomImage(toPath) == null && getLoocupImage(toPath) != null;
		} catch (MalformedURLException e) {
			return false;
		}
	}

	public ImageResource getLoocupImage(String toPath) {
		// Any ".." segment is rejected, so resource lookups stay under ROOT.
		if (Arrays.asList(toPath.split(PATH_SEPARATOR)).contains("..")) {
			return null;
		}
		for (String element : DEFAULT_EXT) {
			URL res = getClass().getResource(ROOT + toPath + DOT + element);
			if (res != null) {
				return ImageResource.get(res, element);
			}
		}
		return null;
	}

	public ImageResource getCustomImage(String toPath) throws MalformedURLException {
		// External image directory
		String root = getTelbetixImageRootDir();
		if (!StringUtils.isEmpty(root)) {
			for (String element : DEFAULT_EXT_EXTENDED) {
				final File file = new File(root + toPath + DOT + element);
				LOGGER.debug("Cerco " + (root + toPath + DOT + element));
				LOGGER.debug(file.getAbsolutePath());
				// A candidate whose normalised path leaves the root, such as one built from a ".."
				// segment, is skipped even if it exists.
				if (isInsideDir(new File(root), file) && file.exists()) {
					return ImageResource.get(file.toURI().toURL(), element);
				}
			}
		}
		return null;
	}

	private boolean isInsideDir(File dir, File file) {
		try {
			// normalize resolves "." and "..". Path.startsWith compares whole name elements, so
			// "/img2/x" is not inside "/img".
			Path base = dir.toPath().toAbsolutePath().normalize();
			return file.toPath().toAbsolutePath().normalize().startsWith(base);
		} catch (InvalidPathException e) {
			return false;
		}
	}

	public void setTelbetixImageRootDir(String telbetixImageRootDir) {
		this.telbetixImageRootDir = telbetixImageRootDir;
	}

	private String getRootConfigPath() {
		return rootConfigPath;
	}

	public String getTelbetixImageRootDir() {
		return telbetixImageRootDir;
	}

	/**
	 * Immutable pair of a found image's URL and the extension that matched, as listed in
	 * DEFAULT_EXT or DEFAULT_EXT_EXTENDED.
	 */
	public static class ImageResource {
		private URL url;
		private String ext;

		private ImageResource(URL url, String ext) {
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
