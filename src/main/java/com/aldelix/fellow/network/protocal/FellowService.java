/*
 * Exposes the app's server requests as one shared service object. Each do method builds a
 * transaction from its arguments, starts it through the overridden beginTransaction, and returns
 * that transaction's id, never a result value. beginTransaction attaches the single
 * GroupTransactionListener to every transaction, whichever method created it; that group holds the
 * FellowCallBack listeners that callers add and remove. getInstance creates the one instance
 * lazily, and its constructor wires BaseService to an HttpDataChannel built from a
 * TransactionEngine sized by coreThreadCount and an HttpEngine.
 */
package com.aldelix.fellow.network.protocal;

import android.net.Uri;

import com.aldelix.fellow.network.bean.meta.Location;
import com.aldelix.fellow.network.bean.meta.LoopBack;
import com.aldelix.fellow.network.bean.meta.Profession;
import com.aldelix.fellow.network.bean.meta.Subject;
import com.aldelix.fellow.network.bean.meta.Tweet;
import com.aldelix.fellow.network.bean.meta.TweetComment;
import com.aldelix.fellow.network.form.Resource;
import com.aldelix.fellow.network.frame.BaseService;
import com.aldelix.fellow.network.frame.GroupTransactionListener;
import com.aldelix.fellow.network.frame.Transaction;
import com.aldelix.fellow.network.frame.TransactionEngine;
import com.aldelix.fellow.network.http.HttpDataChannel;
import com.aldelix.fellow.network.http.HttpEngine;
import com.aldelix.fellow.network.transaction.AddAttrsFirstTransaction;
import com.aldelix.fellow.network.transaction.AddVoiceFirstTransaction;
import com.aldelix.fellow.network.transaction.ApplySubjectTransaction;
import com.aldelix.fellow.network.transaction.BatchGetByChatGroupNameTransaction;
import com.aldelix.fellow.network.transaction.BatchGetByChatUserNameTransaction;
import com.aldelix.fellow.network.transaction.ChangePasswordTransaction;
import com.aldelix.fellow.network.transaction.DeleteCommentTransaction;
import com.aldelix.fellow.network.transaction.DeleteTopicTransaction;
import com.aldelix.fellow.network.transaction.DeleteTweetTransaction;
import com.aldelix.fellow.network.transaction.EditUserInfoTransaction;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;
import com.aldelix.fellow.network.transaction.ForgetPasswdTransaction;
import com.aldelix.fellow.network.transaction.ForgetPasswdVerifyTransaction;
import com.aldelix.fellow.network.transaction.GetAreaTopicsTransaction;
import com.aldelix.fellow.network.transaction.GetBannersByPositionTransaction;
import com.aldelix.fellow.network.transaction.GetCmsMainTransaction;
import com.aldelix.fellow.network.transaction.GetCommentedTransaction;
import com.aldelix.fellow.network.transaction.GetCommentsTransaction;
import com.aldelix.fellow.network.transaction.GetDiscoveryTransaction;
import com.aldelix.fellow.network.transaction.GetFollowAndFansTransaction;
import com.aldelix.fellow.network.transaction.GetGroupMembersTransaction;
import com.aldelix.fellow.network.transaction.GetGroupTransaction;
import com.aldelix.fellow.network.transaction.GetInteractionByTypeTransaction;
import com.aldelix.fellow.network.transaction.GetLikeListTransaction;
import com.aldelix.fellow.network.transaction.GetMultiVoiceSampleTransaction;
import com.aldelix.fellow.network.transaction.GetNewsTransaction;
import com.aldelix.fellow.network.transaction.GetRecImgsTransaction;
import com.aldelix.fellow.network.transaction.GetRelationTransaction;
import com.aldelix.fellow.network.transaction.GetSmsForRegTransaction;
import com.aldelix.fellow.network.transaction.GetSubjectAndTweetsTransaction;
import com.aldelix.fellow.network.transaction.GetSubjectsOfRecTransaction;
import com.aldelix.fellow.network.transaction.GetSubjectsWithRelationTransaction;
import com.aldelix.fellow.network.transaction.GetTagsTransaction;
import com.aldelix.fellow.network.transaction.GetTopicRelationTransaction;
import com.aldelix.fellow.network.transaction.GetTopicTransaction;
import com.aldelix.fellow.network.transaction.GetTopicsByPageTransaction;
import com.aldelix.fellow.network.transaction.GetTopicsByTagTransaction;
import com.aldelix.fellow.network.transaction.GetTweetByIdTransaction;
import com.aldelix.fellow.network.transaction.GetTweetsOfMineTransaction;
import com.aldelix.fellow.network.transaction.GetTweetsTransaction;
import com.aldelix.fellow.network.transaction.GetUserInfoTransaction;
import com.aldelix.fellow.network.transaction.GetVoiceSampleTransaction;
import com.aldelix.fellow.network.transaction.JoinByChatGroupnameTransaction;
import com.aldelix.fellow.network.transaction.JoinGroupTransaction;
import com.aldelix.fellow.network.transaction.JoinOfficialGroupTransaction;
import com.aldelix.fellow.network.transaction.LikeTopicTransaction;
import com.aldelix.fellow.network.transaction.LikeTweetTransaction;
import com.aldelix.fellow.network.transaction.LogTransaction;
import com.aldelix.fellow.network.transaction.LoginThirdTransaction;
import com.aldelix.fellow.network.transaction.LoginTransaction;
import com.aldelix.fellow.network.transaction.LoopBackTransaction;
import com.aldelix.fellow.network.transaction.PubCommentTransaction;
import com.aldelix.fellow.network.transaction.PubTweetCommentTransaction;
import com.aldelix.fellow.network.transaction.PubTweetTransaction;
import com.aldelix.fellow.network.transaction.PublishTopicTransaction;
import com.aldelix.fellow.network.transaction.QueryBlacklistTransaction;
import com.aldelix.fellow.network.transaction.QuitGroupTransaction;
import com.aldelix.fellow.network.transaction.RegisterTransaction;
import com.aldelix.fellow.network.transaction.ResetPasswdTransaction;
import com.aldelix.fellow.network.transaction.ScreenTransaction;
import com.aldelix.fellow.network.transaction.SearchByRtidTransaction;
import com.aldelix.fellow.network.transaction.ShareSubjectTransaction;
import com.aldelix.fellow.network.transaction.ShareTopicTransaction;
import com.aldelix.fellow.network.transaction.ShareTweetTransaction;
import com.aldelix.fellow.network.transaction.StarTopicTransaction;
import com.aldelix.fellow.network.transaction.ThirdRegisterTransaction;
import com.aldelix.fellow.network.transaction.TipOffTransaction;
import com.aldelix.fellow.network.transaction.TipoffTweetTransaction;
import com.aldelix.fellow.network.transaction.TopSubjectTransaction;
import com.aldelix.fellow.network.transaction.UnLikeTweetTransaction;
import com.aldelix.fellow.network.transaction.UpdateProfessionTransaction;
import com.aldelix.fellow.network.transaction.UpdateVoiceTransaction;
import com.aldelix.fellow.network.transaction.UploadLocationTransaction;
import com.aldelix.fellow.network.transaction.UploadResourceTransaction;
import com.aldelix.fellow.network.transaction.UserRelationTransaction;
import com.aldelix.fellow.network.transaction.VicinityQueryListTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FellowService extends BaseService {
	
	/**
	 * Thread count handed to the TransactionEngine when the singleton is constructed. The
	 * constructor reads it once as an int, so assigning a new value after the first getInstance
	 * call does not change the engine already built.
	 */
	public static int coreThreadCount = 3;
	/**
	 * Stays null until the first getInstance call and is never reset by this class, so one
	 * instance serves the rest of the process.
	 */
	private static FellowService instance = null;

	public static FellowService getInstance() {
		// Built on first use; every later call returns the same object, so all callers share one
		// engine, one channel and one listener group.
		if (instance == null)
			instance = new FellowService();
		return instance;
	}
	

	private FellowService() {
		// Builds the whole network stack once: a TransactionEngine using the
		// TransactionEngine.Priority setting with coreThreadCount threads (3 unless changed
		// first), and an HttpEngine constructed with 3 and 4. An HttpDataChannel joins the two and
		// is handed to BaseService.
		super(new HttpDataChannel(new TransactionEngine(
				TransactionEngine.Priority, coreThreadCount), new HttpEngine(3,
				4)));
	}

	/**
	 * Shared point where results arrive: every transaction started through beginTransaction gets
	 * this object as its listener, and the FellowCallBack objects passed to addListener are held
	 * inside it.
	 */
	private GroupTransactionListener mGroupListener = new GroupTransactionListener();

	/**
	 * Adds a callback to the shared group; because the group is attached to every transaction, a
	 * callback added here is not tied to any one request.
	 */
	public void addListener(FellowCallBack listener) {
		mGroupListener.addListener(listener);
	}

	/**
	 * Removes a callback added through addListener. The singleton and its group are never released
	 * in this class, so a callback that is not removed stays registered.
	 */
	public void removeListener(FellowCallBack listener) {
		mGroupListener.removeListener(listener);
	}

	/**
	 * Overrides BaseService so that each transaction, from any do method or from an outside
	 * caller, gets the group listener before BaseService receives it.
	 */
	@Override
	public int beginTransaction(Transaction trans) {
		trans.setListener(mGroupListener);
		// Returns whatever BaseService returns; the do methods below ignore this value and read
		// the id from the transaction object instead.
		return super.beginTransaction(trans);
	}

	/**
	 * Pattern shared by every request method below: build the transaction from the arguments,
	 * start it with beginTransaction, then return trans.getId(), which is the only handle the
	 * caller gets for the request.
	 */
	public int doLogin(String username, String password) {
		LoginTransaction trans = new LoginTransaction(username, password);
		beginTransaction(trans);
		return trans.getId();
	}

	/***
	 * 注册接口
	 */
	public int doRegister(String username, String password, int provinceId,
			int cityId, int dictId, Location location) {
		// This overload sends province, city and dict ids plus a Location; it and the verifyCode
		// overload below use different constructors of the same RegisterTransaction class.
		RegisterTransaction trans = new RegisterTransaction(username, password,
				provinceId, cityId, dictId, location);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * Takes a verifyCode in place of the three area ids. doGetSmsForReg is the method in this
	 * class that requests an SMS for registration.
	 */
	public int doRegister(String username, String password,
			String verifyCode, Location location) {
		RegisterTransaction trans = new RegisterTransaction(username, password,
				verifyCode, location);
		beginTransaction(trans);
		return trans.getId();
	}

	/***
	 * 修改密码
	 */
	public int doChangePassword(String passwdOld, String passwdNew) {
		// Both passwords are passed straight to the transaction; this method makes no check that
		// they differ or are non-empty.
		ChangePasswordTransaction trans = new ChangePasswordTransaction(
				passwdOld, passwdNew);
		beginTransaction(trans);
		return trans.getId();
	}

	/***
	 * 上传资源
	 */
	
	public int doUploadResource(Uri fileUri, String fileName,String resourceType) {

		// The file is given as an Android Uri plus separate fileName and resourceType strings;
		// this method does not open or read the file itself.
		UploadResourceTransaction trans = new UploadResourceTransaction(
				fileUri, fileName,resourceType);

		beginTransaction(trans);
		return trans.getId();
	}
	
	public int doAddVoiceFirst(String voiceUri) {

		// Takes the voice as a String URI rather than a Uri object, unlike doUploadResource.
		AddVoiceFirstTransaction trans = new AddVoiceFirstTransaction(voiceUri);
		beginTransaction(trans);
		return trans.getId();
	}

	/**
	 * Short form of the first-time profile setup; the overload below sends the same five values
	 * plus voice, province, city, district and an invite code through the same
	 * AddAttrsFirstTransaction class.
	 */
	public int doAddAttrsFirst(String avatorUri, String nickname,
			long userBirthday, int proId, String gender) {

		AddAttrsFirstTransaction trans = new AddAttrsFirstTransaction(
				avatorUri, nickname, userBirthday, proId, gender);
		beginTransaction(trans);
		return trans.getId();
	}
	
	public int doAddAttrsFirst(String avatorUri, String nickname,
			long userBirthday, int proId, String gender,
			String voiceUri,int provinceId, int cityId, int districtId,String inviteCode) {

		// userBirthday is a primitive long here, whereas doEditUserInfo takes a boxed Long
		// birthday.
		AddAttrsFirstTransaction trans = new AddAttrsFirstTransaction(
				avatorUri, nickname, userBirthday, proId, gender,
				voiceUri,provinceId ,cityId,districtId,inviteCode);
		beginTransaction(trans);
		return trans.getId();
	}

	/**
	 * 查询某个地区的话题
	 * @param type
	 * @param provinceId
	 * @param offset
	 * @param limit
	 * @return
	 */
	public int doGetTopicsByArea(int type, int provinceId, int offset, int limit) {
		// Builds GetAreaTopicsTransaction with exactly the same arguments in the same order as
		// doQueryRecTopicsByArea, so the two methods send the same kind of request and differ only
		// by the values callers pass.
		GetAreaTopicsTransaction trans = new GetAreaTopicsTransaction(type, provinceId,
				offset, limit);
		beginTransaction(trans);
		return trans.getId();

	}

	/**
	 * 根据标签查询话题
	 * @param type
	 * @param tagId
	 * @param offset
	 * @param limit
	 * @return
	 */
	public int doGetTopicsByTag(int type, int tagId, int offset, int limit) {
		// type, tagId, offset and limit are forwarded unchanged; this class does no paging
		// arithmetic.
		GetTopicsByTagTransaction trans = new GetTopicsByTagTransaction(type,
				tagId, offset, limit);
		beginTransaction(trans);
		return trans.getId();

	}
	
	/**
	 * 根据topic ID 获取话题详情
	 * @param tid
	 * @return
	 */
	public int doGetTopicByTid(long tid) {
		// tid is a long topic id, the same type taken by doGetComments, doPubComment,
		// doLikeTopicByTid, doGetTopicRelationByTid, doShareTopicByTid and doDeleteTopic.
		GetTopicTransaction trans = new GetTopicTransaction(tid);
		beginTransaction(trans);
		return trans.getId();

	}
	
	/**
	 * 获取评论
	 * @param tid
	 * @param offset
	 * @param limit
	 * @return
	 */
	public int doGetComments(long tid, int offset, int limit) {
		// Pages the comments of one topic; offset and limit are forwarded as given.
		GetCommentsTransaction trans = new GetCommentsTransaction(tid,offset, limit);
		beginTransaction(trans);
		return trans.getId();
	}

	/**
	 * 获取 自媒体首页 话题 的推荐个人，推荐组织，推荐话题 ；最新组织，最新话题
	 * @return
	 */
	public int doGetCmsMain(int provinceId) {
		// Takes only provinceId; no offset or limit is sent from here.
		GetCmsMainTransaction trans = new GetCmsMainTransaction(provinceId);
		beginTransaction(trans);
		return trans.getId();

	}

	/**
	 * 自媒体 话题列表（topList）
	 * @param type
	 * @param provinceId
	 * @param offset
	 * @param limit
	 * @return
	 */
	public int doQueryRecTopicsByArea(int type, int provinceId, int offset,
			int limit) {
		// Same body as doGetTopicsByArea; changing one without the other would make two methods
		// that now send the same request start to differ.
		GetAreaTopicsTransaction trans = new GetAreaTopicsTransaction(type, provinceId,
				offset, limit);
		beginTransaction(trans);
		return trans.getId();

	}
	
	public int doVicinityQueryList(int type, int offset, int limit) {
		// Unlike the area queries, no province id or Location is passed; only type and the paging
		// values go to the transaction.
		VicinityQueryListTransaction trans = new VicinityQueryListTransaction(type,
				offset, limit);
		beginTransaction(trans);
		return trans.getId();
	}

	/***
	 * 定位
	 * 
	 * @param location
	 * @return
	 */
	public int doLocate(Location location) {
		// Wraps the Location in an UploadLocationTransaction; the same Location type also goes
		// into the register and third-party register requests.
		UploadLocationTransaction trans = new UploadLocationTransaction(
				location);
		beginTransaction(trans);

		return trans.getId();
	}

	public int doUpdateProfession(Profession profession) {
		// Sends a whole Profession object, whereas doAddAttrsFirst and doEditUserInfo take a
		// profession id as the int proId.
		UpdateProfessionTransaction trans = new UpdateProfessionTransaction(
				profession);
		beginTransaction(trans);
		return trans.getId();
	}

	public int doQueryBlackList(int type,int offset,int limit) {
		// type, offset and limit are forwarded in that order.
		QueryBlacklistTransaction trans = new QueryBlacklistTransaction(type, offset, limit);
		beginTransaction(trans);
		return trans.getId();
	}

	public int doGetUserInfo(long uid) {
		// uid is a long user id, the same type accepted by doGetRelation, doUpdateUserRelation and
		// doGetLikeList.
		GetUserInfoTransaction trans = new GetUserInfoTransaction(uid);
		beginTransaction(trans);
		return trans.getId();
	}

	public int doGetRelation(long uid) {
		GetRelationTransaction trans = new GetRelationTransaction(uid);
		beginTransaction(trans);
		return trans.getId();
	}
	
	public int doUpdateUserRelation(int type,long uid) {
		
		// type is forwarded unchanged as the first argument, before uid; this method does not
		// interpret it.
		UserRelationTransaction trans = new UserRelationTransaction(type, uid);
		beginTransaction(trans);
		return trans.getId();
	}
	
	public int doGetLikeList(long uid, int offset, int limit) {
		GetLikeListTransaction trans = new GetLikeListTransaction(uid, offset, limit);
		beginTransaction(trans);
		return trans.getId();
	}
	
	public int doGetFollowAndFans() {
		// Takes no arguments, so no user id is sent from this method, unlike doGetRelation and
		// doGetLikeList.
		GetFollowAndFansTransaction trans = new GetFollowAndFansTransaction();
		beginTransaction(trans);
		return trans.getId();
	}
	
	public int doScreen(int type,String gender, Integer ageRange1,
			Integer ageRange2,Integer proId, Integer provinceId, Integer cityId,
			Integer districtId, Integer offset, Integer limit) {
		// Every filter after gender is a boxed Integer, so a caller can pass null for any of them,
		// offset and limit included; nulls are forwarded unchanged and their handling is left to
		// ScreenTransaction.
		ScreenTransaction trans = new ScreenTransaction(type, gender, ageRange1, ageRange2, proId, provinceId, cityId, districtId, offset, limit);
		beginTransaction(trans);
		return trans.getId();
	}
	
	public int doGetTopicsByPage(int type,int offset, int limit) {
		GetTopicsByPageTransaction trans = new GetTopicsByPageTransaction(type,offset, limit);
		beginTransaction(trans);
		return trans.getId();
	}
	
	public int doStarTopic(int type,long tid, boolean star) {
		// The boolean star travels with type and tid, so both values of the flag go through this
		// one method and one transaction class.
		StarTopicTransaction trans = new StarTopicTransaction(type,tid, star);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 发表评论
	 * @param tid
	 * @param content
	 * @param cid
	 * @param file
	 * @return
	 */
	public int doPubComment(long tid, String content, long cid,Resource file){
		// cid and the Resource file are forwarded unchanged alongside tid and content.
		PubCommentTransaction trans = new PubCommentTransaction(tid, content, cid, file);
		beginTransaction(trans);
		return trans.getId();
	}
	
	public int doGetCommented(int offset, int limit) {
		// Pages by offset and limit only; no topic or user id is passed.
		GetCommentedTransaction trans = new GetCommentedTransaction(offset,limit);
		beginTransaction(trans);
		return trans.getId();
	}
	
	public int doUpdateVoice(String fileName) {
		// Takes a fileName string, whereas doAddVoiceFirst takes a voice URI string.
		UpdateVoiceTransaction trans = new UpdateVoiceTransaction(fileName);
		beginTransaction(trans);
		return trans.getId();
	}
	
	public int doEditUserInfo(String nickname, Long birthday, String voiceUri, String signature,
			int provinceId, int cityId, int districtId, int proId,
			ArrayList<String> imageUris, ArrayList<String> companies,ArrayList<String> schools) {
		// birthday is a boxed Long and so may be null, unlike the int area and profession ids; the
		// image, company and school lists are passed to the transaction as given.
		EditUserInfoTransaction trans = new EditUserInfoTransaction(nickname, birthday, voiceUri, signature, provinceId, cityId, districtId, proId, imageUris, companies, schools);
		beginTransaction(trans);
		return trans.getId();
	}
	
	public int doGetVoiceSample() {
		// No arguments; compare doGetMultiVoiceSample, which takes a type and an array of item
		// ids.
		GetVoiceSampleTransaction trans = new GetVoiceSampleTransaction();
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 通过环信用户名列表获取相应的用户信息
	 * @param usernames
	 * @return
	 */
	public int doBatchGetByChatUsername(ArrayList<String> usernames) {
		// Takes the whole list of chat usernames in one request; doBatchGetByChatGroupname has the
		// same shape for group names.
		BatchGetByChatUserNameTransaction trans = new BatchGetByChatUserNameTransaction(usernames);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 点赞
	 * @param tid
	 * @return
	 */
	public int doLikeTopicByTid(long tid) {
		// Topics have only this like method here, while tweets have both doLikeTweet and
		// doUnLikeTweet.
		LikeTopicTransaction trans = new LikeTopicTransaction(tid);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 获取uid对tid话题的点赞和评论状态
	 * @param tid
	 * @return
	 */
	public int doGetTopicRelationByTid(long tid) {
		// Takes only the topic id; no user id is passed from this method.
		GetTopicRelationTransaction trans = new GetTopicRelationTransaction(tid);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 发表话题
	 * @param title
	 * @param content
	 * @param type
	 * @param provinceId
	 * @param tagId
	 * @param imgUris
	 * @param file
	 * @return
	 */
	public int doPublishTopic(String title, String content,String type, int provinceId,
			int tagId,List<String> imgUris, Resource file) {
		// type is a String here, while most other methods take an int type; imgUris is a List and
		// file a Resource, both forwarded as given.
		PublishTopicTransaction trans = new PublishTopicTransaction(title, content,type, provinceId, tagId, imgUris, file);
		beginTransaction(trans);
		return trans.getId();
	}
	
	public int doLoopBack(LoopBack lp) {
		// Declared as the base Transaction type, which is enough because only getId is called on
		// it afterwards.
		Transaction trans = new LoopBackTransaction(lp);
		beginTransaction(trans);		
		return trans.getId();
	}
	
	/**
	 * 发表举报或建议
	 * @param type
	 * @param id
	 * @param content
	 * @return
	 */
	public int doTipOff(int type,long id, String content) {
		// Takes an int type, a long id and free-text content, forwarded in that order.
		TipOffTransaction trans = new TipOffTransaction(type,id, content);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 获取话题的语音
	 * @param type
	 * @param itemIdArray
	 * @return
	 */
	public int doGetMultiVoiceSample(int type,int[] itemIdArray) {
		// Item ids are ints in this array, while topic ids elsewhere in this class are longs.
		GetMultiVoiceSampleTransaction trans = new GetMultiVoiceSampleTransaction(type, itemIdArray);
		beginTransaction(trans);
		return trans.getId();
	}
	
	public int doSearchByRtid(long rtid) {
		// rtid is a long, forwarded unchanged.
		SearchByRtidTransaction trans = new SearchByRtidTransaction(rtid);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 第三方login
	 * @param type
	 * @param thirdUid		第三方登陆uid
	 * @param thirdToken	access_token
	 * @param thirdType
	 * @return
	 */
	public int doLoginThird(int type, String thirdUid,
			String thirdToken, String thirdType) {
		// Two separate type values are sent: an int type and a String thirdType.
		LoginThirdTransaction trans = new LoginThirdTransaction(type, thirdUid,thirdToken, thirdType);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * @deprecated
	 * 第三方注册解决方案
	 * */
	@Deprecated
	public int doRegThird(int type, String thirdUid, String thirdToken,
			String thirdType, int provinceId, int cityId, int districtId,
			Location location) {
		// Deprecated overload; the overload below sends the same third-party fields and Location
		// without the province, city and district ids.
		ThirdRegisterTransaction trans = new ThirdRegisterTransaction(type, thirdUid,thirdToken, thirdType, provinceId, cityId, districtId, location);
		beginTransaction(trans);
		return trans.getId();
	}
	
	public int doRegThird(int type, String thirdUid, String thirdToken,
			String thirdType, Location location) {
		// Same transaction class as the deprecated overload, built with the shorter constructor.
		ThirdRegisterTransaction trans = new ThirdRegisterTransaction(type, thirdUid,thirdToken, thirdType, location);
		beginTransaction(trans);
		return trans.getId();
	}
	
	public int doShareTopicByTid(long tid) {
		// Takes only the topic id, as doShareSubject and doShareTweet take whole objects instead.
		ShareTopicTransaction trans = new ShareTopicTransaction(tid);
		beginTransaction(trans);
		return trans.getId();
	}

	/**
	 * 获取新闻
	 */
	public int doGetNews() {
		GetNewsTransaction trans = new GetNewsTransaction();
		// No arguments and no paging from this method.
		beginTransaction(trans);
		return trans.getId();

	}
	/**
	 * 获取官方推荐 群组.gt=TRANSACTION_GET_GROUP_RECOMMEND
	 */
	public int doGetOfficialOfRecommend(){
		// The three group getters differ only in the FellowBaseTransaction constant they pass to
		// GetGroupTransaction.
		GetGroupTransaction trans = new GetGroupTransaction(FellowBaseTransaction.TRANSACTION_GET_GROUP_RECOMMEND);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 获取"我的"群组信息 gt=TRANSACTION_GET_MY_GROUP
	 * @return
	 */
	public int doGetOfficialOfMine(){
		// Same transaction class as the recommend and local getters, selected here by
		// TRANSACTION_GET_MY_GROUP.
		GetGroupTransaction trans = new GetGroupTransaction(FellowBaseTransaction.TRANSACTION_GET_MY_GROUP);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 获取“本地”官方群组信息
	 * @return
	 */
	public int doGetOfficialOfLocal(){
		// Same transaction class again, selected by TRANSACTION_GET_LOCAL_GROUP.
		GetGroupTransaction trans = new GetGroupTransaction(FellowBaseTransaction.TRANSACTION_GET_LOCAL_GROUP);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 退出群组
	 * @param gid
	 * @return
	 */
	public int doQuitGroup(long gid){
		// gid is a long group id, the same type taken by doJoinGroup and doGetGroupMembers.
		QuitGroupTransaction trans = new QuitGroupTransaction(gid);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 加入官方群组
	 * @param srcAreaId
	 * @param dstAreaId
	 * @return
	 */
	public int dojoinOfficialGroup(int  srcAreaId ,int dstAreaId){
		// Takes two int area ids rather than a group id.
		JoinOfficialGroupTransaction trans = new JoinOfficialGroupTransaction(srcAreaId,dstAreaId);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 加入群组
	 * @param gid
	 * @return
	 */
	public int doJoinGroup(long gid){
		// Joins by numeric gid, whereas doJoinByGroupChatname joins by chat group name.
		JoinGroupTransaction trans = new JoinGroupTransaction(gid);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 通过环信群名列表获取相应的群信息
	 * @param groupnames
	 * @return
	 */
	public int doBatchGetByChatGroupname(ArrayList<String> groupnames) {
		// Takes the whole list of chat group names in one request.
		BatchGetByChatGroupNameTransaction trans = new BatchGetByChatGroupNameTransaction(groupnames);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 忘记密码，获取验证码接口
	 * **/
	public int doForgetPasswd(String tel) {
		// Takes only the phone number. This method returns only a transaction id, so the key that
		// doCommitVerifyCode and doResetPasswd need does not come back from here.
		ForgetPasswdTransaction trans = new ForgetPasswdTransaction(tel);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/***
	 * 注册，获取验证码
	 * @param tel
	 * @return
	 */
	public int doGetSmsForReg(String tel) {
		// Takes only tel, like doForgetPasswd, but builds a different transaction class.
		GetSmsForRegTransaction trans = new GetSmsForRegTransaction(tel);
		beginTransaction(trans);
		return trans.getId();
	}
	
	
	/**
	 * 忘记密码，提交验证码接口
	 * **/
	public int doCommitVerifyCode(String tel, String key,String verifyCode) {
		// This class keeps neither tel nor key between calls, so the caller supplies both again
		// here and to doResetPasswd.
		ForgetPasswdVerifyTransaction trans = new ForgetPasswdVerifyTransaction(tel, key,verifyCode);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 忘记密码，重置密码接口
	 * **/
	public int doResetPasswd(String tel, String key,String newPasswd) {
		// Same tel and key parameters as doCommitVerifyCode, with the new password in place of the
		// code.
		ResetPasswdTransaction trans = new ResetPasswdTransaction(tel, key,newPasswd);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 获取 发现 banner之下的两个入口接口
	 * */
	public int doGetDiscovery() {
		// No arguments; the entries returned depend only on the server side of this request.
		GetDiscoveryTransaction trans = new GetDiscoveryTransaction();
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 获取  标签分类 
	 * */
	public int doGetTags() {
		// No arguments and no paging from this method.
		GetTagsTransaction trans = new GetTagsTransaction();
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 获取  推荐专题
	 * */
	public int doGetSubjectsOfRec() {
		// No paging arguments, unlike doGetSubjectsWithRelation.
		GetSubjectsOfRecTransaction trans = new GetSubjectsOfRecTransaction();
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 获取  最新专题
	 * */
	public int doGetSubjectsWithRelation(int offset, int count) {
		// Pages by offset and count rather than offset and limit; both are forwarded unchanged.
		GetSubjectsWithRelationTransaction trans = new GetSubjectsWithRelationTransaction(offset,count);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 根据专题id获取  专题详情 
	 * */
	public int doGetSubjectAndTweets(long subid ,int offset, int count) {
		// subid is a long subject id, the same type doPubTweet takes.
		GetSubjectAndTweetsTransaction trans = new GetSubjectAndTweetsTransaction(subid,offset,count);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 申请专题 
	 * */
	public int doApplySubject(Subject subject) {
		// The full Subject object is sent, not just an id.
		ApplySubjectTransaction trans = new ApplySubjectTransaction(subject);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 分享专题 
	 * */
	public int doShareSubject(Subject subject) {
		// Also takes the whole Subject, as doApplySubject does.
		ShareSubjectTransaction trans = new ShareSubjectTransaction(subject);
		beginTransaction(trans);
		return trans.getId();
	}
	
	public int doTopSubject(int type, Subject subject) {
		// type is forwarded with the Subject; its values are not interpreted here.
		TopSubjectTransaction trans = new TopSubjectTransaction(type,subject);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 发表动态 
	 * */
	public int doPubTweet(long subid,String content,String imageUri,Resource audio) {
		// imageUri is a single string rather than a list, unlike doPublishTopic's imgUris; audio
		// is a Resource forwarded as given.
		PubTweetTransaction trans = new PubTweetTransaction(subid,content,imageUri,audio);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 获取  某一个专题的动态
	 * */
	public int doGetTweets(Subject subject,int offset, int count) {
		// Takes a Subject object, while doGetSubjectAndTweets takes a subject id.
		GetTweetsTransaction trans = new GetTweetsTransaction(subject,offset,count);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 获取 我发表的动态
	 * */
	public int doGetTweetsOfMine(int offset, int count) {
		// Pages by offset and count; no user id is passed from this method.
		GetTweetsOfMineTransaction trans = new GetTweetsOfMineTransaction(offset,count);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 针对某个动态发表评论
	 * */
	public int doPubTweetComment(TweetComment entity) {
		// The whole TweetComment entity is passed in one argument.
		PubTweetCommentTransaction trans = new PubTweetCommentTransaction(entity);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 点赞
	 * */
	public int doLikeTweet(Tweet entity) {
		// Liking and unliking use separate transaction classes that both take the whole Tweet.
		LikeTweetTransaction trans = new LikeTweetTransaction(entity);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 取消点赞
	 * */
	public int doUnLikeTweet(Tweet entity) {
		// Counterpart of doLikeTweet, built from the same Tweet argument.
		UnLikeTweetTransaction trans = new UnLikeTweetTransaction(entity);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 分享动态
	 * */
	public int doShareTweet(Tweet entity) {
		// Takes the whole Tweet, unlike doShareTopicByTid, which takes only an id.
		ShareTweetTransaction trans = new ShareTweetTransaction(entity);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 举报动态
	 * */
	public int doTipoffTweet(Tweet entity,String content) {
		// content carries the report text alongside the Tweet.
		TipoffTweetTransaction trans = new TipoffTweetTransaction(entity,content);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 获取  推荐照片
	 * */
	public int doGetRecImgs(int offset, int count) {
		// Pages by offset and count.
		GetRecImgsTransaction trans = new GetRecImgsTransaction(offset,count);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 获取 单个动态
	 * */
	public int doGetTweetById(long twId) {
		// twId, like twid in doDeleteTweet, is a long tweet id.
		GetTweetByIdTransaction trans = new GetTweetByIdTransaction(twId);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 删除评论
	 * */
	public int doDeleteComment(long cid) {
		// cid is a long comment id.
		DeleteCommentTransaction trans = new DeleteCommentTransaction(cid);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 删除话题
	 * */
	public int doDeleteTopic(long tId) {
		// tId is a long topic id, matching the other topic methods.
		DeleteTopicTransaction trans = new DeleteTopicTransaction(tId);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 获取群聊成员
	 * @param gid
	 * @return
	 */
	public int doGetGroupMembers(long gid, int offset, int limit){
		// Pages the member list of one group by offset and limit.
		GetGroupMembersTransaction trans = new GetGroupMembersTransaction(gid,offset,limit);
		beginTransaction(trans);
		return trans.getId();
	}
	
	
	/**
	 * 根据位置，获取banners
	 * @param position
	 * @return
	 */
	public int doGetBannersByPosition(String position){
		// position is passed as a string, unchanged.
		GetBannersByPositionTransaction trans = new GetBannersByPositionTransaction(position);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 删除动态
	 * @param twid
	 * @return
	 */
	public int doDeleteTweet(long twid) {
		// Takes only the long tweet id, whereas the like, share and tip-off methods take the whole
		// Tweet.
		DeleteTweetTransaction trans = new DeleteTweetTransaction(twid);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 获取 话题评论，话题点赞，赞过的话题
	 * @param interactionType
	 * @param targetType
	 * @param targetId
	 * @return
	 */
	public int doGetInteractionByType(String interactionType,String targetType,long targetId){
		// All three values are forwarded unchanged; the local is named tran but follows the same
		// steps as every other method here.
		GetInteractionByTypeTransaction tran = new GetInteractionByTypeTransaction(interactionType, targetType, targetId);
		beginTransaction(tran);
		return tran.getId();
	}
	
	/**
	 * 加入群聊，记录用户与群的关系
	 * @return
	 */
	public int doJoinByGroupChatname(String chatGroupname) {
		// Joins by chat group name, whereas doJoinGroup uses a numeric gid.
		JoinByChatGroupnameTransaction trans = new JoinByChatGroupnameTransaction(chatGroupname);
		beginTransaction(trans);
		return trans.getId();
	}
	
	/**
	 * 上传用户事件到后台服务器
	 * @param logType
	 * @param data
	 * @return
	 */
	public int doLog(String logType,Map<String, String> data) {
		// The data map is passed as given; this method neither checks nor copies it.
		LogTransaction trans = new LogTransaction(logType, data);
		beginTransaction(trans);
		// Like every request method here, returns the id of the transaction just started.
		return trans.getId();
	}
}
