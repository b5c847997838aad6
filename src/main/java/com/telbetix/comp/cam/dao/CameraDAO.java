package com.telbetix.comp.cam.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.cam.Camera;

/**
 * Data access of the camera component.
 */
public interface CameraDAO extends ComponentDAO<Camera> {
}
