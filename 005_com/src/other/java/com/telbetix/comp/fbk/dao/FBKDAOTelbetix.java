/*
 * Builds FBK components and reloads them. buildComponent gives each new component a fresh unique
 * key and its fun. reload turns that fun into FBKData over a connection obtained for it, forwards
 * the data's messages and stores the result as the component's data.
 */
package com.telbetix.comp.fbk.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.fbk.FBK;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.transformer.fbk.FUNToFBK;
import it.zenviro.util.TelbetixID;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FBKDAOTelbetix extends AbstractComponentDAO<FBK> implements FBKDAO {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(FBKDAOTelbetix.class.getName());

	public FBKDAOTelbetix() {
		super();
	}

	@Override
	public void applySetup(TelbetixUIComponent comp, Setup setup) {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	@Override
	public FBK buildComponent(final String fun) {
		final FBK fbk = new FBK();
		fbk.setKey(TelbetixID.nextUUID());
		fbk.setFun(fun);
		return fbk;
	}



	/**
	 * Transforms the fun over its own connection and sends the resulting messages for the
	 * component. A ConversionException is only logged, so no messages are sent and null is
	 * returned. The finally block closes the connection either way.
	 */
	private FBKData loadFBKData(final FBK component, final String fun)	{

		final FUNToFBK funToFBK = new FUNToFBK();
		FBKData data = null;
		Connection conn = null;
		try {
			conn = getConnection(fun);
			funToFBK.setConnection(conn);
			data = funToFBK.transform(fun);
			List<TelbeTixMessage> messages = data.getMessages();
			sendMessages(component, messages);
		} catch (ConversionException conversionException) {
			LOGGER.log(Level.SEVERE, conversionException.getMessage());
		} finally {
			if (null != conn)
				conn.close();
		}
		return data;
	}

	@Override
	protected FBK reload(final FBK component, final String funToLauch) {
		// A failed conversion stores null here, replacing whatever data the component held.
		component.setData(loadFBKData(component, funToLauch));
		return component;
	}
}
