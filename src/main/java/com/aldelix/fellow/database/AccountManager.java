/*
 * Stores logged-in accounts in the local SQLite table "account" and treats the row with last_login
 * = 1 as the current account. setLoginAccount turns a login response into an Account, resets the
 * previous flag through logout, and then either updates the existing row for that uid or inserts a
 * new one. getCurrentAccount caches the flagged row in mCurAccount. The update methods write to
 * the table and then refresh or patch that cache only when it is already loaded. logout empties
 * the cache, so the next read goes back to the table. Each query opens a fresh FellowDBHelper.
 */
package com.aldelix.fellow.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.aldelix.fellow.app.BaseApplication;
import com.aldelix.fellow.network.bean.LoginBean;
import com.aldelix.fellow.network.bean.meta.User;

/**
 * 
 * 处理数据库中已登录帐号的增删改查功能
 * 
 */
public class AccountManager {
	/**
	 * Captured once when the class loads; getInstance fills it again if it is still null.
	 */
	private static Context mContext = BaseApplication.getAppInstance().getApplicationContext();
	private static AccountManager sInstance = null;
	/**
	 * Cached current account; null means it has not been loaded yet, was cleared by logout, or no
	 * row is flagged.
	 */
	private Account mCurAccount;
	
	/**
	 * Lazy singleton; synchronized so concurrent first calls share one instance.
	 */
	public synchronized static AccountManager getInstance () {
		if (sInstance == null) {
			sInstance = new AccountManager();
		}
		if (mContext == null) {
			mContext = BaseApplication.getAppInstance().getApplicationContext();
		}
		return sInstance;
	}
	
	/**
	 * A null result is not remembered, so while no row has last_login = 1, every call queries the
	 * table again.
	 */
	public synchronized Account getCurrentAccount() {
		if (mCurAccount != null)
			return mCurAccount;
		
		mCurAccount = getLastLoginAccount();
		return mCurAccount;
	}
	
	/**
	 * 获取上次登录的帐号信息
	 * 
	 * @return 返回Account类
	 */
	private Account getLastLoginAccount() {
		// Stays null when no row is flagged; only the first flagged row is read.
		Account acc = null;
		
		String selection = "last_login = 1";
		FellowDBHelper dbHelper = new FellowDBHelper(mContext);		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("account", null, selection, 
				null, null, null, null);
		try {
			if (c != null && c.moveToFirst()) {
				acc = getAccountFromCursor(c);
			} 
		} finally {
			if (c != null) {
				c.close();
				db.close();
			}
		}		
		return acc;
	}
	
	/**
	 * 设置当前登录帐号，该帐号将存储在本地数据库中
	 * 
	 * @param loginInfo 登录返回的帐号信息
	 * @return true 设置成功，false 设置失败
	 */
	public boolean setLoginAccount(LoginBean loginInfo) {
		boolean ret = false;
		
		User user = loginInfo.user;
		com.aldelix.fellow.network.bean.meta.Account account = loginInfo.account;
		
		// If the response lacks user or account, nothing is written and false is returned.
		if (user != null && account != null) {
			Account acc = new Account();
			
			acc.mUid = String.valueOf(user.uid);
			acc.mUsername = account.username;
			acc.mChatUsername = account.chatUsername;
			acc.mChatPassword = account.chatPassword;
			acc.mToken = loginInfo.token;
			acc.mNickname = user.nickname;
			acc.mGender = user.gender;
			acc.mAge = user.age;
			acc.mBornProId = user.bornArea.provinceId;
			acc.mBornCityId = user.bornArea.cityId;
			acc.mBornDistId = user.bornArea.districtId;
			acc.mProfessionId = user.pro.proId;
			acc.mAvator = user.avatorUri;
			acc.mVoice = user.voiceUri;
			
			acc.mLatitude = user.session.location.latitude;
			acc.mLongitude = user.session.location.longitude;
			acc.mLocProId = user.session.location.area.provinceId;
			acc.mLocCityId = user.session.location.area.cityId;
			acc.mLocDistId = user.session.location.area.districtId;
			acc.mLastLoginTime = user.session.lastLoginTime;
			
			// Written as last_login = 1 by both the update and the insert, so this row becomes the
			// one getCurrentAccount loads next.
			acc.mIsLastLogin = true; //标记为上次登录
			
			//判断该数据库中是否已有该条用户记录
			Account oldAcc = null;
			// With an empty uid the lookup is skipped, oldAcc stays null and the account is
			// inserted as a new row.
			if (acc.mUid != null && !TextUtils.isEmpty(acc.mUid))
				oldAcc = getAccount(acc.mUid);
			
			//将现有帐号置为非上次登录帐号
			logout();	
			
			// logout above must come before this write: it resets every row with last_login = 1
			// and empties the cache. Run afterwards, it would also clear the flag just set on this
			// account.
			if (oldAcc != null) { //如果已有于该帐号信息，则更新
				// On this path, empty string fields from the response keep the values already
				// stored for the uid.
				ret = updateAccountByUserId(acc);
			} else {  //否则，添加该条信息
				ret = addAccount(acc);
			}
		} 
				
		return ret;
	}
	
	/**
	 * 获取（uid）对应的帐号信息
	 * @param uid 帐号uid
	 * @return Account 返回符合条件的Account数据
	 */
	public Account getAccount(String uid) {
    	Account acc = null;
    	
    	// A null or empty uid returns null without touching the database.
    	if (!TextUtils.isEmpty(uid)) {
	        String selection = "uid=?";
	        String[] selectionArgs = {uid};
	        FellowDBHelper dbHelper = new FellowDBHelper(mContext);
	        SQLiteDatabase db = dbHelper.getReadableDatabase();
	        Cursor c = db.query("account", null, selection, 
	                selectionArgs, null, null, null);
	        try {
	            if (c != null && c.moveToFirst()) {
	            	acc = getAccountFromCursor(c);
	            } 
	        } finally {
	            if (c != null) {
	                c.close();
	                db.close();
	            }
	        }
    	}
        return acc;
    }
	
    /**
	 * 获取当前用于网络请求的token
	 */
	public String getCurrentAccountToken() {
		Account acc = getCurrentAccount();
		// Empty string when no account is current, so callers get no null for the logged-out case.
		return acc != null ? acc.mToken : "";
	}
	
	/**
	 * The cursor must already be positioned on a row. Columns are read by name, and a last_login
	 * of 1 maps to true, any other value to false.
	 */
	private Account getAccountFromCursor(Cursor c) {
		Account acc = new Account();
		acc.mUid = c.getString(c.getColumnIndex("uid"));
		acc.mUsername = c.getString(c.getColumnIndex("username"));
		acc.mChatUsername = c.getString(c.getColumnIndex("chat_username"));
		acc.mChatPassword = c.getString(c.getColumnIndex("chat_password"));
		acc.mToken = c.getString(c.getColumnIndex("token"));
		acc.mNickname = c.getString(c.getColumnIndex("nickname"));
		acc.mGender = c.getString(c.getColumnIndex("gender"));
		acc.mAge = c.getInt(c.getColumnIndex("age"));
		acc.mBornProId = c.getInt(c.getColumnIndex("born_pro_id"));
		acc.mBornCityId = c.getInt(c.getColumnIndex("born_city_id"));
		acc.mBornDistId = c.getInt(c.getColumnIndex("born_dist_id"));
		acc.mProfessionId = c.getInt(c.getColumnIndex("profession_id"));
		acc.mAvator = c.getString(c.getColumnIndex("avator"));
		acc.mVoice = c.getString(c.getColumnIndex("voice"));
		acc.mLatitude = c.getDouble(c.getColumnIndex("latitude"));
		acc.mLongitude = c.getDouble(c.getColumnIndex("longitude"));
		acc.mLocProId = c.getInt(c.getColumnIndex("loc_pro_id"));
		acc.mLocCityId = c.getInt(c.getColumnIndex("loc_city_id"));
		acc.mLocDistId = c.getInt(c.getColumnIndex("loc_dist_id"));
		acc.mLastLoginTime = c.getLong(c.getColumnIndex("last_login_time"));
		acc.mIsLastLogin = c.getInt(c.getColumnIndex("last_login")) == 1 ? true : false;
		
		return acc;
	}
	
	//空的字符串字段不会被更新
	public boolean updateAccountByUserId(Account acc){
		boolean ret = false;
		
		ContentValues values = new ContentValues();
		values.clear();	
		
		if (!TextUtils.isEmpty(acc.mUid)) 
			values.put("uid",  acc.mUid);
		if (!TextUtils.isEmpty(acc.mUsername))  
			values.put("username",  acc.mUsername);
		if (!TextUtils.isEmpty(acc.mChatUsername)) 
			values.put("chat_username",  acc.mChatUsername);
		if (!TextUtils.isEmpty(acc.mChatPassword)) 
			values.put("chat_password",  acc.mChatPassword);
		if (!TextUtils.isEmpty(acc.mToken))  
			values.put("token",  acc.mToken);
		if (!TextUtils.isEmpty(acc.mAvator)) 
			values.put("avator",  acc.mAvator);
		if (!TextUtils.isEmpty(acc.mVoice)) 
			values.put("voice",  acc.mVoice);
		
		// Unlike the string fields above, nickname, gender and every numeric field are always
		// written. A null nickname therefore overwrites the stored one, and an age of 0 replaces
		// the stored age.
		values.put("nickname",  acc.mNickname);
		values.put("gender",  acc.mGender);
		values.put("age",  acc.mAge);
		values.put("born_pro_id",  acc.mBornProId);
		values.put("born_city_id",  acc.mBornCityId);
		values.put("born_dist_id",  acc.mBornDistId);
		values.put("profession_id",  acc.mProfessionId);
		values.put("latitude",  acc.mLatitude);
		values.put("longitude",  acc.mLongitude);
		values.put("loc_pro_id",  acc.mLocProId);
		values.put("loc_city_id",  acc.mLocCityId);
		values.put("loc_dist_id",  acc.mLocDistId);			
		values.put("last_login_time", acc.mLastLoginTime);
		values.put("last_login",  acc.mIsLastLogin ? 1 : 0);
		
		String selection = "uid=?";
		String[] seletionArgs = {acc.mUid};
		FellowDBHelper dbHelper = new FellowDBHelper(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long result = db.update("account", values, 
				selection, seletionArgs);
		db.close();
		// update returns the number of changed rows, so true means at least one row had this uid.
		// For example, an acc whose mToken is "" still succeeds and keeps the old token.
		ret = result > 0; 
		
		return ret;
	}
	
	//用服务器返回的用户信息更新当前帐号
	public boolean updateCurrentAccountByUserInfo(User user){
		boolean ret = false;
		
		ContentValues values = new ContentValues();
		values.clear();	
		
		// Only these four are conditional; the remaining fields are always written from the server
		// object.
		if (!TextUtils.isEmpty(String.valueOf(user.uid))) 
			values.put("uid",  user.uid);
		if (!TextUtils.isEmpty(user.nickname)) 
			values.put("nickname",  user.nickname);
		if (!TextUtils.isEmpty(user.avatorUri)) 
			values.put("avator",  user.avatorUri);
		if (!TextUtils.isEmpty(user.voiceUri)) 
			values.put("voice",  user.voiceUri);
		
		values.put("gender",  user.gender);
		values.put("age",  user.age);
		values.put("born_pro_id",  user.bornArea.provinceId);
		values.put("born_city_id",  user.bornArea.cityId);
		values.put("born_dist_id",  user.bornArea.districtId);
		values.put("profession_id",  user.pro.proId);
		values.put("latitude",  user.session.location.latitude);
		values.put("longitude",  user.session.location.longitude);
		values.put("loc_pro_id",  user.session.location.area.provinceId);
		values.put("loc_city_id",  user.session.location.area.cityId);
		values.put("loc_dist_id",  user.session.location.area.districtId);
		// Takes lastResumeTime here, where setLoginAccount stores lastLoginTime; the token and
		// last_login columns are not touched.
		values.put("last_login_time",  user.session.lastResumeTime);
		
		String selection = "uid=?";
		String[] selectionArgs = {String.valueOf(user.uid)};
		FellowDBHelper dbHelper = new FellowDBHelper(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long result = db.update("account", values, 
				selection, selectionArgs);
		db.close();
		ret = result > 0; 
		
		// The cache is reloaded only if it was already loaded; otherwise the next
		// getCurrentAccount reads the new values. The reload fetches the flagged row, not
		// necessarily the row for user.uid.
		if (ret) {  //更新当前用户
			if (mCurAccount != null)
				mCurAccount = getLastLoginAccount();
		}
		
		return ret;
	}
	
	public boolean addAccount(Account acc) {
		boolean ret = false;
		
		if (acc != null) {
			ContentValues values = new ContentValues();
			values.clear();	
			
			
			// Empty strings are left out of the insert rather than stored as "".
			if (!TextUtils.isEmpty(acc.mUid)) 
				values.put("uid",  acc.mUid);
			if (!TextUtils.isEmpty(acc.mUsername))  
				values.put("username",  acc.mUsername);
			if (!TextUtils.isEmpty(acc.mChatUsername)) 
				values.put("chat_username",  acc.mChatUsername);
			if (!TextUtils.isEmpty(acc.mChatPassword)) 
				values.put("chat_password",  acc.mChatPassword);
			if (!TextUtils.isEmpty(acc.mToken))  
				values.put("token",  acc.mToken);
			if (!TextUtils.isEmpty(acc.mAvator)) 
				values.put("avator",  acc.mAvator);
			if (!TextUtils.isEmpty(acc.mVoice)) 
				values.put("voice",  acc.mVoice);	
			
			values.put("nickname",  acc.mNickname);
			values.put("gender",  acc.mGender);
			values.put("age",  acc.mAge);
			values.put("born_pro_id",  acc.mBornProId);
			values.put("born_city_id",  acc.mBornCityId);
			values.put("born_dist_id",  acc.mBornDistId);
			values.put("profession_id",  acc.mProfessionId);
			
			values.put("latitude",  acc.mLatitude);
			values.put("longitude",  acc.mLongitude);
			values.put("loc_pro_id",  acc.mLocProId);
			values.put("loc_city_id",  acc.mLocCityId);
			values.put("loc_dist_id",  acc.mLocDistId);			
			values.put("last_login_time", acc.mLastLoginTime);
			values.put("last_login",  acc.mIsLastLogin ? 1 : 0);
			
			FellowDBHelper dbHelper = new FellowDBHelper(mContext);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			long result = db.insert("account", null, values);
			db.close();
			// insert returns the new row id, or -1 on failure, so a positive id means success.
			ret = result > 0; 
		}
		
		return ret;
	}
	
	public boolean updateProfession(int professId) {
		boolean ret = false;
		
		// Zero or negative ids return false without a query.
		if (professId > 0) {
			// The flagged row supplies the uid whose profession is changed.
			Account acc = getLastLoginAccount();
			ContentValues values = new ContentValues();
			values.clear();			
			values.put("profession_id",  professId);
			
			String selection = "uid=?";
			String[] seletionArgs = {acc.mUid};
			FellowDBHelper dbHelper = new FellowDBHelper(mContext);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			long result = db.update("account", values, 
					selection, seletionArgs);			
			
			// The cache is patched in place instead of reloaded, and only when already loaded.
			if (result > 0) {
				//更新成功后去更新当前用户
				if (mCurAccount != null)
						mCurAccount.mProfessionId = professId;
			}
				
			db.close();
			ret = result > 0; 
		} 
		
		return ret;
	}
	
	/**
	 * 更新用户的地理位置信息
	 * 
	 * @param latitude
	 * @param longitude
	 * @return true 更新成功，否则反之
	 */
	public boolean updateUserLocation(double latitude, double longitude) {
		boolean ret = false;
		
		Account acc = getLastLoginAccount();
		if (acc == null)
			return ret;
		ContentValues values = new ContentValues();
		values.clear();			
		values.put("latitude",  latitude);
		values.put("longitude",  longitude);
		
		String selection = "uid=?";
		// acc is non-null here; without a row with last_login = 1 the method returned false above.
		String[] seletionArgs = {acc.mUid};
		FellowDBHelper dbHelper = new FellowDBHelper(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long result = db.update("account", values, 
				selection, seletionArgs);			
		
		// As in updateProfession, only the two coordinates of a loaded cache are changed in place.
		if (result > 0) {
			//更新成功后去更新当前用户
			if (mCurAccount != null) {
				mCurAccount.mLatitude = latitude;
				mCurAccount.mLongitude = longitude;
			}
		}
			
		db.close();
		ret = result > 0; 
		
		return ret;
	}
	
	public int logout(){
		int result = 0;
		// Cleared first, so the next getCurrentAccount reads the table again.
		mCurAccount = null;
		ContentValues values = new ContentValues();
		values.put("last_login",  "0");
		values.put("token",  "");
		
		String selection = "last_login=?";
		String[] selectionArgs = {String.valueOf(1)};
		FellowDBHelper dbHelper = new FellowDBHelper(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Resets the flag and empties the token on every row with last_login = 1 and returns how
		// many rows changed. For example, one logged-in row returns 1, and none returns 0.
		result = db.update("account", values, selection, selectionArgs);
		db.close();
		
		return result;
	}
	
	/**
	 * Plain holder that mirrors the columns of the account table; getAccountFromCursor fills it
	 * from a row, and addAccount and updateAccountByUserId write it back.
	 */
	public static class Account {
		public String mUid; //用户id
		public String mUsername; //用户名
		public String mChatUsername; //聊天服务器的帐号
		public String mChatPassword; //聊天服务器的密码
		public String mToken; //用户登录标志

		public String mNickname; //昵称
		public String mGender; //性别
		public int mAge; //年龄
		public int mBornProId; //出生地，省
		public int mBornCityId; //出生地，市

		
		public int mBornDistId; //出身地，区
		public int mProfessionId; //职业，id
		public String mAvator; //头像的url
		public String mVoice;  // 语音签名的url
		
		public double mLatitude;  //当前所在纬度
		public double mLongitude; //当前所在经度
		public int mLocProId; //当前所在地，省id
		public int mLocCityId; //当前所在地，市id
		
		public int mLocDistId; //当前所在地，区id
		public long mLastLoginTime; //上次登录时间（包括恢复登录）
		public boolean mIsLastLogin; //是否上次登录
	}
	
}
