/*
 * Holds a gauge's display settings by combining per-element values with setup attributes. For min,
 * max, thresholds and the inverted flag, the value carried by the element data takes precedence
 * and the setup attribute is the fallback. The result is null when neither is set. The element
 * data must be set through setTelbetixElementData before any of these getters run, because each
 * one dereferences it. Size attributes become an inline CSS style string.
 */
package it.zenviro.comp.gauge;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupele.TelbetixElementData;

import java.util.List;

public class Gauge extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;
	/**
	 * Source of the per-element values; it stays null until the setter runs.
	 */
	private TelbetixElementData telbetixElementData;
	
	@Override
	public ComponentType getComponentType() {
		return ComponentType.GAU;
	}
	
	/**
	 * Builds a CSS fragment from the width and height attributes. A "px" suffix is added unless
	 * the value already ends in "%". For example, width "200" with height "50%" gives
	 * "width:200px;height:50%;". When neither attribute is set, the result is an empty string.
	 */
	public String getGaugeStyle() {
	    String style="";
        if (existsAndNotEmptyAttr(SetupFieldType.GAU_WIDTH)) {
            style+="width:"+getResolvedAttrValue(SetupFieldType.GAU_WIDTH);
            if (!style.endsWith("%"))
                style+="px";
            style+=";";
        }
        if (existsAndNotEmptyAttr(SetupFieldType.GAU_HEIGHT)) {
            style+="height:"+getResolvedAttrValue(SetupFieldType.GAU_HEIGHT);
            // The check looks at the whole accumulated string, but its tail is always the height
            // value just appended.
            if (!style.endsWith("%"))
                style+="px";
            style+=";";
        }
        return style;		
	}
	
	public TelbetixElementData getTelbetixElementData() {
		return telbetixElementData;
	}

	public void setTelbetixElementData(TelbetixElementData telbetixElementData) {
		this.telbetixElementData = telbetixElementData;
	}

	/**
	 * The element minimum wins whenever it is non-null, even if it is empty. The setup attribute
	 * is consulted only when the element value is null.
	 */
	public String getMin(){
		String min = null;
		if (getTelbetixElementData().getElement().getMin()!=null)
			min=getTelbetixElementData().getElement().getMin();
		else if (existsAndNotEmptyAttr(SetupFieldType.GAU_MIN))
		    min=getResolvedAttrValue(SetupFieldType.GAU_MIN);
		return min;
	}
	
	public String getMax(){
		String max = null;
		// Here an empty element value also falls through to the setup attribute, unlike getMin.
		if (getTelbetixElementData().getElement().getMax()!=null && !getTelbetixElementData().getElement().getMax().isEmpty())
			max=getTelbetixElementData().getElement().getMax();
        else if (existsAndNotEmptyAttr(SetupFieldType.GAU_MAX))
            max=getResolvedAttrValue(SetupFieldType.GAU_MAX);
		return max;
	}

	public String getThreshold1(){
		String threshold1 = null;
		if (getTelbetixElementData().getElement().getThreshold1()!=null && !getTelbetixElementData().getElement().getThreshold1().isEmpty())
			threshold1=getTelbetixElementData().getElement().getThreshold1();
        else if (existsAndNotEmptyAttr(SetupFieldType.GAU_SOGLIA1))
            threshold1=getResolvedAttrValue(SetupFieldType.GAU_SOGLIA1);
		return threshold1;
	}	
	
	public String getThreshold2(){
		String threshold2 = null;
		if (getTelbetixElementData().getElement().getThreshold2()!=null && !getTelbetixElementData().getElement().getThreshold2().isEmpty())
			threshold2=getTelbetixElementData().getElement().getThreshold2();
        else if (existsAndNotEmptyAttr(SetupFieldType.GAU_SOGLIA2))
            threshold2=getResolvedAttrValue(SetupFieldType.GAU_SOGLIA2);
		return threshold2;
	}		

	/**
	 * There is no setup fallback, so the element's value is returned as is.
	 */
	public String getValue(){
		return getTelbetixElementData().getElement().getValue();
	}
	
	/**
	 * The check is case-insensitive, so "yes" or "YES" also count, and a null getInv gives false.
	 */
	public boolean isInv(){
		return "Yes".equalsIgnoreCase(getInv());
	}

	/**
	 * The element value wins when not empty, otherwise the setup attribute; null when neither is
	 * set.
	 */
	public String getInv(){
		String inverted = null;
		if (getTelbetixElementData().getElement().getInv()!=null && !getTelbetixElementData().getElement().getInv().isEmpty())
			inverted=getTelbetixElementData().getElement().getInv();
        else if (existsAndNotEmptyAttr(SetupFieldType.GAU_INV))
            inverted=getResolvedAttrValue(SetupFieldType.GAU_INV);
		return inverted;
	}
	
	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TREE;
	}

}
