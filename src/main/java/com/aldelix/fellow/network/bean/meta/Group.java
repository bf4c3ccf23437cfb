package com.aldelix.fellow.network.bean.meta;

/**
 * 表示圈子实体
 * 
 */
public class Group {
	/**
	 * 圈子ID
	 */
	public long gid;

	/**
	 * 圈子名称
	 */
	public String groupname;

	/**
	 * 圈子环信名称
	 */
	public String chatGroupname;

	/**
	 * 圈子首页封面
	 */
	public String avatorUri;

	/**
	 * 成员人数
	 */
	public int memberCnt;

	/**
	 * String dstAreaId;目标区域
	 * String srcAreaId;主内容区域
	 */
	public Tags tags;

	/**
	 * 目标区域和主要活动区域
	 */
	class Tags {
		/**
		 * Area IDs are strings here, while Area stores them as ints, so convert them before
		 * matching.
		 */
		public String dstAreaId;
		public String srcAreaId;
	}


}
