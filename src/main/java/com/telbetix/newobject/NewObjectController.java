/*
 * Observes two CDI events and turns each into a follow-up action. A field notification wraps the
 * ID in a placeholder and re-fires it as an update-field event. A new-object event clears the
 * source's input cache, turns off combo value loading, records the field's secure ID on the active
 * component, and executes a FUN built from the "new_object" template as a Dynamism.
 */
package com.telbetix.newobject;

import com.telbetix.annotation.Current;
import com.telbetix.dynamism.DynamismManager;
import com.telbetix.event.NewObjectEvent;
import com.telbetix.field.FieldNotify;
import com.telbetix.gui.UpdateField;
import com.telbetix.util.InpExuUtil;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.logging.Logger;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

public class NewObjectController implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(NewObjectController.class.getName());

	@Inject
	private FUNProvider funProvider;

	@Inject
	private InpExuUtil inpExuUtil;

	@Inject
	private Instance<DynamismManager> dynamismManager;

	@Current
	@Inject
	private Instance<Webup> webup;

	@Inject
	@UpdateField
	private Event<InputField> updateFieldEvent;

	/**
	 * Resolves the current Webup on each call instead of holding one instance.
	 */
	public Webup getWebup() {
		return webup.get();
	}

	/**
	 * Listener to the fieldNotify event, it fires an update event for the
	 * field with the given ID
	 * 
	 * @param fieldID
	 *            InputField ID (typically with the namespace for it to be
	 *            universally identifiable)
	 */
	public void onFieldNotiy(@Observes @FieldNotify final String fieldID) {
		// Blank or whitespace-only IDs are ignored; a null ID would throw a NullPointerException
		// here.
		if (fieldID.trim().isEmpty()) {
			return;
		}
		// Only the ID is known here, so observers receive a placeholder that carries just that ID.
		InputField toUpdate = new InputFieldPlaceHolder(fieldID);
		updateFieldEvent.fire(toUpdate);
	}

	public void onNewObjectEvent(@Observes final NewObjectEvent e) {

		inpExuUtil.getCache(e.getSource()).clear();

		if (e.getField().isCombo()) {
			e.getField().setLoadComboValues(false);
		}

		saveFieldID(e.getField());

		TelbetixObject so = e.getField().isJLTelbetixObject() ? e.getField().getTelbetixObjectFromJL()
				: e.getField().getTelbetixObject();
		// MessageFormat puts the type in {0} and the parameter in {1}: "a {0} b {1}" with "CN" and
		// "CLI" gives "a CN b CLI". Single quotes in the template act as quoting characters.
		final String fun = MessageFormat.format(funProvider.getFUN("new_object"), so.getTipo(), so.getParametro());

		LOGGER.finest("** Executing fun: " + fun);

		final Dynamism d = new Dynamism(e.getSource()).exec(fun);
		dynamismManager.get().execute(d);

	}

	private void saveFieldID(InputField f) {
		// When a dialog is enabled, its component receives the ID instead of the main component.
		TelbetixUIComponent comp = getWebup().isDialogEnabled() ? getWebup().getDialog().getComponent() : getWebup().getComponent();
		LOGGER.finest(MessageFormat.format("** Setting {0} in {1}", f.getSecureID(), comp));
		comp.setFieldID(f.getSecureID());
	}
}
