package com.telbetix.util.img;

import com.telbetix.util.TelbetixObjectResourceHandler;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.faces.application.ResourceHandler;

/**
 * Builds the URLs of the image and of the icon of an object, served as JSF resources of the
 * libraries of {@link TelbetixObjectResourceHandler}; the name of the resource is the object
 * "type;parameter;code", encoded twice as the resource expects.
 */
public final class ImageUtil {

	private ImageUtil() {
	}

	public static String calculateImageUrl(TelbetixObject so, String contextRoot) {
		return calculateImageUrlResource(contextRoot, so.getTipo(), so.getParametro(), so.getCodice());
	}

	public static String calculateImageUrlResource(String contextRoot, String tipo, String parametro, String codice) {
		return url(contextRoot, TelbetixObjectResourceHandler.TELBETIX_IMAGES_LIBRARY_NAME, tipo, parametro, codice);
	}

	public static String calculateIconUrlResource(String contextRoot, String tipo, String parametro, String codice) {
		return url(contextRoot, TelbetixObjectResourceHandler.TELBETIX_ICONS_LIBRARY_NAME, tipo, parametro, codice);
	}

	private static String url(String contextRoot, String library, String tipo, String parametro, String codice) {
		// Null parts become empty and all parts are trimmed, e.g. " T", null, "K" gives "T;;K".
		String name = nvl(tipo) + ";" + nvl(parametro) + ";" + nvl(codice);
		// Encoding twice turns ";" into "%3B" and then into "%253B". A null context root makes the
		// URL start at the resource identifier.
		return nvl(contextRoot) + ResourceHandler.RESOURCE_IDENTIFIER + "/" + encode(encode(name)) + ".jsf?ln=" + library;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			// The platform always supports UTF-8, so this is not expected to be reached.
			throw new IllegalStateException(e);
		}
	}

	private static String nvl(String s) {
		return null == s ? "" : s.trim();
	}
}
