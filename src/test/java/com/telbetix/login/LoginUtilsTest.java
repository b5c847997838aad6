/*
 * Signs a login link the way the checked application expects and runs LoginUtils.checkLogin on it;
 * the method returns the error keys it found, and an empty list when the link is accepted. A fresh
 * link passes. A changed user breaks the hash, an old timestamp fails the time check, and an empty
 * login FUN fails the configuration check.
 */
package com.telbetix.login;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HexFormat;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A login link signed by another application: user, UTC timestamp, shared secret and requested
 * function hashed together, accepted only as signed and while fresh.
 */
class LoginUtilsTest {

	private static final String SECRET = "secret";
	private static final String SFUNCTION = "F(EXB;X;Y)";

	private static String timestamp(int minutesAgo) {
		// The UTC time to the second in yyyyMMddHHmmss, moved back by the given number of minutes.
		return LocalDateTime.now(ZoneOffset.UTC).minusMinutes(minutesAgo)
				.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
	}

	private static String sign(String... parts) throws Exception {
		// The parts are joined with no separator, so their order matters: user, timestamp, secret,
		// function. The hex output is lowercase.
		byte[] digest = MessageDigest.getInstance("SHA-256")
				.digest(String.join("", parts).getBytes(StandardCharsets.UTF_8));
		return HexFormat.of().formatHex(digest);
	}

	private static List<String> check(String loginFun, String timestamp, String hash, String user) {
		// 60L is the freshness limit; the remaining null arguments are left null for every case
		// here.
		return LoginUtils.checkLogin(SECRET, StandardCharsets.UTF_8, "SHA-256", 60L, loginFun, timestamp, hash, user,
				null, SFUNCTION, null, null);
	}

	@Test
	void aSignedLinkPassesOnlyUnchangedAndInTime() throws Exception {
		String now = timestamp(0);
		String hash = sign("MARIO", now, SECRET, SFUNCTION);
		assertEquals(List.of(), check("LOGINFUN", now, hash, "MARIO"));
		assertEquals(List.of("hashError"), check("LOGINFUN", now, hash, "LUIGI"));

		String old = timestamp(5);
		// A timestamp five minutes back is past the limit of 60, so even a correct signature gives
		// only timeError.
		assertEquals(List.of("timeError"), check("LOGINFUN", old, sign("MARIO", old, SECRET, SFUNCTION), "MARIO"));
		assertEquals(List.of("configCheckError"), check("", now, hash, "MARIO"));
	}
}
