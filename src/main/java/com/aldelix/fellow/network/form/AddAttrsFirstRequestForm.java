/*
 * Packs the profile attributes passed to one flat constructor into a nested body: the outer form
 * holds a User, and that User holds a BornArea built from the three area ids. Callers only pass
 * flat values, and the nesting is built inside.
 */
package com.aldelix.fellow.network.form;

public class AddAttrsFirstRequestForm {
	public User user;
	
	class BornArea {
		int provinceId;
		int cityId;
		int districtId;
		
		BornArea(int provinceId, int cityId, int districtId){
			this.provinceId = provinceId ;
			this.cityId = cityId ;
			this.districtId = districtId ;
		}
	}
	
	class User {
		String avatorUri;
		String nickname ;  // 昵称
		long birthday ;  // 出生日期
		int proId ;  // 职业 ID
		String gender ;  // male 或 female
		String voiceUri;//录取的语音的uri
		BornArea bornArea;//籍贯信息
		String inviteCode;
		
		public User(String avatorUri,String nickname, long birthday, int proId, String gender, String voiceUri, int provinceId, int cityId, int districtId, String inviteCode) {
			this.avatorUri = avatorUri;
			this.nickname = nickname ;
			this.birthday = birthday ;
			this.proId = proId ;
			this.gender = gender ;
			this.voiceUri = voiceUri;
			this.bornArea = new BornArea(provinceId ,cityId , districtId );
			this.inviteCode = inviteCode;
		}
	}
	
	/**
	 * Each argument is passed on unchanged and in the same order, so adding an attribute means
	 * changing both constructors together.
	 */
	public AddAttrsFirstRequestForm(String avatorUri,String nickname, long birthday, int proId, String gender, String voiceUri, int provinceId, int cityId, int districtId, String inviteCode){
		setUser(new User( avatorUri,nickname ,  birthday ,  proId ,  gender,voiceUri ,  provinceId,  cityId, districtId ,inviteCode)) ;
		
	}
	private void setUser(User user) {
		this.user = user;
	}
}
