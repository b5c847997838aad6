package com.telbetix.rest;

import com.auth0.jwt.JWTSigner;

import java.util.Map;

public class JWTManager {
    final String issuer = "https://issuer.example/";
    final String secret = "{{secret used for signing}}";
    final long iat = System.currentTimeMillis() / 1000l; // issued at claim
    final long exp = iat + 1800L; // token expires in 30 min
    final JWTSigner signer = new JWTSigner(secret);

    public String sign(Map<String, Object> claims) {
        claims.put("iss", issuer);
        claims.put("exp", exp);
        claims.put("iat", iat);
        String jwt = signer.sign(claims);
        return jwt;
    }

}
