/*
 * Plain data holder; date, bucket and sign are public fields only, while fileName also has a
 * getter and a setter.
 */
package com.aldelix.fellow.network.bean;

/**
 * 又拍云上传签名。date、bucket、sign 由服务器返回，fileName 在上传成功后设为远端文件名。
 */
public class UpYunSignBean {

	public String date;

	public String bucket;

	public String sign;

	public String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
