/*
 * Holds a page descriptor and a list of recommended image resources.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.Page;
import com.aldelix.fellow.network.bean.meta.Resource;

import java.util.List;

public class GetRecImgsBean {
	public Page page;
	public List<Resource> resourceArray;
}
