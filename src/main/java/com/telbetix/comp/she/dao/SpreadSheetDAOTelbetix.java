/*
 * Loads, submits and closes SpreadSheet components through the Telbetix service gateway. A reload
 * runs the load fun, fills data, actions and forms from the returned table, applies setup,
 * variables and messages, and then runs the update service setup on the first form. submit keeps
 * only the forms that need sending, builds one XML request list, calls the update fun and hands
 * each per-form response back to its form. exit runs when a component-destroyed event fires and
 * applies the variables and messages of the exit response.
 */
package com.telbetix.comp.she.dao;

import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.updater.Operation;
import com.telbetix.updater.TelbetixFormChangedResponse;
import com.telbetix.updater.TelbetixUpdater;
import com.telbetix.webui.ComponentDestroyed;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.she.SpreadSheet;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelRequest;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.MultiInputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormUtils;
import it.zenviro.util.TelbetixID;

import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.event.Observes;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpreadSheetDAOTelbetix extends TelbetixTableDAO<SpreadSheet> implements SpreadSheetDAO {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(SpreadSheetDAOTelbetix.class);

	/**
	 * Instance used for setup, fun building and exit calls; other updater work goes through static
	 * helpers.
	 */
	@Inject
	private TelbetixUpdater telbetixUpdater;
	
	/**
	 * Passed to the change check so it can decide whether a form has changed.
	 */
	@Inject
	private FunUtilityDAO funUtilityDAO;

	@Override
	protected SpreadSheet reload(SpreadSheet component, String funToLanch, Webup webup) {
		// The Webup argument is not used for a spreadsheet reload.
		return reloadSpreadSheet(component, funToLanch);
	}

	private SpreadSheet reloadSpreadSheet(SpreadSheet spreadSheet, String funToLanch) {
		LOGGER.info("Reload spreadsheet in DAO");
		// A blank fun makes no service call; only the cache is cleared and the component is
		// returned unchanged otherwise.
		if(null==funToLanch || funToLanch.trim().isEmpty()) {
			spreadSheet.setCache(null);
			return spreadSheet;
		}
		String instanceId = spreadSheet.getServiceInstanceId();
		// The instance id is created once and reused on later reloads of the same spreadsheet.
		if (instanceId == null) {
			instanceId = TelbetixID.nextUUID();
			spreadSheet.setServiceInstanceId(instanceId);
		}
		String fun = TelbetixUpdater.adjustLoadFun(funToLanch, spreadSheet);
		TelbetixTable table = getTelbetixServiceGateway().get(TelbetixTable.class, fun);
		spreadSheet.setData(new UITelbetixTable(table));
		spreadSheet.setActions(table.getActions());
		spreadSheet.setDebugInfo(table.getDebugInfo());
		// Forms are built from the data set just above, so this must follow setData.
		spreadSheet.setTelbetixForms(spreadSheet.createTelbetixFormsFromData());
		applySetup(spreadSheet, table.getSetup());
		executeAndLogAssignments(spreadSheet, spreadSheet, table.getVariables());
		List<TelbeTixMessage> sml = table.getMessages();
		sendMessages(spreadSheet, sml);

		// Setup reads the forms, so it has to run after they are created.
		setup(spreadSheet);
		spreadSheet.setCache(null);
		return spreadSheet;
	}

	/**
	 * Does nothing without an update service or with no forms; only the first form is sent, then
	 * its insert and delete flags are switched off and it is merged back into the form list.
	 */
	private void setup(SpreadSheet spreadSheet) {
		if (spreadSheet.hasUpdateService()) {
			LOGGER.info("*SETUP called on {}", spreadSheet);
			List<TelbetixForm> telbetixForms = spreadSheet.getTelbetixForms();
			if (telbetixForms != null && ! telbetixForms.isEmpty()) {
				InputPanelResponse response = telbetixUpdater.setup(spreadSheet, telbetixForms.get(0));
				spreadSheet.setSetupInfo(response.getDebugInfo());
				telbetixForms.get(0).setDeleteEnabled(false);
				telbetixForms.get(0).setInsertEnabled(false);
				telbetixForms.get(0).setInInsertMode(false);
				telbetixForms.get(0).setInDeleteMode(false);
				TelbetixFormUtils.mergeForms(telbetixForms.get(0), spreadSheet.getTelbetixForms());
			}
		}
	}

	@Override
	public MultiInputPanelResponse submit(List<TelbetixForm> forms, SpreadSheet spreadSheet) {
		MultiInputPanelResponse response = null;
		TelbetixForm referForm ;
		// The first form is the reference for the always-update rule below; an empty list gives
		// null, which no form equals.
		if (forms.size()>0) {
			referForm = forms.get(0);
		} else {
			referForm = null;
		}

		// keep deleted or changed forms, plus the first form when it must always be updated
		List<TelbetixFormChangedResponse> modified = forms.stream().filter(form -> spreadSheet.hasUpdateService())
		 .map(form -> TelbetixUpdater.telbetixFormChanged(form, funUtilityDAO))
		 .filter(sfc -> {
			 TelbetixForm form = sfc.getForm();
			// A form is kept when it is marked for deletion, when it has changed, or when it is
			// always-update and is the first form.
			return  (form.isInDeleteMode() || sfc.isChanged() || (form.isAlwaysUpdate() && form.equals(referForm)) );
		 }) 
		 .collect(Collectors.toList());
		// Without an update service every form is filtered out, so this path also returns null.
		if (modified.isEmpty()) {
			LOGGER.info("Nothing to submit");
			return null;
		}
		
		List<InputPanelRequest> requests = modified.stream()
				.map(sfcResponse -> TelbetixUpdater.getRequest(sfcResponse, modified.indexOf(sfcResponse)))
				.collect(Collectors.toList());
		String operation = Operation.UPDATE.getType();
		LOGGER.info(operation + " called on {}", spreadSheet);

		String fun;
		try {
			String xml = TelbetixUpdater.getXmlFromList(requests);
			// The first request's row index is sent plus one, so 4 becomes "5".
			int selectedRowIndex = requests.get(0).getRowIndex();
			fun = telbetixUpdater.getFun(null, spreadSheet, xml, operation, String.valueOf(selectedRowIndex + 1));
			LOGGER.info("FUN: " + fun);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		try {
			// If the conversion fails the error is logged and response stays null, which is what
			// is returned.
			response = getTelbetixServiceGateway().get(MultiInputPanelResponse.class, fun);
			if (response != null) {
				spreadSheet.addExtendedDebug("Response for " + operation + " is: " + response.getDebugInfo());
				spreadSheet.addExtendedDebug("Read as: " + response);
				// messages
				response.getMessages().stream().forEach(m -> sendMessage(spreadSheet, m));		
				// per-form responses
				response.getResponses().stream().forEach(res -> {
					// Only positive ids that match a form get completeForm; updateFieldValue runs
					// for every response, with a null form when none matches.
					int id = res.getId();
					if (id>0) {
						TelbetixForm form = TelbetixFormUtils.findForm(forms, id);
						if (form!=null) {
							TelbetixFormUtils.completeForm(res, form, spreadSheet);
						}
					}
					
					TelbetixUpdater.updateFieldValue(res, TelbetixFormUtils.findForm(forms, id));
				});
			}
		} catch (ConversionException ce) {
			LOGGER.error(ce.getMessage());
		}
		return response;

	}

	/**
	 * CDI observer that runs exit whenever a SpreadSheet component is destroyed.
	 */
	public void onComponentDestroyed(@Observes @ComponentDestroyed SpreadSheet spreadSheet) {
		exit(spreadSheet);
	}

	@Override
	public void exit(SpreadSheet spreadSheet) {
		// Only spreadsheets with an update service call exit; a null response is ignored, and
		// variables are applied before messages are sent.
		if (spreadSheet.hasUpdateService()) {
			InputPanelResponse resp = telbetixUpdater.exit(spreadSheet);
			if (resp != null) {
				if (resp.getVariables() != null) {
					executeAndLogAssignments(spreadSheet, spreadSheet, resp.getVariables());
				}
				resp.getMessages().stream().forEach(msg -> sendMessage(spreadSheet, msg));
			}
		}

	}

}
