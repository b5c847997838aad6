package com.telbetix.comp.pay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Checks with the payment service that a payment notification (IPN) really comes from it: the
 * notification is sent back with "cmd=_notify-validate" and the service answers VERIFIED or
 * INVALID.
 */
public final class PaypalUtils {

	private static final String VALIDATE = "cmd=_notify-validate&";
	private static final String VERIFIED = "VERIFIED";

	private PaypalUtils() {
	}

	/**
	 * @param ipnUrl  the address of the verification service
	 * @param message the notification as received
	 * @return true only when the service answers VERIFIED
	 * @throws IOException when the service cannot be reached
	 */
	public static boolean verifyIPN(String ipnUrl, String message) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(ipnUrl).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				// The notification is posted back unchanged after the prefix, as UTF-8.
				out.write((VALIDATE + message).getBytes(StandardCharsets.UTF_8));
			}
			// Any status other than 200 is treated as not verified, not as an error.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
				// Only the first line counts, trimmed; an empty body or any other word gives
				// false.
				String answer = in.readLine();
				return answer != null && VERIFIED.equals(answer.trim());
			}
		} finally {
			// Disconnect runs in finally, also after an early return or an exception.
			connection.disconnect();
		}
	}
}
