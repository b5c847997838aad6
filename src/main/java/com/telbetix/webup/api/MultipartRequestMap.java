/*
 * Reads every part of a multipart request once, in the constructor, and sorts it by whether it has
 * a submitted file name. Text parts become UTF-8 strings and file parts are copied to temporary
 * files. The getters then only look up these two maps by part name.
 */
package com.telbetix.webup.api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import org.apache.commons.io.IOUtils;

/**
 * The parts of a multipart/form-data request by name: plain fields as strings, file fields
 * written to temporary files (deleted when the JVM exits).
 */
public class MultipartRequestMap {

	private final Map<String, String> stringParameters = new HashMap<>();
	private final Map<String, File> fileParameters = new HashMap<>();

	public MultipartRequestMap(HttpServletRequest request) throws IOException, ServletException {
		// Per the Servlet API, getParts throws when the request is not multipart/form-data.
		for (Part part : request.getParts()) {
			try (InputStream is = part.getInputStream()) {
				// A part without a submitted file name is treated as a plain field, whatever its
				// size.
				if (part.getSubmittedFileName() == null) {
					// When two parts share a name, the later one replaces the earlier in the map.
					stringParameters.put(part.getName(), IOUtils.toString(is, StandardCharsets.UTF_8));
				} else {
					File file = File.createTempFile("upload", ".tmp");
					// The file is removed only when the JVM exits, so each upload stays on disk
					// until then unless it is deleted sooner.
					file.deleteOnExit();
					// REPLACE_EXISTING is needed because createTempFile has already created the
					// empty file; without it the copy would fail.
					Files.copy(is, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					fileParameters.put(part.getName(), file);
				}
			}
		}
	}

	/**
	 * Returns null when no text part has this name.
	 */
	public String getStringParameter(String name) {
		return stringParameters.get(name);
	}

	public File getFileParameter(String name) {
		return fileParameters.get(name);
	}

}
