/*
 * Handles a client field-change request. It reads key, secureID and value from the request
 * parameters and finds the input panel by component key, falling back to the panel of the current
 * multiple-configurator dialog. It then normalises the value by field type, saves the previous
 * value and passes the panel and field to InputPanelController.fieldEvent. Dates are reformatted
 * through DatePickerUtils. Numbers lose a configured symbol and comma separators and are
 * re-rendered from a BigDecimal. A missing key, panel or field ends the request without any
 * change.
 */
package com.telbetix.comp.inputpanel;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.util.DatePickerUtils;

import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.transformer.smeupobj.input.InputField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang.StringUtils;

@Named(value = "kupInputPanelController")
@RequestScoped
public class KupInputPanelController extends ComponentController implements Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	InputPanelController inputPanelController;

	@Inject
	MultipleConfiguratorController multiConfController;

	public void onFieldEvent() {

		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		if (key == null)
			return;
		String secureID = parameters.get("secureID");
		String value = parameters.get("value");
		// A missing value is treated as an empty string so the type-specific handling and setValue
		// below never see null.
		if (value == null)
			value = "";

		InputPanel inputPanel = (InputPanel) getComponentManager().getIdentifiableComponentByKey(key);
		if (inputPanel == null) {
			// No component is registered under this key, so the event is assumed to come from the
			// nested panel of the multiple-configurator dialog.
			inputPanel = multiConfController.getWebup().getMultiConfigField().getConfPanel();
			if (inputPanel == null) {
				return;
			}
		}

		InputField inputField = inputPanel.getTelbetixForm().getInputFieldBySecureId(secureID);
		if (inputField == null)
			return;

		if (inputField.isDate()) {
			value = DatePickerUtils.formatISOString(value, inputField.getTelbetixObject());
			inputField.setOldValue(inputField.getValue());
			inputField.setValue(value);
		} else if (inputField.isNumber()) {
			String symbol = inputField.getExtAttributeByName("Inr", "Sym");
			if (symbol != null && !symbol.isEmpty()) {
				// When the Syp attribute equals "s" (case-insensitive), the symbol is stripped
				// from the end, otherwise from the start; e.g. Sym "%" with Syp "s" turns "12%"
				// into "12".
				if (!StringUtils.isEmpty(inputField.getExtAttributeByName("Inr", "Syp"))
						&& "s".equalsIgnoreCase(inputField.getExtAttributeByName("Inr", "Syp"))) {
					value = StringUtils.removeEnd(value, symbol);
				} else {
					value = StringUtils.removeStart(value, symbol);
				}
				value = toNumberString(inputField, value);
				inputField.setOldValue(inputField.getValue());
				inputField.setValue(value);
			} else {
				value = toNumberString(inputField, value);
				inputField.setOldValue(inputField.getValue());
				inputField.setValue(value);
			}
		} else {
			inputField.setOldValue(inputField.getValue());
			inputField.setValue(value);
		}

		// Runs after the value and the old value are both stored, so the handler sees the change.
		inputPanelController.fieldEvent(inputPanel, inputField);
	}

	/**
	 * Removes every comma and trims, returns "" for blank input, and otherwise lets the field's
	 * object format a BigDecimal; e.g. "1,234.50" becomes "1234.50" before formatting. Text that
	 * is not numeric makes the BigDecimal constructor throw NumberFormatException.
	 */
	private String toNumberString(InputField inputField, String value) {
		// Rimuove virgola separatore migliaia, prima di salvare
		String plain = value.replace(",", "").trim();
		if (plain.isEmpty())
			return "";
		return inputField.getTelbetixObject().bigDecimalToString(new BigDecimal(plain));
	}

}
