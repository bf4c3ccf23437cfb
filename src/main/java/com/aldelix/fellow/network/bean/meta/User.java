/*
 * Serializable user profile with identity, personal details, company, school and image lists, a
 * chat username, a UserSess and voice-profile fields.
 */
package com.aldelix.fellow.network.bean.meta;

import java.io.Serializable;
import java.util.List;

/**
 * 表示用户实体
 * 
 */
public class User implements Serializable {

	/**
	 * Area, Profession and UserSess are Serializable as well, so the nested profile objects
	 * serialize together with User.
	 */
	private static final long serialVersionUID = 190167368286162606L;

	 public long uid;
     
     public long rtid;
     
     public String nickname;
     
     public String signature;
     
     public String gender;
     
     public int age;
     
     public Area bornArea;
     
     public Profession pro;
     
     public String avatorUri;
     
     /**
      * Declared as List, so serializing a User works only if the list assigned here is
      * serializable.
      */
     public List<String> companies;
     
     public List<String> schools;
     
     public List<String> imageUris;

     public String chatUsername;

     public UserSess session;
     
     /**
      * 用户是否设置过语音资料；
      */
     public boolean voiced;
     
     /**
      * 用户语音资料地址；
      */
     public String voiceUri;
     
     /**
      * 用户语音资料点赞人数；
      */
     public int voiceLikeCnt;
}
