/*
 * Holds the three integer fields of a packet reply as AlertResponseParser fills them; each one
 * stays 0 until it is set, so an unset field reads the same as a real 0.
 */
package com.quadalia.fightback.pojo;

/**
 * The reply of receivepacket.php as AlertResponseParser reads it.
 */
public class AlertResponse {

	private int status;
	private int sendNextPacket;
	private int errorCode;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSendNextPacket() {
		return sendNextPacket;
	}

	public void setSendNextPacket(int sendNextPacket) {
		this.sendNextPacket = sendNextPacket;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
