/*
 * Runs a command typed by the user: setCommand binds the text, executeCommand sends it to
 * FunUtilityDAO, and the returned dynamism string is executed through DynamismManager against the
 * current Webup. A null result instead adds a localized warning message.
 */
package com.telbetix.spotlight;

import com.telbetix.annotation.Current;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.dynamism.DynamismManager;
import com.telbetix.user.LanguagesManager;

import it.zenviro.comp.gui.Webup;
import it.zenviro.dyn.Dynamism;

import java.io.Serializable;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.inject.Instance;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Controller del pannello Spotlight.
 */
@Named
@RequestScoped
public class MenuSpotlightController implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Held as an Instance, so the DAO is looked up through get() on each getFunUtilityDAO call
	 * rather than fixed at injection.
	 */
	@Inject
	private Instance<FunUtilityDAO> funUtilityDAO;

	@Inject
	private Instance<DynamismManager> dynamismManager;

	/**
	 * Starts as an empty string, not null, so executeCommand still calls the DAO when no command
	 * was set; only setCommand(null) skips execution.
	 */
	private String command = "";

	@Inject
	@Current
	private Webup webup;

	@Inject
	private LanguagesManager languageManager;

	/**
	 * Esegue il comando immesso dall'utente ed esegue il dinamismo risultante;
	 * se il comando non riesce mostra un avviso.
	 */
	public void executeCommand()
	{
		if (command != null)
		{
			String dyn = getFunUtilityDAO().executeDefaultSpotlightCommand(this.command);
			// A null dynamism is the only failure signal; no other check is made on the returned
			// string.
			if (dyn==null)
			{
				FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_WARN, getLanguageManager().getString("WEB.0021", "Avviso"), getLanguageManager().getString("WEB.0022", "Esecuzione comando non riuscita")));
			}
			else
			{
				getDynamismManager().execute(new Dynamism(getWebup()).exec(dyn));
			}
		}
	}

	public String getCommand()
	{
		return command;
	}

	public DynamismManager getDynamismManager()
	{
		return dynamismManager.get();
	}

	public FunUtilityDAO getFunUtilityDAO()
	{
		return funUtilityDAO.get();
	}

	/**
	 * Ritorna il language manager.
	 */
	public LanguagesManager getLanguageManager()
	{
		return languageManager;
	}

	public Webup getWebup()
	{
		return webup;
	}

	/**
	 * Imposta il comando che l'utente ha immesso
	 * @param command comando generato dall'utente
	 */
	public void setCommand(String command)
	{
		this.command = command;
	}
}
