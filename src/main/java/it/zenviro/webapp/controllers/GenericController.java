/*
 * Fetches lookup tables from the generic facade and keeps them in a map, so repeated requests
 * within one bean instance hit the facade once per key. @Model makes it request scoped, so the
 * cache lasts one request. Type lists use the objects_list query with the column's canonical form.
 * findObject uses object_description with a prefixed key.
 */
package it.zenviro.webapp.controllers;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.facade.GenericTelbetixFacade;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.enterprise.inject.Model;
import javax.inject.Inject;

@Model
public class GenericController implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String OBJECT_LIST = "objects_list";

	private static final String OBJECT_DESCRIPTION = "object_description";

	/**
	 * Holds both kinds of table. Type lists are keyed by the bare type string, descriptions by a
	 * telbetix:/object/description/ prefix.
	 */
	private Map<Object, TelbetixTable> cache = new HashMap<>();

	@Inject
	private GenericTelbetixFacade genericTelbetixFacade;

	public TelbetixTable getTableElements(Column column) {
		return getTableElementsByType(column.getCanonicalForm());
	}

	public TelbetixTable getTableElementsByOgg(String ogg) {
		// Builds a throwaway Column with only ogg set, then reuses its canonical form as the type.
		Column column = new Column();
		column.setOgg(ogg);
		return getTableElements(column);
	}

	public Map<Object, TelbetixTable> getCache() {
		return cache;
	}

	public void setCache(Map<Object, TelbetixTable> cache) {
		this.cache = cache;
	}

	public GenericTelbetixFacade getGenericTelbetixFacade() {
		return genericTelbetixFacade;
	}

	public void setGenericTelbetixFacade(GenericTelbetixFacade genericTelbetixFacade) {
		this.genericTelbetixFacade = genericTelbetixFacade;
	}

	public TelbetixTable getTableElementsByType(String type) {
		TelbetixTable t = null;
		// Checks containsKey rather than testing for null, so a null table once stored is returned
		// without another fetch.
		if (getCache().containsKey(type)) {
			t = getCache().get(type);
		} else {
			t = getGenericTelbetixFacade().getTelbetixTable(OBJECT_LIST, type);
			getCache().put(type, t);
		}
		return t;
	}

	private TelbetixObject findObject(TelbetixObject telbetixObject) {
		TelbetixObject r = null;
		if (null != telbetixObject) {
			TelbetixTable t = null;
			String key = "telbetix:/object/description/" + telbetixObject.getCanonicalForm();
			if (getCache().containsKey(key)) {
				t = getCache().get(key);
			} else {
				t = getGenericTelbetixFacade().getTelbetixTable(OBJECT_DESCRIPTION,
						telbetixObject.getCanonicalForm());
				getCache().put(key, t);
			}
			// Reads only the first row; an empty table throws IndexOutOfBoundsException.
			Row row = t.getRows().get(0);
			// Returns the COD object, named after DEC's code, only when ESI's code is "1";
			// otherwise returns null.
			if ("1".equals(row.get("ESI").getTelbetixObject().getCodice())) {
				r = row.get("COD").getTelbetixObject();
				r.setNome(row.get("DEC").getTelbetixObject().getCodice());
			}
		}
		return r; 
	}
}
