package it.zenviro.transformer.form;

import com.telbetix.service.dto.form.TelbetixFormDataDTO;

import java.io.Serializable;

/**
 * The data of a form component: its rows of cells as the form web component exchanges them, and
 * the answer they were read from.
 */
public class TelbetixFormData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set. No copy is made, so the DTO is shared with whoever set it.
	 */
	private TelbetixFormDataDTO telbetixFormDataDTO;
	/**
	 * The debug text of the answer the rows were read from.
	 */
	private String debugInfo;

	public TelbetixFormDataDTO getTelbetixFormDataDTO() {
		return telbetixFormDataDTO;
	}

	public void setTelbetixFormDataDTO(TelbetixFormDataDTO telbetixFormDataDTO) {
		this.telbetixFormDataDTO = telbetixFormDataDTO;
	}

	public String getDebugInfo() {
		return debugInfo;
	}

	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}
}
