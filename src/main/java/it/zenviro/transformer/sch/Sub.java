package it.zenviro.transformer.sch;

import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.transformer.dyn.Dyn;
import it.zenviro.transformer.smeupele.TelbetixElement;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A component (&lt;Sub Id="..." Tit="..." SubNote="..." Load="D"&gt;) of a parsed schema: its type,
 * setup, data, dynamisms, popup and link.
 */
public class Sub implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The data of a component: the FUN that loads it, or the objects (&lt;Oggetto&gt;, as children
	 * of a root node) and the element (&lt;Elemento&gt;) given inline.
	 */
	public static class Dati implements Serializable {

		private static final long serialVersionUID = 1L;

		private String fun;
		/**
		 * Created with the Dati, so the parser can fill this root node without a null check. The
		 * inline objects become its children.
		 */
		private TelbetixTreeNode telbetixTreeNode = new TelbetixTreeNode();
		/**
		 * Stays null unless an Elemento tag follows the Sub.
		 */
		private TelbetixElement element;

		public String getFun() {
			return fun;
		}

		public void setFun(String fun) {
			this.fun = fun;
		}

		public TelbetixTreeNode getTelbetixTreeNode() {
			return telbetixTreeNode;
		}

		public TelbetixElement getElement() {
			return element;
		}

		public void setElement(TelbetixElement element) {
			this.element = element;
		}
	}

	private String oId;
	private String oTitle;
	private String subNote;
	private String load;
	private String link;
	private SubType subType;
	private Setup setup;
	private UIPopup uiPopup;
	/**
	 * Final and created with the Sub, so getDati never returns null and the parser fills it in
	 * place.
	 */
	private final Dati dati = new Dati();
	/**
	 * Filled through getDyns, one entry per Target tag, in document order.
	 */
	private final List<Dyn> dyns = new ArrayList<>();

	public String getOId() {
		return oId;
	}

	public void setOId(String oId) {
		this.oId = oId;
	}

	public String getOTitle() {
		return oTitle;
	}

	public void setOTitle(String oTitle) {
		this.oTitle = oTitle;
	}

	public String getSubNote() {
		return subNote;
	}

	public void setSubNote(String subNote) {
		this.subNote = subNote;
	}

	/**
	 * "D" when the component is loaded only when shown.
	 */
	public String getLoad() {
		return load;
	}

	public void setLoad(String load) {
		this.load = load;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public SubType getSubType() {
		return subType;
	}

	public void setSubType(SubType subType) {
		this.subType = subType;
	}

	public Setup getSetup() {
		return setup;
	}

	public void setSetup(Setup setup) {
		this.setup = setup;
	}

	public UIPopup getUiPopup() {
		return uiPopup;
	}

	public void setUiPopup(UIPopup uiPopup) {
		this.uiPopup = uiPopup;
	}

	public Dati getDati() {
		return dati;
	}

	public List<Dyn> getDyns() {
		return dyns;
	}

	@Override
	public String toString() {
		return "Sub [oId=" + oId + ", oTitle=" + oTitle + ", subType=" + subType + "]";
	}
}
