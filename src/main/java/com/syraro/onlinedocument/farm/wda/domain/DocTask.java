/*
 * Holds one queued conversion request: the key that names its outputs, the source file and its
 * type, two strings passed through untouched, and a state the converter thread sets from 1 to 2
 * while other threads read it.
 */
package com.syraro.onlinedocument.farm.wda.domain;

import java.io.File;

public class DocTask {
	private String key;
	private File file;
	private String fileType;
	private String htmlinfo;
	private String authid;
	/** 1 等待, 2 转换中 */
	private volatile String state = "1";

	public DocTask(String key, File file, String fileType, String htmlinfo,
			String authid) {
		this.key = key;
		this.file = file;
		this.fileType = fileType;
		this.htmlinfo = htmlinfo;
		this.authid = authid;
	}

	public String getKey() {
		return key;
	}

	public File getFile() {
		return file;
	}

	public String getFileType() {
		return fileType;
	}

	public String getHtmlinfo() {
		return htmlinfo;
	}

	public String getAuthid() {
		return authid;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
