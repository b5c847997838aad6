/*
 * Serializable bean holding one error report from the web UI: short and long descriptions,
 * company, reporter info and mail, an image string, the provider to send it to, a priority, other
 * references, uploaded PrimeFaces files and a map of global variables. Every field except priority
 * starts null. Each accessor reads or writes its field directly, so the lists and the map are the
 * caller's own objects, not copies.
 */
package com.telbetix.webui.sendReporting;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.primefaces.model.UploadedFile;

public class SendReporting implements Serializable {

	private static final long serialVersionUID = 1L;
	private String shortErrorDescription;
	private String longErrorDescription;
	private String company;
	private String userInfo;
	private String userMail;
	private String base64image;
	private String providerToSendReport;	
	/**
	 * A new report carries priority "B" until a caller sets another value; setPriority(null)
	 * clears it.
	 */
	private String priority = "B";
	private List<String> otherRefs;
	private List<UploadedFile> extraFiles;

	public String getShortErrorDescription() {
		return shortErrorDescription;
	}

	public void setShortErrorDescription(String shortErrorDescription) {
		this.shortErrorDescription = shortErrorDescription;
	}

	public String getLongErrorDescription() {
		return longErrorDescription;
	}

	public void setLongErrorDescription(String longErrorDescription) {
		this.longErrorDescription = longErrorDescription;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public String getUserMail() {
		return userMail;
	}

	public void setUserMail(String userMail) {
		this.userMail = userMail;
	}

	@Override
	public String toString() {
		// Only five fields go into the text. The image string, provider, priority, lists and
		// global variables are left out, so logging a report never prints the image.
		return "shortErrorDescription: " + shortErrorDescription + " company: " + company + " userInfo: " + userInfo
				+ " userMail: " + userMail + " longErrorDescription: " + longErrorDescription;
	}
	
	/**
	 * Declared after toString and, like the other non-text fields, kept out of its output.
	 */
	private Map<String,String> globalVariables;

	public Map<String,String> getGlobalVariables() {
		return globalVariables;
	}

	public void setGlobalVariables(Map<String,String> globalVariables) {
		this.globalVariables = globalVariables;
	}

	public String getBase64image() {
		return base64image;
	}

	public void setBase64image(String base64image) {
		this.base64image = base64image;
	}

	public String getProviderToSendReport() {
		return providerToSendReport;
	}

	/**
	 * Stores into providerToSendReport whatever the parameter is called.
	 */
	public void setProviderToSendReport(String jiraProviderSend) {
		this.providerToSendReport = jiraProviderSend;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public List<String> getOtherRefs() {
		return otherRefs;
	}

	public void setOtherRefs(List<String> otherRefs) {
		this.otherRefs = otherRefs;
	}

	public List<UploadedFile> getExtraFiles() {
		return extraFiles;
	}

	public void setExtraFiles(List<UploadedFile> extraFiles) {
		this.extraFiles = extraFiles;
	}
}
