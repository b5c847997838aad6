package it.zenviro.comp.exc;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

/**
 * Non-visual component that has the client download a file (EXC). The link is what the backend returns, possibly holding variables; the data is the link
 * resolved, the name of the file that is downloaded.
 */
public class EXC extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Both start null and are set separately. Nothing in this class derives data from link, so the
	 * caller has to keep the two in step.
	 */
	private String link;
	private String data;

	public EXC() {
		super();
	}

	public EXC(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.EXC;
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
