/*
 * A Recommend subtype that carries a Topic as its target field.
 */
package com.aldelix.fellow.network.bean.meta;

/**
 * 表示单话题推荐
 * 
 */
public class TopicRec extends Recommend {

	public Topic target;//实际操作对象，需要转换成话题对象
}
