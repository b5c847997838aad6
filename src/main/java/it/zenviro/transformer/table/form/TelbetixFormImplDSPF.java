/*
 * Implements TelbetixForm with real state only for messages, setup and the read-only flag. The row
 * count is fixed at one and the index key at zero. Several getters return null, setFun, setUIPopup
 * and setActions discard their argument, and the remaining methods throw
 * UnsupportedOperationException. Messages, setup and read-only are plain field accessors with no
 * checks, each setter replacing what its getter returns.
 */
package it.zenviro.transformer.table.form;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;

import java.util.List;

public class TelbetixFormImplDSPF implements TelbetixForm{

   
    private static final long serialVersionUID = 1L;
    /**
     * Holds the list given to setMessages as the same reference, and stays null until that setter
     * is called.
     */
    private List<TelbeTixMessage> messages;
    
    /**
     * Null until setSetup is called; getSetup returns it unchanged.
     */
    private Setup setup;
   /**
    * Boxed, so it can stay null until setReadOnly is called.
    */
   private Boolean readOnly;

    @Override
    public Boolean deleteEnabled() {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public List<TelbetixObject> getCommands() {
        // Returns null rather than a list, so callers iterating commands must check for null
        // first.
        return null; 
    }

    @Override
    public String getDebugInfo() {
        return null; 
    }

    @Override
    public String getFun() {
        return null; 
    }

    @Override
    public Boolean getInitRow() {
       throw new UnsupportedOperationException("Not supported yet."); 
    }
    
    @Override
    public InputField getInputFieldByName(String inputFieldName) {
        // Returns null for any name; no lookup is made.
        return null; 
    }

    @Override
    public List<InputField> getInputFieldList() {
        return null; 
    }

    @Override
    public List<NodeLayout<InputFieldGroup>> getLayouts() {
       throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public List<TelbeTixMessage> getMessages() {
       // Returns the very list passed to setMessages, so changes made through either reference are
       // seen by both.
       return messages; 
    }

    @Override
    public InputField getPreviousField(InputField field) {
      return null; 
    }

    @Override
    public int getRowCount() {
       // Always one, whatever the form holds.
       return 1; 
    }

    @Override
    public Setup getSetup() {
        return setup; 
    }

    @Override
    public UIPopup getUIPopup() {
        return null; 
    }

    @Override
    public TelbetixVariables getVariables() {
       throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public List<InputField> getVisibleInputFields() {
        return null; 
    }

    @Override
    public Boolean insertEnabled() {
       throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public Boolean isAlwaysUpdate() {
         // Returns a boxed null, so unboxing this result into a boolean throws
         // NullPointerException.
         return null; 
    }

    @Override
    public Boolean isInDeleteMode() {
       throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public Boolean isInInsertMode() {
         throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public Boolean isInUpdateMode() {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public boolean isReadOnly() {
        // Reports false if setReadOnly was never called.
        return Boolean.TRUE.equals(readOnly); 
    }

    @Override
    public Boolean isAutoInsert() {
       throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void setAutoInsert(boolean autoInsert) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void setAlwaysUpdate(boolean alwaysUpdate) {
         throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void setCommands(List<TelbetixObject> commands) {
         throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void setDeleteEnabled(boolean deleteEnabled) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    /**
     * Accepts and ignores the value; getFun still returns null afterwards.
     */
    @Override
    public void setFun(String f) {
           
    }

    @Override
    public void setInDeleteMode(boolean deleteMode) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void setInInsertMode(boolean insertMode) {
       throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void setInitRow(boolean autoInit) {
       throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void setInsertEnabled(boolean insertEnabled) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void setLayouts(List<NodeLayout<InputFieldGroup>> layouts) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    /**
     * Not an override; it stores the reference exactly as given.
     */
    public void setMessages(List<TelbeTixMessage> messages) {
        this.messages=messages; 
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        // Autoboxes the argument, after which isReadOnly returns exactly this value.
        this.readOnly = readOnly;
        
    }

    @Override
    public void setSetup(Setup setup) {
        this.setup=setup;
    }

    /**
     * Discards the popup, so getUIPopup keeps returning null.
     */
    @Override
    public void setUIPopup(UIPopup popup) {
      
    }

    @Override
    public void setUpdateEnabled(boolean updateEnabled) {
       throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void setVariables(TelbetixVariables s) {
       throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public Boolean updateEnabled() {
         throw new UnsupportedOperationException("Not supported yet."); 
    }

    /**
     * Declared with a primitive result, yet it throws instead of returning any value.
     */
    @Override
    public boolean isMultiFormat() {
          throw new UnsupportedOperationException("Not supported yet."); 
    }

    /**
     * Ignores the list; getActions returns null regardless.
     */
    @Override
    public void setActions(List<Action> actions) {
       
    }

    @Override
    public List<Action> getActions() {
        return null;
    }

        @Override
        public int getIndexKey() {
            // Zero for every instance.
            return 0;
        }

        @Override
        public String getXml() {
            // No XML is produced; every call returns null.
            return null;
        }

}
