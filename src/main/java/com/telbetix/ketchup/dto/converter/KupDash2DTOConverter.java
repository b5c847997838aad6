/*
 * Builds a KetchupDashDTO from a Dash. convert creates the DTO under the dash key, fills its
 * config from the dash setup attributes, and then builds a table with seven fixed columns whose
 * rows are read from the dash's seven parallel string lists. The private convert sizes the table
 * to the longest list, and createCell builds one cell per column per row, formatting the VALUE and
 * INTVAL entries as numbers. For value, unit, text and icon, config prefers a forced attribute
 * over a column name, and it applies each colour when that colour's own attribute or either
 * threshold is set.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.dsh.KetchupDashConfigDTO;
import com.telbetix.ketchup.dto.comp.dsh.KetchupDashDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.table.KetchupCellDTO;
import com.telbetix.ketchup.dto.table.KetchupColumnDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;
import com.telbetix.ketchup.dto.table.KetchupRowDTO;
import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.dash.Dash;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class KupDash2DTOConverter {

	 public KetchupDashDTO convert (Dash dash, KetchupOptions options){
		   KetchupDashDTO dto = new KetchupDashDTO(dash.getKey());
		   config(dash, dto.getConfig());
		   StylesContainer container =
		          dash.getSection() != null ? dash.getSection().getParentComponent() : null;
		   // The style container is null when the dash has no section.
		   dto.setData(convert(dash, null, container,  options));

		return dto;
	}
  
	private KetchupTableDTO convert(Dash dash, Object object, StylesContainer container, KetchupOptions options) {
		KetchupTableDTO tableDto = new KetchupTableDTO();
		// The dash table must not be null, since getColumns is called on it. The seven column
		// definitions are added only when that call returns non-null, while rows are built either
		// way.
		final TelbetixTable table=dash.getData();
	
		List<KetchupColumnDTO> listCol=new LinkedList<KetchupColumnDTO> ();
	
		KetchupColumnDTO column;
		if(table.getColumns()!=null) {
			column=new KetchupColumnDTO();
			column.setName("ICO");
			column.setTitle("Icona");
			listCol.add(column);
			
			column=new KetchupColumnDTO();
			column.setName("UM");
			column.setTitle("Um");
			listCol.add(column);
			
			column=new KetchupColumnDTO();
			column.setName("TEXT");
			column.setTitle("Testo");
			listCol.add(column);
			
			column=new KetchupColumnDTO();
			column.setName("VALUE");
			column.setTitle("Valore");
			listCol.add(column);
			
			column=new KetchupColumnDTO();
			column.setName("GROUP");
			column.setTitle("Gruppo");
			listCol.add(column);
			
			column=new KetchupColumnDTO();
			column.setName("INTVAL");
			column.setTitle("Valore parte intera");
			listCol.add(column);
			
			column=new KetchupColumnDTO();
			column.setName("DECVAL");
			column.setTitle("Valore parte decimale");
			listCol.add(column);

		}
		tableDto.setColumns(listCol);
		 
		LinkedList<String> values = dash.getValues();
		LinkedList<String> ums = dash.getUms();
		LinkedList<String> texts = dash.getTexts();
		LinkedList<String> icons = dash.getIcons();
		LinkedList<String> groups = dash.getGroups();
		LinkedList<String> intValues = dash.getIntValues();
		LinkedList<String> decValues = dash.getDecValues();
		// The row count is the largest size among the seven lists, so sizes 3, 5 and 0 give five
		// rows.
		int size = 0;
		
		size=values.size();
		if(ums.size()>size) {
			size=ums.size();
		}
		if(texts.size()>size) {
			size=texts.size();
		}
		if(icons.size()>size) {
			size=icons.size();
		}
		if(groups.size()>size) {
			size=groups.size();
		}
		if(intValues.size()>size) {
			size=intValues.size();
		}
		if(decValues.size()>size) {
			size=decValues.size();
		}
		
		KetchupRowDTO row;
		List<KetchupRowDTO> listRow = new LinkedList<KetchupRowDTO> ();
		for (int i = 0; i < size; i++) {
				row = new KetchupRowDTO();
				// Every row is read-only and carries an empty object string.
				row.setObject("");
				row.setReadOnly(true);
				
				// Cells are keyed by the same names as the column definitions above, which lets
				// the client match each cell to its column.
				Map<String, KetchupCellDTO> cells = new HashMap<String, KetchupCellDTO>();
				createCell(i, "ICO", icons, cells);
				createCell(i, "UM", ums, cells);
				createCell(i, "TEXT", texts, cells);
				createCell(i, "VALUE", values, cells);
				createCell(i, "GROUP", groups, cells);
				createCell(i, "INTVAL", intValues, cells);
				createCell(i, "DECVAL", decValues, cells);
				
				row.setCells(cells);
				
				listRow.add(row);
				
		}
	
		
		tableDto.setRows(listRow);  
		  
		return tableDto;
	}

	/**
	 * Stores under cellName a cell whose value and object key come from list at index. An empty
	 * list yields an empty value and key, so missing lists give blank cells.
	 */
	private void createCell(int index, String cellName, LinkedList<String> list, Map<String, KetchupCellDTO> cells) {
		KetchupCellDTO cellDto = new KetchupCellDTO();
		
		KetchupObjectDTO obj=new KetchupObjectDTO();
		if(list.size()>0) {
			switch (cellName) {
				// VALUE and INTVAL are formatted as numbers. The digits after the first comma set
				// both the minimum and maximum fraction digits for US-locale output, so "12,345"
				// uses 3 and "7" uses 0.
				case "VALUE":
				case "INTVAL":
					TelbetixObjectFormatter formatter = new TelbetixObjectFormatter();
					TelbetixObject object = new TelbetixObject("NR", "", list.get(index));
					int numberDec=0;
					String[] split = list.get(index).split(",");
					if (split.length>1) {
						numberDec=split[1].length();
					}
					String newValue=formatter.format(object, Locale.US, numberDec, numberDec);
					// The raw text is stored first so that an empty formatter result leaves the
					// original value with only the object key set. A non-empty result replaces the
					// value and types the object as NR, with P set to empty.
					cellDto.setValue(list.get(index));
					obj.setK(cellDto.getValue());
					if(!newValue.isEmpty()) {
						cellDto.setValue(newValue);
						obj.setT("NR");
						obj.setP("");
						obj.setK(list.get(index));
					}
					break; 
				// All other columns, DECVAL included, are copied verbatim without formatting.
				default:
					cellDto.setValue(list.get(index));
					obj.setK(cellDto.getValue());
					break;
			}
		}else {
			cellDto.setValue("");
			obj.setK(cellDto.getValue());
		}
		
		cellDto.setObj(obj);
		
		cells.put(cellName, cellDto);
		
	}

	private void config(Dash d, KetchupDashConfigDTO config) {
		// The layout name is used only when the layout mode attribute is present and non-empty.
		if(d.existsAndNotEmptyAttr(SetupFieldType.DSH_LAYOUT_MODE)) {
			config.setSelectLayout(d.getTypeLayoutName());
		}
		// For each of value, unit, text and icon, a non-empty force attribute wins and the
		// matching column name is then never set. Otherwise the column name is set only when it is
		// non-empty.
		if(d.existsAndNotEmptyAttr(SetupFieldType.DSH_FORCE_VALUE)) {
			config.setForceValue(d.getResolvedAttrValue(SetupFieldType.DSH_FORCE_VALUE));
		}else {
			if (!StringUtils.isEmpty(d.getValueName())) {
				config.setValueColName(d.getValueName());
			}
		}
		
		if(d.existsAndNotEmptyAttr(SetupFieldType.DSH_FORCE_UM)) {
			config.setForceUm(d.getResolvedAttrValue(SetupFieldType.DSH_FORCE_UM));
		}else {
			if (!StringUtils.isEmpty(d.getUmName())) {
				config.setUmColName(d.getUmName());
			}	
		}	
		if(d.existsAndNotEmptyAttr(SetupFieldType.DSH_FORCE_TXT)) {
			config.setForceText(d.getResolvedAttrValue(SetupFieldType.DSH_FORCE_TXT));
		}else {
			if (!StringUtils.isEmpty(d.getTextName())) {
				config.setTextColName(d.getTextName());
			}	
		}
		if(d.existsAndNotEmptyAttr(SetupFieldType.DSH_FORCE_ICON)) {
			config.setForceIcon(d.getResolvedAttrValue(SetupFieldType.DSH_FORCE_ICON));
		}else {
			if (!StringUtils.isEmpty(d.getIconName())) {
				config.setIconColName(d.getIconName());
			}
		}
		
		// Formulas are passed through as the resolved attribute string.
		if (d.existsAndNotEmptyAttr(SetupFieldType.DSH_FORMULAS)) {
			config.setFormulas(d.getResolvedAttrValue(SetupFieldType.DSH_FORMULAS));
		}
		if (!StringUtils.isEmpty(d.getGroupName())) {
			config.setGroupColName(d.getGroupName());
		}
		if (!StringUtils.isEmpty(d.getFontsize())) {
			config.setFontSize(d.getFontsize());
		}
		// A threshold on its own is enough to apply the text, icon and value colours, since each
		// colour block checks for either threshold as well as its own attribute.
		if( d.existsAndNotEmptyAttr(SetupFieldType.DSH_TEXT_COLOR) || 
			d.existsAndNotEmptyAttr(SetupFieldType.DSH_THRESH1)	|| 	
			d.existsAndNotEmptyAttr(SetupFieldType.DSH_THRESH2)	) 	{	
			
			config.setTextColor(d.getTextColor());
		}
		
		if ( d.existsAndNotEmptyAttr(SetupFieldType.DSH_ICON_COLOR) || 
			 d.existsAndNotEmptyAttr(SetupFieldType.DSH_THRESH1)	|| 	
			 d.existsAndNotEmptyAttr(SetupFieldType.DSH_THRESH2)	) 	{	
			
			config.setIconColor(d.getIconColor());
		}
		
		if ( d.existsAndNotEmptyAttr(SetupFieldType.DSH_VALUE_COLOR) || 
			 d.existsAndNotEmptyAttr(SetupFieldType.DSH_THRESH1)	|| 	
			 d.existsAndNotEmptyAttr(SetupFieldType.DSH_THRESH2)	) 	{
			config.setValueColor(d.getValueColor());
		}
		
		// Thresholds are copied as the resolved strings, without parsing.
		if ( d.existsAndNotEmptyAttr(SetupFieldType.DSH_THRESH1)) 	{
			config.setThresh1(d.getResolvedAttrValue(SetupFieldType.DSH_THRESH1));
			
		}
		if (d.existsAndNotEmptyAttr(SetupFieldType.DSH_THRESH2)) {
			config.setThresh2(d.getResolvedAttrValue(SetupFieldType.DSH_THRESH2));
		}
		
		// Inv becomes true whenever the attribute is non-empty, whatever its value.
		if (d.existsAndNotEmptyAttr(SetupFieldType.DSH_INV)) {
			config.setInv(true);
		}
		
		if (d.existsAndNotEmptyAttr(SetupFieldType.DSH_HORIZONTAL)) {
			// Only a value equal to "Yes", ignoring case, gives true; any other non-empty value
			// gives false. The same rule applies to fill space below.
			config.setHorizontal("Yes".equalsIgnoreCase(d.getResolvedAttrValue(SetupFieldType.DSH_HORIZONTAL)) ? true : false);
		}
		
		if (d.existsAndNotEmptyAttr(SetupFieldType.DSH_FILLSPACE)) {
			config.setFillSpace("Yes".equalsIgnoreCase(d.getResolvedAttrValue(SetupFieldType.DSH_FILLSPACE)) ? true : false);
		}
		
		if (d.existsAndNotEmptyAttr(SetupFieldType.DSH_COLUMNS_NUMBER)) {
			// The columns number is read from the dash getter once the attribute is known to be
			// non-empty.
			config.setColumnsNumber(d.getColumnsNumber());
		}

	}
}
