package com.telbetix.download;

import com.telbetix.event.FileDownloaderEvent;
import com.telbetix.user.AppManager;
import com.telbetix.user.SessionManager;
import com.telbetix.util.LinkFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Observes;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.IOUtils;
import org.primefaces.context.RequestContext;

/**
 * This class is responsible for file download.
 * In case a file is added, the download will start.
 *
 */
@Named
@SessionScoped
public class DownloadController implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = Logger.getLogger(DownloadController.class.getName());

	/**
	 * Adds the content read from the link of the given file to the zip archive.
	 * @param output The zip archive stream.
	 * @param fd The file to add.
	 */
	private static void addZipEntry(ZipOutputStream output, FileDownload fd) throws IOException, NoSuchAlgorithmException {
		// The URL is built before the entry is opened, so a malformed link throws before an empty
		// entry is written.
		URL url = new URL(fd.getLink());

		ZipEntry ze = null;
		if (fd.getTelbetixClass() != null){
			// J1;PATHFILE names are cut after the last backslash and J9; names after the last '/';
			// "C:\dir\a.txt" gives "a.txt". A name without a separator is kept whole, since -1 + 1
			// is 0.
			if ("J1;PATHFILE".equalsIgnoreCase(fd.getTelbetixClass())){//E' un file locale
				ze = new ZipEntry(fd.getName().substring(fd.getName().lastIndexOf('\\') + 1));
			} else if("J9;".equalsIgnoreCase(fd.getTelbetixClass())){//E' un file remoto
				ze = new ZipEntry(fd.getName().substring(fd.getName().lastIndexOf('/') + 1));
			}
		}
		// Any other class, or none, uses the trimmed name; a name already in the archive makes
		// putNextEntry throw ZipException.
		if (ze == null){
			ze = new ZipEntry(fd.getName().trim());
		}
		output.putNextEntry(ze);
		try (InputStream istream = url.openStream()) {
			IOUtils.copy(istream, output);
		}
		output.closeEntry();
	}

	private static void download(FileDownload fd) {
		RequestContext.getCurrentInstance().execute(
				"window.open('" + toJsString(fd.link) + "', '_self');");
	}

	/**
	 * Escapes a value so that it can be placed inside a quoted JavaScript string literal.
	 * @param value The value to escape.
	 * @return The escaped value.
	 */
	private static String toJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c < 0x20
					|| c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Holds list of downloads.
	 */
	private final List<FileDownload> files = new ArrayList<>();
	
	/**
	 * Zip file path.
	 */
	private String zipPath;
	
	@Inject
	private SessionManager sessionManager;

	@Inject
	private AppManager appManager;

	/**
	 * Method invoked to create the archive. It relies on addZipEntry().
	 * @see #addZipEntry
	 */
	public void createArchive() {

		try {
			File zip = Files.createTempFile("archive", ".zip").toFile();

			// The pending list is emptied before writing; a file that fails is logged and left out
			// of the archive, not kept for later.
			List<FileDownload> tempList = new ArrayList<>(files);
			files.clear();

			try (FileOutputStream fout = new FileOutputStream(zip)) {
				try (ZipOutputStream output = new ZipOutputStream(fout)) {
					tempList.forEach(fd -> {
						try {
							addZipEntry(output, fd);
						} catch (IOException | NoSuchAlgorithmException ex) {
							ex.printStackTrace();
						}
					});
				}
			}
			// The path is set only after both streams are closed, so it always names a finished
			// archive.
			zipPath = zip.getAbsolutePath();
			final RequestContext rc = RequestContext.getCurrentInstance();
			rc.update("downloadhOPForm");
			rc.update("webup:downloadPG");

			ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
	        String urlApp = ec.getRequestHeaderMap().get("referer");
	        String servletPath = ec.getRequestServletPath();
	        // The download URL is the referer up to the servlet path, followed by
	        // "/views/zipDownload".
	        String url = urlApp.substring(0, urlApp.indexOf(servletPath)) + "/views/zipDownload";
	        
	        if (!sessionManager.isMobile()) {
	        	rc.execute("PF('downOverlay').hide()");
	        }
	        rc.execute("window.open('" + toJsString(url) + "', '_self');");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles the download of a single file, called from a page.
	 * If there are no files wanted to be downloaded or if there is more than one file to download, nothing happens.
	 */
	public void downloadSingleFile() {
		// A direct download happens only when exactly one file is pending.
		if (files.isEmpty() || isMultipleDownload()) {
			return;
		}
		FileDownload fd = files.get(0);
		download(fd);
		files.remove(0);
	}

	public AppManager getAppManager() {
		return appManager;
	}

	/**
	 * Getter.
	 * @return
	 */
	public List<FileDownload> getFiles() {
		return files;
	}

	/**
	 * Utility counter for how many file download has been requested.
	 * @return
	 */
	public int getNumOfFiles() {
		return files.size();
	}

	public SessionManager getSessionManager() {
		return sessionManager;
	}

	/**
	 * Getter.
	 * @return The absolute path of the generated zip file.
	 */
	public String getZipPath() {
		return zipPath;
	}

	/**
	 * Indicates if more links to be downloaded as a zip archive has been asked for.
	 * @return
	 */
	public boolean isMultipleDownload() {
		return files.size() > 1;
	}
	
	/**
	 * Observer listening for a FileDownloaderEvent fired in order to process the download request.
	 * A single download starts at once, multiple downloads are shown in an overlay.
	 * @param fde The payload of the event.
	 */
	public void observes(@Observes FileDownloaderEvent fde) {
		final String fileName = fde.getFileName();
		LOGGER.log(Level.FINE, "Download requested for {0}", fileName);
		// A file kept on this server (FileLocation.webup) is sent by its own servlet.
		final String linkOf = LinkFileUtil.linkOf(getSessionManager(), fileName,
				FileDownloaderEvent.FileLocation.webup == fde.getFileLocation() ? LinkFileUtil.LOCAL_FILE_SERVLET : LinkFileUtil.PROVIDER_SERVLET);
		// In the app the link opens at once and nothing is queued.
		if (getAppManager().isInApp()) {
			RequestContext.getCurrentInstance().execute("openWindowCustomFunction('" + toJsString(linkOf)
					+ "','_system','location=no')");
		} else {
	        String attac;
	        // "cd=attachment" is joined with '&' when the link already has a query, otherwise with
	        // '?'.
	        if (linkOf.contains("?")) {
	        	attac = "&";
	        } else {
	        	attac = "?";
	        }
			final String toAdd = linkOf 
					+ attac + "cd=attachment";
			final FileDownload fd = new FileDownload(fileName, toAdd, fde.getTelbetixClass());
			// A request equal to one already pending is not added twice.
			if (!files.contains(fd)) {
				files.add(fd);
			}

			final RequestContext rc = RequestContext.getCurrentInstance();
			// With one pending file the client downloads it at once; with more, the overlay lists
			// them.
			if (!isMultipleDownload()) {
				rc.execute("downloadSingleFile();");
			}
			if (sessionManager.isMobile()) {
				rc.update("main:menu:downloadNotification");
			} else {
				rc.update("webup:downloadPG");
				if (isMultipleDownload()) {
					rc.update("downloadhOPForm");
					rc.execute("PF('downOverlay').show()");
				}
			}
		}
	}

	/**
	 * @return The mobile download route if there are more than one file,
	 * or nothing otherwise.
	 */
	public String toDownPage() {
		if (isMultipleDownload()) {
			return "pm:download?transition=slideup";
		}
		return null;
	}
}
