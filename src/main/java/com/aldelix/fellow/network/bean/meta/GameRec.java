/*
 * A Recommend subtype whose target is a Resource, not a Topic or Subject.
 */
package com.aldelix.fellow.network.bean.meta;

/**
 * 表示游戏推荐实体
 *
 */
public class GameRec extends Recommend {

	public Resource target;//实际操作对象
}
