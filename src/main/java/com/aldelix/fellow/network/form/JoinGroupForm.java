/*
 * Carries the id of the group to join, set once at construction.
 */
package com.aldelix.fellow.network.form;

public class JoinGroupForm {
	public long gid;

	public JoinGroupForm(long gid) {
		this.gid = gid;
	}
}
