/*
 * Resolves icon names to image resources for the resource framework, picking a mobile or web
 * subfolder from the current session's device. getSpecificResource first rejects any path that
 * climbs above its starting folder. It then rereads the configuration file on every lookup to
 * choose between a custom icon folder on disk and the icons bundled beside LoocupIcon. Extensions
 * are tried in a fixed order, and the first match is returned as a URL resource. customIconPath is
 * instance state that each properties load rewrites and getSpecificResource reads straight
 * afterwards.
 */
package com.telbetix.util;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.connection.loocupserver.CurrentSessionAnnotationLiteral;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.webup.config.RootConfigPathAnnotationLiteral;
import com.telbetix.webup.config.WebupConfigOption;

import it.zenviro.cdi.workaround.CDIServiceLocator;
import it.zenviro.ico.LoocupIcon;
import it.zenviro.resources.ExtendedResource;
import it.zenviro.resources.ExtendedResourceType;
import it.zenviro.resources.ObjectResourceProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class IconProvider extends ObjectResourceProvider {

	protected static final Logger LOGGER = LoggerFactory.getLogger(IconProvider.class);

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	/**
	 * Returns false instead of throwing when the URL is not a file URI or cannot be turned into
	 * one, so callers treat it as missing.
	 */
	private static boolean fileExists(URL res) {
		try {
			return new File(res.toURI()).exists();
		} catch (URISyntaxException | IllegalArgumentException e) {
			return false;
		}
	}

	private static LoocupSession getLoocupSession() {
		return CDIServiceLocator.createInstance(LoocupSession.class, new CurrentSessionAnnotationLiteral());
	}

	private static final String ROOT = "/LOOCUP_ICO";

	private static final String MOBILE = "/MOBILE";

	private static final String WEB = "/WEB";

	private static final String DEFAULT = "default";

	private static final String DOT = ".";

	private static final String CONFIG_FILENAME = "configuration.properties";

	/**
	 * Declaration order is the lookup order, so an uppercase .PNG beats .png, and any PNG beats an
	 * SVG.
	 */
	private enum SUPPORTED_EXTENSION {
		PNG, png, SVG, svg
	};

	/**
	 * Joins the parts behind a leading slash: ("a","b") gives "/a/b", and null or no params give
	 * "/".
	 */
	private static String toPath(String... params) {
		String result = "/";
		if (null != params) {
			for (int i = 0; i < params.length; i++) {
				result = result.concat(params[i]);
				if (i < (params.length - 1))
					result = result.concat("/");
			}
		}
		return result;
	}

	/**
	 * Counts depth per segment, skipping empty and "." segments, and treats backslashes as
	 * separators too. For example, "/a/../../b" drops to -1 at the second ".." and fails, while
	 * "/a/../b" passes.
	 */
	private static boolean staysInFolder(String relativePath) {
		int depth = 0;
		for (String segment : relativePath.split("[/\\\\]")) {
			if (segment.isEmpty() || ".".equals(segment))
				continue;
			if ("..".equals(segment)) {
				depth--;
				if (depth < 0)
					return false;
			} else {
				depth++;
			}
		}
		return true;
	}

	private String customIconPath = "";

	@Override
	protected String getDefault() {
		return DEFAULT;
	}

	@Override
	protected ExtendedResource getSpecificResource(String... params) {
		URL res = null;
		String ext = null;
		LoocupSession ls = getLoocupSession();
		String folder;
		if (null != ls) {
			// Device P selects the mobile folder; with no session the web folder is used.
			folder = ls.getDevice().equals(LoocupSession.Device.P) ? MOBILE : WEB;
		} else {
			folder = WEB;
		}
		if (!staysInFolder(toPath(params)))
			return null;
		boolean loadedProperties = loadedProperties();
		for (SUPPORTED_EXTENSION extension : SUPPORTED_EXTENSION.values()) {
			// Set before the lookup; because the loop breaks on the first hit, ext names the found
			// extension whenever res is non-null.
			ext = extension.name();
			if (loadedProperties == false) {
				String path = ROOT + folder + toPath(params) + DOT + extension;
				res = LoocupIcon.class.getResource(path);
			} else {
				String path = customIconPath + folder + toPath(params) + DOT + extension;
				File icon = new File(path);
				if (icon.exists()) {
					try {
						res = icon.toURI().toURL();
						// Existence is checked again through the URL; if that check fails, the
						// next extension is tried.
						if (fileExists(res) == false)
							continue;
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				} else {
					// When the custom file is missing, falls back to the bundled resource.
					res = LoocupIcon.class.getResource(ROOT + folder + toPath(params) + DOT + extension);
				}
			}
			if (null != res)
				break;
		}
		if (res == null)
			return null;
		return new ExtendedResource(ExtendedResourceType.URL, res, calculateContentType(ext));
	}

	/**
	 * True only when the icons-path property is set, is not blank and names an existing path; a
	 * relative value is resolved against the root config path. A missing or unreadable file yields
	 * false. customIconPath is overwritten even when the result is false, possibly with null.
	 */
	private boolean loadedProperties() {
		boolean okStatus = false;
		File file = new File(getRootConfigPath() + File.separator + CONFIG_FILENAME);
		try (InputStream input = new FileInputStream(file)) {
			Properties prop = new Properties();
			prop.load(input);
			customIconPath = prop.getProperty(WebupConfigOption.ICONS_PATH.getPropertyName());
			if (customIconPath != null && !customIconPath.trim().isEmpty()) {
				if (!customIconPath.startsWith("/"))
					customIconPath = getRootConfigPath() + "/" + customIconPath;
				if (new File(customIconPath).exists()) {
					okStatus = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return okStatus;
	}

	private static String getRootConfigPath() {
		return CDIServiceLocator.createInstance(String.class, new RootConfigPathAnnotationLiteral());
	}

	public TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}
}
