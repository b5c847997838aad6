/*
 * Implements an input-panel UI component on top of a TelbetixForm. Most of its answers come from
 * setup attributes, mostly under the INP key, read through the inherited resolved-attribute
 * lookups, combined with the form's insert, update and delete flags and its row count. Those
 * answers cover layout, read-only state, the submit button and the action buttons. The filtered
 * list of visible fields is cached until a new form is set. The map of multiple-configurator
 * fields is shared state that callers fill through its getter. Set a form before calling the
 * methods that read it, since most of them dereference it directly.
 */
package it.zenviro.comp.inputpanel;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.button.Button;
import it.zenviro.dyn.Dynamism;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class InputPanel extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * A random integer from 0 to 99, so each panel's default content text differs, for example
	 * "Dati Input Panel37".
	 */
	int name = (int) (Math.random() * 100);

	private String content = "Dati Input Panel" + name;

	private String serviceInstanceId;

	private TelbetixForm telbetixForm;

	/**
	 * Lazily built by getVisibleFields and cleared by setTelbetixForm, so it always reflects the
	 * current form.
	 */
	private List<InputField> visibleFiledsChache;

	/**
	 * The map is final and is exposed by its getter, so entries are added and removed by callers,
	 * not here.
	 */
	private final Map<String, MultipleConfiguratorField> multiConfigFields = new HashMap<String, MultipleConfiguratorField>();

	/**
	 * Returns null when no form is set, and an empty list when the panel is read-only. Otherwise
	 * insert comes before delete, each included only if the form enables that operation.
	 */
	public List<Button> getActionButtons() {
		if (getTelbetixForm() == null) {
			return null;
		} else {
			List<Button> buttons = new ArrayList<>();
			if (!getReadOnly()) {
				if (getTelbetixForm().insertEnabled()) {
					Button insert = new Button();

					insert.setDesc("LAB.0200");
					insert.setTipo("J1");
					insert.setParametro("KEY");
					insert.setCodice("*INSERT");
					insert.setStyleClasses("btn-success");
					insert.setIcon("fa fa-plus-circle");
					buttons.add(insert);
				}

				if (getTelbetixForm().deleteEnabled()) {
					Button delete = new Button();

					delete.setDesc("LAB.0191");
					delete.setTipo("J1");
					delete.setParametro("KEY");
					delete.setCodice("*DELETE");
					delete.setStyleClasses("btn-delete");
					delete.setIcon("fa fa-trash");
					buttons.add(delete);
				}
			}
			return buttons;
		}
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.INP;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String getDebugInfo() {
		if (null != this.getTelbetixForm().getDebugInfo()) {
			return this.getTelbetixForm().getDebugInfo();
		} else {
			return null;
		}

	}

	/**
	 * Compared with "1" in isInline to choose the inline layout.
	 */
	public String getFieldsPerCol() {
		return getResolvedAttributeValue(SetupKey.INP, "FldPerCol");
	}

	public String getLabelMode() {
		return getResolvedAttributeValue(SetupKey.INP, "LabelMode");
	}

	public String getLayoutName() {
		return getResolvedAttributeValue("Layout");
	}

	public Map<String, MultipleConfiguratorField> getMultiConfigFields() {
		return multiConfigFields;
	}

	public String getPosition() {
		String position = getResolvedAttributeValue(SetupKey.INP, "Position");
		return position == null ? "" : position;
	}

	/**
	 * Only the value "Yes", ignoring case, makes the panel read-only. A missing or different value
	 * gives false.
	 */
	public Boolean getReadOnly() {
		return "Yes".equalsIgnoreCase(getResolvedAttributeValue(SetupKey.INP, "ReadOnly"));
	}

	public String getServiceInstanceId() {
		return serviceInstanceId;
	}

	public TelbetixForm getTelbetixForm() {
		return telbetixForm;
	}

	/**
	 * A multi-format form processes the whole naming container. Otherwise the id is built from the
	 * service instance id, for example "S1" gives "inpDCS_S1".
	 */
	public String getToProcess() {
		if (getTelbetixForm().isMultiFormat()) {
			return "@namingcontainer";
		} else {
			return "inpDCS_" + getServiceInstanceId();
		}
	}

	public String getUpdExt() {
		String updExt = getResolvedAttributeValue(SetupKey.INP, "UpdExt");
		return updExt == null ? "" : updExt;
	}

	public String getUpdPar() {
		return getResolvedAttributeValue(SetupKey.INP, "UpdPar");
	}

	public String getUpdSvc() {
		return getResolvedAttributeValue(SetupKey.INP, "UpdSvc");
	}

	/**
	 * Drops fields whose IO is "H", ignoring case, and computes the list only once per form.
	 */
	public List<InputField> getVisibleFields() {
		if (null == visibleFiledsChache) {
			visibleFiledsChache = getTelbetixForm().getVisibleInputFields().stream()
					.filter(f -> !"H".equalsIgnoreCase(f.getIO())).collect(Collectors.toList());
		}
		return visibleFiledsChache;
	}

	/**
	 * True when at least one dynamism is registered for "changeRow" or for "*ALL".
	 */
	public boolean hasAutomaticDynamism() {
		List<Dynamism> dyns = getDynamisms("changeRow");
		dyns.addAll(getDynamisms("*ALL"));
		return !dyns.isEmpty();
	}

	public boolean hasUpdateService() {
		return getUpdSvc() != null && !getUpdSvc().isEmpty();
	}

	/**
	 * AutoDecode accepts "Yes" in any case, but AutoFocus and CheckboxAsSwitch below need exactly
	 * "Yes".
	 */
	public boolean isAutoDecode() {
		return existsAndNotEmptyAttribute("AutoDecode") && "Yes".equalsIgnoreCase(getResolvedAttributeValue("AutoDecode"));
	}

	public boolean isAutoFocus() {
		return existsAndNotEmptyAttribute("AutoFocus") && "Yes".equals(getResolvedAttributeValue("AutoFocus"));
	}

	public boolean isCheckboxAsSwitch() {
		return existsAndNotEmptyAttribute("CheckboxAsSwitch")
				&& "Yes".equals(getResolvedAttributeValue("CheckboxAsSwitch"));
	}

	public boolean isColor() {
		return false;
	}

	public boolean isCombo() {
		return false;
	}

	/**
	 * Confirmation is enabled while the form is in any of the delete, insert or update modes.
	 */
	public boolean isConfirmEnabled() {
		return telbetixForm.isInDeleteMode() || telbetixForm.isInInsertMode() || telbetixForm.isInUpdateMode();
	}

	public String getConfirmLabel() {
		if (existsAndNotEmptyAttribute("ConfirmLabel")) {
			return getResolvedAttributeValue("ConfirmLabel");
		}
		return null;
	}

	/**
	 * A non-blank Layout always wins and disables inline. Otherwise the panel is inline when
	 * Position is INLINE or there is one field per column.
	 */
	public boolean isInline() {
		if (getLayoutName() != null && !getLayoutName().trim().isEmpty()) {
			return false;
		}
		return "INLINE".equalsIgnoreCase(getPosition()) || "1".equalsIgnoreCase(getFieldsPerCol());
	}

	/**
	 * Read-only hides the submit button first, and an explicit SubmitButton attribute decides
	 * next. Otherwise the button shows when there is no update service, when updates are enabled
	 * and rows exist, or when inserts are enabled and no rows exist. For example, with an update
	 * service, zero rows and inserts disabled, the result is false.
	 */
	public boolean isShowSubmit() {
		if (getReadOnly()) {
			return false;
		}

		if (existsAndNotEmptyAttribute("SubmitButton")) {
			return "yes".equalsIgnoreCase(getResolvedAttributeValue("SubmitButton"));
		} else {
			return !hasUpdateService() || (getTelbetixForm().updateEnabled() && getTelbetixForm().getRowCount() > 0)
					|| (getTelbetixForm().insertEnabled() && getTelbetixForm().getRowCount() <= 0);
		}
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTelbetixForm(TelbetixForm telbetixForm) {
		this.telbetixForm = telbetixForm;
		// Drops the cached field list so that the next getVisibleFields filters the new form.
		this.visibleFiledsChache = null;
	}

	public void setServiceInstanceId(String serviceInstanceId) {
		this.serviceInstanceId = serviceInstanceId;
	}

	@Override
	public String toString() {
		return "InputPanel{ telbetixForm=" + telbetixForm + '}';
	}

}
