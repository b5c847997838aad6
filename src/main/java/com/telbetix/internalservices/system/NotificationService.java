/*
 * Serves the LIST function by picking a notification-reading backend function according to the
 * current session's protocol handler, wrapping the caller's input into it, and running the result
 * through the service gateway as a tree.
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

@ServiceDescription("Smistatore di lettura notifiche in base al protocollo")
@Service("JB_00_12")
public class NotificationService {
	
	@Inject @CurrentSession private Instance<LoocupSession> loocupSession;
	@Inject private TelbetixServiceGateway telbetixServiceGateway;
	
	@Function("LIST")
	public TelbetixTreeNode getList(FUN fun){
		String functionFun = null;
		// The handler is read from the current session on each call, and any handler other than
		// OPEN_PROVIDER takes the default branch.
		switch (this.getLoocupSession().get().getProtocolHandler()){
			case OPEN_PROVIDER:
				// The caller's input is placed verbatim inside INPUT(...), so a null input becomes
				// the literal text null.
				functionFun = FunHelper.V3_GET_NOTIFICATION.getFun() + " INPUT(" + fun.getInput() + ")";
				break;
			default:
				functionFun = FunHelper.GET_NOTIFICATION.getFun() + " INPUT(" + fun.getInput() + ")";
				break;
		}
		return this.getTelbetixServiceGateway().get(TelbetixTreeNode.class, new FUNParser().parse(functionFun));
	}
	
	public TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}
	
	public Instance<LoocupSession> getLoocupSession() {
		return loocupSession;
	}
}
