/*
 * Loads Pay components from a table fun and handles PayPal IPN notifications. notifyIPN reads
 * properties from the file named by the paypalConf external resource and verifies the message
 * against ipn_url. It converts the message's key=value pairs into the Telbetix name(value) form,
 * substitutes that into the ipn_fun pattern with MessageFormat, and calls the result through the
 * gateway as RawData.
 */
package com.telbetix.comp.pay;

import com.telbetix.annotation.ExternalResources;
import com.telbetix.annotation.RootConfigPath;
import com.telbetix.as400.telbetix.connector.ConnectionFactoryImpl;
import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.pay.Pay;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.RawData;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;

public class PayDAOTelbetix extends AbstractComponentDAO<Pay> implements PayDAO {

	private static final Logger LOGGER = Logger.getLogger(PayDAOTelbetix.class.getName());
	/**
	 * Parses PayPal payment dates written as time, English month abbreviation, day, year and zone
	 * name.
	 */
	private static final DateTimeFormatter PAYPAL_DATETIME_FORMATTER = DateTimeFormatter.ofPattern("HH:mm:ss MMM dd, yyyy zzz", Locale.US);
	/**
	 * Output form for converted payment dates: eight digits, year then month then day.
	 */
	private static final DateTimeFormatter TELBETIX_DATETIME_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd", Locale.ITALY);
	private static final long serialVersionUID = 1L;

	private static final String IPN_URL = "ipn_url";
	private static final String IPN_FUN = "ipn_fun";

	@Inject
	private ConnectionFactoryImpl connectionFactoryImpl;
	
	@Inject 
	@RootConfigPath
	private String rootConfigPath;

	@Inject
	@ExternalResources
	private Instance<Map<String, String>> externalResourcesInstance;

	@Override
	public Pay reload(Pay p, String funToLaunch, Webup webup) {
		return loadPAY(p, funToLaunch);
	}

	private Pay loadPAY(Pay p, String funToLaunch) {

		// The table's setup, popup, variables and messages are applied in order onto the same
		// component.
		final TelbetixTable table = loadTelbetixTable( funToLaunch);
		p.setData(table);
		applySetup( p, table.getSetup());
		ComponentDAO.applyUIPopup(p, table.getUIPopup());
		executeAndLogAssignments(p, p, table.getVariables());
		List<TelbeTixMessage> sml = table.getMessages();
		sendMessages( p, sml);

		return p;
	}

	private TelbetixTable loadTelbetixTable(final String fun) {
		return (TelbetixTable)getTelbetixServiceGateway().get(TelbetixTable.class, fun);
	}
	
	private Path getPaypalConf() {
		return Paths.get(getExternalResourcesInstance().get().get("paypalConf"));
	}

	private Properties getPaypalProperties() throws IOException {
		Properties properties = new Properties();
		// The configuration file is read as US-ASCII, so any non-ASCII characters in it are not
		// read as intended.
		try(Reader r = Files.newBufferedReader(getPaypalConf(), StandardCharsets.US_ASCII);
				) {
			properties.load(r);
		} 
		return properties;
	}
	
	@Override
	public void notifyIPN(String message) throws IOException {
		LOGGER.info("Paypal IPN message: " + message);
		Properties properties = getPaypalProperties();
		// Only messages that PayPal verification accepts trigger the fun. Any other message is
		// just logged.
		if(PaypalUtils.verifyIPN(properties.getProperty(IPN_URL), message)) {
			// MessageFormat puts the converted message where the pattern has its first
			// placeholder.
			loadTreeNode(MessageFormat.format(properties.getProperty(IPN_FUN), toTelbetixFormat(message)));
		}
	}
	
	static String toTelbetixFormat(String message) {
		// Example: "item=A%28B%29&qty=2" decodes to "A(B)" and "2", giving "item(A*{*B*}*) qty(2)
		// ". Parentheses inside values are replaced so they cannot close the name(value) form.
		String r = Arrays.stream(message.split("&", -1)).map((String s) -> {
			String[] ss = s.split("=", -1);
			String decoded = decode(ss[1]);
			String v = ss[0] + "(" + decoded.replace("(", "*{*").replace(")", "*}*") + ") ";
			// la data di pagamento viene aggiunta anche nel formato data di Telbetix
			if("payment_date".equals(ss[0])) {
				// The payment_date field keeps its PayPal text and also gets an extra
				// telbetix_dtpag field in the yyyyMMdd form.
				v = v + " telbetix_dtpag(" + toTelbetixDateFormat(decoded) +") ";
			}
			return v;
		}).reduce(String::concat).get();
		return r;
	}
	
	static String toTelbetixDateFormat(String d) {
		ZonedDateTime dateTime = ZonedDateTime.parse(d, PAYPAL_DATETIME_FORMATTER);
		ZoneId zoneId = ZoneId.systemDefault();
		// The instant is moved to the server's default zone before the date is taken, so the day
		// can differ from the PayPal one near midnight.
		return dateTime.withZoneSameInstant(zoneId).toLocalDate().format(TELBETIX_DATETIME_FORMATTER);
	}
	
	private static String decode(String s) {
		String decoded = s;
		try {
			// URLDecoder also turns '+' into a space. If the encoding were unsupported, the raw
			// text would be returned.
			decoded = URLDecoder.decode(decoded, StandardCharsets.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decoded;
	}
	
	/**
	 * Chiama la fun IPN e ne registra il risultato
	 * @param fun la fun da chiamare
	 */
	private void loadTreeNode(String fun) {
		LOGGER.info("Paypal calling IPN fun: " + fun);
		// The gateway result is logged at FINE level only and is not returned to the caller.
		RawData rawData = (RawData)getTelbetixServiceGateway().get(RawData.class, fun);
		LOGGER.fine(rawData.getData());
	}

	Instance<Map<String, String>> getExternalResourcesInstance() {
		return externalResourcesInstance;
	}

	void setExternalResourcesInstance(Instance<Map<String, String>> externalResourcesInstance) {
		this.externalResourcesInstance = externalResourcesInstance;
	}

	ConnectionFactoryImpl getConnectionFactoryImpl() {
		return connectionFactoryImpl;
	}

	void setConnectionFactoryImpl(ConnectionFactoryImpl connectionFactoryImpl) {
		this.connectionFactoryImpl = connectionFactoryImpl;
	}
	
}
