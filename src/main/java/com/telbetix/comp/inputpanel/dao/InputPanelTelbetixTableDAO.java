/*
 * Loads input panels from a backend table call and drives their form lifecycle through an update
 * service. loadInputPanel turns the returned table into a form, runs its assignments and messages,
 * applies setup, merges command buttons and computes a layout, then decodes field values and
 * publishes them as panel variables. check and submit detect form changes, serialize them as XML
 * into a service call built by the updater, and merge the response back, rebuilding or reapplying
 * the layout and refreshing TBL matrices before firing a view update event; a panel without an
 * update service but with a key column saves through a record-save call instead. CDI observers run
 * exit on destroyed panels, rebuild the layout on setup changes and build nested configurator
 * panels whose values are parsed from key(value) text. Layout state lives on the form and in the
 * panel's layout debug text, and callers clear the form layouts before calling layout because
 * layout can keep layouts it already has.
 */
package com.telbetix.comp.inputpanel.dao;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.comp.edt.Suggestion;
import com.telbetix.comp.edt.SuggestionItem;
import com.telbetix.comp.edt.SuggestionsService;
import com.telbetix.comp.edt.TokenGroup;
import com.telbetix.comp.matrix.dao.MatrixDAOTelbetix;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.debug.DebugInfoType;
import com.telbetix.event.ComponentRemovedEvent;
import com.telbetix.field.InputFieldUtils;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.gui.UpdateField;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;
import com.telbetix.layout.LayoutHelper;
import com.telbetix.setup.SetupChangedEvent;
import com.telbetix.setup.wizard.SetupWizardUtils;
import com.telbetix.telbetix.connector.TelbeTixException;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.telbetix.connector.reader.TelbetixEventReader;
import com.telbetix.updater.Operation;
import com.telbetix.updater.TelbetixFormChangedResponse;
import com.telbetix.updater.TelbetixUpdater;
import com.telbetix.util.DynamicDatesUtils;
import com.telbetix.util.InputUtil;
import com.telbetix.util.LayoutProvider;
import com.telbetix.webui.ComponentDestroyed;
import com.telbetix.webui.ComponentRemoved;
import com.telbetix.webui.execution.FunPreExecutor;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.inputpanel.ConfiguratorField;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.inputpanel.MultipleConfiguratorField;
import it.zenviro.comp.inputpanel.MultipleConfiguratorRow;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.loocup.connector.reader.Laysetup;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.layout.Layout;
import it.zenviro.transformer.layout.LayoutInputPanel;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputButton;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.transformer.smeupobj.input.XMLToInputPanelLine;
import it.zenviro.transformer.smeupobj.input.XMLToInputPanelSetup;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableUtils;
import it.zenviro.transformer.table.form.InputPanelRequest;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.InputPanelSetupResponse;
import it.zenviro.transformer.table.form.InputPanelUpdateResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormTable;
import it.zenviro.transformer.table.form.TelbetixFormUtils;
import it.zenviro.transformer.util.XMLUtils;
import it.zenviro.util.TelbetixID;

import java.io.Reader;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLStreamException;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic table DAO specialised for InputPanel; the panel carries the form, layouts and TBL
 * matrices, while this DAO holds only injected collaborators and keeps no per-panel state.
 */
public class InputPanelTelbetixTableDAO extends TelbetixTableDAO<InputPanel> implements InputPanelDAO {

	/**
	 * Resolves suggestion definitions for EDT_ parameters; setConfiguratorPanelValues matches
	 * their display text against field labels.
	 */
	@Inject
	private SuggestionsService suggestionsService;

	/**
	 * Builds layout, prototype and record-save calls from FunHelper templates.
	 */
	@Inject
	private FunBuilder funBuilder;

	/**
	 * Consulted by submit after the call is built; submitByFun runs only when preExecuteFun
	 * returns true.
	 */
	@Inject
	private FunPreExecutor funPreExecutor;

	/**
	 * Creates, loads and configures the Matrix components that render TBL fields of the form.
	 */
	@Inject
	private MatrixDAOTelbetix matrixDAO;

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(InputPanelTelbetixTableDAO.class);

	/**
	 * Runs the batched multiple decode of field objects; reached through getFunUtilityDAO and
	 * replaceable through the package-private setter.
	 */
	@Inject
	private FunUtilityDAO funUtilityDAO;

	/**
	 * Current Webup, resolved on each get(); configurator panels and TBL matrices are attached to
	 * it.
	 */
	@Inject
	@Current
	private Instance<Webup> webup;

	/**
	 * Performs the setup, init, check and exit calls and builds submit calls from the form XML.
	 */
	private @Inject TelbetixUpdater telbetixUpdater;

	/**
	 * Builds layouts from layout XML, from setup debug info and from inline layout definitions.
	 */
	private @Inject LayoutProvider layoutProvider;

	/**
	 * Appends one row keyed by column code, each cell object built from the column canonical form
	 * with a trailing ';' added; Collectors.toMap throws IllegalStateException if two columns
	 * share a code.
	 */
	private static void addEmptyRow(TelbetixTable table) {
		table.addRow(new Row(table.getColumns().stream().collect(Collectors.toMap(c -> c.getCode(),
				c -> new TelbetixObject(c.getCanonicalForm() + ";")))));
	}

	/**
	 * Parses text of the form key(value) key(value) or key="value" into a map of trimmed keys to
	 * raw values. A counter tracks nesting so inner parentheses stay inside the value: "A(1)
	 * B(x(y))" gives A=1 and B=x(y). Text outside a pair is gathered and becomes the key at the
	 * next opener. A repeated key keeps the later value, and text left after an unclosed opener is
	 * not stored.
	 */
	static Map<String, String> extractValueList(String value) {

		Map<String, String> values = new HashMap<>();
		// Null or empty text yields an empty, mutable map rather than null.
		if (org.apache.commons.lang3.StringUtils.isEmpty(value)) {
			return values;
		}
		char[] charArray = value.toCharArray();
		String temp = "";
		String key = "";
		// counter used to manage nested parenthesys
		int counter = 0;
		TokenGroup.Format valueAttributeFormat = TokenGroup.Format.FREE;
		boolean aposStart = false;
		// Quotes act as delimiters only after an '=' has switched the format to APOS; aposStart
		// tells the opening quote from the closing one.
		for (char element : charArray) {
			// A top-level opener ends the key: the gathered text becomes the key and the value
			// starts empty; a nested opener is kept as part of the value.
			if (element == '(') {
				if (counter == 0) {
					key = temp;
					temp = "";
				} else if (counter > 0) {
					temp += element;
				}
				counter++;
			} else if (element == ')') {
				counter--;
				if (counter == 0) {
					values.put(key.trim(), temp);
					temp = "";
				} else if (counter > 0) {
					temp += element;
				}
			} else if (element == '=' && valueAttributeFormat.equals(TokenGroup.Format.FREE)) {
				valueAttributeFormat = TokenGroup.Format.APOS;
				if (counter > 0) {
					temp += element;
				}
			} else if (element == '"' && valueAttributeFormat.equals(TokenGroup.Format.APOS) && !aposStart) {
				if (counter == 0) {
					key = temp;
					temp = "";
				} else if (counter > 0) {
					temp += element;
				}
				counter++;
				aposStart = true;
			} else if (element == '"' && valueAttributeFormat.equals(TokenGroup.Format.APOS) && aposStart) {
				counter--;
				if (counter == 0) {
					values.put(key.trim(), temp);
					temp = "";

				} else if (counter > 0) {
					temp += element;
				}
				valueAttributeFormat = TokenGroup.Format.FREE;
				aposStart = false;
			} else {
				temp += element;
			}
		}
		return values;
	}

	/**
	 * Merges the built-in update, insert and delete buttons into the form commands. A command with
	 * the same code takes the built-in text, exec and CSS class and becomes an action; otherwise
	 * the button is inserted at index 0, so with all three enabled and none remapped the list
	 * starts with delete, insert, update.
	 */
	private static void adjustCommandButtons(InputPanel inp) {
		List<InputButton> actions = prepareActions(inp);

		if (actions.isEmpty())
			return;

		// A null command list is replaced by a new list, which is written back to the form at the
		// end.
		List<InputButton> commands = Optional.ofNullable(inp.getTelbetixForm().getCommands()).orElse(new ArrayList<>());

		actions.forEach(action -> {
			String code = action.getTelbetixObject().getCodice();
			InputButton remapped = commands.stream()
					.filter(command -> command.getTelbetixObject().getCodice().equals(code)).findAny().orElse(null);
			if (remapped != null) {
				remapped.getTelbetixObject().setTesto(action.getTelbetixObject().getTesto());
				remapped.getTelbetixObject().setExec(action.getTelbetixObject().getExec());
				remapped.setCssClass(action.getCssClass());
				remapped.setAction(true);
			} else
				commands.add(0, action);
		});
		inp.getTelbetixForm().setCommands(commands);
	}

	/**
	 * Returns no buttons for a read-only panel; otherwise one button per enabled operation, in
	 * update, insert, delete order, each flagged as action, with an icon taken from its object and
	 * its own CSS class.
	 */
	private static List<InputButton> prepareActions(InputPanel inp) {
		List<InputButton> actions = new ArrayList<>();
		if (!inp.getReadOnly()) {
			if (inp.getTelbetixForm().updateEnabled()) {
				TelbetixObject so = new TelbetixObject("J1", "KEY", "*UPDATE");
				so.setTesto("WEB.0001");
				InputButton btn = new InputButton();
				btn.setAction(true);
				btn.setTelbetixObject(so);
				btn.initIconFromTelbetixObject();
				btn.setCssClass("btn-primary");
				actions.add(btn);
			}
			if (inp.getTelbetixForm().insertEnabled()) {
				TelbetixObject so = new TelbetixObject("J1", "KEY", "*INSERT");
				so.setTesto("LAB.0200");
				InputButton btn = new InputButton();
				btn.setAction(true);
				btn.setTelbetixObject(so);
				btn.initIconFromTelbetixObject();
				btn.setCssClass("btn-success");
				actions.add(btn);
			}
			if (inp.getTelbetixForm().deleteEnabled()) {
				TelbetixObject so = new TelbetixObject("J1", "KEY", "*DELETE");
				so.setTesto("LAB.0191");
				InputButton btn = new InputButton();
				btn.setAction(true);
				btn.setTelbetixObject(so);
				btn.initIconFromTelbetixObject();
				btn.setCssClass("btn-delete");
				actions.add(btn);
			}
		}
		return actions;
	}

	/**
	 * True when a visible field carries a message flagged as a client error; a null field list or
	 * fields without a message count as no error. submit uses it to stop before calling the
	 * service.
	 */
	public static boolean isClientCheckInError(InputPanel ip) {
		List<InputField> fields = ip.getVisibleFields();
		if (fields != null)
			return fields.stream().map(field -> field.getMessage())
					.anyMatch(m -> m != null ? m.isClientError() : false);
		return false;
	}

	/**
	 * Walks the layout tree depth first and appends the BtnMap extension attribute of each field
	 * in each childless node that has content; a node with children is only descended, its own
	 * content is not read.
	 */
	private static void loopThroughLayout(NodeLayout<InputFieldGroup> n, InputPanel inputPanel,
			List<String> listOfLayoutRemappedCommands) {
		Iterator<NodeLayout<InputFieldGroup>> i = n.getChildren().iterator();
		while (i.hasNext()) {
			NodeLayout<InputFieldGroup> node = i.next();
			if (node.getHasChildren()) {
				loopThroughLayout(node, inputPanel, listOfLayoutRemappedCommands);
			} else {
				if (null != node.getContent()) {
					node.getContent().getFields().stream()
							.forEach(inputField -> listOfLayoutRemappedCommands.add(inputField.getExtAttributeByName("BtnMap")));
				}
			}
		}
	}

	/**
	 * Fills the configurator panel fields from the configurator value, choosing one of three paths
	 * from the class parameter. An EDT_ parameter ending in D.FUN.STD with exactly one visible
	 * field is treated as a call: the trimmed value loses its first and last character, so
	 * "(F(A;B))" becomes "F(A;B)". Other EDT_ parameters map fields through suggestion items, any
	 * other parameter maps by field name, and a null or empty value leaves the fields untouched.
	 */
	private void setConfiguratorPanelValues(InputPanel inputPanel, ConfiguratorField configuratorField) {
		String value = configuratorField.getValue();
		if (value != null && !value.isEmpty()) {
			String parametro = configuratorField.getTelbetixObject().getTelbetixClass().getParametro();
			if (parametro.startsWith("EDT_") && parametro.endsWith("D.FUN.STD")
					&& inputPanel.getVisibleFields().stream().count() == 1) { // IT'S A FUN
				String trimmedValue = value.trim();
				inputPanel.getVisibleFields().get(0).setValue(trimmedValue.substring(1, trimmedValue.length() - 1).trim());
			} else {
				Map<String, String> values = extractValueList(value);
				if (parametro.startsWith("EDT_")) {
					// A field is set only when a suggestion item's display text equals its label;
					// the lookup key is the item text with quotes, '=' and parentheses removed, so
					// KEY="" looks up KEY, and a key absent from the parsed value sets the field
					// to null.
					Suggestion suggestion = suggestionsService.fromTagName(parametro);
					inputPanel.getVisibleFields().stream().forEach(field -> {
						SuggestionItem si = CollectionUtils.emptyIfNull(suggestion.getSuggestionItems()).stream()
								.filter(f -> f.getDisplayText().equals(field.getTesto())).findFirst().orElse(null);
						if (si != null) {
							String inputFieldName = si.getText().replaceAll("\"", "").replace("=", "").replace("(", "")
									.replace(")", "").trim();
							String v = values.get(inputFieldName);
							field.setValue(v);
						}
					});
				} else {
					// Fields are looked up by name; a name missing from the parsed value sets that
					// field to null.
					inputPanel.getVisibleFields().stream().forEach(field -> {
						String v = values.get(field.getName());
						field.setValue(v);
					});
				}
			}
		}
	}

	/**
	 * Copies messages from the form field list onto the field objects held in layout leaves,
	 * matched through indexOf and therefore by equals; a leaf field with no match keeps its
	 * current message.
	 */
	private static void updateFieldMessages(TelbetixForm form) {

		form.getLayouts().stream().forEach(layout -> {
			layout.getLeaves().stream().filter(leaf -> leaf.getContent() != null)
					.forEach(leaf -> leaf.getContent().getFields().stream().forEach(f -> {
						int fieldPosition = form.getInputFieldList().indexOf(f);
						if (fieldPosition != -1) {
							InputField field = form.getInputFieldList().get(fieldPosition);
							f.setMessage(field.getMessage());
						}

					}));
		});
	}

	/**
	 * Only creates the panel and records its call; loading happens later through reload.
	 */
	@Override
	public InputPanel buildComponent(String f) {
		InputPanel inp = new InputPanel();
		inp.setFun(f);
		return inp;
	}

	/**
	 * Resets the form for a new record: values become empty strings and messages are cleared
	 * before init, and insert mode is set even when init made no service call.
	 */
	@Override
	public void callInit(InputPanel inputPanel) {
		inputPanel.getTelbetixForm().getInputFieldList().stream().forEach(ifi -> {
			ifi.setValue("");
			ifi.setMessage(null);
		});
		init(inputPanel);
		inputPanel.getTelbetixForm().setInInsertMode(true);

		getViewUpdateEvent().fire(inputPanel);

	}

	/**
	 * Runs the *CHECK round trip for row 0 when the form changed or always-update is set,
	 * otherwise returns null without events. The response drives layout reload or reapply, field
	 * value updates with one UpdateField event per updated field, decoding and then messages; a
	 * failure while building the call returns null, and a ConversionException is logged while the
	 * flow goes on with whatever response was obtained.
	 */
	@Override
	public InputPanelResponse check(InputPanel inputPanel, InputField inputField) {
		InputPanelResponse response = null;
		TelbetixFormChangedResponse smcResponse = TelbetixUpdater.telbetixFormChanged(inputPanel.getTelbetixForm(), getFunUtilityDAO());
		if (smcResponse.isChanged() || inputPanel.getTelbetixForm().isAlwaysUpdate()) {
			InputPanelRequest inputPanelRequest = TelbetixUpdater.getRequest(smcResponse, 0);
			LOGGER.info("*CHECK called on {}", inputPanel);
			String fun;
			try {
				String xml = TelbetixUpdater.getXml(inputPanelRequest);
				fun = telbetixUpdater.getFun(inputField, inputPanel, xml, Operation.CHECK.getType(), null);

			} catch (Exception e) {
				return null;
			}
			boolean reloadLayout = false;
			boolean messagesChanged = false;
			// Visible field count before the round trip; a different count after relayout forces a
			// view update.
			int numberOfFields = inputPanel.getVisibleFields().size();
			try {
				response = telbetixUpdater.check(fun, inputPanel.getTelbetixForm(), inputPanel);
				// The force flag is captured before being reset, so a pending forced update still
				// fires below.
				messagesChanged = inputPanel.isForceViewUpdate();
				inputPanel.setForceViewUpdate(false);
				reloadLayout = response.isReloadLayout();
				// Layouts are cleared first because layout() keeps existing layouts when a layout
				// name applies, and the response flag is reset once the reload is done.
				if (reloadLayout) {
					inputPanel.getTelbetixForm().setLayouts(null);
					inputPanel.setLayoutDebug(null);
					layout(inputPanel);
					inputPanel.setVisibleFields(null);
					response.setReloadLayout(false);
				} else {
					// Without reload the current layout is rebuilt from stored layout XML or
					// replaced by the fallback layout; the visible field list is reset in both
					// branches.
					reapplyLayout(inputPanel);
					inputPanel.setVisibleFields(null);
				}
				if (numberOfFields != inputPanel.getVisibleFields().size())
					inputPanel.setForceViewUpdate(true);
				// Non-blank visible values are published as panel variables before the response
				// values are applied to the form.
				inputPanel.getVisibleFields().stream().filter(f -> f.getValue() != null && !f.getValue().trim().isEmpty())
						.forEach(f -> inputPanel.put(f.getName(), f.getValue()));
				final List<InputField> updatedFields = TelbetixUpdater.updateFieldValue(response, inputPanel.getTelbetixForm(), true);
				DynamicDatesUtils.dynamicDatesSwitch(inputPanel);
				if (updatedFields != null)
					updatedFields.stream().forEach(field -> updateFieldEvent.fire(field));
			} catch (ConversionException ce) {
				LOGGER.error(ce.getMessage());
			}

			// before sending the messages, decode the fields that need it; if the
			// decoding already fired the view update event, it is not fired again
			boolean decodeFieldViewUpdate = decodeFields(inputPanel);
			// The view update fires when something changed and decoding has not already fired it;
			// messages are sent after the view update.
			if ((response != null || reloadLayout || messagesChanged || inputPanel.isForceViewUpdate()) && !decodeFieldViewUpdate)
				getViewUpdateEvent().fire(inputPanel);
			if (response != null)
				sendMessages(inputPanel, response.getMessages());
		}
		return response;
	}

	/**
	 * Builds and loads a configurator panel with its own key as service instance id when none is
	 * set, the current Webup, a call from getConfPanelFun and an INP setup whose UpdSvc is the
	 * chosen service. For type CN, parameter COL and an empty question, UpdPar reads T1(CN)
	 * P1(COL) K1() Mod(INP); without an object it is just Mod(INP).
	 */
	private InputPanel createConfigInputPanel(TelbetixObject telbetixObject, InputField f, String fatherKey, boolean setupLazy) {
		InputPanel confPanel = new InputPanel();
		confPanel.setSetupLazy(setupLazy);
		if (confPanel.getServiceInstanceId() == null)
			confPanel.setServiceInstanceId(confPanel.getKey());
		confPanel.setWebup(webup.get());
		// the service of the configurator panel comes from the field's Cfm
		// attributes for select-many configurators, otherwise it is LOA32_SE
		String s;
		String k;
		if (f != null && f.isSelectManyConfig()) {
			s = f.getExtAttributeByName("Cfm", "InpGes");
			String qst = f.getExtAttributeByName("Cfm", "Qst");
			k = qst == null ? "" : qst;
		} else {
			s = "LOA32_SE";
			k = "";
		}

		// For a JL field the call is built from the object derived from the field's JL list
		// instead of the passed object.
		String fun = getConfPanelFun(s, k, (f != null && f.isJLTelbetixObject()) ? f.getTelbetixObjectFromJL() : telbetixObject);
		confPanel.setFun(fun);
		Setup setup = new Setup();
		setup.getAttributes(SetupKey.INP).put("UpdSvc", s);
		if (null != telbetixObject) {
			setup.getAttributes(SetupKey.INP).put("UpdPar", "T1(" + telbetixObject.getTipo() + ") P1(" + telbetixObject.getParametro() + ") K1(" + k + ") Mod(INP)");
		} else {
			setup.getAttributes(SetupKey.INP).put("UpdPar", "Mod(INP)");
		}
		confPanel.setSetup(setup);
		// The setup is set before load, which is inherited and receives the current Webup.
		load(confPanel, webup.get());
		return confPanel;
	}

	/**
	 * Decodes the input fields of the panel that need a decoding with a single
	 * multiple decode call and, if the panel is already loaded, fires a view
	 * update event.
	 * 
	 * @param inputPanel
	 * @return true if the view update event has been fired, false otherwise
	 */
	@Override
	public boolean decodeFields(InputPanel inputPanel) {
		List<TelbetixObject> telbetixObjects = new ArrayList<TelbetixObject>();
		// With auto-decode, visible fields that support decoding are collected; the second pass
		// below can add the same field's object again when it also needs decoding.
		if (inputPanel.isAutoDecode()) {
			// gets all visible inputFields supporting decoding in the smeupform
			// and puts them in a smeupobject list
			inputPanel.getTelbetixForm().getInputFieldList().stream()
					.filter(inpField -> inpField.isFieldDecodeSupported() && !inpField.isHidden())
					.forEach(inpField -> telbetixObjects.add(inpField.getTelbetixObject()));
		}
		// gets all inputFields with a code that have to be decoded and puts
		// them in a smeupobject list
		inputPanel.getTelbetixForm().getInputFieldList().stream()
				.filter(inpField -> InputFieldUtils.hasToBeDecoded(inpField) && !inpField.isLoadComboValues()
						&& null != inpField.getTelbetixObject() && !inpField.getTelbetixObject().getCodice().isEmpty())
				.forEach(inpField -> {
					// JL and JR fields contribute their whole object list rather than the single
					// field object.
					if (inpField.isJLTelbetixObject()) {
						telbetixObjects.addAll(inpField.getTelbetixObjectList());
					} else if (inpField.isJRTelbetixObject()) {
						telbetixObjects.addAll(inpField.getTelbetixObjectList());
					} else {
						telbetixObjects.add(inpField.getTelbetixObject());
					}
				});

		if (!telbetixObjects.isEmpty()) {
			// decodes all the collected objects with a single multiple decode
			getFunUtilityDAO().getMultipleDec(telbetixObjects);
			// A panel that is not yet loaded gets no event here and the method returns false.
			if (inputPanel.isLoaded()) {
				getViewUpdateEvent().fire(inputPanel);
				return true;

			}
		}
		return false;
	}

	/**
	 * Sends the exit call when the panel has an update service; returned variables are executed as
	 * assignments before the messages are sent, and a null response is ignored.
	 */
	@Override
	public void exit(InputPanel inputPanel) {
		if (inputPanel.hasUpdateService()) {
			InputPanelResponse resp = telbetixUpdater.exit(inputPanel);
			if (resp != null) {
				if (resp.getVariables() != null) {
					executeAndLogAssignments(inputPanel, inputPanel, resp.getVariables());
				}

				resp.getMessages().stream().forEach(msg -> sendMessage(inputPanel, msg));
			}
		}
	}

	/**
	 * JA_00_53, matched ignoring case, gets the class canonical form and the question in the first
	 * template; any other service gets type and parameter in the second. MessageFormat fills the
	 * placeholders in argument order.
	 */
	private String getConfPanelFun(String s, String k, TelbetixObject so) {
		String fun;
		if ("JA_00_53".equalsIgnoreCase(s)) {
			fun = MessageFormat.format(FunHelper.CONF_INP_1.getFun(), s, so.getTelbetixClass().getCanonicalForm(), k);
		} else {
			fun = MessageFormat.format(FunHelper.CONF_INP_2.getFun(), s, so.getTipo(), so.getParametro());
		}
		LOGGER.trace("***** Configurator fun: {}", fun);
		return fun;
	}

	FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO;
	}

	/**
	 * Init runs only with an update service and an enabled insert; callers set insert mode
	 * themselves.
	 */
	private void init(InputPanel inputPanel) {
		if (inputPanel.hasUpdateService() && inputPanel.getTelbetixForm().insertEnabled()) {
			telbetixUpdater.init(inputPanel, inputPanel.getTelbetixForm());
		}
	}

	/**
	 * Only logs; it makes no service call and does not change the form mode.
	 */
	@Override
	public void insertMode(InputPanel inputPanel) {
		if (inputPanel.hasUpdateService()) {
			LOGGER.info("*INIT called on {}", inputPanel);
		}

	}

	/**
	 * Rebuilds the layout after a round trip without a reload request. Stored layout XML is parsed
	 * again against the current panel; with no XML a single fallback layout holding all fields is
	 * used. A panel with no layouts is left as is.
	 */
	private void reapplyLayout(InputPanel inputPanel) {

		LOGGER.trace("***** REAPPLY LAYOUT ");
		if (inputPanel.getTelbetixForm().getLayouts() != null && !inputPanel.getTelbetixForm().getLayouts().isEmpty()) {
			if (inputPanel.getLayoutDebug() != null && !inputPanel.getLayoutDebug().isEmpty()) {
				// we need to recalculate the layout (from xml layout scenario)
				LOGGER.trace("***** Recalculate layout ");
				Layout<InputFieldGroup> layout = layoutProvider.loadLayoutFromXml(inputPanel, inputPanel.getLayoutDebug());
				inputPanel.getTelbetixForm().setLayouts(layout.getNodeLayouts());
				inputPanel.setLayoutDebug(inputPanel.getLayoutDebug());
			} else {
				// we don't have a already calculated layout, just generate a
				// main layout and put all inputfields into it
				LOGGER.trace("***** Use fake layouts ");
				List<NodeLayout<InputFieldGroup>> l = generateFakeLayouts(inputPanel);
				inputPanel.getTelbetixForm().setLayouts(l);
				inputPanel.setLayoutDebug(null);
			}
		}
	}

	/**
	 * Computes the form layouts from, in order of preference, a named layout call, an inline
	 * layout, or a fallback that puts all fields into one group, then collects the BtnMap
	 * attributes of the fields as remapped buttons.
	 */
	private void layout(InputPanel inputPanel) {
		LOGGER.trace("***** RELOAD LAYOUT ");
		// The device type comes from the Webup variable *Request.DEVICETYPE; the value P disables
		// named and inline layouts.
		boolean isPDevice = "P".equals(inputPanel.getWebup().getVariables().get("*Request.DEVICETYPE"));
		String layoutName = inputPanel.getLayoutName();
		if (null != layoutName && !layoutName.isEmpty() && !isPDevice && inputPanel.isLayoutReq()) {
			List<NodeLayout<InputFieldGroup>> layouts = inputPanel.getTelbetixForm().getLayouts();
			// Existing layouts win here: the early return also skips rebuilding the remapped
			// button list, so callers that want a fresh layout set the form layouts to null first.
			if (layouts != null && !layouts.isEmpty())
				return;
			LOGGER.trace("***** Reload from fun call ");
			// this InputPanel has a layout defined, let's reload it
			final FUN fun;
			// A name holding ';' is split for the prototype call, so "S1;S2" passes S1 and S2 and
			// any third part is ignored; otherwise the layout handler gets the name, UpdPar or an
			// empty string, and the service instance id.
			if (layoutName.contains(";")) {
				String scp = layoutName.split(";")[0];
				String sec = layoutName.split(";")[1];
				fun = inputPanel.buildFun(funBuilder, FunHelper.PROTOTYPE_XML, scp, sec);
			} else if (inputPanel.getUpdPar() != null && !inputPanel.getUpdPar().isEmpty()) {
				fun = inputPanel.buildFun(funBuilder, FunHelper.LAYOUT_HANDLER, layoutName, inputPanel.getUpdPar(),
						inputPanel.getServiceInstanceId());
			} else {
				fun = inputPanel.buildFun(funBuilder, FunHelper.LAYOUT_HANDLER, layoutName, "", inputPanel.getServiceInstanceId());
			}
			try {
				inputPanel.addExtendedDebug("******LAYOUT CALLED :" + layoutName);
				// The layout is merged into the form before its node layouts replace the form
				// layouts, and its laysetup may add a layout setup entry.
				Layout<InputFieldGroup> layout = getTelbetixServiceGateway().get(LayoutInputPanel.class, fun);
				LayoutHelper.mergeFormWithLayout(inputPanel.getTelbetixForm(), layout);
				inputPanel.getTelbetixForm().setLayouts(layout.getNodeLayouts());
				addLaysetupToCompSetup(layout.getLaySetup(), inputPanel);
				inputPanel.addExtendedDebug("******XML From Layout :" + layout.getDebugInfo());
				inputPanel.setLayoutDebug(layout.getDebugInfo());
			} catch (FactoryConfigurationError ex) {
				LOGGER.error(null, ex);
			}

		} else if (inputPanel.hasLayoutInline() && !isPDevice) {
			LOGGER.trace("***** Reload from inline ");
			// this InputPanel has a layout defined in the Xml InputPanel
			// response (it's in inline), let's reload it
			String xml = layoutProvider.getLayoutXml(inputPanel.getLayoutInline());
			LOGGER.trace("***** Resulting xml is: {}", xml);
			Layout<InputFieldGroup> layout = layoutProvider.loadLayoutFromXml(inputPanel, xml);

			inputPanel.getTelbetixForm().setLayouts(layout.getNodeLayouts());
			inputPanel.setLayoutDebug(xml);
		}

		// Reached also when a named or inline layout produced no nodes.
		if (inputPanel.getTelbetixForm().getLayouts() == null || inputPanel.getTelbetixForm().getLayouts().isEmpty()) {
			// we don't have a already calculated layout, just generate a main
			// layout and put all inputfields into it
			LOGGER.trace("***** Use fake layouts ");
			List<NodeLayout<InputFieldGroup>> l = generateFakeLayouts(inputPanel);
			inputPanel.getTelbetixForm().setLayouts(l);
			inputPanel.setLayoutDebug(null);
		}

		// Only top-level nodes with children are scanned, so a childless top-level node
		// contributes no remapped buttons.
		Iterator<NodeLayout<InputFieldGroup>> i = inputPanel.getTelbetixForm().getLayouts().iterator();
		List<String> listOfLayoutRemappedButtons = new ArrayList<String>();
		while (i.hasNext()) {
			NodeLayout<InputFieldGroup> node = i.next();
			if (node.getHasChildren()) {
				loopThroughLayout(node, inputPanel, listOfLayoutRemappedButtons);
			}
		}
		inputPanel.setListOfLayoutRemappedButtons(listOfLayoutRemappedButtons);
	}

	/**
	 * Adds a layout setup entry named *__LAYSETUP__* carrying the layout's submit button, when the
	 * laysetup has one. A previous layout entry is removed first. With a default setup, a non-user
	 * default entry is cloned and replaces the default, while a user or missing default gets a new
	 * empty entry. Without a default setup, the used entry is cloned unless a user entry exists.
	 */
	private void addLaysetupToCompSetup(Laysetup laysetup, InputPanel inp) {
		// If the laysetup has a submit button we add the LAYSETUP
		if (laysetup != null && laysetup.getSubmitButton()!=null) {
			// The setup key for the INP is INP
			SetupKey sk = inp.getComponentType().getSetupKey();
			// If a laysetup for the same comp already exists, we remove it.
			inp.getSetup().getAllSetupEntries(sk).stream().filter(se1 -> se1.isLayoutSetup()).findAny().ifPresent(se1 -> {
				inp.getSetup().getAllSetupEntries(sk).remove(se1);
				});
			// We need to add all the attributes from the laysetup to the related
			// inputpanel setup
			SetupEntry toAdd = null;
			if (inp.getDefaultSetup() != null) {
				SetupEntry setupEntry = inp.getDefaultSetup().get(sk);
				// If the default setup entry is not a user setup
				// we clone it and add the laysetup to the new clone
				if (setupEntry != null && !setupEntry.isUserSetup()) {
					toAdd = setupEntry.cloneWithName("*__LAYSETUP__*");
					inp.getDefaultSetup().put(sk,toAdd);
				} else {
					toAdd = new SetupEntry("*__LAYSETUP__*");
				if(setupEntry==null)	inp.getDefaultSetup().put(sk,toAdd);
				}
			} else {
				// No default setup: check whether a user setup entry is present
				// in the list of setup entries of the component
				List<SetupEntry> list = inp.getSetup().getAllSetupEntries(sk);
				SetupEntry userSetup = list.stream().filter(se1-> se1.isUserSetup()).findAny().orElse(null);
				if (userSetup == null) {
					// We don't have the user setup, we clone the selected setup
					SetupEntry se = inp.getSetup().getUsedSetupEntry(sk);
					toAdd = se.cloneWithName("*__LAYSETUP__*");
				} else {
					// We have the user setup, just create an empty layout setup
					toAdd = new SetupEntry("*__LAYSETUP__*");
				}
			}
			// The new layout setup carries the submit button of the layout
			toAdd.getAttributes().put("SubmitButton", laysetup.getSubmitButton());
			inp.getSetup().getAllSetupEntries(sk).add(toAdd);
		}
	}

	/**
	 * Builds the fallback layout: one horizontal root titled Input Panel with a single full-width
	 * child whose group holds the form fields in list order, using the panel's fields-per-column
	 * and position.
	 */
	private List<NodeLayout<InputFieldGroup>> generateFakeLayouts(InputPanel inputPanel) {
		NodeLayout<InputFieldGroup> root = new NodeLayout<>();
		root.getAttributes().put("Title", "Input Panel");
		root.setHorizontal(true);
		NodeLayout<InputFieldGroup> lonelyChild = new NodeLayout<>();
		root.getChildren().add(lonelyChild);
		lonelyChild.setDim("100%");
		lonelyChild.setContent(new InputFieldGroup());
		lonelyChild.getContent().setFieldsPerCol(inputPanel.getFieldsPerCol());
		lonelyChild.getContent().setPosition(inputPanel.getPosition());
		inputPanel.getTelbetixForm().getInputFieldList().stream()
				.forEach(f -> lonelyChild.getContent().getFields().add(f));
		List<NodeLayout<InputFieldGroup>> l = new LinkedList<>();
		l.add(root);
		return l;
	}

	/**
	 * Loads the panel from the given call and rebuilds its form from the returned table. Setup
	 * XML, the setup call and layouts from setup debug info are handled before layout(), which can
	 * keep those layouts; field messages are read after layout; decoding, EncodeTo decoding and
	 * dynamic dates run last, so the panel variables published at the end hold the final values.
	 */
	private InputPanel loadInputPanel(InputPanel inputPanel, String funToLaunch) {

		// Multi-configurator fields from a previous load are dropped.
		inputPanel.getMultiConfigFields().clear();
		String instanceId = inputPanel.getServiceInstanceId();
		// A service instance id is created once and kept across reloads; layout calls pass it
		// along.
		if (instanceId == null) {
			instanceId = TelbetixID.nextUUID();
			inputPanel.setServiceInstanceId(instanceId);
		}
		String fun = TelbetixUpdater.adjustLoadFun(funToLaunch, inputPanel);
		TelbetixTable table = getTelbetixServiceGateway().get(TelbetixTable.class, fun);
		inputPanel.setData(new UITelbetixTable(table));
		inputPanel.setActions(table.getActions());
		// The form is built on row 0 of the returned table.
		TelbetixForm telbetixForm = new TelbetixFormTable(table, 0, inputPanel);
		inputPanel.setTelbetixForm(telbetixForm);
		LOGGER.info("Input panel id: {}", inputPanel.getKey());
		executeAndLogAssignments(inputPanel, inputPanel, table.getVariables());
		List<TelbeTixMessage> sml = table.getMessages();
		if (sml != null) {
			sml.stream().forEach(s6 -> sendMessage(inputPanel, s6));
		}
		// applySetup is inherited; the table setup is applied before the read-only state is copied
		// to the form.
		applySetup(inputPanel, table.getSetup(), false);

		telbetixForm.setReadOnly(inputPanel.getReadOnly());
		// Without an update service an editable panel has update enabled, which makes
		// prepareActions add the update button.
		if (!inputPanel.hasUpdateService() && !inputPanel.getReadOnly())
			telbetixForm.setUpdateEnabled(true);
		
		ComponentDAO.applyUIPopup(inputPanel, table.getUIPopup());
		
		inputPanel.addExtendedDebug("New INP from fun: " + inputPanel.getFun());
		inputPanel.addExtendedDebug("Fun resolved as: " + fun);
		inputPanel.addExtendedDebug("XML Response: " + inputPanel.getDebugInfo());
		inputPanel.addExtendedDebug("Input panel: " + inputPanel);

		// The extended input field setup (EXU) is parsed from its XML to complete the form and
		// create TBL matrices; XML errors are rethrown wrapped in TelbeTixException.
		if (null != table.getSetup() && null != table.getSetup().getSetupAsXML(SetupKey.EXU)) {
			String setupXmlAsString = table.getSetup().getSetupAsXML(SetupKey.EXU);
			Reader reader = new StringReader(setupXmlAsString);

			LOGGER.trace("Getting the extended inputfield xml as string{}", setupXmlAsString);
			try {
				TelbetixEventReader xmlEventReader = new TelbetixEventReader(reader);
				InputPanelSetupResponse response = XMLToInputPanelSetup.getResponse(xmlEventReader);
				TelbetixFormUtils.completeForm(telbetixForm, response,
						inputPanel.isOnlySetupFields());
				checkTblFromResponse(response, inputPanel);
			} catch (XMLStreamException | FactoryConfigurationError e) {
				throw new TelbeTixException(e);
			}
		}

		// A null debug type is treated like XML; a layout found in the setup debug info becomes
		// the form layout, with its XML kept as layout debug.
		if (table.getDebugInfoType() == null || table.getDebugInfoType().equals(DebugInfoType.XML)) {
			List<NodeLayout<InputFieldGroup>> layout = layoutProvider.loadLayoutFromSetup(inputPanel.getTelbetixForm(),
					table.getDebugInfo());
			if (layout != null) {
				inputPanel.getTelbetixForm().setLayouts(layout);
				inputPanel.setLayoutDebug(XMLUtils.extractLayoutFromXml(table.getDebugInfo()));
			}
		}
		if (!inputPanel.getEditableCols().isEmpty())
			inputPanel.resolveEditableColsinFill();
		// A lazy setup panel skips the setup call here.
		if (!inputPanel.isSetupLazy()) {
			setup(inputPanel);
		}

		adjustCommandButtons(inputPanel);

		// if the table has no rows and insert is enabled, an empty row is added
		// and the form is put in insert mode; without an update service an
		// empty row is always added
		boolean forceInsert = false;
		// Only shouldForceInsert sets insert mode below; the empty row added just because there is
		// no update service leaves the mode unchanged.
		final boolean shouldForceInsert = table.getRows().isEmpty() && inputPanel.getTelbetixForm().insertEnabled();
		if (shouldForceInsert || !inputPanel.hasUpdateService()) {
			forceInsert = shouldForceInsert;
			addEmptyRow(table);
		}
		if (forceInsert && telbetixForm.insertEnabled() != null && telbetixForm.insertEnabled()) {
			telbetixForm.setInInsertMode(true);
		}

		// Layouts set above from setup debug info may be kept by layout(); the fallback applies
		// only when none exist.
		layout(inputPanel);

		// Per-field messages come from the line XML when the debug type is null, or XML on an
		// input-legacy panel; names not in the form are skipped.
		if (table.getDebugInfoType() == null
				|| (table.getDebugInfoType().equals(DebugInfoType.XML) && inputPanel.isInputLegacy())) {
			try {
				Map<String, TelbeTixMessage> fieldMessages = XMLToInputPanelLine
						.getFieldMessagesFromLine(inputPanel.getDebugInfo());
				for (String key : fieldMessages.keySet()) {
					if (inputPanel.getTelbetixForm().getInputFieldByName(key) != null)
						inputPanel.getTelbetixForm().getInputFieldByName(key).setMessage(fieldMessages.get(key));
				}
			} catch (XMLStreamException e) {
				throw new TelbeTixException(e);
			}
		}
		// The ternary wraps the whole conjunction: init runs only when forceInsert, the form's
		// init-row flag and a non-null insert flag hold, and then the insert flag itself decides.
		if (forceInsert && inputPanel.getTelbetixForm().getInitRow() && (null != inputPanel.getTelbetixForm().insertEnabled())
				? inputPanel.getTelbetixForm().insertEnabled()
				: false) {
			init(inputPanel);
			inputPanel.getTelbetixForm().setInInsertMode(true);
		}
		inputPanel.addExtendedDebug("Begin fields decoding... ");
		decodeFields(inputPanel);
		inputPanel.addExtendedDebug("...done. ");
		// EncodeTo values are decoded in place after the decode call; submit encodes them again in
		// the request field lists.
		inputPanel.getTelbetixForm().getInputFieldList().forEach(ifi -> {
			String encoding = ifi.getExtAttributeByName("EncodeTo");
			if (null != encoding && !encoding.isEmpty()) {
				String decodedValue = InputUtil.decodeFrom(ifi.getValue(), encoding);
				ifi.setValue(decodedValue);
			}
		});
		DynamicDatesUtils.dynamicDatesSwitch(inputPanel);
		// Every form field value is published as a panel variable under the field name.
		inputPanel.getTelbetixForm().getInputFieldList().forEach(f -> inputPanel.put(f.getName(), f.getValue()));

		return inputPanel;
	}

	/**
	 * Destroyed panels get the exit call, which acts only with an update service.
	 */
	public void onComponentDestroyed(@Observes @ComponentDestroyed InputPanel c) {
		exit(c);
	}

	/**
	 * Removal runs exit only for input panels whose event is flagged as destroyed.
	 */
	public void onComponentRemoved(@Observes @ComponentRemoved ComponentRemovedEvent ev) {
		TelbetixUIComponent comp = ev.getCompRef();
		if (comp != null && comp instanceof InputPanel) {
			InputPanel c = (InputPanel) comp;
			if (ev.isDestroyed())
				exit(c);
		}
	}

	/**
	 * Builds the configurator panel without a form field, so the LOA32_SE service path applies,
	 * and loads it eagerly. Values parsed from the configurator field are set before decoding;
	 * visible fields whose object can be decoded and has a non-blank code are decoded in one
	 * batched call.
	 */
	public void onConfigure(@Observes ConfiguratorField configuratorField) {
		InputPanel confPanel = createConfigInputPanel(configuratorField.getTelbetixObject(), null,
				configuratorField.getFather().getServiceInstanceId(), false);
		configuratorField.setConfPanel(confPanel);
		setConfiguratorPanelValues(confPanel, configuratorField);
		// decodes the visible decodable fields having a code with a multiple decode
		List<TelbetixObject> toDecode = new ArrayList<TelbetixObject>();
		confPanel.getTelbetixForm().getVisibleInputFields().forEach(field -> {
			TelbetixObject so = field.getTelbetixObject();
			if (so.canBeDecoded() && so.getCodice() != null && !so.getCodice().trim().isEmpty()) {
				toDecode.add(field.getTelbetixObject());
			}
		});
		if (!toDecode.isEmpty())
			getFunUtilityDAO().getMultipleDec(toDecode);
	}

	/**
	 * Builds the grid of a multi-value configurator: a header row numbered -1 with empty
	 * placeholders, one column per visible field, and one row per object, numbered from 0, whose
	 * values are parsed from the object code with extractValueList; missing keys give empty
	 * values. The multi field's decodable objects are then decoded in one batched call.
	 */
	@Override
	public void onMultipleConfigure(MultipleConfiguratorField multiField, boolean setupLazy) {
		List<TelbetixObject> objList = multiField.getTelbetixObjectList();
		InputField f = multiField.getFather().getTelbetixForm().getInputFieldByName(multiField.getName());
		InputPanel confPanel = createConfigInputPanel(multiField.getTelbetixObject(), f, multiField.getFather().getServiceInstanceId(), setupLazy);
		multiField.setConfPanel(confPanel);
		int count = 0;
		MultipleConfiguratorRow headerRow = new MultipleConfiguratorRow(-1);
		List<Column> columns = new ArrayList<Column>();
		confPanel.getVisibleFields().stream().map(field -> {
			InputFieldPlaceHolder placeholder = new InputFieldPlaceHolder();
			placeholder.setName(field.getName());
			placeholder.setValue("");
			placeholder.setTesto(field.getTesto());
			placeholder.setIO(field.getIO());
			TelbetixObject tempSo = new TelbetixObject(field.getTelbetixObject().getTipo(),
					field.getTelbetixObject().getParametro(), "");
			// A field object with empty type and parameter takes its class from the column Ogg,
			// split after two characters: Ogg CNCOL gives the canonical form CN;COL; while a null
			// Ogg gives an empty one.
			if (tempSo.getCanonicalForm().equals(";;")) {
				Column c = confPanel.getData().getColumnByName(field.getName());
				String canonical = "";
				if (null != c.getOgg()) {
					if (c.getOgg().contains("|")) {
						canonical = c.getOgg().substring(0, c.getOgg().indexOf("|"));
					}
					if (c.getOgg().length() > 2) {
						canonical = c.getOgg().substring(0, 2) + ";" + c.getOgg().substring(2);
					}
					canonical = canonical + ";";
				}
				tempSo = new TelbetixObject(canonical);
			}
			placeholder.setTelbetixObject(tempSo);

			Column col = new Column();
			col.setCode(field.getName());
			col.setText(field.getTesto());
			// The column object is the trimmed type followed by the trimmed parameter, so CN and
			// COL give CNCOL.
			col.setOgg(tempSo.getTipo().trim() + tempSo.getParametro().trim());

			columns.add(col);

			return placeholder;
		}).forEach(placeholder -> headerRow.getFields().add(placeholder));
		multiField.setHeaderRow(headerRow);
		// The map is shared across objects; each row overwrites the entries for the same field
		// names before resolveRow gets a Row built from it.
		Map<String, TelbetixObject> rows = new HashMap<String, TelbetixObject>();
		for (TelbetixObject so : objList) {
			Map<String, String> values = extractValueList(so.getCodice());
			MultipleConfiguratorRow row = new MultipleConfiguratorRow(count++);
			confPanel.getVisibleFields().stream().map(field -> {
				String v = values.get(field.getName());
				if (v == null) {
					v = "";
				}
				InputFieldPlaceHolder placeholder = new InputFieldPlaceHolder();
				placeholder.setName(field.getName());
				placeholder.setValue(v);
				placeholder.setTesto(field.getTesto());
				placeholder.setIO(field.getIO());
				placeholder.setGraphComp(field.getGraphComp());
				// pluging the inputfileds extention values
				placeholder.setExtension(field.getExtension());
				TelbetixObject tempSo = new TelbetixObject(field.getTelbetixObject().getTipo(),
						field.getTelbetixObject().getParametro(), v);
				rows.put(field.getName(), tempSo);
				placeholder.setTelbetixObject(tempSo);
				return placeholder;
			}).forEach(placeholder -> row.getFields().add(placeholder));
			// resolveRow runs against the columns built alongside the header row.
			TelbetixTableUtils.resolveRow(columns, new Row(rows));
			multiField.addNewRow(row);
		}

		// decodes the decodable objects with a multiple decode
		List<TelbetixObject> telbetixObjects = multiField.getDecodableObjects();
		if (!telbetixObjects.isEmpty()) {
			getFunUtilityDAO().getMultipleDec(telbetixObjects);
		}
	}

	/**
	 * Reloads in place through loadInputPanel, which replaces the data, form, commands and layout
	 * of the given panel.
	 */
	@Override
	public InputPanel reload(InputPanel inputPanel, String funToLaunch, Webup webup) {
		return loadInputPanel(inputPanel, funToLaunch);
	}

	void setFunUtilityDAO(FunUtilityDAO funUtilityDAO) {
		this.funUtilityDAO = funUtilityDAO;
	}

	/**
	 * With an update service, runs the setup call and takes from its response the setup info, a
	 * layout from setup debug info and any TBL matrices. Without one, a panel with a key column
	 * has its column editability checked instead; otherwise nothing happens.
	 */
	private void setup(InputPanel inputPanel) {
		LOGGER.info("*SETUP called on {}", inputPanel.getKey());
		if (inputPanel.hasUpdateService()) {
			InputPanelResponse response = telbetixUpdater.setup(inputPanel, inputPanel.getTelbetixForm());

			inputPanel.setSetupInfo(response.getDebugInfo());
			if (response.getDebugInfoType() == null || response.getDebugInfoType().equals(DebugInfoType.XML)) {
				List<NodeLayout<InputFieldGroup>> layout = layoutProvider.loadLayoutFromSetup(inputPanel.getTelbetixForm(),
						response.getDebugInfo());
				if (layout != null) {
					inputPanel.getTelbetixForm().setLayouts(layout);
					inputPanel.setLayoutDebug(response.getLayoutDebug());
				}
			}
			checkTblFromResponse(response, inputPanel);
			inputPanel.addExtendedDebug("Resulting input panel is: " + inputPanel);
		} else if (inputPanel.getData().getKeyColumn() != null) {
			inputPanel.getData().checkColumnsEditability(true);
		}

	}

	/**
	 * Reacts to a setup change of a panel that has a form: read-only state is synced to the form
	 * and layouts are cleared so layout() recomputes them instead of keeping the old ones.
	 */
	public void setupChanged(@Observes SetupChangedEvent<InputPanel> event) {
		InputPanel inputPanel = event.getComp();
		if (inputPanel.getTelbetixForm() != null) {
			inputPanel.getTelbetixForm().setReadOnly(inputPanel.getReadOnly());
			inputPanel.getTelbetixForm().setLayouts(null);
			layout(inputPanel);
		}
	}

	/**
	 * Resolves the operation and runs it through the update service when the form mode allows it,
	 * or through the record-save path when there is no update service but a key column. Returns
	 * null when nothing was sent, when the client check failed, when the call could not be built
	 * or when the pre-executor refused it.
	 */
	@Override
	public InputPanelResponse submit(InputPanel inputPanel, TelbetixObject so) {
		InputPanelResponse response = null;
		// A null object means a plain update; otherwise the object code is the operation.
		String operation = so == null ? Operation.UPDATE.getType() : so.getCodice();
		String operationExtParameters = InputUtil.searchExtParameters(inputPanel.getTelbetixForm().getCommands(),
				operation);
		// Extended parameters come first from a matching command; when none is found and the
		// operation holds '(', it is compiled as assignments whose ExtParams and Code values
		// replace the parameters and the operation.
		if (operationExtParameters == null && operation.contains("(")) {
			AssignmentList list = AssigmentExecutor.compile(operation);
			if (list != null) {
				VariableAssignment va = list.getAssignment("ExtParams");
				if (va != null) {
					operationExtParameters = va.getVariableValue().getValue();
				}
				va = list.getAssignment("Code");
				if (va != null) {
					operation = va.getVariableValue().getValue();
				}
			}
		}
		LOGGER.info("{} called on {}", operation, inputPanel);
		// With an update service any operation other than UPDATE passes this gate; UPDATE needs
		// update mode with at least one row, insert mode or delete mode, each with the matching
		// operation enabled.
		if (inputPanel.hasUpdateService() && ((!operation.equals(Operation.UPDATE.getType()))
				|| (inputPanel.getTelbetixForm().updateEnabled() && inputPanel.getTelbetixForm().isInUpdateMode()
						&& inputPanel.getTelbetixForm().getRowCount() > 0)
				|| (inputPanel.getTelbetixForm().insertEnabled() && inputPanel.getTelbetixForm().isInInsertMode())
				|| (inputPanel.getTelbetixForm().deleteEnabled() && inputPanel.getTelbetixForm().isInDeleteMode()))) {

			TelbetixFormChangedResponse sfcResponse = TelbetixUpdater.telbetixFormChanged(inputPanel.getTelbetixForm(),
					getFunUtilityDAO());
			// The request is built for row 0 only when the form changed or always-update is set.
			if (sfcResponse.isChanged() || inputPanel.getTelbetixForm().isAlwaysUpdate()) {
				InputPanelRequest inputPanelRequest = TelbetixUpdater.getRequest(sfcResponse, 0);
				// A client-side error only refreshes the view and sends nothing.
				if (isClientCheckInError(inputPanel)) {
					// Ko check on client side
					getViewUpdateEvent().fire(inputPanel);
				} else {
					// EncodeTo fields are encoded in the request's before and after lists, matched
					// by field name, while the form fields keep their decoded values.
					for (int i = 0; i < inputPanel.getTelbetixForm().getInputFieldList().size(); i++) {
						InputField inputField = inputPanel.getTelbetixForm().getInputFieldList().get(i);
						String encoding = inputField.getExtAttributeByName("EncodeTo");
						if (null != encoding && !encoding.isEmpty()) {
							InputField fieldBefore = getInputFieldByName(inputPanelRequest.getBefore(),
									inputField.getName());
							if (null != fieldBefore) {
								String encodedValue = InputUtil.encodeTo(fieldBefore.getValue(), encoding);
								fieldBefore.setValue(encodedValue);
							}
							InputField fieldAfter = getInputFieldByName(inputPanelRequest.getAfter(),
									inputField.getName());
							if (null != fieldAfter) {
								String encodedValue = InputUtil.encodeTo(fieldAfter.getValue(), encoding);
								fieldAfter.setValue(encodedValue);
							}
						}
					}
					String fun;
					try {
						String xml = TelbetixUpdater.getXml(inputPanelRequest);
						fun = telbetixUpdater.getFun(null, inputPanel, xml, operation, operationExtParameters, "1");
					} catch (Exception e) {
						LOGGER.error("Unable to build the {} fun for {}", operation, inputPanel, e);
						return null;
					}
					FUNParser parser = new FUNParser();
					FUN funObj = parser.parse(fun);
					// A false result from the pre-executor ends the submit with a null response.
					boolean ris = funPreExecutor.preExecuteFun(funObj, inputPanel);

					if (ris)
						return submitByFun(funObj, inputPanel);

				}
			}
		}
		// The record-save path needs both no update service and a key column.
		if (!inputPanel.hasUpdateService() && inputPanel.getData().getKeyColumn() != null) {

			// without an update service the record is saved with LOA40_RECORD_SAVE
			return (submitLOA40(inputPanel));

		}

		return response;
	}

	/**
	 * Runs a built call and merges the response into the panel: assignments, form completion,
	 * setup, layout, TBL matrices, messages, encoding, decoding, then variables and a view update.
	 * A JSON response reloads the layout. On a ConversionException a level 99 message is added to
	 * the response when there is one, but no view update fires and that message is not sent.
	 */
	@Override
	public InputPanelResponse submitByFun(FUN fun, InputPanel inputPanel) {
		InputPanelResponse response = null;

		try {

			response = getTelbetixServiceGateway().get(InputPanelResponse.class, fun);
			executeAndLogAssignments(inputPanel, inputPanel, response.getVariables());
			// Cleaning the temporary matrices
			inputPanel.getTblMatrix().clear();
			// completeForm merges the response into the form; the panel setup is replaced only
			// when the response table setup has an INP component.
			TelbetixFormUtils.completeForm(response, inputPanel.getTelbetixForm(), inputPanel);
			if (response.getTable() != null && response.getTable().getSetup() != null
					&& response.getTable().getSetup().hasComponent(SetupKey.INP)) {
				inputPanel.setSetup(response.getTable().getSetup());
			}
			if (response.getDebugInfoType() == DebugInfoType.JSON) {
				response.setReloadLayout(true);
			}
			// Reload clears the layouts so layout() recomputes them, first seeding them from setup
			// debug info for XML or null debug types; for JSON the INP attributes of the response
			// table setup are copied onto the panel setup instead.
			if (response.isReloadLayout()) {
				inputPanel.getTelbetixForm().setLayouts(null);
				inputPanel.setLayoutDebug(null);
				List<NodeLayout<InputFieldGroup>> lay = null;
				if (response.getDebugInfoType() == null || response.getDebugInfoType() == DebugInfoType.XML) {
					lay = layoutProvider.loadLayoutFromSetup(inputPanel.getTelbetixForm(), response.getDebugInfo());
				} else if (response.getDebugInfoType() == DebugInfoType.JSON) {
					// JSON response: the INP setup attributes of the response
					// table are passed on to the panel setup
					Map<String, String> attributes = null;
					if (response.getTable() != null && response.getTable().getSetup() != null)
						attributes = response.getTable().getSetup().getAttributes(SetupKey.INP);
					if (attributes != null && !attributes.isEmpty()) {
						inputPanel.getSetup().setAttributes(SetupKey.INP, attributes);
					}
				}
				if (lay != null) {
					inputPanel.getTelbetixForm().setLayouts(lay);
					inputPanel.setLayoutDebug(response.getLayoutDebug());
				}
				layout(inputPanel);
				inputPanel.setVisibleFields(null);
				response.setReloadLayout(false);
			} else {
				// Without reload the current layout is rebuilt from stored layout XML or replaced
				// by the fallback.
				reapplyLayout(inputPanel);
				inputPanel.setVisibleFields(null);
			}
			// TBL matrices are refreshed and messages copied to layout fields after relayout, so
			// they land on the field objects the layout now holds.
			checkTblFromResponse(response, inputPanel);
			updateFieldMessages(inputPanel.getTelbetixForm());

			inputPanel.addExtendedDebug("Response for " + fun.getMetodo() + " is: " + response.getDebugInfo());
			inputPanel.addExtendedDebug("Read as: " + response);

			response.getMessages().stream().forEach(m -> {
				sendMessage(inputPanel, m);
			});
			// Both branches decode EncodeTo values; after an update or refresh-update, each
			// field's old value is also set to its current value.
			if (!(response.isUpdate() || response.isRefreshUpdate())) {
				inputPanel.getTelbetixForm().getInputFieldList().stream().forEach(ifi -> {
					String encoding = ifi.getExtAttributeByName("EncodeTo");
					if (null != encoding && !encoding.isEmpty()) {
						String decodedValue = InputUtil.decodeFrom(ifi.getValue(), encoding);
						ifi.setValue(decodedValue);
					}
				});
			} else {

				inputPanel.getTelbetixForm().getInputFieldList().stream().forEach(ifi -> {
					String encoding = ifi.getExtAttributeByName("EncodeTo");
					if (null != encoding && !encoding.isEmpty()) {
						String decodedValue = InputUtil.decodeFrom(ifi.getValue(), encoding);
						ifi.setValue(decodedValue);
					}
					ifi.setOldValue(ifi.getValue());
				});

			}

			inputPanel.addExtendedDebug("Resulting input panel is: " + inputPanel);
			// Decoding, dynamic dates and variable publishing follow the same order as at the end
			// of loadInputPanel.
			decodeFields(inputPanel);
			DynamicDatesUtils.dynamicDatesSwitch(inputPanel);
			inputPanel.getTelbetixForm().getInputFieldList().forEach(f -> inputPanel.put(f.getName(), f.getValue()));

			getViewUpdateEvent().fire(inputPanel);
		} catch (ConversionException ce) {
			LOGGER.error(ce.getMessage());
			inputPanel.addExtendedDebug(ce.getMessage());
			TelbeTixMessage sm = new TelbeTixMessage();
			sm.setLivello(99);
			sm.setMessage(ce.getMessage());
			if (null != response)
				response.getMessages().add(sm);

		}
		return response;
	}

	/**
	 * Linear search returning the first field with the given name, or null when none matches.
	 */
	private InputField getInputFieldByName(List<InputField> inputFieldList, String inputFieldName) {
		for (InputField inputField : inputFieldList) {
			if (inputField.getName().equals(inputFieldName)) {
				return inputField;
			}
		}
		return null;
	}

	/**
	 * Fired by check for each field whose value the response updated.
	 */
	@Inject
	@UpdateField
	private Event<InputField> updateFieldEvent;

	/**
	 * Creates the matrix for a TBL field, sharing the panel's styles container and the current
	 * Webup; a panel style class containing inputlegacy in any case, such as MyInputLegacy, marks
	 * the matrix as input legacy.
	 */
	private Matrix createNewMatrixForTBL(InputPanel inputPanel, InputField inputField, String fun) {
		Matrix matrix = matrixDAO.buildComponent(fun);
		matrix.setWebup(webup.get());
		matrix.setStylesContainer(inputPanel.getStylesContainer());
		matrix.setIsTbl(true);
		String inputPanelClass = inputPanel.getStyleClass();
		if (org.apache.commons.lang3.StringUtils.isNotBlank(inputPanelClass)
				&& inputPanelClass.toLowerCase().contains("inputlegacy")) {
			matrix.setIsInputLegacy(true);
		}
		return matrix;
	}

	/**
	 * Same as the full overload with the setup-changed event fired.
	 */
	public static void applySetupAttributes(Matrix component, InputField inputField, MatrixDAOTelbetix matrixDAO) {
		applySetupAttributes(component, inputField, matrixDAO, true);
	}

	/**
	 * Configures a TBL matrix from the field's extension attributes. Multiple selection is forced,
	 * defaults fill attributes missing from the entry given by getSetupTempFromInUse, and
	 * non-empty extension attributes then overwrite them in order, so an explicit RowPag wins over
	 * ShwPag No. The resulting entry becomes the default setup and is applied through matrixDAO.
	 */
	public static void applySetupAttributes(Matrix component, InputField inputField, MatrixDAOTelbetix matrixDAO,
			boolean fireSetupChangedEvent) {
		component.setMultiSelectMode(Matrix.kup_multi_select_mode.multiple);// forcing multi select
		SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(component);
		applyDefaultSetup(se, SetupFieldType.EXB_LOADMROW, "No");
		applyDefaultSetup(se, SetupFieldType.EXB_GLOBAL_FILTER, "No");
		applyDefaultSetup(se, SetupFieldType.EXB_ROWS_PER_PAGE, "20");
		applyDefaultSetup(se, SetupFieldType.EXB_SHOW_TOTAL, "No");
		// if "ShwPag" is "No", it sets "EXB_ROWS_PER_PAGE" to total
		// rows
		String showPaginator = inputField.getExtAttributeByName(InputPanel.TblExtKey.ShwPag.name());
		// ShwPag No, ignoring case, sets rows per page to the current row count, e.g. 35 rows give
		// 35, so all loaded rows fit on one page.
		if (StringUtils.isNotBlank(showPaginator) && showPaginator.equalsIgnoreCase("No"))
			applyExtSetup(se, SetupFieldType.EXB_ROWS_PER_PAGE, component.getData().getRows().size() + "");

		applyExtSetup(se, SetupFieldType.EXB_SHOW_HEADER, inputField.getExtAttributeByName(InputPanel.TblExtKey.ShwHdr.name()));
		applyExtSetup(se, SetupFieldType.EXB_ENABLE_SORT, inputField.getExtAttributeByName(InputPanel.TblExtKey.EnbSrt.name()));
		applyExtSetup(se, SetupFieldType.EXB_ROWS_PER_PAGE, inputField.getExtAttributeByName(InputPanel.TblExtKey.RowPag.name()));
		applyExtSetup(se, SetupFieldType.EXB_SHOW_GRID, inputField.getExtAttributeByName(InputPanel.TblExtKey.ShwGrd.name()));
		applyExtSetup(se, SetupFieldType.EXB_SHOW_HEADER, inputField.getExtAttributeByName(InputPanel.TblExtKey.ShwHdr.name()));
		applyExtSetup(se, SetupFieldType.EXB_SHOW_TOTAL, inputField.getExtAttributeByName(InputPanel.TblExtKey.ShwTot.name()));
		applyExtSetup(se, SetupFieldType.EXB_SHOW_TOOLTIP, inputField.getExtAttributeByName(InputPanel.TblExtKey.ShwTip.name()));
		applyExtSetup(se, SetupFieldType.EXB_MULTI_SELECT, inputField.getExtAttributeByName(InputPanel.TblExtKey.MltSel.name()));
		applyExtSetup(se, SetupFieldType.EXB_COLS_WIDTH, inputField.getExtAttributeByName(InputPanel.TblExtKey.ColsWidth.name()));
		applyExtSetup(se, SetupFieldType.EXB_SCROLL_HEIGHT,
				inputField.getExtAttributeByName(InputPanel.TblExtKey.ScrlHeight.name()));
		// A non-blank scroll height also turns scrolling on; a whitespace-only height is written
		// above but does not enable scrolling.
		if (StringUtils.isNotBlank(inputField.getExtAttributeByName(InputPanel.TblExtKey.ScrlHeight.name())))
			applyExtSetup(se, SetupFieldType.EXB_SCROLLABLE, "Yes");
		component.setDefaultSetup(se);
		// apply the resulting setup to the matrix
		matrixDAO.applySetup(component, component.getSetup(), fireSetupChangedEvent);
	}

	/**
	 * Writes the value only when the attribute is absent or mapped to null, so existing setup wins
	 * over these defaults.
	 */
	private static void applyDefaultSetup(SetupEntry se, SetupFieldType type, String value) {
		if (se.getAttributes().get(type.getName()) == null)
			se.getAttributes().put(type.getName(), value);
	}

	/**
	 * A null or empty extension value leaves the setup attribute unchanged.
	 */
	private static void applyExtSetup(SetupEntry se, SetupFieldType type, String ext) {
		if (StringUtils.isNotEmpty(ext))
			se.getAttributes().put(type.getName(), ext);
	}

	/**
	 * Both the setup part and the update part of the response are checked; each overload ignores a
	 * null part.
	 */
	private void checkTblFromResponse(InputPanelResponse response, InputPanel inputPanel) {
		checkTblFromResponse(response.getSetupResponse(), inputPanel);
		checkTblFromResponse(response.getUpdateResponse(), inputPanel);
	}

	/**
	 * For each TBL field in the setup response, a new matrix is built, loaded from the returned
	 * table, configured from the field's extension attributes and registered on the panel under
	 * that field.
	 */
	private void checkTblFromResponse(InputPanelSetupResponse response, InputPanel inputPanel) {
		if (response != null && response.getTblFields() != null && !(response.getTblFields().isEmpty())) {
			for (String key : response.getTblFields().keySet()) {
				InputField inputField = inputPanel.getTelbetixForm().getInputFieldByName(key);
				TelbetixTable t = response.getTblFields().get(key);
				Matrix matrix = createNewMatrixForTBL(inputPanel, inputField, "");
				matrixDAO.loadMatrixFromTelbetixTable(matrix, t, true, false);
				applySetupAttributes(matrix, inputField, matrixDAO, true);

				// put the smeupform field and relative matrix into the
				// inputpanel
				inputPanel.addTblMatrix(inputField, matrix);
			}

		}
	}

	/**
	 * Applies cell edits sent back for TBL fields. Each object code of a form field that has a
	 * matrix is compiled as assignments; when ROW_NUMBER is numeric and COLUMN_NAME and VALUE are
	 * present, the addressed cell gets a new object keeping its type and parameter with VALUE as
	 * code. The field's text, object list and value are then cleared; fields not in the form or
	 * without a matrix are skipped.
	 */
	private void checkTblFromResponse(InputPanelUpdateResponse response, InputPanel inputPanel) {
		if (response != null && response.getFields() != null) {
			response.getFields().stream().forEach(f -> {
				InputField formField = inputPanel.getTelbetixForm().getInputFieldByName(f.getName());
				if (formField != null) {
					List<TelbetixObject> list = formField.getTelbetixObjectList();

					Matrix matrix = inputPanel.getTblMatrix(formField);
					if (matrix != null) {
						TelbetixTable telbetixTable = matrix.getData();

						for (TelbetixObject obj : list) {
							AssignmentList st = AssigmentExecutor.compile(obj.getCodice());
							// StringUtils.isNumeric rejects empty text and signs, so a ROW_NUMBER
							// such as -1 is skipped.
							if (st.getAssignment("ROW_NUMBER") != null
									&& StringUtils.isNumeric(st.getAssignment("ROW_NUMBER").getVariableValue().getValue())
									&& st.getAssignment("COLUMN_NAME") != null && st.getAssignment("VALUE") != null) {
								String rowId = st.getAssignment("ROW_NUMBER").getVariableValue().getValue();
								String fieldName = st.getAssignment("COLUMN_NAME").getVariableValue().getValue();
								String value = st.getAssignment("VALUE").getVariableValue().getValue();
								// ROW_NUMBER is 1-based, hence the -1; a value of "0" or one past
								// the row count makes get() throw IndexOutOfBoundsException, and
								// the COLUMN_NAME cell must exist or getTelbetixObject() throws
								// NullPointerException.
								TelbetixObject oldSo = telbetixTable.getRows().get(Integer.parseInt(rowId) - 1).get(fieldName)
										.getTelbetixObject();
								TelbetixObject newSo = new TelbetixObject(oldSo.getTipo(), oldSo.getParametro(), value);
								telbetixTable.getRows().get(Integer.parseInt(rowId) - 1).get(fieldName).setTelbetixObject(newSo);
							}
						}
						formField.getTelbetixObject().setTesto("");
						formField.setTelbetixObjectList(null);
						formField.setValue("");

					}
				}
			});

		}
	}

	/**
	 * Saves the record through LOA40_RECORD_SAVE for a panel without update service. Each field
	 * value, or the field object code when present, is written into a new object of its column
	 * class, and fields with an OAV attribute other than the key field add ATTR(value) to the call
	 * parameters. The result table sets messages on the key field or on the fields named in error
	 * rows, and sets the response update flag.
	 */
	private InputPanelResponse submitLOA40(InputPanel comp) {
		InputPanelResponse response = new InputPanelResponse();
		List<InputField> row = comp.getTelbetixForm().getInputFieldList();
		Column keyColumn = comp.getData().getKeyColumn();
		String fieldParams = "";
		InputField cellK01 = row.stream().filter(c -> c.getName().equals(keyColumn.getCode())).findFirst()
				.orElse(null);

		Map<String, InputField> oavcanonicalMap = new HashMap<>();
		Map<String, String> oavToColumnMap = new HashMap<String, String>();

		for (InputField cell : row) {
			cell.setMessage(null);
			String value = cell.getValue();
			// The object code takes precedence over the typed value.
			if (cell.getTelbetixObject() != null && cell.getTelbetixObject().getCodice() != null) {
				value = cell.getTelbetixObject().getCodice();
			}

			Column column = comp.getData().getColumnByName(cell.getName());
			String oavCanonical = column.getOavCanonicalForm();
			String attribute = "";
			if (null != oavCanonical && !oavCanonical.isEmpty()) {
				// The attribute is the third ';'-separated part of the OAV canonical form, e.g.
				// X;Y;ATTR gives ATTR.
				attribute = oavCanonical.split(";")[2];
			}

			if (null != attribute && !attribute.isEmpty()) {
				oavcanonicalMap.put(attribute, cell);
				oavToColumnMap.put(attribute, column.getCode());
			}

			String objStr = column.getCanonicalForm();

			TelbetixObject obj = new TelbetixObject(objStr);

			obj.setCodice(value);
			cell.setTelbetixObject(obj);

			// The key field is sent as the object of the call, not as a parameter, and fields
			// without attribute are not sent; two fields A1=x and A2=y give "A1(x) A2(y) ".
			if (cell.equals(cellK01) || (attribute == null || attribute.isEmpty()))
				continue;
			fieldParams += attribute.trim() + "(" + value.trim() + ") ";
		}

		String mode = "02";// update mode
		// Type, parameter and code of the key field object identify the record, with mode 02 and
		// the collected parameters.
		String fun = funBuilder.buildAsString(FunHelper.LOA40_RECORD_SAVE, cellK01.getTelbetixObject().getTipo(),
				cellK01.getTelbetixObject().getParametro(), cellK01.getTelbetixObject().getCodice(), mode, fieldParams);

		TelbetixTable table = getTelbetixServiceGateway().get(TelbetixTable.class, new FUNParser().parse(fun),
				true);
		cellK01.setMessage(null);
		// A two-column result is read as an error: the JATMSG cell of the first row becomes an
		// error message on the key field and the update flag is No.
		if (table.getColumns().size() == 2) {
			// not an update response, an error occurred
			TelbeTixMessage cellInfo = new TelbeTixMessage();
			cellInfo.setGravity(TelbeTixMessage.Gravity.ERROR);
			String message = table.getRows().get(0).get("JATMSG").getTelbetixObject().getCodice();
			cellInfo.setMessage(message);
			cellK01.setMessage(cellInfo);
			response.setUpdate("No");
		} else {
			// Otherwise the first row carries the return code and its description.
			String returnCode = table.getRows().get(0).get("RetCod").getTelbetixObject().getCodice();
			String returnDescription = table.getRows().get(0).get("RetDes").getTelbetixObject().getCodice();
			switch (returnCode) {
			case "*SUCCESS": {
				TelbeTixMessage cellInfo = new TelbeTixMessage();
				cellInfo.setGravity(TelbeTixMessage.Gravity.INFO);
				cellInfo.setMessage("Update success");
				cellK01.setMessage(cellInfo);
				response.setUpdate("Yes");
				break;
			}
			case "*ERROR": {
				boolean first = true;
				boolean firstCol = true;
				// Rows after the first name the failing attribute in RetCod and its text in
				// RetDes.
				for (Row r : table.getRows()) {
					if (first) {
						first = false;
						continue;
					}
					InputField cell = oavcanonicalMap.get(r.get("RetCod").getTelbetixObject().getCodice());
					// An attribute that matches no field puts the first row's description on the
					// key field, replacing any earlier message there.
					if (cell == null) {
						// messaggio errore non relativo ad un campo del
						// recordSave
						TelbeTixMessage cellInfo = new TelbeTixMessage();
						cellInfo.setGravity(TelbeTixMessage.Gravity.ERROR);
						cellInfo.setMessage(returnDescription);
						cellK01.setMessage(cellInfo);
						continue;
					}
					TelbeTixMessage cellInfo = new TelbeTixMessage();
					cellInfo.setGravity(TelbeTixMessage.Gravity.ERROR);
					cellInfo.setMessage(r.get("RetDes").getTelbetixObject().getCodice());
					cell.setMessage(cellInfo);
					if (firstCol) {
						firstCol = false;
					}
				}

				response.setUpdate("No");
				break;
			}
			// Other return codes set no message and leave the update flag unset.
			default:
				break;

			}
		}
		// The view update fires whenever the method returns normally.
		getViewUpdateEvent().fire(comp);
		return response;
	}

}
