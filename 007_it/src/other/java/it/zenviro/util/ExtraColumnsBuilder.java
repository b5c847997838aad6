/*
 * Turns a pipe-separated formula string into extra-column descriptors, expands each descriptor
 * into output columns from the columns of its attached table, and fills a message template into a
 * function string for each extra column. getExtraColumns relies on getExtraColumnsDescriptor to
 * pick the entries, and calculateColumnCode names the expanded columns with the two name helpers.
 * buildExtraColumnFUN calls extractInputData, which reads values first from already expanded extra
 * columns and then from the main table. Every extra column passed to extractInputData needs a
 * calculated column code, because it is compared without a null check.
 */
package it.zenviro.util;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.ExtraColumn;
import it.zenviro.transformer.table.TelbetixTable;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.stream.Collectors;

public class ExtraColumnsBuilder {
		
		public static List<ExtraColumn> getExtraColumns(String formulas, TelbetixTable data){
			List<String> extraColumns = getExtraColumnsDescriptor(formulas);
			List<ExtraColumn> exCols = new ArrayList<>();
			extraColumns.forEach(exc -> {
				// The limit of 3 keeps any later semicolons in the third part; the formula is the
				// text between its first "(" and first ")", so "A;B;ATT(X/Y)" gives "X/Y".
				String[] params = exc.split(";",3);
				String formula =  params[2].substring(params[2].indexOf("(") + 1, params[2].indexOf(")")); 
				ExtraColumn extColumn = new ExtraColumn(formula);
				// The caption stays empty unless the formula is a dec column whose source column
				// exists in the table.
				extColumn.setCaption("");
				if (ExtraColumn.isDecColumn(extColumn.getFormula())) {
					Column column = data.getColumnByName(extColumn.getSourceColumn());
					if (null != column) { extColumn.setCaption(column.getText()); }
				}
				exCols.add(extColumn);
			});
			return exCols;
		}

		public static List<String> getExtraColumnsDescriptor(String formulas) {
			List<String> extraColumns = new ArrayList<>();
			// The pipe is escaped because split takes a regex; an entry is kept only if it wholly
			// matches, so "X;Y;ATT(Z)|foo" keeps just "X;Y;ATT(Z)".
			String[] listOfFormulas = formulas.split("\\|");
			for (String string : listOfFormulas) {
				if (string.matches(".*;.*;ATT\\(.*\\)")) {
					extraColumns.add(string);
				}
			}
			return extraColumns;
		}

		public static List<ExtraColumn> calculateColumnCode(ExtraColumn extraColumn) {
			List<ExtraColumn> extraColumns = new ArrayList<>();
			if (extraColumn.getData().getColumns().size() > 0) {
				// CODICE and CO_GE are left out here; getJoinColumn picks them instead.
				Collection<Column> colList = extraColumn.getData().getColumns().stream()
						.filter(c -> !c.getCode().equals("CODICE") && !c.getCode().equals("CO_GE"))
						.collect(Collectors.toList());
				colList.forEach(c -> {
					String code;
					// With source "MAPP", attribute "A/B" gives "MAPP_A_B", while column code
					// "C/D" gives "MAPP_I_C_D".
					if (c.getCode().equals("DESCRI") || c.getCode().equals("DE_GE")) {
						code = calculateSimpleColumnName(extraColumn.getSourceColumn(), extraColumn.getAttribute());
					} else {
						code = calculateComplexColumnName(extraColumn.getSourceColumn(), c.getCode());
					}
					String realObj = c.getOgg();
					// Several remaining columns each get a new ExtraColumn sharing the formula; a
					// single one mutates and returns the given descriptor, whose non-empty caption
					// also overwrites that column's text.
					if (colList.size() > 1) {
						// Colonna complessa => generiamo tante colonne quanto gli attributi da
						// esplodere
						ExtraColumn col = new ExtraColumn(extraColumn.getFormula());
						col.setColumnToAdd(c.getCode());
						col.setCalculatedColumnCode(code);
						col.setObject(realObj);
						extraColumns.add(col);
					} else {
						// Colonna semplice => generaiamo sempre e comunque una sola colonna.
						if(extraColumn.getCaption()!= null && !extraColumn.getCaption().isEmpty()) {
							c.setText(extraColumn.getCaption());
						}
						extraColumn.setColumnToAdd(c.getCode());
						extraColumn.setCalculatedColumnCode(code);
						extraColumn.setObject(realObj);
						extraColumns.add(extraColumn);
					}				
				});
			}
	
			return extraColumns;
		}

		static String calculateSimpleColumnName(String joinColumn, Optional<String> attribute) {
			// An absent attribute leaves a trailing underscore, as in "MAPP_".
			return joinColumn + "_" + attribute.orElse("").replace("/", "_"); // MAPP_ATTUALE_TIPO_CATEGORIA_CLIENTE
		}

		static String calculateComplexColumnName(String joinColumn, String columnName) {
			return joinColumn + "_I_" + columnName.replace("/", "_"); // MAPP_ATTUALE_I_TIPO_CATEGORIA_CLIENTE
		}
		
		public static Column getJoinColumn(ExtraColumn extraColumn) {
			Optional<Column> col = extraColumn.getData().getColumns().stream().filter(c -> c.getCode().equals("CODICE") || c.getCode().equals("CO_GE")).findFirst();
			// Returns null when neither join code is present.
			return col.isPresent()  ? col.get() : null;
		}
		
		public static String getColumnObject(TelbetixTable data, List<ExtraColumn> exCols, String sourceColumnCode) {
			String obj = null;
			// A table column takes precedence; otherwise the loop does not stop, so the last
			// matching extra column wins.
			if(data.getColumnByName(sourceColumnCode) != null) {
				obj = data.getColumnByName(sourceColumnCode).getOgg();
			} else {
				for (ExtraColumn ex : exCols) {
					if(ex.getCalculatedColumnCode() != null && ex.getCalculatedColumnCode().equals(sourceColumnCode)) {
						obj = ex.getObject();
					} 
				}
			}
			return obj;
		}
		
		public static String extractInputData(ExtraColumn extraColumn, String resolvedObject, List<ExtraColumn> extraColumns, TelbetixTable data ) {
			String inputData = null;
			// An empty resolved object returns null without any search.
			if (!resolvedObject.isEmpty()) {
				StringJoiner codeJoiner = new StringJoiner("|");
				List<TelbetixObject> objs = new ArrayList<>();
				// The labelled break leaves both the loop and the block at the first extra column
				// whose calculated code equals the source column.
				search: {
					if (extraColumns.size() > 0) {
						for (ExtraColumn exc : extraColumns) {
							if (exc.getCalculatedColumnCode().equals(extraColumn.getSourceColumn())) {
								objs = exc.getData().getColumnValues(exc.getColumnToAdd());
								break search;
							}
						}
					}
				}
				// The main table is read only when the extra columns gave no values.
				if (!(objs.size() > 0) && data.getColumnByName(extraColumn.getSourceColumn()) != null) {
					objs = data.getColumnValues(extraColumn.getSourceColumn());
				}
				// Objects equal by equals are kept once and nulls dropped before their codes are
				// joined with "|".
				objs.stream().distinct().filter(so -> so != null).forEach(so -> codeJoiner.add(so.getCodice()));
				// A blank join gives null, so buildExtraColumnFUN returns null.
				if (!codeJoiner.toString().trim().isEmpty()) {
					inputData = codeJoiner.toString();
				}	
			}
			
			return inputData;
		}
		
		public static String buildExtraColumnFUN(ExtraColumn extraColumn, String templateFUN, List<ExtraColumn> extraColumns, TelbetixTable data ) {
			String resolvedObject = extraColumn.resolveObject(data);
			String inputData = extractInputData(extraColumn, resolvedObject, extraColumns, data);
			String fun = null;
			if(inputData != null && !inputData.isEmpty()) {
				String obj = extraColumn.getObject();
				// The resolved object replaces the stored one whenever they differ ignoring case.
				if(!resolvedObject.equalsIgnoreCase(obj)) {
					obj = resolvedObject;
				}
				// Placeholders {0} to {6} receive object, parameter type, requested object,
				// attribute, source column, attribute again and input data; an absent attribute
				// becomes "".
				fun = MessageFormat.format(templateFUN, 
						obj,
						extraColumn.getParamType(),
						extraColumn.getRequestedObject(),
						extraColumn.getAttribute().orElse(""),
						extraColumn.getSourceColumn(),
						extraColumn.getAttribute().orElse(""),						
						inputData);
			}
			
			return fun;
		}		
}
