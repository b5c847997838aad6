/*
 * Loads and saves spreadsheet components through the service gateway and an injected updater. A
 * reload fetches a table for the launched fun, fills the component's data, actions, debug info and
 * forms, applies setup and variables, and sends table messages. If the spreadsheet has an update
 * service, it then runs a setup round on the first form. A submit keeps only the forms that need
 * sending, turns them into one update fun, and copies the returned values back into the matching
 * forms. A destroyed-component event triggers exit, which releases the updater only when an update
 * service exists.
 */
package com.telbetix.comp.she.dao;

import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.telbetix.connector.Connection;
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
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.enterprise.event.Observes;
import javax.inject.Inject;

public class SpreadSheetDAOTelbetix extends TelbetixTableDAO<SpreadSheet> implements SpreadSheetDAO {
    private static final long serialVersionUID = 1L;
    /**
     * {@link Logger} di servizio
     */
    private final static Logger LOGGER = Logger.getLogger(SpreadSheetDAOTelbetix.class.getName());
    /**
     * Shared by setup, submit and exit, so the same updater handles a spreadsheet's whole update
     * lifecycle.
     */
    @Inject
    private TelbetixUpdater telbetixUpdater;

    @Override
    protected SpreadSheet reload(SpreadSheet component, String funToLanch, Webup webup) {
	return reloadSpreadSheet(component, funToLanch);
    }

    private SpreadSheet reloadSpreadSheet(SpreadSheet spreadSheet, String funToLanch) {
	LOGGER.info("Reload spreadsheet in DAO");
	// A null or blank fun skips all loading; only the cache is cleared below.
	if (null != funToLanch && !funToLanch.trim().isEmpty()) {

	    // The instance id is generated once and kept on the component, so later reloads reuse the
	    // same id.
	    String instanceId = spreadSheet.getServiceInstanceId();
	    if (instanceId == null) {
		instanceId = TelbetixID.nextUUID();
		spreadSheet.setServiceInstanceId(instanceId);
	    }

	    // The id is assigned first because adjustLoadFun receives the spreadsheet when it builds
	    // the load fun.
	    String fun = TelbetixUpdater.adjustLoadFun(funToLanch, spreadSheet);
	    Connection conn = getConnection();
	    TelbetixTable table = getTelbetixServiceGateway().get(TelbetixTable.class, fun);
	    spreadSheet.setData(new UITelbetixTable(table));
	    spreadSheet.setActions(table.getActions());
	    spreadSheet.setDebugInfo(table.getDebugInfo());
	    // Forms are derived from the data set just above, so this call must stay after setData.
	    spreadSheet.setTelbetixForms(spreadSheet.createTelbetixFormsFromData());

	    applySetup(spreadSheet, table.getSetup());
	    executeAndLogAssignments(spreadSheet, spreadSheet, table.getVariables());

	    List<TelbeTixMessage> sml = table.getMessages();
	    sendMessages(spreadSheet, sml);

	    // Runs last because it needs the forms created above.
	    setup(conn, spreadSheet);

	}
	// The cache is cleared on every reload, including when the fun is blank.
	spreadSheet.setCache(null);

	return spreadSheet;
    }

    /**
     * Works only when an update service exists and at least one form is present; the first form is
     * the one sent to the updater.
     */
    private void setup(Connection conn, SpreadSheet spreadSheet) {

	if (spreadSheet.hasUpdateService()) {

	    LOGGER.log(Level.INFO, "*SETUP called on {0}", spreadSheet);

	    List<TelbetixForm> telbetixForms = spreadSheet.getTelbetixForms();
	    if (telbetixForms != null && !telbetixForms.isEmpty()) {

		InputPanelResponse response = telbetixUpdater.setup(conn, spreadSheet, telbetixForms.get(0));

		spreadSheet.setSetupInfo(response.getDebugInfo());

		// The first form is locked out of insert and delete before being merged back into the form
		// list, which also contains it.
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

	// The first submitted form is the reference; for an empty list it is null and no form can
	// match it.
	final TelbetixForm referForm;
	if (forms.size() > 0) {
	    referForm = forms.get(0);
	} else {
	    referForm = null;
	}

	// The hasUpdateService test gives the same answer for every form, so without an update service
	// nothing is kept and the method returns null. A form is kept if it is in delete mode, has
	// changed, or is alwaysUpdate and equals the reference. Example: A (unchanged, alwaysUpdate,
	// first) and B (changed) are both kept; if A lacked alwaysUpdate, only B would be kept.
	List<TelbetixFormChangedResponse> modified = forms.stream().filter(form -> spreadSheet.hasUpdateService())
		.map(form -> TelbetixUpdater.telbetixFormChanged(form)).filter(sfc -> {

		    TelbetixForm form = sfc.getForm();

		    if (form.isInDeleteMode() || sfc.isChanged()
			    || (form.isAlwaysUpdate() && form.equals(referForm))) {
			return true;
		    } else {
			return false;
		    }
		}).collect(Collectors.toList());

	if (modified.isEmpty()) {
	    LOGGER.log(Level.INFO, "Nothing to submit");
	    return null;
	}

	// Each request is numbered by its position in the filtered list, found with indexOf.
	List<InputPanelRequest> requests = modified.stream()
		.map(sfcResponse -> TelbetixUpdater.getRequest(sfcResponse, modified.indexOf(sfcResponse)))
		.collect(Collectors.toList());

	String operation = Operation.UPDATE.getType();
	LOGGER.log(Level.INFO, operation + " called on {0}", spreadSheet);

	String fun;

	try {
	    String xml = TelbetixUpdater.getXmlFromList(requests);
	    // The row index of the first request is sent 1-based, so row 0 is passed as "1".
	    int selectedRowIndex = requests.get(0).getRowIndex();

	    fun = telbetixUpdater.getFun(null, spreadSheet, xml, operation, String.valueOf(selectedRowIndex + 1));

	    LOGGER.log(Level.INFO, "FUN: " + fun);

	} catch (Exception e) {
	    e.printStackTrace();
	    return null;
	}

	try {
	    // If conversion fails, response keeps its null value; the error is logged and null is
	    // returned.
	    response = getTelbetixServiceGateway().get(MultiInputPanelResponse.class, fun);
	    if (response != null) {
		spreadSheet.addExtendedDebug("Response for " + operation + " is: " + response.getDebugInfo());
		spreadSheet.addExtendedDebug("Read as: " + response);

		// Messages are forwarded before any form is updated from the response.
		response.getMessages().stream().forEach(m -> sendMessage(spreadSheet, m));

		response.getResponses().stream().forEach(res -> {
		    int id = res.getId();

		    // Only positive ids complete a form; updateFieldValue still runs for every response
		    // and receives null when no form matches the id.
		    if (id > 0) {

			TelbetixForm form = TelbetixFormUtils.findForm(forms, id);
			if (form != null) {
			    TelbetixFormUtils.completeForm(res, form, spreadSheet);
			}
		    }

		    TelbetixUpdater.updateFieldValue(res, TelbetixFormUtils.findForm(forms, id));

		});

	    }
	} catch (ConversionException ce) {
	    LOGGER.log(Level.SEVERE, ce.getMessage());
	}

	return response;

    }

    /**
     * CDI observer: called when a spreadsheet component is destroyed.
     */
    public void onComponentDestroyed(@Observes @ComponentDestroyed SpreadSheet spreadSheet) {
	exit(spreadSheet);
    }

    @Override
    public void exit(SpreadSheet spreadSheet) {
	if (spreadSheet.hasUpdateService()) {
	    telbetixUpdater.exit(spreadSheet, this);
	}
    }

}
