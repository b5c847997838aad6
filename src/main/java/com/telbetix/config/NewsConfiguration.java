package com.telbetix.config;

import com.telbetix.annotation.RootConfigPath;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

/**
 * The settings of the release news, kept in news.properties in the folder of the configuration:
 * the version whose news have been read.
 */
@ApplicationScoped
public class NewsConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String FILE_NAME = "news.properties";
	private static final String LAST_NEWS_READ = "last.news.read";

	@Inject
	@RootConfigPath
	private String rootConfigPath;

	private final Properties properties = new Properties();

	private Path getFile() {
		// rootConfigPath must be injected before this runs; the file sits directly in that folder.
		return Paths.get(rootConfigPath, FILE_NAME);
	}

	/**
	 * Reads the file again; a missing file leaves no news read.
	 */
	@PostConstruct
	public void load() {
		// Clearing first means keys removed from the file do not survive a reload.
		properties.clear();
		Path file = getFile();
		if (Files.exists(file)) {
			try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				properties.load(reader);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/**
	 * Writes the settings to the file, creating its folder when needed.
	 */
	public void store() {
		Path file = getFile();
		try {
			Files.createDirectories(file.getParent());
			try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
				// store also writes a timestamp line under this header, so the file changes on
				// every call.
				properties.store(writer, "Release news");
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String getLastNewsRead() {
		// Returns "" when nothing has been read yet, never null.
		return properties.getProperty(LAST_NEWS_READ, "");
	}

	public void setLastNewsRead(String lastNewsRead) {
		// The value stays in memory only until store is called.
		properties.setProperty(LAST_NEWS_READ, lastNewsRead);
	}
}
