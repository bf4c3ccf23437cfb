/*
 * Carries the id of the group to leave, set once at construction.
 */
package com.aldelix.fellow.network.form;

public class QuitGroupForm {
	public long gid;

	public QuitGroupForm(long gid) {
		this.gid = gid;
	}
}
