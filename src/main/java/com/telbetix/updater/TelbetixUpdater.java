package com.telbetix.updater;

import com.google.common.base.Strings;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.edt.SuggestionsCache;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.util.RemappingCharactersUtils;
import com.telbetix.util.TelbetixToXMLUtils;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.UpdaterComponent;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.she.SpreadSheet;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputDataContext;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelRequest;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.InputPanelSetupResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormUtils;
import it.zenviro.util.TelbetixID;
import it.zenviro.util.StringReplacer;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the input-panel FUNs (INIT, EXIT, SETUP, CHECK), sends them through the gateway and keeps
 * the form fields in step with the responses.
 */
public class TelbetixUpdater {

	private static final Logger LOGGER = LoggerFactory.getLogger(TelbetixUpdater.class);

	@Inject
	private FUNProvider funProvider;

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	@Inject
	private SuggestionsCache suggestionsCache;

	public static String adjustLoadFun(String funToLaunch, UpdaterComponent comp) {
		FUNParser fp = new FUNParser();
		FUN funToModify = fp.parse(funToLaunch);
		String setupSetup = funToModify.getSetupSetup();
		// The setup is read from the parsed FUN and set back unchanged. The returned string is
		// built from funToLaunch, not from funToModify.
		funToModify.setSetupSetup(setupSetup);
		// The instance id is wrapped in braces before it is added to the setup.
		String fun = AssigmentExecutor.addToSetupSetup(funToLaunch, "ID", "{" + comp.getServiceInstanceId() + "}");
		fun = AssigmentExecutor.addToSetupSetup(fun, "CGr", comp.getCgr());
		return fun;
	}

	public static InputPanelRequest getRequest(TelbetixFormChangedResponse res, Integer opIndex) {
		InputPanelRequest req = new InputPanelRequest();
		req.setRowIndex(res.getIndex());
		req.setOpIndex(opIndex);
		req.setOperation(res.getOperation());
		req.setBefore(res.getBefore());
		req.setAfter(res.getAfter());
		req.setIde(res.getForm().getMdvId());

		return req;
	}

	public static String getXml(InputPanelRequest req) {
		String xml = null;
		// On a serialization failure the stack trace is printed and null is returned and logged.
		try {
			xml = TelbetixToXMLUtils.requestToTelbetixXML(req);
		} catch (Exception e) {
			e.printStackTrace();
		}

		LOGGER.debug("*** Resulting xml is: {}", xml);

		return xml;
	}

	public static String getXmlFromList(List<InputPanelRequest> reqs) {
		String xml = null;

		try {
			xml = TelbetixToXMLUtils.requestsToTelbetixXML(reqs);
		} catch (Exception e) {
			e.printStackTrace();
		}

		LOGGER.debug("*** Resulting xml is: {}", xml);

		return xml;
	}

	/**
	 * Checks if form has changed
	 * 
	 * @param form
	 *            The TelbetixForm object to be checked
	 * @return A @link {@link TelbetixFormChangedResponse} object telling if form has
	 *         changed or not and having newly initialized @link {@link InputField}s
	 *         containing changed values or no @link {@link InputField}s at all
	 */
	public static TelbetixFormChangedResponse telbetixFormChanged(TelbetixForm form, FunUtilityDAO funUtilityDAO) {

		TelbetixFormChangedResponse resp = new TelbetixFormChangedResponse();
		resp.setForm(form);
		resp.setAfter(new LinkedList<>());
		resp.setBefore(new LinkedList<>());

		LOGGER.info("checking for modified fields...", form);

		// The checks run in the order insert, delete, update, so when several modes are true the
		// last matching one sets the operation.
		if (form.isInInsertMode())
			resp.setOperation("I");
		
		if (form.isInDeleteMode())
			resp.setOperation("A");

		if (form.isInUpdateMode())
			resp.setOperation("V");

		form.getInputFieldList().stream().forEach(ifi -> {

			// A placeholder is added to the before list for every field, but to the after list
			// only for fields that are modified and allowed to change.
			InputField fieldBefore = new InputFieldPlaceHolder();
			InputField fieldAfter = new InputFieldPlaceHolder();
			
			fieldBefore.setName(ifi.getName());
			fieldBefore.setValue(ifi.getOldValue());
			fieldBefore.setAutoEnter(ifi.getAutoEnter());
			resp.getBefore().add(fieldBefore);
	
			if (ifi.isModified()) {
				boolean isDisabled = ifi.isDisabled();
				Object inputDataContext = ifi.getInputDataContext();
				
				// A modified field is rejected only when it is disabled and has either no data
				// context or a SpreadSheet context. Disabled fields in any other context are still
				// sent.
				boolean isDisabledUIComponent = isDisabled && ( inputDataContext == null || inputDataContext instanceof SpreadSheet);
				if (isDisabledUIComponent){
					LOGGER.info("Field " + ifi.getName() + " modified but disabled! Change is not possible!");
				}
				else{
					fieldAfter.setName(ifi.getName());
					fieldAfter.setValue(RemappingCharactersUtils.checkString(ifi.getValue()));
					fieldAfter.setAutoEnter(ifi.getAutoEnter());
					resp.getAfter().add(fieldAfter);
				}
			}
			
			if (funUtilityDAO != null) {

				String dec = funUtilityDAO.checkDec(ifi.getTelbetixObject());

				// A cached decode is dropped for a visible field that supports decoding, so that
				// it can be decoded again.
				if (!ifi.isHidden() && ifi.isFieldDecodeSupported() && (!Strings.isNullOrEmpty(dec))) {

					funUtilityDAO.removeDec(ifi.getTelbetixObject().getCanonicalForm());

				}
			}
		});

		if (!resp.isChanged())
			LOGGER.info("...no modified fields.", form);

		return resp;
	}

	/**
	 * Update the field value in the form setting the updated value of the given
	 * response by identifying the field to update by name
	 * 
	 * @param response
	 *            the given response
	 * @param form
	 *            the given form
	 * @return the fields to update or null if the update on the form is not
	 *         required
	 */
	public static List<InputField> updateFieldValue(InputPanelResponse response, TelbetixForm form) {

		return updateFieldValue(response, form, false);
	}

	/**
	 * Update the field value in the form setting the updated value of the given
	 * response by identifying the field to update by name
	 * 
	 * @param response
	 *            the given response
	 * @param form
	 *            the given form
	 * @param forceUpdate
	 *            define if it must refresh anyway
	 * @return the fields to update or null if the update on the form is not
	 *         required
	 */
	public static List<InputField> updateFieldValue(InputPanelResponse response, TelbetixForm form, boolean forceUpdate) {

		// Without forceUpdate, a response that is neither an update nor a refresh update leaves
		// the form untouched and returns null.
		if (!forceUpdate && !response.isUpdate() && !response.isRefreshUpdate())
			return null;

		// set value of the fields in the form equal to the checked or updated value
		// of the corresponding field
		return form.getInputFieldList().stream().filter(ifi -> !ifi.getOldValue().equals(ifi.getValue()))
				.map(ifi -> {
					
					ifi.setOldValue(ifi.getValue());
					
					TelbetixObject value =  ifi.getTelbetixObject();
					
					value.setTesto(ifi.getValue());
					
					return ifi;
				}).collect(Collectors.toList());
	}

	public SuggestionsCache getSuggestionsCache() {
		return suggestionsCache;
	}

	public void setSuggestionsCache(SuggestionsCache suggestionsCache) {
		this.suggestionsCache = suggestionsCache;
	}

	public InputPanelResponse check(String fun, TelbetixForm form, InputDataContext idc) {

		InputPanelResponse response = getTelbetixServiceGateway().get(InputPanelResponse.class, fun);
		
		// force a view update when any field message differs from the one in the form
		if (idc instanceof InputPanel && response.getUpdateResponse() != null && response.getUpdateResponse().getFields() != null) {
			for (InputField field : response.getUpdateResponse().getFields()) {
				String responseMessage = field.getMessage() != null ? field.getMessage().getMessage() : "";
				String fieldMessage = form.getInputFieldByName(field.getName()) != null && form.getInputFieldByName(field.getName()).getMessage() != null ? form.getInputFieldByName(field.getName()).getMessage().getMessage() : "";
				if (!responseMessage.equalsIgnoreCase(fieldMessage)) {
					((InputPanel)idc).setForceViewUpdate(true);
					break;
				}
			}
		}
		// The form is completed even when no forced update was set.
		TelbetixFormUtils.completeForm(response, form, idc);
		
		if (idc instanceof BasicTelbetixUIComponent) {
			((BasicTelbetixUIComponent) idc).addExtendedDebug("Response for *CHECK is: " + response.getDebugInfo());
			((BasicTelbetixUIComponent) idc).addExtendedDebug("Resulting component is: " + idc);
		}

		return response;
	}

	public InputPanelResponse init(UpdaterComponent comp, TelbetixForm form) {

		LOGGER.info("*INIT called on {}", comp);

		// INIT is sent with no field, an empty xml and no rid.
		String fun = getFun(null, comp, "", Operation.INIT.getType(), null);

		InputPanelResponse response = getTelbetixServiceGateway().get(InputPanelResponse.class, fun);
		
		if (response != null && response.getFields() != null) {

			response.getFields().stream().forEach(f -> {

				InputField formField = form.getInputFieldByName(f.getName());

				if (formField == null) {
					LOGGER.error("Field {} not found in original input panel", f.getName());
				} else {
					// IMPORTANT: we have to refresh only the field values and not all the other attributes, so we have
					// to do a partial refresh and do not refresh the entire object
					formField.setValue(f.getValue());
				}	

			});
		}

		// debug

		if (comp instanceof BasicTelbetixUIComponent) {

			BasicTelbetixUIComponent c = (BasicTelbetixUIComponent) comp;
			c.addExtendedDebug("*INIT called on : " + c.getKey());
			c.addExtendedDebug("Using fun: " + fun);
			// This logs the same fun string as the previous line.
			c.addExtendedDebug("Resolved as: " + fun);
			c.addExtendedDebug("Response from server: " + (response != null ? response.getDebugInfo() : null));
			c.addExtendedDebug("Read as: " + response);
			c.addExtendedDebug("Resulting input panel is: " + comp);
		}

		return response;
	}

	public InputPanelResponse exit(UpdaterComponent comp) {

		LOGGER.info("*EXIT called on {}", comp);

		String fun = getFun(null, comp, "", Operation.EXIT.getType(), null);

		// A null response from the gateway makes getDebugInfo throw here, whereas init checks for
		// null.
		InputPanelResponse resp = getTelbetixServiceGateway().get(InputPanelResponse.class, fun);

		String xml = resp.getDebugInfo();

		if (comp instanceof BasicTelbetixUIComponent) {

			((BasicTelbetixUIComponent) comp).addExtendedDebug("Resolved fun: " + fun);
			((BasicTelbetixUIComponent) comp).addExtendedDebug("Response is: " + xml);
			((BasicTelbetixUIComponent) comp).addExtendedDebug("Resulting comp is: " + comp);
		}

		return resp;
	}

	public InputPanelResponse setup(UpdaterComponent comp, TelbetixForm form) {
		String fun = getFun(null, comp, form.getXml(), Operation.SETUP.getType(), null);
		InputPanelResponse resp = getTelbetixServiceGateway().get(InputPanelResponse.class, fun);
		// The combo fields are added before completeForm, so that it also sees the new
		// autocomplete fields.
		setComboFieldsNotReferenced(form, resp);
		TelbetixFormUtils.completeForm(form, resp.getSetupResponse(), comp.isOnlySetupFields());
		return resp;
	}

	/**
	 * For an EDT setup response, turns the setup fields that have a help object in the
	 * attribute list but no combo fun into autocomplete combo fields
	 */
	private void setComboFieldsNotReferenced(TelbetixForm form, InputPanelResponse res) {
		if (form == null || res == null)
			return;
		String respFUN = res.getGatewayFunRequest().getFun();
		// Only EDT setup requests are handled. The tag is the text between the first '/' after
		// "P1(EDT_" and the next ')'. For example, "P1(EDT_X/ABC)" gives "ABC".
		if (respFUN.startsWith("F(EXU;LOA32_SE;*SETUP)") && respFUN.contains("P1(EDT_")) {
			int posP1 = respFUN.indexOf("P1(EDT_");
			int posSlash = respFUN.indexOf("/", posP1);
			int posCloseBracket = respFUN.indexOf(")", posSlash);
			String tag = respFUN.substring(posSlash+1, posCloseBracket);
			if (Strings.isNullOrEmpty(tag))
				return;
			InputPanelSetupResponse resp = res.getSetupResponse();
			String fun = MessageFormat.format(FunHelper.EDT_ATTRIBUTES_LIST_FUN.getFun(),
					"EDT_SCH/" + tag);
			// The attribute table is cached under its FUN string, so the gateway is called once
			// per tag.
			TelbetixTable attrsTable = getSuggestionsCache().getAttrList().get(fun);
			if (attrsTable == null) {
				attrsTable = getTelbetixServiceGateway().get(TelbetixTable.class, new FUNParser().parse(fun), true);
				getSuggestionsCache().getAttrList().put(fun, attrsTable);
			}
			List<Row> attrRows = attrsTable.getRows();
			if (resp.getFields() != null) {
				resp.getFields().forEach((k, f) -> {
					InputField formField = form.getInputFieldByName(k);
					if (formField != null) {
						for (Row attrRow : attrRows) {
							if (attrRow.get("£IR1CD").getTelbetixObject().getCodice().equals(formField.getName())) {
								//trovato campo
								String helpObj = attrRow.get("£IR1FC").getTelbetixObject().getCodice() + attrRow.get("£IR1FP").getTelbetixObject().getCodice();
								if (!Strings.isNullOrEmpty(helpObj) && Strings.isNullOrEmpty(f.getComboFun())) {
									String attrValuesFun = MessageFormat.format(FunHelper.EDT_VALUE_ATTRIBUTES_FUN.getFun(), helpObj);
									f.setComboFun(attrValuesFun);
									f.setIO("E");
									f.setGraphComp(GraphComp.ACP);
									f.setExtension("AcpDrp(true)");
									if (resp.getComboFields() == null)
										resp.setComboFields(new HashMap<>());
									resp.getComboFields().put(formField.getName(), f);
								}
							}
						}
					} else
						LOGGER.warn("Field {} not found in form", k);
				});
			}
		}
	}

	/**
	 * Build the FUN to be sent to the gateway. The auto enter parameter is filled
	 * with the name of the given input field only when that field is auto enter;
	 * inputField may be null.
	 * @param operation the operation type
	 * @param rid the rid parameter, may be null
	 * @return the fun to be sent to the gateway
	 */
	public String getFun(InputField inputField, UpdaterComponent comp, String xml, String operation, String rid) {
		return getFun(inputField, comp, xml, operation, null, rid);
	}

	/**
	 * As {@link #getFun(InputField, UpdaterComponent, String, String, String)}, with the extended
	 * parameters of the operation in place of those of the component when they are not null.
	 */
	public String getFun(InputField inputField, UpdaterComponent comp, String xml, String operation, String extParameters, String rid) {

		String fld = null != inputField && Boolean.TRUE.equals(inputField.getAutoEnter()) ? inputField.getName() : ""; // autoenter
		String instanceId = comp.getServiceInstanceId();
		// generate an instance id when the component does not provide one
		if (instanceId == null) {
			instanceId = TelbetixID.nextUUID();
			comp.setServiceInstanceId(instanceId);
		}

		// update parameters that must be not null
		String updSvc = Optional.ofNullable(comp.getUpdSvc()).orElse("");
		String updPar = Optional.ofNullable(comp.getUpdPar()).orElse("");
		String updExt = Optional.ofNullable(null != extParameters ? extParameters : comp.getUpdExt()).orElse("");
		String ridPar = Optional.ofNullable(rid).orElse("");

		// The arguments are placed in the order {0}..{8} of the INPUT_PANEL template, so changing
		// their order changes the FUN.
		String fun = MessageFormat.format(FunHelper.INPUT_PANEL.getFun(), operation, updSvc, updPar, instanceId,
				StringReplacer.getEscapedString(xml), updExt, fld, comp.getCgr(), ridPar);

		LOGGER.debug("*** returning fun: {}", fun);

		if (comp instanceof BasicTelbetixUIComponent) {
			((BasicTelbetixUIComponent) comp).addExtendedDebug(operation + ": Updating with FUN: " + fun);
		}

		return fun;
	}

	FUNProvider getFunProvider() {
		return funProvider;
	}

	TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}
}
