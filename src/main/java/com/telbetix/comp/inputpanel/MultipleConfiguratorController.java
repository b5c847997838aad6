/*
 * Drives a field whose value is edited as a table of rows through a nested configuration panel
 * shown in a dialog. A MultipleConfiguratorField is built lazily for each field secureID and
 * cached in the owning input or output panel's map, loaded through InputPanelDAO and given the
 * table form's number separators. onEdit and prepareNewInputPanel load the nested panel, set
 * update or insert mode and store the configurator on Webup. The dialog's confirm button then
 * routes to handleEditRow or handleNewRow, which submit the panel, decode values, copy the result
 * into the parent form's field and close the dialog. Deletes and checkbox clicks change rows and
 * push the value to the parent the same way.
 */
package com.telbetix.comp.inputpanel;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.inputpanel.dao.InputPanelDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.gui.UpdateField;
import com.telbetix.user.LanguagesManager;
import com.telbetix.util.InpExuUtil;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.inputpanel.MultipleConfiguratorField;
import it.zenviro.comp.inputpanel.MultipleConfiguratorRow;
import it.zenviro.comp.out.OutputPanel;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputButton;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Model;
import javax.enterprise.inject.Produces;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.context.RequestContext;

@Model
public class MultipleConfiguratorController extends ComponentController implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Extended-attribute group read by the delete, insert and update permission checks.
	 */
	private static final String CFM = "Cfm";

	@Inject
	private InputPanelDAO inputPanelDAO;

	@Inject
	@Current
	private Webup webup;

	@Inject
	private FunUtilityDAO funUtilityDAO;

	@Inject
	private InpExuUtil inpExuUtil;

	@Inject
	@UpdateField
	private Event<InputField> updateFieldEvent;

	@Inject
	private LanguagesManager lm;

	/**
	 * Returns the first visible checkbox field of the nested panel's form, or null when there is
	 * none.
	 */
	private static InputField getFirstBoolean(MultipleConfiguratorField cfm) {
		return cfm.getConfPanel().getTelbetixForm().getVisibleInputFields().stream()
				.filter((theField) -> {
					return theField.isCheckbox();
				})
				.findFirst().orElse(null);
	}

	/**
	 * Boolean is tested before number, so a boolean object always gets "booleanCell"; any other
	 * type gets an empty class.
	 */
	public static String getMultiConfigStyleClass(InputField f) {
		if (f.getTelbetixObject().isBoolean())
			return "booleanCell";

		if (f.getTelbetixObject().isNumber()) {
			return "numberCell";
		}

		return "";
	}

	/**
	 * When the clicked cell f belongs to the first checkbox column and is now checked, the same
	 * column is unchecked in every other row, so at most one row stays selected. This is skipped
	 * for JL objects and for non-boolean cells. The value is pushed to the parent in every case.
	 */
	public void handleCheckboxClick(InputPanel comp, InputField field, InputField f, MultipleConfiguratorRow row) {
		MultipleConfiguratorField cfm = comp.getMultiConfigFields().get(field.getSecureID());
		InputField firstBoolean = getFirstBoolean(cfm);
		if (firstBoolean != null) {
			if (!cfm.isJLTelbetixObject() && f.getTelbetixObject().isBoolean()) {
				if (isFirstBoolean(comp, field, f)) {
					boolean checked = f.getFieldAsBoolean();
					if (checked)
						for (MultipleConfiguratorRow r : cfm.getRows()) {
							InputField tempField = r.getFieldByName(firstBoolean.getName());
							// Rows are told apart by row index, and rows lacking the column are
							// skipped.
							if (r.getRowIndex() != row.getRowIndex() && tempField != null)
								tempField.setFieldAsBoolean(false);
						}
				}
			}
		}

		fieldEvent(cfm);
	}

	public static boolean isDeleteEnabled(InputField f) {
		// Deleting needs an enabled field and Cfm/Del equal to "Yes" ignoring case; insert (Ins)
		// and update (Edt) below follow the same rule.
		return !f.isDisabled() && "Yes".equalsIgnoreCase(f.getExtAttributeByName(CFM, "Del"));
	}

	/**
	 * Compares by field name and returns false when the field has no configurator or the nested
	 * form has no visible checkbox.
	 */
	public static boolean isFirstBoolean(InputPanel comp, InputField field, InputField f) {
		MultipleConfiguratorField cfm = comp.getMultiConfigFields().get(field.getSecureID());
		if (cfm != null) {
			InputField firstBoolean = getFirstBoolean(cfm);
			if (firstBoolean != null)
				return firstBoolean.getName().equals(f.getName());
		}

		return false;
	}

	public static boolean isInsertEnabled(InputField f) {
		return !f.isDisabled() && "Yes".equalsIgnoreCase(f.getExtAttributeByName(CFM, "Ins"));
	}

	public static boolean isUpdateEnabled(InputField f) {
		return !f.isDisabled() && "Yes".equalsIgnoreCase(f.getExtAttributeByName(CFM, "Edt"));
	}

	/**
	 * Leaves update mode, fires the UpdateField event so observers can refresh the field, then
	 * hides the dialog on the client through the PrimeFaces widget variable multiConfDlg.
	 */
	public void close(MultipleConfiguratorField f) {
		f.setUpdateModeEnabled(false);
		updateFieldEvent.fire(f);
		RequestContext.getCurrentInstance().execute("PF('multiConfDlg').hide();");
	}

	/**
	 * Builds the configurator only once per secureID; later calls reuse the cached one, so rows
	 * are not reloaded on each render.
	 */
	private void inpConfiguratorOf(InputPanel inp, InputField inputField, boolean setupLazy) {
		if (inp.getMultiConfigFields().get(inputField.getSecureID()) == null) {
			MultipleConfiguratorField f = new MultipleConfiguratorField(inp, inputField);
			f.setName(inputField.getName());
			getInputPanelDAO().onMultipleConfigure(f, setupLazy);
			setNumberSeparators(inp.getTelbetixForm(), f);

			inp.getMultiConfigFields().put(inputField.getSecureID(), f);
		}
	}

	private void outConfiguratorOf(OutputPanel out, InputField field, boolean setupLazy) {
		if (out.getMultiConfigFields().get(field.getSecureID()) == null) {
			MultipleConfiguratorField f = new MultipleConfiguratorField(out, field);
			f.setName(field.getName());
			getInputPanelDAO().onMultipleConfigure(f, setupLazy);
			setNumberSeparators(out.getForm(), f);
			out.getMultiConfigFields().put(field.getSecureID(), f);
		}
	}

	/**
	 * Only TelbetixTable forms carry separators. charAt(0) needs both separator strings to be
	 * non-empty.
	 */
	private void setNumberSeparators(TelbetixForm form, MultipleConfiguratorField mField) {
		// Separators are copied only from a TelbetixTable form; other forms leave each row's
		// objects unchanged.
		if (form instanceof TelbetixTable) {
			String decSep = ((TelbetixTable) form).getDecimalSeparator();
			String grpSep = ((TelbetixTable) form).getThousandSeparator();
			mField.getRows().forEach((r) -> {
				r.getFields().forEach((f) -> {
					// Cells without an object are skipped.
					if (f.getTelbetixObject() != null) {
						f.getTelbetixObject().setDecimalSeparator(decSep.charAt(0));
						f.getTelbetixObject().setGroupingSeparator(grpSep.charAt(0));
					}
				});

			});
		}
	}

	private void decodeField(MultipleConfiguratorField f) {
		List<TelbetixObject> toDecode = f.getDecodableObjects();
		// The DAO call is skipped when no object needs decoding.
		if (!toDecode.isEmpty()) {
			funUtilityDAO.getMultipleDec(toDecode);
		}
	}

	/**
	 * Copies the configurator's value into the parent form's field of the same name, then runs the
	 * parent's field event through InpExuUtil; it does nothing when there is no father panel.
	 */
	private void fieldEvent(MultipleConfiguratorField f) {
		if (f.getFather() != null) {
			InputField changed = f.getFather().getTelbetixForm().getInputFieldByName(f.getName());
			changed.setValue(f.getValue());
			getInpExuUtil().fieldEvent(f.getFather(), changed);
		}
	}

	public MultipleConfiguratorRow getHeaderRow(InputPanel inp, InputField f) {
		inpConfiguratorOf(inp, f, true);
		return inp.getMultiConfigFields().get(f.getSecureID()).getHeaderRow();
	}

	public MultipleConfiguratorRow getOutHeaderRow(OutputPanel out, InputField f) {
		outConfiguratorOf(out, f, true);
		return out.getMultiConfigFields().get(f.getSecureID()).getHeaderRow();
	}

	public List<MultipleConfiguratorRow> getDataTable(InputPanel inp, InputField f) {
		// An empty or null field value returns a new empty list without building a configurator.
		if (f.getValue() != null && !f.getValue().isEmpty()) {
			inpConfiguratorOf(inp, f, true);
			return inp.getMultiConfigFields().get(f.getSecureID()).getRows();
		} else {
			return new ArrayList<>();
		}
	}

	public List<MultipleConfiguratorRow> getOutDataTable(OutputPanel out, InputField f) {
		// Unlike getDataTable, this always builds the configurator, whatever the field's value.
		outConfiguratorOf(out, f, true);
		return out.getMultiConfigFields().get(f.getSecureID()).getRows();
	}

	public InpExuUtil getInpExuUtil() {
		return inpExuUtil;
	}

	public InputPanelDAO getInputPanelDAO() {
		return inputPanelDAO;
	}

	/* start cdi producers */

	@Produces
	@Named
	public MultipleConfiguratorField getMultipleConfiguratorField() {
		// Exposes, as a named CDI bean, the configurator last stored on Webup by onEdit or
		// prepareNewInputPanel.
		return getWebup().getMultiConfigField();
	}

	public Webup getWebup() {
		return webup;
	}

	public void handleEditRow(MultipleConfiguratorField f) {
		/* set the row. */
		f.handleEditRow();
		InputPanelResponse resp = getInputPanelDAO().submit(f.getConfPanel(), null);

		// Only a response that reports an update closes the dialog. Otherwise the dialog stays
		// open and update mode stays on.
		if (resp != null && resp.isUpdate()) {
			/* decode values. */
			decodeField(f);
			/* field event on this panel. */
			fieldEvent(f);
			f.setUpdateModeEnabled(false);
			/* close the dialog. */
			close(f);
		}
	}

	public void handleNewRow(MultipleConfiguratorField f) {
		// Visible fields are reset before the new row is created.
		f.getConfPanel().setVisibleFields(null);
		/* set the row */
		MultipleConfiguratorRow newRow = f.handleNewRow();
		InputPanelResponse resp = getInputPanelDAO().submit(f.getConfPanel(), null);

		// On failure the row just appended is deleted, so a rejected insert leaves no partial row.
		if (resp != null && resp.isUpdate()) {
			/* decode values. */
			decodeField(f);
			/* field event on this panel. */
			fieldEvent(f);
			f.getConfPanel().getTelbetixForm().setInInsertMode(false);
			close(f);
		} else {
			/* on error, cancel added row */
			f.deleteRow(newRow);
		}
	}

	/**
	 * Deletion happens only in memory: the row is removed, the new value is pushed to the parent
	 * and observers are notified, with no submit of the nested panel.
	 */
	public void onDelete(InputPanel inp, InputField f, MultipleConfiguratorRow row) {
		MultipleConfiguratorField multiConf = inp.getMultiConfigFields().get(f.getSecureID());
		multiConf.deleteRow(row);
		fieldEvent(multiConf);
		updateFieldEvent.fire(multiConf);
	}

	public void onEdit(InputPanel inp, InputField f, MultipleConfiguratorRow row) {
		MultipleConfiguratorField multiConf = inp.getMultiConfigFields().get(f.getSecureID());
		// The nested panel's setup is loaded only the first time. Lazy setup is turned off for
		// that load and restored afterwards. prepareNewInputPanel uses the same steps.
		if (multiConf.getConfPanel().getSetupInfo() == null || multiConf.getConfPanel().getSetupInfo().isEmpty()) {
			multiConf.getConfPanel().setSetupLazy(false);
			inputPanelDAO.load(multiConf.getConfPanel(), webup);
			multiConf.getConfPanel().setSetupLazy(true);
		}
		// Copies each cell of the chosen row into the nested form field with the same name, so the
		// dialog opens with that row's values.
		row.getFields().stream().forEach((InputField field) -> multiConf.getConfPanel().getTelbetixForm().getInputFieldByName(field.getName()).setValue(field.getValue()));
		/* save current editing row for submit. */
		multiConf.setToEdit(row);
		multiConf.setUpdateModeEnabled(true);
		getWebup().setMultiConfigField(multiConf);
	}

	public void prepareNewInputPanel(InputPanel inp, InputField f) {
		if (inp.getMultiConfigFields().get(f.getSecureID()) == null) {
			// Built with setupLazy false, unlike the builds triggered by rendering.
			inpConfiguratorOf(inp, f, false);
		}
		MultipleConfiguratorField multiConf = inp.getMultiConfigFields().get(f.getSecureID());
		if (multiConf.getConfPanel().getSetupInfo() == null || multiConf.getConfPanel().getSetupInfo().isEmpty()) {
			multiConf.getConfPanel().setSetupLazy(false);
			inputPanelDAO.load(multiConf.getConfPanel(), webup);
			multiConf.getConfPanel().setSetupLazy(true);
		}
		/* we are not in update mode */
		multiConf.setUpdateModeEnabled(false);
		/* we are in insert mode. */
		multiConf.getConfPanel().getTelbetixForm().setInsertEnabled(true);
		// The init call runs after insert mode is enabled, so the nested panel is initialised for
		// a new row.
		getInputPanelDAO().callInit(multiConf.getConfPanel());
		getWebup().setMultiConfigField(multiConf);
	}

	/**
	 * Determines whether details values should be formatted or not
	 *
	 * @return boolean
	 */
	public boolean shouldBeFormatted(InputField f) {
		// Only dates and numbers are formatted, and only when the object and its code are present.
		if (f != null && f.getTelbetixObject() != null && f.getTelbetixObject().getCodice() != null)
			return f.getTelbetixObject().isDate() || f.getTelbetixObject().isNumber();

		return false;
	}

	/**
	 * Always returns two buttons in a fixed order, confirm at index 0 and cancel at index 1;
	 * onKetchupBtnClicked picks a button by that index. A blank confirm label falls back to the
	 * localized default.
	 */
	public List<InputButton> getCommands(InputPanel inputPanel) {
		List<InputButton> commands = new ArrayList<>();
		TelbetixObject so = new TelbetixObject(";;confirmButton");
		so.setI("J4;WEBICO;primary");
		String confirmLabel = inputPanel.getConfirmLabel();
		String label = (confirmLabel == null || confirmLabel.trim().equals("")) ? lm.getString("WEB.0001", "Conferma") : confirmLabel;

		so.setTesto(label);
		InputButton b = new InputButton();
		b.setTelbetixObject(so);
		commands.add(b);

		so = new TelbetixObject(";;deleteButton");
		so.setI("J4;WEBICO;delete");
		label = lm.getString("WEB.0024", "Annulla");
		so.setTesto(label);
		b = new InputButton();
		b.setTelbetixObject(so);
		commands.add(b);

		return commands;
	}

	public void onKetchupBtnClicked() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		String index = parameters.get("index");
		if (index == null)
			return;

		MultipleConfiguratorField multiConfField = getMultipleConfiguratorField();
		InputPanel comp = multiConfField.getConfPanel();
		// The button list is rebuilt on every click, and the index parameter selects from it. An
		// index that is not an integer throws NumberFormatException, and one outside 0–1 throws
		// IndexOutOfBoundsException.
		List<InputButton> buttons = getCommands(comp);

		// Estraggo il button a partire dall'indice
		InputButton btn = buttons.get(Integer.valueOf(index));

		// In base al codice del button faccio l'azione
		switch (btn.getTelbetixObject().getCodice()) {
			// The cases match the codes of the objects created in getCommands.
			case "confirmButton":
				manageConfirmActionByMode(multiConfField);
				break;
			case "deleteButton":
				// Cancel only closes the dialog; nothing is submitted and the rows stay as they
				// were.
				close(multiConfField);
				break;
			default:
				break;
		}
	}

	/**
	 * The mode is set to true by onEdit and to false by prepareNewInputPanel, so confirm either
	 * saves the edited row or adds a new one.
	 */
	public void manageConfirmActionByMode(MultipleConfiguratorField multiConfField) {
		if (multiConfField.isUpdateModeEnabled())
			handleEditRow(multiConfField);
		else
			handleNewRow(multiConfField);
	}

}
