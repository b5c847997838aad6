/*
 * Resolves one variable for the "VAR.OAV" function and returns it as a one-row attribute table.
 * The prefix of the first object's code chooses the lookup: image or icon resources through an
 * injected ObjectResourceProvider, or a folder path through FolderService. The resolved value is
 * wrapped in a VarOav, and OavTelbetixTableBuilder turns it into the table, using attribute names
 * taken from the same FUN. A code with any other prefix fails the call.
 */
package com.telbetix.internalservices.variable;

import com.telbetix.service.FolderService;
import com.telbetix.service.Function;
import com.telbetix.service.FunctionDescription;
import com.telbetix.service.Service;
import com.telbetix.service.ServiceDescription;
import com.telbetix.service.builder.table.OavTelbetixTableBuilder;
import com.telbetix.service.oav.OavUtils;
import com.telbetix.service.oav.VarOav;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.util.IconProvider;
import com.telbetix.util.ImageProvider;

import it.zenviro.resources.ExtendedResource;
import it.zenviro.resources.ObjectResourceProvider;
import it.zenviro.transformer.table.TelbetixTable;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gestore delle variabili
 *
 */
@ServiceDescription("Gestore delle variabili")
@Service("JA_00_20")
public class VariableManagerService {

	private static final Logger LOGGER = LoggerFactory.getLogger(VariableManagerService.class);

	@Inject
	private IconProvider iconProvider;

	@Inject
	private ImageProvider imageProvider;
	
	@Inject
	private FolderService folderService;
	
	@Inject
	private OavTelbetixTableBuilder oavTelbetixTableBuilder;

	public IconProvider getIconProvider() {
		return iconProvider;
	}

	public ImageProvider getImageProvider() {
		return imageProvider;
	}

	public FolderService getFolderService() {
		return folderService;
	}

	@FunctionDescription("Restituisce gli OAV delle variabili")
	@Function("VAR.OAV")
	public TelbetixTable varOav(FUN f) {

		List<VarOav> vars = new ArrayList<>();
		// The list always holds exactly one entry, which is null when there is no first object or
		// its code is null.
		vars.add(getVarOavValue(f));
		String[] oavNam = OavUtils.getVarOavNam(f);
		return oavTelbetixTableBuilder.build(vars, oavNam);
	}

	private VarOav getVarOavValue(FUN fun) {
		VarOav varOavValue = null;
		// Only the first telbetix object is read; an empty array would throw
		// ArrayIndexOutOfBoundsException here, and a null array or null first element yields a
		// null VarOav.
		if (fun.getTelbetixObjs() != null && fun.getTelbetixObjs()[0] != null) {
			String codice = fun.getTelbetixObjs()[0].getCodice();
			if (codice != null) {
				// Each of the three prefixes is four characters long, which is why both helpers
				// strip the code with substring(4).
				if (codice.startsWith("IMG:")) {
					varOavValue = getResourceVarOavValue(codice, getImageProvider());
				} else if (codice.startsWith("ICO:")) {
					varOavValue = getResourceVarOavValue(codice, getIconProvider());
				} else if (codice.startsWith("FLR:")) {
					varOavValue = getFolderVarOavValue(codice);
				} else {
					// A non-null code without a known prefix aborts the whole function rather than
					// producing a null entry.
					throw new RuntimeException(MessageFormat.format("Not supported internal service {0} calling fun {1}!",
							fun.getService(), fun.toString()));
				}
			}
		}
		return varOavValue;
	}

	private VarOav getFolderVarOavValue(String codice) {
		// For example, "FLR:a;b" yields params ["a", "b"], which are passed as a whole to the
		// folder service.
		String[] params = codice.substring(4).split(";");
		String varOavValue = getFolderService().askFolderToJaser12(params);
		// induceFolder is consulted only when askFolderToJaser12 finds nothing.
		if(varOavValue == null) {
			varOavValue = getFolderService().induceFolder(params);
		}
		return new VarOav(codice, "J1", "PATHDIR", varOavValue);
	}

	private VarOav getResourceVarOavValue(String codice, ObjectResourceProvider resourceProvider) {
		String varOavValue = null;
		String[] params = codice.substring(4).split(";");
		// For example, "ICO:x;y;z" passes x, y and z in order. Any other count logs an error and
		// still returns a VarOav with the full code and a null value.
		if (params.length == 3) {
			ExtendedResource extendedResource = resourceProvider.getResource(params[0], params[1], params[2]);
			if (extendedResource != null && extendedResource.getResource() != null) {
				varOavValue = extendedResource.getResource().toString();
			}
		} else {
			LOGGER.error("Obj not recognized");
		}
		return new VarOav(codice, "J1", "PATHFILE", varOavValue);
	}

}
