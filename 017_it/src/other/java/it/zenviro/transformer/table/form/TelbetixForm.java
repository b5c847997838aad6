/*
 * Declares the form view of a data structure: it exposes the input fields, whether each fields
 * list is visible, the layout tree of field groups and the command buttons, together with flags
 * that enable insert, update, delete and check, the current mode and the mdv strings. Every method
 * is abstract here, so how the flags and lists relate to each other depends on the implementing
 * class.
 */
package it.zenviro.transformer.table.form;

import it.zenviro.transformer.TelbetixDataStructure;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.input.InputButton;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;

import java.util.List;

public interface TelbetixForm extends TelbetixDataStructure {
	  public List<InputField> getInputFieldList();
	  
	  public InputField getInputFieldByName(String fieldName);

	  public String getDebugInfo();

	  /**
	   * The query methods return Boolean, which allows an implementation to return null, while the
	   * matching setters below take primitive boolean, so null cannot be passed in through them.
	   */
	  public Boolean insertEnabled();
	  
	  public Boolean updateEnabled();
	  
	  public Boolean deleteEnabled();

	  public Boolean checkEnabled();

	  public int getDataRowId();
	  
	  public Boolean getInitRow();

	public int getRowCount();
	
	public Boolean isInInsertMode();

	public Boolean isInDeleteMode();
	
	public Boolean isInUpdateMode();
	
	public List<InputField> getVisibleInputFields();

	public List<InputButton> getCommands();

	public List<NodeLayout<InputFieldGroup>> getLayouts();
	
	/**
	 * Takes a field and returns the field that comes before it; the ordering used is left to the
	 * implementing class.
	 */
	public InputField getPreviousField(InputField input);

	public boolean isMultiFormat();

	public boolean isReadOnly();

	public Boolean isAlwaysUpdate();

	public Boolean isAutoInsert();

	public void setAlwaysUpdate(boolean alwaysUpdate);

	public void setAutoInsert(boolean autoInsert);

	public void setInitRow(boolean initRow);

	public void setCommands(List<InputButton> commands);

	public void setInDeleteMode(boolean inDeleteMode);

	public void setInInsertMode(boolean inInsertMode);

	public void setInsertEnabled(boolean insertEnabled);

	public void setLayouts(List<NodeLayout<InputFieldGroup>> layouts);

	public void setUpdateEnabled(boolean updateEnabled);

	public void setDeleteEnabled(boolean deleteEnabled);

	public void setCheckEnabled(boolean checkEnabled);
	
	public void setReadOnly(boolean readOnly);
	
	public int getIndexKey();
	
	public String getXml();

	public String getMdvStr();
	public void setMdvStr(String mdvStr);
	public String getMdvCon();
	public void setMdvCon(String mdvCon);
	public String getMdvId();
	public void setMdvId(String mdvId);
	public String getMdvDesc();
	public void setMdvDesc(String mdvDesc);
}
