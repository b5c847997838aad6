package com.telbetix.icons;

import com.telbetix.webui.icons.FixedIconEnum;
import com.telbetix.webui.icons.IconEnum;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.logging.Logger;

import javax.enterprise.inject.Model;

/**
 * This Controller was conceived to render in the UI the icon associated to an
 * entity in Telbetix.
 *
 * It calls {@code getIconStyleClass} that, given Tip-Par-Cod, determines the
 * CSS style class, to be set as attribute in an "i" element.<br>
 *
 * {@code getIconStyleClass} first searches the {@code FixedIconEnum}: if null,
 * it searches the {@code IconEnum}; if again null, the default
 * <b>OG_OG_OG</b> icon is returned.<br>
 */
@Model
public class IconController implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(IconController.class.getName());

    /**
     * Provide the icon's style class based on Tip-Par-Cod 
     * 
     * @param t tipo
     * @param p parametro
     * @param k codice
     * @return the CSS style class of the icon
     */
    public String getIconStyleClass(String t, String p, String k) {

        LOGGER.fine(MessageFormat.format("Getting icon for: {0};{1};{2}", t, p, k));

        // FixedIconEnum is checked first, so when a Tip-Par-Cod matches both enums the fixed icon
        // wins.
        FixedIconEnum fie = FixedIconEnum.getFromTPK(t, p, k);
        if (fie != null) {
            return fie.getValue();
        }

        IconEnum ie = IconEnum.getFromTPK(t, p, k);
        if (ie != null) {
            return ie.getValue();
        }
        
        // When neither enum matches, the OG_OG_OG default is returned, so this overload never
        // answers with an empty class.
        return FixedIconEnum.OG_OG_OG.getValue();
    }
    
    public String getIconStyleClassFromCanonicalForm(String canonicalForm){
        return getIconStyleClass(new TelbetixObject(canonicalForm));
    }    

    public String getIconStyleClass(TelbetixObject so) {
        // A null object yields an empty class rather than the default icon, so no icon renders.
        if (null == so) {
            return "";
        }
        return getIconStyleClass(so.getTipo(), so.getParametro(), so.getCodice());
    }



}
