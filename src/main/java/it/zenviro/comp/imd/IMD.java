package it.zenviro.comp.imd;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

/**
 * Component to manage image document
 * (IMD=Image DocumenT)
 */
public class IMD extends BasicTelbetixUIComponent{
	private static final long serialVersionUID = 1L;
	private String link;
	private String htmlDocument;
	private String data;
	/**
	* @return the data
	*/
	public String getData() {
		// Surrounding whitespace is dropped on read, while the stored value keeps it.
		return null==data ? null : data.trim();
	}

	/**
	 * @param data the data to set
	 */
	public void setData(String data) {
		this.data = data;
	}

	/* (non-Javadoc)
	 * @see it.zenviro.comp.TelbetixUIComponent#getComponentType()
	 */
	@Override
	public ComponentType getComponentType(){
		return ComponentType.IMD;
	}
	
	public boolean hasLink(){
		// Only null counts as absent, so an empty link still counts as a link.
		return link!=null;
	}
	
	public boolean hasDocument(){
		return htmlDocument!=null;
	}

	/**
	 * @return the link
	 */
	public String getLink() {
		return link;
	}

	/**
	 * @param link the link to set
	 */
	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * @return the htmlDocument
	 */
	public String getHTMLDocument() {
		return htmlDocument;
	}

	/**
	 * @param document the htmlDocument to set
	 */
	public void setHTMLDocument(String document) {
		this.htmlDocument = document;
	}
	
	/**
	 * @return true if the linked document is a PDF document, false otherwise
	 */
	public boolean isMedia(){
		// The suffix check ignores case: a link ending in "PDF" or in ".pdf" matches.
		return hasLink() && link.regionMatches(true, link.length() - 3, "PDF", 0, 3);
	}
}
