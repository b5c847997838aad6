package com.telbetix.util.rds_print_svc;

import java.io.Serializable;

/**
 * The messages of the RDS printing service.
 */
public final class ServiceClient {

	/**
	 * Not instantiable; it only groups the nested message types.
	 */
	private ServiceClient() {
	}

	/**
	 * A document uploaded to the printing service: its content in Base64, a description, a file
	 * name and the user who prints it.
	 */
	public static class Payload implements Serializable {

		/**
		 * Fixed, so serialized payloads stay readable as long as the fields remain compatible.
		 */
		private static final long serialVersionUID = 1L;

		private String content;
		private String description;
		private String name;
		private String user;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUser() {
			return user;
		}

		public void setUser(String user) {
			this.user = user;
		}
	}
}
