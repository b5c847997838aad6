package it.zenviro.comp.button;

/**
 * Helpers shared by the views of a button list.
 */
public final class ButtonListUtils {

	private ButtonListUtils() {
	}

	/**
	 * @return how many buttons a row of the list holds: the "Columns" attribute when it is set,
	 *         otherwise one for a vertical list or on a mobile device, all the buttons for a
	 *         horizontal one
	 */
	public static int getColumns(ButtonList btnList, boolean mobile) {
		if (btnList.getHasColumns()) {
			return btnList.getColumns();
		}
		if (btnList.isVertical() || mobile) {
			return 1;
		}
		// An empty horizontal list still gives 1, so a row never holds zero buttons.
		return Math.max(1, btnList.getButtons().size());
	}
}
