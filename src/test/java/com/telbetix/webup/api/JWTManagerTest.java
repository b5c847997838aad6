/*
 * Signs a claims map with one JWTManager and verifies the token with a fresh instance, so the
 * signing key cannot be particular to one object. The signature part is then reversed, and
 * verification is expected to throw.
 */
package com.telbetix.webup.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The token that the login signs is the one that the API filter accepts, with its claims.
 */
class JWTManagerTest {

	@Test
	void tokenSignedAtLoginIsVerifiedWithItsClaimsAndRejectedWhenAltered() throws Exception {
		Map<String, Object> claims = new HashMap<>();
		claims.put("SESSION_CODE", "S1");
		claims.put("HASH_KEY", "H1");
		String token = new JWTManager().sign(claims);

		Map<String, Object> verified = new JWTManager().verify(token);
		assertEquals("S1", verified.get("SESSION_CODE"));
		assertEquals("H1", verified.get("HASH_KEY"));

		String[] parts = token.split("\\.");
		// A JWT is header.payload.signature split on dots; reversing only the third part keeps the
		// header and claims readable while the signature no longer matches.
		String altered = parts[0] + "." + parts[1] + "." + new StringBuilder(parts[2]).reverse();
		assertThrows(Exception.class, () -> new JWTManager().verify(altered));
	}

}
