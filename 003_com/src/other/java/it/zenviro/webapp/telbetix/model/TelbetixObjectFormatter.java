/*
 * Turns TelbetixObject values into display strings and CSS style class names for table cells,
 * picking the format from the object's class type and parameter. Cell calls run formatCell, then
 * formatObjCell, then formatObjCellExtended, which takes fraction digits from the column; from
 * there formatExtended picks number, date, time, Base64 or plain-text output. One mutable locale
 * field, defaulting to Locale.ITALY, is used whenever no locale is passed, and the bean is
 * application scoped, so that field is shared by every caller. Time formatting rewrites the
 * object's code in place before reading it.
 */
package it.zenviro.webapp.telbetix.model;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;

import java.math.BigDecimal;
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
import java.util.Map;
import java.util.logging.Logger;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Named;

@Named
@ApplicationScoped
public class TelbetixObjectFormatter {

	private static final Logger LOGGER = Logger.getLogger(TelbetixObjectFormatter.class.getName());

	/**
	 * Keeps up to five fraction digits and groups thousands; separators come from the locale, so
	 * 1234.5 in Italy gives "1.234,5".
	 */
	private static final String NUMBER_PATTERN = "#,##0.#####;-#,##0.#####";
	/**
	 * Same digits without grouping, for input fields, so 1234.5 in Italy gives "1234,5".
	 */
	private static final String NUMBER_PATTERN_FOR_INPUT = "#0.#####;-#0.#####";

	/**
	 * Fixed day/month/year pattern used when loocupBehaviour is true, whatever the locale.
	 */
	private static final DateTimeFormatter dd_MM_yyyy_DATE_TIME_FORMATTER =
			DateTimeFormatter.ofPattern("dd/MM/yyyy");

	public static final String TIME_I13_FORMAT = "HHmm";
	public static final String TIME_I12_FORMAT = "HHmmss";

	/**
	 * Fallback locale for calls that pass no locale; setLocale changes it for every user of this
	 * shared bean.
	 */
	private Locale locale = Locale.ITALY;

	// Removes the colons from the code and left-pads it with zeros up to the given length
	private static void adjustTime(TelbetixObject so, int l) {
		// Null or empty codes are left untouched. Otherwise the object itself is changed: with
		// l=4, "9:05" becomes "905" and then "0905".
		String c = so.getCodice();
		if (c == null || c.isEmpty()) {
			return;
		}
		String r;
		if (c.contains(":")) {
			r = c.replaceAll(":", "");
		} else {
			r = c;
		}
		// Only pads; a code already l characters or longer is kept as is, never truncated.
		while (r.length() < l) {
			r = "0" + r;
		}
		so.setCodice(r);
	}

	/**
	 * Returns "" for null. Non-null digit bounds override the pattern's 0 to 5 fraction digits, so
	 * min=max=2 turns 3.1 into "3,10" in Italy.
	 */
	private static String toString(BigDecimal bigDecimal, Locale l, Integer minimumFractionDigits,
			Integer maximumFractionDigits) {
		String s = "";
		if (null != bigDecimal) {
			DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(l);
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
			// Uses the instance locale, not a caller-supplied one.
			DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(getLocale());
			df.applyPattern(NUMBER_PATTERN_FOR_INPUT);
			s = df.format(bigDecimal);
		}
		return s;
	}

	@Deprecated
	public String format(TelbetixObject telbetixObject) {
		return format(telbetixObject, getLocale(), null, null);
	}

	public String format(TelbetixObject telbetixObject, Locale l) {
		return format(telbetixObject, l, null, null);
	}

	public String formatCell(Column column, Map<String, TelbetixObject> row, Locale l) {
		return formatCell(column, row, l, null);
	}

	public String formatCell(Column column, Map<String, TelbetixObject> row, Locale l, Boolean loocupBehaviour) {
		// Looks the value up by the column code; a missing entry gives null, which
		// formatObjCellExtended returns unchanged.
		TelbetixObject telbetixObject = row.get(column.getCode());
		return formatObjCell(column, telbetixObject, l, loocupBehaviour);
	}

	public String formatObjCell(Column column, TelbetixObject telbetixObject, Locale l) {
		return formatObjCell(column, telbetixObject, l, null);
	}

	public String formatObjCell(Column column, TelbetixObject telbetixObject, Locale l, Boolean loocupBehaviour) {
		return formatObjCellExtended(column, telbetixObject, l, loocupBehaviour, null);
	}

	/**
	 * @param fallbackValue if not null, returned instead of the text of objects without a specific format
	 */
	public String formatObjCellExtended(Column column, TelbetixObject telbetixObject, Locale l, Boolean loocupBehaviour, String fallbackValue) 
	{
		if (null == telbetixObject) {
			return null;
		}

		// The same value serves as both minimum and maximum, so a column lun of "10;2" shows 3 as
		// "3,00" and 3.456 as "3,46". For non-numbers or a null column it stays null and the
		// pattern defaults apply.
		Integer max_min_digits = null;
		if (telbetixObject.isNumber() && column != null) {
			String lun = column.getLun();
			max_min_digits = getMinimumAndMaximumDigits(lun);
			if(null==max_min_digits)
				max_min_digits = column.getMaxDecimalDigitsNumberFound();
		}
		return formatExtended(telbetixObject, l, max_min_digits, max_min_digits, loocupBehaviour, fallbackValue);
	}

	/**
	 * Returns null when lun is null or has no decimal suffix, so the caller falls back to
	 * getMaxDecimalDigitsNumberFound; "10;2" yields 2, and a
	 * non-numeric suffix throws NumberFormatException.
	 */
	private static Integer getMinimumAndMaximumDigits(String lun) {
		Integer integer = null;
		if (null != lun) {
			int index = lun.indexOf(';');
			if(index>-1) {
				// Takes what follows the first ';'; "10;" leaves an empty suffix and so yields
				// null.
				String sub = lun.substring(index + 1);
				if(!sub.isEmpty()) {
					integer= new Integer(sub);
				}
			}
		}
		return integer;
	}

	public String format(TelbetixObject telbetixObject, Locale aLocale, Integer minimumFractionDigits, Integer maximumFractionDigits) {
		return format(telbetixObject, aLocale, minimumFractionDigits, maximumFractionDigits, null);
	}

	public String formatObject(TelbetixObject telbetixObject, Locale aLocale, Integer minimumFractionDigits, Integer maximumFractionDigits,
			Boolean loocupBehaviour) {
		return format(telbetixObject, aLocale, minimumFractionDigits, maximumFractionDigits, loocupBehaviour);
	}

	public String formatAsDate(TelbetixObject telbetixObject) {
		return formatAsDate(telbetixObject, Boolean.FALSE, null);
	}

	public String formatAsDate(TelbetixObject telbetixObject, Locale aLocale) {
		return formatAsDate(telbetixObject, Boolean.FALSE, aLocale);
	}

	public String formatAsDate(TelbetixObject telbetixObject, Boolean loocupBehaviour, Locale aLocale) {
		Locale l = null == aLocale ? getLocale() : aLocale;
		String objAsString = "";
		// Codes "0" and "00000000" count as no date and give "", as does a null object or a null
		// asDate result.
		if (null != telbetixObject && ! "0".equals(telbetixObject.getCodice())  && ! "00000000".equals(telbetixObject.getCodice())) {
			Date date = telbetixObject.asDate();
			if (null != date) {
				if (Boolean.TRUE.equals(loocupBehaviour)) {
					// The Date is placed in the JVM default time zone, so the printed day depends
					// on the server zone.
					objAsString = dd_MM_yyyy_DATE_TIME_FORMATTER.format(date.toInstant().atZone(ZoneId.systemDefault()));
				} else {
					objAsString = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).withLocale(l)
							.format(date.toInstant().atZone(ZoneId.systemDefault()));
				}
			}
		}
		return objAsString;
	}

	public String format(TelbetixObject telbetixObject, Locale aLocale, Integer minimumFractionDigits, Integer maximumFractionDigits,
			Boolean loocupBehaviour) 
	{
		return formatExtended(telbetixObject, aLocale, minimumFractionDigits, maximumFractionDigits, loocupBehaviour, null);
	}

	/**
	 * fallbackValue, if not null, is returned instead of the text of objects without a specific format
	 */
	public String formatExtended(TelbetixObject telbetixObject, Locale aLocale, Integer minimumFractionDigits, Integer maximumFractionDigits,
			Boolean loocupBehaviour, String fallbackValue) 
	{
		// Returns "" for a null object, unlike formatObjCellExtended, which returns null. The
		// branch order matters: NR is tested first, and an NR object with a blank code falls
		// through to the later branches.
		String objAsString = "";
		if (null != telbetixObject) {

			if (telbetixObject.getTelbetixClass().getTipo().equals("NR") &&
					! telbetixObject.getCodice().trim().isEmpty() 
					) {
				Locale l = null == aLocale ? getLocale() : aLocale;

				// loocupBehaviour set to true forces Italian separators whatever locale is passed.
				objAsString = toString(telbetixObject.asNumber(), null != loocupBehaviour && loocupBehaviour.booleanValue() ? Locale.ITALY : l,
						minimumFractionDigits, maximumFractionDigits);
				// The percent flag is read from the object's own parameter, so 12.5 becomes "12,5
				// %".
				if ("P".equalsIgnoreCase(telbetixObject.getParametro())) {
					objAsString += " %";
				}
			} else if (("D8*YYMD").equals(
					telbetixObject.getTelbetixClass().getTipo() + telbetixObject.getTelbetixClass().getParametro())
					&& !telbetixObject.getCodice().isEmpty()) {
				objAsString = formatAsDate(telbetixObject, loocupBehaviour, aLocale);
			} else if ("I1".equals(telbetixObject.getTelbetixClass().getTipo())) {
				if ("2".equals(telbetixObject.getTelbetixClass().getParametro())) {
					objAsString = format_I12(telbetixObject);
				} else if ("3".equals(telbetixObject.getTelbetixClass().getParametro())) {
					objAsString = format_I13(telbetixObject);
				} else {
					LOGGER.warning("Formatting for object \"" + telbetixObject.getCanonicalForm() + "\" not implemented yet");
				}
			} else if ("J1".equals(telbetixObject.getTipo()) && "B64".equals(telbetixObject.getParametro())) {
				objAsString = decodeB64(telbetixObject);

			} else if(fallbackValue==null) {

				// Text is preferred over the code; the code is used only when the text is null.
				objAsString = null == telbetixObject.getTesto() ? telbetixObject.getCodice() : telbetixObject.getTesto();

			}else
				objAsString=fallbackValue;
		}
		return objAsString;
	}

	private static String format_I12(TelbetixObject telbetixObject) {

		// Must run before asNumber, because it strips colons and pads the code in place. For
		// example "9:30:15" becomes "093015" and is printed as "09:30:15".
		adjustTime(telbetixObject, 6);

		String objAsString = "";

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_I12_FORMAT);

		DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance();
		BigDecimal bigDecimal = telbetixObject.asNumber();
		// The six-zero pattern restores any leading zeros that the numeric value loses, so the
		// result fits the HHmmss parser.
		df.applyPattern("000000");

		String formattedBD = df.format(bigDecimal);

		try {

			Date date = simpleDateFormat.parse(formattedBD);

			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

			objAsString = dateFormat.format(date);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return objAsString;
	}

	private static String format_I13(TelbetixObject telbetixObject) {

		// Same steps as format_I12 with four digits: "9:05" becomes "0905" and is printed as
		// "09:05".
		adjustTime(telbetixObject, 4);

		String objAsString = "";

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_I13_FORMAT);

		DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance();
		BigDecimal bigDecimal = telbetixObject.asNumber();
		df.applyPattern("0000");

		String formattedBD = df.format(bigDecimal);

		try {

			Date date = simpleDateFormat.parse(formattedBD);

			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

			objAsString = dateFormat.format(date);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return objAsString;
	}

	public static String getCellClass(TelbetixTable telbetixTable, Map<String, TelbetixObject> row, Column column, Integer rowIndexVar) {
		String clazz = "";
		// Adds classes only for a non-null row, a non-negative row index and a column the table
		// knows; otherwise returns "".
		if (null != row && null != rowIndexVar && rowIndexVar > -1 && null != telbetixTable.getColumnByName(column.getCode())) {
			TelbetixObject telbetixObject = row.get(column.getCode());
			if (null != telbetixObject) {
				clazz = getClass(telbetixObject);
				Column prevColumn = telbetixTable.getPrevColumn(column.getCode());

				if (null != prevColumn && prevColumn.isGColumn()) {

					if (null == row.get(prevColumn.getCode())) {
						LOGGER.warning("Table and row are probably :" + telbetixTable + " : " + row);
					} else {

						// Tags the cell with the code held in the preceding G column; a number
						// cell after a G value with code "A" gets "number G_Cell C_A".
						clazz += " G_Cell C_" + row.get(prevColumn.getCode()).getCodice();
					}
				}
			}

		}
		return clazz;
	}

	public static String getClassForColumn(Column column) {
		// Decided by the column's object prefix; a null column gives "".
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
				// The code "---" marks an infinite number and wins over the sign test.
				if("---".equals(telbetixObject.getCodice())) {	
					styleClass ="infiniteNumber";
				}else {
					styleClass = isNegative(telbetixObject) ? "negativeNumber" : "number";
				}
			} else if (null != telbetixClass.getTipo() && !"".equals(telbetixClass.getTipo().trim())) {
				styleClass = "obj";
				if (telbetixObject.isMemo()) {
					styleClass += " memo";
				}
			} else {
				if (telbetixObject.isMemo()) {
					styleClass = "memo";
				}
			}
		}
		return styleClass;
	}

	public static boolean isNegative(TelbetixObject telbetixObject) {
		boolean isNegative = false;
		// A null number counts as not negative, and -0.00 compares equal to zero, so it is not
		// negative either.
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
	
	public String encodeToB64(TelbetixObject telbetixObject) {
		// A null object gives ""; objects that are not J1/B64 get their raw code back without
		// encoding.
		String codice = "";
		if (null != telbetixObject) {
			codice = telbetixObject.getCodice();
			if ("J1".equals(telbetixObject.getTipo()) && "B64".equals(telbetixObject.getParametro())) {
				// The code is encoded as UTF-8 and the Base64 text is
				// read back as UTF-8.
				byte[] bytes = Base64.getEncoder().encode(codice.getBytes(Charset.forName("UTF-8")));
				codice = new String(bytes, Charset.forName("UTF-8"));
			}
		}
		return codice;
	}
	
	public String decodeB64(TelbetixObject telbetixObject) {
		String codice = "";
		if (null != telbetixObject) {
			codice = telbetixObject.getCodice();
			if ("J1".equals(telbetixObject.getTipo()) && "B64".equals(telbetixObject.getParametro())) {
				// Base64 text is ASCII, so reading its bytes in the platform charset matches in
				// ASCII-compatible charsets; the decoded bytes are then read as UTF-8. Input that
				// is not valid Base64 makes the decoder throw IllegalArgumentException.
				byte[] bytes = Base64.getDecoder().decode(codice.getBytes());
				codice = new String(bytes, Charset.forName("UTF-8"));
			}
		}
		return codice;
	}
	

}
