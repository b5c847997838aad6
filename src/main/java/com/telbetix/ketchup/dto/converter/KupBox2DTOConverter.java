/*
 * Builds a KupBoxDTO from a Box. convert creates the DTO under the box key and fills its config
 * through config, which calls setClasses to map marker style classes. Only when the box has data
 * does it pass the rows to the injected table converter, together with the box's default layout
 * and the parent component of its section as the style container. config copies these settings
 * from the box onto the config object: sorting, filtering, selection, paging, drag and drop,
 * tooltips, custom style, kanban and card layout. Both injected collaborators must be set before
 * convert runs.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.KetchupCardDTO;
import com.telbetix.ketchup.dto.comp.box.KupBoxConfigDTO;
import com.telbetix.ketchup.dto.comp.box.KupBoxDTO;
import com.telbetix.ketchup.dto.comp.box.KupBoxKanbanDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.style.KupCustomStyleHandler;

import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.box.Box;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.table.Row;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class KupBox2DTOConverter {

  @Inject
  private KupTable2DTOConverter tableConverter;
  
  @Inject 
  private KupCustomStyleHandler kupCustomStyleHandler;

  public KupBoxDTO convert(Box box, KetchupOptions options) {
    KupBoxDTO dto = new KupBoxDTO(box.getKey());
    config(box, dto.getConfig(), options);
    if (box.getData() != null) {
      StylesContainer container =
          box.getSection() != null ? box.getSection().getParentComponent() : null;
      NodeLayout<LinkedList<BoxObject>> defaultLayout = box.getDefaultLayout();
      dto.setData(tableConverter.convert(box, defaultLayout, container, options));
    }
    return dto;
  }

  private void config(Box box, KupBoxConfigDTO config, KetchupOptions options) {
    if (box.isColumnsView()) {
      try {
        // A data grid column value that is not numeric is swallowed, so the columns setting keeps
        // its default instead of failing the whole conversion.
        config.setColumns(Integer.parseInt(box.getDataGridColumns()));
      } catch (NumberFormatException nfe) {
        // just ignore it
      }
    }
    setClasses(box, config);
    config.setSortEnabled(box.isEnableSort());
    config.setSortBy(box.getSortBy());
    config.setGlobalFilterValue(box.getGlobalFilter());
    if (box.isMultiSelect() && box.getSelectedRows().size() > 0) {
      // Selected row ids are joined with ";": the first id starts the string and each later id is
      // prefixed, so rows A, B and C give "A;B;C".
      String listRowsId = "";
      for (Row row : box.getSelectedRows()) {
        if (listRowsId.equals("")) {
          listRowsId = row.getRowId();
          continue;
        }
        listRowsId += ";" + row.getRowId();
      }
      config.setSelectedRowsState(listRowsId);
    }
    config.setGlobalFilter(box.isShowGlobalFilter());
    config.setMultiSelection(box.isMultiSelect());
    // Select-first applies only while no explicit row is set (-1). An explicit row above zero is
    // used as given, and zero or other negative values leave selectBox unset.
    if (box.getSelFirst() && box.getSelectRow() == -1) {
      config.setSelectBox(1);
    } else {
      if (box.getSelectRow() > 0) {
        config.setSelectBox(box.getSelectRow());
      }
    }
    config.setPageSize(box.getPageSize());
    config.setPagination(box.isPaginator());
    config.setPageSelected(box.getPageSelected());
    config.setRowsPerPage(box.getRowsPerPage());
    // Show selection is only ever switched off here, so the config default stands whenever the box
    // allows selection.
    if (!box.isShowSelection()) {
      config.setShowSelection(false);
    }
    config.setSwipeDisabled(box.isSwipeDisabled());

    // actions
    if (box.hasRowObject()) {
      config.setEnableRowActions(true);
    }

    // drag & drop
    if (box.isDraggable()) {
      config.setDragEnabled(true);
    }
    if (box.hasDropDynamism()) {
      config.setDropEnabled(true);
    }
    if (box.isDropOnSection()) {
      config.setDropOnSection(true);
    }
    // custom style
    if(!StringUtils.isEmpty(box.getAncestorsStyleClasses())) {
    	// The custom style is looked up from the ancestor style classes for the "kup-box"
    	// component and is set only when the lookup returns a non-empty string.
    	String customStyle=kupCustomStyleHandler.getCustomStyleByClassesAndComponent(box.getAncestorsStyleClasses(), "kup-box");
    	if(!StringUtils.isEmpty(customStyle)) {
    		config.setCustomStyle(customStyle);
    	}
    }	
    
    // Tooltips need both the global option and the box's own flag.
    config.setTooltipEnabled(options.isTooltipIsEnabled() && box.isShowTooltip());
   
    // kanban
    String dftGroup = box.getDftGroup();
    String dftLabel = box.getDftLabel();
    String dftColSize = box.getDftColSize();
    // These getters must not return null because isEmpty is called on them directly. A kanban is
    // built only when a default group exists; a label or size on its own produces nothing.
    if ((!dftGroup.isEmpty() || !dftLabel.isEmpty() || !dftColSize.isEmpty())){
    	if ((!dftGroup.isEmpty())){
    		KupBoxKanbanDTO kanban=new KupBoxKanbanDTO();
    		// Kanban columns come from splitting on "|", so "A|B" gives [A, B].
    		kanban.setColumns(Arrays.asList(dftGroup.split("\\|")));
    		if( !dftColSize.isEmpty()) {
    			kanban.setSize(dftColSize);
    		}
    		
    		if(!dftLabel.isEmpty()) {
    			List<List<String>> labelsList=new ArrayList<List<String>>();
    			// Labels split first on "|" and then on ";", so "X;Y|Z" gives [[X, Y], [Z]], one
    			// label list per kanban column.
    			List<String> splitList = Arrays.asList(dftLabel.split("\\|"));
    			for(String element:splitList) {
    				labelsList.add(Arrays.asList(element.split(";")));
    			}	
    			kanban.setLabels(labelsList);
    		}
    		config.setKanban(kanban);
    		// Sorting by the first kanban column overrides the sortBy copied from the box earlier.
    		config.setSortBy(kanban.getColumns().get(0));
    	}
    }
    String layoutInline=box.getResolvedAttrValue(SetupFieldType.BOX_LAYOUT_INLINE);
    // Card data is attached only when the layout number is positive and the box has neither a
    // layout name nor an inline layout attribute.
    if(box.getLayoutNumber()>0
    		&&( box.getLayoutName()==null
    		|| box.getLayoutName().isEmpty())
    		&& (layoutInline==null
    			||layoutInline.isEmpty()))
    {
    	KetchupCardDTO cardData = new KetchupCardDTO();
      	cardData.setLayoutFamily("box");
      	cardData.setLayoutNumber(box.getLayoutNumber());
      	config.setCardData(cardData);
    }
  }
  
  private void setClasses(Box box, KupBoxConfigDTO config) {
    if (!StringUtils.isEmpty(box.getStyleClass())) {
        // The style class is split on whitespace and each token is compared case-insensitively
        // with the three marker classes. Each match adds its kup class, and unknown tokens are
        // ignored.
        final String[] classes = box.getStyleClass().split("\\s+");
        for (final String c : classes) {
          if (c.equalsIgnoreCase("-UP-BOX-Radius")) {
            config.addClassName("kup-shaped");
          }
          if (c.equalsIgnoreCase("-UP-BOX-BigRadius")) {
            config.addClassName("kup-round");
          }
          if (c.equalsIgnoreCase("-UP-BOX-noShadow")) {
            config.addClassName("kup-borderless");
          }
        }
      }
  }
}
