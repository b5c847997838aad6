package it.zenviro.comp.dash;

import com.telbetix.interpreter.SyntaxException;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;
import com.telbetix.util.TelbetixToGaugeUtils;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Row;
import it.zenviro.util.TelbetixUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class Dash extends TelbetixDataComponent {

	private static final long serialVersionUID = 1L;

	private static final String GREEN = "#00b207";
	private static final String YELLOW = "#fe8a23";
	private static final String RED = "#ff323f";

	private String valueV = null;


	public String getTypeLayoutName() {
		String layout;
		if (existsAndNotEmptyAttr(SetupFieldType.DSH_LAYOUT_MODE)) {
			layout = this.getResolvedAttrValue(SetupFieldType.DSH_LAYOUT_MODE);
		} else {
			// Layout "1" is the default when no layout mode is set.
			layout = "1";
		}
		return layout;
	}
	/*
	* <p><b>Dashboard</b><b>getValue</b>
	* <p>Utility per il parsing del valore da vidualizzare nella Dashboard
	* <p>Gestione <i>Force Value</i>, <i>Value:Column Name</i>, primo campo colonne dati
	* <p>Estrazione parte decimale
	*/
	public String getValue() {
		// Resets the cached value on every call, because getIntvalue, getDecvalue and
		// getValueColor read valueV. Priority order: forced value, then the column or expression
		// setting, then the first cell of the first row.
		valueV = "";
		if (existsAndNotEmptyAttr(SetupFieldType.DSH_FORCE_VALUE)) {
			valueV =  this.getResolvedAttrValue(SetupFieldType.DSH_FORCE_VALUE);
		} else if (existsAndNotEmptyAttr(SetupFieldType.DSH_VALUE_COL_NAME)) {
			valueV = getValueforDash();
		} else if ((null != getData()) && (1 <= getData().getColumns().size()) && (0 < getData().getRowCount())) {
			List<TelbetixObject> l = new ArrayList<TelbetixObject>(getData().getRows().get(0).values());
			valueV = l.get(0).getCodice();
		}

		String valueV1 = "";
		String decPart = "";
		String intPart = "";

		// Scompongo valuev in interi e decimali secondo le cifre impostate ("interi;decimali")
		if (existsAndNotEmptyAttr(SetupFieldType.DSH_NUMBER_DECIMAL) && !valueV.isEmpty()) {
			String index = this.getResolvedAttrValue(SetupFieldType.DSH_NUMBER_DECIMAL);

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
					return valueV;
				}

				String decSep = (null != getData()) ? getData().getDecimalSeparator() : ",";
				if (valueV.contains(decSep)) {
					String[] splitV = valueV.split(Pattern.quote(decSep));
					String intValue = splitV[0];
					String decValue = splitV[1];

					String newIntValue;
					try {
						// Parsing through Integer drops leading zeros ("007" becomes "7"). A part
						// that does not parse returns the value unchanged.
						Integer tmpVar = Integer.parseInt(intValue);
						newIntValue = Integer.toString(tmpVar);
						if (tmpVar == 0 && intValue.startsWith("-")) {
							newIntValue = "-" + newIntValue;
						}
					} catch (Exception e) {
						return valueV;
					}

					// Keeps at most valueInt leading digits. For example, "3;2" applied to
					// "12345,678" gives "123" and "67".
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

					// A decimal count of "0" keeps only the integer part.
					if ("0".equals(floatIndex)) {
						valueV1 = intPart;
					} else {
						// Always joins with ",", which getIntvalue and getDecvalue split on.
						valueV1 = intPart.concat(",").concat(decPart);
					}

					valueV = valueV1;
				} else {
					// se non contiene il separatore decimale
					if (valueV.length() < valueInt) {
						intPart = valueV;
					} else {
						intPart = valueV.substring(0, valueInt);
						valueV = intPart;
					}
				}
			}

		}
		return valueV;
	}

	/*
	* <p><b>Dashboard</b><b>getIntvalue</b>
	* <p>Utility per il parsing del valore (intero) da vidualizzare nella Dashboard
	* <p>Estrazione parte intera, seguita dal separatore decimale se presenti decimali
	*/
	public String getIntvalue() {
		// Depends on valueV from an earlier getValue or getValueforDash call. Before any such call
		// it returns "".
		if (null != valueV) {
			String[] split = valueV.split(",");
			if (split.length > 1) {
				if (null != getData()){
					// The "," separator from getValue is shown with the data's own decimal
					// separator when data exists.
					return split[0] + getData().getDecimalSeparator();
				} else {
					return split[0] + ",";
				}
			} else {
				return valueV;
			}
		} else {
			return "";
		}
	}

	/*
	* <p><b>Dashboard</b><b>getDecvalue</b>
	* <p>Utility per il parsing del valore (decimali) da vidualizzare nella Dashboard
	* <p>Estrazione parte decimale
	*/
	public String getDecvalue() {
		if (null != valueV) {
			String[] split = valueV.split(","); // get decimal part from value
			if (split.length > 1) {
				return split[1];
			} else {
				return "";
			}
		} else {
			return "";
		}
	}
	/*
	* <p><b>Dashboard</b><b>getUm</b>
	* <p>Utility per il parsing dell'unità di misura da vidualizzare nella Dashboard
	* <p>Gestione <i>Force Unità di misura</i>, <i>Unità di misura::Column Name</i>, secondo campo colonne dati
	*/
	public String getUm() {
		String umCol;

		if (existsAndNotEmptyAttr(SetupFieldType.DSH_FORCE_UM)) {
			return this.getResolvedAttrValue(SetupFieldType.DSH_FORCE_UM);

		} else if ((null != getData()) && existsAndNotEmptyAttr(SetupFieldType.DSH_UM_COL_NAME)) {
			umCol = (String) Optional.ofNullable(this.getResolvedAttrValue(SetupFieldType.DSH_UM_COL_NAME)).orElse("");
			if (0 < this.getData().getRowCount() && !umCol.isEmpty()) {
				return getData().getRows().get(0).get(umCol).getCodice();
			}
		} else if ((null != getData()) && (2 <= getData().getColumns().size()) && (0 < getData().getRowCount())) {
			List<TelbetixObject> l = new ArrayList<TelbetixObject>(getData().getRows().get(0).values());
			return l.get(1).getCodice();
		}

		return "";
	}
	/*
	* <p><b>Dashboard</b><b>getText</b>
	* <p>Utility per il parsing del testo da vidualizzare nella Dashboard
	* <p>Gestione <i>Force Testo</i>, <i>Testo::Column Name</i>, terzo campo colonne dati
	*/
	public String getText() {
		String txtCol;

		if (existsAndNotEmptyAttr(SetupFieldType.DSH_FORCE_TXT)) {
			return this.getResolvedAttrValue(SetupFieldType.DSH_FORCE_TXT);

		} else if ((null != getData()) && existsAndNotEmptyAttr(SetupFieldType.DSH_TEXT_COL_NAME)) {
			txtCol = (String) Optional.ofNullable(this.getResolvedAttrValue(SetupFieldType.DSH_TEXT_COL_NAME)).orElse("");
			if (0 < this.getData().getRowCount() && !txtCol.isEmpty()) {
				return getData().getRows().get(0).get(txtCol).getCodice();
			}
		} else if ((null != getData()) && (3 <= getData().getColumns().size()) && (0 < getData().getRowCount())) {
			List<TelbetixObject> l = new ArrayList<TelbetixObject>(getData().getRows().get(0).values());
			return l.get(2).getCodice();
		}

		return "";
	}
	/*
	* <p><b>Dashboard</b><b>getIcon</b>
	* <p>Utility per il parsing dell'ICONA da vidualizzare nella Dashboard
	* <p>Gestione <i>Force ICONA</i>, <i>ICONA::Column Name</i>, quarto campo colonne dati
	*/

	public String getIcon() {
		String icoCol;

		if (existsAndNotEmptyAttr(SetupFieldType.DSH_FORCE_ICON)) {
			return this.getResolvedAttrValue(SetupFieldType.DSH_FORCE_ICON);

		} else if ((null != getData()) && existsAndNotEmptyAttr(SetupFieldType.DSH_ICON_COL_NAME)) {
			icoCol = (String) Optional.ofNullable(this.getResolvedAttrValue(SetupFieldType.DSH_ICON_COL_NAME)).orElse("");
			if (0 < this.getData().getRowCount() && !icoCol.isEmpty()) {
				return getData().getRows().get(0).get(icoCol).getCodice();
			}
		} else if ((null != getData()) && (4 <= getData().getColumns().size()) && (0 < getData().getRowCount())) {
			List<TelbetixObject> l = new ArrayList<TelbetixObject>(getData().getRows().get(0).values());
			return l.get(3).getCodice();
		}

		return "";
	}


	/*
	* <p><b>Dashboard</b><b>getTextColor</b>
	* <p>Utility per il parsing del COLORE del Testo in formato RGB
	* <p>restituisce una stringa vuota se non si imposta il relativo campo in setup
	*/
	public String getTextColor() {
		String TRGB ="";
		if (existsAndNotEmptyAttr(SetupFieldType.DSH_TEXT_COLOR)) {
			TRGB = this.getResolvedAttrValue(SetupFieldType.DSH_TEXT_COLOR);
		}

		if (TRGB.isEmpty()) {
			return "";
		} else {
			return TelbetixUtils.getRGB(TRGB);
		}

	}

	/*
	* <p><b>Dashboard</b><b>getIconColor</b>
	* <p>Utility per il parsing del COLORE del Icona in formato RGB
	* <p>restituisce una stringa vuota se non si imposta il relativo campo in setup
	*/
	public String getIconColor() {
		String IRGB ="";
		if (existsAndNotEmptyAttr(SetupFieldType.DSH_ICON_COLOR)) {
			IRGB = this.getResolvedAttrValue(SetupFieldType.DSH_ICON_COLOR);
		}
		if (IRGB.isEmpty()) {
			return "";
		} else {
			return TelbetixUtils.getRGB(IRGB);
		}
	}


	/*
	* <p><b>Dashboard</b><b>getValueColor</b>
	* <p>Utility per il parsing del COLORE della cifra in formato RGB
	* <p>Calcola il colore in base al valore e ai threshold, null se non determinabile
	*/
	public String getValueColor() {
		// se ho messo forse colore nel setup lo converto e l'esco
		String color = this.getResolvedAttrValue(SetupFieldType.DSH_VALUE_COLOR);
		if (color != null && !color.trim().isEmpty()) {
			return TelbetixUtils.getRGB(color);
		}

		// se non c'è un valore da mostrare restituisco null
		getValue();
		if (valueV == null || valueV.trim().isEmpty()) { return null; }

		// se Trh1 o Trh2 sono null restituisco null
		String thresh1 = this.getResolvedAttrValue(SetupFieldType.DSH_THRESH1);
		String thresh2 = this.getResolvedAttrValue(SetupFieldType.DSH_THRESH2);
		// Both thresholds are required. If either is missing or any number fails to parse, the
		// result is null.
		if (thresh1 == null || thresh2 == null || thresh1.trim().isEmpty() || thresh2.trim().isEmpty()) { return null; }

		// scompongo Trh1, Trh2, valore, e restituisco i relativi numeri
		Number t1 = TelbetixToGaugeUtils.getValueAsNumber(thresh1);
		Number t2 = TelbetixToGaugeUtils.getValueAsNumber(thresh2);
		Number v = TelbetixToGaugeUtils.getValueAsNumber(valueV);
		if (t1 == null || t2 == null || v == null) { return null; }

		// se ho i numeri scompongo in double e calcolo
		double t1d = t1.doubleValue();
		double t2d = t2.doubleValue();
		double vd = v.doubleValue();

		// Below thresh1 is green and above thresh2 is red. Values in between, including both
		// bounds, are yellow. isInv swaps green and red only.
		if (vd < t1d) {
			return isInv() ? RED : GREEN;
		} else if (vd > t2d) {
			return isInv() ? GREEN : RED;
		} else {
			return YELLOW;
		}
	}

	/**
	 * True only for "Yes", in any letter case.
	 */
	public boolean isInv(){
		String inv = this.getResolvedAttrValue(SetupFieldType.DSH_INV);
		return "Yes".equalsIgnoreCase(inv);
	}


	public String getFontsize() {
		String fontsize;
		if (existsAndNotEmptyAttr(SetupFieldType.DSH_FONT_SIZE)) {
			fontsize = this.getResolvedAttrValue(SetupFieldType.DSH_FONT_SIZE);
			if (null != fontsize && !fontsize.isEmpty()) {
				// A purely numeric size gets "px" appended, e.g. "14" becomes "14px". Values like
				// "1.2em" pass unchanged.
				if (StringUtils.isNumeric(fontsize)) {
					fontsize += "px";
				}
				return fontsize;
			}
		}
		return "";
	}


	/**
	 * Crea una istanza standard di DSH component
	 */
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
		return VIEWAS_TABLE;
	}

	/**
	 * Resolves the value from the column-name setting. The setting is first compiled as an
	 * assignment expression whose variable name is the operator and whose value is the column to
	 * aggregate. If it does not compile, it is used as a plain column name. Only the first row
	 * counts, and the result is "" when there is no data.
	 */
	public String getValueforDash() {
		// Effettuo tot se esiste nella colonna del dato un Operatore, oppure restituisco il valore di riga 1
		valueV = "";
		String nameColValue;
		if ((null != getData()) && (0 < getData().getRowCount())) {
			nameColValue = (String) Optional.ofNullable(this.getResolvedAttrValue(SetupFieldType.DSH_VALUE_COL_NAME)).orElse("");
			if (!nameColValue.isEmpty()) {
				AssignmentList totals;
				try {
					totals = AssigmentExecutor.compile(nameColValue);

				} catch (SyntaxException e) {
					// verifico se la pezza è una colonna altrimenti restituisco una vuota
					if (null != getData().getColumnByName(nameColValue)) {
						valueV = getData().getRows().get(0).get(nameColValue).getCodice();
					}
					return valueV;
				}
				// se esistono assegnamenti procedo o no a seconda del primo tipo di assegnamento
	      		if (totals.getAssignments().size() > 0) {
					VariableAssignment totVal = (VariableAssignment) totals.getAssignments().get(0);
					// An expression that names an unknown column returns "" instead of failing on
					// the row lookup.
					if (null == getData().getColumnByName(totVal.getVariableValue().getValue())) {
						return valueV;
					}
					double totalized = 0;

					int numRow = getData().getRowCount();
					List<String> values = new ArrayList<String>();
					try {
						for (int i = 0; i < numRow; i++) {
							values.add(getData().getRows().get(i).get(totVal.getVariableValue().getValue()).getCodice());
						}

						if (values.size() >= 1) {
							// MIN, MAX and AVG parse each cell after swapping the data decimal
							// separator for ".". COUNT counts rows without parsing. Any other
							// operator name sums the cells.
							switch (totVal.getVariableName().getValue().toUpperCase()) {
							case "MIN":
								totalized = Double.parseDouble(values.get(0).replace(getData().getDecimalSeparator(), "."));
								for (String value : values) {
									if (Double.parseDouble(value.replace(getData().getDecimalSeparator(), ".")) < totalized) {
										totalized = Double.parseDouble(value.replace(getData().getDecimalSeparator(), "."));
									}
								}
								break;
							case "MAX":
								totalized = Double.parseDouble(values.get(0).replace(getData().getDecimalSeparator(), "."));
								for (String value : values) {
									if (Double.parseDouble(value.replace(getData().getDecimalSeparator(), ".")) > totalized) {
										totalized = Double.parseDouble(value.replace(getData().getDecimalSeparator(), "."));
									}
								}
								break;
							case "AVG":
								totalized = values.stream().map(value -> Double.parseDouble(value.replace(getData().getDecimalSeparator(), ".")))
										.reduce(totalized, (accumulator, item) -> accumulator + item);
								// values holds at least one entry here, so the division never
								// divides by zero.
								totalized = totalized / values.size();

								break;
							case "COUNT":
								totalized = values.size();

								break;
							default:
								totalized = values.stream().map(value -> Double.parseDouble(value.replace(getData().getDecimalSeparator(), "."))).reduce(totalized, (accumulator, item) -> accumulator + item);
								break;
							}

							// ricompongo il valore con il separatore decimale dei dati
							valueV = BigDecimal.valueOf(totalized).toPlainString();
							String[] split = valueV.split("\\.");
							String pi = split[0];
							String pd;
							if (split.length > 1) {
								pd = split[1];
							} else {
								pd = null;
							}

							valueV = pi.toString();
							if (null != pd) {
								valueV = valueV + getData().getDecimalSeparator() + pd.toString();
							}
						}
					} catch (IllegalStateException | NumberFormatException e) {
						// An IllegalStateException or NumberFormatException while collecting or
						// totalling leaves the value empty.
						return "";
					}
				} else {
					valueV = getData().getRows().get(0).get(nameColValue).getCodice();
				}
			}
		} else {
			return "";
		}
		return valueV;
	}

}
