/*
 * Converts between submitted text and a Row of the SpotLight component's hints table, matching on
 * the code in each row's "Sug" cell. Reading returns the first matching hint row, otherwise a
 * one-cell Row built from the text; writing returns the Sug code or an empty string.
 */
package com.telbetix.comp.spl;

import it.zenviro.comp.spl.SpotLight;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Row;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

/** The Class SplRowConverter. */
@FacesConverter(value = "splRowConverter")
public class SplRowConverter implements Converter {
	@Override
	public Object getAsObject(final FacesContext context, final UIComponent component, final String value) {
		// The component must carry an "spl" attribute holding the SpotLight.
		final SpotLight spl = (SpotLight) component.getAttributes().get("spl");
		if(null!=value && null!=spl.getHintsTable()) {
			// verifico di aver recuperato un record che sicuramente hanno il campo Sug
			for (final Row row : spl.getHintsTable().getRows()) {
				// Rows without a Sug cell are skipped.
				if(row.get("Sug")!=null && value.equals(row.get("Sug").getTelbetixObject().getCodice())) {
					return row;
				}
			}
		}
		// With no match or no hints table, the text (empty for null) becomes the code of a cell
		// keyed by getSplRowSug(); getAsString reads it back only when that key is "Sug".
		final Map<String, TelbetixObject> row = new HashMap<String, TelbetixObject>();
		row.put(spl.getSplRowSug(), new TelbetixObject("", "", null==value?"":value));
		return new Row(row);
	}

	@Override
	public String getAsString(final FacesContext context, final UIComponent component, final Object value) {
		final Row row = (Row) value;
		// A null row or one lacking Sug yields "".
		return row!=null && row.get("Sug")!=null ? row.get("Sug").getTelbetixObject().getCodice() : "";
	}
}
