/*
 * Holds the fields of a login reply as the parser sets them. Only status, reason and userId can be
 * read back; deafaultFlag and LC have setters but no getters here.
 */
package com.quadalia.fightback.pojo;

/**
 * The reply of validatelogin1.php as LoginParser reads it.
 */
public class LoginResponse {

	private int status;
	private int reason;
	private String userId;
	private int deafaultFlag;
	private String LC;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getReason() {
		return reason;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setDeafaultFlag(int deafaultFlag) {
		this.deafaultFlag = deafaultFlag;
	}

	public void setLC(String lc) {
		LC = lc;
	}
}
