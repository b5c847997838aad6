/*
 * Lets the user pick an object through three cascading fields: tipo, then parametro, then codice.
 * Each getter lazily builds a default object with class type "OG". The parametro and codice
 * defaults are seeded from tipo's code, so getTipo always runs first. The setCanonicalForm methods
 * push an upstream choice down to the next field and clear that field's code. getComboObjects
 * fills a combo FUN template from a field, queries the gateway and maps the result rows into
 * code/text objects for autocomplete. execute formats the "object" FUN from the three codes and
 * fires it as the current FUN event.
 */
package com.telbetix.webui;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.api.TelbetixServiceGateway;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Model;
import javax.inject.Inject;

@Model
public class ObjectSelectionController extends ComponentController {

	private static final Logger LOGGER = Logger.getLogger(ObjectSelectionController.class.getName());
	/**
	 * Column that objDec reads from the first returned row to get a description.
	 */
	private static String DESCRIPTION_COLUMN_NAME = "DEC";
	/**
	 * Selezione di un oggetto: tipo, parametro e codice
	 */
	private TelbetixObject tipo;
	private TelbetixObject parametro;
	private TelbetixObject codice;
	/**
	 * Debug trail with the newest entry first, prepended by getComboObjects on each successful
	 * query.
	 */
	private String infoLog;
	
	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;
	
	@Inject
	private FUNProvider webUpFUNProvider;
	
	/**
	 * Cache delle tabelle
	 */
	private Map<Object, TelbetixTable>	cache = new HashMap<Object, TelbetixTable>();
	
    /**
     * Questo bean rappresenta un applicativo ed e' pertanto "responsabile"
     * di restituire in uscita la stringa della FUN
     */
	@Inject @CurrentFun
	private Event<String> funevent;		 
	
	public ObjectSelectionController() {
		super();
		// Starts empty rather than null, because getComboObjects calls trim on it without a null
		// check.
		this.infoLog = "";
	}

	/**
	 * Rows with a blank code or text are dropped, because excludeBlanks is passed as true.
	 */
	public List<TelbetixObject> autocompleteCodice(String text) {
		return getComboObjects(getCodice(), true);
	}

	public List<TelbetixObject> autocompleteParametro(String text) {
		return getComboObjects(getParametro(), true);
	}

	public List<TelbetixObject> autocompleteTipo(String text) {
		return getComboObjects(getTipo(), true);
	}

	private String currentTimestamp() {
		// Timestamp.toString yields the JDBC escape form yyyy-mm-dd hh:mm:ss.fffffffff, which is
		// used as the infoLog entry prefix.
		Timestamp ts = new Timestamp(new Date().getTime());    
		return ts.toString();
	}  
	
	public void execute() {
		// The three selected codes are passed in tipo, parametro, codice order. MessageFormat
		// inserts the resulting object into the template through its toString.
		String fun = MessageFormat.format(getFUN("object"), new TelbetixObject(getTipo().getCodice(), getParametro().getCodice(), getCodice().getCodice()));
		funevent.fire(fun);
	}

	public Map<Object, TelbetixTable> getCache() {
		return cache;
	}
	
	public TelbetixObject getCodice() {
		// Class parameter is tipo's code, so the code list follows the chosen type. The code
		// starts empty.
		if (null == codice) {
			TelbetixObject o = new TelbetixObject();
			TelbetixClass c = new TelbetixClass();
			c.setTipo("OG");
			c.setParametro(getTipo().getCodice());
			
			o.setCodice("");
			o.setTelbetixClass(c);
			codice = o;
		}
		return codice;
	}

	public List<TelbetixObject> getComboObjects(TelbetixObject telbetixObject, boolean excludeBlanks) {
		
		// Returns null when there is no object or class, or when the canonical form is empty;
		// callers must handle null as well as an empty list.
		if (telbetixObject != null && telbetixObject.getTelbetixClass()!=null) {

			String type = telbetixObject.getTelbetixClass().getCanonicalForm();
			if (type != null && !type.isEmpty()) {
				TelbetixTable t = null;
				String comboFun = MessageFormat.format(getFUN("combo_obj_list_loa10"), type);

				// Null fields become "", and quoteReplacement keeps any $ or \ in the values
				// literal. For example, tipo "CN" turns "[T1]" into "CN".
				comboFun = comboFun.replaceAll("\\[T1\\]",Matcher.quoteReplacement(Objects.toString(telbetixObject.getTipo(), "")));
				comboFun = comboFun.replaceAll("\\[P1\\]",Matcher.quoteReplacement(Objects.toString(telbetixObject.getParametro(), "")));
				comboFun = comboFun.replaceAll("\\[K1\\]",Matcher.quoteReplacement(Objects.toString(telbetixObject.getCodice(), "")));

				t = getTelbetixServiceGateway().get(TelbetixTable.class, comboFun);

				// A result with no columns gives null, unlike an all-blank result, which gives an
				// empty list.
				if (t.getColumnCount()==0) {
					return null;
				}
				setInfoLog("["+this.currentTimestamp()+"] -"+t.getDebugInfo().trim() + "- "+ getInfoLog().trim());

				List<TelbetixObject> telbetixObjectsList = new ArrayList<TelbetixObject>();

				// Column 0 supplies the code and class, and column 1 supplies the text, so each
				// row needs at least two columns.
				for (int i = 0; i < t.getRowCount(); i++) {
					String code =t.getColumnValuesByIndex(0).get(i).getCodice();
					String testo =t.getColumnValuesByIndex(1).get(i).getCodice();
					// With excludeBlanks false, blank rows are kept with their empty values.
					if ( ("".equals(code) || "".equals(testo)) && excludeBlanks) continue;

					TelbetixClass smeClass=t.getColumnValuesByIndex(0).get(i).getTelbetixClass();
					TelbetixObject smeObject = new TelbetixObject();

					smeObject.setTelbetixClass(smeClass);
					smeObject.setCodice(code);
					smeObject.setTesto(testo);
					telbetixObjectsList.add(smeObject);
				}		
				return telbetixObjectsList;
			} else {
				return null;
			}	
		} else {
			return null;
		}
	}

	private String getFUN(String funName) {
		return webUpFUNProvider.getFUN(funName);
	}

	public String getIcon(String objectSelection) {
		String icon = "";
		// Maps a field key to its canonical form. Any other key gives "".
		switch (objectSelection){
		case "TIPO" :
			if (null!=getTipo()) {
				icon = getTipo().getCanonicalForm();
			}
			break;
		case "PARAMETRO":
			if (null!=getParametro()) {
				icon = getParametro().getCanonicalForm();
			}
			break;
		case "CODICE" :
			if (null!=getCodice()) {
				icon = getCodice().getCanonicalForm();
			}
			break;
		default:
			break;
		}
		return icon;
	}

	public String getInfoLog() {
		return infoLog;
	}

	public String getObjectCodeAndDesc(String code, String desc) {
		// For example, "A1" and "Desc" give "A1 - Desc". A null or empty code, or an empty desc,
		// returns the code unchanged.
		if (null==code || "".equals(code) || "".equals(desc)) {
			return code;
		} else {
			return code +" - "+desc;
		}
	}

	public TelbetixObject getParametro() {
		if (null == parametro) {
			TelbetixObject o = new TelbetixObject();
			TelbetixClass c = new TelbetixClass();
			c.setTipo("OG");
			c.setParametro("");
			
			// Parametro's code starts as tipo's code, and its class is "OG" with an empty
			// parameter.
			o.setCodice(getTipo().getCodice());
			o.setTelbetixClass(c);
			parametro = o;
		}
		return parametro;
	}

	public TelbetixObject getTipo() {
		if (null == tipo) {
			TelbetixObject o = new TelbetixObject();
			TelbetixClass c = new TelbetixClass();
			c.setTipo("OG");
			c.setParametro("");
			o.setCodice("");
			
			o.setTelbetixClass(c);
			tipo = o;
		}
		return tipo;
	}

	/**
	 * Restituisce la descrizione di un oggetto
	 * @param telbetixObject
	 * @return la descrizione, "*NODEC" se non trovata
	 */
	public String objDec(TelbetixObject telbetixObject) {
		String description =""; 
		// Only objects for which isObject is true and whose canonical form is non-empty are looked
		// up; anything else yields "".
		if (null != telbetixObject && telbetixObject.isObject()) {
			String canonicalForm = telbetixObject.getCanonicalForm();
			if (null != canonicalForm && !"".equals(canonicalForm)) {
				// E' stato selezionato un oggetto
				TelbetixTable s = getTelbetixServiceGateway().get(TelbetixTable.class, MessageFormat.format(getFUN("object_description"), canonicalForm));
				// Gives "*NODEC" when the table is null, has no rows, or its first row has no DEC
				// value.
				if (s != null && s.getRows() != null && !s.getRows().isEmpty() && s.getRows().get(0).get(DESCRIPTION_COLUMN_NAME) != null) {
					description = ((TelbetixObject)s.getRows().get(0).get(DESCRIPTION_COLUMN_NAME)).getCodice();
				} else { 
					description = "*NODEC"; 
				}
			}
		}
		return description;
	}

	/*
	 * Setters
	 */
	
	public void setCache(Map<Object, TelbetixTable> cache) {
		this.cache = cache;
	}

	public void setCanonicalFormCodice() {
		// Retargets codice's class to the current parametro's parameter and code, then clears the
		// code so the previous choice does not survive.
		getCodice().getTelbetixClass().setTipo(getParametro().getParametro());
		getCodice().getTelbetixClass().setParametro(getParametro().getCodice());
		getCodice().setCodice("");

	}

	public void setCanonicalFormParametro() {
		// Retargets parametro's class to tipo's type and code, and clears the code for a fresh
		// pick.
		getParametro().getTelbetixClass().setTipo(getTipo().getTipo());
		getParametro().getTelbetixClass().setParametro(getTipo().getCodice());
		getParametro().setCodice("");

	}

	public void setCodice(TelbetixObject codice) {
		this.codice = codice;
	}

	public void setInfoLog(String infoLog) {
		this.infoLog = infoLog;
	}

	public void setParametro(TelbetixObject parametro) {
		this.parametro = parametro;
	}

	public void setTipo(TelbetixObject tipo) {
		this.tipo = tipo;
	}

	/**
	 * Package-private, so code in the same package can read or replace the injected gateway.
	 */
	TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}

	void setTelbetixServiceGateway(TelbetixServiceGateway telbetixServiceGateway) {
		this.telbetixServiceGateway = telbetixServiceGateway;
	}

}
