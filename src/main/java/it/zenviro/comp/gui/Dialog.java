package it.zenviro.comp.gui;

import com.telbetix.gui.DialogOpenedEvent.dlg_mode;

import it.zenviro.comp.TelbetixUIComponent;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * The dialog of the page: the component it shows and the components shown in it before, so that
 * the user can go back to them.
 */
public class Dialog implements Serializable {

	private static final long serialVersionUID = 1L;

	private TelbetixUIComponent component;
	private final LinkedList<TelbetixUIComponent> dialogHistory = new LinkedList<>();
	private String idBackTo = "";
	private dlg_mode dialogMode;

	/**
	 * @return the component shown now
	 */
	public TelbetixUIComponent getComponent() {
		return component;
	}

	public void setComponent(TelbetixUIComponent component) {
		this.component = component;
	}

	/**
	 * @return the components shown in the dialog, the oldest first and the one shown now last
	 */
	public List<TelbetixUIComponent> getDialogHistory() {
		// The live list is returned, so changes made through it alter the history itself.
		return dialogHistory;
	}

	/**
	 * Records the component shown now in the history.
	 */
	public void pushDialogHistory() {
		// Adds even a null component, and pushing twice records the same component twice.
		dialogHistory.add(component);
	}

	/**
	 * Goes back to the component shown before the current one, dropping the current one from the
	 * history.
	 */
	public void backDialogHistory() {
		if (!dialogHistory.isEmpty()) {
			dialogHistory.removeLast();
		}
		// The current component becomes the new last entry: [A, B] gives [A] with A shown, and [A]
		// gives [] with nothing shown.
		component = dialogHistory.isEmpty() ? null : dialogHistory.getLast();
	}

	/**
	 * @return true when there is a component to go back to
	 */
	public boolean hasDialogHistory() {
		// Greater than one because the last entry is the component shown now; [A] alone has
		// nothing to go back to.
		return dialogHistory.size() > 1;
	}

	/**
	 * @return the id of the component of the page to go back to when the dialog is closed, empty
	 *         when none
	 */
	public String getIdBackTo() {
		return idBackTo;
	}

	public void setIdBackTo(String idBackTo) {
		this.idBackTo = idBackTo;
	}

	public dlg_mode getDialogMode() {
		return dialogMode;
	}

	public void setDialogMode(dlg_mode dialogMode) {
		this.dialogMode = dialogMode;
	}
}
