package it.zenviro.comp.ifl;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

import java.util.List;

/**
 * Class for track data that lead to fun lauch - (Fun Launchers)
 */
public class IFL extends BasicTelbetixUIComponent{
	/**
	 * Keeps the list of funs still to be launched; addFuns puts new entries in front of the ones
	 * already queued.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * It contains the list of fun that have to to launch
	 */
	private List<String> funToLaunch; 
	
	/* (non-Javadoc)
	 * @see it.zenviro.comp.TelbetixUIComponent#getComponentType()
	 */
	@Override
	public ComponentType getComponentType() {
		return ComponentType.IFL;
	}

	/**
	 * Add a list of fun on top of the stack
	 */
	public void addFuns(List<String> funs){
		// The caller's list receives the pending funs at its end and then becomes the stored queue
		// itself, so it is changed in place. Example: queued [A,B], addFuns([C]) gives [C,A,B].
		if(funToLaunch != null){
			funs.addAll(funToLaunch);
		}
		funToLaunch = funs;
	}
	
	public String retrieveFirstFun(){
		if(funToLaunch != null && !funToLaunch.isEmpty()){
			// Takes funs from the front, so the last list added is consumed first; returns null
			// when nothing is queued.
			return funToLaunch.remove(0);
		}
		return null;
	}

	public boolean isEmpty(){
		return funToLaunch == null || funToLaunch.isEmpty();
	}
	
	/**
	 * @return the funToLaunch
	 */
	public List<String> getFunToLaunch() {
		return funToLaunch;
	}



	/**
	 * @param funToLaunch the funToLaunch to set
	 */
	public void setFunToLaunch(List<String> funToLaunch) {
		this.funToLaunch = funToLaunch;
	}
}
