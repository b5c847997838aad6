package it.zenviro.transformer.smeupobj.input;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A command of an input panel (an &lt;Oggetto&gt; in &lt;Comandi&gt;, see {@link XMLToInputButton}):
 * its object (code, text, exec, icon), where it is placed (TL, TR, BL, BR), its extension
 * parameters and the commands of its drop down menu. An action is one of the standard *UPDATE,
 * *INSERT, *DELETE commands.
 */
public class InputButton implements Serializable {

	private static final long serialVersionUID = 1L;

	private TelbetixObject telbetixObject;
	private String position;
	private String extParameters;
	private String cssClass;
	private String icon;
	private boolean action;
	private boolean dropDownButton;
	private InputButton father;
	/**
	 * The list is final and starts empty, so it is never null. Adding a child here does not set
	 * that child's father.
	 */
	private final List<InputButton> children = new ArrayList<>();

	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	/**
	 * The icon is not refreshed here, so initIconFromTelbetixObject must be called again after the
	 * object changes.
	 */
	public void setTelbetixObject(TelbetixObject telbetixObject) {
		this.telbetixObject = telbetixObject;
	}

	/**
	 * The icon is the I of the object, else its canonical form.
	 */
	public void initIconFromTelbetixObject() {
		icon = null == telbetixObject ? null : telbetixObject.getI();
		if (null != telbetixObject && (null == icon || icon.isEmpty() || ";;".equals(icon))) {
			icon = telbetixObject.getCanonicalForm();
		}
	}

	public String getIcon() {
		return icon;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public boolean hasPosition() {
		// A position that is only whitespace counts as no position.
		return null != position && !position.trim().isEmpty();
	}

	public String getExtParameters() {
		return extParameters;
	}

	public void setExtParameters(String extParameters) {
		this.extParameters = extParameters;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getStyle() {
		return null == telbetixObject ? null : telbetixObject.getStyle();
	}

	public String getTooltip() {
		return null == telbetixObject ? null : telbetixObject.getTesto();
	}

	public boolean isAction() {
		return action;
	}

	public void setAction(boolean action) {
		this.action = action;
	}

	public boolean isDropDownButton() {
		return dropDownButton;
	}

	public void setDropDownButton(boolean dropDownButton) {
		this.dropDownButton = dropDownButton;
	}

	/**
	 * A button whose object is a web link is shown as a link.
	 */
	public boolean isRenderLink() {
		return null != telbetixObject && telbetixObject.isWebLink();
	}

	/**
	 * A button is shown when it has an object with a text or an icon.
	 */
	public boolean isRenderizable() {
		return null != telbetixObject && ((null != telbetixObject.getTesto() && !telbetixObject.getTesto().trim().isEmpty())
				|| (null != icon && !icon.trim().isEmpty()) || (null != telbetixObject.getI() && !telbetixObject.getI().isEmpty()));
	}

	public InputButton getFather() {
		return father;
	}

	public void setFather(InputButton father) {
		this.father = father;
	}

	public List<InputButton> getChildren() {
		return children;
	}

	@Override
	public String toString() {
		// The text shows only the object, position and action, not the icon, CSS class or
		// children.
		return "InputButton [" + telbetixObject + ", position=" + position + ", action=" + action + "]";
	}
}
