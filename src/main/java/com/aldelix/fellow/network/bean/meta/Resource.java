/*
 * A typed uri with a free-form desc map from string keys to values of any type.
 */
package com.aldelix.fellow.network.bean.meta;

import java.util.Map;

public class Resource {

	public String type;
	
	public String uri;
	
	public Map<String, Object> desc;
}
