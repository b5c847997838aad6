/*
 * Turns a Calendar component's events into a PrimeFaces schedule model and into a CSS string that
 * draws small images on events. buildImagesCss writes one rule per image-showing event, selected
 * by the event key. createModel adds that same key as a style class, so the rule reaches the
 * rendered event. Titles come from the injected formatter, and icon classes come from the icon
 * controller.
 */
package com.telbetix.comp.cal;

import com.telbetix.webui.css.CSSStyleClassGenerator;
import com.telbetix.webui.icons.IconController;

import it.zenviro.comp.cal.Calendar;
import it.zenviro.comp.cal.TelbetixCalendarEvent;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import javax.faces.context.FacesContext;
import javax.inject.Inject;

import org.primefaces.model.DefaultScheduleEvent;
import org.primefaces.model.DefaultScheduleModel;
import org.primefaces.model.ScheduleModel;

public class TelbetixCalendarBuilder {

	@Inject
	private IconController iconController;

	@Inject
	private TelbetixObjectFormatter formatter;

	public String buildImagesCss(Calendar comp) {
		if (comp == null || comp.getEvents() == null)
			return null;

		StringBuilder sb = new StringBuilder();

		// Each event with showImage set yields one rule. For example, key k1 with images p1 and p2
		// gives "a.fc-event.k1{ background-image: url('<path of p1>'), url('<path of
		// p2>');background-size: 18px, 18px;" followed by the repeat and position lists. Image
		// paths come from the current FacesContext resource handler, in the telbetixImages
		// library.
		comp.getEvents().stream().filter(TelbetixCalendarEvent::isShowImage).forEach(event -> {
			int i = 0;
			StringBuilder eventClass = new StringBuilder("a.fc-event.");
			eventClass.append(event.getKey()).append("{ ");
			StringBuilder backgroundImages = new StringBuilder("background-image: ");
			StringBuilder backgroundSize = new StringBuilder("background-size: ");
			StringBuilder backgroundRepeat = new StringBuilder("background-repeat: ");
			StringBuilder backgroundPosition = new StringBuilder("background-position: ");

			for (String image : event.getImages()) {
				if (image == null || image.isEmpty())
					continue;

				backgroundImages.append("url('");
				backgroundImages.append(FacesContext.getCurrentInstance().getApplication().getResourceHandler()
						.createResource(image, "telbetixImages").getRequestPath());
				backgroundImages.append("'), ");
				backgroundSize.append("18px, ");
				backgroundRepeat.append("no-repeat, ");

				// Only the first three kept images get a position: bottom-right, bottom-centre and
				// bottom-left. A fourth or later image still adds a url, size and repeat entry.
				switch (i) {
				case (0):
					backgroundPosition.append("98% 98%, ");
					break;
				case (1):
					backgroundPosition.append("50% 98%, ");
					break;
				case (2):
					backgroundPosition.append("2% 98%, ");
					break;
				default:
					break;
				}

				i++;
			}

			sb.append(eventClass);
			// The substring drops the trailing ", " that the loop leaves after the last entry of
			// each list.
			sb.append(backgroundImages.substring(0, backgroundImages.length() - 2)).append(";");
			sb.append(backgroundSize.substring(0, backgroundSize.length() - 2)).append(";");
			sb.append(backgroundRepeat.substring(0, backgroundRepeat.length() - 2)).append(";");
			sb.append(backgroundPosition.substring(0, backgroundPosition.length() - 2)).append("; } ");
		});
		return sb.toString();
	}

	public ScheduleModel createModel(Calendar cal) {
		// Returns null rather than an empty model when the calendar has no event list.
		if (cal.getEvents() == null)
			return null;

		ScheduleModel model = new DefaultScheduleModel();

		cal.getEvents().stream().map(event -> {
			DefaultScheduleEvent primeFacesEvent = new DefaultScheduleEvent();
			// An event whose start and end dates compare equal is shown as all-day.
			primeFacesEvent.setAllDay(event.getFromDate().compareTo(event.getToDate()) == 0);
			primeFacesEvent.setStartDate(event.getFromDate());
			primeFacesEvent.setEndDate(event.getToDate());

			if (event.getColumn() != null) {
				primeFacesEvent.setTitle(
						getFormatter().formatCell(event.getColumn(), event.getRow(), cal.getWebup().getLocale()));
			} else {
				primeFacesEvent.setTitle("");
			}

			// The class is built as the secure style class, then the icon class, then the event
			// key. The key is what links the event to its rule from buildImagesCss.
			String styleClass = event.getStyleClass() != null
					? CSSStyleClassGenerator.getSecureCellGClass(event.getStyleClass(), cal)
					: "";

			if (event.getIcon() != null)
				styleClass += " " + getIconController().getIconStyleClassFromCanonicalForm(event.getIcon());
			if (event.isShowImage())
				styleClass += " " + event.getKey();

			primeFacesEvent.setStyleClass(styleClass);
			// The source event is stored as data so the select and move handlers can cast it back
			// to TelbetixCalendarEvent.
			primeFacesEvent.setData(event);
			return primeFacesEvent;
		}).forEach(pfEvent -> model.addEvent(pfEvent));

		return model;
	}

	IconController getIconController() {
		return iconController;
	}

	TelbetixObjectFormatter getFormatter() {
		return formatter;
	}
}
