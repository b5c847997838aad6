package com.telbetix.webup.api;

import com.auth0.jwt.JWTSigner;
import com.auth0.jwt.JWTVerifier;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;

public class JWTManager {
    final String issuer = "https://issuer.example/";
    // Drawn at random at each start, so only this server can sign a token that it accepts
    static final String secret = new BigInteger(256, new SecureRandom()).toString(36);
    final long iat = System.currentTimeMillis() / 1000l; // issued at claim
    final long exp = iat + 1800L; // token expires in 30 min
    final JWTSigner signer = new JWTSigner(secret);

    public String sign(Map<String, Object> claims) {
        claims.put("iss", issuer);
        claims.put("exp", exp);
        claims.put("iat", iat);
        return signer.sign(claims);
    }

    /**
     * Checks signature, issuer and expiry of a token signed by {@link #sign(Map)} and returns its
     * claims; throws when the token is not valid.
     */
    public Map<String, Object> verify(String token) throws Exception {
        return new JWTVerifier(secret, null, issuer).verify(token);
    }

}
