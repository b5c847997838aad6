/*
 * Contract for storing remember-me logins: creating and rotating cookies, checking a cookie
 * against stored logins, looking logins up by cookie key or by username, and removing them by
 * cookie or by login.
 */
package com.telbetix.persistentlogin.dao;

import com.telbetix.persistentlogin.LoginCookie;
import com.telbetix.persistentlogin.PersistentLogin;

import java.io.Serializable;
import java.util.List;

public interface PersistentLoginDAO extends Serializable {
    
    LoginCookie generateNewCookie(LoginCookie oldCookie);
    
    boolean isValidCookie(LoginCookie oldCookie);
    
    LoginCookie find(String token, String serie, String username);
    
    PersistentLogin find(LoginCookie oldCookie);
    
    LoginCookie generateNewCookie(String username, String password, String environment, String module, String system, String provider, LoginCookie oldCookie);

    void remove(LoginCookie oldCookie);

    void remove(PersistentLogin login);

    List<PersistentLogin> findByUsername(String username);
}
