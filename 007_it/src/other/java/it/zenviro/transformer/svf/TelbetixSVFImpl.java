/*
 * Holds SVF results. Debug info, messages, setup, variables and the data text are kept in fields.
 * The popup, fun and actions accessors store nothing, and their getters always return null.
 */
package it.zenviro.transformer.svf;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;

import java.util.List;

/**
 * Implementation of {@link TelbetixSVF}
 *
 */
public class TelbetixSVFImpl implements TelbetixSVF {

  private static final long serialVersionUID = 1L;
  
  private String debugInfo;

  private List<TelbeTixMessage> messages;

  private Setup setup;

  private TelbetixVariables variables;
  
  private String data;

  @Override
  public TelbetixVariables getVariables() {
    return variables;
  }

  @Override
  public void setVariables(TelbetixVariables variables) {
    this.variables = variables;
  }

  @Override
  public Setup getSetup() {
    return setup;
  }

  @Override
  public void setSetup(Setup setup) {
    this.setup = setup;
  }
  
  @Override
  public String getDebugInfo() {
    return debugInfo;
  }

  @Override
  public void setDebugInfo(String debugInfo) {
    this.debugInfo = debugInfo;
  }
 
  @Override
  public void setMessages(List<TelbeTixMessage> msgs){
    // The list is kept by reference, so later changes by the caller show through getMessages.
    messages=msgs;
  }
  
  @Override
  public List<TelbeTixMessage> getMessages(){
    return messages;
  }
  
  @Override
  public void setData(String data) {
   this.data=data;
  }

  @Override
  public String getData() {
   return data;
  }

  /**
   * Always null; setUIPopup discards its argument.
   */
  @Override
  public UIPopup getUIPopup() {
    return null;
  }

  @Override
  public void setUIPopup(UIPopup popup) {
  }
  
  @Override
  public void setFun(String fun) {
  }

  /**
   * Always null; setFun discards its argument.
   */
  @Override
  public String getFun() {
    return null;
  }

  @Override
  public void setActions(List<Action> actions) {

  }

  /**
   * Always null; setActions discards its argument.
   */
  @Override
  public List<Action> getActions() {
    return null;
  }
  
}
