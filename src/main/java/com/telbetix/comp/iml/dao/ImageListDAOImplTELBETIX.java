/*
 * Loads an image list by running its resolved FUN into a fresh tree node and turning the node's
 * children into the list's objects. Reload resolves FUN and title, lets the service gateway
 * complete the node, fires its messages, applies the setup it returned and copies debug info.
 * Update, triggered by an image list data update event, calls reload before firing the view
 * update.
 */
package com.telbetix.comp.iml.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.data.DataUpdate;
import com.telbetix.webup.event.MessageEvent;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.iml.ImageList;
import it.zenviro.data.Component;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixID;

import java.util.LinkedList;
import java.util.List;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Default;
import javax.inject.Inject;

@Dependent
@Default
@Component(ComponentType.IML)
public class ImageListDAOImplTELBETIX extends AbstractComponentDAO<ImageList>
		implements ImageListDAO {

	private static final long serialVersionUID = 1L;

	@Inject
	private Event<MessageEvent> messageEvent;


	/**
	 * Returns one object per node, in node order; null or empty input gives a new empty list,
	 * never null.
	 */
	private static List<TelbetixObject> treeNodeToTelbetixObject(
			List<TelbetixTreeNode> nodes) {
		List<TelbetixObject> objs = new LinkedList<TelbetixObject>();
		if (nodes != null && !nodes.isEmpty()) {
			for (TelbetixTreeNode node : nodes) {
				objs.add(node.getUserObject());
			}
		} else
			return objs;
		return objs;
	}

	private void loadTreeNode(TelbetixTreeNode tn) {
		// Fills the node from the service gateway; reload sets the FUN on the node before calling
		// this.
		getTelbetixServiceGateway().complete(tn);
		// A fresh message with only the text is fired for each.
		List<TelbeTixMessage> sml = tn.getMessages();
		if (sml != null && sml.size() > 0) {
			for (TelbeTixMessage s : sml) {
				MessageEvent me = new MessageEvent();
				TelbeTixMessage telbeTixMessage = new TelbeTixMessage();
				telbeTixMessage.setMessage(s.getMessage());
				me.setTelbetixMessage(telbeTixMessage);
				getMessageEvent().fire(me);
			}
		} else
			return;
	}

	@Override
	public void reload(ImageList iml) {

		String oldfun = iml.getFun();
		// A new root is built on each reload, so no children or setup from a previous load are
		// reused.
		TelbetixTreeNode newRoot = new TelbetixTreeNode();
		// With a null FUN the list, title and setup are left as they were.
		if (oldfun != null) {
			String newfun = resolveExpression(iml, oldfun);
			newRoot.setFun(newfun);
			iml.setTitle(resolveExpression(iml, iml.getOTitle()));
			loadTreeNode(newRoot);
			// The setup comes from the completed node, so applying it has to follow loadTreeNode.
			applySetup(iml, newRoot.getSetup());
			// restore the unresolved FUN after loading
			newRoot.setFun(oldfun);

			iml.setDebugInfo(newRoot.getDebugInfo());

			iml.setTelbetixObjects(treeNodeToTelbetixObject(newRoot.getChildren()));

		}
	}

	@Override
	public ImageList buildComponent(String f) {
		ImageList iml = new ImageList();
		iml.setKey(TelbetixID.nextUUID());
		iml.setFun(f);
		return iml;
	}

	@Override
	public void update(
			@Observes @DataUpdate @Component(ComponentType.IML) ImageList c) {
		reload(c);
		getViewUpdateEvent().fire(c);
	}

	public Event<MessageEvent> getMessageEvent() {
		return messageEvent;
	}

	public void setMessageEvent(Event<MessageEvent> messageEvent) {
		this.messageEvent = messageEvent;
	}

	@Override
	public void applySetup(ImageList comp, Setup setup) {
		// A null or empty setup, or one without image list attributes, changes nothing. Otherwise
		// its attributes are merged into the existing ones with putAll, where new values win, or
		// the whole setup is replaced if none exist.
		if (setup != null && !setup.isEmpty()
				&& setup.getAttributes(ComponentType.IML.getSetupKey()) != null) {
			if (comp.getSetup() != null
					&& comp.getSetup()
							.getAttributes(ComponentType.IML.getSetupKey()) != null) {
				comp.getSetup()
						.getAttributes(ComponentType.IML.getSetupKey())
						.putAll(setup.getAttributes(ComponentType.IML
								.getSetupKey()));
			} else
				comp.setSetup(setup);
		}
	}



}
