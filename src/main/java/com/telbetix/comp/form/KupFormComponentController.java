/*
 * Connects a JavaScript form widget with the server. JSON from the client is parsed into DTOs with
 * JSON-B, and the cells of the first row are copied into the component's variables so FUN
 * expressions can refer to them. onOptionsRequest evaluates an option FUN, with K set to the typed
 * text, and writes the middleware XML, or "{}", straight into the response. onButtonClick runs a
 * button FUN as a dynamism. onSubmitForm passes the before and after snapshots, plus the object
 * key of the changed cell, to the DAO and returns the component key and debug data as callback
 * parameters. Every handler finds its component by key through the component manager.
 */
package com.telbetix.comp.form;

import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.form.dao.FormComponentDAOTelbetix;
import com.telbetix.data.TelbeTixConnectionFactory;
import com.telbetix.ketchup.comp.form.KupFormOptionsEvent;
import com.telbetix.service.dto.converter.TelbetixFormData2DTOConverter;
import com.telbetix.service.dto.form.TelbetixFormCellDTO;
import com.telbetix.service.dto.form.TelbetixFormDataDTO;
import com.telbetix.service.dto.form.TelbetixFormRowDTO;
import com.telbetix.telbetix.connector.Connection;

import it.zenviro.comp.frm.FormComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.form.TelbetixFormData;

import java.io.Serializable;
import java.util.Map;

import javax.enterprise.inject.Model;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

import org.primefaces.context.RequestContext;

@Model
public class KupFormComponentController extends ComponentController implements Serializable {

    @Inject
    private FormComponentDAOTelbetix formComponentDAO;
    
    @Inject
    private TelbeTixConnectionFactory connectionFactory;
    
    /* *
     * Prende una stringa json nel formato di rappresentazione dei dati che e'
     * ritornato dal componente java script ed ottiene un oggetto di dominio
     */
    public TelbetixFormData dataFromJson(String comp){
        // The conversion has two steps: JSON is first bound to the DTO, then the converter turns
        // the DTO back into the domain object.
        TelbetixFormDataDTO dto = dtoFromJson(comp);
        return new TelbetixFormData2DTOConverter().convertBack(dto);
    }
    
    /* *
     * Prende una stringa json nel formato di rappresentazione dei dati che e'
     * processato dal java script ed ottiene un oggetto DTO
     */
    private TelbetixFormDataDTO dtoFromJson(String json){        
        // A new Jsonb instance is built on every call; malformed JSON makes fromJson throw instead
        // of returning null.
        Jsonb jsonb = JsonbBuilder.create();
        TelbetixFormDataDTO compDTO = null;
        compDTO = jsonb.fromJson(json, TelbetixFormDataDTO.class);
        return compDTO;
    }   


    
    /**
     * A blank state, or one with no rows, adds nothing. Otherwise each cell of row 0 is stored
     * under its cell name; for example, a cell "A" holding "1" becomes variable A = "1". Later
     * rows are ignored.
     */
    private void putVariables(String jsonCurrentState, FormComponent comp){
        if(StringUtils.isNotBlank(jsonCurrentState)){
            TelbetixFormData currentState = dataFromJson(jsonCurrentState);
            //Gli attributi per il calcolo della fun si trovano tutti nella prima riga
            if(currentState.getTelbetixFormDataDTO().getRows() != null && !currentState.getTelbetixFormDataDTO().getRows().isEmpty()){
                currentState.getTelbetixFormDataDTO().getRows().get(0).getCells().forEach( (k,v) -> comp.getVariables().put(k, v.getValue()));
            }
        }        
    }
    
    /*
     * Interroga il middleware per ottenere la lista di opzioni da mostrare nella combo box.
     * 
     */
    public void onOptionsRequest(KupFormOptionsEvent event) throws Exception{
                
        String key = event.getKey();
        // This default is sent when the key is empty or when the evaluated FUN is blank.
        String response = "{}";
        if(!StringUtils.isEmpty(key)){
          FormComponent comp = (FormComponent)getComponentManager().getIdentifiableComponentByKey(key);
          String fun = event.getFun();
          String inputValue = event.getInputValue();
          // K is set before putVariables runs, so the expression can use the typed text as K
          // together with the current first-row cell values.
          comp.getVariables().put("K", inputValue);
          
          String jsonCurrentState = event.getCurrentState();
          putVariables(jsonCurrentState, comp);
          
          // The expression is evaluated only after the variables are filled, so any references to
          // them resolve against this request's state.
          fun = comp.evaluateExpression(fun);
          if(StringUtils.isNotBlank(fun)){
            response = getOptionsJson(fun);
          } 
        }
        
        // Writing to the response writer and then calling responseComplete skips the JSF render
        // phase, so the response body is exactly this string.
        FacesContext facesContext = FacesContext.getCurrentInstance();
        facesContext.getResponseWriter().write(response);
        facesContext.responseComplete(); 
    }
    

    /**
     * The result is the XML text produced by executeToXMLString. The connection is closed in
     * finally, so it is released even when preparing or executing the statement throws.
     */
    public String getOptionsJson(String fun){
      Connection connection = null;
      String xml = null;
      try {
          connection = getConnectionFactory().getConnection();
          xml = connection.prepareStatement(fun).executeToXMLString();                                  
      } finally {
          if (null != connection) {
              connection.close();
          }
      }
      
      return xml;
    }

    
    public TelbeTixConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    /**
     * Esegue la fun associata al pulsante del form
     */
    public void onButtonClick(){
        Map<String,String> params = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
        
        String key = params.get("key");
        String fun = params.get("fun");
        String cellId = params.get("cellId");
        String currentState = params.get("currentState");
        
        // Key, fun and currentState are all required; if any is empty, nothing runs.
        if(StringUtils.isEmpty(key) || StringUtils.isEmpty(fun) || StringUtils.isEmpty(currentState))
            return;
        
        FormComponent comp = (FormComponent)getComponentManager().getIdentifiableComponentByKey(key);

        putVariables(currentState, comp);
        
        // The dynamism runs after putVariables, so the button FUN sees the form's current
        // first-row values.
        getDynamismManager().execute( new Dynamism(comp).exec(fun) );        
    }
    
    /* *
     * Chiamato sulla post da javascript in occasione del salvataggio di nuovi dati
     */
    public void onSubmitForm(){
        
        Map<String,String> params = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
        
        String key = params.get("key");
        String before = params.get("before");
        String after = params.get("after");
        String cell = params.get("cell");
        
        // The cell parameter is optional; only key, before and after must be present.
        if(StringUtils.isEmpty(key) || StringUtils.isEmpty(before) || StringUtils.isEmpty(after))
            return;        
        
        TelbetixFormDataDTO beforeDto = dtoFromJson(before);
        TelbetixFormDataDTO afterDto = dtoFromJson(after);
        
        FormComponent comp = (FormComponent)getComponentManager().getIdentifiableComponentByKey(key);
        
        String event = null;
        if(StringUtils.isNotEmpty(cell)){
        	// The event comes from the named cell in the first row of the after-state. If that
        	// cell has no entry or no object, the event stays null.
        	TelbetixFormCellDTO cellDto = afterDto.getRows().get(0).getCells().get(cell);
        	if(cellDto != null && cellDto.getObj() != null){
        		event = cellDto.getObj().getK();
        	}
        }
        
        // The DAO receives both snapshots, so it has the state before the edit as well as the
        // state after it.
        getFormComponentDAO().update(comp, beforeDto, afterDto, event);
    
        RequestContext reqCtx = RequestContext.getCurrentInstance();
        
        // These values go back to the JavaScript caller as PrimeFaces callback parameters on this
        // request.
        reqCtx.addCallbackParam("key", comp.getKey());
        reqCtx.addCallbackParam("data", comp.getData().getDebugInfo());      
    } 

    public FormComponentDAOTelbetix getFormComponentDAO() {
        return formComponentDAO;
    }
}
