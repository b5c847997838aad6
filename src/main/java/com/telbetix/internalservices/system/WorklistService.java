/*
 * Serves the COUNT function by choosing the worklist-count backend function that matches the
 * current session's protocol handler and executing it through the service gateway, returning its
 * tree result.
 */
package com.telbetix.internalservices.system;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.fun.FunHelper;
import com.telbetix.service.Function;
import com.telbetix.service.Service;
import com.telbetix.service.ServiceDescription;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.transformer.tree.TelbetixTreeNode;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;

@ServiceDescription("Smistatore di lettura dimensione worklist in base al protocollo")
@Service("JB_00_13")
public class WorklistService {

	@Inject @CurrentSession private Instance<LoocupSession> loocupSession;
	@Inject private TelbetixServiceGateway telbetixServiceGateway;
	
	@Function("COUNT")
	public TelbetixTreeNode getCount(FUN fun){
		String functionFun = null;
		// Unlike the notification list, the caller's FUN is ignored here: only the protocol
		// decides the call, and any handler other than OPEN_PROVIDER uses the default count
		// function.
		switch (this.getLoocupSession().get().getProtocolHandler()){
			case OPEN_PROVIDER:
				functionFun = FunHelper.V3_GET_WORKLIST_COUNT.getFun();
				break;
			default:
				functionFun = FunHelper.GET_WORKLIST_COUNT.getFun();
				break;
		}
		// The chosen function text is parsed into a fresh FUN before execution.
		return this.getTelbetixServiceGateway().get(TelbetixTreeNode.class, new FUNParser().parse(functionFun));
	}
	
	public Instance<LoocupSession> getLoocupSession() {
		return loocupSession;
	}
	
	public TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}
	
}
