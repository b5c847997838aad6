/*
 * Builds a PrimeFaces timeline model from the rows of a Timeline component's table data, and
 * reacts when an event on it is selected. getModel picks a start-date column and a description
 * column, either the configured ones or the first date and text-object columns. Each row whose
 * start date can be read becomes a TimelineEvent carrying a TelbetixTimelineEventData. The model
 * is cached on the Timeline, so later calls return the same instance. getDate joins a date cell
 * with an optional six-digit time code and shifts the result by the offset between the JVM zone
 * and the session's browser zone. onSelect passes the selected row's values to the component's
 * dynamisms.
 */
package com.telbetix.comp.timeline;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.user.SessionManager;
import com.telbetix.webui.css.CSSStyleClassGenerator;

import it.zenviro.comp.timeline.TelbetixTimelineEventData;
import it.zenviro.comp.timeline.Timeline;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Row;

import java.io.Serializable;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.enterprise.inject.Model;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

import org.primefaces.event.timeline.TimelineSelectEvent;
import org.primefaces.model.timeline.TimelineEvent;
import org.primefaces.model.timeline.TimelineModel;

@Model
public class TimelineController extends ComponentController implements Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	private SessionManager sessionManager;

	/**
	 * Returns null when any step throws, for example a missing cell, an unreadable date or an
	 * unknown browser zone id; getModel then skips the row.
	 */
	private Date getDate(Row row, String dateCol, String hourCol) {
		try {
			Calendar cal = Calendar.getInstance();

			// TODO Calendar returns UTC?

			cal.setTime(row.get(dateCol).getTelbetixObject().asDate());
			if (hourCol != null) {
				Cell pazc = row.get(hourCol);
				TelbetixObject so = pazc.getTelbetixObject();
				// A time cell with no object keeps the time already carried by the date value.
				if (so != null) {
					String codice = so.getCodice();
					codice = codice.trim();
					adjustCalendar(cal, codice);
				}
			}
			// The JVM default zone is compared with the zone the session reports for the browser.
			return compensateForBrowser(cal.getTime(), ZoneId.systemDefault(), sessionManager.getBrowserTimezone());
		} catch (Throwable ex) {
		}
		return null;
	}

	/**
	 * Shifts the instant by the JVM offset minus the browser offset, so the wall-clock time shown
	 * in the browser equals the JVM's local wall-clock time. Example: JVM at +01:00 and browser at
	 * -05:00 gives 3600 - (-18000) = 21600 seconds, so six hours are added. ZoneId.of throws on an
	 * unknown id.
	 */
	public Date compensateForBrowser(Date jvmDate, ZoneId jvmZoneId, String browserZoneId) {
		ZoneId browserZone = ZoneId.of(browserZoneId);
		Instant instant = jvmDate.toInstant();
		ZonedDateTime jvmTime = instant.atZone(jvmZoneId);
		// Both offsets are taken at the same instant, so daylight-saving rules apply for that
		// particular date in each zone.
		ZoneOffset browserOffset = browserZone.getRules().getOffset(instant);
		ZoneOffset jvmOffset = jvmTime.getOffset();
		int diffSeconds = jvmOffset.getTotalSeconds() - browserOffset.getTotalSeconds();

		Instant compensatedInstant = instant.plusSeconds(diffSeconds);

		return Date.from(compensatedInstant);
	}

	/**
	 * Codes that are not exactly six characters are ignored. All three parts are parsed before any
	 * field is set, so a non-numeric code leaves the calendar unchanged. Overflow rolls into the
	 * next unit: "253000" sets the hour field to 1 and then adds one day, and a minute part of 75
	 * sets minute 15 and adds one hour.
	 */
	private static void adjustCalendar(Calendar cal, String codice) {
		if (codice.length() == 6) {
			try {
				int h = Integer.parseInt(codice.substring(0, 2));
				int m = Integer.parseInt(codice.substring(2, 4));
				int s = Integer.parseInt(codice.substring(4, 6));
				cal.set(Calendar.HOUR, h % 24);
				cal.set(Calendar.MINUTE, m % 60);
				cal.set(Calendar.SECOND, s % 60);
				if (h > 23)
					cal.add(Calendar.DATE, h / 24);
				if (m > 59)
					cal.add(Calendar.HOUR, m / 60);
				if (s > 59)
					cal.add(Calendar.MINUTE, s / 60);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	public TimelineModel getModel(Timeline tml) {
		// Once cached, the same model is returned even if the table data has changed since.
		if (tml.getCache() != null)
			return (TimelineModel) tml.getCache();

		TimelineModel model = new TimelineModel();
		// The cache is set before the model is filled, so an empty model is cached when no usable
		// columns are found.
		tml.setCache(model);

		String dateColumn = tml.hasDateColumn() ? tml.getDateColumn()
				: tml.getData().getColumns().stream().filter(c -> c.isDate()).map(e -> e.getCode()).findFirst()
						.orElse(null);
		String descrColumn = tml.hasDescriptionColumn() ? tml.getDescriptionColumn()
				: tml.getData().getColumns().stream().filter(c -> c.isTextObj()).map(e -> e.getCode())
						.findFirst().orElse(null);

		// Without both a date column and a description column, no events are added.
		if (dateColumn != null && descrColumn != null) {
			String endDateColumn = tml.getEndDateColumn();
			String styleColumn = tml.getStyleColumn();
			String startHour = tml.getStartHour();
			String endHour = tml.getEndHour();
			String groupCol = tml.getGroupColumn();
			boolean isProgress = tml.isProgressCol();
			tml.getData().getRows().stream().forEach(row -> {
				String styleClass = "";
				// The description cell's code becomes the event content, and the whole row map is
				// kept so onSelect can read every column later.
				TelbetixTimelineEventData ev = new TelbetixTimelineEventData(
						row.get(descrColumn).getTelbetixObject().getCodice(), row.toTelbetixObjectMap());

				Date date = getDate(row, dateColumn, startHour);
				if (date != null) {

					TimelineEvent e = new TimelineEvent(ev, date);
					if (endDateColumn != null) {
						if (row.get(endDateColumn) != null) {
							TelbetixObject so = row.get(endDateColumn).getTelbetixObject();
							// An empty end code leaves a point event with only a start date.
							if (null != so.getCodice() && !so.getCodice().isEmpty()) {

								Date endDate = getDate(row, endDateColumn, endHour);
								if (endDate != null) {
									e.setEndDate(endDate);
								}
							}
						}
					}

					if (isProgress) {
						String progressCol = tml.getProgressColumn();
						int progress = row.get(progressCol).getTelbetixObject().asNumber().intValue();
						// For example, a progress value of 40 gives the class "percentage40",
						// which is put in front of any style-column class.
						styleClass += "percentage" + String.valueOf(progress);
						ev.setProgress(progress);
					}

					if (styleColumn != null)
						e.setStyleClass(styleClass + CSSStyleClassGenerator
								.getSecureCellGClass(row.get(styleColumn).getTelbetixObject().getCodice(), tml));
					else if (styleClass.isEmpty() == false)
						e.setStyleClass(styleClass);

					if (groupCol != null)
						e.setGroup(row.get(groupCol).getTelbetixObject().getCodice().replaceAll("\"", "&quote;"));

					model.add(e);
				}
			});
		}
		return model;
	}

	/**
	 * Collects the dynamisms bound to "dateselect", "click", "change" and "*ALL" on the Timeline
	 * stored in the current component's "tml" attribute. Before each one runs, every column of the
	 * selected row is put into its implicit variables, keyed by column code, with the cell's code
	 * as the value.
	 */
	public void onSelect(TimelineSelectEvent e) {
		FacesContext context = FacesContext.getCurrentInstance();
		UIComponent uiComponent = UIComponent.getCurrentComponent(context);
		Timeline tml = (Timeline) uiComponent.getAttributes().get("tml");
		List<Dynamism> dyns = tml.getDynamisms("dateselect");
		dyns.addAll(tml.getDynamisms("click"));
		dyns.addAll(tml.getDynamisms("change"));
		dyns.addAll(tml.getDynamisms("*ALL"));
		if (!dyns.isEmpty()) {
			TelbetixTimelineEventData ev = (TelbetixTimelineEventData) e.getTimelineEvent().getData();
			dyns.stream().forEach(d -> {
				ev.getRow().entrySet().forEach(entry -> {
					d.getImplicitVariables().put(entry.getKey(),
							((Cell) entry.getValue()).getTelbetixObject().getCodice());
				});
				getDynamismManager().execute(d);
			});

		}
	}
}
