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
 * A log file of the application server, listed by the terminal command loglist: the parameter
 * fileNamePath is its path, a file of the folder logs of the server's instance root (system
 * property com.sun.aas.instanceRoot).
 */
@WebServlet("/views/logdownload")
public class LogDownload extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Inject
	private SessionManager sessionManager;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// A request without a session ends with 403 before the parameter is read.
		if (sessionManager.getLoocupSession() == null) {
			resp.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		String path = req.getParameter("fileNamePath");
		File logs = new File(System.getProperty("com.sun.aas.instanceRoot") + "/logs");
		File file = path == null ? null : new File(path);
		// A missing parameter, or a file that FileResponses.isIn does not place under the logs
		// folder, gets the same 404 as a file that does not exist.
		if (file == null || !FileResponses.isIn(file, logs)) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// Log files are always sent as attachments.
		FileResponses.send(req, resp, new FileInputStream(file), file.getName(), true);
	}
}
