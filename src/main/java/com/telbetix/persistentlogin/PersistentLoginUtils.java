/*
 * Helpers for remember-me login cookies: they make random tokens and series from UUIDs, hash a
 * token with SHA-256, and map a cookie onto a PersistentLogin key.
 */
package com.telbetix.persistentlogin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class PersistentLoginUtils {

    private static String generateToken() {
        UUID idOne = UUID.randomUUID();
        return idOne.toString();
    }

    private static String generateSerie() {
        UUID idOne = UUID.randomUUID();
        return idOne.toString();
    }

    /**
     * Hashes the UTF-8 bytes and prints them as lowercase hex padded to 64 digits. BigInteger(1,
     * ...) keeps the value positive and the padding keeps leading zero bytes, so the result is
     * always 64 characters.
     */
    public static String encriptToken(String token) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(token.getBytes(StandardCharsets.UTF_8));
        return String.format("%064x", new BigInteger(1, hash));
    }

    /**
     * A null cookie gives null; otherwise the key takes the cookie's username, token and serie as
     * they are.
     */
    public static PersistentLogin fromCookieToPersistentLogin(LoginCookie oldCookie) {
        PersistentLogin login = null;
        if (oldCookie != null) {
            login = new PersistentLogin();
            login.getLoginKey().setUsername(oldCookie.getUsername());
            login.getLoginKey().setToken(oldCookie.getToken());
            login.getLoginKey().setSerie(oldCookie.getSerie());
        }
        return login;
    }

    /**
     * Rotates only the token: username and serie are kept, so the new cookie stays in the same
     * series. oldCookie must not be null.
     */
    public static LoginCookie getNewCookie(LoginCookie oldCookie) {
        LoginCookie newCookie = new LoginCookie(); // Creo un nuovo oggetto cookie
        newCookie.setUsername(oldCookie.getUsername());
        newCookie.setToken(generateToken());
        newCookie.setSerie(oldCookie.getSerie());
        return newCookie;
    }

    public static LoginCookie getNewCookie(String username) {
        LoginCookie newCookie = new LoginCookie(); // Creo un nuovo oggetto cookie
        newCookie.setUsername(username);
        newCookie.setToken(generateToken());
        newCookie.setSerie(generateSerie());
        return newCookie;
    }
}
