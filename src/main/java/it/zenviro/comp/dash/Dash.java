/*
 * Builds the data behind a dashboard component: from a table of rows and its setup attributes it
 * derives, for each group of rows, a value, a unit of measure, a text, an icon, a group code and a
 * row id, plus threshold-based colors and display settings. dataSplit drives the work by calling
 * the list builders in a fixed order and storing each result in a field that the plain getters at
 * the end expose. Each builder chooses its source by priority: a forced attribute value first,
 * then a named column, then a column by position. When a group column is configured, the table is
 * sorted by it and only the first row of each group contributes. getValue also caches its
 * formatted values in valueV, which the integer, decimal and color methods read later.
 */
package it.zenviro.comp.dash;

import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.interpreter.SyntaxException;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;
import com.telbetix.webui.icons.IconUtil;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Row;
import it.zenviro.util.TelbetixUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Component of type DSH; it reads its table through getData and its settings through the inherited
 * attribute helpers.
 */
public class Dash extends TelbetixDataComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Hex colors used when no color list is configured: GREEN below the first threshold, RED above
	 * the second and YELLOW in between, with the outer two swapped by isInv.
	 */
	private final static String GREEN   = "#00b207";
	private final static String YELLOW  = "#fe8a23";
	private final static String RED     = "#ff323f";
	/**
	 * Formatted values from the last getValue call; null until then, and getThresholdColor calls
	 * getValue itself if it is still null.
	 */
	private LinkedList <String> valueV  = null;
	/**
	 * Filled by dataSplit with one entry per group, or a single entry without groups, and served
	 * by the getters at the end of the class.
	 */
	private LinkedList <String> values  = new LinkedList <String>();
	private LinkedList <String> ums     = new LinkedList <String>();
	private LinkedList <String> texts   = new LinkedList <String>();
	private LinkedList <String> icons   = new LinkedList <String>();
	private LinkedList <String> groups  = new LinkedList <String>();
	private LinkedList <String> intValues  = new LinkedList <String>();
	private LinkedList <String> decValues  = new LinkedList <String>();
	private LinkedList <String> rowIndexes  = new LinkedList <String>();
	
	/**
	 * Set through setMobile and read only by getFontsize, and only when no font size attribute is
	 * set.
	 */
	private boolean isMobile = false; 

	/**
	 * The condition reads as (data present with rows) or (no fun set), since && binds tighter than
	 * ||. getValue must run before getIntvalue and getDecvalue because they read the valueV it
	 * fills; the raw texts pass through getTextDecode before being stored.
	 */
	public void dataSplit(FunUtilityDAO funUtilityDAO) {
		if (null != this.getData() && this.getData().getRowCount() > 0 || this.getFun() == null) {
			this.values = getValue();
			this.ums = getUm();
			this.texts = getTextDecode(funUtilityDAO, getText());
			this.icons = getIcon();
			this.groups = getGroup();
			this.intValues = getIntvalue();
			this.decValues = getDecvalue();
			this.rowIndexes = getRowIndex();
		}
	}

   /**
    * Returns the configured layout mode, or "1" when the attribute is missing or empty.
    */
   public String getTypeLayoutName() {
		if (existsAndNotEmptyAttr(SetupFieldType.DSH_LAYOUT_MODE)) {
			return this.getResolvedAttrValue(SetupFieldType.DSH_LAYOUT_MODE);
		} else  {
			return "1";
		}
	}

	/**
	 * Null when the attribute is unset; a non-numeric value makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public Integer getColumnsNumber() {
		if (existsAndNotEmptyAttr(SetupFieldType.DSH_COLUMNS_NUMBER)) {
			String columnsValue = this.getResolvedAttrValue(SetupFieldType.DSH_COLUMNS_NUMBER);
			return Integer.parseInt(columnsValue);
		}
		return null;
	}

	/**
	 * Here and in getHorizontal, only the case-insensitive string "Yes" gives true; anything else,
	 * including a missing value, gives false.
	 */
	public  boolean getFillSpace() {
		return ("Yes".equalsIgnoreCase(this.getResolvedAttrValue(SetupFieldType.DSH_FILLSPACE)));
	}
	public boolean getHorizontal() {
		return ("Yes".equalsIgnoreCase(this.getResolvedAttrValue(SetupFieldType.DSH_HORIZONTAL)));
	}
	
	/**
	 * Picks the source in priority order: the forced value attribute, then the value column
	 * attribute (which may hold an aggregate expression), then column 0 when the table has columns
	 * and rows. With none of these the result is empty. Each raw value then goes through
	 * numberFormat.
	 */
	public LinkedList < String > getValue() {
		LinkedList <String> listVal = new LinkedList <String>();
		LinkedList < String > list = new LinkedList < String > ();
		
		orderMat();
		if (existsAndNotEmptyAttr(SetupFieldType.DSH_FORCE_VALUE)) {
			listVal = getValueByForcedValue(SetupFieldType.DSH_FORCE_VALUE);
		} else if (null != this.getData() && existsAndNotEmptyAttr(SetupFieldType.DSH_VALUE_COL_NAME)) {
			listVal = getValueforDash(true);
		} else if (null != this.getData() && this.getData().getColumns().size() > 0 && this.getData().getRowCount() > 0) {
			listVal = getValueforDash(false);
		}
		
		// converte il valore numerico con il separatore decimale
		Iterator<String> valueIterator = listVal.iterator();
		while (valueIterator.hasNext()) {
			list.add(numberFormat(valueIterator.next()));
		}

		// Stored so that getIntvalue, getDecvalue and getThresholdColor all work on the same
		// formatted values.
		valueV = list; // per i color threshold
		return list;
	}
	
	/**
	 * Splits each cached value at the comma and keeps the integer part, so "123,67" gives "123"
	 * and "42" stays "42". The result is empty when getValue has not run.
	 */
	public LinkedList < String > getIntvalue() {
		LinkedList < String > list = new LinkedList < String > ();
		
		if (valueV != null) {
			Iterator<String> valueIterator = valueV.iterator();
			while (valueIterator.hasNext()) {
				String value = valueIterator.next();
				String[] split = value.split(",");
				if (split.length > 1) {
					list.add(split[0]);
				} else {
					list.add(value);
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Companion of getIntvalue: "123,67" gives "67" and a value with no comma gives "", so both
	 * lists keep the length of valueV.
	 */
	public LinkedList < String > getDecvalue() {
		LinkedList < String > list = new LinkedList < String > ();
		
		if (valueV != null) {
			Iterator<String> valueIterator = valueV.iterator();
			while (valueIterator.hasNext()) {
				String value = valueIterator.next();
				String[] split = value.split(",");
				if (split.length > 1) {
					list.add(split[1]);
				} else {
					list.add("");
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Same priority as getValue, but the positional fallback is column 1 and needs at least two
	 * columns; no number formatting is applied.
	 */
	public LinkedList <String> getUm() {
		LinkedList <String> list = new LinkedList <String>();
		
		orderMat();
		if (existsAndNotEmptyAttr(SetupFieldType.DSH_FORCE_UM)) {
			list = getValueByForcedValue(SetupFieldType.DSH_FORCE_UM);
			return list;
		} else if (null != this.getData() && existsAndNotEmptyAttr(SetupFieldType.DSH_UM_COL_NAME)) {
			list = getValueByColumn(SetupFieldType.DSH_UM_COL_NAME);
			return list;
		} else if (null != this.getData() && this.getData().getColumns().size() > 1 && this.getData().getRowCount() > 0) {
			list = getValueByIndex(1);
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Same priority again, with column 2 as the positional fallback, which needs at least three
	 * columns.
	 */
	public LinkedList < String > getText() {
		LinkedList <String> list = new LinkedList <String>();
	
		orderMat();
		if (existsAndNotEmptyAttr(SetupFieldType.DSH_FORCE_TXT)) {
			list = getValueByForcedValue(SetupFieldType.DSH_FORCE_TXT);
			return list;
		} else if (null != this.getData() && existsAndNotEmptyAttr(SetupFieldType.DSH_TEXT_COL_NAME)) {
			list = getValueByColumn(SetupFieldType.DSH_TEXT_COL_NAME);
			return list;
		} else if (null != this.getData() && this.getData().getColumns().size() > 2 && this.getData().getRowCount() > 0) {
			list = getValueByIndex(2);
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Il metodo effettua il decode del valore
	 * Controlla e ottiene l'oggetto da decodificare
	 * @param funUtilityDAO: DAO usato per la decodifica.
	 * @param texts: lista dei testi.
	 * @return La lista dei valori testuali decodificati.
	 */
	public LinkedList< String > getTextDecode( FunUtilityDAO funUtilityDAO,LinkedList< String > texts) {
		// Decoding is off when the attribute is missing, empty or "No", and the texts come back
		// unchanged.
		if (!existsAndNotEmptyAttr(SetupFieldType.DSH_DECODE_TEXT) || ("No".equalsIgnoreCase(this.getResolvedAttrValue(SetupFieldType.DSH_DECODE_TEXT)))) {
			return texts;
		}

		String obj = "";
		String column = "";
		// The object comes from the configured text column, or from column 2 when none is named,
		// matching the sources getText uses.
		if (null != this.getData() && existsAndNotEmptyAttr(SetupFieldType.DSH_TEXT_COL_NAME)) {// Se è presente la colonna
			column = Optional.ofNullable(getResolvedAttrValue(SetupFieldType.DSH_TEXT_COL_NAME)).orElse("");
			obj = this.getData().getColumnByName(column).getOgg();
		} else if (null != this.getData() && this.getData().getColumns().size() > 2 && this.getData().getRowCount() > 0) {// Se non è presente la colonna va controllata la terza (2)
			obj = this.getData().getColumn(2).getOgg();
			column = this.getData().getColumn(2).getCode();
		} else  {
			return texts;
		}

		// Empty objects and objects starting with "**" are returned undecoded.
		if (obj.isEmpty()) {
			return texts;
		}

		if (obj.startsWith("**")) {
			return texts;
		}
		// The first two characters are the object type and the rest is its name; for example,
		// "TTname" gives "TT" and "name".
		String objType = obj.substring(0, 2); // prende la tipologia dell'oggetto
		String objName = obj.substring(2); // prende il nome dell'oggetto
		
		LinkedList <TelbetixObject> telbetixObjects = new LinkedList <TelbetixObject> ();
		
		Iterator<String> textIterator = texts.iterator();
		while (textIterator.hasNext()) {
			String text = textIterator.next();
			// Type and name are rebuilt from obj for each text, so a substitution made for one
			// text does not carry into the next.
			String rowObj = obj;
			objType = obj.substring(0, 2);
			objName = obj.substring(2);
			// La ricerca va eseguita per ogni riga e non solo sulla prima
			if (obj.contains("[")) { 
				for (int i = 0; i < this.getData().getRowCount(); i++) {
					Row row = this.getData().getRows().get(i);
					Cell cell = row.get(column);
					if (text.equalsIgnoreCase(cell.getTelbetixObject().getCodice())) {
						for(Map.Entry<String, Cell> entry : row.entrySet()) {
							String k = entry.getKey();
							TelbetixObject v = entry.getValue().getTelbetixObject();
							rowObj = rowObj.replaceAll("\\["+k+"\\]", v.getCodice());
						}
						// Rinormalizza il tipo di oggetto e il nome dell'oggetto.
						objType = rowObj.substring(0, 2); 
						objName = rowObj.substring(2);
						break;
					}
				}
			} 
			
			// One object is made per text, in the same order, so the decoded list lines up with
			// the other lists.
			telbetixObjects.add(new TelbetixObject(objType, objName, text));
		}
		
		// After the batch call, each object's testo is used when it is non-empty, and its code
		// otherwise, so a text without a decoding falls back to its original value.
		funUtilityDAO.getMultipleDec(telbetixObjects);
		LinkedList < String > list = new LinkedList < String > ();
		Iterator<TelbetixObject> objIterator = telbetixObjects.iterator();
		while (objIterator.hasNext()) {
			TelbetixObject telbetixObj = objIterator.next();
			if (telbetixObj.getTesto() != null && !telbetixObj.getTesto().isEmpty()) {
				list.add(telbetixObj.getTesto());
			} else {
				list.add(telbetixObj.getCodice());
			}		
		}	
		 
		return list;
	
	}

	/**
	 * Same priority as the other builders, with column 3 as the positional fallback; every result,
	 * even an empty one, goes through getIconClass.
	 */
	public LinkedList < String > getIcon() {
		LinkedList <String> list = new LinkedList <String>();

		orderMat();
		if (existsAndNotEmptyAttr(SetupFieldType.DSH_FORCE_ICON)) {
			list = getValueByForcedValue(SetupFieldType.DSH_FORCE_ICON);
			return getIconClass(list);
		} else if (null != this.getData() && existsAndNotEmptyAttr(SetupFieldType.DSH_ICON_COL_NAME)) {
			list = getValueByColumn(SetupFieldType.DSH_ICON_COL_NAME);
			return getIconClass(list);
		} else if (null != this.getData() && this.getData().getColumns().size() > 3 && this.getData().getRowCount() > 0) {
			list = getValueByIndex(3);
			return getIconClass(list);
		} else {
			return getIconClass(list);
		}
	}

	/**
	 * Maps each icon in canonical form to a style class through IconUtil, keeping order and count.
	 */
	public LinkedList < String > getIconClass(LinkedList < String > icons) {
		LinkedList <String> list = new LinkedList <String>();
		Iterator<String> iconIterator = icons.iterator();
		while (iconIterator.hasNext()) {
			list.add(IconUtil.getIconStyleClassFromCanonicalForm (iconIterator.next()));
		}
		return list;
	}

	/**
	 * There is no forced attribute here: the named group column is used, or else column 4 when
	 * there are at least five columns.
	 */
	public LinkedList < String > getGroup() {
		LinkedList < String > list = new LinkedList < String > ();
		
		orderMat();
		if (null != this.getData() && existsAndNotEmptyAttr(SetupFieldType.DSH_GROUP_COL_NAME)) {
			list = getValueByColumn(SetupFieldType.DSH_GROUP_COL_NAME);
			return list;
		} else if (null != this.getData() && this.getData().getColumns().size() > 4 && this.getData().getRowCount() > 0) {
			list = getValueByIndex(4);
			return list;
		} else {
			return list;
		}
	}
	
	/**
	 * Returns the row id of the first row of each group, in sorted order. group starts as null, so
	 * without a group attribute, or when the first row has no group cell, the result is just "0".
	 * An empty table gives an empty list.
	 */
	public LinkedList < String > getRowIndex() {
		LinkedList < String > list = new LinkedList < String > ();
		if (this.getData() == null) {
			return list;
		}
		
		orderMat();	
		Iterator<Row> iterator = this.getData().getRows().iterator();
		String group = null; 
		Map<String, String> map = new LinkedHashMap<String, String>();
		
		while (iterator.hasNext()) {
			Row record = iterator.next();

			if (existsAndNotEmptyAttr(SetupFieldType.DSH_GROUP_COL_NAME)){
				if (record.get(this.getResolvedAttrValue(SetupFieldType.DSH_GROUP_COL_NAME)) != null) {
					group = record.get(this.getResolvedAttrValue(SetupFieldType.DSH_GROUP_COL_NAME)).getTelbetixObject().getCodice();
				}
			}

			if (group == null) {
				list.add("0");
				return list;
			}
		
			// Only the first row seen for a group records its id; later rows of the same group are
			// skipped.
			if (map.get(group) == null) {
					map.put(group, record.getRowId());
			}
		}
		
		/**
		 * Caso in cui sono presenti i gruppi 
		 */
		for (Map.Entry<String, String> value : map.entrySet()) {
			list.add(value.getValue());
		}
		
		return list;
	}
	
	/**
	 * Sorts the table in place by the group column so that each group's rows sit together and
	 * "first row of the group" is well defined. Every builder calls it before reading rows, and it
	 * does nothing without a group attribute.
	 */
	private void orderMat() {
		if (existsAndNotEmptyAttr(SetupFieldType.DSH_GROUP_COL_NAME)) {
			this.getData().sortBy(new String[] { this.getResolvedAttrValue(SetupFieldType.DSH_GROUP_COL_NAME) });
		}
	}

	/**
	 * @return ritorna il nome della colonna del valore
	 */
	public String getValueName() {
		// Each of the five name getters returns the configured column name, or "" when there is no
		// data or the attribute is missing or empty.
		if (null != this.getData() && existsAndNotEmptyAttr(SetupFieldType.DSH_VALUE_COL_NAME)) {
			return Optional.ofNullable(getResolvedAttrValue(SetupFieldType.DSH_VALUE_COL_NAME)).orElse("");
		}
		return "";
	}
	
	/**
	 * @return ritorna il nome della colonna dell'icona
	 */
	public String getIconName() {
		if (null != this.getData() && existsAndNotEmptyAttr(SetupFieldType.DSH_ICON_COL_NAME)) {
			return Optional.ofNullable(getResolvedAttrValue(SetupFieldType.DSH_ICON_COL_NAME)).orElse("");
		}
		return "";
	}
	
	/**
	 * @return ritorna il nome della colonna dell'UM
	 */
	public String getUmName() {
		if (null != this.getData() && existsAndNotEmptyAttr(SetupFieldType.DSH_UM_COL_NAME)) {
			return Optional.ofNullable(getResolvedAttrValue(SetupFieldType.DSH_UM_COL_NAME)).orElse("");
		}
		return "";
	}
	
	/**
	 * @return ritorna il nome della colonna del testo
	 */
	public String getTextName() {
		if (null != this.getData() && existsAndNotEmptyAttr(SetupFieldType.DSH_TEXT_COL_NAME)) {
			return Optional.ofNullable(getResolvedAttrValue(SetupFieldType.DSH_TEXT_COL_NAME)).orElse("");
		}
		return "";
	}

	/**
	 * @return ritorna il nome della colonna del gruppo
	 */
	public String getGroupName() {
		if (null != this.getData() && existsAndNotEmptyAttr(SetupFieldType.DSH_GROUP_COL_NAME)) {
			return Optional.ofNullable(getResolvedAttrValue(SetupFieldType.DSH_GROUP_COL_NAME)).orElse("");
		}
		return "";
	}
	
	/**
	 * The three color methods share getThresholdColor and differ only in which color attribute
	 * they read.
	 */
	public LinkedList < String > getTextColor() {
		return getThresholdColor(SetupFieldType.DSH_TEXT_COLOR);
	}

	public LinkedList < String > getIconColor() {
		return getThresholdColor(SetupFieldType.DSH_ICON_COLOR);
	}

	public LinkedList < String > getValueColor() {
		return getThresholdColor(SetupFieldType.DSH_VALUE_COLOR);
	}
	
	/**
	 *  calcola i colori in base alle soglie,
	 *  usato per Icon Color, Text Color e Value Color
	 */
	public LinkedList < String > getThresholdColor(SetupFieldType setupColor) {
		// Builds one color per cached value. A color attribute holds a ";"-separated list that is
		// spread over three slots: "A" fills all three, "A;B" gives A, B, B, "A;B;C" is kept as
		// is, and longer lists leave three empty strings. Without the attribute colorList stays
		// null and the built-in hex colors are used.
		LinkedList < String > list = new LinkedList < String > ();
		String[] colorList = null;
		String[] workList = null;
		
		if (existsAndNotEmptyAttr(setupColor)) {
			colorList = new String[]{"", "", ""};
			workList = this.getResolvedAttrValue(setupColor).split(";");
			
			// seleziona il colore per tutti i valori
			if (workList != null && workList.length == 1) {
				colorList[0] = workList[0];
				colorList[1] = workList[0];
				colorList[2] = workList[0];
			}
			if (workList != null && workList.length == 2) {
				colorList[0] = workList[0];
				colorList[1] = workList[1];
				colorList[2] = workList[1];
			}
			if (workList != null && workList.length == 3) {
				colorList = workList;
			}
		}
		
		// Fills valueV when needed; this also sets the values field used elsewhere.
		if (valueV == null) {
			getValue();
		}
		
		if (valueV != null) {
			Iterator<String> valueIterator = valueV.iterator();
			while (valueIterator.hasNext()) {
				String value = valueIterator.next();

				// Settaggi di default
				String thresh1 = this.getResolvedAttrValue(SetupFieldType.DSH_THRESH1);
				String thresh2 = this.getResolvedAttrValue(SetupFieldType.DSH_THRESH2);
				Number t1 = getValueAsNumber(thresh1);
				Number t2 = getValueAsNumber(thresh2);
				Number v = getValueAsNumber(value);

				// Built-in colors need both thresholds non-blank and all three numbers parsed,
				// otherwise the value gets no color, so the list can be shorter than valueV. With
				// thresholds 10 and 20, 5 gives GREEN, 25 gives RED, and 15 (or exactly 10 or 20)
				// gives YELLOW; isInv swaps the first two.
				if (colorList == null) {
					if (thresh1 != null && thresh2 != null && !thresh1.trim().isEmpty() && !thresh2.trim().isEmpty()) {
						if (t1 != null && t2 != null && v != null) {
							double t1d = t1.doubleValue();
							double t2d = t2.doubleValue();
							double vd = v.doubleValue();
							if (vd < t1d) {
								list.add(isInv() ? RED : GREEN);
							} else if (vd > t2d) {
								list.add(isInv() ? GREEN : RED);
							} else {
								list.add(YELLOW);
							}
						}
					}
				} else {
					// Here only the first threshold must be non-blank; a blank second threshold
					// parses as 0.
					if (thresh1 != null && thresh2 != null && !thresh1.trim().isEmpty()) {
						if (colorList != null && colorList.length > 0 && t1 != null && t2 != null && v != null) {
							double t1d = t1.doubleValue();
							double t2d = t2.doubleValue();
							double vd = v.doubleValue();

							String color1 = "";
							String color2 = "";
							String color3 = "";

							switch (colorList.length) {
							case 1:
								String colore = TelbetixUtils.getRGB(colorList[0]);
								list.add(colore);
								// prosegue nel caso 2
							case 2:
								// considera una cosa la progressione dei dati in base al primo valore 
								// del range è colore iniziale
								// se è invertito assume il valore finale
								color1 = TelbetixUtils.getRGB(colorList[0]);
								color2 = TelbetixUtils.getRGB(colorList[1]);

								if (vd < t1d) {
									list.add(isInv() ? color1 : color2);
								} else if (vd > t2d) {
									list.add(isInv() ? color2 : color1);
								} else { 
									list.add(color2);
								}
								break;
							case 3:
								// With three configured colors, a value below the first threshold
								// takes the third color, a value above the second takes the first,
								// and a value in between takes the second; isInv swaps the outer
								// two. For example, "A;B;C" with thresholds 10 and 20 and value 25
								// gives A.
								color1 = TelbetixUtils.getRGB(colorList[0]);
								color2 = TelbetixUtils.getRGB(colorList[1]);
								color3 = TelbetixUtils.getRGB(colorList[2]);
								if (vd < t1d) {
									list.add(isInv() ? color1 : color3); //setup di default
								} else if (vd > t2d) {
									list.add(isInv() ? color3 : color1);	 //setup di default
								} else {
									list.add(color2);	//setup di default
								}
								break;
							default:
								list.add(isInv() ? RED : GREEN);
								list.add(YELLOW);
							}
						}
					} else {
						// When neither threshold attribute resolves, every value gets the first
						// configured color.
						if (thresh1 == null && thresh2 == null) {
							String colore = TelbetixUtils.getRGB(colorList[0]);
							list.add(colore);
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * True only for "Yes", ignoring case; it swaps the colors for low and high values.
	 */
	public boolean isInv () {
		return ("Yes".equalsIgnoreCase(this.getResolvedAttrValue(SetupFieldType.DSH_INV)));
	}
	
	public void setMobile(boolean mobile) {
		this.isMobile = mobile;
	}
	
	/**
	 * A purely numeric size gets "px" appended, so "14" becomes "14px", while sizes such as
	 * "1.5em" pass unchanged. Without the attribute, mobile gives "9vw" and anything else gives
	 * "".
	 */
	public String getFontsize () {
		if (existsAndNotEmptyAttr(SetupFieldType.DSH_FONT_SIZE)) {
			String fontsize = this.getResolvedAttrValue(SetupFieldType.DSH_FONT_SIZE);
			if (null != fontsize && !fontsize.isEmpty()) {
				if (StringUtils.isNumeric(fontsize)) {
					return fontsize + "px";
				} else {
					return fontsize;
				}
			}
		} else if (isMobile == true) {
			return "9vw";
		}
		return "";
	}
	
	public Dash() {
		super();
	}

	public Dash(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.DSH;
	}

	@Override
	public List<ComponentType> getViewAs() {
		// Offers the table views listed in the inherited VIEWAS_TABLE.
		return VIEWAS_TABLE;
	}
	
	/* 
	 * metodo per la determinazione del totale
	 * 
	 * @ param Boolean--> true --> colonna/funzione da setup , false --> indice della colonna
	 * 
	 */
	private LinkedList < String > getValueforDash(boolean isColumn) {

		// With isColumn false the value is column 0 of each group. Otherwise the configured text
		// is first compiled as an assignment expression, and if that fails with SyntaxException it
		// is read as a column name instead.
		if (null != this.getData() && this.getData().getRowCount() > 0) {
	
			LinkedList <String> list = new LinkedList <String> ();
			
			// se non è una funzione si pesca l'indice della colonna sul servizio
			if (!isColumn) {
				list = getValueByIndex(0);
				return list;
				
			// la funzione è presente come un'altro elemento colonna
			} else {
				String nameColValue = Optional.ofNullable(getResolvedAttrValue(SetupFieldType.DSH_VALUE_COL_NAME)).orElse("");
				if (!nameColValue.isEmpty()) {
					AssignmentList totals = null;
					
					// se non è una funzione valida si usa come nome di colonna
					try { 
						totals = AssigmentExecutor.compile(nameColValue);		
					} catch (SyntaxException e) {
						// The table is sorted by group before the column is read, as in the other
						// builders.
						orderMat();
						list = getValueByColumn(SetupFieldType.DSH_VALUE_COL_NAME);
						return list;
					}

					// getTotal uses only the first assignment; an empty total list is replaced by
					// a single "" so the dashboard still has one entry.
					if (totals.getAssignments().size() > 0) {
						list = getTotal(totals);
						if (list.isEmpty()) {
							list.add("");
						}
						return list;
					}	
				}
				// Returns an empty list when the column name resolves to empty or compiles to no
				// assignments.
				return list;
			}
		} else {
			return new LinkedList <String> ();
		}
	}
	
	// Metodo per l'impostazione del numero di decimali
	private String numberFormat(String value) {
		String newValue = "";
		String decPart = "";
		String intPart = "";
		
		// A trailing minus moves to the front, so "12,5-" becomes "-12,5"; this happens even when
		// no decimal setting applies.
		if (value.endsWith("-")) {
			value = value.replace("-", "");
			value = "-".concat(value);
		}
		
		// The setting has the form "int;dec", giving how many characters to keep in the integer
		// and decimal parts. A setting without ";" leaves the value untouched, and a non-numeric
		// part also leaves it untouched after printing the stack trace.
		if (existsAndNotEmptyAttr(SetupFieldType.DSH_NUMBER_DECIMAL) && !value.isEmpty()) {
			String index = this.getResolvedAttrValue(SetupFieldType.DSH_NUMBER_DECIMAL);
			
			// se è presente il punto e virgola 
			if (index.contains(";")) {
				String[] splitIndex = index.split(";");
				String intIndex = splitIndex[0];
				String floatIndex = splitIndex[1];
				Integer valueInt = null;
				Integer valueDec = null;
				
				try { 
					valueInt = Integer.parseInt(intIndex);	
					valueDec = Integer.parseInt(floatIndex);	
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return value;
				}
				
				// se il valore contiene il separatore decimale
				if (value.contains(this.getData().getDecimalSeparator())) {
					// The table's decimal separator is quoted so that String.split matches it
					// literally.
					String[] splitV = value.split(Pattern.quote(this.getData().getDecimalSeparator()));
					String intValue = splitV[0];
					String decValue = splitV[1];
					String newIntValue;
					
					// The integer part is parsed again to drop leading zeros and spaces, so "007"
					// becomes "7", while "-0" keeps its sign. A part that is not an int returns
					// the value as it was.
					try {
						Integer parsed = Integer.parseInt(intValue.trim());
					    newIntValue = (parsed == 0 && intValue.trim().startsWith("-") ? "-" : "") + Integer.toString(parsed);
					} catch (NumberFormatException e) {
						return value;
					}
					
					// Parts longer than the limit keep only their leftmost characters. With "3;2"
					// and decimal separator ",", "12345,678" gives integer "123" and decimal "67",
					// joined as "123,67".
					if (newIntValue.length() < valueInt) {
						intPart = newIntValue;
					} else {
						intPart = newIntValue.substring(0, valueInt);
					}			
					
					if (decValue.length() < valueDec) {
						decPart = decValue;
					} else {
						decPart = decValue.substring(0, valueDec);
					}
					
					// The result always uses "," as its separator, which getIntvalue and
					// getDecvalue split on; a decimal setting of exactly "0" drops the decimal
					// part.
					if ("0".equals(floatIndex)) {
						newValue = intPart;
					} else {
						newValue = intPart.concat(",").concat(decPart);					
					}
					value = newValue;
				} else {
					// se non ce la virgola 
					if (value.length() < valueInt) {
						intPart = value;
					} else {
						intPart = value.substring(0, valueInt);
						value = intPart;
					}
				}
			} 
		}
		
		return value;
	}

	/**
	 * Effettua il totale di un gruppo di righe
	 * oppure totale dell'intera tabella senza gruppi
	 * @param totals
	 * @return
	 */
	private LinkedList < String > getTotal(AssignmentList totals) {
		LinkedList <String> list = new LinkedList <String> ();
		if (totals.getAssignments().size() > 0) {

			// Only the first assignment counts: its variable name, upper-cased, selects the
			// aggregate, and its value names the column. An unknown column gives an empty list.
			VariableAssignment totVal = totals.getAssignments().get(0);
			String column = totVal.getVariableValue().getValue();
			String func = totVal.getVariableName().getValue().toUpperCase();

			if (null == this.getData().getColumnByName(column)) {
				return list;
			}
			Iterator<Row> iterator = this.getData().getRows().iterator();
			String group = "";
			Map<String, LinkedList<String>> map = new LinkedHashMap<String, LinkedList<String>>();
			LinkedList<String> listG = null;

			// With a group attribute, each group's codes are collected in first-seen order and one
			// total is produced per group, so the list lines up with the other per-group lists.
			if (existsAndNotEmptyAttr(SetupFieldType.DSH_GROUP_COL_NAME)) {

				while (iterator.hasNext()) {
					Row record = iterator.next();

					if (existsAndNotEmptyAttr(SetupFieldType.DSH_GROUP_COL_NAME)) {
						if (record.get(this.getResolvedAttrValue(SetupFieldType.DSH_GROUP_COL_NAME)) != null) {
							group = record.get(this.getResolvedAttrValue(SetupFieldType.DSH_GROUP_COL_NAME)).getTelbetixObject().getCodice();
						}
					}
					
					/*
					 *  se è stato tolto il gruppo anche se precedentemente c'era
					 */
					if (group == null) {
						// A null group code abandons grouping and totals the whole table instead.
						return getTotalNoGroup(column, func);
					}
					
					if (map.get(group) == null) {
						listG = new LinkedList<String>();
						listG.add(record.get(column).getTelbetixObject().getCodice());
						map.put(group, listG);
					} else {				
						map.get(group).add(record.get(column).getTelbetixObject().getCodice());
					}
				}
				
				/*
				 * Caso in cui sono presenti i gruppi
				 */
				for (Map.Entry<String, LinkedList<String>> groupEntry : map.entrySet()) {
					list.add(getTotalVal(groupEntry.getValue(), func));
				}
				
			} else {
				// Caso in cui non sono presenti i gruppi
				list = getTotalNoGroup(column, func);
			}
			return list;
		}
		return list;
	}

	/**
	 *  totale di tutta la tabella
	 * @param column
	 * @param func
	 * @return
	 */
	private LinkedList < String > getTotalNoGroup(String column, String func) {
		LinkedList <String> list = new LinkedList <String> ();
		List <String> values = new ArrayList <String> ();
		
		// Collects the column's code from every row and returns a single total.
		Iterator<Row> iterator = this.getData().getRows().iterator();
		while (iterator.hasNext()) {
			Row record = iterator.next();
			values.add(record.get(column).getTelbetixObject().getCodice());
		}

		list.add(getTotalVal(values, func));
		return list;
	}
	
	/**
	 * Metodo per il totale vero e proprio
	 * 
	 * @param values
	 * @param func
	 * @return
	 */
	private String getTotalVal(List < String > values, String func) {
		double totalized = 0.00;
		
		try {
			// Empty input gives "". Any parse failure or other exception prints the stack trace
			// and gives "".
			if (values.size() < 1) { 
				return "";
			}
			String decimalSeparator = this.getData().getDecimalSeparator();
			String groupingSeparator = this.getData().getThousandSeparator();
			int counter = 0;
			
			// func is compared with the COUNT, MAX, MIN and AVERAGE constants; any other name
			// falls to the default sum.
			switch (func) {
			case COUNT:
				// COUNT counts every entry, empty ones included, and does no parsing.
				totalized = values.size();
				break;
				
			case MAX:
				// Each value is normalised in place: the thousand separator is removed, the
				// decimal separator becomes ".", and a trailing minus moves to the front. With "."
				// grouping and "," decimals, "1.234,5-" becomes "-1234.5". This rewrites the list
				// passed in.
				for (String value : values) {
					// MAX, MIN and AVG strip the table's thousand and decimal separators, as SUM
					// does.
					value = value.replace(groupingSeparator, "");
					value = value.replace(decimalSeparator, ".");
					if (value.endsWith("-")) {
						value = value.replace("-", "");
						value = "-".concat(value);
					}
					values.set(counter, value);
					counter++;
				} 
				
				totalized = Double.parseDouble(values.get(0).replace(this.getData().getDecimalSeparator(), "."));

				for (String value : values) {
					if (Double.parseDouble(value.replace(this.getData().getDecimalSeparator(), ".")) > totalized) {
						totalized = Double.parseDouble(value.replace(this.getData().getDecimalSeparator(), "."));
					}
				}
				break;
			
			case MIN:
				for (String value : values) {
					value = value.replace(groupingSeparator, "");
					value = value.replace(decimalSeparator, ".");
					if (value.endsWith("-")) {
						value = value.replace("-", "");
						value = "-".concat(value);
					}
					values.set(counter, value);
					counter++;
				} 
				
				totalized = Double.parseDouble(values.get(0).replace(this.getData().getDecimalSeparator(), "."));
				
				for (String value : values) {
					if (Double.parseDouble(value.replace(this.getData().getDecimalSeparator(), ".")) < totalized) {
						totalized = Double.parseDouble(value.replace(this.getData().getDecimalSeparator(), "."));
					}
				}
				break;
			
			// AVERAGE divides the sum by the number of entries; an empty entry fails parsing, so
			// the whole result becomes "".
			case AVERAGE:
				for (String value : values) {
					value = value.replace(groupingSeparator, "");
					value = value.replace(decimalSeparator, ".");
					if (value.endsWith("-")) {
						value = value.replace("-", "");
						value = "-".concat(value);
					}
					values.set(counter, value);
					counter++;
				} 
				
				totalized = values
						.stream().map(value -> Double.parseDouble(value.replace(this.getData().getDecimalSeparator(), ".")))
						.reduce(totalized, (accumulator, _item) -> accumulator + _item);
				totalized = totalized / values.size();
				break;
			
			// Caso SUM 
			default:
				// Only the sum skips empty entries, so blank cells add nothing instead of failing.
				for (String value : values) {
					value = value.replace(this.getData().getThousandSeparator(), "");
					value = value.replace(this.getData().getDecimalSeparator(), ".");
					if (value.endsWith("-")) {
						value = value.replace("-", "");
						value = "-".concat(value);
					}
					values.set(counter, value);
					counter++;
				} 

				totalized = values
							.stream().filter(v -> !v.isEmpty())
							.map(value -> Double.parseDouble(value.replace(this.getData().getDecimalSeparator(), ".")))
							.reduce(totalized, (accumulator, _item) -> accumulator + _item);
				break;
			}

			// The plain decimal string always uses a dot, which is swapped for the table's decimal
			// separator, so a SUM of 1234.5 comes back as "1234,5" with no grouping.
			String value = BigDecimal.valueOf(totalized).toPlainString();
			if (value.contains(".")) {
				value = value.replaceAll("\\.", this.getData().getDecimalSeparator());
			}
			
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			return ""; 
		}	
	}
	
	private LinkedList<String> getValueByForcedValue(SetupFieldType columnName) {
		// Returns the forced attribute value once per group, in first-seen group order, so the
		// list length matches the other per-group lists. group starts as "", so without a group
		// attribute all rows share one group and the result holds a single entry; an empty table
		// also gives one entry.
		LinkedList < String > list = new LinkedList < String > ();
		Iterator<Row> iterator = this.getData().getRows().iterator();
		String group = "";
		Map<String, LinkedList<String>> map = new LinkedHashMap<String, LinkedList<String>>();
		LinkedList<String> listG = null;

			while (iterator.hasNext()) {
				Row record = iterator.next();

				if (existsAndNotEmptyAttr(SetupFieldType.DSH_GROUP_COL_NAME)) {
					if (record.get(this.getResolvedAttrValue(SetupFieldType.DSH_GROUP_COL_NAME)) != null) {
						group = record.get(this.getResolvedAttrValue(SetupFieldType.DSH_GROUP_COL_NAME)).getTelbetixObject().getCodice();
					}
				}

				// Reached only when a group cell's code is null; the value is returned once and
				// the scan ends.
				if (group == null) {
					list.add(this.getResolvedAttrValue(columnName));
					return list;
				}

				if (map.get(group) == null) {
					listG = new LinkedList<String>();
					listG.add(this.getResolvedAttrValue(columnName));
					map.put(group, listG);
				} else {	
					map.get(group).add(this.getResolvedAttrValue(columnName));
				}
			}
			
			/**
			 * Caso in cui sono presenti i gruppi 
			 */
			for (Map.Entry<String, LinkedList<String>> values : map.entrySet()) {
				if (values.getValue().size() > 0) {
					list.add(values.getValue().get(0));
				}
			}
			
			if (list.isEmpty()) {
				list.add(this.getResolvedAttrValue(columnName));
			}

		if (list.size() == 0) {
			list.add("");
		}
		
		return list;
	}
	
	private LinkedList<String> getValueByColumn(SetupFieldType columnName) {
		LinkedList < String > list = new LinkedList < String > ();
		// Returns the named column's value from the first row of each group. When the column's
		// object definition contains "|", the cell's testo is taken instead of its code, and a row
		// lacking the column contributes "". Without a group attribute all rows fall in the ""
		// group, so only the first row's value is returned.
		String column = Optional.ofNullable(getResolvedAttrValue(columnName)).orElse("");
		Iterator<Row> iterator = this.getData().getRows().iterator();
		String group = "";
		Map<String, LinkedList<String>> map = new LinkedHashMap<String, LinkedList<String>>();
		LinkedList<String> listG = null;

			while (iterator.hasNext()) {
				Row record = iterator.next();
				
				if (existsAndNotEmptyAttr(SetupFieldType.DSH_GROUP_COL_NAME)) {
					if (record.get(this.getResolvedAttrValue(SetupFieldType.DSH_GROUP_COL_NAME)) != null) {
						group = record.get(this.getResolvedAttrValue(SetupFieldType.DSH_GROUP_COL_NAME)).getTelbetixObject().getCodice();
					}
				}

				if (group == null) {
					if (record.get(column) != null) {
						if (this.getData().getColumnByName(column).getOgg() != null && this.getData().getColumnByName(column).getOgg().contains("|")) {
							list.add(record.get(column).getTelbetixObject().getTesto());
						} else {
							list.add(record.get(column).getTelbetixObject().getCodice());
						}
					} else {
						list.add("");
					}
					return list;
				}

				if (map.get(group) == null) {
					listG = new LinkedList<String>();
					if (record.get(column) != null) {
						if (this.getData().getColumnByName(column).getOgg() != null && this.getData().getColumnByName(column).getOgg().contains("|")) {
							listG.add(record.get(column).getTelbetixObject().getTesto());
						} else {
							listG.add(record.get(column).getTelbetixObject().getCodice());
						}
					} else {
						listG.add("");
					}
					map.put(group, listG);
				} else {	
					if (record.get(column) != null) {
						if (this.getData().getColumnByName(column).getOgg() != null && this.getData().getColumnByName(column).getOgg().contains("|")) {
							map.get(group).add(record.get(column).getTelbetixObject().getTesto());
						} else {
							map.get(group).add(record.get(column).getTelbetixObject().getCodice());
						}
					} else {
						map.get(group).add("");
					}
				}
			}
			
			/**
			 * Caso in cui sono presenti i gruppi 
			 */
			for (Map.Entry<String, LinkedList<String>> values : map.entrySet()) {
				if (values.getValue().size() > 0) {
					list.add(values.getValue().get(0));
				}
			}
			
			// An empty table still yields one "" entry.
			if (list.isEmpty()) {
				list.add("");
			}

		return list;
	}
	
	private LinkedList < String > getValueByIndex(int index) {

		// Works like getValueByColumn but takes the code of the cell at the given position among
		// the row's values; positions 0 to 4 serve value, UM, text, icon and group. An empty table
		// yields one "".
		LinkedList < String > list = new LinkedList < String > ();
		List < Cell > cells = new ArrayList < Cell > ();
		Iterator<Row> iterator = this.getData().getRows().iterator();
		String group = "";
		Map<String, LinkedList<String>> map = new LinkedHashMap<String, LinkedList<String>>();
		LinkedList<String> listG = null;

		while (iterator.hasNext()) {
			Row record = iterator.next();

			if (existsAndNotEmptyAttr(SetupFieldType.DSH_GROUP_COL_NAME)) {
				if (record.get(this.getResolvedAttrValue(SetupFieldType.DSH_GROUP_COL_NAME)) != null) {
					group = record.get(this.getResolvedAttrValue(SetupFieldType.DSH_GROUP_COL_NAME)).getTelbetixObject().getCodice();
				}
			}
			
			// The row's cells are copied into a list so they can be read by position.
			cells = new ArrayList < Cell > (record.values());

			if (group == null) {
				list.add(cells.get(index).getTelbetixObject().getCodice());
				return list;
			}

			if (map.get(group) == null) {
				listG = new LinkedList<String>();
				listG.add(cells.get(index).getTelbetixObject().getCodice());
				map.put(group, listG);
			} else {	
				map.get(group).add(cells.get(index).getTelbetixObject().getCodice());
			}
		}
		
		/**
		 * Caso in cui sono presenti i gruppi 
		 */
		for (Map.Entry<String, LinkedList<String>> values : map.entrySet()) {
			list.add(values.getValue().get(0));
		}
		
		if (list.size() == 0) {
			list.add("");
		}
		return list;
	}
	
	/**
	 * Metodo utilizzato per convertire i valori numerici
	 * @param value = valore da trasformare in Number 
	 * @return il numero, 0 se il valore è vuoto, null se non interpretabile
	 */
	private static Number getValueAsNumber(String value) {
		// Empty or null input gives 0 and unparsable input gives null. A trailing minus moves to
		// the front and plus signs are dropped, then parsing uses the Italian locale, where "."
		// groups thousands and "," marks decimals, so "1.234,5-" gives -1234.5.
		Number second = null;
		String v = value;
		
		if (v == null || v.isEmpty()) {
			return 0;
		}
		
		if (v.endsWith("-")) { // il segno negativo --> all'inizio
			v = "-" + v.substring(0, v.length() - 1);
		}
		if (v.contains("+")) {
			v = v.replace("+","");
		}
		
		try {
			// NumberFormat.parse reads the longest valid prefix, so "12abc" gives 12; only input
			// with no numeric prefix raises ParseException, which is logged.
			second = NumberFormat.getNumberInstance(Locale.ITALY).parse(v.trim());
		} catch (ParseException e) {
			LOGGER.info(e.toString());
		}
		return second;
	}
	

	/**
	 * These getters return the lists held in the fields and filled by dataSplit; before it runs
	 * they are empty, not null.
	 */
	public LinkedList<String> getValues() {
		return values;
	}

	public LinkedList<String> getUms() {
		return ums;
	}

	public LinkedList<String> getTexts() {
		return texts;
	}

	public LinkedList<String> getIcons() {
		return icons;
	}

	public LinkedList<String> getGroups() {
		return groups;
	}

	public LinkedList<String> getIntValues() {
		return intValues;
	}

	public LinkedList<String> getDecValues() {
		return decValues;
	}

	public LinkedList<String> getRowIndexes() {
		return rowIndexes;
	}
}
