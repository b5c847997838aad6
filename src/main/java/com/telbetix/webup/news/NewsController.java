/*
 * Request-scoped JSF bean that decides whether the release-news button shows and records which
 * version's news the user chose to hide, saving that choice through the news configuration.
 */
package com.telbetix.webup.news;

import com.telbetix.config.NewsConfiguration;
import com.telbetix.util.WebUPApplication;

import java.io.IOException;
import java.io.Serializable;
import java.util.regex.Pattern;

import javax.enterprise.inject.Model;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Model
public class NewsController implements Serializable {

	private static final Logger LOGGER = LoggerFactory.getLogger(NewsController.class);
	private static final long serialVersionUID = 1L;

	@Inject
	private WebUPApplication webUPApplication;

	@Inject
	private NewsConfiguration newsConfiguration;

	public boolean showNewsButton() {
		// The version must be exactly three dot-separated digit groups: "2.4.1" matches,
		// "2.4.1-SNAPSHOT" or "2.4" do not.
		Pattern pattern = Pattern.compile("\\d+\\.\\d+\\.\\d+");
		return pattern.matcher(webUPApplication.getVersion()).matches() && !isHideCurrentReleaseNews()
				&& getCurrentMajorMinor() != null;
	}

	public String getCurrentMajorMinor() {
		// "2.4.1" gives "2.4"; a version without a dot yields one part and null.
		String[] parts = webUPApplication.getVersion().split("\\.");
		if (parts.length >= 2) {
			return parts[0] + "." + parts[1];
		} else {
			return null;
		}
	}

	public void saveConfig() {
		// Stored and then reloaded before the session is invalidated and the browser sent to the
		// context root, so the next pages start fresh.
		newsConfiguration.store();
		newsConfiguration.load();
		FacesContext.getCurrentInstance().getExternalContext().invalidateSession();
		try {
			ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
			ec.redirect(ec.getRequestContextPath());
		} catch (IOException e) {
			LOGGER.error("Error saving news config", e);
		}
	}

	public boolean isHideCurrentReleaseNews() {
		// Hidden only while the stored value equals the current version exactly, so a new release
		// shows its news again.
		return webUPApplication.getVersion().equals(newsConfiguration.getLastNewsRead());
	}

	public void setHideCurrentReleaseNews(boolean hideCurrentReleaseNews) {
		if (hideCurrentReleaseNews) {
			LOGGER.info("Saving last news read " + webUPApplication.getVersion());
			newsConfiguration.setLastNewsRead(webUPApplication.getVersion());
		} else {
			LOGGER.info("Making blank last news read");
			// An empty string never matches a version, so the button shows again.
			newsConfiguration.setLastNewsRead("");
		}
	}

}
