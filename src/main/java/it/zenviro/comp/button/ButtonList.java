/*
 * Button bar component that holds an ordered list of buttons and reads its layout and style from
 * resolved setup attributes. Most yes/no flags compare case-insensitively. Missing attributes take
 * defaults: text and icons are shown and the layout is vertical unless set otherwise.
 */
package it.zenviro.comp.button;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.setup.SetupKey;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ButtonList extends BasicTelbetixUIComponent {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty and is replaced as a whole by setButtons; addButton appends to whichever list
	 * is current at that moment.
	 */
	private List<Button> buttons = new LinkedList<Button>();

	public ButtonList() {
		super();
	}

	public void addButton(Button button) {
		getButtons().add(button);
	}

	public List<Button> getButtons() {
		return buttons;
	}

	public boolean getHasColumns() {
		if (existsAndNotEmptyAttribute("Columns")) {
			return true;
		}
		return false;
	}

	public int getColumns() {
		if (existsAndNotEmptyAttribute("Columns")) {
			// Throws NumberFormatException when Columns is not an integer; a return of 0 means no
			// column count is set.
			return Integer.parseInt(getResolvedAttributeValue("Columns"));
		}
		return 0;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.BTN;
	}

	public void setButtons(List<Button> buttons) {
		this.buttons = buttons;
	}

	public int getFillWidth() {
		int ris = 0;
		boolean vertical = isVertical();

		// Gives the width in percent for each button, but only for a horizontal bar that fills
		// space; otherwise it is 0. The integer division runs before the rounding, so 3 buttons
		// give 33 and 4 give 25.
		if (!vertical && isFill() && buttons.size() > 0) {
			ris = Math.round(100 / buttons.size());
		}
		return ris;

	}

	public boolean isShowText() {
		return (!existsAndNotEmptyAttribute("ShowText")
				|| getResolvedAttributeValue("ShowText").equalsIgnoreCase("yes"));
	}

	public boolean isFill() {
		return (existsAndNotEmptyAttribute("FillSpace")
				&& getResolvedAttributeValue("FillSpace").equalsIgnoreCase("yes"));
	}

	public boolean isVertical() {
		// Vertical unless Horiz is present and equals yes, ignoring case.
		return (!existsAndNotEmptyAttribute("Horiz")
				|| (existsAndNotEmptyAttribute("Horiz") && !getResolvedAttributeValue("Horiz").equalsIgnoreCase("yes")));

	}

	public boolean isShowIcon() {
		return (!existsAndNotEmptyAttribute("ShowIcon") || getResolvedAttributeValue("ShowIcon").equalsIgnoreCase("yes"));
	}

	public String getIconType() {
		if (!existsAndNotEmptyAttribute("IconType")) {
			return "Ico";
		} else {
			String value = getResolvedAttributeValue("IconType");
			// Any value other than Img, in any case, falls back to Ico.
			if (value != null && value.equalsIgnoreCase("Img")) {
				return "Img";
			} else {
				return "Ico";
			}
		}
	}

	public Map<String, String> getButtonStyle() {
		return getResolvedAttributes(SetupKey.BTN);
	}

	public boolean isFlat() {
		// These checks call equalsIgnoreCase on the literal, so a null attribute value reads as
		// false instead of throwing.
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.BTN_FLAT));
	}

	/**
	 * The description is shown as a hint when TextMode is "Hint".
	 */
	public boolean isHint() {
		return "Hint".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.BTN_TEXTMODE));
	}

	public boolean isRight() {
		return "Right".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.BTN_ALIGN));
	}

	public boolean isRoundButtons() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.BTN_ROUND_BTNS));
	}

	public boolean isShowSelection() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.BTN_SHOW_SELECTION));
	}

	public boolean isTransparent() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.BTN_TRANSPARENT));
	}

	/**
	 * A collapsed list shows its buttons as the items of one menu button.
	 */
	public boolean isCollapsed() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.BTN_COLLAPSED));
	}

	/**
	 * @return the text of the menu button of a collapsed list, null when it is not set
	 */
	public String getButtonCollapsedText() {
		return existsAndNotEmptyAttr(SetupFieldType.BTN_COLLAPSED_TEXT)
				? getResolvedAttrValue(SetupFieldType.BTN_COLLAPSED_TEXT)
				: null;
	}
}
