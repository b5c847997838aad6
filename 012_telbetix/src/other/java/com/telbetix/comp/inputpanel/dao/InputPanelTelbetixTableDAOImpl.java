/*
 * Loads an input panel from a server call that returns a table, turns that table into an editable
 * form, and drives the panel's update service through its setup, init, check, update and exit
 * calls. loadInputPanel is the hub: it resolves the panel's fun, converts the table, applies
 * variables, messages and setup, then runs the setup call and, when the table came back empty and
 * insert is enabled, the init call, all on one connection that it closes at the end. check and
 * submit build a before/after request from the form's fields and send it as XML appended to the
 * fun. submit, setup and init fold the answer back into the live form through the static
 * mergeForm, while check replaces the form outright. The panel's service instance id ties these
 * calls together, and setup, init and exit create it when it is still missing.
 */
package com.telbetix.comp.inputpanel.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.box.dao.BoxDAOTelbetix;
import com.telbetix.comp.scheda.dao.FUNToScheda;
import com.telbetix.comp.scheda.dao.XMLToLayout;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.user.FunRequest;
import com.telbetix.util.TelbetixToXMLUtils;
import com.telbetix.webui.ComponentRemoved;
import com.telbetix.webui.DataUpdate;
import com.telbetix.webup.event.MessageEvent;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.layout.Layout;
import it.zenviro.comp.scheda.layout.NodeLayout;
import it.zenviro.data.Component;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.TelbetixEventReader;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelCheck;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelInit;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelSetup;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelUpdate;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelRequest;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormImplTable;
import it.zenviro.util.TelbetixID;

import java.io.StringReader;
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
 * Bound to INP components; data-update and component-removed events for INP panels reach this
 * class through the two observer methods.
 */
@Dependent
@Default
@Component(ComponentType.INP)
public class InputPanelTelbetixTableDAOImpl extends AbstractComponentDAO<InputPanel> implements InputPanelDAO {

  private static final long serialVersionUID = 1L;
  private static final Logger LOGGER = Logger.getLogger(InputPanelTelbetixTableDAOImpl.class.getName());

  /**
   * Fired once for each server message, both those read with the table and those returned by an
   * update.
   */
  @Inject
  private Event<MessageEvent> messageEvent;
  
  /**
   * Fired with the resolved fun and the current instant just before the setup, init and exit calls
   * are sent.
   */
  @Inject 
  private Event<FunRequest> funRequested;
  
  /**
   * Used to decode the field objects of a freshly loaded panel in a single batch call.
   */
  @Inject
  private FunUtilityDAO funUtilityDAO;
  
  /**
   * Used only to fetch the layout XML in loadLayout.
   */
  @Inject
  private FunUtilityDAO fu;
  
  private void loadInputPanel(final InputPanel inputPanel) {
    // The fun is resolved against the panel before opening the connection, so getConnection
    // receives the final text.
    String fun = resolveExpression(inputPanel, inputPanel.getFun());
    FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
    TelbetixTable table = null;
    Connection conn = null;
    try {
      conn = getConnection(fun);
        funToTable.setConnection(conn);
        table = funToTable.transform(fun);
        // No rows returned: add a blank one and force insert mode
        boolean forceInsert = false;
        // An empty result still needs fields to edit: the blank row supplies one value per column,
        // and the flag later triggers the init call.
        if (table.getRows().isEmpty()) {
          forceInsert = true;
          addEmptyRow(table);
        }
        // The form must be on the panel before setup runs, because setup casts it and reads its
        // debug info.
        TelbetixForm telbetixForm = new TelbetixFormImplTable(table);
        inputPanel.setTelbetixForm(telbetixForm);
        // Every load, reload included, gives the panel a new key.
        inputPanel.setKey(TelbetixID.nextUUID());
        inputPanel.setTitle(resolveExpression(inputPanel, inputPanel.getOTitle()));

        if (table.getVariables() != null) {
          executeAssignments(inputPanel, table.getVariables());
        }
        
        // Each server message is copied into a new message object that carries only its text
        // before being fired.
        List<TelbeTixMessage> sml = table.getMessages();
        if (sml != null && sml.size()>0) {
          for (TelbeTixMessage s : sml) {
            MessageEvent msgEvent = new MessageEvent();
            TelbeTixMessage telbeTixMessage = new TelbeTixMessage();
            telbeTixMessage.setMessage(s.getMessage());
            msgEvent.setTelbetixMessage(telbeTixMessage);
            getMessageEvent().fire(msgEvent);
          }
        }
      
        applySetup(inputPanel, table.getSetup());
        ComponentDAO.applyUIPopup(inputPanel, table.getUIPopup());

        inputPanel.addExtendedDebug("New INP from fun: " + inputPanel.getFun());
        inputPanel.addExtendedDebug("Fun resolved as: " + fun);
        inputPanel.addExtendedDebug("XML Response: " + inputPanel.getDebugInfo());
        inputPanel.addExtendedDebug("Input panel: " + inputPanel);
        // Setup may change the form's flags through mergeForm, so the insertEnabled test below
        // sees the values after setup, not those from the table.
        setup(conn, inputPanel);
        if (forceInsert && inputPanel.getTelbetixForm().insertEnabled() != null && inputPanel.getTelbetixForm().insertEnabled()) {
          init(conn, inputPanel);
        }
        inputPanel.addExtendedDebug("Begin fields decoding... ");
        // Fields whose IO is "H" are left out; the objects of all other fields are decoded
        // together in one call.
        if (inputPanel.isAutoDecode()) {
          List<TelbetixObject> telbetixObjects = new ArrayList<>();
          inputPanel.
                  getTelbetixForm().
                  getInputFieldList().
                  stream().
                  filter(inpField -> !"H".equals(((InputField)inpField).getIO())).
                  forEach(inpField -> {
                    telbetixObjects.add(inpField.getTelbetixObject()); });
          funUtilityDAO.getMultipleDec(telbetixObjects);
        }
        inputPanel.addExtendedDebug("...done. ");
    } catch (ConversionException ce) {
      LOGGER.log(Level.SEVERE, ce.getMessage());
    } finally {
      // Runs on every path, so setup and init, which borrow this connection, must finish before
      // the method leaves.
      if (conn != null) conn.close();
    }
  }
  
  /**
   * Maps each column code to a new object built from the column's canonical form plus ";", e.g. a
   * column whose canonical form is "AB" gets "AB;". Two columns with the same code make
   * Collectors.toMap throw IllegalStateException.
   */
  private static void addEmptyRow(TelbetixTable table) {
    table.addRow(table.getColumns().stream().collect(Collectors.toMap(Column::getCode, c -> new TelbetixObject(c.getCanonicalForm()+";"))));
  }

  /**
   * Runs the full load again, including the setup and possibly init calls, and assigns a new key.
   */
  @Override
  public void reload(final InputPanel inputPanel) {
    loadInputPanel(inputPanel);
  }

  /**
   * Invoked as a CDI observer of INP data-update events; the view-update event is fired only after
   * the reload, so the UI redraws from the new state.
   */
  @Override
  public void update(@Observes @DataUpdate @Component(ComponentType.INP) final InputPanel inputPanel) {
    reload(inputPanel);
    getViewUpdateEvent().fire(inputPanel);
  }

  /**
   * The form is built only to read its fields and is then discarded.
   */
  public List<InputField> telbetixTableToFieldList(TelbetixTable telbetixTable) {
    TelbetixForm sf = new TelbetixFormImplTable(telbetixTable);
    return sf.getInputFieldList();
  }

  @Override
  public InputPanelResponse submit(InputPanel inputPanel) {
    InputPanelResponse response = null;
    // The service is called only when the panel has an update service and the form is in a mode
    // whose flag is enabled; a null flag counts as disabled, and in any other case nothing is sent
    // and null is returned.
    if (inputPanel.hasUpdateService() && 
            (((Boolean.TRUE.equals(inputPanel.getTelbetixForm().updateEnabled()) && 
              inputPanel.getTelbetixForm().isInUpdateMode())) || 
            (Boolean.TRUE.equals(inputPanel.getTelbetixForm().insertEnabled()) && 
              inputPanel.getTelbetixForm().isInInsertMode()) || 
             (Boolean.TRUE.equals(inputPanel.getTelbetixForm().deleteEnabled()) && 
              inputPanel.getTelbetixForm().isInDeleteMode()))) {
      LOGGER.log(Level.INFO, "*UPDATE called on {0}", inputPanel);
      // The cast requires the table-backed form implementation.
      TelbetixFormImplTable originalForm = (TelbetixFormImplTable) inputPanel.getTelbetixForm();
      InputPanelRequest req = new InputPanelRequest();
      req.setAfter(new LinkedList<>());
      req.setBefore(new LinkedList<>());
      // If several modes are set, the last test wins: update beats delete, which beats insert.
      if (originalForm.isInInsertMode()) {
        req.setOperation("I");
      }
      if (originalForm.isInDeleteMode()) {
        req.setOperation("A");
      }
      if (originalForm.isInUpdateMode()) {
        req.setOperation("V");
      }
      // Every field goes into the before list with its old value, but only modified fields go into
      // the after list; with fields A and B where only B changed, before holds A and B and after
      // holds just B with its new value.
      for (InputField ifi : inputPanel.getTelbetixForm().getInputFieldList()) {
        InputField fieldBefore = new InputFieldPlaceHolder();
        InputField fieldAfter = new InputFieldPlaceHolder();
        fieldBefore.setName(ifi.getName());
        fieldBefore.setValue(ifi.getOldValue());
        req.getBefore().add(fieldBefore);
        if (ifi.isModified()) {
          fieldAfter.setName(ifi.getName());
          fieldAfter.setValue(ifi.getValue());
          req.getAfter().add(fieldAfter);
        }
      }
      String xml = TelbetixToXMLUtils.requestToTelbetixXML(req);
      String id = inputPanel.getServiceInstanceId();
      String fun = "F(EXU;" + inputPanel.getUpdSvc() + ";*UPDATE) 1(;;) 2(;;) P(" 
                      + inputPanel.getUpdPar()
                      + ") SS(Context(" + inputPanel.getUpdSvc() 
                      + ") CGr(INP) ID({" + id + "}) FLD() RID(1)) ";
      inputPanel.addExtendedDebug("*UPDATE: Updating INPUT PANEL with FUN: " + fun);
      // Resolution runs before the XML is appended, so the field values are never treated as
      // expressions.
      fun = resolveExpression(inputPanel, fun);
      fun += " INPUT(" + xml + ")";
      inputPanel.addExtendedDebug("Resolved as: " + fun);
      FUNToInputPanelUpdate funToInputPanelUpdate = new FUNToInputPanelUpdate();
      Connection conn = null;
      try {
        conn = getConnection(fun);
        funToInputPanelUpdate.setConnection(conn);
        response = funToInputPanelUpdate.transform(fun);
        inputPanel.addExtendedDebug("Response for *UPDATE is: " + response.getDebugInfo());
        inputPanel.addExtendedDebug("Read as: " + response);
        // The response is merged, and its messages sent, only when its form carries at least one
        // field.
        if (response.getForm() != null && response.getForm().getInputFieldList() != null && !response.getForm().getInputFieldList().isEmpty()) {
          mergeForm(response.getForm(), inputPanel.getTelbetixForm());
          response.getMessages().stream().forEach(m -> sendMessage(m));
        }
        inputPanel.addExtendedDebug("Resulting input panel is: " + inputPanel);
        // autoInitRows may have just been set by the merge; init reuses this connection before the
        // finally block closes it.
        if (Boolean.TRUE.equals(inputPanel.getTelbetixForm().autoInitRows()) && response.isUpdate()) {
          init(conn, inputPanel);
        }
      } catch (ConversionException ce) {
        LOGGER.log(Level.SEVERE, ce.getMessage());
      } finally {
        if (conn != null) conn.close();
      }
    }
    // Null when the guard failed or the conversion threw.
    return response;
  }

  /**
   * Runs on the caller's connection and never closes it; nothing is sent unless the panel has an
   * update service and insert is enabled.
   */
  private void init(Connection conn, InputPanel inputPanel) {
    if (inputPanel.hasUpdateService() && Boolean.TRUE.equals(inputPanel.getTelbetixForm().insertEnabled())) {
      LOGGER.info("*INIT called on " + inputPanel.getKey());
      inputPanel.addExtendedDebug("*INIT called on : " + inputPanel.getKey());
      TelbetixFormImplTable form = (TelbetixFormImplTable) inputPanel.getTelbetixForm();
      String instanceId = inputPanel.getServiceInstanceId();
      // The instance id is created once here, in setup or in exit, and then reused so later calls
      // address the same service instance.
      if (instanceId == null) {
        instanceId = TelbetixID.nextUUID();
        inputPanel.setServiceInstanceId(instanceId);
      }
      String fun = "F(EXU;" + inputPanel.getUpdSvc() + ";*INIT) 1(;;) 2(;;) P(" + 
                      inputPanel.getUpdPar() + ") INPUT() SS(Context(" + 
                      inputPanel.getUpdSvc() + ") CGr(INP) ID({" + 
                      instanceId + "}))";
      inputPanel.addExtendedDebug("Using fun: " + fun);
      fun = resolveExpression(inputPanel, fun);
      inputPanel.addExtendedDebug("Resolved as: " + fun);
      FUNToInputPanelInit funToInputPanelInit = new FUNToInputPanelInit();
      funToInputPanelInit.setConnection(conn);
      funRequested.fire(new FunRequest(fun, Instant.now()));
      InputPanelResponse response = funToInputPanelInit.transform(fun);
      inputPanel.addExtendedDebug("Response from server: " + response.getDebugInfo());
      inputPanel.addExtendedDebug("Read as: " + response);
      mergeForm(response.getForm(), form);
      // Set after the merge so the panel ends in insert mode whatever the response said.
      form.setInInsertMode(Boolean.TRUE);
      inputPanel.addExtendedDebug("Resulting input panel is: " + inputPanel);
    }
  }

  /**
   * Runs on the caller's connection, which it leaves open, and only when the panel has an update
   * service.
   */
  private void setup(Connection conn, InputPanel inputPanel) {
    if (inputPanel.hasUpdateService()) {
      LOGGER.info("*SETUP called on " + inputPanel.getKey());
      inputPanel.addExtendedDebug("*SETUP called on : " + inputPanel.getKey());
      TelbetixFormImplTable form = (TelbetixFormImplTable) inputPanel.getTelbetixForm();
      
      String id = inputPanel.getServiceInstanceId();
      if (id == null) {
        id = TelbetixID.nextUUID();
        inputPanel.setServiceInstanceId(id);
      }
      // The form's debug info is sent as INPUT, so the service receives what the panel was built
      // from.
      String origXml = form.getDebugInfo();
      String fun = "F(EXU;" + inputPanel.getUpdSvc() + ";*SETUP) 1(;;) 2(;;) P(" + 
                     inputPanel.getUpdPar() + ") SS(Context(" + 
                     inputPanel.getUpdSvc() + ") CGr(INP) ID({" + 
                     id + "}))";
      inputPanel.addExtendedDebug("Using fun: " + fun);
      fun = resolveExpression(inputPanel, fun);
      // Appended after resolution, so the XML is not subject to expression resolution.
      fun += " INPUT(" + origXml + ")";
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

  @Override
  public InputPanelResponse check(InputPanel inputPanel) {
    // Unlike submit, the check call is sent without testing for an update service or enabled
    // flags.
    LOGGER.log(Level.INFO, "*CHECK called on {0}", inputPanel);
    InputPanelResponse response = null;
    
    TelbetixFormImplTable originalForm = (TelbetixFormImplTable) inputPanel.getTelbetixForm();
    InputPanelRequest req = new InputPanelRequest();
    req.setAfter(new LinkedList<>());
    req.setBefore(new LinkedList<>());
    if (originalForm.isInInsertMode()) {
      req.setOperation("I");
    }
    if (originalForm.isInDeleteMode()) {
      req.setOperation("A");
    }
    if (originalForm.isInUpdateMode()) {
      req.setOperation("V");
    }
    // Same before/after rule as submit, but the auto-enter flag of each field is also sent.
    for (InputField ifi : inputPanel.getTelbetixForm().getInputFieldList()) {
      InputField fieldBefore = new InputFieldPlaceHolder();
      InputField fieldAfter = new InputFieldPlaceHolder();
      fieldBefore.setName(ifi.getName());
      fieldBefore.setValue(ifi.getOldValue());
      fieldBefore.setAutoEnter((ifi.isAutoEnter()));
      req.getBefore().add(fieldBefore);
      if (ifi.isModified()) {
        fieldAfter.setName(ifi.getName());
        fieldAfter.setValue(ifi.getValue());
        fieldAfter.setAutoEnter((ifi.isAutoEnter()));
        req.getAfter().add(fieldAfter);
      }
    }
    String xml = TelbetixToXMLUtils.requestToTelbetixXML(req);
    String id = inputPanel.getServiceInstanceId();
    String fun = "F(EXU;" + inputPanel.getUpdSvc() + ";*CHECK) 1(;;) 2(;;) P(" + 
                    inputPanel.getUpdPar() + ") SS(Context(" + 
                    inputPanel.getUpdSvc() + ") CGr(INP) ID({" + 
                    id + "}) FLD() RID(1)) ";
    inputPanel.addExtendedDebug("*CHECK: Updating INPUT PANEL with FUN: " + fun);
    fun = resolveExpression(inputPanel, fun);
    fun += " INPUT(" + xml + ")";
    inputPanel.addExtendedDebug("Resolved as: " + fun);
    Connection conn = null;
    try {
      conn = getConnection(fun);
      FUNToInputPanelCheck funToInputPanelCheck = new FUNToInputPanelCheck();
      funToInputPanelCheck.setConnection(conn);
      response = funToInputPanelCheck.transform(fun);
      inputPanel.addExtendedDebug("Response for *CHECK is: " + response.getDebugInfo());
      inputPanel.addExtendedDebug("Resulting input panel is: " + inputPanel);
      // The form is replaced by the response form rather than merged, so the panel takes whatever
      // the check returned; on a conversion error the old form stays and null is returned.
      inputPanel.setTelbetixForm(response.getForm());
    } catch (ConversionException ce) {
      LOGGER.log(Level.SEVERE, ce.getMessage());
    } finally {
      if (conn != null) conn.close();
    }
    return response;
  }

  /**
   * Merges and forwards the response's messages only when the target form has at least one field.
   */
  private void mergeForm(TelbetixForm fromForm,TelbetixForm toForm, InputPanelResponse response) {
    if (toForm != null && toForm.getInputFieldList() != null && !toForm.getInputFieldList().isEmpty()) {
      mergeForm(fromForm, toForm);
      response.getMessages().stream().forEach(m -> sendMessage(m));
    }
  }
  
  @Override
  public void exit(InputPanel inputPanel) {
    if (inputPanel.hasUpdateService()) {
      LOGGER.info("*EXIT called on " + inputPanel);
      String id = inputPanel.getServiceInstanceId();
      if (id == null) {
        id = TelbetixID.nextUUID();
        inputPanel.setServiceInstanceId(id);
      }
      String fun = "F(EXU;" + inputPanel.getUpdSvc() + ";*EXIT) 1(;;) 2(;;) P(" + 
              inputPanel.getUpdPar() + ") SS(Context(" + inputPanel.getUpdSvc() + ") CGr(INP) ID({" + id + "}))";
      inputPanel.addExtendedDebug("Using fun: " + fun);
      fun = resolveExpression(inputPanel, fun);
      inputPanel.addExtendedDebug("Resolved as: " + fun);
      funRequested.fire(new FunRequest(fun, Instant.now()));
      Connection conn = null;
      try {
        conn = getConnection(fun);
        // The raw XML answer is only recorded in the debug log; it is not parsed or merged.
        String xml = conn.prepareStatement(fun).executeToXMLString();
        inputPanel.addExtendedDebug("Response is: " + xml);
        inputPanel.addExtendedDebug("Resulting input panel is: " + inputPanel);
      } catch (ConversionException ce) {
        LOGGER.log(Level.SEVERE, ce.getMessage());
      } finally {
        if (conn != null) conn.close();
      }
    }
  }

  @Override
  public void insertMode(InputPanel inputPanel) {
    if (inputPanel.hasUpdateService()) {
      LOGGER.info("*INIT called on " + inputPanel);
    }
  }

  public Event<MessageEvent> getMessageEvent() {
    return messageEvent;
  }

  public void setMessageEvent(Event<MessageEvent> messageEvent) {
    this.messageEvent = messageEvent;
  }

  @Override
  public void applySetup(InputPanel inputPanel, Setup setup) {
    if (setup != null && !setup.isEmpty() && setup.getAttributes("INP") != null) {
        inputPanel.setSetup(setup);
    }
    if (inputPanel.getSetup() != null) {
        String layoutName = (String) inputPanel.getSetup().getAttributes(ComponentType.INP.getSetupKey()).get("Layout");
        if (layoutName != null && !layoutName.isEmpty()) {
          inputPanel.setLayout(loadLayout(layoutName));
        }
    }
  }

  /**
   * CDI observer for removal of INP components; the cast assumes the removed component is an input
   * panel.
   */
  public void onExit(@Observes @ComponentRemoved @Component(ComponentType.INP) TelbetixUIComponent c) {
    exit((InputPanel) c);
  }

  /**
   * Wraps one message as an event without copying it, unlike the copy made in loadInputPanel.
   */
  private void sendMessage(TelbeTixMessage telbeTixMessage) {
    MessageEvent me = new MessageEvent();
    me.setTelbetixMessage(telbeTixMessage);
    messageEvent.fire(me);
  }
  
  public Layout loadLayout(String name) {
    // The layout name goes into the last part of the second parameter; the XML is fetched through
    // the utility DAO and parsed.
    String fun = "F(EXB;B£SER_46;WRK.SXM) 1(MB;SCP_SET;WEDEMO_PRO) 2(;;"+ name + ")";
    String xml = this.fu.getXML(fun); 
   return getLayoutMockup(xml);
  }
  
  /**
   * Parses the layout with a throwaway Scheda as context, then fills in its dimensions; on an XML
   * error it logs the exception and returns null, so the caller sets a null layout.
   */
  private static Layout getLayoutMockup(String xml) {
    try {
        Scheda dummy = new Scheda();
        XMLEventReader reader = new TelbetixEventReader(new StringReader(xml));
        NodeLayout l = new XMLToLayout().transform(dummy, reader);
        FUNToScheda.completeLayoutDimensions(l);
        return l;
    } catch (XMLStreamException | FactoryConfigurationError ex) {
        java.util.logging.Logger.getLogger(BoxDAOTelbetix.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        return null;
    }
  }    

    /**
     * Copies only attributes that are non-null in the source, so a null means "leave as is".
     * Source fields with no matching name in the target are logged and skipped. The form-level
     * flags are applied even when the source has no fields; the target must be a
     * TelbetixFormImplTable.
     */
    private static void mergeForm(TelbetixForm formFrom, TelbetixForm formTo) {
    if (formFrom.getInputFieldList() != null && !formFrom.getInputFieldList().isEmpty()) {
      // Fields are matched by name, and each attribute is tested on its own: a source field with
      // value "5" and a null message sets the target's value to "5" and keeps its message.
      for (InputField fieldFrom : formFrom.getInputFieldList()) {
        InputField fieldTo = formTo.getInputFieldByName(fieldFrom.getName());
        if (fieldTo == null) {
          LOGGER.log(Level.SEVERE, "Field {0} not found in original input panel", fieldFrom.getName());
        } else {
          if (fieldFrom.getComboFun() != null) {
            fieldTo.setComboFun(fieldFrom.getComboFun());
          }
          if (fieldFrom.getMessage() != null) {
            fieldTo.setMessage(fieldFrom.getMessage());
          }
          if (fieldFrom.getIO() != null) {
            fieldTo.setIO(fieldFrom.getIO());
          }
          if (fieldFrom.getUseAs() != null) {
            fieldTo.setUseAs(fieldFrom.getUseAs());
          }
          if (fieldFrom.getComboValues() != null) {
            fieldTo.setComboValues(fieldFrom.getComboValues());
          }
          if (fieldFrom.getValue() != null) {
            fieldTo.setValue(fieldFrom.getValue());
          }
          if (fieldFrom.isAutoEnter() != null) {
            fieldTo.setAutoEnter(fieldFrom.isAutoEnter());
          }
        }
      }
    }
    // These flags feed submit's guard and init's insert test, so a merged response can enable or
    // disable later service calls.
    if (formFrom.autoInitRows() != null) {
      ((TelbetixFormImplTable)formTo).setAutoInit(formFrom.autoInitRows());
    }
    if (formFrom.updateEnabled() != null) {
      ((TelbetixFormImplTable)formTo).setUpdateEnabled(formFrom.updateEnabled());
    }
    if (formFrom.insertEnabled() != null) {
      ((TelbetixFormImplTable)formTo).setInsertEnabled(formFrom.insertEnabled());
    }
    if (formFrom.deleteEnabled() != null) {
      ((TelbetixFormImplTable)formTo).setDeleteEnabled(formFrom.deleteEnabled());
    }
  }

}
