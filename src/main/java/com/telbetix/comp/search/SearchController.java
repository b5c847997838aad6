/*
 * Drives the dialog used to pick an object for an input field or a table cell. Opening it passes
 * the field to the superclass, loads a result matrix and shows the dialog through PrimeFaces
 * scripts. calculateSearchFun builds the fun that fills the matrix from the chosen component, the
 * cell, its column or the field, then fills placeholders and formats it. onViewAllChange rebuilds
 * that fun when the switch flips. Choosing a row in setFieldObj writes the object into the input
 * field, fires its field event and returns to the main mobile page.
 */
package com.telbetix.comp.search;

import com.telbetix.comp.tbl.TblControllerInterface;
import com.telbetix.dyn.TargetIdsUpdater;
import com.telbetix.fun.FunHelper;
import com.telbetix.ketchup.config.KetchupViewMode;
import com.telbetix.ketchup.utils.KetchupUtils;
import com.telbetix.util.InpExuUtil;
import com.telbetix.webui.WebUPProvider;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.fld.Fld;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.List;
import java.util.regex.Matcher;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.context.RequestContext;

@ViewScoped
@Named
public class SearchController extends AbstractSearchController implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Typed search text, upper-cased into the fun's [K1] placeholder.
	 */
	private String searchValue;

	/**
	 * Changes the fun only when the search is also dynamic.
	 */
	private boolean viewAll;

	@Inject
	private WebUPConfig webUPConfig;

	@Inject
	private WebUPProvider webupProvider;

	public String getId() {
		if (getMatrix() != null) {
			return getMatrix().getKey();
		}
		return "searchDataTable";
	}

	/**
	 * Field secure ID "F1" with no cell gives "searchDialog_F1"; with a cell, the row id and the
	 * normalised column code are appended.
	 */
	public String getMatrixId() {
		String id = "searchDialog_" + field.getSecureID();
		if (getCell() != null) {
			id += "_" + KetchupUtils.rebase(rowIdStr, 0, 1) + "_"
					+ InpExuUtil.normalizeStringForJSFComponentId(column.getCode());
		}
		return id;
	}

	@Override
	protected void hideDialog() {
		RequestContext.getCurrentInstance().execute("PF('searchDlg').hide()");
	}

	@Override
	protected void setWebupDialogOpened(boolean state) {
		getWebup().setSearchDialogOpened(state);
	}
	
	@Override
	protected void hideMobileDialog() {
		// Restores the scroll position saved by setMobileField, passing whether the page runs
		// inside the app.
		RequestContext.getCurrentInstance()
				.execute("PrimeFaces.Mobile.navigate('#main',{transition:'none'});scrollToPosition(" + webupProvider.isInApp() +")");
	}

	/**
	 * Clears any earlier message before firing the change event; Fld components go through
	 * fldController, all others through InpExuUtil.
	 */
	public void setFieldObj(TelbetixObject so) {
		getInputField().setTelbetixObject(so);
		getInputField().setMessage(null);
		if (getUpdCompOnChoose() instanceof Fld) {
			fldController.fieldEvent((Fld) getUpdCompOnChoose());
		} else {
			getInpExuUtil().fieldEvent(getUpdCompOnChoose(), field);
		}

		RequestContext.getCurrentInstance()
				.execute("PrimeFaces.Mobile.navigate('#main',{transition:'none'});scrollToPosition(" + webupProvider.isInApp() +")");
	}

	// Calculates the search fun from the component, the cell, the column or the field
	@SuppressWarnings("squid:S3776")
	private String calculateSearchFun() {
		String searchFun = null;

		String pfk;
		String tfk;

		String srcExtPrefix = GraphComp.SRC.getXmlAttributeValue();

		// A FLD component's own fun is used as is: tfk "FUN" makes the code below take pfk
		// directly.
		if (getUpdCompOnChoose().getComponentType().equals(ComponentType.FLD)) {
			pfk = getUpdCompOnChoose().getFun();
			tfk = "FUN";
		} else if (getCell() != null) {
			// When the "Src" ACP ext attribute is "yes", the Src-prefixed Tfk/Pfk ext attributes
			// replace the cell's own values.
			if ("yes".equalsIgnoreCase(getCell().getCellCmp()
					.getExtAttributeByName(GraphComp.ACP.getXmlAttributeValue() + "Src"))) {
				tfk = getCell().getCellCmp()
						.getExtAttributeByName(GraphComp.SRC.getXmlAttributeValue() + "Tfk");
				pfk = getCell().getCellCmp()
						.getExtAttributeByName(GraphComp.SRC.getXmlAttributeValue() + "Pfk");
			} else {
				tfk = getCell().getCellCmp().getTfk();
				pfk = getCell().getCellCmp().getPfk();
			}
			// The column is consulted only when the cell supplies neither value.
			if (tfk == null && pfk == null && getColumn() != null) {
				if ("yes".equalsIgnoreCase(getColumn()
						.getExtAttributeByName(GraphComp.ACP.getXmlAttributeValue() + "Src"))) {
					tfk = getColumn().getExtAttributeByName(
							GraphComp.SRC.getXmlAttributeValue() + "Tfk");
					pfk = getColumn().getExtAttributeByName(
							GraphComp.SRC.getXmlAttributeValue() + "Pfk");
				} else {
					tfk = getColumn().getTfk();
					pfk = getColumn().getPfk();
				}
			}
		} else {
			// Input field ext attributes come first; each of the two values falls back separately
			// to the field's own.
			tfk = getInputField().getExtAttributeByName(srcExtPrefix, "Tfk");
			pfk = getInputField().getExtAttributeByName(srcExtPrefix, "Pfk");
			if (pfk == null) {
				pfk = getInputField().getPfk();
			}
			if (tfk == null) {
				tfk = getInputField().getTfk();
			}
		}

		String classObject = null;

		TelbetixObject telbetixObject = null;
		// The object comes from the cell, else the column, else the field.
		if (getCell() != null) {
			telbetixObject = getCell().getTelbetixObject();
		}
		if (telbetixObject == null && getColumn() != null) {
			telbetixObject = getColumn().getColumnObject();
		}

		if (telbetixObject == null) {
			if (field.isJLTelbetixObject()) {
				telbetixObject = field.getTelbetixObjectFromJL();
			} else {
				telbetixObject = field.getTelbetixObject();
			}
		}

		if (telbetixObject != null) {
			classObject = telbetixObject.getTelbetixClass().getClassObject();
		}

		// View-all on a dynamic search ignores tfk/pfk and uses the generic objects search.
		if (isViewAll() && isDynamicSearch()) {
			searchFun = FunHelper.SRC_OBJECTS_SEARCH.getFun();
		}

		else {
			// With tfk "FUN" and pfk "F(A;B;C)", the fun is "F(A;B;C)"; any other tfk builds an
			// AUTOC_DYN_SEARCH fun from the class, tfk, pfk and object code.
			if (tfk != null && pfk != null) {
				if ("FUN".equals(tfk)) {
					searchFun = pfk;
				} else {
					searchFun = getFunBuilder().buildAsString(FunHelper.AUTOC_DYN_SEARCH,
							getUpdCompOnChoose().evaluateExpression(classObject), tfk, pfk,
							telbetixObject != null ? telbetixObject.getCodice() : field.getTelbetixObject().getCodice());
				}
			}

			// A combo fun of "*BLANK" counts as none.
			if (searchFun == null && !"*BLANK".equals(field.getComboFun())) {
				searchFun = field.getComboFun();
			}

			if (searchFun == null) {
				searchFun = webUPConfig.getObjectSearchFun();
			}

			// A fun that is null or only whitespace falls back to the generic objects search.
			if (searchFun == null || searchFun.trim().isEmpty()) {
				searchFun = FunHelper.SRC_OBJECTS_SEARCH.getFun();
			}
		}

		// These are regex replacements, so every value is quoted and a "$" or "\" in it is inserted
		// literally.
		searchFun = searchFun.replaceAll("\\[K1\\]", Matcher.quoteReplacement(escapeForMessageFormat(
				getSearchValue() != null ? getSearchValue().toUpperCase() : "")));
		// [P1] and [T1] take the object's parameter and type, or an empty string when either is
		// missing.
		searchFun = searchFun.replaceAll("\\[P1\\]", Matcher.quoteReplacement(telbetixObject != null && telbetixObject.getParametro() != null ? telbetixObject.getParametro() : ""));
		searchFun = searchFun.replaceAll("\\[T1\\]", Matcher.quoteReplacement(telbetixObject != null && telbetixObject.getTipo() != null ? telbetixObject.getTipo() : ""));

		// Expressions are evaluated after the placeholders are filled, so their output also passes
		// through MessageFormat below.
		searchFun = getUpdCompOnChoose().evaluateExpression(searchFun);

		String filters = "No".equals(getInputField().getExtAttributeByName("SrcFlt")) ? ""
				: "Search(1)";
		// MessageFormat fills {0} with "Search(1)" unless SrcFlt is "No". Quotes and braces in the
		// fun are also interpreted by MessageFormat; those of the search value are escaped above.
		searchFun = MessageFormat.format(searchFun, filters);

		return adjustFun(searchFun, getUpdCompOnChoose().getKey());
	}

	/**
	 * Quotes are doubled first so the quotes added around braces are not doubled again: "a{b}'"
	 * becomes "a'{'b'}'''".
	 */
	private static String escapeForMessageFormat(String value) {
		return value.replace("'", "''").replace("{", "'{'").replace("}", "'}'");
	}

	@Override
	public void setFieldAndDialogOpened(InputField field, TelbetixUIComponent component, TelbetixForm form) {
		super.setFieldAndDialogOpened(field, component, form);

		// The matrix is loaded before the dialog is shown and its region refreshed, so the dialog
		// opens with results.
		loadMatrix();

		String refreshId = "searchDialog";
		openSearchDlg(refreshId);
	}

	@Override
	public void setField(TblControllerInterface controller, String tblComponentId, InputField field, Column column,
			String rowIdStr, Cell cell, TelbetixUIComponent component, TelbetixForm form) {
		super.setField(controller, tblComponentId, field, column, rowIdStr, cell, component, form);

		loadMatrix();

		String refreshId = "searchDialog";
		openSearchDlg(refreshId);
	}

	/**
	 * On mobile the matrix loads only when its data table is rendered; the scroll position is
	 * saved before going to the search page.
	 */
	public void setMobileField(InputField field, TelbetixUIComponent component, TelbetixForm form) {
		super.setFieldAndDialogOpened(field, component, form);

		if (isRenderMobileDataTable()) {
			loadMatrix();
		}

		RequestContext.getCurrentInstance()
				.execute("savePosition(" + webupProvider.isInApp() + ");PrimeFaces.Mobile.navigate('#search',{transition:'none'});");
	}

	@Override
	public void reset() {
		super.reset();
		// viewAll is kept across a reset.
		searchValue = null;
	}

	@Override
	protected void setFieldPrivOtherActions(InputField field, TelbetixUIComponent component) {
		// The search box is seeded with the cell object's code, else the field value, else an
		// empty string.
		if (null != getCell() && null != getCell().getTelbetixObject()) {
			searchValue = getCell().getTelbetixObject().getCodice();
		} else if (null != field) {
			searchValue = field.getValue();
		} else {
			searchValue = "";
		}
	}

	/**
	 * An existing matrix is reused, but its fun is recomputed on every call.
	 */
	private void initMatrix() {
		if (matrix == null) {
			matrix = new Matrix();
		}

		matrix.setWebup(getWebup());
		matrix.setFun(calculateSearchFun());
		matrix.setCompViewMode(KetchupViewMode.KETCHUP);
	}

	public void loadMatrix() {
		// Nothing loads when there is no field or the field has no object.
		if (field != null) {
			if (null != field.getTelbetixObject()) {
				initMatrix();
				matrixDAO.load(getMatrix(), getWebup());
				TargetIdsUpdater.resetDataTablePF(getMatrix().getKey());
			}
		}
	}

	private void openSearchDlg(String refreshId) {
		RequestContext.getCurrentInstance().execute("PF('searchDlg').show()");
		RequestContext.getCurrentInstance().update(refreshId);
	}

	public boolean showViewAllSwitch() {
		// Only for dynamic searches with the ViewAll attribute set
		return field != null && isDynamicSearch() && "Yes".equalsIgnoreCase(
				field.getExtAttributeByName(GraphComp.SRC.getXmlAttributeValue(), "ViewAll"));
	}

	/**
	 * Requires a matrix already created by loadMatrix.
	 */
	public void onViewAllChange() {
		matrix.setFun(calculateSearchFun());
		matrixDAO.load(getMatrix(), getWebup());
	}

	private boolean isDynamicSearch() {
		// Looks only at the field's tfk and pfk, not at those of the cell or column.
		return field != null && field.getTfk() != null && field.getPfk() != null;
	}

	public void setSearchValue(String searchValue) {
		this.searchValue = searchValue;
	}

	public String getSearchValue() {
		return searchValue;
	}

	public boolean isViewAll() {
		return viewAll;
	}

	public void setViewAll(boolean viewAll) {
		this.viewAll = viewAll;
	}

	/**
	 * Copies the search value into the input field before querying matching objects; returns null
	 * when there is no input field.
	 */
	public List<TelbetixObject> getRowsAsList() {
		if (getInputField() != null) {
			getInputField().setValue(getSearchValue());
			return getInpExuUtil().getTelbetixObjectsByField(getUpdCompOnChoose(), getInputField(), true);
		}
		return null;
	}

}
