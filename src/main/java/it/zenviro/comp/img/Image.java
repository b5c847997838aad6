/*
 * Exposes an image component built on the shared Telbetix UI base. Its action and caption come
 * from an attached TelbetixObject, while its stretch, zoom, edit, drag and cache settings are read
 * from resolved setup attributes. The object and the image URI are mutable state that callers set
 * and the getters read back. Neither one is required, and getAction and getText each return a
 * fallback when the object is absent.
 */
package it.zenviro.comp.img;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;

/**
 * Image component whose action and text come from an attached TelbetixObject; display flags are read
 * from resolved setup attributes.
 */
public class Image extends BasicTelbetixUIComponent {
	private static final long serialVersionUID = 1L;
	private TelbetixObject telbetixObject;
	private String telbetixImageURI;

	public Image() {
		super();
	}

	public Image(String id) {
		super(id);
	}

	public String getAction() {
		// With no TelbetixObject the action is null, while getText returns an empty string instead.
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
		return null == getTelbetixObject() ? "" : getTelbetixObject().getTesto();
	}

	/**
	 * Matches "Yes" case-sensitively, so "yes" or a missing attribute gives false. isZoomable and
	 * isEditable follow the same rule, unlike isDraggable below.
	 */
	public boolean isStretch() {
		return "Yes".equals(getResolvedAttrValue(SetupFieldType.IMG_STRETCH));
	}

	public boolean isZoomable() {
		return "Yes".equals(getResolvedAttrValue(SetupFieldType.IMG_ZOOMABLE));
	}

	public boolean isEditable() {
		return "Yes".equals(getResolvedAttrValue(SetupFieldType.IMG_EDITABLE));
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

	@Override
	public boolean isDraggable() {
		// The match ignores case, so "YES" or "yes" also enables dragging, and a missing attribute
		// gives false.
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.IMG_DRAG));
	}
	
	@Override
	public String getCacheEnabled() {
		// Passes the attribute through unchanged, with no default applied.
		return getResolvedAttrValue(SetupFieldType.IMG_IMAGECACHE);
	}
}
