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

import org.apache.commons.lang.StringUtils;

/**
 * Telbetix Table Utils
 *
 */
public class TelbetixTableUtils {

    private static final String COLUMN_TAG_NAME = "Colonna";
    private static final String FIELD_TAG_NAME = "Fld";
    public final static String GRIGLIA_TAG_NAME = "Griglia";

    /**
     * One listener instance serves a whole row: whenever any referenced cell's "codice" property
     * changes, every column of that row is re-resolved, not only the one that changed.
     */
    private static final class RowChangeListener implements PropertyChangeListener {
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
            // Only changes to "codice" trigger resolution; other property events on the same
            // object are ignored.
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
     * Matches a bracketed reference such as "[COL1]"; the group excludes ']', so "[A][B]" yields
     * two matches, "A" and "B".
     */
    private static final Pattern PATTERN = Pattern.compile("\\[([^\\]]*)\\]");

    /**
     * Marker that stands for a literal pipe inside a field, so it survives the split on '|' and is
     * restored afterwards.
     */
    private static final String PIPE_ESCAPE = "_$_PIPE_$_";
    private static final String[] ARR_PIPE_ESCAPE = new String[]{PIPE_ESCAPE};
    private static final String[] ARR_PIPE = new String[]{"|"};

    private static final Logger LOGGER = Logger.getLogger(TelbetixTableUtils.class.getName());

    /**
     * Imposta un ProperyChangeListener sui TelbetixObject necessari a risolvere modalità di visualizzazione o di formattazione
     *
     * @param cs
     * @param r
     */
    public static void addListenerIfRequired(Collection<Column> cs, Map<String, TelbetixObject> r) {
        // Tutti gli oggetti della riga hanno lo stesso riferimento ad un unico listener. Nel caso calcola la formula per ogni colonna che ha lo stesso
        // riferimento scatenanto molteplici elaborazioni.
        RowChangeListener rcl = new RowChangeListener();
        rcl.setRow(r);
        rcl.setColumns(cs);
        // The matcher is created on a placeholder and re-targeted with reset() before each use, so
        // one Pattern compile serves every column.
        final Matcher m = PATTERN.matcher("DUMMY");

        // A TreeSet keeps each referenced column once, so a cell referenced by several columns
        // gets the listener only once.
        Set<String> columns = new TreeSet<>();
        cs.stream().filter((Column c) -> {
            return c.getOgg().contains("[");
        }).forEach((c) -> {
            String ogg = c.getOgg();

            m.reset(ogg);
            while (m.find()) {
                // Strips the surrounding brackets and whitespace: "[ QTA ]" gives "QTA".
                String columnName = ogg.substring(m.start() + 1, m.end() - 1).trim();

                // A missing column is only logged; it is still collected but skipped later by the
                // null filter.
                if (null == r.get(columnName)) {
                    LOGGER.warning("Column \"" + columnName + "\" not found");
                }

                columns.add(columnName);

                // The matched reference is removed and the matcher reset on the shortened string,
                // so each loop consumes one reference and ends when none remain.
                ogg = m.replaceFirst(Matcher.quoteReplacement(""));

                m.reset(ogg);
            }
        });

        // Listeners are attached only to cells that exist in the row; unknown column names are
        // dropped here.
        columns.stream().map((c) -> {
            return rcl.getRow().get(c);
        }).filter((i) -> null != i).forEach((TelbetixObject so) -> {
            so.addPropertyChangeListener(rcl);
        });
    }

    /**
     * Effetua un parsing del branch contenete il nodo "Colonna". Richiama extractColumns(xmlEventReader, null)
     *
     * @param xmlEventReader
     * @return the columns map
     * @throws XMLStreamException
     */
    public static LinkedHashMap<String, Column> extractColumns(XMLEventReader xmlEventReader) throws XMLStreamException {
        return extractColumns(xmlEventReader, null);
    }

    /**
     * Effetua un parsing del corrente branch al verificarsi del nodo in input. Se nullo si limita al branch corrente
     *
     * @param xmlEventReader
     * @param exitIfTagName
     * @return the columns map
     * @throws XMLStreamException
     */
    public static LinkedHashMap<String, Column> extractColumns(XMLEventReader xmlEventReader, final String exitIfTagName)
            throws XMLStreamException {
        LinkedHashMap<String, Column> map = new LinkedHashMap<>();

        XMLToList.extractList(
                XMLColumnTransformer::transform, COLUMN_TAG_NAME, xmlEventReader, exitIfTagName)
                .forEach((Column c) -> {
                    // Columns are keyed by code in document order; a later column with the same
                    // code replaces the earlier value but keeps the first insertion position.
                    Column column = map.put(c.getCode(), c);
                });

        return map;
    }

    /**
     * Separa i campi in base al pipe nello stringArray e gestisce eventuali pipe punteggiati
     *
     * @param startElement
     * @return un array di stringhe
     */
    public static String[] pipeSeparatedFieldsToStringArray(StartElement startElement) {
        // With no "Fld" attribute the result is an empty array, and every column then receives "".
        String[] fields = new String[]{};
        Attribute attribute = startElement.getAttributeByName(new QName(FIELD_TAG_NAME));
        if (null != attribute) {
            String v = attribute.getValue();

            // The -1 limit keeps trailing empty fields, so "a||" gives three fields, not one; this
            // preserves the positional match with the columns.
            fields = v.split("\\|", -1);

            // pipe punteggiato
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].indexOf(PIPE_ESCAPE) > -1) {
                    fields[i] = StringUtils.replaceEach(fields[i], ARR_PIPE_ESCAPE, ARR_PIPE);
                }
            }
        }

        return fields;
    }

    /**
     * Replaces each "[name]" in v with the current code of the named cell in the row. On the first
     * unknown name it stops, leaving that and any later references unresolved in the result.
     */
    private static String reResolve(String v, Map<String, TelbetixObject> vs) {
        final Matcher m = PATTERN.matcher("DUMMY");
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

            // quoteReplacement stops '$' or '\' in a cell value from being read as group
            // references.
            r = m.replaceFirst(Matcher.quoteReplacement(value));

            m.reset(r);
        }

        return r;
    }

    /**
     * Same substitution as reResolve but looks cells up by Column key. A temporary Column carrying
     * only the code is built for the lookup, so the result depends on Column equality and hashing
     * using the code.
     */
    private static String resolve(String v, Map<Column, String> vs) {

        final Matcher m = PATTERN.matcher("DUMMY");
        String r = v;

        m.reset(r);
        while (m.find()) {
            String columnName = r.substring(m.start() + 1, m.end() - 1).trim();

            Column c = new Column();
            c.setCode(columnName);

            String value = vs.get(c);

            // A null value also ends the loop here, leaving the remaining references unresolved.
            if (null == vs.get(c)) {
                LOGGER.warning("Column \"" + columnName + "\" not found");
                break;
            }

            r = m.replaceFirst(Matcher.quoteReplacement(value));

            m.reset(r);
        }

        return r;
    }

    /**
     * Resolve the row to adjust "Ogg" with the values written in "Var"
     *
     * @param columns
     * @param row
     */
    public static void resolveRow(Collection<Column> columns, Map<String, TelbetixObject> row) {

        // Only columns whose "Ogg" holds a bracketed reference are rebuilt; others keep their
        // current class and code.
        columns.forEach((Column c) -> {
            String r = c.getOgg();
            if (r.contains("[")) {
                r = reResolve(r, row);

                String value = null;
                String type = null;

                // After substitution the text is split at the first pipe: "NR|[QTA]" with QTA=5
                // gives type "NR" and code "5". With no pipe the whole text is the type and the
                // code is left unchanged.
                int index = r.indexOf("|");
                if (index > -1) {
                    type = r.substring(0, index);
                    value = r.substring(index + 1);
                } else {
                    type = r;
                }

                TelbetixClass telbetixClass = new TelbetixClass();
                // The new class is built with its own change notifications disabled, so setting
                // the type fires no listener.
                telbetixClass.setDisableChangeListener(true);
                telbetixClass.setTipo(type);

                // The row must contain an object for every column code; a missing one causes a
                // NullPointerException here.
                TelbetixObject telbetixObject = row.get(c.getCode());
                telbetixObject.setTelbetixClass(telbetixClass);

                if (null != value) {
                    telbetixObject.setCodice(value);
                }

                if (telbetixObject.isNumber()) {
                    telbetixObject.setMinimumScale(c.decimalPrecision());
                }

                int decimalDigitsNumber = telbetixObject.decimalDigitsNumber();
                // Tracks the widest decimal part seen across rows, so the column can be formatted
                // uniformly; 1.25 raises a previous maximum of 1 to 2.
                if (decimalDigitsNumber > c.getMaxDecimalDigitsNumberFound()) {
                    c.setMaxDecimalDigitsNumberFound(decimalDigitsNumber);
                }
                telbetixClass.setDisableChangeListener(true);
            }
        });
    }

    /**
     * Resolves TelbetixObject
     *
     * @param s
     * @param cs
     * @param c
     * @param field
     * @return a TelbetixObject
     */
    public static TelbetixObject resolveTelbetixObject(Service s, Map<Column, String> cs, Column c, String field) {
        TelbetixObject telbetixObject = new TelbetixObject();
        // Notifications stay off while the object is being set up, so its intermediate values
        // never trigger row re-resolution; they are switched back on only at the end of this
        // method.
        telbetixObject.setDisableChangeListener(true);
        telbetixObject.setCodice(field);

        telbetixObject.setGroupingSeparator(s.getGroupingSeparator());
        if (null != s.getDecimalSeparator()) {
            telbetixObject.setDecimalSeparator(s.getDecimalSeparator());
        }

        String cl = null;
        String value = null;
        String oggValue = c.getOgg();
        int i = oggValue.indexOf("|");
        if (i > -1) {
            cl = resolve(oggValue.substring(0, i), cs);
            value = resolve(oggValue.substring(i + 1), cs);
        } else {
            cl = resolve(oggValue, cs);
        }

        TelbetixClass telbetixClass = new TelbetixClass();
        telbetixClass.setDisableChangeListener(true);
        telbetixClass.setTipo(cl);

        telbetixObject.setTelbetixClass(telbetixClass);

        // When "Ogg" carries a value part, the raw field moves to the text and the resolved value
        // becomes the code.
        if (null != value) {
            telbetixObject.setTesto(telbetixObject.getCodice());
            telbetixObject.setCodice(value);
        }

        // Scale is applied only after the class is set, because isNumber depends on the type just
        // assigned.
        if (telbetixObject.isNumber()) {
            telbetixObject.setMinimumScale(c.decimalPrecision());
        }

        // formula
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

        return telbetixObject;
    }

    /**
     * Resolve a Map from StartElement
     *
     * @param service
     * @param columns
     * @param startElement
     * @return a column-smeupobject map
     */
    public static Map<String, TelbetixObject> toRow(final Service service, Collection<Column> columns, StartElement startElement) {
        String[] fields = pipeSeparatedFieldsToStringArray(startElement);

        Map<Column, String> map = new LinkedHashMap<Column, String>();
        columns.forEach((c) -> {
            // Fields are assigned by position; a column past the end of the field array gets "",
            // so a short record never throws.
            String s = map.put(c, fields.length < map.size() + 1 ? "" : fields[map.size()]);
        });

        // Each cell is resolved against the whole column-to-field map, so "Ogg" references to any
        // column of the same record are visible.
        return transform(map, service);
    }

    /**
     * Trasforma una linea in resolved TelbetixObject
     *
     * @param map
     * @param s
     * @return la riga in formato Map<String, TelbetixObject>
     */
    public static Map<String, TelbetixObject> transform(Map<Column, String> map, Service s) {
        Map<String, TelbetixObject> r = new LinkedHashMap<String, TelbetixObject>();
        map.forEach((Column k, String v) -> {
            r.put(k.getCode(), resolveTelbetixObject(s, map, k, v));
        });

        return r;
    }

    /**
     * Compatta column e campi in base alla posizione della formula La posizione è sempre relativa a quando lo stile non ha formula Nel caso in cui ci
     * sia stile con formula allora l'estrazione del campo deve essere ridotta di uno.
     *
     * @param columns
     * @param fields
     * @return a column-string map
     */
    public static Map<Column, String> zip(Collection<Column> columns, String[] fields) {
        final Map<Column, String> map = new LinkedHashMap<Column, String>();
        // A mutable holder is used because the lambda cannot reassign a local counter.
        final TelbetixTableUtils.ColumnPosition cp = new TelbetixTableUtils.ColumnPosition();
        columns.forEach((c) -> {
            // A column with a formula reads the field at the current position without advancing
            // it, so the next column gets that same field. With columns A, F(formula), B and
            // fields x,y: A=x, F=y, B=y.
            map.put(c, fields.length < cp.pos + 1 ? "" : fields[cp.pos]);

            if (null == c.getFormula() || c.getFormula().trim().isEmpty()) {
                cp.pos++;
            }
        });

        return map;
    }

    private static class ColumnPosition {

        int pos = 0;
    }
}
