package com.telbetix.comp.scheda;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.setup.wizard.SetupWizardDAO;
import com.telbetix.webui.WebUpController;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.Section;
import it.zenviro.transformer.layout.NodeLayout;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.inject.Model;
import javax.faces.model.SelectItem;
import javax.inject.Inject;

/**
 * 
 * Gestisce il caricamento e le sezioni del componente {@link Scheda}
 *
 */
@Model
public class SchedaController extends ComponentController implements Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	private WebUPConfig webUPConfig;

	@Inject
	private WebUpController webUPController;

	@Inject
	@Current
	private Webup webup;

	/**
	 * Carica il componente della sezione indicato dall'indice corrente della
	 * scheda.
	 * 
	 * @param exd la scheda
	 * @param node il nodo della sezione
	 * @return il componente caricato o null
	 */
	public TelbetixUIComponent loadActiveComponent(Scheda exd, final NodeLayout<Section> node) {
		if (isValidSection(node)) {
			// The scheda's current index chooses the component; the index must be within the
			// section's component list.
			final BasicTelbetixUIComponent c = (BasicTelbetixUIComponent) node.getContent().getComponents().get(exd.getCurrentComponentIndex());
			SetupWizardDAO.getDAOFromComponent(c).load(c, c.getWebup());
			return c;
		}
		return null;
	}

	/**
	 * Passa al componente successivo della sezione, ripartendo dal primo dopo
	 * l'ultimo.
	 * 
	 * @param exd la scheda
	 * @param node il nodo della sezione
	 */
	public void refreshChildrens(final Scheda exd, final NodeLayout<Section> node) {
		// Wraps around: with 3 components, index 2 goes back to 0. An empty section would divide
		// by zero.
		final int newIndex = (exd.getCurrentComponentIndex() + 1) % node.getContent().getComponents().size();
		exd.setCurrentComponentIndex(newIndex);
	}
	
	/**
	 * Only the horizontal tab type scrolls; the type comes from the section or, failing that, from
	 * the configuration.
	 */
	public boolean isTabScrollable(final Section sec) {
		return Section.SectionType.TABH.equals(getTabOrientation(sec));
	}
	
	/**
	 * Lista dei componenti come SelectItems, esclusi quelli con titolo *NONE.
	 */
	public List<SelectItem> getVisibleSectionCompsAsSelectItems(final Section sec) {

		// Returns null, not an empty list, when the section is missing or has no components.
		if (null != sec && sec.getHasComponents()) {
			return sec.getComponents().stream().filter(comp -> !comp.getTitle().equalsIgnoreCase("*NONE"))
					.map(comp -> {
						String title = comp.getTitle();
						return new SelectItem(comp.getKey(), title);
					}).collect(Collectors.toList());
		}
		return null;
	}

	/**
	 * Lista di componenti come SelectItems; il titolo *NONE diventa vuoto.
	 */
	public List<SelectItem> getSectionCompsAsSelectItems(final Section sec) {

		// Keeps every component, so the positions match the section's component list.
		if (null != sec && sec.getHasComponents()) {
			return sec.getComponents().stream().map(comp -> {
				String title = comp.getTitle();
				return new SelectItem(comp.getKey(), title.equalsIgnoreCase("*NONE") ? "" : title);
			}).collect(Collectors.toList());
		}
		return null;
	}

	/**
	 * Tipo della sezione; se non indicato, quello della configurazione.
	 */
	private Section.SectionType getTabOrientation(final Section sec) {
		Section.SectionType type;
		if (null != sec && null != sec.getType())

		{
			type = sec.getType();
		} else {
			type = webUPConfig.getSectionType();
		}
		return type;
	}

	private static boolean isValidSection(final NodeLayout<Section> node) {
		return node != null && node.getContent() != null && node.getContent().getComponents() != null
				&& !node.getContent().getComponents().isEmpty();
	}
	
	/**
	 * The section's active key is updated first, so the subsection refresh reads the new key.
	 */
	public void setActiveCompFromSectionMenu(Section section, String compKey) {
		section.setActiveCompKey(compKey);
		webUPController.updateSubsection(section.getActiveCompKey());
	}
	
	public boolean isMainScheda(final Scheda scheda) {
		final Scheda mainScheda = webup.getMainScheda();
		// False when either scheda or the scheda key is null.
		return null != mainScheda && null != scheda && null != scheda.getKey()
				&& scheda.getKey().equals(mainScheda.getKey());
	}

}
