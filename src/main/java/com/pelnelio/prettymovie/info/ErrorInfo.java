/*
 * Server error holder: code can only be set here and desc can be read; they default to 0 and
 * empty.
 */
package com.pelnelio.prettymovie.info;

/**
 * 
 * 服务器返回的错误：错误码和描述
 */
public class ErrorInfo {
	private int code = 0;
	private String desc = "";

	public void setCode(int code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
