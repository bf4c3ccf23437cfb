package com.aldelix.fellow.network.bean.meta;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, so every non-null field value, including Resource and User, must itself
 * be serializable or writing the object fails.
 */
public class CustomEvent implements Serializable{
	/**
	 * 序列化版本号
	 */
	private static final long serialVersionUID = -2805792050273382479L;
	/**
	 * 动态Id
	 */
	private long customEventId;
	/**
	 * 动态描述
	 */
	private String content;
	/**
	 * 动态语音
	 */
	private Resource audio;
	/**
	 * 动态图片
	 */
	private List<Resource> imgs;
	/**
	 * 喜欢此动态的点赞数量
	 */
	private int likeCnt;
	/**
	 * 动态评论数量
	 */
	private int commentCnt;
	/**
	 * 分享数量
	 */
	private int shareCnt;
	/**
	 * 动态发布者
	 */
	private User publishUser;
	/**
	 * 动态发布时间
	 */
	private long publishTime;
	/**
	 * 是否点赞了此动态
	 */
	private boolean liked;
	/**
	 * @return the customEventId
	 */
	public long getCustomEventId() {
		return customEventId;
	}
	/**
	 * @param customEventId the customEventId to set
	 */
	public void setCustomEventId(long customEventId) {
		this.customEventId = customEventId;
	}
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * @return the audio
	 */
	public Resource getAudio() {
		return audio;
	}
	/**
	 * @param audio the audio to set
	 */
	public void setAudio(Resource audio) {
		this.audio = audio;
	}
	
	
	/**
	 * @return the imgs
	 */
	public List<Resource> getImgUris() {
		// Returns the stored list itself, so callers who change it change this event.
		return imgs;
	}
	/**
	 * @param imgs the imgs to set
	 */
	public void setImgUris(List<Resource> imgs) {
		this.imgs = imgs;
	}
	/**
	 * @return the likeCnt
	 */
	public int getLikeCnt() {
		return likeCnt;
	}
	/**
	 * @param likeCnt the likeCnt to set
	 */
	public void setLikeCnt(int likeCnt) {
		this.likeCnt = likeCnt;
	}
	/**
	 * @return the commentCnt
	 */
	public int getCommentCnt() {
		return commentCnt;
	}
	/**
	 * @param commentCnt the commentCnt to set
	 */
	public void setCommentCnt(int commentCnt) {
		this.commentCnt = commentCnt;
	}
	/**
	 * @return the shareCnt
	 */
	public int getShareCnt() {
		return shareCnt;
	}
	/**
	 * @param shareCnt the shareCnt to set
	 */
	public void setShareCnt(int shareCnt) {
		this.shareCnt = shareCnt;
	}
	/**
	 * @return the publishUser
	 */
	public User getPublishUser() {
		return publishUser;
	}
	/**
	 * @param publishUser the publishUser to set
	 */
	public void setPublishUser(User publishUser) {
		this.publishUser = publishUser;
	}
	/**
	 * @return the publishTime
	 */
	public long getPublishTime() {
		return publishTime;
	}
	/**
	 * @param publishTime the publishTime to set
	 */
	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}
	/**
	 * @return the imgs
	 */
	public List<Resource> getImgs() {
		return imgs;
	}
	/**
	 * @param imgs the imgs to set
	 */
	public void setImgs(List<Resource> imgs) {
		this.imgs = imgs;
	}
	/**
	 * @return the liked
	 */
	public boolean isLiked() {
		return liked;
	}
	/**
	 * @param liked the liked to set
	 */
	public void setLiked(boolean liked) {
		this.liked = liked;
	}
	
	
}
