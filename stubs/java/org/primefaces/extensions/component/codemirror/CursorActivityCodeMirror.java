/*
 * Stand-in for the CodeMirror editor of the customised PrimeFaces Extensions build that no registry
 * serves: the stock editor (org.primefaces.extensions.component.codemirror.CodeMirror) that also
 * tells when its cursor moved, as a cursorActivity ajax event (CursorActivityEvent: the editor's
 * text and the line of the cursor). Tag: codeMirror of the namespace http://telbetix.com/webup/ui
 * (META-INF/webup-ui.taglib.xml), with the attributes of pe:codeMirror.
 */
package org.primefaces.extensions.component.codemirror;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.faces.component.FacesComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.event.FacesEvent;

@FacesComponent(CursorActivityCodeMirror.COMPONENT_TYPE)
public class CursorActivityCodeMirror extends CodeMirror {

	public static final String COMPONENT_TYPE = "org.primefaces.extensions.component.CursorActivityCodeMirror";

	public static final String EVENT_CURSOR_ACTIVITY = "cursorActivity";

	private static final String LINE_SUFFIX = "_line";

	private static final Collection<String> EVENT_NAMES;

	static {
		List<String> names = new ArrayList<>(new CodeMirror().getEventNames());
		names.add(EVENT_CURSOR_ACTIVITY);
		EVENT_NAMES = Collections.unmodifiableList(names);
	}

	@Override
	public Collection<String> getEventNames() {
		return EVENT_NAMES;
	}

	/**
	 * The cursorActivity event of the browser (parameter clientId_line: the line of the cursor) is
	 * queued as a CursorActivityEvent with the text the editor sent.
	 */
	@Override
	public void queueEvent(FacesEvent event) {
		FacesContext context = getFacesContext();
		Map<String, String> params = context.getExternalContext().getRequestParameterMap();
		if (event instanceof AjaxBehaviorEvent && EVENT_CURSOR_ACTIVITY.equals(params.get("javax.faces.behavior.event"))) {
			String clientId = getClientId(context);
			String line = params.get(clientId + LINE_SUFFIX);
			super.queueEvent(new CursorActivityEvent(this, ((AjaxBehaviorEvent) event).getBehavior(), params.get(clientId),
					new CursorActivityEvent.Position(line == null || line.isEmpty() ? 0 : Integer.parseInt(line))));
		} else {
			super.queueEvent(event);
		}
	}

	/**
	 * After the editor, the script that sends its cursorActivity events (when the page listens to
	 * them) with the line of the cursor.
	 */
	@Override
	public void encodeEnd(FacesContext context) throws IOException {
		super.encodeEnd(context);
		if (getClientBehaviors().containsKey(EVENT_CURSOR_ACTIVITY)) {
			ResponseWriter writer = context.getResponseWriter();
			writer.startElement("script", null);
			writer.writeAttribute("type", "text/javascript", null);
			writer.write("$(function(){var w=PF('" + resolveWidgetVar() + "');(function bind(){if(!w||!w.instance){"
					+ "setTimeout(bind,100);return;}w.instance.on('cursorActivity',function(cm){cm.save();"
					+ "w.cfg.behaviors.cursorActivity.call(w,{params:[{name:w.id+'" + LINE_SUFFIX
					+ "',value:cm.getCursor().line}]});});})();});");
			writer.endElement("script");
		}
	}
}
