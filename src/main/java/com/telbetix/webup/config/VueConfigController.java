/*
 * Holds one application-wide table mapping component types to a view mode, JSF or Vue. At startup
 * it reads the table as JSON from a file under the injected root config path, or builds a
 * three-entry default when nothing was read. The query methods scan that table by type and mode.
 * saveConfig writes the current table back to the same file and posts a Faces info message.
 */
package com.telbetix.webup.config;

import com.google.gson.Gson;
import com.telbetix.annotation.RootConfigPath;
import com.telbetix.vue.config.ComponentConfig;
import com.telbetix.vue.config.VueConfig;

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
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@ApplicationScoped
public class VueConfigController {

    private static final String FILENAME = "vueConfig.json";

    @Inject
    @RootConfigPath
    private String rootConfigPath;

    /**
     * Shared by every caller of this application-scoped bean; setVueConfig replaces it wholesale,
     * and saveConfig persists whatever it holds at that moment.
     */
    private VueConfig vueConfig;

    @PostConstruct
    public void init() {
        Path source = Paths.get(rootConfigPath, FILENAME);
        File file = source.toFile();
        // A missing file leaves vueConfig null, so the defaults below are used.
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(source.toFile()), "UTF-8")) {
                Gson gson = new Gson();
                vueConfig = gson.fromJson(reader, VueConfig.class);
            } catch (UnsupportedEncodingException e) {
                // Read failures are only printed; vueConfig stays null and the defaults take over.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Fall back to the default configuration when no file could be loaded
        if (vueConfig == null) {
            initVueConfig();
        }
    }

    public boolean isJsfComp(TelbetixUIComponent comp) {
        if (comp == null) {
            return false;
        }
        // True only if some JSF entry has the component's type. A type listed under neither mode
        // gets false from both this and isVueComp, and a type listed under both modes gets true
        // from both.
        return vueConfig.getComponents().stream().filter(c -> c.getViewMode().equals(ComponentConfig.ViewMode.JSF))
                .anyMatch(c -> c.getCompType().equals(comp.getComponentType()));
    }

    public boolean isAtleastOneComponentIsVue() {
        // With the defaults, every entry is JSF, so this returns false.
        return vueConfig.getComponents().stream().anyMatch(c -> c.getViewMode().equals(ComponentConfig.ViewMode.VUE));
    }

    public boolean isVueComp(TelbetixUIComponent comp) {
        if (comp == null) {
            return false;
        }
        return vueConfig.getComponents().stream().filter(c -> c.getViewMode().equals(ComponentConfig.ViewMode.VUE))
                .anyMatch(c -> c.getCompType().equals(comp.getComponentType()));
    }

    public void saveConfig() {
        Path source = Paths.get(rootConfigPath, FILENAME);
        File file = source.toFile();
        try {
            if (!file.exists()) {
                // If the file appears between the exists check and this call, createNewFile
                // returns false and the save is skipped without a message.
                if (!file.createNewFile()) {
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try (Writer writer = new FileWriter(source.toFile())) {
            Gson gson = new Gson();
            gson.toJson(vueConfig, writer);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Reached only after the JSON write succeeds; the message is attached to the component id
        // "configMsg".
        FacesMessage msg = new FacesMessage();
        msg.setSeverity(FacesMessage.SEVERITY_INFO);
        msg.setSummary("Success");
        msg.setDetail("Config successfully saved.");
        FacesContext.getCurrentInstance().addMessage("configMsg", msg);
    }

    /**
     * Default table: field, label and matrix types, all set to JSF.
     */
    private void initVueConfig() {
        vueConfig = new VueConfig();
        vueConfig.setComponents(new ArrayList<>());
        vueConfig.getComponents().add(new ComponentConfig("Fld", ComponentType.FLD, ComponentConfig.ViewMode.JSF));
        vueConfig.getComponents().add(new ComponentConfig("Label", ComponentType.LAB, ComponentConfig.ViewMode.JSF));
        vueConfig.getComponents().add(new ComponentConfig("Matrix", ComponentType.MAT, ComponentConfig.ViewMode.JSF));
    }

    public VueConfig getVueConfig() {
        return vueConfig;
    }

    public void setVueConfig(VueConfig vueConfig) {
        this.vueConfig = vueConfig;
    }
}
