/*
 * Holds one error's code, a message for the user and a message from the server, plus a separate
 * service code. fromResponseHead builds one from a response head only when its code marks a
 * failure and returns null otherwise, so a null result means the call succeeded.
 */
package com.cybelor.dealer.exception;

import com.cybelor.dealer.entity.PackageResponseHead;

public class ErrorInfo {

	private int serviceCode;

	private int errcode; // 错误码
	private String userMsg; // 用户提示消息
	private String serviceMsg; // 服务端消息

	public int getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(int serviceCode) {
		this.serviceCode = serviceCode;
	}

	public int getErrcode() {
		return errcode;
	}

	public String getUserMsg() {
		return userMsg;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;

	}

	public void setUserMsg(String userMsg) {
		this.userMsg = userMsg;
	}

	public String getServiceMsg() {
		return serviceMsg;
	}

	public void setServiceMsg(String serviceMsg) {
		this.serviceMsg = serviceMsg;
	}

	/**
	 * Copies the head's message into both message fields and leaves serviceCode at 0; for example
	 * code 20001 with message m gives errcode 20001 and m in both fields.
	 */
	public static ErrorInfo fromResponseHead(PackageResponseHead h) {
		ErrorInfo meError = null;
		// 错误码为10000时视为成功
		if (h != null && 10000 != h.getmErrorCode()) {
			meError = new ErrorInfo();
			meError.setErrcode(h.getmErrorCode());
			meError.setUserMsg(h.getmMsg());
			meError.setServiceMsg(h.getmMsg());
		}
		return meError;
	}

}
