/*
 * Supplies autocomplete suggestions for an input field and also acts as the JSF converter between
 * submitted text and TelbetixObject. autocomplete() works on the field already stored by
 * setFieldAndInputPanel, while autocomplete(query) first reads the panel and field from the
 * current component's "panel" and "field" attributes. Both hand the field to getComboObjects,
 * which builds a fun string, fetches a table through FunUtilityDAO and turns its rows into
 * objects. The selected field and panel are view-scoped state that later calls depend on:
 * getComboObjects needs a panel already set, and setFieldObj writes the chosen object back into
 * the stored field.
 */
package com.telbetix.comp.inputpanel;

import com.telbetix.annotation.Selected;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.fld.FldController;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.context.RequestContext;

@ViewScoped
@Named
@FacesConverter("AutocompleteController")
public class AutocompleteController extends ComponentController implements Serializable, Converter {
		
	private static final long serialVersionUID = 1L;
	private BasicTelbetixUIComponent selectedInputPanel;
	private InputField selectedField;
	@Inject private Instance<FunUtilityDAO> funUtilityDAO;
	@Inject private WebUPConfig webUPConfig;
	@Inject private FUNProvider webUpFUNProvider;
	@Inject @Selected
	private Event<Map<InputField, InputPanel>> selectedFieldEvent;
	
	public List<TelbetixObject> autocomplete() {
		if (null == getSelectedField())
			return new ArrayList<>();
		// The regex "\\\\" matches one literal backslash, so a value such as "A\B" is looked up as
		// "AB".
		getSelectedField().setValue(getSelectedField().getValue().replaceAll("\\\\", ""));
		return getComboObjects(getSelectedField(), true);
	}

	//End point per autocomplete
	public List<TelbetixObject> autocomplete(String query) {
		if(query!=null && !query.isEmpty()){
			// Each call overwrites the stored panel and field with those of the component being
			// rendered, so state from setFieldAndInputPanel is replaced.
			selectedInputPanel = (BasicTelbetixUIComponent) UIComponent.getCurrentComponent(FacesContext.getCurrentInstance()).getAttributes().get("panel");
			selectedField = (InputField) UIComponent.getCurrentComponent(FacesContext.getCurrentInstance()).getAttributes().get("field");
			selectedField.setValue(query.replaceAll("\\\\", ""));
			List<TelbetixObject> telbetixObjectsList = getComboObjects(selectedField, true);
			//Invoco funzione per la gestione dell'apertura della lista
			openList(query);

			return telbetixObjectsList;
		}else{
			return new ArrayList<>();
		}

	}
	
	//Apertura della lista da Javascript
	private void openList(String query) {
		String id= (String) UIComponent.getCurrentComponent(FacesContext.getCurrentInstance()).getAttributes().get("id");
		// The script name is built from the component id, e.g. id "f1" runs "show_Listf1()" on the
		// client.
		RequestContext.getCurrentInstance().execute("show_List"+id+"()");
	}

	//End point di uscita dell'autocomplete
	public void back(){
		RequestContext.getCurrentInstance().execute("scrollToPosition()");
	}

	public List<TelbetixObject> getComboObjects(InputField field, boolean excludeBlanks) {
		// A missing field, object or class gives null rather than an empty list, so callers must
		// handle both.
		if (field != null && field.getTelbetixObject() != null && field.getTelbetixObject().getTelbetixClass() != null) {
			String type = field.getTelbetixObject().getTelbetixClass().getCanonicalForm();
			if (type == null || type.isEmpty())
				return null;
			// Static combo values are used only when the field has no combo fun of its own.
			if (field.getComboFun() == null && field.getComboValues() != null && !field.getComboValues().isEmpty())
				return field.getComboValues();
			String comboFun = field.getComboFun();
			// The fun is chosen in this order: the field's own, then the configured object search
			// fun, then the provider template with the type put in place of {0}.
			if (comboFun == null) {
				comboFun = getWebUPConfig().getObjectSearchFun();
			}
			if (comboFun == null) {
				comboFun = MessageFormat.format(
						getWebUpFUNProvider().getFUN("combo_obj_list_loa10"), type);
			}
			// [K1], [P1] and [T1] become the object's code, parameter and type, with null as "".
			// quoteReplacement keeps any $ or \ in them literal, so "K=[K1]" with code "X1"
			// becomes "K=X1".
			comboFun = comboFun.replaceAll("\\[K1\\]", Matcher.quoteReplacement(Objects.toString(field.getTelbetixObject().getCodice(), "")));
			comboFun = comboFun.replaceAll("\\[P1\\]", Matcher.quoteReplacement(Objects.toString(field.getTelbetixObject().getParametro(), "")));
			comboFun = comboFun.replaceAll("\\[T1\\]", Matcher.quoteReplacement(Objects.toString(field.getTelbetixObject().getTipo(), "")));
			// Expressions left in the string are resolved by the selected panel, which must be set
			// before this call.
			comboFun = getSelectedInputPanel().evaluateExpression(comboFun);
			TelbetixTable table = getFunUtilityDAO().getTelbetixTable(comboFun);

			// A table with no columns gives null, while a table with columns but no rows gives an
			// empty list.
			if (table.getColumnCount() != 0) {
				List<TelbetixObject> telbetixObjectsList = new ArrayList<>();
				String codice, testo;
				for (int i = 0; i < table.getRowCount(); i++) {
					int idx = 0;
					
					// Prima colonna visibile: codice
					for (; table.getColumn(idx).isHidden(); idx++);
					int idxcod = idx;
					codice = table.getColumnValuesByIndex(idxcod).get(i).getCodice();

					// Colonna visibile successiva: descrizione
					for (idx++; table.getColumn(idx).isHidden(); idx++);
					int idxdes = idx;
					testo = table.getColumnValuesByIndex(idxdes).get(i).getCodice();
					
					// Rows with a null or whitespace-only code are dropped only when excludeBlanks
					// is true, which both autocomplete methods pass.
					if ((codice == null || "".equals(codice.trim())) && excludeBlanks) {
						continue;
					}
					// The new object takes its class from the code cell, not the description cell.
					TelbetixClass telbetixClass = table.getColumnValuesByIndex(idxcod).get(i).getTelbetixClass();
					TelbetixObject telbetixObject = new TelbetixObject();
					telbetixObject.setTelbetixClass(telbetixClass);
					telbetixObject.setCodice(codice);
					telbetixObject.setTesto(testo);
					telbetixObjectsList.add(telbetixObject);
				}
				return telbetixObjectsList;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	private FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO.get();
	}

	public InputField getSelectedField() {
		return selectedField;
	}

	private Event<Map<InputField, InputPanel>> getSelectedFieldEvent() {
		return selectedFieldEvent;
	}

	public BasicTelbetixUIComponent getSelectedInputPanel() {
		return selectedInputPanel;
	}

	private WebUPConfig getWebUPConfig() {
		return webUPConfig;
	}

	private FUNProvider getWebUpFUNProvider() {
		return webUpFUNProvider;
	}

	public String setFieldAndInputPanel(InputField field, InputPanel inputPanel) {
		setSelectedField(field);
		setSelectedInputPanel(inputPanel);
		Map<InputField, InputPanel> fieldMap = new HashMap<>();
		fieldMap.put(field, inputPanel);
		getSelectedFieldEvent().fire(fieldMap);
		return "pm:autocomplete?transition=slideup";
	}
	
	/**
	 * Sets both the field value and the object code to the chosen code and clears the text and any
	 * message. It then scrolls and navigates back to the main page.
	 */
	public String setFieldObj(TelbetixObject so) {
		getSelectedField().setValue(so.getCodice());
		getSelectedField().getTelbetixObject().setTesto(null);
		getSelectedField().getTelbetixObject().setCodice(so.getCodice());
		getSelectedField().setMessage(null);
		RequestContext.getCurrentInstance().execute("scrollToPosition()");
		return "pm:main?transition=slidedown";
	}

	public void setSelectedField(InputField selectedField) {
		this.selectedField = selectedField;
	}

	public void setSelectedInputPanel(InputPanel selectedInputPanel) {
		this.selectedInputPanel = selectedInputPanel;
	}

	// Crea uno TelbetixObject con il codice preso dalla parte prima di " - "
	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String submittedValue) {
		TelbetixObject telbetixObject = new TelbetixObject();
		// Only the part before the first " - " is kept, so "A01 - Desc" gives code "A01". Text
		// with no separator becomes the whole code.
		String[] val = submittedValue.split(" - ");
		telbetixObject.setCodice(val[0]);
		telbetixObject.setTesto(null);
		return telbetixObject;
	}

	// Codice e descrizione dell'oggetto, forniti dal controller del componente
	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		// Any value that is not a TelbetixObject, or a component without an InputPanelController or
		// FldController, renders as "".
		if (value instanceof TelbetixObject) {
			TelbetixObject obj = (TelbetixObject) value;
			// The "controller" attribute is checked against InputPanelController first, then
			// against FldController.
			if (component.getAttributes().get("controller") instanceof InputPanelController) {
				InputPanelController selectedController = (InputPanelController) component.getAttributes().get("controller");
				return selectedController.getObjectCodeAndDesc(obj);
			}

			if (component.getAttributes().get("controller") instanceof FldController) {
				FldController selectedController = (FldController) component.getAttributes().get("controller");
				return selectedController.getObjectCodeAndDesc(obj);
			}

		}
		return "";
	}


	
}
