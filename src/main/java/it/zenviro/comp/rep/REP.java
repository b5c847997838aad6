package it.zenviro.comp.rep;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

/**
 * Non-visual component that has the client download a report (REP). The link is what the backend returns, possibly holding variables; the data is the link
 * resolved, the name of the file that is downloaded.
 */
public class REP extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the text as the backend returned it, with any variables still unresolved.
	 */
	private String link;
	/**
	 * Holds the resolved link, used as the name of the downloaded file; both fields start null.
	 */
	private String data;

	public REP() {
		super();
	}

	public REP(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.REP;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
