/*
 * Loads a label component from a backend function. A non-blank function fills a fresh root node,
 * runs its variable assignments and takes the first child's object as the label's object, then
 * applies debug info, setup and messages. Whether or not a function was given, the label text is
 * then set from the object the label holds.
 */
package com.telbetix.comp.label.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.label.Label;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.tree.FUNToTelbetixTreeNode;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.List;

public class LabelDAOTelbetix extends AbstractComponentDAO<Label> implements LabelDAO {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Completes tn in place, and the finally block closes the connection even on failure. reload
	 * sends the node's messages afterwards.
	 */
	private  void loadTreeNode(TelbetixTreeNode tn) {

		Connection connection = null;
		try {
			connection = getConnection(tn.getFun());
			FUNToTelbetixTreeNode funToUITreeNode = new FUNToTelbetixTreeNode();
			funToUITreeNode.setConnection(connection);
			funToUITreeNode.complete(tn);
		} finally {
			if (null != connection) {
				connection.close();
			}
		}

	}
	
	@Override
	public Label reload(Label lab, String funToLaunch) {

		if ((null != funToLaunch) && (!funToLaunch.trim().isEmpty())) {
			TelbetixTreeNode newRoot = new TelbetixTreeNode();
			newRoot.setFun(funToLaunch);
			lab.setTitle(resolveExpression(lab, lab.getOTitle()));

			loadTreeNode(newRoot);
			
			if (newRoot.getVariables() != null) {
				lab.executeAssignments(newRoot.getVariables());
			}
			
			newRoot.setFun(lab.getFun());
			
			// Only the first child is used. An empty result leaves the previously held object in
			// place.
			if (!newRoot.getChildren().isEmpty()) {
				lab.setTelbetixObject(newRoot.getChildren().get(0).getUserObject());
			}
			lab.setDebugInfo(newRoot.getDebugInfo());
			applySetup(lab, newRoot.getSetup());
			
			List<TelbeTixMessage> sml = newRoot.getMessages();
			sendMessages(lab, sml);
		}
		
		// Text falls back to the object's code when its text is null or blank. For example, text "
		// " with code "A1" resolves from "A1". Because this runs even for a blank function, it
		// refreshes the text from the object already held.
		if (lab.getTelbetixObject()!= null) {
			String telbetixObjectTesto = (null != lab.getTelbetixObject().getTesto() && !lab.getTelbetixObject().getTesto().trim().isEmpty() ) ? lab.getTelbetixObject().getTesto() : lab.getTelbetixObject().getCodice();
			String testo = resolveExpression(lab, telbetixObjectTesto);
			lab.setTesto(testo);
		}
		
		return lab;
	}

}
