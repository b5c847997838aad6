package it.zenviro.loocup.connector;

import com.telbetix.telbetix.connector.fun.FUN;

/**
 * The connection to the backend under the name that the component DAOs and the older
 * transformers use; it is a {@link com.telbetix.telbetix.connector.Connection}, so it can be handed
 * to every transformer.
 */
public interface Connection extends com.telbetix.telbetix.connector.Connection {

	@Override
	PreparedStatement prepareStatement(String fun);

	@Override
	default PreparedStatement prepareStatement(FUN fun) {
		// Uses the FUN's text form, so implementations only have to handle the String overload.
		return prepareStatement(fun.toString());
	}
}
