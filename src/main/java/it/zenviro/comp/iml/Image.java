package it.zenviro.comp.iml;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;

public class Image implements Serializable {
	private static final long serialVersionUID = 1L;
	private TelbetixObject telbetixObject;
	private String desc, exec, tipo, parametro, codice, testo;
	private Row row;
	private TelbetixTreeNode node;

	public String getCodice() {
		return codice;
	}

	public String getDesc() {
		return desc;
	}

	public String getExec() {
		return exec;
	}

	public String getI() {
		// Needs telbetixObject to be set, or the call fails with a NullPointerException.
		return telbetixObject.getI();
	}

	/*
	 * Restituisce la I se presente, altrimenti una composizione
	 * di TPK tipo;parametro;codice.
	 */
	public String getName() {
		String id;
		
		if(telbetixObject.getI()!=null){
			id = telbetixObject.getI();
		}else{
			// Example: tipo "A", parametro "B", codice "C" give "A;B;C"; a null part is formatted
			// as the text null.
			id = String.format("%s;%s;%s", tipo,parametro,codice);
		}
		return id;
	}

	public String getParametro() {
		return parametro;
	}

	public Row getRow() {
		return row;
	}

	/**
	 * @return the node of the image list the image comes from
	 */
	public TelbetixTreeNode getNode() {
		return node;
	}

	public void setNode(TelbetixTreeNode node) {
		this.node = node;
	}

	/**
	 * Fails with a NullPointerException when no TelbetixObject is set.
	 */
	public TelbetixClass getTelbetixClass() {
		return telbetixObject.getTelbetixClass();
	}

	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	public String getTesto() {
		return testo;
	}

	public String getTipo() {
		return tipo;
	}

	public boolean hasTPK() {
		// True only when all three are non-null and at least one is non-empty: "", "", "X" passes,
		// while three empty strings or any null fails.
		return tipo != null && parametro != null && codice != null && !(tipo.isEmpty() && parametro.isEmpty() && codice.isEmpty());
	}

	public void setCodice(String codice) {
		this.codice = codice;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setExec(String exec) {
		this.exec = exec;
	}
	
	public void setParametro(String parametro) {
		this.parametro = parametro;
	}

	public void setRow(Row row) {
		this.row = row;
	}

	public void setTelbetixObject(TelbetixObject telbetixObject) {
		this.telbetixObject = telbetixObject;
	}

	public void setTesto(String testo) {
		this.testo = testo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	
}
