package it.zenviro.transformer.dyn;

import it.zenviro.setup.TelbetixVariables;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A dynamism read from a &lt;Target&gt; element: on an event of its component it assigns variables
 * to its targets (or runs its exec when it has none).
 */
public class Dyn implements Serializable {

	private static final long serialVersionUID = 1L;

	private String event;
	private String exec;
	private String enabled;
	private String title;
	private String source;
	/**
	 * False unless Load is D in any case, as set by XMLToDyn.
	 */
	private boolean dynamicLoad;
	/**
	 * Starts as an empty list, not null, so XMLToDyn can add to it directly; setTargets may
	 * replace it with any list.
	 */
	private List<String> targets = new LinkedList<>();
	/**
	 * Created up front so the .Var attributes can be appended to its expression lists without a
	 * null check.
	 */
	private TelbetixVariables variables = new TelbetixVariables();
	/**
	 * Returned as is and with no setter, so callers fill it through getImplicitVariables.
	 */
	private Map<String, String> implicitVariables = new HashMap<>();

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getExec() {
		return exec;
	}

	public void setExec(String exec) {
		this.exec = exec;
	}

	/**
	 * The expression that enables the dynamism (none: always enabled).
	 */
	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * True when the targets are loaded only when shown (Load="D"): a target not yet loaded gets
	 * the variables but is not updated.
	 */
	public boolean isDynamicLoad() {
		return dynamicLoad;
	}

	public void setDynamicLoad(boolean dynamicLoad) {
		this.dynamicLoad = dynamicLoad;
	}

	public List<String> getTargets() {
		return targets;
	}

	public void setTargets(List<String> targets) {
		this.targets = targets;
	}

	public TelbetixVariables getVariables() {
		return variables;
	}

	public void setVariables(TelbetixVariables variables) {
		this.variables = variables;
	}

	/**
	 * Variables that the event itself gives (e.g. the cells of the clicked row).
	 */
	public Map<String, String> getImplicitVariables() {
		return implicitVariables;
	}
}
