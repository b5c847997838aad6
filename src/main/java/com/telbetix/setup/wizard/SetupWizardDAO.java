package com.telbetix.setup.wizard;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.data.DataUpdate;

import it.zenviro.cdi.workaround.CDIServiceLocator;
import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;
import it.zenviro.transformer.table.form.TelbetixFormTable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.enterprise.event.Event;
import javax.inject.Inject;

/**
 * Fills a component's setup wizard and applies what it was given.
 */
public class SetupWizardDAO implements Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	@DataUpdate
	private Event<IdentifiableComponent> dataUpdateEvent;

	/**
	 * @return the DAO of the component's type (the one its ComponentType names)
	 */
	public static ComponentDAO<BasicTelbetixUIComponent> getDAOFromComponent(TelbetixUIComponent comp) {
		// A new instance of the DAO is created on each call, from the type that the component's
		// type literal names.
		return CDIServiceLocator.createInstance(comp.getComponentType().getTypeLiteral().getType());
	}

	/**
	 * Builds the wizard's input panel: one field for each setup attribute that end users may set
	 * for the component's setup key, holding the value the component uses now.
	 */
	public void load(SetupWizard sw) {
		BasicTelbetixUIComponent comp = sw.getComp();
		SetupKey key = comp.getComponentType().getSetupKey();
		TelbetixTable table = new TelbetixTableImpl();
		Map<String, TelbetixObject> row = new HashMap<>();
		// Only the attributes that are not dev-mode-only are offered, so dev-mode attributes never
		// get a field in the wizard.
		for (SetupFieldType field : attributes(key)) {
			Column column = new Column(field.getName());
			column.setText(field.getName());
			column.setOgg("");
			table.getColumnsMap().put(column.getCode(), column);
			String value = comp.getResolvedAttributeValue(key, field.getName());
			// A null value is shown as "", matching how applySetup treats a null current value, so
			// an untouched field is not seen as changed.
			row.put(field.getName(), new TelbetixObject("", "", value == null ? "" : value));
		}
		// The table holds exactly one row; the form below is built on row index 0.
		table.addRow(row);
		InputPanel inp = new InputPanel();
		inp.setWebup(comp.getWebup());
		inp.setTelbetixForm(new TelbetixFormTable(table, 0, inp));
		sw.setInp(inp);
	}

	/**
	 * Writes the values changed in the wizard into the component's temporary setup, makes it the
	 * component's setup in use and applies it; the component is then updated.
	 */
	public void applySetup(SetupWizard sw) {
		BasicTelbetixUIComponent comp = sw.getComp();
		SetupKey key = comp.getComponentType().getSetupKey();
		SetupEntry temp = SetupWizardUtils.getSetupTempFromInUse(comp);
		for (InputField field : sw.getInp().getTelbetixForm().getInputFieldList()) {
			// A null field is read as "" and other values are trimmed, so "  x " and "x" count as
			// the same value.
			String value = field.getValue() == null ? "" : field.getValue().trim();
			String current = comp.getResolvedAttributeValue(key, field.getName());
			// Only changed values are written, so unchanged attributes keep what the temp entry
			// was copied with. Clearing a field writes "".
			if (!Objects.equals(value, current == null ? "" : current)) {
				temp.getAttributes().put(field.getName(), value);
			}
		}
		// The temp entry must become the default before the DAO applies the setup. The update
		// event fires only after apply, so it is skipped if apply throws.
		comp.setDefaultSetup(temp);
		getDAOFromComponent(comp).applySetup(comp, comp.getSetup());
		dataUpdateEvent.fire(comp);
	}

	private static List<SetupFieldType> attributes(SetupKey key) {
		return SetupFieldType.getAllBySetupKeyAndDevModeOnly(key, false);
	}

}
