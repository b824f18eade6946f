/*
 * Checked exception that carries its details in an ErrorInfo rather than only in the exception
 * message. The code-based constructors create a fresh ErrorInfo and set its error code, and those
 * that take a message also store it as the server message and pass it to Exception. The getters
 * read through to that ErrorInfo and fall back to 0 or an empty string when it is null, which only
 * happens when null is passed to the ErrorInfo constructor.
 */
package com.cybelor.dealer.exception;

/**
 * 自定义异常
 * 
 */
public class SAException extends Exception {
	private static final long serialVersionUID = 1L;

	/************************************************** 成员变量区 *************************************************/
	private ErrorInfo error; // 错误信息

	/************************************************** 构造方法区 *************************************************/
	public SAException(int errcode) {
		if (error == null) {
			error = new ErrorInfo();
		}
		error.setErrcode(errcode);
	}

	/**
	 * @param error 错误信息
	 */
	public SAException(ErrorInfo error) {
		super();
		// Keeps the given object itself, so later changes to it show through this exception.
		this.error = error;
	}

	/**
	 * @param errcode 错误码
	 * @param detailMessage 服务端消息
	 */
	public SAException(int errcode, String detailMessage) {
		super(detailMessage);
		if (error == null) {
			error = new ErrorInfo();
		}
		error.setErrcode(errcode);
		error.setServiceMsg(detailMessage);
	}

	/**
	 * @param errcode 错误码
	 * @param detailMessage 服务端消息
	 * @param throwable 原始异常
	 */
	public SAException(int errcode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		if (error == null) {
			error = new ErrorInfo();
		}
		error.setErrcode(errcode);
		error.setServiceMsg(detailMessage);
	}

	/**
	 * @param errcode 错误码
	 * @param throwable 原始异常
	 */
	public SAException(int errcode, Throwable throwable) {
		super(throwable);
		if (error == null) {
			error = new ErrorInfo();
		}
		error.setErrcode(errcode);
	}

	/************************************************** 普通方法区 *************************************************/
	/**
	 * 获取错误码
	 */
	public int getErrcode() {
		if (error != null) {
			return error.getErrcode();
		}
		return 0;
	}

	/**
	 * 获取用户提示消息
	 */
	public String getUserMsg() {
		// None of the code-based constructors set a user message, so for them this returns null
		// until setErrorMessage is called.
		if (error != null) {
			return error.getUserMsg();
		}

		return "";
	}

	/**
	 * 获取服务器返回的错误消息
	 */
	public String getServiceMsg() {
		if (error != null) {
			return error.getServiceMsg();
		}

		return "";
	}

	/**
	 * 获取错误信息
	 */
	public ErrorInfo getError() {
		return error;
	}

	/**
	 * 设置用户提示消息
	 * 
	 * @param message 消息内容
	 */
	public void setErrorMessage(String message) {
		// Creates the ErrorInfo if it is missing, so this also works after the ErrorInfo
		// constructor was given null.
		if (error == null) {
			error = new ErrorInfo();
		}
		error.setUserMsg(message);
	}
}
