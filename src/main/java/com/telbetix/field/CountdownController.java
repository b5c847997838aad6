/*
 * Provides view helpers for a countdown table field and keeps its state in the field's useful map
 * under "stopped" and "startValue". The start value is derived once from the field's object,
 * rounded to an integer and cached in the map, so later calls return the same string.
 */
package com.telbetix.field;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldTelbetixTable;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.enterprise.inject.Model;
import javax.inject.Named;

@Model
@Named("ipCountdownController")
public class CountdownController {

    public String getInputType(InputFieldTelbetixTable inputField) {
        return inputField.isHidden() ? "hidden" : "text";
    }
    
    public boolean isStopped(InputFieldTelbetixTable inputField) {
    	// The flag counts only when it is present and its string form parses as true under
    	// Boolean.valueOf, so any other text reads as not stopped.
    	return inputField.getUsefulMap().get("stopped") != null && Boolean.valueOf(inputField.getUsefulMap().get("stopped").toString());
    }
    
    /**
     * Static so that code holding only a plain InputField can stop a countdown; other field types
     * are ignored without error.
     */
    public static void stop(InputField inputField) {
    	if (inputField instanceof InputFieldTelbetixTable) {
    		((InputFieldTelbetixTable) inputField).getUsefulMap().put("stopped", true);
    	}
    }
    
    /**
     * Despite the setter name it always marks the field stopped, and nothing in this class clears
     * the flag.
     */
    public void setStopped(InputFieldTelbetixTable inputField) {
    	stop(inputField);
    }
    
    public String getStartValue(InputFieldTelbetixTable inputField, Integer defaultIfNotNumeric) {
    	if (inputField.getUsefulMap().get("startValue") == null) {
    		// When the object is not numeric and no default is given, null is stored, so the value
    		// is computed again on the next call.
    		inputField.getUsefulMap().put("startValue", getValueWithDefault(inputField.getTelbetixObject(), defaultIfNotNumeric));
    	}
    	return inputField.getUsefulMap().get("startValue") != null ? inputField.getUsefulMap().get("startValue").toString() : null;
    }
    
    public Integer getValueWithDefault(TelbetixObject telbetixObject, Integer defaultIfNotNumeric) {
    	BigDecimal bd = telbetixObject != null ? telbetixObject.asNumber() : null;
        if (bd == null) {
        	// A missing number falls back to the default, or to null when both are absent.
        	return defaultIfNotNumeric != null ? defaultIfNotNumeric : null;
        }
        // Rounds half up to a whole number: 2.5 becomes 3 and -2.5 becomes -3. intValueExact then
        // throws ArithmeticException if the result is outside int range.
        bd = bd.setScale(0, RoundingMode.HALF_UP);
        return bd.intValueExact();
    }
}
