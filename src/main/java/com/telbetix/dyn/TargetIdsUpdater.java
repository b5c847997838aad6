package com.telbetix.dyn;

import com.telbetix.comp.matrix.filter.FilterTagUpdate;
import com.telbetix.gui.UdpateComponentMessages;
import com.telbetix.gui.UpdateField;
import com.telbetix.gui.ViewUpdate;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.scheda.Section;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.transformer.smeupobj.input.InputField;

import java.util.Collection;
import java.util.List;

import javax.enterprise.event.Observes;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.primefaces.component.datatable.DataTable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class computes actual client ids (included in partialViewContext renderIds) in order to update at least their wrappers.
 */
public class TargetIdsUpdater {
	private final static Logger LOGGER = LoggerFactory.getLogger(TargetIdsUpdater.class);

	public void observes(@Observes @ViewUpdate TelbetixUIComponent identifiable) {

		String parentClientId = "";
		String clientId = ""; // Actual client id where the key is found into, or its parent
		LOGGER.debug("View update requested for {}", identifiable);

		Collection<String> ids = FacesContext.getCurrentInstance().getPartialViewContext().getRenderIds();
		// Matches on the short id, not the full client id, so the first component found with this
		// key wins.
		UIComponent uiComponent = findComponent(identifiable.getKey(),FacesContext.getCurrentInstance().getViewRoot());// get current view rootUIComponent
		//Controllo se esiste una datatable primefaces e nel caso faccio il Reset value
		resetDataTablePF(identifiable.getKey());
		// Reset del Value per il componente EXU
		resetDataTableEXUPF(identifiable);
		if (null != uiComponent)
			clientId = uiComponent.getClientId();
		
		
		// A title of "*NONE" (any case) means untitled. An untitled component never falls back to
		// its container below.
		boolean hasTitle = !identifiable.getTitle().equalsIgnoreCase("*NONE");
		
		Section sec = identifiable.getSection();
		// An empty section key skips every section lookup.
		if (null != sec && !"".equals(sec.getKey())) {
			UIComponent uiComponentS = findComponent(sec.getKey(),FacesContext.getCurrentInstance().getViewRoot());// get current view root component
			if (null!=uiComponentS) {
				parentClientId = uiComponentS.getClientId();
			} else if (sec.getComponents().size() > 0 && ComponentType.DYN.equals(sec.getComponents().get(0).getComponentType())) {
					// Section not found: look for its first DYN component
					 uiComponentS = findComponent(sec.getComponents().get(0).getKey(),FacesContext.getCurrentInstance().getViewRoot());// get current view root component
			}
			// For DYN components this lookup replaces the fallback above. A section with several
			// components is found by its key, a single one by key + "_sez". A miss here leaves any
			// parentClientId already set.
			if(ComponentType.DYN.equals(identifiable.getComponentType())) {
				if(sec.components.size()>1) {
					uiComponentS  = findComponent(sec.getKey(),FacesContext.getCurrentInstance().getViewRoot());
				}else {
					uiComponentS  = findComponent(sec.getKey()+"_sez",FacesContext.getCurrentInstance().getViewRoot());
				}
			}
			if (null != uiComponentS) {
				parentClientId = uiComponentS.getClientId();
				LOGGER.debug("Found uiComponent section with clientId {}",parentClientId);
			}
		}
		
		// Fallback to the container: "webup:sec1:comp" gives "webup:sec1". This applies only when
		// no section was found and the client id is nested.
		if ("".equals(parentClientId) && clientId.lastIndexOf(':')>=0) {
			//parent of the uiComponent, iff the latter was found, or same as uiComponent or container where the key should be found into
			parentClientId = clientId.substring(0,clientId.lastIndexOf(':'));
			// A container ending in "webup" is the top level, so the component itself is rendered
			// instead.
			if (parentClientId.endsWith("webup"))//Case when it is a top level element
				parentClientId = "";
			if (!hasTitle)
				parentClientId = "";
		}
		//clientId indicates what to update
		if (!parentClientId.isEmpty() && parentClientId.lastIndexOf(':')>=0)
			ids.add(parentClientId);
		else
			if (!clientId.isEmpty())
				ids.add(clientId);
		LOGGER.debug("Ids to render: {}",FacesContext.getCurrentInstance().getPartialViewContext().getRenderIds());

		}

	
	
	/**
	 * An empty key resets nothing. Only a table with id "dt_" + key is reset.
	 */
	public static void resetDataTablePF(String key) {
		if (!"".equals(key)) {
			resetDataTable("dt_"+key);
		}
	}


	private static void resetDataTableEXUPF(TelbetixUIComponent identifiable) {
		if (!"".equals(identifiable.getKey())) {
			resetDataTable("exu_"+identifiable.getKey());
		}
	}
	
	/**
	 * Any failure is printed and swallowed. A non-DataTable with this id fails the cast and is
	 * skipped.
	 */
	private static void resetDataTable(String id) {
		try {
			UIComponent uiMatrix = findComponent(id, FacesContext.getCurrentInstance().getViewRoot());
			
			if (null!=uiMatrix ) {
				DataTable table = (DataTable) uiMatrix;
				table.resetValue();
			}
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This method works to update various fields when a message has been displayed.
	 */
	public void onFieldUpdate(@Observes @UpdateField InputField field){
		
		// Renders each of the field's parts that exist: the field, "_wrapper", "_msg_cont",
		// "_msg_cont_tooltip", "_msg" and "_dec".
		LOGGER.debug("View update requested for {}", field.getSecureID());
		Collection<String> ids =  FacesContext.getCurrentInstance().getPartialViewContext().getRenderIds();
		
		UIComponent uiField = findComponent(field.getSecureID(), FacesContext.getCurrentInstance().getViewRoot());
		UIComponent uiFieldContainer = findComponent(field.getSecureID() + "_wrapper", FacesContext.getCurrentInstance().getViewRoot());
		UIComponent uiMessage = findComponent(field.getSecureID() + "_msg_cont", FacesContext.getCurrentInstance().getViewRoot());
		UIComponent uiTooltip = findComponent(field.getSecureID() + "_msg_cont_tooltip", FacesContext.getCurrentInstance().getViewRoot());
		UIComponent uiMobileMsg = findComponent(field.getSecureID() + "_msg", FacesContext.getCurrentInstance().getViewRoot());
		UIComponent uiDec = findComponent(field.getSecureID() + "_dec", FacesContext.getCurrentInstance().getViewRoot());

		if(null != uiField) {
			ids.add(uiField.getClientId());
			LOGGER.debug("Ids to render: {}",uiField.getClientId());
		}
		
		if(null != uiFieldContainer) {
			ids.add(uiFieldContainer.getClientId());
			LOGGER.debug("Ids to render: {}",uiFieldContainer.getClientId());
		}

		if(null != uiMessage) {
			ids.add(uiMessage.getClientId());
			LOGGER.debug("Ids to render: {}",uiMessage.getClientId());
		}

		if(null != uiTooltip) {
			ids.add(uiTooltip.getClientId());
			LOGGER.debug("Ids to render: {}",uiTooltip.getClientId());
		}

		// Only the last two parts are checked against ids already queued.
		if(null != uiMobileMsg && !ids.contains(uiMobileMsg.getClientId())) {
			ids.add(uiMobileMsg.getClientId());
			LOGGER.debug("Ids to render: {}",uiMobileMsg.getClientId());
		}

		if(null != uiDec && !ids.contains(uiDec.getClientId())) {
			ids.add(uiDec.getClientId());
			LOGGER.debug("Ids to render: {}",uiDec.getClientId());
		}
		
	}

	/**
	 * Renders the toolbar "filter_tlb_" + key, if present.
	 */
	public void onFilterTagToolbarUpdate(@Observes @FilterTagUpdate IdentifiableComponent c) {
		UIComponent toolbar = findComponent("filter_tlb_" + c.getKey(), FacesContext.getCurrentInstance().getViewRoot());
		if(toolbar != null) FacesContext.getCurrentInstance().getPartialViewContext().getRenderIds().add(toolbar.getClientId());
	}

	/**
	 * Renders the container "msgs-container-" + key, if present.
	 */
	public void onCompMessagesUpdate(@Observes @UdpateComponentMessages IdentifiableComponent comp) {
		UIComponent messagesContainer = findComponent("msgs-container-" + comp.getKey(), FacesContext.getCurrentInstance().getViewRoot());
		if(messagesContainer != null) FacesContext.getCurrentInstance().getPartialViewContext().getRenderIds().add(messagesContainer.getClientId());
	}

	/**
	 * Search the uicomponent with the identifier key
	 * @param id Id to search
	 * @param from component the search starts from
	 * @return the component found, or null
	 */
	public static UIComponent findComponent(String id, UIComponent from) {
		
		if (from == null)
			return null;

		// Depth-first, pre-order. It returns the first match and null when nothing matches or from
		// is null.
		if (id.equals(from.getId()))
			return from;


		List<UIComponent> childrenList = from.getChildren();

		if (childrenList == null || childrenList.isEmpty()) {
			return null;
		}
		for (UIComponent child : childrenList) {


			UIComponent result = findComponent(id, child);

			if (result != null) {

				return result;
			}
		}

		return null;
	}
	
	
}
