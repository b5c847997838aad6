package com.telbetix.comp.pay;

import java.io.IOException;

import javax.ejb.Stateless;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives the payment notifications (IPN) for the listener and hands them to the payment DAO,
 * which verifies them before recording them.
 */
@Stateless
public class PaypalEAO {

	private static final Logger LOGGER = LoggerFactory.getLogger(PaypalEAO.class);

	@Inject
	private PayDAO payDAO;

	/**
	 * Handles a payment notification; a notification that cannot be verified is logged and
	 * dropped.
	 *
	 * @param message the notification as received
	 */
	public void notifyIPN(String message) {
		try {
			// An unreadable configuration and an unreachable verification service both arrive here
			// as IOException; neither reaches the caller.
			payDAO.notifyIPN(message);
		} catch (IOException e) {
			LOGGER.error("Payment notification not handled", e);
		}
	}
}
