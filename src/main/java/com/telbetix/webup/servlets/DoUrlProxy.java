package com.telbetix.webup.servlets;

import com.telbetix.util.WebUPApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.inject.Inject;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

/**
 * An address that the program opens through this server (LinkFileUtil.getProxyUrl): the
 * parameter f is the key under which it kept the address; the answer is the address's content.
 */
@WebServlet("/views/doUrlProxy")
public class DoUrlProxy extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Inject
	private WebUPApplication webUPApplication;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// Only an address the program stored under the key of parameter f is opened; an unknown or
		// missing key answers 404.
		String url = FileResponses.downloadable(webUPApplication, req);
		if (url == null) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// URL.openConnection accepts every protocol the JVM has a handler for.
		URLConnection connection = new URL(url).openConnection();
		try (InputStream in = connection.getInputStream(); OutputStream out = resp.getOutputStream()) {
			// The remote content type is passed on only when the remote side reports one.
			if (connection.getContentType() != null) {
				resp.setContentType(connection.getContentType());
			}
			IOUtils.copy(in, out);
		} catch (IOException e) {
			log("Reading " + url, e);
			// Once part of the body has been sent the status cannot change, so the client just
			// gets a shortened response.
			if (!resp.isCommitted()) {
				resp.sendError(HttpServletResponse.SC_BAD_GATEWAY);
			}
		}
	}
}
