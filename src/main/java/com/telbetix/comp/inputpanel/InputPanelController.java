/*
 * Handles the server side of an input panel form. It takes field changes, uploads, button and key
 * clicks, submission and the response to a submission, and it also supplies labels, CSS classes
 * and button lists to the view. A typical field edit goes through fieldEvent, which fires a
 * FieldChangedEvent and, for auto-submit or countdown fields, calls submit. submitPriv stops
 * visible countdowns, then either runs an exec FUN directly or validates the visible fields and
 * sends the form through InputPanelDAO. submitPrivResponse saves deferred files, plays confirm or
 * error echoes, applies variables and actions, and runs the matching dynamisms. Almost all state
 * lives on the InputPanel and InputField objects passed in, not on this request-scoped bean.
 */
package com.telbetix.comp.inputpanel;

import com.telbetix.annotation.Selected;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.inputpanel.dao.InputPanelDAO;
import com.telbetix.comp.inputpanel.dao.InputPanelTelbetixTableDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.event.CallUpdateEvent;
import com.telbetix.event.ConfirmOperationEvent;
import com.telbetix.field.CountdownController;
import com.telbetix.field.FieldChangedEvent;
import com.telbetix.field.FieldEventTrigger;
import com.telbetix.field.GraphCompUtils;
import com.telbetix.gui.UpdateField;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;
import com.telbetix.ketchup.utils.KetchupUtils;
import com.telbetix.setup.attributes.LabelMode;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.user.LanguagesManager;
import com.telbetix.util.BoxExbUtil;
import com.telbetix.util.InpExuUtil;
import com.telbetix.util.InputUtil;
import com.telbetix.util.SignatureUtil;
import com.telbetix.webui.WebUpController;
import com.telbetix.webui.css.CSSStyleClassGenerator;
import com.telbetix.webui.execution.FunPreExecutor;
import com.telbetix.webui.layout.LayoutController;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.FieldHelper;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputButton;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.smeupobj.input.UploadedFile;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.util.GeoPositionUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Model;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;
import org.primefaces.context.RequestContext;
import org.primefaces.event.FileUploadEvent;
import org.primefaces.event.TabChangeEvent;
import org.primefaces.model.DualListModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Model
public class InputPanelController extends ComponentController {

  private static final Logger LOGGER = LoggerFactory.getLogger(InputPanelController.class);

  /**
   * Fired by fieldEvent for every non-countdown change that passes the checkbox limit, carrying
   * the panel, the field and the panel's form.
   */
  @Inject
  private Event<FieldChangedEvent<InputPanel>> fieldChangedEvent;
  /**
   * Supplies the localized confirm label and the multi-layout error text, with the Italian
   * fallback given as the second argument.
   */
  @Inject
  private LanguagesManager lm;
  @Inject
  private LayoutController layoutController;
  @Inject
  @ViewUpdate
  private Event<IdentifiableComponent> viewUpdateEvent;
  @Inject
  private WebUpController webupController;
  @Inject
  private FunPreExecutor funPreExecutor;
  @Inject
  private InputPanelDAO inputPanelDAO;
  @Inject
  private FunUtilityDAO funUtilityDAO;
  @Inject
  private InpExuUtil inpExuUtil;
  /**
   * Supplies the localized checkbox-limit message and the null-value item label.
   */
  @Inject
  private LanguagesManager languageManager;
  @Inject
  private SignatureUtil signatureUtil;
  /**
   * Fired by enableComboLoad so that the single field whose combo loading was just enabled gets
   * updated.
   */
  @Inject
  @UpdateField
  private Event<InputField> updateFieldEvent;

  /**
   * Builds the style class from the object's canonical form through the secure class generator,
   * with an empty second argument.
   */
  public static String getButtonClassName(TelbetixObject so) {
    return CSSStyleClassGenerator.getSecureTelbetixStyleClass(so.getCanonicalForm(), "");
  }

  public String getMultiConfigText(InputField f) {
    return inpExuUtil.getMultiConfigText(f);
  }

  /**
   * Chooses how a code/description pair is shown. A range field always uses code and description.
   * Otherwise the panel's label mode attribute wins, and without it an autocomplete field defaults
   * to code and description while other fields show the description only. For example, with no
   * panel attribute and a plain combo, the code "A1" with description "Alpha" yields just "Alpha".
   */
  public static String getObjectCodeAndDesc(InputPanel inputPanel, InputField field, String code, String desc) {
    String description = desc;
    LabelMode labelMode;
    if (field.isObjectRange()) {
      // for ranges, always force the code-and-description mode
      labelMode = LabelMode.CODE_AND_DESC;
    } else {
      // fromAttrValue yields an Optional, so an absent or unrecognized panel attribute falls back
      // to the per-field default.
      labelMode =
          LabelMode.fromAttrValue(inputPanel.getLabelMode()).orElse(field.isAutocomplete() ? LabelMode.CODE_AND_DESC : LabelMode.DESC_ONLY);
    }
    switch (labelMode) {
    case CODE_ONLY:
      description = code;
      break;
    case CODE_AND_DESC:
      description = InputPanelController.getObjectCodeAndDesc(code, desc);
      break;
    case DESC_AND_CODE:
      description = InputPanelController.getObjectDescAndCode(code, desc);
      break;
    case DESC_ONLY:
      description = desc;
      break;
    // Any other mode leaves the description unchanged.
    default:
      break;
    }
    return description;
  }

  public static String getObjectCodeAndDesc(String code, String desc) {
    return InpExuUtil.getObjectCodeAndDesc(code, desc);
  }

  public static String getObjectDescAndCode(String code, String desc) {
    return InpExuUtil.getObjectDescAndCode(code, desc);
  }

  public static String getPage(InputPanel inputPanel, InputField inputField) {
    return InpExuUtil.getPage(inputPanel, inputField);
  }

  /**
   * Only the description text of the object is dropped; its code, type and parameter are
   * untouched.
   */
  public static void onObjectChange(TelbetixObject obj) {
    obj.setTesto(null);
  }

  /**
   * Only visible fields are blanked, so hidden fields keep their values for the next submit. The
   * panel is then re-rendered.
   */
  public void resetFields(InputPanel inp) {
    inp.getVisibleFields().forEach(f -> f.setValue(""));
    forceViewUpdate(inp);
  }

  public void setFieldAsPickList(DualListModel<TelbetixObject> objects) {
    InpExuUtil.setFieldAsPickList(objects);
  }

  /**
   * The field is taken from the "field" attribute of the component being processed, so this only
   * works while a component carrying that attribute is current. The suggestions are stored on the
   * field, and checkValueForAutocomplete later reads that list to decide whether the typed value
   * matched anything.
   */
  public List<TelbetixObject> autocomplete(String text) {

    List<TelbetixObject> list = inpExuUtil.autocomplete(text);
    FacesContext context = FacesContext.getCurrentInstance();
    InputField field = (InputField) UIComponent.getCurrentComponent(context).getAttributes().get("field");
    field.setTelbetixObjectList(list, false);
    return list;

  }

  public void enableComboLoad(InputField inputField) {
    InpExuUtil.enableComboLoad(inputField);
    getUpdateFieldEvent().fire(inputField);
  }

  /**
   * Esegue i dinamismi automatici su change
   *
   * @param inputPanel
   */
  public void executeAutomaticDinamism(InputPanel inputPanel) {

    // Collects the dynamisms registered for changeRow, change and *ALL in that order, then runs
    // each of them with the current form values.
    TelbetixForm sf = inputPanel.getTelbetixForm();
    List<Dynamism> dyns = inputPanel.getDynamisms("changeRow");
    dyns.addAll(inputPanel.getDynamisms("change"));
    dyns.addAll(inputPanel.getDynamisms("*ALL"));

    dyns.forEach(d -> {
      // The implicit variables are rebuilt from scratch for each dynamism from every field of the
      // form, hidden ones included, and a null value is passed as an empty string.
      d.getImplicitVariables().clear();
      sf.getInputFieldList().forEach(f -> d.getImplicitVariables().put(f.getName(), null == f.getValue() ? "" : f.getValue()));

      getDynamismManager().execute(d);
    });
  }

  /**
   * Check input value for autocomplete field, if "Frc" attribute is true. If it fails resets the field value.
   *
   * @param field
   */
  public void checkValueForAutocomplete(final InputPanel inputPanel, final InputField field) {
    // Only fields with a graphic component are checked. The Frc extension attribute is read from
    // that component's XML value and compared to "true" ignoring case.
    if (field.getGraphComp() != null) {
      String isAcpForceSelectionAttrValue = field.getExtAttributeByName(field.getGraphComp().getXmlAttributeValue(), "Frc");

      // If the selection is forced and no object is in the telbetixObjectList, the field is cleared
      if (isAcpForceSelectionAttrValue != null && isAcpForceSelectionAttrValue.equalsIgnoreCase("true")) {
        List<TelbetixObject> list = field.getTelbetixObjectList();
        // A null or empty suggestion list means the last autocomplete search found nothing.
        // clearField then blanks the value and runs fieldEvent again.
        if ((list == null) || (list.isEmpty())) {
          clearField(inputPanel, field);
          return;
        }
      }
    }
  }

  /**
   * Method used when a value is selected from menu of list or combo
   *
   * @param inputField
   */
  public void fieldEvent(final InputPanel inputPanel, final InputField inputField, final TelbetixObject obj) {
    // The selected object is set before the common change handling, so the FieldChangedEvent
    // already sees the new selection.
    inputField.setTelbetixObject(obj);
    fieldEvent(inputPanel, inputField);
  }

  /**
   * Method used when the value of a field changes
   *
   * @param inputField
   */
  public void fieldEvent(final InputPanel inputPanel, final InputField inputField) {
    // The event object is created up front but is only filled and fired on the non-countdown path.
    FieldChangedEvent<InputPanel> event = new FieldChangedEvent<>();

    if (!inputField.isCountdown()) {
      if (inputField.isSelectManyCheckbox()) {
        // When the checkbox limit is exceeded, the message is attached to the field and sent to
        // the panel, and the method returns. No change event is fired and no auto-submit happens
        // for that selection.
        if (GraphCompUtils.isMaxSelectCheckboxReached(inputField)) {
          String message = languageManager.getString("WEB.0103", "Superato limite massimo di scelte consentite");
          TelbeTixMessage telbeTixMessage = new TelbeTixMessage(66, "60", message, null);
          inputField.setMessage(telbeTixMessage);
          inputPanelDAO.sendMessage(inputPanel, telbeTixMessage);
          return;
        }
        // Within the limit, any earlier limit message is cleared.
        inputField.setMessage(null);
      }

      if (inputField.isGeoPosition()) {
        inputField.setMessage(null);
        try {
          // check the geoposition and convert it to the normalized format
          String checkAndConvertedGeoPosition = GeoPositionUtils.checkAndConvert(inputField.getValue());
          if ((checkAndConvertedGeoPosition != null) && (!checkAndConvertedGeoPosition.equals(inputField.getValue()))) {
            inputField.setValue(checkAndConvertedGeoPosition);
          }
        } catch (Exception exc) {
          LOGGER.info("Exception when checking and converting geoPosition input value {}", exc.getMessage());
          inputField.setValue("");
        }
      }

      // The id of the element that had focus comes from the request parameters so that focus can
      // be restored after the update. It is null when the parameter is missing.
      Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
      String focusedElementSecureId = parameters.get("focusedElementSecureId");
      inputPanel.setFocusedField(focusedElementSecureId);

      event.setComp(inputPanel);
      event.setField(inputField);
      event.setForm(inputPanel.getTelbetixForm());
      getFieldChangedEvent().fire(event);
    } else { // Countdown
      // A countdown field with an Exe attribute under Cnd runs that expression as a dynamism and
      // stops here. Without it, control falls through to the submit below.
      String exeAttr = inputField.getExtAttributeByName("Cnd", "Exe");
      if (StringUtils.isNotEmpty(exeAttr)) {
        getDynamismManager().execute(new Dynamism(inputPanel).exec(exeAttr));
        return;
      }
    }

    // Auto-submit fields and countdowns without Exe trigger a full submit. That submit reads the
    // focus parameter again and stops the visible countdowns before sending.
    if ((GraphCompUtils.isAutoSubmit(inputField)) || (inputField.isCountdown())) {
      submit(inputPanel);
    }
  }

  public void fieldEventBlur(InputPanel inputPanel, InputField inputField) {
    // no action on blur
  }

  /**
   * The class pair is label first, then input; getInvertedColumnClasses swaps the two for labels
   * placed on the right.
   */
  public String getColumnClasses() {
    return "-telbetix-fieldLabel,-telbetix-fieldInput";
  }

  public String getInvertedColumnClasses() {
    return "-telbetix-fieldInput,-telbetix-fieldLabel";
  }

  /**
   * A null group yields no classes at all, whatever the column count.
   */
  public String getColumnClasses(InputFieldGroup group, int columns) {
    if (group == null) {
      return "";
    }
    return getColumnClassesPriv(columns, getColumnClasses());
  }

  /**
   * Utility per ottenere le classi da utilizzare nelle colonne della datatable. Consente di supportare la label su sinistra o su destra dell'input dei
   * campi form
   *
   * @param columns
   * @param columnClasses
   * @return
   */
  private static String getColumnClassesPriv(int columns, String columnClasses) {
    // Repeats the class pair once per column, each followed by a comma. For example, with 2
    // columns and "-telbetix-fieldLabel,-telbetix-fieldInput" the result is
    // "-telbetix-fieldLabel,-telbetix-fieldInput,-telbetix-fieldLabel,-telbetix-fieldInput,". With
    // 0 columns the result is "".
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < columns; i++) {
      sb.append(columnClasses);
      sb.append(",");
    }
    return sb.toString().substring(0, sb.toString().length());
  }

  public String getColumnClassesFromNodeLayout(NodeLayout<InputFieldGroup> nl, int columns) {
    if (nl == null) {
      return "";
    }
    // The inverted order is used only when the label is on the right and the layout has content.
    // Otherwise the normal path runs, and it returns "" for null content.
    if ((nl.isLabelOnRight()) && (nl.getContent() != null)) {
      return getColumnClassesPriv(columns, getInvertedColumnClasses());
    } else {
      return getColumnClasses(nl.getContent(), columns);
    }
  }

  public DualListModel<TelbetixObject> getFieldAsPickList() {
    return getInpExuUtil().getFieldAsPickList();
  }

  FunUtilityDAO getFunUtilityDAO() {
    return funUtilityDAO;
  }

  InpExuUtil getInpExuUtil() {
    return inpExuUtil;
  }

  /**
   * Returns null for a null object. An object with empty code and text, on a graphic field whose
   * Blk attribute is "Yes", gets the localized null-value label. Fields with a description mode
   * are formatted by InpExuUtil, and only that branch uses forSuggestion. All other fields follow
   * the label-mode rules of getObjectCodeAndDesc.
   */
  private String getItemLabelOrSuggestion(InputPanel inputPanel, InputField field, TelbetixObject so, boolean forSuggestion) {
    if (null == so) {
      return null;
    }
    // oggetto vuoto con attributo Blk=Yes: si mostra l'etichetta di valore nullo
    if (StringUtils.isEmpty(so.getCodice()) && StringUtils.isEmpty(so.getTesto()) && field.isGraphComp() && "Yes".equals(field
        .getExtAttributeByName(field.getGraphComp().getXmlAttributeValue(), "Blk"))) {
      return languageManager.getString("WEB.0109", "<Valore nullo>");
    }
    if (field.hasDescrMode()) {
      return getObjectCodeAndDescFromField(field, so, forSuggestion);
    } else {
      return getObjectCodeAndDesc(inputPanel, field, so.getCodice(), so.getTesto());
    }
  }

  public String getItemSuggestion(InputPanel inputPanel, InputField field, TelbetixObject so) {
    return getItemLabelOrSuggestion(inputPanel, field, so, true);
  }

  /**
   * Questo metodo pulisce l'oggetto in ingresso dalla parte descrittiva quando ha tipo o parametro ma non il codice.
   *
   * @param inputPanel
   * @param field
   * @param so
   * @return
   */
  public String getCleanItemLabel(InputPanel inputPanel, InputField field, TelbetixObject so) {
    if (so != null) {
      // This changes the object passed in. When it has a non-blank type or parameter but no code
      // and still carries text, the text is set to null. For example, an object with a type, empty
      // code and text "abc" loses "abc". On a field with Blk=Yes it would then be labelled with
      // the null-value label.
      if (((so.getTipo() != null && !so.getTipo().trim().isEmpty()) || (so.getParametro() != null && !so.getParametro().trim().isEmpty()))
          && StringUtils.isEmpty(so.getCodice()) && !StringUtils.isEmpty(so.getTesto())) {

        so.setTesto(null);
      }

    }
    return getItemLabelOrSuggestion(inputPanel, field, so, false);
  }

  public String getItemLabel(InputPanel inputPanel, InputField field, TelbetixObject so) {
    return getItemLabelOrSuggestion(inputPanel, field, so, false);
  }

  public String getObjectCodeAndDesc(TelbetixObject telbetixObject) {
    return getInpExuUtil().getObjectCodeAndDesc(telbetixObject);
  }

  private String getObjectCodeAndDescFromField(InputField field, TelbetixObject telbetixObject, boolean forSuggestion) {
    return getInpExuUtil().getObjectCodeAndDesc(field, telbetixObject, forSuggestion);
  }

  public String getObjectCodeAndDescFromField(InputField field, TelbetixObject telbetixObject) {
    return getObjectCodeAndDescFromField(field, telbetixObject, false);
  }

  public String getObjectDecode(TelbetixObject telbetixObject) {
    return getInpExuUtil().getObjectDecode(telbetixObject);
  }

  /**
   * Calls the static helper directly with the utility DAO, which it needs for the lookup.
   */
  public String getObjectDesc(TelbetixObject telbetixObject) {
    return InpExuUtil.getObjectDesc(telbetixObject, getFunUtilityDAO());
  }

  /**
   * Torna la lista degli oggetti da visualizzare all'utente per il campo.
   *
   * @param inputField
   * @return
   */
  public List<TelbetixObject> getTelbetixObjectsByField(VariableContext vc, InputField inputField, boolean excludeBlank) {
    return inpExuUtil.getTelbetixObjectsByField(vc, inputField, excludeBlank);
  }

  /**
   * For a graphic field, a BTN component with a non-empty BtnMap attribute is redirected to the
   * command button with that code. Any other graphic field runs its value as a dynamism. For a
   * non-graphic field, the button exec of the field's object is used. A non-virtual FUN runs only
   * if the pre-executor allows it, and a virtual one is run as given. rowIndex is not read.
   */
  public void handleBtnClick(final InputPanel inputPanel, InputField inputField, @SuppressWarnings("unused") int rowIndex) {
    if (inputField.isGraphComp()) {

      String buttonKey = inputField.getExtAttributeByName("BtnMap");
      if ((GraphComp.BTN.equals(inputField.getGraphComp())) && (null != buttonKey) && (!"".equals(buttonKey))) {
        // nel caso in cui ci sia l'attributo BtnMap, l'esecuzione del bottone verra' mappata sul bottone con codice
        // corrispondente
        handleLayoutBtnClick(inputPanel, buttonKey);
      } else {
        getDynamismManager().execute(new Dynamism(inputPanel).exec(inputField.getValue()));
      }
    } else {
      if (inputField.getTelbetixObject().getCodice() != null) {
        String fun = BoxExbUtil.getBtnExec(inputField.getTelbetixObject());
        if ((null != fun) && (!fun.isEmpty())) {
          // The exec string is first evaluated against the panel's variables, and only then parsed
          // into a FUN.
          FUN funObj = new FUNParser().parse(inputPanel.evaluateExpression(fun));
          if (!(funObj.isVirtual())) {
            boolean fire = funPreExecutor.preExecuteFun(funObj, inputPanel);
            if (fire) {
              getDynamismManager().execute(new Dynamism(inputPanel).exec(funObj.toString()));
            }
          } else {
            // In the virtual case the Dynamism receives the exec text as returned by BoxExbUtil,
            // not the evaluated and parsed form.
            getDynamismManager().execute(new Dynamism(inputPanel).exec(fun));
          }
        }
      }
    }
  }

  /**
   * Upload del file.
   *
   * @param event
   * @throws NoSuchAlgorithmException
   */
  public void handleFileUpload(final FileUploadEvent event) throws NoSuchAlgorithmException {
    // The upload component must carry "comp" and "field" attributes holding the panel and the
    // field.
    InputPanel inp = (InputPanel) event.getComponent().getAttributes().get("comp");
    InputField field = (InputField) event.getComponent().getAttributes().get("field");

    String uploadFolder = InpExuUtil.getUploadFolder(inp, field);
    // Only the last path segment of the client-supplied name is kept, so the stored value never
    // contains the client's directories.
    String fileName = baseFileName(event.getFile().getFileName());
    try {
      // An immediate upload is copied to the provider now. Otherwise the stream is kept on the
      // field and written by submitPrivResponse only when a submit returns an update.
      if (GraphCompUtils.isImmediateUpload(field)) {
        getInpExuUtil().copyFileOnProvider(fileName, uploadFolder, event.getFile().getInputstream());
      } else {
        UploadedFile uploadedFile = new UploadedFile();
        uploadedFile.setName(fileName);
        uploadedFile.setStream(event.getFile().getInputstream());
        field.getUploadedFiles().add(uploadedFile);
      }
      // Folder and name are concatenated with no separator added: a folder "up/" and name "a.png"
      // give "up/a.png".
      String value = uploadFolder + fileName;

      // In multi-upload mode each file is appended as a new object that takes the type and
      // parameter of the field's object and uses the path as its code. A single upload just
      // replaces the value.
      if (GraphCompUtils.isMultiUpload(field)) {
        TelbetixObject toAdd = new TelbetixObject(field.getTelbetixObject().getTipo(), field.getTelbetixObject().getParametro(), value);
        List<TelbetixObject> objs = field.getTelbetixObjectList();
        objs.add(toAdd);
        field.setTelbetixObjectList(objs);
      } else {
        field.setValue(value);
      }
      // The normal change handling follows, so an auto-submit upload field submits right away.
      // After an IOException this is skipped and the error is only logged.
      fieldEvent(inp, field);
    } catch (IOException e) {
      LOGGER.error("Error handleFileUpload()", e);
    }
  }

  /**
   * Unlike the other upload handlers, an IOException from reading the stream is propagated to the
   * caller instead of being logged.
   */
  public void handleObjectImageUpload(final FileUploadEvent event) throws NoSuchAlgorithmException, IOException {
    InputPanel comp = (InputPanel) event.getComponent().getAttributes().get("comp");
    InputField field = (InputField) event.getComponent().getAttributes().get("field");
    getInpExuUtil().handleObjectImageUpload(comp, field, baseFileName(event.getFile().getFileName()), event.getFile().getInputstream());
    fieldEvent(comp, field);
  }

  /**
   * Returns the file name without any directory part sent by the client.
   */
  private static String baseFileName(String fileName) {
    // A null name stays null, and a name without any slash is returned whole because the index is
    // -1. For example, "C:\\docs\\a.txt" gives "a.txt" and "x/y/z.txt" gives "z.txt".
    if (fileName == null) {
      return null;
    }
    int idx = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
    return fileName.substring(idx + 1);
  }

  public String handleSimpleFileUpload(final InputPanel inp, final InputField field) throws NoSuchAlgorithmException {
    // The field holds the PrimeFaces upload model, which is different from the project's
    // UploadedFile used for deferred saving.
    org.primefaces.model.UploadedFile file = (org.primefaces.model.UploadedFile) field.getUploadedFile();
    try {
      String uploadFolder = InpExuUtil.getUploadFolder(inp, field);
      String fileName = baseFileName(file.getFileName());
      if (GraphCompUtils.isImmediateUpload(field)) {
        getInpExuUtil().copyFileOnProvider(fileName, uploadFolder, file.getInputstream());
      } else {
        UploadedFile uploadedFile = new UploadedFile();
        uploadedFile.setName(fileName);
        uploadedFile.setStream(file.getInputstream());
        field.getUploadedFiles().add(uploadedFile);
      }
      field.setValue(uploadFolder + fileName);
      fieldEvent(inp, field);
    } catch (IOException e) {
      LOGGER.error("Error handleSimpleFileUpload()", e);
    }
    // A null return keeps the same view, as a JSF action outcome.
    return null;
  }

  public String handleSimpleImageUpload(final InputPanel comp, final InputField field) throws NoSuchAlgorithmException {
    org.primefaces.model.UploadedFile file = (org.primefaces.model.UploadedFile) field.getUploadedFile();
    try {
      getInpExuUtil().handleObjectImageUpload(comp, field, baseFileName(file.getFileName()), file.getInputstream());
      fieldEvent(comp, field);
    } catch (IOException e) {
      LOGGER.error("Error handleSimpleImageUpload()", e);
    }
    return null;

  }

  /**
   * Only the first entry of the selection map is handled, and which entry that is depends on the
   * map's iteration order.
   */
  public void onFieldSelection(@Observes @Selected Map<InputField, InputPanel> fieldMap) {
    if ((fieldMap != null) && !fieldMap.isEmpty()) {
      final InputField field = fieldMap.keySet().iterator().next();
      final InputPanel panel = fieldMap.get(field);
      fieldEvent(panel, field);
    }
  }

  void setFunUtilityDAO(FunUtilityDAO funUtilityDAO) {
    this.funUtilityDAO = funUtilityDAO;
  }

  void setInpExuUtil(InpExuUtil inpExuUtil) {
    this.inpExuUtil = inpExuUtil;
  }

  /**
   * Records the focused element from the request before submitting, so focus can be restored
   * afterwards.
   */
  public void submit(final InputPanel inputPanel, final TelbetixObject so) {
    Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
    String focusedElementSecureId = parameters.get("focusedElementSecureId");
    inputPanel.setFocusedField(focusedElementSecureId);

    submitPriv(inputPanel, so);
  }

  /**
   * A null button submits with no object. An action button runs its standard action, and any other
   * button submits with its own object, which may hold an exec.
   */
  public void submitCommand(final InputPanel inp, final InputButton inpButton) {
    if (inpButton != null) {
      if (inpButton.isAction()) {
        submitAction(inp, inpButton);
      } else {
        submitPriv(inp, inpButton.getTelbetixObject());
      }
    } else {
      submitPriv(inp, null);
    }
  }

  /**
   * @param event
   */
  public void onCallUpdate(@Observes CallUpdateEvent event) {
    // Only InputPanel targets are handled. A non-blank virtual FUN parameter becomes the code of a
    // J1/KEY object that is submitted directly without reading focus. Otherwise a plain submit
    // with no object runs.
    TelbetixUIComponent comp = event.getCompRef();
    FUN fun = event.getFun();
    String virtualFunParam = fun.getVirtualFUNParam();

    if ((comp != null) && (comp instanceof InputPanel)) {
      InputPanel inputPanel = (InputPanel) comp;

      TelbetixObject telbetixObject = null;
      if (StringUtils.isNotBlank(virtualFunParam)) {
        telbetixObject = new TelbetixObject();
        telbetixObject.getTelbetixClass().setTipo("J1");
        telbetixObject.getTelbetixClass().setParametro("KEY");
        telbetixObject.setCodice(virtualFunParam);

        submitPriv(inputPanel, telbetixObject);
      }
      else {
        submit(inputPanel, telbetixObject);
      }
    }
  }

  public void submit(final InputPanel inputPanel) {
    submit(inputPanel, null);
  }

  public void submitAction(final InputPanel inputPanel, final InputButton button) {
    // Esegue l'azione standard associata al codice del bottone

    switch (button.getTelbetixObject().getCodice()) {
    case "*UPDATE":
      submitPriv(inputPanel, null);
      break;

    case "*INSERT":
      // *INSERT only asks the DAO to re-initialize the panel and sends no submit.
      inputPanelDAO.callInit(inputPanel);
      break;

    case "*DELETE":
      // The delete flag is set on the form before the submit so the DAO sends the request in
      // delete mode.
      inputPanel.getTelbetixForm().setInDeleteMode(true);
      submitPriv(inputPanel, null);
      break;

    case "*CHECK": {
      // *CHECK asks the DAO to check the panel with no object and does not submit.
      inputPanelDAO.check(inputPanel, null);
      break;
    }

    default:
      // Any other code is only logged and has no effect.
      LOGGER.error("Non gestito {}", button.getTelbetixObject().getCodice());
    }
  }

  private void stopCountdowns(final InputPanel inputPanel) {
    // Only visible countdowns are stopped before a submit. Hidden ones keep running and are listed
    // by getHiddenCountdowns.
    inputPanel.getTelbetixForm().getInputFieldList().stream().filter(field -> field.isCountdown() && !field.isHidden()).forEach(field -> CountdownController
        .stop(field));
  }

  public List<InputField> getHiddenCountdowns(InputPanel inputPanel) {
    // Returns the countdown fields that stopCountdowns leaves running.
    return inputPanel.getTelbetixForm().getInputFieldList().stream().filter(field -> field.isCountdown() && field.isHidden()).collect(Collectors.toList());
  }

  private void submitPriv(final InputPanel inputPanel, TelbetixObject so) {
    stopCountdowns(inputPanel);

    // se è stato fissato un so con una exec non si fa la submit ma si esegue la relativa fun
    if ((so != null) && (so.getExec() != null) && (!so.getExec().trim().isEmpty())) {
      // Extended parameters are looked up among the form commands by code. If none are found and
      // the code has parentheses, the code is compiled as assignments and its ExtParams value is
      // used.
      String operationExtParameters = InputUtil.searchExtParameters(inputPanel.getTelbetixForm().getCommands(), so.getCodice());
      if ((operationExtParameters == null) && (so.getCodice().contains("("))) {
        AssignmentList list = AssigmentExecutor.compile(so.getCodice());
        if (list != null) {
          VariableAssignment va = list.getAssignment("ExtParams");
          if (va != null) {
            operationExtParameters = va.getVariableValue().getValue();
          }
        }
      }

      FUN funObj = new FUNParser().parse(so.getExec());
      String sgObj = Objects.toString(funObj.getSetupGrafico(), "");
      if (operationExtParameters != null) {
        // se parametri estesi presenti li inglobo nel SG
        Pattern p = Pattern.compile("SG\\((.*)\\)");
        Matcher m = p.matcher(operationExtParameters);
        if (m.find()) {
          operationExtParameters = m.group(1);
        }
      }
      sgObj += (StringUtils.isNotBlank(operationExtParameters) ? (" " + operationExtParameters) : "");
      funObj.setSetupGrafico(sgObj);

      // The FUN runs only when the pre-executor returns true.
      boolean ris = funPreExecutor.preExecuteFun(funObj, inputPanel);
      if (ris) {
        getDynamismManager().execute(new Dynamism(inputPanel).exec(funObj.toString()));
      }
      return;
    }

    // Every visible field is validated on the server against the form before anything is sent.
    inputPanel.getVisibleFields().forEach(field -> getInpExuUtil().clientValidation(inputPanel, field, inputPanel.getTelbetixForm()));

    // If any field failed the client check, the panel is only re-rendered to show the errors and
    // nothing is submitted.
    if (InputPanelTelbetixTableDAO.isClientCheckInError(inputPanel)) {
      viewUpdateEvent.fire(inputPanel);

      return;
    }

    TelbetixObject so2 = so;
    // A button object is replaced by a J1/KEY object. Its code is the button code, or the value of
    // its E assignment when the code has parentheses, or the virtual parameter when that value
    // parses as a virtual FUN.
    if ((so != null) && (so.isButton())) {
      String codice = so.getCodice();

      if ((codice != null) && (codice.contains("("))) {
        AssignmentList list = AssigmentExecutor.compile(codice);
        VariableAssignment e = list.getAssignment("E");
        if (e != null) {
          codice = e.getVariableValue().getValue();
          FUN parsedFun = new FUNParser().parse(codice);
          if (parsedFun.isVirtual()) {
            codice = parsedFun.getVirtualFUNParam();
          }
        }
      }
      so2 = new TelbetixObject("J1", "KEY", codice);
    }

    // The DAO response, possibly null, drives all feedback in submitPrivResponse.
    final InputPanelResponse response = inputPanelDAO.submit(inputPanel, so2);
    submitPrivResponse(response, inputPanel);
  }

  /**
   * After a confirmed operation the panel is submitted through the event's FUN, with no client
   * validation or countdown stop, and the response is handled in the same way as a normal submit.
   */
  public void onConfirmResponse(@Observes ConfirmOperationEvent event) {
    TelbetixUIComponent comp = event.getCompRef();
    if ((comp != null) && (comp instanceof InputPanel)) {
      final InputPanel inputPanel = (InputPanel) comp;

      final InputPanelResponse response = inputPanelDAO.submitByFun(event.getFun(), inputPanel);
      submitPrivResponse(response, inputPanel);
    }
  }

  public void submitPrivResponse(final InputPanelResponse response, final InputPanel inputPanel) {
    TelbetixForm sf = inputPanel.getTelbetixForm();

    // Dynamisms are queued in this order: Click (only when the panel has no update service),
    // Update, *ALL, then defaultevent.
    List<Dynamism> dyns = new LinkedList<>();

    if (!inputPanel.hasUpdateService()) {
      dyns.addAll(inputPanel.getDynamisms("Click"));
    }
    dyns.addAll(inputPanel.getDynamisms("Update"));
    dyns.addAll(inputPanel.getDynamisms("*ALL"));
    dyns.addAll(inputPanel.getDynamisms("defaultevent"));

    // gestione della risposta: file, eco, variabili e actions
    if (response != null) {
      // These beep parameters are always "0" here and are passed as literal arguments to the
      // browser beep functions.
      String frec = "0";
      String dur = "0";
      String sil = "0";

      // Deferred uploads on visible non-immediate file fields are written only after an update
      // response. A failing file is logged and the rest continue.
      if (response.isUpdate()) {
        // Salvataggio dei file su provider
        inputPanel.getTelbetixForm().getVisibleInputFields().stream()
            .filter(field -> ((field.isFile()) && (!(GraphCompUtils.isImmediateUpload(field))))).forEach(field -> {
              String uploadFolder = InpExuUtil.getUploadFolder(inputPanel, field);
              field.getUploadedFiles().forEach(uf -> {
                try {
                  LOGGER.info("*** Saving file {} on provider", uf.getName());
                  inpExuUtil.copyFileOnProvider(uf.getName(), uploadFolder, uf.getStream());
                } catch (NoSuchAlgorithmException | IOException e) {
                  LOGGER.error("Error submitPrivResponse()", e);
                }
              });
              // The pending list is cleared even when a copy failed, so a file is never written
              // twice.
              field.setUploadedFiles(null);
            });

        // Eco di conferma
        if (inputPanel.getConfVibration()) {
          RequestContext.getCurrentInstance().execute("confirmVibration()");
        }
        if (inputPanel.getConfSound()) {
          if (webupController.isIndustrialBrowser()) {
            RequestContext.getCurrentInstance().execute("confirmBeepBrowser(" + frec + "," + dur + "," + sil + ")");
          } else {
            RequestContext.getCurrentInstance().execute("confirmSound()");
          }
        }
      } else {
        // Eco di errore
        if (inputPanel.getErrorAlarm()) {
          if (webupController.isIndustrialBrowser()) {
            RequestContext.getCurrentInstance().execute("errorBeepBrowser(" + frec + "," + dur + "," + sil + ")");
          } else {
            RequestContext.getCurrentInstance().execute("errorAlarm()");
          }
        }
        if (inputPanel.getErrorVibration()) {
          RequestContext.getCurrentInstance().execute("errorVibration()");
        }
      }

      // Aggiorno variabili
      if (response.getVariables() != null) {
        // Variables returned by the server are assigned to the panel's context.
        executeAndLogAssignments(inputPanel, response.getVariables());
      }

      // Aggiorno actions
      inputPanel.setActions(response.getActions());
      manageActions(inputPanel);
    }

    // Update dynamisms run only when a response exists and reports an update. All others run even
    // when the response is null. Each one gets the form values, encoded first when a field has an
    // EncodeTo attribute.
    dyns.stream().filter(d -> !d.getEvent().equals("Update") || ((null != response) && response.isUpdate())).forEach(d -> {
      d.getImplicitVariables().clear();
      sf.getInputFieldList().forEach(f -> {
        String encoding = f.getExtAttributeByName("EncodeTo");
        String inputFieldValue = f.getValue();
        if ((null != encoding) && (!encoding.isEmpty())) {
          inputFieldValue = InputUtil.encodeTo(f.getValue(), encoding);
        }
        d.getImplicitVariables().put(f.getName(), null == inputFieldValue ? "" : inputFieldValue);
      });
      getDynamismManager().execute(d);
    });
    // If any visible field ends in error, the browser is asked to focus the first field in error
    // inside this panel.
    inputPanel.getTelbetixForm().getVisibleInputFields().stream().filter(f -> f.isInError()).findFirst().ifPresent(
        f -> RequestContext.getCurrentInstance().execute("focusOnFirstFieldInError('" + inputPanel.getKey() + "');"));
    // Refreshes the panel title region, whose client id is built from the panel key.
    RequestContext.getCurrentInstance().update("webup:component-title-" + inputPanel.getKey());

  }

  public List<InputButton> getBottomLeftCommands(InputPanel inputPanel) {
    List<InputButton> commands = getNotLayoutRemappedCommands(inputPanel);
    // Reset is inserted at index 0 and confirm is inserted at index 0 after it, so the final order
    // is Confirm, Reset, then the remaining commands. The Ketchup click handler below matches the
    // codes confirmButton and resetButton.
    if (inputPanel.isFieldReset()) {
      TelbetixObject so = new TelbetixObject(";;resetButton");
      so.setI("J4;WEBICO;broom");
      String label = "Reset";
      so.setTesto(label);
      InputButton b = new InputButton();
      b.setTelbetixObject(so);
      commands.add(0, b);
    }
    if (inputPanel.isShowSubmit()) {
      TelbetixObject so = new TelbetixObject(";;confirmButton");
      so.setI("J4;WEBICO;check");
      String confirmLabel = inputPanel.getConfirmLabel();
      // A blank or missing configured confirm label falls back to the localized default.
      String label = ((confirmLabel != null) && (!(confirmLabel.trim().equals("")))) ? confirmLabel : lm.getString("WEB.0001", "Conferma");
      so.setTesto(label);
      InputButton b = new InputButton();
      b.setTelbetixObject(so);
      commands.add(0, b);
    }
    return commands;
  }

  /**
   * placeOnTop is unboxed, so it must not be null. Top takes buttons with no position or a TR/TL
   * prefix, bottom takes those with no position or a BL/BR prefix, so buttons with no position
   * appear in both. Remapped and non-renderizable buttons are left out, and a null remap list
   * gives an empty result.
   */
  public List<InputButton> getNotLayoutRemappedCommands(InputPanel inputPanel, Boolean placeOnTop) {
    List<InputButton> notLayoutRemappedCommands = new ArrayList<>();
    if ((inputPanel != null) && (inputPanel.getTelbetixForm() != null)) {
      List<String> listOfLayoutRemappedCommands = inputPanel.getListOfLayoutRemappedButtons();

      if (null != listOfLayoutRemappedCommands) {
        if (placeOnTop) {
          notLayoutRemappedCommands.addAll(inputPanel.getTelbetixForm().getCommands().stream()
              .filter(btn -> ((!btn.hasPosition())
                  // no position, TR or TL = top
                  || ((btn.getPosition().startsWith("TR")) || (btn.getPosition().startsWith("TL"))))
                  && (!(listOfLayoutRemappedCommands.contains(btn.getTelbetixObject().getCodice()))) && (btn.isRenderizable()))
              .collect(Collectors.toList()));
        } else {
          notLayoutRemappedCommands.addAll(inputPanel.getTelbetixForm().getCommands().stream()
              .filter(btn -> ((!btn.hasPosition())
                  // no position, BL or BR = bottom
                  || ((btn.getPosition().startsWith("BL")) || (btn.getPosition().startsWith("BR"))))
                  && (!(listOfLayoutRemappedCommands.contains(btn.getTelbetixObject().getCodice()))) && (btn.isRenderizable()))
              .collect(Collectors.toList()));
        }
      }
    }

    return notLayoutRemappedCommands;
  }

  /**
   * Only buttons with no position or with a position of exactly "BL" qualify. A null remap list
   * yields an empty list.
   */
  public List<InputButton> getNotLayoutRemappedCommands(InputPanel inputPanel) {
    List<InputButton> notLayoutRemappedCommands = new ArrayList<>();
    if ((inputPanel != null) && (inputPanel.getTelbetixForm() != null)) {
      List<String> listOfLayoutRemappedCommands = inputPanel.getListOfLayoutRemappedButtons();

      if (null != listOfLayoutRemappedCommands) {
        notLayoutRemappedCommands.addAll(inputPanel.getTelbetixForm().getCommands().stream()
            .filter(btn -> ((!btn.hasPosition())
                // no position or BL = bottom left
                || (("BL").equals(btn.getPosition())))
                && (!(listOfLayoutRemappedCommands.contains(btn.getTelbetixObject().getCodice()))) && (btn.isRenderizable()))
            .collect(Collectors.toList()));
      }
    }

    return notLayoutRemappedCommands;
  }

  public String getNotLayoutRemappedCommandsClass(InputPanel inputPanel, InputButton btn) {
    TelbetixObject cmd = btn.getTelbetixObject();

    // The cell style is turned into a secure class for the panel. A missing or empty style
    // contributes an empty string.
    String style = ((null != cmd.getStyle()) && (!(cmd.getStyle().isEmpty()))) ? CSSStyleClassGenerator.getSecureCellGClass(cmd.getStyle(), inputPanel) : "";

    String hideLabel = "";
    // Non-action buttons with blank text get hideLabel, so icon-only buttons are rendered without
    // a label.
    if ((!(btn.isAction())) && (btn.getTelbetixObject().getTesto() == null || btn.getTelbetixObject().getTesto().trim().isEmpty())) {
      hideLabel = " hideLabel";
    }

    return "-telbetix-inputpanelbutton " + style + hideLabel;
  }

  /**
   * Runs the command button whose code equals the BtnMap key. An action button runs its standard
   * action. An exec is run directly, with no pre-executor check, unlike the exec path of
   * submitPriv. Otherwise a non-null code is submitted.
   */
  private void handleLayoutBtnClick(InputPanel inputPanel, String buttonKey) {
    if ((null != buttonKey) && (!"".equals(buttonKey))) {
      InputButton btn = retrieveCommandButtonRemapped(inputPanel, buttonKey);
      if (null != btn) {
        if (btn.isAction()) {
          submitAction(inputPanel, btn);
        } else {
          TelbetixObject so = btn.getTelbetixObject();
          if ((null != so) && (null != so.getExec()) && (!"".equals(so.getExec()))) {
            getDynamismManager().execute(new Dynamism(inputPanel).exec(so.getExec()));
          } else if ((null != so) && (null != so.getCodice())) {
            submitPriv(inputPanel, so);
          }
        }
      }
    }
  }

  private static InputButton retrieveCommandButtonRemapped(InputPanel inputPanel, String buttonKey) {
    // Matches codes with equals on each command's code, so every command checked before a match
    // needs a non-null code. A missing match gives null.
    return inputPanel.getTelbetixForm().getCommands().stream().filter(button -> button.getTelbetixObject().getCodice().equals(buttonKey)).findAny().orElse(null);
  }

  public void handleElectronFileReader(@SuppressWarnings("unused") Object obj) {
    // These four handlers only log a warning; the panel takes no action on these browser
    // callbacks.
    LOGGER.warn("InputPanel does not supported FileReader yet.");
  }

  public void handleElectronCommandExecute(@SuppressWarnings("unused") Object obj) {
    LOGGER.warn("InputPanel does not supported CommandExecute yet.");
  }

  public void retrieveFileContentFromJs(@SuppressWarnings("unused") Object obj) {
    LOGGER.warn("InputPanel does not supported FileReader yet.");
  }

  public void retrieveExitContentFromJs(@SuppressWarnings("unused") Object obj) {
    LOGGER.warn("InputPanel does not supported CommandExecute yet.");

  }

  public void clearField(final InputPanel inp, final InputField f) {
    // Blanking goes through the full change handling, so an auto-submit field also submits.
    f.setValue("");
    fieldEvent(inp, f);
  }

  /**
   * It clear input field that has a value which is different from blank
   *
   * @param inp
   * @param f
   */
  public void clearFieldIfNotEmpty(final InputPanel inp, final InputField f) {
    if (!StringUtils.isEmpty(f.getValue())) {
      clearField(inp, f);
    }
  }

  Event<FieldChangedEvent<InputPanel>> getFieldChangedEvent() {
    return fieldChangedEvent;
  }

  /**
   * Handles the uploaded signature json and notifies the field change.
   *
   * @param event
   * @throws NoSuchAlgorithmException
   *
   */
  public void handleSignatureUpload(ValueChangeEvent event) throws NoSuchAlgorithmException {
    String json = event.getNewValue().toString();
    if ((null != json) && (!("".equals(json)))) {
      // The signature component must carry "field" and "comp" attributes. SignatureUtil receives
      // nulls for its other two arguments, and the change event follows.
      InputField inputField = (InputField) event.getComponent().getAttributes().get("field");
      InputPanel inputPanel = (InputPanel) event.getComponent().getAttributes().get("comp");
      signatureUtil.handleSignatureUpload(json, inputField, null, inputPanel, null);
      fieldEvent(inputPanel, inputField);

    }
  }

  public SignatureUtil getSignatureUtil() {
    return signatureUtil;
  }

  public void setSignatureUtil(SignatureUtil signatureUtil) {
    this.signatureUtil = signatureUtil;
  }

  public String getFieldClass(BasicTelbetixUIComponent comp, InputField f, @SuppressWarnings("unused") int rowIndex) {
    // Non-InputPanel components get no class.
    if (comp instanceof InputPanel) {
      return InpExuUtil.getFieldClass(comp, ((InputPanel) comp).getTelbetixForm(), f);
    }
    return "";
  }

  public String getFieldTooltipClass(InputPanel inp, InputField f) {
    String classField = "";
    if (f != null && f.getTooltip()) {
      // The leading space lets the class be appended to an existing class string.
      classField = " has-tooltip";
    }
    return classField;
  }

  Event<InputField> getUpdateFieldEvent() {
    return updateFieldEvent;
  }

  /**
   * Nei form multi-layout, se almeno un layout contiene campi in errore, invia un messaggio che segnala la presenza di errori.
   *
   */
  public void checkFieldErrors(@Observes @ViewUpdate InputPanel comp) {
    // Only multi-format forms are checked. The || short-circuits, so once a layout reports errors
    // the remaining layouts are not checked. At most one message is sent per update.
    if ((comp.getTelbetixForm() != null) && (comp.getTelbetixForm().isMultiFormat())) {
      boolean hasErrors = false;
      for (NodeLayout<InputFieldGroup> layout : comp.getTelbetixForm().getLayouts()) {
        hasErrors = hasErrors || layoutController.checkLayoutErrors(layout);
      }
      if (hasErrors) {
        TelbeTixMessage mex = new TelbeTixMessage();
        mex.setLivello(66);
        mex.setMessage(lm.getString("WEB.0110", "Uno o piu' campi contengono degli errori."));
        inputPanelDAO.sendMessage(comp, mex);
      }
    }
  }

  public boolean hastButtonsFromPosition(InputPanel inp, String posLeft, String posRight) {
    // True when either position has at least one button. A null list counts as none.
    List l = getButtonsFromPosition(inp, posLeft);
    boolean left = (l != null) && (!(l.isEmpty()));

    l = getButtonsFromPosition(inp, posRight);
    boolean right = (l != null) && (!(l.isEmpty()));

    return left || right;
  }

  public List<InputButton> getButtonsFromPosition(InputPanel inp, String pos) {

    if ((inp != null) && (inp.getTelbetixForm() != null)) {
      // An empty position or "BL" returns the bottom-left list, including any synthesized confirm
      // and reset buttons. Other positions need an exact match and exclude remapped buttons. Null
      // is returned when there is no form or the commands are null.
      if (pos.equals("") || pos.equals("BL")) {
        return getBottomLeftCommands(inp);
      } else {
        List<InputButton> commands = inp.getTelbetixForm().getCommands();
        if (commands == null) {
          return null;
        }
        List<String> listOfLayoutRemappedButtons = inp.getListOfLayoutRemappedButtons();
        List<InputButton> list = commands.stream().filter(btn -> ((pos).equals(btn.getPosition()))
            && ((listOfLayoutRemappedButtons == null) || (!((listOfLayoutRemappedButtons).contains(btn.getTelbetixObject().getCodice()))))).collect(
            Collectors.toList());

        return list;
      }
    }
    return null;

  }

  /**
   * Gestione dell'evento onKeyUp sui campi ricercando la risorsa tra quelle nell'area comandi
   */
  public void onKeyUp() {
    Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
    String key = parameters.get("key");
    String fkey = parameters.get("fkey");

    // The key parameter identifies the panel. A component that is not an InputPanel fails the
    // cast, and an unknown key yields null and does nothing.
    InputPanel comp = (InputPanel) getComponentManager().getIdentifiableComponentByKey(key);
    if ((comp != null) && (comp.getTelbetixForm().getCommands() != null) && (fkey != null)) {
      // The pressed key is matched as "*" plus fkey, so "F6" matches the code "*F6". Top-level
      // commands are searched first, then the first-level children of each command in list order.
      // The first child found wins, and no match returns without action.
      InputButton command = comp.getTelbetixForm().getCommands().stream().filter(cmd1 -> (cmd1.getTelbetixObject().getCodice().equals("*" + fkey))).findAny()
          .orElse(null);
      if (command == null) {
        for (int i = 0; i < comp.getTelbetixForm().getCommands().size(); i++) {
          InputButton cmd = comp.getTelbetixForm().getCommands().get(i);
          if (cmd != null) {
            List<InputButton> childrenList = cmd.getChildren();
            InputButton inpb = childrenList.stream().filter(chld -> (chld.getTelbetixObject().getCodice().equals("*" + fkey))).findAny().orElse(null);
            if (inpb != null) {
              // found button in child's menu
              command = inpb;
              break;
            }
          }
        }
        if (command == null) {
          return;
        }
      }
      String focusedElementSecureId = parameters.get("focusedElementSecureId");
      comp.setFocusedField(focusedElementSecureId);
      submitCommand(comp, command);
    }
  }

  public boolean showFocus(InputPanel inp, boolean isTablet) {
    // Auto-focus never applies on tablets, without a form, or when autofocus is off. A recorded
    // focused field also suppresses it, and so does any visible field in error, which gets
    // focusOnFirstFieldInError instead.
    if ((inp != null) && (inp.getTelbetixForm() != null) && (!isTablet) && (inp.isAutoFocus())) {
      String focusedField = inp.getFocusedField();
      if ((focusedField != null) && (!("").equals(focusedField))) {
        return false;
      }
      return !(inp.getTelbetixForm().getVisibleInputFields().stream().filter(f -> f.isInError()).findFirst().isPresent());
    }

    return false;
  }

  public String getWidthFieldStyle(BasicTelbetixUIComponent inp, InputField f) {
    return InpExuUtil.getWidthFieldStyle(inp, f);
  }

  public String getPositionStyle(InputPanel inp, NodeLayout<InputFieldGroup> sez, InputField f) {
    // Position with no offset, including the width.
    return getPositionStyle(inp, sez, f, 0, 0, true);
  }

  private String getPositionStyle(InputPanel inp, NodeLayout<InputFieldGroup> sez, InputField f, int rowOffset, int colOffset, boolean addWidth) {
    return InpExuUtil.getPositionStyle(inp, sez, f, rowOffset, colOffset, addWidth);
  }

  public String getMessagePositionStyle(InputPanel inp, NodeLayout<InputFieldGroup> sez, InputField f) {
    // The message sits one row below the field, with no width. An empty style falls back to a
    // small top margin.
    String style = getPositionStyle(inp, sez, f, 1, 0, false);

    if ((style == null) || (style.trim().equals(""))) {
      style = "margin-top: 3px;";
    }

    return style;
  }

  public String getFieldClass(InputPanel inp, InputField f) {
    String cssClasses = getPage(inp, f);
    if (f != null) {
      if (f.isDisabled()) {
        cssClasses = cssClasses + " disabled";
      }
      // A field is also marked inError under absolute positioning whenever it carries any message,
      // even a non-error one.
      if (f.isInError() || (isContentPositioningAbsolute(inp) && (f.getMessage() != null))) {
        cssClasses = cssClasses + " inError";
      }
      if (f.getFieldClass() != null) {
        cssClasses = cssClasses + " " + f.getFieldClass();
      }
    }
    return cssClasses;
  }

  public void onFieldEventTrigger(@Observes FieldEventTrigger event) {
    // Triggers raised for other component types are ignored here.
    if ((event.getComp() != null) && (event.getComp() instanceof InputPanel)) {
      fieldEvent((InputPanel) event.getComp(), event.getField());
    }
  }

  public void onImageButtonSelect(final TelbetixObject image, final InputField field, final InputPanel inp) {
    FieldHelper.updateImageButtonValue(image, field);
    fieldEvent(inp, field);
  }

  public String getFieldMessageTooltipClass(TelbeTixMessage msg) {
    if (msg == null) {
      return null;
    }
    return "inpTooltipError";
  }

  public String getFieldMessageClass(TelbeTixMessage msg) {
    if (msg == null) {
      return null;
    }
    // Warning takes precedence over info, and anything else is shown as an error. No message gives
    // null.
    if (msg.isWarn()) {
      return "warning";
    }
    if (msg.isInfo()) {
      return "info";
    }
    return "error";
  }

  public void forceViewUpdate(InputPanel inp) {
    // The force flag is reset before the update event is fired.
    inp.setForceViewUpdate(false);
    viewUpdateEvent.fire(inp);
  }

  /**
   * Un componente si considera in un tab se la sua sezione, o quella di un suo parent, contiene piu' di un componente.
   *
   * @param comp
   * @return
   */
  public boolean isComponentInTab(TelbetixUIComponent comp) {
    // A component counts as in a tab when its section holds more than one component, checked up
    // its parent chain. For example, a component alone in its section whose parent shares a
    // section with another component returns true, while a missing section returns false
    // immediately.
    if ((comp == null) || (comp.getSection() == null)) {
      return false;
    }
    if (comp.getSection().getComponents().size() > 1) {
      return true;
    }
    TelbetixUIComponent parent = comp.getParent();
    if (parent == null) {
      return false;
    }
    return isComponentInTab(parent);
  }

  public void onKetchupBtnClickedDoNothing() {
    // do nothing
  }

  public void onKetchupBtnClicked() {
    Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
    String key = parameters.get("key");
    String index = parameters.get("index");
    // The key and index parameters are required. Position selects the list through
    // getButtonsFromPosition, and the click is logged through KetchupUtils before the lookup.
    if ((key != null) && (index != null)) {
      String position = parameters.get("position");

      InputPanel comp = (InputPanel) getComponentManager().getIdentifiableComponentByKey(key);
      KetchupUtils.addKupEventLog(comp, parameters);
      List<InputButton> buttons = getButtonsFromPosition(comp, position);
      if ((buttons != null) && (!(buttons.isEmpty()))) {
        String subIndex = parameters.get("subIndex");
        int i = Integer.parseInt(index);
        // subIndex must be present because parseInt(null) throws. With index "2", a subIndex of -1
        // selects the third button itself and 0 selects that button's first child.
        int subi = Integer.parseInt(subIndex);
        InputButton btn = buttons.get(i);
        if (subi > -1) {
          btn = btn.getChildren().get(subi);
        }
        String focusedElementSecureId = parameters.get("focusedElementSecureId");
        comp.setFocusedField(focusedElementSecureId);
        // The synthesized confirm and reset codes are handled here, and every other button goes
        // through submitCommand.
        switch (btn.getTelbetixObject().getCodice()) {
        case "confirmButton":
          submit(comp);
          break;
        case "resetButton":
          resetFields(comp);
          break;
        default:
          submitCommand(comp, btn);
        }
      }
    }
  }

  public boolean isContentPositioningAbsolute(BasicTelbetixUIComponent comp) {
    return InpExuUtil.isContentPositioningAbsolute(comp);
  }

  public String getContainerId(BasicTelbetixUIComponent comp) {
    // Absolute positioning gets a dedicated container id that the other components can target.
    if (isContentPositioningAbsolute(comp)) {
      return "inp-form-absolute-pos";
    }
    return "";
  }

  public void onTabChange(TabChangeEvent event) {
    // Only the title of the newly active tab is logged.
    LOGGER.info("Active tab is {}", event.getTab().getTitle());
  }

  /**
   *
   * @param comp
   * @return
   */
  public String getButtonsInlineStyle(BasicTelbetixUIComponent comp) {
    // The cast requires an InputPanel. A legacy input panel gets a scrolling, bottom-anchored
    // button bar.
    InputPanel inp = (InputPanel) comp;
    if (inp.isInputLegacy()) {
      return "overflow-x: auto; bottom: 0;";
    }

    return "";
  }
}
