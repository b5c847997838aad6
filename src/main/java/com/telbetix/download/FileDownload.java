package com.telbetix.download;

import java.io.Serializable;
import java.util.Objects;

/**
 * A file waiting to be downloaded: its name, the link that serves it and its object class (such as
 * "J1;PATHFILE" or "J9;").
 */
public class FileDownload implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	/**
	 * Package-visible, so DownloadController reads the link directly.
	 */
	final String link;
	private final String telbetixClass;

	public FileDownload(String name, String link, String telbetixClass) {
		this.name = name;
		this.link = link;
		this.telbetixClass = telbetixClass;
	}

	public String getName() {
		return name;
	}

	public String getLink() {
		return link;
	}

	public String getTelbetixClass() {
		return telbetixClass;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof FileDownload)) {
			return false;
		}
		FileDownload other = (FileDownload) o;
		// All three fields count, so the same name with another link or class is a different
		// download; null fields equal null fields.
		return Objects.equals(name, other.name) && Objects.equals(link, other.link) && Objects.equals(telbetixClass, other.telbetixClass);
	}

	@Override
	public int hashCode() {
		// Hashes the same fields as equals, so the two stay consistent.
		return Objects.hash(name, link, telbetixClass);
	}
}
