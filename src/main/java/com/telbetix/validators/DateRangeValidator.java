/*
 * JSF validator for paired PrimeFaces calendars whose ids differ only by a "to_" prefix, rejecting
 * a range whose end falls before its start. From either field it finds the partner under the same
 * parent and parses this field's submitted text. It takes the partner's date from that field's
 * submitted text or converted value. On a reversed range it marks the field invalid, re-renders
 * the parent and throws a localized error.
 */
package com.telbetix.validators;

import com.telbetix.user.LanguagesManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.component.calendar.Calendar;

@Named
public class DateRangeValidator implements Validator {

	private static final String TO_PREFIX = "to_";

	@Inject
	private LanguagesManager lm;

	@Override
	public void validate(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		String id = component.getId();
		
		// For example, ids start and to_start form a pair, with to_start as the end field.
		boolean isToField = id.startsWith(TO_PREFIX);
		
		Calendar componentAsCalendar = (Calendar) component;
		
		UIComponent otherInput;
		if(isToField) {
			otherInput = component.getParent().findComponent(id.substring(TO_PREFIX.length()));
		} else {
			otherInput = component.getParent().findComponent(TO_PREFIX + id);
		}
		// Without a partner the check is skipped, so either field can be used alone.
		if(otherInput == null) {
			return;
		}
		Calendar otherInputAsCalendar = (Calendar) otherInput;
		
		// Compares the raw text just submitted for this field against the partner's date, because
		// this field has not been converted yet; the partner's own submitted text is used when it
		// has not been converted yet either.
		if (componentAsCalendar.getSubmittedValue() == null
				|| (otherInputAsCalendar.getValue() == null && otherInputAsCalendar.getSubmittedValue() == null)) {
			return;
		}
		
		// Each calendar's own pattern is used, since the two fields may be configured differently.
		SimpleDateFormat format1 = new SimpleDateFormat(componentAsCalendar.calculatePattern());				

		Date dateFrom;
		Date dateTo;
		try {
			Object otherSubmitted = otherInputAsCalendar.getSubmittedValue();
			Date otherDate = otherSubmitted instanceof String
					? new SimpleDateFormat(otherInputAsCalendar.calculatePattern()).parse((String) otherSubmitted)
					: (Date) otherInputAsCalendar.getValue();
			if(isToField) {
				dateFrom = otherDate;
				dateTo = format1.parse((String) componentAsCalendar.getSubmittedValue());
			} else {
				dateFrom = format1.parse((String) componentAsCalendar.getSubmittedValue());
				dateTo = otherDate;
			}
	        // Equal dates pass, and only an end strictly before the start fails. Adding the
	        // parent's client id refreshes the pair in the Ajax response.
	        if (dateTo.before(dateFrom)) {
	            ((Calendar) component).setValid(false);
				context.getPartialViewContext().getRenderIds().add(component.getParent().getClientId());
				String message = lm.getString("WEB.0122", "Errore campo editor");
				String fullMessage = lm.getString("WEB.0123", "Data1 non puo' essere maggiore di data2.");
				FacesMessage m = new FacesMessage(message, fullMessage);
				m.setSeverity(FacesMessage.SEVERITY_ERROR);
				throw new ValidatorException(m);
	        }
		} catch (ParseException e) {
			// Unparseable text is only printed, and the value passes this check.
			e.printStackTrace();
		}
	}
}
