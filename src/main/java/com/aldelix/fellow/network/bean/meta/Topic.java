/*
 * Plain data for a topic: author, times, text, cover, images, an optional media Resource,
 * counters, and digest, top and deleted flags.
 */
package com.aldelix.fellow.network.bean.meta;

import java.util.ArrayList;

/**
 * 表示话题实体，具备兼容推荐话题、关注话题、语音话题三类
 * 
 */
public class Topic {

	public long tid;
	
	public String type;//T：普通话题，G：游戏话题，M：多文件话题，I：多图话题，V：单语音话题，对应的title、content为空
	
	public String title;
	
	public User publishUser;
	
	public long publishTime;
	
	public String coverUri;
	
	/**
	 * Declared as ArrayList, not List, so any value assigned here must be an ArrayList.
	 */
	public ArrayList<String> imgUris;
	
	public Resource media;
	
	public String content;
	
	public long commentTime;
	
	public boolean digest;
	
	public int commentCnt;
	
	public int likeCnt;
	
	public int shareCnt;
	
	public boolean top;
	
	public boolean deleted;
	
}
