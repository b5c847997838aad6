package it.zenviro.comp.g53;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

/**
 * Non-visual component that has the client download a file printed by the backend (G53). The link is what the backend returns, possibly holding variables; the data is the link
 * resolved, the name of the file that is downloaded.
 */
public class G53 extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Both start null and are set separately. Nothing in this class resolves link into data, so
	 * the caller has to keep the two in step.
	 */
	private String link;
	private String data;

	public G53() {
		super();
	}

	public G53(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.G53;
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
