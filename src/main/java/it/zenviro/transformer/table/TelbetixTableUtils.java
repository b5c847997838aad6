/*
 * Turns table data read from XML into Row objects of TelbetixObject cells, and resolves column
 * object definitions (ogg) that embed [column] or [column:start:length] references to other cells
 * of the same row. Columns come from extractColumns. toRow or zip pair a row element's
 * pipe-separated values with the columns by position, and transform builds each cell through
 * resolveTelbetixObject, which resolves references against the raw field strings. resolveRow
 * re-resolves references against the cells' current codes, and addListenerIfRequired hooks it to
 * code changes of the referenced cells. Further passes over a finished TelbetixTable assign CSS
 * classes after G columns, measure decimal digits of numeric columns and decide cell editability
 * from M columns.
 */
package it.zenviro.transformer.table;

import com.telbetix.webui.gclass.GCellHelper;

import it.zenviro.transformer.Service;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.util.XMLToList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TelbetixTableUtils {

	/**
	 * Name of the XML element read as a column; FIELD_TAG_NAME and STYLE_TAG_NAME name attributes
	 * of a row element that hold pipe-separated values.
	 */
	private static final String COLUMN_TAG_NAME = "Colonna";
	private static final String FIELD_TAG_NAME = "Fld";
	private static final String STYLE_TAG_NAME = "Style";
	public static final String GRIGLIA_TAG_NAME = "Griglia";

	/**
	 * Bound to one row and its columns. The same instance is added to each referenced cell's
	 * TelbetixObject, and only a "codice" change triggers resolveRow for the whole row.
	 */
	private static final class RowChangeListener implements PropertyChangeListener {
		private Row row;
		private Collection<Column> columns;

		public RowChangeListener() {
		}

		Collection<Column> getColumns() {
			return columns;
		}

		Row getRow() {
			return row;
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals("codice"))
				resolveRow(getColumns(), getRow());

		}

		void setColumns(Collection<Column> columns) {
			this.columns = columns;
		}

		void setRow(Row row) {
			this.row = row;
		}

	}

	// [ESPRESSIONE:posIni:numCar]
	private static final Pattern PATTERN = Pattern.compile("\\[([^\\]]*)\\]");
	/**
	 * Splits bracket content into name, 1-based start and length. The greedy first group keeps
	 * colons, so "A:B:2:3" gives the name "A:B"; without two trailing numbers the whole content is
	 * the name.
	 */
	private static final Pattern SUBST_PATTERN = Pattern.compile("(.*):(\\d+):(\\d+)");
	/**
	 * Token for a literal pipe inside a value, turned back into "|" after splitting on real pipes;
	 * the one-element arrays are the search and replacement lists for StringUtils.replaceEach.
	 */
	private static final String PIPE_ESCAPE = "_$_PIPE_$_";
	private static final String[] ARR_PIPE_ESCAPE = new String[] { PIPE_ESCAPE };
	private static final String[] ARR_PIPE = new String[] { "|" };

	private static final Logger LOGGER = LoggerFactory.getLogger(TelbetixTableUtils.class);

	/**
	 * Collects every column name referenced in brackets by any column's ogg, then adds one shared
	 * listener to each referenced cell's object. Names with no cell are only logged at debug
	 * level, and cells without an object are skipped.
	 */
	public static void addListenerIfRequired(Collection<Column> cs, Row r) {
		RowChangeListener rcl = new RowChangeListener();
		rcl.setRow(r);
		rcl.setColumns(cs);
		// One matcher is reused for every ogg; reset replaces the dummy input before any find.
		Matcher m = PATTERN.matcher("DUMMY");

		Set<String> columns = new TreeSet<>();

		cs.stream().filter(c -> c.getOgg().contains("[")).forEach(c -> {
			String ogg = c.getOgg();
			// Each pass removes the first bracket found and restarts on the shortened string, so
			// the loop ends once no bracket is left: "[A]x[B:1:2]" yields A, then B.
			for (m.reset(ogg); m.find(); m.reset(ogg)) {
				String columnName = ogg.substring(m.start() + 1, m.end() - 1).trim();
				Matcher substMatcher = SUBST_PATTERN.matcher(columnName);
				if (substMatcher.find()) {
					columnName = substMatcher.group(1);
					substMatcher.reset();
				}
				if (null == r.get(columnName))
					LOGGER.debug("Column \"" + columnName + "\" not found");
				// The TreeSet drops duplicates, so a cell referenced several times gets the
				// listener once.
				columns.add(columnName);
				ogg = m.replaceFirst(Matcher.quoteReplacement(""));

			}
		});

		columns.stream().map(c -> rcl.getRow().get(c)).filter(cell -> null != cell).map(cell -> cell.getTelbetixObject())
				.filter(so -> so != null).forEach(so -> so.addPropertyChangeListener(rcl));

	}

	public static LinkedHashMap<String, Column> extractColumns(XMLEventReader xmlEventReader)
			throws XMLStreamException {
		return extractColumns(xmlEventReader, null);
	}

	/**
	 * Columns are keyed by code in document order; a repeated code replaces the earlier column but
	 * keeps its position, as LinkedHashMap does on an existing key.
	 */
	public static LinkedHashMap<String, Column> extractColumns(XMLEventReader xmlEventReader, String exitIfTagName)
			throws XMLStreamException {
		LinkedHashMap<String, Column> map = new LinkedHashMap<>();
		XMLToList.extractList(XMLColumnTransformer::transform, COLUMN_TAG_NAME, xmlEventReader, exitIfTagName)
				.forEach(c -> {
					map.put(c.getCode(), c);
				});
		return map;
	}

	/**
	 * Returns an empty array when the element has no Fld attribute; the style variant below does
	 * the same for Style.
	 */
	public static String[] pipeSeparatedFieldsToStringArray(StartElement startElement) {
		String[] fields = new String[0];
		Attribute attribute = startElement.getAttributeByName(new QName(FIELD_TAG_NAME));

		if (null != attribute) {
			String v = attribute.getValue();
			fields = pipeSeparatedStringToStringArray(v);
		}
		return fields;
	}

	public static String[] pipeSeparatedStylesToStringArray(StartElement startElement) {
		String[] styles = new String[0];
		Attribute attribute = startElement.getAttributeByName(new QName(STYLE_TAG_NAME));

		if (null != attribute) {
			String v = attribute.getValue();
			styles = pipeSeparatedStringToStringArray(v);
		}
		return styles;
	}
	
	/**
	 * Null or empty input gives an empty array. The -1 limit keeps trailing empty values, so
	 * "a||b|" gives "a", "", "b", "" and positions stay aligned with columns.
	 */
	public static String[] pipeSeparatedStringToStringArray(String pipeSeparatedString) {
		String[] stringArray = new String[0];
		if (!StringUtils.isEmpty(pipeSeparatedString)) {
			stringArray = pipeSeparatedString.split("\\|", -1);
			for (int i = 0; i < stringArray.length; i++) {
				if (stringArray[i].indexOf(PIPE_ESCAPE) > -1) {
					stringArray[i] = StringUtils.replaceEach(stringArray[i], ARR_PIPE_ESCAPE, ARR_PIPE);
				}
			}
		}
		return stringArray;
	}

	/**
	 * Replaces, left to right, each [name] with the codice of the row's cell of that name, and
	 * [name:start:len] with a clamped substring of it. At the first name with no cell or object
	 * the loop stops, so that bracket and all later ones stay as written.
	 */
	public static String resolveVarFromRow(String var, Row row) {
		Matcher m = PATTERN.matcher("DUMMY");
		String r = var;
		for (m.reset(r); m.find();) {
			String columnName = r.substring(m.start() + 1, m.end() - 1).trim();
			Matcher substMatcher = SUBST_PATTERN.matcher(columnName);
			if (substMatcher.find()) {
				columnName = substMatcher.group(1);
				// Reset so the find below can match the same content again; otherwise it would
				// resume after the earlier match and fail.
				substMatcher.reset();
			}
			Cell c = row.get(columnName);
			TelbetixObject obj = c == null ? null : c.getTelbetixObject();
			// se non trova l'oggetto verrà riportato il nome del campo
			if (null == obj) {
				LOGGER.debug("Column \"" + columnName + "\" not found");
				break;
			}
			String value = obj.getCodice();
			if (substMatcher.find() && !value.isEmpty()) {
				// Example: value "ABCDEF" with [X:2:3] gives start 1 and end 4, so "BCD"; value
				// "AB" with [X:5:3] clamps both to 2 and gives "". An empty value is inserted
				// unchanged.
				int start = Math.min(Integer.parseInt(substMatcher.group(2)) - 1, value.length());
				int end = Math.min(Integer.parseInt(substMatcher.group(3)) + start, value.length());
				value = value.substring(start, end);
			}
			// quoteReplacement keeps $ and \ in the value literal; the matcher then restarts at
			// the beginning of the new string.
			r = m.replaceFirst(Matcher.quoteReplacement(value));
			m.reset(r);
		}

		return r;
	}

	/**
	 * Like resolveVarFromRow but reads a column-to-raw-field map and has no start:length handling,
	 * so "[X:1:2]" is looked up as a column named "X:1:2". The key is a fresh Column carrying only
	 * the code, so an entry is found only if Column equality is decided by code.
	 */
	private static String resolve(String v, Map<Column, String> vs) {
		Matcher m = PATTERN.matcher("DUMMY");
		String r = v;
		for (m.reset(r); m.find();) {
			String columnName = r.substring(m.start() + 1, m.end() - 1).trim();
			Column c = new Column();
			c.setCode(columnName);
			String value = vs.get(c);
			if (null == vs.get(c)) {
				LOGGER.debug("Column \"" + columnName + "\" not found");
				break;
			}
			r = m.replaceFirst(Matcher.quoteReplacement(value));
			m.reset(r);
		}

		return r;
	}

	public static void resolveRow(Collection<Column> columns, Row row) {
		resolveRow(columns, row, false);
	}

	/**
	 * For each column whose ogg holds a bracket, rebuilds the class and code of the row's cell
	 * from the ogg resolved against the current codes. With optimized set, only cells whose type
	 * or parameter still holds a bracket are redone, and a missing cell is skipped.
	 */
	public static void resolveRow(Collection<Column> columns, Row row, boolean optimized) {

		columns.stream().forEach(c -> {
			String r = c.getOgg();
			if (r.contains("[")) {
				TelbetixObject telbetixObject = row.get(c.getCode()) != null ? row.get(c.getCode()).getTelbetixObject() : null;
				if (!optimized || isTelbetixObjectUnresolved(telbetixObject)) {
					r = resolveVarFromRow(r, row);
					// Only the first pipe splits: text before it is the type, the rest becomes the
					// codice. Example: "ARCLI|[COD]" with COD "123" gives type "AR", parameter
					// "CLI" and codice "123". Without a pipe the codice is kept.
					int index = r.indexOf("|");
					String value = null;
					String type = null;

					if (index > -1) {
						type = r.substring(0, index);
						value = r.substring(index + 1);
					} else
						type = r;
					if (null != telbetixObject) {

						TelbetixClass telbetixClass = new TelbetixClass();
						telbetixClass.setDisableChangeListener(true);
						telbetixClass.setTipo(type);
						if (type.length() > 2) {
							// bisogna scindere
							telbetixClass.setTipo(type.substring(0, 2));
							telbetixClass.setParametro(type.substring(2));
						}
						telbetixObject.setTelbetixClass(telbetixClass);
						if (null != value) {
							telbetixObject.setCodice(value);
						}
						if (telbetixObject.isNumber()) {
							// set the scale to the precision of model if number
							telbetixObject.setMinimumScale(c.decimalPrecision());
						}
						int decimalDigitsNumber = telbetixObject.decimalDigitsNumber();
						if (decimalDigitsNumber > c.getMaxDecimalDigitsNumberFound())
							c.setMaxDecimalDigitsNumberFound(decimalDigitsNumber);
						telbetixClass.setDisableChangeListener(true);
					}
				}

			}
		});

	}

	/**
	 * True only for a non-null object whose type or parameter still holds '[' or ']', that is, a
	 * reference left unresolved.
	 */
	private static boolean isTelbetixObjectUnresolved(TelbetixObject telbetixObject) {
		if (telbetixObject != null) {
			if (!StringUtils.isEmpty(telbetixObject.getTipo()) && StringUtils.containsAny(telbetixObject.getTipo(), "[]"))
				return true;
			if (!StringUtils.isEmpty(telbetixObject.getParametro())
					&& StringUtils.containsAny(telbetixObject.getParametro(), "[]"))
				return true;
		}
		return false;
	}

	/**
	 * Builds one cell: the raw field becomes the codice, separators come from the service (a
	 * default Service when null, with the decimal separator kept when the service gives none), and
	 * class and optional value come from the ogg resolved against the row's raw fields.
	 */
	public static TelbetixObject resolveTelbetixObject(Service s, Map<Column, String> cs, Column c, String field,
			String style) {
		TelbetixObject telbetixObject = new TelbetixObject();
		telbetixObject.setDisableChangeListener(true);
		telbetixObject.setCodice(field);
		Service service = s == null ? new Service() : s;
		telbetixObject.setGroupingSeparator(service.getGroupingSeparator());
		if (null != service.getDecimalSeparator())
			telbetixObject.setDecimalSeparator(service.getDecimalSeparator());

		String cl = null;
		String value = null;

		String oggValue = c.getOgg();
		int i = oggValue.indexOf("|");
		if (i > -1) {
			cl = resolve(oggValue.substring(0, i), cs);
			value = resolve(oggValue.substring(i + 1), cs);
		} else
			cl = resolve(oggValue, cs);

		TelbetixClass telbetixClass = new TelbetixClass();
		telbetixClass.setDisableChangeListener(true);
		telbetixClass.setTipo(cl);
		if (cl.length() > 2) {
			// bisogno scindere
			telbetixClass.setTipo(cl.substring(0, 2));
			telbetixClass.setParametro(cl.substring(2));
		}
		telbetixObject.setTelbetixClass(telbetixClass);
		// Example: ogg "CN|[COD]" with field "Desc" and COD "001" gives text "Desc" and codice
		// "001".
		if (null != value) {
			telbetixObject.setTesto(telbetixObject.getCodice());
			telbetixObject.setCodice(value);
		}
		if (telbetixObject.isNumber()) {
			// set the scale to the precision of model if number
			telbetixObject.setMinimumScale(c.decimalPrecision());
		}
		String formula = c.getFormula();
		if (null != formula && !formula.trim().isEmpty())
			telbetixObject.setFormula(c.getFormula());
		// Raises the column's running maximum, so after all rows it holds the largest decimal
		// digit count of any of its cells.
		int decimalDigitsNumber = telbetixObject.decimalDigitsNumber();
		if (decimalDigitsNumber > c.getMaxDecimalDigitsNumberFound())
			c.setMaxDecimalDigitsNumberFound(decimalDigitsNumber);
		// Listeners stay disabled from creation until here, so the setters above run while
		// disabled; the style is set after they are enabled.
		telbetixObject.setDisableChangeListener(false);
		telbetixClass.setDisableChangeListener(false);
		telbetixObject.setStyle(style);
		return telbetixObject;
	}

	/**
	 * Fields pair with columns by position, the map size serving as index; missing fields become
	 * "". Styles apply only with exactly one more style than fields: entry 0 is skipped and column
	 * i takes entry i+1, except that with no fields a single style goes to every column. Any other
	 * count gives empty styles. Example: Fld "a|b", Style "s0|s1|s2" gives s1 and s2.
	 */
	public static Row toRow(Service service, Collection<Column> columns, StartElement startElement) {
		String[] fields = pipeSeparatedFieldsToStringArray(startElement);
		Map<Column, String> map = new LinkedHashMap<>();
		columns.stream().forEach(c -> {
			map.put(c, fields.length < map.size() + 1 ? "" : fields[map.size()]);
		});
		Map<Column, String> mapStyles = new LinkedHashMap<>();
		String[] styles = pipeSeparatedStylesToStringArray(startElement);
		if (!ArrayUtils.isEmpty(styles)) {
			if (fields.length + 1 != styles.length) {
				LOGGER.trace("Styles length differs from fields lenght + 1. Styles aren't set...");
			}
			
			if (styles.length == 1) {
				columns.stream().forEach(c -> {
					mapStyles.put(c, fields.length + 1 == styles.length ? styles[0] : "");
				});
			} else {
				columns.stream().forEach(c -> {
					mapStyles.put(c,
							fields.length + 1 == styles.length && mapStyles.size() + 1 < styles.length
									? styles[mapStyles.size()+1] : "");
				});
			}
		}

		return transform(map, service, mapStyles);
	}

	public static Row transform(Map<Column, String> map, Service s) {
		return transform(map, s, null);
	}

	/**
	 * With no style map, or an empty one, every style is null; a column absent from a non-empty
	 * map also gets null. The whole map is passed so each cell resolves against the row's raw
	 * fields.
	 */
	public static Row transform(Map<Column, String> map, Service s, Map<Column, String> mapStyles) {
		Map<String, TelbetixObject> r = new LinkedHashMap<>();
		map.forEach((k, v) -> {
			String style = mapStyles != null && !mapStyles.isEmpty() ? mapStyles.get(k) : null;
			r.put(k.getCode(), resolveTelbetixObject(s, map, k, v, style));
		});
		return new Row(r);
	}

	/**
	 * A column with a non-blank formula gets "" and uses up no field: columns A, F (formula), B
	 * with fields "1", "2" give A "1", F "", B "2".
	 */
	public static Map<Column, String> zip(Collection<Column> columns, String[] fields) {
		Map<Column, String> map = new LinkedHashMap<>();
		ColumnPosition cp = new ColumnPosition();
		columns.forEach(c -> {
			if (null != c.getFormula() && !c.getFormula().trim().isEmpty())
				map.put(c, "");
			else {
				map.put(c, fields.length < cp.pos + 1 ? "" : fields[cp.pos]);
				cp.pos++;
			}
		});
		return map;
	}

	/**
	 * Mutable counter, since the lambda in zip cannot reassign a local int.
	 */
	private static class ColumnPosition {
		int pos = 0;
	}

	public static void initGColumnsValues(TelbetixTable t) {
		if (t == null || t.getColumns() == null || t.getColumns().isEmpty() || t.getRows() == null) {
			return;
		}

		if (!t.getColumns().stream().anyMatch(c -> c.isGColumn())) {
			return;
		}

		// Per row, walks the columns after the first, skipping M columns without making them the
		// previous column. A plain column right after a G column takes the style name from that G
		// cell's codice; a later plain column takes the non-null class GCellHelper gives for the
		// nearest earlier G cell. The first column only seeds the walk and is never styled.
		t.getRows().stream().forEach(r -> {
			Column prevCol = t.getColumn(0);
			Column prevGCol = prevCol.isGColumn() ? prevCol : null;

			for (int i = 1; i < t.getColumns().size(); i++) {
				Column currentCol = t.getColumn(i);
				if (currentCol.isGColumn()) {
					prevCol = currentCol;
					prevGCol = currentCol;
					continue;
				} else if (currentCol.isMColumn()) {
					continue;
				}

				if (prevCol.isGColumn()) {
					Cell gCell = r.get(prevCol.getCode());
					Cell cell = r.get(currentCol.getCode());
					if (gCell != null && cell != null) {
						cell.setCssClass(GCellHelper.getGCellStyleName(gCell.getTelbetixObject().getCodice()));
					}
				} else if (prevGCol != null) {
					Cell gCell = r.get(prevGCol.getCode());
					if (gCell != null) {
						String value = GCellHelper.getPreviousGCellClass(gCell.getTelbetixObject());
						Cell cell = r.get(currentCol.getCode());
						if (value != null && cell != null) {
							cell.setCssClass(value);
						}
					}
				}
				prevCol = currentCol;
			}
		});
	}

	/**
	 * Compute the max number of digits after decimal separator for each
	 * visible numeric column whose lun contains no ';'
	 * @param table TelbetixTable
	 * @return map col code to decimal digits max number
	 */
	public static Map<String, Integer> getColumnThatNeedLunFixed(TelbetixTable table) {
		Map<String, Integer> map = new HashMap<>();
		if (table == null || table.getColumns() == null || table.getRows() == null) {
			return map;
		}

		List<Column> numberCols = table.getVisibleColumns().stream().filter(c -> c.isNumber()).filter(c -> !c.getLun().contains(";")).collect(Collectors.toList());
		if (numberCols.isEmpty()) {
			return map;
		}

		// Besides measuring, this rewrites each cell's codice in place.
		table.getRows().stream().forEach(r -> {
			numberCols.stream().forEach(c -> {
				Cell cell = r.get(c.getCode());
				if (cell != null) {
					TelbetixObject so = cell.getTelbetixObject();
					Character separator = so.getDecimalSeparator();
					if (separator != null) {
						// ensure that zero decimals are cut: 1234,00 > 1234, 1234,-00 > -1234
						String[] split = so.getCodice().trim().split(Pattern.quote(separator.toString()));
						// Only a code with exactly one separator is rewritten: a trailing minus
						// moves to the front, trailing zeros go, and the separator too if no digit
						// is left. With ',' "1234,500" becomes "1234,5" and "1234,00-" becomes
						// "-1234".
						if (split.length == 2) {
							String dec = split[1];
							if (!dec.isEmpty() && dec.endsWith("-")) {
								dec = dec.substring(0, dec.length()-1);
								split[0] = "-" + split[0];
							}
							while (!dec.isEmpty() && dec.endsWith("0"))
								dec = dec.substring(0, dec.length()-1);
							if (dec.isEmpty())
								so.setCodice(split[0]);
							else
								so.setCodice(split[0] + separator + dec);
						}
					}
					
					BigDecimal bd = so.asNumberOrNullIfEmptyCode();
					if (bd != null) {
						// Only positive scales are stored, so a column whose values are all whole
						// numbers gets no entry; otherwise the largest scale over all rows is
						// kept.
						int scale = bd.scale();
						if (scale > 0) {
							Integer currentMax = map.get(c.getCode());
							if (currentMax == null) {
								map.put(c.getCode(), scale);
							} else {
								map.put(c.getCode(), Math.max(currentMax, scale));
							}
						}
					}
				}
			});
		});

		return map;
	}

	/**
	 * Whether the M column of the row disables the cell of the given column: the M column just
	 * before it disables the cell when its value starts with "1"; otherwise the nearest earlier M
	 * column does when its value starts with "11". Null when the column has no M column before
	 * it.
	 */
	public static Boolean checkEditableCellByMColumn(TelbetixTable table, Row row, String columnCode) {
		Column mCol = table.getPrevColumn(columnCode);
		if (null != mCol && mCol.isMColumn()) {
			String value = mValue(row, mCol);
			return !value.isEmpty() && value.startsWith("1");
		}
		// Reached also when the column just before exists but is not an M column.
		mCol = table.getPrevMColumn(columnCode);
		if (null != mCol) {
			return mValue(row, mCol).startsWith("11");
		}
		return null;
	}

	/**
	 * A missing cell or object reads as "", so both prefix checks then give false.
	 */
	private static String mValue(Row row, Column mCol) {
		Cell cell = row.get(mCol.getCode());
		return null == cell || null == cell.getTelbetixObject() ? "" : cell.getTelbetixObject().getCodice();
	}
}
