/*
 * Builds camera components for a FUN and reloads them by passing the FUN to launch to the
 * inherited loadFunAnswer of AbstractComponentDAO.
 */
package com.telbetix.comp.cam.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.cam.Camera;
import it.zenviro.comp.gui.Webup;
import it.zenviro.util.TelbetixID;

/**
 * Loads the setup of a camera from its FUN.
 */
public class CameraDAOTelbetix extends AbstractComponentDAO<Camera> implements CameraDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public Camera buildComponent(String fun) {
		Camera camera = new Camera();
		// Every build draws a new key from TelbetixID, whatever the FUN.
		camera.setKey(TelbetixID.nextUUID());
		camera.setFun(fun);
		return camera;
	}

	@Override
	protected Camera reload(Camera camera, String funToLaunch, Webup webup) {
		// The FUN to launch, not the one stored on the camera, is what gets loaded.
		return loadFunAnswer(camera, funToLaunch);
	}
}
