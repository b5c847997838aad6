/*
 * View-scoped controller that lets an object input field open a lookup dialog and receive the
 * chosen value back. executeObjectFieldFun remembers the field and builds a FUN, either from a
 * helper chosen by the field's extension or from a menu item's exec. It sets a default dialog
 * graphic mode when none is given and runs the FUN through the dynamism manager. onReturnValue
 * later observes the dialog's ReturnValueEvent, writes the code and description into the
 * remembered field, fires the updateField event and forgets the field; a return event that arrives
 * with no remembered field is ignored. getMenuItems fetches menu items once per object type and
 * parameter and caches them for the view.
 */
package com.telbetix.comp.obj;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.gui.DialogOpenedEvent;
import com.telbetix.gui.ReturnValueEvent;
import com.telbetix.gui.UpdateField;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.ExtensionsManager;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

@ViewScoped
@Named
public class ObjectFieldController extends ComponentController implements Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;
	/**
	 * Field awaiting a dialog result; it is set by executeObjectFieldFun and cleared by cleanUp.
	 */
	private InputField field;

	@Inject
	private FunBuilder funBuilder;

	@Inject
	@UpdateField
	private Event<InputField> updateField;

	/**
	 * Cache keyed by type concatenated with parameter, created lazily in getMenuItemsMap.
	 */
	private Map<String, List<TelbetixTreeNode>> menuItemsMap;

	public void onReturnValue(@Observes ReturnValueEvent returnValueEvent) {
		if (getField() != null) {
			String v = returnValueEvent.getParam(ReturnValueEvent.params.CD);
			if (v != null) {
				field.setValue(v);
			}
			// A missing description blanks the object's text rather than keeping the old one.
			v = returnValueEvent.getParam(ReturnValueEvent.params.CD_D);
			if (v != null) {
				field.getTelbetixObject().setTesto(v);
			} else {
				field.getTelbetixObject().setTesto("");
			}
			getUpdateField().fire(getField());
			cleanUp();
		}
	}

	public void selectMenuItem(TelbetixUIComponent comp, InputField field, TelbetixTreeNode menuItem) {
		// The menu item's code is prefixed to the object's current code, e.g. "X" and "123" give
		// "X123".
		field.getTelbetixObject().setCodice(menuItem.getCodice() + field.getTelbetixObject().getCodice());
		getUpdateField().fire(field);
	}

	public void executeObjectFieldFun(TelbetixUIComponent comp, InputField field) {
		executeObjectFieldFun(comp, field, null);
	}

	public void executeObjectFieldFun(TelbetixUIComponent comp, InputField field, TelbetixTreeNode menuItem) {
		this.field = field;
		String t = field.getTelbetixObject().getTelbetixClass().getTipo() == null ? "" : field.getTelbetixObject().getTelbetixClass().getTipo();
		String p = field.getTelbetixObject().getTelbetixClass().getParametro() == null ? "" : field.getTelbetixObject().getTelbetixClass().getParametro();
		String userInput = field.getTelbetixObject().getCodice();
		Dynamism dyn = new Dynamism(comp);
		String funWithParams;
		if(menuItem == null) {
			// An extension attribute of "2" selects OBJFIELD_FUN2; any other value, or none, uses
			// the inline helper.
			String funByExt = ExtensionsManager.getExtAttributeByName(field.getExtension(), GraphComp.OBJ.getXmlAttributeValue() + "Cf");
			FunHelper fh = FunHelper.OBJFIELD_INL_FUN;
			if (StringUtils.isNotBlank(funByExt)) {
				switch (funByExt) {
				case "2":
					fh = FunHelper.OBJFIELD_FUN2;
					break;
				default:
					fh = FunHelper.OBJFIELD_INL_FUN;
					break;
				}
			}
			funWithParams = funBuilder.buildAsString(fh, t+p, userInput);
		} else {
			// For menu items the FUN comes ready-made from the node, and type, parameter and the
			// typed code are passed to the dynamism as implicit variables T1, P1 and TXT.
			funWithParams = menuItem.getUserObject().getExec();
			dyn.getImplicitVariables().put("T1", t);
			dyn.getImplicitVariables().put("P1", p);
			dyn.getImplicitVariables().put("TXT", userInput);
		}
		// A blank FUN runs nothing but leaves the field remembered.
		if (StringUtils.isNotBlank(funWithParams)) {
			getDynamismManager().execute(dyn.exec(openModal(funWithParams)));
		}
	}

	private String openModal(String fun) {
		FUN f = new FUNParser().parse(fun);
		// Only a blank graphic mode is replaced with NFIR; an explicit mode in the FUN is kept.
		if (StringUtils.isBlank(f.getGraphicMode())) {
			f.setGraphicMode(DialogOpenedEvent.dlg_mode.NFIR.name());
		}
		return f.toString();
	}

	public void cleanUp() {
		field = null;
	}

	private Event<InputField> getUpdateField() {
		return updateField;
	}

	public InputField getField() {
		return field;
	}

	public List<TelbetixTreeNode> getMenuItems(TelbetixObject obj) {
		if(obj != null) {
			String t = obj.getTelbetixClass().getTipo() == null ? "" : obj.getTelbetixClass().getTipo();
			String p = obj.getTelbetixClass().getParametro() == null ? "" : obj.getTelbetixClass().getParametro();
			// A failed or childless lookup caches an empty list, so the service is not queried
			// again for that key in this view.
			if(getMenuItemsMap().get(t + p) == null) {
				TelbetixTreeNode root = getTelbetixServiceGateway().get(TelbetixTreeNode.class, funBuilder.build(FunHelper.OBJFIELD_MENU_ITEMS, t + p));
				if(root != null && root.getChildren() != null) {
					getMenuItemsMap().put(t + p, root.getChildren());
				} else {
					getMenuItemsMap().put(t + p, new ArrayList<>());
				}
			}
			return getMenuItemsMap().get(t + p);
		}
		// A null object yields a fresh empty list that is not cached.
		return new ArrayList<>();
	}

	public TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}

	public Map<String, List<TelbetixTreeNode>> getMenuItemsMap() {
		if(menuItemsMap == null) {
			menuItemsMap = new HashMap<>();
		}
		return menuItemsMap;
	}

}
