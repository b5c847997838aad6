package com.telbetix.comp.updatematrix.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.updatematrix.UpdateMatrix;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.MultiInputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.util.TelbetixID;

import java.util.List;

/**
 * Data access of the update matrix component.
 */
public interface UpdateMatrixDAO extends ComponentDAO<UpdateMatrix> {

	/**
	 * Calls the init of the update service of the matrix.
	 *
	 * @param matrix the matrix
	 */
	void callInit(UpdateMatrix matrix);

	/**
	 * Closes the update service of the matrix.
	 *
	 * @param matrix the matrix
	 */
	void exit(UpdateMatrix matrix);

	/**
	 * Fills the text of the matrix fields.
	 *
	 * @param matrix the matrix
	 */
	void decodeFields(UpdateMatrix matrix);

	/**
	 * Sends the rows of the matrix to its update service.
	 *
	 * @param forms  the rows
	 * @param matrix the matrix
	 * @param so     the operation
	 * @return the response
	 */
	MultiInputPanelResponse submit(List<TelbetixForm> forms, UpdateMatrix matrix, TelbetixObject so);

	/**
	 * Checks a field of the matrix.
	 *
	 * @param matrix     the matrix
	 * @param inputField the field
	 * @return the response
	 */
	InputPanelResponse check(UpdateMatrix matrix, InputField inputField);

	/**
	 * Builds a new update matrix, with a new key, for its FUN (a FUN of this component opened by itself);
	 * the FUN is loaded afterwards.
	 *
	 * @param fun the FUN
	 * @return the update matrix
	 */
	@Override
	default UpdateMatrix buildComponent(String fun) {
		// Each call gets a fresh key from TelbetixID.nextUUID, so two matrices built for the same
		// FUN never share a key. Only the key and FUN are set here. Data, setup and rows stay
		// empty until the FUN is loaded.
		UpdateMatrix component = new UpdateMatrix();
		component.setKey(TelbetixID.nextUUID());
		// The FUN is stored as given. A null or empty value is not checked here.
		component.setFun(fun);
		return component;
	}
}
