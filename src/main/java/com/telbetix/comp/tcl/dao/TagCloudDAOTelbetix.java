/*
 * Loads tag cloud components from a table fetched for a fun, copying the table's actions, debug
 * info, setup, variables and messages onto the component, and drops the component cache whenever
 * its setup changes.
 */
package com.telbetix.comp.tcl.dao;

import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.setup.SetupChangedEvent;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.tcl.TagCloud;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.List;
import java.util.logging.Logger;

import javax.enterprise.event.Observes;

public class TagCloudDAOTelbetix extends TelbetixTableDAO<TagCloud> implements TagCloudDAO {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(TagCloudDAOTelbetix.class.getName());

	@Override
	protected TagCloud reload(TagCloud component, String funToLanch, Webup webup) {
		return loadTelbetixTagCloud(component, funToLanch);
	}

	private TagCloud loadTelbetixTagCloud(TagCloud tagCloud, String funToLanch) {
		LOGGER.finest("Load telbetix tag cloud");
		
		// A null or blank fun returns the component unchanged, keeping its previous data and
		// cache.
		if (null == funToLanch || funToLanch.trim().isEmpty() ) {
			return tagCloud;
		}

		TelbetixTable table = loadTelbetixTable(funToLanch);
		tagCloud.setData(new UITelbetixTable(table));
		
		tagCloud.setActions(table.getActions());
		// Cleared on each load so nothing cached from the previous data survives.
		tagCloud.setCache(null);

		tagCloud.setDebugInfo(table.getDebugInfo());

		applySetup(tagCloud, table.getSetup());
		
		// Assignments run with the tag cloud as both arguments, after its setup is applied.
		executeAndLogAssignments(tagCloud, tagCloud, table.getVariables());
		
		List<TelbeTixMessage> sml = table.getMessages();
		
		sendMessages(tagCloud, sml);
		
		return tagCloud;
	}

	public void setupChanged(@Observes SetupChangedEvent<TagCloud> event) {
		LOGGER.finest("Setup changed");
		// Events without a component are ignored.
		if (event.getComp() != null) {
			TagCloud tagCloud = event.getComp();
			tagCloud.setCache(null);
		}
	}

}
