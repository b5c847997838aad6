package com.telbetix.comp.api;

import com.telbetix.data.WebUPConnectionFactory;
import com.telbetix.gui.PaginatorRequestEvent;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.setup.SetupChangedEvent;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.webup.event.MessageEvent;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.VariableAllocator;
import it.zenviro.comp.gui.Webup;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;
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

	private static final long serialVersionUID = 1L;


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

    @Inject
    private TelbetixServiceGateway telbetixServiceGateway;

    /**
     * Resolved by the container against the concrete DAO, so observers of
     * SetupChangedEvent&lt;Matrix&gt; only see the events of matrices.
     */
    @Inject
    private Event<SetupChangedEvent<T>> setupChangedEvent;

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
     * Give the connection for a FUN.
     *
     * @param fun the FUN
     * @return the connection
     */
    public Connection getConnection(FUN fun) {
        return getConnection(fun == null ? null : fun.toString());
    }

    /**
     * Give a connection that is not bound to a FUN.
     *
     * @return the connection
     */
    public Connection getConnection() {
        return getConnection("");
    }

    /**
     * Gets the gateway to the backend services.
     *
     * @return the gateway
     */
    protected TelbetixServiceGateway getTelbetixServiceGateway() {
        return telbetixServiceGateway;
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
	 * Fires one MessageEvent for each message of the list, in list order, bound to the component;
	 * a null list fires nothing.
	 */
	public void sendMessages(T component, List<TelbeTixMessage> messages) {
		if (messages != null) {
			messages.forEach(m -> sendMessage(component, m));
		}
	}

	/**
	 * Fires a MessageEvent that carries the message and the component it belongs to.
	 */
	@Override
	public void sendMessage(TelbetixUIComponent component, TelbeTixMessage message) {
		MessageEvent me = new MessageEvent();
		me.setTelbetixMessage(message);
		me.setComponent(component);
		messageReceived.fire(me);
	}

    /**
     * Load the component: its FUN is resolved against its variables and handed to
     * {@link #reload(TelbetixUIComponent, String, Webup)}; the component is then marked as loaded.
     *
     * @param component the component
     * @param webup     the webup
     * @return the loaded component
     */
    @Override
    public T load(T component, Webup webup) {
        String fun = component.getFun();
        String funToLaunch = (fun == null || fun.isEmpty()) ? fun : resolveExpression(component, fun);
        T loaded = reload(component, funToLaunch, webup);
        if (loaded == null) {
            loaded = component;
        }
        loaded.setLoaded(true);
        return loaded;
    }

    /**
     * Fill the component with the result of the resolved FUN. DAOs that load by FUN and Webup
     * override this; the default goes on to {@link #reload(TelbetixUIComponent, String)}.
     *
     * @param component   the component
     * @param funToLaunch the resolved FUN
     * @param webup       the webup
     * @return the component
     */
    protected T reload(T component, String funToLaunch, Webup webup) {
        return reload(component, funToLaunch);
    }

    /**
     * Fill the component with the result of the resolved FUN. DAOs that load by FUN alone override
     * this; the default goes on to {@link #reload(TelbetixUIComponent)}.
     *
     * @param component   the component
     * @param funToLaunch the resolved FUN
     * @return the component
     */
    protected T reload(T component, String funToLaunch) {
        reload(component);
        return component;
    }

    /**
     * Reload content: loads the component in its own Webup. DAOs that resolve their FUN themselves
     * override this.
     *
     * @param component the component
     */
    @Override
    public void reload(T component) {
        load(component, component.getWebup());
    }

    /**
     * Reload the component and ask the view to render it again.
     *
     * @param component the component
     */
    @Override
    public void update(T component) {
        reload(component);
        getViewUpdateEvent().fire(component);
    }

    /**
     * Apply setup to component and tell the observers of the component type.
     *
     * @param component the component
     * @param setup     the setup
     */
    @Override
    public void applySetup(T component, Setup setup) {
        applySetup(component, setup, true);
    }

    /**
     * Apply setup to component: a null or empty setup keeps the one in place. With
     * fireSetupChangedEvent a SetupChangedEvent is fired for the component, so its DAO can
     * rebuild what depends on the setup.
     *
     * @param component             the component
     * @param setup                 the setup
     * @param fireSetupChangedEvent whether to fire the SetupChangedEvent
     */
    public void applySetup(T component, Setup setup, boolean fireSetupChangedEvent) {
        if (setup != null && !setup.isEmpty()) {
            component.setSetup(setup);
        }
        if (fireSetupChangedEvent) {
            setupChangedEvent.fire(new SetupChangedEvent<>(component));
        }
    }

    /**
     * Fill a component that has no data of its own with what its FUN answers: actions, setup,
     * variables and messages. An empty FUN leaves the component as it is.
     *
     * @param component   the component
     * @param funToLaunch the resolved FUN
     * @return the component
     */
    protected T loadFunAnswer(T component, String funToLaunch) {
        if (funToLaunch != null && !funToLaunch.trim().isEmpty()) {
            TelbetixTreeNode answer = getTelbetixServiceGateway().get(TelbetixTreeNode.class, funToLaunch);
            component.setActions(answer.getActions());
            applySetup(component, answer.getSetup());
            executeAndLogAssignments(component, component, answer.getVariables());
            sendMessages(component, answer.getMessages());
        }
        return component;
    }

    /**
     * Load the page asked by a paginator: the rows returned by the event's FUN are added to the
     * event's table, and the component's next button becomes the one of the new page (none when
     * the page is the last).
     *
     * @param event the paginator request
     */
    @SuppressWarnings("unchecked")
    protected void nextPage(PaginatorRequestEvent<?> event) {
        T component = (T) event.getComp();
        TelbetixTable page = getTelbetixServiceGateway().get(TelbetixTable.class, event.getFun());
        page.getRows().forEach(r -> event.getTable().addRow(r));
        UIPopup popup = component.getUIPopup();
        TelbetixTreeNode next = page.getUIPopup() == null ? null : page.getUIPopup().getNextButton();
        if (popup == null) {
            component.setUIPopup(page.getUIPopup());
        } else if (next == null) {
            popup.removeNextButton();
        } else {
            popup.replaceNextButton(next);
        }
        sendMessages(component, page.getMessages());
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

    /**
     * Execute the assignments returned with the component data, resolved against the component,
     * and log them; null assignments do nothing.
     *
     * @param component   the component
     * @param context     the context the assignments start from
     * @param assignments the assignments
     */
    protected void executeAndLogAssignments(T component, VariableContext context,
            TelbetixVariables assignments) {
        VariableAllocator.executeAndLogAssignments(component, context, assignments);
    }

}
