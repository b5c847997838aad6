/*
 * Drives an input panel through a remote service: it loads a table through a FUN, turns the
 * table's first row into an editable form, and then exchanges that form with an update service in
 * the *SETUP, *INIT, *CHECK, *UPDATE and *EXIT phases. Each phase call formats the "input_panel"
 * template from the FUN provider with six arguments: phase code, resolved service, parameters,
 * service instance id, an XML payload and the extension. mergeForm folds server answers back into
 * the panel's form, overwriting only what the answer sets. The instance id is created on first
 * need and then reused, and check and submit read it without creating it, so they rely on an
 * earlier load or phase having set it.
 */
package com.telbetix.comp.inputpanel.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.box.dao.BoxDAOTelbetix;
import com.telbetix.comp.scheda.dao.XMLToLayout;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.event.MessageEvent;
import com.telbetix.user.FunRequest;
import com.telbetix.util.TelbetixToXMLUtils;
import com.telbetix.webui.ComponentRemoved;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.scheda.layout.NodeLayout;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.TelbeTixException;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.TelbetixEventReader;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelCheck;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelInit;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelSetup;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelUpdate;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.transformer.smeupobj.input.XMLToInputPanelSetup;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelRequest;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormImplTable;
import it.zenviro.util.TelbetixID;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.Reader;
import java.io.StringReader;
import java.text.MessageFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Default;
import javax.inject.Inject;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 *
 *
 * This DAO populates the Input Panel from FUNCUP. The calls are:<br>
 * - *INIT has an empty input panel in input and performs the INIT phase
 * -<br>
 * - loadInputPanel patches the data from FUNCUP in the input panel <br>
 * - loadLayout load and prepare the layout for the config specified<br>
 * - *UPDATE update a modified input panel performing the *UPDATE phase on
 * FUNCUP <br>
 * - *CHECK check the modified input values performing the *CHECK phase on FUNCUP <br>
 *
 */
@Dependent
@Default
public class InputPanelTelbetixTableDAOImpl extends AbstractComponentDAO<InputPanel> implements InputPanelDAO {

	/**
	 * Phase codes sent as the first argument of the "input_panel" template; submit can replace its
	 * code with the one carried by a TelbetixObject.
	 */
	private enum Operation {
		INIT("*INIT"), UPDATE("*UPDATE"), SETUP("*SETUP"), CHECK("*CHECK"), EXIT("*EXIT");
		private final String type;

		Operation(String type) {
			this.type = type;
		}

		String getType() {
			return type;
		}

	}

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by all static helpers and instance methods of this DAO.
	 */
	private static final Logger LOGGER = Logger.getLogger(InputPanelTelbetixTableDAOImpl.class.getName());

	/**
	 * Supplies FUN templates by key: "input_panel" for every phase call and "fun_001" for layout
	 * loading.
	 */
	@Inject
	private FUNProvider webUpFUNProvider;

	/**
	 * Messages from a loaded table and from *UPDATE responses are fired through this event.
	 */
	@Inject
	private Event<MessageEvent> messageEvent;

	/**
	 * Fired with the FUN and the current instant just before the service call in exit, init and
	 * setup; check, submit and loadInputPanel do not fire it.
	 */
	@Inject
	private Event<FunRequest> funRequested;

	/**
	 * Used only for batch decoding of field objects at the end of loadInputPanel.
	 */
	@Inject
	private FunUtilityDAO funUtilityDAO;

	/**
	 * Used only by loadLayout to fetch the layout XML.
	 */
	@Inject
	private FunUtilityDAO fu;

	/**
	 * Adds one row with an entry for every column, keyed by column code, whose value is the
	 * column's canonical form followed by ";", so a column with canonical form "X" gets "X;".
	 */
	private static void addEmptyRow(TelbetixTable table) {

		// Collectors.toMap throws IllegalStateException on repeated keys, so column codes must be
		// unique for this to succeed.
		table.addRow(table.getColumns().stream().collect(Collectors.toMap(c -> c.getCode(), c -> new TelbetixObject(c.getCanonicalForm() + ";"))));
	}

	/**
	 * Parses layout XML into a NodeLayout and returns null when parsing or factory setup fails,
	 * after logging the error; loadLayout passes that null on to applySetup.
	 */
	private static NodeLayout<?> getLayoutMockup(String xml) {
		try {
			XMLEventReader reader = new TelbetixEventReader(new StringReader(xml));
			NodeLayout<?> l = XMLToLayout.transform(reader);
			return l;
		} catch (XMLStreamException | FactoryConfigurationError ex) {
			Logger.getLogger(BoxDAOTelbetix.class.getName()).log(Level.SEVERE, null, ex);
			return null;
		}
	}

	/**
	 * Copies each field of formFrom onto the same-named field of formTo; names missing from formTo
	 * are logged and skipped. Most attributes are copied only when non-null, so an answer that
	 * sets only a value changes just that value and leaves the other attributes as they were.
	 */
	private static void mergeForm(TelbetixForm formFrom, TelbetixForm formTo) {
		if (formFrom.getInputFieldList() != null && !formFrom.getInputFieldList().isEmpty()) {
			for (InputField fieldFrom : formFrom.getInputFieldList()) {
				InputField fieldTo = formTo.getInputFieldByName(fieldFrom.getName());
				if (fieldTo == null) {
					LOGGER.log(Level.SEVERE, "Field {0} not found in original input panel", fieldFrom.getName());
					continue;
				}
				if (null != fieldFrom.getComboFun()) {
					fieldTo.setComboFun(fieldFrom.getComboFun());
				}
				// Copied even when null, so an answer without a message clears any message left by
				// an earlier phase.
				fieldTo.setMessage(fieldFrom.getMessage()); // reset messages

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
				if (null != fieldFrom.getValue()) {
					fieldTo.setValue(fieldFrom.getValue());
				}
				if (null != fieldFrom.getAutoEnter()) {
					fieldTo.setAutoEnter(fieldFrom.getAutoEnter());
				}
				if (null != fieldFrom.getCheckFun()) {
					fieldTo.setCheckFun(fieldFrom.getCheckFun());
				}
				if (null != fieldFrom.getGraphComp()) {
					fieldTo.setGraphComp(fieldFrom.getGraphComp());
				}
				// Grid positions are copied without a null check, so the source's positions always
				// replace the target's.
				fieldTo.setGridPosX(fieldFrom.getGridPosX());
				fieldTo.setGridPosY(fieldFrom.getGridPosY());
				if (null != fieldFrom.getGroupSez()) {
					fieldTo.setGroupSez(fieldFrom.getGroupSez());
				}
				if (null != fieldFrom.getStyle()) {
					fieldTo.setStyle(fieldFrom.getStyle());
				}
				if (null != fieldFrom.getExtension()) {
					fieldTo.setExtension(fieldFrom.getExtension());
				}
			}
		}
		// Commands are replaced only by a non-empty list; the form-level flags are copied only
		// when set. formTo must be a TelbetixFormImplTable or the cast fails.
		if (formFrom.getCommands() != null && !formFrom.getCommands().isEmpty()) {
			((TelbetixFormImplTable) formTo).setCommands(formFrom.getCommands());
		}
		if (formFrom.getInitRow() != null) {
			((TelbetixFormImplTable) formTo).setAutoInit(formFrom.getInitRow());
		}
		if (formFrom.updateEnabled() != null) {
			((TelbetixFormImplTable) formTo).setUpdateEnabled(formFrom.updateEnabled());
		}
		if (formFrom.insertEnabled() != null) {
			((TelbetixFormImplTable) formTo).setInsertEnabled(formFrom.insertEnabled());
		}
		if (formFrom.deleteEnabled() != null) {
			((TelbetixFormImplTable) formTo).setDeleteEnabled(formFrom.deleteEnabled());
		}
		if (formFrom.isAlwaysUpdate() != null) {
			((TelbetixFormImplTable) formTo).setAlwaysUpdate(formFrom.isAlwaysUpdate());
		}
	}

	/**
	 * Fills the request from the panel's form: every field goes into the before list with its old
	 * value, and only modified fields go into the after list with their new value. Returns true if
	 * any field is modified. For example, with three fields of which one is modified, before gets
	 * 3 entries, after gets 1, and the result is true.
	 */
	private static boolean telbetixFormChanged(InputPanel inputPanel, InputPanelRequest inputPanelRequest) {
		boolean atLeastOneFieldChanged = false;

		LOGGER.log(Level.INFO, "checking for modified fields...", inputPanel);
		TelbetixFormImplTable originalForm = (TelbetixFormImplTable) inputPanel.getTelbetixForm();
		// The request always targets index 1, and both lists start empty, so a reused request
		// object does not carry entries over.
		inputPanelRequest.setIndex(1);
		inputPanelRequest.setAfter(new LinkedList<>());
		inputPanelRequest.setBefore(new LinkedList<>());
		// The three mode checks run in sequence, so when several modes are set the last match
		// wins: "V" beats "A", which beats "I". When no mode is set, the operation is left as the
		// request already had it.
		if (originalForm.isInInsertMode()) {
			inputPanelRequest.setOperation("I");
		}
		if (originalForm.isInDeleteMode()) {
			inputPanelRequest.setOperation("A");
		}
		if (originalForm.isInUpdateMode()) {
			inputPanelRequest.setOperation("V");
		}

		for (InputField ifi : inputPanel.getTelbetixForm().getInputFieldList()) {
			// Fresh placeholders carry only name, value and auto-enter, so the request holds no
			// other field attributes.
			InputField fieldBefore = new InputFieldPlaceHolder();
			InputField fieldAfter = new InputFieldPlaceHolder();
			fieldBefore.setName(ifi.getName());
			fieldBefore.setValue(ifi.getOldValue());
			fieldBefore.setAutoEnter(ifi.getAutoEnter());
			inputPanelRequest.getBefore().add(fieldBefore);
			// Unmodified fields still appear in before, which lets the service see the full form
			// even though after is partial.
			if (ifi.isModified()) {
				atLeastOneFieldChanged = true;
				fieldAfter.setName(ifi.getName());
				fieldAfter.setValue(ifi.getValue());
				fieldAfter.setAutoEnter(ifi.getAutoEnter());
				inputPanelRequest.getAfter().add(fieldAfter);
			}
			LOGGER.log(Level.INFO, "Field:" + ifi.getName() + " Before:" + fieldBefore.getValue() + " After:" + ifi.getValue(), inputPanel);
		}
		if (!atLeastOneFieldChanged) {
			LOGGER.log(Level.INFO, "...no modified fields.", inputPanel);
		}
		return atLeastOneFieldChanged;
	}

	/**
	 * Stores the given setup only when it is non-empty and has INP attributes; otherwise the panel
	 * keeps any setup it already had.
	 */
	@Override
	public void applySetup(InputPanel inputPanel, Setup setup) {
		if (setup != null && !setup.isEmpty() && setup.getAttributes(SetupKey.INP) != null) {
			inputPanel.setSetup(setup);
		}

		if (inputPanel.getSetup() != null) {
			// The layout name is read from the panel's current setup, which can be an earlier one
			// when the new setup was skipped above; an empty or missing name leaves the layout
			// unchanged.
			String layoutName = (String) inputPanel.getSetup().getAttributes(ComponentType.INP.getSetupKey()).get("Layout");
			if (layoutName != null && !layoutName.isEmpty()) {
				inputPanel.setLayout(loadLayout(layoutName));
			}
		}
	}

	/**
	 * Sends *CHECK with the before/after XML and returns the parsed response without merging it
	 * into the form. Returns null when nothing changed and the form is not always-update, or when
	 * the conversion fails.
	 */
	@Override
	public InputPanelResponse check(InputPanel inputPanel) {
		LOGGER.log(Level.INFO, "*CHECK called on {0}", inputPanel);
		InputPanelResponse response = null;
		InputPanelRequest inputPanelRequest = new InputPanelRequest();
		if (!telbetixFormChanged(inputPanel, inputPanelRequest) && !inputPanel.getTelbetixForm().isAlwaysUpdate()) {
			// no update done..
			return response;
		}
		String xml = TelbetixToXMLUtils.requestToTelbetixXML(inputPanelRequest);
		String instanceId = inputPanel.getServiceInstanceId();

		String updSvc = resolveExpression(inputPanel, inputPanel.getUpdSvc());

		String fun = MessageFormat.format(
				getWebUpFUNProvider().getFUN("input_panel"),
				Operation.CHECK.getType(),
				updSvc,
				resolveExpression(inputPanel, inputPanel.getUpdPar()),
				instanceId,
				xml,
				resolveExpression(inputPanel, inputPanel.getUpdExt())
		);
		inputPanel.addExtendedDebug("*CHECK: Updating INPUT PANEL with FUN: " + fun);
		inputPanel.addExtendedDebug("Resolved as: " + fun);
		Connection conn = null;
		try {
			conn = getConnection(fun);
			FUNToInputPanelCheck funToInputPanelCheck = new FUNToInputPanelCheck();
			funToInputPanelCheck.setConnection(conn);
			// The transformer receives the panel's form, which it can use to read the answer.
			response = funToInputPanelCheck.transform(fun, inputPanel.getTelbetixForm());

			inputPanel.addExtendedDebug("Response for *CHECK is: " + response.getDebugInfo());
			inputPanel.addExtendedDebug("Resulting input panel is: " + inputPanel);
		} catch (ConversionException ce) {
			LOGGER.log(Level.SEVERE, ce.getMessage());
		} finally {
			if (null != conn) {
				conn.close();
			}
		}
		return response;
	}

	/**
	 * Sends *EXIT with an empty payload, only when the panel has an update service. A missing
	 * instance id is created and stored so the call still carries one.
	 */
	@Override
	public void exit(InputPanel inputPanel) {

		if (inputPanel.hasUpdateService()) {

			LOGGER.info("*EXIT called on " + inputPanel);

			String instanceId = inputPanel.getServiceInstanceId();
			if (instanceId == null) {
				instanceId = TelbetixID.nextUUID();
				inputPanel.setServiceInstanceId(instanceId);
			}
			String updSvc = resolveExpression(inputPanel, inputPanel.getUpdSvc());

			String fun = MessageFormat.format(
					getWebUpFUNProvider().getFUN("input_panel"),
					Operation.EXIT.getType(),
					updSvc,
					resolveExpression(inputPanel, inputPanel.getUpdPar()),
					instanceId,
					"",
					resolveExpression(inputPanel, inputPanel.getUpdExt())
			);

			inputPanel.addExtendedDebug("Using fun: " + fun);

			inputPanel.addExtendedDebug("Resolved as: " + fun);
			funRequested.fire(new FunRequest(fun, Instant.now()));

			Connection conn = null;
			try {
				conn = getConnection(fun);
				// The answer is kept as raw XML for debugging only and is not applied to the
				// panel.
				String xml = conn.prepareStatement(fun).executeToXMLString();

				inputPanel.addExtendedDebug("Response is: " + xml);

				inputPanel.addExtendedDebug("Resulting input panel is: " + inputPanel);
			} catch (ConversionException ce) {
				LOGGER.log(Level.SEVERE, ce.getMessage());
			} finally {
				if (null != conn) {
					conn.close();
				}
			}
		}
	}

	public Event<MessageEvent> getMessageEvent() {
		return messageEvent;
	}

	FUNProvider getWebUpFUNProvider() {
		return webUpFUNProvider;
	}

	/**
	 * Runs *INIT on the connection opened by loadInputPanel, which also closes it. Does nothing
	 * without an update service or when insertion is not enabled.
	 */
	private void init(Connection conn, InputPanel inputPanel) {

		if (inputPanel.hasUpdateService()) {
			if (inputPanel.getTelbetixForm().insertEnabled()) {
				LOGGER.info("*INIT called on " + inputPanel.getKey());
				inputPanel.addExtendedDebug("*INIT called on : " + inputPanel.getKey());
				TelbetixFormImplTable form = (TelbetixFormImplTable) inputPanel.getTelbetixForm();
				String instanceId = inputPanel.getServiceInstanceId();
				if (instanceId == null) {
					instanceId = TelbetixID.nextUUID();
					inputPanel.setServiceInstanceId(instanceId);
				}

				String updSvc = resolveExpression(inputPanel, inputPanel.getUpdSvc());
				String fun = MessageFormat.format(
						getWebUpFUNProvider().getFUN("input_panel"),
						Operation.INIT.getType(),
						updSvc,
						resolveExpression(inputPanel, inputPanel.getUpdPar()),
						instanceId,
						"",
						resolveExpression(inputPanel, inputPanel.getUpdExt())
				);
				inputPanel.addExtendedDebug("Using fun: " + fun);
				inputPanel.addExtendedDebug("Resolved as: " + fun);
				FUNToInputPanelInit funToInputPanelInit = new FUNToInputPanelInit();
				funToInputPanelInit.setConnection(conn);
				funRequested.fire(new FunRequest(fun, Instant.now()));
				// Unlike *CHECK, the *INIT transform gets no form; the answer's form is merged
				// next.
				InputPanelResponse response = funToInputPanelInit.transform(fun);

				inputPanel.addExtendedDebug("Response from server: " + response.getDebugInfo());
				inputPanel.addExtendedDebug("Read as: " + response);

				mergeForm(response.getForm(), form);
				// Insert mode is set after the merge, so a later telbetixFormChanged sends
				// operation "I" and submit accepts the form when insertion is enabled.
				form.setInInsertMode(true);
				inputPanel.addExtendedDebug("Resulting input panel is: " + inputPanel);
			}

		}
	}

	/**
	 * Only logs the call for panels with an update service; it sends nothing and changes no state.
	 */
	@Override
	public void insertMode(InputPanel inputPanel) {

		if (inputPanel.hasUpdateService()) {
			LOGGER.info("*INIT called on " + inputPanel);
		}

	}

	/**
	 * Full load sequence on one connection: fetch the table, build the form from row 0, set the
	 * title, run variable assignments, fire messages, apply setup and popup, merge extended EXU
	 * settings, run *SETUP, run *INIT when the table was empty, and then decode visible fields.
	 * The finally block closes the connection even when an exception propagates.
	 */
	private void loadInputPanel(InputPanel inputPanel) {
		String fun = resolveExpression(inputPanel, inputPanel.getFun());

		// ensure the service instance id
		String instanceId = inputPanel.getServiceInstanceId();
		if (instanceId == null) {
			instanceId = TelbetixID.nextUUID();
			inputPanel.setServiceInstanceId(instanceId);
		}
		// The appended section carries the instance id to the service. The id is created just
		// above when missing, so this section never holds a null id.
		fun = fun + " SS(Context() CGr(INP) ID({" + inputPanel.getServiceInstanceId() + "}) FLD() RID(1))";

		FUNToTelbetixTable funToTable = new FUNToTelbetixTable();

		TelbetixTable table = null;

		Connection conn = null;
		try {
			conn = getConnection(fun);
			funToTable.setConnection(conn);
			table = funToTable.transform(fun);
			boolean forceInsert = false;
			// An empty result gets a placeholder row so a form can still be built on row 0, and
			// forceInsert marks that *INIT is needed afterwards.
			if (table.getRows().isEmpty()) {
				forceInsert = true;
				addEmptyRow(table);
			}
			// The form always wraps row index 0; any further rows in the table are not shown in
			// the panel.
			TelbetixForm telbetixForm = new TelbetixFormImplTable(table, 0);

			inputPanel.setTelbetixForm(telbetixForm);

			System.out.println("Input panel id: " + inputPanel.getKey());
			inputPanel.setTitle(resolveExpression(inputPanel, inputPanel.getOTitle()));

			// variables
			if (table.getVariables() != null) {
				executeAssignments(inputPanel, table.getVariables());
			}

			// send messages
			List<TelbeTixMessage> sml = table.getMessages();
			if (sml != null) {
				for (TelbeTixMessage s : sml) {
					MessageEvent msgEvent = new MessageEvent();
					msgEvent.setTelbetixMessage(s);
					getMessageEvent().fire(msgEvent);
				}
			}

			// layout hints
			applySetup(inputPanel, table.getSetup());

			// new UIPopup
			ComponentDAO.applyUIPopup(inputPanel, table.getUIPopup());

			inputPanel.addExtendedDebug("New INP from fun: " + inputPanel.getFun());
			inputPanel.addExtendedDebug("Fun resolved as: " + fun);
			inputPanel.addExtendedDebug("XML Response: " + inputPanel.getDebugInfo());
			inputPanel.addExtendedDebug("Input panel: " + inputPanel);

			// Extended settings under the EXU key are parsed as a form and merged, so they
			// override attributes of the fields they name.
			if (null != table.getSetup() &&
					null != table.getSetup().getSetupAsXML(SetupKey.EXU)) {
				// apply extended setting
				String setupXmlAsString = table.getSetup().getSetupAsXML(SetupKey.EXU);
				Reader reader = new StringReader(setupXmlAsString);
				LOGGER.finest("Getting the extended inputfield xml as string" + setupXmlAsString);

				try {
					TelbetixEventReader xmlEventReader = new TelbetixEventReader(reader);
					TelbetixForm form = XMLToInputPanelSetup.toTelbetixForm(xmlEventReader);
					mergeForm(form, inputPanel.getTelbetixForm());
				} catch (XMLStreamException e) {
					// XML failures are rethrown wrapped in TelbeTixException instead of being only
					// logged like conversion errors.
					throw new TelbeTixException(e);
				} catch (FactoryConfigurationError e) {
					throw new TelbeTixException(e);
				}
			}

			// *SETUP runs after all local merges, because it sends the form's current debug info
			// as its payload.
			this.setup(conn, inputPanel);

			// insertEnabled is checked for null before it is used as a boolean, since init unboxes
			// it without a check.
			if (forceInsert
				&& null != inputPanel.getTelbetixForm().insertEnabled() 
				&& inputPanel.getTelbetixForm().insertEnabled() ) {
				this.init(conn, inputPanel);
			}

			// decode field
			inputPanel.addExtendedDebug("Begin fields decoding... ");
			// Collects the objects of every field whose IO is not "H" and decodes them in one
			// call.
			if (inputPanel.isAutoDecode()) {
				List<TelbetixObject> telbetixObjects = new ArrayList<>();

				inputPanel.getTelbetixForm().getInputFieldList().
						stream().
						filter(inpField -> !"H".equals(inpField.getIO())).
						forEach(inpField -> telbetixObjects.add(inpField.getTelbetixObject()));
				funUtilityDAO.getMultipleDec(telbetixObjects);
			}
			inputPanel.addExtendedDebug("...done. ");
		} catch (ConversionException ce) {
			LOGGER.log(Level.SEVERE, ce.getMessage());
		} finally {
			if (null != conn) {
				conn.close();
			}
		}
	}

	/**
	 * Formats "fun_001" with the layout name, fetches the XML and parses it; returns null when
	 * parsing fails.
	 */
	private NodeLayout<?> loadLayout(String name) {
		String fun = MessageFormat.format(webUpFUNProvider.getFUN("fun_001"), name);
		String xml = fu.getXML(fun);
		return getLayoutMockup(xml);
	}

	/**
	 * Observes component-removed events for input panels, so removing a panel sends *EXIT
	 * automatically.
	 */
	public void onExit(@Observes @ComponentRemoved InputPanel c) {
		this.exit(c);
	}

	@Override
	public void reload(InputPanel inputPanel) {
		loadInputPanel(inputPanel);
	}

	/**
	 * Wraps a single message in a MessageEvent and fires it; used by submit for each response
	 * message.
	 */
	private void sendMessage(TelbeTixMessage telbeTixMessage) {
		MessageEvent me = new MessageEvent();
		me.setTelbetixMessage(telbeTixMessage);
		messageEvent.fire(me);

	}

	/**
	 * Replaces the injected event, for example when the DAO is built without injection.
	 */
	public void setMessageEvent(Event<MessageEvent> messageEvent) {
		this.messageEvent = messageEvent;
	}

	/**
	 * Sends *SETUP with the form's debug info as payload and merges the answer's form into the
	 * panel's form. Does nothing without an update service, and uses the caller's connection
	 * without closing it.
	 */
	private void setup(Connection conn, InputPanel inputPanel) {
		LOGGER.info("*SETUP called on " + inputPanel.getKey());
		if (inputPanel.hasUpdateService()) {

			inputPanel.addExtendedDebug("*SETUP called on : " + inputPanel.getKey());
			TelbetixFormImplTable form = (TelbetixFormImplTable) inputPanel.getTelbetixForm();
			String instanceId = inputPanel.getServiceInstanceId();
			if (instanceId == null) {
				instanceId = TelbetixID.nextUUID();
				inputPanel.setServiceInstanceId(instanceId);
			}

			/* use the current smeupobj to setup the other fields*/
			String xml = form.getDebugInfo();
			String updSvc = resolveExpression(inputPanel, inputPanel.getUpdSvc());
			String fun = MessageFormat.format(
					getWebUpFUNProvider().getFUN("input_panel"),
					Operation.SETUP.getType(),
					updSvc,
					resolveExpression(inputPanel, inputPanel.getUpdPar()),
					instanceId,
					xml,
					resolveExpression(inputPanel, inputPanel.getUpdExt())
			);

			inputPanel.addExtendedDebug("Using fun: " + fun);
			inputPanel.addExtendedDebug("Resolved as: " + fun);

			funRequested.fire(new FunRequest(fun, Instant.now()));
			FUNToInputPanelSetup funToInputPanel = new FUNToInputPanelSetup();
			funToInputPanel.setConnection(conn);
			InputPanelResponse response = funToInputPanel.transform(fun);

			inputPanel.addExtendedDebug("Response from server: " + response.getDebugInfo());
			inputPanel.addExtendedDebug("Read as: " + response);

			mergeForm(response.getForm(), form);
			inputPanel.addExtendedDebug("Resulting input panel is: " + inputPanel);
		}

	}

	/**
	 * Package-private setter for the template provider, the counterpart of getWebUpFUNProvider.
	 */
	void setWebUpFUNProvider(WebUpFUNProvider webUpFUNProvider) {
		this.webUpFUNProvider = webUpFUNProvider;
	}

	/**
	 * Builds a form on row 0 of the given table and returns its fields, without calling any
	 * service.
	 */
	public List<InputField> telbetixTableToFieldList(TelbetixTable telbetixTable) {
		TelbetixForm sf = new TelbetixFormImplTable(telbetixTable, 0);
		return sf.getInputFieldList();
	}

	/**
	 * Sends the changed fields only when the form's current mode is also enabled: update mode with
	 * updateEnabled, insert mode with insertEnabled, or delete mode with deleteEnabled. Returns
	 * null when there is no update service, no enabled mode, nothing changed without
	 * always-update, or when the conversion fails.
	 */
	@Override
	public InputPanelResponse submit(InputPanel inputPanel, TelbetixObject so) {
		InputPanelResponse response = null;
		LOGGER.log(Level.INFO, "*UPDATE called on {0}", inputPanel);
		if (inputPanel.hasUpdateService()) {
			// Boolean.TRUE.equals treats a null flag as disabled, so a form whose flags were never
			// set is not submitted.
			if ((Boolean.TRUE.equals(inputPanel.getTelbetixForm().updateEnabled()) && inputPanel.getTelbetixForm().isInUpdateMode())
				|| (Boolean.TRUE.equals(inputPanel.getTelbetixForm().insertEnabled()) && inputPanel.getTelbetixForm().isInInsertMode())
				|| (Boolean.TRUE.equals(inputPanel.getTelbetixForm().deleteEnabled()) && inputPanel.getTelbetixForm().isInDeleteMode())) {
				InputPanelRequest inputPanelRequest = new InputPanelRequest();
				if (!telbetixFormChanged(inputPanel, inputPanelRequest) && !inputPanel.getTelbetixForm().isAlwaysUpdate()) {
					// no update done..
					return response;
				}
				String xml = TelbetixToXMLUtils.requestToTelbetixXML(inputPanelRequest);
				String instanceId = inputPanel.getServiceInstanceId();

				String updSvc = resolveExpression(inputPanel, inputPanel.getUpdSvc());
				// A non-null TelbetixObject supplies its own code as the operation, for example a
				// custom command code; otherwise *UPDATE is sent.
				String operation = so == null ? Operation.UPDATE.getType() : so.getCodice();
				// Null parameters and extension become empty strings before resolution.
				String updPar = inputPanel.getUpdPar() == null ? "" : inputPanel.getUpdPar();
				String updExt = inputPanel.getUpdExt() == null ? "" : inputPanel.getUpdExt();

				String fun = MessageFormat.format(
						getWebUpFUNProvider().getFUN("input_panel"),
						operation,
						updSvc,
						resolveExpression(inputPanel, updPar),
						instanceId,
						xml,
						resolveExpression(inputPanel, updExt)
				);
				inputPanel.addExtendedDebug("*UPDATE: Updating INPUT PANEL with FUN: " + fun);

				inputPanel.addExtendedDebug("Resolved as: " + fun);

				FUNToInputPanelUpdate funToInputPanelUpdate = new FUNToInputPanelUpdate();
				Connection conn = null;
				try {
					conn = getConnection(fun);
					funToInputPanelUpdate.setConnection(conn);
					response = funToInputPanelUpdate.transform(fun);

					inputPanel.addExtendedDebug("Response for *UPDATE is: " + response.getDebugInfo());
					inputPanel.addExtendedDebug("Read as: " + response);
					// The answer is merged only when it carries at least one field, so an answer
					// without fields leaves the form untouched, command list and flags included.
					if (response.getForm() != null
						&& response.getForm().getInputFieldList() != null
						&& !response.getForm().getInputFieldList().isEmpty()) {
						mergeForm(response.getForm(), inputPanel.getTelbetixForm());
					}

					// send messages
					response.getMessages().stream().forEach(m -> sendMessage(m));

					inputPanel.addExtendedDebug("Resulting input panel is: " + inputPanel);
				} catch (ConversionException ce) {
					LOGGER.log(Level.SEVERE, ce.getMessage());
				} finally {
					if (null != conn) {
						conn.close();
					}
				}
			}
		}
		return response;
	}

}
