/*
 * Sends the archive whose path the injected DownloadController holds, always as an attachment. The
 * path comes from the controller and never from the request, so a request gets the archive only
 * after that controller has set a path.
 */
package com.telbetix.webup.servlets;

import com.telbetix.download.DownloadController;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The archive of the files that the session asked for, made by DownloadController.createArchive.
 */
@WebServlet("/views/zipDownload")
public class ZipDownload extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Inject
	private DownloadController downloadController;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// A null path gives 404, and so does a path that does not name a regular file.
		String path = downloadController.getZipPath();
		File file = path == null ? null : new File(path);
		if (file == null || !file.isFile()) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// The file name sent to the browser is the archive's own file name.
		FileResponses.send(req, resp, new FileInputStream(file), file.getName(), true);
	}
}
