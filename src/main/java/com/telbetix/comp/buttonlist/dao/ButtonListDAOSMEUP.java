/*
 * Reloads a button list component. Given a non-blank fun, it opens a connection for that fun and
 * has FUNToTelbetixTreeNode fill a fresh tree node. It then forwards the node's messages and
 * applies its variables. Finally it rebuilds one button per child node. Without a fun, it only
 * re-resolves the attributes of the buttons already present.
 */
package com.telbetix.comp.buttonlist.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.button.Button;
import it.zenviro.comp.button.ButtonList;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.FUNToTelbetixTreeNode;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.enterprise.inject.Alternative;

/**
 * The same job as ButtonListDAOImplTELBETIX, the DAO that is injected; kept as an alternative so
 * the two are not ambiguous for the container.
 */
@Alternative
public class ButtonListDAOSMEUP extends AbstractComponentDAO<ButtonList> implements ButtonListDAO {

	private static final long serialVersionUID = 1L;
		
	private void loadTreeNode (ButtonList buttonList, TelbetixTreeNode tn) {
		Connection connection = null;
		try {
		   // The connection is closed in the finally block even if complete throws; in that case
		   // sendMessages is never reached.
		   connection = getConnection(tn.getFun()); 
		   FUNToTelbetixTreeNode funToUITreeNode = new FUNToTelbetixTreeNode();
		   funToUITreeNode.setConnection(connection);
		   funToUITreeNode.complete(tn);
		}
		finally {
			if (null != connection) {
				connection.close();
			}
		}
		
		// Aggiungo i messaggi restituiti dal Lancio
		List<TelbeTixMessage> sml = tn.getMessages();
		sendMessages(buttonList, sml);
	}
	
	@Override
	protected ButtonList reload(ButtonList buttonList, String funToLaunch) {
		// A null or whitespace-only fun such as "  " takes the else branch, so existing buttons
		// are kept.
		if (null != funToLaunch && ! funToLaunch.trim().isEmpty()) {
			TelbetixTreeNode newRoot = new TelbetixTreeNode();
			String newfun = funToLaunch;
			newRoot.setFun(newfun);
			// The title is resolved before the node's variables are assigned, so it sees only the
			// values held before this reload.
			buttonList.setTitle(resolveExpression(buttonList, buttonList.getOTitle()));
			loadTreeNode(buttonList, newRoot);
			// Assignments run before any setButtonAttributes call, so the new buttons resolve
			// their attributes against the updated variables.
			if (newRoot.getVariables() != null) {
				buttonList.executeAssignments(newRoot.getVariables());
			}
			newRoot.setFun(buttonList.getFun());
			Iterator<TelbetixTreeNode> telbetixTreeNode = newRoot.getChildren().iterator();
			// The built list replaces the old buttons entirely; a node with zero children leaves
			// the component with no buttons.
			List<Button> templist = new ArrayList<Button>();
			while (telbetixTreeNode.hasNext()) {
				Button button = new Button ();
				TelbetixObject so = telbetixTreeNode.next().getUserObject();
				button.setTelbetixObject(so);
				setButtonAttributes(buttonList, button);
				templist.add(button);
			}
			buttonList.setButtons(templist);
		}
		else {
			// This branch expects getButtons to return a non-null list.
			Iterator<Button> ib = buttonList.getButtons().iterator();
			while (ib.hasNext()) {
				Button button = ib.next();
				setButtonAttributes(buttonList, button);
			}
		}
		return buttonList;
	}
	
	@Override
	public void setButtonAttributes(BasicTelbetixUIComponent buttonList, Button button) {
		// Each raw attribute of the button's object is resolved against the component's variables;
		// the button must already carry a TelbetixObject.
		button.setTipo(resolveExpression(buttonList, button.getTelbetixObject().getTipo()));
		button.setParametro(resolveExpression(buttonList, button.getTelbetixObject().getParametro()));
		button.setDesc(resolveExpression(buttonList, button.getTelbetixObject().getTesto()));
		button.setCodice(resolveExpression(buttonList, button.getTelbetixObject().getCodice()));
		button.setExec(resolveExpression(buttonList, button.getTelbetixObject().getExec()));		
	}
	
}
