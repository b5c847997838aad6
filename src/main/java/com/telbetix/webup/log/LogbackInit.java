/*
 * At startup, after injection, makes sure logback.xml exists in the root config directory, copying
 * a bundled classpath default when it is absent, then resets logback and configures it from that
 * file. When configuration.properties in the same directory sets varDirLogsEnabled to true, it
 * also edits the file as text: it adds a global appender rendered from a Velocity template,
 * appends one appender block for each discovered internal service that has none yet, writes the
 * file back and configures logback again. The injected config path locates both files, and the
 * injected var path reaches the templates as varRoot.
 */
package com.telbetix.webup.log;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.joran.spi.JoranException;

import com.telbetix.annotation.RootConfigPath;
import com.telbetix.annotation.RootVarPath;
import com.telbetix.service.TelbetixService;
import com.telbetix.service.TelbetixServiceDiscoveryUtils;
import com.telbetix.util.TelbetixVelocityContext;
import com.telbetix.webup.servlets.listeners.Startup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.velocity.Template;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.context.Context;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Startup
public class LogbackInit {
	private static final Logger LOGGER = LoggerFactory.getLogger(LogbackInit.class);
	/**
	 * Read from the root config directory; varDirLogsEnabled is the only key consulted.
	 */
	private static final String CONFIG_FILE_NAME = "configuration.properties";

	@Inject
	@RootConfigPath
	private String rootConfigPath;

	@Inject
	@RootVarPath
	private String rootVarPath;

	@PostConstruct
	public void init() {
		LOGGER.info("Logback init");
		// Logback configuration file MUST be inside config directory
		if (!Files.exists(getLogbackFilePath())) {
			// A failed copy is only logged; the existence check below then throws.
			createLogBackFile();
		}
		// Stays false when the properties file is missing or unreadable or the key is absent, so
		// the file is never rewritten in those cases.
		boolean varDirLogsEnabled = false;
		Path source = Paths.get(getRootConfigPath(), CONFIG_FILE_NAME);
		try (Reader input = new InputStreamReader(new FileInputStream(source.toFile()), "UTF-8");) {
			Properties prop = new Properties();
			prop.load(input);
			// Case-insensitive, so "TRUE" enables the update while "yes" or a missing key does
			// not.
			varDirLogsEnabled = "true".equalsIgnoreCase(prop.getProperty("varDirLogsEnabled"));
		} catch (Exception e) {
			// nothing to do
		}
		// Checked again because creating the file can fail without an exception reaching this
		// method.
		if (Files.exists(getLogbackFilePath())) {
			// The cast holds only when SLF4J is bound to logback classic.
			LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
			JoranConfigurator jc = new JoranConfigurator();
			jc.setContext(context);
			// This first configuration must run before the update check, which looks up existing
			// appenders on the configured loggers by name.
			configureLogbackUsingFile(jc, context, getLogbackFilePath().toFile());
			if (varDirLogsEnabled) {
				check4UpdateAndReconfigureLogBack(context, jc);
			}
		} else {
			throw new RuntimeException("Logback configuration file " + getLogbackFilePath() + " cannot be found!");
		}

	}

	/**
	 * Adds the global appender to the logback file if missing and, for each
	 * internal service in package com.telbetix.internalservices without an appender
	 * yet, adds a dedicated appender; if anything changed the file is rewritten
	 * and logback reconfigured.
	 */
	private void check4UpdateAndReconfigureLogBack(LoggerContext context, JoranConfigurator jc) {
		boolean reconfigureLogback = false;
		// load logback file
		String logbackFileContent = "";
		try {
			LOGGER.info("Reading logback file content");
			// On a read error the file is left untouched and logback keeps its current
			// configuration.
			logbackFileContent = FileUtils.readFileToString(getLogbackFilePath().toFile());
		} catch (IOException e) {
			LOGGER.error("Error reading logback file", e);
			return;
		}
		LOGGER.info("Checking for global appender referred in logback file");
		// check if global appender exists
		if (!logbackFileContent.contains("<appender-ref ref=\"GLOBAL\"/>")) {
			LOGGER.info("Not found reference to global appender");
			// 1. Add appender definition
			logbackFileContent = logbackFileContent.replace("<root level=",
					createLogbackContent4Global() + "<root level=");
			// 2. Add reference to appender
			logbackFileContent = logbackFileContent.replace("<appender-ref ref=\"STDOUT\"/>",
					"<appender-ref ref=\"STDOUT\"/><appender-ref ref=\"GLOBAL\"/>");
			reconfigureLogback = true;
		}
		// check for internal services modules to be added to logback file
		LOGGER.info("Checking for new modules to be added to logback file");
		List<TelbetixService> internalServices = TelbetixServiceDiscoveryUtils.discoverTelbetixServices();
		// take the services for which a dedicated appender must be added to logback
		// configuration
		List<LogbackModule> logbackModules = new ArrayList<>();
		internalServices.forEach((internalService) -> {
			// Only services with a non-empty name whose class package starts with
			// com.telbetix.internalservices get an appender; others are ignored.
			if (!StringUtils.isEmpty(internalService.getServiceName()) && internalService.getClazz().getPackage()
					.getName().toLowerCase().startsWith("com.telbetix.internalservices")) {
				LogbackModule logbackModule = new LogbackModule();
				// The lowercased name is both the appender name looked up below and the value the
				// template renders, e.g. service "Billing" becomes "billing".
				logbackModule.setName(internalService.getServiceName().toLowerCase());
				logbackModule.setPackge(internalService.getClazz().getPackage());
				// take the module for which there is not already a definition of the appender
				// in logback configuration
				Appender<ILoggingEvent> appender = context.getLogger(logbackModule.getPackge().getName())
						.getAppender(logbackModule.getName());
				if (appender == null) {
					LOGGER.info("Found new module (" + logbackModule.getName() + ") to be added to logback config file");
					logbackModules.add(logbackModule);
				}
			}
		});
		if (!logbackModules.isEmpty()) {
			// Every closing tag is removed and a single one re-added after the generated blocks,
			// so they land inside the configuration element.
			logbackFileContent = logbackFileContent.replace("</configuration>", "")
					+ createLogbackContent4NewModules(logbackModules) + "\n</configuration>";
			reconfigureLogback = true;
		}
		// if something was changed then update logback file and reconfigure it
		if (reconfigureLogback) {
			try {
				LOGGER.info("Updating logback file");
				FileUtils.writeStringToFile(getLogbackFilePath().toFile(), logbackFileContent);
			} catch (IOException e) {
				LOGGER.error("Error updating logback file", e);
			}
			// Runs even when the write failed, in which case the unchanged file on disk is loaded
			// again.
			configureLogbackUsingFile(jc, context, getLogbackFilePath().toFile());
		}
	}

	private void configureLogbackUsingFile(JoranConfigurator jc, LoggerContext context, File file) {
		try {
			LOGGER.info("Configure logback using file " + file.getAbsolutePath());
			// Resetting first makes the file replace the current configuration rather than merge
			// into it.
			context.reset();
			jc.doConfigure(file);
		} catch (JoranException e) {
			LOGGER.error("Error during logback do configure method ", e);
			// A second reset discards whatever part of the file was applied before the error.
			context.reset();
		}
	}

	private void createLogBackFile() {
		LOGGER.info("Creating logback file");
		try {
			InputStream logbackStream = LogbackInit.class.getResourceAsStream("/logback.xml");
			// Commons IO creates missing parent directories of the target file.
			FileUtils.copyInputStreamToFile(logbackStream, getLogbackFilePath().toFile());
		} catch (IOException e) {
			LOGGER.error("Error creating logback file", e);
		}
	}

	private String createLogbackContent4Global() {
		// A new engine per call, set to load templates from the classpath, so the template path is
		// a classpath resource.
		VelocityEngine ve = new VelocityEngine();
		Properties props = new Properties();
		props.put("resource.loader", "class");
		props.put("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");

		ve.init(props);
		Template t = ve.getTemplate("/com/telbetix/webup/log/logbackGlobalTemplate.vm", StandardCharsets.UTF_8.name());
		Context context = TelbetixVelocityContext.createBasicVelocityContext();
		// Lets the template place log files under the var directory.
		context.put("varRoot", getRootVarPath());
		StringWriter sw = new StringWriter();
		t.merge(context, sw);
		return sw.toString();
	}

	private String createLogbackContent4NewModules(List<LogbackModule> services) {
		VelocityEngine ve = new VelocityEngine();
		Properties props = new Properties();
		props.put("resource.loader", "class");
		props.put("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");

		ve.init(props);
		Template t = ve.getTemplate("/com/telbetix/webup/log/logbackModulesTemplate.vm", StandardCharsets.UTF_8.name());
		Context context = TelbetixVelocityContext.createBasicVelocityContext();
		context.put("varRoot", getRootVarPath());
		// The template receives the module list and can read each module's name and package
		// through its getters.
		context.put("modules", services);
		StringWriter sw = new StringWriter();
		t.merge(context, sw);
		return sw.toString();
	}

	public String getRootConfigPath() {
		return rootConfigPath;
	}

	public String getRootVarPath() {
		return rootVarPath;
	}

	/**
	 * Built on each call, e.g. config path /opt/app/config gives /opt/app/config/logback.xml.
	 */
	public Path getLogbackFilePath() {
		return Paths.get(getRootConfigPath(), "logback.xml");
	}

}
