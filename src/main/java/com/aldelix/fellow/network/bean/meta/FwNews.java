package com.aldelix.fellow.network.bean.meta;

/**
 * Fields are private with getters and setters only; there is no constructor, so every field starts
 * as 0 or null.
 */
public class FwNews{
	/**
	 * 资讯id
	 */
    private long fwNewsId;
	/**
	 * 封面图片uri
	 */
    private String coverUri;
	/**
	 * 资讯标题
	 */
    private String title;
	/**
	 * 发表此资讯的网站名
	 */
    private String mediaName;
	/**
	 * 资讯连接 uri
	 */
    private String linkUri;
	/**
	 * @return the coverUri
	 */
	public String getCoverUri() {
		return coverUri;
	}
	/**
	 * @param coverUri the coverUri to set
	 */
	public void setCoverUri(String coverUri) {
		this.coverUri = coverUri;
	}
	/**
	 * @return the linkUri
	 */
	public String getLinkUri() {
		return linkUri;
	}
	/**
	 * @param linkUri the linkUri to set
	 */
	public void setLinkUri(String linkUri) {
		this.linkUri = linkUri;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return the mediaName
	 */
	public String getMediaName() {
		return mediaName;
	}
	/**
	 * @param mediaName the mediaName to set
	 */
	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}
	/**
	 * @return the fwNewsId
	 */
	public long getFwNewsId() {
		return fwNewsId;
	}
	/**
	 * @param fwNewsId the fwNewsId to set
	 */
	public void setFwNewsId(long fwNewsId) {
		this.fwNewsId = fwNewsId;
	}


}
