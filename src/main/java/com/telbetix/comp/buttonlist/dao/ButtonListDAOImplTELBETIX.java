/*
 * Builds and reloads button lists. When the list has a FUN, reload resolves it against the list's
 * variables and has the service gateway complete a tree node with it. It then fires a message
 * event for each returned message, runs the returned variable assignments and rebuilds one Button
 * per child node. Without a FUN, the existing buttons only have their fields resolved again. Data
 * update events reload the list and then fire a view update, and a non-empty setup replaces the
 * list's setup as a whole.
 */
package com.telbetix.comp.buttonlist.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.data.DataUpdate;
import com.telbetix.webup.event.MessageEvent;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.button.Button;
import it.zenviro.comp.button.ButtonList;
import it.zenviro.data.Component;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixID;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Default;
import javax.inject.Inject;

/**
 * ButtonListDAOImplTELBETIX- Button List Data Access Object API TELBETIX
 *
 */
@Dependent
@Default
@Component(ComponentType.BTN)
public class ButtonListDAOImplTELBETIX extends AbstractComponentDAO<ButtonList> implements ButtonListDAO {

    private static final long serialVersionUID = 1L;
    
    @Inject
	private Event<MessageEvent> messageEvent;

    /**
     * Load tree node inside connection
     *
     * @param node the node
     */
    private void loadTreeNode(TelbetixTreeNode node) {
        // The gateway fills the node from its FUN; the messages here and the variables and
        // children read in reload all come from this call.
        getTelbetixServiceGateway().complete(node);
 
        List<TelbeTixMessage> sml = node.getMessages();
		if(sml != null && sml.size() > 0) {
			for (TelbeTixMessage s : sml) {
			MessageEvent me = new MessageEvent();
			// Only the text is copied into a fresh message, so other fields of the returned
			// message are not passed on and no component is attached.
			TelbeTixMessage pe = new TelbeTixMessage();
			pe.setMessage(s.getMessage());
			me.setTelbetixMessage(pe);
			getMessageEvent().fire(me);
			
			}
		}
    }

    /**
     * Reload the buttonlist.
     *
     * @param btn the buttonlist
     */
    @Override
    public void reload(ButtonList btn) {

    	
    	String oldfun = btn.getFun();
        if (oldfun != null) {
            TelbetixTreeNode root = new TelbetixTreeNode();

            // The resolved FUN is used only for the gateway call; the unresolved one is put back
            // on the root afterwards.
            String fun = resolveExpression(btn, oldfun);

            root.setFun(fun);
            btn.setTitle(resolveExpression(btn, btn.getOTitle()));
            loadTreeNode(root);
            root.setHidingChildren(false);

            // Assignments run before the buttons are built, so the expressions resolved for each
            // button below already see the assigned variables.
            if (root.getVariables() != null) {
                executeAssignments(btn, root.getVariables());
            }
            root.setFun(oldfun);
            root.setHidingChildren(false);

            /* build the new button list from the loaded nodes */
            
            Iterator<TelbetixTreeNode> telbetixTreeNode=root.getChildren().iterator();
            Button b;
            // Buttons are collected in a new list that replaces the old ones in one step, so the
            // previous Button objects are dropped rather than updated.
            List<Button> templist = new ArrayList<Button>();
            while (telbetixTreeNode.hasNext())
            {
            	b=new Button();
            	TelbetixObject so = telbetixTreeNode.next().getUserObject();
            	b.setTelbetixObject(so);
            	setButtonAttributes(btn, b);
            	templist.add(b);
            }
            btn.setButtons(templist);
        } else {
            /* Without fun */
            Iterator<Button> ib = btn.getButtons().iterator();
            // Without a FUN the buttons already held by the list are kept, and only their fields
            // are resolved again against the list.
            Button b;
            while (ib.hasNext())
            {	
            	b = ib.next();
            	setButtonAttributes(btn, b);
            }
        }
    }
    
    /**
     * Returns an unloaded list with a fresh UUID key and the given FUN; nothing is fetched until
     * reload.
     */
    @Override
    public ButtonList buildComponent(String f) {
        ButtonList btn = new ButtonList();
        btn.setKey(TelbetixID.nextUUID());
        btn.setFun(f);
        return btn;
    }

    @Override
    public void setButtonAttributes(BasicTelbetixUIComponent comp, Button b) {
	
		// Each field is read from the button's TelbetixObject, which must be set, and resolved
		// against the owning component.
		b.setTipo(resolveExpression(comp, b.getTelbetixObject().getTipo()));
		b.setParametro(resolveExpression(comp, b.getTelbetixObject().getParametro()));
		b.setDesc(resolveExpression(comp, b.getTelbetixObject().getTesto()));
		b.setCodice(resolveExpression(comp, b.getTelbetixObject().getCodice()));
		b.setExec(resolveExpression(comp, b.getTelbetixObject().getExec()));
	}

    /**
     * Reload the button list when a data update is observed
     *
     * @param btn the btn
     */
    @Override
	public void update(@Observes @DataUpdate @Component(ComponentType.BTN) ButtonList btn) {
        // reset contents
        reload(btn);

        // reload does not fire a view update itself, so the observer fires it here after the
        // buttons are rebuilt.
        getViewUpdateEvent().fire(btn);
        
    }

	/**
	 * @return the messageEvent
	 */
	public Event<MessageEvent> getMessageEvent() {
		return messageEvent;
	}

	/**
	 * @param messageEvent the messageEvent to set
	 */
	public void setMessageEvent(Event<MessageEvent> messageEvent) {
		this.messageEvent = messageEvent;
	}
	

    
	@Override
    public void applySetup(ButtonList comp, Setup s) {
        // A null or empty setup keeps the current one, and unlike the base class no
        // SetupChangedEvent is fired.
        if(s != null && !s.isEmpty() ) {
            comp.setSetup(s);
        }
    }
}
