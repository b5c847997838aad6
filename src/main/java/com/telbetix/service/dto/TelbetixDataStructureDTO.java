/*
 * Serializable base for data-structure DTOs, holding messages, actions, setup, variables and debug
 * info through plain getters and setters that store and return references as given.
 */
package com.telbetix.service.dto;

import java.io.Serializable;
import java.util.List;

import javax.json.bind.annotation.JsonbProperty;

public abstract class TelbetixDataStructureDTO implements Serializable {

  private static final long serialVersionUID = 1L;

  private List<TelbeTixMessageDTO> messages;
  private List<TelbeTixActionDTO> actions;
  private SetupDTO setup;
  private VariablesDTO variables;

  private DebugInfoDTO debugInfo;

  /**
   * Each subclass supplies its own type string, which JSON-B writes under the key type alongside
   * the inherited fields.
   */
  @JsonbProperty("type")
  public abstract String getType();

  public List<TelbeTixMessageDTO> getMessages() {
    return messages;
  }

  public void setMessages(List<TelbeTixMessageDTO> messages) {
    this.messages = messages;
  }

  public VariablesDTO getVariables() {
    return variables;
  }

  public void setVariables(VariablesDTO variables) {
    this.variables = variables;
  }

  public List<TelbeTixActionDTO> getActions() {
    return actions;
  }

  public void setActions(List<TelbeTixActionDTO> actions) {
    this.actions = actions;
  }

  public SetupDTO getSetup() {
    return setup;
  }

  public void setSetup(SetupDTO setup) {
    this.setup = setup;
  }

  public DebugInfoDTO getDebugInfo() {
    return debugInfo;
  }

  public void setDebugInfo(DebugInfoDTO debugInfo) {
    this.debugInfo = debugInfo;
  }
}
