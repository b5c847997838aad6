package com.telbetix.ketchup.style;

import com.telbetix.annotation.RootConfigPath;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The custom styles of the ketchup components, kept in the configuration folder as
 * {@code resources/kup-styles/<style class>_<component tag>.css}: a component gets the styles of
 * the style classes of its ancestors, in their order.
 */
@ApplicationScoped
public class KupCustomStyleHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(KupCustomStyleHandler.class);

	@Inject
	@RootConfigPath
	private String rootConfigPath;

	/**
	 * @param styleClasses space separated style classes
	 * @param componentTag tag of the ketchup component, e.g. "kup-box"
	 * @return the joined custom styles, empty when none is defined
	 */
	public String getCustomStyleByClassesAndComponent(String styleClasses, String componentTag) {
		StringBuilder style = new StringBuilder();
		if (styleClasses == null || styleClasses.trim().isEmpty()) {
			return "";
		}
		// normalize drops "." and ".." segments so the startsWith check compares like paths.
		Path folder = Paths.get(rootConfigPath, "resources", "kup-styles").normalize();
		// Splitting the trimmed string on runs of whitespace gives no empty classes, e.g. " a  b "
		// gives a then b, read in that order.
		for (String styleClass : styleClasses.trim().split("\\s+")) {
			Path file = folder.resolve(styleClass + "_" + componentTag + ".css").normalize();
			// A name that resolves outside the folder is skipped, as are missing files and
			// directories.
			if (file.startsWith(folder) && Files.isRegularFile(file)) {
				try {
					style.append(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).append('\n');
				} catch (IOException e) {
					// An unreadable file is logged and skipped; the other files still apply.
					LOGGER.warn("Unable to read custom style {}", file, e);
				}
			}
		}
		// The trim drops the newline after the last file.
		return style.toString().trim();
	}

}
