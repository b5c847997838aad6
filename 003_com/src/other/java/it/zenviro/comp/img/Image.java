/*
 * Image UI component of type IMG whose action and text come from an attached TelbetixObject, and
 * whose stretch and zoom flags come from resolved setup attributes; the image URI is only stored
 * as given by its setter.
 */
package it.zenviro.comp.img;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;

public class Image extends BasicTelbetixUIComponent {
	private static final long serialVersionUID = 1L;
	private TelbetixObject telbetixObject;
	private String telbetixImageURI;

	public String getAction() {
		// Without a TelbetixObject there is no action, and the result is null.
		return null == getTelbetixObject() ? null : getTelbetixObject().getExec();
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.IMG;
	}

	public String getTelbetixImageURI() {
		return telbetixImageURI;
	}

	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	public String getText() {
		// Unlike getAction, a missing object yields an empty string here rather than null.
		return null == getTelbetixObject() ? "" : getTelbetixObject().getTesto();
	}

	public boolean isStretch() {
		// The match is case-sensitive: only exactly "Yes" turns the flag on, so "yes" or an unset
		// attribute gives false.
		return "Yes".equals(getResolvedAttrValue(SetupFieldType.IMG_STRETCH));
	}

	public boolean isZoomable() {
		return "Yes".equals(getResolvedAttrValue(SetupFieldType.IMG_ZOOMABLE));
	}

	public void setTelbetixImageURI(String telbetixImageURI) {
		this.telbetixImageURI = telbetixImageURI;
	}

	public void setTelbetixObject(TelbetixObject telbetixObject) {
		this.telbetixObject = telbetixObject;
	}
	
	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TREE;
	}

}
