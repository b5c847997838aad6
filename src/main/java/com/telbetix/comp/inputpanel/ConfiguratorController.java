/*
 * Manages configurators, which are sub-forms attached to fields of input or output panels.
 * getFields and getOutputPanelFields create and cache one configurator per field name. The working
 * configurator is held in Webup: onConfigure and setConfiguratorField set it, and
 * configuratorUpdate steps it back to the parent, so nested configurators unwind like a stack.
 * submitConfiguration joins the sub-form's visible values into one string, checks it against the
 * father's form, fires the Submit event, then updates or hides the dialog and fires Submitted.
 */
package com.telbetix.comp.inputpanel;

import com.telbetix.annotation.Current;
import com.telbetix.annotation.Submit;
import com.telbetix.annotation.Submitted;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.edt.Suggestion;
import com.telbetix.comp.edt.SuggestionItem;
import com.telbetix.comp.edt.SuggestionsService;
import com.telbetix.comp.inputpanel.dao.InputPanelTelbetixTableDAO;
import com.telbetix.gui.ViewUpdate;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.inputpanel.ConfiguratorField;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.out.OutputPanel;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.form.InputPanelResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.Model;
import javax.enterprise.inject.Produces;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.context.RequestContext;

@Model
public class ConfiguratorController extends ComponentController implements Serializable {

    private static final long serialVersionUID = 1L;

    @Inject
    @Submit
    private Event<ConfiguratorField> configuratorSubmit;

    @Inject
    @Current
    private Webup webup;

    /**
     * Unqualified emitter; its events reach onConfigure, making the fired field the working
     * configurator.
     */
    @Inject
    private Event<ConfiguratorField> configuratorFieldEmitter;

    @Inject
    @ViewUpdate
    private Event<IdentifiableComponent> viewUpdateEvent;

    @Inject
    private InputPanelTelbetixTableDAO inpDao;

    /**
     * Fired last, after the dialog has been re-rendered or hidden.
     */
    @Inject
    @Submitted
    private Event<ConfiguratorField> configuratorSubmitted;

    @Inject
    private SuggestionsService suggestionsService;

    /**
     * Writes the joined value into the same-named field of the father's form, asks the DAO to
     * check it, and applies any variable assignments the response returns. Without a father or a
     * form, nothing happens.
     */
    private void check(ConfiguratorField f) {
        if (f.getFather() != null && f.getFather().getTelbetixForm() != null) {
            InputField changed = f.getFather().getTelbetixForm().getInputFieldByName(f.getName());
            changed.setValue(f.getValue());
            InputPanelResponse resp = inpDao.check(f.getFather(), changed);
            if (resp != null && resp.getVariables() != null) {
                executeAndLogAssignments(f.getFather(), resp.getVariables());
            }
        }
    }

    /**
     * Per-field result of submitConfiguration; only value is read when the results are joined.
     */
    private class AttributeElement {
        private String name;
        private String value;
        private String Format;

        private String getName() {
            return name;
        }

        private void setName(String name) {
            this.name = name;
        }

        private String getValue() {
            return value;
        }

        private void setValue(String value) {
            this.value = value;
        }

        private String getFormat() {
            return Format;
        }

        private void setFormat(String format) {
            Format = format;
        }
    }

    public void submitConfiguration(ConfiguratorField configuratorField) {
        InputPanel ip = configuratorField.getConfPanel();
        String parametro = configuratorField.getTelbetixObject().getTelbetixClass().getParametro();
        Suggestion suggestion = suggestionsService.fromTagName(parametro);

        List<AttributeElement> newValues = new ArrayList<>();
        for (InputField inputField : ip.getVisibleFields()) {
            // Empty fields add nothing, not even a separator.
            if (inputField.getValue().isEmpty()) {
                continue;
            }
            AttributeElement el = new AttributeElement();
            el.setName(inputField.getName());
            // Matches the field's label (getTesto) against suggestion display texts; the first
            // match wins.
            SuggestionItem si = suggestion.getSuggestionItems().stream().filter(f -> f.getDisplayText()
                    .equals(inputField.getTesto())).findFirst().orElse(null);
            if (si != null) {
                el.setFormat(si.getFormat());

                // Strips quotes, '=' and parentheses from the suggestion text to get the bare key,
                // so COLOR="" becomes COLOR.
                String inputFieldName = si.getText().replaceAll("\"", "").replace("=", "").replace("(", "").replace(")", "").trim();
                // "(" with SIZE() and 10 gives SIZE(10). "\"" with COLOR="" and red gives
                // COLOR="red". "D" appends the value directly to the field's own name, so DAY and
                // 5 give DAY5. Any other format uses the parenthesis form.
                switch (si.getFormat()) {
                    case "(":
                        el.setValue(inputFieldName + "(" + inputField.getValue() + ")");
                        break;
                    case "\"":
                        el.setValue(inputFieldName + "=\"" + inputField.getValue() + "\"");
                        break;
                    case "D":
                        el.setValue(inputField.getName() + "" + inputField.getValue());
                        break;
                    default:
                        el.setValue(inputFieldName + "(" + inputField.getValue() + ")");
                        break;
                }
                newValues.add(el);
            } else {
                // With no matching suggestion the field name is used, so QTY and 3 give QTY(3).
                el.setValue(inputField.getName() + "(" + inputField.getValue() + ")");
                newValues.add(el);
            }
        }
        // Joined with single spaces in visible-field order, for example SIZE(10) COLOR="red".
        String result = newValues.stream()
                .map(x -> x.value)
                .collect(Collectors.joining(" "));
        configuratorField.setValue(result);

        // The check runs before the events, so the father's form already holds the new value when
        // listeners see it.
        check(configuratorField);
        configuratorSubmit.fire(configuratorField);
        onConfigurationSubmit(configuratorField);
    }

    /**
     * Producer named from the getter, so EL sees it as configuratorField; it returns whatever
     * configurator Webup currently holds.
     */
    @Produces
    @Named
    public ConfiguratorField getConfiguratorField() {
        return webup.getWorkingConfigurator();
    }

    /**
     * The first call for a field name builds the configurator, lets the DAO configure it once, and
     * caches it in the panel's map; later calls reuse it. Returns the visible fields of its
     * sub-form.
     */
    public List<InputField> getFields(InputPanel inp, InputField f) {
        ConfiguratorField configuratorField;
        if (inp.getConfiguratorFields().containsKey(f.getName())) {
            configuratorField = inp.getConfiguratorFields().get(f.getName());
        } else {
            configuratorField = new ConfiguratorField(f, inp);
            configuratorField.setName(f.getName());
            inpDao.onConfigure(configuratorField);
            inp.getConfiguratorFields().put(f.getName(), configuratorField);
        }
        return configuratorField.getConfPanel().getTelbetixForm().getVisibleInputFields();
    }

    public List<InputField> getOutputPanelFields(OutputPanel out, InputField f) {
        ConfiguratorField configuratorField;
        if (out.getConfiguratorFields().containsKey(f.getName())) {
            configuratorField = out.getConfiguratorFields().get(f.getName());
        } else {
            // Unlike the input-panel case, the configurator is built from the field alone, with no
            // father panel.
            configuratorField = new ConfiguratorField(f);
            configuratorField.setName(f.getName());
            inpDao.onConfigure(configuratorField);
            out.getConfiguratorFields().put(f.getName(), configuratorField);
        }
        return configuratorField.getConfPanel().getTelbetixForm().getVisibleInputFields();
    }

    /**
     * Receives unqualified ConfiguratorField events, such as those configuratorOf fires, and makes
     * that field the working configurator.
     */
    public void onConfigure(@Observes @Default ConfiguratorField confField) {
        webup.setWorkingConfigurator(confField);
    }

    /**
     * Opens a nested configurator only when one is already cached under the field's name. It is
     * linked to the parent so that closing it returns there.
     */
    public void configuratorOf(InputPanel inp, InputField inputField, ConfiguratorField parent) {
        ConfiguratorField field = inp.getConfiguratorFields().get(inputField.getName());
        if (field != null) {
            field.setName(inputField.getName());
            field.setParentConfigurator(parent);
            configuratorFieldEmitter.fire(field);
        }
    }

    public void setConfiguratorField(ConfiguratorField configuratorField) {
        webup.setWorkingConfigurator(configuratorField);
    }

    /**
     * Shared end of a submit: the view update and parent restore come first, then the Submitted
     * event.
     */
    public void onConfigurationSubmit(ConfiguratorField confField) {
        configuratorUpdate(confField);

        configuratorSubmitted.fire(confField);
    }

    /**
     * A nested configurator only re-renders configuratorDialogForm. A top-level one, or a null
     * argument, hides the confDlg widget, and a non-null field also sends its father for a view
     * update.
     */
    private void configuratorUpdate(ConfiguratorField confField) {
        RequestContext rc = RequestContext.getCurrentInstance();
        if (confField != null && confField.getParentConfigurator() != null) {
            rc.update("configuratorDialogForm");
        } else {
            rc.execute("PF('confDlg').hide()");
            if (confField != null) {
                viewUpdateEvent.fire(confField.getFather());
            }
        }

        // Steps back one level: the working configurator becomes the parent, which is null for a
        // top-level one.
        if (confField != null) {
            webup.setWorkingConfigurator(confField.getParentConfigurator());
        }
    }

    /**
     * Same dialog handling and step back as a submit, but no value is built and no event fires.
     */
    public void close(ConfiguratorField confField) {
        configuratorUpdate(confField);
    }
}
