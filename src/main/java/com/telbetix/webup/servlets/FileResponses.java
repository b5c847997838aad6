package com.telbetix.webup.servlets;

import com.telbetix.util.WebUPApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

/**
 * What the download servlets share: the file of a key that the program put in the application's
 * list of downloadable files, and the writing of a file into the response.
 */
final class FileResponses {

	private FileResponses() {
	}

	/**
	 * The file name or URL kept under the key of the parameter f, or null when there is none.
	 */
	static String downloadable(WebUPApplication application, HttpServletRequest request) {
		String key = request.getParameter("f");
		Map<String, ?> files = application.getDownloadableFiles();
		// Unknown keys are rejected here; the name stored under a known key can still be null.
		if (key == null || files == null || !files.containsKey(key)) {
			return null;
		}
		return application.getDownloadableFileName(key);
	}

	/**
	 * The last part of a path with '/' or '\' separators.
	 */
	static String name(String path) {
		// lastIndexOf gives -1 when there is no separator, so the whole path is returned; for
		// example "a/b\\c.txt" gives "c.txt".
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	/**
	 * Whether the file lies in the folder (after resolving "..", links and the like).
	 */
	static boolean isIn(File file, File folder) throws IOException {
		// True only for an existing regular file directly in the folder, not in a subfolder:
		// "folder/sub/x.txt" gives false.
		return file.isFile() && folder.getCanonicalFile().equals(file.getCanonicalFile().getParentFile());
	}

	/**
	 * Whether the request asks for a download (parameter cd=attachment) rather than a file shown
	 * in the browser.
	 */
	static boolean attachment(HttpServletRequest request) {
		// A missing cd parameter means inline.
		return "attachment".equalsIgnoreCase(request.getParameter("cd"));
	}

	/**
	 * Writes the content with its name, as a download or as a file shown in the browser.
	 */
	static void send(HttpServletRequest request, HttpServletResponse response, InputStream content, String name, boolean attachment)
			throws IOException {
		// The type comes from the name's extension through the container's mapping; unknown
		// extensions are sent as application/octet-stream.
		String type = request.getServletContext().getMimeType(name);
		response.setContentType(type != null ? type : "application/octet-stream");
		// Double quotes are removed from the name so that it cannot close the quoted filename
		// value.
		response.setHeader("Content-Disposition", (attachment ? "attachment" : "inline") + "; filename=\"" + name.replace("\"", "") + "\"");
		// Both streams, the given content included, are closed here even when the copy fails.
		try (InputStream in = content; OutputStream out = response.getOutputStream()) {
			IOUtils.copy(in, out);
		}
	}
}
