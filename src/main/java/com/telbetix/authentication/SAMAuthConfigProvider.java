package com.telbetix.authentication;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.message.AuthException;
import javax.security.auth.message.MessageInfo;
import javax.security.auth.message.config.AuthConfigProvider;
import javax.security.auth.message.config.ClientAuthConfig;
import javax.security.auth.message.config.ServerAuthConfig;
import javax.security.auth.message.config.ServerAuthContext;
import javax.security.auth.message.module.ServerAuthModule;

/**
 * Hands the container one server authentication module of the application, wrapped in a
 * {@link SAMServerAuthContext}, for the "HttpServlet" layer it is registered for (see
 * {@link SAMAutoRegistrationListener}). It offers no client authentication.
 */
public class SAMAuthConfigProvider implements AuthConfigProvider {

	private final ServerAuthModule serverAuthModule;

	public SAMAuthConfigProvider(ServerAuthModule serverAuthModule) {
		this.serverAuthModule = serverAuthModule;
	}

	@Override
	public ServerAuthConfig getServerAuthConfig(String layer, String appContext, CallbackHandler handler)
			throws AuthException {
		// The layer and appContext of this call are captured and echoed back by the returned
		// config.
		return new ServerAuthConfig() {

			@Override
			public ServerAuthContext getAuthContext(String authContextID, Subject serviceSubject,
					@SuppressWarnings("rawtypes") Map properties) throws AuthException {
				// A new context for each request of one, all sharing the same module and the
				// handler given to this config.
				return new SAMServerAuthContext(handler, serverAuthModule);
			}

			@Override
			public String getMessageLayer() {
				return layer;
			}

			@Override
			public String getAppContext() {
				return appContext;
			}

			@Override
			public String getAuthContextID(MessageInfo messageInfo) {
				// Every message maps to the app context as its auth context ID, so all requests
				// get the same context.
				return appContext;
			}

			@Override
			public void refresh() {
				// the module is fixed at registration: nothing to reload
			}

			@Override
			public boolean isProtected() {
				return false;
			}
		};
	}

	/**
	 * @return null: the application authenticates no client
	 */
	@Override
	public ClientAuthConfig getClientAuthConfig(String layer, String appContext, CallbackHandler handler)
			throws AuthException {
		return null;
	}

	@Override
	public void refresh() {
		// the module is fixed at registration: nothing to reload
	}

}
