/*
 * Sends a report archive as a download to a session that has a backend session. It answers 403
 * when there is no such session. It answers 404 unless the requested path names a .zip file that
 * sits directly in the temporary folder.
 */
package com.telbetix.webup.servlets;

import com.telbetix.user.SessionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The archive of a report that SendReportingController.save made: the parameter fileNamePath is
 * its path, a zip file of the temporary folder (java.io.tmpdir).
 */
@WebServlet("/views/reportingArchiveDownload")
public class ReportingArchiveDownload extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Inject
	private SessionManager sessionManager;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// The session check comes first, so without a backend session the path parameter is never
		// looked at.
		if (sessionManager.getLoocupSession() == null) {
			resp.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		String path = req.getParameter("fileNamePath");
		File file = path == null ? null : new File(path);
		// isIn compares canonical paths and needs the file's parent to be exactly the folder. A
		// path like tmpdir/../x.zip, or a zip in a subfolder of tmpdir, therefore gives 404.
		if (file == null || !file.getName().endsWith(".zip") || !FileResponses.isIn(file, new File(System.getProperty("java.io.tmpdir")))) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// This always sends the file as an attachment, whatever the cd parameter says.
		FileResponses.send(req, resp, new FileInputStream(file), file.getName(), true);
	}
}
