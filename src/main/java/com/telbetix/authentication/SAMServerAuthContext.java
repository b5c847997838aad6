/*
 * Adapts one ServerAuthModule to the ServerAuthContext interface so the container can drive it.
 * The constructor initializes the module once with the given callback handler and an options map.
 * After that, each of the three methods passes its arguments straight to the module and returns
 * the module's result unchanged.
 */
package com.telbetix.authentication;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.message.AuthException;
import javax.security.auth.message.AuthStatus;
import javax.security.auth.message.MessageInfo;
import javax.security.auth.message.config.ServerAuthContext;
import javax.security.auth.message.module.ServerAuthModule;

public class SAMServerAuthContext implements ServerAuthContext {

	private final ServerAuthModule serverAuthModule;

	/**
	 * The only option passed is "authenticator.classes", set to the AppAuthenticator class name,
	 * and both message policies are null; any AuthException from initialize propagates out of the
	 * constructor.
	 */
	public SAMServerAuthContext(CallbackHandler handler, ServerAuthModule serverAuthModule) throws AuthException {
		Map<String, String> opts = new HashMap<>();
		opts.put("authenticator.classes", "it.zenviro.webapp.authentication.AppAuthenticator");
		this.serverAuthModule = serverAuthModule;
		this.serverAuthModule.initialize(null, null, handler, opts);
	}
	
	public AuthStatus validateRequest(MessageInfo messageInfo, Subject clientSubject, Subject serviceSubject) throws AuthException {
		return serverAuthModule.validateRequest(messageInfo, clientSubject, serviceSubject);
	}

    public AuthStatus secureResponse(MessageInfo messageInfo, Subject serviceSubject) throws AuthException {
		return serverAuthModule.secureResponse(messageInfo, serviceSubject);
    }

    public void cleanSubject(MessageInfo messageInfo, Subject subject) throws AuthException {
		serverAuthModule.cleanSubject(messageInfo, subject);
    }
    

}
