package it.zenviro.transformer.smeupobj.input;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FieldHelper {
	private static final Logger LOGGER = LoggerFactory.getLogger(FieldHelper.class);
	
	private static final String EMPTY_DATE_CODE = "";
	
	private static final String DEFAULT_SEPARATOR = ";";
	
	
	
	public static void removeTelbetixObjectFromField(InputField f, TelbetixObject toRemove) {
		List<TelbetixObject> list = f.getTelbetixObjectList();
		// The value is rebuilt only when the object was actually in the list, always joined with
		// ';' even if the field has its own separator.
		if(list.remove(toRemove)) {
			String newValue = list.stream().map(so -> so.getCodice()).collect(Collectors.joining(DEFAULT_SEPARATOR)); 
			f.setValue(newValue);
		}
	}
	
	
		/**
		 * Returns default range value for field.
		 * <p>
		 * Returns the average of min and max value, if field graphcomp profile
		 * is valued.
		 * 
		 * @param f - InputField
		 * @return String default value
		 */
		public static String getRangeDefaultValue(InputField f) {
			if (f.getGraphComp() != null) {
				try {
					int min = Integer.parseInt(f.getExtAttributeByName(f.getGraphComp().getXmlAttributeValue(), "Min"));
					int max = Integer.parseInt(f.getExtAttributeByName(f.getGraphComp().getXmlAttributeValue(), "Max"));
					// Integer average truncates toward zero, for example Min 1 and Max 4 give "2";
					// a missing or non-numeric bound gives "".
					return String.valueOf((min + max) / 2);
				} catch (NumberFormatException e) {
					LOGGER.error("Cannot create default value");
					return "";
				}
			}
			return "";
		}

		/**
		 * split inputfield value with field Separator as specified by InputField.Sep
		 * extended attribute or ; if absent
		 * 
		 * @param f
		 * @return
		 */
		public static String[] getSplitValue(InputField f) {
			// The separator is quoted, so a separator such as "|" or "." is matched literally;
			// trailing empty parts are dropped.
			return (null == f.getValue() ? "" : f.getValue()).split(Pattern.quote(getSeparator(f)));
		}
		
		private static String[] getDrgSplitValue(InputField f) {
			return getDrgSplitValue(null == f.getValue() ? "" : f.getValue(), getSeparator(f));
		}
		
		private static String[] getDrgSplitValue(String value, String separator) {
			/**
			 * Precisely, consider:
			 * String m="11-03-2016;01-12-2016;15-07-2018;02-10-2019";
			 * If you use m.split(";"),
			 * then you get: 11-03-2016
			 * 01-12-2016
			 * 15-07-2018
			 * 02-10-2019
			 * 
			 * If instead you use:
			 * m.split(separator, 2);
			 * then you get: 11-03-2016
			 * 01-12-2016;15-07-2018;02-10-2019
			 * i.e. the 2nd split only substring after first occurrence of ;
			 */
			return value.split(Pattern.quote(separator), 2);
		}

		public static void setRangeMinValue(InputField f, String value) {
			if (value != null && !value.trim().isEmpty()) {
				String[] split = FieldHelper.getSplitValue(f);
				// Keeps the existing max part and replaces only the min part; a blank value leaves
				// the field unchanged.
				if (split.length > 1) {
					f.setValue(value + FieldHelper.getSeparator(f) + split[1]);
				} else {
					f.setValue(value);
				}
			}
		}

		public static void setRangeMaxValue(InputField f, String value) {
			if (value != null && !value.trim().isEmpty()) {
				String[] split = FieldHelper.getSplitValue(f);
				// split always returns at least one element, so in practice only the first branch
				// runs.
				if (split.length > 0) {
					f.setValue(split[0] + FieldHelper.getSeparator(f) + value);
				} else {
					f.setValue(value + FieldHelper.getSeparator(f) + value);
				}
			}
		}

		public static String getSeparator(InputField f) {
			if (f.isGraphComp()) {
				String sep = f.getExtAttributeByName(f.getGraphComp().getXmlAttributeValue(), "Sep");
				if (sep != null && !sep.isEmpty()) {
					return sep;
				}
			}
			return DEFAULT_SEPARATOR;
		}

		public static String fromRgbToHex(String rgb) {
			// RGB String format: R000G000B000, hexadecimal string format
			if (rgb != null && rgb.length() == 12) {
				try {
					// The substring ends are fixed at 4, 8 and 12, so the input must be exactly
					// like "R255G128B000"; "R255G128B000" gives "ff8000".
					int r = Integer.parseInt(rgb.substring(rgb.indexOf('R') + 1, 4));
					int g = Integer.parseInt(rgb.substring(rgb.indexOf('G') + 1, 8));
					int b = Integer.parseInt(rgb.substring(rgb.indexOf('B') + 1, 12));
					// Each channel must be within 0 to 255; a malformed string or an out-of-range
					// channel gives null, not an exception.
					return (isValidRgbColor(r) && isValidRgbColor(g) && isValidRgbColor(b))
							? String.format("%02x%02x%02x", r, g, b) : null;
				} catch (RuntimeException e) {
					return null;
				}
			}
			return null;
		}
		
		public static String fromHexToRgb(String rgb) {
			// RGB String format: R000G000B000, hexadecimal string format
			if (rgb != null && rgb.length() == 6) {
				try {
					int r = Integer.parseInt(rgb.substring(0, 2), 16);
					int g = Integer.parseInt(rgb.substring(2, 4), 16);
					int b = Integer.parseInt(rgb.substring(4, 6), 16);
					// Reverses the conversion: "ff8000" gives "R255G128B000"; anything that is not
					// six hex digits gives null.
					return String.format("R%03dG%03dB%03d", r, g, b);
				} catch (RuntimeException e) {
					return null;
				}
			}
			return null;
		}

		private static boolean isValidRgbColor(int value) {
			return value >= 0 && value <= 255;
		}

		/**
		 * Looks for a field TelbetixObject and converts it to a Date given its format
		 * derived from TelbetixObject.Tipo
		 * @param field - InputField
		 * @return A java.util.Date corresponding to the date
		 */
		public static Date getFieldAsDate(InputField field) {
			if(!field.isDate()) {
				return null;
			}
			return getTelbetixObjectValueAsDate(field.getTelbetixObject());
		}
		
		public static Date getTelbetixObjectValueAsDate(TelbetixObject obj){
			Date date = null;

			if(null != obj && null != obj.getCodice() && !"".equals(obj.getCodice().trim())) {
				try {
					String sDate = obj.getCodice().trim();
					// Manage the special case "00000000" that should be considered a null date
					if("".equals(sDate) || sDate.replaceAll("0", "").equals("")) {
						return null;
					}

					SimpleDateFormat sdf = getSimpleDateFormatFromTelbetixObject(obj, false);
					if(sdf != null) {
						// SimpleDateFormat is lenient by default, so out-of-range parts roll over
						// instead of failing.
						date = sdf.parse(sDate);
					}
				} catch (ParseException e) {
					LOGGER.error("FieldHelper.getTelbetixObjectValueAsDate() Error parsing date: " + e.getMessage());
				}
			}
			return date;
		}

		/**
		 * Sets field value <br>
		 * A java.util.Date corresponding to the date is converted to a String given
		 * inputField format derived from TelbetixObject.Tipo<br>
		 * 
		 * @param field - InputField
		 * @param date
		 */
		public static void setFieldAsDate(InputField field, Date date) {
			if(field.isDate() && null != date) {
				SimpleDateFormat sdf =  getSimpleDateFormatFromTelbetixObject(field.getTelbetixObject(), false);
				if(sdf != null) {
					field.setValue(sdf.format(date));
				}
			} else {
				// Particular case if the date field is cleared
				field.setValue(EMPTY_DATE_CODE);
			}
		}
		
		/**
		 * Get date pattern by telbetixObject
		 * @param obj TelbetixObject
		 * @param locale (optional: maybe null)
		 * @return date pattern (Ex. dd-MM-yyyy)
		 */
		public static String getDatePatternByTelbetixObject(TelbetixObject obj, Locale locale) {
			String pattern = null;
			SimpleDateFormat sdf = getSimpleDateFormatFromTelbetixObject(obj, locale != null);
			if(sdf != null) {
				pattern = sdf.toPattern();
			}
			if(pattern == null) {
				// Falls back to the locale pattern only when no pattern came from the object; this
				// is null if the locale is null.
				pattern = getNotLocalizedDatePatternByLocale(locale);
			}
			return pattern;
		}

		/**
		 * Get date pattern by locale in the format dd-MM-yyyy (localized format depends on locale details).
		 * @param locale 
		 * @return date pattern like "dd-mm-yyyy", or null if locale is null
		 */
		public static String getNotLocalizedDatePatternByLocale(Locale locale) {
			if(locale == null) {
				return null;
			}
			DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, locale);
			SimpleDateFormat f = (SimpleDateFormat) format;
			String pattern = f.toPattern();
			// Make sure day and month are written with two digits
			if (!pattern.contains("dd")) {
				// A pattern such as "d/M/yy" becomes "dd/MM/yy"; the check on "dd" prevents
				// turning it into "dddd".
				pattern = pattern.replace("d", "dd");
			}
			if (!pattern.contains("MM")) {
				pattern = pattern.replace("M", "MM");
			}
			return pattern;
		}

		/**
		 * Get java.text.SimpleDateFormat for input or output given smeupobject
		 * @param obj
		 * @param forOutput
		 * @return
		 */
		public static SimpleDateFormat getSimpleDateFormatFromTelbetixObject(TelbetixObject obj, boolean forOutput) {
			if(obj == null) {
				return null;
			}
			SimpleDateFormat sdf = new SimpleDateFormat(
					forOutput ? TelbetixObject.retrieveSimpleDateFormatForOutput(obj) : TelbetixObject.retrieveSimpleDateFormat(obj));
			return sdf;
		}

		/**
		 * <h4>Implementation</h4> <br>
		 * if the inputField value is null or empty it returns the default range value. <br>
		 * <br>
		 * otherwise the method returns the second substring of value obtained splitting
		 * the input field, by means of the separator indicated by the inputField
		 * (inputField.Sep) or default ; (the first one if there is no second)
		 * 
		 * @param field
		 * @return
		 */
		public static String getRangeMax(InputField field) {
			String value = field.getValue();
			if (value != null && !value.trim().isEmpty()) {
				String[] split = getSplitValue(field);
				if (split.length > 1) {
					return split[1];
				} else if (split.length > 0) {
					return split[0];
				}
			}

			// A blank value falls back to the Min/Max midpoint instead of returning an empty
			// string.
			return getRangeDefaultValue(field);
		}
		
		/**
		 * Returns TelbetixObject in field extended attributes 
		 * @param field
		 * @return
		 */
		public static TelbetixObject getTelbetixObjectFromJL(InputField field) {
			TelbetixObject so = new TelbetixObject();
			TelbetixClass sc = new TelbetixClass();
			sc.setTipo(field.getTelbetixObjectJLTipo());
			sc.setParametro(field.getTelbetixObjectJLParametro());
			so.setTelbetixClass(sc);
			so.setCodice(field.getTelbetixObject().getCodice());
			so.setTesto(field.getTelbetixObject().getTesto());
			return so;
		}

		public static List<TelbetixObject> getTelbetixObjectList(TelbetixObject list, String separator) { 
			String[] codes;
			// Only type J5 keeps separators that sit inside parentheses; every other type splits
			// on the quoted literal separator.
			if(list.getTipo() != null && "J5".equals(list.getTipo())) {
				codes = splitIgnoreSeparatorInsideParenthesis(list.getCodice(), separator);
			} else {
				codes = list.getCodice().split(Pattern.quote(separator));
			}      
						
			return Arrays.stream(codes)
					.filter(code -> !code.isEmpty())
					.map(code -> new TelbetixObject(list.getTipo(), list.getParametro(), code))
					.collect(Collectors.toList());			
	
		}
		
		/**
		 * Returns list of TelbetixObject for this field - J(L|5) <br>
		 * Resolved by the separator and class indicated in the extended attributes
		 * 
		 * @param field - Inputfield 
		 * @return List&lt;TelbetixObject&gt;
		 */
		public static List<TelbetixObject> getTelbetixObjectList(InputField field) {
			TelbetixObject list = field.isJLTelbetixObject() ? field.getTelbetixObjectFromJL()
					: field.getTelbetixObject();
			return getTelbetixObjectList(list, field.getJLSeparator());
		}
		
		/**
		 * Split string ignoring separator inside parenthesis ["("")"] e.g. TELBETIX()U18(rt1, rt‐3
		 * desc1, drt)Desc1 desc2 ... must transformed in TELBETIX() U18(rt1, rt‐3<br>
		 * desc1, drt)<br>
		 * Desc1 desc2<br>
		 * ...<br>
		 * <b>Implementation</b><br>
		 * the method create a temporary string representation of the whole list <br>
		 * because the final split operation uses the separator inside brackets. <br>
		 * The method modify the list replacing the separator inside brackets with ','.<br>
		 * Then it finds the separator inside the list not in brackets. <br>
		 * This is done searching each char  of the listString to find the separator not in brackets<br>
		 * whose index shall be stored in an array.<br>
		 * 
		 */
		@SuppressWarnings("boxing")
		public static String[] splitIgnoreSeparatorInsideParenthesis(String listString, String separator) {
			String[] codes;
			if (separator != null && separator.length() == 1) {
				// The lookahead matches a separator followed by a ')' with no '(' in between,
				// meaning it lies inside parentheses; the separator is not regex-quoted.
				String separatorInsideBrackets = separator + "(?=[^()]*\\))";
				String tmpChar = ",";

				// Leading and trailing separators are stripped first so that no empty first or
				// last slice is produced.
				listString = StringUtils.strip(listString, separator);
				// replace separator inside brackets with tmpChar 
				// to allow split separator not in brackets
				String tmpListString = listString.replaceAll(separatorInsideBrackets, tmpChar);

				// index of separator not in brackets
				int[] slicesIndexes = IntStream.range(0, tmpListString.length())
						.filter(index -> tmpListString.charAt(index) == separator.charAt(0)).toArray(); // int array

				codes = new String[slicesIndexes.length + 1];
				if (slicesIndexes.length > 0) {
					int startChar = -1;

					for (int i = 0; i < slicesIndexes.length; i++) {
						codes[i] = listString.substring(startChar + 1, slicesIndexes[i]);
						startChar = slicesIndexes[i];
					}
					// add the last string
					codes[slicesIndexes.length] = listString.substring(slicesIndexes[slicesIndexes.length - 1] + 1, listString.length());
				} else {
					codes[0] = listString;
				}
			} else {
				// A separator longer than one character skips the parenthesis handling; a null
				// separator would throw here.
				codes = listString.split(Pattern.quote(separator));
			}
			return codes;
		}

		public static boolean isOggettoGenerico(InputField field) {
			// The type is trimmed before the check, so blank, "*" and "**" all count as generic.
			String tp = field.getTelbetixObject().getTipo().trim();
			return "**".equals(tp) || "".equals(tp) || "*".equals(tp);
		}

		/**
		 * Indicates (Y/N) if the <font color='red'> restriction attributes </font> of
		 * JLS are present as " .. [TIPO{PARAMETRO..]" or
		 * [TFK/PFK]<br>
		 * 
		 * It returns true, for a combo field, in the following cases:
		 * <ul>
		 * <li>If the character '[' and the character ']' are both present in Oggetto</li>
		 * <li>Oggetto refers to two valid restriction fields (TFK and PFK)</li>
		 * </ul>
		 * 
		 * @param field
		 * @return True if <font color='red'> <B>JLS with restriction</B></font>
		 */
		public static boolean isDynamicCombo(InputField field) {
			return field.isCombo()
					&& ((field.getOggetto().indexOf('[') >= 0 && field.getOggetto().indexOf(']') >= 0)
							|| (field.getTfk() != null && field.getPfk() != null));
		}
		
		/**
		 * It gets the separator used to compose the string in input area
		 *
		 * @return String - Separator: default value = ";"
		 */
		public static String getJLSeparator(InputField field) {
			if (field.isGraphComp()) {
				String sep = field.getExtAttributeByName(field.getGraphComp().getXmlAttributeValue(), "Sep");
				// Unlike getSeparator, the separator is trimmed here and a blank-only value falls
				// back to ';'.
				if (sep != null && !sep.trim().isEmpty()) {
					return sep.trim();
				}
			}
			return DEFAULT_SEPARATOR;
		}


		public static Date getFieldAsTime(InputField field) {
			LocalTime time = field.getTelbetixObject().asLocalTime();
			if(time != null) {
				// The time is placed on today's date in the system default zone, so the date part
				// of the result has no meaning.
				return Date.from(LocalDate.now().atTime(time).atZone(ZoneId.systemDefault()).toInstant());
			}
			return null;
		}
		
		public static void setFieldAsTime(InputField field, Date date) {

			if((field.isTime() || field.isTimePicker()) && null != date){
				SimpleDateFormat dateformathhmmss = new SimpleDateFormat(field.getTelbetixObject().getTimePattern());
				String sDate = dateformathhmmss.format(date);
				field.setValue(sDate);
			}
			// Set to "" when the date is null, even for fields that are not time fields; a
			// non-null date on a non-time field leaves the value unchanged.
			if (date == null) {
				field.setValue("");
			}
		}
		
		/**
		 * Imposta un nuovo TelbetixObject al field: 
		 * - setta il codice e il testo passato dal TelbetixObject
		 * - setta la classe (proveniente da Oggetto field)
		 * - Se il new TelbetixObject è null, viene usato l'oggetto nuVal con Vuoto e Testo a ""
		 * 
		 */
		public static void setTelbetixObject(InputField field, TelbetixObject o) {
			// If null, use an empty object with the class of the field
			TelbetixObject nuVal = o;
			if (nuVal == null) {
				nuVal = new TelbetixObject();
				nuVal.setTelbetixClass(field.getTelbetixObject().getTelbetixClass());
				nuVal.setCodice("");
				nuVal.setTesto("");
			} else {
				// Impoto la classe del field in modo che sia compliant
				if(!nuVal.getTelbetixClass().equals(field.getTelbetixObject().getTelbetixClass())) {
					LOGGER.warn("WORST CASE SCENARIO: TelbetixClass was expected to be {} instead of {} Solved forcing override of TelbetixClass to {}",
							field.getTelbetixObject().getTelbetixClass(),
							o.getTelbetixClass(),
							field.getTelbetixObject().getTelbetixClass());
					nuVal.setTelbetixClass(field.getTelbetixObject().getTelbetixClass());
				}
			}

			// Set Oggetto if changed
			TelbetixObject so = field.getTelbetixObject();
			if (!so.equals(nuVal)) {
				so.setTelbetixClass(nuVal.getTelbetixClass());
				so.setTesto(nuVal.getTesto());
			}
			// The value is always taken from the new code, even when the object compared as equal.
			field.setValue(nuVal.getCodice());
		}
		
		/**
		 * Get the first <code>java.util.Date</code> of a <strong>DRN</strong> field
		 */
		public static Date getDrnFrom(InputField field) {
			String value = field.getValue();
			if (value != null && !value.trim().isEmpty()) {
				String[] split = getDrgSplitValue(field);
				if (split.length > 0) {
					SimpleDateFormat sdf = getSimpleDateFormatFromTelbetixObject(field.getTelbetixObject(), false);
					if(sdf != null) {
						try {
							// Only the first part is parsed, and the pattern must match; a parse
							// error is logged and the method returns null.
							return sdf.parse(split[0]);
						} catch (ParseException e) {
							LOGGER.error("InputFieldUtils.getDrnFrom error: " + e.getMessage());
						}
					}
				}
			}

			return null;
		}

		/**
		 * Get the second <code>java.util.Date</code> of a <strong>DRN</strong> field<br>
		 * Implementation:<br>
		 * if the inputField value is null or empty it returns null<br>
		 * if it does not contain the separator the first date is returned<br>
		 * <br> otherwise the second
		 * 
		 * @param field
		 * @return
		 */
		public static Date getDrnTo(InputField field) {
			String value = field.getValue();
			if (value != null && !value.trim().isEmpty()) {
				String[] split = getDrgSplitValue(field);
				String v;
				if (split.length > 1) {
					v = split[1];
				} else if (split.length > 0) {
					v = split[0];
				} else {
					v = null;
				}
				if(v != null) {
					SimpleDateFormat sdf = getSimpleDateFormatFromTelbetixObject(field.getTelbetixObject(), false);
					if(sdf != null) {
						try {
							return sdf.parse(v);
						} catch (ParseException e) {
							LOGGER.error("InputFieldUtils.getDrnFrom error: " + e.getMessage());
						}
					}
				}
			}
			return null;
		}

		/**
		 * Set the <strong>first</strong>  <code>java.util.Date</code> for a <strong>DRN</strong> field <br>
		 * The second property of DRN field is maintained. <br>
		 * If the date is null the field is reset to the separator only. <br> 
		 * @param field
		 * @param date
		 */
		public static void setDrnFrom(InputField field, Date date) {
			String[] split = getDrgSplitValue(field);

			String to;
			if (split.length >= 2) {
				to = split[1];
			} else {
				to = "";
			}

			if (date != null) {
				SimpleDateFormat sdf = getSimpleDateFormatFromTelbetixObject(field.getTelbetixObject(), false);
				String from = sdf != null ? sdf.format(date) : "";
				field.setValue(from + getSeparator(field) + to);
			} else {
				// Clearing the start also drops the end, leaving only the separator.
				field.setValue(getSeparator(field));
			}
		}

		/**
		 * Set the second  <code>java.util.Date</code> for a <strong>DRN</strong> field <br>
		 * The first property of DRN field is maintained. <br>
		 * If the date is null only the first property is kept. <br>
		 * In any case if the first property is missing in the field the field is reset: <br>
		 * <ul>
		 *   <li> ;01-01-2017 becomes ;</li>
		 * </ul>
		 * @param field
		 * @param date
		 */
		public static void setDrnTo(InputField field, Date date) {
			String[] split = getDrgSplitValue(field);

			String from;

			if (split.length >= 1) {
				from = split[0];
			} else {
				from = "";
			}
			// With no start date the whole field resets to the separator, whatever date is given.
			if (from.trim().isEmpty()) {
				field.setValue(getSeparator(field));
			} else if (date != null) {
				SimpleDateFormat sdf = getSimpleDateFormatFromTelbetixObject(field.getTelbetixObject(), false);
				String to = sdf != null ? sdf.format(date) : "";
				field.setValue(from + getSeparator(field) + to);
			} else {
				// Only the from property is maintained
				field.setValue(from + getSeparator(field));
			}
		}
		
		/**
		 * The object of a JR (range) field as an object of the class of the range, with the code
		 * and text of the field.
		 */
		public static TelbetixObject getTelbetixObjectFromJR(InputField field) {
			TelbetixObject range = field.getTelbetixObject();
			TelbetixObject so = new TelbetixObject(range.getTelbetixObjectJRTipo(), range.getTelbetixObjectJRParametro(),
					range.getCodice());
			so.setTesto(range.getTesto());
			return so;
		}

		/**
		 * The first object of an object range (ORN) field, whose value holds the two codes split by
		 * the separator; null when it has none.
		 */
		public static TelbetixObject getOrnFrom(InputField field) {
			return getOrnObject(field, 0);
		}

		/**
		 * The second object of an object range (ORN) field; null when it has none.
		 */
		public static TelbetixObject getOrnTo(InputField field) {
			return getOrnObject(field, 1);
		}

		/**
		 * Sets the first object of an object range field, keeping the second; null clears it.
		 */
		public static void setOrnFrom(InputField field, TelbetixObject so) {
			String[] split = getDrgSplitValue(null == field.getValue() ? "" : field.getValue(), getSeparator(field));
			String to = split.length > 1 ? split[1] : "";
			field.setValue((null == so ? "" : so.getCodice()) + getSeparator(field) + to);
		}

		/**
		 * Sets the second object of an object range field, keeping the first; null clears it.
		 */
		public static void setOrnTo(InputField field, TelbetixObject so) {
			String[] split = getDrgSplitValue(null == field.getValue() ? "" : field.getValue(), getSeparator(field));
			String from = split.length > 0 ? split[0] : "";
			field.setValue(from + getSeparator(field) + (null == so ? "" : so.getCodice()));
		}

		private static TelbetixObject getOrnObject(InputField field, int index) {
			String value = field.getValue();
			if (null == value || value.trim().isEmpty()) {
				return null;
			}
			String[] split = getDrgSplitValue(value, getSeparator(field));
			if (split.length <= index || split[index].trim().isEmpty()) {
				return null;
			}
			TelbetixObject range = field.getTelbetixObject();
			return new TelbetixObject(range.getTelbetixObjectJRTipo(), range.getTelbetixObjectJRParametro(), split[index]);
		}

		/**
		 * Toggles the image in the value of an image button field (OIB or MIB).
		 * @param image
		 * @param field
		 */
		public static void updateImageButtonValue(TelbetixObject image, InputField field) {
			// Any other graphic component type leaves the field unchanged.
			if (!GraphComp.OIB.equals(field.getGraphComp()) 
					&& !GraphComp.MIB.equals(field.getGraphComp())) {
				//Something went wrong
				return;
			}
			if (GraphComp.MIB.equals(field.getGraphComp())) {
				List<TelbetixObject> fieldObjs = field.getTelbetixObjectList();
				if (fieldObjs == null) {
					// If null (no objects associated to the field), create a new list and add this object
					fieldObjs = new ArrayList<>();
					fieldObjs.add(image);
					field.setTelbetixObjectList(fieldObjs);
				} else {
					// If already in the list of objects associated to the field, remove it
					// otherwise add it to the list of objects associated to the field
					if (fieldObjs.contains(image)) {
						fieldObjs.remove(image);
					} else {
						fieldObjs.add(image);
					}
					field.setTelbetixObjectList(fieldObjs);
				}
			} else {
				// set o unset (toggle)
				if (image.equals(field.getTelbetixObject())) {
					field.setTelbetixObject(null);
				} else {
					field.setTelbetixObject(image);
				}
			}
		}

	
}
