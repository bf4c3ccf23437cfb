package com.aldelix.fellow.network.bean.meta;

/**
 * 互动/运营活动实体
 * 
 */
public class Interaction {

	/**
	 * type
	 * 互动类型（
	 * END_TOPIC[话题进行中切结束话题]
	 * ONLINE_USER[在线人数]
	 * ATTEND_TOPIC[参与该话题]
	 * DISMISS_TOPIC[解散话题]
	 * RT_CHAT[开启实时聊天]
	 * TOPIC_USER[话题中人数],
	 * END_QGROUP[圈子进行中切结束话题],
	 * QGROUP_USER[圈子中人数]）
	 */
	public String type;
	
	/**
	 * 活动内容详情,目前 end_topic和limit_topic才有活动详情
	 */
	public InteractionContent content;
	
	/**
	 * act_id
	 * 运营活动ID
	 */
	public long actId;
	
	/**
	 * pubulish_userid
	 * 发起人ID,话题被发起人ID
	 */
	public long publishUid;
	
	/**
	 * target_type
	 * 目标类型（T：话题，Q：圈子，U：用户，M：消息，F：好友，E：运营活动）
	 */
	public String targetType;
	
	/**
	 * target_id
	 * 目标ID（与targetType组合唯一确定目标）
	 */
	public long targetId;
}
