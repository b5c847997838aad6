/*
 * Servlet behind /index that redirects to the protected main page when
 * sessionManager.getLoocupSession() returns a session and to the login page otherwise, carrying
 * the original query string along.
 */
package com.telbetix.webup.servlets;

import com.telbetix.user.SessionManager;
import com.telbetix.webup.interactive.mobile.UAgentInfo;

import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet("/index")
public class Index extends HttpServlet {
  private static final long serialVersionUID = 1L;

  @Inject
  private SessionManager sessionManager;

  @Override
  public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
    String location;

	// Adds the leading "?", e.g. "a=1" becomes "?a=1"; no query string gives an empty suffix.
	String par = req.getQueryString() == null ? "" : "?" + req.getQueryString();
	if (sessionManager.getLoocupSession() != null)
        location = req.getContextPath() + "/protected/" + ((toUAgentInfo(req).detectSmartphone()) ? "mobile" : "web")
                                        + "/webup.jsf" + par;
	else
		location = req.getContextPath() + sessionManager.loginPage(toUAgentInfo(req), true) + par;

    resp.sendRedirect(location);
  }

  private static UAgentInfo toUAgentInfo(HttpServletRequest req)
  {
      String userAgent = req.getHeader("User-Agent");
      String accept = req.getHeader("Accept");
      return new UAgentInfo(userAgent, accept);
  }
}
