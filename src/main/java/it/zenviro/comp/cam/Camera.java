package it.zenviro.comp.cam;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

/**
 * Camera component: takes a picture with the camera of the device and sends it to the backend.
 */
public class Camera extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	public Camera() {
		super();
	}

	public Camera(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		// Each component class returns its own fixed type constant here.
		return ComponentType.CAM;
	}
}
