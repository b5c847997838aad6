/*
 * Loads popup menu trees through the service gateway and forwards server messages as CDI events.
 * load, also reached through the PopupNode observer update, builds a root from the node's current
 * fun, completes it and installs it. expand completes a node again unless its children are both
 * retrieved and cached. loadTreeNode is the shared step that fires one MessageEvent per returned
 * message.
 */
package com.telbetix.comp.popup.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.event.MessageEvent;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.label.Label;
import it.zenviro.comp.popup.PopupNode;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.List;
import java.util.logging.Logger;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.inject.Inject;

@Dependent
public class PopupDAOImplTELBETIX extends AbstractComponentDAO<Label> implements PopupDAO {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(PopupDAOImplTELBETIX.class.getName());

	@Override
	public void expand(TelbetixTreeNode telbetixTreeNode) {
		// A node whose cacheChildren is false is fetched again on every expand, even if its
		// children were already retrieved.
		if (!telbetixTreeNode.isChildrenRetrieved() || !telbetixTreeNode.isCacheChildren()) {

			LOGGER.fine("Retriving children nodes as fun");
			loadTreeNode(telbetixTreeNode);

		}
	}

	@Inject
	private Event<MessageEvent> messageEvent;

	public Event<MessageEvent> getMessageEvent() {
		return messageEvent;
	}

	public void load(PopupNode popupNode) {
		TelbetixTreeNode root = new TelbetixTreeNode();
		root.setFunFromString(popupNode.getCurrentFun());
		loadTreeNode(root);
		popupNode.setRoot(root);
		// a single child that is not a leaf becomes the root
		if (root.getChildCount() == 1) {
			String leaf = ((TelbetixTreeNode) root.getFirstChild()).getUserObject().getLeaf();
			if ("".equals(leaf)) {
				TelbetixTreeNode subRoot = (TelbetixTreeNode) root.getFirstChild();
				subRoot.getUserObject().getExec();
				popupNode.setRoot(subRoot);
			}
		}
	}

	private void loadTreeNode(TelbetixTreeNode tn) {
		getTelbetixServiceGateway().complete(tn);

		List<TelbeTixMessage> sml = tn.getMessages();
		// A null message list fires no events.
		if (sml != null)
			for (TelbeTixMessage s : sml) {
				MessageEvent me = new MessageEvent();
				// Messages from tree loading are fired with no component attached.
				me.setComponent(null);
				me.setTelbetixMessage(s);
				getMessageEvent().fire(me);
			}
	}

	public void setMessageEvent(Event<MessageEvent> messageEvent) {
		this.messageEvent = messageEvent;
	}

	public void update(@Observes PopupNode popupNode) {
		load(popupNode);
	}

	@Override
	protected Label reload(Label component, String funToLanch, Webup webup) {
		return null;
	}

}
