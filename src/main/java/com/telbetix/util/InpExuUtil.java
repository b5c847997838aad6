/*
 * Supports the input-panel, update-matrix and single-field components of a JSF/PrimeFaces UI. It
 * chooses the view fragment that renders each input field, loads and caches the options of combos
 * and autocompletes, validates field values both locally and against the backend, and fires CDI
 * events when fields change. A blur goes through fieldEventBlur, which publishes the value into
 * the variable context and then runs lostFocus dynamisms, the backend check, decoding, client
 * validation and Check dynamisms, in that order. Option loading runs getTelbetixObjectsByField,
 * then getComboObjects, then cleanOptions and sortList, and shares the injected combo cache, which
 * is keyed by the final substituted FUN. Uploads stream a file to the service gateway into a
 * per-session folder, then send copy FUNs and forward the backend's messages as MessageEvents.
 */
package com.telbetix.util;

import com.telbetix.annotation.ComboCache;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.fld.dao.FldDAO;
import com.telbetix.comp.inputpanel.dao.InputPanelDAO;
import com.telbetix.comp.updatematrix.dao.UpdateMatrixDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.dynamism.DynamismManager;
import com.telbetix.event.MessageEvent;
import com.telbetix.field.FieldChangedEvent;
import com.telbetix.field.FieldObjectsHelper;
import com.telbetix.fun.FunHelper;
import com.telbetix.gui.UpdateField;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.interpreter.RowVariableContext;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.user.LanguagesManager;
import com.telbetix.user.SessionManager;
import com.telbetix.webui.css.CSSStyleClassGenerator;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.VariableAllocator;
import it.zenviro.comp.fld.Fld;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.updatematrix.UpdateMatrix;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.TelbetixDataStructure;
import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.smeupobj.input.InputFieldTelbetixTable;
import it.zenviro.transformer.smeupobj.util.TelbetixObjectUtil;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.component.autocomplete.AutoComplete;
import org.primefaces.context.RequestContext;
import org.primefaces.event.SelectEvent;
import org.primefaces.model.DualListModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A CDI named bean, so view expressions can reach its instance methods. The static helpers are
 * also called directly and use no injected state.
 */
@Named
public class InpExuUtil implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(InpExuUtil.class);

	/**
	 * It sits last in PAGES, and every isRenderizable variant accepts it without condition, so it
	 * is the catch-all entry of the page search.
	 */
	public static final String EMPTY_PLACEHOLDER = "emptyPlaceholder";
	/**
	 * The name of the extension attribute that chooses how an object is labelled. DESC_ONLY is one
	 * of its values, and the labelling methods below handle the others as literals.
	 */
	private static final String DESCR_MODE = "DescrMode";
	private static final String DESC_ONLY = "DescOnly";

	/**
	 * Carries messages meant for the user, such as upload failures and backend messages passed on
	 * by showMessages. Every MessageEvent in this class is fired through getMessageReceived.
	 */
	@Inject
	private Event<MessageEvent> messageReceived;

	public InpExuUtil() {
	}

	Event<MessageEvent> getMessageReceived() {
		return messageReceived;
	}

	/**
	 * True only when tfk and pfk are both set and sfk is null or empty. For example, tfk "X", pfk
	 * "Y" and sfk "" gives true, and sfk "Z" gives false. When true, checkObjectValidity verifies
	 * the object with a dynamic FUN built from tfk and pfk, and clientValidation runs that check
	 * whatever the Ctl value is.
	 */
	private static boolean canCheckConsinstencyConditional(InputField inputField) {
		String tfk = inputField.getTfk();
		String pfk = inputField.getPfk();
		String sfk = inputField.getSfk();
		return tfk != null && pfk != null && (null == sfk || sfk.isEmpty());
	}

	/**
	 * Once the flag is set, getTelbetixObjectsByField loads the full option list of a combo
	 * instead of only the current value.
	 */
	public static void enableComboLoad(InputField field) {
		field.setLoadComboValues(true);
	}

	/**
	 * False when the field has no message, or when its message is not marked as a client error.
	 */
	private static boolean existClientMessage(InputField inputField) {
		return inputField.getMessage() != null && inputField.getMessage().isClientError();
	}

	/**
	 * Worked cases: ("A1","Red") gives "A1 - Red", ("A1","") gives "A1", ("","Red") gives "Red",
	 * and ("","") gives "". The second branch returns code whenever code is non-empty or desc is
	 * missing, so (null,"") returns null.
	 */
	public static String getObjectCodeAndDesc(String code, String desc) {
		if (null != code && !"".equals(code) && null != desc && !"".equals(desc)) {
			return code + " - " + desc;
		} else if ((null != code && !"".equals(code)) || null == desc || "".equals(desc)) {
			return code;
		} else {
			return desc;
		}
	}

	/**
	 * The mirror of the method above, with the description first. ("A1","Red") gives "Red - A1",
	 * and the fallbacks are the same: code when desc is missing, otherwise desc alone.
	 */
	public static String getObjectDescAndCode(String code, String desc) {
		if (null != code && !"".equals(code) && null != desc && !"".equals(desc)) {
			return desc + " - " + code;
		} else if ((null != code && !"".equals(code)) || null == desc || "".equals(desc)) {
			return code;
		} else {
			return desc;
		}
	}

	/**
	 * Asks the DAO for a description only when the object's text is null or empty, and stores the
	 * answer on the object so later calls reuse it. Unlike the instance getObjectCodeAndDesc, a
	 * null answer is stored as it is, and the next call asks again.
	 */
	public static String getObjectDesc(TelbetixObject telbetixObject, FunUtilityDAO funUtilityDAO) {
		if (telbetixObject.getTesto() == null || telbetixObject.getTesto().isEmpty()) {
			String testo = funUtilityDAO.getDec(telbetixObject);
			telbetixObject.setTesto(testo);
		}
		return telbetixObject.getTesto();
	}

	/**
	 * The view ids a field can be rendered with. The getPage methods filter them with the matching
	 * isRenderizable variant, so every entry needs a case there, or it only ever matches nothing.
	 */
	public static final String[] PAGES = new String[] { "useAsDec", "configuration", "inputSwitch", "button", "selectBooleanCheckbox", "selectBooleanButton", "autocomplete", "color", "selectOneMenu",
			"selectOneRadio", "inputNumber", "spinner", "slider", "range", "calendar_date", "calendar_time", "timePicker", "fileUpload", "fileReader", "commandExecute", "inputTextarea", "editor",
			"inputText", "password", "commandLink_sch", "barcode", "keyboard", "signature", "rating", "selectManyCheckbox", "selectManyMenu", "graphicImage", "table", "progressBar", "graph",
			"pickList", "multiComplete", "selectManyConfig", "multiValues", "decDe", "selectOneButton", "selectManyButton", "chips", "sortInput", EMPTY_PLACEHOLDER };

	/**
	 * Returned by getPage(UpdateMatrix, InputField) for the CFM and CFG graph components, which
	 * have no page in the matrix, and used as the default of each PAGES search.
	 */
	public static final String NOT_FOUND = "NOT_FOUND";

	/**
	 * Checks in order: a placeholder field first, then a field with an explicit graph component,
	 * which uses that component's own view id, and otherwise a search of PAGES with the field-only
	 * rules.
	 */
	public static final String getPage(InputField inputField) {
		if (inputField.isPlaceHolder()) {
			return EMPTY_PLACEHOLDER;
		} else if (inputField.isGraphComp() && inputField.getGraphComp() != null) {
			return inputField.getGraphComp().getViewId();
		}
		// findAny on this sequential stream stops at a matching entry. Since EMPTY_PLACEHOLDER
		// always matches, the orElse default is not what a field with no specific page gets.
		return Arrays.stream(PAGES).filter(p -> isRenderizable(inputField, p)).findAny().orElse(NOT_FOUND);
	}

	/**
	 * The panel version also turns a null field into a placeholder. It sends fields built on a JL
	 * object to getPageFromJL before any PAGES search, and it applies the panel's checkboxAsSwitch
	 * rule.
	 */
	public static final String getPage(InputPanel inputPanel, InputField inputField) {
		if (null == inputField) {
			return EMPTY_PLACEHOLDER;
		} else if (inputField.isPlaceHolder()) {
			return EMPTY_PLACEHOLDER;
		} else if (inputField.isGraphComp() && inputField.getGraphComp() != null) {
			return inputField.getGraphComp().getViewId();
		}
		// A JL field takes its page from the object its JL describes, so its own type flags never
		// take part in the page choice.
		if (inputField.isJLTelbetixObject()) {
			return getPageFromJL(inputField);
		}
		return Arrays.stream(PAGES).filter(p -> isRenderizable(inputPanel, inputField, p)).findAny().orElse(NOT_FOUND);
	}

	/**
	 * The matrix version does no placeholder or null handling, so inputField must be non-null.
	 */
	public static final String getPage(UpdateMatrix matrix, InputField inputField) {
		if (inputField.isGraphComp() && inputField.getGraphComp() != null) {
			// Configuration graph components get no widget of their own in a matrix row. Any other
			// graph component keeps its view id.
			if (!GraphComp.CFM.equals(inputField.getGraphComp()) && !GraphComp.CFG.equals(inputField.getGraphComp())) {
				return inputField.getGraphComp().getViewId();
			} else {
				return NOT_FOUND;
			}
		}
		return Arrays.stream(PAGES).filter(p -> isRenderizable(matrix, inputField, p)).findAny().orElse(NOT_FOUND);
	}

	/**
	 * Chooses a multi-value widget from the real object behind a JL field. Type "J5", compared
	 * case-insensitively, gives selectManyConfig. Dates, numbers and colours give multiValues.
	 * Searchable objects give multiComplete, and anything else falls back to multiValues.
	 */
	private static String getPageFromJL(InputField f) {
		TelbetixObject realObject = f.getTelbetixObjectFromJL();
		if ("J5".equalsIgnoreCase(realObject.getTipo())) {
			return "selectManyConfig";
		} else if (realObject.isDate() || realObject.isNumber() || realObject.isColor()) {
			return "multiValues";
		} else {
			if (TelbetixObjectUtil.isSearchable(realObject)) {
				return "multiComplete";
			} else {
				return "multiValues";
			}
		}
	}

	/**
	 * Each case tests the InputField predicate that matches one PAGES entry. A failed test breaks
	 * to the final false, and so does a name with no case.
	 */
	private static boolean isRenderizable(InputField inputField, String pfComponent) {
		switch (pfComponent) {
		case EMPTY_PLACEHOLDER:
			return true;
		case "inputSwitch":
			if (inputField.isSwitch()) {
				return true;
			}
			break;
		case "selectBooleanCheckbox":
			if (inputField.isCheckbox()) {
				return true;
			}
			break;
		case "autocomplete":
			if (inputField.isAutocomplete()) {
				return true;
			}
			break;
		case "inputNumber":
			if (inputField.isNumber()) {
				return true;
			}
			break;
		case "spinner":
			if (inputField.isSpinner()) {
				return true;
			}
			break;
		case "slider":
			if (inputField.isSlider()) {
				return true;
			}
			break;
		case "range":
			if (inputField.isRange()) {
				return true;
			}
			break;
		case "color":
			if (inputField.isColor()) {
				return true;
			}
			break;
		case "selectOneMenu":
			if (inputField.isCombo()) {
				return true;
			}
			break;
		case "selectBooleanButton":
			if (inputField.isSelectBooleanButton()) {
				return true;
			}
			break;
		case "selectOneRadio":
			if (inputField.isRadio()) {
				return true;
			}
			break;
		case "calendar_date":
			if (inputField.isDate()) {
				return true;
			}
			break;
		case "calendar_time":
			if (inputField.isTime()) {
				return true;
			}
			break;
		case "timePicker":
			if (inputField.isTimePicker()) {
				return true;
			}
			break;
		case "fileUpload":
			if (inputField.isFile()) {
				return true;
			}
			break;
		case "fileReader":
			if (inputField.isFileReader()) {
				return true;
			}
			break;
		case "commandExecute":
			if (inputField.isCommandExecute()) {
				return true;
			}
			break;
		case "inputTextarea":
			if (inputField.isMemo()) {
				return true;
			}
			break;
		case "editor":
			if (inputField.isEditor()) {
				return true;
			}
			break;
		case "inputText":
			// A field whose useAs is "Key" also qualifies for plain text, whatever its text-field
			// flag is.
			if (inputField.isTextField() || "Key".equals(inputField.getUseAs())) {
				return true;
			}
			break;
		case "password":
			if (inputField.isPassword()) {
				return true;
			}
			break;
		case "commandLink_sch":
			if (inputField.isSearch()) {
				return true;
			}
			break;
		case "barcode":
			if (inputField.isBarcode()) {
				return true;
			}
			break;
		case "keyboard":
			if (inputField.isKeyboard()) {
				return true;
			}
			break;
		case "signature":
			if (inputField.isSignature()) {
				return true;
			}
			break;
		case "rating":
			if (inputField.isRating()) {
				return true;
			}
			break;
		case "selectManyCheckbox":
			if (inputField.isSelectManyCheckbox()) {
				return true;
			}
			break;
		case "selectManyMenu":
			if (inputField.isSelectManyMenu()) {
				return true;
			}
			break;
		case "graphicImage":
			if (inputField.isGraphicImage()) {
				return true;
			}
			break;
		case "useAsDec":
			if (inputField.isDec()) {
				return true;
			}
			break;
		case "decDe":
			if (inputField.isDecde()) {
				return true;
			}
			break;
		case "configuration":
			if (inputField.isConfiguration())
				return true;
			break;
		case "button":
			if (inputField.isButton())
				return true;
			break;
		case "table":
			if (inputField.isTable())
				return true;
			break;
		case "pickList":
			if (inputField.isPickList())
				return true;
			break;
		case "multiComplete":
			if (inputField.isMultiComplete())
				return true;
			break;
		case "selectManyConfig":
			if (inputField.isSelectManyConfig())
				return true;
			break;
		case "multiValues":
			if (inputField.isMultiValues())
				return true;
			break;
		case "progressBar":
			if (inputField.isProgressBar())
				return true;
			break;
		case "graph":
			if (inputField.isGraph())
				return true;
			break;
		case "selectOneButton":
			if (inputField.isSelectOneButton())
				return true;
			break;
		case "selectManyButton":
			if (inputField.isSelectManyButton())
				return true;
			break;
		case "chips":
			if (inputField.isChips())
				return true;
			break;
		case "sortInput":
			if (inputField.isSortInput())
				return true;
			break;
		}
		return false;
	}

	/**
	 * Overrides only the switch/checkbox pair and sends every other name to the field-only rules.
	 * The two conditions exclude each other, so a field never qualifies for both. For example, a
	 * checkbox field on a panel with checkboxAsSwitch renders as inputSwitch and is refused as
	 * selectBooleanCheckbox.
	 */
	private static boolean isRenderizable(InputPanel inputPanel, InputField inputField, String pfComponent) {
		switch (pfComponent) {
		case "inputSwitch":
			if (inputField.isSwitch() || (inputField.isCheckbox() && inputPanel.isCheckboxAsSwitch()))
				return true;
			break;
		case "selectBooleanCheckbox":
			if (inputField.isCheckbox() && !inputPanel.isCheckboxAsSwitch() && !inputField.isSwitch())
				return true;
			break;
		default:
			return isRenderizable(inputField, pfComponent);
		}
		return false;
	}

	/**
	 * Both configuration names break to the final false, so such a field can never render as its
	 * own widget in a matrix. The inputText case then accepts it, together with ordinary text and
	 * "Key" fields.
	 */
	private static boolean isRenderizable(UpdateMatrix matrix, InputField inputField, String pfComponent) {
		switch (pfComponent) {
		// configuration fields are shown as text in the Update Matrix
		case "configuration":
		case "selectManyConfig":
			break;
		case "inputText":
			if (inputField.isConfiguration() || inputField.isSelectManyConfig()) {
				return true;
			} else {
				if (inputField.isTextField() || "Key".equals(inputField.getUseAs()))
					return true;
			}
			break;
		default:
			return isRenderizable(inputField, pfComponent);
		}
		return false;
	}

	/**
	 * Used as the setter of a pick list. It reads the field from the "field" attribute of the
	 * current JSF component and keeps only the target side, the chosen items, as the field's
	 * object list. A null field or a null model leaves the field unchanged.
	 */
	public static void setFieldAsPickList(DualListModel<TelbetixObject> objects) {
		InputField inputField = (InputField) UIComponent.getCurrentComponent(FacesContext.getCurrentInstance()).getAttributes().get("field");
		if (inputField != null && objects != null) {
			inputField.setTelbetixObjectList(objects.getTarget());
		}
	}

	/**
	 * Returns "/" only when the path is non-blank and contains a slash, and a backslash otherwise.
	 * For example, "/tmp/x" gives "/", while null, blank or a Windows-style path gives a
	 * backslash.
	 */
	public static String getSeparatorByPath(String path) {
		String separator = "\\";
		if (null != path && !path.trim().isEmpty() && path.contains("/")) {
			separator = "/";
		}
		return separator;
	}

	/**
	 * With a FUP graph component that has a non-blank Dir extension attribute, the evaluated Dir
	 * is returned as it is, with no session subfolder or trailing separator. Otherwise the result
	 * is base folder + separator + session subfolder + separator. For example, [*SHAREDTMP]
	 * "/shared" and session id "abc" give "/shared/abc/".
	 */
	public static String getUploadFolder(VariableContext context, InputField field) {
		// if field has a different upload folder defined in the extension, that must
		// be used
		if (field != null && GraphComp.FUP.equals(field.getGraphComp())) {
			String dir = field.getExtAttributeByName(GraphComp.FUP.getXmlAttributeValue(), "Dir");
			if (null != dir && !dir.trim().isEmpty()) {
				return context.evaluateExpression(dir);
			}
		}
		// Find [*SHAREDTMP] or fall back to the temp folder
		String resolvedFolder = context.evaluateExpression("[*SHAREDTMP]");
		// The separator comes from the resolved folder, so an empty [*SHAREDTMP] also gives a
		// backslash for the fallback path.
		String separator = getSeparatorByPath(resolvedFolder);
		if (null != resolvedFolder && !resolvedFolder.trim().isEmpty()) {
			resolvedFolder += separator;
		} else {
			resolvedFolder = "${*TMP}" + '$' + separator;
		}
		// insert a session subfolder
		return resolvedFolder + getSessionSubdir(context.evaluateExpression("[*SESSIONID]")) + separator;
	}

	/**
	 * A session id of up to 32 characters is used unchanged. A longer one is replaced by
	 * EncryptionUtil.md5 of its bytes in the platform charset. A null id stays null and appears as
	 * "null" once it is concatenated into the path.
	 */
	private static String getSessionSubdir(String sessionSubdir) {
		if (null != sessionSubdir && sessionSubdir.length() > 32) {
			sessionSubdir = EncryptionUtil.md5(sessionSubdir.getBytes());
		}
		return sessionSubdir;
	}

	/**
	 * Uses the same level, 100, as setRequiredMessage. The localized text falls back to the
	 * built-in default when the key is missing. The update-field event is fired with the field so
	 * its observers see the new message.
	 */
	private void addInvalidObjectMessageToInput(InputField inputField) {
		String message = getLanguageManager().getString("MSG.0021", "Oggetto non valido");
		TelbeTixMessage sm = new TelbeTixMessage();
		sm.setMessage(message);
		sm.setLivello(100);
		inputField.setMessage(sm);
		getUpdateFieldEvent().fire(inputField);
	}

	/**
	 * The completion method of the autocomplete. The field and its owning component come from the
	 * current component's "field" and "panel" attributes. The typed text is written into the field
	 * before the search because getTelbetixObjectsByField builds the search from the field's
	 * state. Except on the *BLANK path, that text stays as the field's value afterwards.
	 */
	public List<TelbetixObject> autocomplete(String text) {
		FacesContext context = FacesContext.getCurrentInstance();
		InputField inputField = (InputField) UIComponent.getCurrentComponent(context).getAttributes().get("field");
		VariableContext vc = (VariableContext) UIComponent.getCurrentComponent(context).getAttributes().get("panel");
		// Saved so that a *BLANK search, which blanks the value, can put it back.
		String oldValue = inputField.getValue();
		// *BLANK searches with an empty value
		if (!"*BLANK".equals(text)) {
			// the text can contain backslashes, which are removed
			inputField.setValue(text.replaceAll("\\\\", ""));
		} else {
			inputField.setValue("");
		}
		List<TelbetixObject> telbetixObjectsList = getTelbetixObjectsByField(vc, inputField, true);
		// restore the old value after a *BLANK search
		if (!text.isEmpty() && null != telbetixObjectsList && "*BLANK".equals(text)) {
			inputField.setValue(oldValue);
		}
		// Only an AML field whose Frc extension attribute is "false" accepts free text. A null
		// result becomes an empty list, and the typed text is prepended unless a result has the
		// same code, ignoring case. For example, "ab" with results [AB, CD] adds nothing, while
		// "x" gives [x, AB, CD].
		if (GraphComp.AML.equals(inputField.getGraphComp()) && "false".equalsIgnoreCase(inputField.getExtAttributeByName(inputField.getGraphComp().getXmlAttributeValue(), "Frc"))) {
			if (telbetixObjectsList == null) {
				telbetixObjectsList = new ArrayList<>();
			}
			boolean addToList = telbetixObjectsList.stream().noneMatch(obj -> obj.getCodice().equalsIgnoreCase(text));
			if (addToList) {
				// a free value is allowed: add the typed text as first option
				TelbetixObject fieldObject = inputField.isJLTelbetixObject() ? inputField.getTelbetixObjectFromJL() : inputField.getTelbetixObject();
				// The extra option copies type and parameter from the field's object, or from the
				// JL object for JL fields, and uses the typed text as both code and text.
				TelbetixObject so = new TelbetixObject(fieldObject.getTipo(), fieldObject.getParametro(), text);
				so.setTesto(text);
				telbetixObjectsList.add(0, so);
			}
		}
		return telbetixObjectsList;
	}

	/**
	 * Runs only when autoEnter is Boolean.TRUE, so null counts as off. A panel is checked through
	 * inpDAO and a matrix through exuDAO. A non-null response has its variables applied as
	 * assignments to the component. fieldEventBlur catches the UnsupportedOperationException this
	 * path can raise.
	 */
	private void check(VariableContext variableContext, InputField inputField) {
		if (Boolean.TRUE.equals(inputField.getAutoEnter())) {
			// A panel is skipped when no InputPanelDAO was injected. The matrix branch has no such
			// guard.
			if (variableContext instanceof InputPanel && null != inpDAO) {
				InputPanel inp = (InputPanel) variableContext;
				InputPanelResponse resp = inpDAO.check(inp, inputField);
				if (resp != null) {
					if (inputField.isCombo()) { // Se è una combo leggo anche i nuovi valori
						// The reload flag goes on the field found by name in the panel's form, so
						// the next option request loads the full list.
						inp.getTelbetixForm().getInputFieldByName(inputField.getName()).setLoadComboValues(true);
					}
					VariableAllocator.executeAndLogAssignments(inp, inp, resp.getVariables());
				}
			} else if (variableContext instanceof UpdateMatrix) {
				UpdateMatrix exu = (UpdateMatrix) variableContext;
				InputPanelResponse resp = exuDAO.check(exu, inputField);
				if (resp != null) {
					// Skipped when the response reloads the layout. Otherwise the flag goes on the
					// same-named field of the row form that owns this table field.
					if (!resp.isReloadLayout() && inputField instanceof InputFieldTelbetixTable && inputField.isCombo()) { // Se è una combo leggo anche i nuovi valori
						((InputFieldTelbetixTable) inputField).getForm().getInputFieldByName(inputField.getName()).setLoadComboValues(true);
					}
					VariableAllocator.executeAndLogAssignments(exu, exu, resp.getVariables());
				}
			}
		}
	}

	/**
	 * Returns true only when the object was found invalid and a message was attached. It returns
	 * false both when the field type is exempt and when the object checks out.
	 */
	private boolean checkObjectValidity(VariableContext variableContext, InputField inputField, TelbetixForm form) {
		String tfk = inputField.getTfk();
		String pfk = inputField.getPfk();
		// Numbers, dates and text fields are not checked
		if (!inputField.isNumber() && !inputField.isDate() && !inputField.isTextField()) {
			// With tfk/pfk set (and no sfk) the object is checked through getDynamicDec,
			// otherwise through existsObject
			if (canCheckConsinstencyConditional(inputField)) {
				if (form != null) {
					// Each form field's value is put into the context under its name so the FUN
					// expression can refer to sibling values. The same names are removed again
					// after the evaluation.
					form.getInputFieldList().stream().forEach(f -> variableContext.put(f.getName(), f.getValue()));
				}
				// MessageFormat fills placeholder 0 with the object's canonical form, 1 with tfk
				// and 2 with pfk. The result is then evaluated as an expression.
				String fun = MessageFormat.format(FunHelper.COMBO_DYN_VER.getFun(), inputField.getTelbetixObject().getCanonicalForm(), tfk, pfk);
				fun = variableContext.evaluateExpression(fun);
				if (form != null) {
					form.getInputFieldList().stream().forEach(f -> variableContext.remove(f.getName()));
				}
				// Se l'oggetto non esiste si restituisce un errore
				if (getFunUtilityDAO().getDynamicDec(fun) == null) {
					addInvalidObjectMessageToInput(inputField);
					return true;
				}
			} else if (!getFunUtilityDAO().existsObject(inputField.getTelbetixObject())) {
				addInvalidObjectMessageToInput(inputField);
				return true;
			}
		}
		return false;
	}

	/**
	 * A field that already carries a message that is not a client error returns true at once and
	 * is not revalidated. Otherwise the old message is cleared and the required and object checks
	 * run. The return value is true when a client message was present before the call or the
	 * required check fails. A failed object check shows only as a message on the field.
	 */
	public boolean clientValidation(VariableContext variableContext, InputField inputField, TelbetixForm form) {
		TelbeTixMessage fieldMessage = inputField.getMessage();
		boolean hasClientMessage = false;
		if (null != fieldMessage) {
			hasClientMessage = fieldMessage.isClientError();
			if (!hasClientMessage) {
				return true;
			}
		}
		// Pulisco il messaggio precedente se presente
		inputField.setMessage(null);

		if (isRequiredField(inputField) && (inputField.getValue() == null || inputField.getValue().isEmpty())) {
			setRequiredMessage(inputField);
			hasClientMessage = true;
		}
		// The object check runs for tfk/pfk fields without sfk, or for Ctl "2" fields whose NonEsi
		// is not "1" and that carry no client error message.
		if (canCheckConsinstencyConditional(inputField) || ("2".equals(inputField.getCtl()) && !"1".equals(inputField.getNonEsi()) && !existClientMessage(inputField))) {
			checkObjectValidity(variableContext, inputField, form);
		}
		return hasClientMessage;
	}

	/**
	 * Builds the pick list model from the full option list (source) and the field's current
	 * selection (target). A null option list gives an empty source list.
	 */
	public DualListModel<TelbetixObject> getFieldAsPickList() {
		FacesContext context = FacesContext.getCurrentInstance();
		InputField inputField = (InputField) UIComponent.getCurrentComponent(context).getAttributes().get("field");
		VariableContext vc = (VariableContext) UIComponent.getCurrentComponent(context).getAttributes().get("panel");
		List<TelbetixObject> source = getTelbetixObjectsByField(vc, inputField, true);
		List<TelbetixObject> target = inputField.getTelbetixObjectList();
		if (null == source) {
			return new DualListModel<>(new ArrayList<>(), target);
		}
		if (target != null && !target.isEmpty()) {
			target.forEach(so -> {
				// indexOf uses TelbetixObject.equals. Each chosen item found there takes the
				// source's text and leaves the source, so it appears on one side only.
				int indexOf = source.indexOf(so);
				if (indexOf >= 0) {
					so.setTesto(source.get(indexOf).getTesto());
					// remove form source the items contained in target
					source.remove(indexOf);
				}
			});
		}
		return new DualListModel<>(source, target);
	}

	/**
	 * Only adds a message. It never clears an existing one, and it fires the update event only
	 * when it sets the message.
	 */
	public void validateRequiredField(InputField inputField) {
		if (InpExuUtil.isRequiredField(inputField)) {
			if (inputField.getValue() == null || inputField.getValue().isEmpty()) {
				setRequiredMessage(inputField);
				getUpdateFieldEvent().fire(inputField);
			}
		}
	}

	/**
	 * Both conditions must hold. For example, Obb "1" with Ctl "2" is required, while Obb "1" with
	 * Ctl "1" is not.
	 */
	public static boolean isRequiredField(InputField inputField) {
		return ("O".equals(inputField.getObb()) || "1".equals(inputField.getObb())) && "2".equals(inputField.getCtl());
	}

	/**
	 * Fires no event. validateRequiredField fires the update itself, and clientValidation reports
	 * the state through its return value.
	 */
	public void setRequiredMessage(InputField inputField) {
		String message = getLanguageManager().getString("DLP.0235", "Campo obbligatorio");
		TelbeTixMessage sm = new TelbeTixMessage();
		sm.setMessage(message);
		sm.setLivello(100);
		inputField.setMessage(sm);
	}

	/**
	 * Sends the stream to the gateway under path, using only the last segment of the file name.
	 * Any exception is caught, logged and reported as a level-99 MessageEvent, and the method then
	 * returns false. This includes the IOException for an invalid name.
	 */
	public boolean copyFileOnProvider(String fileName, String path, InputStream inputStream) throws IOException, NoSuchAlgorithmException {
		try {
			String result = getTelbetixServiceGateway().sendStream(inputStream, path, getUploadFileName(fileName));
			LOGGER.info("Upload response: {}", result);
		} catch (Exception e) {
			LOGGER.error("Error uploading file", e);
			MessageEvent messageEvent = new MessageEvent();
			messageEvent.setTelbetixMessage(new TelbeTixMessage(99, "ERROR", "Error uploading file", e.getMessage()));
			getMessageReceived().fire(messageEvent);
			return false;
		}
		return true;
	}

	/**
	 * Acts only on JL fields when the selected item is a TelbetixObject. Duplicates are allowed
	 * when the extension attribute named after the graph component's XML name plus "Dup" is "Yes",
	 * ignoring case. The value is rebuilt as ";"-joined codes. For example, [A, B] plus a selected
	 * C gives "A;B;C", and selecting A again without Dup adds nothing.
	 */
	public void onItemSelect(SelectEvent event) {
		if (event.getObject() instanceof TelbetixObject) {
			FacesContext context = FacesContext.getCurrentInstance();
			InputField inputField = (InputField) UIComponent.getCurrentComponent(context).getAttributes().get("field");
			VariableContext vc = (VariableContext) UIComponent.getCurrentComponent(context).getAttributes().get("panel");
			if (inputField.isJLTelbetixObject()) {
				List<TelbetixObject> objList = inputField.getTelbetixObjectList();
				boolean multipleValues = false;
				if (inputField.isGraphComp()) {
					multipleValues = "Yes".equalsIgnoreCase(inputField.getExtAttributeByName(inputField.getGraphComp().getXmlAttributeValue() + "Dup"));
				}
				// Matches by exact, case-sensitive code. The previous selections are scanned with
				// a parallel stream.
				boolean canAdd = multipleValues || objList.parallelStream().filter(s -> s.getCodice().equals(((TelbetixObject) event.getObject()).getCodice())).collect(Collectors.toList()).isEmpty();
				if (canAdd) {
					String code = ((TelbetixObject) event.getObject()).getCodice();
					// Joins the existing codes before the new object is added to the list. An
					// empty list gives the new code alone.
					code = objList.isEmpty() ? code : objList.stream().map(TelbetixObject::getCodice).collect(Collectors.joining(";")) + ';' + code;
					inputField.setValue(code);
					inputField.getTelbetixObjectList().add((TelbetixObject) event.getObject());
				}
				// Only an AutoComplete component has its typed input cleared, and the update-field
				// event is fired only in that case. The field-changed event below fires either
				// way.
				final UIComponent uiAc = UIComponent.getCurrentComponent(context);
				if (null != uiAc && uiAc instanceof AutoComplete) {
					((AutoComplete) uiAc).setValue(null);
					getUpdateFieldEvent().fire(inputField);
				}
				// Richiamare evento update field
				fieldEvent(vc, inputField);
			}
		}
	}

	/**
	 * An index at or past the list size leaves the list and value unchanged. A negative index
	 * passes the size check and reaches List.remove. For example, [A, B, C] with index 1 gives the
	 * value "A;C". Every JL field gets the field-changed event, whether or not an item was
	 * removed.
	 */
	public void removeItem(VariableContext vc, InputField inputField, int index) {
		if (inputField.isJLTelbetixObject()) {
			List<TelbetixObject> objList = inputField.getTelbetixObjectList();
			if (objList.size() > index) {
				inputField.getTelbetixObjectList().remove(index);
				String newValue = inputField.getTelbetixObjectList().stream().map(TelbetixObject::getCodice).collect(Collectors.joining(";"));
				inputField.setValue(newValue);
				getUpdateFieldEvent().fire(inputField);
			}
			fieldEvent(vc, inputField);
		}
	}

	@Inject
	private FldDAO fldDAO;

	/**
	 * The same as the three-argument version with an empty extra-parameter map.
	 */
	public void fieldEvent(VariableContext variableContext, InputField inputField) {
		fieldEvent(variableContext, inputField, new HashMap<>());
	}

	/**
	 * Fires a typed FieldChangedEvent that depends on the component kind. Panels get their form
	 * and the extra parameters. Matrices get their selected row as the form and drop the extra
	 * parameters. Fld components get neither. Any other context fires nothing.
	 */
	public void fieldEvent(VariableContext variableContext, InputField inputField, Map<String, Object> extraParams) {
		if (variableContext instanceof InputPanel) {
			FieldChangedEvent<InputPanel> event = new FieldChangedEvent<>();
			event.setComp((InputPanel) variableContext);
			event.setField(inputField);
			event.setForm(((InputPanel) variableContext).getTelbetixForm());
			event.setExtraParams(extraParams);
			inpFieldChangedEvent.fire(event);
		} else if (variableContext instanceof UpdateMatrix) {
			FieldChangedEvent<UpdateMatrix> event = new FieldChangedEvent<>();
			event.setComp((UpdateMatrix) variableContext);
			event.setField(inputField);
			event.setForm(((UpdateMatrix) variableContext).getSelectedRow());
			exuFieldChangedEvent.fire(event);
		} else if (variableContext instanceof Fld) {
			FieldChangedEvent<Fld> event = new FieldChangedEvent<>();
			event.setComp((Fld) variableContext);
			event.setField(inputField);
			fldFieldChangedEvent.fire(event);
		}
	}

	/**
	 * Passes no DAO, so an auto-decode panel is not decoded by this overload.
	 */
	public void fieldEventBlur(VariableContext variableContext, InputField inputField) {
		fieldEventBlur(variableContext, inputField, null);
	}

	/**
	 * The value is published first so that the dynamisms, checks and expression evaluations below
	 * all see the new value.
	 */
	public void fieldEventBlur(VariableContext variableContext, InputField inputField, InputPanelDAO inputPanelDAO) {
		variableContext.put(inputField.getName(), inputField.getValue());

		if (variableContext instanceof InputPanel) {
			InputPanel inputPanel = (InputPanel) variableContext;
			TelbetixForm sf = inputPanel.getTelbetixForm();
			// The implicit variables are cleared before each run so no value from an earlier run
			// lingers. Every form field is then copied in, with null becoming "" and a date of
			// "00000000" also becoming "".
			List<Dynamism> lostFocusDyn = inputPanel.getDynamisms("lostFocus");
			lostFocusDyn.forEach(d -> {
				d.getImplicitVariables().clear();
				sf.getInputFieldList().forEach(f1 -> {
					if (f1.isDate() && "00000000".equals(f1.getValue())) {
						d.getImplicitVariables().put(f1.getName(), "");
					} else {
						d.getImplicitVariables().put(f1.getName(), null == f1.getValue() ? "" : f1.getValue());
					}
				});
				dynamismManager.execute(d);
			});
		}
		try {
			check(variableContext, inputField);
		} catch (UnsupportedOperationException e) {
			// check is not yet supported in Update Matrix
			LOGGER.warn("Check is not yet supported for UpdateMatrix. {}", e.getMessage());
		}
		// Auto-decode happens only for panels that ask for it and only when a DAO was passed. A
		// matrix field has its description fetched again from the backend on every blur.
		if (variableContext instanceof InputPanel && ((InputPanel) variableContext).isAutoDecode()) { // richiesta carica dettagli
			if (null != inputPanelDAO) {
				inputPanelDAO.decodeFields((InputPanel) variableContext);
			}
		} else if (variableContext instanceof UpdateMatrix) {
			// The backend's answer is stored even when it is null.
			String decode = getFunUtilityDAO().getDec(inputField.getTelbetixObject());
			inputField.getTelbetixObject().setTesto(decode);
		}
		// Only panels pass their form, so for a matrix checkObjectValidity publishes no sibling
		// values.
		final TelbetixForm f = variableContext instanceof InputPanel ? ((InputPanel) variableContext).getTelbetixForm() : null;
		clientValidation(variableContext, inputField, f);
		// The Check dynamisms read the panel's form, or for a matrix the row form of the table
		// field. Any other case runs none.
		if (variableContext instanceof InputPanel) {
			executeWhenCheckDynamism(variableContext, ((InputPanel) variableContext).getTelbetixForm());
		} else if (variableContext instanceof UpdateMatrix && inputField instanceof InputFieldTelbetixTable) {
			executeWhenCheckDynamism(variableContext, ((InputFieldTelbetixTable) inputField).getForm());
		}
	}

	@Inject
	private DynamismManager dynamismManager;

	/**
	 * Collects the "Check" and "*ALL" dynamisms of a BasicTelbetixUIComponent. Each one's implicit
	 * variables are reset to the form's current values, with null becoming "", before it runs. Any
	 * other context runs nothing. form must be non-null whenever a dynamism is found.
	 */
	public void executeWhenCheckDynamism(VariableContext variableContext, TelbetixForm form) {
		List<Dynamism> dyns = null;
		if (variableContext instanceof BasicTelbetixUIComponent) {
			BasicTelbetixUIComponent comp = (BasicTelbetixUIComponent) variableContext;
			dyns = comp.getDynamisms("Check");
			dyns.addAll(comp.getDynamisms("*ALL"));
		}
		if (dyns != null) {
			dyns.stream().forEach(d -> {
				d.getImplicitVariables().clear();
				form.getInputFieldList().stream().forEach(f -> d.getImplicitVariables().put(f.getName(), null == f.getValue() ? "" : f.getValue()));
				dynamismManager.execute(d);
			});
		}
	}

	/**
	 * A null field is never cached. A CMB graph component is cached unless its Cac attribute is
	 * "no", ignoring case, and this holds even when it is also an autocomplete. Any other
	 * autocomplete or multicomplete field is not cached.
	 */
	private static boolean fieldCanUseCache(InputField f) {
		if (f == null) {
			return false;
		}
		if (GraphComp.CMB.equals(f.getGraphComp())) {
			return !("no".equalsIgnoreCase(f.getExtAttributeByName(f.getGraphComp().getXmlAttributeValue(), "Cac")));
		}
		return !(f.isAutocomplete() || f.isMultiComplete());
	}

	/**
	 * Resolves the FUN in this order: the field's comboFun, then its static values when comboFun
	 * is null, then a tfk/pfk override, then the configured object search FUN, then the default
	 * list FUN for the canonical form. Placeholders and field values are then substituted. The
	 * result is served from the cache or read from the backend, and filtered by cleanOptions.
	 */
	private List<TelbetixObject> getComboObjects(VariableContext vc, InputField field, boolean excludeBlanks) {
		String comboFun = "";
		if (null != field) {
			comboFun = field.getComboFun();
		}
		// Null means no options. Every caller in this class handles null: sortList returns it
		// unchanged, autocomplete replaces or passes it through, and getFieldAsPickList makes an
		// empty source.
		if (field == null || (field.getTelbetixObject() == null || field.getTelbetixObject().getTelbetixClass() == null)) {
			return null;
		}
		String canonicalForm = field.getTelbetixObject().getTelbetixClass().getCanonicalForm();
		// An object class without a canonical form is allowed only when the field supplies its own
		// combo FUN.
		if (canonicalForm == null || canonicalForm.isEmpty()) {
			if (null == comboFun || comboFun.isEmpty()) {
				return null;
			}
		}
		final String classObject;
		final TelbetixObject telbetixObject;
		// For JL fields, the object its JL describes is used, and that object's canonical form
		// replaces the one read above.
		if (field.isJLTelbetixObject()) {
			classObject = field.getTelbetixObjectFromJL().getTelbetixClass().getClassObject();
			telbetixObject = field.getTelbetixObjectFromJL();
			canonicalForm = telbetixObject.getCanonicalForm();
		} else {
			classObject = field.getTelbetixObject().getTelbetixClass().getClassObject();
			telbetixObject = field.getTelbetixObject();
		}

		// Static values are used only when comboFun is null, not when it is empty. They bypass the
		// cache, but the caller still sorts them.
		if (comboFun == null && field.getComboValues() != null && !field.getComboValues().isEmpty()) {
			return cleanOptions(field.getComboValues(), excludeBlanks);
		}

		String tfk = field.getTfk();
		String pfk = field.getPfk();
		// A tfk/pfk pair replaces any comboFun. tfk "FUN" means pfk is the FUN text itself.
		// Otherwise a dynamic search pattern is filled with the evaluated class object, tfk and
		// pfk, and the autocomplete pattern also gets the object's code.
		if (tfk != null && pfk != null) {
			if ("FUN".equals(tfk)) {
				comboFun = pfk;
			} else if (!field.isAutocomplete()) {
				comboFun = MessageFormat.format(FunHelper.COMBO_DYN_SEARCH.getFun(), vc.evaluateExpression(classObject), tfk, pfk);
			} else {
				comboFun = MessageFormat.format(FunHelper.AUTOC_DYN_SEARCH.getFun(), vc.evaluateExpression(classObject), tfk, pfk, field.getTelbetixObject().getCodice());
			}
		}

		if (comboFun == null || comboFun.isEmpty()) {
			comboFun = webUPConfig.getObjectSearchFun();
		}

		if (comboFun == null || comboFun.isEmpty()) {
			comboFun = MessageFormat.format(FunHelper.COMBO_OBJ_LIST_LOA10.getFun(), canonicalForm);
		}
		// Only search-like fields put the object's evaluated code into [K1] and [Tx]. Other fields
		// get both replaced by the empty string. Matcher.quoteReplacement keeps any '$' or '\' in
		// the values literal.
		boolean replaceK1andText = field.isAutocomplete() || field.isMultiComplete() || field.isSearch() || (field.getGraphComp() == null && field.isJLTelbetixObject() && TelbetixObjectUtil.isSearchable(field.getTelbetixObjectFromJL()));
		comboFun = comboFun.replaceAll("\\[K1\\]", replaceK1andText ? Matcher.quoteReplacement(vc.evaluateExpression(telbetixObject.getCodice())) : "");
		comboFun = comboFun.replaceAll("\\[Tx\\]", replaceK1andText ? Matcher.quoteReplacement(vc.evaluateExpression(telbetixObject.getCodice())) : "");
		comboFun = comboFun.replaceAll("\\[P1\\]", Matcher.quoteReplacement(vc.evaluateExpression(telbetixObject.getParametro())));
		comboFun = comboFun.replaceAll("\\[T1\\]", Matcher.quoteReplacement(vc.evaluateExpression(telbetixObject.getTipo())));
		// Any expression left in the FUN is then evaluated against both the component variables
		// and the field's form variables.
		comboFun = substituteFieldValues(vc, field, comboFun);
		TelbetixClass telbetixClass = field.isJLTelbetixObject() ? field.getTelbetixObjectFromJL().getTelbetixClass() : field.getTelbetixObject().getTelbetixClass();

		// The cache key is the fully substituted FUN, so different typed text or form values get
		// separate entries. The cache holds unfiltered lists and cleanOptions runs on each read,
		// so calls with and without excludeBlanks share one entry.
		boolean canUseCache = fieldCanUseCache(field);
		if (canUseCache && comboCache.containsKey(comboFun)) {
			return cleanOptions(comboCache.get(comboFun), excludeBlanks);
		}

		List<TelbetixObject> options;
		// The program named in the parsed FUN decides whether the options are read as a tree or as
		// a matrix.
		if ("TRE".equals(new FUNParser().parse(comboFun).getProgramma())) {
			options = fieldObjectHelper.getObjectsFromTre(comboFun, vc, telbetixClass);
		} else {
			options = fieldObjectHelper.getObjectsFromMat(comboFun, vc, telbetixClass);
		}

		if (canUseCache) {
			comboCache.put(comboFun, options);
		}
		return cleanOptions(options, excludeBlanks);
	}

	/**
	 * With excludeBlanks, returns a new list without items whose code or text is blank after
	 * trimming. Both must be non-null, and options must be non-null. Without it, the same list
	 * comes back, which may be the cached instance.
	 */
	private static List<TelbetixObject> cleanOptions(List<TelbetixObject> options, boolean excludeBlanks) {
		if (excludeBlanks) {
			return options.stream().filter(c -> !c.getCodice().trim().isEmpty() && !c.getTesto().trim().isEmpty()).collect(Collectors.toList());
		}
		return options;
	}

	public FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO;
	}

	private LanguagesManager getLanguageManager() {
		return languageManager;
	}

	/**
	 * A null object gives "". A missing text is fetched from the backend and stored, with null
	 * stored as "". An empty text is fetched again on the next call. For example, code "A1" with
	 * no description gives "A1".
	 */
	public String getObjectCodeAndDesc(TelbetixObject telbetixObject) {
		if (telbetixObject == null) {
			return "";
		}
		if (telbetixObject.getTesto() == null || telbetixObject.getTesto().isEmpty()) {
			String testo = getFunUtilityDAO().getDec(telbetixObject);
			telbetixObject.setTesto(null == testo ? "" : testo);
		}

		return getObjectCodeAndDesc(telbetixObject.getCodice(), telbetixObject.getTesto());
	}

	/**
	 * The desc-first form of the method above, with the same lazy fetch. Code "A1" with text "Red"
	 * gives "Red - A1".
	 */
	public String getObjectDescAndCode(TelbetixObject telbetixObject) {
		if (telbetixObject == null) {
			return "";
		}
		if (telbetixObject.getTesto() == null || telbetixObject.getTesto().isEmpty()) {
			String testo = getFunUtilityDAO().getDec(telbetixObject);
			telbetixObject.setTesto(null == testo ? "" : testo);
		}

		return getObjectDescAndCode(telbetixObject.getCodice(), telbetixObject.getTesto());
	}

	/**
	 * Format description and code according to extension parameter
	 * 
	 */
	public String getObjectCodeAndDesc(InputField field, TelbetixObject telbetixObject) {
		// CodeOnly gives the code. DescOnly gives the text, fetched but not stored when it is
		// null. Both gives "code - desc", and DescAndCode gives "desc - code". An unknown mode, a
		// null result or a missing extension falls back to "code - desc". A null object
		// short-circuits before field is touched and yields "".
		if (null != telbetixObject && null != field.getExtension()) {
			String descrMode = field.getExtAttributeByName(DESCR_MODE);
			if (null != descrMode) {
				String description = null;
				switch (descrMode) {
				case "CodeOnly":
					description = telbetixObject.getCodice();
					break;
				case DESC_ONLY:
					description = telbetixObject.getTesto();
					if (description == null) {
						description = getFunUtilityDAO().getDec(telbetixObject);
					}
					break;
				case "Both":
					description = getObjectCodeAndDesc(telbetixObject);
					break;
				case "DescAndCode":
					description = getObjectDescAndCode(telbetixObject);
					break;
				}
				if (null != description) {
					return description;
				}
			}
		}
		return getObjectCodeAndDesc(telbetixObject);
	}

	/**
	 * As above; a suggestion already carries its text, so it is shown as it is, without asking the
	 * backend for the description.
	 */
	public String getObjectCodeAndDesc(InputField field, TelbetixObject telbetixObject, boolean forSuggestion) {
		// Never asks the backend, and treats a null text as "". For example, with no DescrMode,
		// code "A1" and text "" give "A1". "Both" and unknown modes give "code - desc".
		if (!forSuggestion || null == telbetixObject) {
			return getObjectCodeAndDesc(field, telbetixObject);
		}
		String descrMode = null == field.getExtension() ? null : field.getExtAttributeByName(DESCR_MODE);
		String code = telbetixObject.getCodice();
		String text = null == telbetixObject.getTesto() ? "" : telbetixObject.getTesto();
		if ("CodeOnly".equals(descrMode)) {
			return code;
		} else if (DESC_ONLY.equals(descrMode)) {
			return text;
		} else if ("DescAndCode".equals(descrMode)) {
			return getObjectDescAndCode(code, text);
		}
		return getObjectCodeAndDesc(code, text);
	}

	/**
	 * Always asks the backend, even when the text is already set. It stores "" for a null answer
	 * but returns the raw answer, which may be null.
	 */
	public String getObjectDecode(TelbetixObject telbetixObject) {
		String testo = getFunUtilityDAO().getDec(telbetixObject);
		telbetixObject.setTesto(null == testo ? "" : testo);
		return testo;
	}

	public SessionManager getSessionManager() {
		return sessionManager;
	}

	/**
	 * Sort input according to SortBy extension parameter
	 * 
	 */

	public static List<TelbetixObject> sortList(InputField f, List<TelbetixObject> objects) {
		// SortBy "Desc", ignoring case, sorts by text, and any other first part sorts by code. A
		// second part of "d" reverses the order. For example, "Desc,d" sorts by text, descending.
		// An item with a null or blank key compares before an item with one. Keys are compared
		// with case-sensitive String.compareTo. Null objects or no SortBy return the input list.
		String sortBy = f.getExtAttributeByName("SortBy");
		if (objects != null && sortBy != null && !sortBy.trim().isEmpty()) {
			String[] split = sortBy.split(",");
			boolean isDesc = split.length >= 2 && "d".equalsIgnoreCase(split[1]);

			// Sorts a new list holding the same objects, so the caller's list keeps its order.
			// That list may be a cached one.
			List<TelbetixObject> cloneButNotReallyAClone = objects.stream().collect(Collectors.toList());
			cloneButNotReallyAClone.sort((o1, o2) -> {
				int sort;
				if ("Desc".equalsIgnoreCase(split[0])) {
					if (null == o1.getTesto() || o1.getTesto().trim().isEmpty()) {
						sort = -1;
					} else {
						if (null == o2.getTesto() || o2.getTesto().trim().isEmpty()) {
							sort = 1;
						} else {
							if (isDesc) {
								sort = o2.getTesto().compareTo(o1.getTesto());
							} else {
								sort = o1.getTesto().compareTo(o2.getTesto());
							}
						}
					}
				} else {
					if (null == o1.getCodice() || o1.getCodice().trim().isEmpty()) {
						sort = -1;
					} else {
						if (null == o2.getCodice() || o2.getCodice().trim().isEmpty()) {
							sort = 1;
						} else {
							if (isDesc) {
								sort = o2.getCodice().compareTo(o1.getCodice());
							} else {
								sort = o1.getCodice().compareTo(o2.getCodice());
							}
						}
					}
				}
				return sort;
			});
			return cloneButNotReallyAClone;
		} else {
			return objects;
		}
	}

	/**
	 * On a desktop session, a combo whose full values were not requested gets a single-item list
	 * with just its current object, with the text filled in. Mobile sessions, other field kinds,
	 * and combos flagged by enableComboLoad or check get the full sorted option list.
	 */
	public List<TelbetixObject> getTelbetixObjectsByField(VariableContext vc, InputField inputField, boolean excludeBlank) {
		if ((inputField.isCombo()) && !getSessionManager().isMobile() && !inputField.isLoadComboValues()) {
			// se combo con solo il suo valore recupero solo il suo testo
			List<TelbetixObject> ris = new ArrayList<>();
			if (inputField.getComboFun() == null && inputField.getComboValues() != null) {
				// Looks up the current value among the static values by exact code, skipping
				// options without a code.
				TelbetixObject obj = inputField.getComboValues().stream().filter(so -> null != so.getCodice()).filter(so -> so.getCodice().equals(inputField.getValue())).findFirst().orElse(null);
				if (obj != null) {
					inputField.getTelbetixObject().setTesto(obj.getTesto());
				} else {
					// Called only for its side effect of filling in the object's text from the
					// backend. The formatted string it returns is discarded.
					this.getObjectCodeAndDesc(inputField.getTelbetixObject());
				}
			} else {
				this.getObjectCodeAndDesc(inputField.getTelbetixObject());
			}
			ris.add(inputField.getTelbetixObject());
			return ris;
		} else {
			return sortList(inputField, getComboObjects(vc, inputField, excludeBlank));
		}
	}

	public Event<IdentifiableComponent> getViewUpdateEvent() {
		return viewUpdateEvent;
	}

	void setFunUtilityDAO(FunUtilityDAO funUtilityDAO) {
		this.funUtilityDAO = funUtilityDAO;
	}

	private void setLanguageManager(LanguagesManager languageManager) {
		this.languageManager = languageManager;
	}

	private Event<InputField> getUpdateFieldEvent() {
		return updateFieldEvent;
	}

	/**
	 * Serves decoding, object existence checks and dynamic decoding for the methods above.
	 */
	@Inject
	private FunUtilityDAO funUtilityDAO;

	@Inject
	private LanguagesManager languageManager;

	@Inject
	private WebUPConfig webUPConfig;

	@Inject
	private SessionManager sessionManager;

	/**
	 * inpDAO and exuDAO are used only by check, for panels and for matrices respectively.
	 */
	@Inject
	InputPanelDAO inpDAO;
	@Inject
	UpdateMatrixDAO exuDAO;

	/**
	 * Exposed only through getViewUpdateEvent and never fired in this class.
	 */
	@Inject
	@ViewUpdate
	private Event<IdentifiableComponent> viewUpdateEvent;
	/**
	 * Fired with a field after its value or message changes here, so observers can refresh it.
	 */
	@Inject
	@UpdateField
	private Event<InputField> updateFieldEvent;

	@Inject
	private FieldObjectsHelper fieldObjectHelper;

	/**
	 * fieldEvent chooses one of these three by the type of the variable context.
	 */
	@Inject
	private Event<FieldChangedEvent<InputPanel>> inpFieldChangedEvent;
	@Inject
	private Event<FieldChangedEvent<UpdateMatrix>> exuFieldChangedEvent;
	@Inject
	private Event<FieldChangedEvent<Fld>> fldFieldChangedEvent;

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	/**
	 * Observes cache invalidation for a panel. Its visible combo and autocomplete fields fall back
	 * to loading only their current value, and the panel's table cache in FieldObjectsHelper is
	 * emptied. The injected comboCache is left untouched.
	 */
	public void onCacheInvalidation(@Observes @InvalidateCache InputPanel inputPanel) {
		inputPanel.getVisibleFields().stream().filter(f -> f.isAutocomplete() || f.isCombo()).forEach(f -> f.setLoadComboValues(false));
		FieldObjectsHelper.getCache(inputPanel).clear();
	}

	/**
	 * Shared by getComboObjects. It maps each fully substituted FUN to its unfiltered option list,
	 * and no entry is removed in this class.
	 */
	@Inject
	@ComboCache
	private Map<String, List<TelbetixObject>> comboCache;

	/**
	 * Evaluates the FUN in a fresh row context. The component's variables are put first and the
	 * field's form variables second.
	 */
	private static String substituteFieldValues(VariableContext vc, InputField field, String comboFun) {
		RowVariableContext rc = new RowVariableContext();
		rc.putAll(vc.getVariables());
		rc.putAll(field.getFormVariables().getVariables());
		return rc.evaluateExpression(comboFun);
	}

	/**
	 * For an Fld with a file path, a script asks the desktop client to load the file under the
	 * field's secure id, or to open it when the field is set to open items. Anything else does
	 * nothing.
	 */
	public void handleElectronFileReader(Object obj) {
		if (obj instanceof Fld) {
			Fld fld = (Fld) obj;
			if (fld.hasFilePath()) {
				String fileName = fld.getFilePath();
				RequestContext rc = RequestContext.getCurrentInstance();

				if (!fld.hasOpenItem()) {
					LOGGER.debug("Request to read data from file {}", fileName);
					rc.execute("electron.loadFile('" + fileName + "', '" + fld.getSecureID() + "')");
				} else {
					LOGGER.debug("Request to read data from file {}", fileName);
					rc.execute("electron.openItem('" + fileName + "')");
				}
			}
		}
	}

	/**
	 * Runs only for an Fld with a file path that is not set to open items. Missing parameters are
	 * sent as "".
	 */
	public void handleElectronCommandExecute(Object obj) {
		if (obj instanceof Fld) {
			Fld fld = (Fld) obj;
			if (fld.hasFilePath()) {
				String fileName = fld.getFilePath();
				String exeParms = null == fld.getExeParms() ? "" : fld.getExeParms();
				if (!fld.hasOpenItem()) {
					LOGGER.debug("Request to execute command {}", fileName);
					RequestContext.getCurrentInstance().execute("electron.commandExecute('" + fileName + "', '" + exeParms + "', '" + fld.getSecureID() + "')");
				}
			}
		}
	}

	/**
	 * Reads fileContent, exitContent and fileExist from the request, where only the exact value
	 * "true" counts as existing. Each collected dynamism gets the three values as implicit
	 * variables, with "" or "false" as defaults.
	 */
	public void retrieveFileContentFromJs(Object obj) {
		if (obj instanceof Fld) {
			Fld fld = (Fld) obj;
			String fileContent = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("fileContent");
			String exitContent = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("exitContent");
			boolean fileExist = "true".equals(FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("fileExist"));

			List<Dynamism> dyns = fld.getDynamisms("change");
			dyns.addAll(fld.getDynamisms("click"));
			dyns.addAll(fld.getDynamisms("*ALL"));
			dyns.addAll(fld.getDynamisms("defaultevent"));

			TelbetixObject so = new TelbetixObject(fld.getTelbetixObject().getTipo(), fld.getTelbetixObject().getParametro(), fld.getTelbetixObject().getCodice());

			for (Dynamism dynamism : dyns) {
				dynamism.implicitVariables(so);
				if (null != fileContent && !"".equals(fileContent))
					dynamism.getImplicitVariables().put("*ELECTRON_FILE_CONTENT", fileContent);
				else
					dynamism.getImplicitVariables().put("*ELECTRON_FILE_CONTENT", "");
				if (null != exitContent && !"".equals(exitContent))
					dynamism.getImplicitVariables().put("*ELECTRON_EXIT_CONTENT", exitContent);
				else
					dynamism.getImplicitVariables().put("*ELECTRON_EXIT_CONTENT", "");
				if (fileExist)
					dynamism.getImplicitVariables().put("*ELECTRON_FILE_EXIST", "true");
				else
					dynamism.getImplicitVariables().put("*ELECTRON_FILE_EXIST", "false");
				// Compares with the content stored by the previous call, because the new content
				// is saved only after the loop. Change dynamisms run only when the content differs
				// and the file exists. For example, stored "a" and new "a" skip them. All other
				// dynamisms always run.
				if (!Objects.equals(fileContent, fld.getContent()) && fileExist && "Change".equalsIgnoreCase(dynamism.getEvent())) {
					dynamismManager.execute(dynamism);
				} else if (!"Change".equalsIgnoreCase(dynamism.getEvent())) {
					dynamismManager.execute(dynamism);
				}
			}

			// Aggiorno il contenuto
			fld.setContent(fileContent);
			fld.setExist(fileExist);
		}
	}

	/**
	 * Every collected dynamism runs each time, and the exit content then becomes the field's
	 * stored content.
	 */
	public void retrieveExitContentFromJs(Object obj) {
		if (obj instanceof Fld) {
			Fld fld = (Fld) obj;
			String exitContent = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("exitContent");
			List<Dynamism> dyns = fld.getDynamisms("change");
			dyns.addAll(fld.getDynamisms("click"));
			dyns.addAll(fld.getDynamisms("*ALL"));
			dyns.addAll(fld.getDynamisms("defaultevent"));
			TelbetixObject so = new TelbetixObject(fld.getTelbetixObject().getTipo(), fld.getTelbetixObject().getParametro(), fld.getTelbetixObject().getCodice());
			for (Dynamism dynamism : dyns) {
				dynamism.implicitVariables(so);
				if (null != exitContent && !"".equals(exitContent))
					dynamism.getImplicitVariables().put("*ELECTRON_EXIT_CONTENT", exitContent);
				else
					dynamism.getImplicitVariables().put("*ELECTRON_EXIT_CONTENT", "");

				dynamismManager.execute(dynamism);

			}
			// Aggiorno il contenuto
			fld.setContent(exitContent);
		}
	}

	/**
	 * A null previous field, or one whose IO is not "G", gives "". form.getPreviousField decides
	 * which field counts as previous.
	 */
	public static String getFieldClass(TelbetixUIComponent comp, TelbetixForm form, InputField f) {
		String cls = "";
		InputField prevField = form.getPreviousField(f);
		if (prevField != null && "G".equals(prevField.getIO())) {
			// a previous field with IO "G" gives its value as cell style of this field
			cls = "-telbetix-cell-G " + CSSStyleClassGenerator.getSecureCellGClass(prevField.getValue(), comp);
		}
		return cls;
	}

	/**
	 * Keeps only the part after the last '/' or '\', and rejects "", "." and "..". Null passes
	 * through. For example, "C:\dir\a.png" gives "a.png", "../x" gives "x", and "dir/" throws.
	 */
	private static String getUploadFileName(String fileName) throws IOException {
		if (null == fileName) {
			return fileName;
		}
		String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
		if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return name;
	}

	public void handleJ9Upload(TelbetixUIComponent comp, InputField field, String fileName, String destPath, InputStream inputStream) throws IOException, NoSuchAlgorithmException {
		fileName = getUploadFileName(fileName);
		String uploadFolder = getUploadFolder(comp, field);
		// Builds the temp path by concatenation, which relies on the folder ending with a
		// separator. getUploadFolder's default branch ensures that.
		String providerTempFilePath = uploadFolder + fileName;
		String copyFun = MessageFormat.format(FunHelper.COPY_FILE_J8.getFun(), providerTempFilePath, destPath);
		// The copy FUN is sent after the upload, and its messages are all shown, errors or not.
		// Gateway errors from the copy are only logged.
		copyFileOnProvider(fileName, uploadFolder, inputStream);

		// Ottengo risposta
		try {
			FBKData fbkData = getTelbetixServiceGateway().get(FBKData.class, new FUNParser().parse(copyFun));
			showMessages(comp, fbkData, true);
		} catch (Exception e) {
			LOGGER.error("handleJ9Upload {}", e.getMessage());
		}
	}

	/**
	 * Asks the backend where the object's image goes. Nothing is uploaded when the answer is null
	 * or has no rows. Only error messages are shown. Exceptions from these gateway calls are not
	 * caught here.
	 */
	public void handleObjectImageUpload(TelbetixUIComponent comp, InputField field, String fileName, InputStream inputStream) throws NoSuchAlgorithmException, IOException {
		fileName = getUploadFileName(fileName);
		String uploadFolder = getUploadFolder(comp, field);
		String providerTempFilePath = uploadFolder + fileName;
		String destinationFun = MessageFormat.format(FunHelper.IMG_DEST.getFun(), field.getTelbetixObject().getCanonicalForm());

		FUNParser parser = new FUNParser();
		TelbetixTable table = getTelbetixServiceGateway().get(TelbetixTable.class, parser.parse(destinationFun));
		if (table != null) {
			showMessages(comp, table, false);
			if (table.getRowCount() > 0) {
				Row row = table.getRows().get(0);
				// The destination is the code of the XXPATH cell in the first row, evaluated as an
				// expression.
				String finalObjectImagePath = comp.getWebup().evaluateExpression(row.get("XXPATH").getCodice());
				String copyFun;
				// The prefix of the destination decides which copy FUN variant is used.
				if (!finalObjectImagePath.startsWith("telbetix;")) {
					copyFun = MessageFormat.format(FunHelper.COPY_FILE_J1.getFun(), providerTempFilePath, finalObjectImagePath);
				} else {
					copyFun = MessageFormat.format(FunHelper.COPY_FILE_J9.getFun(), providerTempFilePath, finalObjectImagePath);
				}
				copyFileOnProvider(fileName, uploadFolder, inputStream);
				// The field takes the object's code as its value before the copy result is known.
				// The cache-clearing FUN follows the copy.
				field.setValue(field.getTelbetixObject().getCodice());
				FBKData fbkCopy = getTelbetixServiceGateway().get(FBKData.class, new FUNParser().parse(copyFun));
				showMessages(comp, fbkCopy, false);
				TelbetixTable tableCache = getTelbetixServiceGateway().get(TelbetixTable.class, parser.parse(FunHelper.CLEAR_CACHE.getFun()));
				showMessages(comp, tableCache, false);
			}
		}
	}

	/**
	 * Error messages are always logged and fired. Other messages are fired only with showAll. Each
	 * event carries the component.
	 */
	private void showMessages(TelbetixUIComponent comp, TelbetixDataStructure telbetixDataStruct, boolean showAll) {
		if (null != telbetixDataStruct) {
			List<TelbeTixMessage> sml = telbetixDataStruct.getMessages();
			if (sml != null) {
				sml.stream().forEach(s -> {
					if (s.isError())
						LOGGER.error("InpExuUtils {}", s.getFullMessage());
					if (showAll || s.isError()) {
						MessageEvent messageEvent = new MessageEvent();
						messageEvent.setComponent(comp);
						messageEvent.setTelbetixMessage(s);
						getMessageReceived().fire(messageEvent);
					}
				});
			}
		}
	}

	TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}

	/**
	 * Returns the secure id for the label to point at only when the field is enabled and of none
	 * of the listed kinds. A null field gives null.
	 */
	public String getFieldLabelFor(InputField f) {
		if (f != null && !f.isDisabled() && !f.isTable() && !f.isSelectManyConfig() && !f.isConfiguration() && !f.isProgressBar() && !f.isMultiValues() && !f.isGraphicImage() && !f.isGraph()
				&& !f.isFile() && !f.isFileReader() && !f.isCommandExecute() && !f.isPlaceHolder() && !f.isButton() && !f.isBarcode() && !f.isSortInput() && !f.isDecde() && !f.isTree()) {
			return f.getSecureID();
		}
		return null;
	}

	/**
	 * True unless a graph-component field has a Blk attribute of exactly "Yes", compared
	 * case-sensitively. A null field or one without a graph component excludes blanks.
	 */
	public boolean excludeBlank(InputField f) {
		if (null != f && f.isGraphComp()) {
			return !("Yes".equals(f.getExtAttributeByName(f.getGraphComp().getXmlAttributeValue(), "Blk")));
		}
		return true;
	}

	/**
	 * Uses the object's formatted label when the field has an object, and the raw value otherwise.
	 */
	public String getMultiConfigText(InputField f) {
		String v = f.getValue();
		TelbetixObject obj = f.getTelbetixObject();
		if (obj != null) {
			return getObjectCodeAndDesc(f, obj);
		}
		return v;
	}

	/**
	 * The table cache of the component, as the combos and autocompletes fill it.
	 */
	public Map<Object, TelbetixTable> getCache(TelbetixUIComponent comp) {
		// This is the same map that onCacheInvalidation clears for an input panel.
		return FieldObjectsHelper.getCache(comp);
	}

	/**
	 * A valid JSF component id from any text: characters other than letters, digits, '-' and '_'
	 * become '_', and an id that does not start with a letter or '_' gets a leading '_'.
	 */
	public static String normalizeStringForJSFComponentId(String s) {
		// For example, "1st field" gives "_1st_field", and null becomes "" and then "_".
		String id = null == s ? "" : s.replaceAll("[^A-Za-z0-9_-]", "_");
		return id.matches("^[A-Za-z_].*") ? id : "_" + id;
	}

	/**
	 * True for an input panel whose fields are placed by their Row and Col.
	 */
	public static boolean isContentPositioningAbsolute(BasicTelbetixUIComponent comp) {
		// A null from isContentPositioningAbsolute counts as false.
		return comp instanceof InputPanel && Boolean.TRUE.equals(((InputPanel) comp).isContentPositioningAbsolute());
	}

	/**
	 * The width of a field, one character a position of its length; "" when the length is no
	 * number.
	 */
	public static String getWidthFieldStyle(BasicTelbetixUIComponent comp, InputField f) {
		// For example, " 12 " gives "width: 12ch;" and "12a" gives "". A digit string larger than
		// Integer.MAX_VALUE passes the pattern and makes parseInt throw.
		String length = null == f ? null : f.getLength();
		if (null == length || !length.trim().matches("\\d+")) {
			return "";
		}
		return "width: " + Integer.parseInt(length.trim()) + "ch;";
	}

	/**
	 * Where a field of a panel with absolute positioning stands: its Row (lines of 2em) and Col
	 * (characters), both counted from 1, moved by the offsets; "" when the panel is not positioned
	 * that way or the field has no numeric Row and Col.
	 */
	public static String getPositionStyle(InputPanel inp, NodeLayout<InputFieldGroup> sez, InputField f, int rowOffset,
			int colOffset, boolean addWidth) {
		// For example, Row "3" and Col "10" with zero offsets give "position: absolute; top: 4em;
		// left: 9ch;". With addWidth and length "5", "width: 5ch;" is appended.
		if (!isContentPositioningAbsolute(inp) || null == f || null == f.getRow() || null == f.getCol()
				|| !f.getRow().trim().matches("\\d+") || !f.getCol().trim().matches("\\d+")) {
			return "";
		}
		int row = Integer.parseInt(f.getRow().trim()) - 1 + rowOffset;
		int col = Integer.parseInt(f.getCol().trim()) - 1 + colOffset;
		String style = "position: absolute; top: " + (2 * row) + "em; left: " + col + "ch;";
		return addWidth ? style + getWidthFieldStyle(inp, f) : style;
	}
}
