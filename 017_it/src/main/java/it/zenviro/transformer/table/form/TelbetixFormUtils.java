package it.zenviro.transformer.table.form;

import it.zenviro.transformer.smeupobj.input.InputField;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helpers to carry form configuration from one form to others.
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
        // Flags are always overwritten; field attributes below are copied only when the source
        // value is non-null, so targets keep their own otherwise.
        telbetixFormsTo.forEach(formTo -> {
            formTo.setInsertEnabled(formFrom.insertEnabled());
            formTo.setDeleteEnabled(formFrom.deleteEnabled());
            formTo.setUpdateEnabled(formFrom.updateEnabled());
            formTo.setInInsertMode(formFrom.isInInsertMode());
            formTo.setInDeleteMode(formFrom.isInDeleteMode());
            formTo.setInitRow(formFrom.getInitRow());
            formTo.setAutoInsert(formFrom.isAutoInsert());

            if (formFrom.getInputFieldList() != null && !formFrom.getInputFieldList().isEmpty()) {
                formFrom.getInputFieldList().forEach(fieldFrom -> {
                    InputField fieldTo = formTo.getInputFieldByName(fieldFrom.getName());
                    if (fieldTo == null) {
                        // A source field with no same-named target is logged and skipped; the
                        // merge goes on with the remaining fields.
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
                        // Only a true value is copied, so merging never turns off auto-enter on a
                        // target.
                        if (fieldFrom.isAutoEnter()){
                        	fieldTo.setAutoEnter(fieldFrom.isAutoEnter());
                        }
                    }
                });
            }
        });
    }
}
