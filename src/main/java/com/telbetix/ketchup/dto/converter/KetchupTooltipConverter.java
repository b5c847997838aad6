/*
 * Turns a TelbetixTable and the object it describes into tooltip DTOs for the Ketchup front end.
 * convert picks a layout from the table setup's "Layout" attribute. "4" and "5" both produce
 * layout "5": one fills HTML content and a list menu, the other fills box content. Any other value
 * produces layout "15" with an image, a title and up to two info entries. convertdetail builds
 * label/value rows from the first table row, plus actions taken from the UI popup tree's children.
 * The getURL overloads encode a FUN string into a "webup.jsf?fun=" link, and hasUIPopup is shared
 * by convert and createLayout5.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.comp.box.dao.BoxDAOTelbetix;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.ketchup.dto.comp.KetchupListDTO;
import com.telbetix.ketchup.dto.comp.box.KupBoxDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.table.KetchupCellDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;
import com.telbetix.ketchup.dto.table.KetchupRowDTO;
import com.telbetix.ketchup.dto.tooltip.KetchupTooltipActionDTO;
import com.telbetix.ketchup.dto.tooltip.KetchupTooltipActionsDTO;
import com.telbetix.ketchup.dto.tooltip.KetchupTooltipCellDTO;
import com.telbetix.ketchup.dto.tooltip.KetchupTooltipColumn;
import com.telbetix.ketchup.dto.tooltip.KetchupTooltipColumnDTO;
import com.telbetix.ketchup.dto.tooltip.KetchupTooltipContentDTO;
import com.telbetix.ketchup.dto.tooltip.KetchupTooltipDTO;
import com.telbetix.ketchup.dto.tooltip.KetchupTooltipDetailDTO;
import com.telbetix.ketchup.dto.tooltip.KetchupTooltipInfoDTO;
import com.telbetix.ketchup.dto.tooltip.KetchupTooltipRow;
import com.telbetix.ketchup.dto.tooltip.KetchupTooltipRowDTO;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.util.img.ImageUtil;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.box.Box;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

public class KetchupTooltipConverter {

  /**
   * funUtilityDAO supplies the description used as the default-layout title, while boxDAO and
   * boxConverter together build the box content for layout "5".
   */
  @Inject private FunUtilityDAO funUtilityDAO;
  @Inject private BoxDAOTelbetix boxDAO;
  @Inject private KupBox2DTOConverter boxConverter;

  /**
   * Returns null when table or so is null, or when the table has neither rows nor a non-empty
   * popup row. options is dereferenced only on the default path, and the object link built from so
   * and conap is set for every layout.
   */
  public KetchupTooltipDTO convert(TelbetixTable table, KetchupOptions options, TelbetixObject so, String conap) {

    if (table == null || so == null || !(table.getRowCount() > 0 || hasUIPopup(table))) {
      return null;
    }

    KetchupTooltipDTO dto = new KetchupTooltipDTO();
    dto.setContent(new KetchupTooltipContentDTO());
    KetchupObjectDTO obj = new KetchupObjectDTO(so);
    obj.setUrl(getURL(so, conap));
    dto.setObj(obj);

    // getLayout maps a missing attribute to "", so the switch never receives null, which would
    // throw a NullPointerException.
    String layout = getLayout(table);
    switch (layout) {

      case "4":
        createLayout4(table, dto);
        break;

      case "5":
        createLayout5(table, dto, options);
        break;

      default:
        createDefaultLayout(table, options.getContextRoot(), so, dto);
        break;
    }

    return dto;
  }

  /**
   * Row 0 acts as a header: its Value code becomes the HTML content. Every later row becomes a
   * list-menu entry whose value is the Label code, whose id is the Value code and whose object is
   * the Value object.
   */
  private void createLayout4(TelbetixTable table, KetchupTooltipDTO dto) {
    dto.setLayout("5");
    // When row 0 exists it must have "Label" and "Value" cells; an absent row or a missing object
    // becomes "".
    String label = table.getRowCount() > 0 && table.getRows().get(0).get("Label").getTelbetixObject() != null ? table.getRows().get(0).get("Label").getTelbetixObject().getCodice() : "";
    String value = table.getRowCount() > 0 && table.getRows().get(0).get("Value").getTelbetixObject() != null ? table.getRows().get(0).get("Value").getTelbetixObject().getCodice() : "";

    if (StringUtils.isNotEmpty(value)) {
      dto.getContent().setAsHtml(value);
    }

    // A separator goes first only when HTML content was set. For example, three rows with a
    // non-empty header value give a separator plus two entries.
    if (table.getRowCount() > 1) {
      KetchupListDTO listDTO = new KetchupListDTO();
      ArrayList<KetchupListDTO.KetchupComponentListElementDTO> data = new ArrayList<KetchupListDTO.KetchupComponentListElementDTO>();
      listDTO.setData(data);
      dto.getContent().setListMenu(listDTO);
      if (StringUtils.isNotEmpty(value)) {
        KetchupListDTO.KetchupComponentListElementDTO element = new KetchupListDTO.KetchupComponentListElementDTO();
        element.setIsSeparator(Boolean.TRUE);
        data.add(element);
      }

      // Rows after the first must have Label and Value cells carrying objects, because nothing
      // here checks them for null.
      for (int i = 1; i < table.getRows().size(); i++) {
        KetchupListDTO.KetchupComponentListElementDTO element = new KetchupListDTO.KetchupComponentListElementDTO();

        element.setValue(table.getRows().get(i).get("Label").getTelbetixObject().getCodice());
        element.setId(table.getRows().get(i).get("Value").getTelbetixObject().getCodice());

        KetchupObjectDTO ksoDTO = new KetchupObjectDTO(table.getRows().get(i).get("Value").getTelbetixObject());
        element.setObj(ksoDTO);

        data.add(element);
      }
    }
  }

  private void createLayout5(TelbetixTable table, KetchupTooltipDTO dto, KetchupOptions options) {
    dto.setLayout("5");
    if (table.getRowCount() > 0) {

      // The box must be loaded from the table before conversion, because the converter reads the
      // data that loadBoxData puts into the box.
      Box box = boxDAO.buildComponent("");
      boxDAO.loadBoxData(box, table);
      KupBoxDTO boxDTO = boxConverter.convert(box, options);

      // Mark J1 FUN values as links and apply strong-text to attribute labels
      KetchupRowDTO row = boxDTO.getData().getRows().get(0);
      for (Column column : box.getData().getColumns()) {
        // Cells are looked up by column code in the first converted row, and getObj() is
        // dereferenced without a check, so each column is expected to have a cell with an object.
        KetchupCellDTO cell = row.getCells().get(column.getCode());
        if (cell.getObj().getT().equals("J1") && cell.getObj().getP().equals("FUN")) {
          cell.setCssClass("link");
          // Skipping the rest of the loop keeps a link cell from also getting the strong-text
          // class.
          continue;
        }
        if (column.getCmp() != null && column.getCmp().equals(GraphComp.LBL.getXmlAttributeValue())) {
          cell.setCssClass("strong-text");
        }
      }

      // Card data is cleared and layout "5" is forced on the box config, so the box renders as a
      // plain aligned, borderless panel without selection.
      boxDTO.getConfig().setCardData(null);
      boxDTO.getConfig().setLayout("5");
      boxDTO.getConfig().setShowSelection(Boolean.FALSE);
      boxDTO.getConfig().setClassName("kup-left-aligned kup-top-aligned kup-borderless kup-paddingless");
      dto.getContent().setAsBoxContent(boxDTO);
    }
    
    // Populate list menu
    if (hasUIPopup(table)) {
      KetchupListDTO listDTO = new KetchupListDTO();
      ArrayList<KetchupListDTO.KetchupComponentListElementDTO> data = new ArrayList<KetchupListDTO.KetchupComponentListElementDTO>();
      listDTO.setData(data);
      dto.getContent().setListMenu(listDTO);
      
      // Each cell of the popup row becomes one menu entry, with its text as the value, its code as
      // the id and its object attached.
      Row row = table.getUIPopup().getTelbetixTreeNode().getRow();
      for (Cell cell : row.values()) {
        KetchupListDTO.KetchupComponentListElementDTO element = new KetchupListDTO.KetchupComponentListElementDTO();
        element.setValue(cell.getTelbetixObject().getTesto());
        element.setId(cell.getTelbetixObject().getCodice());
        KetchupObjectDTO ksoDTO = new KetchupObjectDTO(cell.getTelbetixObject());
        element.setObj(ksoDTO);
        data.add(element);
      } 
    }
    
  }

  /**
   * Builds layout "15": the image URL comes from the object and the context root, and the title
   * comes from the object's description. Info entries come from the second and third columns of
   * row 0.
   */
  private void createDefaultLayout(TelbetixTable table, String contextRoot, TelbetixObject so, KetchupTooltipDTO dto) {

    // set default layout
    dto.setLayout("15");

    // set image
    String imagepath = ImageUtil.calculateImageUrl(so, contextRoot);
    dto.setImage(imagepath);

    // set title
    String title = funUtilityDAO.getDec(so);
    // When the DAO returns no description, the object's code is used as the title instead.
    if (StringUtils.isEmpty(title)) {
      title = so.getCodice();
    }
    dto.setTitle(title);
    
    String label = null;
    String value = null;
    
    // The first column is never used here. For columns [code, Name, City], info1 gets the label
    // "Name" with row 0's Name code, and info2 gets "City" with row 0's City code.
    if (table.getColumnCount() >= 2) {
      label = table.getColumn(1).getText();
      List<Row> rows = table.getRows();
      if (rows != null && !rows.isEmpty()) {
        Cell cell = rows.get(0).get(table.getColumn(1).getCode());
        if (cell != null && cell.getTelbetixObject() != null) {
          value = cell.getTelbetixObject().getCodice();  
        }
      }
    }
    
    // An info entry is set only when both its header text and its cell code are non-empty.
    if (!StringUtils.isEmpty(label) && !StringUtils.isEmpty(value)) {
      KetchupTooltipInfoDTO info = new KetchupTooltipInfoDTO();
      info.setLabel(label);
      info.setValue(value);
      dto.getContent().setInfo1(info);
    }
    
    // Both values are reset so that a table with only two columns cannot copy info1's values into
    // info2.
    label = null;
    value = null;
    
    if (table.getColumnCount() >= 3) {
      label = table.getColumn(2).getText();
      List<Row> rows = table.getRows();
      if (rows != null && !rows.isEmpty()) {
        Cell cell = rows.get(0).get(table.getColumn(2).getCode());
        if(cell != null && cell.getTelbetixObject() != null) {
          value = cell.getTelbetixObject().getCodice();
        }
      }
    }
  
    if (!StringUtils.isEmpty(label) && !StringUtils.isEmpty(value)) {
      KetchupTooltipInfoDTO info = new KetchupTooltipInfoDTO();
      info.setLabel(label);
      info.setValue(value);
      dto.getContent().setInfo2(info);
    }
    
  }

  /**
   * Any exception raised while reading the setup or its EXB attributes, such as a missing setup,
   * is swallowed and treated as no layout.
   */
  private String getLayout(TelbetixTable table) {
    String layout = null;
    try {
      layout = table.getSetup().getAttributes(SetupKey.EXB).get("Layout");
    } catch (Exception e) {
      // do nothing
    }

    return layout == null ? "" : layout;
  }

  /**
   * Passes 0 as the start index, so every column is considered.
   */
  public KetchupTooltipDetailDTO convertdetail(TelbetixTable table) {
    return convertdetail(table, 0);
  }

  /**
   * When at least one column exists, row 0 is read without a size check, so the table must then
   * have a row. A table with no columns gets no columns or rows, only any actions.
   */
  public KetchupTooltipDetailDTO convertdetail(TelbetixTable table, int initColIndex) {
    if (table == null) {
      return null;
    }
    
    KetchupTooltipDetailDTO dto = new KetchupTooltipDetailDTO();
    LinkedList<KetchupTooltipColumn> ketCol = new LinkedList<>();
    LinkedList<KetchupTooltipRow> rows = new LinkedList<>();
    KetchupTooltipActionsDTO actions = new KetchupTooltipActionsDTO();
    
    if (table.getColumnCount() >= 1) {

      ketCol.add(new KetchupTooltipColumnDTO("label", "Label"));
      ketCol.add(new KetchupTooltipColumnDTO("value", "Value"));
      
      dto.setColumns(ketCol);
      
      Row row = table.getRows().get(0);
      
      List<String> keys = table.getColumnNames();
      
      // The counter starts at -1 so that the pre-increment gives the first column index 0. With
      // initColIndex 2, columns 0 and 1 are skipped and column 2 is the first one read.
      int currentColIndex = -1;
      for (String s : keys) {
        
        if(++currentColIndex < initColIndex) {
          continue;
        }
        
        Cell value = row.get(s);
        
        // The cell's object is dereferenced only for columns that resolve by name. Such a column
        // is expected to have a cell in row 0.
        if (null != table.getColumnByName(s)) {
          
          String label = table.getColumnByName(s).getText();
          String _value = value.getTelbetixObject().getCodice();
          
          if (!StringUtils.isEmpty(label) && !StringUtils.isEmpty(_value)) {
            // Each detail row holds a single cell under key "0", pairing the column header text
            // with the cell code. Pairs where either part is empty are dropped.
            KetchupTooltipRowDTO b = new KetchupTooltipRowDTO();
            b.getCells().put("0", new KetchupTooltipCellDTO());
            b.cellByKey("0").getLabel().setValue(label);
            b.cellByKey("0").getValue().setValue(_value);
            rows.add(b);
          }
        }
      }
      
      dto.setRows(rows);
    
    }
    
    if (table.getUIPopup() != null && table.getUIPopup().getTelbetixTreeNode() != null && table.getUIPopup().getTelbetixTreeNode().getChildren() != null) {
      List<TelbetixTreeNode> children = table.getUIPopup().getTelbetixTreeNode().getChildren();
      children.forEach(child -> {
        if (child.getUserObject() != null) {
          KetchupTooltipActionDTO action = new KetchupTooltipActionDTO(child.getFun().toString(), child.getUserObject().getI(), child.getTesto(), getURL(child.getFun()));
          actions.addAction(action);
        }
      });
    }
    
    // Actions are attached only when at least one command was added, so the DTO otherwise keeps
    // its default actions.
    if (actions.getCommand() != null && actions.getCommand().size() > 0) {
      dto.setActions(actions);
    }
    
    return dto;
  }
  
  /**
   * A link is produced only for visual components or ACT whose graphic mode is not NFIR, DLG, DLGR
   * or a PNL-prefixed mode. Every other case, including an unknown component, returns "".
   */
  private String getURL(FUN fun) {
    ComponentType ct = ComponentType.fromFunComponentName(fun.getProgramma()).orElse(null);
    if (ct != null && (ct.isVisual() || ct == ComponentType.ACT)) {
      if ("NFIR".equalsIgnoreCase(fun.getGraphicMode()) || "DLG".equalsIgnoreCase(fun.getGraphicMode()) || "DLGR".equalsIgnoreCase(fun.getGraphicMode())) {
        return "";
      } else if (fun.getGraphicMode().startsWith("PNL")) {
        return "";
      } else {
        return getURL(fun.toString());
      }
    }
    return "";
  }

  /**
   * UTF-8 support is required of every Java platform, so the checked exception is only rewrapped
   * as unchecked to satisfy the signature.
   */
  private String getURL(String funStr) {
    try {
      return "webup.jsf?fun=" + URLEncoder.encode(funStr, "UTF-8");
    } catch (UnsupportedEncodingException uee) {
      throw new RuntimeException(uee);
    }
  }

  /**
   * Fills the FunHelper.OBJECT template with the object's canonical form and adds conap under the
   * CONAP setup key before encoding the result as a link.
   */
  private String getURL(TelbetixObject so, String conap) {
    String fun = MessageFormat.format(FunHelper.OBJECT.getFun(), so.getCanonicalForm());
    fun = AssigmentExecutor.addToSetupSetup(fun, "CONAP", conap);
    return getURL(fun);
  }
  
  /**
   * Null-safe chain: returns true only when the popup, its tree node and the node's row all exist
   * and the row has at least one cell.
   */
  public static boolean hasUIPopup(TelbetixTable table) {
    UIPopup uiPopup = table.getUIPopup();
    TelbetixTreeNode treeNode = uiPopup != null ? uiPopup.getTelbetixTreeNode() : null;
    Row row = treeNode != null ? treeNode.getRow() : null;
    return row != null && !row.isEmpty();
  }

}
