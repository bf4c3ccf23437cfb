package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.Interaction;

/**
 * Model class for holding interaction data
 * 
 */
public class GetInteractionBean {
	/**
	 * Holds a single interaction object for one response.
	 */
	public Interaction interaction;
}
