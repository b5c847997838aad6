package com.telbetix.comp.pay;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.pay.Pay;
import it.zenviro.util.TelbetixID;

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

	/**
	 * Builds a new payment component, with a new key, for its FUN (a FUN of this component opened by itself);
	 * the FUN is loaded afterwards.
	 *
	 * @param fun the FUN
	 * @return the payment component
	 */
	@Override
	default Pay buildComponent(String fun) {
		Pay component = new Pay();
		// A new key is drawn on every call, so two payment components built for the same FUN stay
		// distinct.
		component.setKey(TelbetixID.nextUUID());
		component.setFun(fun);
		return component;
	}
}
