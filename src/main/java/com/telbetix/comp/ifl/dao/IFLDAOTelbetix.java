/*
 * Builds IFL components and loads them by completing a tree rooted at the given fun. It collects
 * the exec value of each child's user object, in child order, as the list of funs to launch. After
 * that list is set, the tree's messages are forwarded and the IFL is fired as a CDI event.
 */
package com.telbetix.comp.ifl.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.ifl.IFL;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixID;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.inject.Inject;

public class IFLDAOTelbetix extends AbstractComponentDAO<IFL> implements IFLDAO {

	private static final long serialVersionUID = 1L;
	@Inject
	FUNProvider webUpFUNProvider;

	@Inject
	private Event<IFL> iflEvent;

	@Override
	public IFL buildComponent(String f) {
		IFL ifl = new IFL();
		ifl.setKey(TelbetixID.nextUUID());
		ifl.setFun(f);	
		return ifl;
	}

	/**
	 * Unlike the other loaders here, this one does not check for a null or blank fun; the value
	 * always goes to the tree and the gateway.
	 */
	private IFL loadIfl(IFL ifl, String fun) {

		TelbetixTreeNode root = new TelbetixTreeNode();
		root.setFunFromString(fun);

		// build the N-tree root with all nodes received from server

		getTelbetixServiceGateway().complete(root);

		// and finally we add the descendants of the root
		ifl.setFunToLaunch(root.getChildren().stream().map(n -> n.getUserObject().getExec())
				.collect(Collectors.toList()));

		List<TelbeTixMessage> sml = root.getMessages();

		sendMessages(ifl, sml);

		// The event fires last, so observers receive the component with funToLaunch and messages
		// already set.
		iflEvent.fire(ifl);

		return ifl;
	}

	@Override
	protected IFL reload(IFL ifl, String fun, Webup webup) {
		return loadIfl(ifl, fun);
	}

}
