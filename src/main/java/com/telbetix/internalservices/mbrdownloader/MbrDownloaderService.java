/*
 * Lets a user download a member's script, or for a scheda, a zip holding the script and its XML
 * and JSON interpretations. DownloadParameters reads file, member and library from the call's
 * objects. getScript reads the member through the service gateway and splits it into lines. The
 * lines are written to temp files, which are registered with the session manager under their file
 * name. The browser is then redirected to the local download view with that name as key. A failure
 * in one interpretation does not stop the download: its stack trace is written in place of the XML
 * or JSON.
 */
package com.telbetix.internalservices.mbrdownloader;

import com.google.common.io.Files;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.schconverter.scpsch.ScpSchInterpreter;
import com.telbetix.schconverter.scpsch.ScpSchInterpreterJson;
import com.telbetix.schconverter.scpsch.ScpSchInterpreterUser;
import com.telbetix.service.Function;
import com.telbetix.service.FunctionDescription;
import com.telbetix.service.Service;
import com.telbetix.service.ServiceDescription;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.user.SessionManager;

import it.zenviro.transformer.edt.TelbetixEDT;
import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.enterprise.inject.Instance;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Servizio di download schede e script
 * 
 */
@ServiceDescription("Download schede")
@Service("JB_00_16")
public class MbrDownloaderService implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The content read from the member separates its lines with this tag. getScript splits on it,
	 * and createTempFile writes each line ending in CRLF.
	 */
	private static final String EDT_END_OF_LINE = "<br>";

	@Inject
	private FunBuilder funBuilder;

	@Inject
	private Instance<TelbetixServiceGateway> telbetixServiceGateway;

	@Inject
	private SessionManager sessionManager;
	
	
	
	/**
	 * The first object gives the file (its parametro, or the default when blank) and the member
	 * (its codice); the second object gives the library. Fields for missing objects stay null. For
	 * example, objects (x, "", "M1") and (y, z, "LIB") with default SCP_SET give file SCP_SET,
	 * member M1 and library LIB.
	 */
	private class DownloadParameters {
		private String lib;
		private String file;
		private String mbr;

		public DownloadParameters(FUN f, String defaultFile) {

			TelbetixObject[] objs = f.getTelbetixObjs();

			if (objs.length > 0) {
				this.file = org.apache.commons.lang3.StringUtils.isNotBlank(objs[0].getParametro())
						? objs[0].getParametro()
						: defaultFile;
				this.mbr = objs[0].getCodice();
			}
			if (objs.length > 1) {
				this.lib = objs[1].getCodice();
			}

		}

		public String getLib() {
			return lib;
		}

		public String getFile() {
			return file;
		}

		public String getMbr() {
			return mbr;
		}
	}

	/**
	 * Reads the user, device, environment and server from the live session on each call; the token
	 * is always empty.
	 */
	private class DownloadUser implements ScpSchInterpreterUser {

		private SessionManager sessionManager;

		public DownloadUser(SessionManager sessionManager) {
			this.sessionManager = sessionManager;
		}

		@Override
		public String getUser() {
			return sessionManager.getLoocupSession().getUserAS400();
		}

		@Override
		public String getDevice() {
			return sessionManager.getLoocupSession().getDevice().name();
		}

		@Override
		public String getEnv() {
			return sessionManager.getLoocupSession().getEnvAS400();
		}

		@Override
		public String getServer() {
			return sessionManager.getLoocupSession().getAs400();
		}

		@Override
		public String getToken() {
			return "";
		}

	}

	/**
	 * Download dello script di un membro
	 * 
	 * @param f
	 * @return
	 */
	@FunctionDescription("Esegue il download dello script di un membro")
	@Function("MBR")
	public FBKData getMbr(FUN f) {
		DownloadParameters p = new DownloadParameters(f, "SCP_SET");

		List<String> mbrScript = getScript(p);

		try {
			// The temp file's name serves as both the download key and the redirect parameter. The
			// absolute path registered with it tells the session manager where the file is.
			File script = createTempFile(mbrScript, p.getMbr(), "txt");
			sessionManager.addDownloadableFileUrl(script.getName(), script.getAbsolutePath());
			redirect(script.getName());
		} catch (Exception e) {
			// Checked exceptions are rethrown unchecked, so the function does not return feedback
			// on failure.
			throw new RuntimeException(e);
		}

		return new FBKData();
	}

	/**
	 * Download script, xml e json della scheda
	 * 
	 * @param f
	 * @return
	 */
	@FunctionDescription("Esegue il download di una scheda: script, xml e json")
	@Function("SCH")
	public FBKData getSch(FUN f) {
		DownloadParameters p = new DownloadParameters(f, "SCP_SCH");

		ArrayList<String> schScript = null;
		File script = null;

		try {
			schScript = getScript(p);
			script = createTempFile(schScript, p.getMbr(), "txt");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		// The fun identifies the scheda by file and member, and is passed to both interpreters.
		FUN schFun = new FunBuilder()
				.buildStrFun("F(EXD;*SCO;) 2(MB;" + p.getFile() + ";" + p.getMbr() + ")");

		String schXml = null;
		try {
			// Each interpreter gets its own shallow copy of the lines, so changes one makes to its
			// list cannot affect the other or the original.
			ScpSchInterpreter xmlInterpreter = new ScpSchInterpreter(
					(ArrayList<String>) schScript.clone(), p.getMbr(), schFun);
			xmlInterpreter.setFileName(p.getFile());
			xmlInterpreter.setUser(new DownloadUser(sessionManager));
			schXml =  xmlInterpreter.interpretate();
		} catch (Exception e) {
			 // On failure the stack trace becomes the XML file's content, and the download still
			 // goes ahead.
			 schXml = ExceptionUtils.getStackTrace(e);
		}
		
		String schJson = null;
		try {
			ScpSchInterpreterJson jsonInterpreter = new ScpSchInterpreterJson(new DownloadUser(sessionManager));
			schJson = jsonInterpreter.interpretate((ArrayList<String>) schScript.clone() , p.getFile(), p.getMbr(), schFun);
		} catch (Exception e) {
			schJson = ExceptionUtils.getStackTrace(e);
		}

		try {
			File xml = createTempFile(schXml, p.getMbr(), "xml");
			File json = createTempFile(schJson, p.getMbr(), "json");
			// makeZip deletes the script, XML and JSON temp files in any case, so only the zip is
			// left to register.
			File zip = makeZip(p.getMbr(), script, xml, json);
			sessionManager.addDownloadableFileUrl(zip.getName(), zip.getAbsolutePath());
			redirect(zip.getName());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return new FBKData();
	}

	/**
	 * Effettua il redirect a localDownload con la key del
	 * file da downloadare assegnato al parametro f
	 * 
	 * @param downloadKey
	 * @throws Exception
	 */
	private void redirect(String downloadKey) throws Exception {
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		// The key is URL-encoded. cd=attachment is passed to the download view together with the
		// key.
		ec.redirect(ec.getRequestContextPath() + "/views/localDownload?f=" + URLEncoder.encode(downloadKey, "UTF-8") + "&cd=attachment");
	}

	/**
	 * Crea un file zip con i files passati in input
	 * 
	 * @param fileNamePrefix
	 * @param files
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private File makeZip(String fileNamePrefix, File... files) throws FileNotFoundException, IOException {
		try {
			// File.createTempFile needs a prefix of at least three characters, so a member name
			// shorter than two characters fails here with IllegalArgumentException.
			File tmp = File.createTempFile(fileNamePrefix + ".", ".zip");
			// deleteOnExit only removes the file when the JVM exits; until then the file stays
			// available for the download.
			tmp.deleteOnExit();

			try (ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(tmp))) {
				for (File f : files) {
					// Entries take the temp files' names, which include the random part added by
					// createTempFile.
					zipOut.putNextEntry(new ZipEntry(f.getName()));
					Files.copy(f, zipOut);
				}
			}
			return tmp;
		} finally {
			// Runs whether or not zipping succeeded, so the input files are always removed.
			for (File f : files)
				f.delete();
		}
	}

	/**
	 * Crea un file temporaneo con prefisso e suffisso in input
	 * 
	 * @param content
	 * @param fileNamePrefix
	 * @param fileNameSuffix
	 * @return
	 * @throws IOException
	 */
	private File createTempFile(String content, String fileNamePrefix, String fileNameSuffix) throws IOException {
		// Wraps the whole string as a single-element list, so it is written out as one line
		// followed by CRLF.
		return createTempFile(new ArrayList<String>() {
			{
				add(content);
			}
		}, fileNamePrefix, fileNameSuffix);
	}

	/**
	 * Crea un file temporaneo con prefisso e suffisso in input
	 * 
	 * @param content
	 * @param fileNamePrefix
	 * @param fileNameSuffix
	 * @return
	 * @throws IOException
	 */
	private File createTempFile(List<String> content, String fileNamePrefix, String fileNameSuffix)
			throws IOException {

		File tmp = File.createTempFile(fileNamePrefix + ".", "." + fileNameSuffix);
		tmp.deleteOnExit();

		// FileWriter uses the platform's default charset, and every line, including the last one,
		// ends with CRLF.
		try (FileWriter fw = new FileWriter(tmp)) {
			for (String line : content)
				fw.write(line + "\r\n");
		}
		return tmp;
	}

	private ArrayList<String> getScript(DownloadParameters p) {
		// A blank library is passed as an empty string rather than as null.
		FUN fun = getFunBuilder().build(FunHelper.EDT_READ_FUN_NOLOCK_V2,
				new Object[] {
						p.getFile(), p.getMbr(), org.apache.commons.lang3.StringUtils.isNotBlank(p.getLib()) ? p.getLib() : "" });

		TelbetixEDT telbetixEDT = getTelbetixServiceGateway().get(TelbetixEDT.class, fun);

		String script = telbetixEDT.getContent();
		// Null content gives an empty list, and so an empty script file. String.split drops
		// trailing empty strings, so "a<br>b<br>" gives the lines a and b.
		if (script != null) {
			return new ArrayList<String>(Arrays.asList(telbetixEDT.getContent().split(EDT_END_OF_LINE)));
		} else
			return new ArrayList<String>();
	}

	public TelbetixServiceGateway getTelbetixServiceGateway() {
		// The gateway is resolved through the Instance on each call, not held in a field.
		return telbetixServiceGateway.get();
	}

	public FunBuilder getFunBuilder() {
		return funBuilder;
	}

}
