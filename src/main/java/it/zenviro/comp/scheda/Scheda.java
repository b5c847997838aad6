/*
 * Scheda is a UI component built from an ordered list of Sections, and it exposes itself plus
 * every section's descendants to visitors as one stream. Most display flags come from the laySetup
 * map, keyed by ExdLay attribute names. A null map or a missing key falls back to a default:
 * false, "No", null or getKey(). Style lookup climbs through parent sections to collect ancestor
 * StylesContainers and ends with getWebup(). Editor, current component index and destroy status
 * are plain state that callers set and read.
 */
package it.zenviro.comp.scheda;

import com.telbetix.comp.edt.EDT;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.util.ComponentUtils;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.scheda.layout.Representable;
import it.zenviro.comp.scheda.visit.IdentifiableComponentComposite;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.transformer.lay.ExdLay;
import it.zenviro.transformer.layout.NodeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * The Class Scheda.
 */
public class Scheda extends BasicTelbetixUIComponent implements StylesContainer, IdentifiableComponentComposite, Representable<Section> {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	public enum sch_destroy_status {
		DESTROYING, DESTROYED
	}

	/** The sections. */
	private List<Section> sections = new ArrayList<Section>();
	
	private NodeLayout<Section> layout;

	/** The lay setup. */
	private Map<String, String> laySetup;
	
	/** The styles. */
	private Map<String, Map<String, String>> styles = new HashMap<String, Map<String, String>>();

	
	/** The title 1. */
	private String title1;

	/** The title 2. */
	private String title2;

	private EDT xED;
	
	/**
	 * Plain int starting at 0; nothing in this class checks it against the sections or their
	 * components.
	 */
	private int currentComponentIndex;
	
	/**
	 * Null until setDestroyStatus is called.
	 */
	private sch_destroy_status destroyStatus;

	public Scheda() {

	}
	
	public Scheda(String id) {
		super(id);
	}

	/**
	 * Adds the section.
	 *
	 * @param section the section
	 */
	public void addSection(Section section) {
		this.getSections().add(section);
	}

	/**
	 * Adds the style.
	 *
	 * @param name  the name
	 * @param style the style
	 */
	public void addStyle(String name, Map<String, String> style) {
		// Recreates the map when setStyles was given null, so adding after a null reset still
		// works; a name already present is replaced.
		if (styles == null) {
			styles = new HashMap<String, Map<String, String>>();
		}
		styles.put(name, style);
	}

	@Override
	public java.util.stream.Stream<IdentifiableComponent> descendantsStream() {
		// Pre-order: this component comes first, then each section in list order, each followed by
		// its own descendants.
		return Stream.concat(Stream.of(this),
				this.getSections().stream().flatMap(sec -> sec.descendantsStream()));
	}

	/**
	 * Gets the class id.
	 *
	 * @return the class id
	 */
	@Override
	public String getClassId() {
		// Prefixes a dot and appends a trailing space, e.g. norm id abc gives ".abc ", with the
		// space part of the result.
		return "." + this.getNormId() + " ";
	}

	public String getCompleteTitle() {
		// title2 wins over title1, and a null or whitespace-only value is skipped. A chosen title
		// is returned untrimmed, so "  Foo" stays "  Foo". With both skipped, the fallback Scheda
		// is returned.
		String title = "";
		
		if (this.getTitle2() != null && !this.getTitle2().trim().isEmpty()) {
			title = this.getTitle2();
		} else if (this.getTitle1() != null && !this.getTitle1().trim().isEmpty()) {
			title = this.getTitle1();
		}
		
		title = "".equals(title) ? "Scheda" : title;
		return title;
	}
	
	@Override
	public ComponentType getComponentType() {
		return ComponentType.EXD;
	}
	
	@Override
	public VariableContext.ContextType getContextType() {
		return VariableContext.ContextType.SCH;
	}

	@Override
	public List<IdentifiableComponent> getIdentifiableComponents() {
		// Returns a fresh list, so changes to it do not touch the sections field.
		return new LinkedList<IdentifiableComponent>(this.getSections());
	}
	
	@Override
	public NodeLayout<Section> getLayout() {
		return layout;
	}

	/**
	 * Gets the lay setup.
	 *
	 * @return the lay setup
	 */
	public Map<String, String> getLaySetup() {
		return laySetup;
	}

	/**
	 * Gets the sections.
	 *
	 * @return the sections
	 */
	public List<Section> getSections() {
		return sections;
	}


	public boolean isFooterEnabled() {
		// Yes is compared ignoring case; a null map or a missing key gives false.
		return getLaySetup() != null && "Yes".equalsIgnoreCase(getLaySetup().get(ExdLay.FOOTER.getAttrName()));
	}
	
	/**
	 * Gets the styles.
	 *
	 * @return the styles
	 */
	@Override
	public Map<String, Map<String, String>> getStyles() {
		return styles;
	}

	public boolean isInfiniteScroll() {
		return getLaySetup() != null && "Yes".equalsIgnoreCase(getLaySetup().get(ExdLay.INFINITE_SCROLL.getAttrName()));
	}

	public boolean isHideBtns() {
		// All three checks read the one value from getHideStdButtons, so a value other than Yes,
		// No or Popup makes all three false.
		return "Yes".equalsIgnoreCase(getHideStdButtons());
	}
	
	public boolean isNoHideBtns() {
		return "No".equalsIgnoreCase(getHideStdButtons());
	}
	
	public boolean isPopupHideBtns() {
		return "Popup".equalsIgnoreCase(getHideStdButtons());
	}
	
	public String getHideStdButtons() {
		// A missing map or key defaults to No, which makes isNoHideBtns true by default.
		if (getLaySetup() != null && (getLaySetup().get(ExdLay.HIDE_STANDARD_BTN.getAttrName()) != null)) {
			return getLaySetup().get(ExdLay.HIDE_STANDARD_BTN.getAttrName());
		}
		
		return "No";
	}
	
	public boolean isShowTitleExdInHeader() {
		return getLaySetup() != null && "Yes".equalsIgnoreCase(getLaySetup().get(ExdLay.SHOW_TITLE.getAttrName()));
	}

	@Override
	public List<StylesContainer> getStylesContainerAncestors() {
		List<StylesContainer> ancestorsStyleComponents = new LinkedList<>();
		
		// Walks upward from this component's section to its parent Scheda, then from that
		// component's section to the next parent, and stops at a component with no section. Only
		// StylesContainers are collected, nearest first.
		Section sec = getSection();
		TelbetixUIComponent component = null;
		
		if (sec != null) {
			component = getSection().getParentComponent();
		}
		
		for(; component != null; component = component.getSection() != null ? component.getSection().getParentComponent() : null) {
			if (component instanceof StylesContainer) {
				ancestorsStyleComponents.add((StylesContainer) component);
			}
		}
		
		// The webup is appended last, including when there is no section.
		ancestorsStyleComponents.add(getWebup());

		return ancestorsStyleComponents;
	}

	/**
	 * Gets the title 1.
	 *
	 * @return the title 1
	 */
	public String getTitle1() {
		return title1;
	}

	/**
	 * Gets the title 2.
	 *
	 * @return the title 2
	 */
	public String getTitle2() {
		return title2;
	}
	
	
	public boolean isAllshEnabled() {
		if (laySetup != null) {
			// The lowercase yes still matches Yes because the comparison ignores case.
			return "yes".equalsIgnoreCase(getLaySetup().get(ExdLay.ENABLE_ALLSH.getAttrName()));
		}
		return false;
	}
	
	public boolean isGeoEnabled() {
		if (laySetup != null) {
			String deviceBtns = getLaySetup().get(ExdLay.DEVICE_BUTTONS.getAttrName());
			
			if (deviceBtns != null) {
				// The value is split on pipes, and any token equal to geo, ignoring case, gives
				// true, e.g. cam|GEO. Tokens are not trimmed, so " geo" does not match.
				String[] split = deviceBtns.split("\\|");
				
				for(String value : split) {
					if (value.equalsIgnoreCase("geo")) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public boolean isShowcaseEXD() {
		// Case-sensitive prefix check on title2; null gives false.
		return getTitle2() == null ? false : getTitle2().startsWith("SHOWCASE");
	}

	public boolean isTestingEXD() {
		// Case-sensitive check for TST anywhere in title2.
		return getTitle2() != null && getTitle2().contains("TST");
	}

	@Override
	public void setLayout(NodeLayout<Section> layout) {
		this.layout = layout;
	}

	/**
	 * Sets the lay setup.
	 *
	 * @param laySetup the lay setup
	 */
	public void setLaySetup(Map<String, String> laySetup) {
		this.laySetup = laySetup;
	}

	/**
	 * Sets the sections.
	 *
	 * @param sections the new sections
	 */
	public void setSections(List<Section> sections) {
		this.sections = sections;
	}

	/**
	 * Sets the styles.
	 *
	 * @param styles the styles
	 */
	@Override
	public void setStyles(Map<String, Map<String, String>> styles) {
		this.styles = styles;
	}

	/**
	 * Sets the title 1.
	 *
	 * @param title1 the new title 1
	 */
	public void setTitle1(String title1) {
		this.title1 = title1;
	}

	/**
	 * Sets the title 2.
	 *
	 * @param title2 the new title 2
	 */
	public void setTitle2(String title2) {
		this.title2 = title2;
	}
	
	public String getWinID() {
		if (null != getLaySetup()) {
			// Falls back to getKey() only when the map is null or lacks the WINDOW_ID key. A key
			// present with a null value returns null.
			return getLaySetup().containsKey(ExdLay.WINDOW_ID.getAttrName()) ? getLaySetup().get(ExdLay.WINDOW_ID.getAttrName()) : getKey();
		} else {
			return getKey();
		}
	}
	
	public boolean isReloadChildren() {
		if (null == getLaySetup()) {
			return false;
		}
		
		String refresh = getLaySetup().get(ExdLay.REFRESH_CHILDREN.getAttrName());
		// Any non-blank value turns reloading on, whether numeric or not.
		return refresh != null && !refresh.trim().isEmpty();
	}
	
	public Integer getReloadChildrenInterval() {
		if (!isReloadChildren()) {
			return null;
		}
		
		String refresh = getLaySetup().get(ExdLay.REFRESH_CHILDREN.getAttrName());
		
		try {
			// A non-number such as fast falls back to 5, and so does " 10", since parseInt does
			// not trim.
			return Integer.parseInt(refresh);
		} catch (NumberFormatException ex) {
			return 5;
		}
	}

	public EDT getEditor() {
		return xED;
	}

	public void setEditor(EDT ed) {
		this.xED = ed;
	}
	
	public int getCurrentComponentIndex() {
		return currentComponentIndex;
	}

	public void setCurrentComponentIndex(int currentComponentIndex) {
		this.currentComponentIndex = currentComponentIndex;
	}

	public Boolean getDashboardMode() {
		// Tri-state: yes gives true and no gives false, ignoring case. A missing map or key, or
		// any other value, gives null rather than false.
		if (getLaySetup() != null) {
			String dashboardMode = getLaySetup().get(ExdLay.DASHBOARD_MODE.getAttrName());
			
			if ("yes".equalsIgnoreCase(dashboardMode)) {
				return true;
			} else if ("no".equalsIgnoreCase(dashboardMode)) {
				return false;
			}
		}
		return null;
	}

	@Override
	public String getStyleClass() {
		// A non-empty CLASS entry replaces the inherited style class outright rather than being
		// added to it.
		if (getLaySetup() != null) {
			String styleClassFromExdLay = getLaySetup().get(ExdLay.CLASS.getAttrName());
			if (!StringUtils.isEmpty(styleClassFromExdLay)) {
				return styleClassFromExdLay;
			}
		}
		return super.getStyleClass();
	}

	public sch_destroy_status getDestroyStatus() {
		return destroyStatus;
	}

	public void setDestroyStatus(sch_destroy_status destroyStatus) {
		this.destroyStatus = destroyStatus;
	}

	public boolean isInputLegacy() {
		if (this.sections != null) {
			for (Section sez : this.sections) {
				// Null or empty sections are skipped, and the scan stops at the first component
				// that ComponentUtils.isInputLegacy accepts.
				if (sez!=null && sez.getComponents().size() > 0) {
					for (TelbetixUIComponent cmp : sez.getComponents()) {
						if (ComponentUtils.isInputLegacy(cmp))
							return true;
					}
				}
			}
		}
		return false;
	}
	
}
