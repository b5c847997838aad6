package com.telbetix.service;

import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.telbetix.annotation.LooVar;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.util.FileUtility;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.text.MessageFormat;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Offers access to external TelbeTix folder resources
 * 
 *
 */

public class FolderService implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(FolderService.class);

	/**
	 * Backslash is fixed whatever the host platform, so induced paths are always Windows-style.
	 */
	private static final String SEPARATOR = "\\";
	
	@Inject @LooVar protected Instance<VariableContext> looVarContext;
	
	@Inject private TelbetixServiceGateway telbetixServiceGateway;
	
	public FolderService() {
		
	}
	
	public VariableContext getLooVarContext() {
		return looVarContext.get();
	}
	
	public TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}
		
	
	/**
	 * Read from Jaser 12 the path of the folder identified by parameters
	 * 
	 * @param params
	 * 			params[0] : Type
	 * 			params[1] : Parameter
	 * 			params[2] : Code
	 * 
	 * @return String containing the retrieved folder path (or null if none is found)
	 */
	public String askFolderToJaser12(String[] params) {
		
		// Missing trailing params default to an empty string, so the fun is always formatted with
		// three values; a null array gives three empty ones.
		String tipo = "";
        String parametro = "";
        String codice = "";

        if( params != null ) {
        	if (params.length >= 1)
				tipo = params[0];	
        	if (params.length >= 2)
                parametro = params[1];
        	if (params.length >= 3)
                codice = params[2];
        }
        
        // Type, parameter and code fill placeholders 0, 1 and 2 of the OGG_FLR fun template.
        String fun = MessageFormat.format(FunHelper.OGG_FLR.getFun(), tipo, parametro, codice);
        LOGGER.debug("Resulting fun is: {}", fun);
        
        TelbetixTreeNode root = this.getTelbetixServiceGateway().get(TelbetixTreeNode.class, new FUNParser().parse(fun));
		LOGGER.debug("Resulting tree is: {}", root != null ? root.getDebugInfo() : null);

        if(root != null) {
			// Only the first child carrying a user object counts, and its code is evaluated as an
			// expression so variables in the path get resolved. Null when the tree is missing or
			// no child has a user object.
			for (TelbetixTreeNode telbetixTreeNode : root.getChildren()) {
	    		TelbetixObject so = telbetixTreeNode.getUserObject();
	    		if (so != null) {
	    			return this.getLooVarContext().evaluateExpression(so.getCodice());
	    		}
			}
        }
        
        return null;
	}
	
	
	/**
	 * Build a String representing the induced folder path from a root path and a list of sub folders
	 * 
	 * @param params
	 *      if params.length >= 3 and params[0], params[1] identify a path dir object : 
	 * 					params[0] : Tipo, 
	 * 					params[1] : Parametro, 
	 * 					params[2] : root Path, 
	 * 					params[...] : sub folders appended to the root path
	 *      otherwise the root path is the value of [AZI.OGG] and all params are sub folders
	 * 
	 * @return String representing the resulting folder path
	 */
	public String induceFolder(String[] params) {
        
		String rootFolder = null;
		int startSubFolderIndex = 0;
		// params[2] is the root only when the first two params form a path dir object; otherwise
		// the root comes from [AZI.OGG] and every param, the first two included, is a sub folder.
		if(params.length >= 3 && isPathDirObject(params[0], params[1])) {
			rootFolder = params[2];
			startSubFolderIndex = 3;
		}
		else {
			rootFolder = this.getLooVarContext().evaluateExpression("[AZI.OGG]");
			startSubFolderIndex = 0;
		}
		
		String subDirPath = "";
		for (int i=startSubFolderIndex; i<params.length; i++) {
			// Null or empty sub folders are skipped, so they add no separator.
			if(!StringUtils.isEmpty(params[i])) {
				subDirPath = subDirPath + SEPARATOR + FileUtility.validateStringAsPath(params[i]);
			}
		}
		
		return rootFolder + subDirPath;
	}

	
	/**
	 * J1 needs the parameter PATHDIR (any case); J6 accepts any non-empty parameter.
	 */
	private boolean isPathDirObject(String aTipo, String aParametro) {
		if ("J1".equalsIgnoreCase(aTipo) && "PATHDIR".equalsIgnoreCase(aParametro))
			return true;
		if ("J6".equalsIgnoreCase(aTipo) && !StringUtils.isEmpty(aParametro))
			return true;
		
		return false;
	}

}
