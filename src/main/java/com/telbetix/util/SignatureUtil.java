package com.telbetix.util;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.fld.Fld;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.updatematrix.UpdateMatrix;
import it.zenviro.transformer.smeupobj.input.InputField;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores the signature drawn in a signature field: the image (a Base64 PNG, possibly as a data URL)
 * or the JSON of the strokes is uploaded to the upload folder of the component on the provider, and
 * the path of the file becomes the value of the field.
 */
public class SignatureUtil implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(SignatureUtil.class);
	private static final String DATA_URL_SEPARATOR = "base64,";

	@Inject
	private InpExuUtil inpExuUtil;

	/**
	 * The component is the first non-null of updateMatrix, inputPanel and fld; the field is
	 * inputField, or fld itself. Returns whether the upload succeeded; on success the field holds
	 * the path of the uploaded file.
	 */
	public boolean handleSignatureUpload(String signature, InputField inputField, UpdateMatrix updateMatrix, InputPanel inputPanel, Fld fld)
			throws NoSuchAlgorithmException {
		// The component is chosen by precedence: updateMatrix, then inputPanel, then fld.
		VariableContext context = null != updateMatrix ? updateMatrix : null != inputPanel ? inputPanel : fld;
		InputField field = null != inputField ? inputField : fld;
		// The signature must not be null.
		String trimmed = signature.trim();
		// The first character after trimming decides the form. Anything not starting with '[' or
		// '{' is treated as Base64.
		boolean json = trimmed.startsWith("[") || trimmed.startsWith("{");
		byte[] content;
		if (json) {
			content = trimmed.getBytes(StandardCharsets.UTF_8);
		} else {
			// A data URL such as "data:image/png;base64,..." loses everything up to and including
			// "base64,".
			int idx = trimmed.indexOf(DATA_URL_SEPARATOR);
			// Invalid Base64 throws IllegalArgumentException, which is not caught here.
			content = Base64.getDecoder().decode(idx >= 0 ? trimmed.substring(idx + DATA_URL_SEPARATOR.length()) : trimmed);
		}
		// The name has millisecond resolution, and its extension follows the detected form.
		String fileName = "signature_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + (json ? ".json" : ".png");
		String folder = InpExuUtil.getUploadFolder(context, field);
		try (InputStream is = new ByteArrayInputStream(content)) {
			if (!inpExuUtil.copyFileOnProvider(fileName, folder, is)) {
				return false;
			}
		} catch (IOException e) {
			LOGGER.error("Error uploading signature", e);
			return false;
		}
		// The field changes only after a successful copy. The path is folder and name joined with
		// no separator added.
		field.setValue(folder + fileName);
		return true;
	}
}
