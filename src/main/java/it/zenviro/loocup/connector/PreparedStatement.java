package it.zenviro.loocup.connector;

/**
 * The statement of a {@link Connection}, under the name that the older transformers use.
 */
public interface PreparedStatement extends com.telbetix.telbetix.connector.PreparedStatement {
}
