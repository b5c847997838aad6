package com.telbetix.comp.inputpanel.dao;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.inputpanel.MultipleConfiguratorField;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.form.InputPanelResponse;

import java.io.Serializable;

/**
 * Specialization of ComponentDAO interface for input panel fields functionality
 */
public interface InputPanelDAO extends Serializable, ComponentDAO<InputPanel> {

    /**
     * Take care of init fields, tab fields and refresh fields
     * 
     * @param inputpanel
     * 		The input panel with fields to initialize
     */
    void callInit(InputPanel inputpanel);

    /**
     * Check input panel fields
     *
     * @param inputpanel
     *            Input panel
     * @param field
     *            Checking trigger
     * @return Response of check
     */
    InputPanelResponse check(InputPanel inputpanel, InputField field);

    /**
     * Manage fields decription (Encoded result created by DataEditor)
     * 
     * @param inputpanel
     * 		The input panel with fields to decode
     * @return True if some encoded values have been managed
     */
    boolean decodeFields(InputPanel inputpanel);

    /**
     * This method manages EXIT command for input panel fields. It cancels data from fields and ensure that
     * the canceled data doesn't overwrite the one still present in memory.
     * 
     * @param inputpanel
     * 			An input panel to exit from
     */
    public void exit(InputPanel inputpanel);

    /**
     * Set input field to 'insert mode' if is a string with maxLen set
     * 
     * @param inputpanel
     * 		The input panel with the fields
     */
    void insertMode(InputPanel inputpanel);

    /**
     * Open the dialog for multiple configure of an after putting the code in a multiple command onto the field
     * 
     * @param field
     * 		Field to analyze
     * @param setupLazy
     * 		whether the setup of the configuration panel is applied later
     */
    void onMultipleConfigure(MultipleConfiguratorField field, boolean setupLazy);

    /**
     * Submit the input panel through the given FUN
     *
     * @param fun
     * 		the FUN to call
     * @param inputpanel
     * 		the input panel
     * @return the response
     */
    InputPanelResponse submitByFun(FUN fun, InputPanel inputpanel);
	
    /**
     * This method manages both SUBMIT and SI for input panel fields. Its role is:
     * - to decode all new values and all the one having changed by lookup
     * - to set in memory data all the new values
     * - to disable commands (status DISABLED) if needed
     * - to launch the function (input panel) putting all the fields into returned TelbetixObject(inReponseTo)
     * - to create a new input panel starting from the function response
     * - to copy the input panel new fields to the old one and to remove them from the latter.
     * 
     * @param inputpanel
     *            Input panel
     * @param inReponseTo
     *            By default it is null field (submit). If it is not not null, the field (SI)
     *            is used to implement an iteration of telbetix transformer provider.
     * @return InputPanelResponse Response of send fields and submit
     */
    InputPanelResponse submit(InputPanel inputpanel, TelbetixObject inReponseTo);
}
