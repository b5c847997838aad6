package it.zenviro.webapp.telbetix.model;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Named;

/**
 * Application-scoped and shared, so setLocale changes the default locale for every caller.
 */
@Named
@ApplicationScoped
public class TelbetixObjectFormatter {
	/* LOGGER *************************************************************************************/
	private static final Logger LOGGER = Logger.getLogger(TelbetixObjectFormatter.class.getName());
	/**
	 * Grouping separators and at most five decimals. The fraction-digit setters in toString
	 * override the decimals from this pattern.
	 */
	private static final String NUMBER_PATTERN = "#,##0.#####;-#,##0.#####";
	/**
	 * No grouping, so the output can be typed back into an input field.
	 */
	private static final String NUMBER_PATTERN_FOR_INPUT = "#0.#####;-#0.#####";
	private static final DateTimeFormatter dd_MM_yyyy_DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	/* LOCALE *************************************************************************************/
	private Locale locale = Locale.ITALY;
	/**
	 * A null number gives an empty string; null digit bounds keep the pattern's 0..5 decimals.
	 */
	private static String toString(BigDecimal bigDecimal, Locale l, Integer minimumFractionDigits, Integer maximumFractionDigits) {
		String s = "";
		if(null!=bigDecimal) {
			DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(l);
			df.applyPattern(NUMBER_PATTERN);
			if (null!=minimumFractionDigits){
				df.setMinimumFractionDigits(minimumFractionDigits);
			}
			if (null!=maximumFractionDigits){
				df.setMaximumFractionDigits(maximumFractionDigits);
			}
			 s = df.format(bigDecimal);			
		}
		return s;
	}
	public String bigDecimalToStringForInput(BigDecimal bigDecimal) {
		String s = "";
		if(null!=bigDecimal) {
			DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(getLocale());
			df.applyPattern(NUMBER_PATTERN_FOR_INPUT);
			s = df.format(bigDecimal);
		}
		return s;
	}
	@Deprecated
	public String format(TelbetixObject telbetixObject ) {
		return format(telbetixObject, getLocale(), null, null);
	}
	public String format(TelbetixObject telbetixObject , Locale l) {
		return format(telbetixObject, l, null, null);
	}
	public String formatCell(Column column, Map<String, TelbetixObject> row, Locale l) {
		return formatCell(column, row, l, null);
	}
	public String formatCell(Column column, Map<String, TelbetixObject> row, Locale l, Boolean loocupBehaviour) {
		TelbetixObject telbetixObject  = row.get(column.getCode());
		return formatObjCell(column, telbetixObject, l, loocupBehaviour);
	}
	public String formatObjCell(Column column, TelbetixObject telbetixObject, Locale l) {
		return formatObjCell(column, telbetixObject, l, null);
	}
	/**
	 * formatObj for cells set the minimum and maximum decimal digits
	 * @param column
	 * @param telbetixObject
	 * @param l
	 * @param loocupBehaviour
	 * @return string figure 
	 */
	public String formatObjCell(Column column, TelbetixObject telbetixObject, Locale l, Boolean loocupBehaviour) {
		// The same value serves as both minimum and maximum, so numbers show a fixed number of
		// decimals.
		Integer max_min_digits = null;
		if(null != telbetixObject && telbetixObject.isNumber()) {
			String lun = column.getLun();
			max_min_digits = getMinimumAndMaximumDigits(lun);
			if(null == max_min_digits) {
				max_min_digits = column.getMaxDecimalDigitsNumberFound();
			}
		}
		return format(telbetixObject, l, max_min_digits, max_min_digits, loocupBehaviour);
	}
	/**
	 * Reads the decimals after ';' in the length spec, e.g. "15;2" gives 2. It gives null when there
	 * is no ';' or nothing follows it, and throws NumberFormatException on non-digits.
	 */
	private static Integer getMinimumAndMaximumDigits(String lun) {
		Integer integer = null;
		if(null != lun) {
			int index = lun.indexOf(';');
			if (index > -1) {
				String sub = lun.substring(index+1);
				if(!sub.isEmpty()) {
					integer = new Integer(sub);
				}
			}
		}
		return integer;
	}
	public String format(TelbetixObject telbetixObject , Locale l, Integer minimumFractionDigits, Integer maximumFractionDigits) {
		return format(telbetixObject, l, minimumFractionDigits, maximumFractionDigits, null);
	}
	/**
	 * Just an alias for clarity
	 * @param telbetixObject
	 * @param l
	 * @param minimumFractionDigits
	 * @param maximumFractionDigits
	 * @param isLoocup
	 * @return
	 */
	public String formatObject(TelbetixObject telbetixObject, Locale l, Integer minimumFractionDigits, Integer maximumFractionDigits, Boolean isLoocup) {
		return format(telbetixObject, l, minimumFractionDigits, maximumFractionDigits, isLoocup);
	}
	public String formatAsDate(TelbetixObject telbetixObject) {
		return formatAsDate(telbetixObject, Boolean.FALSE, null);
	}
	
	public String formatAsDate(TelbetixObject telbetixObject, Locale l) {
		return formatAsDate(telbetixObject, Boolean.FALSE, l);
	}
	
	/**
	 * Format a date according loocupBehaviour. LoocUp behaviour formats the obj as dd/MM/yyyy,
	 * otherwise the date is formatted with the short style of the locale.
	 * Codes "0" and "00000000" give an empty string.
	* @param telbetixObject  the smeupobject to format
	* @param loocupBehaviour  if true, formats as dd/MM/yyyy
	* @param l Locale a locale, the default locale if null
	* @return the formatted string
	*/
	public String formatAsDate(TelbetixObject telbetixObject, Boolean loocupBehaviour, Locale l){
		// telbetixObject must be non-null; its codice is compared before any date conversion.
		l = null == l ? getLocale() : l;
		String objAsString = "";
		if (!"0".equals(telbetixObject.getCodice()) && !"00000000".equals(telbetixObject.getCodice())) {
			Date date = telbetixObject.asDate();
			if (null != date) {
				if (Boolean.TRUE.equals(loocupBehaviour)) {
					objAsString=dd_MM_yyyy_DATE_TIME_FORMATTER.format(date.toInstant().atZone(ZoneId.systemDefault()));
				} else {
					objAsString = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).withLocale(l).format(date.toInstant().atZone(ZoneId.systemDefault()));
				}
			}
		}
		return objAsString;
	}
	/**
	 * This function the core of the obj formatter.
	* @param telbetixObject  the telbetixObject to format
	* @param aLocale     the locale to use
	* @param minimumFractionDigits the minimum decimal digits
	* @param maximumFractionDigits the max decimal digits
	* @param loocupBehaviour if true, numbers and dates are formatted as in LoocUp
	* @return the formatted string
	*/
	public String format(TelbetixObject telbetixObject , Locale aLocale, Integer minimumFractionDigits, Integer maximumFractionDigits, Boolean loocupBehaviour) {
		String objAsString = "";
		if (null != telbetixObject ) {
			//Number
			if (telbetixObject.getTelbetixClass().getTipo().equals("NR")&& !telbetixObject.getCodice().trim().isEmpty()) {
				Locale l = null == aLocale ? getLocale() : aLocale;
				// LoocUp behaviour forces Italian separators whatever the requested locale.
				objAsString = toString(telbetixObject.asNumber(), null != loocupBehaviour && loocupBehaviour.booleanValue() ? Locale.ITALY : l, minimumFractionDigits, maximumFractionDigits);
			} else
			//Date D8*YYMD
			if (("D8*YYMD").equals(telbetixObject.getTelbetixClass().getTipo() + telbetixObject.getTelbetixClass().getParametro()) 
					&& !telbetixObject.getCodice().isEmpty()) {
				objAsString = formatAsDate(telbetixObject, loocupBehaviour , aLocale);
			} else 
			//Orario I12 / I13
			if ("I1".equals(telbetixObject.getTelbetixClass().getTipo())) {
				if("2".equals(telbetixObject.getTelbetixClass().getParametro())) {
					objAsString = format_I12(telbetixObject);
				} else if("3".equals(telbetixObject.getTelbetixClass().getParametro())) {
					objAsString = format_I13(telbetixObject);
				} else {
					LOGGER.warning(new StringBuilder().append("Formatting for object \"").append(telbetixObject.getCanonicalForm()).append("\" ").append("not implemented yet").toString());
				}
			} else {
				// Non-special objects show their text when it is non-blank, and otherwise the raw
				// code.
				objAsString = null != telbetixObject.getTesto() && !telbetixObject.getTesto().trim().isEmpty() ? telbetixObject.getTesto() : telbetixObject.getCodice();
			}
		}
		return objAsString;
	}
	/**
	 * Zero-pads the number to six digits, then reads it as time, e.g. 93005 gives "09:30:05". On a
	 * parse failure it returns an empty string.
	 */
	private static String format_I12(TelbetixObject telbetixObject) {
		String objAsString= "";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmss");
		DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance();
		BigDecimal bigDecimal = telbetixObject.asNumber();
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
	/**
	 * Same as format_I12, but with four digits, e.g. 930 gives "09:30".
	 */
	private static String format_I13(TelbetixObject telbetixObject) {
		String objAsString= "";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmm");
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
	/**
	 * Returns the class for a cell in the table
	 * @param telbetixTable TELBETIX Table
	 * @param row Table row
	 * @param column Table column
	 * @param rowIndexVar the row number, start at 0
	 * @return The css class 
	 */
	public static String getCellClass(TelbetixTable telbetixTable, Map<String, TelbetixObject> row, Column column, Integer rowIndexVar) {
		String clazz = "";
		if (null!=row && null!=rowIndexVar && rowIndexVar>-1 
				&& null!= telbetixTable.getColumnByName(column.getCode())) {
			TelbetixObject telbetixObject = row.get(column.getCode());
			if(null!=telbetixObject) {
				clazz = getClass(telbetixObject);
				/* G_Cell code */
				Column prevColumn = telbetixTable.getPrevColumn(column.getCode());
				// A preceding column with IO "G" supplies an extra CSS class taken from that
				// column's code in the same row.
				if(null!=prevColumn && prevColumn.getIO().equals("G")) {
					if(null==row.get(prevColumn.getCode())) {
						Logger.getLogger(TelbetixObjectFormatter.class.getName()).warning("Table and row are probably :"+telbetixTable+" : "+row);
					} else {
					clazz += " G_Cell C_"+row.get(prevColumn.getCode()).getCodice();
					}
				}
			}
		} 
		return clazz;
	}
	/**
	 * Returns the class for a column in the table
	 * @param column Table column
	 * @return the css class
	 */
	public static String getClassForColumn(Column column) {
		// getOgg must be non-null when the column is non-null.
		if(null!=column && column.getOgg().startsWith("NR")) {
			return "number";
		}
		return "";
	}
	/**
	 * Returns the class for a Telbetix object
	 * @param telbetixObject to decorate
	 * @return string with css classes
	 */
	public static String getClass(TelbetixObject telbetixObject) {
		String styleClass = "";
		if (null != telbetixObject) {
			TelbetixClass telbetixClass = telbetixObject.getTelbetixClass();
			// Numbers whose code is "---" get their own class; other numbers are split by sign.
			if (telbetixClass.getTipo().equals("NR")) {
				if("---".equals(telbetixObject.getCodice())) {
					styleClass =  "infiniteNumber";
				} else {
					styleClass = isNegative(telbetixObject)?"negativeNumber":"number";
				}
			} else if (null != telbetixClass.getTipo() && !"".equals(telbetixClass.getTipo().trim())) {
				styleClass = "obj";
				if(telbetixObject.isMemo()) {
					styleClass+=" memo";
				}
			} else if (telbetixObject.isMemo()) {
				styleClass = "memo";
			}
		} 
		return styleClass;
	}
	/**
	 * Returns TRUE if a number is negative
	 * @param telbetixObject TELBETIX OBJECT
	 * @return value indicating wheter or not it's a negative number
	 */
	public static boolean isNegative(TelbetixObject telbetixObject) {
		boolean isNegative = false;
		// A number that cannot be read as a number (null asNumber) counts as non-negative.
		BigDecimal number = telbetixObject.asNumber();
		if (null != number) {
			isNegative = number.compareTo(BigDecimal.ZERO) < 0;
		} 
		return isNegative;
	}
	/* LOCALE *************************************************************************************/
	public Locale getLocale() { return locale; }
	public void setLocale(Locale locale) { this.locale = locale; }
}
