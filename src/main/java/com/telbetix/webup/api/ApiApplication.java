package com.telbetix.webup.api;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

/**
 * Starts the JAX-RS resources of the application (auth, comp, ui, files, images, health,
 * paypal) under one path.
 */
@ApplicationPath("api")
public class ApiApplication extends Application {
}
