/*
 * Contract for checking a request's credentials: an implementation reads what it needs from the
 * request and the options, then returns the authenticated User or throws AuthException.
 */
package it.zenviro.webapp.authentication;

import com.telbetix.sam2.servlet.telbetix.auth.User;

import java.util.Map;

import javax.security.auth.message.AuthException;
import javax.servlet.http.HttpServletRequest;

public interface Authenticator {
	
    User authenticate(Map<?, ?> opts, HttpServletRequest request) throws AuthException;    
    
}
