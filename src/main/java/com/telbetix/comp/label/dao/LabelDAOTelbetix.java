/*
 * Fills a label by resolving its FUN and completing a fresh tree node through the service gateway.
 * It then runs the node's variable assignments and takes the first child's user object as the
 * label's object. The label's text comes from that object's testo, falling back to its codice.
 * Messages from loading are re-wrapped with their text only and fired as events. Data-update
 * events for LAB components trigger reload followed by a view update.
 */
package com.telbetix.comp.label.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.data.DataUpdate;
import com.telbetix.webup.event.MessageEvent;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.label.Label;
import it.zenviro.data.Component;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixID;

import java.util.List;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Default;
import javax.inject.Inject;

/**
 * A {@link LabelDAO} that retrieves labels from a Telbetix FUN
 */

@Dependent
@Default
@Component(ComponentType.LAB)
public class LabelDAOTelbetix extends AbstractComponentDAO<Label> implements LabelDAO{

	private static final long serialVersionUID = 1L;

	public static final String TAG_NAME = "LAB";
	
	  @Inject
	  private Event<MessageEvent> messageEvent;
	
	public LabelDAOTelbetix() {
	}
	
	private void loadTreeNode(TelbetixTreeNode tn) {
		getTelbetixServiceGateway().complete(tn);

	    List<TelbeTixMessage> sml = tn.getMessages();
	    if (sml == null || sml.size() <= 0) {
	      return;
	    }
	    for (TelbeTixMessage s : sml) {
	      MessageEvent me = new MessageEvent();
	      // Only the message text is copied into the new TelbeTixMessage; the other fields of s
	      // are not carried over.
	      TelbeTixMessage telbeTixMessage = new TelbeTixMessage();
	      telbeTixMessage.setMessage(s.getMessage());
	      me.setTelbetixMessage(telbeTixMessage);
	      getMessageEvent().fire(me);
	    }

	  }

	
@Override
public void reload(Label lab) {
	// The unresolved FUN is kept so it can be put back on the node after loading.
	String oldfun = lab.getFun();

	// A null FUN skips loading entirely, but a label that already holds an object still has its
	// text recomputed below.
	if(oldfun != null) {
		TelbetixTreeNode newRoot = new TelbetixTreeNode();	

		
		String newfun = resolveExpression(lab, oldfun);
		newRoot.setFun(newfun);
			
		lab.setTitle(resolveExpression(lab, lab.getOTitle()));
		loadTreeNode(newRoot);
		

		// set top level to false, so it won't been loaded itself
		newRoot.setHidingChildren(false);
		
		if(newRoot.getVariables() != null)
			executeAssignments(lab, newRoot.getVariables());
		
		newRoot.setFun(oldfun);
		newRoot.setHidingChildren(false);
		// When loading yields no children, the label keeps its previous object.
		if (!newRoot.getChildren().isEmpty())
			lab.setTelbetixObject(newRoot.getChildren().get(0).getUserObject());
	}
	
	if(lab.getTelbetixObject() != null) {
		// Example: testo "  " is blank after trim, so codice is used; the chosen string is then
		// passed through resolveExpression.
		String telbetixObjectTesto = lab.getTelbetixObject().getTesto() != null && !lab.getTelbetixObject().getTesto().trim().isEmpty()
				? lab.getTelbetixObject().getTesto() : lab.getTelbetixObject().getCodice();
		String testo = resolveExpression(lab, telbetixObjectTesto);
		lab.setTesto(testo);
	}
	
}
	
	@Override
	public Label buildComponent(String f) {
		Label lab = new Label();
		lab.setKey(TelbetixID.nextUUID());
		lab.setFun(f);
		return lab;
	}

	@Override
	public void update(@Observes @DataUpdate @Component(ComponentType.LAB) Label lab) {
		reload(lab);
		getViewUpdateEvent().fire(lab);
	}

	public Event<MessageEvent> getMessageEvent() {
		return messageEvent;
	}

	public void setMessageEvent(Event<MessageEvent> messageEvent) {
		this.messageEvent = messageEvent;
	}

	@Override
	public void applySetup(Label comp, Setup setup) {
	    // Unlike the matrix DAO, this replaces the whole setup, and only when it carries LAB
	    // attributes.
	    if (setup==null || setup.isEmpty())
	        return;
	    
	    if (setup.getAttributes(ComponentType.LAB.getSetupKey())==null)
	        return;

	    comp.setSetup(setup);
	}
}
