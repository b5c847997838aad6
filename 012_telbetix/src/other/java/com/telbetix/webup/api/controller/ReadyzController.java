/*
 * Answers GET health/readyz with HTTP 200 only when the injected WebUPConfig reports a login mode,
 * and HTTP 500 with no body otherwise.
 */
package com.telbetix.webup.api.controller;

import com.telbetix.webup.config.WebUPConfig;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("health")
@ApplicationScoped
@Produces(MediaType.APPLICATION_JSON)
public class ReadyzController {
  protected static final Logger LOGGER = LoggerFactory.getLogger(ReadyzController.class);

  @Inject private WebUPConfig webUpConfig;

  @GET
  @Path("readyz")
  public Response readyz() {

    // StringUtils.isEmpty treats both null and "" as unset, so either gives 500; a whitespace-only
    // value such as " " still counts as ready.
    if (StringUtils.isEmpty(webUpConfig.getLoginMode())) {
      LOGGER.debug("There aren't actives login modules");
      return Response.serverError().build();
    }

    return Response.ok("").build();
  }
}
