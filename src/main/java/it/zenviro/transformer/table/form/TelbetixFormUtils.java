/*
 * Applies configuration to forms in three ways. mergeForms copies flags and field attributes from
 * one form to many. The setup overload of completeForm writes a setup answer onto a form. The
 * response overload swaps in the table the answer read, runs the setup overload, and then writes
 * field values and messages. In the merge and setup paths, an attribute the source leaves null
 * keeps the target's own; in the update path, values and messages are always overwritten. Each
 * source field with no same-named target field is logged at SEVERE and skipped.
 */
package it.zenviro.transformer.table.form;

import it.zenviro.transformer.smeupobj.input.FUNToInputPanelUpdate;
import it.zenviro.transformer.smeupobj.input.InputDataContext;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helpers to carry form configuration from one form to others, and to apply to a form what the
 * backend answers (setup, update and check).
 */
public class TelbetixFormUtils {

    private static final Logger LOGGER = Logger.getLogger(TelbetixFormUtils.class.getName());

    /**
     * Copies the form flags and the field settings of formFrom into each form of telbetixFormsTo
     *
     * @param formFrom form source
     * @param telbetixFormsTo list of form to merge
     */
    public static void mergeForms(TelbetixForm formFrom, List<TelbetixForm> telbetixFormsTo) {
        // Only insert, delete and update enablement, insert and delete mode, initRow and
        // autoInsert are copied. Check, alwaysUpdate, readOnly, MDV values, rules and commands
        // stay as each target has them.
        telbetixFormsTo.forEach(formTo -> {
            formTo.setInsertEnabled(formFrom.insertEnabled());
            formTo.setDeleteEnabled(formFrom.deleteEnabled());
            formTo.setUpdateEnabled(formFrom.updateEnabled());
            formTo.setInInsertMode(formFrom.isInInsertMode());
            formTo.setInDeleteMode(formFrom.isInDeleteMode());
            formTo.setInitRow(formFrom.getInitRow());
            formTo.setAutoInsert(formFrom.isAutoInsert());

            // Fields are matched by name, so target fields the source does not name are left
            // untouched. A null or empty source list skips field copying, but the flags above are
            // still copied.
            if (formFrom.getInputFieldList() != null && !formFrom.getInputFieldList().isEmpty()) {
                formFrom.getInputFieldList().forEach(fieldFrom -> {
                    InputField fieldTo = formTo.getInputFieldByName(fieldFrom.getName());
                    if (fieldTo == null) {
                        LOGGER.log(Level.SEVERE, "Field {0} not found in original form", fieldFrom.getName());
                    } else {
                        if (null != fieldFrom.getComboFun()) {
                            fieldTo.setComboFun(fieldFrom.getComboFun());
                        }
                        if (null != fieldFrom.getMessage()) {
                            fieldTo.setMessage(fieldFrom.getMessage());
                        }
                        if (null != fieldFrom.getIO()) {
                            fieldTo.setIO(fieldFrom.getIO());
                        }
                        if (null != fieldFrom.getUseAs()) {
                            fieldTo.setUseAs(fieldFrom.getUseAs());
                        }
                        if (null != fieldFrom.getObb()) {
                            fieldTo.setObb(fieldFrom.getObb());
                        }
                        if (null != fieldFrom.getCtl()) {
                            fieldTo.setCtl(fieldFrom.getCtl());
                        }
                        if (null != fieldFrom.getComboValues()) {
                            fieldTo.setComboValues(fieldFrom.getComboValues());
                        }
                        // autoEnter is copied only when the source has it on, so a merge can
                        // switch it on in the target but never off.
                        if (fieldFrom.isAutoEnter()){
                        	fieldTo.setAutoEnter(fieldFrom.isAutoEnter());
                        }
                    }
                });
            }
        });
    }

    /**
     * The form whose data row has the given ID, null when none has.
     */
    public static TelbetixForm findForm(List<TelbetixForm> forms, int id) {
        // The first form in list order with a matching row ID wins. Since getDataRowId answers -1
        // for a missing or non-numeric ID, asking for -1 finds the first such form.
        return forms.stream().filter(f -> f.getDataRowId() == id).findFirst().orElse(null);
    }

    /**
     * Shorthand that leaves the form's fields not named by the setup as they are (onlySetupFields
     * false).
     */
    public static void completeForm(TelbetixForm form, InputPanelSetupResponse setup) {
        completeForm(form, setup, false);
    }

    /**
     * Applies a setup answer to the form: the flags and MDV values it gives, its rules, the
     * attributes of its fields (an attribute it does not give keeps the field's own), the combo
     * values and functions, and its commands when it resets them. With onlySetupFields the form
     * fields that the setup does not name are hidden.
     */
    public static void completeForm(TelbetixForm form, InputPanelSetupResponse setup, boolean onlySetupFields) {
        if (null == form || null == setup) {
            return;
        }
        // Each Boolean and MDV value is written only when the setup gives it, so null leaves the
        // form's current setting.
        if (null != setup.isInsert()) {
            form.setInsertEnabled(setup.isInsert());
        }
        if (null != setup.isUpdate()) {
            form.setUpdateEnabled(setup.isUpdate());
        }
        if (null != setup.isDelete()) {
            form.setDeleteEnabled(setup.isDelete());
        }
        if (null != setup.isCheck()) {
            form.setCheckEnabled(setup.isCheck());
        }
        if (null != setup.isInitRow()) {
            form.setInitRow(setup.isInitRow());
        }
        if (null != setup.isAlwaysUpdate()) {
            form.setAlwaysUpdate(setup.isAlwaysUpdate());
        }
        if (null != setup.isAutoInsert()) {
            form.setAutoInsert(setup.isAutoInsert());
        }
        if (null != setup.getMdvStr()) {
            form.setMdvStr(setup.getMdvStr());
        }
        if (null != setup.getMdvCon()) {
            form.setMdvCon(setup.getMdvCon());
        }
        if (null != setup.getMdvId()) {
            form.setMdvId(setup.getMdvId());
        }
        if (null != setup.getMdvDesc()) {
            form.setMdvDesc(setup.getMdvDesc());
        }
        // getRules must not be null here, since isEmpty is called on it. An empty rule list leaves
        // the form's rules in place instead of clearing them.
        if (!setup.getRules().isEmpty()) {
            form.setRules(setup.getRules());
        }
        Map<String, InputField> fields = setup.getFields();
        if (null != fields) {
            // Fields are completed before the hiding step. The hiding test uses the map's keys,
            // while completeField matches by each value's name, so the two must agree. Example:
            // form fields A, B, C with setup keys A and C and onlySetupFields set give B an IO of
            // "H", and A and C keep what the setup gave them.
            fields.values().forEach(f -> completeField(form, f));
            if (onlySetupFields && null != form.getInputFieldList()) {
                form.getInputFieldList().stream().filter(f -> !fields.containsKey(f.getName()))
                        .forEach(f -> f.setIO("H"));
            }
        }
        // Only the combo function and the combo values are read from these entries, and a null
        // part keeps the field's own.
        if (null != setup.getComboFields()) {
            setup.getComboFields().values().forEach(c -> {
                InputField f = form.getInputFieldByName(c.getName());
                if (null == f) {
                    LOGGER.log(Level.SEVERE, "Field {0} not found in original form", c.getName());
                    return;
                }
                if (null != c.getComboFun()) {
                    f.setComboFun(c.getComboFun());
                }
                if (null != c.getComboValues()) {
                    f.setComboValues(c.getComboValues());
                }
            });
        }
        if (setup.isResetCommands()) {
            // The commands are copied into a new list, so later changes to the setup's list do not
            // reach the form; a null list yields empty commands. Without the reset flag, the form
            // keeps its commands.
            form.setCommands(null == setup.getCommands() ? new ArrayList<>() : new ArrayList<>(setup.getCommands()));
        }
    }

    /**
     * Copies a setup field onto the same-named form field. String attributes count as given only
     * when non-empty, and other attributes when non-null. Tooltip and focus can only be switched
     * on, so a setup without them never clears an earlier true.
     */
    private static void completeField(TelbetixForm form, InputField from) {
        InputField to = form.getInputFieldByName(from.getName());
        if (null == to) {
            LOGGER.log(Level.SEVERE, "Field {0} not found in original form", from.getName());
            return;
        }
        if (notEmpty(from.getIO())) {
            to.setIO(from.getIO());
        }
        if (notEmpty(from.getUseAs())) {
            to.setUseAs(from.getUseAs());
        }
        if (notEmpty(from.getObb())) {
            to.setObb(from.getObb());
        }
        if (notEmpty(from.getCtl())) {
            to.setCtl(from.getCtl());
        }
        if (null != from.getAutoEnter()) {
            to.setAutoEnter(from.getAutoEnter());
        }
        if (null != from.getAutoEnterOperation()) {
            to.setAutoEnterOperation(from.getAutoEnterOperation());
        }
        if (null != from.getGraphComp()) {
            to.setGraphComp(from.getGraphComp());
        }
        if (notEmpty(from.getExtension())) {
            to.setExtension(from.getExtension());
        }
        if (notEmpty(from.getStyle())) {
            to.setStyle(from.getStyle());
        }
        if (notEmpty(from.getGroup())) {
            to.setGroup(from.getGroup());
        }
        if (notEmpty(from.getLength())) {
            to.setLength(from.getLength());
        }
        if (notEmpty(from.getFmt())) {
            to.setFmt(from.getFmt());
        }
        if (null != from.getTfk()) {
            to.setTfk(from.getTfk());
        }
        if (null != from.getPfk()) {
            to.setPfk(from.getPfk());
        }
        if (null != from.getSfk()) {
            to.setSfk(from.getSfk());
        }
        if (null != from.getTip()) {
            to.setTip(from.getTip());
        }
        if (from.getTooltip()) {
            to.setTooltip(true);
        }
        if (from.isHasFocus()) {
            to.setHasFocus(true);
        }
        if (null != from.getFieldClass()) {
            to.setFieldClass(from.getFieldClass());
        }
        if (null != from.getFieldStyle()) {
            to.setFieldStyle(from.getFieldStyle());
        }
        if (null != from.getRow()) {
            to.setRow(from.getRow());
        }
        if (null != from.getCol()) {
            to.setCol(from.getCol());
        }
    }

    private static boolean notEmpty(String s) {
        return null != s && !s.isEmpty();
    }

    /**
     * Applies an update or check answer to the form: the table it read (the fields are built
     * again when its columns differ from them, and the layout has then to be loaded again), its
     * setup, the values and messages of its fields (a changed value drops the description and the
     * objects of the field) and its commands when it resets them.
     */
    public static void completeForm(InputPanelResponse response, TelbetixForm form, InputDataContext idc) {
        // The table is swapped in only when it is present, has at least one column, and the form
        // is a TelbetixFormTable. The row index is fixed at 0, and whether the fields were rebuilt
        // is recorded on the response.
        TelbetixTable table = response.getTable();
        if (null != table && table.getColumnCount() != 0 && form instanceof TelbetixFormTable) {
            boolean reloadLayout = FUNToInputPanelUpdate.checkIfIsToReloadLayout(form, table);
            ((TelbetixFormTable) form).reloadTelbetixTable(table, 0, idc, reloadLayout);
            response.setReloadLayout(reloadLayout);
        }
        // The setup step runs after the table swap, so setup attributes also land on rebuilt
        // fields; a null setup is ignored by that overload.
        completeForm(form, response.getSetupResponse(), false);
        InputPanelUpdateResponse update = response.getUpdateResponse();
        if (null == update) {
            return;
        }
        update.getFields().forEach(f -> {
            InputField field = form.getInputFieldByName(f.getName());
            if (null == field) {
                LOGGER.log(Level.SEVERE, "Field {0} not found in original form", f.getName());
                return;
            }
            String value = f.getValue();
            // The incoming value is compared with the field's old value, not its current one. Old
            // null with new null keeps the description, old null with new "X" clears it, and old
            // "A" with new "A" keeps it even if the current value changed in between. The old
            // value itself is not updated here.
            if (null == field.getOldValue() ? null != value : !field.getOldValue().equals(value)) {
                field.getTelbetixObject().setTesto("");
                field.setTelbetixObjectList(null);
            }
            field.setValue(value);
            // Value and message are written unconditionally, so a null message in the answer
            // clears the field's previous message.
            field.setMessage(f.getMessage());
        });
        if (update.isResetCommands()) {
            // Unlike the setup path, the commands are copied with no null check, so an update that
            // resets commands must supply a list.
            form.setCommands(new ArrayList<>(update.getCommands()));
        }
    }
}
