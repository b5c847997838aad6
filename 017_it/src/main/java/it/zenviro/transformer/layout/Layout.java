package it.zenviro.transformer.layout;

import it.zenviro.loocup.connector.reader.Laysetup;

import java.io.Serializable;
import java.util.List;

/**
 * Convenient POJO to contain all elements of layout.
 *
 * @param <T> Type of content to be processed (Typically BoxObject). Is contained in NodeLayout nodes.
 */
public class Layout<T extends Serializable> {
  // ---------------------------------------------------------------------------------------------------------------
  // Members
  // ---------------------------------------------------------------------------------------------------------------
  // Layout nodes
  private List<NodeLayout<T>> nodeLayouts;
  // Layout setup
  private Laysetup setup;
  // ---------------------------------------------------------------------------------------------------------------
  // Public Methods
  // ---------------------------------------------------------------------------------------------------------------

  public List<NodeLayout<T>> getNodeLayouts() {
    // Set by the loader; stays null until setNodeLayouts is called.
    return nodeLayouts;
  }

  public void setNodeLayouts(List<NodeLayout<T>> nodeLayouts) {
    this.nodeLayouts = nodeLayouts;
  }

  public Laysetup getSetup() {
    return setup;
  }

  /**
   * May be null if no setup is found in the stream.
   */
  public void setSetup(Laysetup setup) {
    this.setup = setup;
  }
}
