/*
 * Turns the outcome of a network transaction into a call on one typed hook. A caller hands
 * onSuccess or onError a transaction id from FellowBaseTransaction, a request tid and either a
 * result object or an error code. onSuccess casts the object to the type its hook expects, and
 * onError first checks for the session and version codes before choosing a hook by id. Every hook
 * has an empty body, so a subclass overrides only the hooks it needs and the rest do nothing. The
 * class keeps no fields, so one instance can serve any number of requests.
 */
package com.aldelix.fellow.network.protocal;

import com.aldelix.fellow.network.bean.AreaTopicsBean;
import com.aldelix.fellow.network.bean.BlackListBean;
import com.aldelix.fellow.network.bean.CmsMainBean;
import com.aldelix.fellow.network.bean.DiscoveryBean;
import com.aldelix.fellow.network.bean.GetBannersByPositionBean;
import com.aldelix.fellow.network.bean.GetCommentsBean;
import com.aldelix.fellow.network.bean.GetFollowAndFansBean;
import com.aldelix.fellow.network.bean.GetGroupsBean;
import com.aldelix.fellow.network.bean.GetInteractionBean;
import com.aldelix.fellow.network.bean.GetRecImgsBean;
import com.aldelix.fellow.network.bean.GetSubjectAndTweetsBean;
import com.aldelix.fellow.network.bean.GetSubjectsBean;
import com.aldelix.fellow.network.bean.GetSubjectsWithRelationBean;
import com.aldelix.fellow.network.bean.GetTagsBean;
import com.aldelix.fellow.network.bean.GetTopicRelationBean;
import com.aldelix.fellow.network.bean.GetTopicsByPageBean;
import com.aldelix.fellow.network.bean.GetTweetsBean;
import com.aldelix.fellow.network.bean.LoginBean;
import com.aldelix.fellow.network.bean.PubTweetBean;
import com.aldelix.fellow.network.bean.PubTweetCommentBean;
import com.aldelix.fellow.network.bean.UpYunSignBean;
import com.aldelix.fellow.network.bean.UserListBean;
import com.aldelix.fellow.network.bean.meta.ChatUser;
import com.aldelix.fellow.network.bean.meta.GetMultiVoiceSampleBean;
import com.aldelix.fellow.network.bean.meta.Group;
import com.aldelix.fellow.network.bean.meta.LoopBack;
import com.aldelix.fellow.network.bean.meta.Topic;
import com.aldelix.fellow.network.bean.meta.Tweet;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.bean.meta.UserRelation;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;

import java.util.Map;

/**
 * Both dispatchers are final, so a subclass changes behaviour only by overriding hooks. A hook
 * that is not overridden swallows its result or error, which means a missing override fails
 * quietly rather than with an exception.
 */
public class FellowCallBack {
	
	/**
	 * Reached from TRANSACTION_TYPE_REGISTER with the result cast to String. onRegThird below
	 * takes the same kind of token from TRANSACTION_REG_THIRD.
	 */
	public void onRegister(int tid, String token) {}
	/**
	 * Reached from TRANSACTION_TYPE_LOGIN. onLoginThird receives the same LoginBean type from
	 * TRANSACTION_LOGIN_THIRD, so one parsing routine can serve both.
	 */
	public void onLogin(int tid, LoginBean loginResp) {}
	/**
	 * Receives the result of TRANSACTION_TYPE_UPLOAD_RESOURCE, cast to UpYunSignBean.
	 */
	public void onUploadResource(int tid, UpYunSignBean upYunSignBean) {}
	/**
	 * Hooks that take only tid belong to transactions whose result onSuccess never reads, so any
	 * object passed in for them is dropped.
	 */
	public void onAddVoiceFirst(int tid) {}
	public void onAddAttrsFirst(int tid) {}
	/**
	 * AreaTopicsBean is delivered by four transaction ids across three hooks: this one,
	 * onQueryRecTopicsByArea, and onGetTopicsByTag, which takes two ids.
	 */
	public void onGetAreaTopics(int tid, AreaTopicsBean resp) {}
	public void onGetTopic(int tid, Topic topic) {}
	/**
	 * GetCommentsBean also feeds onGetCommented, from TRANSACTION_GET_COMMENTED. The two hooks
	 * share a type but stay separate, so a subclass can tell the two lists apart.
	 */
	public void onGetComments(int tid, GetCommentsBean comments) {}
	public void onGetCmsMain(int tid, CmsMainBean bean) {}
	public void onQueryRecTopicsByArea(int tid, AreaTopicsBean areaTopics) {}
	/**
	 * UserListBean is the result type for five hooks here: vicinity query, vicinity recommend,
	 * like list, screen and group members.
	 */
	public void onVicinityQuery(int tid, UserListBean resp) {}
	public void onVicinityRecommend(int tid, UserListBean resp) {}
	public void onLocate(int tid) {}
	public void onUpdateProfession(int tid) {}
	public void onQueryBlacklist(int tid, BlackListBean result) {}
	public void onChangePassword(int tid) {}
	/**
	 * The User type also reaches onUpdateVoice, onEditUserInfo and onSearchByRtid. The hook that
	 * fires depends on the transaction id, not on the object.
	 */
	public void onGetUserInfo(int tid, User user) {}
	public void onGetRelation(int tid, UserRelation relationResp) {}
	public void onFollow(int tid) {}
	public void onUnfollow(int tid) {}
	public void onBlack(int tid) {}
	public void onUnblack(int tid) {}
	public void onLikeVoice(int tid) {}
	public void onGetLikeList(int tid, UserListBean result) {}
	/**
	 * Receives TRANSACTION_GET_FOLLOW_AND_FANS results cast to GetFollowAndFansBean.
	 */
	public void onGetFollowAndFans(int tid, GetFollowAndFansBean result) {}
	public void onScreen(int tid, UserListBean result) {}
	/**
	 * Two transaction ids feed this hook, so tid is the only way for an override to tell a mine
	 * request from a starred one.
	 */
	public void onGetTopicsByPage(int tid, GetTopicsByPageBean result) {}
	public void onStarTopic(int tid) {}
	public void onPubComment(int tid) {}
	public void onGetCommented(int tid, GetCommentsBean result) {}
	public void onUpdateVoice(int tid, User result) {}
	public void onEditUserInfo(int tid, User result) {}
	/**
	 * Receives TRANSACTION_GET_VOICE_SAMPLE results cast to String. onGetMultiVoiceSample gets the
	 * bean form instead.
	 */
	public void onGetVoiceSample(int tid, String uuid) {}
	/**
	 * The map arrives through an unchecked cast. Its key and value types are not checked when the
	 * hook is called, only when an override reads an entry.
	 */
	public void onBatchGetByChatUsername(int tid, Map<String, ChatUser> users) {}
	public void onLikeTopic(int tid) {}
	public void onGetTopicRelation(int tid, GetTopicRelationBean result) {}
	/**
	 * onSuccess casts the object to Long and Java unboxes it into this long parameter. A null
	 * result therefore throws NullPointerException before the hook body runs.
	 */
	public void onPubTopic(int tid, long tidResult) {}
	/**
	 * Fired only for TRANSACTION_UI_BROADCAST, with the object cast to LoopBack.
	 */
	public void onLoopBack(int tid, LoopBack loopBack) {}
	public void onGetTopicsByTag(int tid, AreaTopicsBean bean) {}
	/**
	 * Four tip-off transaction ids reach this hook, so tid is the only way an override can tell
	 * which one finished.
	 */
	public void onTipOff(int tid) {}
	public void onGetMultiVoiceSample(int tid, GetMultiVoiceSampleBean result) {}
	public void onSearchByRtid(int tid, User user) {}
	public void onLoginThird(int tid, LoginBean loginBean) {}
	public void onRegThird(int tid, String token) {}
	public void onShareTopic(int tid) {}
	/**
	 * The result of TRANSACTION_GET_NEWS, passed through an unchecked cast to Map<String,
	 * Integer>.
	 */
	public void onGetNews(int tid, Map<String, Integer> newsCount) {}
	/**
	 * Recommended, local and my-group queries each have their own hook but share the GetGroupsBean
	 * result type.
	 */
	public void onGetRecommendGroup(int tid, GetGroupsBean tidResult) {}
	public void onGetLocalGroup(int tid, GetGroupsBean tidResult) {}
	public void onGetMyGroup(int tid, GetGroupsBean tidResult) {}
	/**
	 * Joining an official group and TRANSACTION_JOIN_GROUP both hand back the joined Group. The
	 * second one reaches onJoinRecmGroup.
	 */
	public void onJoinOfficialGroup(int tid, Group group) {}
	public void onJoinRecmGroup(int tid, Group group) {}
	public void onQuitGroup(int tid) {}
	/**
	 * Like onBatchGetByChatUsername, this map is cast without checking its element types.
	 */
	public void onBatchGetByChatGroupname(int tid, Map<String, Group> group) {}
	/**
	 * onForgetPasswd and onForgetPasswdVerify receive a String result. onForgetPasswdReset gets no
	 * payload.
	 */
	public void onForgetPasswd(int tid, String tidResult) {}
	public void onGetSmsForReg(int tid) {}
	public void onForgetPasswdVerify(int tid, String tidResult) {}
	public void onForgetPasswdReset(int tid) {}
	/**
	 * Hooks from here to onGetInteraction each map to one transaction id. onTopSubject is the
	 * exception: it is shared by the top and untop ids.
	 */
	public void onGetDiscovery(int tid, DiscoveryBean tidResult) {}
	public void onGetTags(int tid, GetTagsBean tidResult) {}
	public void onGetSubjectsOfRec(int tid, GetSubjectsBean tidResult) {}
	public void onGetSubjectsWithRelation(int tid, GetSubjectsWithRelationBean tidResult) {}
	public void onGetSubjectAndTweets(int tid, GetSubjectAndTweetsBean tidResult) {}
	public void onApplySubject(int tid) {}
	public void onShareSubject(int tid) {}
	/**
	 * Fired for both TRANSACTION_TOP_SUBJECT and TRANSACTION_UNTOP_SUBJECT. The hook has no flag
	 * to say which one it was, so an override must track tid.
	 */
	public void onTopSubject(int tid) {}
	public void onPubTweet(int tid, PubTweetBean tidResult) {}
	/**
	 * onGetTweets and onGetTweetsOfMine share GetTweetsBean but come from different ids.
	 */
	public void onGetTweets(int tid, GetTweetsBean tidResult) {}
	public void onGetTweetsOfMine(int tid, GetTweetsBean tidResult) {}
	public void onPubTweetComment(int tid, PubTweetCommentBean tidResult) {}
	public void onLikeTweet(int tid) {}
	public void onUnLikeTweet(int tid) {}
	public void onShareTweet(int tid) {}
	public void onGetRecImgs(int tid, GetRecImgsBean tidResult) {}
	/**
	 * Receives a single Tweet from TRANSACTION_GET_TWEET_BY_ID.
	 */
	public void onGetTweetById(int tid, Tweet tidResult) {}
	public void onGetGroupMembers(int tid, UserListBean tidResult) {}
	public void onDeleteComment(int tid) {}
	public void onDeleteTopic(int tid) {}
	public void onGetBannersByPosition(int tid, GetBannersByPositionBean banners) {}
	public void onDeleteTweet(int tid) {}
	public void onGetInteraction(int tid, GetInteractionBean tidResult) {}


	/**
	 * Error hooks get the raw error code string. onError sends F_SID_INVALID and F_VER_TOO_OLD
	 * elsewhere, so these hooks never see those two codes.
	 */
	public void onLoginError(int tid, String errCode) {}
	public void onRegisterError(int tid, String errCode) {}
	public void onUploadResourceError(int tid, String errCode) {}
	public void onAddVoiceFirstError(int tid, String errCode) {}
	public void onAddAttrsFirstError(int tid, String errCode) {}
	/**
	 * Called for TRANSACTION_GET_AREA_TOPICS failures. The name is used as written, so an override
	 * must match it exactly.
	 */
	public void onGetAreaTopcisError(int tid, String errCode) {}
	public void onGetTopicError(int tid, String errCode) {}
	public void onGetCommentsError(int tid, String errCode) {}
	public void onGetCmsMainError(int tid, String errCode) {}
	public void onQueryRecTopicsByAreaError(int tid, String errCode) {}
	public void onVicinityQueryError(int tid, String errCode) {}
	public void onVicinityRecommendError(int tid, String errCode) {}
	public void onLocateError(int tid, String errCode) {}
	public void onUpdateProfessionError(int tid, String errCode) {}
	public void onQueryBlacklistError(int tid, String errCode) {}
	public void onChangePasswordError(int tid, String errCode) {}
	public void onGetUserInfoError(int tid, String errCode) {}
	public void onGetRelationError(int tid, String errCode) {}
	public void onFollowError(int tid, String errCode) {}
	public void onUnfollowError(int tid, String errCode) {}
	public void onBlackError(int tid, String errCode) {}
	public void onUnblackError(int tid, String errCode) {}
	public void onLikeVoiceError(int tid, String errCode) {}
	public void onGetLikeListError(int tid, String errCode) {}
	public void onGetFollowAndFansError(int tid, String errCode) {}
	public void onScreenError(int tid, String errCode) {}
	public void onGetTopicsByPageError(int tid, String errCode) {}
	public void onStarTopicError(int tid, String errCode) {}
	public void onPubCommentError(int tid, String errCode) {}
	public void onGetCommentedError(int tid, String errCode) {}
	public void onUpdateVoiceError(int tid, String errCode) {}
	public void onEditUserInfoError(int tid, String errCode) {}
	public void onGetVoiceSampleError(int tid, String errCode) {}
	public void onBatchGetByChatUsernameError(int tid, String errCode) {}
	public void onLikeTopicError(int tid, String errCode) {}
	public void onGetTopicRelationError(int tid, String errCode) {}
	public void onPubTopicError(int tid, String errCode) {}
	/**
	 * Reached from both the plain and the digest topics-by-tag ids.
	 */
	public void onGetTopicsByTagError(int tid, String errCode) {}
	public void onTipOffError(int tid, String errCode) {}
	public void onGetMultiVoiceSampleError(int tid, String errCode) {}
	/**
	 * Fired for any transaction id when the code equals F_SID_INVALID with case ignored. The
	 * type-specific error hook is then skipped.
	 */
	public void onUserTokenInvalidError(int tid, String errCode) {}
	public void onSearchByRtidError(int tid, String errCode) {}
	public void onLoginThirdError(int tid, String errCode) {}
	public void onRegThirdError(int tid, String errCode) {}
	public void onShareTopicError(int tid, String errCode) {}
	public void onGetNewsError(int tid, String errCode) {}
	public void onGetRecommendGroupError(int tid, String errCode) {}
	public void onGetLocalGroupError(int tid, String errCode) {}
	public void onGetMyGroupError(int tid, String errCode) {}
	public void onJoinOfficialGroupError(int tid, String errCode) {}
	public void onJoinRecmGroupError(int tid, String errCode) {}
	public void onQuitGroupError(int tid, String errCode) {}
	/**
	 * Fired for any transaction id when the code equals F_VER_TOO_OLD with case ignored. It takes
	 * priority over the type-specific error hook.
	 */
	public void onVersionTooOld(int tid, String errCode) {}
	public void onBatchGetByChatGroupnameError(int tid, String errCode) {}
	public void onForgetPasswdError(int tid, String errCode) {}
	public void onGetSmsForRegError(int tid, String errCode) {}
	public void onForgetPasswdVerifyError(int tid, String errCode) {}
	public void onForgetPasswdResetError(int tid, String errCode) {}
	public void onGetDiscoveryError(int tid, String errCode) {}
	public void onGetTagsError(int tid, String errCode) {}
	public void onGetSubjectsOfRecError(int tid, String errCode) {}
	public void onGetSubjectsWithRelationError(int tid, String errCode) {}
	public void onGetSubjectAndTweetsError(int tid, String errCode) {}
	public void onApplySubjectError(int tid, String errCode) {}
	public void onShareSubjectError(int tid, String errCode) {}
	public void onTopSubjectError(int tid, String errCode) {}
	public void onPubTweetError(int tid, String errCode) {}
	public void onGetTweetsError(int tid, String errCode) {}
	public void onGetTweetsOfMineError(int tid, String errCode) {}
	public void onPubTweetCommentError(int tid, String errCode) {}
	public void onLikeTweetError(int tid, String errCode) {}
	public void onUnLikeTweetError(int tid, String errCode) {}
	public void onShareTweetError(int tid, String errCode) {}
	public void onGetRecImgsError(int tid, String errCode) {}
	public void onGetTweetByIdError(int tid, String errCode) {}
	public void onGetGroupMembersError(int tid, String errCode) {}
	public void onDeleteCommentError(int tid, String errCode) {}
	public void onDeleteTopicError(int tid, String errCode) {}
	public void onGetInteractionError(int tid, String errCode) {}
	public void onGetBannersByPositionError(int tid, String errCode) {}
	public void onDeleteTweetError(int tid, String errCode) {}

	/**
	 * Picks the hook by tradeId and casts object to that hook's parameter type. A wrong object
	 * type throws ClassCastException on the caller's thread. A null object passes every cast, so
	 * the hook gets null, except for TRANSACTION_PUBLISH_TOPIC.
	 */
	public final void onSuccess(int tradeId, int tid, Object object) {
		// The switch has no default, so an unknown tradeId calls nothing and returns quietly.
		// Because these are switch labels, the ids must be distinct compile-time constants, or the
		// file does not compile.
		switch(tradeId) {
		
		// TRANSACTION_UI_BROADCAST has no case in onError. A failure for it reaches a hook only
		// when its code is a session or version error.
		case FellowBaseTransaction.TRANSACTION_UI_BROADCAST:
			onLoopBack(tid, (LoopBack)object);
			break;

		// Both registration paths deliver a String token to their own hooks.
		case FellowBaseTransaction.TRANSACTION_TYPE_REGISTER:
			onRegister(tid, (String) object);
			break;
		case FellowBaseTransaction.TRANSACTION_REG_THIRD:
			onRegThird(tid, (String) object);
			break;
		// Plain and third-party login both cast to LoginBean but go to separate hooks.
		case FellowBaseTransaction.TRANSACTION_TYPE_LOGIN:
			onLogin(tid, (LoginBean) object);
			break;
		case FellowBaseTransaction.TRANSACTION_LOGIN_THIRD:
			onLoginThird(tid, (LoginBean) object);
			break;
		// The upload result is cast to UpYunSignBean.
		case FellowBaseTransaction.TRANSACTION_TYPE_UPLOAD_RESOURCE:
			onUploadResource(tid, (UpYunSignBean) object);
			break;
		// These first-time setup transactions report success with tid alone.
		case FellowBaseTransaction.TRANSACTION_ADD_VOICE_FIRST:
			onAddVoiceFirst(tid);
			break;
		case FellowBaseTransaction.TRANSACTION_ADD_ATTRS_FIRST:
			onAddAttrsFirst(tid);
			break;
		// Area topics and recommended topics by area share a bean type but keep separate hooks.
		case FellowBaseTransaction.TRANSACTION_GET_AREA_TOPICS:
			onGetAreaTopics(tid, (AreaTopicsBean) object);
			break;
		case FellowBaseTransaction.TRANSACTION_QUERY_REC_TOPICS_BY_AREA:
			onQueryRecTopicsByArea(tid, (AreaTopicsBean) object);
			break;
		// Both vicinity transactions cast to UserListBean.
		case FellowBaseTransaction.TRANSACTION_VICINITY_QUERY_FELLOW:
			onVicinityQuery(tid, (UserListBean) object);
			break;
		case FellowBaseTransaction.TRANSACTION_VICINITY_RECOMMEND:
			onVicinityRecommend(tid, (UserListBean) object);
			break;
		// Locate and update-profession ignore object entirely.
		case FellowBaseTransaction.TRANSACTION_LOCATE:
			onLocate(tid);
			break;
		case FellowBaseTransaction.TRANSACTION_UPDATE_PROFESSION:
			onUpdateProfession(tid);
			break;
		// TRANSACTION_GET_USER_INFO casts to User, and the relation query casts to UserRelation.
		case FellowBaseTransaction.TRANSACTION_GET_USER_INFO:
			onGetUserInfo(tid, (User) object);
			break;
		case FellowBaseTransaction.TRANSACTION_GET_RELATION:
			onGetRelation(tid, (UserRelation) object);
			break;
		// Follow, unfollow, black and unblack carry no payload to their hooks.
		case FellowBaseTransaction.TRANSACTION_FOLLOW:
			onFollow(tid);
			break;
		case FellowBaseTransaction.TRANSACTION_UNFOLLOW:
			onUnfollow(tid);
			break;
		case FellowBaseTransaction.TRANSACTION_BLACK:
			onBlack(tid);
			break;
		case FellowBaseTransaction.TRANSACTION_UNBLACK:
			onUnblack(tid);
			break;
		// TRANSACTION_LIKE is handled by onLikeVoice, not by a hook named after the id.
		case FellowBaseTransaction.TRANSACTION_LIKE:
			onLikeVoice(tid);
			break;
		case FellowBaseTransaction.TRANSACTION_GET_LIKE_LIST:
			onGetLikeList(tid, (UserListBean) object);
			break;
		// Cast to GetFollowAndFansBean for onGetFollowAndFans.
		case FellowBaseTransaction.TRANSACTION_GET_FOLLOW_AND_FANS:
			onGetFollowAndFans(tid, (GetFollowAndFansBean) object);
			break;
		case FellowBaseTransaction.TRANSACTION_PUB_COMMENT:
			onPubComment(tid);
			break;
		// Updating the voice and editing user info both return a User, cast here.
		case FellowBaseTransaction.TRANSACTION_UPDATE_VOICE:
			onUpdateVoice(tid, (User) object);
			break;
		case FellowBaseTransaction.TRANSACTION_EDIT_USER_INFO:
			onEditUserInfo(tid, (User) object);
			// TRANSACTION_TIP_OFF_USER, TRANSACTION_TIP_OFF_TOPIC, TRANSACTION_TIP_OFF_COMMENT and
			// TRANSACTION_TIP_OFF_TWEET all end in onTipOff. Its error side maps the same four ids
			// to onTipOffError.
			break;
		// Unchecked generic cast. Only the outer object is checked to be a Map at this point.
		case FellowBaseTransaction.TRANSACTION_BATCH_GET_BY_CHAT_USERNAME:
			onBatchGetByChatUsername(tid, (Map<String, ChatUser>) object);
			break;
		case FellowBaseTransaction.TRANSACTION_TIP_OFF_USER:
			onTipOff(tid);
			break;
		case FellowBaseTransaction.TRANSACTION_TIP_OFF_TOPIC:
			onTipOff(tid);
			break;
		case FellowBaseTransaction.TRANSACTION_TIP_OFF_COMMENT:
			onTipOff(tid);
			break;
		case FellowBaseTransaction.TRANSACTION_SHARE_TOPIC:
			onShareTopic(tid);
			break;
		// Unchecked cast to Map<String, Group>, the same as the chat-username batch above.
		case FellowBaseTransaction.TRANSACTION_BATCH_GET_BY_CHAT_GROUPNAME:
			onBatchGetByChatGroupname(tid, (Map<String, Group>) object);
			break;
		// The forget-password request and its verify step pass a String. The reset step passes
		// nothing.
		case FellowBaseTransaction.TRANSACTION_FORGET_PASSWD:
			onForgetPasswd(tid, (String) object);
			break;
		case FellowBaseTransaction.TRANSACTION_GET_SMS_FOR_REG:
			onGetSmsForReg(tid);
			break;
		case FellowBaseTransaction.TRANSACTION_FORGET_PASSWD_VERIFY:
			onForgetPasswdVerify(tid, (String) object);
			break;
		case FellowBaseTransaction.TRANSACTION_FORGET_PASSWD_RESET:
			onForgetPasswdReset(tid);
			break;
			
		// Unchecked cast: the values are assumed to be Integer, such as a count per key.
		case FellowBaseTransaction.TRANSACTION_GET_NEWS:
			onGetNews(tid, (Map<String, Integer>) object);
			break;
		// The blacklist result is cast to BlackListBean. The change-password result is dropped.
		case FellowBaseTransaction.TRANSACTION_QUERY_BLACKLIST:
			onQueryBlacklist(tid, (BlackListBean) object);
			break;
		case FellowBaseTransaction.TRANSACTION_CHANGE_PASSWORD:
			onChangePassword(tid);
			break;
		// Screening results cast to UserListBean.
		case FellowBaseTransaction.TRANSACTION_SCREEN:
			onScreen(tid, (UserListBean) object);
			break;
		// Both TRANSACTION_GET_TOPICS_OF_MINE and TRANSACTION_GET_TOPICS_STARRED deliver to
		// onGetTopicsByPage. The bean type must be GetTopicsByPageBean for either one.
		case FellowBaseTransaction.TRANSACTION_GET_TOPICS_OF_MINE:
			onGetTopicsByPage(tid, (GetTopicsByPageBean) object);
			break;
		case FellowBaseTransaction.TRANSACTION_GET_TOPICS_STARRED:
			onGetTopicsByPage(tid, (GetTopicsByPageBean) object);
			break;
		// Starring a topic returns no payload.
		case FellowBaseTransaction.TRANSACTION_STAR_TOPIC:
			onStarTopic(tid);
			break;
		// Commented items cast to GetCommentsBean, the same type used for
		// TRANSACTION_GET_COMMENTS.
		case FellowBaseTransaction.TRANSACTION_GET_COMMENTED:
			onGetCommented(tid, (GetCommentsBean) object);
			break;
		// The (Long) cast must succeed and be non-null for unboxing. For example, a Long of 42
		// arrives as tidResult 42.
		case FellowBaseTransaction.TRANSACTION_PUBLISH_TOPIC:
			onPubTopic(tid, (Long) object);
			break;
		case FellowBaseTransaction.TRANSACTION_GET_TOPICS_BY_TAG:
			// Both TRANSACTION_GET_TOPICS_BY_TAG and TRANSACTION_GET_TOPICS_BY_TAG_IN_DIGEST deliver
			// to onGetTopicsByTag with an AreaTopicsBean.
			onGetTopicsByTag(tid, (AreaTopicsBean) object);
			break;
		// The multi-sample result is cast to GetMultiVoiceSampleBean.
		case FellowBaseTransaction.TRANSACTION_GET_MULTI_VOICE_SAMPLE:
			onGetMultiVoiceSample(tid, (GetMultiVoiceSampleBean) object);
			break;
		// A search by rtid yields a single User.
		case FellowBaseTransaction.TRANSACTION_SEARCH_BY_RTID:
			onSearchByRtid(tid, (User) object);
			break;
		case FellowBaseTransaction.TRANSACTION_GET_TOPICS_BY_TAG_IN_DIGEST:
			onGetTopicsByTag(tid, (AreaTopicsBean) object);
			break;
		// Deleting a comment or a topic reports success with tid alone.
		case FellowBaseTransaction.TRANSACTION_DELETE_COMMENT:
			onDeleteComment(tid);
			break;
		case FellowBaseTransaction.TRANSACTION_DELETE_TOPIC:
			onDeleteTopic(tid);
			break;
		// Banners cast to GetBannersByPositionBean.
		case FellowBaseTransaction.TRANSACTION_GET_BANNERS_BY_POSITION:
			onGetBannersByPosition(tid, (GetBannersByPositionBean) object);
			break;
		// The single voice sample result is cast to String.
		case FellowBaseTransaction.TRANSACTION_GET_VOICE_SAMPLE:
			onGetVoiceSample(tid, (String) object);
			break;
		// Liking a topic carries no payload. The relation query casts to GetTopicRelationBean.
		case FellowBaseTransaction.TRANSACTION_LIKE_TOPIC:
			onLikeTopic(tid);
			break;
		case FellowBaseTransaction.TRANSACTION_GET_TOPIC_RELATION:
			onGetTopicRelation(tid, (GetTopicRelationBean) object);
			break;
		// The three group queries each cast to GetGroupsBean.
		case FellowBaseTransaction.TRANSACTION_GET_GROUP_RECOMMEND:
			onGetRecommendGroup(tid, (GetGroupsBean) object);
			break;
		case FellowBaseTransaction.TRANSACTION_GET_LOCAL_GROUP:
			onGetLocalGroup(tid, (GetGroupsBean) object);
			break;
		case FellowBaseTransaction.TRANSACTION_GET_MY_GROUP:
			onGetMyGroup(tid, (GetGroupsBean) object);
			break;
		// Quitting a group returns nothing to the hook.
		case FellowBaseTransaction.TRANSACTION_QUIT_GROUP:
			onQuitGroup(tid);
			break;
		// The official join and the recommended join both cast object to Group.
		case FellowBaseTransaction.TRANSACTION_JOIN_OFFICIAL_GROUP:
			onJoinOfficialGroup(tid, (Group) object);
			break;
		case FellowBaseTransaction.TRANSACTION_JOIN_GROUP:
			onJoinRecmGroup(tid, (Group) object);
			break;
			
		// Subject, discovery and tag results each cast to their own bean type.
		case FellowBaseTransaction.TRANSACTION_GET_SUBJECTS_OF_REC:
			onGetSubjectsOfRec(tid, (GetSubjectsBean) object);
			break;
		case FellowBaseTransaction.TRANSACTION_GET_DISCOVERY:
			onGetDiscovery(tid, (DiscoveryBean) object);
			break;
		case FellowBaseTransaction.TRANSACTION_GET_TAGS:
			onGetTags(tid, (GetTagsBean) object);
			break;
		case FellowBaseTransaction.TRANSACTION_GET_SUBJECTS_WITH_RELATION:
			onGetSubjectsWithRelation(tid, (GetSubjectsWithRelationBean) object);
			break;
		case FellowBaseTransaction.TRANSACTION_GET_SUBJECTS_AND_TWEETS:
			onGetSubjectAndTweets(tid, (GetSubjectAndTweetsBean) object);
			break;
		// Applying for and sharing a subject report success with tid alone.
		case FellowBaseTransaction.TRANSACTION_APPLY_SUBJECT:
			onApplySubject(tid);
			break;
		case FellowBaseTransaction.TRANSACTION_SHARE_SUBJECT:
			onShareSubject(tid);
			break;
		case FellowBaseTransaction.TRANSACTION_TOP_SUBJECT:
			// Both TRANSACTION_TOP_SUBJECT and TRANSACTION_UNTOP_SUBJECT end in onTopSubject. They
			// also share onTopSubjectError.
			onTopSubject(tid);
			break;
		// Publishing a tweet returns a PubTweetBean.
		case FellowBaseTransaction.TRANSACTION_PUB_TWEET:
			onPubTweet(tid, (PubTweetBean) object);
			break;
		// Both tweet list ids cast to GetTweetsBean.
		case FellowBaseTransaction.TRANSACTION_GET_TWEETS:
			onGetTweets(tid, (GetTweetsBean) object);
			break;
		case FellowBaseTransaction.TRANSACTION_GET_TWEETS_OF_MINE:
			onGetTweetsOfMine(tid, (GetTweetsBean) object);
			break;
		// The tweet comment result is cast to PubTweetCommentBean.
		case FellowBaseTransaction.TRANSACTION_PUB_TWEET_COMMENT:
			onPubTweetComment(tid, (PubTweetCommentBean) object);
			break;
		// Like, unlike and share for tweets carry no payload.
		case FellowBaseTransaction.TRANSACTION_LIKE_TWEET:
			onLikeTweet(tid);
			break;
		case FellowBaseTransaction.TRANSACTION_UNLIKE_TWEET:
			onUnLikeTweet(tid);
			break;
		case FellowBaseTransaction.TRANSACTION_SHARE_TWEET:
			onShareTweet(tid);
			break;
		case FellowBaseTransaction.TRANSACTION_TIP_OFF_TWEET:
			// Part of the tip-off group with TRANSACTION_TIP_OFF_USER, TRANSACTION_TIP_OFF_TOPIC and
			// TRANSACTION_TIP_OFF_COMMENT.
			onTipOff(tid);
			break;
		case FellowBaseTransaction.TRANSACTION_UNTOP_SUBJECT:
			onTopSubject(tid);
			break;
		// Recommended images cast to GetRecImgsBean.
		case FellowBaseTransaction.TRANSACTION_GET_REC_IMGS:
			onGetRecImgs(tid, (GetRecImgsBean) object);
			break;
		// The single tweet is cast to Tweet.
		case FellowBaseTransaction.TRANSACTION_GET_TWEET_BY_ID:
			onGetTweetById(tid, (Tweet) object);
			break;
		// Group members cast to UserListBean.
		case FellowBaseTransaction.TRANSACTION_GET_GROUP_MEMBERS:
			onGetGroupMembers(tid, (UserListBean) object);
			break;
		// The CMS main page, a single topic and its comments each cast to their own type.
		case FellowBaseTransaction.TRANSACTION_GET_CMS_MAIN:
			onGetCmsMain(tid, (CmsMainBean) object);
			break;
		case FellowBaseTransaction.TRANSACTION_GET_TOPIC:
			onGetTopic(tid, (Topic) object);
			break;
		case FellowBaseTransaction.TRANSACTION_GET_COMMENTS:
			onGetComments(tid, (GetCommentsBean) object);
			break;
		// Deleting a tweet reports success with tid alone.
		case FellowBaseTransaction.TRANSACTION_DELETE_TWEET:
			onDeleteTweet(tid);
			break;
		// The interaction result is cast to GetInteractionBean. With no default after it, an id
		// not listed here goes unhandled.
		case FellowBaseTransaction.TRANSACTION_GET_INTERACTION_BY_TYPE:
			onGetInteraction(tid, (GetInteractionBean) object);
			break;
		}
	}
	
	/**
	 * Calls at most one hook. The session and version checks run before the switch, so those two
	 * codes always reach the same hook whatever tradeId says. errCode must not be null, or the
	 * first check throws NullPointerException.
	 */
	public final void onError(int tradeId, int tid, String errCode, Object object) {
		// Session and version errors are reported the same way for every request type
		if (errCode.equalsIgnoreCase("F_SID_INVALID")) {
			onUserTokenInvalidError(tid, errCode);
		} else if (errCode.equalsIgnoreCase("F_VER_TOO_OLD")) {
			onVersionTooOld(tid, errCode);
		} else {
			// There is no default, so an unknown tradeId gets no error hook call at all.
			switch (tradeId) {
			// Registration errors go to a hook for each path, the same as on the success side.
			case FellowBaseTransaction.TRANSACTION_TYPE_REGISTER:
				onRegisterError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_REG_THIRD:
				onRegThirdError(tid, errCode);
				break;
			// Login failures are split between the plain and third-party hooks.
			case FellowBaseTransaction.TRANSACTION_TYPE_LOGIN:
				onLoginError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_LOGIN_THIRD:
				onLoginThirdError(tid, errCode);
				break;
			// Upload and first-time setup failures each get their own error hook.
			case FellowBaseTransaction.TRANSACTION_TYPE_UPLOAD_RESOURCE:
				onUploadResourceError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_ADD_VOICE_FIRST:
				onAddVoiceFirstError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_ADD_ATTRS_FIRST:
				onAddAttrsFirstError(tid, errCode);
				break;
			// Area-topics failures go to onGetAreaTopcisError, spelled as declared.
			case FellowBaseTransaction.TRANSACTION_GET_AREA_TOPICS:
				onGetAreaTopcisError(tid, errCode);
				break;
			// Both TRANSACTION_GET_TOPICS_BY_TAG and TRANSACTION_GET_TOPICS_BY_TAG_IN_DIGEST deliver
			// to onGetTopicsByTagError, mirroring the success side.
			case FellowBaseTransaction.TRANSACTION_GET_TOPICS_BY_TAG:
				onGetTopicsByTagError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_GET_TOPICS_BY_TAG_IN_DIGEST:
				onGetTopicsByTagError(tid, errCode);
				break;
			// Failures of the recommended topics by area query.
			case FellowBaseTransaction.TRANSACTION_QUERY_REC_TOPICS_BY_AREA:
				onQueryRecTopicsByAreaError(tid, errCode);
				break;
			// Vicinity, locate and profession failures map one to one.
			case FellowBaseTransaction.TRANSACTION_VICINITY_QUERY_FELLOW:
				onVicinityQueryError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_VICINITY_RECOMMEND:
				onVicinityRecommendError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_LOCATE:
				onLocateError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_UPDATE_PROFESSION:
				onUpdateProfessionError(tid, errCode);
				break;
			// User-info and relation failures map one to one.
			case FellowBaseTransaction.TRANSACTION_GET_USER_INFO:
				onGetUserInfoError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_GET_RELATION:
				onGetRelationError(tid, errCode);
				break;
			// Follow, unfollow, black and unblack failures each have an error hook.
			case FellowBaseTransaction.TRANSACTION_FOLLOW:
				onFollowError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_UNFOLLOW:
				onUnfollowError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_BLACK:
				onBlackError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_UNBLACK:
				onUnblackError(tid, errCode);
				break;
			// TRANSACTION_LIKE failures reach onLikeVoiceError, pairing with onLikeVoice.
			case FellowBaseTransaction.TRANSACTION_LIKE:
				onLikeVoiceError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_GET_LIKE_LIST:
				onGetLikeListError(tid, errCode);
				break;
			// Follow-and-fans and comment publishing failures map one to one.
			case FellowBaseTransaction.TRANSACTION_GET_FOLLOW_AND_FANS:
				onGetFollowAndFansError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_PUB_COMMENT:
				onPubCommentError(tid, errCode);
				break;
			// Voice update and user-info edit failures.
			case FellowBaseTransaction.TRANSACTION_UPDATE_VOICE:
				onUpdateVoiceError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_EDIT_USER_INFO:
				onEditUserInfoError(tid, errCode);
				break;
			// Chat-username batch failures.
			case FellowBaseTransaction.TRANSACTION_BATCH_GET_BY_CHAT_USERNAME:
				onBatchGetByChatUsernameError(tid, errCode);
				break;
			// Delete comment, delete topic, banner and delete tweet failures map one to one.
			case FellowBaseTransaction.TRANSACTION_DELETE_COMMENT:
				onDeleteCommentError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_DELETE_TOPIC:
				onDeleteTopicError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_GET_BANNERS_BY_POSITION:
				onGetBannersByPositionError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_DELETE_TWEET:
				onDeleteTweetError(tid, errCode);
				break;
			// TRANSACTION_TIP_OFF_USER, TRANSACTION_TIP_OFF_TOPIC, TRANSACTION_TIP_OFF_COMMENT and
			// TRANSACTION_TIP_OFF_TWEET all end in onTipOffError, mirroring the success side.
			case FellowBaseTransaction.TRANSACTION_TIP_OFF_USER:
				onTipOffError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_TIP_OFF_TOPIC:
				onTipOffError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_TIP_OFF_COMMENT:
				onTipOffError(tid, errCode);
				break;
			// Topic-share and chat-groupname batch failures.
			case FellowBaseTransaction.TRANSACTION_SHARE_TOPIC:
				onShareTopicError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_BATCH_GET_BY_CHAT_GROUPNAME:
				onBatchGetByChatGroupnameError(tid, errCode);
				break;
			// Each of the three password-recovery steps has its own error hook.
			case FellowBaseTransaction.TRANSACTION_FORGET_PASSWD:
				onForgetPasswdError(tid, errCode);
				break;
			// SMS-for-registration failures.
			case FellowBaseTransaction.TRANSACTION_GET_SMS_FOR_REG:
				onGetSmsForRegError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_FORGET_PASSWD_VERIFY:
				onForgetPasswdVerifyError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_FORGET_PASSWD_RESET:
				onForgetPasswdResetError(tid, errCode);
				break;
			// News, blacklist, password change and screen failures.
			case FellowBaseTransaction.TRANSACTION_GET_NEWS:
				onGetNewsError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_QUERY_BLACKLIST:
				onQueryBlacklistError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_CHANGE_PASSWORD:
				onChangePasswordError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_SCREEN:
				onScreenError(tid, errCode);
				break;
			// Failures of the mine topic listing reach onGetTopicsByPageError.
			case FellowBaseTransaction.TRANSACTION_GET_TOPICS_OF_MINE:
				onGetTopicsByPageError(tid, errCode);
				break;
			// Both TRANSACTION_GET_TOPICS_OF_MINE and TRANSACTION_GET_TOPICS_STARRED deliver to
			// onGetTopicsByPageError.
			case FellowBaseTransaction.TRANSACTION_GET_TOPICS_STARRED:
				onGetTopicsByPageError(tid, errCode);
				break;
			// Star, commented and publish-topic failures map one to one.
			case FellowBaseTransaction.TRANSACTION_STAR_TOPIC:
				onStarTopicError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_GET_COMMENTED:
				onGetCommentedError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_PUBLISH_TOPIC:
				onPubTopicError(tid, errCode);
				break;
			// Single and multi voice sample failures use separate hooks.
			case FellowBaseTransaction.TRANSACTION_GET_VOICE_SAMPLE:
				onGetVoiceSampleError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_GET_MULTI_VOICE_SAMPLE:
				onGetMultiVoiceSampleError(tid, errCode);
				break;
				// Search-by-rtid failures.
				case FellowBaseTransaction.TRANSACTION_SEARCH_BY_RTID:
					onSearchByRtidError(tid, errCode);
					break;
			// Like-topic and topic-relation failures.
			case FellowBaseTransaction.TRANSACTION_LIKE_TOPIC:
				onLikeTopicError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_GET_TOPIC_RELATION:
				onGetTopicRelationError(tid, errCode);
				break;
			// Each group query, quit and join has its own error hook. TRANSACTION_JOIN_GROUP
			// reaches onJoinRecmGroupError.
			case FellowBaseTransaction.TRANSACTION_GET_GROUP_RECOMMEND:
				onGetRecommendGroupError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_GET_LOCAL_GROUP:
				onGetLocalGroupError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_GET_MY_GROUP:
				onGetMyGroupError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_QUIT_GROUP:
				onQuitGroupError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_JOIN_OFFICIAL_GROUP:
				onJoinOfficialGroupError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_JOIN_GROUP:
				onJoinRecmGroupError(tid, errCode);
				break;
			// Subject, discovery and tag failures map one to one.
			case FellowBaseTransaction.TRANSACTION_GET_SUBJECTS_OF_REC:
				onGetSubjectsOfRecError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_GET_DISCOVERY:
				onGetDiscoveryError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_GET_TAGS:
				onGetTagsError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_GET_SUBJECTS_WITH_RELATION:
				onGetSubjectsWithRelationError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_GET_SUBJECTS_AND_TWEETS:
				onGetSubjectAndTweetsError(tid, errCode);
				break;
			// Apply, share and top-subject failures.
			case FellowBaseTransaction.TRANSACTION_APPLY_SUBJECT:
				onApplySubjectError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_SHARE_SUBJECT:
				onShareSubjectError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_TOP_SUBJECT:
				onTopSubjectError(tid, errCode);
				break;
			// Tweet publishing and tweet list failures.
			case FellowBaseTransaction.TRANSACTION_PUB_TWEET:
				onPubTweetError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_GET_TWEETS:
				onGetTweetsError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_GET_TWEETS_OF_MINE:
				onGetTweetsOfMineError(tid, errCode);
				break;
			// Tweet comment, like, unlike and share failures.
			case FellowBaseTransaction.TRANSACTION_PUB_TWEET_COMMENT:
				onPubTweetCommentError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_LIKE_TWEET:
				onLikeTweetError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_UNLIKE_TWEET:
				onUnLikeTweetError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_SHARE_TWEET:
				onShareTweetError(tid, errCode);
				break;
			// Completes the tip-off group on the error side.
			case FellowBaseTransaction.TRANSACTION_TIP_OFF_TWEET:
				onTipOffError(tid, errCode);
				break;
			// Shares onTopSubjectError with TRANSACTION_TOP_SUBJECT, as on the success side.
			case FellowBaseTransaction.TRANSACTION_UNTOP_SUBJECT:
				onTopSubjectError(tid, errCode);
				break;
			// Recommended image and single tweet failures.
			case FellowBaseTransaction.TRANSACTION_GET_REC_IMGS:
				onGetRecImgsError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_GET_TWEET_BY_ID:
				onGetTweetByIdError(tid, errCode);
				break;
			// Group-member, CMS main, topic and comments failures.
			case FellowBaseTransaction.TRANSACTION_GET_GROUP_MEMBERS:
				onGetGroupMembersError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_GET_CMS_MAIN:
				onGetCmsMainError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_GET_TOPIC:
				onGetTopicError(tid, errCode);
				break;
			case FellowBaseTransaction.TRANSACTION_GET_COMMENTS:
				onGetCommentsError(tid, errCode);
				break;
			// Interaction failures. This is the last case, and any other id falls out of the
			// switch with no call.
			case FellowBaseTransaction.TRANSACTION_GET_INTERACTION_BY_TYPE:
				onGetInteractionError(tid, errCode);
				break;
			}
		}
	}
}
