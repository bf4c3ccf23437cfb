/*
 * Serializable record of a picture entry: its bucket name, its file path, and whether it is
 * currently selected.
 */
package com.aldelix.fellow.network.bean;

import java.io.Serializable;

/**
 * 保存当前文件夹下的图片
 * 
 */
public class PictureItem implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 8765469316268442648L;
	public String bucketName;// 文件夹名称
	public String filePath;// 文件夹路径
	public boolean isSelected;// 是否被选中

	public PictureItem(String bucketName, String filePath, boolean isSelected) {
		this.bucketName = bucketName;
		this.filePath = filePath;
		this.isSelected = isSelected;
	}
}
