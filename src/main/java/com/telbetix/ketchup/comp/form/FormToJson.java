/*
 * Serializes a form component into JSON with a "data" root and a "config" root. toJson builds the
 * wrapper DTO, copies the form's data DTO into it and writes it with JSON-B. toJsonPassthrough
 * serializes a newly constructed config with JSON-B, then uses Gson to place it next to the JSON
 * text that the form data returns as its debug info.
 */
package com.telbetix.ketchup.comp.form;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telbetix.ketchup.dto.comp.form.KetchupFormConfigDTO;
import com.telbetix.ketchup.dto.comp.form.KetchupFormDTO;

import it.zenviro.comp.frm.FormComponent;

import javax.enterprise.context.RequestScoped;
import javax.inject.Named;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

@Named
@RequestScoped
public class FormToJson {
    
    /**
     * 
     * @param form
     * @return String containing JSON with 2 roots: "data" and "config"
     */
    public String toJson(FormComponent form) {
        // A missing form, or one that is not loaded yet, gives "{}", so the client receives
        // neither root.
        if(form == null || !form.isLoaded())
            return "{}";
        KetchupFormDTO formDTO = new KetchupFormDTO();
        formDTO.setConfig(new KetchupFormConfigDTO());
        // Marks the submit button as not hidden.
        formDTO.getConfig().setHiddenSubmitButton(false);
        formDTO.setData(form.getData().getTelbetixFormDataDTO());
        Jsonb jsonb = JsonbBuilder.create();
        String json = jsonb.toJson(formDTO);
        return json;
    }
    
    /**
     * 
     * @param form
     * @return String containing 2 roots: "data" and "config"
     */
    public String toJsonPassthrough(FormComponent form) {
        // The config is left as the no-argument constructor builds it; the submit button flag is
        // not set here.
        KetchupFormConfigDTO config = new KetchupFormConfigDTO();
        Jsonb jsonb = JsonbBuilder.create();
        String configJson = jsonb.toJson(config);        
        JsonParser parser = new JsonParser();
        JsonElement elConfig = parser.parse(configJson);
        // The debug info text must parse to a JSON object, or the getAsJsonObject call below
        // throws.
        JsonElement elData = parser.parse(form.getData().getDebugInfo());
        JsonObject wrapper = new JsonObject();
        wrapper.add("config", elConfig.getAsJsonObject());
        wrapper.add("data", elData.getAsJsonObject());
        return wrapper.toString();
    }

}
