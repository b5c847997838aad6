/*
 * Mutable bean implementing TelbetixHtm over BasicTelbetixDataStructure, where each setter stores
 * the given value or reference and its getter returns it unchanged. Fun, actions and the cache
 * flag are not kept: their setters do nothing and their getters return null, so values set on them
 * cannot be read back. File name and encoding start empty, so they read like the interface
 * defaults until set, while MIME type is left entirely to those defaults.
 */
package it.zenviro.transformer.htm;

import com.telbetix.debug.DebugInfoType;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.BasicTelbetixDataStructure;

import java.util.List;

public class TelbetixHtmImpl extends BasicTelbetixDataStructure implements TelbetixHtm {
  
  private static final long serialVersionUID = 1L;
  
  private String debugInfo;
  /**
   * Held by reference as passed to setMessages, so later changes to the caller's list show through
   * getMessages.
   */
  private List<TelbeTixMessage> messages;
  private Setup setup;
  private TelbetixVariables variables;
  private String data;
  private String extraData;
  private boolean link;
  /**
   * Both flags stay false until set.
   */
  private boolean document;
  private DebugInfoType debugInfoType;
  private UIPopup UIPopup;
  /**
   * Starts empty rather than null so getFileName matches the interface default before any set;
   * passing null to setFileName still stores null.
   */
  private String fileName = "";
  private String encoding = "";
  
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
  public void setMessages(List<TelbeTixMessage> messages) {
    this.messages = messages;
  }

  @Override
  public List<TelbeTixMessage> getMessages() {
    return this.messages;
  }
  
  @Override
  public void setData(String data) {
    this.data = data;
  }

  @Override
  public String getData() {
    return data;
  }

  @Override
  public boolean isLink() {
    return link;
  }

  @Override
  public void setLink(boolean link) {
    this.link = link;
  }

  @Override
  public boolean isDocument() {
    return document;
  }

  @Override
  public void setDocument(boolean document) {
    this.document = document;
  }
  
  @Override
  public UIPopup getUIPopup() {
    return UIPopup;
  }
  
  @Override
  public void setUIPopup(UIPopup popup) {
    this.UIPopup = popup;
  }

  @Override
  public void setFun(FUN fun) {}

  @Override
  public FUN getFun() {
    // Always null, even after setFun, because setFun keeps nothing.
    return null;
  }

  @Override
  public void setActions(List<Action> actions) {}

  @Override
  public List<Action> getActions() {
    // Null rather than an empty list, so iterating the result without a check throws
    // NullPointerException.
    return null;
  }

  @Override
  public DebugInfoType getDebugInfoType() {
    return debugInfoType;
  }

  @Override
  public void setDebugInfoType(DebugInfoType debugInfoType) {
    this.debugInfoType = debugInfoType;
  }
  
  @Override
  public Boolean isCacheEnabled() {
    // Returns a null Boolean, so unboxing it in a condition such as if (isCacheEnabled()) throws
    // NullPointerException.
    return null;
  }

  @Override
  public void setCacheEnabled(Boolean cacheEnabled) {}

  @Override
  public void setExtraData(String extraData) {
    this.extraData = extraData;
  }
  
  @Override
  public String getExtraData() {
    return extraData;
  }

  @Override
  public String getFileName() {
    return fileName;
  }

  @Override
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  @Override
  public String getEncoding() {
    return encoding;
  }

  @Override
  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }
}
