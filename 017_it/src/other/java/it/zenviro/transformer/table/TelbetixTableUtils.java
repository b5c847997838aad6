/*
 * Turns grid XML into table rows of TelbetixObject values and keeps derived cell types in step
 * with the cells they reference. Column definitions are read into a map keyed by code. Each row
 * element's pipe-separated field and style attributes are split, paired with the columns in order,
 * and turned into objects whose class and code come from the column's ogg template, where [NAME]
 * is replaced by another column's value. After a row is built, addListenerIfRequired lets a later
 * change of a referenced cell's codice re-run resolveRow on the whole row.
 */
package it.zenviro.transformer.table;

import it.zenviro.transformer.Service;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.util.XMLToList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class TelbetixTableUtils {

	/**
	 * Name of the XML element that holds one column definition.
	 */
	private static final String COLUMN_TAG_NAME = "Colonna";

	/**
	 * Attribute of a row element that holds its pipe-separated field values.
	 */
	private static final String FIELD_TAG_NAME = "Fld";

	/**
	 * Attribute of a row element that holds its pipe-separated styles.
	 */
	private static final String STYLE_TAG_NAME = "Style";

	public static final String GRIGLIA_TAG_NAME = "Griglia";

	/**
	 * One instance is shared by all referenced cells of a row; a change reported as property
	 * codice recomputes every templated column of that row through resolveRow, and other property
	 * names are ignored.
	 */
	private static final class RowChangeListener implements
			PropertyChangeListener {

		private Map<String, TelbetixObject> row;

		private Collection<Column> columns;

		public RowChangeListener() {
		}

		Collection<Column> getColumns() {
			return columns;
		}

		Map<String, TelbetixObject> getRow() {
			return row;
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals("codice")) {
				resolveRow(getColumns(), getRow());
			}
		}

		void setColumns(Collection<Column> columns) {
			this.columns = columns;
		}

		void setRow(Map<String, TelbetixObject> row) {
			this.row = row;
		}

	}

	/**
	 * Matches one [NAME] reference, brackets included; NAME may not contain ']' and is trimmed
	 * before lookup, so "[ COD ]" refers to column COD.
	 */
	private static final Pattern PATTERN = Pattern.compile("\\[([^\\]]*)\\]");

	/**
	 * A field can hold this token in place of a literal pipe, since a raw pipe would split the
	 * field; it is turned back into "|" after splitting.
	 */
	private static final String PIPE_ESCAPE = "_$_PIPE_$_";

	private static final String[] ARR_PIPE_ESCAPE = new String[] { PIPE_ESCAPE };

	private static final String[] ARR_PIPE = new String[] { "|" };

	private static final Logger LOGGER = Logger.getLogger(TelbetixTableUtils.class
			.getName());

	/**
	 * Attaches the row's listener only to cells that some column template references; if no
	 * template contains '[' nothing is registered.
	 */
	public static void addListenerIfRequired(Collection<Column> cs,
			Map<String, TelbetixObject> r) {

		RowChangeListener rcl = new RowChangeListener();
		rcl.setRow(r);
		rcl.setColumns(cs);

		// One matcher serves every template: it is reset to each template, and after each hit the
		// hit is deleted and the matcher reset, so "[A]|[B]" yields A, then B.
		Matcher m = PATTERN.matcher("DUMMY");

		// A set, so a cell referenced by several templates, or twice in one, gets the listener
		// only once.
		Set<String> columns = new TreeSet<String>();
		cs.stream().filter(c -> c.getOgg().contains("["))
				.forEach(c -> {
					String ogg = c.getOgg();
					m.reset(ogg);
					while (m.find()) {
						String columnName = ogg.substring(m.start() + 1,
								m.end() - 1).trim();
						// A missing column is only logged; its name is still collected and then
						// dropped by the null filter below.
						if (null == r.get(columnName)) {
							LOGGER.warning("Column \"" + columnName
									+ "\" not found");
						}
						columns.add(columnName);
						ogg = m.replaceFirst(Matcher.quoteReplacement(""));
						m.reset(ogg);
					}
				});

		columns.stream().map(c -> rcl.getRow().get(c))
				.filter(i -> null != i)
				.forEach(so -> so.addPropertyChangeListener(rcl));

	}

	public static LinkedHashMap<String, Column> extractColumns(
			XMLEventReader xmlEventReader) throws XMLStreamException {
		return extractColumns(xmlEventReader, null);
	}

	public static LinkedHashMap<String, Column> extractColumns(
			XMLEventReader xmlEventReader, String exitIfTagName)
			throws XMLStreamException {
		LinkedHashMap<String, Column> map = new LinkedHashMap<String, Column>();
		// Each Colonna element becomes a Column; reading stops early when exitIfTagName is met,
		// and runs on when it is null.
		XMLToList.extractList(XMLColumnTransformer::transform, COLUMN_TAG_NAME,
				xmlEventReader, exitIfTagName).forEach(c -> {
			// A repeated code replaces the earlier column but keeps the position of its first
			// occurrence in the map's order.
			Column column = map.put(c.getCode(), c);
		});
		return map;
	}

	public static String[] pipeSeparatedFieldsToStringArray(
			StartElement startElement) {

		// A missing Fld attribute gives an empty array, not null.
		String[] fields = new String[] {};

		Attribute attribute = startElement.getAttributeByName(new QName(
				FIELD_TAG_NAME));

		if (null != attribute) {
			String v = attribute.getValue();
			fields = pipeSeparatedStringToStringArray(v);
		}

		return fields;

	}

	public static String[] pipeSeparatedStylesToStringArray(
			StartElement startElement) {
		
		String[] styles = new String[] {};
		
		Attribute attribute = startElement.getAttributeByName(new QName(
				STYLE_TAG_NAME));
		
		if (null != attribute) {
			String v = attribute.getValue();
			styles = pipeSeparatedStringToStringArray(v);
		}
		
		return styles;		
		
	}	
	
	public static String[] pipeSeparatedStringToStringArray(String pipeSeparatedString) {

		String[] stringArray = new String[] {};

		// Null or empty input gives an empty array, so an empty attribute means no fields rather
		// than one empty field.
		if (!StringUtils
				.isEmpty(pipeSeparatedString)) {

			// Limit -1 keeps trailing empty fields: "a||b|" gives four elements "a", "", "b", "".
			stringArray = pipeSeparatedString.split("\\|", -1);

			for (int i = 0; i < stringArray.length; i++) {
				if (stringArray[i].indexOf(PIPE_ESCAPE) > -1) {
					stringArray[i] = StringUtils.replaceEach(
							stringArray[i], ARR_PIPE_ESCAPE,
							ARR_PIPE);
				}
			}

		}

		return stringArray;

	}

	/**
	 * Substitutes the codice of the row's live cells; at the first unknown name it stops and
	 * returns the text with the remaining references still bracketed.
	 */
	private static String reResolve(String v, Map<String, TelbetixObject> vs) {
		Matcher m = PATTERN.matcher("DUMMY");
		String r = v;
		m.reset(r);
		while (m.find()) {
			String columnName = r.substring(m.start() + 1, m.end() - 1).trim();
			TelbetixObject obj = vs.get(columnName);
			if (null == obj) {
				LOGGER.warning("Column \"" + columnName + "\" not found");
				break;
			}
			String value = obj.getCodice();
			r = m.replaceFirst(Matcher.quoteReplacement(value));
			m.reset(r);
		}
		return r;
	}

	/**
	 * Same substitution as reResolve, but from raw field strings; the key is a new Column holding
	 * only the code, so a match depends on Column equality treating equal codes as equal.
	 */
	private static String resolve(String v, Map<Column, String> vs) {
		Matcher m = PATTERN.matcher("DUMMY");
		String r = v;
		m.reset(r);
		while (m.find()) {
			String columnName = r.substring(m.start() + 1, m.end() - 1).trim();
			Column c = new Column();
			c.setCode(columnName);
			String value = vs.get(c);
			if (null == vs.get(c)) {
				LOGGER.warning("Column \"" + columnName + "\" not found");
				break;
			}
			r = m.replaceFirst(Matcher.quoteReplacement(value));
			m.reset(r);
		}
		return r;
	}

	public static void resolveRow(Collection<Column> columns,
			Map<String, TelbetixObject> row) {

		columns.forEach(c -> {

			String r = c.getOgg();

			if (r.contains("[")) {

				r = reResolve(r, row);

				// Only the first pipe splits: "[T]|[C]", with T holding "CN" and C holding "X",
				// becomes type "CN" and value "X"; without a pipe the whole text is the type and
				// the code is kept.
				int index = r.indexOf("|");

				String value = null;

				String type = null;

				if (index > -1) {
					type = r.substring(0, index);
					value = r.substring(index + 1);
				} else {
					type = r;
				}

				TelbetixObject telbetixObject = row.get(c.getCode());

				if (null != telbetixObject) {

					// The cell's class is replaced rather than edited, with the class's change
					// listener off while its type is set.
					TelbetixClass telbetixClass = new TelbetixClass();
					telbetixClass.setDisableChangeListener(true);
					telbetixClass.setTipo(type);
					telbetixObject.setTelbetixClass(telbetixClass);
					if (null != value) {
						telbetixObject.setCodice(value);
					}
					if (telbetixObject.isNumber()) {
						telbetixObject.setMinimumScale(c.decimalPrecision());
					}
					
					// Tracks the widest decimal part seen in the column, so the value only grows
					// across rows.
					int decimalDigitsNumber = telbetixObject.decimalDigitsNumber();
					if (decimalDigitsNumber > c.getMaxDecimalDigitsNumberFound()) {
						c.setMaxDecimalDigitsNumberFound(decimalDigitsNumber);
					}					
					
					telbetixClass.setDisableChangeListener(true);

				}

			}

		});

	}

	/**
	 * Listeners on the object and on its class stay off until the cell is fully set up, so no
	 * change is reported during construction.
	 */
	public static TelbetixObject resolveTelbetixObject(Service s,
			Map<Column, String> cs, Column c, String field, String style) {

		TelbetixObject telbetixObject = new TelbetixObject();
		telbetixObject.setDisableChangeListener(true);
		telbetixObject.setCodice(field);
		telbetixObject.setGroupingSeparator(s.getGroupingSeparator());
		// The decimal separator is copied only when the service has one; otherwise the object
		// keeps its own setting.
		if (null != s.getDecimalSeparator()) {
			telbetixObject.setDecimalSeparator(s.getDecimalSeparator());
		}

		String cl = null;
		String value = null;

		String oggValue = c.getOgg();
		int i = oggValue.indexOf("|");

		if (i > -1) {
			// Both halves are resolved against the raw fields of the same row, so references see
			// unformatted text.
			cl = resolve(oggValue.substring(0, i), cs);
			value = resolve(oggValue.substring(i + 1), cs);
		} else {
			cl = resolve(oggValue, cs);
		}

		TelbetixClass telbetixClass = new TelbetixClass();
		telbetixClass.setDisableChangeListener(true);
		telbetixClass.setTipo(cl);
		telbetixObject.setTelbetixClass(telbetixClass);
		// With a value half, the raw field moves to testo and the resolved value becomes codice:
		// template "CN|[COD]" with field "Acme" and COD "123" gives type "CN", testo "Acme",
		// codice "123".
		if (null != value) {
			telbetixObject.setTesto(telbetixObject.getCodice());
			telbetixObject.setCodice(value);
		}
		if (telbetixObject.isNumber()) {
			telbetixObject.setMinimumScale(c.decimalPrecision());
		}
		
		String formula = c.getFormula();		
		
		if (null != formula && !formula.trim().isEmpty()) {
			telbetixObject.setFormula(c.getFormula());
		}
		
		int decimalDigitsNumber = telbetixObject.decimalDigitsNumber();
		if (decimalDigitsNumber > c.getMaxDecimalDigitsNumberFound()) {
			c.setMaxDecimalDigitsNumberFound(decimalDigitsNumber);
		}			
		
		telbetixObject.setDisableChangeListener(false);
		telbetixClass.setDisableChangeListener(false);

		// The style is set after the listeners are turned back on.
		telbetixObject.setStyle(style);
		
		return telbetixObject;

	}

	/**
	 * Each column takes the field at its position, or "" past the end; formula columns are not
	 * skipped here, unlike in zip.
	 */
	public static Map<String, TelbetixObject> toRow(Service service,
			Collection<Column> columns, StartElement startElement) {

		final String[] fields = TelbetixTableUtils
				.pipeSeparatedFieldsToStringArray(startElement);

		Map<Column, String> map = new LinkedHashMap<Column, String>();

		columns.forEach(c -> {
			// map.size() serves as the running index, since each put adds one entry.
			String s = map.put(c, fields.length < map.size() + 1 ? ""
					: fields[map.size()]);
		});
		
		Map<Column, String> mapStyles = new LinkedHashMap<Column, String>();
		
		String[] styles = TelbetixTableUtils
				.pipeSeparatedStylesToStringArray(startElement);
		
		if (!ArrayUtils.isEmpty(styles)) {
			// Styles are used only when there is exactly one more style than fields: column k then
			// gets styles[k+1], so with 3 fields and 4 styles the columns get styles 1 to 3;
			// otherwise every column gets "".
			if (fields.length + 1 != styles.length) {
				LOGGER.finest("Styles length differs from fields lenght + 1. Styles aren't set...");
			}
			columns.forEach(c -> {
				String s = mapStyles.put(c, fields.length + 1 == styles.length
						&& mapStyles.size() + 1 < styles.length ? styles[mapStyles.size() + 1] : "");
			});
		}
		
		Map<String, TelbetixObject> row = transform(map, service, mapStyles);
		
		return row;
			
	}

	public static Map<String, TelbetixObject> transform(Map<Column, String> map,
			Service s) {
		return transform(map, s, null);
	}
	
	/**
	 * Each object is resolved against the whole map, so a template can refer to any column of the
	 * row; entries with the same code overwrite earlier ones in the result.
	 */
	public static Map<String, TelbetixObject> transform(Map<Column, String> map,
			Service s, Map<Column, String> mapStyles) {
		Map<String, TelbetixObject> r = new LinkedHashMap<String, TelbetixObject>();
		map.forEach((k, v) -> {
			String style = null;
			// A null or empty style map leaves every style null.
			if (mapStyles != null && !mapStyles.isEmpty()) {
				style = mapStyles.get(k);
			}
			r.put(k.getCode(), TelbetixTableUtils.resolveTelbetixObject(s, map, k, v, style));
		});
		return r;
	}

	/**
	 * Columns A, F (formula), B with fields "1", "2" give A "1", F "", B "2".
	 */
	public static Map<Column, String> zip(Collection<Column> columns,
			String[] fields) {

		Map<Column, String> map = new LinkedHashMap<Column, String>();
		ColumnPosition cp = new ColumnPosition();
		
		//formula columns get an empty value and don't consume a field
		columns.forEach(c -> {
			if (null != c.getFormula() && !c.getFormula().trim().isEmpty()) {
				map.put(c, "");
			}
			else {			
				map.put(c, fields.length < cp.pos + 1 ? "" : fields[cp.pos]);
				cp.pos++;
			}
		});
		
		return map;
		
	}

	/**
	 * Mutable counter for zip, since a lambda cannot assign a local int.
	 */
	private static class ColumnPosition {
		int pos = 0;
	}
	
}
