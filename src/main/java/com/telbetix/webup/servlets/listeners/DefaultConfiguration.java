package com.telbetix.webup.servlets.listeners;

import com.telbetix.annotation.RootConfigPath;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.webapp.zip.Zip;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipInputStream;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Alternative;
import javax.enterprise.inject.Produces;
import javax.inject.Inject;
import javax.servlet.ServletContext;

/**
 * The root configuration path as an older start computed it. {@link StartupHandler} produces the same
 * path and does the whole start (variables path, startup beans), so this bean stays a disabled
 * alternative and its producer does not compete with that one.
 */
@Alternative
@ApplicationScoped
public class DefaultConfiguration {

	private static final String APPLICATION_SERVER_USER_HOME = System.getProperty("user.home");
	
	private String rootConfigPath;

	@Produces @RootConfigPath String getRootConfigPath() {
		return rootConfigPath;
	}

	@Inject private ServletContext servletContext;

	@PostConstruct void init() {
		String ctx = servletContext.getContextPath();
		// For example, user.home /home/app and context /shop give /home/app/etc/webup/shop.
		Path destDir = Paths.get(APPLICATION_SERVER_USER_HOME, "etc", "webup", ctx);
		rootConfigPath = destDir.toString();
		unzipDefaultConfiguration();
	}

	void setRootConfigPath(String rootConfigPath) {
		this.rootConfigPath = rootConfigPath;
	}
	
	private void unzipDefaultConfiguration() {
		Path destDir = Paths.get(getRootConfigPath());
		// Extracts only when the directory is missing, so an existing directory, even an
		// incomplete one, is never refreshed or overwritten.
		if (!Files.exists(destDir)){
			try (ZipInputStream zis = new ZipInputStream(WebUPConfig.class.getResourceAsStream("config.zip"))){
				Files.createDirectories(destDir);
				Zip.unzip(destDir, zis);
			} catch (IOException e) {
				// Rethrown unchecked so a failed extraction makes init, and therefore bean
				// creation, fail.
				throw new RuntimeException(e);
			}

		}
	}

}
