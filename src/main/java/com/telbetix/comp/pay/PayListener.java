/*
 * Accepts PayPal notification posts at paypal/listener and passes the raw body to the PayPal EAO.
 */
package com.telbetix.comp.pay;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.ws.rs.POST;
import javax.ws.rs.Path;

@Path("paypal")
@Api(value = "paypal")
@Stateless
public class PayListener {
	
	@EJB
	private PaypalEAO payEAO;
	
	@POST
	@ApiOperation(value = "listener")
	@Path("listener")
	public String listen(String message){
		getPayEAO().notifyIPN(message);
		// The reply body is always empty, sent once notifyIPN has returned.
		return "";
	}

	PaypalEAO getPayEAO() {
		return payEAO;
	}

	/**
	 * Package-private, so the EAO can be swapped outside the container.
	 */
	void setPayEAO(PaypalEAO payEAO) {
		this.payEAO = payEAO;
	}
}
