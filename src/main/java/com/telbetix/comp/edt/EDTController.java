/*
 * Backs a text editor component (EDT) in a JSF page, and most actions go to the injected EDTDAO.
 * The DAO handles open, save, check, undo and the other editor commands, and the controller then
 * updates the EDT's "splitted item", the copy shown in the bottom pane. CodeMirror cursor and
 * completion requests become CDI events or Suggestion answers. Library, file and member
 * autocompletion shares the session-map keys "library", "file" and "member" between the selection
 * handlers and the complete methods. The *EDT_VERSION variable switches between older behaviour
 * and V2, which adds FUN templates from *EDT_FUN and dynamism runs after a save.
 */
package com.telbetix.comp.edt;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.telbetix.annotation.Current;
import com.telbetix.annotation.LooVar;
import com.telbetix.annotation.Submitted;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.edt.dao.EDTDAO;
import com.telbetix.comp.edt.dao.EDTDAOTelbetix;
import com.telbetix.event.StoredInSessionEvent;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.button.Button;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.inputpanel.ConfiguratorField;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.edt.Member;
import it.zenviro.transformer.edt.Script;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.transformer.table.Row;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.Model;
import javax.faces.FacesException;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.primefaces.component.tabview.TabView;
import org.primefaces.context.RequestContext;
import org.primefaces.event.SelectEvent;
import org.primefaces.event.TabChangeEvent;
import org.primefaces.event.TabCloseEvent;
import org.primefaces.extensions.component.codemirror.CodeMirror;
import org.primefaces.extensions.component.codemirror.CursorActivityEvent;
import org.primefaces.extensions.event.CompleteEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Model
public class EDTController extends ComponentController {

    /**
     * Attribute key under which the editor's UI component carries its EDT instance;
     * onCursorActivity and complete read the EDT back through it.
     */
    private static final String EDITOR_COMP = "componentEditor";

    /**
     * Appended to the EDT key in onMessage to form the client id that FacesMessages attach to, so
     * the page must render its message target with this suffix.
     */
    private static final String ID_SUFFIX = "_xed_edit";

    /**
     * Request parameter named clientId plus this suffix; complete parses it as the start offset of
     * the token being completed.
     */
    private static final String TOKEN_START_SUFFIX = "_token_start";

    /**
     * Companion of the start suffix; complete parses the token's end offset from the parameter
     * with this suffix.
     */
    private static final String TOKEN_END_SUFFIX = "_token_end";

    @Inject
    @Current
    private Webup webup;

    private static final Logger LOGGER = LoggerFactory.getLogger(EDTController.class.getSimpleName());

    @Inject
    private EDTDAO xeddao;

    @Inject
    private WebUPConfig webUPConfig;

    /**
     * Instance rather than a direct injection, so get() resolves the variable context at each
     * call; it supplies *usrlvl, *EDT_VERSION and *EDT_FUN.
     */
    @Inject
    @LooVar
    protected Instance<VariableContext> looVarContext;

    @Inject
    private SuggestionsService suggestionsService;

    @Inject
    private Event<EDTCursorActivityEvent> xedCursorActivityEventEmitter;

    @Inject
    private Event<EDTRemoteHistory> xedRemoteHistoryEmitter;

    @Inject
    private Event<EDTHelpAttributeValues> xedHelpAttributeValuesEmitter;

    @Inject
    private Event<StoredInSessionEvent> storedInSessionEvent;

    @Inject
    private Event<ConfiguratorField> configuratorFieldEmitter;

    @Inject
    private EDTAutocompleteService memberAutocompleteService;

    /**
     * Persists through the DAO, then runs dynamisms only under V2 and only when the DAO left no
     * error-level message on the EDT; the split copy is refreshed last so the bottom pane shows
     * the saved content.
     */
    public void save(EDT comp) {
        getXEDDAO().save(comp);
        // With a null gravity, anyErrorMessages reports true for any message whose level is above
        // 30 or whose gravity is ERROR.
        if (isNewEdtVersion() && !anyErrorMessages(comp.getMessages(), null)) {
            executeDynamism(comp);
        }
        autoSplitToBottom(comp);
    }

    /**
     * After the DAO has loaded the member, the bottom pane is synced to the member that was just
     * opened.
     */
    public void open(EDT comp) {
        getXEDDAO().open(comp);
        autoSplitToBottom(comp);
    }

    public void check(EDT comp) {
        getXEDDAO().check(comp);
    }

    public void enter(EDT comp) {
        getXEDDAO().enter(comp);
    }

    public void redo(EDT comp) {
        getXEDDAO().redo(comp);
    }

    public void undo(EDT comp) {
        getXEDDAO().undo(comp);
    }

    /**
     * Builds the navigation outcome for the snippet editor of the edited member's type. Library,
     * file and member must all be non-empty, and the file must split on "_" into exactly two parts
     * with a three-character second part; otherwise "" is returned. Example: file "SCP_SCH" gives
     * parts ["SCP","SCH"], so the target member is "I_EDT_SCH", while "AB_CDEF" fails the length
     * test.
     */
    public String openSnippetEditor(EDT eDT) throws IOException {

        if (eDT != null &&
                !Strings.isNullOrEmpty(eDT.getMember().getLibrary()) &&
                !Strings.isNullOrEmpty(eDT.getMember().getFile()) &&
                !Strings.isNullOrEmpty(eDT.getMember().getMember())
                ) {

            // The target library and file are fixed; only the member name depends on the edited
            // file's suffix.
            String library = "*LIBL";
            String file = "DOC_VOC";
            String member = null;

            // Split the file of the edited member to get its suffix
            String memberInEdit = eDT.getMember().getFile();
            // String.split takes a regex, but "_" has no special meaning there; a file with two
            // underscores gives three parts and fails the check below.
            String[] arMemberInEdit = memberInEdit.split("_");

            if (arMemberInEdit.length == 2 && arMemberInEdit[1].length() == 3) {

                // Update variables
                member = "I_EDT_" + arMemberInEdit[1];

                // Splitting to bottom
                autoSplitToBottom(eDT);

                // Init. fun
                String fun = "F(EDT;;) 1(MB;" + file.trim() + ";" + member.trim() + ") 2(OJ;*LIB;" + library.trim() + ")";
                // The FUN is URL-encoded once, and that same encoded string is both stored in the
                // session event and appended to the outcome.
                fun = URLEncoder.encode(fun, StandardCharsets.UTF_8.name());
                // Fires the session event before returning, so observers see the FUN that the
                // target page will be opened with.
                StoredInSessionEvent storedInSessionEvent = new StoredInSessionEvent();
                storedInSessionEvent.setFun(fun);
                getStoredInSessionEvent().fire(storedInSessionEvent);

                return "webup.jsf?fun=" + fun;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    public void openNew(EDT comp) {
        getXEDDAO().openNew(comp);
        autoSplitToBottom(comp);
    }

    /**
     * showExamine is called on the component before the DAO fills the examine data.
     */
    public void examine(EDT comp) {
        comp.showExamine();
        getXEDDAO().examine(comp);
    }

    public void refresh(EDT comp) {
        getXEDDAO().refresh(comp);
        autoSplitToBottom(comp);
    }

    /**
     * Save-as through the DAO; the split pane is refreshed whatever the result is.
     */
    public void saveAs(EDT comp, boolean overWrite) {

        EDTDAOTelbetix.SaveAsResponse result = getXEDDAO().saveAs(comp, overWrite);

        autoSplitToBottom(comp);

        // When the DAO asks for confirmation, the client shows the 'ovrWrtDlg' widget and
        // recomputes the split size; nothing is written here on this path.
        if (result.equals(EDTDAOTelbetix.SaveAsResponse.CONFIRM_REQUIRED)) {
            //Show confirmation dialog
            RequestContext rc = RequestContext.getCurrentInstance();
            rc.execute("PF('ovrWrtDlg').show()");

            rc.execute("setSplitSize();");
        }
    }

    /**
     * Opens the editor embedded in a Scheda and reports whether it did; null, a non-Scheda
     * component or a Scheda without an editor give false.
     */
    public boolean loadEditor(TelbetixUIComponent comp) {
        if ((null != comp) && (comp instanceof Scheda) && (null != ((Scheda) comp).getEditor())) {
            open(((Scheda) comp).getEditor());
            return true;
        }
        return false;
    }

    /**
     * Every DAO call in this class goes through this accessor, so a DAO replaced with setXEDDAO is
     * used everywhere.
     */
    EDTDAO getXEDDAO() {
        return xeddao;
    }

    void setXEDDAO(EDTDAO xeddao) {
        this.xeddao = xeddao;
    }

    /**
     * Maps editor message types to JSF severities: saving errors give ERROR, a member changed on
     * disk gives WARN, and every other type, SUCCESS included, gives INFO.
     */
    private static FacesMessage.Severity from(EDTMessage.Type type) {
        FacesMessage.Severity severity;

        switch (type) {
            case ERROR_SAVING_MESSAGE:
                severity = FacesMessage.SEVERITY_ERROR;
                break;

            case MEMBER_CHANGED_ON_DISK:
                severity = FacesMessage.SEVERITY_WARN;
                break;

            default:
                severity = FacesMessage.SEVERITY_INFO;
                break;
        }
        return severity;
    }

    /**
     * Relays a CodeMirror cursor move as an EDTCursorActivityEvent carrying the EDT, content and
     * position, then syncs the split pane with the editor's current content.
     */
    public void onCursorActivity(CursorActivityEvent event) {
        EDT component = (EDT) event.getComponent().getAttributes().get(EDITOR_COMP);
        getCursorActivityEventEmitter().fire(buildXEDCursorActivityEvent(event, component));

        autoSplitToBottom(component);
        LOGGER.info(event.toString());
    }

    private static EDTCursorActivityEvent buildXEDCursorActivityEvent(CursorActivityEvent cursorActivityEvent, EDT component) {
        EDTCursorActivityEvent xedCursorActivityEvent = new EDTCursorActivityEvent();
        xedCursorActivityEvent.setComponent(component);
        xedCursorActivityEvent.setContent(cursorActivityEvent.getContent());
        xedCursorActivityEvent.setCursorPosition(cursorActivityEvent.getPosition());
        return xedCursorActivityEvent;
    }

    /**
     * Answers a CodeMirror completion request from raw request parameters rather than from the
     * event alone. The token bounds are parsed with Integer.parseInt, so a missing or non-numeric
     * parameter throws. The SuggestionsService receives the EDT's member, line, column, token and
     * bounds, and builds the Suggestion from them.
     */
    public Suggestion complete(CompleteEvent event) {

        Map<String, String[]> valuesMap = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterValuesMap();

        CodeMirror codeMirror = (CodeMirror) event.getSource();
        String clientId = codeMirror.getClientId();
        // Index 1 is used, so the editor must submit at least two values under its client id; the
        // second one is taken as the current text.
        String actualContent = valuesMap.get(clientId)[1];
        int tokenStart = Integer.parseInt(valuesMap.get(clientId + TOKEN_START_SUFFIX)[0]);
        int tokenEnd = Integer.parseInt(valuesMap.get(clientId + TOKEN_END_SUFFIX)[0]);

        EDT component = (EDT) event.getComponent().getAttributes().get(EDITOR_COMP);
        Suggestion suggestion = getSuggestionsService().getSuggestion(buildXEDCompleEvent(component, event, actualContent, tokenStart, tokenEnd));

        // A null item list means the suggestion lookup failed. It is swapped for an empty list so
        // the client still gets a valid answer, and an error message is sent besides. The cast
        // assumes the injected DAO is the EDTDAOTelbetix implementation.
        if (suggestion.getSuggestionItems() == null) {
            suggestion.setSuggestionItems(new ArrayList<>());

            // Sending an error message to the client informing the user about the error
            ((EDTDAOTelbetix) getXEDDAO()).sendAutoCompleteErrorMessage();
        }
        return suggestion;
    }

    /**
     * A null token from the event becomes "", so the suggestion service always gets a non-null
     * token.
     */
    private static EDTCompleteEvent buildXEDCompleEvent(EDT xed, CompleteEvent completeEvent, String actualContent, int tokenStart, int tokenEnd) {
        EDTCompleteEvent xedCompleteEvent = new EDTCompleteEvent();
        xedCompleteEvent.setColumn(completeEvent.getColumn());
        xedCompleteEvent.setLine(completeEvent.getLine());
        xedCompleteEvent.setContent(actualContent);
        xedCompleteEvent.setToken(null == completeEvent.getToken() ? "" : completeEvent.getToken());
        xedCompleteEvent.setMember(xed.getMember());
        xedCompleteEvent.setTokenStart(tokenStart);
        xedCompleteEvent.setTokenEnd(tokenEnd);
        return xedCompleteEvent;
    }

    /**
     * CDI observer for EDTMessage: the message is attached to the editor's message target with the
     * severity from from(). A SUCCESS message also hides the not-saved icon on the client and runs
     * the EDT's dynamisms, which requires the message's component to be an EDT.
     */
    void onMessage(@Observes EDTMessage xedMessage) {

        FacesContext facesContext = FacesContext.getCurrentInstance();
        facesContext.addMessage(
                xedMessage.getComponent().getKey() + ID_SUFFIX,
                new FacesMessage(
                        from(xedMessage.getType()), xedMessage.getText(), null));

        if (xedMessage.getType().equals(EDTMessage.Type.SUCCESS)) {
            RequestContext.getCurrentInstance().execute("hideNotSavedYetImage();");
            EDT edt = (EDT) xedMessage.getComponent();
            executeDynamism(edt);
        }
    }

    SuggestionsService getSuggestionsService() {
        return suggestionsService;
    }

    void setSuggestionsService(SuggestionsService suggestionsService) {
        this.suggestionsService = suggestionsService;
    }

    Event<EDTCursorActivityEvent> getCursorActivityEventEmitter() {
        return xedCursorActivityEventEmitter;
    }

    void setCursorActivityEventEmitter(Event<EDTCursorActivityEvent> cursorActivityEventEmitter) {
        this.xedCursorActivityEventEmitter = cursorActivityEventEmitter;
    }

    /**
     * Removes the model entry behind a closed examine or history tab. Entries are matched by the
     * tab title: examine items by "library/file/name" and history items by their timestamp's
     * toString. Both lists are searched only when the EDT has a member to examine.
     */
    public void onEditorTabClose(TabCloseEvent event) {

        // Get EDT component
        TelbetixUIComponent comp = (TelbetixUIComponent) event.getComponent().getAttributes().get("comp");

        // Check the tab that has beeen closed
        if (null != event.getTab()) {

            // Get the title of the tab that has been closed
            String compareNameOfMemberToRemove = event.getTab().getTitle();

            // Check if any compare item (examine) has been closed
            if (null != comp && comp instanceof EDT && null != ((EDT) comp).getMemberToExamine()) {

                // Get compare items and proceed iterating them
                LinkedList<ExamineItem> compareItems = ((EDT) comp).getExamine();
                // At most one examine item is removed.
                for (ExamineItem cItem : compareItems) {

                    // Get the current compare item full name (library/file/name)
                    String cItemFullName = cItem.getLibrary() + "/" + cItem.getFile() + "/" + cItem.getName();

                    // Compare differences items and find the one that matches to the one to remove
                    if (compareNameOfMemberToRemove.equals(cItemFullName)) {
                        ((EDT) comp).getExamine().remove(cItem);
                        LOGGER.info("Removed " + cItemFullName);
                        // The break right after remove is required: continuing the for-each over
                        // the LinkedList after a removal would make the iterator throw
                        // ConcurrentModificationException.
                        break;
                    }
                }

                // Get local history items and proceed iterating them
                LinkedList<HistoryItem> historyItems = ((EDT) comp).getHistory();
                // The history list is checked even when an examine item already matched, since the
                // same title could in principle name entries of both kinds.
                for (HistoryItem hItem : historyItems) {

                    // Get the current history item full name (its timestamp)
                    String hItemFullName = hItem.getTimestamp().toString();

                    // Compare history items and find the one that matches to the one to remove
                    if (compareNameOfMemberToRemove.equals(hItemFullName)) {
                        ((EDT) comp).getHistory().remove(hItem);
                        LOGGER.info("Removed " + hItemFullName);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds the outcome for the standalone editor page. Older versions build and URL-encode a FUN
     * from the member, with the file defaulting to "SCP_SCH" when it is null or empty, or use the
     * bare "F(EDT;;)" when there is no member. V2 uses the *EDT_FUN template with placeholders
     * resolved, and that string is not URL-encoded.
     */
    public String standaloneEditorShow(EDT eDT) throws IOException {

        String fun = "";
        if (null != eDT && null != eDT.getMember().getMember() && null != eDT.getMember().getLibrary()) {

            if (!isNewEdtVersion()) {
                autoSplitToBottom(eDT);

                // The file, member and library are upper-cased before use; for example, file
                // "scp_sch" becomes "SCP_SCH".
                String file = (null != eDT.getMember().getFile() && !eDT.getMember().getFile().toUpperCase().equals("")) ? eDT.getMember().getFile().toUpperCase() : "SCP_SCH";
                String member = eDT.getMember().getMember().toUpperCase();
                String library = eDT.getMember().getLibrary().toUpperCase();

                // Init. fun
                fun = "F(EDT;;) 1(MB;" + file.trim() + ";" + member.trim() + ") 2(OJ;*LIB;" + library.trim() + ")";
                fun = URLEncoder.encode(fun, StandardCharsets.UTF_8.name());
            } else {
                // Under V2 the EDT is passed straight to solveFunVariables, which upper-cases the
                // file, so the file must be non-null here.
                fun = getEdtFunVariable();
                fun = solveFunVariables(fun, eDT);
            }
        } else {
            if (!isNewEdtVersion()) {
                fun = "F(EDT;;)";
            } else {
                // Without a member under V2, the raw template is kept here and its placeholders
                // are filled by the pass below.
                fun = getEdtFunVariable();
            }
        }

        // Resolve all variables in FUN
        fun = solveFunVariables(fun, null != eDT && null != eDT.getMember().getMember() && null != eDT.getMember().getLibrary() && null != eDT.getMember().getFile() ? eDT : null);

        // As in openSnippetEditor, the final FUN is stored in the session before navigation.
        StoredInSessionEvent storedInSessionEvent = new StoredInSessionEvent();
        storedInSessionEvent.setFun(fun);
        getStoredInSessionEvent().fire(storedInSessionEvent);
        return "webup.jsf?fun=" + fun;
    }

    /**
     * Rebuilds the base address from the current request's scheme, host, port and context path
     * only, with no servlet path or query; a malformed combination surfaces as a FacesException.
     */
    private String getApplicationUri() {

        try {
            FacesContext ctxt = FacesContext.getCurrentInstance();
            ExternalContext ext = ctxt.getExternalContext();
            URI uri = new URI(ext.getRequestScheme(),
                    null, ext.getRequestServerName(), ext.getRequestServerPort(),
                    ext.getRequestContextPath(), null, null);
            return uri.toASCIIString();
        } catch (URISyntaxException e) {
            throw new FacesException(e);
        }
    }

    /**
     * Copies the edited member's library, file, name and content into the splitted item shown in
     * the bottom pane. When the member name is null nothing is copied, so the pane keeps its
     * previous content.
     */
    private void autoSplitToBottom(EDT xED) {
        if (null != xED.getMember().getMember()) {
            LOGGER.info("Splitting (automatic) " + xED.getMember().getMember());
            xED.getSplittedItem().setLibrary(xED.getMember().getLibrary());
            xED.getSplittedItem().setFile(xED.getMember().getFile());
            xED.getSplittedItem().setName(xED.getMember().getMember());
            xED.getSplittedItem().setContent(xED.getContent());
        }
    }

    /**
     * Same copy as autoSplitToBottom but with caller-supplied values, used for examine and history
     * tabs; a null EDT is ignored.
     */
    public void splitToBottom(EDT xED, String libraryOfMemberToSplitTo, String fileOfMemberToSplitTo, String memberOfMemberToSplitTo, String contentOfMemberToSplitTo) {
        if (null != xED) {
            LOGGER.info("Splitting " + memberOfMemberToSplitTo);
            xED.getSplittedItem().setLibrary(libraryOfMemberToSplitTo);
            xED.getSplittedItem().setFile(fileOfMemberToSplitTo);
            xED.getSplittedItem().setName(memberOfMemberToSplitTo);
            xED.getSplittedItem().setContent(contentOfMemberToSplitTo);
        }
    }

    /**
     * Syncs the bottom pane with the tab just selected. The tab kind is read from markers in its
     * title tip. The tab order is taken to be one Edit tab at index 0, then the examine tabs, then
     * the history tabs, and list indexes are derived from that order.
     */
    public void onEditorTabChange(TabChangeEvent event) {

        // Get EDT component
        TelbetixUIComponent comp = (TelbetixUIComponent) event.getComponent().getAttributes().get("comp");

        // Check the tab that has been selected
        if (null != event.getTab()) {

            // Get TabView component
            TabView tv = (TabView) event.getComponent();

            // Determine the tab content type from its title tip
            String tabContentType = "undefined";
            if (event.getTab().getTitletip().contains("[Edit]")) {
                tabContentType = "Edit";
            } else if (event.getTab().getTitletip().contains("[Examine]")) {
                tabContentType = "Examine";
            } else if (event.getTab().getTitletip().contains("[History]")) {
                tabContentType = "History";
            } else {
                // Only an unrecognised title tip is logged; such a tab leaves the split pane
                // unchanged.
                LOGGER.info("Content of tab is " + tabContentType);
            }

            // Check if the tab content type has been recognized
            if (!"undefined".equals(tabContentType)) {

                // Check if pereferential object to show exists
                if (null != comp && comp instanceof EDT && null != ((EDT) comp).getMember()) {

                    EDT xED = (EDT) comp;

                    String libraryOfMemberToSplitTo = "";
                    String fileOfMemberToSplitTo = "";
                    String memberOfMemberToSplitTo = "";
                    String contentOfMemberToSplitTo = "";

                    // The TabView's active index is the position across all tabs, so it must be
                    // shifted to index the examine or history lists.
                    int indexOfClickedTab = tv.getActiveIndex();
                    int examineTabs = xED.getExamine().size();
                    int tabToSelect = 0;

                    switch (tabContentType) {

                        case "Edit":
                            libraryOfMemberToSplitTo = xED.getMember().getLibrary();
                            fileOfMemberToSplitTo = xED.getMember().getFile();
                            memberOfMemberToSplitTo = (xED.getMember().getMember());
                            contentOfMemberToSplitTo = xED.getContent();
                            break;

                        case "Examine":

                            // This operation is necessary since index of Examine tabs always starts with 1 so wrong index needs to be modified to re-sync to correct index again!
                            // Given we have 3 Examine tabs (1 2 3) the first has position 1 but per ArrayList start with position 0!
                            tabToSelect = (indexOfClickedTab - 1);

                            libraryOfMemberToSplitTo = (xED.getExamine().get(tabToSelect).getLibrary());
                            fileOfMemberToSplitTo = (xED.getExamine().get(tabToSelect).getFile());
                            memberOfMemberToSplitTo = (xED.getExamine().get(tabToSelect).getName());
                            contentOfMemberToSplitTo = (xED.getExamine().get(tabToSelect).getContent());
                            break;

                        case "History":

                            // History tabs follow the Edit tab and all examine tabs. Example: with
                            // 2 examine tabs, active index 4 gives 4 - 2 - 1 = 1, the second
                            // history item.
                            tabToSelect = (indexOfClickedTab - examineTabs - 1);

                            libraryOfMemberToSplitTo = (xED.getHistory().get(tabToSelect).getLibrary());
                            fileOfMemberToSplitTo = (xED.getHistory().get(tabToSelect).getFile());
                            memberOfMemberToSplitTo = (xED.getHistory().get(tabToSelect).getName());
                            contentOfMemberToSplitTo = (xED.getHistory().get(tabToSelect).getContent());
                            break;
                    }

                    // All three tab kinds end here; "Edit" passes the editor's own member and
                    // content.
                    splitToBottom(xED, libraryOfMemberToSplitTo, fileOfMemberToSplitTo, memberOfMemberToSplitTo, contentOfMemberToSplitTo);
                }
            }
        }
    }

    /**
     * The remote-history event is fired only when a member name is set, but the remote-history
     * view is shown either way.
     */
    public void loadRemoteHistory(EDT xED) {

        if (null != xED.getMember().getMember()) {
            getRemoteHistoryEmitter().fire(buildXEDRemoteHistory(xED));
        }
        xED.showRemoteHistory();
    }

    Event<EDTRemoteHistory> getRemoteHistoryEmitter() {
        return xedRemoteHistoryEmitter;
    }

    void setxedRemoteHitoryEmitterEmitter(Event<EDTRemoteHistory> xedRemoteHistoryEmitter) {
        this.xedRemoteHistoryEmitter = xedRemoteHistoryEmitter;
    }

    private static EDTRemoteHistory buildXEDRemoteHistory(EDT component) {
        EDTRemoteHistory xedRemoteHistory = new EDTRemoteHistory();
        xedRemoteHistory.setComponent(component);
        xedRemoteHistory.setContent(xedRemoteHistory.getContent());
        return xedRemoteHistory;
    }

    /**
     * The help-values request is fired only when the member name, filter and parameter are all
     * non-null; otherwise the call does nothing.
     */
    public void loadHelpAttributeValues(EDT xED, String filter, String parameter) {

        if (null != xED.getMember().getMember() && null != filter && null != parameter) {
            getHelpAttributeValuesEmitter().fire(buildXEDHelpAttributeValues(xED, filter, parameter));
        }
    }

    Event<EDTHelpAttributeValues> getHelpAttributeValuesEmitter() {
        return xedHelpAttributeValuesEmitter;
    }

    void setxedHelpAttributeValuesEmitter(Event<EDTHelpAttributeValues> xedHelpAttributeValuesEmitter) {
        this.xedHelpAttributeValuesEmitter = xedHelpAttributeValuesEmitter;
    }

    private static EDTHelpAttributeValues buildXEDHelpAttributeValues(EDT component, String filter, String parameter) {
        EDTHelpAttributeValues xedHelpAttributeValues = new EDTHelpAttributeValues();
        xedHelpAttributeValues.setComponent(component);
        xedHelpAttributeValues.setFilter(filter);
        xedHelpAttributeValues.setParameter(parameter);
        xedHelpAttributeValues.setContent(xedHelpAttributeValues.getContent());
        return xedHelpAttributeValues;
    }


    /**
     * Redirects to the difference view for a named version of the edited member. Nothing happens
     * when the EDT or version name is null. ExternalContext.redirect also marks the JSF response
     * complete, so no further rendering happens in this request.
     */
    public void standaloneDifferenceShow(EDT eDT, String memberVersionName) throws IOException {

        if (null != eDT && null != memberVersionName) {

            autoSplitToBottom(eDT);
            ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();

            // The difference view of the edited member is reached through a full redirect that
            // keeps the current scheme, host, port, context path and servlet path.
            String uriToRedirectTo = "?fun=F(EXD;*SCO;) 1(MB;" + eDT.getMember().getFile() + ";" + eDT.getMember().getMember()
                    + ") 2(MB;SCP_SCH;WETEST_CDE) 4(;;MENU) P(FMENU(SCH06) FTITLE(" + memberVersionName + "))";

            // Result has the form base address + servlet path + "?fun=...", with the FUN appended
            // as built, without URL-encoding.
            uriToRedirectTo = getApplicationUri() + externalContext.getRequestServletPath() + uriToRedirectTo;
            externalContext.redirect(uriToRedirectTo);
        }
    }

    Event<StoredInSessionEvent> getStoredInSessionEvent() {
        return storedInSessionEvent;
    }

    void setStoredInSessionEvent(Event<StoredInSessionEvent> storedInSessionEvent) {
        this.storedInSessionEvent = storedInSessionEvent;
    }

    // Not Saved Yet
    public void notSavedYet(EDT eDT) {
        eDT.setNotSavedYet(true);
        showSavedStatus(eDT);
    }

    // Show saved status
    public void showSavedStatus(EDT eDT) {
        // The client script call follows the EDT's flag; the client icon state is not tracked
        // here.
        RequestContext rc = RequestContext.getCurrentInstance();
        if (eDT.isNotSavedYet()) {
            rc.execute("showNotSavedYetImage();");
        } else {
            rc.execute("hideNotSavedYetImage();");
        }
    }

    // Show file missing
    public void showFileMissing(EDT eDT) {

        // A null or empty file shows the "file not specified" marker for the editor identified by
        // its normId, and any other value hides it.
        RequestContext rc = RequestContext.getCurrentInstance();
        // File no specified
        if (eDT.getMember().getFile() != null && !"".equals(eDT.getMember().getFile())) {
            rc.execute("hideFileNoSpecified('" + eDT.getNormId() + "');");
        } else {
            rc.execute("showFileNoSpecified('" + eDT.getNormId() + "');");
        }
    }

    /**
     * Decides whether the user's level is too low to edit. Example: editor level "5" with user
     * level "3" gives 5 > 3, so read-only; user level "5" makes it editable. A missing user level
     * counts as -1, so it falls below any editor level of zero or more. A missing variable context
     * or a null editor setting also means read-only, and non-numeric levels make Integer.valueOf
     * throw.
     */
    public boolean isReadOnlyCauseOfUsrlvl() {

        // Initially set readonly as false
        boolean readOnly = false;

        // Get variable context
        VariableContext variableContext = looVarContext.get();

        // Check var & associated userlevel
        if (null != variableContext && null != webUPConfig.getEditorUsrlvl()) {

            // Initially set user & editor userlevel
            int userUsrlvl = -1;
            int editorUsrlvl = 0;

            // Get userlevel from variables context
            String userlevel = variableContext.get("*usrlvl");
            if(null != userlevel && !"".equals(userlevel)) {
                userUsrlvl = Integer.valueOf(userlevel);
            }

            // Get userlevel configured in webUPConfig for the editor
            String editorUserlevel = webUPConfig.getEditorUsrlvl();
            // An empty editor setting leaves the required level at 0, which any user with a level
            // of 0 or more meets.
            if(!"".equals(editorUserlevel)) {
                editorUsrlvl = Integer.valueOf(editorUserlevel);
            }

            if (editorUsrlvl > userUsrlvl) {
                // Set readonly as true
                readOnly = true;
            }
        } else {
            // Set readonly as true
            readOnly = true;
        }
        return readOnly;
    }

    /**
     * Opens the tag wizard for the tag on the editor's current line, and does nothing when the
     * line has no tag. The wizard control comes from the setup or, failing that, from the file
     * suffix. The ConfiguratorField carries the remaining attribute text as its value, and the
     * submitted result returns through configuratorSubmitted.
     */
    public void showTagDialog(EDT inp) {

        List<String> lines = SuggestionsService.lines(inp.getContent());
        // The current row number is used as a zero-based index into the content's lines.
        String line = lines.get(inp.getCurrentRowNumber());
        Optional<BasicScriptToken> tagCandidate = SuggestionsService.findPotentialTag(line);

        if (tagCandidate == null || !tagCandidate.isPresent()) {
            return;
        }

        InputFieldPlaceHolder inputField = new InputFieldPlaceHolder();

        String tagName = tagCandidate.get().getTokenName();
        String control = inp.getSetup() != null ? inp.getSetup().getControl() : null;

        // Fallback to convention over configuration name for wizard if not specified in setup
        if (StringUtils.isEmpty(control)) {
            // Example: file "SCP_SCH" gives suffix "SCH" and control "EDT_SCH"; a file without "_"
            // makes index 1 throw.
            String scriptSuffix = inp.getMemberToOpen().getFile().split("_")[1];
            control = "EDT_" + scriptSuffix;
        }

        // The object parameter "control/tagName" is what configuratorSubmitted later splits at the
        // slash to recover the tag.
        TelbetixObject obj = new TelbetixObject("J5", control + "/" + tagName, null);
        ConfiguratorField confField = new ConfiguratorField(inputField);
        confField.setTelbetixObject(obj);
        confField.setName("EDT-wizard");
        confField.setParentConfigurator(null);
        // The tag is removed through a regex, so characters such as "." in its name match any
        // character. Example: tag "ABC" on line " ::ABC x(1) " leaves " x(1)".
        String attributesStringList = line.trim().replaceAll("::" + tagName, "");
        confField.setValue(attributesStringList);
        configuratorFieldEmitter.fire(confField);
    }

    /**
     * Receives submitted wizard fields and ignores sub-forms, meaning fields with a parent or
     * named "SectionConfigurator...". Example: parameter "EDT_SCH/ABC" gives a slash at index 7,
     * so "EDT_SCH/" is stripped and the tag is "::ABC". Without a slash the prefix is "" and the
     * whole parameter becomes the tag.
     */
    public void configuratorSubmitted(@Observes @Submitted ConfiguratorField confField) {

        // I should process not-subforms
        if (confField.getParentConfigurator() == null && (null == confField.getName() || !confField.getName().startsWith("SectionConfigurator"))) {
            RequestContext rc = RequestContext.getCurrentInstance();
            // Calls back the client with the result of the wizard

            String parametro = confField.getTelbetixObject().getTelbetixClass().getParametro();
            int indexOfSlash = parametro.indexOf("/");
            String stringToClear = parametro.substring(0, indexOfSlash + 1);

            String tag = "::" + confField.getTelbetixObject().getTelbetixClass().getParametro().replace(stringToClear, "").trim();

            String attrs = confField.getTelbetixObject().getCodice();
            // CRLF line breaks in the wizard output become spaces, so the result fits on one
            // editor line.
            attrs = attrs.replace("\r\n", " ");
            String parm = tag + " " + attrs;
            // Gson renders parm as a double-quoted JSON string, which is then placed inside single
            // quotes in the callback call.
            rc.execute(String.format("callBackWizar('%s');", new Gson().toJson(parm)));

        }
    }

    /**
     * Case-sensitive substring test on the member type; a null EDT or type gives false.
     */
    public boolean isAnRPGMember(EDT eDT) {

        if (null != eDT && null != eDT.getMember().getType()) {
            return eDT.getMember().getType().contains("RPG");
        }
        return false;
    }


    /**
     * Case-insensitive substring filter over every library, so an empty query returns all of them.
     */
    public List<EDTMemberAutocomplete> completeEDTLibrary(String query) {
        List<EDTMemberAutocomplete> allLibraries = memberAutocompleteService.getLibraries();
        List<EDTMemberAutocomplete> filteredLibraries = new ArrayList<>();

        for (int i = 0; i < allLibraries.size(); i++) {
            EDTMemberAutocomplete libraryElement = allLibraries.get(i);
            if (libraryElement.getName().toUpperCase().contains(query.toUpperCase())) {
                filteredLibraries.add(libraryElement);
            }
        }
        return filteredLibraries;
    }

    /**
     * The library comes from the session key set by the library handlers and falls back to the
     * current component's "library" attribute; a null file list gives an empty result.
     */
    public List<EDTMemberAutocomplete> completeEDTFile(String query) {

        // Get library from session
        String library = (String) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("library");
        // Get library from component attributes if not in session
        if (Strings.isNullOrEmpty(library)) {
            library = (String) UIComponent.getCurrentComponent(FacesContext.getCurrentInstance()).getAttributes().get("library");
        }
        List<EDTMemberAutocomplete> allFiles = memberAutocompleteService.getFiles(library);
        List<EDTMemberAutocomplete> filteredFiles = new ArrayList<>();
        if (null != allFiles) {
            for (int i = 0; i < allFiles.size(); i++) {
                EDTMemberAutocomplete fileElement = allFiles.get(i);
                if (fileElement.getName().toUpperCase().contains(query.toUpperCase())) {
                    filteredFiles.add(fileElement);
                }
            }
        }
        return filteredFiles;
    }

    /**
     * The library and file are resolved like in completeEDTFile, the session first and then the
     * component attribute, before members are fetched and filtered by substring.
     */
    public List<EDTMemberAutocomplete> completeEDTMember(String query) {

        // Get library from session
        String library = (String) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("library");
        // Get library from component attributes if not in session
        if (Strings.isNullOrEmpty(library)) {
            library = (String) UIComponent.getCurrentComponent(FacesContext.getCurrentInstance()).getAttributes().get("library");
        }
        // Get file from session
        String file = (String) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("file");
        // Get file from component attributes if not in session
        if (Strings.isNullOrEmpty(file)) {
            file = (String) UIComponent.getCurrentComponent(FacesContext.getCurrentInstance()).getAttributes().get("file");
        }

        // Get members (belonging to file & library)
        List<EDTMemberAutocomplete> allMembers = memberAutocompleteService.getMembers(library, file);
        List<EDTMemberAutocomplete> filteredMembers = new ArrayList<>();
        if (null != allMembers) {
            for (int i = 0; i < allMembers.size(); i++) {
                EDTMemberAutocomplete memberElement = allMembers.get(i);
                if (memberElement.getName().toUpperCase().contains(query.toUpperCase())) {
                    filteredMembers.add(memberElement);
                }
            }
        }
        return filteredMembers;
    }

    /**
     * Selection stores any non-null choice's name, even an empty one, under the session key
     * "library" read by completeEDTFile and completeEDTMember.
     */
    public void handleLibrarySelection(SelectEvent event) {
        EDTMemberAutocomplete p = (EDTMemberAutocomplete) event.getObject();
        if (p != null) {
            FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put("library", p.getName());
        }
    }

    /**
     * Unlike the selection handler, a null or empty new value leaves the stored library unchanged,
     * so clearing the field keeps filtering by the last library.
     */
    public void handleLibraryChange(ValueChangeEvent event) {
        if ((EDTMemberAutocomplete) event.getNewValue() != null) {
            String value = ((EDTMemberAutocomplete) event.getNewValue()).getName();
            if (!Strings.isNullOrEmpty(value)) {
                FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put("library", value);
            }
        }
    }

    /**
     * Stores the selected file name under the session key "file" used by completeEDTMember.
     */
    public void handleFileSelection(SelectEvent event) {
        EDTMemberAutocomplete p = (EDTMemberAutocomplete) event.getObject();
        if (p != null) {
            FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put("file", p.getName());
        }
    }

    /**
     * An empty or null new value leaves the stored file unchanged.
     */
    public void handleFileChange(ValueChangeEvent event) {
        if ((EDTMemberAutocomplete) event.getNewValue() != null) {
            String value = ((EDTMemberAutocomplete) event.getNewValue()).getName();
            if (!Strings.isNullOrEmpty(value)) {
                FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put("file", value);
            }
        }
    }

    /**
     * The member choice is stored under "member"; no method of this class reads that key.
     */
    public void handleMemberSelection(SelectEvent event) {
        EDTMemberAutocomplete p = (EDTMemberAutocomplete) event.getObject();
        if (p != null) {
            FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put("member", p.getName());
        }
    }

    /**
     * Same empty-value rule as the other change handlers.
     */
    public void handleMemberChange(ValueChangeEvent event) {
        if ((EDTMemberAutocomplete) event.getNewValue() != null) {
            String value = ((EDTMemberAutocomplete) event.getNewValue()).getName();
            if (!Strings.isNullOrEmpty(value)) {
                FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put("member", value);
            }
        }
    }

    /**
     * False only when a slider panel exists and its position name is "PNLR"; with no slider panel
     * this returns true.
     */
    public boolean hasWizard() {
        if (webup.getSliderPanel() != null) {
            return !"PNLR".equals(webup.getSliderPanel().getPosition().name());
        }
        return true;
    }

    /**
     * Only the exact, case-sensitive value "V2" enables the new behaviour; a missing variable
     * counts as the older version.
     */
    public boolean isNewEdtVersion() {

        // Get variable context
        VariableContext variableContext = looVarContext.get();
        return "V2".equals(variableContext.get("*EDT_VERSION"));
    }

    /**
     * Runs a popup button's action with the button's exec string set as the EDT's fun for the
     * duration of the call, then restores the earlier fun. Both codice and exec must be non-empty,
     * otherwise only a warning is logged.
     */
    public void handleUIPopupButtons(EDT comp, Button button) {

        if (null != comp && null != button) {
            String codice = button.getCodice();
            String fun = button.getExec();

            if (null != codice && !"".equals(codice) && null != fun && !"".equals(fun)) {

                // Save initial load fun to restore the same fun at the end of event
                comp.setInitialLoadFunV2(comp.getFun());

                // Override fun while processing this specific action
                comp.setFun(fun);

                // Check if operation needs to be executed with additional parameters
                String operation = getAdditionalParametersOperation(codice);

                // Operations with additional parameters are not executed here
                if (!"".equals(operation)) {
                    return;
                }


                switch (codice) {
                    case "*F01":
                    case "*F02":
                    case "*F03":
                    case "*F04":
                    case "*F05":
                        LOGGER.info(MessageFormat.format("Executing {0}", fun));
                        refresh(comp);
                        break;

                    case "*F06":
                        LOGGER.info(MessageFormat.format("Executing {0}", fun));
                        save(comp);
                        break;

                    case "*SAVE":
                        LOGGER.info(MessageFormat.format("Executing {0}", fun));
                        save(comp);
                        break;

                    case "*CONDAT":
                        LOGGER.info(MessageFormat.format("Executing {0}", fun));
                        check(comp);
                        break;

                    case "*ENTER":
                        LOGGER.info(MessageFormat.format("Executing {0}", fun));
                        enter(comp);
                        break;

                    case "*FWD":
                        LOGGER.info(MessageFormat.format("Executing {0}", fun));
                        redo(comp);
                        break;

                    case "*RWD":
                        LOGGER.info(MessageFormat.format("Executing {0}", fun));
                        undo(comp);
                        break;

                    case "*F07":
                    case "*F08":
                    case "*F09":
                    case "*F10":
                    case "*F11":
                    case "*F12":
                    case "*F13":
                    case "*F14":
                    case "*F15":
                    case "*F16":
                    case "*F17":
                    case "*F18":
                    case "*F19":
                        LOGGER.info(MessageFormat.format("Executing {0}", fun));

                        ((EDTDAOTelbetix) getXEDDAO()).loadRemoteHistory(comp);
                        break;

                    case "*F20":
                    case "*F21":
                    case "*F22":
                        LOGGER.warn(MessageFormat.format("Fun for codice {0} not implemented yet", codice));
                        break;

                    default:
                        LOGGER.warn(MessageFormat.format("No fun to execute for codice {0}", codice));
                        break;
                }

                // Restore initial fun
                if (null != comp.getInitialLoadFunV2()) {
                    comp.setFun(comp.getInitialLoadFunV2());
                }

            } else {
                LOGGER.warn(MessageFormat.format("Unable to execute UIPopup action: codice is {0} and fun is {1}", codice, fun));
            }
        } else {
            LOGGER.warn(MessageFormat.format("Unable to execute UIPopup action: component is {0} and button is {1}", comp, button));
        }
    }

    /**
     * Classifies codici by substring, and later checks override earlier ones. Example: "*F06"
     * gives "saveAs", "*F15" gives "showExamine", and any codice containing "OPEN" gives "open"
     * even if it also contains "SAVNOM". Anything else gives "".
     */
    private String getAdditionalParametersOperation(String codice) {

        // Init. operation name
        String operation = "";

        // Define operation name
        if (codice.contains("SAVNOM")
                || codice.contains("*F06")) {
            operation = "saveAs";
        }
        if (codice.contains("OPNNEW")
                || codice.contains("*F15")) {
            operation = "showExamine";
        }
        if (codice.contains("OPEN")) {
            operation = "open";
        }

        // Return operation name
        return operation;
    }

    /**
     * Runs the EDT's "Update" dynamisms and then its "*ALL" ones, in list order. Before each run
     * the current editor text is put into the dynamism's implicit variables as *EDT_CONTENT, so
     * every run sees the same content.
     */
    public void executeDynamism(EDT comp) {

        // Collect all dynamisms having "Update" event
        List<Dynamism> dyns = comp.getDynamisms("Update");

        // Collect all dynamisms having "*ALL" event
        dyns.addAll(comp.getDynamisms("*ALL"));

        dyns.forEach(d -> {
            // Assign Editor current content to be available in dynamism environment
            d.getImplicitVariables().put("*EDT_CONTENT", comp.getContent());
            getDynamismManager().execute(d);
        });
    }

    /**
     * A null or empty list gives false. With a gravity given, a message of that gravity gives true
     * at once; any other message still counts when its level exceeds 30 or its gravity is ERROR.
     * Example: messages at levels 10 and 40 give true through the second one.
     */
    private static boolean anyErrorMessages(List<TelbeTixMessage> messages, TelbeTixMessage.Gravity ofGravity) {
        if (null != messages && !messages.isEmpty()) {
            for (TelbeTixMessage message : messages) {
                if (null != ofGravity && message.getGravity().equals(ofGravity)) {
                    // one with the expected gravity found
                    return true;
                } else {
                    if (message.getLivello() > 30 || message.getGravity().equals(TelbeTixMessage.Gravity.ERROR)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matches against the code of each button's TelbetixObject, whereas getFunFromUIPopup matches
     * the button's own codice.
     */
    public boolean popupButtonExists(EDT comp, String codice) {

        boolean exists = false;
        if (null != comp && null != codice) {
            exists = comp.getUIPopupButtons().stream()
                    .filter(button -> codice.equals(button.getTelbetixObject().getCodice()))
                    .count() > 0;
        }
        return exists;
    }

    /**
     * Opens a remote-history row in an examine tab. The row's HTO, HKV and HLV cells become the
     * file, member and library of the examined member, which keeps the script and type of the
     * edited member. examine then runs with the fun of the "*F15" popup button, and the previous
     * fun is restored afterwards.
     */
    public void showRemoteHistoryOnTab(EDT comp, Row row) {

        if (null != comp && null != row) {

            // Initialize examine member
            Member memberToExamine = new Member();
            Script script = comp.getMember().getScript();
            String type = comp.getMember().getType();

            String fileName = row.get("HTO").getTelbetixObject().getCodice();
            String memberName = row.get("HKV").getTelbetixObject().getCodice();
            String libraryName = row.get("HLV").getTelbetixObject().getCodice();

            // Set data of item to examine
            memberToExamine.setFile(fileName);
            memberToExamine.setMember(memberName);
            memberToExamine.setLibrary(libraryName);
            memberToExamine.setScript(script);
            memberToExamine.setType(type);

            // Assign new member to examine on active edt
            comp.setMemberToExamine(memberToExamine);

            // Save current fun
            String savedFun = comp.getFun();

            // Overwrite current fun with fun from button
            String historyFun = getFunFromUIPopup(comp, "*F15");
            comp.setFun(historyFun);

            // Load examine window
            examine(comp);

            // Restore current fun
            comp.setFun(savedFun);
        }
    }

    /**
     * Returns the exec string of the first popup button whose codice equals the given one;
     * Optional.get throws NoSuchElementException when none matches.
     */
    private String getFunFromUIPopup(EDT edt, String codice) {

        Optional<Button> button = edt.getUIPopupButtons().stream()
                .filter(btn -> codice.equals(btn.getCodice()))
                .findFirst();
        return button.get().getExec();
    }

    public String getEdtFunVariable() {

        // Get variable context
        VariableContext variableContext = looVarContext.get();
        String edtFunVariable = variableContext.get("*EDT_FUN");
        // An unset *EDT_FUN becomes "", so callers never receive null.
        return (null == edtFunVariable ? "" : edtFunVariable);
    }

    /**
     * Replaces every literal $FIL, $MBR and $LIB with the member's upper-cased file, member and
     * library, which must be non-null. Example: "1(MB;$FIL;$MBR) 2(OJ;*LIB;$LIB)" with "scp_sch",
     * "test", "mylib" gives "1(MB;SCP_SCH;TEST) 2(OJ;*LIB;MYLIB)", and "*LIB" is untouched because
     * it lacks "$".
     */
    public String solveFunVariables(String fun, EDT eDT) {

        if (null != eDT) {
            fun = fun.replace("$FIL", eDT.getMember().getFile().toUpperCase());
            fun = fun.replace("$MBR", eDT.getMember().getMember().toUpperCase());
            fun = fun.replace("$LIB", eDT.getMember().getLibrary().toUpperCase());
        } else {
            // Without an EDT the file defaults to "SCP_SCH", and the member and library
            // placeholders are removed.
            fun = fun.replace("$FIL", "SCP_SCH");
            fun = fun.replace("$MBR", "");
            fun = fun.replace("$LIB", "");
        }

        return fun;
    }
}
