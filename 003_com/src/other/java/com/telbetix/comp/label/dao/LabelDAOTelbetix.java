/*
 * Loads label content by completing a tree built from the fun, then exposes its children both as a
 * one-row table and as the label's object list. reload runs only for a non-blank fun, in this
 * order: complete the tree, build the table, run the tree's variable assignments, replace the
 * objects, copy debug info, apply setup and forward messages. setupChanged reacts to setup change
 * events by reloading the label layout through the injected LayoutProvider.
 */
package com.telbetix.comp.label.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.setup.SetupChangedEvent;
import com.telbetix.util.LayoutProvider;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.label.Label;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.event.Observes;
import javax.inject.Inject;

public class LabelDAOTelbetix extends AbstractComponentDAO<Label> implements LabelDAO {

	private static final long serialVersionUID = 1L;

	@Inject
	private LayoutProvider layoutProvider;

	/**
	 * Each child that has a user object and a name becomes one column keyed by that name and one
	 * cell in the single row. LinkedHashMap keeps the cells in child order, and a repeated name
	 * overwrites the earlier column and cell. A root with no children leaves the label's existing
	 * data untouched.
	 */
	private static void initTelbetixTable(Label l, TelbetixTreeNode root) {
		if (root.getChildCount() > 0) {
			// create a standard telbetix table with a single row
			TelbetixTable table = new TelbetixTableImpl();
			Map<String, TelbetixObject> row = new LinkedHashMap<>();

			root.getChildren().forEach(child -> {
				if (child.getUserObject() != null) { // in case of variables
					String nome = child.getUserObject().getNome();
					// Una colonna per ciascun figlio, assumo che il path dei testi sia fisso
					if (nome != null) { // maybe the user forgot to specify a ip=xxx or destPath=xxx
						Column c = new Column();
						c.setCode(nome);
						// dot carefull using setOgg without ; because of column prefix
						c.setOgg(child.getUserObject().getTelbetixClass().getCanonicalForm() + ";");

						table.getColumnsMap().put(nome, c);

						row.put(nome, child.getUserObject());
					}
				}
			});

			table.getRows().add(row);
			l.setData(table);
		}
	}

	private LayoutProvider getLayoutProvider() {
		return layoutProvider;
	}

	private void loadTreeNode(TelbetixTreeNode tn) {
		getTelbetixServiceGateway().complete(tn);
	}

	@Override
	public Label reload(Label lab, String funToLaunch, Webup webup) {
		if (null != funToLaunch && !funToLaunch.trim().isEmpty()) {

			TelbetixTreeNode newRoot = new TelbetixTreeNode();
			newRoot.setFunFromString(funToLaunch);

			loadTreeNode(newRoot);
			initTelbetixTable(lab, newRoot);
			// The label is passed both as source and as target of the assignments taken from the
			// tree's variables.
			executeAndLogAssignments(lab, lab, newRoot.getVariables());
			newRoot.setFunFromString(lab.getFun());

			// Objects are cleared only when there are new children, so an empty result keeps the
			// previous objects.
			if (!newRoot.getChildren().isEmpty()) {
				lab.getObjects().clear();
				newRoot.getChildren().forEach(n -> {
					lab.addObject(n.getUserObject());
				});
			}
			lab.setDebugInfo(newRoot.getDebugInfo());
			this.applySetup(lab, newRoot.getSetup());

			List<TelbeTixMessage> sml = newRoot.getMessages();
			sendMessages(lab, sml);

		}
		return lab;
	}

	/**
	 * Runs for each observed SetupChangedEvent of Label and passes the event's component to the
	 * layout provider.
	 */
	public void setupChanged(@Observes SetupChangedEvent<Label> event) {
		getLayoutProvider().loadLabelLayout(event.getComp());
	}
}
