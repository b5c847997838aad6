package com.telbetix.comp.pay;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.pay.Pay;

import java.io.IOException;

/**
 * Data access of the payment component.
 */
public interface PayDAO extends ComponentDAO<Pay> {

	/**
	 * Handles a payment notification.
	 *
	 * @param message the notification as received
	 * @throws IOException when the notification cannot be verified
	 */
	void notifyIPN(String message) throws IOException;
}
