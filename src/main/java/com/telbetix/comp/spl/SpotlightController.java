package com.telbetix.comp.spl;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.spl.dao.SpotLightDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.service.dto.converter.TelbetixObject2DTOConverter;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.user.LanguagesManager;
import com.telbetix.user.SessionManager;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.spl.SpotLight;
import it.zenviro.dyn.Dynamism;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.inject.Instance;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.json.bind.JsonbBuilder;

import org.apache.commons.lang.StringUtils;

@Named("spotlightController")
@RequestScoped
public class SpotlightController extends ComponentController {

	@Inject
	private SpotLightDAO splDAO;

	@Inject
	private TelbetixServiceGateway telbetixTableDataDAO;
	
	@Inject @Current
	private Webup webup;
	
	@Inject
	private FUNProvider fp;

	@Inject
	private Instance<FunUtilityDAO> funUtilityDAO;

	@Inject
	private LanguagesManager languageManager;
	
	@Inject
	private SessionManager sessionManager;
    
    private enum FunType {
        CHANGE("change"),
        CONFIRM("confirm");
        
        private String type;
        
        private FunType(String type) {
            this.type = type;
        }
        
        public String toString() {
            return this.type;
        }
    }

	protected String getTxForAutocomplete(String query) {
		return query;
	}

	public String getObjectForTooltip(){
		return getObjectForTooltip(null);
	}

	public String getObjectForTooltip(SpotLight component){
		TelbetixObject obj = new TelbetixObject("J1","STR_SPL","");
		TelbetixObject2DTOConverter converter = new TelbetixObject2DTOConverter();
		return JsonbBuilder.create().toJson(converter.convert(obj));
	}

	/**
	 * restituisce la lista dei componenti che possono essere visualizzati nella
	 * lista dei richiami
	 * 
	 * @param query stringa di ricerca che l'utente sta digitando nella text box
	 * @return elenco dei componenti trovati
	 */
	public List<Row> autocomplete(String query) {
		return autocomplete(getSpotLight(), query);
	}

	private SpotLight getSpotLight() {
		UIComponent uiComponent = UIComponent.getCurrentComponent(FacesContext.getCurrentInstance());
		return (SpotLight)uiComponent.getAttributes().get("spl");
	}

	/**
	 * restituisce la lista dei componenti che possono essere visualizzati nella
	 * lista dei richiami
	 * 
	 * @param query stringa di ricerca che l'utente sta digitando nella text box
	 * @return elenco dei componenti trovati
	 */
	protected List<Row> autocomplete(SpotLight spl, String query) {
		if (!isHintsEnabled()) {
			return new ArrayList<>();
		}

		spl.setSearchValue(query);
		if (!spl.executing) {
			/*
			 * if the query contain an opened perentesi and don't contain their
			 * closer, return an empty list
			 */
			if ((StringUtils.countMatches(query, "(") != StringUtils.countMatches(query, ")"))) {
				return new ArrayList<>(); // an empty list
			}

			spl.getVariables().put("Tx", getTxForAutocomplete(query));

			spl.getVariables().put("Str",getSplService(spl).equals("B\u00a3SER_46") ? query.toUpperCase() : query);

			String fun = getSpotlightFun(spl, query, FunType.CHANGE);
			FUNParser fp = new FUNParser();
			FUN funToModify = fp.parse(fun);
			String programma = funToModify.getFunzione().trim();
			if (!programCanBeCalled(programma))
			    return new ArrayList<>();

			fun = (getSplDAO()).adjustFun(funToModify, spl);
			fun = spl.evaluateExpression(fun);

			/* recupero della CONAP */
			fun = AssigmentExecutor.addToSetupSetup(fun, "CONAP",getWebup().getApplicationContext());
			FUN f = new FUNParser().parse(fun);

			TelbetixTable st = getTelbetixServiceGateway().get(TelbetixTable.class, f);

			spl.setHintsTable(st);
		}

		// se la tabella è null ritorno una lista vuota
		if (null == spl.getHintsTable())
			return new ArrayList<>();

		List<Row> filteredTable = spl.getHintsTable().getRows().stream()
				.filter(row -> row.get(getHintsExe(spl)) == null)
				.collect(Collectors.toList());

		return filteredTable;
	}

	private String getSpotlightFun(SpotLight spl, String query, FunType type) {
		String fun = null;
		
		String splService = getSplService(spl);
		String splMet = spl.existsAndNotEmptyAttr(SetupFieldType.SPL_MET) ? spl.getAttrValue(SetupFieldType.SPL_MET) : "SPL";
		String splObj = spl.existsAndNotEmptyAttr(SetupFieldType.SPL_OBJ) ? spl.getAttrValue(SetupFieldType.SPL_OBJ) : "";
		String splPar = spl.existsAndNotEmptyAttr(SetupFieldType.SPL_PAR) ? spl.getAttrValue(SetupFieldType.SPL_PAR) : "";
		String splOgg = spl.existsAndNotEmptyAttr(SetupFieldType.SPL_OGG) ? spl.getAttrValue(SetupFieldType.SPL_OGG) : "";
		String splInp = spl.existsAndNotEmptyAttr(SetupFieldType.SPL_INPUT) ? spl.getAttrValue(SetupFieldType.SPL_INPUT) : "";
		/* le parentesi della query vengono codificate prima di comporre la FUN */
		String encodedQuery = query.replace("(", "*{*").replace(")", "*}*");
		
		fun = MessageFormat.format(FunHelper.SPL_FUN.getFun()
				, splService
                , splMet // Metodo
                , splObj // Nome Oggetto
		        , splPar // Parametro
		        , type.toString() // change per le variabili, confirm per la conferma sulla colonna exe
				, encodedQuery
				, splOgg // Oggetto
				, splInp // Input
				);
		
		
		return fun;
	}

	private boolean programCanBeCalled(String programma) {
		if ((programma == null) || programma.trim().isEmpty())
			return false;

		if ("LOCSPL_01".equals(programma)) {
			/* evito di cercare se esiste l'oggetto ogni volta che lo voglio eseguire */
			if (sessionManager.getSplDefaultServiceExists() == null) {
				/* controllare se esiste il mapping per l'oggetto */
				sessionManager.setSplDefaultServiceExists(getFunUtilityDAO().existsObject(new TelbetixObject("OJ;*PGM;" + programma)));
			}
			return sessionManager.getSplDefaultServiceExists();
		} else {
			return getFunUtilityDAO().existsObject(new TelbetixObject("OJ;*PGM;" + programma));
		}
	}

	private boolean executeDefaultDynamism(SpotLight spotlight, String command) {

		/* return false if there aren't click dynamism */
		List<Dynamism> clickDyn = spotlight.getDynamisms("click");
		if (!clickDyn.isEmpty()) {
			clickDyn.addAll(spotlight.getDynamisms("*ALL"));
			clickDyn.addAll(spotlight.getDynamisms("defaultevent"));

			for (Dynamism dyn : clickDyn) {
				String tipo = "J1";
				String parametro = "STR";
				String codice = command;
				TelbetixObject obj = spotlight.getTelbetixObject();
				if (null != obj) {
					if (!StringUtils.isEmpty(obj.getTipo()))
						tipo = obj.getTipo();
					if (!StringUtils.isEmpty(obj.getParametro()))
						parametro = obj.getParametro();
					if (!StringUtils.isEmpty(obj.getCodice()))
						codice = obj.getCodice();
				}
				dyn.getImplicitVariables().put("T1", tipo);
				dyn.getImplicitVariables().put("P1", parametro);
				dyn.getImplicitVariables().put("K1", codice);
				dyn.getImplicitVariables().put("Tx", command);
				/*
				 * esecuzione dyna gestione attraverso il dyamismManager
				 */
				getDynamismManager().execute(dyn);
			}
			return true;
		}
		return false;
	}

	private boolean executeFunInExeCol(SpotLight spotlight, String command) {
		String fun = getSpotlightFun(spotlight, command, FunType.CONFIRM);

		spotlight.getVariables().put("Str",getSplService(spotlight).equals("B\u00a3SER_46") ? command.toUpperCase() : command);
		fun = spotlight.evaluateExpression(fun);

		FUN f = new FUNParser().parse(fun);

		TelbetixTable st = getTelbetixServiceGateway().get(TelbetixTable.class, f);
		Column c = null == st ? null : st.getColumnByName(getHintsExe(spotlight));
		if (null != c) {
			for(Row row : st.getRows()) {
					Map.Entry<String, Cell> exeCell = row.entrySet().stream()
					.filter(entry -> entry.getKey().equalsIgnoreCase(getHintsExe(spotlight)))
					.findFirst()
					.orElse(null);
				
				if (exeCell != null) {
					String exeFun = exeCell.getValue()
							.getTelbetixObject()
							.getCodice();
					if (!exeFun.trim().isEmpty()) {
						Dynamism d = new Dynamism(spotlight);
						d.getImplicitVariables().put("Str",getSplService(spotlight).equals("B\u00a3SER_46") ? command.toUpperCase() : command);
						/*
						 * esecuzione dyna gestione attraverso il dyamismManager
						 */
						getDynamismManager().execute(d.exec(exeFun));
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Esegue il comando di ridirezionamento alla pagina di dettaglio.
	 * 
	 * @param spotlight componente da cui leggere il comando da eseguire
	 */
	public void executeCommand(SpotLight spotlight) {
		if (null == spotlight) {
			// dati impliciti non settati...
			return;
		}
		
		try {
            spotlight.executing = true;
			String command = spotlight.getCurrentTelbetixObject()
									  .getCodice();
			if (executeDefaultDynamism(spotlight, command)) {
				return;
			}
	
			if (null == command || 0 >= command.length())
				return;
	
			if (executeFunInExeCol(spotlight, command))
				return;
	
			/*
			 * se posso eseguire il dymanism non eseguo il comportamento di default
			 */
			executeDefaultCommand(command);
		} finally{
            spotlight.executing = false;
		}

	}


	public void executeDefaultCommand(String searchString) {
		if (null != searchString) {

			String dyn = null;
			if (sessionManager.getSplDefaultCmdServiceExists()) {
				dyn = getFunUtilityDAO().executeDefaultSpotlightCommand(searchString, sessionManager.getSplDefaultCmdService());
			}
			
			if (null == dyn) {
				FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_WARN,
						getLanguageManager().getString("WEB.0021", "Avviso"),
						getLanguageManager().getString("WEB.0022", "Esecuzione comando non riuscita")));
			} else{
				getDynamismManager().execute(new Dynamism(getWebup()).exec(dyn));
			}
		}
	}

	public FUNProvider getFp() {
		return fp;
	}

	public FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO.get();
	}

	public LanguagesManager getLanguageManager() {
		return languageManager;
	}

	private SpotLightDAO getSplDAO() {
		return splDAO;
	}

	/**
	 * @return the webup
	 */
	public Webup getWebup() {
		return webup;
	}

	public void saveVariables(SpotLight spl) {
		// the chosen suggestion is the search value now, which the output column and the command read
		Cell sug = spl.getRowValue().get(SpotLight.SUG);
		if (sug != null)
			spl.setSearchValue(sug.getTelbetixObject().getCodice());
		spl.getRowValue().entrySet().stream().forEach(entry -> {
			spl.getVariables().put(entry.getKey(), entry.getValue().getTelbetixObject().getCodice());
		});
		spl.getVariables().put("Tx", getTxForAutocomplete(spl.getCurrentTelbetixObject().getCodice()));
	}

	protected TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixTableDataDAO;
	}

	protected void setTelbetixTableDataDAO(TelbetixServiceGateway telbetixTableDataDAO) {
		this.telbetixTableDataDAO = telbetixTableDataDAO;
	}

	public String getHintsOut(SpotLight spl) {
		return spl.getHintsOut();
	}

	/**
	 * Returns the value of the SPL_EXE_COL attribute or a default one.
	 * 
	 * @return The name of the column to be used as command
	 */
	public String getHintsExe(SpotLight spl) {
		return spl.existsAndNotEmptyAttr(SetupFieldType.SPL_EXE_COL) ? spl.getAttrValue(SetupFieldType.SPL_EXE_COL) : "Exe";
	}

	public String getSplService(SpotLight spl) {
		return spl.existsAndNotEmptyAttr(SetupFieldType.SPL_SERVICE) ? spl.getAttrValue(SetupFieldType.SPL_SERVICE)
				: "LOCSPL_01";
	}

	public boolean isHintsEnabled() {
		SpotLight spl = getSpotLight();
		return spl.existsAndNotEmptyAttr(SetupFieldType.SPL_SERVICE);
	}

}
