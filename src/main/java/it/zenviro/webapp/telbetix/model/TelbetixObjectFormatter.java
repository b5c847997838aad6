/*
 * Turns TelbetixObjects into display strings and CSS class names, choosing the format from the
 * object's type and parameter. Numbers go through a DecimalFormat built for the locale, with
 * fraction digits taken from the column definition when formatting table cells. Dates, two time
 * layouts and Base64 text have their own branches, and every other object falls back to its text,
 * its code or a value supplied by the caller. The locale field is the default when a caller passes
 * null, and it can be changed through setLocale.
 */
package it.zenviro.webapp.telbetix.model;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Application-scoped formatter that turns TelbetixObjects into display strings by type and parameter.
 */
@Named
@ApplicationScoped
public class TelbetixObjectFormatter {

	private static final Logger LOGGER = LoggerFactory.getLogger(TelbetixObjectFormatter.class);
	/**
	 * Groups thousands and keeps up to five decimals; the part after ';' is the pattern used for
	 * negative values.
	 */
	private static final String NUMBER_PATTERN = "#,##0.#####;-#,##0.#####";
	/**
	 * Same digits without grouping, so an input field can read the value back.
	 */
	private static final String NUMBER_PATTERN_FOR_INPUT = "#0.#####;-#0.#####";
	private static final RoundingMode ROUNDING_MODE = RoundingMode.HALF_UP;
	private static final DateTimeFormatter dd_MM_yyyy_DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	public static final String TIME_I13_FORMAT = "HHmm";
	public static final String TIME_I12_FORMAT = "HHmmss";

	/**
	 * Default locale for the overloads that take none or receive null.
	 */
	private Locale locale = Locale.ITALY;

	// Removes ':' from the code and left-pads it with zeros up to the given length
	private static void adjustTime(TelbetixObject so, final int l) {
		// Mutates the object's stored code: with length 4, "9:30" becomes "930" and is then padded
		// to "0930". A null or empty code is left unchanged.
		String c = so.getCodice();
		if (c != null && !c.isEmpty()) {
			String r;
			if (c.contains(":")) {
				r = c.replaceAll(":", "");
			} else {
				r = c;
			}
			while (r.length() < l) {
				r = "0" + r;
			}
			so.setCodice(r);
		}
	}

	private static String toString(BigDecimal bigDecimal, Locale l, Integer minimumFractionDigits,
			Integer maximumFractionDigits) {
		String s = "";
		if (null != bigDecimal) {
			// The locale instance supplies the decimal and grouping symbols while applyPattern
			// sets the layout; the explicit digit limits then override the pattern's 0 to 5. For
			// 1234.5 in Italian with min and max 2 this gives "1.234,50".
			final DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(l);
			df.setRoundingMode(ROUNDING_MODE);
			df.applyPattern(NUMBER_PATTERN);
			if (null != minimumFractionDigits) {
				df.setMinimumFractionDigits(minimumFractionDigits);
			}
			if (null != maximumFractionDigits) {
				df.setMaximumFractionDigits(maximumFractionDigits);
			}
			s = df.format(bigDecimal);
		}
		return s;
	}

	public String bigDecimalToStringForInput(BigDecimal bigDecimal) {
		String s = "";
		if (null != bigDecimal) {
			// No rounding mode is set here, so DecimalFormat's default HALF_EVEN applies; 1234.5
			// in Italian gives "1234,5".
			final DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(getLocale());
			df.applyPattern(NUMBER_PATTERN_FOR_INPUT);
			s = df.format(bigDecimal);
		}
		return s;
	}

	@Deprecated
	public String format(final TelbetixObject telbetixObject) {
		return format(telbetixObject, getLocale(), null, null);
	}

	public String format(final TelbetixObject telbetixObject, Locale l) {
		return format(telbetixObject, l, null, null);
	}

	public String formatCell(Column column, Row row, Locale l) {
		return formatCell(column, row, l, null);
	}
	private String formatCell(Column column, Row row, Locale l,Boolean loocupBehaviour){
		TelbetixObject telbetixObject = row.get(column.getCode()).getTelbetixObject();
		return formatObjCell(column, telbetixObject,l,loocupBehaviour);
	}

	public String formatObjCell(Column column, TelbetixObject telbetixObject, Locale l) {
		return formatObjCell(column, telbetixObject, l, null);
	}

	public String formatObjCell(Column column, TelbetixObject telbetixObject, Locale l, Boolean loocupBehaviour) {
		return formatObjCellExtended(column, telbetixObject, l, loocupBehaviour, null);
	}

	/**
	 * @param column
	 * @param telbetixObject
	 * @param l
	 * @param loocupBehaviour
	 * @param fallbackValue   value returned for objects without a specific formatting
	 * @return
	 */
	public String formatObjCellExtended(Column column, TelbetixObject telbetixObject, Locale l, Boolean loocupBehaviour,
			String fallbackValue) {
		if (null == telbetixObject) {
			return null;
		}
		Integer max_min_digits = null;
		// Only numeric objects in a known column get digit limits; anything else is formatted with
		// null limits, which keeps the pattern's defaults.
		if (telbetixObject.isNumber() && column != null) {
			String lun = column.getLun();
			// A length of "10;2" gives 2, which is used as both minimum and maximum fraction
			// digits.
			max_min_digits = getMinimumAndMaximumDigits(lun);
			if (max_min_digits == null || max_min_digits < 0) {
				max_min_digits = column.getMaxDecimalDigitsNumberFound();
			}

		}

		/*----------------------------
		 * Priority:
		 * a. If lunmin-lunmax is defined in column (S3D), then set them
		 * b. If a on a gives null or -1, then use maxDecimalDigitsNumberFound
		 */
		return formatExtended(telbetixObject, l, max_min_digits, max_min_digits, loocupBehaviour, fallbackValue);
	}

	// Digits after ';' in the column length, -1 if missing
	private static Integer getMinimumAndMaximumDigits(String lun) {
		// -1 signals "no decimals given": null, no ';', or nothing after it ("10;"). Text after
		// ';' that is not a number makes new Integer throw NumberFormatException.
		Integer integer = -1;
		if (null != lun) {
			int index = lun.indexOf(';');
			if (index > -1) {
				String sub = lun.substring(index + 1);
				if (!sub.isEmpty()) {
					integer = new Integer(sub);
				}
			}
		}
		return integer;
	}

	public String format(final TelbetixObject telbetixObject, Locale aLocale, Integer minimumFractionDigits,
			Integer maximumFractionDigits) {
		return format(telbetixObject, aLocale, minimumFractionDigits, maximumFractionDigits, null);
	}

	public String formatObject(final TelbetixObject telbetixObject, Locale aLocale, Integer minimumFractionDigits,
			Integer maximumFractionDigits, Boolean loocupBehaviour) {
		return format(telbetixObject, aLocale, minimumFractionDigits, maximumFractionDigits, loocupBehaviour);
	}

	public String formatAsDate(TelbetixObject telbetixObject) {
		return formatAsDate(telbetixObject, Boolean.FALSE, null);
	}

	public String formatAsDate(TelbetixObject telbetixObject, Locale aLocale) {
		return formatAsDate(telbetixObject, Boolean.FALSE, aLocale);
	}

	public String formatAsDate(TelbetixObject telbetixObject, Boolean loocupBehaviour, Locale aLocale) {
		final Locale l = null == aLocale ? getLocale() : aLocale;

		String objAsString = "";
		// The codes "0" and "00000000" are treated as empty dates and give "".
		if (null != telbetixObject && !"0".equals(telbetixObject.getCodice())
				&& !"00000000".equals(telbetixObject.getCodice())) {
			Date date = telbetixObject.asDate();
			if (null != date) {
				// The lookup behaviour forces a fixed day/month/year layout; otherwise the short
				// date style of the chosen locale is used. Both convert through the system default
				// time zone.
				if (Boolean.TRUE.equals(loocupBehaviour)) {
					objAsString = dd_MM_yyyy_DATE_TIME_FORMATTER
							.format(date.toInstant().atZone(ZoneId.systemDefault()));
				} else {
					objAsString = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).withLocale(l)
							.format(date.toInstant().atZone(ZoneId.systemDefault()));
				}
			}
		}
		return objAsString;
	}

	public String format(final TelbetixObject telbetixObject, Locale aLocale, Integer minimumFractionDigits,
			Integer maximumFractionDigits, Boolean loocupBehaviour) {
		return formatExtended(telbetixObject, aLocale, minimumFractionDigits, maximumFractionDigits, loocupBehaviour, null);
	}

	public String formatExtended(final TelbetixObject telbetixObject, Locale aLocale, Integer minimumFractionDigits,
			Integer maximumFractionDigits, Boolean loocupBehaviour, String fallbackValue) {
		String objAsString = "";
		if (null != telbetixObject) {
			// Branches are tried in order: number, D8*YYMD date, I1 time, J1/B64, then the
			// fallback. Only the number branch needs a non-blank code, and the date branch a
			// non-empty one.
			if (telbetixObject.getTelbetixClass().getTipo().equals("NR")
					&& !telbetixObject.getCodice().trim().isEmpty()) {
				final Locale l = null == aLocale ? getLocale() : aLocale;

				// Lookup behaviour forces the Italian locale whatever was passed in.
				objAsString = toString(telbetixObject.asNumber(),
						null != loocupBehaviour && loocupBehaviour ? Locale.ITALY : l, minimumFractionDigits,
						maximumFractionDigits);

				// The parameter adds a suffix; a VE number with code 1234.5, in Italian with no
				// limits, gives "1.234,5 €". Other parameters add nothing.
				if ("P".equalsIgnoreCase(telbetixObject.getParametro())) {
					objAsString += " %";
				} else if ("VE".equalsIgnoreCase(telbetixObject.getParametro())) {
					objAsString += " \u20ac";
				} else if ("VL".equalsIgnoreCase(telbetixObject.getParametro())) {
					objAsString += " \u00a3";
				} else if ("VV".equalsIgnoreCase(telbetixObject.getParametro())) {
					objAsString += " $";
				}

			} else if ("D8*YYMD".equals(telbetixObject.getTelbetixClass().getTipo() + telbetixObject.getTelbetixClass().getParametro())
					&& !telbetixObject.getCodice().isEmpty()) {
				objAsString = formatAsDate(telbetixObject, loocupBehaviour, aLocale);
			} else if ("I1".equals(telbetixObject.getTelbetixClass().getTipo())) {
				if ("2".equals(telbetixObject.getTelbetixClass().getParametro())) { // HHmmss
					objAsString = format_I12(telbetixObject);
				} else if ("3".equals(telbetixObject.getTelbetixClass().getParametro())) { // Time HHmm
					objAsString = format_I13(telbetixObject);
				} else {
					// Any other I1 parameter is only logged and returns "".
					LOGGER.warn("Formatting for object \"" + telbetixObject.getCanonicalForm()
							+ "\" not implemented yet");
				}
			} else if ("J1".equals(telbetixObject.getTipo()) && "B64".equals(telbetixObject.getParametro())) {
				objAsString = decodeB64(telbetixObject);
			} else if(fallbackValue == null) {
			objAsString = null == telbetixObject.getTesto() ? telbetixObject.getCodice() : telbetixObject.getTesto();
			} else {
				objAsString = fallbackValue;
			}
		}
		return objAsString;
	}


	private static String format_I12(TelbetixObject telbetixObject) {
		// The code is first stripped of ':' and padded to six digits, and this change stays on the
		// object.
		adjustTime(telbetixObject, 6);
		String objAsString;
		SimpleDateFormat simpleDateFormat;
		DecimalFormat df;
		BigDecimal bigDecimal;
		String formattedBD;
		Date date;
		SimpleDateFormat dateFormat;
		objAsString = "";
		simpleDateFormat = new SimpleDateFormat(TIME_I12_FORMAT);
		df = (DecimalFormat) NumberFormat.getNumberInstance();
		bigDecimal = telbetixObject.asNumber();

		// The number is padded to six digits so HHmmss can parse it; 93000 becomes "093000", which
		// is shown as "09:30:00". On a parse failure the method returns "".
		df.applyPattern("000000");
		formattedBD = df.format(bigDecimal);
		try {
			date = simpleDateFormat.parse(formattedBD);
			dateFormat = new SimpleDateFormat("HH:mm:ss");
			objAsString = dateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return objAsString;
	}

	private static String format_I13(TelbetixObject telbetixObject) {
		adjustTime(telbetixObject, 4);
		String objAsString;
		SimpleDateFormat simpleDateFormat;
		DecimalFormat df;
		BigDecimal bigDecimal;
		String formattedBD;
		Date date;
		SimpleDateFormat dateFormat;
		objAsString = "";
		simpleDateFormat = new SimpleDateFormat(TIME_I13_FORMAT);
		df = (DecimalFormat) NumberFormat.getNumberInstance();
		bigDecimal = telbetixObject.asNumber();

		// Same steps with four digits: 930 becomes "0930", which is shown as "09:30".
		df.applyPattern("0000");
		formattedBD = df.format(bigDecimal);
		try {
			date = simpleDateFormat.parse(formattedBD);
			dateFormat = new SimpleDateFormat("HH:mm");
			objAsString = dateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return objAsString;
	}


	public static String getCellClass(final TelbetixTable telbetixTable, final Row row, Column column, Integer rowIndexVar) {
		String clazz = "";
		// A class is produced only when there is a row, the index is not negative and the column
		// exists in the table; otherwise the result is "".
		if (null != row && null != rowIndexVar && rowIndexVar > -1
				&& null != telbetixTable.getColumnByName(column.getCode())) {
			final TelbetixObject telbetixObject = row.get(column.getCode()).getTelbetixObject();
			if (null != telbetixObject) {
				clazz = getClass(telbetixObject);
				Column prevColumn = telbetixTable.getPrevColumn(column.getCode());
				// A preceding G column adds its code as a cell class
				if (null != prevColumn && prevColumn.isGColumn()) {
					if (null == row.get(prevColumn.getCode())) {
						LOGGER.warn("Table and row are probably :" + telbetixTable + " : " + row);
					} else {
						// A G column just before this one adds " G_Cell C_" plus that cell's code.
						// If the row lacks the cell, only a warning is logged and no class is
						// added.
						clazz += " G_Cell C_" + row.get(prevColumn.getCode()).getTelbetixObject().getCodice();
					}
				}
			}
		}
		return clazz;
	}
	public static String getClassForColumn(final Column column) {
		// The class depends only on whether the column's object starts with "NR"; a null column
		// gives "".
		if (null != column && column.getOgg().startsWith("NR")) {
			return "number";
		}
		return "";
	}

	public static String getClass(TelbetixObject telbetixObject) {
		String styleClass = "";
		if (null != telbetixObject) {
			TelbetixClass telbetixClass = telbetixObject.getTelbetixClass();
			if (telbetixClass.getTipo().equals("NR")) {
				// The code "---" marks an infinite number; other NR values are "number" or, when
				// below zero, "negativeNumber".
				if ("---".equals(telbetixObject.getCodice())) {
					styleClass = "infiniteNumber";
				} else {
					styleClass = isNegative(telbetixObject) ? "negativeNumber" : "number";
				}
			} else if (null != telbetixClass.getTipo() && !"".equals(telbetixClass.getTipo().trim())) {
				styleClass = "obj";
				if (telbetixObject.isMemo()) {
					styleClass += " memo";
				}
			} else if (telbetixObject.isMemo()) {
				styleClass = "memo";
			}
		}
		return styleClass;
	}


	public static boolean isNegative(TelbetixObject telbetixObject) {
		boolean isNegative = false;
		// A value that cannot be read as a number counts as not negative.
		BigDecimal number = telbetixObject.asNumber();
		if (null != number) {
			isNegative = number.compareTo(BigDecimal.ZERO) < 0;
		}
		return isNegative;
	}


	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String encodeToB64(final TelbetixObject telbetixObject) {
		String codice = "";
		if (null != telbetixObject) {
			codice = telbetixObject.getCodice();
			// Only J1/B64 objects are encoded; any other object returns its code unchanged, and a
			// null object returns "".
			if ("J1".equals(telbetixObject.getTipo()) && "B64".equals(telbetixObject.getParametro())) {
				byte[] bytes = Base64.getEncoder().encode(codice.getBytes(Charset.forName("UTF-8")));
				codice = new String(bytes, Charset.forName("UTF-8"));
			}
		}
		return codice;
	}

	public String decodeB64(final TelbetixObject telbetixObject) {
		String codice = "";
		if (null != telbetixObject) {
			codice = telbetixObject.getCodice();
			if ("J1".equals(telbetixObject.getTipo()) && "B64".equals(telbetixObject.getParametro())) {
				// Decodes only J1/B64 objects, and the bytes are read as UTF-8. A code that is not
				// valid Base64 makes the decoder throw IllegalArgumentException.
				byte[] bytes =Base64.getDecoder().decode(codice.getBytes());
				codice = new String(bytes, Charset.forName("UTF-8"));
			}
		}
		return codice;
	}


}
