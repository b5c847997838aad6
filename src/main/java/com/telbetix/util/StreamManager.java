/*
 * Opens an input stream for a location. Text that parses as a URL is read directly, and anything
 * else is requested from the service gateway.
 */
package com.telbetix.util;

import com.telbetix.comp.api.TelbetixServiceGateway;

import java.io.InputStream;
import java.net.URL;

public class StreamManager {
  
  public static InputStream getStream(TelbetixServiceGateway telbetixServiceGateway, String streamLocation) throws Exception{
    if (LinkFileUtil.isValidUrl(streamLocation) ){
      URL url = new URL(streamLocation);
      return url.openStream();
    }
    return telbetixServiceGateway.getStream(streamLocation);
  }
}
