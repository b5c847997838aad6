package com.telbetix.comp.form.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.service.dto.converter.TelbetixFormData2DTOConverter;
import com.telbetix.service.dto.form.TelbetixFormDataDTO;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.frm.FormComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.transformer.form.TelbetixFormData;
import it.zenviro.util.TelbetixID;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

/**
 * Loads the data of a form from its FUN, which answers them as JSON, and sends the changes made
 * in the page back to the same FUN.
 */
public class FormComponentDAOTelbetix extends AbstractComponentDAO<FormComponent> implements FormComponentDAO {

	private static final long serialVersionUID = 1L;

	@Inject
	private FunUtilityDAO funUtilityDAO;

	@Override
	public FormComponent buildComponent(String fun) {
		FormComponent form = new FormComponent();
		form.setKey(TelbetixID.nextUUID());
		form.setFun(fun);
		return form;
	}

	@Override
	protected FormComponent reload(FormComponent form, String funToLaunch, Webup webup) {
		// A blank FUN leaves the form's current data in place.
		if (funToLaunch != null && !funToLaunch.trim().isEmpty()) {
			form.setData(toData(funUtilityDAO.getXML(funToLaunch)));
		}
		return form;
	}

	/**
	 * Sends the data of the form before and after the user changed them, and the event that asked
	 * for it (the code of the object of the changed cell, or null), to the FUN of the form; what
	 * the FUN answers becomes the data of the form.
	 *
	 * @param form   the form
	 * @param before the data shown before the change
	 * @param after  the data after the change
	 * @param event  the event, or null
	 */
	public void update(FormComponent form, TelbetixFormDataDTO before, TelbetixFormDataDTO after, String event) {
		// LinkedHashMap keeps the JSON keys in the order event, before, after.
		Map<String, Object> input = new LinkedHashMap<>();
		input.put("event", event);
		input.put("before", before);
		input.put("after", after);
		// The form's FUN is resolved against expressions first. Its input is then set to the JSON.
		FUN fun = new FUNParser().parse(resolveExpression(form, form.getFun()));
		fun.setInput(jsonb().toJson(input));
		form.setData(toData(funUtilityDAO.getXML(fun.toString())));
	}

	private static TelbetixFormData toData(String json) {
		// The answer must parse as form data JSON. The same text is kept as debug info.
		TelbetixFormData data = new TelbetixFormData2DTOConverter().convertBack(jsonb().fromJson(json, TelbetixFormDataDTO.class));
		// The answer as received is kept as the debug info of the data, which the page reads back.
		data.setDebugInfo(json);
		return data;
	}

	private static Jsonb jsonb() {
		return JsonbBuilder.create();
	}
}
