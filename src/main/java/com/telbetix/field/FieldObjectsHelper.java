/*
 * Turns a service-call string into a flat list of code/text objects for a field, either from a
 * table result or from a tree result fetched through the injected or set gateway. Table results
 * can be kept in a cache held by the VariableContext, keyed by the call string, so later calls
 * with the same context and string reuse them. When the given field class prints as ";", each
 * object's class is taken from the source data instead of the field.
 */
package com.telbetix.field;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.CacheComponent;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class FieldObjectsHelper {

	private static final Logger LOGGER = LoggerFactory.getLogger(FieldObjectsHelper.class);

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	@Inject
	private FunUtilityDAO funUtilityDAO;

	/**
	 * Only a context that is a CacheComponent keeps a cache; any other context gets a new empty
	 * map on each call, so puts are lost and lookups always miss.
	 */
	public static Map<Object, TelbetixTable> getCache(VariableContext vc) {
		if (vc instanceof CacheComponent)
			return ((CacheComponent) vc).getCache();

		return new HashMap<>();
	}

	/**
	 * Pre-order walk: a node is added before its children and each level deeper adds one to lvl,
	 * which prefixes four non-breaking space entities to the text per level, e.g. lvl 2 gives
	 * eight. A null node adds nothing.
	 */
	private static void getObjectsFromTreeNode(TelbetixTreeNode n, List<TelbetixObject> telbetixObjectsList, int lvl,
			TelbetixClass fieldClass) {
		if (n != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < lvl; i++)
				sb.append("&#160;&#160;&#160;&#160;");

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
			n.getChildren().forEach(children -> getObjectsFromTreeNode(children, telbetixObjectsList, lvl + 1, fieldClass));
		}
	}

	/**
	 * Strips trailing whitespace only, e.g. "ab  " gives "ab" and an all-blank string gives "".
	 */
	public static String rtrim(String s) {
		int i = s.length() - 1;
		while (i >= 0 && Character.isWhitespace(s.charAt(i))) i--;
		return s.substring(0, i + 1);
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

	public List<TelbetixObject> getObjectsFromMat(String comboFun, VariableContext vc, TelbetixClass fieldClass) {
		return getObjectsFromMat(comboFun, vc, fieldClass, true);
	}

	/**
	 * As above; a field that can't use the cache neither reads nor fills the table cache.
	 */
	public List<TelbetixObject> getObjectsFromMat(String comboFun, VariableContext vc, TelbetixClass fieldClass,
			boolean canUseCache) {
		TelbetixTable t;
		// A cached table is used as stored, so the column-count check below applies only to
		// freshly fetched tables.
		if (canUseCache && getCache(vc).containsKey(comboFun)) {
			FieldObjectsHelper.LOGGER.info("retrieving {} from cache", comboFun);
			t = getCache(vc).get(comboFun);
		} else {
			t = getTelbetixServiceGateway().get(TelbetixTable.class, comboFun);
			// One column or none yields null rather than an empty list, and such a table is never
			// cached.
			if (t.getColumnCount() <= 1)
				return null;

			if (canUseCache)
				getCache(vc).put(comboFun, t);
		}

		List<TelbetixObject> telbetixObjectsList = new ArrayList<>();
		FieldObjectsHelper.CodeDescColumns codeDescColumns = codeAndDescriptionColumns(t.getVisibleColumns());

		// With fewer than two visible columns nothing is found and an empty list is returned.
		if (codeDescColumns.found()) {
			for (Row row : t.getRows()) {
				TelbetixObject codeAsObject = row.get(codeDescColumns.code).getTelbetixObject();
				String codice = codeAsObject.getCodice();
				TelbetixObject soTemp = row.get(codeDescColumns.description).getTelbetixObject();
				// A blank description falls back to the description cell's own code.
				String testo = soTemp.getTesto() == null || soTemp.getTesto().trim().isEmpty() ? soTemp.getCodice()
						: soTemp.getTesto();

				TelbetixObject so = new TelbetixObject();
				// Change notification is off while the fields are filled and turned back on before
				// the object is added.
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

	/**
	 * The first visible column becomes the code and the second the description; the loop stops at
	 * the third, e.g. columns A, B, C give code A and description B.
	 */
	private static FieldObjectsHelper.CodeDescColumns codeAndDescriptionColumns(List<Column> visibleColumns) {
		FieldObjectsHelper.CodeDescColumns codeDescColumns = new FieldObjectsHelper.CodeDescColumns();
		for (Column c : visibleColumns) {
			if (null == codeDescColumns.code)
				codeDescColumns.code = c.getCode();
			else if (null == codeDescColumns.description)
				codeDescColumns.description = c.getCode();
			else
				break;
		}
		return codeDescColumns;
	}

	public List<TelbetixObject> getObjectsFromTre(String comboFun, VariableContext vc, TelbetixClass fieldClass) {
		TelbetixTreeNode root = getTelbetixServiceGateway().get(TelbetixTreeNode.class, comboFun);
		List<TelbetixObject> telbetixObjectsList = new ArrayList<>();
		// The root node itself is not listed; its children start at level zero, so they get no
		// indent.
		if (root != null)
			root.getChildren().forEach(c -> getObjectsFromTreeNode(c, telbetixObjectsList, 0, fieldClass));
		return telbetixObjectsList;
	}

	protected TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}

	public void setTelbetixServiceGateway(TelbetixServiceGateway telbetixServiceGateway) {
		this.telbetixServiceGateway = telbetixServiceGateway;
	}

}
