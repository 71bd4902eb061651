/*
 * Serializable contract audit record that travels both ways: screens fill it through setters for
 * add or edit requests, and it comes back in list and detail responses. Type and trial process are
 * CommMap key and text pairs rather than plain codes, and CommonUtil.getSelectIndex can match them
 * against dictionary entries by key. A field that is never set goes out as its default, null or 0.
 */
package com.zaltalix.cst.model.params;

import com.zaltalix.cst.model.response.CommMap;

import java.io.Serializable;

/**
 * A contract audit record, sent when adding or editing and read back in the list and details.
 * caId is 0 for a new contract. imgUrls is the stored image's URL as the server returns it;
 * imgNames is the uploaded file name sent to the server.
 */
public class Contract implements Serializable {

	private int caId;

	private String title;

	private String auditNo;

	private CommMap type;

	private CommMap trialProcess;

	/**
	 * Plain text, unlike the two CommMap fields above it.
	 */
	private String trailDepartment;

	private String detail;

	/**
	 * This field has only a getter and imgNames has only a setter, so the two fields are never
	 * read and written through the same route.
	 */
	private String imgUrls;

	private String imgNames;

	public int getCaId() {
		return caId;
	}

	public void setCaId(int caId) {
		this.caId = caId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuditNo() {
		return auditNo;
	}

	public void setAuditNo(String auditNo) {
		this.auditNo = auditNo;
	}

	public CommMap getType() {
		return type;
	}

	public void setType(CommMap type) {
		this.type = type;
	}

	public CommMap getTrialProcess() {
		return trialProcess;
	}

	public void setTrialProcess(CommMap trialProcess) {
		this.trialProcess = trialProcess;
	}

	public String getTrailDepartment() {
		return trailDepartment;
	}

	public void setTrailDepartment(String trailDepartment) {
		this.trailDepartment = trailDepartment;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getImgUrls() {
		return imgUrls;
	}

	public void setImgNames(String imgNames) {
		this.imgNames = imgNames;
	}

}
