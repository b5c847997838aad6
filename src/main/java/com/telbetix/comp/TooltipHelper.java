/*
 * Builds tooltip JSON for an object by sending up to two fun requests through the service gateway
 * and passing the resulting tables to TooltipToJson. getTooltip takes the fun from the component's
 * tip attribute when one is set, and otherwise from the default LOAD_TOOLTIP fun. When the
 * *TOOLTIP variable is "1" and there is no tip fun, it sends one ALL_TOOLTIP request instead. A
 * DETAIL_TOOLTIP request follows only for the default fun and only when the first response has
 * rows. Every response goes through checkResponse and is replaced by null when it holds an error
 * or has neither rows nor a UI popup.
 */
package com.telbetix.comp;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.ketchup.comp.tooltip.KupLoadAndDetail;
import com.telbetix.ketchup.comp.tooltip.TooltipToJson;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KetchupTooltipConverter;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.user.SessionManager;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.IOException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TooltipHelper {
    @Inject
    @Current
    private Webup webup;
    @Inject
    private TelbetixServiceGateway telbetixServiceGateway;
    @Inject
    private SessionManager sessionManager;
    @Inject
    private FunBuilder funBuilder;
    @Inject
    private TooltipToJson tolToJson;

    private static final Logger LOGGER = LoggerFactory.getLogger(TooltipHelper.class);

    /**
     * Null gives null. Objects marked as JL use their JL canonical form, and all others use the
     * plain canonical form.
     */
    private String getSoCanonicalForm(TelbetixObject so) {
        if (so == null) {
            return null;
        } else if (so.isJLTelbetixObject()) {
            return so.getCanonicalFormFromJL();
        } else {
            return so.getCanonicalForm();
        }
    }
    
    /**
     * With no fun given, a LOAD_TOOLTIP fun is built from the object's canonical form and the
     * field name, but only for typed objects when the protocol handler is not an open provider. so
     * must be non-null whenever funStr is empty. Returns null when no fun results.
     */
    private TelbetixTable firstRequest(String funStr, TelbetixObject so, String rowId, String colId, String fieldName) throws IOException {
        if (StringUtils.isEmpty(funStr) && StringUtils.isNotBlank(so.getTipo())
                && !sessionManager.getProtocolSettings().getProtocolHandler().isOpenProvider()) {
            funStr = MessageFormat.format(FunHelper.LOAD_TOOLTIP.getFun(), getSoCanonicalForm(so), fieldName);
        }
        if (StringUtils.isNotEmpty(funStr)) {
            // FNAME is always added, and ROWID and COLID only when non-empty. CONAP comes from the
            // application context unless the setup already holds one.
            funStr = AssigmentExecutor.addToParametro(funStr, "FNAME", fieldName);
            if (StringUtils.isNotEmpty(rowId)) {
                funStr = AssigmentExecutor.addToParametro(funStr, "ROWID", rowId);
            }
            if (StringUtils.isNotEmpty(colId)) {
                funStr = AssigmentExecutor.addToParametro(funStr, "COLID", colId);
            }
            if (!AssigmentExecutor.setupSetupContains(funStr, "CONAP")) {
                funStr = AssigmentExecutor.addToSetupSetup(funStr, "CONAP", webup.getApplicationContext());
            }

            FUN fun = funBuilder.buildStrFun(funStr);
            return telbetixServiceGateway.get(TelbetixTable.class, fun);
        }
        return null;
    }
    
    /**
     * The detail fun depends only on the object and gets no FNAME, ROWID or COLID. It is parsed
     * directly with FUNParser instead of FunBuilder. Untyped objects return null without any
     * request.
     */
    private TelbetixTable secondRequest(TelbetixObject so) throws IOException {
        if (StringUtils.isNotBlank(so.getTipo())) {
            String funToLaunch = FunHelper.DETAIL_TOOLTIP.getFun();

            funToLaunch = MessageFormat.format(funToLaunch, getSoCanonicalForm(so));
            if (!AssigmentExecutor.setupSetupContains(funToLaunch, "CONAP")) {
                funToLaunch = AssigmentExecutor.addToSetupSetup(funToLaunch, "CONAP", webup.getApplicationContext());
            }

            FUN fun = new FUNParser().parse(funToLaunch);
            return telbetixServiceGateway.get(TelbetixTable.class, fun);
        }
        return null;
    }
    
    private TelbetixTable completeRequest(TelbetixUIComponent comp, String funStr, TelbetixObject so, String rowId, String colId, String fieldName) throws IOException {
        // Here the ALL_TOOLTIP default replaces only a null funStr, whereas firstRequest also
        // replaces an empty one.
        if (funStr == null && StringUtils.isNotBlank(so.getTipo())
                && !sessionManager.getProtocolSettings().getProtocolHandler().isOpenProvider()) {
            funStr = MessageFormat.format(FunHelper.ALL_TOOLTIP.getFun(), getSoCanonicalForm(so), fieldName);
        }
        if (StringUtils.isNotEmpty(funStr)) {
            funStr = AssigmentExecutor.addToParametro(funStr, "FNAME", fieldName);
            if (StringUtils.isNotEmpty(rowId)) {
                funStr = AssigmentExecutor.addToParametro(funStr, "ROWID", rowId);
            }
            if (StringUtils.isNotEmpty(colId)) {
                funStr = AssigmentExecutor.addToParametro(funStr, "COLID", colId);
            }
            if (!AssigmentExecutor.setupSetupContains(funStr, "CONAP")) {
                funStr = AssigmentExecutor.addToSetupSetup(funStr, "CONAP", webup.getApplicationContext());
            }

            // Only this request evaluates expressions in the fun, against the component or, when
            // there is none, the Webup.
            funStr = (comp == null ? webup : comp).evaluateExpression(funStr);
            FUN fun = funBuilder.buildStrFun(funStr);
            return telbetixServiceGateway.get(TelbetixTable.class, fun);
        }
        return null;
    }
    
    /**
     * Returns only the first part: a default LOAD_TOOLTIP request with an empty field name and no
     * row or column id. so must not be null.
     */
    public String getFirstPartTooltip(TelbetixObject so) throws IOException {
        KetchupOptions options = new KetchupOptions();
        options.setContextRoot(FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath());
    	TelbetixTable firstPart = firstRequest(null, so, null, null, "");
        if (!checkResponse(firstPart)) firstPart = null;
        return tolToJson.getJsonData(firstPart, options, so, webup.getApplicationContext(), sessionManager.getWebUPConfig().isObjectNavigationEnabled());
    }

    public String getTooltip(KupLoadAndDetail loadAndDetail) throws IOException {
        //If *TOOLTIP is equal to 1 and no fun is set we send only one request, otherwise up to 2 requests.
        String type = webup.getVariableValue("*TOOLTIP");
        String funStr = getFunStr(loadAndDetail);

        KetchupOptions options = new KetchupOptions();
        options.setContextRoot(FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath());
        
        TelbetixObject so = loadAndDetail.getTelbetixObject();
        // A date shown in an input panel arrives in its rendered pattern. Before any request, its
        // code is rewritten in the object's own format with the change listener disabled, which
        // changes the object held by loadAndDetail.
        if (loadAndDetail.getComponent() instanceof InputPanel && so.isDate()) {
            so.setDisableChangeListener(true);
            so.setCodice(getUnformattedDate(so, so.getCodice()));
        }

        // funStr is null in this branch, so completeRequest always tries its ALL_TOOLTIP default.
        if (type != null && type.equals("1") && funStr == null) {
        	TelbetixTable complete = completeRequest(loadAndDetail.getComponent(), funStr, so, loadAndDetail.getRowId(), loadAndDetail.getColId(), loadAndDetail.getFieldName());
            if (!checkResponse(complete)) complete = null;
        	return tolToJson.getJsonData3(loadAndDetail.getKey(), loadAndDetail.isWebupMenuAcc(), complete, 
        			options, so, webup.getApplicationContext());
        } else {
        	TelbetixTable firstPart = firstRequest(funStr, so, loadAndDetail.getRowId(), loadAndDetail.getColId(), loadAndDetail.getFieldName());
        	if (!checkResponse(firstPart)) firstPart = null;
        	TelbetixTable secondPart = null;
        	// The detail request runs only for the default fun, and only when the first response
        	// passed checkResponse and has rows. A response kept only for its UI popup does not
        	// trigger it.
        	if (funStr == null && firstPart != null && !firstPart.getRows().isEmpty()) {
        		secondPart = secondRequest(so);
        		if (!checkResponse(secondPart)) secondPart = null;
        	}
        	return tolToJson.getJsonData2(loadAndDetail.getKey(), loadAndDetail.isWebupMenuAcc(), firstPart, secondPart, 
        			options, so, webup.getApplicationContext());
        }
    }

    /**
     * Logs the first ERROR message at info level and rejects the table. Otherwise the table passes
     * when it has rows or a UI popup, so a table with no rows and no popup is rejected even
     * without errors.
     */
    private boolean checkResponse(TelbetixTable t) {
        if (t == null) return false;

    	if (t.getMessages() != null && !t.getMessages().isEmpty()) {
        	List<TelbeTixMessage> msgs = t.getMessages();
        	for (TelbeTixMessage m: msgs) {
        		if (m.getGravity().equals(TelbeTixMessage.Gravity.ERROR)) {
                    LOGGER.info(m.getMessage().trim());
                    return false;
        		}
        	}
        }
    	
    	return !t.getRows().isEmpty()
                || KetchupTooltipConverter.hasUIPopup(t);
    }
    
    /**
     * Returns null when no tip is found, which makes getTooltip use the default funs. A tip found
     * is evaluated as an expression on the component and built into a fun string by that
     * component.
     */
    private String getFunStr(KupLoadAndDetail loadAndDetail) {
        String funStr = null;
        TelbetixUIComponent comp = loadAndDetail.getComponent();
        if (comp != null) {
            switch (comp.getComponentType()) {
            case INP: {
                InputPanel inp = (InputPanel) comp;

                InputField ifld = inp.getTelbetixForm().getInputFieldByName(loadAndDetail.getFieldName());

                if (ifld != null) {
                    String tip = null;
                    // A column id is used only when the field has a matrix; otherwise the field's
                    // own tip applies even if a column id was given.
                    if (loadAndDetail.getColId() != null && inp.getTblMatrix(ifld) != null) {
                        Column col = inp.getTblMatrix(ifld).getData().getColumnByName(loadAndDetail.getColId());
                        if (col != null) {
                            tip = col.getTip();
                        }
                    } else {
                        tip = ifld.getTip();
                    }

                    if (StringUtils.isNotEmpty(tip)) {
                        funStr = inp.buildAsString(funBuilder, comp.evaluateExpression(tip));
                    }
                }
                break;
            }

            default:
                // For other components the tip comes from the column named by the field name.
                // Components that are not data components yield null.
                if (comp instanceof TelbetixDataComponent) {
                    TelbetixDataComponent sComp = (TelbetixDataComponent) comp;

                    Column column = sComp.getData().getColumnByName(loadAndDetail.getFieldName());
                    if (column != null) {
                        String tipAttr = column.getTip();
                        if (StringUtils.isNotEmpty(tipAttr)) {
                            funStr = sComp.buildAsString(funBuilder, comp.evaluateExpression(tipAttr));
                        }
                    }
                }
            }
        }
        return funStr;
    }
    
    /**
     * Parses the value with the locale's rendered date pattern and reformats it with the object's
     * own pattern. For example, rendered dd/MM/yyyy becomes object yyyyMMdd by reordering the
     * parts and dropping the slashes. If the object has no format or parsing fails, the value is
     * returned unchanged.
     */
    private String getUnformattedDate(TelbetixObject so, String value) {
        String renderedDatePattern = webup.getNotLocalizedDatePatternByLocale(so);

        String renderedString = value;

        try {
            SimpleDateFormat renderedSdf = new SimpleDateFormat(renderedDatePattern);
            Date date = renderedSdf.parse(renderedString);

            SimpleDateFormat telbetixObjectSdf = Webup.getSimpleDateFormatFromTelbetixObject(so);
            if (telbetixObjectSdf == null) return renderedString;

            return telbetixObjectSdf.format(date);
        } catch (ParseException e) {
            LOGGER.error("TooltipHelper.getUnformattedDate() Error parsing date: " + e.getMessage());
        }

        return renderedString;
    }
}
