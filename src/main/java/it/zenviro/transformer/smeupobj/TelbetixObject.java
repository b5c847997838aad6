package it.zenviro.transformer.smeupobj;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.Objects;

/**
 * An object of the backend: a {@link TelbetixClass} (tipo and parametro) and a code ("codice"),
 * with its text, exec, icon and style as the XML answers carry them. Its canonical form is
 * "tipo;parametro;codice".
 * <p>
 * The type tests read the class: "NR" numbers, "D8" dates (parametro "*YYMD" and the like),
 * "I1" times ("2" HHmmss, "3" HHmm) and timestamps ("1" yyyyMMddHHmmss), "V2;SI/NO" booleans,
 * "V2;RADIO" radio buttons, "J4;BTN" buttons, "J4;IMG" images, "J4;ICO"/"J4;WEBICO" icons,
 * "J4;PGB" progress bars, "J4;BAR" bars, "J4;GRA_*" graphs, "J1;URL" links, "J1;PATHFILE" files,
 * "VO;COD_VER" coded values, "JL" lists and "JR" ranges (their parametro holds the real class).
 * <p>
 * Numbers are kept in the code with the decimal and grouping separators of the service that sent
 * them (by default ',' and '.').
 */
public class TelbetixObject implements Serializable, Cloneable, Comparable<TelbetixObject> {

	private static final long serialVersionUID = 1L;

	public static final String CODICE_PROPERTY = "codice";
	public static final String TESTO_PROPERTY = "testo";

	public static final String TIPO_NUMBER = "NR";
	public static final String TIPO_DATE = "D8";
	public static final String TIPO_TIME = "I1";
	public static final String TIPO_LIST = "JL";
	public static final String TIPO_RANGE = "JR";

	private static final String DEFAULT_DATE_PATTERN = "yyyyMMdd";
	private static final String TIMESTAMP_PATTERN = "yyyyMMddHHmmss";
	private static final String TIME_HHMMSS = "HHmmss";
	private static final String TIME_HHMM = "HHmm";

	/**
	 * This is never null: every constructor and setTelbetixClass leave a class here, so getTipo
	 * and getParametro delegate without a check.
	 */
	private TelbetixClass telbetixClass = new TelbetixClass();
	/**
	 * It starts empty, not null, but setCodice and the three-argument constructor may store null,
	 * so readers go through nvl or a null check.
	 */
	private String codice = "";
	private String testo;
	private String nome;
	private String exec;
	private String fld;
	private String leaf;
	private String i;
	private String grp;
	private String style;
	private String format;
	private String formula;
	/**
	 * The defaults read codes like "1.234,5". parseNumber and bigDecimalToString both follow
	 * these, so changing them changes how stored codes parse and print.
	 */
	private char decimalSeparator = ',';
	private char groupingSeparator = '.';
	private int minimumScale;
	private boolean disableChangeListener;
	/**
	 * It is transient and created with the first listener, so it is null on a new, cloned or
	 * deserialized object until addPropertyChangeListener runs.
	 */
	private transient PropertyChangeSupport pcs;

	public TelbetixObject() {
	}

	/**
	 * A value with ';' is read as a canonical form "tipo;parametro;codice" (the code keeps any
	 * further ';'), e.g. "NR;;5" or "AR;ART"; a value without ';' is the code alone.
	 */
	public TelbetixObject(String canonicalFormOrCode) {
		if (null != canonicalFormOrCode && canonicalFormOrCode.contains(";")) {
			// A limit of 3 keeps any further ';' in the code, and a positive limit keeps trailing
			// empty parts, so split[1] always exists: "AR;" gives tipo "AR" and an empty
			// parametro.
			String[] split = canonicalFormOrCode.split(";", 3);
			this.telbetixClass = new TelbetixClass(split[0], split[1]);
			this.codice = split.length > 2 ? split[2] : "";
		} else {
			this.codice = null == canonicalFormOrCode ? "" : canonicalFormOrCode;
		}
	}

	public TelbetixObject(String tipo, String parametro, String codice) {
		this.telbetixClass = new TelbetixClass(tipo, parametro);
		// Unlike the one-argument constructor, a null code is stored as null.
		this.codice = codice;
	}

	/**
	 * A "D8;*YYMD" date object.
	 */
	public TelbetixObject(LocalDate date) {
		// BASIC_ISO_DATE writes eight digits, year first, which the default yyyyMMdd pattern of
		// "*YYMD" reads back. A null date gives an empty code.
		this(TIPO_DATE, "*YYMD", null == date ? "" : date.format(DateTimeFormatter.BASIC_ISO_DATE));
	}

	/**
	 * A copy of the object, with a copy of its class; the listeners are not copied.
	 */
	@Override
	public TelbetixObject clone() {
		try {
			TelbetixObject copy = (TelbetixObject) super.clone();
			// A fresh class, so changing the copy's class leaves the original untouched.
			copy.telbetixClass = new TelbetixClass(getTipo(), getParametro());
			// The inherited support was built with the original as its source, so keeping it would
			// make the copy notify the original's listeners.
			copy.pcs = null;
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- class

	public TelbetixClass getTelbetixClass() {
		return telbetixClass;
	}

	public void setTelbetixClass(TelbetixClass telbetixClass) {
		// Null becomes an empty class so that the class getters never dereference null.
		this.telbetixClass = null == telbetixClass ? new TelbetixClass() : telbetixClass;
	}

	public String getTipo() {
		return getTelbetixClass().getTipo();
	}

	public String getParametro() {
		return getTelbetixClass().getParametro();
	}

	/**
	 * "tipo;parametro;codice".
	 */
	public String getCanonicalForm() {
		return getTipo() + ";" + getParametro() + ";" + nvl(getCodice());
	}

	// ---------------------------------------------------------------- code and text

	public String getCodice() {
		return codice;
	}

	public void setCodice(String codice) {
		String old = this.codice;
		this.codice = codice;
		// PropertyChangeSupport sends nothing when the old and new values are equal and non-null.
		fire(CODICE_PROPERTY, old, codice);
	}

	public String getTesto() {
		return testo;
	}

	public void setTesto(String testo) {
		String old = this.testo;
		this.testo = testo;
		fire(TESTO_PROPERTY, old, testo);
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getExec() {
		return exec;
	}

	public void setExec(String exec) {
		this.exec = exec;
	}

	public String getFld() {
		return fld;
	}

	public void setFld(String fld) {
		this.fld = fld;
	}

	public String getLeaf() {
		return leaf;
	}

	public void setLeaf(String leaf) {
		this.leaf = leaf;
	}

	/**
	 * The icon of the object, e.g. "J4;ICO;XXX" or "J4;WEBICO;check".
	 */
	public String getI() {
		return i;
	}

	public void setI(String i) {
		this.i = i;
	}

	public boolean hasI() {
		return null != i && !i.trim().isEmpty();
	}

	public String getGrp() {
		return grp;
	}

	public void setGrp(String grp) {
		this.grp = grp;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public Character getDecimalSeparator() {
		return decimalSeparator;
	}

	public void setDecimalSeparator(char decimalSeparator) {
		this.decimalSeparator = decimalSeparator;
	}

	public char getGroupingSeparator() {
		return groupingSeparator;
	}

	public void setGroupingSeparator(char groupingSeparator) {
		this.groupingSeparator = groupingSeparator;
	}

	public int getMinimumScale() {
		return minimumScale;
	}

	public void setMinimumScale(int minimumScale) {
		this.minimumScale = minimumScale;
	}

	// ---------------------------------------------------------------- change listeners

	public boolean isDisableChangeListener() {
		return disableChangeListener;
	}

	public void setDisableChangeListener(boolean disableChangeListener) {
		this.disableChangeListener = disableChangeListener;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (null == pcs) {
			pcs = new PropertyChangeSupport(this);
		}
		pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		if (null != pcs) {
			pcs.removePropertyChangeListener(listener);
		}
	}

	private void fire(String property, Object oldValue, Object newValue) {
		// Disabling only mutes events; registered listeners stay and hear later changes again.
		if (!disableChangeListener && null != pcs) {
			pcs.firePropertyChange(property, oldValue, newValue);
		}
	}

	// ---------------------------------------------------------------- type tests

	private boolean is(String tipo, String parametro) {
		// Tipo must match exactly, but parametro matches in any case: "J4;btn" is a button,
		// "j4;BTN" is not.
		return tipo.equals(getTipo()) && parametro.equalsIgnoreCase(getParametro());
	}

	public boolean isNumber() {
		return TIPO_NUMBER.equals(getTipo());
	}

	/**
	 * A number that takes no negative values: "NR;POS".
	 */
	public boolean isPositiveNumber() {
		return is(TIPO_NUMBER, "POS");
	}

	public boolean isDate() {
		return TIPO_DATE.equals(getTipo());
	}

	public boolean isTime() {
		// Any I1 parametro other than "1" is a time, the empty one included, so isTime and
		// isTimestamp never both hold.
		return TIPO_TIME.equals(getTipo()) && !"1".equals(getParametro());
	}

	public boolean isTimestamp() {
		return TIPO_TIME.equals(getTipo()) && "1".equals(getParametro());
	}

	public boolean isBoolean() {
		return "V2".equals(getTipo()) && ("SI/NO".equalsIgnoreCase(getParametro()) || "SINO".equalsIgnoreCase(getParametro()));
	}

	public boolean isRadio() {
		return is("V2", "RADIO");
	}

	public boolean isButton() {
		return is("J4", "BTN");
	}

	public boolean isImage() {
		return is("J4", "IMG");
	}

	public boolean hasImage() {
		return isImage();
	}

	public boolean isIcon() {
		return is("J4", "ICO") || is("J4", "WEBICO");
	}

	/**
	 * True for icon objects and for objects that carry an icon of their own.
	 */
	public boolean hasIcon() {
		return isIcon() || hasI();
	}

	public boolean isProgressBar() {
		return is("J4", "PGB");
	}

	public boolean isBar() {
		return is("J4", "BAR");
	}

	public boolean isGraph() {
		return "J4".equals(getTipo()) && getParametro().toUpperCase().startsWith("GRA_");
	}

	public boolean isColor() {
		return is("J1", "COL");
	}

	public boolean isWebLink() {
		return is("J1", "URL");
	}

	public boolean isFile() {
		return is("J1", "PATHFILE");
	}

	public boolean isMemo() {
		return is("J1", "MEMO");
	}

	public boolean isPassword() {
		return is("J1", "PWD");
	}

	public boolean isCodVer() {
		return is("VO", "COD_VER");
	}

	/**
	 * Text objects have no class or the generic class "**".
	 */
	public boolean isText() {
		return getTipo().isEmpty() || "**".equals(getTipo());
	}

	/**
	 * A business object: a class that is none of the value types (text, numbers, dates, times,
	 * V2 values and the J* graphic types).
	 */
	public boolean isObject() {
		String t = getTipo();
		// Checking TIPO_TIME directly excludes both times and timestamps. The 'J' prefix also
		// excludes lists (JL) and ranges (JR).
		return !isText() && !isNumber() && !isDate() && !TIPO_TIME.equals(t) && !"V2".equals(t)
				&& !t.startsWith("J");
	}

	public boolean isEmpty() {
		return null == getCodice() || getCodice().isEmpty();
	}

	public boolean hasObjectNavigation() {
		return isObject() && !isEmpty();
	}

	public boolean hasRightButton() {
		return hasObjectNavigation();
	}

	public boolean hasTextcode() {
		return !isEmpty();
	}

	public boolean canBeDecoded() {
		return isObject() && !isEmpty();
	}

	public boolean cantHaveIcon() {
		return isNumber() || isDate() || isTime() || isTimestamp() || isBoolean() || isRadio() || isButton()
				|| isImage() || isProgressBar() || isBar() || isGraph();
	}

	// ---------------------------------------------------------------- lists and ranges

	public boolean isJLTelbetixObject() {
		return TIPO_LIST.equals(getTipo());
	}

	public boolean isJRTelbetixObject() {
		return TIPO_RANGE.equals(getTipo());
	}

	/**
	 * A list of objects of the class "OG;JL" or "JL;..." picked from a popup ("PO").
	 */
	public boolean isPOTelbetixObject() {
		return "PO".equals(getTipo());
	}

	private String realTipo() {
		String p = getParametro();
		// For "JL;ARART" this gives tipo "AR" and parametro "ART". A parametro of two characters
		// or fewer is returned whole as the tipo, with an empty parametro.
		return p.length() >= 2 ? p.substring(0, 2) : p;
	}

	private String realParametro() {
		String p = getParametro();
		return p.length() > 2 ? p.substring(2) : "";
	}

	/**
	 * The tipo of the objects of a list: the first two characters of its parametro.
	 */
	public String getTelbetixObjectJLTipo() {
		return realTipo();
	}

	public String getTelbetixObjectJLParametro() {
		return realParametro();
	}

	public String getTelbetixObjectJRTipo() {
		return realTipo();
	}

	public String getTelbetixObjectJRParametro() {
		return realParametro();
	}

	/**
	 * The canonical form of the listed objects' class with this code, for a list; the canonical
	 * form otherwise.
	 */
	public String getCanonicalFormFromJL() {
		if (isJLTelbetixObject()) {
			// For example "JL;ARART" with code "X" gives "AR;ART;X"; the code is not split into
			// items.
			return realTipo() + ";" + realParametro() + ";" + nvl(getCodice());
		}
		return getCanonicalForm();
	}

	// ---------------------------------------------------------------- images, buttons, bars

	/**
	 * The code of an image, the canonical form otherwise.
	 */
	public String getImageName() {
		return isImage() ? getCodice() : getCanonicalForm();
	}

	public boolean isExternalImage() {
		// The code is trimmed and lower-cased first, so leading blanks and an upper-case scheme
		// still count. Only http and https qualify.
		String c = nvl(getCodice()).trim().toLowerCase();
		return c.startsWith("http://") || c.startsWith("https://");
	}

	public String getImageExternalURL() {
		return isExternalImage() ? getCodice().trim() : null;
	}

	/**
	 * An image whose code has a fourth ';' part: the badges.
	 */
	public boolean objHasImageBadge() {
		if (!isImage() || null == getCodice()) {
			return false;
		}
		// The limit keeps any further ';' inside the fourth part; a blank fourth part is no badge.
		String[] split = getCodice().split(";", 4);
		return split.length == 4 && !split[3].trim().isEmpty();
	}

	/**
	 * The tooltip of a cell: for a button code "T;P;K;tooltip;fun" its fourth part, otherwise the
	 * text.
	 */
	public String getCellTooltip() {
		if (isButton() && null != getCodice()) {
			// A limit of 5 keeps a ';' inside the fun part from shifting the tooltip. An empty
			// fourth part falls back to the text; a blank one does not.
			String[] split = getCodice().split(";", 5);
			if (split.length > 3 && !split[3].isEmpty()) {
				return split[3];
			}
		}
		return getTesto();
	}

	/**
	 * The value of a progress bar: the number before the first ';' of its code, zero when none.
	 */
	public BigDecimal getValueFromProgressBar() {
		String c = nvl(getCodice());
		int idx = c.indexOf(';');
		// With the default separators "45,5;100" gives 45.5. An empty or unparsable value gives
		// zero, not null.
		BigDecimal bd = parseNumber(idx > -1 ? c.substring(0, idx) : c);
		return null == bd ? BigDecimal.ZERO : bd;
	}

	// ---------------------------------------------------------------- numbers

	/**
	 * The code as a number: zero for an empty code, null when it is not a number.
	 */
	public BigDecimal asNumber() {
		String c = getCodice();
		// A blank code gives zero here but null in asNumberOrNullIfEmptyCode; an unparsable code
		// gives null in both.
		if (null == c || c.trim().isEmpty()) {
			return BigDecimal.ZERO;
		}
		return parseNumber(c);
	}

	public BigDecimal asNumberOrNullIfEmptyCode() {
		String c = getCodice();
		if (null == c || c.trim().isEmpty()) {
			return null;
		}
		return parseNumber(c);
	}

	private BigDecimal parseNumber(String value) {
		String s = value.trim();
		if (s.isEmpty()) {
			return null;
		}
		// When the decimal separator is present, every grouping separator is dropped first:
		// "1.234,5" gives 1234.5.
		if (s.indexOf(decimalSeparator) > -1) {
			s = s.replace(String.valueOf(groupingSeparator), "").replace(decimalSeparator, '.');
			return toBigDecimal(s);
		}
		// Without the decimal separator the value is first tried as is, so with the defaults "1.5"
		// gives 1.5. Only if that fails, as for "1.234.567", are grouping separators removed,
		// giving 1234567.
		BigDecimal bd = toBigDecimal(s);
		return null != bd ? bd : toBigDecimal(s.replace(String.valueOf(groupingSeparator), ""));
	}

	private static BigDecimal toBigDecimal(String s) {
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * The number as a code: plain digits with this object's decimal separator and at least the
	 * minimum scale, e.g. 1234.5 gives "1234,50" with scale 2; null gives "".
	 */
	public String bigDecimalToString(BigDecimal bd) {
		if (null == bd) {
			return "";
		}
		// Raising the scale never rounds, so setScale needs no rounding mode. A scale already
		// above the minimum is kept.
		BigDecimal v = bd.scale() < minimumScale ? bd.setScale(minimumScale) : bd;
		// toPlainString avoids exponents (1E+3 gives "1000"), and no grouping separator is ever
		// written.
		return v.toPlainString().replace('.', decimalSeparator);
	}

	public void setCodiceFromNumber(BigDecimal bd) {
		setCodice(bigDecimalToString(bd));
	}

	/**
	 * The count of digits after the decimal separator of a number's code, 0 otherwise.
	 */
	public int decimalDigitsNumber() {
		if (!isNumber() || null == getCodice()) {
			return 0;
		}
		String c = getCodice().trim();
		int idx = c.indexOf(decimalSeparator);
		// Trailing zeros count: "12,50" gives 2.
		return idx < 0 ? 0 : c.length() - idx - 1;
	}

	/**
	 * The value as a literal of the formula engine: a number as is (0 when it is not one), any
	 * other value as a quoted string.
	 */
	public String getAsPrimitiveLiteral() {
		if (isNumber()) {
			BigDecimal bd = asNumber();
			// asNumber gives zero for a blank code and null for text that is not a number, so both
			// end as a numeric literal.
			return null == bd ? "0" : bd.toPlainString();
		}
		// Backslashes are doubled before quotes are escaped. In the other order, the backslash
		// added for each quote would be doubled too. For example, it's becomes 'it\'s'.
		return "'" + nvl(getCodice()).replace("\\", "\\\\").replace("'", "\\'") + "'";
	}

	// ---------------------------------------------------------------- dates and times

	/**
	 * True for codes that stand for no date: null, blank, "0" and "00000000".
	 */
	public static boolean isEmptyDate(String codice) {
		return null == codice || codice.trim().isEmpty() || "0".equals(codice.trim())
				|| "00000000".equals(codice.trim());
	}

	/**
	 * The pattern of the code of a date, time or timestamp object (e.g. "yyyyMMdd" for
	 * "D8;*YYMD"), null for other objects.
	 */
	public static String retrieveSimpleDateFormat(TelbetixObject obj) {
		if (null == obj) {
			return null;
		}
		if (obj.isDate()) {
			// Parametri match in any case. "*YYMD", an empty parametro and any unknown one all
			// fall back to yyyyMMdd.
			switch (obj.getParametro().toUpperCase()) {
			case "*DMYY":
				return "ddMMyyyy";
			case "*MDYY":
				return "MMddyyyy";
			case "*YMD":
				return "yyMMdd";
			case "*DMY":
				return "ddMMyy";
			case "*MDY":
				return "MMddyy";
			default:
				return DEFAULT_DATE_PATTERN;
			}
		}
		if (obj.isTimestamp()) {
			return TIMESTAMP_PATTERN;
		}
		if (obj.isTime()) {
			return obj.getTimePattern();
		}
		return null;
	}

	/**
	 * The pattern a date, time or timestamp object is shown with, null for other objects.
	 */
	public static String retrieveSimpleDateFormatForOutput(TelbetixObject obj) {
		if (null == obj) {
			return null;
		}
		if (obj.isDate()) {
			String p = retrieveSimpleDateFormat(obj);
			// Patterns with a four-digit year are shown as "dd/MM/yyyy" and two-digit ones as
			// "dd/MM/yy", whatever the stored field order.
			return p.contains("yyyy") ? "dd/MM/yyyy" : "dd/MM/yy";
		}
		if (obj.isTimestamp()) {
			return "dd/MM/yyyy HH:mm:ss";
		}
		if (obj.isTime()) {
			return obj.getTimeColonPattern();
		}
		return null;
	}

	/**
	 * "HHmm" for "I1;3", "HHmmss" otherwise.
	 */
	public String getTimePattern() {
		return "3".equals(getParametro()) ? TIME_HHMM : TIME_HHMMSS;
	}

	/**
	 * "HH:mm" for "I1;3", "HH:mm:ss" otherwise.
	 */
	public String getTimeColonPattern() {
		return "3".equals(getParametro()) ? "HH:mm" : "HH:mm:ss";
	}

	private String timeDigits() {
		// Colons and dots are dropped, and zeros are added on the left up to the pattern length.
		// "9:30" with "I1;3" gives "0930", and "93000" with "I1;2" gives "093000". Longer codes
		// are left as is and fail to parse.
		String c = nvl(getCodice()).trim().replace(":", "").replace(".", "");
		int l = getTimePattern().length();
		StringBuilder sb = new StringBuilder(c);
		while (sb.length() < l) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/**
	 * The code as a date (a time on today's date), null when it is empty or not parsable.
	 */
	public Date asDate() {
		if (isTime()) {
			LocalTime t = asLocalTime();
			// The time is placed on today's date in the system zone.
			return null == t ? null : Date.from(LocalDate.now().atTime(t).atZone(ZoneId.systemDefault()).toInstant());
		}
		if (isEmptyDate(getCodice())) {
			return null;
		}
		String pattern = retrieveSimpleDateFormat(this);
		if (null == pattern) {
			// This is reached only for classes with no date pattern. A code longer than eight
			// characters is read as a timestamp.
			pattern = getCodice().trim().length() > 8 ? TIMESTAMP_PATTERN : DEFAULT_DATE_PATTERN;
		}
		// A new formatter is made per call, since SimpleDateFormat keeps parse state in the
		// instance and must not be shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// Non-lenient parsing makes out-of-range fields such as month 13 give null instead of
		// rolling over.
		sdf.setLenient(false);
		try {
			return sdf.parse(getCodice().trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public LocalDate asLocalDate() {
		Date d = asDate();
		// This uses the same system zone as asDate, so the day matches the parsed one.
		return null == d ? null : d.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	public LocalDateTime asLocalDatetime() {
		Date d = asDate();
		return null == d ? null : d.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
	}

	/**
	 * The code of a time ("HHmmss", "HHmm", with or without ':') as a time, null when it is empty
	 * or not parsable.
	 */
	public LocalTime asLocalTime() {
		if (null == getCodice() || getCodice().trim().isEmpty()) {
			return null;
		}
		try {
			return LocalTime.parse(timeDigits(), DateTimeFormatter.ofPattern(getTimePattern()));
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- comparison

	/**
	 * Numbers compare by value, dates and times by instant, anything else by code.
	 */
	@Override
	public int compareTo(TelbetixObject o) {
		if (null == o) {
			// A null argument ranks below any object.
			return 1;
		}
		// Numbers compare by value, so codes "5" and "5,0" rank equal even though equals tells
		// them apart.
		if (isNumber() && o.isNumber()) {
			BigDecimal a = asNumber();
			BigDecimal b = o.asNumber();
			// If either code is not a number, the codes are compared as text.
			if (null != a && null != b) {
				return a.compareTo(b);
			}
		} else if ((isDate() || isTimestamp() || isTime()) && o.getTipo().equals(getTipo())) {
			Date a = asDate();
			Date b = o.asDate();
			if (null != a && null != b) {
				return a.compareTo(b);
			}
			// Empty or unparsable dates rank before parsable ones; two such objects compare by
			// code.
			if (null == a && null != b) {
				return -1;
			}
			if (null != a) {
				return 1;
			}
		}
		return nvl(getCodice()).compareTo(nvl(o.getCodice()));
	}

	private static String nvl(String s) {
		return null == s ? "" : s;
	}

	@Override
	public int hashCode() {
		// Only tipo, parametro and code take part; text, exec, style and the separators do not.
		return Objects.hash(getTipo(), getParametro(), getCodice());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof admits subclasses, so a TelbetixObjectWrapper equals the object it wraps and
		// hashes alike, in both directions.
		if (!(obj instanceof TelbetixObject)) {
			return false;
		}
		TelbetixObject other = (TelbetixObject) obj;
		return Objects.equals(getTipo(), other.getTipo()) && Objects.equals(getParametro(), other.getParametro())
				&& Objects.equals(getCodice(), other.getCodice());
	}

	/**
	 * The canonical form in brackets, as the TPK(...) assignments of the converters and of
	 * TelbetixTreeNode read it back.
	 */
	@Override
	public String toString() {
		return "(" + getCanonicalForm() + ")";
	}
}
