package com.telbetix.internalservices;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.transformer.table.Column;

import java.util.Map;

/**
 * Funzioni utilities per i servizi internal
 *
 */
public class InternalServicesUtils {

	/** Metodo di convenienza per la creazione di una colonna da aggiungere al risultato del servizio
	 * @param columns mappa delle colonne da restituire
	 * @param code
	 * @param text
	 * @param lun
	 * @param ogg default filter in FUN Object format
	 * @param IO IN/OUT
	 */
	public static void createColumn(Map<String, Column> columns, 
						   String code,
						   String text, 
						   String lun, 
						   String ogg, 
						   String IO) {
		// The column is stored under its code, so a second column with the same code replaces the
		// first.
		Column column = new Column(code);
		column.setText(text);
		column.setLun(lun);
		column.setOgg(ogg);
		column.setIO(IO);
		columns.put(column.getCode(), column);
	}
	
	/** Restituisce il valore assegnato al parametro indicato.
	 * Nel caso il parametro non venga dichiarato viene utilizzato il valore di default.
	 * @param f
	 * @param paramName
	 * @param paramValueDefault
	 * @return value
	 */
	public static String getParametroParamValue (FUN f, String paramName, String paramValueDefault){
		
		String value = null; 
		// A null or empty parameter string is not parsed and the default is returned.
		if (f.getParametro() != null && !f.getParametro().isEmpty()) {
			value = AssigmentExecutor.compileAsNameValueMap(f.getParametro()).get(paramName);
		}
		
		// The default is also used when the parameter string lacks the named entry.
		return (value == null) ? paramValueDefault : value;
	}
	
}
