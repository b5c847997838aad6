/*
 * Serializable bean describing one table column: its name and title, the object or objects it
 * carries, child columns, display settings (size, visibility, decimals, icon, shape, formula,
 * tooltip) and key/editable flags, plus two untyped cell payloads. It holds no logic; every member
 * is a plain getter or setter. Fields use wrapper types, so a setting never assigned reads back as
 * null rather than false or zero, and callers must handle that null.
 */
package com.telbetix.ketchup.dto.table;

import java.io.Serializable;
import java.util.List;

public class KetchupColumnDTO implements Serializable {
    /**
     * Explicit id, so the serialization runtime does not derive one from the class shape when
     * reading or writing instances.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String title;
    /**
     * The single object and the object list are independent fields; nothing here keeps them in
     * step or makes one derive from the other.
     */
    private KetchupObjectDTO obj;
    private List<KetchupObjectDTO> objs;
    private List<KetchupChildrenColumnDTO> children;
    private String size;
    private Boolean visible;
    /**
     * Boolean wrapper: null means "not set", which callers can tell apart from an explicit false.
     */
    private Boolean hideValuesRepetitions;
    private Integer decimals;
    private String icon;
    private String formula;
    private Boolean isKey;
    private Boolean tooltip;
    private String shape;
    private Boolean isEditable;

    public Boolean getHideValuesRepetitions() {
        return hideValuesRepetitions;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getVisible() {
        return visible;
    }

    public Integer getDecimals() {
        return decimals;
    }

    public KetchupObjectDTO getObj() {
        return obj;
    }

    public void setObj(KetchupObjectDTO obj) {
        this.obj = obj;
    }

    public void setHideValuesRepetitions(Boolean hideValuesRepetitions) {
        this.hideValuesRepetitions = hideValuesRepetitions;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    /**
     * Takes a primitive int that is autoboxed, so this setter can never put decimals back to null
     * once a value is stored.
     */
    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public Boolean getIsKey() {
        return isKey;
    }

    public void setIsKey(Boolean isKey) {
        this.isKey = isKey;
    }

    public List<KetchupChildrenColumnDTO> getChildren() {
        return children;
    }

    public void setChildren(List<KetchupChildrenColumnDTO> children) {
        this.children = children;
    }

    public Boolean getTooltip() {
        return tooltip;
    }

    public void setTooltip(Boolean tooltip) {
        this.tooltip = tooltip;
    }

    public List<KetchupObjectDTO> getObjs() {
        return objs;
    }

    public void setObjs(List<KetchupObjectDTO> objs) {
        this.objs = objs;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public Boolean getIsEditable() {
        return isEditable;
    }

    public void setIsEditable(Boolean isEditable) {
        this.isEditable = isEditable;
    }

    /**
     * Typed as Object so any payload fits; serializing this bean fails with
     * NotSerializableException if the stored value is not itself Serializable.
     */
    private Object cellData;
    private Object cellSlotData;

    public Object getCellData() {
        return cellData;
    }

    public void setCellData(Object cellData) {
        this.cellData = cellData;
    }

    public Object getCellSlotData() {
        return cellSlotData;
    }

    public void setCellSlotData(Object cellSlotData) {
        this.cellSlotData = cellSlotData;
    }

}
