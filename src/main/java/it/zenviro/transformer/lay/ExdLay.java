package it.zenviro.transformer.lay;

/**
 * The attributes of the &lt;LAY&gt; element of a schema (its layout setup), by the name the element
 * gives them.
 */
public enum ExdLay {
	/**
	 * The names are case-sensitive. XMLToLay keeps every attribute, so a name outside this list is
	 * still read.
	 */
	FOOTER("Footer"),
	INFINITE_SCROLL("InfiniteScroll"),
	HIDE_STANDARD_BTN("HideStandardBtn"),
	SHOW_TITLE("ShowTitle"),
	ENABLE_ALLSH("EnableAllsh"),
	DEVICE_BUTTONS("DeviceBtns"),
	WINDOW_ID("WindowId"),
	REFRESH_CHILDREN("RefreshChildren"),
	DASHBOARD_MODE("DashboardMode"),
	CLASS("Class"),
	WIDTH("Width"),
	HEIGHT("Height"),
	MENU("Menu");

	private final String attrName;

	ExdLay(String attrName) {
		this.attrName = attrName;
	}

	public String getAttrName() {
		return attrName;
	}
}
