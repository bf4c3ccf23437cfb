/*
 * Nests a Profession under a User in the public user field, passing the caller's instance through
 * unchanged.
 */
package com.aldelix.fellow.network.form;

import com.aldelix.fellow.network.bean.meta.Profession;

public class UpdateProfessionForm {
	public User user;
	
	public UpdateProfessionForm(Profession pro){
		this.user = new User(pro);
	}
	
	class User{
		public Profession pro;
		public User(Profession pro){
			this.pro = pro;
		}
	}
}
