package com.telbetix.webup.servlets.filters;

import com.telbetix.sam2.servlet.telbetix.TelbetixLoginModule;

import it.zenviro.webapp.authentication.model.impl.AppUser;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The post of a login page (form login:loginForm) by a user of the application: the login module
 * (AppAuthenticator of TelbetixLoginModule) has already put the AppUser of that name and password
 * in the session, and that user has no backend session, so instead of the backend login of the
 * page's module it is sent to its profile, among the admin screens (/protected/admin, open to its
 * groups). Any other post (a backend user, or another user than the logged one) goes on.
 */
@WebFilter(filterName = "appUserLogin", urlPatterns = { "/views/*" })
public class AppUserLoginFilter implements Filter {

	private static final String USER_PARAMETER = "login:loginForm:user";
	private static final String LANDING_PAGE = "/protected/admin/appProfileController.jsf";

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		String userName = req.getParameter(USER_PARAMETER);
		// getSession(false) does not create a session. Without one there is no user and the
		// request goes on down the chain.
		HttpSession session = req.getSession(false);
		Object user = null == session ? null : session.getAttribute(TelbetixLoginModule.AUTHENTICATED_USER_KEY);
		// All four must hold. It must be a POST, the user field must be present, the session must
		// hold an AppUser, and the names must match after trimming. The comparison is
		// case-sensitive, so "Bob" does not match "bob".
		if ("POST".equals(req.getMethod()) && null != userName && user instanceof AppUser
				&& userName.trim().equals(((AppUser) user).getName().trim())) {
			((HttpServletResponse) response).sendRedirect(req.getContextPath() + LANDING_PAGE);
			return;
		}
		chain.doFilter(request, response);
	}
}
