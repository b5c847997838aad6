/*
 * Reacts to CDI FieldChangedEvent notifications for four component types (update matrix, single
 * field, input panel and matrix) and keeps the model, dependent fields and view in step. The usual
 * path is to store the new value in the component, run auto-enter checks or submits through the
 * DAOs, apply the returned variables and actions, and run client validation. It then reloads
 * dependent fields and fires update-field, actions-execute or view-update events. The
 * update-matrix handler gathers a callViewUpdate flag so that a grid view is redrawn once at the
 * end.
 */
package com.telbetix.field;

import com.telbetix.comp.fld.dao.FldDAO;
import com.telbetix.comp.inputpanel.dao.InputPanelDAO;
import com.telbetix.comp.updatematrix.dao.UpdateMatrixDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.dynamism.DynamismManager;
import com.telbetix.gui.UpdateField;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.util.InpExuUtil;
import com.telbetix.webui.ActionsExecute;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.VariableAllocator;
import it.zenviro.comp.fld.Fld;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.updatematrix.UpdateMatrix;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.FieldHelper;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class FieldChangedObserver {

	private static final Logger LOGGER = LoggerFactory.getLogger(FieldChangedObserver.class.toString());

	@Inject private FunUtilityDAO funUtilityDAO;
	@Inject private DynamismManager dynamismManager;
	@Inject private InputPanelDAO inpDAO;
	@Inject private UpdateMatrixDAO exuDAO;
	@Inject private FldDAO fldDAO;
	@Inject private InpExuUtil inpExuUtil;
	
	@Inject @UpdateField private Event<InputField> updateFieldEvent;
	@Inject @ActionsExecute private Event<TelbetixUIComponent> actionsExecute;
	@Inject @ViewUpdate private Event<IdentifiableComponent> viewUpdateEvent;

	public void onEXUFieldEvent(@Observes FieldChangedEvent<UpdateMatrix> event) {
		LOGGER.trace("*** field event on: " + event);
		final UpdateMatrix exu = event.getComp();
		final InputField field = event.getField();
		// The value is stored before checkEXU so that the DAO check sees the new value.
		exu.put(field.getName(), field.getValue());
		boolean callViewUpdate = checkEXU(exu, field, event.getForm());
		// Se l'evento è generato da un campo di input verifica se è necessario effettuare 
		// le validazioni a lato client.
		if (null != event.getForm() && null != event.getForm().getInputFieldByName(field.getName())) {
			// Each call sits before "|| callViewUpdate" so it still runs when the flag is already
			// true; reversing the operands would short-circuit and skip validation.
			callViewUpdate = inpExuUtil.clientValidation(exu, field, event.getForm()) || callViewUpdate;
			if (field.isMultiValues()) callViewUpdate = multiValuesFieldEvent(field) || callViewUpdate;
			// verifico se ci sono altri campi visibili che sono collegati al campo che ha fatto scattare l'evento onchange
			// in caso di presenza di esso devo ricalcolare i valori delle select di questi campi.
			for( InputField f : event.getForm().getVisibleInputFields() ) {
				if(f.dependesOn(field.getName())) {
					// Dependent combos are marked as not loaded so that their values are fetched
					// again. In grid view, single-field events are not fired, and the whole view
					// is redrawn instead.
					if( f.isCombo()) f.setLoadComboValues(false);
					if(!exu.isViewAsGrid()) {
						getUpdateFieldEvent().fire(f);
					}
					callViewUpdate = true;
				}
			}
			callViewUpdate = updateField(field) || callViewUpdate;
			inpExuUtil.executeWhenCheckDynamism(exu, event.getForm());
		}
		if (exu.isViewAsGrid() && callViewUpdate) {
			viewUpdateEvent.fire(exu);
		}
	}
	
	public void onFLDFieldEvent(@Observes FieldChangedEvent<Fld> event) {
		LOGGER.trace("*** field event on: " + event);
		Fld fld = event.getComp();
		// A Fld is both the component and the field, so its own name and value are stored, and
		// validation runs without a form.
		fld.put(fld.getName(), fld.getValue());
		fldDAO.decode(fld);
		inpExuUtil.clientValidation(fld, fld, null);
		if (fld.isMultiValues()) multiValuesFieldEvent(fld);
		updateField(fld);
	}

	public void onINPFieldEvent(@Observes FieldChangedEvent<InputPanel> event) {
		LOGGER.trace("*** field event on: " + event);
		final InputPanel inp = event.getComp();
		final InputField field = event.getField();
		final TelbetixForm form = event.getForm();
		final Map<String, Object> extraParams = event.getExtraParams();
		// A null field means the panel changed as a whole rather than through one field.
		if (field != null) {
			onINPFieldChanged(inp, form, field, extraParams);
		} else {
			onINPAutoFieldsChanged(inp, form);
		}
	}
	
	public void onEXBFieldEvent(@Observes FieldChangedEvent<Matrix> event) {
		LOGGER.trace("*** field event on: " + event);
		if (InputFieldUtils.hasToBeDecoded(event.getField())) decodeField(event.getField());
	}
	
	private void onINPAutoFieldsChanged(InputPanel inp, TelbetixForm form) {
		// Without auto-enter fields there is no check, only a view refresh.
		if (inp.hasAtLeastOneAutoenterField()) {
			autoCheckINP(inp, form);
		} else {
			viewUpdateEvent.fire(inp);
		}
		if (inp.isAutoDecode()) {
			inpDAO.decodeFields(inp);
		}
		
		inpExuUtil.executeWhenCheckDynamism(inp, form);
	}
	
	private void onINPFieldChanged(InputPanel inp, TelbetixForm form, InputField field, Map<String, Object> extraParams) {
		inp.put(field.getName(), field.getValue());
		
		//devo verificare se ci sono dinamismi associati al field appena modificato, bisogna verificare gli itemselected...
		List<Dynamism> itemSelectedDyn = (List) inp.getDynamisms("itemSelected");
		itemSelectedDyn.addAll(inp.getDynamisms("lostFocus"));
		itemSelectedDyn.forEach( d -> {
			// Implicit variables are cleared and then refilled from every form field, so values
			// from earlier runs do not linger. A date of "00000000" and a null value both become
			// empty strings.
			d.getImplicitVariables().clear();
			
			//set implicit variables
			form.getInputFieldList().forEach(f -> {
				if(f.isDate() && "00000000".equals(f.getValue())) {
					d.getImplicitVariables().put(f.getName(), "");
				} else {
					d.getImplicitVariables().put(f.getName(), (null == f.getValue()) ? "" : f.getValue());
				}
			});
			getDynamismManager().execute(d);
		});
		//devo fare la stessa cosa per i campi visibili che dipentono da questo.. 
		inp.getVisibleFields().stream().filter(f -> f.dependesOn(field.getName())).forEach(f -> {
			if (f.isCombo()) f.setLoadComboValues(false);
			getUpdateFieldEvent().fire(f);
		});
		
		// The check runs after the dependents have been fired and before decoding and validation.
		checkINP(inp, field, form, extraParams);
		
		// Auto-decode decodes every field of the panel; otherwise only this field is decoded, and
		// only when it needs it.
		if (inp.isAutoDecode()) {
			inpDAO.decodeFields(inp);
		} else if (InputFieldUtils.hasToBeDecoded(field)) {
			decodeField(field);
		}
		if (inpExuUtil.clientValidation(inp, field, form)) updateFieldEvent.fire(field);
		if (field.isMultiValues()) multiValuesFieldEvent(field);
		updateField(field);
		inpExuUtil.executeWhenCheckDynamism(inp, form);
	}
	
	private boolean checkEXU(UpdateMatrix exu, InputField inputField, TelbetixForm form) {
		// Boolean.TRUE.equals treats a null autoEnter as false. The method returns true whenever
		// the check ran, whatever the response was.
		if (Boolean.TRUE.equals(inputField.getAutoEnter())) {
				manageResponse(exuDAO.check(exu, inputField), exu, inputField, form);
			return true;
		}
		return false;
	}
	
	private void checkINP(InputPanel inp, InputField inputField, TelbetixForm form, Map<String, Object> extraParams) {
		if (Boolean.TRUE.equals(inputField.getAutoEnter())) {
			// When an auto-enter operation is set, it is submitted instead of a plain check.
			if (StringUtils.isNotBlank(inputField.getAutoEnterOperation())) {
				manageResponse(inpDAO.submit(inp, new TelbetixObject(";;" + inputField.getAutoEnterOperation())), inp, inputField, form);
			} else {
				manageResponse(inpDAO.check(inp, inputField), inp, inputField, form);
			}
		} else {
			// Without auto-enter, the operation is submitted only for a search field, or an
			// autocomplete field whose ACP "Src" attribute is "Yes" (a missing one counts as
			// "No"), and only when extraParams flags a row selection.
			boolean isSearch = inputField.isSearch() 
						|| (inputField.isAutocomplete() && Objects.toString(inputField.getExtAttributeByName(GraphComp.ACP.getXmlAttributeValue(), "Src"), "No").equals("Yes"));
			if (StringUtils.isNotBlank(inputField.getAutoEnterOperation()) 
					&& isSearch
					&& extraParams.get("isRowSelect") != null
					&& (boolean)extraParams.get("isRowSelect")) {
				manageResponse(inpDAO.submit(inp, new TelbetixObject(";;" + inputField.getAutoEnterOperation())), inp, inputField, form);
			} 
		}
	}

	private void autoCheckINP(InputPanel inp, TelbetixForm form) {
		manageResponse(inpDAO.check(inp, null), inp, null, form);
	}

	/**
	 * A null response is ignored. Variables are assigned only when the field belongs to the form,
	 * so autoCheckINP, which passes a null field, applies only actions.
	 */
	private void manageResponse(InputPanelResponse resp, TelbetixUIComponent comp, InputField inputField, TelbetixForm form) {
		if (resp != null) {
			if(null != form && inputField != null && null != form.getInputFieldByName(inputField.getName())) {
				if (inputField.isCombo()) form.getInputFieldByName(inputField.getName()).setLoadComboValues(true);
				VariableAllocator.executeAndLogAssignments(comp, comp, resp.getVariables());
			}
			if (null != resp.getActions() && !resp.getActions().isEmpty()) {
				comp.setActions(resp.getActions());
				actionsExecute.fire(comp);
			}
		}
	}
	
	private void decodeField(InputField field) {
		//Get Decode from DAO
		if (null != field.getTelbetixObject() ) {
			// A JL or JR object with a non-empty list is decoded as a whole through
			// getMultipleDec. Otherwise the single object's text is set from its decoding.
			if (field.isJLTelbetixObject() && !field.getTelbetixObjectList().isEmpty()) {
				getFunUtilityDAO().getMultipleDec(field.getTelbetixObjectList());
			} else if (field.isJRTelbetixObject() && !field.getTelbetixObjectList().isEmpty()) {
				getFunUtilityDAO().getMultipleDec(field.getTelbetixObjectList());
			} else {
				String decode = getFunUtilityDAO().getDec(field.getTelbetixObject());
				field.getTelbetixObject().setTesto(decode);
			}
		}
	}	

	private boolean updateField(InputField field) {
		// Only file fields, or fields carrying an error or client-error message, are refreshed.
		// The return value tells the caller that the view needs redrawing.
		if (field.isFile() || (field.getMessage() != null && (field.getMessage().isError() || field.getMessage().isClientError()))) {
			getUpdateFieldEvent().fire(field);
			return true;
		} 
		return false;
	}
	
	private boolean multiValuesFieldEvent(final InputField field) {
		final TelbetixObject jl = field.getTelbetixObjectFromJL();
		// Number, date and color lists are never checked against the backend.
		if (jl.isNumber() || jl.isDate() || jl.isColor()) return false;
		if (!field.getTelbetixObjectList().isEmpty()) {
			final TelbetixObject lastObject = field.getTelbetixObjectList().get(field.getTelbetixObjectList().size() - 1);
			// Only the last entered object is checked: with a list of A and B where B cannot be
			// found, B is removed, leaving A, and the method returns true.
			if (jl.canBeDecoded() && !getFunUtilityDAO().existsObject(lastObject)) {
				FieldHelper.removeTelbetixObjectFromField(field, lastObject);
				return true;
			}
		}
		return false;
	}

	FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO;
	}

	Event<InputField> getUpdateFieldEvent() {
		return updateFieldEvent;
	}

	DynamismManager getDynamismManager() {
		return dynamismManager;
	}
}
