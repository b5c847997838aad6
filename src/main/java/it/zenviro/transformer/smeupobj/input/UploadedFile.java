package it.zenviro.transformer.smeupobj.input;

import java.io.InputStream;
import java.io.Serializable;

/**
 * A file the user uploaded through a field: its name and its content. The stream is not kept
 * when the field is serialized.
 */
public class UploadedFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Transient: after deserialization getStream() returns null, while getName() keeps its value.
	 */
	private transient InputStream stream;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public InputStream getStream() {
		return stream;
	}

	public void setStream(InputStream stream) {
		this.stream = stream;
	}
}
