package it.zenviro.comp.fbk;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;

/**
 * Feedback component whose action and text come from its TelbetixObject and whose messages come from
 * its FBKData.
 */
public class FBK extends BasicTelbetixUIComponent {
	private static final long serialVersionUID = 1L;
	private FBKData data;

	@Override
	public ComponentType getComponentType() {
		return ComponentType.FBK;
	}

	public String getAction() {
		// Requires setTelbetixObject to have been called first; otherwise this and getText throw
		// NullPointerException.
		return getTelbetixObject().getExec();
	}

	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	private TelbetixObject telbetixObject;

	public String getText() {
		return getTelbetixObject().getTesto();
	}

	public void setTelbetixObject(TelbetixObject telbetixObject) {
		this.telbetixObject = telbetixObject;
	}

	public FBKData getData() {
		return data;
	}

	public void setData(FBKData data) {
		this.data = data;
	}

	/**
	 * The actions are those returned with the data, once it is set.
	 */
	@Override
	public List<Action> getActions() {
		return getData() == null ? super.getActions() : getData().getActions();
	}

	/**
	 * @return true when loading returned actions, which the DAO runs at once
	 */
	public boolean isActionsFiredOnLoad() {
		return getActions() != null && !getActions().isEmpty();
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		// Falls back to the inherited messages until data is set.
		return getData() == null ? super.getMessages() : getData().getMessages();
	}
}
