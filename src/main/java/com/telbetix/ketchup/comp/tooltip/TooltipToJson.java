/*
 * Produces the JSON strings for tooltips from TelbetixTable data. The combined variants
 * (getJsonData3, getJsonData2) build a KetchupTooltipDTO header from one table and a detail DTO
 * from the same or a second table. They add two translated labels to the caller's options and wrap
 * everything in a KetchupTooltipCompleteDTO. getJsonData returns the header alone, and
 * getJsonDetail the detail alone. Each method returns {} when its first table is null, and the
 * header-based ones also return {} when the converter gives no header.
 */
package com.telbetix.ketchup.comp.tooltip;

import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KetchupTooltipConverter;
import com.telbetix.ketchup.dto.tooltip.KetchupTooltipCompleteDTO;
import com.telbetix.ketchup.dto.tooltip.KetchupTooltipDTO;
import com.telbetix.ketchup.dto.tooltip.KetchupTooltipDetailDTO;
import com.telbetix.user.LanguagesManager;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

@Named
@RequestScoped
public class TooltipToJson
{
	@Inject private KetchupTooltipConverter tooltipConverter;
    @Inject private LanguagesManager languageManager;
	@Inject private WebUPConfig webUpConfig;
	    
    public KetchupTooltipConverter getTooltipConverter() {
		return tooltipConverter;
	}
        
    /**
     * Header and detail both come from the single table complete; the detail is taken with
     * convertdetail(complete, 3).
     */
    public String getJsonData3(String compKey, boolean isWebupMenuAcc, TelbetixTable complete,
    		KetchupOptions options, TelbetixObject so, String conap)
    {
        if(complete == null) return "{}";
        
        KetchupTooltipDTO tipDTO = getTooltipConverter().convert(complete, options, so, conap);
        // A null header from the converter ends the call before any translation is added to
        // options.
        if(tipDTO == null) return "{}";
        
        KetchupTooltipDetailDTO tipDetailDTO = getTooltipConverter().convertdetail(complete, 3);
        // These puts change the caller's options object. The second argument is the text used when
        // LanguagesManager has no entry for the key.
        options.getTranslations().put("open-in-new", languageManager.getString("open-in-new", "Apri in nuova finestra"));
        options.getTranslations().put("search", languageManager.getString("search", "Ricerca..."));
        KetchupTooltipCompleteDTO tipCompleteDTO = new KetchupTooltipCompleteDTO();
        // Here the object-navigation flag comes from the injected WebUPConfig; getJsonData instead
        // takes it as a parameter.
        tipCompleteDTO.create(compKey, tipDTO, tipDetailDTO, options, webUpConfig.isObjectNavigationEnabled());
        tipCompleteDTO.setIsWebupMenuAcc(isWebupMenuAcc);
        
        Jsonb jsonb = JsonbBuilder.create();
        return jsonb.toJson(tipCompleteDTO);
    }
    
    /**
     * Same flow as getJsonData3, but the detail is taken from the separate table secondPart with
     * the one-argument convertdetail; only firstPart is checked for null.
     */
    public String getJsonData2(String compKey, boolean isWebupMenuAcc, TelbetixTable firstPart, TelbetixTable secondPart, 
    		KetchupOptions options, TelbetixObject so, String conap)
    {
        if(firstPart == null) return "{}";
        
        KetchupTooltipDTO tipDTO = getTooltipConverter().convert(firstPart, options, so, conap);
        if(tipDTO == null) return "{}";
        
        KetchupTooltipDetailDTO tipDetailDTO = getTooltipConverter().convertdetail(secondPart);
        options.getTranslations().put("open-in-new", languageManager.getString("open-in-new", "Apri in nuova finestra"));
        options.getTranslations().put("search", languageManager.getString("search", "Ricerca..."));
        KetchupTooltipCompleteDTO tipCompleteDTO = new KetchupTooltipCompleteDTO();
        tipCompleteDTO.create(compKey, tipDTO, tipDetailDTO, options, webUpConfig.isObjectNavigationEnabled());
        tipCompleteDTO.setIsWebupMenuAcc(isWebupMenuAcc);
        
        Jsonb jsonb = JsonbBuilder.create();
        return jsonb.toJson(tipCompleteDTO);
    }
    
    /**
     * Returns only the header DTO, with its layout set to "14" and object navigation set from the
     * argument; no translations are added to options.
     */
    public String getJsonData(TelbetixTable table, KetchupOptions options, TelbetixObject so, String conap, boolean objectNavigationEnabled) 
    {
        if(table == null) return "{}";
                
        Jsonb jsonb = JsonbBuilder.create();
        KetchupTooltipDTO tipDTO = getTooltipConverter().convert(table, options, so, conap);
        if(tipDTO == null) return "{}";
        
        // The layout is set after conversion, so it overrides whatever the converter put there.
        tipDTO.setLayout("14");
        tipDTO.setObjectNavigation(objectNavigationEnabled);
        
        return jsonb.toJson(tipDTO);
    }
       
    /**
     * Serializes only the detail part of the table through the one-argument convertdetail; a null
     * table yields {}.
     */
    public String getJsonDetail(TelbetixTable table) {
        if(table == null) return "{}";        
        Jsonb jsonb = JsonbBuilder.create();
        String json = jsonb.toJson(getTooltipConverter().convertdetail(table));
        return json;
	}
}
