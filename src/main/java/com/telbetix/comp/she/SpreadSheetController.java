/*
 * Builds, caches and refreshes the web sheet bean behind a SpreadSheet component, and exports its
 * raw template. getWebSheetBean returns the bean stored in the component's cache, or builds a new
 * one. Building reads the template stream, builds a data context from the component's forms plus a
 * variable evaluator, and loads both into the bean. sendContextData submits the forms through the
 * DAO and applies the returned variables and actions. It then clears the cache and rebuilds the
 * bean before firing the view update event. doExportTemplate prepares a download of the template,
 * and getExportTemplateFile returns it.
 */
package com.telbetix.comp.she;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.she.dao.SpreadSheetDAO;
import com.telbetix.data.DataUpdate;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.user.LanguagesManager;

import it.zenviro.comp.she.SpreadSheet;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.table.form.MultiInputPanelResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Model;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tiefaces.components.websheet.configuration.ConfigAdvancedContext;

@Model
public class SpreadSheetController extends ComponentController {

	private static final Logger LOGGER = LoggerFactory.getLogger(SpreadSheetController.class);

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	@Inject
	private LanguagesManager languageManager;

	@Inject
	private SpreadSheetDAO spreadSheetDAO;

	@Inject
	@ViewUpdate
	private Event<IdentifiableComponent> viewUpdateEvent;

	@Inject
	@DataUpdate
	private Event<IdentifiableComponent> dataUpdateEvent;

	/**
	 * Written only by doExportTemplate and read by getExportTemplateFile, so a download shows the
	 * content from the last export call; transient keeps the stream out of serialization.
	 */
	private transient StreamedContent exportTemplateFile;

	private TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}

	private LanguagesManager getLanguageManager() {
		return languageManager;
	}

	private SpreadSheetDAO getSpreadSheetDAO() {
		return spreadSheetDAO;
	}

	Event<IdentifiableComponent> getViewUpdateEvent() {
		return viewUpdateEvent;
	}

	Event<IdentifiableComponent> getDataUpdateEvent() {
		return dataUpdateEvent;
	}

	/**
	 * Because the bean lives in the component's cache, template loading runs once until something
	 * clears the cache. The export file name is reapplied on every call, so a changed download
	 * name also reaches a bean that is already cached.
	 */
	public TelbetixWebSheetBean getWebSheetBean(SpreadSheet spreadSheet) {
		TelbetixWebSheetBean telbetixWebSheetBean = (TelbetixWebSheetBean) spreadSheet.getCache();
		if (telbetixWebSheetBean == null) {
			telbetixWebSheetBean = initializeTelbetixWebSheetBean(spreadSheet);
		}
		telbetixWebSheetBean.setExportFileName(spreadSheet.getDownFileName());
		return telbetixWebSheetBean;
	}

	/**
	 * The bean is cached even when the template stream is null; it then keeps isValid false and
	 * the user gets the WEB.0111 message. Later calls return this bean without retrying until the
	 * cache is cleared.
	 */
	private TelbetixWebSheetBean initializeTelbetixWebSheetBean(SpreadSheet spreadSheet) {
		InputStream inputStream = getStream(spreadSheet);
		HashMap<String, Object> inputDataContext = getContext(spreadSheet);
		TelbetixWebSheetBean telbetixWebSheetBean;
		telbetixWebSheetBean = new TelbetixWebSheetBean();
		telbetixWebSheetBean.setDefaultLocale(spreadSheet.getWebup().getLocale());
		telbetixWebSheetBean.setDefaultDatePattern(spreadSheet.getWebup().getNotLocalizedDatePatternByLocale());
		telbetixWebSheetBean.setExportFileName(spreadSheet.getDownFileName());
		telbetixWebSheetBean.setAdvancedContext(true);
		telbetixWebSheetBean.setConfigAdvancedContext(new ConfigAdvancedContext("Error"));
		if (inputStream != null) {
			telbetixWebSheetBean.initialLoad(inputStream, inputDataContext);
			telbetixWebSheetBean.setValid(true);
			// Closed only after initialLoad has consumed the stream; closing earlier would leave
			// the loader nothing to read.
			closeStream(inputStream);
		} else {
			FacesContext.getCurrentInstance().addMessage("spreadsheet", new FacesMessage(FacesMessage.SEVERITY_ERROR,
					"", getLanguageManager().getString("WEB.0111", "Errore nel caricamento del template")));
		}
		spreadSheet.setCache(telbetixWebSheetBean);
		return telbetixWebSheetBean;
	}

	private InputStream getStream(SpreadSheet spreadSheet) {
		String tplUri = spreadSheet.getTpl();
		LOGGER.info("Loading tpl with uri: " + tplUri);
		InputStream inputStream = null;
		if (spreadSheet.getTpl() != null) {
			if (spreadSheet.getTpl().startsWith("/com/telbetix/comp/she/sample/")) {
				inputStream = getClass().getResourceAsStream(spreadSheet.getTpl());
			} else if (!spreadSheet.getTpl().startsWith("http")) {
				LOGGER.info("Calling provider to get tpl");
				try {
					inputStream = getTelbetixServiceGateway().getStream(tplUri);
				} catch (Throwable exc) {
					closeStream(inputStream);
				}
			}
		}
		return inputStream;
	}

	/**
	 * An IOException on close is logged rather than thrown, so cleanup never interrupts loading.
	 */
	private static void closeStream(InputStream inputStream) {
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException io) {
			LOGGER.error("Error closing stream: {}", io);
		}
	}

	/**
	 * "smeuptable" is filled only when getData is non-null, with one field map per form.
	 * "smeuprow" is added only when that list is non-empty. "smeupvars" is always set. For
	 * example, two forms give a two-element "smeuptable" and a "smeuprow" holding the first form's
	 * map.
	 */
	private static HashMap<String, Object> getContext(SpreadSheet spreadSheet) {
		LOGGER.info("Put data in context");
		HashMap<String, Object> inputDataContext = new HashMap<>();
		if (spreadSheet.getData() != null) {
			List<Map<String, SpreadSheetInputField>> telbetixFormAdapted4SpreadSheet = SpreadSheetInputFieldConverter
					.convert(spreadSheet.getTelbetixForms(), spreadSheet.getWebup().getLocale(), spreadSheet.getWebup().getNotLocalizedDatePatternByLocale());
			inputDataContext.put("smeuptable", telbetixFormAdapted4SpreadSheet);
			if (telbetixFormAdapted4SpreadSheet != null && !telbetixFormAdapted4SpreadSheet.isEmpty()) {
				inputDataContext.put("smeuprow", telbetixFormAdapted4SpreadSheet.get(0));
			}
		}
		inputDataContext.put("smeupvars", new SpreadSheetVarsEvaluator(spreadSheet));
		return inputDataContext;
	}

	public void sendContextData(SpreadSheet spreadSheet) {
		LOGGER.info("Send context data");
		// Gathers the dynamisms of four events so they can all run together if the submit response
		// asks for an update.
		List<Dynamism> dyns = spreadSheet.getDynamisms("Click");
		dyns.addAll(spreadSheet.getDynamisms("Update"));
		dyns.addAll(spreadSheet.getDynamisms("*ALL"));
		dyns.addAll(spreadSheet.getDynamisms("defaultevent"));

		Map<String, Object> ctx = null;
		TelbetixWebSheetBean telbetixWebSheetBean = getWebSheetBean(spreadSheet);
		// ctx is assigned inside the condition. A bean without a serial data context, or a context
		// without "smeuptable", ends the call before anything is submitted, so nothing is sent or
		// refreshed.
		if (telbetixWebSheetBean.getSerialDataContext() == null || (ctx = telbetixWebSheetBean.getSerialDataContext().getDataContext()) == null
				|| ctx.get("smeuptable") == null) {
			return;
		}

		MultiInputPanelResponse resp = getSpreadSheetDAO().submit(spreadSheet.getTelbetixForms(), spreadSheet);
		// A null response leaves the cached bean and the view untouched.
		if (resp != null) {
			if (resp.getVariables()!=null) {
				executeAndLogAssignments( spreadSheet, resp.getVariables());
			}
			// The actions are stored on the component before manageActions runs on it.
			spreadSheet.setActions(resp.getActions());
			manageActions(spreadSheet);
			if (resp.isUpdate()) {
				// Dynamisms run only when the response sets its update flag. Variables and actions
				// are applied either way.
				dyns.forEach(d -> getDynamismManager().execute(d));
			}
			// drop the cached bean so the sheet is rebuilt with the updated data
			spreadSheet.setCache(null);
			telbetixWebSheetBean = getWebSheetBean(spreadSheet);
			// Fired only after the bean has been rebuilt, so the view picks up the new bean.
			getViewUpdateEvent().fire(spreadSheet);
		}

	}

	/**
	 * getStream's rules apply here too, so an "http" template or a gateway failure gives content
	 * with a null stream. A thrown exception is only logged and leaves the previous export in
	 * place.
	 */
	public void doExportTemplate(SpreadSheet spreadSheet) {
		try {
			String fileName = spreadSheet.getDownTplFileName();
			exportTemplateFile = new DefaultStreamedContent(getStream(spreadSheet), "application/force-download", fileName);
		} catch (Exception e) {
			LOGGER.error("Error in export file : " + e.getLocalizedMessage(), e);
		}
	}

	public StreamedContent getExportTemplateFile() {
		return exportTemplateFile;
	}

}
