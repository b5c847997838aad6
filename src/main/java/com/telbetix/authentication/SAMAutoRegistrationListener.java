/*
 * Registers a server authentication module with the JASPIC AuthConfigFactory when the web
 * application starts, and removes that registration when it stops. contextInitialized wraps a new
 * login module in a SAMAuthConfigProvider and registers it for the "HttpServlet" layer under this
 * application's context ID. It keeps the returned ID in registrationId, and contextDestroyed hands
 * that same ID back to the factory, so removal depends on initialization having run first.
 */
package com.telbetix.authentication;

import com.telbetix.sam2.servlet.telbetix.TelbetixLoginModule;

import javax.security.auth.message.config.AuthConfigFactory;
import javax.security.auth.message.module.ServerAuthModule;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class SAMAutoRegistrationListener implements ServletContextListener {

	private String registrationId;

	public void contextInitialized(ServletContextEvent sce) {
		setRegistrationId(registerSAM(sce.getServletContext(), new TelbetixLoginModule()));
	}

	public void contextDestroyed(ServletContextEvent sce) {
		removeSAM(getRegistrationId());
	}

	public static String registerSAM(ServletContext context, ServerAuthModule serverAuthModule) {
		return AuthConfigFactory.getFactory().registerConfigProvider(
				new SAMAuthConfigProvider(serverAuthModule), "HttpServlet",
				getAppContextID(context), "Authentication config provider");
	}

	public static void removeSAM(String registrationId) {
		AuthConfigFactory.getFactory().removeRegistration(registrationId);
	}

	/**
	 * The ID joins the virtual server name and the context path with one space; for example,
	 * virtual server "server" and context path "/shop" give "server /shop".
	 */
	public static String getAppContextID(ServletContext context) {
		return context.getVirtualServerName() + " " + context.getContextPath();
	}

	String getRegistrationId() {
		return registrationId;
	}

	void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

}
