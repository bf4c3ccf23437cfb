/*
 * Response holder carrying one integer score, zero unless set.
 */
package com.aldelix.fellow.network.bean;

public class GetMyScoreByTagBean {
	public int score;
}
