package com.telbetix.webup.api.controller;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.webup.api.MultipartRequestMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.nio.file.Paths;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Endpoints under files that stream a file from the TelbetixServiceGateway by path and forward a
 * multipart upload to it. Both methods log the request and turn any Throwable into a 500 response
 * whose body is the exception message.
 */
@Path("files")
public class FileServiceApiController {

	private static final Logger LOGGER = LoggerFactory.getLogger(FileServiceApiController.class);

	@Inject
	TelbetixServiceGateway telbetixServiceGateway;

	/**
	 * @param path
	 * @return file
	 */
	@GET
	@Path("download")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response download(@QueryParam("path") String path) {
		LOGGER.info("Downloading file " + path);
		try {
			// The attachment name is only the last path element; for example, path
			// "docs/in/report.pdf" gives filename=report.pdf.
			return Response.ok(telbetixServiceGateway.getStream(path))
					.header("Content-Disposition", "attachment; filename=" + Paths.get(path).getFileName()).build();
		} catch (Throwable exc) {
			LOGGER.error("Error downloading file: ", exc);
			throw new WebApplicationException(Response.serverError().entity(exc.getMessage()).build());
		}
	}

	@POST
	@Path("upload")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	public Response upload(@Context HttpServletRequest request)
			throws IllegalAccessException, InvocationTargetException, FileNotFoundException {

		try {
			// Parses the multipart request into its parts; the file part arrives as a File, from
			// which a new FileInputStream is opened for the gateway.
			MultipartRequestMap map = new MultipartRequestMap(request);

			File file = map.getFileParameter("file");
			String path = map.getStringParameter("path");
			// path and name are URL-decoded as UTF-8, so "my%20dir" becomes "my dir" and a plus
			// sign becomes a space. A missing part makes decode throw, which is answered with a
			// 500.
			path = URLDecoder.decode(path, "UTF-8");
			String name = map.getStringParameter("name");
			name = URLDecoder.decode(name, "UTF-8");

			LOGGER.info("Uploading file " + name + " to path " + path);
			telbetixServiceGateway.sendStream(new FileInputStream(file), path, name);

			return Response.ok("Upload done").build();
		} catch (Throwable exc) {
			LOGGER.error("Error uploading file: ", exc);
			throw new WebApplicationException(Response.serverError().entity(exc.getMessage()).build());
		}
	}

}
