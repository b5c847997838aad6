/*
 * Builds a support report from a form in the user's session and either downloads it as a zip or
 * posts it to a remote reporting service. Both save and send call execute, which creates a
 * timestamped temporary directory and then validates the form. It writes several text files, the
 * screenshot and the latest server logs into that directory, then zips it next to itself along
 * with any uploaded attachments. The tempDir field carries that directory from execute to
 * downloadArchive, sendDataByPost and cancel, so those only make sense after execute has run. The
 * screenshot and attachments must be stored in sendReporting before execute to end up in the
 * archive.
 */
package com.telbetix.webui.sendReporting;

import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.login.LoginManager;
import com.telbetix.user.SessionManager;
import com.telbetix.util.WebUPApplication;
import com.telbetix.webui.WebUpController;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.gui.Webup;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.PostConstruct;
import javax.enterprise.context.SessionScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.primefaces.context.RequestContext;
import org.primefaces.event.FileUploadEvent;
import org.primefaces.model.UploadedFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Session scope keeps the form data, attachments and last temporary directory across requests of
 * one user session; CDI requires such beans to be Serializable.
 */
@SessionScoped
@Named
public class SendReportingController implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Accepts a local part, an @, a domain of dot-separated labels and a final label of at least
	 * two letters, case-insensitively; a domain whose last label has one letter is rejected.
	 */
	private static final String EMAIL_REGEX = "^[\\w-\\+]+(\\.[\\w]+)*@[\\w-]+(\\.[\\w]+)*(\\.[a-z]{2,})$";
	private static final Pattern pattern = Pattern.compile(EMAIL_REGEX, Pattern.CASE_INSENSITIVE);

	/**
	 * Each value in the info file is wrapped as KEY(bTxt value eTxt), so the receiver can find
	 * where a value starts and ends even if it contains parentheses or line breaks.
	 */
	private static final String bTxt = "_$_STXT_$_";
	private static final String eTxt = "_$_ETXT_$_";

	private static final String INFO_FILENAME = "Informazioni.txt";
	private static final String SEGNALAZIONE_FILENAME = "InfoSegnalazione.txt";
	private static final String INIT_XML_FILENAME = "init.xml";
	private static final String DEBUG_INFO_XML_FILENAME = "debugInfo.xml";
	private static final String STACK_FUN_FILENAME = "stackFUN.txt";
	private static final String SCREENSHOT_FILENAME = "screenshot.jpeg";

	/**
	 * Temporary report directories and their zip files are created directly under the JVM temp
	 * directory.
	 */
	private static final String SYS_TMP = System.getProperty("java.io.tmpdir");
	private static final String DFT_PROVIDER = "https://provider.example";
	private static final String SERVICE = "/A39Service";
	private static final Logger LOGGER = LoggerFactory.getLogger(SendReportingController.class);
	/**
	 * Eighty '#' characters, used as a section separator line in the generated text files.
	 */
	private static final String filledString = StringUtils.repeat("#", 80);
	private static final String CHARSET = StandardCharsets.UTF_8.name();
	/**
	 * Lower-cased once so the later contains("win") checks choose between POSIX permissions and
	 * plain Windows file creation.
	 */
	private static final String OS = System.getProperty("os.name").toLowerCase();

	/**
	 * Set by each execute call and reused by send, downloadArchive and cancel; a new run replaces
	 * it without deleting the previous directory.
	 */
	private Path tempDir;
	BufferedImage image = null;

	@Inject
	private WebUpController webUpController;
	@Inject
	private SendReporting sendReporting;

	private SessionManager sessionManager;
	private WebUPConfig webupConfig;
	private Webup webup;

	@Inject
	private WebUPApplication webUPApplication;

	@Inject
	private LoginManager loginManager;

	@Inject
	private FunUtilityDAO funUtilityDAO;

	@PostConstruct
	public void loadInitData() {
		// The order matters: webup and sessionManager must be read first, because the global
		// variables, the config and the login module are all reached through them.
		webup = webUpController.getWebup();
		sendReporting.setGlobalVariables(webup.getParentVariableContext().getVariables());
		sessionManager = webUpController.getSessionManager();
		webupConfig = sessionManager.getWebUPConfig();
		sendReporting.setUserInfo(webUpController.getUser().getTesto());
		// The report target comes from the current login module; when it is null or empty the
		// built-in default provider is used instead.
		String providerToSendReport = loginManager.getLoginModule(sessionManager.getLoginModuleName())
				.getProviderToSendReport();
		if (null != providerToSendReport && !"".equals(providerToSendReport))
			sendReporting.setProviderToSendReport(providerToSendReport);
		else
			sendReporting.setProviderToSendReport(DFT_PROVIDER);

	}

	/**
	 * downloadArchive runs only when execute succeeded, because of the short-circuit &&; a failure
	 * is logged with the form state and leaves any error messages execute already queued.
	 */
	public void save() {

		boolean saved = execute();
		if (saved && downloadArchive()) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, null,
					"Pacchetto dati per invio segnalazione generato correttamente."));
		} else
			LOGGER.error("Error in generating reporting. {}", sendReporting.toString());
	}

	/**
	 * Success requires both a complete execute and an HTTP 200 reply; any other outcome shows a
	 * single generic error message to the user.
	 */
	public void send() {

		boolean sent = false;
		if (execute()) {
			// The info file is sent twice: as its own part and again inside the zip, which sits
			// next to the directory as tempDir + ".zip".
			File txtFile = new File(tempDir.toString() + System.getProperty("file.separator") + INFO_FILENAME);
			File zipFile = new File(tempDir + ".zip");

			if (sendDataByPost(txtFile, zipFile))
				sent = true;
		}
		if (sent) {
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_INFO, null, "Segnalazione inviata correttamente."));
		} else {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, null,
					"Segnalazione non inviata, contattare l'amministratore di sistema."));
			LOGGER.error("Error during send reporting. {}", sendReporting.toString());
		}
	}

	private boolean execute() {

		boolean executed = false;
		try {
			Date date = new Date();
			String s = String.valueOf(date.getTime());
			// The name combines a 12-hour "hh" timestamp with the epoch milliseconds, so a run at
			// 03:04:05 in the afternoon and one in the morning still get distinct names through
			// the suffix.
			Path path = Paths
					.get(SYS_TMP + System.getProperty("file.separator") + now("dd_MM_yyyy_hh_mm_ss") + "_" + s);

			// On non-Windows systems the directory is created atomically with rwxrwx--x (owner and
			// group full access, others traverse only); createDirectory throws if the path already
			// exists.
			if (!OS.contains("win")) {
				Set<PosixFilePermission> permissions = PosixFilePermissions.fromString("rwxrwx--x");
				FileAttribute<Set<PosixFilePermission>> fileAttributes = PosixFilePermissions
						.asFileAttribute(permissions);
				tempDir = Files.createDirectory(path, fileAttributes);
			} else {
				// On Windows no permissions are set, and mkdirs also creates missing parents
				// without throwing.
				File tmpDir = new File(path.toFile().getAbsolutePath());
				tmpDir.mkdirs();
				tempDir = tmpDir.toPath();
			}

			// The directory exists before validation, so a failed check still leaves an empty
			// directory behind; the check itself queues the user-facing messages.
			if (mandatoryFieldCheckPassed()) {
				List<String> errors = new ArrayList<String>();
				// Every generation step runs even after an earlier one fails, so the user sees all
				// failures together rather than only the first.
				List<String> infoFileLines = collectDataForTelbeTixInfoFile();
				boolean infoFileGenerated = generateTelbeTixTextFile(infoFileLines, INFO_FILENAME);
				if (!infoFileGenerated) {
					errors.add("Errore in fase di generazione file " + INFO_FILENAME);
				}

				List<String> segnalazioneFileLines = collectDataForTelbeTixSegnalazioneFile();
				boolean segnalazioneFileGenerated = generateTelbeTixTextFile(segnalazioneFileLines, SEGNALAZIONE_FILENAME);
				if (!segnalazioneFileGenerated) {
					errors.add("Errore in fase di generazione file " + SEGNALAZIONE_FILENAME);
				}

				List<String> initXMLFileLines = collectDataForTelbeTixInitXMLFile();
				boolean initXMLFileGenerated = generateTelbeTixTextFile(initXMLFileLines, INIT_XML_FILENAME);
				if (!initXMLFileGenerated) {
					errors.add("Errore in fase di generazione file " + INIT_XML_FILENAME);
				}

				List<String> debugInfoXMLFileLines = collectDataForTelbeTixDebugInfoXMLFile();
				boolean debugInfoXMLFileGenerated = generateTelbeTixTextFile(debugInfoXMLFileLines, DEBUG_INFO_XML_FILENAME);
				if (!debugInfoXMLFileGenerated) {
					errors.add("Errore in fase di generazione file " + DEBUG_INFO_XML_FILENAME);
				}

				List<String> stackFUNFileLines = collectDataForTelbeTixStackFUNFile();
				boolean stackFUNFileGenerated = generateTelbeTixTextFile(stackFUNFileLines, STACK_FUN_FILENAME);
				if (!stackFUNFileGenerated) {
					errors.add("Errore in fase di generazione file " + STACK_FUN_FILENAME);
				}

				// A missing screenshot counts as an error, so a report cannot be produced without
				// one.
				boolean screenshotFileGenerated = generateScreenshotFile(sendReporting.getBase64image(),
						SCREENSHOT_FILENAME);
				if (!screenshotFileGenerated) {
					errors.add("Errore in fase di generazione file " + SCREENSHOT_FILENAME);
				}

				// True only if the last attempted copy succeeded; no matching log files also
				// yields false.
				boolean copyServerLogs = copyLastTwoServerLogs();
				if (!copyServerLogs)
					errors.add("Errore in fase di raccolta files di log " + SEGNALAZIONE_FILENAME);

				// Zipping must come last, because it walks the directory and only includes files
				// already written to it.
				boolean folderDataZipped = generateTelbeTixZipFile();
				if (!folderDataZipped)
					errors.add("Errore generazione archivio zip ");

				// Any collected error turns into a FacesMessage and keeps executed false, even
				// though the zip may already exist.
				if (!errors.isEmpty()) {
					errors.stream().map(e -> new FacesMessage(FacesMessage.SEVERITY_ERROR, null, e))
							.forEach(m -> FacesContext.getCurrentInstance().addMessage(null, m));
				} else
					executed = true;

			}
		} catch (IOException e) {
			// If createDirectory threw, tempDir was not reassigned and still shows the previous
			// run's directory or null.
			LOGGER.error("Errore creazione directory temporanea {}", tempDir);
			e.printStackTrace();
		}

		return executed;
	}

	/**
	 * The list is created lazily on the first upload; repeated uploads with the same name are all
	 * kept.
	 */
	public void handleExtraFileUpload(FileUploadEvent event) {

		if (sendReporting.getExtraFiles() == null)
			sendReporting.setExtraFiles(new ArrayList<UploadedFile>());
		sendReporting.getExtraFiles().add(event.getFile());

	}

	/**
	 * Removes the first element equal to the given file, and does nothing when no upload has
	 * happened.
	 */
	public void removeUploadedFile(UploadedFile uploadedFile) {

		if (getSendReporting().getExtraFiles() != null)
			getSendReporting().getExtraFiles().remove(uploadedFile);

	}

	/**
	 * Collects every failed check before deciding, so one submit reports all invalid fields;
	 * values that are only whitespace count as empty.
	 */
	private boolean mandatoryFieldCheckPassed() {

		List<String> messages = new ArrayList<String>();

		if (null == sendReporting.getShortErrorDescription() || "".equals(sendReporting.getShortErrorDescription().trim())) {
			messages.add("Breve descrizione obbligatoria");
		}

		if (null == sendReporting.getUserInfo() || "".equals(sendReporting.getUserInfo().trim())) {
			messages.add("Informazioni utente obbligatorie");
		}
		// The email is required, and a non-empty value must also fully match the shared pattern.
		if (null != sendReporting.getUserMail() && !"".equals(sendReporting.getUserMail().trim())) {
			if (!pattern.matcher(sendReporting.getUserMail()).matches())
				messages.add("Email non valida");
		} else
			messages.add("Email obbligatoria");
		if (null == sendReporting.getLongErrorDescription() || "".equals(sendReporting.getLongErrorDescription().trim()))
			messages.add("Descrizione del problema non valida");
		if (messages.isEmpty()) {
			return true;
		} else {
			messages.stream().map(m -> new FacesMessage(FacesMessage.SEVERITY_ERROR, null, m))
					.forEach(m -> FacesContext.getCurrentInstance().addMessage(null, m));
			return false;
		}
	}

	/**
	 * Writes the lines to a new file inside tempDir, each followed by the platform line separator,
	 * and returns false on any I/O failure.
	 */
	private boolean generateTelbeTixTextFile(List<String> lines, String fileName) {

		boolean generated = false;

		try {
			File file = new File(tempDir.toString() + System.getProperty("file.separator") + fileName);
			Path path = file.toPath();

			// Files.createFile fails if the file already exists, while File.createNewFile on
			// Windows just returns false and the write below still goes ahead.
			if (!OS.contains("win")) {
				Set<PosixFilePermission> permissions = PosixFilePermissions.fromString("rwxrwx--x");
				FileAttribute<Set<PosixFilePermission>> fileAttributes = PosixFilePermissions
						.asFileAttribute(permissions);
				Files.createFile(path, fileAttributes);
			} else {
				file.createNewFile();
			}

			// WRITE without TRUNCATE_EXISTING is enough here, because the file has just been
			// created empty.
			if (file.exists()) {
				Files.write(path, lines, Charset.forName(CHARSET), StandardOpenOption.WRITE);
				generated = true;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (!generated)
			LOGGER.error("Error generating text file {}{}{}", tempDir.toString(),
					System.getProperty("file.separator"), fileName);

		return generated;
	}

	/**
	 * Expects a data URL such as "data:image/...;base64,PAYLOAD" and decodes only the part after
	 * the first comma, writing the raw bytes under the .jpeg name.
	 */
	private boolean generateScreenshotFile(String base64image, String fileName) {

		boolean generated = false;
		String destinationFile = tempDir.toString() + System.getProperty("file.separator") + fileName;

		if (null != base64image && !"".equals(base64image)) {
			// A null or empty value skips decoding entirely and returns false, which execute
			// reports as an error.
			byte[] data = Base64.getDecoder().decode(base64image.split(",")[1]);
			try (OutputStream stream = new FileOutputStream(destinationFile)) {
				stream.write(data);
				generated = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (!generated)
			LOGGER.error("Error generating jpeg screenshot {}", destinationFile);
		return generated;
	}

	/**
	 * Builds the machine-readable info file as one KEY(marker value marker) line per field; a null
	 * String value is appended as the text "null", except the account code, which defaultString
	 * turns into empty.
	 */
	private List<String> collectDataForTelbeTixInfoFile() {

		List<String> data = new ArrayList<String>();

		data.add(new StringBuilder().append("DEVICE").append("(").append(bTxt).append(sessionManager.getDeviceType())
				.append(eTxt).append(")").toString());
		data.add(new StringBuilder().append("CONAPP").append("(").append(bTxt)
				.append(webup.getApplicationContext()).append(eTxt).append(")").toString());
		data.add(new StringBuilder().append("SMEUPVER").append("(").append(bTxt)
				.append(sendReporting.getGlobalVariables().get("TELBETIX.VER")).append(eTxt).append(")").toString());
		data.add(new StringBuilder().append("CODACCOUNT").append("(").append(bTxt)
				.append(StringUtils.defaultString(funUtilityDAO.getAccountCode())).append(eTxt).append(")").toString());

		data.add(new StringBuilder().append("AZIENDA").append("(").append(bTxt)
				.append(sendReporting.getCompany()).append(eTxt).append(")").toString());
		data.add(new StringBuilder().append("DATAINVIO").append("(").append(bTxt)
				.append(now("yyyyMMdd")).append(eTxt).append(")").toString());
		// "hhmmss" uses the 12-hour clock, so 15:04:05 is written as 030405 with no AM/PM marker.
		data.add(new StringBuilder().append("ORAINVIO").append("(").append(bTxt)
				.append(now("hhmmss")).append(eTxt).append(")").toString());
		data.add(new StringBuilder().append("RIFERIMENTO").append("(").append(bTxt)
				.append(sendReporting.getUserInfo()).append(eTxt).append(")").toString());
		data.add(new StringBuilder().append("EMAIL").append("(").append(bTxt)
				.append(sendReporting.getUserMail()).append(eTxt).append(")").toString());
		data.add(new StringBuilder().append("TITOLO").append("(").append(bTxt)
				.append(sendReporting.getShortErrorDescription()).append(eTxt).append(")").toString());
		data.add(new StringBuilder().append("TESTO").append("(").append(bTxt)
				.append(sendReporting.getLongErrorDescription()).append(eTxt).append(")").toString());
		data.add(new StringBuilder().append("PRIORITY").append("(").append(bTxt)
				.append(sendReporting.getPriority()).append(eTxt).append(")").toString());

		// Only entries matching the email pattern are kept, joined with ';'; for example a valid
		// address, "abc" and a second valid address give the two addresses separated by one ';'.
		// No refs gives an empty value between the markers.
		String cc = "";
		if (sendReporting.getOtherRefs() != null)
			cc = sendReporting.getOtherRefs().stream().filter(email -> pattern.matcher(email).matches())
				.collect(Collectors.joining(";"));

		data.add(new StringBuilder().append("CC").append("(").append(bTxt).append(cc).append(eTxt).append(")")
				.toString());
		return data;
	}

	private List<String> collectDataForTelbeTixInitXMLFile() {

		List<String> data = new ArrayList<String>();

		data.add(webup.getInitXml());
		return data;
	}

	/**
	 * Writes three lines per recorded request: its start and end times, its XML, then the
	 * separator.
	 */
	private List<String> collectDataForTelbeTixStackFUNFile() {

		List<String> data = new ArrayList<String>();
		List<SessionManager.FunRequested> lastFuns = sessionManager.getLastFuns();
		// The stream is sequential, so both map steps and forEach run element by element, keeping
		// each request's three lines together and in list order.
		lastFuns.stream().map(f -> {
			data.add("- Started: " + f.getFunRequest().getStart() + " Ended: " + f.getFunRequest().getEnd());
			return f;
		}).map(f -> {
			data.add(f.getFunRequest().getXml());
			return f;
		}).forEach(_item -> data.add(filledString));
		return data;
	}

	private List<String> collectDataForTelbeTixDebugInfoXMLFile() {

		List<String> data = new ArrayList<String>();

		data.add(webup.getComponent().getDebugInfo());
		return data;
	}

	/**
	 * Builds the human-readable report: form fields, versions, host, JVM, startup settings, all
	 * global variables, styles and every public getter of the configuration.
	 */
	private List<String> collectDataForTelbeTixSegnalazioneFile() {

		List<String> data = new ArrayList<String>();

		data.add("Soggetto: " + sendReporting.getShortErrorDescription());
		data.add("Data: " + now("dd-MM-yyyy"));
		data.add("Ora: " + now("hh:mm:ss"));
		data.add("Utente pc " + System.getProperty("user.name"));
		data.add("Azienda: " + sendReporting.getCompany());
		data.add("Riferimento: " + sendReporting.getUserInfo());
		data.add("Email: " + sendReporting.getUserMail());
		data.add("Utente Sme.UP: " + webup.getUser());
		data.add("Ambiente Sme.UP: " + sendReporting.getGlobalVariables().get("*ENV_CODE"));
		data.add("Sme.UP ver: " + sendReporting.getGlobalVariables().get("TELBETIX.VER"));
		data.add("Web.UP ver: " + webUPApplication.getVersion());
		data.add("Web.UP build: " + webUPApplication.getBuild());
		data.add(filledString);
		data.add("Segnalazione errore: " + sendReporting.getLongErrorDescription());
		data.add(filledString);

		// If the local host name cannot be resolved, the hostname line is simply left out and the
		// rest of the report is still written.
		InetAddress localMachine;
		try {
			localMachine = InetAddress.getLocalHost();
			data.add("Hostname: " + localMachine.getHostName());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		data.add("OS: " + System.getProperty("os.name") + " " + System.getProperty("os.version"));
		data.add("JVM: " + System.getProperty("java.version"));
		data.add(filledString);
		data.add("FUN iniziale: " + webup.getFun());
		data.add("Locale: " + webup.getLocale());
		data.add("Menu iniziale: " + webup.getMainMenu().getFun());
		data.add("Componente Sme.UP: " + webup.getComponent());
		data.add(filledString);
		data.add("Variabili: ");
		Map<String, String> map = sendReporting.getGlobalVariables();
		Set<String> keySet = map.keySet();
		// Lines follow the key order of the returned map, which this method does not control.
		keySet.stream().forEach(i -> data.add(" - " + i + ": " + map.get(i)));
		data.add(filledString);
		data.add("Styles: ");
		data.add(webup.getStyles().toString());
		data.add(filledString);
		data.add("Configurazione: ");
		// Reflection calls each public method whose name starts with "get", printing it without
		// the prefix, so getFoo becomes " - Foo: value". getClass is included as well, and any
		// getter that takes parameters fails on invoke and is logged and skipped.
		Method[] methods = webupConfig.getClass().getMethods();
		for (Method method : methods) {
			String name = method.getName();
			// These two getters are excluded by name, so their values never reach the report.
			if (name.startsWith("get") && !name.equals("getGoogleMapsKeyAsParameter") && !name.equals("getImageResourcePath"))
				try {
					data.add(" - " + name.substring(3) + ": " + method.invoke(webupConfig));
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					LOGGER.error("Error retrieving webupConfig attributes during invoke of method {}", name);
					e.printStackTrace();
				}
		}

		return data;
	}

	/**
	 * Copies at most the two newest server log files from the logs folder under the application
	 * server instance root into tempDir.
	 */
	private boolean copyLastTwoServerLogs() {

		boolean generated = false;
		String instanceRoot = System.getProperty("com.sun.aas.instanceRoot");
		final File directory = new File(instanceRoot + System.getProperty("file.separator") + "logs");
		// matches() needs the whole name to fit, so "server.log" qualifies but a file named just
		// "server" does not.
		File[] fileList = directory.listFiles(new DirFilter("server.+"));
		Arrays.sort(fileList, new AlphabeticComparator());
		// The j <= 1 bound limits the copy to indexes 0 and 1, the two newest files after sorting.
		for (int j = 0; j < fileList.length && j <= 1; j++) {
			Path sourcePath = fileList[j].toPath();
			Path destinationPath = new File(
					tempDir.toString() + System.getProperty("file.separator") + fileList[j].getName()).toPath();
			try {
				Files.copy(sourcePath, destinationPath);
				// Each iteration overwrites the flag, so the result reflects only the last copy
				// attempted; Files.copy also fails if the destination name already exists.
				generated = true;
			} catch (IOException e) {
				LOGGER.error("Error copying application server logs, from {} to {}", sourcePath.toFile().getAbsolutePath(), destinationPath.toFile().getAbsolutePath());
				e.printStackTrace();
				generated = false;
			}
		}
		return generated;
	}

	/**
	 * A new SimpleDateFormat per call with the default time zone and locale, so no formatter is
	 * shared between calls.
	 */
	private String now(String format) {
		Date today = Calendar.getInstance().getTime();
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(today);
	}

	/**
	 * Zips everything in tempDir with paths relative to it, so tempDir/Informazioni.txt becomes
	 * entry "Informazioni.txt", then adds each uploaded attachment under "ATT/".
	 */
	private boolean generateTelbeTixZipFile() {

		boolean generated = false;
		Path folderPathToZip = Paths.get(tempDir.toString());
		// The zip is a sibling of the directory rather than a file inside it, so the tree walk
		// never tries to archive the zip itself.
		Path filePathToZip = Paths.get(tempDir + ".zip");
		ZipOutputStream zos;
		try {

			zos = new ZipOutputStream(new FileOutputStream(filePathToZip.toFile()));
			Files.walkFileTree(folderPathToZip, new SimpleFileVisitor<Path>() {

				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
					// Each entry must be opened before its bytes are copied and closed afterwards;
					// otherwise the next putNextEntry would mix the two files.
					zos.putNextEntry(new ZipEntry(folderPathToZip.relativize(file).toString()));

					LOGGER.info("Archiving {} from {}", file.toString(), folderPathToZip.toFile().getAbsolutePath());
					Files.copy(file, zos);
					zos.closeEntry();
					return FileVisitResult.CONTINUE;
				}
			});

			// An attachment that fails to read, or whose name repeats an existing entry
			// (ZipOutputStream rejects duplicates), is logged and skipped without failing the
			// archive.
			if (sendReporting.getExtraFiles() != null && !sendReporting.getExtraFiles().isEmpty()) {

				final int BUFFER = 2048;
				sendReporting.getExtraFiles().stream().forEach(uf -> {
					LOGGER.info("Reading attachment: {}", uf.getFileName());
					byte data[] = new byte[BUFFER];
					try (InputStream is = uf.getInputstream()) {
						zos.putNextEntry(new ZipEntry("ATT/" + uf.getFileName()));
						int length;
						// read returns -1 at end of stream, which ends the loop; each pass writes
						// only the bytes actually read into the 2048-byte buffer.
						while ((length = is.read(data)) >= 0)
							zos.write(data, 0, length);
						zos.closeEntry();
					} catch (IOException e) {
						e.printStackTrace();
					}
				});

			}
			// Closing writes the zip's central directory; the archive is only valid after this,
			// and only then is it reported as generated.
			zos.close();
			generated = true;

		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!generated)
			LOGGER.error("Error generating zip entry source {} from {}", filePathToZip.toFile().getAbsolutePath(), folderPathToZip.toFile().getAbsolutePath());

		return generated;
	}

	public SendReporting getSendReporting() {
		return sendReporting;
	}

	/**
	 * Clears both descriptions and the attachments but keeps the user info, email and screenshot,
	 * then removes this run's zip and directory.
	 */
	public void cancel() {
		sendReporting.setShortErrorDescription("");
		sendReporting.setLongErrorDescription("");
		sendReporting.setExtraFiles(null);
		deleteDataFromTemp();
	}

	// Orders files by last modification time, newest first.
	class AlphabeticComparator implements Comparator<Object> {

		/**
		 * Compares the modification times as decimal strings in reverse order: for times 200 and
		 * 150, "150".compareTo("200") is negative, so 200 sorts first. For times with the same
		 * number of digits this equals numeric newest-first order.
		 */
		public int compare(Object o1, Object o2) {

			String s1 = String.valueOf(((File) o1).lastModified());
			String s2 = String.valueOf(((File) o2).lastModified());
			return s2.toLowerCase().compareTo(s1.toLowerCase());
		}
	}

	/**
	 * Accepts a file name only when the whole name matches the given regular expression.
	 */
	class DirFilter implements FilenameFilter {

		private final Pattern pattern;

		public DirFilter(String reg) {
			pattern = Pattern.compile(reg);
		}

		public boolean accept(File dir, String name) {
			return pattern.matcher(new File(name).getName()).matches();
		}
	}

	/**
	 * Makes the browser open a download view for this run's zip, passing its server-side path as a
	 * query parameter; it returns true once the script is queued, not when the download completes.
	 */
	private boolean downloadArchive() {
		File archiveFileToDownload = new File(tempDir + ".zip");

		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		// The Referer header gives the page's full URL; without it, the request URI is used
		// instead.
		String urlApp = ec.getRequestHeaderMap().get("referer");
		if (null == urlApp || "".equals(urlApp)) {
			HttpServletRequest request = (HttpServletRequest) ec.getRequest();
			urlApp = request.getRequestURI();
		}
		String servletPath = ec.getRequestServletPath();

		String archive = archiveFileToDownload.toString();

		try {
			// URL-encoding the absolute path in UTF-8 turns separators and spaces into %XX
			// escapes, so the path survives as a single query value.
			archive = URLEncoder.encode(archive, CHARSET);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LOGGER.error("Error encoding archive url {}", archive);
			return false;
		}

		LOGGER.info("Downloading archive {}", archive);
		// The prefix is cut at the first occurrence of the servlet path: a URL
		// ".../ctx/faces/page" with servlet path "/faces" becomes
		// ".../ctx/views/reportingArchiveDownload?fileNamePath=...".
		String url = urlApp.substring(0, urlApp.indexOf(servletPath)) + "/views/reportingArchiveDownload?fileNamePath="
				+ archive;
		LOGGER.info("Downloading url {}", url);
		// escapeJavaScript keeps quotes or backslashes in the URL from breaking the single-quoted
		// string in the generated script; '_self' opens it in the current window.
		RequestContext.getCurrentInstance()
				.execute("window.open('" + StringEscapeUtils.escapeJavaScript(url) + "', '_self');");
		return true;
	}

	/**
	 * Posts a multipart form with two text fields and two file parts to the configured provider;
	 * only status 200 counts as sent, and any I/O error returns false.
	 */
	private boolean sendDataByPost(File txtFile, File zipFile) {

		boolean sent = false;
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			// The provider comes from loadInitData, either from the login module or from the
			// default, with the fixed service path appended.
			HttpPost httpPost = new HttpPost(sendReporting.getProviderToSendReport() + SERVICE);
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			// The receiving service reads these exact field names; FILE_0 carries the info file
			// and FILE_1 the zip, each under its local file name.
			builder.addTextBody("fun", "UPLSEG");
			builder.addTextBody("*AUTH", "NULL");
			builder.addBinaryBody("FILE_0", txtFile, ContentType.APPLICATION_OCTET_STREAM, txtFile.getName());
			builder.addBinaryBody("FILE_1", zipFile, ContentType.APPLICATION_OCTET_STREAM, zipFile.getName());
			HttpEntity multipart = builder.build();
			httpPost.setEntity(multipart);
			CloseableHttpResponse response = client.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200)
				sent = true;
			else
				LOGGER.error("Error during send reporting. Response code: {} {}",
						response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
		} catch (IOException e) {
			LOGGER.error("Error during send reporting of files {} and {}", txtFile.getAbsolutePath(),
					zipFile.getAbsolutePath());
			e.printStackTrace();
		}

		return sent;
	}

	/**
	 * Deletes the zip first and then the directory tree; a null tempDir, meaning execute never got
	 * that far, makes this a no-op.
	 */
	private void deleteDataFromTemp() {

		try {
			if (null != tempDir) {
				File file = new File(tempDir + ".zip");
				if (file.exists())
					Files.delete(file.toPath());

				if (tempDir.toFile().exists())
					FileUtils.deleteDirectory(tempDir.toFile());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the raw "screenshot" request parameter unchanged; generateScreenshotFile later strips
	 * the data-URL prefix before decoding it.
	 */
	public void setScreenshot() {
		Map<String, String> params = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		String base64image = params.get("screenshot");
		sendReporting.setBase64image(base64image);

	}
}
