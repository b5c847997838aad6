/*
 * Turns a value entered in a multi-valued input field into a new object on that field. Each change
 * handler reads the field from the component's "field" attribute and converts the new value
 * (number, date or text) into a code string. The shared setMultiValue appends an object with the
 * field's tipo, parametro and that code, then rebuilds the field value from all codes. The handler
 * then sets the field value to null.
 */
package com.telbetix.field;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.FieldHelper;
import it.zenviro.transformer.smeupobj.input.InputField;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.inject.Model;
import javax.faces.event.ValueChangeEvent;

/**
 * Support MultiLevel Valued
 */
@Model
public class MlvController {

    /**
     * When the field reports a JL object, that object is used; otherwise its plain object is used.
     * This supplies the tipo and parametro for new entries.
     */
    private static TelbetixObject getRealTelbetixObject(InputField f) {
        return f.isJLTelbetixObject() ? f.getTelbetixObjectFromJL() : f.getTelbetixObject();
    }

    /**
     * A null field is ignored. After the append, the value is every code joined by ";"; for
     * example, codes A and B give "A;B".
     */
    private static void setMultiValue(InputField f, String value) {
        if (f != null) {
            final List<TelbetixObject> objs = f.getTelbetixObjectList();
            TelbetixObject so = getRealTelbetixObject(f);
            objs.add(new TelbetixObject(so.getTipo(), so.getParametro(), value));
            f.setValue(objs.stream().map(s -> s.getCodice()).collect(Collectors.joining(";")));
        }
    }

    public void removeTelbetixObjectFromField(InputField f, TelbetixObject toRemove) {
        FieldHelper.removeTelbetixObjectFromField(f, toRemove);
    }

    public void onNumberMlvChange(ValueChangeEvent e) {
        InputField f = (InputField) e.getComponent().getAttributes().get("field");
        if (f != null) {
            BigDecimal bd = (BigDecimal) e.getNewValue();
            if (bd != null) {
                TelbetixObject so = getRealTelbetixObject(f);
                // The number is formatted by the field's own object, not by a fixed pattern here.
                String value = so.bigDecimalToString(bd);
                setMultiValue(f, value);
            }
            // Runs whether or not a value was added.
            f.setValue(null);
        }
    }

    public void onDateMlvChange(ValueChangeEvent e) {
        InputField f = (InputField) e.getComponent().getAttributes().get("field");
        if (f != null) {
            Date date = (Date) e.getNewValue();
            if (null != date) {
                // Dates are stored as year, month and day in eight digits with no separators.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                String sDate = sdf.format(date);
                setMultiValue(f, sDate);
            }
            f.setValue(null);
        }
    }

    public void onValueMlvChange(ValueChangeEvent e) {
        InputField f = (InputField) e.getComponent().getAttributes().get("field");
        if (f != null) {
            String newValue = (String) e.getNewValue();
            // Null, empty or whitespace-only text adds nothing, but the field is still set to null
            // below.
            if (newValue != null && !newValue.trim().isEmpty()) {
                setMultiValue(f, newValue);
            }
            f.setValue(null);
        }
    }

    public Date getMlvFieldAsDate() {
        return null;
    }

    public void setMlvFieldAsDate(final Date date) {

    }

    public BigDecimal getMlvFieldAsNumber() {
        return null;
    }

    public void setMlvFieldAsNumber(final BigDecimal bd) {

    }

}
