/*
 * Changes the function string of a UI component and starts related executions. changeFun,
 * changeObject, changeObjectFromList and prepareToChangeObject store the component in comp and its
 * function in newFun. onSubmit then persists a changed function through a DAO looked up for the
 * component's type. The object-change paths parse the function and take its first object: they
 * hand a Diesis to the Diesis controller, fire it as an event, or run a list function.
 * getChangeFunCombo builds combo entries whose exec strings onSubmitChangedFun later runs against
 * the current Webup.
 */
package com.telbetix.comp;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.dynamism.DynamismManager;
import com.telbetix.fun.FunHelper;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.util.InpExuUtil;
import com.telbetix.webui.DiesisController;

import it.zenviro.cdi.workaround.CDIServiceLocator;
import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.ChangedFunEvent;
import it.zenviro.comp.gui.Diesis;
import it.zenviro.comp.gui.Webup;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@ViewScoped
public class ChangeFunController implements Serializable {
	/**
	 * Serial
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Component being edited; set by the selecting methods or by a ChangedFunEvent, and read by
	 * onSubmit and changeObjectFromList.
	 */
	private TelbetixUIComponent comp;

	/**
	 * Candidate function string; starts as the component's current one and is compared with it in
	 * onSubmit.
	 */
	private String newFun;

	@Inject
	private Event<Diesis> completeFunEvent;

	@Inject
	private Instance<DynamismManager> dynamismManager;
	
	@Inject
	private DiesisController diesisController;

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;
	
	@Inject
	private InpExuUtil inpExuUtil;
	
	@Inject
	@Current
	private Webup webup;

	public void onSubmit() {
		// Does nothing when newFun is null or equal to the component's current function, so an
		// unchanged submit writes nothing.
		if (newFun != null && !newFun.equals(getComp().getFun())) {
			comp.setFun(newFun);
			// The DAO is resolved at call time from the component type's type literal, so the
			// update goes through the ComponentDAO bean matching that type.
			ComponentDAO<TelbetixUIComponent> dao = CDIServiceLocator.createInstance(getComp().getComponentType()
					.getTypeLiteral().getType());
			dao.update(getComp());
		}
	}

	/**
	 * Modifica della funzione del componente, senza usare la dialog
	 * 
	 * @param c
	 */
	public void changeFun(TelbetixUIComponent c) {
		setComp(c);
		newFun = c.getFun();
	}

	/**
	 * Evento di cambio fun lanciato da un altro controller, ad esempio dal
	 * richiedi finestra
	 * 
	 * @param ev
	 */
	public void changeFunRequested(@Observes ChangedFunEvent ev) {
		// questo controller non conosce il componente che
		// fa la richiesta, quindi deve usare quello passato nell'evento
		newFun = ev.getNewfun();
		// An event without a component keeps the one selected earlier, so onSubmit then updates
		// that component.
		if (null != ev.getComp()) {
			comp = ev.getComp();
		}
		onSubmit();
	}

	/**
	 * Modifica dell'oggetto della fun del diesis
	 * 
	 * @param c
	 */
	public void changeObject(TelbetixUIComponent c) {
		setComp(c);
		newFun = c.getFun();
		// vado a prendere l'oggetto
		FUN fun = new FUNParser().parse(newFun);
		TelbetixObject so = fun.getTelbetixObjs(0);
		Diesis d = new Diesis();
		// The Diesis is marked not to execute; it carries the original first object and a clone of
		// it whose code is then blanked.
		d.setExecute(false);
		d.setFun(fun);
		d.setOriginalObject(so);
		d.setObject(so.clone());
		// cancello il codice
		d.getObject().setCodice("");
		completeFunEvent.fire(d);
	}

	/**
	 * Modifica dell'oggetto della fun del diesis, scegliendolo da una lista
	 * 
	 * @param c
	 */
	public void changeObjectFromList(TelbetixUIComponent c) {
		setComp(c);
		newFun = c.getFun();
		// vado a prendere l'oggetto
		FUN fun = new FUNParser().parse(newFun);
		// The clone keeps type and parameter for the list lookup, while the FUN's own first object
		// loses type, parameter and code, so fun.toString() below yields the function without that
		// object's values.
		TelbetixObject so = fun.getTelbetixObjs(0).clone();
		// cancello il codice
		so.setCodice("");
		fun.getTelbetixObjs(0).getTelbetixClass().setTipo("");
		fun.getTelbetixObjs(0).getTelbetixClass().setParametro("");
		fun.getTelbetixObjs(0).setCodice("");

		String listfun = MessageFormat.format(FunHelper.SCH_OBJ_LIST.getFun(), so.getCanonicalForm(), fun.toString());

		// Runs the list function for comp, with the cloned object as implicit variables.
		dynamismManager.get().execute(new Dynamism(comp).implicitVariables(so).exec(listfun));
	}

	/**
	 * @return the comp
	 */
	public TelbetixUIComponent getComp() {
		return comp;
	}

	/**
	 * @param comp
	 *            the comp to set
	 */
	public void setComp(TelbetixUIComponent comp) {
		this.comp = comp;
	}

	/**
	 * @return the newFun
	 */
	public String getNewFun() {
		return newFun;
	}

	/**
	 * @param newFun
	 *            the newFun to set
	 */
	public void setNewFun(String newFun) {
		this.newFun = newFun;
	}

	/**
	 * prepara il diesis da modificare
	 * 
	 * @param c
	 */
	public void prepareToChangeObject(TelbetixUIComponent c) {
		// A null component leaves comp and newFun untouched.
		if (c == null)
			return;

		setComp(c);
		newFun = c.getFun();

		// vado a prendere l'oggetto
		FUN fun = new FUNParser().parse(newFun);
		TelbetixObject so = fun.getTelbetixObjs(0);

		// Builds the same Diesis as changeObject, but sets it directly on the DiesisController
		// instead of firing it as an event.
		Diesis d = new Diesis();
		d.setExecute(false);
		d.setFun(fun);
		d.setOriginalObject(so);
		d.setObject(so.clone());
		// cancello il codice
		d.getObject().setCodice("");
		// passo il diesis al controller del diesis
		diesisController.setDiesis(d);
	}

	public String getTelbetixClassAsString(TelbetixUIComponent c) {
		FUN fun = new FUNParser().parse(c.getFun());
		TelbetixObject so = fun.getTelbetixObjs(0);
		return so.getTelbetixClass().toString();
	}

	public List<TelbetixObject> getChangeFunCombo(BasicTelbetixUIComponent c) {
		List<TelbetixObject> changeFunComboList = new ArrayList<TelbetixObject>();

		FUN exec_fun = new FUNParser().parse(c.getFun());
		TelbetixObject so = exec_fun.getTelbetixObjs()[0];
		// The lookup function is filled with the first object's canonical form and its type
		// concatenated with its parameter.
		String funCombo = MessageFormat.format(FunHelper.CHANGE_FUN_COMBO.getFun(), so.getCanonicalForm(),
				so.getTipo() + so.getParametro());
		TelbetixTable funTable = telbetixServiceGateway.get(TelbetixTable.class, funCombo);

		for (int i = 0; i < funTable.getRowCount(); i++) {
			TelbetixObject telbetixObject = funTable.getColumnValuesByIndex(0).get(i);
			String aziCombo = MessageFormat.format(FunHelper.CHANGE_ACT_COMBO.getFun(), so.getCanonicalForm(),
					telbetixObject.getCodice());
			String codice = funTable.getColumnValuesByIndex(0).get(i).getCodice();
			// Rows whose column-0 code is blank are skipped; the column-1 code becomes the entry
			// text, and the exec is CHANGE_ACT_COMBO filled with the object's canonical form and
			// the row code.
			if (!"".equals(codice.trim())) {
				String testo = funTable.getColumnValuesByIndex(1).get(i).getCodice();

				TelbetixObject telbetixObj = new TelbetixObject();
				telbetixObj.setTelbetixClass(telbetixObject.getTelbetixClass());
				telbetixObj.setCodice(codice);
				telbetixObj.setTesto(testo);
				telbetixObj.setExec(aziCombo);

				changeFunComboList.add(telbetixObj);
			}
		}
		
		addFirstItem(changeFunComboList);
		
		// After addFirstItem, index 0 is always the placeholder, so each call resets the
		// component's selection to it, even when the table gave no rows.
		c.setChangeFunComboValue(changeFunComboList.get(0));
		
		return changeFunComboList;
	}
	
	/**
	 * The placeholder has only a text and no exec, so onSubmitChangedFun runs nothing while it is
	 * selected.
	 */
	private void addFirstItem(List<TelbetixObject> list) {
		TelbetixObject so = new TelbetixObject();
		so.setTesto("Cambia fun...");
		list.add(0, so);
	}
	
	public void onSubmitChangedFun(BasicTelbetixUIComponent c) {
		if (null != c && 
				null != c.getChangeFunComboValue() && 
				null != c.getChangeFunComboValue().getExec() &&
				!"".equals(c.getChangeFunComboValue().getExec().trim())) {
			String funToExec = c.getChangeFunComboValue().getExec();
			dynamismManager.get().execute(new Dynamism(webup).exec(funToExec));
		}
	}

	public String getObjectCodeAndDesc(TelbetixObject telbetixObject) {
		if (telbetixObject != null)
			return inpExuUtil.getObjectCodeAndDesc(telbetixObject);
		else
			return "";
	}
	
	

}
