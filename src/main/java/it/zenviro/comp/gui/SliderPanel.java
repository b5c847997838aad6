package it.zenviro.comp.gui;

import it.zenviro.comp.TelbetixUIComponent;

import java.util.Arrays;
import java.util.List;

/**
 * The panel that slides in from a side of the page (graphic mode "PNL..."): like the dialog, it
 * shows a component and keeps the ones shown before.
 */
public class SliderPanel extends Dialog {

	private static final long serialVersionUID = 1L;

	/**
	 * The side the panel comes from, named as the graphic mode that asks for it; PNL is the
	 * default side.
	 */
	public enum Position {
		PNL, PNLL, PNLR, PNLT, PNLB;

		/**
		 * @return the position named by the graphic mode, PNL when the mode names none
		 */
		public static Position fromMode(String mode) {
			// The mode is matched ignoring case, so "pnlr" gives PNLR. A null or unknown mode
			// gives PNL. equalsIgnoreCase(null) is false, so null does not throw.
			return Arrays.stream(values()).filter(p -> p.name().equalsIgnoreCase(mode)).findFirst().orElse(PNL);
		}
	}

	private final Position position;

	/**
	 * @param mode the graphic mode of the FUN that opens the panel
	 */
	public SliderPanel(String mode) {
		// The side is fixed here. Nothing in this class changes it later.
		this.position = Position.fromMode(mode);
	}

	public Position getPosition() {
		return position;
	}

	/**
	 * Same as {@link #getDialogHistory()}.
	 */
	public List<TelbetixUIComponent> getPanelHistory() {
		return getDialogHistory();
	}
}
