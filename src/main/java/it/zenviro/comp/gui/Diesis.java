package it.zenviro.comp.gui;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;

/**
 * A FUN whose object must be completed by the user before it runs (its code holds '#', or the user
 * asked to change it): the FUN, its object as it was, and the object being edited.
 */
public class Diesis implements Serializable {

	private static final long serialVersionUID = 1L;

	private FUN fun;
	private TelbetixObject originalObject;
	private TelbetixObject object;
	/**
	 * Defaults to true, so the FUN runs unless a caller turns it off.
	 */
	private boolean execute = true;

	public FUN getFun() {
		return fun;
	}

	public void setFun(FUN fun) {
		this.fun = fun;
	}

	public TelbetixObject getOriginalObject() {
		return originalObject;
	}

	/**
	 * Both setters keep the given reference, so passing the same instance to both makes edits show
	 * in the original too.
	 */
	public void setOriginalObject(TelbetixObject originalObject) {
		this.originalObject = originalObject;
	}

	/**
	 * @return the object being edited
	 */
	public TelbetixObject getObject() {
		return object;
	}

	public void setObject(TelbetixObject object) {
		this.object = object;
	}

	/**
	 * @return true when the FUN runs once the object is completed, false when only the object
	 *         changes
	 */
	public boolean isExecute() {
		return execute;
	}

	public void setExecute(boolean execute) {
		this.execute = execute;
	}

	/**
	 * @return the code chosen for the object (for a file object, its path), empty when none
	 */
	public String getSelectedPath() {
		// Never null: a missing object or code gives "".
		return object == null || object.getCodice() == null ? "" : object.getCodice();
	}
}
