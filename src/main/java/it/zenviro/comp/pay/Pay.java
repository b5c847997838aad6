package it.zenviro.comp.pay;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Optional;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Payment component: a button that sends the user to the payment page (PayPal). The fields of the
 * payment (business, item, amount, custom, ...) are the columns of the first row of the data read
 * from the FUN; the page address comes from the setup (protocol, host, file). The return from the
 * payment page is checked with a MAC made with a secret that only this component knows.
 */
public class Pay extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	private static final String CUSTOM = "custom";
	private static final String DEFAULT_PROTOCOL = "https";

	/**
	 * Made once per instance and never handed out. A MAC can only be checked by the same instance
	 * that made it, and a new instance gives different MACs for the same text.
	 */
	private final String secret;
	private TelbetixTable data;
	private boolean probablyPaid;

	public Pay() {
		super();
		this.secret = newSecret();
	}

	public Pay(String id) {
		super(id);
		this.secret = newSecret();
	}

	private static String newSecret() {
		// 32 random bytes become a 44-character Base64 string with one padding sign.
		byte[] bytes = new byte[32];
		new SecureRandom().nextBytes(bytes);
		return Base64.getEncoder().encodeToString(bytes);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.PAY;
	}

	public TelbetixTable getData() {
		return data;
	}

	public void setData(TelbetixTable data) {
		this.data = data;
	}

	private Optional<Row> getFirstRow() {
		if (data == null || data.getRows() == null || data.getRows().isEmpty()) {
			return Optional.empty();
		}
		return Optional.of(data.getRows().get(0));
	}

	/**
	 * @return the "custom" field of the payment, handed back by the payment page
	 */
	public Optional<String> getCustom() {
		// Optional.map turns a null cell or a null code into empty. An empty code is filtered out
		// too, so callers see a value only when one was given.
		return getFirstRow().map(row -> row.get(CUSTOM)).map(cell -> cell.getTelbetixObject().getCodice())
				.filter(value -> !value.isEmpty());
	}

	/**
	 * @return the address of the payment page with the fields of the payment as query parameters
	 */
	public String getURL() {
		String protocol = Optional.ofNullable(getResolvedAttrValue(SetupFieldType.PAY_PROTOCOL))
				.filter(p -> !p.trim().isEmpty()).orElse(DEFAULT_PROTOCOL);
		StringBuilder url = new StringBuilder(protocol.trim()).append("://")
				.append(Optional.ofNullable(getResolvedAttrValue(SetupFieldType.PAY_HOST)).orElse("").trim());
		String file = Optional.ofNullable(getResolvedAttrValue(SetupFieldType.PAY_FILE)).orElse("").trim();
		// Adds a slash between host and file only when needed: "pay" becomes "/pay", "/pay" is
		// kept, and an empty file adds nothing.
		if (!file.isEmpty() && !file.startsWith("/")) {
			url.append('/');
		}
		// The '?' is always appended, and every field ends with '&'. With no row the address ends
		// in '?'; fields a=1 and b="x y" give "?a=1&b=x+y&".
		url.append(file).append('?');
		getFirstRow().ifPresent(row -> row.forEach((code, cell) -> url.append(encode(code)).append('=')
				.append(encode(cell.getTelbetixObject().getCodice())).append('&')));
		return url.toString();
	}

	private static String encode(String value) {
		try {
			// A null code or value is sent as an empty parameter. UTF-8 is always supported, so
			// the catch is not expected to run.
			return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the MAC of the text: the HMAC-SHA256, in hexadecimal, of the text keyed with the
	 *         secret of this component
	 */
	public String mac(String text) throws NoSuchAlgorithmException {
		Mac hmac = Mac.getInstance("HmacSHA256");
		try {
			// The key is the UTF-8 bytes of the Base64 text, not the decoded random bytes.
			hmac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		} catch (InvalidKeyException e) {
			throw new IllegalStateException(e);
		}
		byte[] hash = hmac.doFinal(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : hash) {
			// Two lowercase hex digits per byte, with negative bytes printed unsigned (-1 as
			// "ff"), so the 32 bytes of SHA-256 give 64 characters.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/**
	 * @return true when the payment page came back saying the payment was made; the payment is
	 *         confirmed only by the notification of the payment service
	 */
	public boolean isProbablyPaid() {
		return probablyPaid;
	}

	public void setProbablyPaid(boolean probablyPaid) {
		this.probablyPaid = probablyPaid;
	}
}
