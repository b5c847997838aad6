package com.telbetix.comp.api;

import com.telbetix.data.WebUPConnectionFactory;
import com.telbetix.webui.ViewUpdate;
import com.telbetix.webup.event.MessageEvent;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.VariableContext;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.variables.VariableManager;

import java.util.List;

import javax.enterprise.event.Event;
import javax.inject.Inject;

/**
 * AbstractComponentDAO - Abstract Component base class
 * 
 * @param <T> the type parameter
 */
public abstract class AbstractComponentDAO<T extends TelbetixUIComponent> implements ComponentDAO<T> {
	

    /**
     * Field injection, so this DAO must be created by the container, or the package-private setter
     * must be used in tests.
     */
    @Inject
    private WebUPConnectionFactory connectionFactory;

    @Inject
    private VariableManager variableManager;

    @Inject
    @ViewUpdate
    private Event<IdentifiableComponent> viewUpdateEvent;
    
    @Inject
	private Event<MessageEvent> messageReceived;

    /**
     * Give the connection.
     *
     * @param application the application
     * @return the connection
     */
    public Connection getConnection(String application) {
        // The application string is handed straight to the factory, which chooses the connection;
        // callers here pass a FUN string.
        return getConnectionFactory().getConnection(application);
    }

    /**
     * Gets the connection factory.
     *
     * @return the connection factory
     */
    WebUPConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    /**
     * Sets the connection factory.
     *
     * @param connectionFactory the new connection factory
     */
    void setConnectionFactory( WebUPConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    /**
     * Gets the variable manager.
     *
     * @return the variable manager
     */
    private VariableManager getVariableManager() {
        return variableManager;
    }

	/**
	 * Fires one MessageEvent per component message, in list order; a null or empty list fires
	 * nothing.
	 */
	public void sendMessages(TelbetixUIComponent component) {
		// controllo messaggi del componente
		List<TelbeTixMessage> sml = component.getMessages();
		if (sml != null && sml.size() > 0) {
			for (TelbeTixMessage s : sml) {
				// Each event carries a fresh TelbeTixMessage holding only the message text, so other
				// fields of the source message are not passed on.
				MessageEvent me = new MessageEvent();
				TelbeTixMessage pe = new TelbeTixMessage();
				pe.setMessage(s.getMessage());
				me.setTelbetixMessage(pe);
				messageReceived.fire(me);
			}
		}
	}
    
    /**
     * Gets the update view event.
     *
     * @return the update view event
     */
    protected Event<IdentifiableComponent> getViewUpdateEvent() {
        return viewUpdateEvent;
    }

    /**
     * Sets the update view event.
     *
     * @param updateViewEvent the new update view event
     */
    protected void setUpdateViewEvent( Event<IdentifiableComponent> updateViewEvent) {
        this.viewUpdateEvent = updateViewEvent;
    }

    /**
     * Resolve string. And evaluate string with context passed
     *
     * @param variableContext the variable context
     * @param expression      the expression
     * @return the string
     */
    protected String resolveExpression(VariableContext variableContext, String expression) {
        // Expressions are resolved against the component acting as its own VariableContext.
        return getVariableManager().evaluateExpression(variableContext, expression);
    }

    /**
     * Execute assignments.
     *
     * @param context     the context
     * @param assignments the assignments
     */
    protected void executeAssignments(VariableContext context, TelbetixVariables assignments) {
        // Assignments write into the given context, so later resolveExpression calls on it see the
        // new values.
        getVariableManager().executeAssignments(context, assignments);
    }

}
