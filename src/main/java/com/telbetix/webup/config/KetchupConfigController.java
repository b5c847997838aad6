/*
 * Holds the application-wide KetchupConfig, which records, per component type and per graph
 * component, view modes of either KETCHUP or JSF. At startup it loads ketchupConfig.json from the
 * root config directory. When the file is absent or unreadable, it builds defaults from
 * KetchupConfig's static type lists instead, and a loaded file is topped up with any listed types
 * it lacks. The query methods read the same in-memory instance the CDI producer hands out, and
 * saveConfig writes that instance back to the same file, reporting the outcome as a JSF message.
 */
package com.telbetix.webup.config;

import com.google.gson.Gson;
import com.telbetix.annotation.RootConfigPath;
import com.telbetix.ketchup.config.ComponentConfig;
import com.telbetix.ketchup.config.GraphCompConfig;
import com.telbetix.ketchup.config.KetchupConfig;
import com.telbetix.ketchup.config.KetchupViewMode;
import com.telbetix.service.config.KupConfig;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@ApplicationScoped
public class KetchupConfigController {

	private final static String FILENAME = "ketchupConfig.json";
	
	@Inject
	@RootConfigPath
	private String rootConfigPath;

	private KetchupConfig ketchupConfig;

	/**
	 * Runs after injection, so rootConfigPath is set before the path is built. A read or encoding
	 * failure is printed and leaves ketchupConfig null, so the defaults branch runs just as if the
	 * file were missing; Gson returns null for empty input, with the same effect.
	 */
	@PostConstruct
	public void init() {
		Path source = Paths.get(rootConfigPath, FILENAME);
		File file = source.toFile();
		if (file.exists()) {
			try (Reader reader = new InputStreamReader(new FileInputStream(source.toFile()), "UTF-8")) {
				Gson gson = new Gson();
				ketchupConfig = gson.fromJson(reader, KetchupConfig.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (ketchupConfig == null) {
			initKetchupConfig();
		} else {
			ketchupConfig.getComponents().stream().forEach(cc -> {
				if (ComponentType.IML.equals(cc.getCompType())) {
					cc.setMobileViewMode(KetchupViewMode.KETCHUP);
				} else if (!ComponentType.CAL.equals(cc.getCompType())) {
					cc.setMobileViewMode(KetchupViewMode.JSF);
				} else if (!ComponentType.PDF.equals(cc.getCompType())) {
					cc.setMobileViewMode(KetchupViewMode.KETCHUP);
				} else if (!ComponentType.MAT.equals(cc.getCompType())) {
					cc.setMobileViewMode(KetchupViewMode.KETCHUP);
				}
			});
			// Appends a default ComponentConfig for each ketchupized type that has no entry yet.
			// For example, if the static list holds types A and B and the file lists only A, one
			// entry for B is added; existing entries are not replaced.
			KetchupConfig.getKetchupizedTypes().stream().filter(ct -> {
				return ketchupConfig.getComponents().stream().noneMatch(cc -> {
					return ct.equals(cc.getCompType());
				});
			}).map(ct -> {
				return new ComponentConfig(ct.name(), ct,
						KetchupConfig.getKetchupizedTypesWithKetchupAsDefault().contains(ct)
								? KetchupViewMode.KETCHUP
								: KetchupViewMode.JSF,
						KetchupViewMode.JSF);
			}).forEach(cc -> {
				ketchupConfig.getComponents().add(cc);
			});
			// The same top-up for graph components, matched on getGraphComp. The third mode comes
			// from getKetchupizedGraphCompsWithKetchupAsDefault and the fourth from its Mobile
			// counterpart.
			KetchupConfig.getKetchupizedGraphComps().stream().filter(gc -> {
				return ketchupConfig.getGraphComps().stream().noneMatch(cc -> {
					return cc.getGraphComp().equals(gc);
				});
			}).map(gc -> {
				return new GraphCompConfig(gc.getXmlAttributeValue(), gc,
						KetchupConfig.getKetchupizedGraphCompsWithKetchupAsDefault().contains(gc)
								? KetchupViewMode.KETCHUP
								: KetchupViewMode.JSF,
						KetchupConfig.getKetchupizedGraphCompsWithKetchupAsDefaultMobile().contains(gc)
						? KetchupViewMode.KETCHUP
						: KetchupViewMode.JSF);			}).forEach(gc -> {
				ketchupConfig.getGraphComps().add(gc);
			});
		}
	}

	public boolean isManagedComp(TelbetixUIComponent comp) {
		if (comp == null) {
			return false;
		}
		// A component is managed when any configured entry has its type; == compares the enum
		// constants directly. ketchupConfig must already be set.
		return ketchupConfig.getComponents().stream().anyMatch(c -> {
			return comp.getComponentType() == c.getCompType();
		});
	}

	public boolean isJsfComp(TelbetixUIComponent comp) {
		if (comp == null) {
			return false;
		}
		// Only entries in JSF mode are considered, so a type configured as KETCHUP yields false,
		// and so does a type with no entry at all.
		return ketchupConfig.getComponents().stream().filter(c -> {
			return c.getViewMode().equals(KetchupViewMode.JSF);
		}).anyMatch(c -> {
			return comp.getComponentType() == c.getCompType();
		});
	}

	public boolean isAtleastOneComponentIsKetchup() {
		// An empty component list yields false.
		return ketchupConfig.getComponents().stream().anyMatch(c -> {
			return c.getViewMode().equals(KetchupViewMode.KETCHUP);
		});
	}

	public boolean isKetchupComp(TelbetixUIComponent comp) {
		if (comp == null) {
			return false;
		}
		// The decision for the component's type is delegated to KetchupConfig.compIsKetchup.
		return ketchupConfig.compIsKetchup(comp.getComponentType());
	}

	public GraphCompConfig getGraphCompConfig(String xmlAttributeValue) {
		// Linear search that returns the first graph config whose graph component has the given
		// XML attribute value, or null if none matches. A null argument throws
		// NullPointerException once the list is non-empty.
		for (GraphCompConfig graphConfConfig : ketchupConfig.getGraphComps()) {
			if (xmlAttributeValue.equals(graphConfConfig.getGraphComp().getXmlAttributeValue())) {
				return graphConfConfig;
			}
		}
		return null;
	}
	
	public ComponentConfig getComponentConfig(String xmlTagName) {
		for (ComponentConfig componentConfig : ketchupConfig.getComponents()) {
			// Entries without a type are skipped so the tag lookup cannot fail on them. The first
			// match wins, and null means no entry exists for that tag.
			if (componentConfig.getCompType() != null && xmlTagName.equals(componentConfig.getCompType().getXMLTagName())) {
				return componentConfig;
			}
		}
		return null;
	}

	public void saveConfig() {
		Exception ex = null;
		try {
			Path source = Paths.get(rootConfigPath, FILENAME);
			File file = source.toFile();
			// createNewFile runs only when the file is missing; if it cannot create the file, the
			// method returns without writing and without adding any message.
			if (!file.exists() && !file.createNewFile()) {
				return;
			}
			try (Writer writer = new FileWriter(source.toFile())) {
				Gson gson = new Gson();
				// Serializes the whole in-memory config, replacing the previous file contents.
				gson.toJson(ketchupConfig, writer);
			}
		} catch (Exception e) {
			ex = e;
		}
		// Any exception from building the path, creating the file or writing is reported as an
		// error message under client id configMsg; otherwise a success message is added there.
		// This needs an active FacesContext.
		FacesMessage msg = new FacesMessage();
		msg.setSeverity(ex != null ? FacesMessage.SEVERITY_ERROR : FacesMessage.SEVERITY_INFO);
		msg.setSummary(ex != null ? "Error" : "Success");
		msg.setDetail(ex != null ? ex.toString() : "Config successfully saved.");
		FacesContext.getCurrentInstance().addMessage("configMsg", msg);
	}

	/**
	 * Builds defaults with one ComponentConfig per ketchupized type. Its third mode is KETCHUP
	 * only for types in the ketchup-as-default list, and its fourth mode is always JSF. One
	 * GraphCompConfig is then built per ketchupized graph component, with modes chosen from the
	 * two graph default lists.
	 */
	private void initKetchupConfig() {
		ketchupConfig = new KetchupConfig();
		ketchupConfig.setComponents(new ArrayList<>());
		KetchupConfig.getKetchupizedTypes().stream().map(ct -> {
			return new ComponentConfig(ct.name(), ct,
					KetchupConfig.getKetchupizedTypesWithKetchupAsDefault().contains(ct) ? KetchupViewMode.KETCHUP
							: KetchupViewMode.JSF, KetchupViewMode.JSF);
		}).forEach(cc -> {
			ketchupConfig.getComponents().add(cc);
		});
		ketchupConfig.setGraphComps(new ArrayList<>());
		KetchupConfig.getKetchupizedGraphComps().stream().map(gc -> {
			return new GraphCompConfig(gc.getXmlAttributeValue(), gc,
					KetchupConfig.getKetchupizedGraphCompsWithKetchupAsDefault().contains(gc)
							? KetchupViewMode.KETCHUP
							: KetchupViewMode.JSF,
							KetchupConfig.getKetchupizedGraphCompsWithKetchupAsDefaultMobile().contains(gc)
							? KetchupViewMode.KETCHUP
							: KetchupViewMode.JSF);
		}).forEach(gc -> {
			ketchupConfig.getGraphComps().add(gc);
		});
	}

	@Produces
	@KupConfig
	public KetchupConfig getKetchupConfig() {
		return ketchupConfig;
	}

	public void setKetchupConfig(KetchupConfig ketchupConfig) {
		this.ketchupConfig = ketchupConfig;
	}

}
