package com.telbetix.webup.servlets;

import com.telbetix.user.SessionManager;
import com.telbetix.util.WebUPApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A file of this server that the program made for the session (e.g. MbrDownloaderService): the
 * parameter f is the key under which it kept the file's path; cd=attachment asks for a download.
 */
@WebServlet("/views/localDownload")
public class LocalDownload extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Inject
	private WebUPApplication webUPApplication;

	@Inject
	private SessionManager sessionManager;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// A request without a session ends with 403 before any parameter or file is looked at.
		if (sessionManager.getLoocupSession() == null) {
			resp.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		// The path is what FileResponses.downloadable finds for this request. A null path, or one
		// that is not a regular file, ends with 404.
		String path = FileResponses.downloadable(webUPApplication, req);
		File file = path == null ? null : new File(path);
		if (file == null || !file.isFile()) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// Whether the file is sent as an attachment is left to FileResponses.attachment for this
		// request.
		FileResponses.send(req, resp, new FileInputStream(file), file.getName(), FileResponses.attachment(req));
	}
}
