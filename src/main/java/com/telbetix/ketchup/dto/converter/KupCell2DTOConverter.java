/*
 * Turns one table cell, picked from a Row by a Column's code, into a KetchupCellDTO for the web
 * front end. convert settles editability, shape and icon, then picks one value branch by the
 * object's kind or by the shape (radio, checkbox, icon, image, progress bar, gauge, rating, color,
 * button, chart, chips, number, date, time or text), then adds length limits, styles and CSS
 * classes. Nearly every helper writes into one lazily created map held as the DTO's data, so later
 * steps see and may overwrite earlier keys, and setShapeInfo can replace that map outright with a
 * component DTO. The injected FeaturesForColumns map keeps per-column icon flags across calls;
 * convert and the button branch write them and setColumnSize reads them.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.field.TelbetixObjectGra;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.ketchup.dto.comp.KetchupAutocompleteDTO;
import com.telbetix.ketchup.dto.comp.KetchupCheckboxDTO;
import com.telbetix.ketchup.dto.comp.KetchupComboboxDTO;
import com.telbetix.ketchup.dto.comp.KetchupListDTO;
import com.telbetix.ketchup.dto.comp.KetchupTextFieldDTO;
import com.telbetix.ketchup.dto.comp.box.layout.KupBoxLayoutObjectDTO;
import com.telbetix.ketchup.dto.comp.box.layout.KupBoxLayoutSectionDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.table.KetchupCellDTO;
import com.telbetix.ketchup.dto.table.KetchupCellInfoDTO;
import com.telbetix.ketchup.dto.table.KetchupColumnDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;
import com.telbetix.ketchup.dto.ui.BadgeDTO;
import com.telbetix.ketchup.dto.ui.ChipDTO;
import com.telbetix.ketchup.dto.ui.RadioDTO;
import com.telbetix.ketchup.utils.KetchupIconUtils;
import com.telbetix.ketchup.utils.KupObjectStyler;
import com.telbetix.util.BoxExbUtil;
import com.telbetix.util.InputUtil;
import com.telbetix.util.NumberUtil;
import com.telbetix.util.img.ImageUtil;
import com.telbetix.webui.badge.BadgeHelper;
import com.telbetix.webui.css.TelbeTixStyleToCSS;
import com.telbetix.webui.pgb.ProgressBarHelper;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.matrix.Badge;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.matrix.MatrixEditableUtils;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.ExtensionsManager;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.CellCmp;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTableUtils;
import it.zenviro.util.TelbetixUtils;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Holds no per-cell state: each call to convert builds a fresh DTO, and the only data this object
 * keeps between calls is what is written into featuresForColumns.
 */
public class KupCell2DTOConverter {

	/**
	 * Used for its instance method getEntries, which turns a style map into the CSS entries put on
	 * the DTO; the style map itself comes from the static generateStyleMap.
	 */
	@Inject
	private TelbeTixStyleToCSS telbeTixStyleToCSS;

	@Inject
	private InputUtil inputUtil;

	/**
	 * Per-column icon flags that outlive a single cell: convert writes false for each non-button
	 * cell, the button branch writes whether an icon is present, and setColumnSize reads the flag
	 * to give icon columns a minimum width.
	 */
	@Inject
	private FeaturesForColumns featuresForColumns;

	@Inject
	private FunUtilityDAO funUtilityDAO;

	/**
	 * Class names added to ITX input cells whose column format is "lc" or "uc", next to a matching
	 * "textcase" entry in the cell data.
	 */
	private String UPPERCASE = "c-uppercase";
	private String LOWERCASE = "c-lowercase";

	/**
	 * Builds the DTO for the cell of column in row r. layout and sectionDto let box-layout
	 * settings override the column's shape, component and alignment. options supplies the context
	 * root, the locale, the variable context and the caches for option lookups, and its two-way
	 * map is updated for matrices. kupColumn is resized in place under fixed layout or legacy
	 * input, and switched to the INF shape for editable cells in huge tables.
	 */
	public KetchupCellDTO convert(BasicTelbetixUIComponent comp, Column column, Row r,
			NodeLayout<LinkedList<BoxObject>> layout, StylesContainer styleContainer, KetchupOptions options,
			KupObjectStyler styler, KetchupColumnDTO kupColumn, boolean isFixedLayout, boolean isHugeTable,
			boolean showIcon, boolean hasRowKey, ComponentType componentType, KupBoxLayoutSectionDTO sectionDto) {

		KetchupCellDTO dto = new KetchupCellDTO();

		// Assumes the row holds a cell for this column code; cell and its TelbetixObject are used
		// without null checks up to the so != null block.
		Cell cell = r.get(column.getCode());
		TelbetixObject so = cell.getTelbetixObject();

		TelbetixObjectFormatter formatter = new TelbetixObjectFormatter();
		boolean isInputLegacy = false;

		boolean isButtonCell = false;

		// For a Matrix the cell is editable when the cell, the column (given whether rows have
		// keys) or the matrix-wide rule says so; other components check only the cell and the
		// column.
		if (comp != null && comp instanceof Matrix) {
			isInputLegacy = ((Matrix) comp).isIsInputLegacy();
			dto.setIsEditable(cell.isEditable() || column.isEditable(hasRowKey)
					|| MatrixEditableUtils.resolveCellEditability((Matrix) comp, column));

			// A non-null answer from the matrix data overrides the result above, with true meaning
			// disabled. The two-way flag matrixEditableData is then OR-ed with this cell's
			// editability, so once any cell sets it to true it stays true; the map must already
			// hold a Boolean under that key for the unboxing cast to work.
			Boolean mDisabledObj = TelbetixTableUtils.checkEditableCellByMColumn(((Matrix) comp).getData(), r,
					column.getCode());
			if (mDisabledObj != null) {
				dto.setIsEditable(!mDisabledObj);
				boolean matrixEditableData = (Boolean) options.getTwoWayComunication().get("matrixEditableData");
				options.getTwoWayComunication().put("matrixEditableData", matrixEditableData || dto.getIsEditable());
			}
		} else {
			dto.setIsEditable(cell.isEditable() || column.isEditable(hasRowKey));
		}

		// Only cells carrying a message get an info entry; getCellInfo decides which message types
		// get a color and an icon.
		if (cell.getCellMessage() != null) {
			getCellInfo(dto, cell);
		}

		// First guess at the shape, from the column and the layout; setShapeInfo may replace it
		// once the value is known.
		setShape(dto, column, layout);

		// An icon is added only when the column does not fix an object type of its own, the object
		// has a type, showIcon is set, and the object is either iconifiable or getI() returns a
		// non-blank string.
		if ((!column.isTelbetixClassDefined() || StringUtils.isEmpty(column.getColumnObject().getTipo()))
				&& !StringUtils.isEmpty(so.getTipo()) && showIcon && (KetchupIconUtils.isIconifiableObject(so)
						|| StringUtils.isNotBlank(so.getI()))) {
			dto.setIcon(
					KetchupIconUtils.getIconSettings(so, options.getContextRoot(), false, false).get("icon"));
		}

		dto.setObj(new KetchupObjectDTO(so));

		// **** Cell Data (for input shapes) ****
		if (so != null) {
			// This first chain fills input data only for radios and checkboxes. A number matches
			// its first branch and so skips the radio and boolean branches; its value is set by
			// the second chain below.
			if (so.isNumber()) {

				if (so.asNumber() != null) {
				}

			} else if (so.isRadio() && (Object) so instanceof TelbetixObjectGra
					&& !((TelbetixObjectGra) (Object) so).getWrapped().isRadio()) {

				// A radio whose graphic wrapper holds a non-radio object becomes a radio group.
				// Its options are fetched through inputUtil, and each one becomes an element
				// labelled with code and description, checked when its trimmed code equals the
				// cell's trimmed code.
				TelbetixObjectGra objGra = (TelbetixObjectGra) (Object) so;
				// The lookup uses the variable context, whether blank entries are excluded for
				// this field, the mobile flag, the configured search function and the shared combo
				// cache. A null or empty result leaves the cell with no radio data and no group
				// attributes.
				List<TelbetixObject> items = inputUtil.getTelbetixObjectsByField(options.getVariableContext(), objGra,
						inputUtil.excludeBlank(objGra), options.isSessionManagerIsMobile(),
						options.getWebUPConfigObjectSearchFun(), options.getComboCache());

				if (items != null && !items.isEmpty()) {

					RadioDTO.ComponentRadioElement[] radioComp = new RadioDTO.ComponentRadioElement[items.size()];

					for (int i = 0; i < items.size(); i++) {

						TelbetixObject obj = items.get(i);
						radioComp[i] = new RadioDTO.ComponentRadioElement();

						radioComp[i].setValue(obj.getCodice());
						radioComp[i].setLabel(inputUtil.getObjectCodeAndDesc(objGra, obj));
						boolean checked = false;

						// Trimming lets " A" and "A " match; a null code on either side leaves the
						// element unchecked, so a null cell code checks none of them.
						if (obj.getCodice() != null && so.getCodice() != null
								&& obj.getCodice().trim().equals(so.getCodice().trim())) {
							checked = true;
						}

						radioComp[i].setChecked(checked);
					}

					getOrCreateCellData(dto).put("data", radioComp);

					// The group's column count and layout come from the column's extension
					// attributes.
					setRadioGroupExtAttributes(column, r, dto);
				}

			} else if (so.isRadio()) {
				// On/Off radio icon

				RadioDTO.ComponentRadioElement[] radioComp = new RadioDTO.ComponentRadioElement[1];
				// Any other radio is a single on/off element. It is checked when the trimmed code
				// is neither empty nor "0", so "1" or "Y" are checked while null, "" and " 0 " are
				// not.
				radioComp[0] = new RadioDTO.ComponentRadioElement();

				radioComp[0].setValue(so.getCodice());
				radioComp[0].setChecked(
						so.getCodice() != null && !so.getCodice().trim().equals("") && !so.getCodice().trim().equals("0")
				);

				getOrCreateCellData(dto).put("data", radioComp);

				setRadioGroupExtAttributes(column, r, dto);

			} else if (so.isBoolean()) {

				// Checkbox state is true only for a trimmed code of exactly "1"; "0", "Y" or null
				// give false.
				getOrCreateCellData(dto).put("checked",
						so.getCodice() != null && so.getCodice().trim().equals("1")
				);
			}

			// Second chain: picks where the displayed value comes from. Icon and CodVer objects
			// are tested first, so an object with an icon is never handled as an image. The image
			// branch then needs an IMG shape, or no shape at all and an image object.
			if (so.hasIcon() || so.isCodVer()) {
				getValueFromIcon(dto, so, options.getContextRoot());
			} else if (GraphComp.IMG.getXmlAttributeValue().equalsIgnoreCase(dto.getShape())
					|| (StringUtils.isEmpty(dto.getShape()) && so.hasImage())) {

				// cmp is the prefix of the extension attribute names read below, e.g. cmp + "Ico".
				// The column's own cmp has its row variables resolved, and a layout box with a
				// graphic component replaces it.
				String cmp = "";
				if (column.getCmp() != null && !column.getCmp().isEmpty()) {
					cmp = TelbetixTableUtils.resolveVarFromRow(column.getCmp(), r);
				}
				BoxObject bo = getBoxObjectForColumn(column, layout);
				if (bo != null && bo.getGraphComp() != null)
					cmp = bo.getGraphComp().getXmlAttributeValue();

				// An extension value of "Yes", in any case, renders the image as an icon; any
				// other value, or none, keeps it an image.
				boolean isIcon = "Yes".equalsIgnoreCase(ExtensionsManager.getExtAttributeByName(column.getExtension(),
						cmp + "Ico"));

				if (isIcon) {
					TelbetixObject so1;

					// A J4 object passes its code unchanged. Any other object is wrapped as a
					// J4/ICO object whose code is tipo;parametro;codice, e.g. tipo "T1", parametro
					// "P" and codice "C" give "T1;P;C".
					if (so.getTipo().equals("J4")) {
						so1 = new TelbetixObject("J4", "ICO", so.getCodice());
					} else {
						so1 = new TelbetixObject("J4", "ICO",
								so.getTipo() + ";" + so.getParametro() + ";" + so.getCodice());
					}

					getValueFromIcon(dto, so1, options.getContextRoot());
				} else {
					// Width and height use the strict lookup, so they apply only when the column's
					// extension text literally contains cmp + "Wdt" or cmp + "Hgt".
					String wdt = getStrictPropFromExt(column, cmp, "Wdt");
					String hgt = getStrictPropFromExt(column, cmp, "Hgt");

					setImageDim(dto, so, wdt, hgt);
					getValueFromImage(dto, so, styleContainer, options.getContextRoot());
				}

				// An Ext value of "true" puts the raw object code into both value and resource,
				// replacing the image URL or icon name set just above.
				String ext = getPropFromExt(column, cmp, "Ext");
				if (!StringUtils.isEmpty(ext) && ext.equalsIgnoreCase("true")) {
					dto.setValue(so.getCodice());
					getOrCreateCellData(dto).put("resource", dto.getValue());
				}
			} else if (GraphComp.PGB.getXmlAttributeValue().equalsIgnoreCase(dto.getShape())
					|| (StringUtils.isEmpty(dto.getShape()) && so.isProgressBar())) {
				// A PGB shape, or no shape with a progress-bar object, draws a bar; the KNB branch
				// reuses the same data and only adds isRadial.
				getValueFromProgressBar(dto, so, column, layout, styleContainer);
			} else if (GraphComp.KNB.getXmlAttributeValue().equalsIgnoreCase(dto.getShape())) {
				getValueFromProgressBar(dto, so, column, layout, styleContainer);
				getOrCreateCellData(dto).put("isRadial", true);
			} else if (GraphComp.GAU.getXmlAttributeValue().equalsIgnoreCase(dto.getShape())) {
				// Gauge and rating settings are read from extension attributes keyed by the
				// column's component name.
				getValueFromGauge(dto, so, column, r, layout);
			} else if (GraphComp.RTG.getXmlAttributeValue().equalsIgnoreCase(dto.getShape())) {
				getValueFromRating(dto, so, column, r);
			} else if (GraphComp.CLP.getXmlAttributeValue().equalsIgnoreCase(dto.getShape())
					|| (StringUtils.isEmpty(dto.getShape()) && so.isColor())) {
				getValueFromColor(dto, so, column, r);
			} else if (so.isWebLink()) {
				dto.setValue(so.getCodice());
			} else if (so.isButton()) {
				// Marks the cell so the generic addIconSizedColumn(false) further down does not
				// overwrite the flag the button branch has just set for this column.
				isButtonCell = true;
				getValueFromButton(dto, so, styleContainer, options.getContextRoot(), column, componentType);
			} else if (GraphComp.GRA.getXmlAttributeValue().equalsIgnoreCase(dto.getShape())) {
				// A GRA shape draws a chart configured through extension attributes; with no
				// shape, a graph object goes to the simpler getValueFromChart.
				getValueFromChartCmp(dto, so, options.getMainComponentId(), column, r, layout);
			} else if (StringUtils.isEmpty(dto.getShape()) && so.isGraph()) {
				getValueFromChart(dto, so, options.getMainComponentId(), column.getCode(), r.getRowId());
			} else {
				// Remaining kinds: JL lists become chips, graphic cells get parsed data, and
				// numbers, dates, times and timestamps get machine-readable text. Anything else is
				// formatted for display with the request locale.
				if (so.isJLTelbetixObject()) {
					getValueFromJL(dto, so, false);
				} else if (KupGraphicsCellHelper.isGraphicCell(so)) {
					getValueFromGraphicCell(dto, so);
				} else if (so.isNumber()) {
					// The parameter read through getParametro is saved, the class parameter is
					// blanked while the number is formatted, and the saved value is then put back,
					// so formatObjCell sees an empty parameter.
					String tmp = so.getParametro();
					so.getTelbetixClass().setParametro("");
					// The value is the US-formatted number without commas; an infinite number
					// keeps that value but displays "- - -".
					dto.setValue(unformatNumericObject(formatter, column, so));
					if (NumberUtil.isInfinite(so.asNumber())) {
						dto.setDisplayedValue("- - -");
					}
					so.getTelbetixClass().setParametro(tmp);
				} else if (so.isDate()) {
					// An empty date gives "", a parsable date is rewritten as yyyy-MM-dd, and an
					// unparsable one keeps its raw code.
					if (TelbetixObject.isEmptyDate(so.getCodice())) {
						dto.setValue("");
					} else if (so.asDate() != null) {
						SimpleDateFormat sdf = new SimpleDateFormat();
						sdf.applyPattern("yyyy-MM-dd");
						dto.setValue(sdf.format(so.asDate()));
					} else {
						dto.setValue(so.getCodice());
					}
				} else if (so.isTime() && so.asLocalTime() != null) {
					// A time uses the object's own colon pattern, and a timestamp is rewritten as
					// yyyy-MM-dd HH:mm:ss. A time or timestamp that does not parse falls through
					// to the locale formatter below.
					dto.setValue(so.asLocalTime().format(DateTimeFormatter.ofPattern(so.getTimeColonPattern())));
				} else if (so.isTimestamp() && so.asDate() != null) {
					SimpleDateFormat sdf = new SimpleDateFormat();
					sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
					dto.setValue(sdf.format(so.asDate()));
				} else {
					dto.setValue(formatter.formatCell(column, r, options.getLocale()));
				}
			}

			// Length settings are skipped for gauges. size comes from the graphical length gLun,
			// falling back to lun. A value without ";" gets ";0" appended, so "12" becomes "12;0"
			// and gives size 12. Integer.valueOf throws NumberFormatException when the part before
			// ";" is not an integer.
			if (!GraphComp.GAU.getXmlAttributeValue().equalsIgnoreCase(dto.getShape())) {
				String gLun = column.getGraphicalProperties().getgLun();
				if (StringUtils.isBlank(gLun)) {
					gLun = column.getLun();
				}

				if (StringUtils.isNotBlank(gLun)) {
					if (!gLun.contains(";")) {
						gLun += ";0";
					}
					String[] gLuns = gLun.split(";");
					Map<String, Object> data = getOrCreateCellData(dto);
					data.put("size", Integer.valueOf(gLuns[0]));
				}

				// For a number, lun "10;2" gives integers 10 and decimals 2. decimals is set only
				// when it is above 0, and "5;" splits into one part, which the length check keeps
				// from being read past. For text, "30" gives maxLength 30 with the counter hidden.
				// An empty first part, as in ";2", skips both integers and maxLength.
				String lun = column.getLun();
				if (StringUtils.isNotBlank(lun)) {
					if (!lun.contains(";")) {
						lun += ";0";
					}
					String[] luns = lun.split(";");

					Map<String, Object> data = getOrCreateCellData(dto);
					if (so.isNumber()) {
						// decimals
						if (StringUtils.isNotBlank(luns[0])) {
							data.put("integers", Integer.valueOf(luns[0]));
						}
						if (luns.length > 1 && StringUtils.isNotBlank(luns[1]) && Integer.parseInt(luns[1]) > 0) {
							data.put("decimals", Integer.valueOf(luns[1]));
						}
					} else {
						// text
						if (StringUtils.isNotBlank(luns[0])) {
							data.put("maxLength", Integer.valueOf(luns[0]));
							data.put("hiddenCounter", true);
						}
					}
				}
			}

			// addIconSizedColumn ANDs the value with any earlier flag, so a single non-button cell
			// marks the whole column as not icon-sized.
			if (!isButtonCell) {
				this.getFeaturesForColumns().addIconSizedColumn(column.getCode(), false);
			}

			// Explicit styling applies when the cell has a CSS class or the object has a style,
			// and a StylesContainer is given. When both exist, the object's style wins over the
			// cell class.
			if (((cell.getCssClass() != null && !cell.getCssClass().trim().isEmpty())
					|| (so.getStyle() != null && !so.getStyle().trim().isEmpty())) && styleContainer != null) {

				Map<String, String> tmpStyles;
				if (so.getStyle() != null && !so.getStyle().trim().isEmpty()) {
					tmpStyles = TelbeTixStyleToCSS.generateStyleMap(so.getStyle(), styleContainer);
				} else {
					tmpStyles = TelbeTixStyleToCSS.generateStyleMap(cell.getCssClass(), styleContainer);
				}
				// New classes are appended to whatever cssClass is already set, each with a
				// leading space.
				String cssClassFromStyles = dto.getCssClass();
				if (cssClassFromStyles == null) {
					cssClassFromStyles = "";
				}

				boolean normalizeSpacesInValue = false;
				Map<String, String> styles = new HashMap<>();

				boolean styleContent = false;
				// Keys are matched in lower case, but pass-through entries keep their original
				// key. align, fontbold, borderradius and txtori become CSS classes; fontname and
				// unknown keys stay as raw styles.
				for (String key : tmpStyles.keySet()) {
					if (StringUtils.isNotBlank(key)) {
						String value = tmpStyles.get(key);
						if (value == null) {
							value = "";
						}

						value = value.trim();
						switch (key.toLowerCase()) {
						case "align":
							if (value.equalsIgnoreCase("right")) {
								cssClassFromStyles += " c-right-aligned";
							}
							if (value.equalsIgnoreCase("center")) {
								cssClassFromStyles += " c-centered";
							}
							break;

						case "fontbold":
							if (value.equalsIgnoreCase("yes")) {
								cssClassFromStyles += " strong-text";
							}
							break;

						case "fontname":
							if (value.toLowerCase().contains("monospace")) {
								// A monospace font turns on space normalization of the value after
								// the loop.
								normalizeSpacesInValue = true;
							}

							styles.put(key, value);
							break;

						case "borderradius":
							// Any borderradius key sends all collected styles to styleContent
							// instead of style. "50px" adds the round and fitted classes plus
							// padding, "4px" adds c-shaped, and any other radius only redirects
							// the styles.
							styleContent = true;
							if (value.equalsIgnoreCase("50px")) {
								cssClassFromStyles += " c-round c-fitted";
								styles.put("padding", "4px 6px");
							}
							if (value.equalsIgnoreCase("4px")) {
								cssClassFromStyles += " c-shaped";
							}
							break;
						case "txtori":
							if (value.equalsIgnoreCase("vr")) {
								cssClassFromStyles += " c-vertical-text";
							}
							break;

						default:
							styles.put(key, value);
							break;
						}
					}
				}

				dto.setCssClass(cssClassFromStyles);

				if (normalizeSpacesInValue) {
					// Spaces become non-breaking spaces, so HTML does not collapse runs of spaces
					// and a monospace column keeps its alignment.
					dto.setValue(dto.getValue().replaceAll(" ", "\u00a0"));
				}

				// Entries are merged into an existing style or styleContent map, or set as a new
				// one; a null entry list leaves both untouched.
				List<Entry<String, String>> entries = telbeTixStyleToCSS.getEntries(styles);

				if (entries != null) {
					Map<String, String> style = new HashMap<>();
					entries.stream().forEach(entry -> {
						style.put(entry.getKey(), entry.getValue());
					});
					if (styleContent) {
						if (dto.getStyleContent() != null) {
							style.forEach((k, v) -> {
								dto.getStyleContent().put(k, v);
							});
						} else {
							dto.setStyleContent(style);
						}
					} else {
						if (dto.getStyle() != null) {
							style.forEach((k, v) -> {
								dto.getStyle().put(k, v);
							});
						} else {
							dto.setStyle(style);
						}
					}
				}
			} else {
				// Without explicit styles, a box-layout section may set alignment classes;
				// otherwise the styler's style map is used when it is non-empty. When a section is
				// given, the styler's style map is not consulted.
				if (sectionDto != null) {
					setCellAlign(sectionDto, dto, column);
				} else if (styler != null) {
					Map<String, String> styles = styler.getStyle(so);
					if (styles != null && !styles.isEmpty()) {
						dto.setStyle(styles);
					}
				}
			}

			// The styler's class is appended to any class set above, together with
			// top-right-indicator when the column or the cell has a tooltip.
			if (styler != null) {
				String cssClass = styler.getCssClass(so);

				if (column.getTooltip() || cell.getTooltip()) {
					cssClass += " top-right-indicator";
				}

				if (StringUtils.isNotEmpty(cssClass)) {
					dto.setCssClass(StringUtils.isEmpty(dto.getCssClass()) ? cssClass : dto.getCssClass() + " " + cssClass);
				}
			}

			// Runs after the value branches, because checkbox, combobox and autocomplete data read
			// the value computed above; it may also replace the shape and the data map.
			setShapeInfo(cell, dto, column, layout, isInputLegacy, so);

			// Column width is recalculated only for fixed layouts or legacy input.
			if (isFixedLayout || isInputLegacy) {
				setColumnSize(isFixedLayout, isInputLegacy, dto, kupColumn, column, so);
			}

			// Huge tables swap editable plain inputs for the INF shape on both the cell and the
			// column. An editable boolean with no shape first gets INF here, then INC below on the
			// cell only, so its column stays INF.
			if (dto.getIsEditable() && isHugeTable && (StringUtils.isEmpty(dto.getShape()) || 
					GraphComp.ITX.getXmlAttributeValue().equalsIgnoreCase(dto.getShape())) ) {
				// optimization for editable input cells in huge matrixes
				dto.setShape("INF");
				kupColumn.setShape("INF");
			}

			if (dto.getIsEditable() && isHugeTable && so.isBoolean()) {
				// optimization for editable checkbox cells in huge matrixes
				dto.setShape("INC");
			}
		}

		return dto;

	}

	/**
	 * Returns null for non-numbers. Formatting with Locale.US makes "," the thousands separator,
	 * so removing it leaves parsable text, e.g. "1,234.5" becomes "1234.5".
	 */
	private String unformatNumericObject(TelbetixObjectFormatter formatter, Column column, TelbetixObject so) {
		String nm = null;
		if (so.isNumber()) {
			nm = formatter.formatObjCell(column, so, Locale.US);
			nm = nm.replace(",", ""); // unformat the number, dropping the thousands separator
		}
		return nm;
	}

	/**
	 * "px" is stripped and then added back, so "40" and "40px" both give "40px"; an empty or null
	 * dimension is not set.
	 */
	private void setImageDim(KetchupCellDTO cellDto, TelbetixObject so, String width, String height) {
		if (!StringUtils.isEmpty(width)) {
			getOrCreateCellData(cellDto).put("sizeX", width.replace("px", "") + "px");
		}

		if (!StringUtils.isEmpty(height))
			getOrCreateCellData(cellDto).put("sizeY", height.replace("px", "") + "px");
	}

	/**
	 * Without decode, the labels are the codes. With decode, the tags are used unless they are
	 * missing or equal to the codes, in which case labels come from the DAO description split on
	 * ";". Each chip pairs codes[i] with labels[i], so codes must be at least as long as labels.
	 */
	private void getValueFromChip(KetchupCellDTO dto, TelbetixObject so, boolean decode) {
		if (so.isJLTelbetixObject()) {
			getValueFromJL(dto, so, decode);
		} else {
			String[] codes = BoxExbUtil.getCodesFromObject(so);
			String[] labels;

			if (decode) {
				labels = BoxExbUtil.getTagsFromObject(so);
				if (labels == null || Arrays.equals(codes, labels)) {
					labels = funUtilityDAO.getDec(so).split(";");
				}
			} else {
				labels = codes;
			}

			if (labels != null && labels.length > 0) {
				ChipDTO.ComponentChipElement[] chipDTOElements = new ChipDTO.ComponentChipElement[labels.length];
				for (int i = 0; i < labels.length; i++) {
					ChipDTO.ComponentChipElement chipElement = new ChipDTO.ComponentChipElement();
					chipElement.setId(codes[i]);
					chipElement.setValue(labels[i]);
					chipDTOElements[i] = chipElement;
				}
				getOrCreateCellData(dto).put("data", chipDTOElements);
			}
		}
	}

	/**
	 * Sets the raw code as the value, and for a non-empty code builds one chip per tag, with the
	 * code as its id. When the cell is editable or descriptions are forced, and the tags only
	 * repeat the codes, the tags are decoded in one batch call.
	 */
	private void getValueFromJL(KetchupCellDTO dto, TelbetixObject so, boolean forceMultiDec) {

		String codice = so.getCodice();
		if (codice == null) {
			codice = "";
		}
		dto.setValue(codice);
		
		if (StringUtils.isEmpty(codice)) {
			return;
		}

		String[] codes = BoxExbUtil.getCodesFromObject(so);
		String[] labels = BoxExbUtil.getTagsFromObject(so);

		if ((dto.getIsEditable() || forceMultiDec) && codes != null && labels != null
				&& Arrays.equals(codes, labels)) {
			List<TelbetixObject> telbetixObjects = new ArrayList<>();
			for (String label : labels) {
				// The parameter's first two characters become the new object's type and the rest
				// its parameter, e.g. "ABxyz" gives "AB" and "xyz"; the parameter needs at least
				// two characters.
				TelbetixObject newSo = new TelbetixObject(so.getParametro().substring(0, 2), so.getParametro().substring(2),
						label);
				telbetixObjects.add(newSo);
			}

			funUtilityDAO.getMultipleDec(telbetixObjects);

			// labels is reused in place. Results are paired with labels by list position, taking
			// the text when it is non-empty and the code otherwise.
			Arrays.fill(labels, null);
			int i = 0;
			for (TelbetixObject obj : telbetixObjects) {
				if (obj.getTesto() != null && !obj.getTesto().isEmpty()) {
					labels[i] = obj.getTesto();
				} else {
					labels[i] = obj.getCodice();
				}
				i++;
			}
		}

		// codes must have at least as many entries as labels, since both are indexed by i.
		if (labels != null && labels.length > 0) {
			ChipDTO.ComponentChipElement[] chipDTOElements = new ChipDTO.ComponentChipElement[labels.length];
			for (int i = 0; i < labels.length; i++) {
				ChipDTO.ComponentChipElement chipElement = new ChipDTO.ComponentChipElement();
				chipElement.setId(codes[i]);
				chipElement.setValue(labels[i]);
				chipDTOElements[i] = chipElement;
			}
			getOrCreateCellData(dto).put("data", chipDTOElements);
		}
	}

	/**
	 * ERROR gets the danger color and the cancel icon, INFO the info color and icon, each with the
	 * message or "" when it is null. Any other type still sets an empty info object, while a null
	 * type sets none.
	 */
	private void getCellInfo(KetchupCellDTO dto, Cell cell) {
		if (cell.getCellMessage().getType() != null) {
			KetchupCellInfoDTO cellInfo = new KetchupCellInfoDTO();
			switch (cell.getCellMessage().getType()) {
			case ERROR:
				cellInfo.setColor("var(--kup-danger-color)");
				cellInfo.setIcon("cancel");
				cellInfo.setMessage(Objects.toString(cell.getCellMessage().getMessage(), ""));
				break;
			case INFO:
				cellInfo.setColor("var(--kup-info-color)");
				cellInfo.setIcon("info");
				cellInfo.setMessage(Objects.toString(cell.getCellMessage().getMessage(), ""));
				break;
			default:
				break;
			}

			dto.setInfo(cellInfo);
		}
	}

	/**
	 * When the helper parses the code into data rows, they become the cell data; otherwise the
	 * code is treated as a canvas resource and is also shown as the value. An empty code adds
	 * nothing.
	 */
	private void getValueFromGraphicCell(KetchupCellDTO dto, TelbetixObject so) {

		if (StringUtils.isEmpty(so.getCodice())) {
			return;
		}

		List<Map<String, String>> data = KupGraphicsCellHelper.getData(so.getCodice());

		if (data != null) {
			getOrCreateCellData(dto).put("data", data);
		} else {
			getOrCreateCellData(dto).put("resource", so.getCodice());
			getOrCreateCellData(dto).put("isCanvas", Boolean.TRUE);
			dto.setValue(so.getCodice());
		}

	}

	/**
	 * Builds the icon from BoxExbUtil.icon, falling back to the object's canonical form. The 18px
	 * size is set even when no icon name results, while value and resource are set only when one
	 * does. The color comes from the icon settings, else from the object's icon color, and is
	 * converted with getRGB.
	 */
	private void getValueFromIcon(KetchupCellDTO dto, TelbetixObject so, String contextRoot) {
		if (StringUtils.isEmpty(so.getCodice())) {
			return;
		}

		String iconStr = BoxExbUtil.icon(so);
		TelbetixObject icon = new TelbetixObject(
				StringUtils.isNotBlank(iconStr) ? iconStr : so.getCanonicalForm()
		);

		Map<String, String> iconSettings = KetchupIconUtils.getIconSettings(icon, contextRoot, false, true);

		getOrCreateCellData(dto).put("sizeX", "18px");
		getOrCreateCellData(dto).put("sizeY", "18px");

		String value = iconSettings.get("icon");

		if (value != null && !value.isEmpty()) {

			String color = iconSettings.get("color");

			// fall back to the icon color taken from the object
			if (color == null || color.isEmpty()){
				color = BoxExbUtil.getIcoColor(so);
			}
			
			if (null != color && !color.isEmpty()) {
				getOrCreateCellData(dto).put("color", TelbetixUtils.getRGB(color));
			}
			getOrCreateCellData(dto).put("resource", value);
			dto.setValue(value);
		}
	}

	/**
	 * Depth-first search of the layout tree. Inner nodes search their children in order and leaves
	 * scan their content, returning the first box whose column code matches; a null layout or
	 * column gives null.
	 */
	private BoxObject getBoxObjectForColumn(Column column, NodeLayout<LinkedList<BoxObject>> toConvert) {
		if (toConvert == null || column == null) {
			return null;
		}

		if (toConvert.getHasChildren()) {
			for (int i = 0; i < toConvert.getChildren().size(); i++) {
				BoxObject bo = getBoxObjectForColumn(column, toConvert.getChildren().get(i));
				if (bo != null)
					return bo;
			}
		} else {
			if (toConvert.getContent() == null) {
				return null;
			}
			for (int i = 0; i < toConvert.getContent().size(); i++) {
				BoxObject bo = toConvert.getContent().get(i);
				if (bo.getColumn() != null && column.getCode().equals(bo.getColumn().getCode())) {
					return bo;
				}
			}

		}
		return null;
	}

	/**
	 * Builds or reuses the cell's CellCmp, taking it from the layout box when one matches the
	 * column and from the column otherwise, and stores it back on the cell. charsSize is the
	 * numeric part of lun before ";", e.g. "25;3" gives 25; a non-numeric length leaves it unset.
	 */
	private void setShapeInfo(Cell cell, KetchupCellDTO cellDto, Column column,
			NodeLayout<LinkedList<BoxObject>> toConvert, boolean isInputLegacy, TelbetixObject so) {
		BoxObject bo = getBoxObjectForColumn(column, toConvert);

		CellCmp cellCmp = cell.getCellCmp();
		if (cellCmp == null)
			cellCmp = new CellCmp();

		if (bo != null) {
			cellCmp.setCmp(bo.getGraphComp());
			cellCmp.setExt(bo.getExtension());
			cellCmp.setTfk(column.getTfk());
			cellCmp.setPfk(column.getPfk());
			cellCmp.setSfk(column.getSfk());
			String lun = column.getLun();
			if (StringUtils.isNotBlank(lun)) {
				if (lun.contains(";")) {
					lun = lun.substring(0, lun.indexOf(";"));
				}
				if (StringUtils.isNumeric(lun)) {
					cellCmp.setCharsSize(Integer.parseInt(lun));
				}
			}
			cell.setCellCmp(cellCmp);
		} else {
			cellCmp.setCmp(column.getGraphComp());
			cellCmp.setExt(column.getExtension());
			cellCmp.setTfk(column.getTfk());
			cellCmp.setPfk(column.getPfk());
			cellCmp.setSfk(column.getSfk());
			String lun = column.getLun();
			if (StringUtils.isNotBlank(lun)) {
				if (lun.contains(";")) {
					lun = lun.substring(0, lun.indexOf(";"));
				}
				if (StringUtils.isNumeric(lun)) {
					cellCmp.setCharsSize(Integer.parseInt(lun));
				}
			}
			cell.setCellCmp(cellCmp);
		}

		if (cellCmp.getCmp() != null) {

			// The component's XML name replaces the shape set earlier in convert.
			cellDto.setShape(cellCmp.getCmp().getXmlAttributeValue());

			if (cellCmp.getCmp().equals(GraphComp.CHK)) {
				// Checked only for a value of exactly "1"; setting the checkbox as data discards
				// the map built so far for this cell.
				KetchupCheckboxDTO check = new KetchupCheckboxDTO();
				check.setChecked(cellDto.getValue().equals("1"));
				cellDto.setData(check);
			}
			if (cellCmp.getCmp().equals(GraphComp.CMB)) {
				// Combo
				KetchupComboboxDTO combo = new KetchupComboboxDTO();
				combo.setInitialValue(cellDto.getValue());

				// With TFK "VAL", the options come from PFK compiled as name/value pairs: each
				// name becomes the item id and each value its text. The kup-list key is added only
				// when at least one pair exists.
				if (null != cellCmp.getTfk() && cellCmp.getTfk().equalsIgnoreCase("VAL")) {
					// get options in PFK
					Map<String, String> vs = AssigmentExecutor.compileAsNameValueMap(cellCmp.getPfk());
					KetchupListDTO list = null;
					for (String k : vs.keySet()) {
						String v = vs.get(k);
						if (list == null) {
							list = new KetchupListDTO();
							list.setData(new LinkedList<>());
						}
						KetchupListDTO.KetchupComponentListElementDTO li = new KetchupListDTO.KetchupComponentListElementDTO();
						li.setValue(v);
						li.setId(k);
						list.getData().add(li);
					}

					HashMap<String, Object> data = new HashMap<>();
					if (list != null) {
						data.put("kup-list", list);
					}

					combo.setData(data);

				}

				cellDto.setData(combo);
			}
			if (cellCmp.getCmp().equals(GraphComp.CHI)) {
				// Chip list
				String extValue = ExtensionsManager.getExtAttributeByName(cell.getCellCmp().getExt(),
												cell.getCellCmp().getGraphCompXmlAttribute() + "Mql"
				);
				extValue = ExtensionsManager.getExtAttributeByName(cell.getCellCmp().getExt(),
												"DescrMode"
				);
				// CodeOnly shows raw codes and hides the id, DescOnly decodes and hides the id,
				// and the other modes decode and show the id.
				boolean displayId = true;

				switch (extValue) {
				case "CodeAndDesc":
					getValueFromChip(cellDto, cell.getTelbetixObject(), true);
					break;
				case "CodeOnly":
					getValueFromChip(cellDto, cell.getTelbetixObject(), false);
					displayId = false;
					break;
				case "DescAndCode":
					getValueFromChip(cellDto, cell.getTelbetixObject(), true);
					break;
				case "DescOnly":
					getValueFromChip(cellDto, cell.getTelbetixObject(), true);
					displayId = false;
					break;
				default:
					getValueFromChip(cellDto, cell.getTelbetixObject(), true);
					break;
				}
				getOrCreateCellData(cellDto).put("displayId", displayId);
			}
			if (cellCmp.getCmp().equals(GraphComp.ACP)) {

				// The autocomplete filters on the server. A numeric Mql gives the minimum number
				// of typed characters, Drp sets the dropdown icon flag, and the text field takes
				// its maxLength from charsSize with its helper turned off.
				KetchupAutocompleteDTO autocomplete = new KetchupAutocompleteDTO();
				autocomplete.setInitialValue(cellDto.getValue());
				autocomplete.setServerHandledFilter(true);

				String extValue = ExtensionsManager.getExtAttributeByName(cell.getCellCmp().getExt(),
												cell.getCellCmp().getGraphCompXmlAttribute() + "Mql");
				if (StringUtils.isNotBlank(extValue) && StringUtils.isNumeric(extValue)) {
					autocomplete.setMinimumChars(Integer.valueOf(extValue));
				}

				extValue = ExtensionsManager.getExtAttributeByName(cell.getCellCmp().getExt(),
												cell.getCellCmp().getGraphCompXmlAttribute() + "Drp");
				if (StringUtils.isNotBlank(extValue)) {
					autocomplete.setShowDropDownIcon(Boolean.valueOf(extValue));
				}

				KetchupListDTO list = new KetchupListDTO();

				extValue = ExtensionsManager.getExtAttributeByName(cell.getCellCmp().getExt(),
											"DescrMode"
				);
				switch (extValue) {
				case "CodeAndDesc":
					list.setDisplayMode(KetchupListDTO.display_mode.Both);
					break;
				case "CodeOnly":
					list.setDisplayMode(KetchupListDTO.display_mode.CodeOnly);
					break;
				case "DescAndCode":
					list.setDisplayMode(KetchupListDTO.display_mode.Both);
					break;
				case "DescOnly":
					list.setDisplayMode(KetchupListDTO.display_mode.DescOnly);
					break;
				default:
					list.setDisplayMode(KetchupListDTO.display_mode.Both);
					break;
				}
				list.setDisplayMode(KetchupListDTO.display_mode.Both);

				HashMap<String, Object> data = new HashMap<>();
				data.put("kup-list", list);
				
				KetchupTextFieldDTO textField = new KetchupTextFieldDTO();
				textField.setMaxLength(cellCmp.getCharsSize());
				textField.setHelperEnabled(false);

				String isAcpSrcStr = ExtensionsManager.getExtAttributeByName(
						cell.getCellCmp().getExt(),
						cell.getCellCmp().getGraphCompXmlAttribute() + "Src"
				);

				// A Src value of "yes", in any case, adds a trailing search icon for the external
				// search button.
				boolean isAcpSrc = "yes".equalsIgnoreCase(isAcpSrcStr);
				if (isAcpSrc) { // has external button
					textField.setTrailingIcon(true);
					textField.setIcon("search");
				}
				data.put("kup-text-field", textField);
				// The new data map replaces any data built earlier for this cell.
				autocomplete.setData(data);
				cellDto.setData(autocomplete);
			}
			if (cellCmp.getCmp().equals(GraphComp.SRC)) {
				Map<String, Object> data = getOrCreateCellData(cellDto);
				// Search fields get a search icon; trailingIcon is stored as the string "true",
				// not as a Boolean.
				cellDto.setIcon("search");
				data.put("trailingIcon", "true");
				cellDto.setData(data);
			}
			// Multi-value autocomplete: its configuration goes into slotData, so data keeps its
			// map. "DescAndCod" or "Both" show both, "CodeOnly" shows codes, and any other mode
			// shows descriptions and hides the id.
			if (cellCmp.getCmp().equals(GraphComp.AML)) {
				KetchupAutocompleteDTO autocomplete = new KetchupAutocompleteDTO();

				String extValue = ExtensionsManager.getExtAttributeByName(cell.getCellCmp().getExt(),
						cell.getCellCmp().getGraphCompXmlAttribute() + "Drp"
				);
				if (StringUtils.isNotBlank(extValue)) {
					autocomplete.setShowDropDownIcon(Boolean.valueOf(extValue));
				}

				boolean displayId = true;
				extValue = ExtensionsManager.getExtAttributeByName(
						cell.getCellCmp().getExt(),
						"DescrMode"
				);
				switch (extValue) {
					case "CodeOnly":
						autocomplete.setDisplayMode(KetchupAutocompleteDTO.display_mode.CodeOnly);
						break;
					case "DescAndCod":
					case "Both":
						autocomplete.setDisplayMode(KetchupAutocompleteDTO.display_mode.Both);
						break;
					case "DescOnly":
					default:
						autocomplete.setDisplayMode(KetchupAutocompleteDTO.display_mode.DescOnly);
						displayId = false;
						break;
				}
				cellDto.setSlotData(autocomplete);
				getOrCreateCellData(cellDto).put("displayId", displayId);
			}
			// Uses the same mode mapping as the multi-value autocomplete, applied to a combobox
			// placed in slotData.
			if (cellCmp.getCmp().equals(GraphComp.CML)) {
				KetchupComboboxDTO combo = new KetchupComboboxDTO();
				boolean displayId = true;
				String extValue = ExtensionsManager.getExtAttributeByName(
						cell.getCellCmp().getExt(),
						"DescrMode"
				);
				switch (extValue) {
					case "CodeOnly":
						combo.setDisplayMode(KetchupComboboxDTO.display_mode.CodeOnly);
						break;
					case "DescAndCod":
					case "Both":
						combo.setDisplayMode(KetchupComboboxDTO.display_mode.Both);
						break;
					case "DescOnly":
					default:
						combo.setDisplayMode(KetchupComboboxDTO.display_mode.DescOnly);
						displayId = false;
						break;

				}
				cellDto.setSlotData(combo);
				getOrCreateCellData(cellDto).put("displayId", displayId);
			}

			if (cellCmp.getCmp().equals(GraphComp.ITX)) {
				// "lc" or "uc", in any case, adds a case class and a textcase entry;
				// column.getFmt() must be non-null here.
				if (column.getFmt().equalsIgnoreCase("lc")) {
					if (cellDto.getCssClass() != null && !cellDto.getCssClass().isEmpty()) {
						cellDto.setCssClass(cellDto.getCssClass().concat(" " + LOWERCASE));
					} else {
						cellDto.setCssClass(LOWERCASE);
					}
					getOrCreateCellData(cellDto).put("textcase", "lowercase");
				} else if (column.getFmt().equalsIgnoreCase("uc")) {
					if (cellDto.getCssClass() != null && !cellDto.getCssClass().isEmpty()) {
						cellDto.setCssClass(cellDto.getCssClass().concat(" " + UPPERCASE));
					} else {
						cellDto.setCssClass(UPPERCASE);
					}
					getOrCreateCellData(cellDto).put("textcase", "uppercase");
				}

			}
		} else {
			// Without a component, a known character length still caps the input and turns its
			// helper off.
			if (cellCmp.getCharsSize() > 0) {
				getOrCreateCellData(cellDto).put("maxLength", cellCmp.getCharsSize());
				getOrCreateCellData(cellDto).put("helperEnabled", false);
			}
		}

		// For editable cells, a date with a numeric size passes that size to the text-field
		// options, and legacy input forces extrasmall sizing on both the data and the text field.
		if (cellDto != null && cellDto.getIsEditable()) {

			if (cell.getTelbetixObject().isDate()) {
				Map<String, Object> data = getOrCreateCellData(cellDto);

				if (data.get("size") != null && NumberUtils.isCreatable(data.get("size").toString())) {
					KetchupTextFieldDTO textField = getOrCreateKupTextFieldData(cellDto);
					textField.setSize(Integer.valueOf(data.get("size").toString()));
				}
			}

			if (isInputLegacy) {
				Map<String, Object> data = getOrCreateCellData(cellDto);
				data.put("sizing", KetchupTextFieldDTO.sizing.extrasmall.getPropValue());
				KetchupTextFieldDTO textField = getOrCreateKupTextFieldData(cellDto);
				textField.setSizing(KetchupTextFieldDTO.sizing.extrasmall.getPropValue());
				cellDto.setData(data);
			}
		}

	}

	/**
	 * Returns the text-field options under data.data."kup-text-field", creating each level when
	 * missing; an existing data.data that is not a Map, such as radio or chip elements, is left
	 * as it is.
	 */
	private KetchupTextFieldDTO getOrCreateKupTextFieldData(KetchupCellDTO cellDto) {
		KetchupTextFieldDTO textField = null;
		Map<String, Object> data = getOrCreateCellData(cellDto);
		if (data.get("data") != null && !(data.get("data") instanceof Map)) {
			// The returned object is not attached to the cell, so settings made on it do not reach
			// the DTO.
			return new KetchupTextFieldDTO();
		}
		Map<String, Object> dataC = (Map<String, Object>) data.get("data");

		if (dataC != null) {
			textField = (KetchupTextFieldDTO) dataC.get("kup-text-field");
			if (textField == null) {
				textField = new KetchupTextFieldDTO();
				dataC.put("kup-text-field", textField);
			}
		} else {
			textField = new KetchupTextFieldDTO();
			dataC = new HashMap<>();
			data.put("data", dataC);
			dataC.put("kup-text-field", textField);
		}
		return textField;
	}

	/**
	 * The layout box's graphic component wins over the column's cmp, which is used as written,
	 * without its row variables resolved.
	 */
	private void setShape(KetchupCellDTO cellDto, Column column, NodeLayout<LinkedList<BoxObject>> toConvert) {
		if (column != null && !StringUtils.isEmpty(column.getCmp())) {
			cellDto.setShape(column.getCmp());
		}

		BoxObject bo = getBoxObjectForColumn(column, toConvert);
		if (bo != null && bo.getGraphComp() != null) {
			cellDto.setShape(bo.getGraphComp().getXmlAttributeValue());
		}
	}

	private void getValueFromChart(KetchupCellDTO cellDto, TelbetixObject so, String matrixId, String columnCode,
			String rowId) {
		getValueFromChart(cellDto, so.getCodice(), so.getParametro(), matrixId, columnCode, rowId);
	}

	/**
	 * Plain chart, 50px square by default. The type is the parameter after its first four
	 * characters, e.g. "GRA_Abc" gives type "Abc" and offline shape "abc". cellId joins the matrix
	 * id, the unique column id and the row id with "_", and is also used as id. An empty code adds
	 * nothing.
	 */
	private void getValueFromChart(KetchupCellDTO cellDto, String soGetCodice, String soGetParametro, String matrixId,
			String columnCode, String rowId) {
		if (StringUtils.isEmpty(soGetCodice)) {
			return;
		}

		cellDto.setValue(soGetCodice);

		Map<String, Object> offlineMode = new HashMap<>();
		offlineMode.put("value", soGetCodice);

		getOrCreateCellData(cellDto).put("sizeX", "50px");
		getOrCreateCellData(cellDto).put("sizeY", "50px");

		if (soGetParametro != null && soGetParametro.length() >= "GRA_".length()) {
			String type = soGetParametro.substring("GRA_".length());
			getOrCreateCellData(cellDto).put("type", type);
			offlineMode.put("shape", type.toLowerCase());
		}

		String cellId = matrixId + "_" + BoxExbUtil.getColumnUniqueID(columnCode) + "_" + rowId;
		getOrCreateCellData(cellDto).put("cellId", cellId);
		getOrCreateCellData(cellDto).put("id", cellId);
		getOrCreateCellData(cellDto).put("offlineMode", offlineMode);

	}

	/**
	 * The component name comes from the column, or else from the layout box, in which case the
	 * box's column also supplies the extension. Each extension attribute (Min, Max, S1 and the
	 * rest) maps to one gauge property, set only when it is non-empty. An empty code, or no
	 * component, adds nothing.
	 */
	private void getValueFromGauge(KetchupCellDTO cellDto, TelbetixObject so, Column c, Row r,
			NodeLayout<LinkedList<BoxObject>> toConvert) {
		if (StringUtils.isEmpty(so.getCodice())) {
			return;
		}

		String getCmp = c.getCmp();
		Column getColumn = c;

		if (StringUtils.isEmpty(getCmp)) {
			BoxObject bo = getBoxObjectForColumn(c, toConvert);
			if (bo != null && bo.getGraphComp() != null) {
				getCmp = bo.getGraphComp().getXmlAttributeValue();
				getColumn=bo.getColumn();
			}
		}

		if (StringUtils.isEmpty(getCmp)) {
			return;
		}

		getCmp = TelbetixTableUtils.resolveVarFromRow(getCmp, r);

		cellDto.setValue(so.getCodice());

		getOrCreateCellData(cellDto).put("value", so.getCodice());
		setPropFromExt(getColumn, getCmp, "Min", cellDto, "minValue");
		setPropFromExt(getColumn, getCmp, "Max", cellDto, "maxValue");
		setPropFromExt(getColumn, getCmp, "S1", cellDto, "firstThreshold");
		setPropFromExt(getColumn, getCmp, "S2", cellDto,
				"secondThreshold");
		setPropFromExt(getColumn, getCmp, "Int", cellDto,
				"reverseColors");
		setPropFromExt(getColumn, getCmp, "Onv", cellDto, "onlyValue");
		setPropFromExt(getColumn, getCmp, "Val", cellDto, "showValue");
		setPropFromExt(getColumn, getCmp, "Mes", cellDto,
				"measurementUnit");
		setPropFromExt(getColumn, getCmp, "Inv", cellDto,
				"inversionColors");
	}

	/**
	 * An empty code is written back as "0" on the object itself, then rounded half-up to an
	 * integer, e.g. "3.5" gives "4". Max applies only when the column has a cmp.
	 */
	private void getValueFromRating(KetchupCellDTO cellDto, TelbetixObject so, Column c, Row r) {
		if (so != null && StringUtils.isEmpty(so.getCodice())) {
			so.setCodice("0");
		}

		cellDto.setValue(NumberUtil.getRoundedIntegerValue(so, RoundingMode.HALF_UP, 0).toString());

		getOrCreateCellData(cellDto).put("value",
				NumberUtil.getRoundedIntegerValue(so, RoundingMode.HALF_UP, 0).toString());
		setPropFromExt(c, r, "Max", cellDto, "maxValue");
	}

	/**
	 * The raw code is the value, and its RGB form is the picker's initial value.
	 */
	private void getValueFromColor(KetchupCellDTO cellDto, TelbetixObject so, Column c, Row r) {
		cellDto.setValue(so.getCodice());
		getOrCreateCellData(cellDto).put("initialValue", TelbetixUtils.getRGB(so.getCodice()));
	}

	/**
	 * Without a column cmp, the layout box supplies component and extension; if that leaves no
	 * extension, the plain chart is drawn with the box column's parameter. The cell id passes
	 * column code and row id together to getColumnUniqueID. An empty code adds nothing.
	 */
	private void getValueFromChartCmp(KetchupCellDTO cellDto, TelbetixObject so, String matrixId, Column c, Row r,
			NodeLayout<LinkedList<BoxObject>> toConvert) {

		if (StringUtils.isEmpty(so.getCodice())) {
			return;
		}

		String getCmp = c.getCmp();
		String getExtension = c.getExtension();

		if (StringUtils.isEmpty(getCmp)) {
			BoxObject bo = getBoxObjectForColumn(c, toConvert);
			if (bo != null && bo.getGraphComp() != null) {
				getCmp = bo.getGraphComp().getXmlAttributeValue();
				getExtension = bo.getXmlExtension();
			}

			if (StringUtils.isEmpty(getExtension) && bo != null) {
				getValueFromChart(cellDto, so.getCodice(), bo.getColumn().getColumnObject().getParametro(), matrixId,
						c.getCode(), r.getRowId());
				return;
			}
		}

		cellDto.setValue(so.getCodice());

		String cellId = matrixId + "_" + BoxExbUtil.getColumnUniqueID(c.getCode() + "_" + r.getRowId());
		Map<String, Object> offlineMode = new HashMap<>();
		offlineMode.put("value", so.getCodice());

		getOrCreateCellData(cellDto).put("sizeX", "50px");
		getOrCreateCellData(cellDto).put("sizeY", "50px");

		if (!StringUtils.isEmpty(getExtension)) {
			String cmp = TelbetixTableUtils.resolveVarFromRow(getCmp, r);
			String type = ExtensionsManager.getExtAttributeByName(getExtension,
					cmp + "Typ");
			String width = ExtensionsManager.getExtAttributeByName(getExtension,
					cmp + "Wid");
			String height = ExtensionsManager.getExtAttributeByName(getExtension,
					cmp + "Hei");
			String columns = ExtensionsManager.getExtAttributeByName(getExtension,
					cmp + "Col");

			if (!StringUtils.isEmpty(columns)) {
				// the chart value is built from the values of the listed columns
				List<String> lclColumns = new ArrayList<>();
				// Col lists columns separated by "|", ignoring spaces around it. Their codes are
				// joined by ";", with "" for a missing cell, e.g. "A | B" with A=5 and B absent
				// gives "5;".
				lclColumns.addAll(Arrays.asList(columns.split("\\s*\\|\\s*")));

				String columnsValues = "";
				String sep = "";
				for (String cn : lclColumns) {
					Cell cell = r.get(cn);
					String colValue = "";
					if (cell != null && cell.getTelbetixObject() != null) {
						colValue = cell.getTelbetixObject().getCodice();
					}
					columnsValues += sep + colValue;
					sep = ";";
				}
				cellDto.setValue(columnsValues);
				offlineMode.put("value", columnsValues);
			}

			// Typ sets the offline shape in lower case, or "" when it is missing; Wid and Hei
			// replace the 50px defaults.
			offlineMode.put("shape", type == null ? "" : type.toLowerCase());

			if (width != null && !width.isEmpty()) {
				getOrCreateCellData(cellDto).put("sizeX", width + "px");
			}

			if (height != null && !height.isEmpty()) {
				getOrCreateCellData(cellDto).put("sizeY", height + "px");
			}
		}

		getOrCreateCellData(cellDto).put("cellId", cellId);
		getOrCreateCellData(cellDto).put("id", cellId);
		getOrCreateCellData(cellDto).put("offlineMode", offlineMode);
	}

	/**
	 * Value and label come from ProgressBarHelper. The object's color and the FontSize attribute
	 * become CSS variables inside one :host rule, e.g. ":host{ --kup-primary-color: C;}". A named
	 * style on the object then appends a "#kup-component progress-bar" rule after it. An empty
	 * code adds nothing.
	 */
	private void getValueFromProgressBar(KetchupCellDTO cellDto, TelbetixObject so, Column c,
			NodeLayout<LinkedList<BoxObject>> toConvert, StylesContainer styleContainer) {

		if (StringUtils.isEmpty(so.getCodice())) {
			return;
		}

		String customStyleHostStr = "";

		cellDto.setValue(ProgressBarHelper.getValue(so));

		getOrCreateCellData(cellDto).put("value", cellDto.getValue());
		getOrCreateCellData(cellDto).put("label", ProgressBarHelper.getLabel(so));

		String foreground = ProgressBarHelper.getNormalizedColor(so);
		if (StringUtils.isNotEmpty(foreground)) {
			customStyleHostStr += " --kup-primary-color: " + foreground + ";";
		}

		String getCmp = c.getCmp();

		if (StringUtils.isEmpty(c.getCmp())) {
			BoxObject bo = getBoxObjectForColumn(c, toConvert);
			if (bo != null && bo.getGraphComp() != null) {
				getCmp = bo.getGraphComp().getXmlAttributeValue();
			}
		}

		String fontSize = getPropFromExt(c, getCmp, "FontSize");
		if (StringUtils.isNotBlank(fontSize)) {
			customStyleHostStr += " --kup-progressbar-font-size: " + fontSize + ";";
		}

		if (!customStyleHostStr.isEmpty()) {
			getOrCreateCellData(cellDto).put("customStyle", ":host{" + customStyleHostStr + "}");
		}

		// Get style from TelbetixObj
		String prgBarStyleName = BoxExbUtil.getPrgBarStyle(so);

		if (prgBarStyleName != null && !prgBarStyleName.trim().isEmpty() && styleContainer != null) {
			Map<String, String> styles = TelbeTixStyleToCSS.generateStyleMap(prgBarStyleName, styleContainer);
			List<Entry<String, String>> entries = telbeTixStyleToCSS.getEntries(styles);
			if (entries != null) {

				StringBuilder customStyle = new StringBuilder();
				entries.stream().forEach(entry -> {
					customStyle.append(entry.getKey()).append(": ").append(entry.getValue()).append(";");
				});
				String customStyleStr = (String) getOrCreateCellData(cellDto).get("customStyle");
				// For avoiding to override the "host" style assigned above, we must cover the
				// case that this value is null.
				if (customStyleStr == null) {
					customStyleStr = "";
				}
				if (customStyle.length() > 0) {
					getOrCreateCellData(cellDto).put("customStyle", customStyleStr
							+ " #kup-component progress-bar {" + customStyle.toString() + "}");
				}
			}
		}

	}

	/**
	 * The image URL serves as both value and resource. Badges are read from the fourth
	 * ";"-separated field of the code; the split limit of 4 keeps any further ";" inside that
	 * field, and the code must have at least four fields.
	 */
	private void getValueFromImage(KetchupCellDTO cellDto, TelbetixObject so, StylesContainer styleContainer,
			String contextRoot) {

		if (StringUtils.isEmpty(so.getCodice())) {
			return;
		}

		cellDto.setValue(ImageUtil.calculateImageUrl(so, contextRoot));

		getOrCreateCellData(cellDto).put("resource", cellDto.getValue());

		if (so.hasImage() && so.objHasImageBadge()) {

			String[] split = so.getCodice().split(";", 4);

			List<Badge> badges = BadgeHelper.extractBadges(split[3]);

			List<BadgeDTO> badgesDto = badges.stream().map(b -> {

				BadgeDTO badge = new BadgeDTO();

				badge.setText(b.getTxt());

				// TopLeft adds no class, BottomRight and BottomLeft add their own classes, and any
				// other non-null position adds kup-top-right; a null position adds no class.
				if (b.getPos() != null) {
					switch (b.getPos()) {
					case "TopLeft":
						break;
					case "BottomRight":
						badge.addClassName("kup-bottom-right");
						break;
					case "BottomLeft":
						badge.addClassName("kup-bottom-left");
						break;
					default:
						badge.addClassName("kup-top-right");
						break;
					}
				}

				if (b.getIcon() != null) {
					Map<String, Object> imageData = new HashMap<>();
					imageData.put("resource", getValueFromIcon(b.getIcon(), contextRoot));
					badge.setImageData(imageData);
				}
				// background-color and color also become :host variables, and every entry goes
				// into a #kup-component rule appended after the :host rule.
				if (b.getCol() != null && !b.getCol().trim().isEmpty() && styleContainer != null) {

					Map<String, String> styles = TelbeTixStyleToCSS.generateStyleMap(b.getCol(), styleContainer);
					List<Entry<String, String>> entries = telbeTixStyleToCSS.getEntries(styles);

					String customStyleHostStr = "";
					String customStyleStr = "";

					List<Entry<String, String>> list = entries;

					for (Entry<String, String> entry : list) {
						if ("background-color".equals(entry.getKey())) {
							customStyleHostStr += " --kup-primary-color: " + entry.getValue() + "; ";
						}
						if ("color".equals(entry.getKey())) {
							customStyleHostStr += " --kup-text-on-primary-color: " + entry.getValue() + "; ";
						}
						customStyleStr += entry.getKey() + ": " + entry.getValue() + "; ";
					}

					if (!customStyleHostStr.isEmpty()) {
						badge.setCustomStyle(":host{" + customStyleHostStr + "}");
					}
					if (!customStyleStr.isEmpty()) {
						badge.setCustomStyle(badge.getCustomStyle() + " #kup-component{" + customStyleStr + "}");
					}

				}
				return badge;
			}).collect(Collectors.toList());

			getOrCreateCellData(cellDto).put("badgeData", badgesDto);
		}
	}

	/**
	 * Looks up the icon and the library flag, then leaves the rest to _getValueFromButton, where a
	 * non-library icon is resolved as an image URL.
	 */
	private void getValueFromButton(KetchupCellDTO cellDto, TelbetixObject so, StylesContainer styleContainer,
			String contextRoot, Column column, ComponentType componentType) {
		// the button is rendered as an icon only if its icon comes from the icon library
		boolean isIcon = BoxExbUtil.isIconLibrary(so);
		String icon = BoxExbUtil.buttonIcon(so);

		_getValueFromButton(cellDto, so, styleContainer, contextRoot, column, isIcon, icon, componentType);

	}

	/**
	 * The label is the value. The column is marked icon-sized only when the icon is non-empty,
	 * combined with earlier flags through addIconSizedColumn. title, flat false, fullWidth and a
	 * button style rule are added when their attributes are set, and display-on-hover is appended
	 * to the class. An empty code adds nothing.
	 */
	private void _getValueFromButton(KetchupCellDTO cellDto, TelbetixObject so, StylesContainer styleContainer,
			String contextRoot, Column column, Boolean isIcon, String icon, ComponentType componentType) {

		if (StringUtils.isEmpty(so.getCodice())) {
			return;
		}

		String label = BoxExbUtil.getBtnText(so);
		String tooltip = BoxExbUtil.getBtnTooltip(so);
		String fillSpace = BoxExbUtil.getFillSpace(so);
		String btnStyleName = BoxExbUtil.getBtnStyle(so);
		boolean renderButton = BoxExbUtil.renderButton(so);
		boolean isShowOnHover = BoxExbUtil.isShowOnHover(so);

		cellDto.setValue(label);

		this.getFeaturesForColumns().addIconSizedColumn(column.getCode(), StringUtils.isNotEmpty(icon));

		if (icon != null && !icon.trim().isEmpty()) {
			TelbetixObject iconSo = new TelbetixObject(icon);
			if (isIcon) {
				Map<String, String> iconSettings = KetchupIconUtils.getIconSettings(iconSo, contextRoot, false, true);

				String value = iconSettings.get("icon");

				String color = iconSettings.get("color");
				if (null != color && !color.isEmpty()) {
					getOrCreateCellData(cellDto).put("iconColor", color);
				}

				getOrCreateCellData(cellDto).put("icon", value);
				
				// In matrices, a library icon with no label gets a compact button rule; a null
				// component type counts as UNK.
				switch (componentType != null ? componentType : ComponentType.UNK) {
				case MAT:
						if (StringUtils.isBlank(label)) {
							getOrCreateCellData(cellDto).put("customStyle", " #kup-component button { padding: 0; font-size: 0.65em; } ");					
						}
					break;
				default:
					break;
				}							
			} else {
				getOrCreateCellData(cellDto).put("icon", ImageUtil.calculateImageUrl(iconSo, contextRoot));
			}
		}

		if (label != null && !label.trim().isEmpty()) {
			getOrCreateCellData(cellDto).put("label", label);
		}

		if (tooltip != null && !tooltip.trim().isEmpty()) {
			getOrCreateCellData(cellDto).put("title", tooltip);
		}

		if (renderButton) {
			getOrCreateCellData(cellDto).put("flat", false);
		}

		if (fillSpace != null && !fillSpace.trim().isEmpty()) {
			getOrCreateCellData(cellDto).put("fullWidth", true);
		}

		if (btnStyleName != null && !btnStyleName.trim().isEmpty() && styleContainer != null) {

			Map<String, String> styles = TelbeTixStyleToCSS.generateStyleMap(btnStyleName, styleContainer);

			List<Entry<String, String>> entries = telbeTixStyleToCSS.getEntries(styles);
			if (entries != null) {
				StringBuilder customStyle = new StringBuilder();
				entries.stream().forEach(entry -> {
					customStyle.append(entry.getKey()).append(": ").append(entry.getValue()).append(";");
				});
				String customStyleStr = (String) getOrCreateCellData(cellDto).get("customStyle");
				if (customStyleStr == null) {
					customStyleStr = "";
				}
				// The style rule is appended after any customStyle set above, so the compact rule
				// stays first.
				customStyleStr = customStyleStr + "  #kup-component button {" + customStyle.toString() + "}";
				getOrCreateCellData(cellDto).put("customStyle", customStyleStr);
			}
		}

		if (isShowOnHover) {
			cellDto.setCssClass(
					StringUtils.isEmpty(cellDto.getCssClass()) ? "display-on-hover" : cellDto.getCssClass() + " display-on-hover"
			);
		}

	}

	/**
	 * Returns only the icon name for a canonical form, as used for badge images.
	 */
	private String getValueFromIcon(String canonicalForm, String contextRoot) {
		return KetchupIconUtils.getIconSettings(new TelbetixObject(canonicalForm), contextRoot, false, true).get("icon");
	}

	/**
	 * The column count is set before the layout, because the layout may remove it (lineDirection)
	 * or force it to "1" (pageDirection).
	 */
	private void setRadioGroupExtAttributes(Column c, Row r, KetchupCellDTO cellDto) {
		setRadioGroupColumns(c, r, cellDto);
		setRadioGroupLayout(c, r, cellDto);
	}

	private void setRadioGroupColumns(Column c, Row r, KetchupCellDTO cellDto) {
		setPropFromExt(c, r, "Col", cellDto, "columns");
	}

	private void setRadioGroupLayout(Column c, Row r, KetchupCellDTO cellDto) {
		String extValue = getPropFromExt(c, r, "Lay");
		if (StringUtils.isEmpty(extValue)) {
			return;
		}

		getOrCreateCellData(cellDto).put("layout", extValue);

		switch (extValue) {
		case "lineDirection":
			getOrCreateCellData(cellDto).remove("columns");
			break;
		case "pageDirection":
			getOrCreateCellData(cellDto).put("columns", "1");
			break;
		case "grid":
		case "responsive":
		default:
			break;
		}
	}

	/**
	 * Lazily creates the shared data map; data that is already set is cast to Map.
	 */
	private Map<String, Object> getOrCreateCellData(KetchupCellDTO cellDto) {
		if (cellDto.getData() == null) {
			cellDto.setData(new HashMap<>());
		}

		return ((Map<String, Object>) cellDto.getData());
	}

	/**
	 * Reads through the column's cmp with its row variables resolved; a column without a cmp sets
	 * nothing.
	 */
	private void setPropFromExt(Column c, Row r, String extName, KetchupCellDTO cellDto, String propName) {
		if (c.getCmp() != null && !c.getCmp().isEmpty()) {
			String cmpName = TelbetixTableUtils.resolveVarFromRow(c.getCmp(), r);
			setPropFromExt(c, cmpName, extName, cellDto, propName);
		}
	}

	/**
	 * An empty or missing attribute leaves the property unset.
	 */
	private void setPropFromExt(Column c, String cmpName, String extName, KetchupCellDTO cellDto, String propName) {

		String extValue = getPropFromExt(c, cmpName, extName);

		if (!StringUtils.isEmpty(extValue)) {
			getOrCreateCellData(cellDto).put(propName, extValue);
		}
	}

	/**
	 * Returns null when the column has no cmp.
	 */
	private String getPropFromExt(Column c, Row r, String extName) {
		if (c.getCmp() != null && !c.getCmp().isEmpty()) {
			String cmpName = TelbetixTableUtils.resolveVarFromRow(c.getCmp(), r);
			return getPropFromExt(c, cmpName, extName);
		}
		return null;
	}

	/**
	 * Does the lookup only when the extension text literally contains cmpName + extName, e.g. "X"
	 * and "Wdt" need "XWdt"; otherwise returns null.
	 */
	private String getStrictPropFromExt(Column c, String cmpName, String extName) {
		if (c.getExtension() != null && c.getExtension().contains(cmpName + extName)) {
			return getPropFromExt(c, cmpName, extName);
		}
		return null;
	}

	/**
	 * ExtensionsManager resolves the attribute from the column's extension, the component name and
	 * the attribute name, with a null first argument.
	 */
	private String getPropFromExt(Column c, String cmpName, String extName) {
		return ExtensionsManager.getResolvedExtAttributeByName(null, c.getExtension(), cmpName, extName);
	}

	public FeaturesForColumns getFeaturesForColumns() {
		return featuresForColumns;
	}

	/**
	 * Under fixed layout, the size is computed from the value, the existing size, the title and
	 * lun. For editable legacy input it is computed the same way and then replaced by data.size at
	 * 15px per character, e.g. size 8 gives "120px". Icon columns with no size yet, outside legacy
	 * input, get a title-based width of at least 50px.
	 */
	private void setColumnSize(boolean isFixedlayout, boolean isInputLegacy, KetchupCellDTO dto, KetchupColumnDTO kupColumn, Column column, TelbetixObject so) {
		if (kupColumn != null) {
			if (isFixedlayout) {
					kupColumn.setSize(getColumnSize(dto.getValue(), so, kupColumn.getSize(), kupColumn.getTitle(), column.getLunNum()));
			} else if (isInputLegacy && dto.getIsEditable()) {
				// For editable columns use 15px x char
				kupColumn.setSize(getColumnSize(dto.getValue(), so, kupColumn.getSize(), kupColumn.getTitle(), column.getLunNum()));

				Map<String, Object> dataList = (Map<String, Object>) dto.getData();
				Object size = dataList.get("size");
				if (size != null) {
					int maxLength = 1;
					if(size instanceof Integer)
						maxLength = ((Integer)size).intValue();
					else if(size instanceof String)
						maxLength = Integer.parseInt((String) size);
            		int lenInPx = maxLength * 15;
            		kupColumn.setSize(lenInPx + "px");
            	}
            }
			if (!isInputLegacy && this.getFeaturesForColumns().isIconSizedColumn(kupColumn.getName())&&
					org.apache.commons.lang.StringUtils.isEmpty(kupColumn.getSize()) ) {
				// With no value and no size, the result is the title width, (title length + 4) *
				// 10, e.g. "Qty" gives 70. A null title gives 40, which is raised to 50.
				int sizeCalc = getColumnSizeAsNumber(null,null, kupColumn.getSize(), kupColumn.getTitle(), null, 0);
				if (sizeCalc<50) {
					sizeCalc = 50;
				}
				kupColumn.setSize(sizeCalc +"px");
        	}
		}
	}

    /**
     * Public shortcuts: the missing title, size and lun are passed as null, and suffixNumber as 0.
     */
    public static String getColumnSize(String dtoValue, TelbetixObject obj) {
        return getColumnSize(dtoValue, obj, null, null, null);
    }

    public static String getColumnSize(int size) {
        final String UNIT = "px";
        return size + UNIT;
    }

    public static int getColumnSizeAsNumber(String dtoValue, TelbetixObject obj) {
    	return getColumnSizeAsNumber(dtoValue, obj, 0);
    }

    public static int getColumnSizeAsNumber(String dtoValue, TelbetixObject obj, int suffixNumber) {
        return getColumnSizeAsNumber(dtoValue, obj, null, null, null, suffixNumber);
    }

    /**
     * Strips "px" from the existing size before parsing, and appends it to the result.
     */
    private static String getColumnSize(String dtoValue, TelbetixObject obj, String kupColumnGetSize, String kupColumnGetTitle, String columnGetLunNum) {
        final String UNIT = "px";
        return getColumnSizeAsNumber(dtoValue, obj, kupColumnGetSize != null ? kupColumnGetSize.replace(UNIT, "") : null, kupColumnGetTitle, columnGetLunNum) + UNIT;
    }

    private static int getColumnSizeAsNumber(String dtoValue, TelbetixObject obj, String kupColumnGetSize, String kupColumnGetTitle, String columnGetLunNum) {
    	return getColumnSizeAsNumber(dtoValue, obj, kupColumnGetSize, kupColumnGetTitle, columnGetLunNum, 0);
    }
    
    /**
     * Width in px, the largest of three values: the value width, (trimmed length + suffixNumber) *
     * 10, or 40 when there is no value; the existing size; and the title width, (title length + 4
     * + suffixNumber) * 10. JL values add 2 characters per tag. Boolean and CodVer objects with a
     * title return the title width at once, and with no title, bar objects return (lun +
     * suffixNumber) * 20 at once.
     */
    public static int getColumnSizeAsNumber(String dtoValue, TelbetixObject obj, String kupColumnGetSize, String kupColumnGetTitle, String columnGetLunNum, int suffixNumber) {
        final int PADDING = 4;
        final int MOLT = 10;
        final int MOLTBAR = 20;
        // 10 px x char
        int newSize = PADDING * MOLT;

        String stringSize = kupColumnGetSize;

        // When dtoValue is non-empty obj must be non-null, because isJLTelbetixObject is called on it
        // without a check.
        if(dtoValue != null && !dtoValue.isEmpty()){
        	if (obj.isJLTelbetixObject()) {
            	int i = 1;
            	String[] labels = BoxExbUtil.getTagsFromObject(obj);
    			if (labels != null) {
    				i = labels.length;
    			}
                newSize = (dtoValue.trim().length() + (i * 2) + suffixNumber) * MOLT;
            } else {
                newSize = (dtoValue.trim().length() + suffixNumber) * MOLT;
            }
        }
        int titleSize = newSize;
        if (kupColumnGetTitle != null) {
            // 10 px x char
            titleSize = (kupColumnGetTitle.trim().length() + PADDING + suffixNumber) * MOLT;
            if(obj != null){
	            if(obj.isBoolean()){
	            	return titleSize;
	            }else if(obj.isCodVer()){
	            	return titleSize;
	            }
            }
        }else if(columnGetLunNum != null){
        	// obj must be non-null when there is no title and lun is given.
        	if(obj.isBar()){
        		// 20 px x char
				int barSize = (Integer.parseInt(columnGetLunNum) + suffixNumber) * MOLTBAR;
				return barSize;
        	}
        }

        // Worked case: value "Hello", title "Name" and size "60" give 50, 80 and 60, so the result
        // is 80. A non-numeric size throws NumberFormatException.
        if (stringSize != null && !stringSize.isEmpty()) {
            int size = Integer.parseInt(stringSize);
            if(size>newSize)
            	newSize = size;
            if(titleSize>newSize)
            	newSize = titleSize;
        }else if(titleSize>newSize){
        	newSize = titleSize;
        }
        return newSize;
    }

	/**
	 * Recurses into subsections only when a section has any. In a leaf, a matching content object
	 * with text-align center or right replaces the cell's class with c-centered or
	 * c-right-aligned.
	 */
	private void setCellAlign(KupBoxLayoutSectionDTO section, KetchupCellDTO dto, Column column) {
		if (section.getSections() != null) {
			section.getSections().stream().forEach(s -> {
				setCellAlign(s, dto, column);
			});
		} else if (section.getContent() != null && !section.getContent().isEmpty()) {

			for (KupBoxLayoutObjectDTO obj : section.getContent()) {
				if (obj.getColumn() != null && obj.getColumn().equals(column.getCode())) {
					if (section.getStyle() != null && section.getStyle().get("text-align") != null) {
						switch (section.getStyle().get("text-align")) {
						case "center":
							dto.setCssClass("c-centered");
							break;
						case "right":
							dto.setCssClass("c-right-aligned");
							break;

						default:
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Map from feature to a per-column map of values; icon_sized_columns is the only feature, and
	 * it holds Boolean flags by column code.
	 */
	public static class FeaturesForColumns
			extends HashMap<FeaturesForColumns.feature, HashMap<String, Object>> {

		private static final long serialVersionUID = 1L;

		public enum feature {
			icon_sized_columns
		}

		public HashMap<String, Object> getFeature(feature feature) {
			return get(feature);
		}

		/**
		 * Creates the feature's inner map on first use, and returns the previous value for key.
		 */
		public Object addFeatureKey(feature feature, String key, Object value) {
			if (getFeature(feature) == null) {
				put(feature, new HashMap<>());
			}

			return getFeature(feature).put(key, value);
		}

		public Object removeIconSizedColumn(String colCode) {
			if (isIconSizedColumn(colCode)) {
				return getFeature(feature.icon_sized_columns).remove(colCode);
			} else {
				return null;
			}
		}

		/**
		 * Returns true only when a Boolean true is stored; a missing column counts as false.
		 */
		public boolean isIconSizedColumn(String colCode) {
			return getFeature(feature.icon_sized_columns) != null
					&& getFeature(feature.icon_sized_columns).get(colCode) != null
					&& ((Boolean) getFeature(feature.icon_sized_columns).get(colCode)).booleanValue();
		}

		/**
		 * The first write stores value as given. Later writes AND it with the stored flag, so once
		 * false the column stays false, e.g. true, then false, then true ends as false.
		 */
		public void addIconSizedColumn(String colName, Boolean value) {

			if (getFeature(feature.icon_sized_columns) != null
					&& getFeature(feature.icon_sized_columns).get(colName) != null) {
				addFeatureKey(feature.icon_sized_columns, colName,
						value && isIconSizedColumn(colName));

			} else {
				addFeatureKey(feature.icon_sized_columns, colName, value);
			}
		}

	}
}
