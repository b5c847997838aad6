/*
 * When the application scope starts, derives a config root and a var root from the server user's
 * home directory and the application's context path. It unpacks the bundled default configuration
 * into the config root when that directory is absent, then instantiates each bean marked with the
 * Startup stereotype. Both paths are exposed as producer methods qualified RootConfigPath and
 * RootVarPath; they hold null until init has run.
 */
package com.telbetix.webup.servlets.listeners;

import com.telbetix.annotation.RootConfigPath;
import com.telbetix.annotation.RootVarPath;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.webapp.zip.Zip;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipInputStream;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.Initialized;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Produces;
import javax.enterprise.inject.spi.BeanManager;
import javax.enterprise.util.TypeLiteral;
import javax.inject.Inject;
import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class StartupHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(StartupHandler.class);

	private static final String APPLICATION_SERVER_USER_HOME = System.getProperty("user.home");

	private String rootConfigPath;

	private String rootVarPath;

	@Inject private BeanManager beanManager;

	@Produces
	@RootConfigPath
	String getRootConfigPath() {
		return rootConfigPath;
	}

	void setRootConfigPath(String rootConfigPath) {
		this.rootConfigPath = rootConfigPath;
	}

	@Produces
	@RootVarPath
	public String getRootVarPath() {
		return rootVarPath;
	}

	public void setRootVarPath(String rootVarPath) {
		this.rootVarPath = rootVarPath;
	}

	public void init(@Observes @Initialized(ApplicationScoped.class) ServletContext servletContext) {

		LOGGER.info("Startup handler init");

		// set root config path to APPLICATION_SERVER_USER_HOME + "/etc/webup/context" putting in context the contextPath of the application
		String ctx = servletContext.getContextPath();

		// With user.home "/home/app" and context "/shop" this gives "/home/app/etc/webup/shop";
		// the root context "" gives "/home/app/etc/webup".
		rootConfigPath = Paths.get(APPLICATION_SERVER_USER_HOME, "etc", "webup", ctx).toString();
		LOGGER.info("Set root config path to " + rootConfigPath);

		// set root var path to APPLICATION_SERVER_USER_HOME + "/var/webup/context" putting in context the contextPath of the application
		rootVarPath = Paths.get(APPLICATION_SERVER_USER_HOME, "var", "webup", ctx).toString();
		LOGGER.info("Set root var path to " + rootVarPath);

		// Must follow the assignment of rootConfigPath, because unzipDefaultConfiguration reads it
		// through the getter.
		unzipDefaultConfiguration();

		// The anonymous TypeLiteral subclass captures Object, so getBeans returns every bean whose
		// types include Object.
		Type t = new TypeLiteral<Object>() {
			private static final long serialVersionUID = 1L;
		}.getType();

		beanManager.getBeans(t).forEach(b -> {
			if (b.getStereotypes().contains(Startup.class)) {
				// getReference may return a client proxy, and calling toString on it makes the
				// container create the actual instance, so Startup beans are built now instead of
				// on first use.
				LOGGER.info("Starting bean {}", beanManager.getReference(b, t, beanManager.createCreationalContext(b)).toString());
			}
		});
	}

	/**
	 * Unzips the config.zip resource next to WebUPConfig into the root config path, if that path doesn't exist yet
	 */
	private void unzipDefaultConfiguration() {
		// Runs only when the directory does not exist; an existing directory, even an empty one,
		// is left untouched. The directories are created before unpacking, and an IOException is
		// rethrown unchecked, which aborts init.
		Path destDir = Paths.get(getRootConfigPath());
		if (!Files.exists(destDir)) {
			// config.zip is resolved relative to the package of WebUPConfig.
			try (ZipInputStream zis = new ZipInputStream(WebUPConfig.class.getResourceAsStream("config.zip"))) {
				Files.createDirectories(destDir);
				Zip.unzip(destDir, zis);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
