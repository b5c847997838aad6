/*
 * Backs the mdv combo of an input panel with two request flows. getComboItems serializes the
 * panel's field values, builds a popup FUN around the panel's mdv settings, asks the service
 * gateway for a tree and returns its first-level children as combo items. It also preselects the
 * item whose Ide(...) id matches the panel's mdv id. onComboItemSelect then acts on the chosen
 * item. It can run the item as a dynamism, or fetch stored field values and write them into the
 * form, record the item's id and text on the form, and fire a field-changed event for the whole
 * form.
 */
package com.telbetix.comp;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.dynamism.DynamismManager;
import com.telbetix.field.FieldChangedEvent;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.MapToStringConverter;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.Model;
import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller for the mdv combo of input panels
 *
 */
@Model
public class MdvController implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(MdvController.class);

	@Inject
	private FUNProvider funProvider;

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	/**
	 * Held as an Instance, so the manager is resolved through get() each time getDynamismManager
	 * is called instead of being injected directly.
	 */
	@Inject
	private Instance<DynamismManager> dynamismManager;

	@Inject
	private FunBuilder funBuilder;

	/**
	 * Fired after a setup item has overwritten the form's field values.
	 */
	@Inject
	private Event<FieldChangedEvent<InputPanel>> fieldChangedEvent;

	/**
	 * Retrieve the combo items through server services
	 * @param c InputPanel containing the combo in mdv mode
	 * @return list of TelbetixObject representing the combo items available
	 */
	public List<TelbetixObject> getComboItems(BasicTelbetixUIComponent c) {

		// The cast requires the component to be an InputPanel; any other type raises
		// ClassCastException.
		InputPanel inputPanel = (InputPanel) c;

		String fieldsValuesExpression = getFieldsValuesString(inputPanel);

		// The template receives three arguments, in order: getMdvStr(), getMdvCon() and the
		// serialized field values.
		String fun = funBuilder.buildAsString(FunHelper.GET_MDV_POPUP, new Object[]{inputPanel.getMdvStr(), inputPanel.getMdvCon(), fieldsValuesExpression});

		// Adds a CONAP setup entry carrying the component's webup application context before the
		// FUN is parsed and sent.
		fun = AssigmentExecutor.addToSetupSetup(fun, "CONAP", c.getWebup().getApplicationContext());

		inputPanel.addExtendedDebug("Called Mdv popup fun: " + fun);

		// Only the direct children of the returned root are used as combo items; deeper levels are
		// ignored.
		TelbetixTreeNode root = getTelbetixServiceGateway().get(TelbetixTreeNode.class, new FUNParser().parse(fun));

		List<TelbetixObject> ris;

		// Each child's user object is expected to be a TelbetixObject. A tree without children yields
		// an empty list.
		if (root.getChildCount() > 0) {
			ris = root.getChildren().stream().map(child -> child.getUserObject()).collect(Collectors.toList());
		} else {
			ris = new LinkedList<>();
		}

		// Every item whose Ide(...) id equals the panel's mdv id becomes the combo value, so with
		// duplicates the last match wins. With no match, the current combo value is left
		// unchanged.
		for (TelbetixObject so : ris) {
			if (getMdvId(so) != null && getMdvId(so).equals(inputPanel.getMdvId())) {
				inputPanel.setMdvComboValue(so);
			}
		}

		return ris;

	}

	/**
	 * Returns the text between "Ide(" and the next ")" in the parameter of the item's exec FUN;
	 * for example, a parameter Ide(A1) Other(B) yields A1. It returns null when there is no exec,
	 * the parse gives null, or the marker is absent.
	 */
	private static String getMdvId(TelbetixObject so) {
		String fun = so.getExec();
		if (fun != null) {
			FUN f = new FUNParser().parse(fun);
			if (f != null) {
				return StringUtils.substringBetween(f.getParametro(), "Ide(", ")");
			}
		}
		return null;
	}

	/**
	 * Gets Desc of so
	 * @param so
	 * @return Desc of TelbetixObject
	 */
	private static String getMdvDesc(TelbetixObject so) {
		return so.getTesto();
	}

	/**
	 * Collects each form field's name and value in form order. With a repeated name, the first
	 * position is kept but the last value wins.
	 */
	private static String getFieldsValuesString(InputPanel inputPanel) {

		Map<String, String> map = new LinkedHashMap<>();
		for (InputField inputField : inputPanel.getTelbetixForm().getInputFieldList()) {
			map.put(inputField.getName(), inputField.getValue());
		}

		MapToStringConverter converter = new MapToStringConverter();

		return converter.convert(map);
	}

	/**
	 * Exec item click event
	 */
	public void onComboItemSelect(BasicTelbetixUIComponent c) {

		InputPanel inputPanel = (InputPanel) c;
		TelbetixObject mdvSelectedSo = inputPanel.getMdvComboValue();

		// Items whose exec is null or blank trigger nothing.
		if (null != mdvSelectedSo.getExec() && !mdvSelectedSo.getExec().trim().isEmpty()) {

			if (mdvSelectedSo.getCanonicalForm().equals("J1;MNU;GES")) {
				// Execute dynamism
				{
					String fun = mdvSelectedSo.getExec();
					FUN f = new FUNParser().parse(fun);
					// Ensures the notify list contains *SUB. A null or empty list becomes *SUB, a
					// list A becomes A\*SUB, and a list that already contains *SUB is kept as is.
					if ((null == f.getNotify()) || (f.getNotify().isEmpty())) {
						f.setNotify("*SUB");
					} else {
						if (!f.getNotify().contains("*SUB")) {
							f.setNotify(f.getNotify() + "\\*SUB");
						}
					}

					LOGGER.info("Exec dyn with fun: " + f.toString());

					// The dynamism is bound to this component and gets the selected item as
					// implicit variables before the manager runs it.
					Dynamism dynamism = new Dynamism(c);
					dynamism.implicitVariables(mdvSelectedSo).exec(f.toString());

					getDynamismManager().execute(dynamism);
				}

			}

			// Se è un setup cambio il valore di tutti i campi contenuti nel form
			if (mdvSelectedSo.getCanonicalForm().equals("J1;MNU;SETUP") || mdvSelectedSo.getTipo().equals("**")) {

				// This check is not an else of the one above, so it is still evaluated after a
				// dynamism has run. Here the exec FUN is sent to the server, and the returned HTM
				// data holds the field values to apply.
				String fun = mdvSelectedSo.getExec();

				TelbetixHtm htm = getTelbetixServiceGateway().get(TelbetixHtm.class, new FUNParser().parse(fun));

				c.addExtendedDebug("Calling Mdv memo fun: " + fun);
				c.addExtendedDebug("Response from server: " + htm.getDebugInfo());

				MapToStringConverter converter = new MapToStringConverter();

				// convertBack is the reverse of the convert call that serializes field values for
				// the popup FUN.
				Map<String, String> map = converter.convertBack(htm.getData());

				// Only keys naming an existing form field are applied, and unknown names are
				// skipped. Each applied field keeps its previous value in oldValue before being
				// overwritten.
				for (Map.Entry<String, String> entry : map.entrySet()) {
					InputField inputField = inputPanel.getTelbetixForm().getInputFieldByName(entry.getKey());
					if (inputField != null) {
						inputField.setOldValue(inputField.getValue());
						inputField.setValue(entry.getValue());
					}
				}
				// The form records the applied item by its Ide(...) id and its text.
				inputPanel.getTelbetixForm().setMdvId(getMdvId(mdvSelectedSo));
				inputPanel.getTelbetixForm().setMdvDesc(getMdvDesc(mdvSelectedSo));
				fieldEvent(inputPanel, null);
			}
		}
	}

	/**
	 * Launch field changed event
	 * @param inputPanel
	 * @param inputField field that changes or null for all
	 */
	private void fieldEvent(InputPanel inputPanel, InputField inputField) {
		FieldChangedEvent<InputPanel> event = new FieldChangedEvent<>();
		event.setComp(inputPanel);
		event.setField(inputField);
		event.setForm(inputPanel.getTelbetixForm());
		getFieldChangedEvent().fire(event);
	}

	public TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}

	public FUNProvider getFunProvider() {
		return funProvider;
	}


	public DynamismManager getDynamismManager() {
		return dynamismManager.get();
	}

	Event<FieldChangedEvent<InputPanel>> getFieldChangedEvent() {
		return fieldChangedEvent;
	}

}
