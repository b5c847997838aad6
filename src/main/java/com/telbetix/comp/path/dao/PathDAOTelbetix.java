/*
 * Builds Path components, each keyed by a fresh UUID and holding its fun. reload fetches a
 * TelbetixTreeNode for the fun through the service gateway. It then copies the root, debug info,
 * setup, variable assignments, messages and actions onto the component.
 */
package com.telbetix.comp.path.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.path.Path;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixID;

import java.util.List;

public class PathDAOTelbetix extends AbstractComponentDAO<Path> implements PathDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public Path buildComponent(String f) {
		Path path = new Path();		
		path.setKey(TelbetixID.nextUUID());
		path.setFun(f);
		return path;
	}
	
	@Override
	protected Path reload(Path comp, String fun, Webup webup) {
		loadPath(comp, fun);		
		return comp;
	}
	
	private void loadPath(Path comp, String fun) {
		// A null or blank fun returns the component untouched, with no gateway call.
		if( null != fun && ! fun.trim().isEmpty()) {
			TelbetixTreeNode root = getTelbetixServiceGateway().get(TelbetixTreeNode.class, fun);
			comp.setRoot(root);
			comp.setDebugInfo( root.getDebugInfo());
			applySetup(comp, root.getSetup());
			// Variables from the node are assigned onto the path itself, which is passed as both
			// arguments.
			executeAndLogAssignments(comp, comp, root.getVariables());
			List<TelbeTixMessage> sml = root.getMessages();				
			sendMessages( comp,  sml);
			comp.setActions(root.getActions());
		}
	}

}
