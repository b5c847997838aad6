/*
 * Turns service responses into flat lists of TelbetixObject entries for a field's selectable
 * values. getObjectsFromMat reads a table, taking the first visible column as code and the second
 * as text, and caches the table in the VariableContext when that context is a CacheComponent.
 * getObjectsFromTre walks a tree depth-first and indents each entry's text by its depth. In both,
 * a field class whose string form is ";" means each entry keeps the class from its source data
 * instead. Both read through the injected gateway, which setTelbetixServiceGateway can replace.
 */
package com.telbetix.field;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.CacheComponent;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class FieldObjectsHelper {
	private static final Logger LOGGER = Logger.getLogger(FieldObjectsHelper.class.toString());

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	@Inject
	private FunUtilityDAO funUtilityDAO;

	/**
	 * Only a CacheComponent keeps what is stored; for any other context a new empty map comes back
	 * on each call, so puts are dropped and lookups always miss.
	 */
	public static Map<Object, TelbetixTable> getCache(VariableContext vc) {
		if (vc instanceof CacheComponent) {
			return ((CacheComponent) vc).getCache();
		} else {
			return new HashMap<>();
		}
	}

	private static void getObjectsFromTreeNode(TelbetixTreeNode n, List<TelbetixObject> telbetixObjectsList, int lvl, TelbetixClass fieldClass) {
		if (n != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < lvl; i++) {
				// Four non-breaking space entities per level, so a node at level 2 gets eight
				// before its text.
				sb.append("&#160;&#160;&#160;&#160;"); // indentazione per livello
			}
			TelbetixObject so = new TelbetixObject();
			if (!";".equals(fieldClass.toString())) {
				so.setTelbetixClass(fieldClass);
			} else {
				so.setTelbetixClass(n.getUserObject().getTelbetixClass());
			}
			so.setCodice(rtrim(n.getUserObject().getCodice()));
			so.setExec(n.getUserObject().getExec());
			so.setTesto(sb.toString() + n.getUserObject().getTesto());

			telbetixObjectsList.add(so);
			// Children are added right after their parent, so the list is in pre-order.
			n.getChildren().forEach(children -> {
				getObjectsFromTreeNode(children, telbetixObjectsList, lvl + 1, fieldClass);
			});
		}
	}

	/**
	 * Removes only trailing whitespace: "ab  " becomes "ab" and an all-blank string becomes empty,
	 * while leading spaces stay.
	 */
	public static String rtrim( String s )
	{
	    int i = s.length()-1;
	    while ( i >= 0 && Character.isWhitespace( s.charAt( i ) ) )
	    {
	        i--;
	    }
	    return s.substring( 0, i+1 );
	}

	FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO;
	}

	private static final class CodeDescColumns {
		String code;
		String description;

		boolean found() {
			return null != code && null != description;
		}
	}

	public List<TelbetixObject> getObjectsFromMat(String comboFun, VariableContext vc, boolean excludeBlanks, TelbetixClass fieldClass) {

		TelbetixTable t;
		// The table's FUN string is the cache key, so the same FUN on the same cached context
		// skips the gateway.
		if (getCache(vc).containsKey(comboFun)) {
			LOGGER.log(Level.INFO, "retrieving {0} from cache", comboFun);
			t = getCache(vc).get(comboFun);
		} else {
			t = getTelbetixServiceGateway().get(TelbetixTable.class, comboFun);

			// A table with one column or fewer returns null rather than an empty list and is not
			// cached, so the next call fetches it again.
			if (t.getColumnCount() <= 1) {
				return null;
			}
			getCache(vc).put(comboFun, t);
		}

		List<TelbetixObject> telbetixObjectsList = new ArrayList<>();

		CodeDescColumns codeDescColumns = codeAndDescriptionColumns(t.getVisibleColumns());
		// With fewer than two visible columns nothing is found and the result is an empty list.
		if (codeDescColumns.found()) {
			for (Map<String, TelbetixObject> row : t.getRows()) {
				TelbetixObject codeAsObject = row.get(codeDescColumns.code);

				String codice = codeAsObject.getCodice();
				TelbetixObject soTemp = row.get(codeDescColumns.description);
				// Blank description text falls back to the code held in the description cell.
				String testo = (soTemp.getTesto() != null && !soTemp.getTesto().trim().isEmpty()) ? soTemp.getTesto() : soTemp.getCodice();
				// A row is dropped only when excludeBlanks is set and both code and text are
				// blank.
				if ("".equals(codice.trim()) && "".equals(testo.trim()) && excludeBlanks) {
					continue;
				}
				// The change listener is off while class, code and text are set, and is turned
				// back on before the entry is added.
				TelbetixObject so = new TelbetixObject();				
				// La classe della riga si usa solo se il campo non ne definisce una propria
				so.setDisableChangeListener(true);
				if (!";".equals(fieldClass.toString())) {
					so.setTelbetixClass(fieldClass);
				} else {
					TelbetixClass telbetixClass = codeAsObject.getTelbetixClass();
					so.setTelbetixClass(telbetixClass);
				}
				so.setCodice(rtrim(codice));
				so.setTesto(testo);
				so.setDisableChangeListener(false);
				telbetixObjectsList.add(so);
			}
		}

		return telbetixObjectsList;
	}

	private static CodeDescColumns codeAndDescriptionColumns(List<Column> visibleColumns) {
		CodeDescColumns codeDescColumns = new CodeDescColumns();

		// The first column fills code, the second fills description, and the loop stops on
		// reaching the third.
		for (Column c : visibleColumns) {
			if (null == codeDescColumns.code) {
				codeDescColumns.code = c.getCode();
			} else if (null != codeDescColumns.description) {
				break;
			} else {
				codeDescColumns.description = c.getCode();
			}
		}
		return codeDescColumns;
	}

	public List<TelbetixObject> getObjectsFromTre(String comboFun, VariableContext vc, boolean excludeBlanks, TelbetixClass fieldClass) {

		TelbetixTreeNode root = getTelbetixServiceGateway().get(TelbetixTreeNode.class, comboFun);

		List<TelbetixObject> telbetixObjectsList = new ArrayList<>();
		// The root itself is not listed; its children start at level 0, and a null root gives an
		// empty list.
		if (root != null) {
			root.getChildren().forEach(c -> {
				getObjectsFromTreeNode(c, telbetixObjectsList, 0, fieldClass);
			});
		}

		return telbetixObjectsList;
	}

    protected TelbetixServiceGateway getTelbetixServiceGateway() {
        return telbetixServiceGateway;
    }

    public void setTelbetixServiceGateway(TelbetixServiceGateway telbetixServiceGateway) {
        this.telbetixServiceGateway = telbetixServiceGateway;
    }
}
