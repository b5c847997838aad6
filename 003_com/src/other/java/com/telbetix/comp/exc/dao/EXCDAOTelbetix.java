/*
 * Builds EXC components and, on reload, turns a table fetched through the service gateway into an
 * Excel file offered as a download. `reload` delegates to `loadEXCContent`, which does four things
 * in order. It parses the fun and forces its program, then fetches a `TelbetixTable`. It exports
 * that table with the injected formatter. Finally it fires a `LocalFileDownloadEvent` carrying the
 * resulting path. The component itself is returned unchanged.
 */
package com.telbetix.comp.exc.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.event.LocalFileDownloadEvent;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.util.TelbetixTableExcelExporter;

import it.zenviro.comp.exc.EXC;
import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.TelbetixID;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.event.Event;
import javax.inject.Inject;

public class EXCDAOTelbetix extends AbstractComponentDAO<EXC> implements EXCDAO {

	private static final long serialVersionUID = 1L;

	private final static Logger LOGGER = Logger.getLogger(EXCDAOTelbetix.class.toString());

	@Inject
	private TelbetixObjectFormatter formatter;

	@Inject
	private Event<LocalFileDownloadEvent> fileEvent;

	@Override
	public void applySetup(final EXC comp, final Setup setup) {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	@Override
	public EXC buildComponent(final String fun) {
		final EXC exc = new EXC();
		// Each built component gets a fresh UUID key, so two components built from the same fun
		// stay distinct.
		exc.setKey(TelbetixID.nextUUID());
		exc.setFun(fun);
		return exc;
	}

	private EXC loadEXCContent(final EXC exc, final String funToLaunch) {
		// A null or blank fun does nothing: the component comes back untouched and no file event
		// fires.
		if (null != funToLaunch && !funToLaunch.trim().isEmpty()) {
			final FUN fun = new FUNParser().parse(funToLaunch);
			// The parsed program is overwritten whatever the caller's fun named, so the gateway is
			// always queried with "EXB".
			fun.setProgramma("EXB");
			final TelbetixTable data = getTelbetixServiceGateway().get(TelbetixTable.class, fun);
			if (data != null) {
				final Path path = TelbetixTableExcelExporter.toPath(data, formatter);
				// A null path from the exporter is only logged at SEVERE, and no download event is
				// fired.
				if (path == null) {
					LOGGER.log(Level.SEVERE, "Cannot create excel file for: {0}", data.getDebugInfo());
				} else {
					LOGGER.log(Level.FINE, "Absolute file path is: {0}", path.toAbsolutePath());
					fileEvent.fire(new LocalFileDownloadEvent(path));
				}
			}
		}
		return exc;
	}

	@Override
	protected EXC reload(final EXC component, final String funToLaunch, final Webup webup) {
		return loadEXCContent(component, funToLaunch);
	}
}
