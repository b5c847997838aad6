/*
 * Builds a KetchupCalendarDTO from a Calendar component. The injected table converter first
 * produces the table data. The columns named as the calendar's date, title, style, start and end
 * columns are then replaced in place by calendar column DTOs tagged with that role. A config
 * object carries navigation visibility, the initial day, the view name and whether events can be
 * dragged. Last, when a style column is set, each row's style cell gets a background/color map
 * resolved through StylesUtil. Column tagging and styling both read calendarDTO.getData(), so the
 * table data must be set first.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.calendar.KetchupCalendarColumnDTO;
import com.telbetix.ketchup.dto.comp.calendar.KetchupCalendarConfigDTO;
import com.telbetix.ketchup.dto.comp.calendar.KetchupCalendarDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.table.KetchupCellDTO;
import com.telbetix.ketchup.dto.table.KetchupColumnDTO;
import com.telbetix.ketchup.dto.table.KetchupRowDTO;
import com.telbetix.ketchup.dto.table.KetchupTableDTO;
import com.telbetix.util.StylesUtil;

import it.zenviro.comp.cal.Calendar;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KetchupCalendar2DTOConverter {
    private static final Logger LOGGER = LoggerFactory.getLogger(KetchupCalendar2DTOConverter.class);
    
    /**
     * Produces the table data that every later step in convert reads and rewrites.
     */
    @Inject
    KupTable2DTOConverter tableConverter;
    
    /**
     * Ties each view name to the component's integer view code; the constant's name is what goes
     * into the config as the view type.
     */
    public static enum view_type {
    	dayGridMonth(0), 
    	timeGridWeek(1),
    	timeGridDay(2), 
    	listMonth(3);

    	private int componentViewType;

    	private view_type(int componentViewType) {
			this.componentViewType = componentViewType;
		}

    	public int getComponentViewType() {
			return componentViewType;
		}
		/**
		 * Linear scan over the constants; an unmatched code such as 7 returns null, which
		 * getConfig turns into dayGridMonth.
		 */
		public static view_type getViewType(int componentViewType) {
			for (view_type vt : view_type.values()) {
				if (componentViewType == vt.getComponentViewType()) {
					return vt;
				}
			}
			return null;
		}
    }

    public KetchupCalendarDTO convert(Calendar cal, KetchupOptions options) {
        KetchupCalendarDTO calendarDTO = new KetchupCalendarDTO(cal.getKey());
        
        KetchupTableDTO tableDTO = tableConverter.convert(cal, null, null, options);
        calendarDTO.setData(tableDTO);
        calendarDTO.setConfig(getConfig(cal));
        
        // set various column convert options
		setColumnOption(calendarDTO, cal.getCurrentDateColumn(), KetchupCalendarColumnDTO.CalendarOption.date);
		setColumnOption(calendarDTO, cal.getCurrentTitleColumn(), KetchupCalendarColumnDTO.CalendarOption.descr);
		setColumnOption(calendarDTO, cal.getCurrentStyleColumn(), KetchupCalendarColumnDTO.CalendarOption.style);
		// fromHour and toHour are looked up as column names, like the three calls above; a name
		// that matches no column leaves the columns unchanged.
		setColumnOption(calendarDTO, cal.getFromHour(), KetchupCalendarColumnDTO.CalendarOption.start);
		setColumnOption(calendarDTO, cal.getToHour(), KetchupCalendarColumnDTO.CalendarOption.end);
		
		// Styling reads getStyleColumn, not the getCurrentStyleColumn used for tagging above.
		setEventsStylingFromRowCells(calendarDTO, cal);
		
        return calendarDTO;
    }

	private void setColumnOption(KetchupCalendarDTO calendarDTO, String colName, KetchupCalendarColumnDTO.CalendarOption option) {
        if (colName != null) {
        	// Index of the first column whose name equals colName exactly, or -1; with duplicate
        	// names only the first one is replaced.
        	int colIndex = IntStream.range(0, calendarDTO.getData().getColumns().size()).filter(i -> calendarDTO.getData().getColumns().get(i).getName().equals(colName)).findFirst().orElse(-1);
        	if (colIndex >= 0) {
        		// Setting by index keeps the wrapped column at the same position in the list.
        		KetchupCalendarColumnDTO colDto = KetchupCalendarColumnDTO.getInstance(calendarDTO.getData().getColumns().get(colIndex), option);
        		calendarDTO.getData().getColumns().set(colIndex, colDto);
        	}        	
        }
	}

    private KetchupCalendarConfigDTO getConfig(Calendar cal) {
        KetchupCalendarConfigDTO configDTO = new KetchupCalendarConfigDTO();
        // hideNavigation is always the inverse of showNavigation.
        if (cal.isShowNavigation()) {
        	configDTO.setHideNavigation(false);
        } else {
        	configDTO.setHideNavigation(true);
        }
        // Only the day part of the initial date is sent; any time of day is dropped.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String initialDate = format.format(cal.getInitialDate());
        configDTO.setCurrentDate(initialDate);
        
        view_type viewType = view_type.getViewType(cal.getCurrentViewType());
        // Unknown view codes fall back to dayGridMonth, so the config always carries a view name.
        configDTO.setViewType(viewType == null ? view_type.dayGridMonth.name() : viewType.name());
        configDTO.setEditableEvents(cal.isDraggable());

        return configDTO;
    }

    // applies the colors of the style column to each event row
    private void setEventsStylingFromRowCells(KetchupCalendarDTO calendarDto, Calendar cal) {			
		String styleColName = cal.getStyleColumn();
		// With no style column, the rows are left untouched.
		if (styleColName != null) {
			// for each rows (each row is an event) we set the style found in column defined by styleCol property
			for (KetchupRowDTO event : calendarDto.getData().getRows()) {
				setEventStyle(event, styleColName, cal);
			}
		}
    }

	private void setEventStyle(KetchupRowDTO event, String styleColName, Calendar cal) {
		Map<String, KetchupCellDTO> cells = event.getCells();
		// Rows with no cell for the style column are skipped.
		if (cells.containsKey(styleColName)) {
			String cellGCode = cells.get(styleColName).getValue();
			// Both colors are resolved from the cell's value; either may be null and is then left
			// out of the map.
			String hexBackground = StylesUtil.getBackgroundColorFromStyle(cal, cellGCode);
			String hexFontColor = StylesUtil.getColorFromStyle(cal, cellGCode, null);
			Map<String, String> styleMap = new HashMap<String, String>();
			if (hexBackground != null) {
				styleMap.put("background", hexBackground);
			}
			if (hexFontColor != null) {
				styleMap.put("color", hexFontColor);
			}
			// The style is replaced only when at least one color was found, so a cell whose value
			// resolves to no color keeps its existing style.
			if (!styleMap.isEmpty()) {
				event.getCells().get(styleColName).setStyle(styleMap);
			}
		}		
	}
}
