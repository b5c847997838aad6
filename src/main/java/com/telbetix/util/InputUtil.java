/*
 * Builds the option lists and display strings for input fields. getTelbetixObjectsByField unpacks
 * a field into _getTelbetixObjectsByField, which either returns the field's own object (for a
 * combo whose values are not loaded) or resolves a fun through _getComboObjects, sorts the result
 * with _sortList and may put a blank option first. _getComboObjects chooses the fun, fills its
 * placeholders and variables, and reads the options through the injected helper, sharing results
 * across calls through the caller's comboCache map. The code-and-description helpers fetch a
 * missing description through the injected DAO and store it on the object, so later calls on that
 * object skip the lookup. Static helpers also sort options, search nested buttons and encode or
 * decode strings as Base64 or hex.
 */
package com.telbetix.util;

import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.field.FieldObjectsHelper;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.RowVariableContext;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputButton;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.util.TelbetixObjectUtil;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputUtil implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(InputUtil.class);
	
	private static final String DESCR_MODE = "DescrMode";
	
	/**
	 * Compared against the DescrMode attribute in _getObjectCodeAndDesc.
	 */
	private static final String DESC_ONLY = "DescOnly";

	@Inject
	private FunUtilityDAO funUtilityDAO;
	
	@Inject
	private FunBuilder funBuilder;
	
	@Inject
	private FieldObjectsHelper fieldObjectHelper;

	public List<TelbetixObject> getTelbetixObjectsByField(VariableContext vc, InputField field, boolean excludeBlanks, boolean sessionManagerIsMobile, String webUPConfigObjectSearchFun, Map<String, List<TelbetixObject>> comboCache) {

		// The JL and JR objects are passed only when the field flags them, so _getComboObjects can
		// test them for null. The cache attribute is read through the graph-comp-aware lookup
		// below, which yields "" for fields without a graph comp.
		return _getTelbetixObjectsByField(vc, field.isCombo(), field.isLoadComboValues(), field.getComboFun(), field.getComboValues(), field.getValue(), field.getExtAttributeByName("SortBy"), field.getTelbetixObject(), field.isJLTelbetixObject() ? field.getTelbetixObjectFromJL() : null, field.isJRTelbetixObject() ? field.getTelbetixObjectFromJR() : null, field.getTfk(), field.getPfk(), field.isAutocomplete(), field.isMultiComplete(), field.isSearch(), field.isObjectRange(), field.getGraphComp(), field.getFormVariables(), getExtAttributeByName(field, "Cac"), excludeBlanks, sessionManagerIsMobile, webUPConfigObjectSearchFun, comboCache, field.getObb());
	}
	
	private List<TelbetixObject> _getTelbetixObjectsByField(VariableContext vc, boolean isCombo, boolean loadComboValues, String comboFun, List<TelbetixObject> comboValues, String value, String sortBy, TelbetixObject telbetixObject, TelbetixObject telbetixObjectJL, TelbetixObject telbetixObjectJR, String tfk, String pfk, boolean autocomplete, boolean multiComplete, boolean search, boolean objectRange, GraphComp graphComp, RowVariableContext formVariables, String cac, boolean excludeBlanks, boolean sessionManagerIsMobile, String webUPConfigObjectSearchFun, Map<String, List<TelbetixObject>> comboCache, String obb) {
		// A combo that is not on mobile and does not load its values shows only its current value,
		// so no fun is run. The field's own object is returned after its text is filled in.
		if (isCombo && !sessionManagerIsMobile && !loadComboValues) {
			List<TelbetixObject> ris = new ArrayList<TelbetixObject>();
			// Static values are searched by code. For example, value "A" with values
			// [("A","Alpha")] sets the text to "Alpha"; on no match, or when a fun is configured,
			// the text comes from the DAO.
			if (comboFun==null && comboValues!=null) {
				//cerco il text all'interno della lista
				TelbetixObject obj = comboValues.stream().filter(so -> so.getCodice()!=null)
						.filter(so -> so.getCodice().equals(value)).findFirst().orElse(null);
				if (obj!=null) {
					telbetixObject.setTesto(obj.getTesto());
				} else {
					// Called for its side effect: it stores the looked-up description on the
					// object, and the returned string is discarded.
					getObjectCodeAndDesc(telbetixObject);
				}
			}else {
				getObjectCodeAndDesc(telbetixObject);
			}
			ris.add(telbetixObject);
			return ris;
		}
		List<TelbetixObject> options = _sortList(sortBy, _getComboObjects(vc, comboFun, telbetixObject, telbetixObjectJL, telbetixObjectJR, comboValues, tfk, pfk, autocomplete, multiComplete, objectRange, search, graphComp, formVariables, cac, excludeBlanks, webUPConfigObjectSearchFun, comboCache));
		// aggiungo una option vuota in testa alle options se field è una combo e excludeBlanks è falso e l'attributo OBB è diverso da O (o da 1) e la prima occorrenza di options ha codice pieno
		options = options == null ? null : new ArrayList<TelbetixObject>(options);
		reviseOptionsIfFieldIsCombo(options, isCombo, excludeBlanks, obb);
		return options;
	}

	private void reviseOptionsIfFieldIsCombo(List<TelbetixObject> options, boolean isCombo, boolean excludeBlanks, String obb) {
		// A blank is added only for an optional combo (OBB not "O" or "1") whose first option has
		// a code. For example, [A, B] becomes ["", A, B], and the blank reuses A's type and
		// parameter. If the list already starts with an empty code, nothing is added.
		if (isCombo && !excludeBlanks && !"O".equals(obb) && !"1".equals(obb) && !CollectionUtils.isEmpty(options) && !StringUtils.isEmpty(options.get(0).getCodice())) {
			TelbetixObject empty = new TelbetixObject(options.get(0).getTipo(), options.get(0).getParametro(), "");
			empty.setTesto("");
			options.add(0, empty);
		}
	}

	// combo fun answers are kept in comboCache when the field allows it
	private List<TelbetixObject> _getComboObjects(VariableContext vc, String configComboFun, TelbetixObject fieldObject, TelbetixObject objectJL, TelbetixObject objectJR, List<TelbetixObject> comboValues, String tfkParam, String pfkParam, boolean autocomplete, boolean multiComplete, boolean search, boolean objectRange, GraphComp graphComp, RowVariableContext formVariables, String cac, boolean excludeBlanks, String webUPConfigObjectSearchFun, Map<String, List<TelbetixObject>> comboCache) {
		String comboFun = configComboFun;
		// With no object class and no configured fun there is nothing to query, so null is
		// returned and the caller's sort and blank steps pass null through.
		if ((fieldObject==null || fieldObject.getTelbetixClass() == null) && (null == comboFun || comboFun.isEmpty())) {
			return null;
		}
		String canonicalForm = null;
		
		if (null != fieldObject && null != fieldObject.getTelbetixClass()) {
			canonicalForm = fieldObject.getTelbetixClass().getCanonicalForm();
		}
		if ((canonicalForm != null && !canonicalForm.isEmpty()) || (null != comboFun && !comboFun.isEmpty())) {
			// uso il classObject dell'objectJL o dell'objectJR, se presenti
			String classObject;
			TelbetixObject telbetixObject;
			// A JL object takes priority over a JR one, and either replaces the field object as
			// the source of class, code, parameter, type and canonical form for the placeholders
			// below.
			if (objectJL != null) {
				classObject = objectJL.getTelbetixClass().getClassObject();
				telbetixObject = objectJL;
				canonicalForm = telbetixObject.getCanonicalForm();
			} else if (objectJR != null) {
				classObject = objectJR.getTelbetixClass().getClassObject();
				telbetixObject = objectJR;
				canonicalForm = telbetixObject.getCanonicalForm();
			} else {
				classObject = fieldObject.getTelbetixClass() != null ? fieldObject.getTelbetixClass().getClassObject() : null;
				telbetixObject = fieldObject;
			}
			
	   	    // Static values are used only when no fun is configured. They skip the fun lookup and
	   	    // the cache, but are still filtered and, in the caller, sorted.
	   	    if (comboFun==null && comboValues!=null && !comboValues.isEmpty() ) {
				return cleanOptions(comboValues, excludeBlanks);
			}
			
			
			//Richiedero' il fun al combo_dyn_search (o autoc_dyn_search) se tfk e pfk sono presenti
		    String tfk = tfkParam;
			String pfk = pfkParam;
			// A tfk/pfk pair overrides the configured fun. With tfk "FUN", pfk is the fun itself;
			// otherwise a dynamic-search fun is built from the evaluated class, and the
			// autocomplete variant also passes the field's current code.
			if (!StringUtils.isEmpty(tfk) && !StringUtils.isEmpty(pfk)) {
				if ("FUN".equals(tfk)) {
					comboFun = pfk;
				} else {
					if (!autocomplete) {
						comboFun = this.getFunBuilder().buildAsString(FunHelper.COMBO_DYN_SEARCH, vc.evaluateExpression(classObject), tfk, pfk);
					} else {
						comboFun = this.getFunBuilder().buildAsString(FunHelper.AUTOC_DYN_SEARCH, vc.evaluateExpression(classObject), tfk, pfk, fieldObject.getCodice());
					}
				}
			}
			// Fallback order: the tfk/pfk fun, then the configured fun, then the configured
			// object-search fun, and finally the default list fun formatted with the canonical
			// form.
			if (comboFun == null || comboFun.isEmpty()) {
				comboFun = webUPConfigObjectSearchFun;
			}
			if (comboFun == null || comboFun.isEmpty()) {
				comboFun = MessageFormat.format(FunHelper.COMBO_OBJ_LIST_LOA10.getFun(), canonicalForm);
			}
			// A field counts as search-like when it is autocomplete, multi-complete, search or
			// object range, or when it has no graph comp and its JL or JR object is searchable.
			boolean replaceK1andText = autocomplete || multiComplete || search || objectRange ||
									   ((graphComp == null) && ((objectJL != null) && (TelbetixObjectUtil.isSearchable(objectJL)))) ||
									   ((graphComp == null) && ((objectJR != null) && (TelbetixObjectUtil.isSearchable(objectJR))));


			// K1 and Tx get the current code only for search-like fields; otherwise they are
			// blanked, so every plain combo yields the same fun and can share one cache entry.
			// Like P1 and T1, this replacement is passed through quoteReplacement.
			comboFun = comboFun.replaceAll("\\[K1\\]", replaceK1andText ? Matcher.quoteReplacement(vc.evaluateExpression(telbetixObject.getCodice())) : "");
			comboFun = comboFun.replaceAll("\\[Tx\\]", replaceK1andText ? Matcher.quoteReplacement(vc.evaluateExpression(telbetixObject.getCodice())) : "");
			comboFun = comboFun.replaceAll("\\[P1\\]", Matcher.quoteReplacement(vc.evaluateExpression(telbetixObject.getParametro())));
			comboFun = comboFun.replaceAll("\\[T1\\]", Matcher.quoteReplacement(vc.evaluateExpression(telbetixObject.getTipo())));
			// sostituisco i valori delle variabili di contesto
			comboFun = substituteFieldValues(vc, formVariables, comboFun);

			// se combofun contiene la parola chiave TRE devo estrarre i dati dei FRM
			TelbetixClass telbetixClass;
			// The class passed to the helper follows the same JL, then JR, then field order; a
			// missing field class becomes an empty class.
			if (objectJL!=null && objectJL.getTelbetixClass()!=null) {
				telbetixClass = objectJL.getTelbetixClass(); 
			} else if (objectJR!=null && objectJR.getTelbetixClass()!=null) {
				telbetixClass = objectJR.getTelbetixClass();
			} else {
				telbetixClass = fieldObject.getTelbetixClass() != null ? fieldObject.getTelbetixClass() : new TelbetixClass("", "");
			}
			
			// The cache key is the fully substituted fun string, so two fields share an entry only
			// when their final funs are identical.
			boolean canUseCache = fieldCanUseCache(graphComp, cac, autocomplete, multiComplete);

			// A cache hit skips the helper call entirely. Blank filtering is applied to each read,
			// because the stored list is unfiltered.
			if (canUseCache && comboCache.containsKey(comboFun)) {
				return cleanOptions(comboCache.get(comboFun), excludeBlanks);
			}

			List<TelbetixObject> options;
			// The fun's program decides the reader: "TRE" funs are read through getObjectsFromTre,
			// and all others through getObjectsFromMat, which also receives the cache flag.
			if ("TRE".equals(new FUNParser().parse(comboFun).getProgramma())) {
			
				options = this.getFieldObjectHelper().getObjectsFromTre(comboFun, vc, telbetixClass); 
			} else {
				options = this.getFieldObjectHelper().getObjectsFromMat(comboFun, vc, telbetixClass, canUseCache);
			}
			if (canUseCache) {
				// The unfiltered list is stored, so callers that differ only in excludeBlanks can
				// share the entry.
				comboCache.put(comboFun, options);
			}
			
		return cleanOptions(options, excludeBlanks);
		} else {
			return null;
		}
	}

	/**
	 * When filtering, a new list is returned without options whose code or text is blank after
	 * trimming. Otherwise the same list instance is returned, which is why the caller copies it
	 * before adding to it.
	 */
	private static List<TelbetixObject> cleanOptions(List<TelbetixObject> options, boolean excludeBlanks) {
		if (excludeBlanks && null != options) {
			return options.stream().filter(c -> !c.getCodice().trim().isEmpty() && !c.getTesto().trim().isEmpty()).collect(Collectors.toList());
		}
		return options;
	}

	/**
	 * Fields without a graph comp never use the cache. A CMB comp uses it unless its cache
	 * attribute is "no" in any case; other comps use it unless they autocomplete or
	 * multi-complete.
	 */
	private static boolean fieldCanUseCache(GraphComp graphComp, String cac, boolean autocomplete, boolean multiComplete) {
		if (graphComp == null) {
			return false;
		}
		if (GraphComp.CMB.equals(graphComp)) {
			return !"no".equalsIgnoreCase(cac);
		} else {
			return !autocomplete && !multiComplete ;
		}
	}

	private static String substituteFieldValues(VariableContext vc,
			RowVariableContext formVariables, String comboFun) {
		RowVariableContext rc = new RowVariableContext();

		rc.putAll(vc.getVariables());
		rc.putAll(formVariables.getVariables());

		return rc.evaluateExpression(comboFun); 
	}

	/**
	 * Returns "" for null. An empty description is fetched through the DAO and written back onto
	 * the object, with null stored as "", before formatting.
	 */
	public String getObjectCodeAndDesc(TelbetixObject telbetixObject) {
		if (telbetixObject == null) {
			return "";
		}
		if (telbetixObject.getTesto()==null || telbetixObject.getTesto().isEmpty()) {
			String testo = this.getFunUtilityDAO().getDec(telbetixObject);
			telbetixObject.setTesto(testo==null ? "" : testo);
		}
		return getObjectCodeAndDesc(telbetixObject.getCodice(), telbetixObject.getTesto());
	}
	
	/**
	 * Examples: ("A","Alpha") gives "A - Alpha", ("A","") gives "A", (null,"Alpha") gives "Alpha".
	 * Whenever the description is null or empty, the code is returned as it is, even when it is
	 * null or empty.
	 */
	public static String getObjectCodeAndDesc(String code, String desc) {
		if ((null != code && !"".equals(code)) && (null != desc && !"".equals(desc))) {
			return code + " - " + desc;
		}
		else if (((null != code && !"".equals(code)) && (null == desc || "".equals(desc))) ||
			(null == desc || "".equals(desc))){
			return code;
		}
		else {
			return desc;
		}
	}
	
	/**
	 * This is the mirror of getObjectCodeAndDesc with the description first: ("A","Alpha") gives
	 * "Alpha - A". The single-value cases match it.
	 */
	public static String getObjectDescAndCode(String code, String desc) {
		if ((null != code && !"".equals(code)) && (null != desc && !"".equals(desc))) {
			return desc + " - " + code;
		}
		else if (((null != code && !"".equals(code)) && (null == desc || "".equals(desc))) ||
			(null == desc || "".equals(desc))){
			return code;
		}
		else {
			return desc;
		}
	}
	
	/**
	 * Depth-first search of the button tree. The first button whose code equals the operation
	 * wins, and its children are not searched. Null is returned when nothing matches; a matching
	 * button with null ext parameters lets the search continue through later siblings.
	 */
	public static String searchExtParameters(List<InputButton> commands, String operationToMatch) {
		String operationExtParameters = null;
		for (InputButton b : commands) {
			if (b.getTelbetixObject().getCodice().equals(operationToMatch)) {
				operationExtParameters = b.getExtParameters();
				break;
			} else if (b.getChildren() != null && !b.getChildren().isEmpty()) {
				operationExtParameters = searchExtParameters(b.getChildren(), operationToMatch);
				if (operationExtParameters != null) {
					break;
				}
			}
		}
		return operationExtParameters;
	}

	public String getObjectDescAndCode(TelbetixObject telbetixObject) {
		if (telbetixObject == null) {
			return "";
		}
		if (telbetixObject.getTesto()==null || telbetixObject.getTesto().isEmpty()) {
			String testo = this.getFunUtilityDAO().getDec(telbetixObject);
			telbetixObject.setTesto(testo==null ? "" : testo);
		}
		return getObjectDescAndCode(telbetixObject.getCodice(), telbetixObject.getTesto());
	}

	public String getObjectCodeAndDesc(InputField field, TelbetixObject telbetixObject) {
		return getObjectCodeAndDesc(field, telbetixObject, false);
	}

	public String getObjectCodeAndDesc(InputField field, TelbetixObject telbetixObject, boolean forSuggestion) {
		return _getObjectCodeAndDesc(field.getExtension(), field.getExtAttributeByName(DESCR_MODE), telbetixObject, forSuggestion);
	}

	/**
	 * A display mode applies only when the object, the field extension and the DescrMode attribute
	 * are all present. Otherwise, or when the chosen mode yields null, the code-and-description
	 * format is used.
	 */
	private String _getObjectCodeAndDesc(String extension, String configDescrMode, TelbetixObject telbetixObject, boolean forSuggestion) {
		if (telbetixObject != null && extension != null) {
			String descrMode = configDescrMode;
			if (descrMode != null) {
				String description = null;

				switch (descrMode) {
				case "CodeOnly":
					// For suggestions, CodeOnly still shows the description, so that entries can
					// be told apart.
					if (forSuggestion) {
						description = getObjectCodeAndDesc(telbetixObject);
					} else {
						description = telbetixObject.getCodice();
					}
					break;
				case DESC_ONLY:
					description = telbetixObject.getTesto();
					// Only a null text triggers the DAO lookup, and its result is not stored; an
					// empty text is returned as "".
					if(description == null) {
						description = this.getFunUtilityDAO().getDec(telbetixObject);
					}
					break;
				case "Both":
					description = getObjectCodeAndDesc(telbetixObject);
					break;
				case "DescAndCode":
					description = getObjectDescAndCode(telbetixObject);
					break;
				default:
					break;
				}
				if (description != null) {
					return description;
				}
			}
		}
		return getObjectCodeAndDesc(telbetixObject); 
	}

	public FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO;
	}

	public void setFunUtilityDAO(FunUtilityDAO funUtilityDAO) {
		this.funUtilityDAO = funUtilityDAO;
	}
	
	public static List<TelbetixObject> sortList(InputField f, List<TelbetixObject> objects) {
		return _sortList(f.getExtAttributeByName("SortBy"), objects);
	}

	/**
	 * sortBy has the form "key[,d]". A first token of "Desc" sorts by text and any other token
	 * sorts by code; a second token of "d" in either case reverses the order. For example,
	 * "Desc,d" sorts by text from Z to A.
	 */
	private static List<TelbetixObject> _sortList(String configSortBy, List<TelbetixObject> objects) {
		String sortBy = configSortBy;
		if (objects != null && sortBy != null && !sortBy.trim().isEmpty()) {
			String[] split = sortBy.split(",");
			boolean isDesc = split.length >= 2 && "d".equalsIgnoreCase(split[1]);
			// The list is new but holds the same objects, so the caller's list order is left
			// unchanged.
			List<TelbetixObject> cloneButNotReallyAClone = objects.stream().collect(Collectors.toList());
			cloneButNotReallyAClone.sort((o1, o2) -> {
				int sort;
				if ("Desc".equalsIgnoreCase(split[0])) {
					// Options with a null or blank key are placed ahead of the others in both
					// directions, which keeps an empty option at the top.
					if (o1.getTesto() == null || o1.getTesto().trim().isEmpty()) {
						sort = -1;
					} else if (o2.getTesto() == null || o2.getTesto().trim().isEmpty()) {
						sort = 1;
					} else {
						sort = isDesc ? o2.getTesto().compareTo(o1.getTesto()) : o1.getTesto().compareTo(o2.getTesto());
					}
				} else {
					if (o1.getCodice() == null || o1.getCodice().trim().isEmpty()) {
						sort = -1;
					} else if (o2.getCodice() == null || o2.getCodice().trim().isEmpty()) {
						sort = 1;
					} else {
						sort = isDesc ? o2.getCodice().compareTo(o1.getCodice()) : o1.getCodice().compareTo(o2.getCodice());
					}
				}
				return sort;
			});
			return cloneButNotReallyAClone;
		}
		return objects;
	}
	
	/**
	 * Only graph-comp fields can keep blanks, and they do so only when the Blk attribute is
	 * exactly "Yes". All other fields, including null, exclude them.
	 */
	public boolean excludeBlank(InputField f) {
		if (null != f && f.isGraphComp()) {
			return !"Yes".equals(getExtAttributeByName(f, "Blk"));
		}
		return true;
	}
	private String getExtAttributeByName(InputField f, String name) {
		if (null != f && f.isGraphComp()) {
			// Attributes are looked up under the graph comp's XML attribute value, so the same
			// name can differ between comp types.
			return f.getExtAttributeByName(f.getGraphComp().getXmlAttributeValue(), name);
		}
		return "";
	}

	public FunBuilder getFunBuilder() {
		return funBuilder;
	}

	public void setFunBuilder(FunBuilder funBuilder) {
		this.funBuilder = funBuilder;
	}

	public FieldObjectsHelper getFieldObjectHelper() {
		return fieldObjectHelper;
	}

	public void setFieldObjectHelper(FieldObjectsHelper fieldObjectHelper) {
		this.fieldObjectHelper = fieldObjectHelper;
	}
	
	/**
	 * The encoding name is trimmed and compared in upper case, so " b64" works. Null or empty
	 * input, or an unknown encoding, returns the value unchanged. The bytes use the platform
	 * default charset.
	 */
	public static String encodeTo(String valueToEncode, String encoding) {
		String encodedValue = valueToEncode;
		if(null != encodedValue && !encodedValue.isEmpty() && null != encoding && !encoding.isEmpty()) {
			byte[] valueBytes = valueToEncode.getBytes();
			switch (encoding.trim().toUpperCase()) {
			case "B64":				
				encodedValue = Base64.getEncoder().encodeToString(valueBytes);
				break;
			case "HEX":
				encodedValue = new String(Hex.encodeHex(valueBytes));
				break;				

			default:
				break;
			}
		}
		return encodedValue;
	}
	
	public static String decodeFrom(String valueToDecode, String encoding) {
		String decodedValue = valueToDecode;
		if(null != decodedValue && !decodedValue.isEmpty() && null != encoding && !encoding.isEmpty()) {
			
			switch (encoding.trim().toUpperCase()) {
			case "B64":
				// Invalid Base64 makes the JDK decoder throw IllegalArgumentException, which
				// reaches the caller.
				decodedValue = new String(Base64.getDecoder().decode(valueToDecode));
				break;
			case "HEX":
				try {
					decodedValue = new String(Hex.decodeHex(valueToDecode.toCharArray()));
				} catch (DecoderException e) {
					// Invalid hex is only printed, and the input is returned undecoded.
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		return decodedValue;
	}
}
