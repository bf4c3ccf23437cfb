/*
 * A Recommend subtype whose public target field holds one news item.
 */
package com.aldelix.fellow.network.bean.meta;

public class FwNewsRec extends Recommend {

	public FwNews target;
}
