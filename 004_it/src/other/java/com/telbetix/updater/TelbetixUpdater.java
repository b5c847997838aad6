/*
 * Builds the command strings ("funs") that an updater component sends through the service gateway
 * for its INIT, SETUP and EXIT steps, and turns the state of a form into change requests and XML.
 * getFun is the shared builder for init, setup and exit: it fills a template with the operation,
 * the component's update settings, a service instance id created once and stored on the component,
 * and optional XML, field name and row id. telbetixFormChanged compares each field's old and
 * current value into before and after lists, and getRequest copies that result into an
 * InputPanelRequest. getXml and getXmlFromList serialize requests, and updateFieldValue makes the
 * current values the new baseline after an update reply.
 */
package com.telbetix.updater;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.telbetix.connector.Connection;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.util.RemappingCharactersUtils;
import com.telbetix.util.TelbetixToXMLUtils;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.UpdaterComponent;
import it.zenviro.comp.she.SpreadSheet;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.RawData;
import it.zenviro.transformer.smeupobj.input.InputDataContext;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.transformer.table.form.InputPanelRequest;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormUtils;
import it.zenviro.util.TelbetixID;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

public class TelbetixUpdater {

	private static final Logger LOGGER = Logger.getLogger(TelbetixUpdater.class.toString());
	/**
	 * The provider and gateway are field-injected, so an instance created outside the injection
	 * container has both null; the instance methods reach the gateway only through
	 * getTelbetixServiceGateway.
	 */
	@Inject
	private FUNProvider funProvider;

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	/**
	 * if necessary adjust the launch fun
	 */
	public static String adjustLoadFun(String funToLaunch, UpdaterComponent comp) {

		FUNParser fp = new FUNParser();
		FUN funToModify = fp.parse(funToLaunch);
		String ss = funToModify.getSetupSetup();
		funToModify.setSetupSetup(ss);
		// Both entries are added by working on the original funToLaunch string, and CGr is added
		// to the result of the first call, so the returned fun carries both. The ID value wraps
		// the service instance id in braces, e.g. instance id abc gives {abc}.
		String fun = AssigmentExecutor.addToSetupSetup(funToLaunch, "ID", "{" + comp.getServiceInstanceId() + "}");
		fun = AssigmentExecutor.addToSetupSetup(fun, "CGr", comp.getCgr());
		return fun;

	}

	public static InputPanelRequest getRequest(TelbetixFormChangedResponse res, Integer opIndex) {
		InputPanelRequest req = new InputPanelRequest();
		req.setRowIndex(res.getIndex());
		// opIndex comes from the caller and is not derived from the response.
		req.setOpIndex(opIndex);
		req.setOperation(res.getOperation());
		req.setBefore(res.getBefore());
		req.setAfter(res.getAfter());
		// The request is identified by the form's mdv id.
		req.setIde(res.getForm().getMdvId());
		return req;

	}

	public static String getXml(InputPanelRequest req) {
		String xml = null;
		try {
			// Any exception from the conversion is printed and swallowed, so a null return means
			// serialization failed and callers must handle null.
			xml = TelbetixToXMLUtils.requestToTelbetixXML(req);
		} catch (Exception e) {

			e.printStackTrace();
		}
		LOGGER.log(Level.FINE, "*** Resulting xml is: {0}", xml);

		return xml;
	}

	public static String getXmlFromList(List<InputPanelRequest> reqs) {
		String xml = null;
		try {
			// As in getXml, a failure leaves xml null and is only printed, not rethrown.
			xml = TelbetixToXMLUtils.requestsToTelbetixXML(reqs);
		} catch (Exception e) {

			e.printStackTrace();
		}
		LOGGER.log(Level.FINE, "*** Resulting xml is: {0}", xml);

		return xml;
	}

	public static TelbetixFormChangedResponse telbetixFormChanged(TelbetixForm form) {
		// Both lists start empty and are filled by the loop below. before gets one entry per field
		// holding its old value, while after holds only the modified fields whose edit is
		// accepted.
		TelbetixFormChangedResponse resp = new TelbetixFormChangedResponse();
		resp.setForm(form);
		resp.setAfter(new LinkedList<InputField>());
		resp.setBefore(new LinkedList<InputField>());

		LOGGER.log(Level.INFO, "checking for modified fields...", form);

		// The three checks are independent, so when more than one mode is set the last match wins:
		// update over delete over insert. With no mode set, the operation is never assigned.
		if (form.isInInsertMode()) {
			resp.setOperation("I");
		}

		if (form.isInDeleteMode()) {
			resp.setOperation("A");
		}

		if (form.isInUpdateMode()) {
			resp.setOperation("V");
		}

		form.getInputFieldList().stream().forEach(ifi -> {
			// Fresh placeholders carry only the name, value and auto-enter flag, so the response
			// lists do not hold the form's own field objects.
			InputField fieldBefore = new InputFieldPlaceHolder();
			InputField fieldAfter = new InputFieldPlaceHolder();
			fieldBefore.setName(ifi.getName());
			fieldBefore.setValue(ifi.getOldValue());
			fieldBefore.setAutoEnter(ifi.isAutoEnter());
			resp.getBefore().add(fieldBefore);
			if (ifi.isModified()) {
				// A modified field is left out of after when it is disabled and has either no data
				// context or a SpreadSheet one. Disabled fields bound to any other context still
				// pass through.
				if (ifi.isDisabled() && (ifi.getInputDataContext() == null
						|| ifi.getInputDataContext() instanceof SpreadSheet)) {
					LOGGER.log(Level.INFO, "Field " + ifi.getName()
							+ " modified but disabled! Change is not possible!");

				} else {
					fieldAfter.setName(ifi.getName());
					fieldAfter.setValue(RemappingCharactersUtils.checkString(ifi.getValue()));
					fieldAfter.setAutoEnter(ifi.isAutoEnter());
					resp.getAfter().add(fieldAfter);
				}
			}
		});
		// This is logging only; the response is returned whether or not anything changed.
		if (!resp.isChanged()) {
			LOGGER.log(Level.INFO, "...no modified fields.", form);
		}

		return resp;
	}

	public static void updateFieldValue(InputPanelResponse response, TelbetixForm form) {
		// Only on update or refresh-update does the current value become the baseline. Later calls
		// to telbetixFormChanged then see these fields as unmodified.
		if (response.isUpdate() || response.isRefreshUpdate()) {
			form.getInputFieldList().forEach(ifi -> {
				ifi.setOldValue(ifi.getValue());
				ifi.getTelbetixObject().setTesto(ifi.getValue());
			});
		}
	}

	public InputPanelResponse check(Connection conn, String fun, TelbetixForm form, InputDataContext idc) {
		// The fun is sent as given, and the reply is merged into the form through completeForm
		// together with the data context. Debug text is added only when that context is a UI
		// component.
		InputPanelResponse response = getTelbetixServiceGateway().get(InputPanelResponse.class, fun);
		TelbetixFormUtils.completeForm(response, form, idc);
		if (idc instanceof BasicTelbetixUIComponent) {
			((BasicTelbetixUIComponent) idc).addExtendedDebug("Response for *CHECK is: " + response.getDebugInfo());
			((BasicTelbetixUIComponent) idc).addExtendedDebug("Resulting component is: " + idc);
		}
		return response;
	}

	public InputPanelResponse init(Connection conn, UpdaterComponent comp, TelbetixForm form) {
		LOGGER.log(Level.INFO, "*INIT called on {0}", comp);
		// INIT sends no field, empty XML and no row id. getFun also assigns a service instance id
		// if the component has none yet.
		String fun = getFun(null, comp, "", Operation.INIT.getType(), null);
		InputPanelResponse response = getTelbetixServiceGateway().get(InputPanelResponse.class, fun);

		// Values are copied by field name. Form fields absent from the reply keep their values,
		// and names unknown to the form are logged and skipped.
		if (response != null && response.getFields() != null) {
			response.getFields().stream().forEach(f -> {
				InputField formField = form.getInputFieldByName(f.getName());
				if (formField == null) {
					LOGGER.log(Level.SEVERE, "Field {0} not found in original input panel", f.getName());
				} else
					formField.setValue(f.getValue());
			});
		}

		if (comp instanceof BasicTelbetixUIComponent) {
			BasicTelbetixUIComponent c = (BasicTelbetixUIComponent) comp;
			c.addExtendedDebug("*INIT called on : " + c.getKey());
			c.addExtendedDebug("Using fun: " + fun);
			c.addExtendedDebug("Resolved as: " + fun);
			// response may be null here, so its debug info is read only when a response is
			// present.
			c.addExtendedDebug("Response from server: " + (response != null ? response.getDebugInfo() : null));
			c.addExtendedDebug("Read as: " + response);
			c.addExtendedDebug("Resulting input panel is: " + comp);
		}
		return response;
	}

	public void exit(UpdaterComponent comp, AbstractComponentDAO<?> dao) {
		LOGGER.log(Level.INFO, "*EXIT called on {0}", comp);
		String fun = getFun(null, comp, "", Operation.EXIT.getType(), null);

		Connection conn = null;
		try {
			conn = dao.getConnection();
			// The EXIT reply is read as raw data, and only its text reaches the debug output. A
			// ConversionException is logged and ends the call, and the finally block still closes
			// the connection.
			RawData rawData = getTelbetixServiceGateway().get(RawData.class, fun);
			String xml = ((RawData) rawData).getData();
			if (comp instanceof BasicTelbetixUIComponent) {
				((BasicTelbetixUIComponent) comp).addExtendedDebug("Resolved fun: " + fun);
				((BasicTelbetixUIComponent) comp).addExtendedDebug("Response is: " + xml);
				((BasicTelbetixUIComponent) comp).addExtendedDebug("Resulting comp is: " + comp);
			}
		} catch (ConversionException ce) {
			LOGGER.log(Level.SEVERE, ce.getMessage());
			return;
		} finally {
			if (null != conn) {
				conn.close();
			}
		}
	}

	public InputPanelResponse setup(Connection conn, UpdaterComponent comp, TelbetixForm form) {
		// SETUP is the only step here that puts the form's XML into the fun; the setup part of the
		// reply is then merged back into the form.
		String fun = getFun(null, comp, form.getXml(), Operation.SETUP.getType(), null);
		InputPanelResponse resp = getTelbetixServiceGateway().get(InputPanelResponse.class, fun);
		TelbetixFormUtils.completeForm(form, resp.getSetupResponse());
		return resp;
	}

	public String getFun(InputField inputField, UpdaterComponent comp, String xml, String operation, String rid) {
		// The field name is sent only for an auto-enter field. Otherwise, including when
		// inputField is null, the slot is an empty string.
		String fld = null != inputField && inputField.isAutoEnter() ? inputField.getName() : "";
		String instanceId = comp.getServiceInstanceId();
		// The id is created once and stored on the component, so later calls for the same
		// component reuse it, and adjustLoadFun reads the same value.
		if (instanceId == null) {
			instanceId = TelbetixID.nextUUID();
			comp.setServiceInstanceId(instanceId);
		}
		// Null settings and a null rid become empty strings, so their template slots are filled
		// with "" rather than the text "null".
		String updSvc = Optional.ofNullable(comp.getUpdSvc()).orElse("");
		String updPar = Optional.ofNullable(comp.getUpdPar()).orElse("");
		String updExt = Optional.ofNullable(comp.getUpdExt()).orElse("");
		String ridPar = Optional.ofNullable(rid).orElse("");
		// The arguments fill the INPUT_PANEL template by position: {0} operation, {1} updSvc, {2}
		// updPar, {3} instance id, {4} xml, {5} updExt, {6} field name, {7} CGr, {8} rid.
		String fun = MessageFormat.format(FunHelper.INPUT_PANEL.getFun(), operation, updSvc, updPar, instanceId, xml,
				updExt, fld, comp.getCgr(), ridPar);
		LOGGER.log(Level.FINE, "*** returning fun: {0}", fun);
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
