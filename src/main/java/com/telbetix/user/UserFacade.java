/*
 * Loads a session's startup data through a connection and applies it to a Webup and a
 * LanguagesManager. getInitXML fetches the metadata of connection "F(;;)" once and keeps it in
 * initXML. It also produces that XML for injection as an @XMLInit String. initLanguagesVariables
 * turns the XML's Language tag into the translation map, and initUserVariables runs the XML's
 * variable assignments on a Webup. initStyles loads the "styles_load" scheda and merges its styles
 * and setups into the Webup. setInitXML replaces the kept value.
 */
package com.telbetix.user;

import com.telbetix.data.TelbeTixConnectionFactory;
import com.telbetix.interpreter.assignments.InitVariablesAssigmentExecutor;
import com.telbetix.service.XMLInit;
import com.telbetix.telbetix.connector.Connection;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.SchedaDAO;
import it.zenviro.loocup.connector.reader.Setup;

import java.io.Serializable;

import javax.enterprise.inject.Produces;
import javax.inject.Inject;

public class UserFacade implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String LANGUAGE_TAG = "Language";
	@Inject
	private TelbeTixConnectionFactory connectionFactory;
	@Inject
	private SchedaDAO schedaDAO;
	private String initXML;
	@Inject
	WebUpFUNProvider webUpFUNProvider;

	@Produces
	@XMLInit
	private String getInitXML() {
		// The fetch runs only while initXML is null, so a null result from getMetaData is fetched
		// again on the next call. The finally block closes the connection even when getMetaData
		// throws.
		if (null == initXML) {
			Connection c = null;
			try {
				c = connectionFactory.getConnection("F(;;)");
				initXML = c.getMetaData();
			} finally {
				if (null != c) c.close();
			}
		}
		return initXML;
	}

	SchedaDAO getSchedaDAO() {
		return schedaDAO;
	}

	WebUpFUNProvider getWebUpFUNProvider() {
		return webUpFUNProvider;
	}

	public void initLanguagesVariables(final LanguagesManager lm) {
		final String initXML = getInitXML();
		lm.setValues(InitVariablesAssigmentExecutor.readMapFromTag(initXML, LANGUAGE_TAG));
	}

	public void initStyles(final Webup webup) {
		final SchedaDAO dao = getSchedaDAO();
		final Scheda scheda = dao.buildComponent(getWebUpFUNProvider().getFUN("styles_load"));
		dao.load(scheda, webup);
		webup.setStyles(scheda.getStyles());
		// Prendo i setup del primo componente (devo staccare quelli globali)
		// Il funzionamento si basa sull'unione dei setup, non posso sapere se ho già
		// cancellato uno specifico setup già in memoria, posso solo aggiungere via via
		if (!scheda.getSections().isEmpty() && !scheda.getSections().get(0).getComponents().isEmpty()) {
			// For each component of the first section that has a setup, a Setup is created under
			// its component type's key if absent. Entries are then copied per setup key, replacing
			// entries under the same key but never removing keys already present.
			scheda.getSections().get(0).getComponents().forEach(c -> {
				if (null != c.getSetup()) {
					if (null == webup.getSetupMap().get(c.getComponentType().getSetupKey()))
						webup.getSetupMap().put(c.getComponentType().getSetupKey(), new Setup());
					c.getSetup().getSetupKeys().forEach(sk -> webup.getSetupMap().get(c.getComponentType().getSetupKey())
							.setAllSetupEntries(sk, c.getSetup().getAllSetupEntries(sk)));
				}
			});
		}
	}

	public void initUserVariables(final Webup webup) {
		final String initXML = getInitXML();
		InitVariablesAssigmentExecutor.executeAssigment(initXML, webup);
		// The XML is stored on the Webup after the assignments have run.
		webup.setInitXml(initXML);
	}

	void setSchedaDAO(SchedaDAO schedaDAO) {
		this.schedaDAO = schedaDAO;
	}

	void setWebUpFUNProvider(WebUpFUNProvider webUpFUNProvider) {
		this.webUpFUNProvider = webUpFUNProvider;
	}

	public void setInitXML(String initXML) {
		this.initXML = initXML;
	}

}
