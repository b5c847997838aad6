/*
 * Decides which input widget a box renders as and supplies the value that widget shows. Callers
 * set the table, column, graph component, fixed value and related fields, then call initType,
 * which stores the chosen widget kind in page. The is* predicates only read page, so they all
 * answer false until initType has run. getTelbetixObject builds the displayed value from the
 * column text or the fixed value when either applies. Otherwise it reads the row's cell from the
 * table. Extension lookups and the secure ID go through the column, so they need one set.
 */
package it.zenviro.transformer.box;

import it.zenviro.transformer.layout.LayoutObject;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.ExtensionsManager;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.TelbetixID;

import java.io.Serializable;
import java.util.List;

public class BoxObject implements Serializable, LayoutObject {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Possible values of page; each predicate compares page to one of these with equals, so the
   * strings must stay distinct.
   */
  private static final String BUTTON        = "button";
  private static final String CHECKBOX      = "booleanCheckbox";
  private static final String DATE          = "date";
  private static final String EDITOR        = "editor";
  private static final String GRAPH         = "graph";
  private static final String ICON          = "icon";
  private static final String IMAGE         = "image";
  private static final String KNOB          = "knob";
  private static final String GAUGE         = "gau";
  private static final String MULTICOMPLETE = "multiComplete";
  private static final String PASSWORD      = "password";
  private static final String PROGRESSBAR   = "progressBar";
  private static final String RADIO         = "radio";
  private static final String TEXT          = "text";
  
  private String name;
  private TelbetixTable table;
  private Column column;
  private GraphComp graphComp;
  private String fixedValue;
  private String fixedExec;
  private String oggField;
  private String xmlExtension;
  
  private boolean columnText;
  /**
   * Null until initType runs, then one of the constants above.
   */
  private String page;

 	/**
 	 * Precedence is column text or fixed value first, then graphComp, then the table's column.
 	 * Text wins even when graphComp is set, and a missing table also falls back to text.
 	 */
 	public void initType() {
		if(hasColumnText() || hasFixedValue())
			page = TEXT;
		else if(graphComp != null)
			initFromGraphComp();
		else if(getTable() == null)
			page = TEXT;
		else
			initFromColumn();
	}
  
	/**
	 * The only path that can yield KNOB or GAUGE, since initFromColumn never assigns them. Any
	 * enum value not listed lands on TEXT.
	 */
	private void initFromGraphComp() {
		switch (graphComp) {
			case AML:
				page = MULTICOMPLETE;
				break;
			case BTN:
				page = BUTTON;
				break;
			case CAL:
				page = DATE;
				break;
			case EDT:
				page = EDITOR;
				break;
			case GRA:
				page = GRAPH;
				break;
			case CHK:
				page = CHECKBOX;
				break;
			case ICO:
				page = ICON;
				break;
			case IMG:
				page = IMAGE;
				break;
			case KNB:
				page = KNOB;
				break;
			case GAU:
				page = GAUGE;
				break;
			case PGB:
				page = PROGRESSBAR;
				break;
			case PWD:
				page = PASSWORD;
				break;
			case RAD:
				page = RADIO;
				break;
			default:
				page = TEXT;
				break;
		}
	}
 	
	/**
	 * Hidden columns, columns without a defined class, and a null column all render as text. The
	 * prefix tests run in order and the first match wins, so a canonical form starting "J4;BTN" is
	 * a button even if its column object also reports boolean.
	 */
	private void initFromColumn() {
		Column c = getColumn();
		if(c != null && c.isTelbetixClassDefined() && ! c.isHidden()) {
			String cf = c.getCanonicalForm();
			if(cf.startsWith("J4;BTN"))
				page = BUTTON;
			else if( c.getColumnObject().isBoolean() ) 
				page = CHECKBOX;
			else if( cf.startsWith("D8") ) 
				page = DATE;
			else if( c.getColumnObject().isGraph() )
				page = GRAPH;
			else if( cf.startsWith("J4;ICO"))
				page = ICON;
			else if( cf.startsWith("J4;IMG"))
				page = IMAGE;
			else if( c.getColumnObject().isPassword() )
				page = PASSWORD;
			else if( cf.startsWith("J4;PGB"))
				page = PROGRESSBAR;
			else if( cf.startsWith("V2;RADIO"))
				page = RADIO;
			else if(cf.startsWith("JL;"))
				page = MULTICOMPLETE;
			else
				page = TEXT;
		}
		else
			page = TEXT;
	}

	/**
	 * Returns null when neither column text nor a fixed value applies; getTelbetixObject takes
	 * that null as the cue to read the table. With column text set but no column, the result is
	 * also null.
	 */
	private TelbetixObject getDefaultValue() {
		TelbetixObject obj = null;
		if(hasColumnText()) {
			if (null != getColumn())
				obj = new TelbetixObject(getColumn().getText());
		}
		else {
			if(getFixedValue() != null) {
				if( getOggField() == null ){
					// A column whose code is "_FIX_", or no column at all, gives the fixed value
					// with two empty leading parts instead of a canonical-form prefix.
					if( null != getColumn() && ! getColumn().getCode().equals("_FIX_"))
						obj = new TelbetixObject(getColumn().getCanonicalForm() + ';' + getFixedValue());
					else
						obj = new TelbetixObject("", "", getFixedValue()); 
				} else {
					// oggField: first two characters are the object type, the rest its parameter
					obj = new TelbetixObject(getOggField().substring(0,2) + ';' + getOggField().substring(2,getOggField().length()) + ';' + getFixedValue());
				}
				// Only fixed-value objects get an exec; column-text objects are built without one.
				obj.setExec(getFixedExec());  
			}
		}
		return obj;
	}
	
	public String getFixedExec() {
		return fixedExec;
	}
  
	public String getFixedValue() {
		return fixedValue;
	}
  
	public GraphComp getGraphComp() {
		return graphComp;
	}
  
	public String getOggField() {
		return oggField;
	}
  
	/**
	 * When no default applies and a column exists, the value comes from the table, which must then
	 * be non-null.
	 */
	public TelbetixObject getTelbetixObject(int rowIndex) {
		TelbetixObject obj = getDefaultValue();
		if(obj == null && getColumn() != null) {
			List<TelbetixObject> columnValues = table.getColumnValues(getColumn().getCode()); 
			// A row index past the end of the column's values leaves the result null rather than
			// throwing.
			if(columnValues.size() > rowIndex)
				obj = columnValues.get(rowIndex);
		}
		return obj;
	}
	
 	public String getExtAttributeByName(String attribute) {
		return ExtensionsManager.getExtAttributeByName(getExtension(), attribute);
	}
 	
	public String getExtAttributeByName(String comp, String attribute) {
		return ExtensionsManager.getResolvedExtAttributeByName(null, getExtension(), comp, attribute);
	}
  
	public TelbetixTable getTable() {
		return table;
	}
  
	public boolean hasColumnText() {
		return columnText;
	}
  
	public boolean hasFixedValue() {
		return fixedValue != null;
	}
  
	/**
	 * Reads through getPage; the other predicates read the field directly, with the same result.
	 */
	@Override
	public boolean isProgressBar() {
		return PROGRESSBAR.equals(getPage());
	}
  
	public boolean isBooleanCheckbox() {
		return CHECKBOX.equals(page);
	}
  
	public boolean isButton() {
		return BUTTON.equals(page);
	}
  
	public boolean isDate() {
		return DATE.equals(page);
	}
  
	public boolean isGraph() {
		return GRAPH.equals(page);
	}
  
	public boolean isIcon() {
		return ICON.equals(page);
	}
  
	public boolean isImage() {
		return IMAGE.equals(page);
	}
  
	public boolean isKnob() {
		return KNOB.equals(page);
	}
	
	public boolean isMultiComplete() {
		return MULTICOMPLETE.equals(page);
	}
  
	public boolean isPassword() {
		return PASSWORD.equals(page);
	}
	
	public boolean isText() {
		return TEXT.equals(getPage());
	}
  
	public void setColumnText(boolean columnText) {
		this.columnText = columnText;
	}
  
	public void setFixedExec(String fixedExec) {
		this.fixedExec = fixedExec;
	}
  
	public void setFixedValue(String fixedValue) {
		this.fixedValue = fixedValue;
	}
  
	public void setGraphComp(GraphComp graphComp) {
		this.graphComp = graphComp;
	}
  
	public void setOggField(String oggField) {
		this.oggField = oggField;
	}
  
	public void setTable(TelbetixTable table) {
		this.table = table;
	}
	
	public Column getColumn() {
		return column;
	}
	
	public void setColumn(Column column) {
		this.column = column;
	}

	/**
	 * Delegates to the column, so this and both getExtAttributeByName overloads throw
	 * NullPointerException when no column is set.
	 */
	public String getExtension() {
		return getColumn().getExtension();
	}
	
	public void setExtension(String extension) {
		getColumn().setExtension(extension);
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * The encoded compKey plus column code, an underscore, then the index, so index 3 ends the ID
	 * with "_3".
	 */
	public String getSecureID(String compKey, int index){ 
		return TelbetixID.encodeId(compKey+getColumn().getCode() ) + '_' + index;
	}
	
	public String getXmlExtension() {
		return xmlExtension;
	}
	
	public void setXmlExtension(String xmlExtension) {
		this.xmlExtension = xmlExtension;
	}

	public String getPage() {
		return page;
	}

}
