package it.zenviro.comp.htm;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

import java.util.List;

/**
 * HTML component (also used for the TXT tag): shows an HTML text, a document or a link. When the
 * data has no FUN of its own it holds variables that are resolved on every reload; the text first
 * given is kept, so that each reload resolves it again with the current variables.
 */
public class Htm extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	private String data;
	private String oldData;
	private boolean modified;
	private String link;
	private boolean hasLink;
	private boolean hasDocument;

	public Htm() {
		super();
	}

	public Htm(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.HTM;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_HTM;
	}

	public String getData() {
		return data;
	}

	/**
	 * The first time the data is replaced, the data given before is kept as the original text (see
	 * {@link #getOldData()}) and the component counts as modified.
	 */
	public void setData(String data) {
		// Only the first replacement of non-null data fills oldData; once modified is true it is
		// never overwritten. A null first value is not kept, so the first non-null value becomes
		// the original.
		if (!modified && this.data != null) {
			this.oldData = this.data;
			this.modified = true;
		}
		this.data = data;
	}

	/**
	 * @return the original text, before it was first replaced
	 */
	public String getOldData() {
		return oldData;
	}

	/**
	 * @return true when the data has been replaced since it was first given
	 */
	public boolean isModified() {
		return modified;
	}

	public String getLink() {
		return link;
	}

	/**
	 * The link becomes the data of the component, shown as a link.
	 */
	public void setLink(String link) {
		this.link = link;
		setHasLink(true);
		// setData follows the first-replacement rule, so a link given over earlier data makes that
		// data the original text.
		setData(link);
	}

	public boolean isHasLink() {
		return hasLink;
	}

	public void setHasLink(boolean hasLink) {
		this.hasLink = hasLink;
	}

	public boolean isHasDocument() {
		return hasDocument;
	}

	public void setHasDocument(boolean hasDocument) {
		this.hasDocument = hasDocument;
	}
}
