package it.zenviro.comp.button;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * A button of a button list, of a popup or of the extra buttons of a component: the object it comes
 * from and its parts resolved against the variables of the component (type, parameter, code,
 * description, FUN to execute). A button may hold sub-buttons.
 */
public class Button implements Serializable {

	private static final long serialVersionUID = 1L;

	private TelbetixObject telbetixObject;
	private String tipo;
	private String parametro;
	private String codice;
	private String desc;
	private String exec;
	private String grp;
	private String key;
	private String icon;
	private String title;
	private String styleClasses;
	private boolean renderLink;
	/**
	 * Final, so sub-buttons are added through getChildren and the list is never replaced.
	 */
	private final List<Button> children = new LinkedList<>();

	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	public void setTelbetixObject(TelbetixObject telbetixObject) {
		this.telbetixObject = telbetixObject;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getParametro() {
		return parametro;
	}

	public void setParametro(String parametro) {
		this.parametro = parametro;
	}

	public String getCodice() {
		return codice;
	}

	public void setCodice(String codice) {
		this.codice = codice;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getExec() {
		return exec;
	}

	public void setExec(String exec) {
		this.exec = exec;
	}

	public String getGrp() {
		return grp;
	}

	public void setGrp(String grp) {
		this.grp = grp;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return the icon of the object (its I attribute) when it has one, otherwise the object as
	 *         tipo;parametro;codice
	 */
	public String getName() {
		if (hasIcon()) {
			return telbetixObject.getI();
		}
		// String.format prints missing parts as "null". Tipo "CN", parametro "COL" and a null
		// codice give "CN;COL;null".
		return String.format("%s;%s;%s", tipo, parametro, codice);
	}

	/**
	 * @return true when the object of the button names an icon
	 */
	public boolean hasIcon() {
		return telbetixObject != null && telbetixObject.hasI();
	}

	/**
	 * @return true when type, parameter and code are all set and at least one is not empty
	 */
	public boolean hasTPK() {
		// Each part is null-checked. Three empty strings give false, while "CN", "" and "" give
		// true.
		return tipo != null && parametro != null && codice != null
				&& !(tipo.isEmpty() && parametro.isEmpty() && codice.isEmpty());
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStyleClasses() {
		return styleClasses;
	}

	public void setStyleClasses(String styleClasses) {
		this.styleClasses = styleClasses;
	}

	public boolean isRenderLink() {
		return renderLink;
	}

	public void setRenderLink(boolean renderLink) {
		this.renderLink = renderLink;
	}

	/**
	 * @return the sub-buttons, in their order
	 */
	public List<Button> getChildren() {
		// The live list, not a copy, so changes to it change the button.
		return children;
	}
}
