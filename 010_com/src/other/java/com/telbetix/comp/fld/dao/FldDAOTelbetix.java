/*
 * Builds, reloads and decodes field components backed by a tree of objects. reload clears the
 * field, then either loads a tree from the given function or, when the function is blank, restores
 * clones of the original objects. After a load it applies the tree's setup, variables, messages
 * and actions, and it always makes sure a current object exists. Both reload and setupChanged end
 * with the same steps: default value, then row selection, then decode. A selected row can
 * therefore replace a default, and decoding sees the final object. decode fills in missing text
 * through FunUtilityDAO, one object at a time or as a batch for list objects.
 */
package com.telbetix.comp.fld.dao;

import com.telbetix.comp.api.TelbetixTreeNodeDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.setup.SetupChangedEvent;

import it.zenviro.comp.fld.Fld;
import it.zenviro.comp.gui.Webup;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.event.Observes;
import javax.inject.Inject;

public class FldDAOTelbetix extends TelbetixTreeNodeDAO<Fld> implements FldDAO {

	private static final long serialVersionUID = 1L;

	@Inject
	private FunUtilityDAO funUtilityDAO;

	public FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO;
	}

	@Override
	public Fld buildComponent(String fun) {
		// The component builder creates the instance, and only the function string is set here;
		// loading the data is left to reload.
		Fld fld = getComponentBuilder().buildComponent(Fld.class);
		fld.setFun(fun);
		return fld;
	}

	@Override
	public void decode(Fld fld) {
		// The selected tree node takes precedence. Its object's text is filled only when it is
		// empty or null, so text that is already there is never overwritten.
		if(fld.getTelbetixTreeNode() != null && fld.getTelbetixTreeNode().getUserObject().canBeDecoded()) {
			if("".equals(fld.getTelbetixTreeNode().getUserObject().getTesto()) ||
					null == fld.getTelbetixTreeNode().getUserObject().getTesto()
					) {
				TelbetixObject so = fld.getTelbetixTreeNode().getUserObject();
				so.setTesto(getFunUtilityDAO().getDec(so));
			}
		} else if(null != fld.getTelbetixObject()) {
			if(fld.getTelbetixObject().isJLTelbetixObject()) {
				if(fld.getTelbetixObjectList() != null ) {
					if (!fld.getTelbetixObjectList().isEmpty()) {
						// For list-type objects, only the entries with null or empty text are
						// collected and sent in one batch call. getMultipleDec is skipped when no
						// entry needs decoding.
						List<TelbetixObject> toBeDecoded = fld.getTelbetixObjectList().stream().filter( (so)
								-> (so.getTesto() == null || so.getTesto().isEmpty())).collect(Collectors.toList());
						if(!toBeDecoded.isEmpty()) {
							getFunUtilityDAO().getMultipleDec(toBeDecoded);
						}
					}
				}
			}
			else if(fld.getTelbetixObject().canBeDecoded()) {
				TelbetixObject so = fld.getTelbetixObject();
				so.setTesto(getFunUtilityDAO().getDec(so));
			}
		}
	}
	@Override
	protected Fld reload(Fld fld, String funToLaunch, Webup webup) {

		// Clearing the root and the objects first means a blank function leaves only the restored
		// originals, or later a fresh empty object.
		fld.setRoot(null);
		fld.clearTelbetixObject();

		if( null != funToLaunch && !funToLaunch.trim().isEmpty() ) {
			TelbetixTreeNode root = loadTreeNode( fld, funToLaunch);
			// In autocomplete mode the loaded tree still feeds setup, variables and messages but
			// is not kept as root, so updateSelection later finds no rows.
			if(!fld.isAutocomplete()) {
				fld.setRoot(root);
			}
			fld.setDebugInfo(root.getDebugInfo());
			applySetup(fld, root.getSetup());
			executeAndLogAssignments(fld, fld, root.getVariables());

			sendMessages(fld, root.getMessages());
			fld.setActions(root.getActions());
		} else if (!fld.isAutocomplete() && fld.getOriginalDoggs() != null) {
			// Clones are added so that the original objects stay unchanged across repeated
			// reloads.
			fld.getOriginalDoggs().forEach(so -> fld.addTelbetixObject(so.clone()));
		}

		if (fld.getTelbetixObject() == null) {
			if (fld.getRoot() != null && fld.getRoot().getChildCount() > 0) {
				// The fallback object takes its type and parameter from the first row, with an
				// empty code. For example, a first row of type T and parameter P gives an object
				// T/P with code "".
				TelbetixObject so = ((TelbetixTreeNode) fld.getRoot().getChildAt(0)).getUserObject();
				fld.setTelbetixObject(new TelbetixObject(so.getTipo(), so.getParametro(), ""));
			} else {
				fld.setTelbetixObject(new TelbetixObject());
			}
		}
		
		if (fld.getRoot() != null ) {
			// The root's variables run again here, now that a current object is guaranteed to
			// exist.
			executeAndLogAssignments(fld, fld, fld.getRoot().getVariables());
		}
		updateDefaulfValue(fld);
		updateSelection(fld);
		decode(fld);
			
		return fld;
	}

	/**
	 * CDI observer for setup changes on a Fld. It rereads the graph type from the FLD_TYPE
	 * attribute, clears it when the attribute is absent or empty, and then repeats the default,
	 * selection and decode steps.
	 */
	public void setupChanged(@Observes SetupChangedEvent<Fld> event) {
		Fld fld = event.getComp();
		fld.recalculateCompViewModeIfForceKetchup();
		if(fld.existsAndNotEmptyAttr(SetupFieldType.FLD_TYPE)) {
			fld.setGraphComp(GraphComp.fromString(fld.getResolvedAttrValue(SetupFieldType.FLD_TYPE)));
		}
		else {
			fld.setGraphComp(null);
		}
		updateDefaulfValue(fld);
		updateSelection(fld);
		decode(fld);
	}

	@Override
	public void updateSelection(Fld fld) {
		if(fld.hasSelectRow() || fld.isSelFirst()) {
			// The row index is one-based, and selFirst forces 1. For example, selectRow 3 with 5
			// children picks getChildAt(2), while 6 exceeds the child count and leaves the
			// selection unchanged.
			Integer rowIndex =  fld.isSelFirst()? 1 : fld.getSelectRow(); 
			if(fld.getRoot() != null && fld.getRoot().getChildren().size() >= rowIndex) {
				fld.setTelbetixTreeNode((TelbetixTreeNode) fld.getRoot().getChildAt(rowIndex-1));
				if(null != fld.getTelbetixTreeNode()) {
					TelbetixObject so = fld.getTelbetixTreeNode().getUserObject();
					// A new object is built from the node's type, parameter and code, and then the
					// node's text is set on it.
					fld.setTelbetixObject(new TelbetixObject(so.getTipo(), so.getParametro(), so.getCodice()));
					fld.getTelbetixObject().setTesto(so.getTesto());
				}
			}
		}
	}

	private void updateDefaulfValue(Fld fld) {
		if(fld.hasDefaultValue()) {
			fld.setTelbetixObject(new TelbetixObject(fld.getDefaultValue()));
			// For list objects with a non-empty value, the tree node list is rebuilt. Otherwise a
			// single node wrapping the default object becomes the current node.
			if(fld.getTelbetixObject().isJLTelbetixObject() && !fld.getValue().isEmpty())
				fld.updateTreeNodeList();
			else 
				fld.setTelbetixTreeNode(new TelbetixTreeNode(fld.getTelbetixObject()));
		}
	}

}
