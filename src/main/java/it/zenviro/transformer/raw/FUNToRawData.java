/*
 * Executes a FUN on the connection set beforehand and keeps the whole answer unparsed, together
 * with the statement's debug info.
 */
package it.zenviro.transformer.raw;

import com.telbetix.telbetix.connector.Connection;
import com.telbetix.telbetix.connector.PreparedStatement;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.transformer.RawData;

/**
 * Runs a FUN and keeps its answer as it came, as text.
 */
public class FUNToRawData {

	private Connection connection;

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public RawData transform(FUN fun) {
		PreparedStatement preparedStatement = getConnection().prepareStatement(fun);
		RawData rawData = new RawData();
		// Nothing is parsed here, so setup, messages and variables stay inside the text.
		rawData.setData(preparedStatement.executeToXMLString());
		rawData.setDebugInfo(preparedStatement.getDebugInfo());
		return rawData;
	}
}
