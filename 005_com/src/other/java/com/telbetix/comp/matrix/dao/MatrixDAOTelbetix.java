/*
 * Loads a matrix component as a table from a backend function. reload fetches the table over a
 * short-lived connection and sorts it by the component's column sort settings. It sets the table
 * as data with layouts chosen by the mobile cell style, then applies setup, popup, variable
 * assignments and messages. When a row object is named, its canonical form is inserted into
 * configured functions to fetch the default row menu and extension buttons. Paginator events
 * observed through CDI are passed on to nextPage.
 */
package com.telbetix.comp.matrix.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.gui.PaginatorRequestEvent;
import com.telbetix.util.LayoutProvider;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.TelbetixID;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Default;
import javax.inject.Inject;

@Dependent
@Default
public class MatrixDAOTelbetix extends AbstractComponentDAO<Matrix> implements
		MatrixDAO {
	private static final long serialVersionUID = 1L;
	/**
	 * Injected by CDI, and the package-private setter lets it be replaced.
	 */
	@Inject
	private LayoutProvider layoutProvider;
	@Inject
	private FunUtilityDAO funUtilityDAO;
	@Inject
	private FUNProvider webUpFUNProvider;

	/**
	 * Builds layouts only when getLayout() returns null and data is present. A matrix that already
	 * has a layout keeps it, and setup applied before the table is loaded sets no layouts.
	 */
	@Override
	public void applySetup(TelbetixUIComponent m, Setup setup) {
		super.applySetup(m, setup);
		if (((Matrix) m).getLayout() == null && ((Matrix) m).getData() != null) {
			String layoutName = null;
			layoutName = ((Matrix) m).getMobileCellStyle();
			((Matrix) m).setLayouts(getLayoutProvider().getLayout(layoutName,
					(Matrix) m));

		}

	}

	@Override
	public Matrix buildComponent(String f) {
		Matrix m = new Matrix();
		m.setKey(TelbetixID.nextUUID());
		m.setFun(f);
		return m;
	}

	/**
	 * Returns "OG;OG;OG" when no row object is named or no data is loaded. Otherwise it returns
	 * the canonical form of the data column whose name is the row object.
	 */
	@Override
	public String getCanonicalRowObject(Matrix matrix) {
		String canonicalForm = "OG;OG;OG";
		if (null != matrix.getRowObject() && !matrix.getRowObject().isEmpty()
				&& null != matrix.getData()) {
			canonicalForm = matrix.getData()
					.getColumnByName(matrix.getRowObject()).getCanonicalForm();

		}
		return canonicalForm;
	}

	LayoutProvider getLayoutProvider() {
		return layoutProvider;
	}

	private Matrix loadMatrix(Matrix m, String funToLaunch) {

		TelbetixTable table = loadTelbetixTable(funToLaunch);
		m.setTitle(resolveExpression(m, m.getOTitle()));
		
		// The default sort is resolved first so that it is part of the sort map read next.
		m.resolveColumnDftSort();
		//Sorting setting 
		Map<String, Boolean> sortMap = m.getColumnSortValue();

		// Builds parallel arrays in the map's iteration order, where the flag at descs[x] belongs
		// to cols[x]. For example, a map {A=false, B=true} gives cols [A, B] and descs [false,
		// true].
		String[] cols = new String[sortMap.size()];
		boolean[] descs = new boolean[sortMap.size()];
		int x = 0;
		for (Map.Entry<String, Boolean> entry : sortMap.entrySet()) {

			cols[x] = entry.getKey().toString();
			descs[x] = entry.getValue();
			x++;
		}
		// An empty sort map leaves the table in the order it was loaded.
		if (sortMap.size() > 0) {
			table.sortBy(cols, descs);
		}
		m.setData(table);
		String layoutName = m.getMobileCellStyle();
		m.setLayouts(getLayoutProvider().getLayout(layoutName, m));

		// Runs after data and layouts are set, so the overridden applySetup sees non-null data.
		applySetup(m, table.getSetup());
		ComponentDAO.applyUIPopup(m, table.getUIPopup());
		if (table.getVariables() != null) {
			m.executeAssignments(table.getVariables());
		}
		List<TelbeTixMessage> sml = table.getMessages();
		sendMessages(m, sml);
		// check if rowObject
		if (m.getRowObject() != null && !m.getRowObject().trim().isEmpty()) {
			// risolvere source rowObject
			String canonicalRowObject = getCanonicalRowObject(m).replaceAll(";", "");
			int index = canonicalRowObject.indexOf('[');
			int last_index = canonicalRowObject.indexOf(']');
			if (index >=0 && last_index > index){
				//toglie la prima sequenza di parentesi
				canonicalRowObject = canonicalRowObject.substring(0,index) + canonicalRowObject.substring(last_index +1);
			}
			// The configured "default_swipe" text is a MessageFormat pattern that receives the
			// cleaned canonical form as its first argument. The same holds for "ui_ext_buttons"
			// below.
			String rowFun = MessageFormat.format(webUpFUNProvider.getFUN("default_swipe"), canonicalRowObject);
			m.setDefaultRowObjectMenu(funUtilityDAO
					.getTelbetixTreeNode(rowFun));

			String extBtnFun = MessageFormat.format(webUpFUNProvider.getFUN("ui_ext_buttons"), canonicalRowObject);
			m.setUiExtButtons(funUtilityDAO
					.getTelbetixTreeNode(extBtnFun));	
		}
		m.setActions(table.getActions());
		return m;
	}

	/**
	 * Any exception from transform propagates, and the finally block still closes the connection.
	 */
	private TelbetixTable loadTelbetixTable(String fun) {
		FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
		TelbetixTable table = null;
		Connection conn = null;
		try {
			conn = getConnection(fun);
			funToTable.setConnection(conn);
			table = funToTable.transform(fun);
		} finally {
			if (null != conn) {
				conn.close();
			}
		}
		return table;
	}

	@Override
	public Matrix reload(Matrix matrix, String funToLaunch) {
		matrix = loadMatrix(matrix, funToLaunch);
		return matrix;
	}

	void setLayoutProvider(LayoutProvider layoutProvider) {
		this.layoutProvider = layoutProvider;
	}

	/**
	 * CDI calls this for each PaginatorRequestEvent fired, and it hands the event to the inherited
	 * nextPage.
	 */
	public void addPage(@Observes PaginatorRequestEvent e) {
			nextPage(e);
	}

}
