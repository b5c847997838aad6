/*
 * Runs a search dialog with filters over a matrix for one input field or matrix cell. On opening,
 * a search FUN is derived from the field, cell or column attributes, and the resulting scheda is
 * loaded. From that scheda the first INP section gives the filter panel and the first MAT section
 * gives the results matrix. On confirm, the panel is submitted, the stored matrix FUN template is
 * evaluated with the panel's values, and the matrix is reloaded. The scheda, panel, matrix and
 * matrixFun are cached in view scope until reset clears them, and CDI events refresh the filter or
 * table area.
 */
package com.telbetix.comp.search;

import com.telbetix.comp.inputpanel.InputPanelController;
import com.telbetix.comp.inputpanel.dao.InputPanelDAO;
import com.telbetix.fun.FunHelper;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.ketchup.utils.KetchupUtils;
import com.telbetix.user.LanguagesManager;
import com.telbetix.util.InpExuUtil;
import com.telbetix.webui.WebUPProvider;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.SchedaDAO;
import it.zenviro.comp.scheda.Section;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputButton;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.enterprise.event.Observes;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang.StringUtils;
import org.primefaces.context.RequestContext;

/**
 * Manage search with filters on matrix
 *
 */
@ViewScoped
@Named
public class SearchControllerFltMat extends AbstractSearchController implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Loaded when the dialog opens; on the filter-matrix path it is reused rather than rebuilt, so
	 * filters entered earlier are kept.
	 */
	private Scheda scheda;
	private InputPanel inputPanel;
	/**
	 * Unevaluated FUN of the matrix, captured on first resolution so each confirm starts from the
	 * template and not from the last rewritten FUN.
	 */
	private String matrixFun;
	/**
	 * Non-null only during setFieldAndDialogOpened, where it overrides the field's Qry attribute
	 * in calculateSearchFun.
	 */
	private String scpQryCod;

	@Inject
	private WebUPProvider webupProvider;

	@Inject
	private SchedaDAO schedaDAO;

	@Inject
	private LanguagesManager lm;

	@Inject
	private InputPanelController inputPanelController;

	@Inject
	private InputPanelDAO inputPanelDAO;

	/**
	 * Refreshes the filter area only for the event whose panel key matches this dialog's panel;
	 * getInputPanel may resolve the panel lazily here.
	 */
	public void observes(@Observes @ViewUpdate InputPanel identifiable) {
		if (getInputPanel() != null && getInputPanel().getKey().equals(identifiable.getKey())) {
			RequestContext.getCurrentInstance().update("schPnlGrp_fltmat:fltmat_acc:searchFilters_fltmat");
		}
	}

	/**
	 * getMatrix can throw here if a scheda is loaded but has no MAT section.
	 */
	public void observes(@Observes @ViewUpdate Matrix identifiable) {
		if (getMatrix() != null && getMatrix().getKey().equals(identifiable.getKey())) {
			RequestContext.getCurrentInstance().update("schPnlGrp_fltmat:searchTableCont_fltmat");
		}
	}

	/**
	 * Falls back to "searchDataTable" before any scheda is loaded.
	 */
	public String getId() {
		if (getScheda() != null) {
			return getScheda().getKey();
		}

		return "searchDataTable";
	}

	/**
	 * Appending the converted row id and normalized column code gives each cell of the same field
	 * its own component id.
	 */
	public String getMatrixId() {
		String id = "searchDialog_fltmat_" + field.getSecureID();

		if (getCell() != null) {
			id += "_" + KetchupUtils.rebase(rowIdStr, 0, 1) + "_" + InpExuUtil.normalizeStringForJSFComponentId(column.getCode());
		}

		return id;
	}

	@Override
	protected void hideDialog() {
		RequestContext.getCurrentInstance().execute("PF('searchDlg_fltmat').hide()");
	}

	@Override
	protected void setWebupDialogOpened(boolean state) {
		getWebup().setSearchFltMatDialogOpened(state);
	}

	@Override
	protected void hideMobileDialog() {
		RequestContext.getCurrentInstance().execute("PrimeFaces.Mobile.navigate('#main',{transition:'none'});" + "scrollToPosition(" + webupProvider.isInApp() + ")");
	}

	/**
	 * True only when both a scheda and a panel exist and the panel has no visible fields, meaning
	 * there is nothing for the user to fill in.
	 */
	public boolean isWithoutVisibleFields() {
		return getScheda() != null && getInputPanel() != null && getInputPanel().getTelbetixForm().getVisibleInputFields().isEmpty();
	}

	@Override
	public void reset() {
		super.reset();
		scheda = null;
		inputPanel = null;
		matrixFun = null;
	}

	/**
	 * The query code is cleared right after the parent call, so a later reload in the same view
	 * uses the field's own Qry attribute.
	 */
	public void setFieldAndDialogOpened(InputField field, TelbetixUIComponent component, TelbetixForm form, String scpQryCod) {
		this.scpQryCod = scpQryCod;
		super.setFieldAndDialogOpened(field, component, form);
		this.scpQryCod = null; //set just for give it a lifetime
	}

	@Override
	protected void setFieldPrivOtherActions(InputField field, TelbetixUIComponent component) {
		// Without visible filters the matrix is loaded at once, and the table container is added
		// to the space-separated update list.
		loadScheda();

		String refreshId = "schPnlGrp_fltmat:searchDialog_fltmat";
		if (isWithoutVisibleFields()) {
			manageConfirmAction();
			refreshId += " schPnlGrp_fltmat:searchTableCont_fltmat";
		}
		openSearchDlg(refreshId);
	}

	private void loadScheda() {
		if (isTxtSpl()) {
			loadSchedaTxtSpl();
		} else {
			loadSchedaFltMat();
		}
	}

	/**
	 * Example: value "a con b" becomes "A CON B", and substring from the " CON " index keeps " CON
	 * B". Value "red" becomes "CON RED". The object's tipo and parametro are then prefixed,
	 * followed by a space.
	 */
	private String normalizeAnswer() {
		String request = getInputField().getValue().trim().toUpperCase();
		if (!request.startsWith("CON ")) {
			int idx = request.indexOf(" CON ");
			if (idx < 0) {
				request = "CON " + request;
			} else {
				request = request.substring(idx);
			}
		}
		return getInputField().getTelbetixObject().getTipo() + getInputField().getTelbetixObject().getParametro() + " " + request;
	}

	/**
	 * Unlike the filter-matrix path, this one rebuilds the scheda on every call.
	 */
	private void loadSchedaTxtSpl() {
		String searchFun = funBuilder.buildAsString(FunHelper.SRC_TXT_SPL, normalizeAnswer());
		scheda = schedaDAO.load(schedaDAO.buildComponent(searchFun), getWebup());
		scheda.setWebup(getWebup());
	}

	private void loadSchedaFltMat() {
		if (getScheda() == null) {// Don't reuse filters
			String searchFun = calculateSearchFun();
			scheda = schedaDAO.load(schedaDAO.buildComponent(searchFun), getWebup());
			scheda.setWebup(getWebup());
		}
	}

	/**
	 * Source precedence: an FLD component's own fun (tfk "FUN"). Otherwise the cell's Tfk/Pfk,
	 * then the column's when the cell gives neither, or the field's when there is no cell. When
	 * both are blank, a query FUN is built instead.
	 */
	protected String calculateSearchFun() {
		String tfk = null;
		String pfk = null;
		String srcExtPrefix = GraphComp.SRC.getXmlAttributeValue();
		if (getUpdCompOnChoose().getComponentType().equals(ComponentType.FLD)) {
			if (StringUtils.isNotEmpty(getUpdCompOnChoose().getFun())) {
				pfk = getUpdCompOnChoose().getFun();
				tfk = "FUN";
			}
		} else {
			if (getCell() != null) { // tfk/pfk dalla cella, altrimenti dalla colonna
				// When the ACP "Src" ext attribute is "yes", the SRC-prefixed Tfk/Pfk ext
				// attributes replace the component's plain Tfk/Pfk.
				if ("yes".equalsIgnoreCase(getCell().getCellCmp().getExtAttributeByName(GraphComp.ACP.getXmlAttributeValue() + "Src"))) {
					tfk = getCell().getCellCmp().getExtAttributeByName(GraphComp.SRC.getXmlAttributeValue() + "Tfk");
					pfk = getCell().getCellCmp().getExtAttributeByName(GraphComp.SRC.getXmlAttributeValue() + "Pfk");
				} else {
					tfk = getCell().getCellCmp().getTfk();
					pfk = getCell().getCellCmp().getPfk();
				}

				// The column is consulted only when the cell supplied neither value.
				if (tfk == null && pfk == null && getColumn() != null) {
					if ("yes".equalsIgnoreCase(getColumn().getExtAttributeByName(GraphComp.ACP.getXmlAttributeValue() + "Src"))) {
						tfk = getColumn().getExtAttributeByName(GraphComp.SRC.getXmlAttributeValue() + "Tfk");
						pfk = getColumn().getExtAttributeByName(GraphComp.SRC.getXmlAttributeValue() + "Pfk");
					} else {
						tfk = getColumn().getTfk();
						pfk = getColumn().getPfk();
					}
				}
			} else {
				tfk = getInputField().getExtAttributeByName(srcExtPrefix, "Tfk");
				pfk = getInputField().getExtAttributeByName(srcExtPrefix, "Pfk");
			}
		}

		// Only pfk becomes the FUN; tfk matters only in the blankness check below.
		String searchFun = pfk;
		if (StringUtils.isBlank(tfk) && StringUtils.isBlank(pfk)) {
			if (getCell() != null && getColumn() != null) {
				// A cell-level Qry wins over a column-level one, and the position defaults to "V"
				// when QryPos is blank.
				if (StringUtils.isNotBlank(getCell().getCellCmp().getExtAttributeByName(srcExtPrefix + "Qry"))) { //Qry applicata a livello di cella
					String pos = "V";
					if (StringUtils.isNotBlank(getCell().getCellCmp().getExtAttributeByName(srcExtPrefix + "QryPos"))) {
						pos = getCell().getCellCmp().getExtAttributeByName(srcExtPrefix + "QryPos");
					}
					searchFun = funBuilder.buildAsString(FunHelper.SCH_SCP_QRY, getCell().getTelbetixObject().getTipo() + getCell().getTelbetixObject().getParametro(),
					        getCell().getCellCmp().getExtAttributeByName(srcExtPrefix + "Qry"), pos, getInputField().getValue());
				} else if (StringUtils.isNotBlank(getColumn().getExtAttributeByName(srcExtPrefix + "Qry"))) {
					String pos = "V";
					if (StringUtils.isNotBlank(getColumn().getExtAttributeByName(srcExtPrefix + "QryPos"))) {
						pos = getColumn().getExtAttributeByName(srcExtPrefix + "QryPos"); //Qry applicata a livello di colonna
					}
					searchFun = funBuilder.buildAsString(FunHelper.SCH_SCP_QRY, getColumn().getColumnObject().getTipo() + getColumn().getColumnObject().getParametro(),
					        getColumn().getExtAttributeByName(srcExtPrefix + "Qry"), pos, getInputField().getValue());
				}
			} else {
				// The field's own pfk takes priority over any Qry; otherwise the scpQryCod passed
				// at opening, if any, replaces the field's Qry attribute.
				if (field.getPfk() != null) {
					searchFun = field.getPfk();
				} else {
					String pos = "V";
					if (StringUtils.isNotBlank(getInputField().getExtAttributeByName(srcExtPrefix, "QryPos"))) {
						pos = getInputField().getExtAttributeByName(srcExtPrefix, "QryPos");
					}
					searchFun = getFunBuilder().buildAsString(FunHelper.SCH_SCP_QRY, getInputField().getTelbetixObject().getTipo() + getInputField().getTelbetixObject().getParametro(), (scpQryCod != null ? scpQryCod : getInputField().getExtAttributeByName(srcExtPrefix, "Qry")), pos, getInputField().getValue());
				}
			}
		}

		// Reached when no source produced a FUN, for example an FLD component without a fun.
		if (StringUtils.isBlank(searchFun)) {
			throw new RuntimeException("FUN for src flt not specified. Tfk/Pfk, function or ext not set properly");
		}

		// The FUN is evaluated against the component that receives the chosen value.
		searchFun = getUpdCompOnChoose().evaluateExpression(searchFun);
		return searchFun;
	}

	private Scheda getScheda() {
		return scheda;
	}

	/**
	 * Lazily takes the first section whose active component is INP and caches it; returns null
	 * when there is none.
	 */
	public InputPanel getInputPanel() {
		Section section = null;
		if (inputPanel == null && getScheda() != null) {
			if (getScheda().getSections() != null) {
				section = getScheda().getSections().stream().filter(s -> s.getActiveComponent().getComponentType().equals(ComponentType.INP)).findFirst().orElse(null);
			}

			if (section == null) {
				return null;
			}

			inputPanel = (InputPanel) section.getActiveComponent();
		}

		if (inputPanel == null) {
			return inputPanel;
		}

		// Runs on every call: it creates a single empty setup entry when none exists and forces
		// auto-focus to "Yes" on the first entry.
		List<SetupEntry> l = inputPanel.getSetup().getAllSetupEntries(inputPanel.getComponentType().getSetupKey());
		if (l == null) {
			l = new ArrayList<SetupEntry>();
			l.add(new SetupEntry(null));
			inputPanel.getSetup().getAllSetupEntries().put(inputPanel.getComponentType().getSetupKey(), l);
		}
		SetupEntry se = inputPanel.getSetup().getAllSetupEntries().get(inputPanel.getComponentType().getSetupKey()).get(0);
		se.getAttributes().put(SetupFieldType.INP_AUTO_FOCUS.getName(), "Yes");

		return inputPanel;
	}

	@Override
	public Matrix getMatrix() {
		if (matrix == null && getScheda() != null) {
			Section section = null;
			if (getScheda().getSections() != null) {
				section = getScheda().getSections().stream().filter(s -> s.getActiveComponent().getComponentType().equals(ComponentType.MAT)).findFirst().orElse(null);
			}

			if (section == null) {
				throw new RuntimeException(getScheda().getFun() + " without MAT section");
			}

			matrix = (Matrix) section.getActiveComponent();
			// Captured only once, together with the cached matrix.
			matrixFun = matrix.getFun();
		}

		return matrix;
	}

	private void openSearchDlg(String refreshId) {
		RequestContext.getCurrentInstance().execute("PF('searchDlg_fltmat').show()");
		RequestContext.getCurrentInstance().update(refreshId);
	}

	/**
	 * Builds a new one-button list on each call; the label comes from the language manager, with
	 * "Conferma" as the default.
	 */
	public List<InputButton> getButtons() {
		List<InputButton> commands = new ArrayList<>();
		TelbetixObject so = new TelbetixObject(";;confirmButton");
		String confirmLabel = lm.getString("WEB.0001", "Conferma");
		so.setTesto(confirmLabel);
		InputButton b = new InputButton();
		b.setTelbetixObject(so);
		commands.add(b);
		return commands;
	}

	@Override
	public void handleClose() {
		// The panel is exited through the DAO only if it was actually resolved.
		if (inputPanel != null) {
			inputPanelDAO.exit(inputPanel);
		}

		super.handleClose();
	}

	public void onKetchupBtnClicked() {
		// The "index" request parameter selects a button from the freshly built list; a missing
		// index is ignored.
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		String index = parameters.get("index");
		if (index == null) {
			return;
		}

		List<InputButton> buttons = getButtons();
		int i = Integer.parseInt(index);
		InputButton btn = buttons.get(i);
		// Buttons are dispatched by object code; any code other than "confirmButton" does nothing.
		switch (btn.getTelbetixObject().getCodice()) {
		case "confirmButton":
			manageConfirmAction();
			break;
		default:
			break;
		}
	}

	public void manageConfirmAction() {
		// Submitting first lets the panel's update service apply the values before they are used
		// in the FUN.
		if (getInputPanel().hasUpdateService()) {
			inputPanelController.submit(inputPanel);
		}

		// Ensures matrixFun has been captured before it is evaluated below.
		getMatrix();
		// The template is evaluated with the panel's values, then adjusted with the key of the
		// component that receives the choice.
		String matFun = adjustFun(getInputPanel().evaluateExpression(matrixFun), getUpdCompOnChoose().getKey());
		getMatrix().setFun(matFun);
		matrixDAO.load(getMatrix(), getWebup());
	}

	public boolean isInpuPanelPresents() {
		return getInputPanel() != null;
	}

	/**
	 * Shows the scheda's second title, or an empty string before loading.
	 */
	public String getTitle() {
		return getScheda() != null ? getScheda().getTitle2() : "";
	}
}
