/*
 * Loads an UpdateMatrix from a service table, builds one editable TelbetixForm per data row and
 * sends single-row changes to an update service. reload goes to loadMatrix, which fetches the
 * table, builds the forms, applies setup and messages, runs the service setup and layout calls,
 * optionally appends an insert row through init, and then decodes values. The UpdateMatrix holds
 * the shared state: its data table and its list of input rows, whose first form serves as the
 * template for flags and field attributes. addPage rebuilds the forms after paging, while submit
 * and check push changed rows to the service and apply its answer to the form.
 */
package com.telbetix.comp.updatematrix.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.inputpanel.dao.InputPanelTelbetixTableDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.grouping.GroupedTable;
import com.telbetix.gui.PaginatorRequestEvent;
import com.telbetix.telbetix.connector.Connection;
import com.telbetix.telbetix.connector.TelbeTixException;
import com.telbetix.telbetix.connector.reader.TelbetixEventReader;
import com.telbetix.updater.Operation;
import com.telbetix.updater.TelbetixFormChangedResponse;
import com.telbetix.updater.TelbetixUpdater;
import com.telbetix.webui.ComponentDestroyed;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.updatematrix.UpdateMatrix;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.layout.FUNToLayouts;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelUpdate;
import it.zenviro.transformer.smeupobj.input.FormPlaceHolder;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.smeupobj.input.InputFieldGroupFormTransformer;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.transformer.smeupobj.input.InputFieldTelbetixTable;
import it.zenviro.transformer.smeupobj.input.XMLToInputPanelSetup;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;
import it.zenviro.transformer.table.form.InputPanelRequest;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormTable;
import it.zenviro.util.TelbetixID;

import java.io.Reader;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLStreamException;

/**
 * DAO for the update matrix: every data row becomes an editable TelbetixForm, and each row's changes
 * go through TelbetixUpdater one row at a time.
 */
public class UpdateMatrixDAOTelbetix extends AbstractComponentDAO<UpdateMatrix>
		implements UpdateMatrixDAO {

	private static final Logger LOGGER = Logger.getLogger(UpdateMatrixDAOTelbetix.class.getName());

	/**
	 * Reached only through getFunUtilityDAO, which decodeFields uses for one batch decode per
	 * call.
	 */
	@Inject
	private FunUtilityDAO funUtilityDAO;
	
	/**
	 * Serves init, setup, exit, check and FUN building for matrices that have an update service.
	 */
	@Inject
	private TelbetixUpdater telbetixUpdater;

	/**
	 * Builds a placeholder form that holds only the field names, the mode and permission flags,
	 * the layouts and the given xml (callers pass the data grid). Field values are not carried
	 * over, so telbetixUpdater.init or setup can fill the placeholder and callers then read the
	 * values and flags back from it.
	 */
	private static TelbetixForm cloneForm(TelbetixForm from, String xml) {
		   FormPlaceHolder to = new FormPlaceHolder();
		   from.getInputFieldList()
		      .stream()
		      .map((f) -> {
		         InputFieldPlaceHolder p = new InputFieldPlaceHolder();
		         p.setName(f.getName());
		         return p;
		      })
		      .forEach((p) -> {
		         to.getInputFieldList().add(p);
		      });
		   to.setUpdateEnabled(from.updateEnabled());
		   to.setDeleteEnabled(from.deleteEnabled());
		   to.setInsertEnabled(from.insertEnabled());
		   to.setInInsertMode(from.isInInsertMode());
		   to.setInDeleteMode(from.isInDeleteMode());
		   to.setInitRow(from.getInitRow());
		   to.setLayouts(from.getLayouts());
		   to.setXml(xml);
		   return to;
		}

	/**
	 * Form i is bound to row i of the table it wraps. When a default group is set and the matrix
	 * is shown as a grid, that table is a GroupedTable built on the data instead of the raw table.
	 */
	private static List<TelbetixForm> createInputRows(TelbetixTable table,
			UpdateMatrix um) {
		TelbetixTable realTelbetixTable;
		if (um.hasDftGroup() && um.isViewAsGrid()) {
			UITelbetixTable uiTable = new UITelbetixTable(table);
			uiTable.setComponent(um);
			GroupedTable gt = new GroupedTable(uiTable);
			gt.initGroupBy(um.getDftGroup());
			gt.groupRows();
			realTelbetixTable = gt;
		} else {
			realTelbetixTable = table;
		}

		List<TelbetixForm> forms = new ArrayList<>();
		// forms.size() is read before each add, so the rows get indexes 0, 1, 2, ... in order.
		realTelbetixTable.getRows().forEach(r -> {
			forms.add(new TelbetixFormTable(realTelbetixTable, forms.size(), um));
		});
		// The EXU setup is parsed into the first form only, and its commands are copied to the
		// matrix. An empty table skips this step. XML parse errors are rethrown as the unchecked
		// TelbeTixException.
		if (!forms.isEmpty() && null != realTelbetixTable.getSetup()
				&& null != realTelbetixTable.getSetup().getSetupAsXML(SetupKey.EXU)) {
			String setupXmlAsString = realTelbetixTable.getSetup()
					.getSetupAsXML(SetupKey.EXU);
			Reader reader = new StringReader(setupXmlAsString);
			try {
				TelbetixEventReader xmlEventReader = new TelbetixEventReader(reader);
				TelbetixForm f = forms.get(0);
				XMLToInputPanelSetup.completeForm(xmlEventReader, f);
				um.setCommands(f.getCommands());
			} catch (XMLStreamException | FactoryConfigurationError e) {
				throw new TelbeTixException(e);
			}
		}

		return forms;
	}

	/**
	 * Copies formFrom's form-level flags to every input row, and copies each non-null field
	 * attribute onto the field of the same name in every row. Null attributes leave the target
	 * unchanged. For 3 fields and 4 rows the inner body runs 12 times. A null or empty field list
	 * changes nothing, not even autoInit.
	 */
	private static void mergeForm(TelbetixForm formFrom, UpdateMatrix matrix) {
		if (formFrom.getInputFieldList() != null
				&& !formFrom.getInputFieldList().isEmpty()) {
			formFrom.getInputFieldList().forEach((fieldFrom) -> {
				matrix.getInputRows().forEach((formTo) -> {
			         formTo.setInsertEnabled(formFrom.insertEnabled());
			            formTo.setDeleteEnabled(formFrom.deleteEnabled());
			            formTo.setUpdateEnabled(formFrom.updateEnabled());
			            formTo.setInInsertMode(formFrom.isInInsertMode());
			            formTo.setInDeleteMode(formFrom.isInDeleteMode());
			            formTo.setInitRow(formFrom.getInitRow());
			            formTo.setAutoInsert(formFrom.isAutoInsert());
			            InputField fieldTo = formTo.getInputFieldByName(fieldFrom.getName());
			            if (fieldTo == null) {
						// Logged once per row that lacks the field. The remaining fields are still
						// merged.
						LOGGER.log(Level.SEVERE, "Field {0} not found in original input panel", fieldFrom.getName());
					} else {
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
						if (null != fieldFrom.getAutoEnter()) {
							fieldTo.setAutoEnter(fieldFrom.getAutoEnter());
						}
					}
		         });
			});
			// autoInit follows initRow only when initRow is non-null.
			if (formFrom.getInitRow() != null) {
				matrix.setAutoInit(formFrom.getInitRow());
			}
		}
	}

	/**
	 * Creating the forms again discards the setup results held by the old forms. The old first
	 * form is therefore kept and merged back with mergeForm once the forms are rebuilt from
	 * um.getData() after nextPage. A matrix with no input rows ignores the event.
	 */
	public void addPage(@Observes PaginatorRequestEvent<UpdateMatrix> e) {
		UpdateMatrix um = e.getComp();
		if (!um.getInputRows().isEmpty()) {
			TelbetixForm backup = um.getInputRows().get(0);
			nextPage(e);

			um.setInputRows(createInputRows(um.getData(), um));
			mergeForm(backup, um);
			decodeFields(um);
		}
	}

	@Override
	public void callInit(UpdateMatrix matrix) {
		// The evaluated FUN picks the connection. The finally block closes it even when init
		// throws, and a null connection is skipped.
		String fun = matrix.evaluateExpression(matrix.getFun());
		Connection conn = getConnection(fun);
		try {
			// forceInsert is false, so init appends a new empty data row for the insert form.
			init(conn, matrix, false);
		} finally {
			if (null != conn) {
				conn.close();
			}
		}
	}

	@Override
	public void exit(UpdateMatrix matrix) {
		if (matrix.hasUpdateService())
			telbetixUpdater.exit(matrix, this);
	}

	@Override
	public void decodeFields(UpdateMatrix um) {
		// Candidates come from the first form's visible fields: non-text objects that are combo,
		// autocomplete or search fields, or text fields that are disabled (&& binds tighter than
		// ||). Every row is then checked by field name. For example, 2 candidates over 5 rows with
		// one blank value give 9 objects in a single getMultipleDec call.
		if ((um.getInputRows() != null) && (!um.getInputRows().isEmpty())) {
			List<TelbetixObject> toDecode = new ArrayList<>();
			List<InputField> canBeDecoded = um.getInputRows().get(0).getVisibleInputFields().stream()
					.filter((f) -> {
						return !f.getTelbetixObject().isText()
								&& (f.isCombo() || f.isAutocomplete()
										|| f.isSearch()
										|| f.isTextField() && f.isDisabled());
					}).collect(Collectors.toList());

			if (!canBeDecoded.isEmpty()) {
				um.getInputRows().forEach((form) -> {
					canBeDecoded.forEach((f) -> {
						InputField field = form.getInputFieldByName(f.getName());
						if (field != null && field.getValue() != null
								&& !field.getValue().trim().isEmpty()) {
							toDecode.add(field.getTelbetixObject());
						}
					});
				});
			}

			if (!toDecode.isEmpty()) {
				getFunUtilityDAO().getMultipleDec(toDecode);
			}
		}
	}

	FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO;
	}

	/**
	 * Appends an insert-mode form bound to the last data row. This happens only when there is an
	 * update service and insert or auto-insert is on. When initRow is set, the service fills the
	 * clone first, and the clone's values become the new row's defaults.
	 */
	private void init(Connection conn, UpdateMatrix matrix, boolean forceInsert) {
		if (matrix.hasUpdateService()
				&& (matrix.isInsertEnabled() || matrix.isAutoInsert())) {
			TelbetixForm clone = cloneForm(matrix.getInputRows().get(0), matrix
					.getData().getGrid());
			if (clone.getInitRow()) {
				InputPanelResponse response = telbetixUpdater.init(conn, matrix, clone);
				matrix.addExtendedDebug("Response from server: "
						+ response.getDebugInfo());
				matrix.addExtendedDebug("Read as: " + response);
			}

			// With forceInsert, loadMatrix has already added the empty row to an empty table, so
			// no second row is added.
			if (!forceInsert) {
				matrix.getData().addEmptyRow();
			}

			// The form is bound to the last row: after addEmptyRow on 3 rows, rowCount is 4 and
			// the index is 3.
			TelbetixForm form = new TelbetixFormTable(matrix.getData(), matrix.getData()
					.getRowCount() - 1, matrix);
			form.setDeleteEnabled(clone.deleteEnabled());
			form.setInsertEnabled(clone.insertEnabled());
			form.setUpdateEnabled(clone.updateEnabled());
			form.setInInsertMode(clone.isInInsertMode());
			form.setInDeleteMode(clone.isInDeleteMode());
			form.setInitRow(clone.getInitRow());
			form.setLayouts(clone.getLayouts());
			// Attributes come from the current first form and values from the clone, matched by
			// name. Fields absent from the first form get neither.
			form.getInputFieldList().forEach((fieldTo) -> {
				InputField fieldFrom = matrix.getInputRows().get(0)
						.getInputFieldByName(fieldTo.getName());
				InputField fromClone = null;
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
					if (null != fieldFrom.getAutoEnter()) {
						fieldTo.setAutoEnter(fieldFrom.getAutoEnter());
					}

					fromClone = clone.getInputFieldByName(fieldFrom.getName());
				}
				if (fromClone != null && null != fromClone.getValue()) {
					fieldTo.setValue(fromClone.getValue());
				}
			});

			// Set after the flag copy, so the new row is in insert mode whatever the clone
			// reported.
			form.setInInsertMode(true);
			// In the forced case the table had one row, so the existing first form and the new one
			// both point at row 0. Removing the old form leaves one form for that row.
			if (forceInsert) {
				matrix.getInputRows().remove(0);
			}
			matrix.getInputRows().add(form);

			matrix.addExtendedDebug("Resulting input panel is: " + matrix);
			decodeFields(matrix);
		}
	}

	/**
	 * Skipped when no layout name is set or the DEVICETYPE request variable is "P". A name holding
	 * ";" fills the prototype_xml template with its first two parts ("A;B" gives A and B). Any
	 * other name fills layout_handler. The FUN runs once per form, and each form gets its own
	 * layouts.
	 */
	private void layout(Connection conn, UpdateMatrix updateMatrix) {
		String layoutName = updateMatrix.getLayoutName();
		if (null != layoutName && !layoutName.isEmpty()
				&& !"P".equals(updateMatrix.getWebup().getVariables().get("*Request.DEVICETYPE"))) {
			updateMatrix.getInputRows().forEach((telbetixForm) -> {
				String fun;
				if (layoutName.contains(";")) {
					String scp = layoutName.split(";")[0];
					String sec = layoutName.split(";")[1];
					fun = MessageFormat.format(getWebUpFUNProvider().getFUN("prototype_xml"), scp, sec);
				} else {
					fun = MessageFormat.format(getWebUpFUNProvider().getFUN("layout_handler"), layoutName);
				}
				try {
					FUNToLayouts<InputFieldGroup> fUNToLayouts = new FUNToLayouts<>();
					fUNToLayouts.setConnection(conn);
					fUNToLayouts.setContentTransformer(new InputFieldGroupFormTransformer(telbetixForm));
					telbetixForm.setLayouts(fUNToLayouts.transform(fun));
					updateMatrix.addExtendedDebug("******LAYOUT CALLED :" + layoutName);
					updateMatrix.addExtendedDebug("******XML From Layout :" + fUNToLayouts.getDebugInfo());
					updateMatrix.setLayoutDebug(fUNToLayouts.getDebugInfo());
				} catch (FactoryConfigurationError ex) {
					// Configuration errors are only logged, so that form keeps its earlier layouts
					// and the other forms are still processed.
					Logger.getLogger(InputPanelTelbetixTableDAO.class.getName()).log(Level.SEVERE, null, ex);
				}

			});
		}
	}

	private UpdateMatrix loadMatrix(UpdateMatrix um, String funToLaunch) {
		// The instance id is created once and stored on the matrix, so later loads and update
		// calls reuse it.
		String instanceId = um.getServiceInstanceId();
		if (instanceId == null) {
			instanceId = TelbetixID.nextUUID();
			um.setServiceInstanceId(instanceId);
		}
		String fun = TelbetixUpdater.adjustLoadFun(funToLaunch, um);
		Connection conn = getConnection(fun);
		try {
			TelbetixTable table = getTelbetixServiceGateway().get(TelbetixTable.class, fun);
			boolean forceInsert = false;
			// An empty result gets one empty row, so a form exists to carry the setup and layout
			// calls and can become the insert row.
			if (table.getRows().isEmpty()) {
				forceInsert = true;
				table.addEmptyRow();
			}

			um.setData(table);
			um.setInputRows(createInputRows(table, um));
			applySetup(um, table.getSetup());
			ComponentDAO.applyUIPopup(um, table.getUIPopup());
			if (table.getVariables() != null) {
				um.executeAssignments(table.getVariables());
			}

			List<TelbeTixMessage> sml = table.getMessages();
			sendMessages(um, sml);
			// setup and layout read getInputRows().get(0), so they must run after the forms are
			// built.
			setup(conn, um);
			layout(conn, um);

			// When inserting is not allowed, the placeholder row and its form are removed and the
			// matrix stays empty. Otherwise init turns the placeholder into the insert form.
			if (forceInsert) {
				if (!um.isInsertEnabled() && !um.isAutoInsert()) {
					um.getData().getRows().remove(0);
					um.getInputRows().remove(0);
				} else {
					init(conn, um, forceInsert);
				}
			}
		} finally {
			if (null != conn) {
				conn.close();
			}
		}

		// Decoding runs after the load connection is closed and uses the utility DAO.
		decodeFields(um);
		return um;
	}

	public void onComponentDestroyed(
			@Observes @ComponentDestroyed UpdateMatrix c) {
		exit(c);
	}

	@Override
	protected UpdateMatrix reload(UpdateMatrix component, String funToLauch,
			Webup webup) {
		return loadMatrix(component, funToLauch);
	}

	/**
	 * The service fills the cloned first form. mergeForm then spreads its flags and attributes
	 * over every row, and its commands replace the EXU commands only when it returns some.
	 */
	private void setup(Connection conn, UpdateMatrix matrix) {
		if (matrix.hasUpdateService()) {
			LOGGER.log(Level.INFO, "*SETUP called on {0}", matrix.getKey());
			TelbetixForm clone = cloneForm(matrix.getInputRows().get(0), matrix
					.getData().getGrid());
			InputPanelResponse response = telbetixUpdater.setup(conn, matrix, clone);
			matrix.setSetupInfo(response.getDebugInfo());
			mergeForm(clone, matrix);
			if (clone.getCommands() != null && !clone.getCommands().isEmpty()) {
				matrix.setCommands(clone.getCommands());
			}
		}
	}

	@Override
	public InputPanelResponse submit(TelbetixForm form, UpdateMatrix matrix, TelbetixObject so) {
		// Stays null, and is returned as null, when there is no update service, when the form's
		// mode has no matching permission, when nothing is to be sent, or when a
		// ConversionException occurs.
		InputPanelResponse response = null;
		if (matrix.hasUpdateService() 
		&& ((form.updateEnabled() && form.isInUpdateMode()) 
		|| (form.insertEnabled() && form.isInInsertMode()) 
		|| (form.deleteEnabled() && form.isInDeleteMode()))) {
			// Without an object the operation is UPDATE. Otherwise the object's code names it.
			String operation = (so == null) ? Operation.UPDATE.getType() : so.getCodice();
			LOGGER.log(Level.INFO, operation + " called on {0}", form);
			// Assumes the first input field is an InputFieldTelbetixTable, so the form must have at
			// least one field.
			TelbetixFormChangedResponse sfcResponse = TelbetixUpdater.telbetixFormChanged(form, ((InputFieldTelbetixTable) form.getInputFieldList().get(0)).getIndex());
			// Continues when the form is in delete mode, when it changed, or when it is
			// always-update and is the selected row. Otherwise it returns null.
			if (!(form.isInDeleteMode()) && !(sfcResponse.isChanged()) && (!(form.isAlwaysUpdate()) || !(form.equals(matrix.getSelectedRow())))) { return null; }
			InputPanelRequest inputPanelRequest = TelbetixUpdater.getRequest(sfcResponse);
			String fun = null;
			try {
			String xml = TelbetixUpdater.getXml(inputPanelRequest);
			// The row number sent is one-based: indexKey 0 gives "1". Any failure while building
			// the xml or the FUN returns null.
			fun = telbetixUpdater.getFun(null, matrix, xml, operation, String.valueOf(form.getIndexKey() + 1));
			} catch (Exception e) { return null; }
			FUNToInputPanelUpdate funToInputPanelUpdate = new FUNToInputPanelUpdate();
			Connection conn = null;
			try {
				conn = getConnection(fun);
				funToInputPanelUpdate.setConnection(conn);
				response = funToInputPanelUpdate.transform(fun, form, matrix);
				matrix.addExtendedDebug("Response for " + operation	+ " is: " + response.getDebugInfo());
				matrix.addExtendedDebug("Read as: " + response);
				// Service messages are forwarded to the matrix before the returned values are
				// written into the form.
				response.getMessages().stream().forEach((m) -> {sendMessage(matrix, m); });
				TelbetixUpdater.updateFieldValue(response, form);
			} catch (ConversionException ce) {
				LOGGER.log(Level.SEVERE, ce.getMessage());
			} finally {
				if (null != conn) {
					conn.close();
				}
			}
		}
		return response;
	}

	@Override
	public InputPanelResponse check(UpdateMatrix matrix, InputField inputField) {
		InputPanelResponse response = null;
		TelbetixForm form = ((InputFieldTelbetixTable) inputField).getForm();
		TelbetixFormChangedResponse smcResponse = TelbetixUpdater.telbetixFormChanged(form, 1);
		if (!smcResponse.isChanged() && !form.isAlwaysUpdate()) { return response; }
		InputPanelRequest inputPanelRequest = TelbetixUpdater.getRequest(smcResponse);
		LOGGER.log(Level.FINE, "*CHECK called on {0}", matrix);
		String fun;
		Connection conn;
		try {
			String xml = TelbetixUpdater.getXml(inputPanelRequest);
			fun = telbetixUpdater.getFun(inputField, matrix, xml, Operation.CHECK.getType(), String.valueOf(form.getIndexKey() + 1));
			conn = null;
		} catch (Exception e) { return null; }
		try {
			conn = getConnection(fun);
			response = telbetixUpdater.check(conn,	fun, form, matrix);
			TelbetixUpdater.updateFieldValue(response, form);
		} catch (ConversionException ce) {
			LOGGER.log(Level.SEVERE, ce.getMessage());
		} finally {
			if (null != conn) { conn.close(); }
		}
		// When the checked field no longer exists in the form, the matrix is emptied and the
		// form's messages are shown. Otherwise values are decoded again. The view update fires in
		// both cases, even when the check failed with a ConversionException.
		if (null == form.getInputFieldByName(inputField.getName())) {
			matrix.setData(new TelbetixTableImpl());
			matrix.getInputRows().clear();
			List<TelbeTixMessage> sml = form.getMessages();
			sendMessages(matrix, sml);
		} else {
			decodeFields(matrix);
		}
		getViewUpdateEvent().fire(matrix);
		return response;
	}

}
