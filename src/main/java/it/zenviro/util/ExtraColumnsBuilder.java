/*
 * Builds and resolves the extra columns that a table gains from decoding formulas. A formula
 * string split on "|" is filtered to its ATT(...) entries, each becoming an ExtraColumn captioned
 * from its source column. Each extra column is then expanded over the columns of its decoding
 * table, with a calculated code per column. Its input data is the "|"-joined codes of the source
 * column's values, and a MessageFormat template turns object and input into a function string.
 * Objects with [column] references are resolved from table rows or tree nodes. The list of extra
 * columns passed between methods is how later columns find values and objects of earlier
 * calculated ones.
 */
package it.zenviro.util;

import it.zenviro.transformer.TelbetixDataStructure;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.ExtraColumn;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableUtils;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public class ExtraColumnsBuilder {


	/**
	 * For each kept descriptor, the formula is the text between the first "(" and the first ")" of
	 * its third ";" field, so "A;B;ATT(X)" gives "X". The caption stays empty unless the formula
	 * is a decoding one and its source column exists in data.
	 */
	public static List<ExtraColumn> getExtraColumns(String formulas, TelbetixTable data) {
		List<String> extraColumns = getExtraColumnsDescriptor(formulas);

		final List<ExtraColumn> exCols = new ArrayList<>();
		extraColumns.forEach(exc -> {
			// The limit of 3 keeps any further ";" inside the third field; params[2] exists
			// because the descriptor matched a pattern with two ";".
			String[] params = exc.split(";",3);
			String formula = params[2].substring(params[2].indexOf("(") + 1, params[2].indexOf(")"));
				ExtraColumn extColumn = new ExtraColumn(formula);
				extColumn.setCompleteFormula(exc);
				extColumn.setCaption("");
				if (ExtraColumn.isDecColumn(extColumn.getFormula())) {
					Column column = data.getColumnByName(extColumn.getSourceColumn());
					if (null != column) {
						extColumn.setCaption(column.getText());
					}
				}
				exCols.add(extColumn);
		});

		return exCols;
	}

	public static List<String> getExtraColumnsDescriptor(String formulas) {

		List<String> extraColumns = new ArrayList<String>();

		// "|" is escaped because split takes a regular expression.
		String[] listOfFormulas = formulas.split("\\|");
		for (String string : listOfFormulas) {

			// Only entries whose third field is ATT(...) are kept; other formulas are
			// ignored.
			if (string.matches(".*;.*;ATT\\(.*\\)"))
				extraColumns.add(string);
		}

		return extraColumns;
	}

	/**
	 * Calcola il codice delle colonne da aggiungere per ogni colonna (esclusa quella di codice) della tabella di decodifica.
	 */
	public static List<ExtraColumn> calculateColumnCode(ExtraColumn extraColumn, final List<ExtraColumn> extraColumns) {
		List<ExtraColumn> result =new ArrayList<>();
		// With no columns in the decoding table the result is empty.
		if(extraColumn.getData().getColumns().size()>0) {
			// CODICE and CO_GE are the key columns that getJoinColumn picks, so they are never
			// added as extra columns.
			final Collection<Column> colList = extraColumn.getData().getColumns().stream().filter(c -> !c.getCode().equals("CODICE")&&!c.getCode().equals("CO_GE")).collect(Collectors.toList());

			colList.forEach(c -> {
				String code;
				// Description columns are named after the attribute, others after their own code.
				// Source "CLI" with attribute "DE/X" gives "CLI_DE_X", and column "RAGSOC" gives
				// "CLI_I_RAGSOC".
				if(c.getCode().equals("DESCRI")||c.getCode().equals("DE_GE")) {
					code = calculateSimpleColumnName(extraColumn.getSourceColumn(), extraColumn.getAttribute());
				} else {
					code = calculateComplexColumnName(extraColumn.getSourceColumn(), c.getCode());
				}
				final String realObj = c.getOgg();
				if(colList.size()>1) {
					// Se la tabella di decodifica ha più colonne devo creare una extracolumn per ogni colonna
					final ExtraColumn col = new ExtraColumn(extraColumn.getFormula());
					col.setColumnToAdd(c.getCode());
					col.setCalculatedColumnCode(code);
					col.setObject(realObj);
					col.setData(extraColumn.getData());
					result.add(col);
				} else {
					// With a single column, its text is set in turn from the caption, then from a
					// matching earlier column, then from the description. Each later step that
					// applies overwrites the one before.
					if(null != extraColumn.getCaption() && !extraColumn.getCaption().isEmpty()) {
						c.setText(extraColumn.getCaption());
					}

					if (ExtraColumn.isDecColumn(extraColumn.getFormula())) {
						for (final ExtraColumn eCol : extraColumns) {
							// Matches an earlier extra column whose calculated code is this
							// column's source, so a decoding of a decoded column takes that
							// column's header.
							if (eCol.getCalculatedColumnCode() != null && eCol.getCalculatedColumnCode().equals(extraColumn.getSourceColumn())) {
								if (eCol.getData() != null && eCol.getColumnToAdd() != null) {
									final Column sCol = eCol.getData().getColumnByName(eCol.getColumnToAdd());
									if (sCol != null) {
										c.setText(sCol.getText());
									}
								}
							}
						}
					}

					// Descriptions starting with "CALC" never become the header.
					if(!StringUtils.isEmpty(extraColumn.getDescription())  && !extraColumn.getDescription().startsWith("CALC")) {
						c.setText(extraColumn.getDescription());
					}

					// In this branch the passed-in extraColumn itself is changed and returned, not
					// a copy.
					extraColumn.setColumnToAdd(c.getCode());
					extraColumn.setCalculatedColumnCode(code);
					extraColumn.setObject(realObj);
					result.add(extraColumn);
				}
			});
		}
		return result;
	}

	static String calculateSimpleColumnName(String joinColumn, Optional<String> attribute) {
		// An absent attribute leaves a trailing underscore, for example "CLI_".
		return joinColumn+"_"+attribute.orElse("").replace("/","_");
	}

	static String calculateComplexColumnName(String joinColumn, String columnName) {
		return joinColumn+"_I_"+columnName.replace("/","_");
	}

	public static Column getJoinColumn(ExtraColumn extraColumn) {
		// Returns null when the decoding table has neither key column.
		Optional<Column> col = extraColumn.getData().getColumns().stream().filter(c -> c.getCode().equals("CODICE") || c.getCode().equals("CO_GE")).findFirst();
		return col.isPresent()? col.get() : null;
	}

	public static String getColumnObject(TelbetixTable data, List<ExtraColumn> exCols,String sourceColumnCode) {
		String obj = null;
		// A real column of the table wins. Otherwise the loop runs to the end, so the last extra
		// column with a matching calculated code gives the object.
		if(data.getColumnByName(sourceColumnCode) != null) {
			obj = data.getColumnByName(sourceColumnCode).getOgg();
		} else {
			for (final ExtraColumn ex : exCols) {
				if (ex.getCalculatedColumnCode() != null && ex.getCalculatedColumnCode().equals(sourceColumnCode)) {
					obj = ex.getObject();
				}
			}
		}
		return obj;
	}

	public static String extractInputData(ExtraColumn extraColumn, final String resolvedObject,List<ExtraColumn> extraColumns, TelbetixTable data) {
		String inputData = null;
		// An empty resolved object yields null, and so does a blank list of codes.
		if (!resolvedObject.isEmpty()) {
			StringJoiner codeJoiner = extractInputData(extraColumn.getSourceColumn(), extraColumns, data);

			if (!codeJoiner.toString().trim().isEmpty()) {
				inputData = codeJoiner.toString();
			}
		}
		return inputData;
	}

	/**
	 * Values come from the first extra column whose calculated code equals the name. If none gives
	 * any values, they come from the table column of that name. Duplicates are dropped and nulls
	 * skipped, and the codes are joined with "|", so A, A, B gives "A|B". An empty name gives an
	 * empty joiner.
	 */
	private static StringJoiner extractInputData(String columnName, List<ExtraColumn> extraColumns, TelbetixTable data) {
		StringJoiner codeJoiner = new StringJoiner("|");
		if(! columnName.isEmpty()) {
			List<TelbetixObject> objs = new ArrayList<>();
			if(extraColumns != null && extraColumns.size()>0) {
				for (final ExtraColumn exc : extraColumns) {
					if (exc.getCalculatedColumnCode().equals(columnName)) {
						objs = exc.getData().getColumnValues(exc.getColumnToAdd());
						break;
					}
				}
			}
			if (objs.size() <= 0 && data.getColumnByName(columnName) != null) {
				objs = data.getColumnValues(columnName);
			}
			objs.stream().distinct().filter(so -> so != null).forEach(so -> codeJoiner.add(so.getCodice()));
		}
		return codeJoiner;
	}


	public static String buildExtraColumnFUN(ExtraColumn extraColumn,String templateFUN,List<ExtraColumn> extraColumns, TelbetixTable data) {
		final String resolvedObject = resolveObject(data, extraColumn.getObject(),extraColumns);
		final String inputData = extractInputData(extraColumn, resolvedObject, extraColumns,data);
		String fun = null;
		// Null is returned when there is no input data, so callers must expect no function.
		if (inputData != null && !inputData.isEmpty()) {
			String obj = extraColumn.getObject();
			// When the object held a [column] reference, the resolved text replaces it.
			if(!resolvedObject.equalsIgnoreCase(obj)) {
				obj = resolvedObject;
			}
			// The template receives object, parameter type, requested object, attribute, source
			// column, attribute again and the input data as {0} to {6}.
			fun = MessageFormat.format(templateFUN,obj,extraColumn.getParamType(),extraColumn.getRequestedObject(),extraColumn.getAttribute().orElse(""),extraColumn.getSourceColumn(),extraColumn.getAttribute().orElse(""),inputData);
		}
		return fun;
	}


	// Sostituisce i riferimenti [COLONNA] con il valore univoco della colonna (vuoto se i valori sono più di uno)
	public static String resolveObject(TelbetixTable data,String object,List<ExtraColumn> extraColumns) {
		String dis;
		if(object == null || object.isEmpty()) {
			return "";
		}
		String resObject = object;
		// Only the part before the first "|" is resolved.
		if(resObject.contains("|")) {
			resObject = object.substring(0,resObject.indexOf("|"));
		}
		if(! resObject.contains("[") || ! resObject.contains("]")) {
			return resObject;
		}
		// With null data the references are returned unresolved.
		while(null != data && resObject.contains("[") && resObject.contains("]")) {
			String colname = resObject.substring(resObject.indexOf("[")+1, resObject.indexOf("]"));
			dis = "";

			StringJoiner codeJoiner  = extractInputData(colname, extraColumns, data);
			dis = codeJoiner.toString().trim();
			// Several distinct codes make the reference resolve to empty. "CL[TIPO]" gives "CLART"
			// when every TIPO is ART, but "CL" when TIPO holds ART and MAT.
			if(dis.contains("|")) {
				dis = "";
			}
			// Every occurrence of the same reference is replaced at once.
			resObject = resObject.replace("["+colname+"]", dis);
		}
		return resObject;
	}

	/**
	 * {@link #resolveObject(TelbetixTable, String, List)} for the data of any component: for a
	 * tree, each [COLUMN] is read from the rows of its nodes, and the object resolves only when
	 * all the rows give the same one (empty otherwise).
	 */
	public static String resolveObject(TelbetixDataStructure data, String object, List<ExtraColumn> extraColumns) {
		// A null data value is handed to the table version, which then returns the references
		// unresolved.
		if (null == data || data instanceof TelbetixTable) {
			return resolveObject((TelbetixTable) data, object, extraColumns);
		}
		String[] resolved = resolveObjects(data, object, null);
		return resolved.length == 1 ? resolved[0] : "";
	}

	/**
	 * The classes (type followed by parameter, e.g. "CLART") that the object of a column names:
	 * the part of its Ogg before "|", with each [column] replaced by the code of the row. With a
	 * row, only that row is read; otherwise every row of the table or tree, each distinct class
	 * once.
	 */
	public static String[] resolveObjects(TelbetixDataStructure data, String ogg, Row row) {
		// A null object counts as empty and yields no classes.
		String cl = null == ogg ? "" : (ogg.contains("|") ? ogg.substring(0, ogg.indexOf('|')) : ogg);
		if (!cl.contains("[")) {
			return cl.isEmpty() ? new String[0] : new String[] { cl };
		}
		List<Row> rows = new ArrayList<>();
		if (null != row) {
			rows.add(row);
		} else if (data instanceof TelbetixTable) {
			rows.addAll(((TelbetixTable) data).getRows());
		} else if (data instanceof TelbetixTreeNode) {
			rows.addAll(((TelbetixTreeNode) data).getRows());
		}
		// Rows whose text still holds a "[" after resolution are dropped, and equal results are
		// kept once.
		return rows.stream().map(r -> TelbetixTableUtils.resolveVarFromRow(cl, r)).filter(o -> !o.contains("["))
				.distinct().toArray(String[]::new);
	}
}
