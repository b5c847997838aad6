/*
 * Fills a Graph from table data loaded through a fun, or from data taken over from another
 * component. reload loads the table only for a non-blank fun, then applies the setup carried by
 * that table, clears user data and sends messages. beforeReplace reuses the data of a replaced
 * data component, marks the graph loaded and fires a view update. Both beforeReplace and
 * setupChanged pass through init, which clears the stored axes and graph types.
 */
package com.telbetix.comp.graph.dao;

import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.setup.SetupChangedEvent;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.gui.Webup;

import java.util.List;

import javax.enterprise.event.Observes;

public class GraphDAOTelbetix extends TelbetixTableDAO<Graph> implements GraphDAO {

    private static final long serialVersionUID = 1L;

    @Override
    public void beforeReplace(TelbetixUIComponent from, Graph to) {
        // Only a data-carrying component hands its data over; any other component falls back to
        // the inherited replacement logic.
        if (from instanceof TelbetixDataComponent) {
            to.setData(((TelbetixDataComponent) from).getData());
            to.setLoaded(true);
            // init runs after setData so the reused data is kept, while the stored axes and graph
            // types are dropped before the view update fires.
            init(to);
            getViewUpdateEvent().fire(to);
        } else {
            super.beforeReplace(from, to);
        }
    }

    /**
     * Build the graph component with the specified fun
     *
     * @param f
     *            the fun to assign to the new component
     * @return the just created graph
     */
    @Override
    public Graph buildComponent(String f) {
        Graph g = getComponentBuilder().buildComponent(Graph.class);
        g.setFun(f);
        return g;
    }

    private void init(Graph g) {
        g.recalculateCompViewModeIfForceKetchup();

        // Both values are reset to null, not emptied.
        g.setAxes(null);
        g.setGraphTypes((List) null);
    }

    @Override
    protected Graph reload(Graph graph, String funToLaunch, Webup webup) {
        // A null, empty or blank fun such as "  " is skipped after trim, so the graph is returned
        // unchanged.
        if (funToLaunch != null && !funToLaunch.trim().isEmpty()) {
            graph.setData(new UITelbetixTable(loadTelbetixTable(funToLaunch)));
            // The setup is read from the data just set, so this step must follow setData.
            applySetup(graph, graph.getData().getSetup());
            graph.setUserData(null);
            sendMessages(graph);
        }
        return graph;
    }

    /**
     * Reinitialize the graph in situations where the setup changed
     */
    public void setupChanged(@Observes SetupChangedEvent<Graph> event) {
        // Events without a component are ignored.
        if (event.getComp() != null) {
            init(event.getComp());
        }
    }

}
