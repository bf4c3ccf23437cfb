/*
 * Builds HTTP requests for one JSON API endpoint but never sends them; the caller executes the
 * returned THttpRequest. Each create method follows the same steps: it starts a FellowHttpRequest
 * at getBaseUrl(), adds a func parameter in the form module:action built from the string
 * constants, and usually adds a token parameter. It then wraps a payload form in a BaseForm,
 * serialises that with BaseForm.toJsonString, and attaches the JSON as a UTF-8 StringEntity body.
 * No request state is kept between calls, and the server address is read from system properties
 * every time, so a changed property only affects requests built afterwards.
 */
package com.aldelix.fellow.network.protocal;

import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.bean.meta.Location;
import com.aldelix.fellow.network.bean.meta.Profession;
import com.aldelix.fellow.network.bean.meta.Subject;
import com.aldelix.fellow.network.bean.meta.Tweet;
import com.aldelix.fellow.network.bean.meta.TweetComment;
import com.aldelix.fellow.network.form.AddAttrsFirstRequestForm;
import com.aldelix.fellow.network.form.AddVoiceFirstRequestForm;
import com.aldelix.fellow.network.form.BannersForm;
import com.aldelix.fellow.network.form.BaseForm;
import com.aldelix.fellow.network.form.BatchGetByGroupnameForm;
import com.aldelix.fellow.network.form.BatchGetByUsernameForm;
import com.aldelix.fellow.network.form.ChangePasswordForm;
import com.aldelix.fellow.network.form.ChatGroupnameForm;
import com.aldelix.fellow.network.form.CommentCidForm;
import com.aldelix.fellow.network.form.EditUserInfoForm;
import com.aldelix.fellow.network.form.ForgetPasswdVerifyForm;
import com.aldelix.fellow.network.form.GetAreaTopicsForm;
import com.aldelix.fellow.network.form.GetCmsMainForm;
import com.aldelix.fellow.network.form.GetCommentedForm;
import com.aldelix.fellow.network.form.GetCommentsForm;
import com.aldelix.fellow.network.form.GetGroupMembersForm;
import com.aldelix.fellow.network.form.GetInteractionByTypeForm;
import com.aldelix.fellow.network.form.GetLikeListForm;
import com.aldelix.fellow.network.form.GetMultiVoiceForm;
import com.aldelix.fellow.network.form.GetSubjectAndTweetsForm;
import com.aldelix.fellow.network.form.GetTopicsByTagIdForm;
import com.aldelix.fellow.network.form.GetTopicsStarredForm;
import com.aldelix.fellow.network.form.GetTweetByIdForm;
import com.aldelix.fellow.network.form.GetTweetsForm;
import com.aldelix.fellow.network.form.JoinGroupForm;
import com.aldelix.fellow.network.form.JoinOfficialGroupForm;
import com.aldelix.fellow.network.form.LogForm;
import com.aldelix.fellow.network.form.LoginRequestForm;
import com.aldelix.fellow.network.form.LoginThirdForm;
import com.aldelix.fellow.network.form.Page;
import com.aldelix.fellow.network.form.PageForm;
import com.aldelix.fellow.network.form.PostSubjectForm;
import com.aldelix.fellow.network.form.PubCommentForm;
import com.aldelix.fellow.network.form.PublishTopicForm;
import com.aldelix.fellow.network.form.QueryBlacklistByPageForm;
import com.aldelix.fellow.network.form.QueryRecTopicsByAreaForm;
import com.aldelix.fellow.network.form.QueryUserListByPageForm;
import com.aldelix.fellow.network.form.QuitGroupForm;
import com.aldelix.fellow.network.form.RegisterRequestForm;
import com.aldelix.fellow.network.form.ResetPasswdForm;
import com.aldelix.fellow.network.form.Resource;
import com.aldelix.fellow.network.form.ScreenForm;
import com.aldelix.fellow.network.form.SearchByRtidForm;
import com.aldelix.fellow.network.form.StarTopicForm;
import com.aldelix.fellow.network.form.SubjectIdForm;
import com.aldelix.fellow.network.form.ThirdRegisterForm;
import com.aldelix.fellow.network.form.TipOffCommentForm;
import com.aldelix.fellow.network.form.TipOffTopicForm;
import com.aldelix.fellow.network.form.TipOffTweetForm;
import com.aldelix.fellow.network.form.TipOffUserForm;
import com.aldelix.fellow.network.form.TopicForm;
import com.aldelix.fellow.network.form.TweetCommentForm;
import com.aldelix.fellow.network.form.TweetForm;
import com.aldelix.fellow.network.form.TweetIdForm;
import com.aldelix.fellow.network.form.UpYunSignRequestForm;
import com.aldelix.fellow.network.form.UpdateProfessionForm;
import com.aldelix.fellow.network.form.UpdateUserVoiceForm;
import com.aldelix.fellow.network.form.UploadLocateForm;
import com.aldelix.fellow.network.form.UserIdForm;
import com.aldelix.fellow.network.form.UsernameForm;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * Holds only constant strings and one lazily created shared instance. Every request builder except
 * the static getBaseUrl is an instance method, so callers normally reach them through
 * getInstance().
 */
public class FellowProtocol {

	/**
	 * Static so that the static getBaseUrl can use it. This is the address used when the
	 * fellow.server system property is unset, and it must end in "/" because BASE_URL is appended
	 * to it directly.
	 */
	private static final String SERVER_DOMAIN 		= "http://apps.example/";
	private static final String BASE_URL			= "ifangv2/api";
	/**
	 * Every builder in this class targets getBaseUrl(), so this address is reached only through
	 * getUpYunServerDomain() and the fellow.upyun property.
	 */
	private final String UPYUN_SERVER_DOMAIN 		= "http://v0.api.upyun.com/";

	/**
	 * Name of the parameter that selects the remote operation. Its value joins a module constant
	 * and an action constant with a colon: for example, MINE + ":" + LOGIN gives "mine:login".
	 */
	private final String FUNC						= "func";
	/**
	 * Name of the parameter that carries the caller's session token. Most builders take the value
	 * from AccountManager's current account, a few take it from FellowPrefHelper, and the login,
	 * registration and password-recovery builders leave it out entirely.
	 */
	private final String TOKEN 						= "token";

	/**
	 * Module prefix shared by GET_NEWS and TOUCH, giving "global:getNews" and "global:touch".
	 */
	private final String GLOBAL 					= "global";
	private final String GET_NEWS 					= "getNews";
	private final String TOUCH						= "touch";
	
	//users
	private final String MINE 						= "mine";
	/**
	 * LOGIN through GET_VOICE_SAMPLE are actions paired with the MINE module prefix.
	 */
	private final String LOGIN 						= "login";
	private final String REG 						= "reg";
	private final String ADD_VOICE_FIRST 			= "addVoiceFirst";
	private final String ADD_ATTRS_FIRST 			= "addAttrsFirst";
	/**
	 * createAddAttrsFirstRequest sends this action, "mine:addAttrsFirstV2", rather than
	 * ADD_ATTRS_FIRST.
	 */
	private final String ADD_ATTRS_FIRST_V2 		= "addAttrsFirstV2";
	private final String LOCATE 					= "locate";
	private final String SET 						= "set";
	private final String GET_FOLLOW_AND_FANS 		= "getFollowAndFans";
	private final String GET_VOICE_SAMPLE 			= "getVoiceSample";
	
	/**
	 * Paired with the USER prefix, not MINE, giving "user:batchGetByChatUsername".
	 */
	private final String BATCH_GET_BY_CHATUSERNAME = "batchGetByChatUsername";
	
	
	/**
	 * Paired with MINE, giving "mine:getMultiVoiceSample".
	 */
	private final String GET_MUlti_VOICE_SAMPLE 	= "getMultiVoiceSample";
	
	/**
	 * Both third-party actions are sent under MINE with no token parameter, like the password
	 * login.
	 */
	private final String LOGIN_THIRD 				= "loginThird";
	private final String REG_THIRD 					= "regThird";
	//forget password
	private final String FORGET_PASSWD 				= "forgetPasswd";
	/**
	 * Sent under MINE without a token, because the caller has no account yet when requesting a
	 * registration SMS.
	 */
	private final String GET_SMS_FOR_REG 			= "getSmsForReg";
	private final String FORGET_PASSWD_VERIFY 		= "forgetPasswdVerify";
	private final String FORGET_PASSWD_RESET 		= "forgetPasswdReset";

	//relations
	private final String USER 						= "user";

	/**
	 * QUERY and RECOMMEND are both sent under USER and share the same offset/limit payload form.
	 */
	private final String QUERY 						= "query";
	private final String RECOMMEND 					= "recommend";
	/**
	 * Sent under USER by createTipOffRequest for user reports, giving "user:tipoff".
	 */
	private final String TIP_OFF_USER 				= "tipoff";//举报

	/**
	 * GET_BLACKLIST and CHANGE_PASSWORD are sent under MINE even though they sit in the relations
	 * group.
	 */
	private final String GET_BLACKLIST 				= "getBlackList";
	/**
	 * The server-side action name is "setPasswd", so func becomes "mine:setPasswd".
	 */
	private final String CHANGE_PASSWORD 			= "setPasswd";
	/**
	 * The server-side action name is "filter", so createScreenRequest sends "user:filter".
	 */
	private final String SCREEN 					= "filter";
	/**
	 * GET through GET_BY_RTID are paired with USER: for example, "user:get" fetches a profile by
	 * uid.
	 */
	private final String GET 						= "get";
	private final String GET_RELATION 				= "getRelation";
	private final String FOLLOW						= "follow";
	private final String UNFOLLOW 					= "unfollow";
	private final String BLACK 						= "black";
	private final String UNBLACK 					= "unblack";
	/**
	 * createLikeVoiceRequest sends this as "user:like" with a target uid.
	 */
	private final String LIKE 						= "like";
	private final String GET_LIKE_LIST 				= "getLikeList";
	private final String GET_BY_RTID 				= "getByRtid";

	//topic
	private final String BBS 						= "bbs";

	/**
	 * GET_TOPICS_BY_AREA through DELETE_TOPIC are paired with the BBS prefix.
	 */
	private final String GET_TOPICS_BY_AREA 		= "getTopicsByArea";
	private final String GET_TOPIC 					= "getTopic";
	private final String GET_COMMENTS 				= "getComments";
	private final String GET_TOPICS_SATRRED			= "getTopicsStarred";
	private final String STAR_TOPIC 				= "starTopic";
	private final String PUB_COMMENT 				= "pubComment";
	private final String GET_COMMENTED 				= "getCommented";
	private final String LIKE_TOPIC 				= "likeTopic";
	private final String GET_TOPIC_RELATION 		= "getTopicRelation";
	private final String PUB_TOPIC 					= "pubTopic";
	private final String GET_TOPICS_BY_TAG 			= "getTopicsByTag";
	/**
	 * TIP_OFF_TOPIC and TIP_OFF_COMMENT are chosen inside createTipOffRequest by the tip-off type.
	 */
	private final String TIP_OFF_TOPIC 				= "tipoffTopic";
	private final String TIP_OFF_COMMENT 			= "tipoffComment";
	private final String SHARE_TOPIC 				= "shareTopic";
	private final String GET_TOPICS_OF_MINE			= "getTopicsOfMine";
	private final String GET_TOPICS_BY_TAG_IN_DIGEST	= "getTopicsByTagInDigest";
	private final String DELETE_COMMENT = "delComment";
	private final String DELETE_TOPIC = "delTopic";
	

	//cms
	private final String GET_BANNERS_BY_POSITION = "getBannersByPos";
	/**
	 * Module prefix for GET_MAIN, GET_MAIN_V2, QUERY_REC_TOPICS_BY_AREA, GET_INTERACTION_BY_TYPE
	 * and GET_BANNERS_BY_POSITION.
	 */
	private final String CMS = "cms";
	private final String GET_MAIN 					= "getMain";
	private final String GET_MAIN_V2				= "getMainV2";
	private final String QUERY_REC_TOPICS_BY_AREA = "queryRecommendTopicsByArea";
	/**
	 * Although it is grouped with the cms actions, createGetTagsRequest pairs this with BBS, so
	 * the sent value is "bbs:getTags".
	 */
	private final String GET_TAGS 					= "getTags";
	private final String GET_INTERACTION_BY_TYPE = "getInteractionByType";

	//third party
	private final String THIRD 						= "third";
	/**
	 * Paired with THIRD, giving "third:upyunSign".
	 */
	private final String UPYUNSIGN 					= "upyunSign";

	//group
	private final String GROUP 						= "group";
	/**
	 * GET_GROUP_RECOMMEND, GET_LOCAL_GROUP and GET_MY_GROUP all request official groups and send
	 * an empty form.
	 */
	private final String GET_GROUP_RECOMMEND 		= "getOfficialOfRecommend";
	private final String GET_LOCAL_GROUP 			= "getOfficialOfLocal";
	private final String GET_MY_GROUP 				= "getOfficialOfMine";
	private final String QUIT_GROUP 				= "quit";
	private final String JOIN_GROUP 				= "join";
	/**
	 * Action name "joinByTags", sent by createJoinOfficialGroupRequest with source and destination
	 * area ids.
	 */
	private final String JOIN_OFFICIAL_GROUP 		= "joinByTags";

	/**
	 * BATCH_GET_BY_CHATGROUPNAME, GET_MEMBERS and JOIN_BY_CHAT_GROUPNAME are paired with GROUP.
	 */
	private final String BATCH_GET_BY_CHATGROUPNAME	= "batchGetByChatGroupname";
	private final String GET_MEMBERS				= "getMembers";
	
	private final String JOIN_BY_CHAT_GROUPNAME = "joinByChatGroupname";
	
	//subject
	private final String SUBJECT 					= "subject";
	/**
	 * GET_SUBJECTS_OF_REC through DELETE_TWEET are paired with the SUBJECT prefix, which covers
	 * both subjects and tweets.
	 */
	private final String GET_SUBJECTS_OF_REC 		= "getSubjectsOfRec";
	private final String GET_SUBJECTS_WITH_RELATION = "getSubjectsWithRelation";
	private final String GET_SUBJECT_AND_TWEETS = "getSubjectAndTweets";
	private final String APPLY_SUBJECT 				= "applySubject";	
	private final String SHARE_SUBJECT 				= "shareSubject";	
	private final String TOP_SUBJECT 				= "topSubject";
	private final String UNTOP_SUBJECT 				= "untopSubject";
	private final String PUB_TWEET					= "pubTweet";
	private final String GET_TWEETS 				= "getTweets";
	private final String GET_TWEETS_OF_MINE			= "getTweetsOfMine";
	
	/**
	 * Action name "pubTweetComment", sent as "subject:pubTweetComment".
	 */
	private final String PUT_TWEET_COMMENT			= "pubTweetComment";
	private final String LIKE_TWEET					= "likeTweet";
	private final String UNLIKE_TWEET				= "unlikeTweet";
	private final String SHARE_TWEET				= "shareTweet";
	/**
	 * Sent by both createTipOffRequest (TRANSACTION_TIP_OFF_TWEET case) and createTipoffTweet, and
	 * both send the same func value and form type.
	 */
	private final String TIP_OFF_TWEET				= "tipoffTweet";
	private final String GET_REC_IMGS				= "getRecImgs";
	private final String GET_TWEET_BY_ID			= "getTweetById";
	private final String DELETE_TWEET				= "delTweet";
	

	/**
	 * Shared instance, created on the first getInstance() call and returned by every later call.
	 */
	private static FellowProtocol mInstance;

	/**
	 * Creates the instance on first use and returns the same object afterwards. The constructor is
	 * public, so this is not the only way to obtain an instance.
	 */
	public static FellowProtocol getInstance() {
		if (mInstance == null) {
			mInstance = new FellowProtocol();
		}
		return mInstance;
	}

	/**
	 * No setup is needed, because the class has no per-instance state apart from final string
	 * constants.
	 */
	public FellowProtocol() {

	}

	/**
	 * The Java system property fellow.server, when set, replaces SERVER_DOMAIN (keep the
	 * trailing "/").
	 */
	public String getServerDomain(){
		// The property is read on every call rather than cached, so a change takes effect for the
		// next request built.
		return System.getProperty("fellow.server", SERVER_DOMAIN);
	}
	
	/**
	 * Static, so it cannot call the instance method getServerDomain. It reads the same
	 * fellow.server property directly, which keeps the two results consistent.
	 */
	public static String getBaseUrl(){
		return System.getProperty("fellow.server", SERVER_DOMAIN) + BASE_URL;
	}

	/**
	 * The Java system property fellow.upyun, when set, replaces UPYUN_SERVER_DOMAIN.
	 */
	public String getUpYunServerDomain() {
		return System.getProperty("fellow.upyun", UPYUN_SERVER_DOMAIN);
	}

	//////////////////////////////////////////////////////////////////
	//////////////	users //////////////////////////////////////
	//////////////////////////////////////////////////////////////////
	public THttpRequest createLoginRequest(String userName, String password) {
		// Password login, sent as "mine:login" with no token parameter because the caller holds no
		// session yet. Every builder from here on creates a new request rooted at the current base
		// URL.
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		// func names the server operation; the endpoint URL itself is the same for every action.
		request.addParameter(FUNC, MINE + ":" + LOGIN);

		BaseForm form = new BaseForm();
		// BaseForm is the outer envelope, and the operation-specific form is placed inside it as
		// its var.
		form.setVar(new LoginRequestForm(userName, password));

		try {
			// The JSON text becomes the request body, encoded as UTF-8 so non-ASCII content such
			// as nicknames and comments is preserved.
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run; if it
			// did, the request would be returned with no body set.
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Account registration, sent as "mine:register"-style "mine:reg" with no token. The SMS verify
	 * code and location travel together in RegisterRequestForm.
	 */
	public THttpRequest createRegisterRequest(String username, String password, String verifyCode, Location location) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, MINE + ":" + REG);

		BaseForm form = new BaseForm();
		form.setVar(new RegisterRequestForm(username, password, verifyCode, location));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * Requests an upload signature from the API server ("third:upyunSign"), using the token stored
	 * by FellowPrefHelper rather than AccountManager's current account.
	 */
	public THttpRequest createUpYunSignRequest(String fileUri, String fileName, String resourceType) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, THIRD + ":" + UPYUNSIGN);

		request.addParameter(TOKEN, FellowPrefHelper.getUserToken());

		BaseForm form = new BaseForm();
		form.setVar(new UpYunSignRequestForm(fileUri, fileName, resourceType));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * Sends the first voice URL for a newly created account as "mine:addVoiceFirst". Like the
	 * other first-setup calls, it takes its token from FellowPrefHelper.
	 */
	public THttpRequest createAddVoiceFirstRequest(String voiceUrl) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, MINE + ":" + ADD_VOICE_FIRST);

		request.addParameter(TOKEN, FellowPrefHelper.getUserToken());

		BaseForm form = new BaseForm();
		form.setVar(new AddVoiceFirstRequestForm(voiceUrl));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * Sends the initial profile attributes under the V2 action. The ten arguments are passed to
	 * AddAttrsFirstRequestForm in the same order they arrive, so a caller swapping provinceId,
	 * cityId and districtId would not be caught here.
	 */
	public THttpRequest createAddAttrsFirstRequest(String avatorUrl, String nickname, 
			long birthday, int proId, String gender, String voiceUri, int provinceId, int cityId, int districtId, String inviteCode) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, MINE + ":" + ADD_ATTRS_FIRST_V2);
		request.addParameter(TOKEN, FellowPrefHelper.getUserToken());

		BaseForm form = new BaseForm();
		form.setVar(new AddAttrsFirstRequestForm(avatorUrl, nickname,
				birthday, proId, gender, voiceUri, provinceId, cityId, districtId, inviteCode));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}


	//////////////////////////////////////////////////////////////////
	//////////	topic  //////////////////////////////////
	//////////////////////////////////////////////////////////////////	
	public THttpRequest createGetTopicsByAreaRequest(int provinceId, int offset, int limit){
		// Topic list for one province, paged by offset and limit, sent as "bbs:getTopicsByArea"
		// with AccountManager's current token.
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, BBS + ":" + GET_TOPICS_BY_AREA);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new GetAreaTopicsForm(provinceId, offset, limit));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}
	
	/**
	 * Topic list for one tag id, paged by offset and limit.
	 */
	public THttpRequest createGetTopicsByTagRequest(int tagId, int offset, int limit){
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, BBS + ":" + GET_TOPICS_BY_TAG);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new GetTopicsByTagIdForm(tagId, offset, limit));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}
	
	/**
	 * Uses the same GetTopicsByTagIdForm payload as createGetTopicsByTagRequest; only the func
	 * value differs ("bbs:getTopicsByTagInDigest").
	 */
	public THttpRequest createGetTopicsByTagInDigestRequest(int tagId, int offset, int limit){
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, BBS + ":" + GET_TOPICS_BY_TAG_IN_DIGEST);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new GetTopicsByTagIdForm(tagId, offset, limit));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * Fetches a single topic by its id, wrapped in TopicForm.
	 */
	public THttpRequest createGetTopicRequest(long tid){
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, BBS + ":" + GET_TOPIC);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new TopicForm(tid));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * Comments of topic tid, paged by offset and limit.
	 */
	public THttpRequest createGetCommentsRequest(long tid, int offset, int limit) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, BBS + ":" + GET_COMMENTS);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new GetCommentsForm(tid, offset, limit));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	//////////////////////////////////////////////////////////////////
	///////////////////////// cms ///////////////////////////////
	//////////////////////////////////////////////////////////////////

	public THttpRequest createGetCmsMainRequest(int provinceId) {
		// Main CMS content for a province, sent as "cms:getMain".
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, CMS + ":" + GET_MAIN);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new GetCmsMainForm(provinceId));
		
		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}
	
	/**
	 * Sent as "cms:getMainV2". No setVar call is made, so the body is whatever toJsonString
	 * produces for a BaseForm with no var.
	 */
	public THttpRequest createGetDiscoveryRequest(){
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, CMS + ":" + GET_MAIN_V2);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		
		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}
		return request;
	}

	/**
	 * Recommended topics for a province, paged, sent under the cms module rather than bbs.
	 */
	public THttpRequest createQueryRecTopicsByAreaRequest(int provinceId, int offset, int limit) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, CMS + ":" + QUERY_REC_TOPICS_BY_AREA);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new QueryRecTopicsByAreaForm(provinceId, offset, limit));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * User list sent as "user:query", paged by offset and limit.
	 */
	public THttpRequest createVicinityQueryRequest(int offset, int limit) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, USER + ":" + QUERY);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new QueryUserListByPageForm(offset, limit));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * Paged blacklist of the current account. Here the catch takes any Exception, so a failure
	 * while serialising is printed and the request is returned without a body.
	 */
	public THttpRequest createQueryBlacklistRequest(int offset, int limit) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, MINE + ":" + GET_BLACKLIST);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new QueryBlacklistByPageForm(offset, limit));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Changes the password by sending both the old and new values in ChangePasswordForm, under
	 * "mine:setPasswd".
	 */
	public THttpRequest createChangePasswordRequest(String passwdOld, String passwdNew) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, MINE + ":" + CHANGE_PASSWORD);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new ChangePasswordForm(passwdOld, passwdNew));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Same payload form as createVicinityQueryRequest; only the action differs ("user:recommend").
	 */
	public THttpRequest createVicinityRecmRequest(int offset, int limit) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, USER + ":" + RECOMMEND);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new QueryUserListByPageForm(offset, limit));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * Uploads the caller's location as "mine:locate".
	 */
	public THttpRequest createLocateRequest(Location location) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, MINE + ":" + LOCATE);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new UploadLocateForm(location));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * Sent as "mine:set", the same func value used by createUpdateVoiceRequest and
	 * createEditUserInfoRequest. Only the payload form tells these three apart.
	 */
	public THttpRequest createUpdateProfessionRequest(Profession profession) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, MINE + ":" + SET);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new UpdateProfessionForm(profession));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * Fetches another user's profile by uid as "user:get".
	 */
	public THttpRequest createGetUserInfoRequest(long uid) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, USER + ":" + GET);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new UserIdForm(uid));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * Relation between the current account and user uid, sent with the same UserIdForm as follow,
	 * unfollow, black, unblack and like.
	 */
	public THttpRequest createGetRelationRequest(long uid) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, USER + ":" + GET_RELATION);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new UserIdForm(uid));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * Follow user uid; the action is chosen only by the func value.
	 */
	public THttpRequest createFollowRequest(long uid) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, USER + ":" + FOLLOW);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new UserIdForm(uid));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * Reverses createFollowRequest for the same uid.
	 */
	public THttpRequest createUnfollowRequest(long uid) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, USER + ":" + UNFOLLOW);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new UserIdForm(uid));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * Adds user uid to the current account's blacklist.
	 */
	public THttpRequest createBlackRequest(long uid) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, USER + ":" + BLACK);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new UserIdForm(uid));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * Removes user uid from the blacklist.
	 */
	public THttpRequest createUnblackRequest(long uid) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, USER + ":" + UNBLACK);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new UserIdForm(uid));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * Sent as "user:like" with a target uid.
	 */
	public THttpRequest createLikeVoiceRequest(long uid) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, USER + ":" + LIKE);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new UserIdForm(uid));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * Likes list of user uid, paged by offset and limit.
	 */
	public THttpRequest createGetLikeListRequest(long uid, int offset, int limit) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, USER + ":" + GET_LIKE_LIST);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new GetLikeListForm(uid, offset, limit));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * Follow and fan counts or lists of the current account, sent with an empty BaseForm.
	 */
	public THttpRequest createGetFollowAndFansRequest() {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, MINE + ":" + GET_FOLLOW_AND_FANS);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * User filter search sent as "user:filter". The filters are Integer rather than int, so each
	 * one can be passed as null; how a null appears in the JSON depends on BaseForm.toJsonString.
	 */
	public THttpRequest createScreenRequest(String gender, Integer ageRange1, Integer ageRange2, Integer proId, 
			Integer provinceId, Integer cityId, Integer districtId, Integer offset, Integer limit) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, USER + ":" + SCREEN);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new ScreenForm(gender, ageRange1, ageRange2, proId, provinceId, cityId, districtId, offset, limit));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Topics the current account has starred, paged by offset and limit.
	 */
	public THttpRequest createGetTopicsStarredRequest(int offset, int limit) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, BBS + ":" + GET_TOPICS_SATRRED);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new GetTopicsStarredForm(offset, limit));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * One action serves both directions: star true stars topic tid, and star false sends the same
	 * func with the flag cleared.
	 */
	public THttpRequest createStarTopicRequest(long tid, boolean star) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, BBS + ":" + STAR_TOPIC);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new StarTopicForm(tid, star));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Posts a comment on topic tid. replyCid identifies the comment being answered, and media is
	 * an optional attached Resource.
	 */
	public THttpRequest createPubCommentRequest(long tid, String content, long replyCid, 
			Resource media) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, BBS + ":" + PUB_COMMENT);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new PubCommentForm(tid, content, replyCid, media));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Paged list sent as "bbs:getCommented".
	 */
	public THttpRequest createGetCommentedRequest(int offset, int limit) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, BBS + ":" + GET_COMMENTED);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new GetCommentedForm(offset, limit));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Updates the voice file through "mine:set", using UpdateUserVoiceForm as the payload.
	 */
	public THttpRequest createUpdateVoiceRequest(String fileName) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, MINE + ":" + SET);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new UpdateUserVoiceForm(fileName));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Full profile edit through "mine:set". Birthday is a boxed Long so it can be null, while the
	 * area and profession ids are primitive ints and always carry a value.
	 */
	public THttpRequest createEditUserInfoRequest(String nickname, Long birthday,
			String voiceUrl, String signature, int provinceId, int cityId, int districtId,
			int proId, ArrayList<String> imageUrls, ArrayList<String> company, ArrayList<String> school) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, MINE + ":" + SET);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new EditUserInfoForm(nickname, birthday, voiceUrl, signature, 
				provinceId, cityId, districtId, proId, imageUrls, company, school));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Sent with FellowPrefHelper's token and an empty form.
	 */
	public THttpRequest createGetVoiceSampleRequest() {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, MINE + ":" + GET_VOICE_SAMPLE);
		request.addParameter(TOKEN, FellowPrefHelper.getUserToken());

		BaseForm form = new BaseForm();

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * Looks up users by a list of chat usernames in one call, as "user:batchGetByChatUsername".
	 */
	public THttpRequest createBatchGetByUsername(ArrayList<String> chatUsernames) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, USER + ":" + BATCH_GET_BY_CHATUSERNAME);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new BatchGetByUsernameForm(chatUsernames));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Publishes a topic. Title, content, type, province, tag, image URLs and optional media are
	 * all packed into one PublishTopicForm.
	 */
	public THttpRequest createPublishTopicRequest(String title, String content, String type, 
			int provinceId, int tagId, List<String> imgUrls, Resource media) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, BBS + ":" + PUB_TOPIC);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new PublishTopicForm(title, content, type, provinceId, tagId, imgUrls, media));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Despite the Get in its name, this sends "bbs:likeTopic" for topic tid.
	 */
	public THttpRequest createGetLikeTopicRequest(long tid) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, BBS + ":" + LIKE_TOPIC);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new TopicForm(tid));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * Relation between the current account and topic tid.
	 */
	public THttpRequest createGetTopicRelationRequest(long tid) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, BBS + ":" + GET_TOPIC_RELATION);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new TopicForm(tid));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * A single entry point for reports of four kinds. tipOffType picks both the func value and the
	 * form. For example, TRANSACTION_TIP_OFF_TOPIC with id 42 sends "bbs:tipoffTopic" with
	 * TipOffTopicForm(42, content). A type matching no case adds no func parameter and leaves the
	 * form without a var, yet the request is still returned with its token.
	 */
	public THttpRequest createTipOffRequest(int tipOffType, long id, String content) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		// The token is added before the switch because every report type needs it, whichever func
		// the switch then chooses.
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();

		switch (tipOffType) {
		// User reports go under the USER module, while topic and comment reports use BBS and tweet
		// reports use SUBJECT.
		case FellowBaseTransaction.TRANSACTION_TIP_OFF_USER: { // user
			request.addParameter(FUNC, USER + ":" + TIP_OFF_USER);
			form.setVar(new TipOffUserForm(id, content));
			break;
		}
		case FellowBaseTransaction.TRANSACTION_TIP_OFF_TOPIC: { // topic
			request.addParameter(FUNC, BBS + ":" + TIP_OFF_TOPIC);
			form.setVar(new TipOffTopicForm(id, content));
			break;
		}
		case FellowBaseTransaction.TRANSACTION_TIP_OFF_COMMENT: { // comment
			request.addParameter(FUNC, BBS + ":" + TIP_OFF_COMMENT);
			form.setVar(new TipOffCommentForm(id, content));
			break;
		}
		case FellowBaseTransaction.TRANSACTION_TIP_OFF_TWEET: { // tweet
			request.addParameter(FUNC, SUBJECT + ":" + TIP_OFF_TWEET);
			form.setVar(new TipOffTweetForm(id, content));
			break;
		}

		}

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * Voice samples for several item ids in one request, using FellowPrefHelper's token.
	 */
	public THttpRequest createGetMultiVoiceSampleRequest(int[] itemIdArray) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, MINE + ":" + GET_MUlti_VOICE_SAMPLE);
		request.addParameter(TOKEN, FellowPrefHelper.getUserToken());

		BaseForm form = new BaseForm();
		form.setVar(new GetMultiVoiceForm(itemIdArray));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Looks up a user by rtid, sent as "user:getByRtid".
	 */
	public THttpRequest createGetByRtidRequest(long rtid) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, USER + ":" + GET_BY_RTID);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new SearchByRtidForm(rtid));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Login through a third-party account, sent without a token. thirdType tells the server which
	 * provider thirdUid and thirdToken belong to.
	 */
	public THttpRequest createLoginThirdRequest(String thirdUid, String thirdToken, String thirdType) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, MINE + ":" + LOGIN_THIRD);

		BaseForm form = new BaseForm();
		form.setVar(new LoginThirdForm(thirdUid, thirdToken, thirdType));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Registration through a third-party account, with the caller's location. Like the password
	 * registration, it sends no token.
	 */
	public THttpRequest createRegThirdRequest(String thirdUid, String thirdToken, String thirdType, Location location) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, MINE + ":" + REG_THIRD);

		BaseForm form = new BaseForm();
		form.setVar(new ThirdRegisterForm(thirdUid, thirdToken, thirdType, location));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Records a share of topic tid.
	 */
	public THttpRequest createShareTopicRequest(long tid) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, BBS + ":" + SHARE_TOPIC);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new TopicForm(tid));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * Sent as "global:getNews" with an empty form.
	 */
	public THttpRequest createGetNewsRequest() {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, GLOBAL + ":" + GET_NEWS);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}

	/**
	 * Recommended official groups, requested with an empty form.
	 */
	public THttpRequest createGetOfficialOfRecommend() {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, GROUP + ":" + GET_GROUP_RECOMMEND);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Official groups for the caller's local area; no area id is sent.
	 */
	public THttpRequest createGetOfficialOfLocal() {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, GROUP + ":" + GET_LOCAL_GROUP);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Official groups the current account belongs to.
	 */
	public THttpRequest createGetOfficialOfMine() {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, GROUP + ":" + GET_MY_GROUP);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Joins group gid, as "group:join".
	 */
	public THttpRequest createJoinGroupRequest(long gid) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, GROUP + ":" + JOIN_GROUP);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new JoinGroupForm(gid));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Sent as "group:joinByTags" with a source and a destination area id.
	 */
	public THttpRequest createJoinOfficialGroupRequest(int srcAreaId, int dstAreaId) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, GROUP + ":" + JOIN_OFFICIAL_GROUP);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new JoinOfficialGroupForm(srcAreaId, dstAreaId));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Leaves group gid, as "group:quit".
	 */
	public THttpRequest createQuitGroupRequest(long gid) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, GROUP + ":" + QUIT_GROUP);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new QuitGroupForm(gid));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Looks up groups by a list of chat group names in one call.
	 */
	public THttpRequest createBatchGetByGroupname(ArrayList<String> chatGroupnames) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, GROUP + ":" + BATCH_GET_BY_CHATGROUPNAME);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new BatchGetByGroupnameForm(chatGroupnames));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Starts password recovery for username, without a token.
	 */
	public THttpRequest createForgetPasswdRequest(String username) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, MINE + ":" + FORGET_PASSWD);

		BaseForm form = new BaseForm();
		form.setVar(new UsernameForm(username));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Requests a registration SMS code for username. It sends the same UsernameForm as
	 * createForgetPasswdRequest and differs only in func.
	 */
	public THttpRequest createGetSmsForRegRequest(String username) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, MINE + ":" + GET_SMS_FOR_REG);

		BaseForm form = new BaseForm();
		form.setVar(new UsernameForm(username));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Second step of password recovery: sends username, key and the SMS verify code, with no
	 * token.
	 */
	public THttpRequest createForgetPasswdVerifyRequest(String username, String key, String verifyCode) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, MINE + ":" + FORGET_PASSWD_VERIFY);

		BaseForm form = new BaseForm();
		form.setVar(new ForgetPasswdVerifyForm(username, key, verifyCode));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Final step of password recovery: sends username, key and the new password, with no token.
	 */
	public THttpRequest createForgetPasswdResetRequest(String username, String key, String newPasswd) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, MINE + ":" + FORGET_PASSWD_RESET);

		BaseForm form = new BaseForm();
		form.setVar(new ResetPasswdForm(username, key, newPasswd));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Uses the BBS prefix, so the request goes out as "bbs:getTags" with an empty form.
	 */
	public THttpRequest createGetTagsRequest() {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, BBS + ":" + GET_TAGS);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Recommended subjects, with an empty form.
	 */
	public THttpRequest createGetSubjectOfRec() {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, SUBJECT + ":" + GET_SUBJECTS_OF_REC);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Sends "subject:getSubjectsWithRelation" and reuses QueryBlacklistByPageForm as its
	 * offset/limit payload.
	 */
	public THttpRequest createGetSubjectsOfMine(int offset, int limit) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, SUBJECT + ":" + GET_SUBJECTS_WITH_RELATION);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new QueryBlacklistByPageForm(offset, limit));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * One subject plus its tweets, paged by offset and limit.
	 */
	public THttpRequest createGetSubjectAndTweets(long subid, int offset, int limit) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, SUBJECT + ":" + GET_SUBJECT_AND_TWEETS);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new GetSubjectAndTweetsForm(subid, offset, limit));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Submits a whole Subject object, wrapped in PostSubjectForm, as "subject:applySubject".
	 */
	public THttpRequest createApplySubject(Subject subject) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, SUBJECT + ":" + APPLY_SUBJECT);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new PostSubjectForm(subject));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Only the subject's id is sent. getSubid() runs outside the try, so a null subject throws
	 * NullPointerException before any request is returned.
	 */
	public THttpRequest createShareSubject(Subject subject) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, SUBJECT + ":" + SHARE_SUBJECT);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new SubjectIdForm(subject.getSubid()));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Sends the subject's id as "subject:topSubject"; subject must be non-null.
	 */
	public THttpRequest createTopSubject(Subject subject) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, SUBJECT + ":" + TOP_SUBJECT);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new SubjectIdForm(subject.getSubid()));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Reverses createTopSubject for the same subject id.
	 */
	public THttpRequest createUnTopSubject(Subject subject) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, SUBJECT + ":" + UNTOP_SUBJECT);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new SubjectIdForm(subject.getSubid()));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Posts a tweet into subject subid with text, an optional image URI and an optional audio
	 * Resource.
	 */
	public THttpRequest createPubTweet(long subid, String content, String imageUri, Resource audio) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, SUBJECT + ":" + PUB_TWEET);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new TweetForm(subid, content, imageUri, audio));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Reuses GetTopicsStarredForm as the offset/limit payload for "bbs:getTopicsOfMine".
	 */
	public THttpRequest createGetTopicsOfMineRequest(int offset, int limit) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, BBS + ":" + GET_TOPICS_OF_MINE);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new GetTopicsStarredForm(offset, limit));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Paging is nested in a Page object inside GetTweetsForm, rather than sent as two flat values.
	 * subject must be non-null because getSubid() runs outside the try.
	 */
	public THttpRequest createGetTweets(Subject subject, int offset, int limit) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, SUBJECT + ":" + GET_TWEETS);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new GetTweetsForm(subject.getSubid(), new Page(offset, limit)));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Paged by a Page wrapped in PageForm, the same payload shape used by createGetRecImgsRequest.
	 */
	public THttpRequest createGetTweetsOfMine(int offset, int limit) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, SUBJECT + ":" + GET_TWEETS_OF_MINE);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new PageForm(new Page(offset, limit)));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * The whole TweetComment is handed to TweetCommentForm, which decides which of its fields are
	 * sent.
	 */
	public THttpRequest createPubTweetComment(TweetComment tweetComment) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, SUBJECT + ":" + PUT_TWEET_COMMENT);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new TweetCommentForm(tweetComment));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Sends only the tweet's id. tweet must be non-null because getTwid() runs outside the try.
	 */
	public THttpRequest createLikeTweet(Tweet tweet) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, SUBJECT + ":" + LIKE_TWEET);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new TweetIdForm(tweet.getTwid()));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Reverses createLikeTweet, using the same TweetIdForm payload.
	 */
	public THttpRequest createUnLikeTweet(Tweet tweet) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, SUBJECT + ":" + UNLIKE_TWEET);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new TweetIdForm(tweet.getTwid()));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Records a share of the tweet, by id.
	 */
	public THttpRequest createShareTweet(Tweet tweet) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, SUBJECT + ":" + SHARE_TWEET);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new TweetIdForm(tweet.getTwid()));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Sends the same func and form as the TRANSACTION_TIP_OFF_TWEET case of createTipOffRequest,
	 * but takes a Tweet instead of a raw id.
	 */
	public THttpRequest createTipoffTweet(Tweet tweet, String content) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, SUBJECT + ":" + TIP_OFF_TWEET);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new TipOffTweetForm(tweet.getTwid(), content));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Recommended images, paged through PageForm.
	 */
	public THttpRequest createGetRecImgsRequest(int offset, int limit) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, SUBJECT + ":" + GET_REC_IMGS);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new PageForm(new Page(offset, limit)));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Despite its name, this fetches a whole tweet by twid ("subject:getTweetById").
	 */
	public THttpRequest createGetTwidByIdRequest(long twid) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, SUBJECT + ":" + GET_TWEET_BY_ID);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new GetTweetByIdForm(twid));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Deletes comment cid.
	 */
	public THttpRequest createDeleteCommentRequest(long cid) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, BBS + ":" + DELETE_COMMENT);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());

		BaseForm form = new BaseForm();
		form.setVar(new CommentCidForm(cid));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Deletes topic tid, using the same TopicForm as the topic fetch, like and share builders.
	 */
	public THttpRequest createDeleteTopicRequest(long tid) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, BBS + ":" + DELETE_TOPIC);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());
		
		BaseForm form = new BaseForm();
		form.setVar(new TopicForm(tid));
		
		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}
		
		return request;
	}

	/**
	 * Members of group gid, paged by offset and limit.
	 */
	public THttpRequest createGetGroupMembersRequest(long gid, int offset, int limit) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, GROUP + ":" + GET_MEMBERS);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());
		
		BaseForm form = new BaseForm();
		form.setVar(new GetGroupMembersForm(gid, offset, limit));

		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Banners for a named position, sent under the cms module.
	 */
	public THttpRequest createGetBannersBypositionRequest(String position) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, CMS + ":" + GET_BANNERS_BY_POSITION);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());
		
		BaseForm form = new BaseForm();
		
		form.setVar(new BannersForm(position));
		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return request;
	}

	/**
	 * Deletes tweet twid. It builds TweetIdForm from the raw id, whereas the like, unlike and
	 * share builders build it from a Tweet object.
	 */
	public THttpRequest createDeleteTweetRequest(long twid) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, SUBJECT + ":" + DELETE_TWEET);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());
		
		BaseForm form = new BaseForm();
		
		form.setVar(new TweetIdForm(twid));
		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return request;
	}

	/**
	 * Interaction data of a given type for one target, identified by targetType and targetId.
	 */
	public THttpRequest createGetInteractionByTypeRequest(String type, String targetType, long targetId) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, CMS + ":" + GET_INTERACTION_BY_TYPE);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());
		
		BaseForm form = new BaseForm();
		
		form.setVar(new GetInteractionByTypeForm(type, targetType, targetId));
		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}
		
		return request;
	}

	/**
	 * Joins a group by its chat group name rather than by numeric gid.
	 */
	public THttpRequest createJoinByChatGroupnameRequest(String chatGroupname) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, GROUP + ":" + JOIN_BY_CHAT_GROUPNAME);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());
		
		BaseForm form = new BaseForm();
		
		form.setVar(new ChatGroupnameForm(chatGroupname));
		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}
		
		return request;
	}

	/**
	 * Sends a log entry as "global:touch". logType and the string map are passed to LogForm
	 * unchanged.
	 */
	public THttpRequest createLogRequest(String logType, Map<String, String> data) {
		FellowHttpRequest request = new FellowHttpRequest(getBaseUrl());
		request.addParameter(FUNC, GLOBAL + ":" + TOUCH);
		request.addParameter(TOKEN, AccountManager.getInstance().getCurrentAccountToken());
		
		BaseForm form = new BaseForm();
		
		form.setVar(new LogForm(logType, data));
		try {
			request.setHttpEntity(new StringEntity(BaseForm.toJsonString(form), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}
		
		return request;
	}
}
