/*
 * Session-scoped JSF bean that sends a typed command to the emulator through TelbetixProviderCall,
 * using the fun or action call chosen by type, and keeps the reply in result. IOException failures
 * become an error message on the "msg" component.
 */
package com.telbetix.emulator;

import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.connection.loocupserver.TelbetixProviderCall;

import java.io.IOException;
import java.io.Serializable;

import javax.enterprise.context.SessionScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SessionScoped
public class EmulatorTestController implements Serializable
{
	private static final long		serialVersionUID	= 1L;
	private static final Logger		LOGGER				= LoggerFactory.getLogger(EmulatorTestController.class);

	private String					comando;
	private String					result;
	/**
	 * Defaults to "fun", so callProvider uses the fun call until the page sets another type.
	 */
	private String					type				= "fun";

	@Inject
	@CurrentSession
	private LoocupSession			loocupSession;

	public void callProvider()
	{
		// Cleared first so a rejected, failed or unmatched call shows an empty result instead of
		// the previous reply.
		result = "";
		if (comando.isEmpty())
		{
			FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "Errore", "Digitare un comando."));
			return;
		}
		try
		{
			// Matched case-insensitively; any other type makes no call and leaves result empty.
			if (type.equalsIgnoreCase("fun"))
			{
				result = TelbetixProviderCall.callEmulatorFun(loocupSession, comando);
			}
			else if (type.equalsIgnoreCase("action"))
			{
				result = TelbetixProviderCall.callEmulatorAction(loocupSession, comando);
			}
		}
		catch (IOException e)
		{
			// Only the exception message is logged, and the same text is shown to the user.
			LOGGER.warn(e.getMessage());
			FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "Errore", e.getMessage()));
		}
	}

	public void handleSwitch()
	{
		// Feeds the last reply back in as the next command and clears the output.
		comando = result;
		result = "";
	}

	public String getComando()
	{
		return comando;
	}

	public void setComando(String comando)
	{
		this.comando = comando;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getResult()
	{
		return result;
	}

	public void setResult(String result)
	{
		this.result = result;
	}

	/**
	 * Read from the injected session on each call.
	 */
	public String getSessione()
	{
		return loocupSession.getSessionCode();
	}
}
