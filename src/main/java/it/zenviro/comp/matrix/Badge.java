/*
 * Serializable holder for a badge's five text attributes: colour, text, position, icon and type.
 * Getters turn a null field into "", except the type, which becomes "info". The has methods report
 * whether a field is non-null and non-empty; colour has none.
 */
package it.zenviro.comp.matrix;

import java.io.Serializable;

public class Badge implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String col="";
	private String  txt="";
	private String pos="";
	private String 	icon="";
	private String 	typ="";

	public String getCol() {
		return  (col!=null)?col:"";
	}

	public String getIcon() {
		return  (icon!=null)?icon:"";
	}

	public String getPos() {
		return  (pos!=null)?pos:"";
	}

	public String getTxt() {
        return (txt!=null)?txt:"";
	}

	public String getTyp() {
	    // Fields start as "", so "info" is returned only after setTyp(null); an unset type still
	    // returns "".
	    return (typ!=null)?typ:"info";
	}

	public void setCol( String col) {
		this.col = col;
	}

	public void setIcon( String icon) {
		this.icon = icon;
	}


	public void setPos( String pos) {
		this.pos = pos;
	}

	public void setTxt( String txt) {
		this.txt = txt;
	}
	

	public void setTyp( String typ) {
		this.typ = typ;
	}

	public Boolean hasIcon(){
	    if(icon != null && !icon.equals("")){
	        return true;
        }
	    return false;
    }

	public Boolean hasTxt(){
		if(txt != null && !txt.equals("")){
			return true;
		}
		return false;
	}

	public Boolean hasPos(){
		if(pos != null && !pos.equals("")){
			return true;
		}
		return false;
	}

	public Boolean hasTyp(){
		if(typ != null && !typ.equals("")){
			return true;
		}
		return false;
	}
}
