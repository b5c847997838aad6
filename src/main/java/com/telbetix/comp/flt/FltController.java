package com.telbetix.comp.flt;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.matrix.filter.NewFilter;
import com.telbetix.data.DataUpdate;
import com.telbetix.dynamism.DynamismManager;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.user.LanguagesManager;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.flt.Flt;
import it.zenviro.comp.matrix.FilterTag;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.Model;
import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

/**
 * Contiene tutti i metodi che servono a lavorare sul
 * Component {@link Flt}.
 */
@Model
public class FltController {

	@Inject
	private FunBuilder funBuilder;

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	@Inject
	private LanguagesManager languageManager;
	
	@Inject
	private Instance<DynamismManager> dynamismManager;

	@Inject
	@NewFilter
	private javax.enterprise.event.Event<BasicTelbetixUIComponent> newFilterEvent;
	
	@Inject
	@DataUpdate
	private Event<IdentifiableComponent> dataUpdateEvent;
	
	@Inject
	@ViewUpdate
	private Event<IdentifiableComponent> viewUpdateEvent;





	/**
	 * Permette di applicare i filtri presenti nel component.
	 *
	 * E' valida sia per componenti di un solo filtro che multifiltro.
	 * @param comp Flt component
	 */
	public void applyFilters(Flt comp) {
		// The flag is cleared first. _removeFilter and onTextFilter set it back to true, so it
		// tells whether anything changed since the last apply.
		comp.setModified(false);

		//Passaggio 1: azzeramento valore combo
		//			   (per qualunque azione con un filtro selezionato occorre resettare il valore)
		comp.setComboValue(null);
		
		//Passaggio 2: esecuzione eventuali dinamismi aggiornamento contesto
		List<Dynamism> dyns = comp.getDynamisms("change");
		// Change dynamisms run before click dynamisms, each in list order, all before the
		// dependent components are updated.
		dyns.addAll( comp.getDynamisms("click") );
		if (dyns != null) {
			dyns.forEach(d -> getDynamismManager().execute(d));
		}

		//Passaggio 3: aggiornamento componenti con dipendenza dal contesto aggiornato
		updateComponent(comp);
	}


	/**
	 * Rimuove tutti i filtri dal component.
	 *
	 * Quindi sia applica sia a compontent di un solo filtro che multifiltro.
	 * @param comp Flt component
	 */
	public void removeFilters(Flt comp) {
		//Rimozione di tutti i filtri applicati
		comp.getAppliedFilters().forEach(af -> _removeFilter(comp, af));

		//Aggiornamento componenti
		updateComponent(comp);
	}


	/**
	 * Rimuove un solo filtro dal component.
	 *
	 * Da usare su component multifiltro.
	 * @param comp Flt component
	 * @param filter Filter to remove
	 */
	public void removeFilter(Flt comp, FilterTag filter) {
		// This removes one filter and then updates the dependent components once.
		_removeFilter(comp, filter);

		//Aggiornamento componenti
		updateComponent(comp);
	}


	//Utility
	private void _removeFilter(Flt comp, FilterTag filter) {


		// The filter's own delete FUN is used only when it is non-empty. Otherwise the FUN is
		// built from the field name and the filter object's type, parameter and code.
		String fun = null;
		if (filter.getDeleteFun()!=null && !filter.getDeleteFun().isEmpty()) {
			// Utilizza la fun di cancellazione impostata nel filtro
			fun = filter.getDeleteFun();
		}
		else {
			//Creazione FUN di cancellazione filtro
			TelbetixObject so = comp.getFilterObject();
			fun = funBuilder.buildAsString( FunHelper.FILTER_TAG_REMOVE, filter.getFieldName(), so.getTipo(), so.getParametro(), so.getCodice() );
		}

		//Passaggio: esecuzione FUN di cancellazione filtro
		Dynamism d = new Dynamism(comp).exec(fun);
		getDynamismManager().execute(d);
		// This does not update the dependent components. The callers do that, and removeFilters
		// does it once after all removals.
		comp.setModified(true);

	}


	/**
	 * Aggiorna il filtro selezionato con la FUN di aggiornamento
	 * del filtro.
	 *
	 * La method gestisce sia componenti mono filtro che multifiltro.
	 * @param comp Flt component
	 * @param filter Filter to edit
	 */
	public void editFilter(Flt comp, FilterTag filter) {
		// A filter without an update FUN does nothing here.
		Optional<String> updateFun = filter.getUpdateFun();
		updateFun.ifPresent( (uf) -> {
			
			FUN f = new FUNParser().parse(uf);
			// The input parameters from inpPar are added to the parsed update FUN before its
			// graphic mode and notify are set.
			addInputParameters(f, comp);
			f.setGraphicMode("NFIR");
			f.setNotify("*SUB");
			getDynamismManager().execute( new Dynamism(comp).exec(f.toString()) );
		} );
	}


	/**
	 * Apre la maschera di selezione filtro (+)
	 * @param comp Flt componente
	 */
	public void manageFilter(Flt comp) {
		String add_fun = null;
		// Without a filter button, the add FUN is built from the filter object's canonical form;
		// otherwise the button's own exec is used.
		if (comp.getFilterButton()==null) {
	    	//Uso il motore per costruire la lista filtri dal servizio
			add_fun = funBuilder.buildAsString(FunHelper.FILTER_FLT_ADD, comp.getFilterObject().getCanonicalForm());		
		} else {
		    // Usa la fun del pulsante filtro
			add_fun = comp.getFilterButton().getUserObject().getExec();
		}
		// NOTIFY(*SUB) is appended as text before parsing, so the inpPar parameters are added to
		// the whole FUN.
		add_fun = addInputParameters(add_fun+" NOTIFY(*SUB)", comp);	
		Dynamism d = new Dynamism(comp).exec(add_fun).implicitVariables( comp.getFilterObject() );;
		getDynamismManager().execute(d);
	}


	/**
	 * Apre la maschera di creazione filtro (azione solo su componenti multifiltro)
	 *
	 * @param comp Flt componente
	 */
	public void newFilter(Flt comp) {
		String add_fun = addInputParameters(funBuilder.buildAsString(FunHelper.FILTER_TAG_ADD)+" NOTIFY(*SUB)", comp);
		Dynamism d = new Dynamism(comp).exec(add_fun).implicitVariables( comp.getFilterObject() );
		getDynamismManager().execute(d);
	}


	/**
	 * Salva il filtro attualmente selezionato
	 * @param comp Flt componente
	 */
	public void saveFilter(Flt comp) {
		//Creazione FUN di salvataggio filtro
		String fun = funBuilder.buildAsString( FunHelper.FILTER_TAG_UPD, comp.getFilterObject().getCanonicalForm() )+" NOTIFY(*SUB)";

		//Passaggio: esecuzione FUN di salvataggio filtro
		Dynamism d = new Dynamism(comp).exec(fun);
		getDynamismManager().execute(d);
	}




	/**
	 * Edita il filtro selezionato dal combo
	 * @param comp Flt componente
	 */
	public void editFilterFromCombo(Flt comp) {
		// This requires a selected combo value. It runs only a message showing that value.
		String text = "Filtro da aggiornare: " + comp.getComboValue().toString();
		String fun = MessageFormat.format("F(INT;B\u00a3SER_46;GEN.MSG) P(Txt({0}))", text);
		Dynamism d = new Dynamism(comp).exec(fun);
		getDynamismManager().execute(d);
	}

	/**
	 * Handler per la Combo Filtro
	 */
	public void onComboFilter(Flt comp) {
		//Ricerca valore selezionato
		comp.setModified(true);
		// The component is marked modified even when nothing is selected.
		TelbetixObject filter = comp.getComboValue();
		if(filter==null) return;

		//Esecuzione della fun
		String exec = filter.getExec();
		// With a blank exec nothing runs, and the selection and last config are left as they are.
		if (exec != null && !exec.isEmpty()) {
			Dynamism d = new Dynamism(comp).exec(exec);
			getDynamismManager().execute(d);

            comp.setComboValue(filter);
            comp.resetLastConfig();
		}
	}


	/**
	 * Metodo che recupera i dati di interesse per la popolazione
	 * della combo di filtri.
	 *
	 * @param comp Flt
	 * @return list of TelbetixObject
	 */
	public List<TelbetixObject> getFilterCombo(Flt comp) {

		List<TelbetixObject> ris = null;

		// A disabled component gets a list holding only the first item.
		if(comp.isEnabled()) {
			//Invoca il FUN per la popolazione del combo
			TelbetixObject filterTelbetixObject = comp.getFilterObject();
			FUN fun = funBuilder.build(FunHelper.FILTER_TAGS_COMBO, filterTelbetixObject.getCanonicalForm());

			TelbetixTreeNode root = getTelbetixServiceGateway().get(TelbetixTreeNode.class, fun);
				

			//Ritorno la lista dei valori della combo
			if(root.getChildCount() > 0) {
				// The list holds each child node's user object in child order. It must accept an
				// insert at index 0 for addFirstItem.
				ris = (List) root.getChildren().stream()
					.map( node -> node.getUserObject() )
					.collect(Collectors.toList());
			} else {
				ris = new LinkedList<>();
			}

		} else {
			ris= new ArrayList<>();
		}

		//Aggiunta primo valore
		addFirstItem(ris);

		//Ritorno il risultato della ricerca
		return ris;
	}

	/**
	 * Applica il filtro corrispondente al valore testuale inserito nel component.
	 */
	public void onTextFilter(Flt comp) {

		// Blank text does nothing: no FUN, no modified flag, no update.
		if (StringUtils.isBlank(comp.getTextValue() )) return;

		//Creazione FUN di selezione filtro
		TelbetixObject so = comp.getFilterObject();
		// The typed text goes into the apply FUN together with the filter object's type, parameter
		// and code.
		String fun = funBuilder.buildAsString(FunHelper.FILTER_TAG_APP_FILTER, comp.getTextValue(), so.getTipo(), so.getParametro(), so.getCodice() );

		//Passaggio: esecuzione dinamismi aggiornamento contesto
		Dynamism d = new Dynamism(comp).exec(fun);
		getDynamismManager().execute(d);

		//Setto come modificato per poter usare successivamente il
		//metodo applyFilters()
		comp.setModified(true);

		//Aggiornamento componenti
		updateComponent(comp);
	}


	//===============
	// Utility
	//===============
	private void addFirstItem(List<TelbetixObject> list) {
		// This placeholder entry carries only a text and always sits first in the combo list.
		TelbetixObject so = new TelbetixObject();
		so.setTesto( languageManager.getString("WEB.0038", "Filtri salvati...") );
		list.add(0, so);
	}

	public TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}
	
	protected DynamismManager getDynamismManager(){
		// The manager is looked up from the Instance on every call.
		return dynamismManager.get();
	}

    Event<BasicTelbetixUIComponent> getNewFilterEvent() {
    	return newFilterEvent;
    }

    public void updateComponent(BasicTelbetixUIComponent c) {
    	// Only the data update event is fired here; the view update event is not.
    	this.dataUpdateEvent.fire(c);
    }

    public javax.enterprise.event.Event<IdentifiableComponent> getViewUpdateEvent() {
        return this.viewUpdateEvent;
    }
    
    private String addInputParameters(String funStr, Flt comp){
        FUN fun = new FUNParser().parse(funStr);
        addInputParameters(fun, comp);
        
        return fun.toString();
    }
    
    /*
     * Aggiunge alla FUN i parametri di input definiti in inpPar
     */
    private void addInputParameters(FUN fun, Flt comp){
        // A blank inpPar leaves the FUN unchanged. Otherwise each compiled assignment adds its
        // name and value to the FUN input.
        if(StringUtils.isNotBlank(comp.getInpPar())){
            AssignmentList al = AssigmentExecutor.compile(comp.getInpPar());
            if(!al.getAssignments().isEmpty()){
                al.getAssignments().stream().forEach(a -> AssigmentExecutor.addToInput(fun, a.getVariableName().getValue(), a.getVariableValue().getValue()));
            }
        }        
    }

}
