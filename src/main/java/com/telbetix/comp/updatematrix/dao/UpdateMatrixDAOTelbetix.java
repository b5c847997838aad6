/*
 * Loads an editable update matrix from a service call and keeps one form per data row in step with
 * an update service, which runs the setup, init, check, submit and exit calls. A reload runs in a
 * fixed order: reset the view state, fetch the table, apply its setup, run *SETUP, load layouts,
 * optionally prepare an insert row, then batch-decode codes and load swipe menus. CDI observers
 * rebuild the forms on paging and setup changes and call exit when the component is destroyed. All
 * state lives on the UpdateMatrix passed in: its data table, input rows, init form and new input
 * row.
 */
package com.telbetix.comp.updatematrix.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.inputpanel.dao.InputPanelTelbetixTableDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.field.InputFieldUtils;
import com.telbetix.fun.FunHelper;
import com.telbetix.grouping.GroupBy;
import com.telbetix.grouping.GroupedTable;
import com.telbetix.gui.PaginatorRequestEvent;
import com.telbetix.setup.SetupChangedEvent;
import com.telbetix.telbetix.connector.Connection;
import com.telbetix.telbetix.connector.TelbeTixException;
import com.telbetix.telbetix.connector.reader.TelbetixEventReader;
import com.telbetix.swipe.SwipeHelper;
import com.telbetix.updater.Operation;
import com.telbetix.updater.TelbetixFormChangedResponse;
import com.telbetix.updater.TelbetixUpdater;
import com.telbetix.webui.ComponentDestroyed;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.updatematrix.UpdateMatrix;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.layout.FUNToLayouts;
import it.zenviro.transformer.layout.Layout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelUpdate;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.smeupobj.input.InputFieldGroupFormTransformer;
import it.zenviro.transformer.smeupobj.input.InputFieldTelbetixTable;
import it.zenviro.transformer.smeupobj.input.XMLToInputPanelSetup;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;
import it.zenviro.transformer.table.form.InputPanelRequest;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.MultiInputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormTable;
import it.zenviro.transformer.table.form.TelbetixFormUtils;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixID;

import java.io.Reader;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLStreamException;

/**
 * DAO per la gestione di una UpdateMatrix
 */
public class UpdateMatrixDAOTelbetix extends AbstractComponentDAO<UpdateMatrix> implements UpdateMatrixDAO {

	/**
	 * Logs *SETUP calls, submit operations and conversion errors; the *CHECK log is written at
	 * FINE level.
	 */
	private static final Logger LOGGER = Logger.getLogger(UpdateMatrixDAOTelbetix.class.getName());

	/**
	 * Used for batch decoding and for each changed-form comparison, always reached through
	 * getFunUtilityDAO().
	 */
	@Inject
	private FunUtilityDAO funUtilityDAO;

	/**
	 * Runs the setup, init, check and exit calls against the update service and builds the submit
	 * and check funs.
	 */
	@Inject
	private TelbetixUpdater telbetixUpdater;

	/**
	 * Builds one TelbetixFormTable per row of the matrix data, each bound to its row index. When
	 * the matrix is both grouped and viewed as a grid, the data is first sorted and grouped, and
	 * the grouped table replaces the matrix data. Returns an empty list for a null table.
	 */
	private static List<TelbetixForm> createInputRows(UITelbetixTable table, UpdateMatrix um) {
		List<TelbetixForm> forms = new ArrayList<TelbetixForm>();
		if (table != null) {
			UITelbetixTable realTelbetixTable;
			if (um.hasDftGroup() && um.isViewAsGrid()) {
				UITelbetixTable uiTable = table;
				uiTable.setComponent(um);
				//prima di raggruppare applico un sort in base agli attributi di raggruppamento
				Map<String, Boolean> sortMap = new LinkedHashMap<String, Boolean>();
				Set<GroupBy> groups = GroupedTable.calculateGroupBy(um.getDftGroup());
				// putIfAbsent keeps only the first occurrence of each column, and FALSE means
				// ascending. For example, group columns A, B, A give cols [A, B] and descs [false,
				// false].
				groups.forEach(g -> sortMap.putIfAbsent(g.getColumn(), Boolean.FALSE));
				String[] cols = new String[sortMap.size()];
				boolean[] descs = new boolean[sortMap.size()];
				int x = 0;
				for (Map.Entry<String, Boolean> entry : sortMap.entrySet()) {
					cols[x] = entry.getKey();
					descs[x] = entry.getValue();
					x++;
				}
				// With no group columns, sortBy is skipped but grouping still runs.
				if (sortMap.size() > 0) {
					uiTable.sortBy(cols, descs);
				}
				GroupedTable gt = new GroupedTable(uiTable);
				gt.setGroupBy(groups);
				gt.groupRows(null, false);
				realTelbetixTable = gt;
				// From here on um.getData() returns the grouped table, so the forms below are
				// built on its rows.
				um.setData(realTelbetixTable);
			} else {
				realTelbetixTable = table;
			}
			if (null != um.getData().getRows()) {
				// forms.size() is read before each add, so the rows get indexes 0, 1, 2 and so on
				// in order.
				um.getData().getRows().forEach(r -> forms.add(new TelbetixFormTable(um.getData(), forms.size(), um)));
			}
			// The EXU setup XML is parsed only into the first form, and that form's commands
			// become the matrix commands.
			if (!forms.isEmpty() && null != um.getData().getSetup() && null != um.getData().getSetup().getSetupAsXML(SetupKey.EXU)) {
				String setupXmlAsString = um.getData().getSetup().getSetupAsXML(SetupKey.EXU);
				Reader reader = new StringReader(setupXmlAsString);
				try {
					TelbetixEventReader xmlEventReader = new TelbetixEventReader(reader);
					TelbetixForm f = forms.get(0);
					TelbetixFormUtils.completeForm(f, XMLToInputPanelSetup.getResponse(xmlEventReader));
					um.setCommands(f.getCommands());
				} catch (XMLStreamException | FactoryConfigurationError e) {
					// The wrapper is unchecked, since the method declares no throws clause.
					throw new TelbeTixException(e);
				}
			}
		}
		return forms;
	}

	/**
	 * Applies the init form's settings to every input row. The init form must not be null here.
	 * Its init-row flag, when present, becomes the matrix auto-init value.
	 */
	private static void mergeForm(UpdateMatrix matrix) {
		TelbetixForm formFrom = matrix.getInitForm();
		TelbetixFormUtils.mergeForms(formFrom, matrix.getInputRows());
		//assegnamento della init in inserimento
		if (formFrom.getInitRow() != null) {
			matrix.setAutoInit(formFrom.getInitRow());
		}
	}

	/**
	 * -1 marks "no selected row". The visible-columns cache is dropped so it is recomputed from
	 * the new data.
	 */
	private static void reset(UpdateMatrix um) {
		um.setSelectedRow(null);
		um.setSelectedRowIndex(-1);
		um.clearRowObjectMenu();
		um.setDefaultRowObjectMenu(null);
		um.clearVariableDefaultRowObjectMenu();
		um.setVisibleColumnsCache(null);
	}

	/**
	 * Fires on paginator requests and does nothing when no rows are loaded yet. After nextPage,
	 * the forms are rebuilt from the new page, the init settings are merged in, and then the codes
	 * are decoded.
	 */
	public void addPage(@Observes PaginatorRequestEvent<UpdateMatrix> e) {

		UpdateMatrix um = e.getComp();

		if (!um.getInputRows().isEmpty()) {
			nextPage(e);
			um.setInputRows(createInputRows(um.getData(), um));
			//Merge per la Init (in inserimento)
			mergeForm(um);
			decodeFields(um);
		}

	}

	@Override
	public void callInit(UpdateMatrix matrix) {
		// The connection is closed in finally, even when init throws.
		Connection conn = getConnection();
		try {
			init(conn, matrix);
		} finally {
			if (null != conn) {
				conn.close();
			}
		}
	}

	@Override
	public void exit(UpdateMatrix matrix) {
		// The update service is notified only when the matrix has one.
		if (matrix.hasUpdateService()) {
			telbetixUpdater.exit(matrix);
		}
	}

	/**
	 * Recupero la decodifica dei codici
	 */
	@Override
	public void decodeFields(UpdateMatrix um) {

		// Uses row 0's visible, non-hidden, decode-capable fields as a template and looks up each
		// by name in every row. Fields that load combo values or have an empty code are skipped.
		// JL fields add their whole object list.
		if (um.getInputRows() == null || um.getInputRows().isEmpty()) {
			return;
		}
		List<TelbetixObject> toDecode = new ArrayList<>();
		//Soltanto sui campi visibili
		List<InputField> canBeDecoded = um.getInputDataRow(0).getVisibleInputFields().stream().filter(f -> f.isFieldDecodeSupported() && !f.isHidden()).collect(Collectors.toList());
		if (!canBeDecoded.isEmpty()) {
			um.getInputRows().forEach(form -> {
				canBeDecoded
						.stream()
						.map(f -> form.getInputFieldByName(f.getName()))
						.filter(f -> InputFieldUtils.hasToBeDecoded(f) && !f.isLoadComboValues() && null != f.getTelbetixObject() && !f.getTelbetixObject().getCodice().isEmpty()).forEach(f -> {
					if (f.isJLTelbetixObject())
						toDecode.addAll(f.getTelbetixObjectList());
					else
						toDecode.add(f.getTelbetixObject());
				});
			});
		}

		if (!toDecode.isEmpty()) {
			// All rows' codes go out in one getMultipleDec call instead of one call per field.
			getFunUtilityDAO().getMultipleDec(toDecode);
		}

	}

	FunUtilityDAO getFunUtilityDAO() {
		return this.funUtilityDAO;
	}

	/**
	 * Runs only when there is an update service and either insert or auto-insert is enabled. It
	 * appends an empty data row and builds the new-row form on the last index: with 10 rows, the
	 * new form gets index 10.
	 */
	private void init(Connection conn, UpdateMatrix matrix) {

		if (matrix.hasUpdateService() && (matrix.isInsertEnabled() || matrix.isAutoInsert())) {

			if (null == matrix.getInitForm()) {
				matrix.setInitForm(new TelbetixFormTable(matrix.getData(), 0, matrix));
			}

			// add new empty row to data
			matrix.getData().addEmptyRow();
			TelbetixForm form = new TelbetixFormTable(matrix.getData(), matrix.getData().getRowCount() - 1, matrix);

			// Permission and mode flags are copied from the init form. Insert mode is then forced
			// to true further down, whatever value was copied here.
			form.setDeleteEnabled(matrix.getInitForm().deleteEnabled());
			form.setInsertEnabled(matrix.getInitForm().insertEnabled());
			form.setUpdateEnabled(matrix.getInitForm().updateEnabled());

			form.setInInsertMode(matrix.getInitForm().isInInsertMode());
			form.setInDeleteMode(matrix.getInitForm().isInDeleteMode());
			form.setInitRow(matrix.getInitForm().getInitRow());

			form.getInputFieldList().forEach(fieldTo -> {
				InputField fieldFrom = matrix.getInitForm().getInputFieldByName(fieldTo.getName());

				// Only non-null settings overwrite the new form's field, and autoEnter is copied
				// only when it is true, so the new field keeps its own values otherwise.
				if (fieldFrom != null) {
					if (null != fieldFrom.getComboFun()) {
						fieldTo.setComboFun(fieldFrom.getComboFun());
					}
					if (null != fieldFrom.getMessage()) {
						fieldTo.setMessage(fieldFrom.getMessage());
					}
					if (null != fieldFrom.getIO()) {
						fieldTo.setIO(fieldFrom.getIO());
					}
					if (null != fieldFrom.getUseAs()) {
						fieldTo.setUseAs(fieldFrom.getUseAs());
					}
					if (null != fieldFrom.getObb()) {
						fieldTo.setObb(fieldFrom.getObb());
					}
					if (null != fieldFrom.getCtl()) {
						fieldTo.setCtl(fieldFrom.getCtl());
					}
					if (null != fieldFrom.getComboValues()) {
						fieldTo.setComboValues(fieldFrom.getComboValues());
					}
					if (fieldFrom.isAutoEnter()) {
						fieldTo.setAutoEnter(fieldFrom.isAutoEnter());
					}
				}
			});

			// The server init call is made only when the init form's init-row flag is true.
			if (matrix.getInitForm().getInitRow()) {
				InputPanelResponse response = telbetixUpdater.init(matrix, form);
				matrix.addExtendedDebug("Response from server: " + response.getDebugInfo());
				matrix.addExtendedDebug("Read as: " + response);
			}

			// Layouts are skipped when there is no layout name or when the request device type
			// variable equals "P".
			if (null != matrix.getLayoutName() && !matrix.getLayoutName().isEmpty() && !"P".equals(matrix.getWebup().getVariables().get("*Request.DEVICETYPE"))) {
				loadLayout(conn, matrix, form, matrix.getLayoutName());
			}

			// Mark the new row as being in insert mode
			form.setInInsertMode(true);

			// The new-row form is set on the matrix before decodeFields runs.
			matrix.setNewInputRow(form);
			matrix.addExtendedDebug("Resulting input panel is: " + matrix);

			decodeFields(matrix);
		}
	}

	/**
	 * Loads the same layout into every input row and into the init form when one exists, under the
	 * same layout-name and device-type rules as init.
	 */
	private void layout(Connection conn, UpdateMatrix updateMatrix) {
		String layoutName = updateMatrix.getLayoutName();

		if (null != layoutName && !layoutName.isEmpty() && !"P".equals(updateMatrix.getWebup().getVariables().get("*Request.DEVICETYPE"))) {
			updateMatrix.getInputRows().forEach(telbetixForm -> {
				loadLayout(conn, updateMatrix, telbetixForm, layoutName);
			});

			if (updateMatrix.getInitForm() != null) {
				loadLayout(conn, updateMatrix, updateMatrix.getInitForm(), layoutName);
			}
		}
	}

	private void loadLayout(Connection conn, UpdateMatrix exu, TelbetixForm telbetixForm, String layoutName) {
		String fun;
		// A name of the form "scp;sec" uses the prototype fun with its first two parts, so "A;B"
		// gives scp A and sec B, and any further parts are ignored. Any other name goes to the
		// layout handler fun.
		if (layoutName.contains(";")) {
			String scp = layoutName.split(";")[0];
			String sec = layoutName.split(";")[1];
			fun = MessageFormat.format(FunHelper.PROTOTYPE_XML.getFun(), scp, sec);
		} else {
			fun = MessageFormat.format(FunHelper.LAYOUT_HANDLER.getFun(), layoutName);
		}

		FUNToLayouts<InputFieldGroup> fUNToLayouts;
		try {
			fUNToLayouts = new FUNToLayouts<>();
			fUNToLayouts.setConnection(conn);
			// The content transformer is bound to the given form, so the layout groups are built
			// from that form's fields.
			fUNToLayouts.setContentTransformer(new InputFieldGroupFormTransformer(telbetixForm));
			Layout<InputFieldGroup> layout = fUNToLayouts.transform(fun);
			telbetixForm.setLayouts(layout.getNodeLayouts());
			exu.addExtendedDebug("******LAYOUT CALLED :" + layoutName);
			exu.addExtendedDebug("******XML From Layout :" + fUNToLayouts.getDebugInfo());
			exu.setLayoutDebug(fUNToLayouts.getDebugInfo());
		} catch (FactoryConfigurationError ex) {
			Logger.getLogger(InputPanelTelbetixTableDAO.class.getName()).log(Level.SEVERE, null, ex);
		}

	}

	/**
	 * The steps run in order. The instance id is generated once and reused on later reloads. The
	 * init form is cleared so setup() rebuilds it from the new data, and setup runs before layout
	 * so the rebuilt init form also gets the layout. Decoding and swipe loading happen after the
	 * connection is closed.
	 */
	private UpdateMatrix loadMatrix(UpdateMatrix um, String funToLaunch) {

		reset(um);

		String instanceId = um.getServiceInstanceId();
		if (instanceId == null) {
			instanceId = TelbetixID.nextUUID();
			um.setServiceInstanceId(instanceId);
		}

		//Sostituzioni in caso di utilizzo di update service
		String fun = TelbetixUpdater.adjustLoadFun(funToLaunch, um);

		Connection conn = getConnection();
		try {
			// The table is fetched through the service gateway; the connection opened above is
			// used for the layout loading in layout() and init().
			TelbetixTable table = getTelbetixServiceGateway().get(TelbetixTable.class, fun);
			um.setInitForm(null);
			um.setData(new UITelbetixTable(table));
			um.setActions(table.getActions());
			applySetup(um, table.getSetup());
			ComponentDAO.applyUIPopup(um, table.getUIPopup());
			executeAndLogAssignments(um, um, table.getVariables());
			List<TelbeTixMessage> sml = table.getMessages();
			sendMessages(um, sml);

			//CARICAMENTO DEL *SETUP/list record
			setup(conn, um);

			//Richiamo del layout
			layout(conn, um);

			// Here both insert and auto-insert must be enabled, which is stricter than init's own
			// check of either one.
			if (um.isInsertEnabled() && um.isAutoInsert()) {
				init(conn, um);
			}
		} finally {
			if (null != conn) {
				conn.close();
			}
		}

		decodeFields(um);
		loadSwipe(um);
		return um;
	}

	/**
	 * Fetches the default swipe menu and the extra UI buttons. This happens only when the matrix
	 * has a row object and its canonical form is non-empty.
	 */
	private void loadSwipe(UpdateMatrix um) {
		if (um.hasRowObject()) {
			String canonicalRowObject = SwipeHelper.getCanonicalRowObject(um.getData()); //qualifica dei parametri dell'oggetto
			if (!canonicalRowObject.isEmpty()) {
				String rowFun = MessageFormat.format(FunHelper.DEFAULT_SWIPE.getFun(), canonicalRowObject);
				um.setDefaultRowObjectMenu(getTelbetixServiceGateway().get(TelbetixTreeNode.class, rowFun));

				String extBtnFun = MessageFormat.format(FunHelper.UI_EXT_BUTTONS.getFun(), canonicalRowObject);
				um.setUiExtButtons(getTelbetixServiceGateway().get(TelbetixTreeNode.class, extBtnFun));
			}
		}
	}

	/**
	 * CDI observer that runs the same exit logic when the component is destroyed.
	 */
	public void onComponentDestroyed(@Observes @ComponentDestroyed UpdateMatrix c) {
		exit(c);
	}

	@Override
	protected UpdateMatrix reload(UpdateMatrix component, String funToLauch, Webup webup) {
		return loadMatrix(component, funToLauch);
	}

	/**
	 * Does nothing without an update service. When no init form exists, it creates one from row 0.
	 * The service setup response fills the init form, which is then merged into all rows. The
	 * matrix commands are replaced only when the init form returns a non-empty list, so commands
	 * taken from the EXU setup otherwise remain.
	 */
	private void setup(Connection conn, UpdateMatrix matrix) {
		if (matrix.hasUpdateService()) {
			LOGGER.log(Level.INFO, "*SETUP called on {0}", matrix.getKey());
			if (null == matrix.getInitForm()) {
				matrix.setInitForm(new TelbetixFormTable(matrix.getData(), 0, matrix));
			}
			InputPanelResponse response = telbetixUpdater.setup(matrix, matrix.getInitForm());
			matrix.setSetupInfo(response.getDebugInfo());
			mergeForm(matrix);
			if (matrix.getInitForm().getCommands() != null && !matrix.getInitForm().getCommands().isEmpty()) {
				matrix.setCommands(matrix.getInitForm().getCommands());
			}
		}
	}

	/**
	 * Rows per page defaults to 20 and is overridden by EXU_ROWS_PER_PAGE when that value is not
	 * blank. A non-numeric value throws NumberFormatException. The forms are then rebuilt, without
	 * merge or decode.
	 */
	public void setupChanged(@Observes SetupChangedEvent<UpdateMatrix> event) {
		UpdateMatrix um = event.getComp();
		um.setVisibleColumnsCache(null);
		// Eventuale paginatore in formulazione
		int rpp = 20;
		if (um.hasRowsPerPage()) {
			String rppString = um.getAttrValue(SetupFieldType.EXU_ROWS_PER_PAGE);
			if (!rppString.trim().isEmpty()) {
				rpp = Integer.parseInt(rppString);
			}
		}
		um.setRowsPerPage(rpp);
		um.setInputRows(createInputRows(um.getData(), um));
	}

	@Override
	public MultiInputPanelResponse submit(List<TelbetixForm> forms, UpdateMatrix exu, TelbetixObject so) {
		MultiInputPanelResponse response = null;
		TelbetixForm referForm;
		// The reference form is the selected row, unless it is a header row; otherwise it is row
		// 0, and null when no forms were given.
		if (null != exu.getSelectedRow() && !exu.isHeaderRow(exu.getSelectedRow())) {
			referForm = exu.getSelectedRow();
		} else if (forms.size() > 0) {
			referForm = exu.getInputDataRow(0);
		} else {
			referForm = null;
		}
		// A form is sent only if the matrix has an update service, the form is not a header row,
		// and its update, insert or delete mode is both enabled and active. Forms in delete mode
		// are kept even when unchanged; other forms are kept only when changed.
		List<TelbetixFormChangedResponse> modified = forms.stream().filter(form -> exu.hasUpdateService() &&
				(!exu.isHeaderRow(form) && ((form.updateEnabled() && form.isInUpdateMode())
						|| (form.insertEnabled() && form.isInInsertMode())
						|| (form.deleteEnabled() && form.isInDeleteMode()))))
				.map(form -> TelbetixUpdater.telbetixFormChanged(form, getFunUtilityDAO()))
				.filter(sfc -> {
					TelbetixForm form = sfc.getForm();
					if (!form.isInDeleteMode() && !sfc.isChanged()) {
						return false;
					}
					return true;
				})
				.collect(Collectors.toList());

		// The new insert row is also checked when it is not among the given forms.
		if (null != exu.getNewInputRow() && forms.indexOf(exu.getNewInputRow()) == -1) {
			TelbetixFormChangedResponse sfc = TelbetixUpdater.telbetixFormChanged(exu.getNewInputRow(), getFunUtilityDAO());
			if (sfc.getForm().isInDeleteMode() || sfc.isChanged()) {
				modified.add(sfc);
			}
		}
		// If nothing changed, an always-update reference form in an enabled, active mode is
		// submitted anyway.
		if (modified.isEmpty() && null != referForm && referForm.isAlwaysUpdate() &&
				((referForm.updateEnabled() && referForm.isInUpdateMode())
						|| (referForm.insertEnabled() && referForm.isInInsertMode())
						|| (referForm.deleteEnabled() && referForm.isInDeleteMode()))) {
			modified.add(TelbetixUpdater.telbetixFormChanged(referForm, getFunUtilityDAO()));
		}

		if (modified.isEmpty()) {
			return null;
		}

		// Each request is numbered by its position in the modified list.
		List<InputPanelRequest> requests = modified.stream().map(sfcResponse -> TelbetixUpdater.getRequest(sfcResponse, modified.indexOf(sfcResponse))).collect(Collectors.toList());
		// Without a submit object the operation is UPDATE; otherwise it is the object's code.
		String operation = so == null ? Operation.UPDATE.getType() : so.getCodice();
		LOGGER.log(Level.INFO, operation + " called on {0}", exu);
		String fun;
		try {
			String xml = TelbetixUpdater.getXmlFromList(requests);
			int selectedRowIndex;
			// With no selected row, the first request's row index is used. The fun gets it
			// 1-based, so index 4 is passed as "5".
			if (exu.getSelectedRow() == null) {
				selectedRowIndex = requests.get(0).getRowIndex();
			} else {
				selectedRowIndex = exu.getSelectedRow().getIndexKey();
			}
			fun = telbetixUpdater.getFun(null, exu, xml, operation, String.valueOf(selectedRowIndex + 1));
		} catch (Exception e) {
			e.printStackTrace(); //TODO da trattare
			return null;
		}

		try {
			response = getTelbetixServiceGateway().get(MultiInputPanelResponse.class, fun);
			if (response == null) {
				return response;
			}
			TelbetixTable st = response.getTable();
			// If any given form would need its layout reloaded by the returned table, the response
			// is not applied. A level 100 alert is sent and null is returned.
			boolean reloadLayout = forms.stream().filter(form -> FUNToInputPanelUpdate.checkIfIsToReloadLayout(form, st)).findAny().isPresent();
			if (!reloadLayout) {
				// The new input row is included so that responses can target it by id.
				List<TelbetixForm> formsRef = new ArrayList<>();
				formsRef.addAll(exu.getInputRows());
				if (null != exu.getNewInputRow()) {
					formsRef.add(exu.getNewInputRow());
				}
				exu.addExtendedDebug("Response for " + operation + " is: " + response.getDebugInfo());
				exu.addExtendedDebug("Read as: " + response);
				response.getMessages().stream().forEach(m -> sendMessage(exu, m));
				response.getResponses().stream().forEach(res -> {
					int id = res.getId();
					// Only ids above zero complete a form. updateFieldValue runs for every
					// response, with whatever form findForm returns for its id.
					if (id > 0) {
						TelbetixForm form = TelbetixFormUtils.findForm(formsRef, id);
						if (form != null) {
							TelbetixFormUtils.completeForm(res, form, exu);
						}
					}
					TelbetixUpdater.updateFieldValue(res, TelbetixFormUtils.findForm(formsRef, res.getId()));
				});
				return response;

			} else {
				TelbeTixMessage msg = new TelbeTixMessage();
				msg.setLivello(100);
				msg.setMessage("Alert: Sending grid in response is not supported!");
				sendMessage(exu, msg);
				return null;
			}

		} catch (ConversionException ce) {
			// On a conversion error, submit returns whatever response was assigned before the
			// failure, possibly null.
			LOGGER.log(Level.SEVERE, ce.getMessage());
		}
		return response;
	}

	@Override
	public InputPanelResponse check(UpdateMatrix matrix, InputField inputField) {
		InputPanelResponse response = null;
		TelbetixForm form = ((InputFieldTelbetixTable) inputField).getForm();
		TelbetixFormChangedResponse smcResponse = TelbetixUpdater.telbetixFormChanged(form, getFunUtilityDAO());
		if (!smcResponse.isChanged() && !form.isAlwaysUpdate()) {
			return response;
		}
		InputPanelRequest inputPanelRequest = TelbetixUpdater.getRequest(smcResponse, 0); // solo riga corrente
		LOGGER.log(Level.FINE, "*CHECK called on {0}", matrix);
		Connection conn = null;
		String fun;
		try {
			String xml = TelbetixUpdater.getXml(inputPanelRequest);
			fun = telbetixUpdater.getFun(inputField, matrix, xml, Operation.CHECK.getType(), String.valueOf(form.getIndexKey() + 1));
		} catch (Exception ee) {
			return null; //TODO da trattare
		}

		try {
			// The connection is opened and closed around the check, but it is not passed to the
			// updater.
			conn = getConnection();
			response = telbetixUpdater.check(fun, form, matrix);
			TelbetixUpdater.updateFieldValue(response, form);

		} catch (ConversionException ce) {
			LOGGER.log(Level.SEVERE, ce.getMessage());
			return null;
		} finally {
			if (null != conn) {
				conn.close();
			}
		}
		// When the check asks for a layout reload, the form's messages are sent, the data is
		// replaced with an empty table, and all rows, including the new input row, are dropped.
		// Otherwise only the codes are decoded again.
		if (response.isReloadLayout()) {
			List<TelbeTixMessage> sml = form.getMessages();
			sendMessages(matrix, sml);
			matrix.setData(new UITelbetixTable(new TelbetixTableImpl()));
			matrix.getInputRows().clear();
			matrix.setNewInputRow(null);
		} else {
			decodeFields(matrix);
		}
		// refresh della matrix dopo il check
		getViewUpdateEvent().fire(matrix);
		return response;
	}

}
