/*
 * Models a UI component built from an ordered list of sections, with named style maps, a section
 * layout and a layout setup map. descendantsStream yields this component and then each section's
 * subtree, so lookups over identifiable components walk the whole tree depth-first.
 * getStylesContainerAncestors climbs from the section holding this component through each
 * enclosing parent, collecting style containers, and always ends with getWebup(). Titles and the
 * layout setup feed display helpers such as getCompleteTitle and isGeoEnabled.
 */
package it.zenviro.comp.scheda;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.scheda.layout.Representable;
import it.zenviro.comp.scheda.visit.IdentifiableComponentComposite;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.transformer.layout.NodeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class Scheda extends BasicTelbetixUIComponent implements StylesContainer, IdentifiableComponentComposite, Representable<Section> {
	
	private static final long serialVersionUID = 1L;
	private List<Section> sections = new ArrayList<Section>();
	private NodeLayout<Section> layout;
	private Map<String, String> laySetup;
	/**
	 * Maps a style name to its property map; addStyle replaces any earlier style with the same
	 * name.
	 */
	private Map<String, Map<String, String>> styles = new HashMap<>();
	
	private String title1;
	private String title2;


	public void addSection(Section section) {
		getSections().add(section);
	}

	public void addStyle(String name, Map<String, String> style) {

		// setStyles can put null here, so the map is re-created before the put.
		if (styles == null) {
			styles = new HashMap<>();
		}
		styles.put(name, style);
	}

	@Override
	public Stream<IdentifiableComponent> descendantsStream() {
		// This component comes first, then each section's subtree in list order.
		return Stream.concat(Stream.of(this), 
				getSections().stream().flatMap(sec->sec.descendantsStream()));
	}

	@Override
	public String getClassId() {
		 // Builds a class selector with a trailing space, e.g. normId "abc" gives ".abc ".
		 return "."+getNormId()+" ";
	}
	
	/**
	 * Titles that are null or only whitespace are skipped, but a used title is not trimmed: "A"
	 * and "B" give "A: B", only title2 "B" gives "B", and neither gives "Scheda".
	 */
	public String getCompleteTitle() {
		String tit = "";
		if (getTitle1() != null && !getTitle1().trim().isEmpty()) {
			tit = getTitle1();
		}
		if (getTitle2() != null && !getTitle2().trim().isEmpty()){
			if (tit.isEmpty()) {
				tit = getTitle2();
			} else {
				tit = tit+": "+getTitle2();
			}
		}
		return "".equals(tit) ? "Scheda" : tit;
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
		// A new list is returned, so changes to it leave the sections list untouched.
		return new LinkedList<IdentifiableComponent>(getSections());
	}

	@Override
	public NodeLayout<Section> getLayout() {
		return layout;
	}

	public Map<String, String> getLaySetup() {
		return laySetup;
	}

	public List<Section> getSections() {
		return sections;
	}

	@Override
	public Map<String, Map<String, String>> getStyles() {
		return styles;
	}
	
	@Override
	public List<StylesContainer> getStylesContainerAncestors() {
		// Ancestors are added nearest first; the climb stops when a component has no section or
		// the section has no parent.
		List<StylesContainer> ancestorsStyleComponents = new LinkedList<StylesContainer>();
		Section sec = getSection();
		
		TelbetixUIComponent component = null;
		
		if (sec != null) {
			component = getSection().getParentComponent();
		}
		
		while (component != null) {
			if (component instanceof StylesContainer) {
				ancestorsStyleComponents.add((StylesContainer) component);
			}
			component = component.getSection() != null ? component.getSection().getParentComponent() : null; 
		}
		
		// Added even when no ancestor was found, so the list is never empty.
		ancestorsStyleComponents.add(getWebup());
		return ancestorsStyleComponents;
	}

	public String getTitle1() {
		return title1;
	}

	public String getTitle2() {
		return title2;
	}

	public boolean isGeoEnabled() {
		if (laySetup != null) {
			// The value is pipe-separated and each token must equal "geo" ignoring case, e.g.
			// "cam|GEO" gives true but "cam| geo" gives false because of the space.
			String s = getLaySetup().get("DeviceBtns");
			if (s != null){
				String[] split = s.split("\\|");
				for (String v : split) {
					if (v.equalsIgnoreCase("geo")) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public boolean isShowcaseEXD() {
		// The prefix test is case-sensitive.
		return getTitle2() == null ? false : getTitle2().startsWith("SHOWCASE");
	}

	@Override
	public void setLayout(NodeLayout<Section> layout) {
		this.layout = layout;
	}

	public void setLaySetup(Map<String, String> laySetup) {
		this.laySetup = laySetup;
	}

	/**
	 * The list reference is replaced, so later addSection calls add to the caller's list.
	 */
	public void setSections(List<Section> sections) {
		this.sections = sections;
	}

	@Override
	public void setStyles(Map<String, Map<String, String>> styles) {
		this.styles = styles;
	}

	public void setTitle1(String title1) {
		this.title1 = title1;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}
}
