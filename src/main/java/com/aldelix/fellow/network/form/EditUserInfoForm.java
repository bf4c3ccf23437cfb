/*
 * Collects the editable profile fields through one flat constructor and nests them under user,
 * folding the three area ids into a BornArea. birthday is a boxed Long and may be null, while
 * proId and the area ids are primitives and always carry a number. The three lists are stored as
 * the caller's references, not copies.
 */
package com.aldelix.fellow.network.form;

import java.util.ArrayList;

public class EditUserInfoForm {
	public User user;
	
	class BornArea {
		int provinceId;
		int cityId;
		int districtId;
		
		public BornArea(int provinceId, int cityId, int districtId){
			this.provinceId = provinceId ;
			this.cityId = cityId ;
			this.districtId = districtId ;
		}
	}
	
	class User {
		String nickname ;  // 昵称
		Long birthday ;  // 出生日期
		String voiceUri;//录取的语音的uri
		String signature;//签名
		BornArea bornArea;//籍贯信息
		int proId ;  // 职业 ID
		ArrayList<String> imageUris;//个人照片的uri
		ArrayList<String> companies;//工作的单位
		ArrayList<String> schools;//学校
		public User(String nickname, Long birthday, String voiceUri,String signature, int provinceId, int cityId, int districtId,int proId,ArrayList<String> imageUris,ArrayList<String> companies,ArrayList<String> schools){
			this.nickname = nickname ;
			this.birthday = birthday ;
			this.voiceUri = voiceUri ;
			this.signature = signature;
			// A BornArea is built even when all three ids are zero, so this form can never leave
			// it out.
			this.bornArea = new BornArea(provinceId ,cityId , districtId );
			this.proId = proId;
			this.imageUris = imageUris;
			this.companies = companies;
			this.schools = schools;
		}
	}
	
	public EditUserInfoForm(String nickname, Long birthday, String voiceUri,String signature, int provinceId, int cityId, int districtId,int proId,ArrayList<String> imageUris,ArrayList<String> companies,ArrayList<String> schools){
		user=new User( nickname,  birthday,  voiceUri,signature, provinceId,  cityId,  districtId,proId, imageUris, companies, schools);
	}
}
