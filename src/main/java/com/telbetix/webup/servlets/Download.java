package com.telbetix.webup.servlets;

import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.connection.loocupserver.TelbetixProviderCall;
import com.telbetix.util.WebUPApplication;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

import javax.inject.Inject;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A file of the backend (LinkFileUtil.linkOf): the parameter f is the key under which the
 * program kept its path and the backend session that may read it
 * (SessionManager.addDownloadableFileUrl); cd=attachment asks for a download.
 */
@WebServlet("/views/download")
public class Download extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Inject
	private WebUPApplication webUPApplication;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String path = FileResponses.downloadable(webUPApplication, req);
		if (path == null) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// Looked up with the same key, which FileResponses.downloadable has just found in the
		// application's list.
		LoocupSession ls = webUPApplication.getDownloadableFileSession(req.getParameter("f"));
		InputStream content;
		try {
			// The backend read uses the connection data of the session that stored the key, not of
			// the current user.
			content = TelbetixProviderCall.getRemoteResource(ls.getTelbetixProvider(), path, ls.getConnectionCode(),
					ls.getHTTPSSelfSigned(), ls.getHashKey(), ls.getProtocol(), ls.getRefreshCode());
		} catch (IOException | NoSuchAlgorithmException e) {
			log("Reading " + path + " from the backend", e);
			// Every backend read error is answered 404, the same as an unknown key.
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// The file name is the last part of the backend path; send closes the content stream.
		FileResponses.send(req, resp, content, FileResponses.name(path), FileResponses.attachment(req));
	}
}
