/*
 * A Recommend subtype that carries a Subject as its target field.
 */
package com.aldelix.fellow.network.bean.meta;

/**
 * 表示专辑推荐
 * 
 */
public class SubjectRec extends Recommend {

	public Subject target;//实际操作对象，需要转换成专辑对象
}
