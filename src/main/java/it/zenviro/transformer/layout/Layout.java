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
  private String debugInfo;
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

  public Laysetup getLaySetup() {
    return setup;
  }

  /**
   * May be null if no setup is found in the stream.
   */
  public void setLaySetup(Laysetup setup) {
    this.setup = setup;
  }

  /**
   * The XML the layout was read from.
   */
  public String getDebugInfo() {
    return debugInfo;
  }

  public void setDebugInfo(String debugInfo) {
    this.debugInfo = debugInfo;
  }
}
