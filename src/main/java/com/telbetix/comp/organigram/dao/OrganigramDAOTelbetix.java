/*
 * Loads an Organigram from a tree-node fun. reload hands off to loadOrganigram, which clears the
 * component cache, loads a TelbetixTreeNode built from the fun string, and copies the node, debug
 * info, setup and messages onto the component. A SetupChangedEvent clears the cache and
 * re-initialises properties without fetching the node again.
 */
package com.telbetix.comp.organigram.dao;

import com.telbetix.comp.api.TelbetixTreeNodeDAO;
import com.telbetix.setup.SetupChangedEvent;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.organigram.Organigram;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.List;

import javax.enterprise.event.Observes;

public class OrganigramDAOTelbetix extends TelbetixTreeNodeDAO<Organigram> implements OrganigramDAO {
	
	private static final long serialVersionUID = 1L;

	@Override
	protected Organigram reload(Organigram org, String funToLanch, Webup webup) {
		return loadOrganigram(org, funToLanch);
	}

	private Organigram loadOrganigram(Organigram org, String funToLanch) {
		org.setCache(null);
		// A null or blank fun still clears the cache but leaves the organigram otherwise
		// unchanged.
		if(null != funToLanch && !funToLanch.trim().isEmpty()) {
			TelbetixTreeNode telbetixTreeNode = new TelbetixTreeNode();
			telbetixTreeNode.setFunFromString(funToLanch);
			// The node must be loaded before its debug info, setup and messages are read below.
			loadTreeNode(telbetixTreeNode);
			org.setTelbetixTreeNode( telbetixTreeNode);
			org.setDebugInfo(telbetixTreeNode.getDebugInfo());
			applySetup(org, telbetixTreeNode.getSetup());
			List<TelbeTixMessage> sml = telbetixTreeNode.getMessages();				
			sendMessages( org,  sml);
		}
		return org;
	}

	public void setupChanged(@Observes SetupChangedEvent<Organigram> event) {
		Organigram comp = event.getComp();
		comp.setCache(null);
		comp.initProperties();
	}

}
