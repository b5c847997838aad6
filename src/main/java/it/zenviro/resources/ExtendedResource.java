package it.zenviro.resources;

import java.io.Serializable;
import java.net.URL;

/**
 * A resource found for an object (an image or an icon): where it is, of which kind, and its content
 * type when known.
 */
public class ExtendedResource implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ExtendedResourceType type;
	private final URL resource;
	private final String contentType;

	public ExtendedResource(ExtendedResourceType type, URL resource) {
		// With this constructor the content type is unknown, and getContentType returns null.
		this(type, resource, null);
	}

	public ExtendedResource(ExtendedResourceType type, URL resource, String contentType) {
		this.type = type;
		this.resource = resource;
		this.contentType = contentType;
	}

	public ExtendedResourceType getType() {
		return type;
	}

	public URL getResource() {
		return resource;
	}

	public String getContentType() {
		return contentType;
	}

	@Override
	public String toString() {
		// The content type is left out. Two resources that differ only in content type print the
		// same, such as "URL:" followed by the address.
		return type + ":" + resource;
	}
}
