/*
 * Packs the codes found in one column of a list of rows into a single string of fixed 15-character
 * fields.
 */
package it.zenviro.comp.matrix;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MatrixHelper {
	public static String getInputForAddToList(List<Map<String, TelbetixObject>> rows, String columnCode) {
		return 
				rows
					.stream()
					.map(row -> row.get(columnCode))
					.filter(so -> so != null)
					.map(TelbetixObject::getCodice)
					.filter(codice -> codice != null)
					.map(codice -> {
						// "ABC" becomes "ABC" plus 12 spaces, and a 20-character code keeps its
						// first 15; rows without the column or code add nothing, so the length is
						// 15 times the contributing rows.
						if(codice.length() >= 15) {
							return codice.substring(0, 15);
						}else {
							return String.format("%1$-15s", codice);
						}
					})
					.collect(Collectors.joining())
				;
	}
}
