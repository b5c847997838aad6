package it.zenviro.transformer.edt;

import java.io.Serializable;

/**
 * A source member that the editor opens: library, file and member name, with its description,
 * its type (e.g. TXT), the parameters of the FUN that opened it and its script type.
 */
public class Member implements Serializable {

	private static final long serialVersionUID = 1L;

	private String library;
	private String file;
	private String member;
	private String description;
	private String type;
	private String parameters;
	private Script script;

	public String getLibrary() {
		return library;
	}

	public void setLibrary(String library) {
		this.library = library;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public Script getScript() {
		return script;
	}

	public void setScript(Script script) {
		this.script = script;
	}

	/**
	 * The script given to the member, else the one its file names (e.g. SCP_SCH gives EDT_SCH);
	 * null without either.
	 */
	public Script getScriptType() {
		if (null != script) {
			return script;
		}
		// A script already set always wins, even when file is set too; otherwise a new Script is
		// built from the file on each call.
		return null == file ? null : new Script(file);
	}

	@Override
	public String toString() {
		// Null parts print as the text null, e.g. null/F/M when no library is set.
		return library + "/" + file + "/" + member;
	}
}
