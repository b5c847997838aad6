/*
 * Fetches answers from services reached at a URL and turns them into provider tables or trees.
 * Each of get and getFunctions builds a fresh UrlConnection that maps FUN text to a URL, then
 * passes it to transform. transform hands the connection to a tree or table transformer, and
 * statements prepared on that connection fetch their XML through read. Nothing is shared between
 * calls except the constants.
 */
package com.telbetix.comp.api;

import com.telbetix.telbetix.connector.Connection;
import com.telbetix.telbetix.connector.PreparedStatement;
import com.telbetix.telbetix.connector.TelbeTixException;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.reader.TelbetixEventReader;

import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.FUNToTelbetixTreeNode;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * Reaches the external services over plain HTTP and reads their XML answers as the provider's
 * (tables and trees).
 */
public class TelbetixExternalServiceGatewayImpl implements TelbetixExternalServiceGateway, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * In milliseconds, so five minutes, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 300_000;

	/**
	 * A connection whose FUNs are answered by the given function of the FUN to URL.
	 */
	private static final class UrlConnection implements Connection {

		/**
		 * Maps the FUN text of a statement to the URL to fetch; for getFunctions it ignores the
		 * FUN and always gives the same URL.
		 */
		private final Function<String, String> urlOfFun;

		UrlConnection(Function<String, String> urlOfFun) {
			this.urlOfFun = urlOfFun;
		}

		@Override
		public PreparedStatement prepareStatement(String fun) {
			return new PreparedStatement() {
				// Starts as the prepared FUN; executeQuery(otherFun) replaces it, so later
				// executions of this statement use the new FUN too.
				private String current = fun;
				// Holds the text of the last fetch; it stays empty until the statement is
				// executed.
				private String debugInfo = "";

				@Override
				public String executeToXMLString() {
					// Every execution makes a new HTTP request; no answer is reused.
					debugInfo = read(urlOfFun.apply(current));
					return debugInfo;
				}

				@Override
				public XMLEventReader executeQuery() throws XMLStreamException {
					return new TelbetixEventReader(new StringReader(executeToXMLString()));
				}

				@Override
				public XMLEventReader executeQuery(String otherFun) throws XMLStreamException {
					current = otherFun;
					return executeQuery();
				}

				@Override
				public String getDebugInfo() {
					return debugInfo;
				}
			};
		}

		@Override
		public String getMetaData() {
			return "";
		}

		@Override
		public void close() {
			// nothing is held between calls
		}
	}

	/**
	 * The text at the URL.
	 * 
	 * @throws TelbeTixException when the service cannot be reached or answers with an error
	 */
	static String read(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(TIMEOUT);
			c.setReadTimeout(TIMEOUT);
			int status = c.getResponseCode();
			// From 400 up the body comes from the error stream, which may be null, hence the null
			// check below.
			InputStream is = status >= 400 ? c.getErrorStream() : c.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (null != is) {
				try (InputStream in = is) {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						bytes.write(buffer, 0, n);
					}
				}
			}
			// Decoded as UTF-8 whatever charset the response declares.
			String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
			// Any status from 300 up throws, after the body is read so that the message can
			// include it.
			if (status >= 300) {
				throw new TelbeTixException("Service at " + url + " answered " + status + ": " + text);
			}
			return text;
		} catch (IOException e) {
			// Also covers a malformed URL and timeouts.
			throw new TelbeTixException("Service at " + url + " not reached: " + e.getMessage(), e);
		}
	}

	private static String enc(String s) {
		try {
			// Form encoding, so a space in the FUN becomes '+'.
			return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> T transform(Connection connection, FUN fun, Class<T> type) {
		// Any supertype of the tree class, Object included, gets a tree, since this test runs
		// before the table test.
		if (type.isAssignableFrom(TelbetixTreeNode.class)) {
			FUNToTelbetixTreeNode toTree = new FUNToTelbetixTreeNode();
			toTree.setConnection(connection);
			return type.cast(toTree.transform(fun, false));
		}
		// Accepts both supertypes and subtypes of TelbetixTable.
		if (type.isAssignableFrom(TelbetixTable.class) || TelbetixTable.class.isAssignableFrom(type)) {
			return type.cast(new FUNToTelbetixTable(connection).transform(fun, false));
		}
		throw new TelbeTixException("External services give tables and trees, not " + type.getSimpleName());
	}

	@Override
	public <T> T getFunctions(String url, Class<T> type) {
		// An empty FUN is run, and the given URL is fetched as it is.
		return transform(new UrlConnection(fun -> url), new FUN(), type);
	}

	@Override
	public <T> T get(String serviceUrl, FUN fun, Class<T> type) {
		// A missing slash is added once, so "svc" and "svc/" both lead to "svc/fun?fun=...".
		String base = serviceUrl.endsWith("/") ? serviceUrl : serviceUrl + "/";
		return transform(new UrlConnection(f -> base + "fun?fun=" + enc(f)), fun, type);
	}
}
