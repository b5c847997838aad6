/*
 * Looks up image resources by trying a series of sources in a fixed order. The first is the
 * resource store, then custom images, module images, general images, J1 URL images, and finally
 * the image service. Parameters are normalized once by ImageProviderUtils. That normalized list
 * gives the store key, the path used by the custom, module and general lookups, and the input to
 * the J1 lookup. When every source misses, the lookup is retried once under the OG prefix. The
 * store is reached through the injected utils, and the setters let a caller replace the utils and
 * the image service.
 */
package com.telbetix.util;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.service.ImageService;
import com.telbetix.util.img.ImageProviderResouceStore;
import com.telbetix.util.img.ImageProviderUtils;

import it.zenviro.resources.ExtendedResource;
import it.zenviro.resources.ExtendedResourceType;
import it.zenviro.resources.ObjectResourceProvider;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.List;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class ImageProvider extends ObjectResourceProvider {

  private static final Logger LOGGER = LoggerFactory.getLogger(ImageProvider.class);
  private static final String DEFAULT = "default";
  
  private static final String OG = "OG";

  /**
   * fixedParams needs at least three elements. An OG in any of the first three positions marks a
   * lookup that has already been redirected.
   */
  private boolean isNotOgOgOg(List<String> params) {
    return !OG.equals(params.get(0)) && !OG.equals(params.get(1)) && !OG.equals(params.get(2));
  }
  
  @Override
  protected ExtendedResource getSpecificResource(String... params) {
    // The normalized list is used below for the store key, the path and the OG retry.
    List<String> fixedParams = getImageProviderUtils().fixParams(params);
    ExtendedResource r = getImageProviderResouceStore().getImageResource(fixedParams.get(0), fixedParams.get(1), fixedParams.get(2));
    if (r != null) {
      return r;
    } else {
      // Custom, module and general image lookups all share this path, and they are tried in that
      // order with the first hit winning.
      String toPath = getImageProviderUtils().toPath(fixedParams);
      ImageProviderUtils.ImageResource res; 
      
      try {
        res = getImageProviderUtils().getCustomImage(toPath);
      } catch (MalformedURLException e) {
        // A malformed custom image URL ends the whole lookup with null, so the later sources are
        // not tried.
        LOGGER.info("Error building extendded resource for custom image", e);
        return null;
      }
      if (res != null) {
        return new ExtendedResource(ExtendedResourceType.URL, res.getUrl(), calculateContentType(res.getExt()));
      }
      
      res = getImageProviderUtils().getLoocupImageModules(toPath);
      if (res != null) {
        return new ExtendedResource(ExtendedResourceType.URL, res.getUrl(), calculateContentType(res.getExt()));
      }
      
      res = getImageProviderUtils().getLoocupImage(toPath);
      if (res != null) {
        return new ExtendedResource(ExtendedResourceType.URL, res.getUrl(), calculateContentType(res.getExt()));
      }
      
      ExtendedResource eRes = getImageProviderUtils().getJ1URLImage(fixedParams);
      if (eRes != null) {
        return eRes;
      }
      
      try {
        // The image service receives the original, unnormalized parameters.
        ExtendedResource ris = getImageService().getResource(params);
        if (ris != null) {
          return ris;
        }
        // fall back to the OG image unless an OG lookup is already in progress
        if (isNotOgOgOg(fixedParams)) {
          // The retry shifts the key right with OG in front, for example (A, B, C) becomes (OG, A,
          // B). The guard above then checks that OG is among the first three entries before
          // retrying again.
          return getSpecificResource(OG, fixedParams.get(0), fixedParams.get(1));
        }
      } catch (FileNotFoundException e) {
        // A missing file is logged at info level and reported as no resource.
        LOGGER.info("", e);
        return null;
      }
    }
    return null;
  }

  /**
   * The content of a resource found by getResource, null for none.
   */
  public InputStream extractResourceInputStream(ExtendedResource resource) throws IOException {
    // The stream is opened from the resource's URL, and the caller must close it.
    return null == resource || null == resource.getResource() ? null : resource.getResource().openStream();
  }

  @Override
  protected String getDefault() {
    return DEFAULT;
  }

  public void setImageService(ImageService imageService) {
    this.imageService = imageService;
  }
  
  public ImageService getImageService() {
    return imageService;
    
  }

  public TelbetixServiceGateway getTelbetixServiceGateway() {
    return telbetixServiceGateway;
  }

  public ImageProviderUtils getImageProviderUtils() {
    return imageProviderUtils;
  }

  public void setImageProviderUtils(ImageProviderUtils localImageUtils) {
    this.imageProviderUtils = localImageUtils;
  }
  
  public ImageProviderResouceStore getImageProviderResouceStore() {
    // The store is not injected here. It belongs to the ImageProviderUtils instance currently set.
    return getImageProviderUtils().getImageProviderResouceStore();
  }

  @Inject
  private TelbetixServiceGateway telbetixServiceGateway;

  @Inject
  private ImageProviderUtils imageProviderUtils;

  @Inject
  private ImageService imageService;

}
