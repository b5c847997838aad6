/*
 * Backs a text-editor component. Saving hands persistence to the DAO, then runs the component's
 * dynamisms and fires a slider-panel update event. TEDMessage events become faces messages tied to
 * the component's edit id. The controller also works out read-only state from user levels and
 * builds toolbar formats and Markdown editor options. Saves posted by the Markdown editor find the
 * component by its request key, store either the markdown or the HTML value, and go through the
 * same save path.
 */
package com.telbetix.comp.ted;

import com.telbetix.annotation.LooVar;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.edt.HistoryItem;
import com.telbetix.comp.ted.dao.TEDDAO;
import com.telbetix.field.GraphCompController;
import com.telbetix.field.edt.EdtFormat;
import com.telbetix.gui.SliderPanelUpdatedEvent;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.user.SessionManager;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.dyn.Dynamism;
import it.zenviro.setup.SetupFieldType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.Model;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.json.Json;
import javax.json.JsonObject;

@Model
public class TEDController extends ComponentController {

    @Inject
    private TEDDAO teddao;

    @Inject
    private WebUPConfig webUPConfig;

    @LooVar
    @Inject
    protected Instance<VariableContext> looVarContext;

    @Inject
    private SessionManager sessionManager;

    @Inject
    private Event<SliderPanelUpdatedEvent> sliderPanelUpdatedEvent;

    /**
     * Appended to the component key to form the client id that onMessage attaches each message to.
     */
    private static final String ID_SUFFIX = "_ted_edit";

    public void save(TED comp) {
        getTEDDAO().save(comp);
        executeDyns(comp);
    }

    public void open(TED comp) {
        getTEDDAO().open(comp);
    }


    TEDDAO getTEDDAO() {
        return teddao;
    }

    void setTEDDAO(TEDDAO teddao) {
        this.teddao = teddao;
    }

    /**
     * Only ERROR_SAVING_MESSAGE maps to error severity; every other message type is shown as info.
     */
    private static FacesMessage.Severity from(TEDMessage.Type type) {
        FacesMessage.Severity severity;
        switch (type) {
            case ERROR_SAVING_MESSAGE:
                severity = FacesMessage.SEVERITY_ERROR;
                break;
            default:
                severity = FacesMessage.SEVERITY_INFO;
                break;
        }
        return severity;
    }

    /*
     ** Observing TEDMessage by adding a FacesMessage
     */
    void onMessage(@Observes TEDMessage tedMessage) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        facesContext.addMessage(tedMessage.getComponent().getKey() + ID_SUFFIX,
                new FacesMessage(from(tedMessage.getType()), tedMessage.getText(), null));
    }

    /**
     * Editable only when a variable context and an editor level both exist and the user level is
     * at least the editor level. Example: editor "5" and user "3" gives 5 > 3, so read-only; user
     * "5" is editable. An absent or empty user level counts as -1 and an empty editor level as 0,
     * so 0 > -1 still makes it read-only. Non-numeric values make Integer.valueOf throw
     * NumberFormatException.
     */
    public boolean isReadOnlyCauseOfUsrlvl() {
        boolean readOnly = false;
        VariableContext variableContext = looVarContext.get();
        if (null != variableContext && null != webUPConfig.getEditorUsrlvl()) {
            int userUsrlvl = -1;
            int editorUsrlvl = 0;

            String userlevel = variableContext.get("*usrlvl");
            if (null != userlevel && !"".equals(userlevel)) {
                userUsrlvl = Integer.valueOf(userlevel);
            }

            String editorUserlevel = webUPConfig.getEditorUsrlvl();
            if (!"".equals(editorUserlevel)) {
                editorUsrlvl = Integer.valueOf(editorUserlevel);
            }

            if (editorUsrlvl > userUsrlvl) {
                readOnly = true;
            }
        } else {
            readOnly = true;
        }
        return readOnly;
    }

    public boolean isNotAValidMember(TED tED) {
        return tED.isNotAValidMember();
    }

    /**
     * Read-only components get no toolbar formats at all.
     */
    public static List<EdtFormat> getTedFormats(TED tED) {
        if (tED.isReadOnly()) {
            return new ArrayList<>();
        }
        String toolbar = tED.getResolvedAttrValue(SetupFieldType.TED_TOOLBAR_TEMPLATE);
        // Pipe separators in the toolbar template are turned into spaces before the formats are
        // parsed.
        if (null != toolbar && toolbar.contains("|")) {
            toolbar = toolbar.replace("|", " ");
        }
        return GraphCompController.retrieveFormats(toolbar);
    }

    public LinkedList<HistoryItem> getHistory(TED tED) {
        return tED.getHistory();
    }

    public String getMarkDownOptions(TED tED) {
        // The editor is disabled on mobile sessions or when read-only; null content is sent as an
        // empty string.
        JsonObject json = Json.createObjectBuilder()
                .add("disabled", sessionManager.isMobile() || tED.isReadOnly())
                .add("initialValue", tED.getContent() != null ? tED.getContent() : "")
                .add("startInEditMode", tED.isStartInEditMode())
                .build();

        return json.toString();
    }

    // i dinamismi di click vengono eseguiti solo se non è impostato un programma di aggiornamento
    private void executeDyns(TED tED) {
        // Dynamisms run in this order: Click (only when no update program is set), then Update,
        // *ALL and defaultevent. The slider event fires after all of them.
        List<Dynamism> dyns = new LinkedList<>();
        if (null == tED.getUpdPgm() || tED.getUpdPgm().isEmpty()) {
            dyns.addAll(tED.getDynamisms("Click"));
        }
        dyns.addAll(tED.getDynamisms("Update"));
        dyns.addAll(tED.getDynamisms("*ALL"));
        dyns.addAll(tED.getDynamisms("defaultevent"));
        dyns.forEach(d -> getDynamismManager().execute(d));
        sliderPanelUpdatedEvent.fire(new SliderPanelUpdatedEvent());
    }

    /*
     ** Saving data coming from Markdown-kup Editor
     */
    public void onKupEditorSave() throws Exception {
        Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

        String markdownValue = parameters.get("markdownValue");
        String htmlValue = parameters.get("htmlValue");
        TED comp = getTed(parameters);

        // A read-only component ignores the posted content, so nothing is saved and no dynamisms
        // run.
        if (comp.isReadOnly()) {
            return;
        }

        // The data format chooses which of the two posted values is stored; the other is
        // discarded, and a missing parameter stores null.
        if (comp.isDataAsMarkDown()) {
            comp.setContent(markdownValue);
        } else {
            comp.setContent(htmlValue);
        }
        this.save(comp);
    }

    /**
     * A missing key throws IllegalArgumentException and an unknown key throws RuntimeException. A
     * component that is not a TED fails the cast with ClassCastException.
     */
    private TED getTed(Map<String, String> parameters) throws Exception {
        String key = parameters.get("key");
        if (key == null) {
            throw new IllegalArgumentException("Missing key parameter");
        }
        TED comp = (TED) getComponentManager().getIdentifiableComponentByKey(key);
        if (comp == null) {
            throw new RuntimeException("Unable to find component");
        }
        return comp;
    }
}
