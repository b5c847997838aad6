package it.zenviro.resources;

/**
 * How an {@link ExtendedResource} is reached.
 */
public enum ExtendedResourceType {
	/**
	 * ExtendedResource.toString prints this name before the address, as "URL:...".
	 */
	URL
}
