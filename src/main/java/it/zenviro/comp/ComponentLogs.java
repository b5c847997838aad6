package it.zenviro.comp;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedList;
import java.util.List;

/**
 * The log of what happened to a component (events received from the client), shown in the debug
 * page of the component.
 */
public class ComponentLogs implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kinds of entries of the log.
	 */
	public enum LogType {
		KUP_EVENT("Ketchup event");

		private final String desc;

		LogType(String desc) {
			this.desc = desc;
		}

		public String getDesc() {
			return desc;
		}
	}

	/**
	 * One entry of the log.
	 */
	public static class ComponentLog implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * DateTimeFormatter is immutable and thread-safe, so one static instance serves every
		 * entry; being static, it is also left out of serialization.
		 */
		private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

		private final LocalDateTime time;
		private final LogType logType;
		private final String logDesc;
		private final String logText;

		public ComponentLog(LogType logType, String logDesc, String logText) {
			this.time = LocalDateTime.now();
			this.logType = logType;
			this.logDesc = logDesc;
			this.logText = logText;
		}

		public LocalDateTime getTime() {
			return time;
		}

		public String getFormattedTime() {
			return TIME_FORMAT.format(time);
		}

		public LogType getLogType() {
			return logType;
		}

		public String getLogDesc() {
			return logDesc;
		}

		public String getLogText() {
			return logText;
		}
	}

	/**
	 * Nothing here removes entries, so the log grows by one per event received; a LinkedList keeps
	 * each append cheap.
	 */
	private final List<ComponentLog> logsList = new LinkedList<>();

	/**
	 * Appends an entry, stamped with the current time.
	 */
	public void addLog(LogType logType, String logDesc, String logText) {
		logsList.add(new ComponentLog(logType, logDesc, logText));
	}

	/**
	 * @return the live list of the entries, oldest first
	 */
	public List<ComponentLog> getLogsList() {
		// Callers get the list itself, so what they change shows up in the log; it is not
		// synchronized.
		return logsList;
	}
}
