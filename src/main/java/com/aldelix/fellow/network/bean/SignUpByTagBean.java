/*
 * Response holder carrying one integer day count, zero unless set.
 */
package com.aldelix.fellow.network.bean;

public class SignUpByTagBean {
	public int days;
}
