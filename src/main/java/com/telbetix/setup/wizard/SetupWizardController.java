/*
 * Manages saved setups (named configurations) for UI components and the setup wizard dialog. The
 * request actions saveMSetup and deleteMSetup read "key" and "setupName" from the JSF request
 * parameters and find the component through ComponentManager. Each save or delete changes the
 * component's in-memory Setup entries and default setup, then sends a FUN command through
 * TelbetixServiceGateway and re-fires the returned messages as MessageEvents. The command format,
 * and the column names read back from the listing table, depend on isKokosProvider. Listings are
 * cached per FUN string in the component's cache, and each change refreshes that entry and fires a
 * DataUpdate event for the component.
 */
package com.telbetix.setup.wizard;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.connection.loocupserver.ProviderProtocolHandler;
import com.telbetix.data.ComponentManager;
import com.telbetix.data.DataUpdate;
import com.telbetix.dynamism.DynamismManager;
import com.telbetix.event.MessageEvent;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.user.LanguagesManager;
import com.telbetix.user.SessionManager;
import com.telbetix.webui.ToolbarController;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.CacheComponent;
import it.zenviro.comp.ComponentIdentifier;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.TelbetixDataStructure;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputButton;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.MapToStringConverter;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.Model;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.primefaces.context.RequestContext;

/**
 * The CDI Model stereotype makes this a named, request-scoped bean, so state that must outlive a
 * request is kept on the injected Webup or on the components.
 */
@Model
public class SetupWizardController implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Resolved through get() at each use; it executes the Dynamism commands that send, save and
	 * delete the per-user "**" setup.
	 */
	@Inject
	private Instance<DynamismManager> dynamismManagerInstance;

	@Inject
	private LanguagesManager lm;

	/**
	 * Fired with the component after each setup change so the component picks up the new setup.
	 */
	@Inject
	@DataUpdate
	private Event<IdentifiableComponent> dataUpdateEvent;

	/**
	 * The protocol of the current session decides whether Kokos or MDV commands are built.
	 */
	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	@Inject
	SessionManager sessionManager;

	@Inject
	private Instance<ComponentManager> componentManager;

	/**
	 * Carries both the local error messages built by getTelbetixMessage and the messages returned
	 * by the server.
	 */
	@Inject
	private Event<MessageEvent> messageReceived;

	/**
	 * Supplies the current user code and holds the SetupWizard from setupWizard until
	 * onSetupSubmit, which runs in a later request.
	 */
	@Inject
	@Current
	private Webup webup;
	
	@Inject
	private SetupWizardDAO swDAO;	
	
	@Inject
	private FunBuilder funBuilder;	

	Event<IdentifiableComponent> getDataUpdateEvent() {
		return dataUpdateEvent;
	}

	public SetupWizardDAO getSwDAO() {
		return swDAO;
	}

	Webup getWebup() {
		return webup;
	}

	/**
	 * The user code is passed as owner in the save and delete commands and in the Kokos listing
	 * command.
	 */
	private String getCurrentUser() {
		return getWebup().getUser().getCodice();
	}

	// ---------- GESTIONE MULTISETUP -----------------------------------------

	private boolean sendUserSetup(BasicTelbetixUIComponent comp, String setupContext, String xmlSetupEntry) {
		// An empty Setup is created first when the component has none, so later calls on
		// getSetup() have an object to work with; the command carries the component type, the
		// context and the setup entry serialized as XML.
		if (null == comp.getSetup()) {
			comp.setSetup(new Setup());
		}
		if (null != comp.getSetup()) {
			String cmd = funBuilder.buildAsString(FunHelper.SETUP_SEND, comp.getComponentType().toString(), setupContext, xmlSetupEntry);
			dynamismManagerInstance.get().execute(new Dynamism(comp.getWebup()).exec(cmd));
			return true;
		}
		return false;
	}

	/**
	 * Takes its arguments from request parameters rather than method arguments; an unknown key
	 * returns silently, while a blank name, a reserved name or nothing to save each fire an error
	 * message and stop.
	 */
	public void saveMSetup() {

		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		String key = parameters.get("key");
		String setupName = parameters.get("setupName");
		TelbetixUIComponent comp = componentManager.get().getIdentifiableComponentByKey(key);
		if (comp == null) {
			return;
		}

		if (setupName != null && !setupName.isEmpty()) {

			verifySetup(comp);
			// Only program-defined entries (those not flagged as user multi-setups) block the
			// name, compared ignoring case, so "grid" is rejected when a program entry "GRID"
			// exists; "**" is reserved for the user default.
			boolean presents = comp.getSetup().getAllSetupEntries(comp.getComponentType().getSetupKey()).stream().filter(s -> !s.isUserMultiSetup()).anyMatch(s -> s.getName() != null && s.getName().equalsIgnoreCase(setupName));
			if (presents || setupName.equals("**")) {
				MessageEvent messageEvent = new MessageEvent();
				messageEvent.setTelbetixMessage(getTelbetixMessage("Nome setup non utilizzabile"));
				messageReceived.fire(messageEvent);
				return;
			}

			SetupEntry tempSetup = null;

			// The attributes come from the component's default setup for its setup key, or else
			// from the entry named Setup.DEFAULT_NAME, cloned under the new name.
			if (comp.getDefaultSetup() != null && comp.getDefaultSetup().get(comp.getComponentType().getSetupKey()) != null) {
				tempSetup = comp.getDefaultSetup().get(comp.getComponentType().getSetupKey());
			} else if (null != comp.getSetup()) {
				List<SetupEntry> allEntries = comp.getSetup().getAllSetupEntries(comp.getComponentType().getSetupKey());
				tempSetup = Setup.getSetupEntryByName(allEntries, Setup.DEFAULT_NAME);
				tempSetup = tempSetup != null ? tempSetup.cloneWithName(setupName) : null;

			}
			// A missing source, or one with no attributes, leads to the "Nessun setup da salvare"
			// message.
			if (null != tempSetup && !tempSetup.getAttributes().isEmpty()) {
				// An existing entry with the same name is reused and emptied, so saving twice
				// under one name overwrites instead of adding a duplicate.
				SetupEntry newSetup = Setup.getSetupEntryByName(comp.getSetup().getAllSetupEntries(comp.getComponentType().getSetupKey()), setupName);
				Map<String, String> tempSetupAttributes = new HashMap<String, String>();
				tempSetupAttributes.putAll(tempSetup.getAttributes());
				// "Name" is dropped from the copied attributes; isDeletableSetup treats entries
				// that carry "Name" as not deletable.
				tempSetupAttributes.remove("Name");
				if (null != newSetup) {
					newSetup.getAttributes().clear();
				} else {
					newSetup = new SetupEntry(setupName);
					comp.getSetup().getAllSetupEntries(comp.getComponentType().getSetupKey()).add(newSetup);
				}
				newSetup.getAttributes().putAll(tempSetupAttributes);
				comp.setDefaultSetup(newSetup);
				// A temporary source entry is removed once its attributes have been copied into
				// the named entry.
				if (tempSetup.isTempSetup()) {
					comp.getSetup().removeSetupEntry(comp.getComponentType().getSetupKey(), tempSetup);
				}
				// The user multi-setup flag exempts this entry from the name check above when the
				// same name is saved again.
				newSetup.setUserMultiSetup(true);

				String fun = null;

				fun = getFunForSave(comp, setupName, newSetup);

				// Server messages are forwarded to the user, then the cached listing is refreshed
				// and the component is told to update.
				TelbetixDataStructure sds = telbetixServiceGateway.get(TelbetixTable.class, new FUNParser().parse(fun), true);
				this.sendMessages(comp, sds);

				getSetupTable(comp, true);
				this.getDataUpdateEvent().fire(comp);
			} else {
				MessageEvent messageEvent = new MessageEvent();
				messageEvent.setTelbetixMessage(getTelbetixMessage("Nessun setup da salvare"));
				messageReceived.fire(messageEvent);
			}
		} else {
			MessageEvent messageEvent = new MessageEvent();
			messageEvent.setTelbetixMessage(getTelbetixMessage("Non è possibile salvare un setup con nome vuoto. Compilare il campo prima di cliccare su salva."));
			messageReceived.fire(messageEvent);
		}
	}

	/**
	 * Both variants take the function and method from the component's own FUN. With function "F",
	 * method "M", section id "Grid1" and context "S\SUB\CLI", the MDV form gets "F\M" and
	 * "Grid1/S\SUB\CLI" with category "SET"; the Kokos form passes each value separately.
	 * Attributes are serialized with MapToStringConverter.
	 */
	private String getFunForSave(TelbetixUIComponent comp, String setupName, SetupEntry newSetup) {
		String fun;
		MapToStringConverter converter = new MapToStringConverter();

		FUNParser parser = new FUNParser();
		FUN componentFun = parser.parse(comp.getFun());

		if (isKokosProvider()) {
			fun = funBuilder.buildAsString(FunHelper.SETUP_KOKOS_SAVE, componentFun.getFunzione(), componentFun.getMetodo(), getCurrentUser(), getSezId(comp), getContext(comp), setupName, converter.convert(newSetup.getAttributes()));
		} else {
			fun = funBuilder.buildAsString(FunHelper.MDV_CREATE, componentFun.getFunzione() + "\\" + componentFun.getMetodo(), getSezId(comp) + "/" + getContext(comp), "SET", getCurrentUser(), setupName, converter.convert(newSetup.getAttributes()));
		}
		return fun;
	}

	/**
	 * Callers depend on this to chain getSetup() calls without a null check.
	 */
	private void verifySetup(TelbetixUIComponent comp) {
		if (null == comp.getSetup()) {
			comp.setSetup(new Setup());
		}

	}

	/**
	 * Stores the component's current setup on the server as the user default "**", taken from the
	 * default setup or, when there is none, from the entry currently in use.
	 */
	public void saveMDefaultSetup(BasicTelbetixUIComponent comp) {
		SetupEntry tempSetup = null;
		SetupEntry defaultSetup = null;

		verifySetup(comp);

		if (comp.getDefaultSetup() != null && comp.getDefaultSetup().get(comp.getComponentType().getSetupKey()) != null) {
			tempSetup = comp.getDefaultSetup().get(comp.getComponentType().getSetupKey());
		}
		if (tempSetup != null) {
			// Cloned under "**" so the source entry stays unchanged in the list.
			defaultSetup = tempSetup.cloneWithName("**");
			if (tempSetup.isTempSetup() && comp.getSetup().getAllSetupEntries() != null) {
				comp.getSetup().removeSetupEntry(comp.getComponentType().getSetupKey(), tempSetup);
			}
		} else {
			SetupEntry applyed = comp.getSetup().getUsedSetupEntry(comp.getComponentType().getSetupKey());
			if (applyed != null) {
				defaultSetup = applyed.cloneWithName("**");
			}
		}
		// Only the clone becomes the default; an empty or missing one produces the "Nessun setup
		// da salvare" message instead.
		if (defaultSetup != null && !defaultSetup.getAttributes().isEmpty()) {
			comp.setDefaultSetup(defaultSetup);

			String fun = getFunForSave(comp, defaultSetup.getName(), defaultSetup);

			TelbetixDataStructure sds = telbetixServiceGateway.get(TelbetixTable.class, new FUNParser().parse(fun), true);
			this.sendMessages(comp, sds);

			getSetupTable(comp, true);
			this.getDataUpdateEvent().fire(comp);

		} else {
			MessageEvent messageEvent = new MessageEvent();
			messageEvent.setTelbetixMessage(getTelbetixMessage("Nessun setup da salvare"));
			messageReceived.fire(messageEvent);
		}
	}

	/**
	 * The setup to save is picked in order: the default setup, then the Setup.DEFAULT_NAME entry,
	 * then, if that is missing or empty, the first non-default entry. It is sent as XML through
	 * Dynamism and then mirrored into the local "**" entry.
	 */
	public void saveUserSetup(BasicTelbetixUIComponent comp) {
		SetupEntry setupToSave = null;
		if (comp.getDefaultSetup() != null && comp.getDefaultSetup().get(comp.getComponentType().getSetupKey()) != null) {
			setupToSave = comp.getDefaultSetup().get(comp.getComponentType().getSetupKey());
		} else if (null != comp.getSetup()) {
			List<SetupEntry> allEntries = comp.getSetup().getAllSetupEntries(comp.getComponentType().getSetupKey());
			setupToSave = Setup.getSetupEntryByName(allEntries, Setup.DEFAULT_NAME);
			if (null == setupToSave || setupToSave.getAttributes().isEmpty()) {
				setupToSave = Setup.getFirstNotDefault(allEntries);
			}
		}
		if (null != setupToSave) {
			String setupContext = comp.getUserSetupContext();
			if (sendUserSetup(comp, setupContext, setupToSave.toXml(comp.getComponentType().toString()))) {
				// MessageFormat fills the placeholders of SETUP_SAVE with the component type, the
				// context and the component type again.
				String cmd = MessageFormat.format(FunHelper.SETUP_SAVE.getFun(), comp.getComponentType().toString(), setupContext, comp.getComponentType().toString());
				dynamismManagerInstance.get().execute(new Dynamism(comp.getWebup()).exec(cmd));
				// Attributes are copied before the "**" entry is cleared, because setupToSave may
				// be that same "**" entry and clearing it first would leave nothing to copy back.
				Map<String, String> setupToSaveAttributes = new HashMap<String, String>(setupToSave.getAttributes());
				SetupEntry userSetup = Setup.getSetupEntryByName(comp.getSetup().getAllSetupEntries(comp.getComponentType().getSetupKey()), "**");
				if (null != userSetup) {
					userSetup.getAttributes().clear();
				} else {
					userSetup = new SetupEntry("**");
					comp.getSetup().getAllSetupEntries(comp.getComponentType().getSetupKey()).add(userSetup);
				}
				userSetup.getAttributes().putAll(setupToSaveAttributes);
				comp.setDefaultSetup(userSetup);
				if (setupToSave.isTempSetup()) {
					comp.getSetup().removeSetupEntry(comp.getComponentType().getSetupKey(), setupToSave);
				}
				// il salvataggio del setup deve causare un aggiornamento dei dati della componente
				this.getDataUpdateEvent().fire(comp);
			}
		}
	}

	/**
	 * Same shape as getFunForSave, without the attribute payload.
	 */
	private String getFunForDelete(TelbetixUIComponent comp, String setupName) {
		String fun;

		FUNParser parser = new FUNParser();
		FUN componentFun = parser.parse(comp.getFun());

		if (isKokosProvider()) {
			fun = funBuilder.buildAsString(FunHelper.SETUP_KOKOS_DEL, componentFun.getFunzione(), componentFun.getMetodo(), getCurrentUser(), getSezId(comp), getContext(comp), setupName);
		} else {
			fun = funBuilder.buildAsString(FunHelper.MDV_DELETE, componentFun.getFunzione() + "\\" + componentFun.getMetodo(), getSezId(comp) + "/" + getContext(comp), "SET", getCurrentUser(), setupName);
		}
		return fun;
	}

	/**
	 * Removes a named setup on the server first, then locally; server messages are forwarded even
	 * when no local entry has that name.
	 */
	public void deleteMSetup() {

		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		String key = parameters.get("key");
		String setupName = parameters.get("setupName");
		// The menu's default personal entry is stored under the name "**".
		if (setupName.equals(ToolbarController.DEFAULT_PERS_MENU_NAME)) {
			setupName = "**";
		}
		TelbetixUIComponent comp = componentManager.get().getIdentifiableComponentByKey(key);
		if (comp == null) {
			return;
		}

		String fun = getFunForDelete(comp, setupName);

		TelbetixDataStructure sds = telbetixServiceGateway.get(TelbetixTable.class, new FUNParser().parse(fun), true);
		this.sendMessages(comp, sds);

		// Looked up after the server call, so the local list still matches the name that was sent.
		SetupEntry tempSetup = Setup.getSetupEntryByName(comp.getSetup().getAllSetupEntries(comp.getComponentType().getSetupKey()), setupName);
		if (null != tempSetup) {
			// The default is cleared only when it is the same object being removed (reference
			// comparison), so a different default with an equal name is kept.
			if (comp.getDefaultSetup() != null && comp.getDefaultSetup().get(comp.getComponentType().getSetupKey()) != null && null != comp.getDefaultSetup().get(comp.getComponentType().getSetupKey()) && comp.getDefaultSetup().get(comp.getComponentType().getSetupKey()) == tempSetup) {
				comp.getDefaultSetup().remove(comp.getComponentType().getSetupKey());
			}
			comp.getSetup().removeSetupEntry(comp.getComponentType().getSetupKey(), tempSetup);

		}

		// The refresh only rewrites the cached listing, and the data update makes the component
		// reload with the changed setups.
		getSetupTable(comp, true);
		// il salvataggio del setup deve causare un aggiornamento dei dati della componente
		this.getDataUpdateEvent().fire(comp);
	}

	/**
	 * Acts only when a local "**" entry exists; the server deletion goes through a SETUP_DEL
	 * Dynamism command, filled like SETUP_SAVE.
	 */
	public void deleteUserSetup(BasicTelbetixUIComponent comp) {
		if (null != comp.getSetup()) {
			SetupEntry userSetup = Setup.getSetupEntryByName(comp.getSetup().getAllSetupEntries(comp.getComponentType().getSetupKey()), "**");
			if (null != userSetup) {
				String setupContext = comp.getUserSetupContext();
				String cmd = MessageFormat.format(FunHelper.SETUP_DEL.getFun(), comp.getComponentType().toString(), setupContext, comp.getComponentType().toString());
				dynamismManagerInstance.get().execute(new Dynamism(comp.getWebup()).exec(cmd));
				if (comp.getDefaultSetup() != null && comp.getDefaultSetup().get(comp.getComponentType().getSetupKey()) != null && null != comp.getDefaultSetup().get(comp.getComponentType().getSetupKey()) && comp.getDefaultSetup().get(comp.getComponentType().getSetupKey()) == userSetup) {
					comp.getDefaultSetup().remove(comp.getComponentType().getSetupKey());
				}
				comp.getSetup().removeSetupEntry(comp.getComponentType().getSetupKey(), userSetup);
				// il salvataggio del setup deve causare un aggiornamento dei dati della componente
				this.getDataUpdateEvent().fire(comp);
			}
		}
	}

	/**
	 * Removes the "§__TMP_SETUP__§" entry locally only; no command is sent to the server.
	 */
	public void deleteTempSetup(BasicTelbetixUIComponent comp) {
		if (null != comp.getSetup()) {
			SetupEntry tempSetup = Setup.getSetupEntryByName(comp.getSetup().getAllSetupEntries(comp.getComponentType().getSetupKey()), "§__TMP_SETUP__§");
			if (null != tempSetup) {
				if (comp.getDefaultSetup() != null && comp.getDefaultSetup().get(comp.getComponentType().getSetupKey()) != null && null != comp.getDefaultSetup().get(comp.getComponentType().getSetupKey()) && comp.getDefaultSetup().get(comp.getComponentType().getSetupKey()) == tempSetup) {
					comp.getDefaultSetup().remove(comp.getComponentType().getSetupKey());
				}
				comp.getSetup().removeSetupEntry(comp.getComponentType().getSetupKey(), tempSetup);
				// il salvataggio del setup deve causare un aggiornamento dei dati della componente
				this.getDataUpdateEvent().fire(comp);
			}
		}
	}

	/**
	 * The wizard is loaded by the DAO and stored on Webup so onSetupSubmit can find it in a later
	 * request; the PrimeFaces widget 'setupWizardDlg' is shown and the 'setupWizardDialog'
	 * component re-rendered.
	 */
	public void setupWizard(BasicTelbetixUIComponent comp) {
		SetupWizard sw = new SetupWizard(comp);

		this.getSwDAO().load(sw);

		this.getWebup().setSetupWizard(sw);

		RequestContext rc = RequestContext.getCurrentInstance();
		rc.execute("PF('setupWizardDlg').show()");
		rc.update("setupWizardDialog");

	}

	/**
	 * Requires setupWizard to have stored a SetupWizard on Webup earlier.
	 */
	public void onSetupSubmit() {

		SetupWizard sw = this.getWebup().getSetupWizard();

		this.getSwDAO().applySetup(sw);

		RequestContext.getCurrentInstance().execute("PF('setupWizardDlg').hide()");
	}

	/**
	 * Builds a single confirm button; onKetchupBtnClicked resolves clicks by position in this list
	 * and matches the code against "confirmButton". A blank panel label falls back to the
	 * localized WEB.0001 text, defaulting to "Conferma".
	 */
	public List<InputButton> getCommands(InputPanel inputPanel) {
		List<InputButton> commands = new ArrayList<InputButton>();
		TelbetixObject so = null;
		so = new TelbetixObject(";;confirmButton");
		so.setI("J1;KEY;SAVE");
		String confirmLabel = inputPanel.getConfirmLabel();
		if (confirmLabel == null || confirmLabel.trim().equals("")) {
			confirmLabel = lm.getString("WEB.0001", "Conferma");
		}
		so.setTesto(confirmLabel);
		InputButton b = new InputButton();
		b.setTelbetixObject(so);
		commands.add(b);
		return commands;
	}

	/**
	 * The "index" parameter is a position in the list from getCommands, which is rebuilt on each
	 * call, so index 0 is the confirm button; any other code does nothing.
	 */
	public void onKetchupBtnClicked() {
		String code = null;
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		String index = parameters.get("index");
		if (index == null) {
			return;
		}
		InputPanel comp = this.getWebup().getSetupWizard().getInp();
		List<InputButton> buttons = getCommands(comp);
		int i = Integer.valueOf(index);
		InputButton btn = buttons.get(i);
		code = btn.getTelbetixObject().getCodice();

		switch (code) {
			case "confirmButton":
				onSetupSubmit();
				break;
			default:
				break;
		}
	}

	// ---------- GESTIONE MULTISETUP KOKOS -----------------------------------------

	public boolean isKokosProvider() {
		// Decided by the protocol of the current Loocup session.
		return ProviderProtocolHandler.isKokosProvider(loocupSessionInstance.get().getProtocol());
	}

	/**
	 * The listing table names its columns differently for each provider.
	 */
	private String getDescriptionSetupColumnName() {
		return isKokosProvider() ? "DESCRIPTION" : "NOME";
	}

	private String getDataSetupColumnName() {
		return isKokosProvider() ? "DATA" : "DATI";
	}

	/**
	 * Merges local entries with the server listing. Local entries come first, minus the temporary,
	 * "*__EDITMATRIX__*" and "**" entries; server rows follow, marked as user multi-setups.
	 */
	public List<SetupEntry> getMSetupList(TelbetixUIComponent comp) {
		MapToStringConverter converter = new MapToStringConverter();
		List<SetupEntry> entries = new ArrayList<SetupEntry>();

		verifySetup(comp);

		// verifico se esistono setup utente definiti in programma
		if (comp.getSetup() != null) {
			// The temporary entry is dropped from the component itself, not just left out of the
			// result.
			SetupEntry tempSetup = Setup.getSetupEntryByName(comp.getSetup().getAllSetupEntries(comp.getComponentType().getSetupKey()), "§__TMP_SETUP__§");
			if (tempSetup != null) {
				comp.getSetup().removeSetupEntry(comp.getComponentType().getSetupKey(), tempSetup);
			}
			for (SetupEntry s : comp.getSetup().getAllSetupEntries(comp.getComponentType().getSetupKey())) {
				if (s.getName() != null && (s.getName().equals("*__EDITMATRIX__*") || s.getName().equals("**"))) {
					continue;
				}
				entries.add(s);
			}
		}
		// Uses the cached listing when one exists, so it does not call the server each time the
		// list is shown.
		TelbetixTable table = getSetupTable(comp, false);
		for (Row r : table.getRows()) {
			String setupName = r.get(getDescriptionSetupColumnName()).getTelbetixObject().getCodice();
			// Server rows whose name already exists locally are skipped, except "**", which is
			// taken from the server on every call.
			if (!setupName.equals("**") && comp.getSetup() != null && Setup.getSetupEntryByName(comp.getSetup().getAllSetupEntries(comp.getComponentType().getSetupKey()), setupName) != null) {
				continue; // ignoro il setup se è già presente in lista
			}
			SetupEntry s = new SetupEntry(setupName);
			// The data column holds the attributes in MapToStringConverter form; "Name" is removed
			// as on save, which keeps the entry deletable.
			Map<String, String> setupMap = converter.convertBack(r.get(getDataSetupColumnName()).getTelbetixObject().getCodice());
			setupMap.remove("Name");
			s.getAttributes().putAll(setupMap);
			s.setUserMultiSetup(true);
			entries.add(s); // aggiungo setup utente recuperato tramite FUN
			// A server "**" row becomes the default only when the component has no default yet,
			// and then triggers a data update.
			if (comp.getDefaultSetup().isEmpty() && s.getName().equals("**")) {
				comp.setDefaultSetup(s);
				getDataUpdateEvent().fire(comp);
			}
			// aggiorno il setup anche sul componente in programma
			if (comp.getSetup() != null && Setup.getSetupEntryByName(comp.getSetup().getAllSetupEntries(comp.getComponentType().getSetupKey()), setupName) == null) {
				comp.getSetup().getAllSetupEntries(comp.getComponentType().getSetupKey()).add(s);
			}
		}
		return entries;
	}

	/**
	 * Entries without a name, or whose attributes carry "Name", cannot be deleted; user-saved
	 * entries have "Name" stripped on save and on load.
	 */
	public boolean isDeletableSetup(SetupEntry se) {
		if (se.getName() == null) {
			return false;
		}
		if (se.getAttributes().get("Name") != null) {
			return false;
		}
		return true;
	}

	/**
	 * Falls back from the field id to the title with spaces removed ("My Grid" gives "MyGrid"),
	 * then to an empty string.
	 */
	private String getSezId(TelbetixUIComponent comp) {
		if (comp.getFieldID() != null && !comp.getFieldID().isEmpty()) {
			return comp.getFieldID();
		} else if (comp.getTitle() != null && !comp.getTitle().isEmpty()) {
			return comp.getTitle().replaceAll(" ", "");
		}
		return "";
	}

	/**
	 * The user setup context is returned as is; otherwise the Setup's context is cut after its
	 * last backslash ("A\B\C" gives "C"); otherwise a context is built as scheda\sub\ogg1.
	 */
	private String getContext(TelbetixUIComponent comp) {
		ComponentIdentifier componentIdentifier = new ComponentIdentifier();
		if (comp.getUserSetupContext() != null && !comp.getUserSetupContext().isEmpty()) {
			return comp.getUserSetupContext();
		} else if (null != comp.getSetup() && !StringUtils.isEmpty(comp.getSetup().getContext())) {
			String programContext = comp.getSetup().getContext();
			if (programContext.contains("\\")) {
				componentIdentifier.setContext(programContext.substring(programContext.lastIndexOf("\\") + 1));
			} else {
				componentIdentifier.setContext(programContext);
			}
		} else {
			FUN dataFun = new FUNParser().parse(comp.getFun());

			String scheda = "";
			if (comp.getSection() != null && comp.getSection().getParentComponent() != null && comp.getSection().getParentComponent().getLayout() != null && !StringUtils.isEmpty(comp.getSection().getParentComponent().getLayout().getAttributeByName("Scheda"))) {
				scheda = comp.getSection().getParentComponent().getLayout().getAttributeByName("Scheda");
				// Only the part after the last semicolon is kept, so "X;Y" gives "Y".
				if (scheda.contains(";")) {
					scheda = scheda.substring(scheda.lastIndexOf(";") + 1);
				}
			}

			String sub = null;
			if (!StringUtils.isEmpty(comp.getOid())) {
				sub = comp.getOid();
			}
			if (sub == null) {
				sub = comp.getDelegator() != null ? comp.getDelegator().getTitle() : comp.getTitle();
			}
			if (sub == null) {
				sub = "";
			}
			// The oid, or failing that the delegator's or the component's title, is cut to six
			// characters, so "ABCDEFGH" gives "ABCDEF" and the context might read "Y\ABCDEF\CLS".
			if (sub.length() > 6) {
				sub = sub.substring(0, 6);
			}

			String ogg1 = "";
			if (dataFun.getTelbetixObjs() != null && dataFun.getTelbetixObjs().length > 0) {

				// The class of the first object in the component's FUN; it stays empty when the
				// FUN has no objects.
				ogg1 = dataFun.getTelbetixObjs(0).getTelbetixClass().toString();
			}

			componentIdentifier.setContext(scheda + "\\" + sub + "\\" + ogg1);
		}
		return componentIdentifier.getContext();
	}

	/**
	 * The listing command uses the same section id and context as save and delete, so saved
	 * entries fall under the same key.
	 */
	private String getFunForSetupTable(TelbetixUIComponent comp) {
		String fun;

		FUNParser parser = new FUNParser();
		FUN componentFun = parser.parse(comp.getFun());

		if (isKokosProvider()) {
			fun = funBuilder.buildAsString(FunHelper.SETUP_KOKOS_LIST, componentFun.getFunzione(), componentFun.getMetodo(), getCurrentUser(), getSezId(comp), getContext(comp));
		} else {
			fun = funBuilder.buildAsString(FunHelper.MDV_LIST, componentFun.getFunzione() + "\\" + componentFun.getMetodo(), getSezId(comp) + "/" + getContext(comp), "SET");
		}
		return fun;
	}

	/**
	 * With forceCache the table is fetched again and stored only through Map.replace, which
	 * updates an entry that already exists, and null is returned. Otherwise the cached table is
	 * returned or fetched and stored under the FUN string.
	 */
	private TelbetixTable getSetupTable(TelbetixUIComponent comp, boolean forceCache) {
		TelbetixTable table = null;
		String fun = getFunForSetupTable(comp);

		if (forceCache) {
			// refreshes the cached table only, nothing is returned
			table = telbetixServiceGateway.get(TelbetixTable.class, new FUNParser().parse(fun), false);
			getCache(comp).replace(fun, table);
			return null;
		} else {
			if (getCache(comp).get(fun) != null) {
				table = getCache(comp).get(fun);
			} else {
				table = telbetixServiceGateway.get(TelbetixTable.class, new FUNParser().parse(fun), false);
				getCache(comp).put(fun, table);
			}
		}
		return table;
	}

	/**
	 * Components that are not a CacheComponent get a new empty map on each call, so their listings
	 * are never kept between calls.
	 */
	private static Map<Object, TelbetixTable> getCache(VariableContext variableContext) {
		if (variableContext instanceof CacheComponent) {
			return ((CacheComponent) variableContext).getCache();
		}
		return new HashMap<Object, TelbetixTable>();
	}

	/**
	 * Local errors use code 99, type "ERROR" and mode TN.
	 */
	private TelbeTixMessage getTelbetixMessage(String text) {
		TelbeTixMessage m = new TelbeTixMessage(99, "ERROR", text, "");
		m.setMode(TelbeTixMessage.Mode.TN);
		return m;
	}

	/**
	 * Each server message is fired with the component attached; a null list sends nothing.
	 */
	private void sendMessages(TelbetixUIComponent c, TelbetixDataStructure sds) {
		List<TelbeTixMessage> messages = sds.getMessages();
		if (messages != null) {
			messages.stream().forEach(s -> {
				MessageEvent messageEvent = new MessageEvent();
				messageEvent.setComponent(c);
				messageEvent.setTelbetixMessage(s);
				messageReceived.fire(messageEvent);
			});
		}

	}

}
