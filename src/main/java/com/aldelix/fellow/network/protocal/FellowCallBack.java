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

import java.util.Map;

/**
 * Base listener for network replies. Every hook is an empty no-op, so a subclass overrides only
 * the replies it cares about. The final onSuccess and onError methods route each reply to a hook
 * by its numeric tradeId.
 */
public class FellowCallBack {
	
	/**
	 * Success hooks. The tid argument is passed through unchanged from the dispatcher, so a caller
	 * with several requests in flight can match each reply to the request that caused it.
	 */
	public void onRegister(int tid, String token) {}
	public void onLogin(int tid, LoginBean loginResp) {}
	public void onUploadResource(int tid, UpYunSignBean upYunSignBean) {}
	public void onAddVoiceFirst(int tid) {}
	public void onAddAttrsFirst(int tid) {}
	public void onGetAreaTopics(int tid, AreaTopicsBean resp) {}
	public void onGetTopic(int tid, Topic topic) {}
	public void onGetComments(int tid, GetCommentsBean comments) {}
	public void onGetCmsMain(int tid, CmsMainBean bean) {}
	public void onQueryRecTopicsByArea(int tid, AreaTopicsBean areaTopics) {}
	public void onVicinityQuery(int tid, UserListBean resp) {}
	public void onVicinityRecommend(int tid, UserListBean resp) {}
	public void onLocate(int tid) {}
	public void onUpdateProfession(int tid) {}
	public void onQueryBlacklist(int tid, BlackListBean result) {}
	public void onChangePassword(int tid) {}
	public void onGetUserInfo(int tid, User user) {}
	public void onGetRelation(int tid, UserRelation relationResp) {}
	public void onFollow(int tid) {}
	public void onUnfollow(int tid) {}
	public void onBlack(int tid) {}
	public void onUnblack(int tid) {}
	public void onLikeVoice(int tid) {}
	public void onGetLikeList(int tid, UserListBean result) {}
	public void onGetFollowAndFans(int tid, GetFollowAndFansBean result) {}
	public void onScreen(int tid, UserListBean result) {}
	public void onGetTopicsByPage(int tid, GetTopicsByPageBean result) {}
	public void onStarTopic(int tid) {}
	public void onPubComment(int tid) {}
	public void onGetCommented(int tid, GetCommentsBean result) {}
	public void onUpdateVoice(int tid, User result) {}
	public void onEditUserInfo(int tid, User result) {}
	public void onGetVoiceSample(int tid, String uuid) {}
	public void onBatchGetByChatUsername(int tid, Map<String, ChatUser> users) {}
	public void onLikeTopic(int tid) {}
	public void onGetTopicRelation(int tid, GetTopicRelationBean result) {}
	public void onPubTopic(int tid, long tidResult) {}
	public void onLoopBack(int tid, LoopBack loopBack) {}
	public void onGetTopicsByTag(int tid, AreaTopicsBean bean) {}
	public void onTipOff(int tid) {}
	public void onGetMultiVoiceSample(int tid, GetMultiVoiceSampleBean result) {}
	public void onSearchByRtid(int tid, User user) {}
	public void onLoginThird(int tid, LoginBean loginBean) {}
	public void onRegThird(int tid, String token) {}
	public void onShareTopic(int tid) {}
	public void onGetNews(int tid, Map<String, Integer> newsCount) {}
	public void onGetRecommendGroup(int tid, GetGroupsBean tidResult) {}
	public void onGetLocalGroup(int tid, GetGroupsBean tidResult) {}
	public void onGetMyGroup(int tid, GetGroupsBean tidResult) {}
	public void onJoinOfficialGroup(int tid, Group group) {}
	public void onJoinRecmGroup(int tid, Group group) {}
	public void onQuitGroup(int tid) {}
	public void onBatchGetByChatGroupname(int tid, Map<String, Group> group) {}
	public void onForgetPasswd(int tid, String tidResult) {}
	public void onGetSmsForReg(int tid) {}
	public void onForgetPasswdVerify(int tid, String tidResult) {}
	public void onForgetPasswdReset(int tid) {}
	public void onGetDiscovery(int tid, DiscoveryBean tidResult) {}
	public void onGetTags(int tid, GetTagsBean tidResult) {}
	public void onGetSubjectsOfRec(int tid, GetSubjectsBean tidResult) {}
	public void onGetSubjectsWithRelation(int tid, GetSubjectsWithRelationBean tidResult) {}
	public void onGetSubjectAndTweets(int tid, GetSubjectAndTweetsBean tidResult) {}
	public void onApplySubject(int tid) {}
	public void onShareSubject(int tid) {}
	public void onTopSubject(int tid) {}
	public void onPubTweet(int tid, PubTweetBean tidResult) {}
	public void onGetTweets(int tid, GetTweetsBean tidResult) {}
	public void onGetTweetsOfMine(int tid, GetTweetsBean tidResult) {}
	public void onPubTweetComment(int tid, PubTweetCommentBean tidResult) {}
	public void onLikeTweet(int tid) {}
	public void onUnLikeTweet(int tid) {}
	public void onShareTweet(int tid) {}
	public void onGetRecImgs(int tid, GetRecImgsBean tidResult) {}
	public void onGetTweetById(int tid, Tweet tidResult) {}
	public void onGetGroupMembers(int tid, UserListBean tidResult) {}
	public void onDeleteComment(int tid) {}
	public void onDeleteTopic(int tid) {}
	public void onGetBannersByPosition(int tid, GetBannersByPositionBean banners) {}
	public void onDeleteTweet(int tid) {}
	public void onGetInteraction(int tid, GetInteractionBean tidResult) {}


	/**
	 * Error hooks. Each receives the same errCode string that onError was given. The session and
	 * version codes checked in onError never reach these per-request hooks.
	 */
	public void onLoginError(int tid, String errCode) {}
	public void onRegisterError(int tid, String errCode) {}
	public void onUploadResourceError(int tid, String errCode) {}
	public void onAddVoiceFirstError(int tid, String errCode) {}
	public void onAddAttrsFirstError(int tid, String errCode) {}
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
	public void onGetTopicsByTagError(int tid, String errCode) {}
	public void onTipOffError(int tid, String errCode) {}
	public void onGetMultiVoiceSampleError(int tid, String errCode) {}
	/**
	 * Called for any tradeId when errCode equals F_SID_INVALID, ignoring case. The per-request
	 * error hook is not called in that case.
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
	 * Called for any tradeId when errCode equals F_VER_TOO_OLD, ignoring case. The per-request
	 * error hook is not called in that case.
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
	 * Routes a successful reply to its hook. The runtime type of object must match the cast in the
	 * chosen case, or a ClassCastException is thrown before the hook runs. An unknown tradeId
	 * matches no case and is silently ignored. Several tradeIds share one hook, so a hook cannot
	 * tell which of them fired; it has only tid to go on.
	 */
	public final void onSuccess(int tradeId, int tid, Object object) {
		switch(tradeId) {
		
		// tradeId 1 has no case in onError. A failure for it reaches a hook only when its code is
		// a session or version error.
		case 1:
			onLoopBack(tid, (LoopBack)object);
			break;

		case 258:
			// A null object passes this cast and the hook receives null. The same holds for every
			// reference-typed case below.
			onRegister(tid, (String) object);
			break;
		case 1291:
			onRegThird(tid, (String) object);
			break;
		case 257:
			onLogin(tid, (LoginBean) object);
			break;
		case 1290:
			onLoginThird(tid, (LoginBean) object);
			break;
		case 259:
			onUploadResource(tid, (UpYunSignBean) object);
			break;
		case 260:
			onAddVoiceFirst(tid);
			break;
		case 261:
			onAddAttrsFirst(tid);
			break;
		case 262:
			onGetAreaTopics(tid, (AreaTopicsBean) object);
			break;
		case 266:
			onQueryRecTopicsByArea(tid, (AreaTopicsBean) object);
			break;
		case 267:
			onVicinityQuery(tid, (UserListBean) object);
			break;
		case 268:
			onVicinityRecommend(tid, (UserListBean) object);
			break;
		case 269:
			onLocate(tid);
			break;
		case 270:
			onUpdateProfession(tid);
			break;
		case 271:
			onGetUserInfo(tid, (User) object);
			break;
		case 272:
			onGetRelation(tid, (UserRelation) object);
			break;
		case 273:
			onFollow(tid);
			break;
		case 274:
			onUnfollow(tid);
			break;
		case 275:
			onBlack(tid);
			break;
		case 276:
			onUnblack(tid);
			break;
		case 277:
			onLikeVoice(tid);
			break;
		case 278:
			onGetLikeList(tid, (UserListBean) object);
			break;
		case 279:
			onGetFollowAndFans(tid, (GetFollowAndFansBean) object);
			break;
		case 280:
			onPubComment(tid);
			break;
		case 281:
			onUpdateVoice(tid, (User) object);
			break;
		case 282:
			onEditUserInfo(tid, (User) object);
			// tradeIds 284, 285, 286 and 8205 all end in onTipOff. Its error side maps the same
			// four ids to onTipOffError.
			break;
		case 283:
			// Unchecked generic cast. Only the Map type itself is checked here. A key or value of
			// the wrong type fails later, at the point where the hook reads it.
			onBatchGetByChatUsername(tid, (Map<String, ChatUser>) object);
			break;
		case 284:
			onTipOff(tid);
			break;
		case 285:
			onTipOff(tid);
			break;
		case 286:
			onTipOff(tid);
			break;
		case 288:
			onShareTopic(tid);
			break;
		case 290:
			onBatchGetByChatGroupname(tid, (Map<String, Group>) object);
			break;
		case 291:
			onForgetPasswd(tid, (String) object);
			break;
		case 292:
			onGetSmsForReg(tid);
			break;
		case 293:
			onForgetPasswdVerify(tid, (String) object);
			break;
		case 294:
			onForgetPasswdReset(tid);
			break;
			
		case 289:
			onGetNews(tid, (Map<String, Integer>) object);
			break;
		case 1281:
			onQueryBlacklist(tid, (BlackListBean) object);
			break;
		case 1282:
			onChangePassword(tid);
			break;
		case 1283:
			onScreen(tid, (UserListBean) object);
			break;
		// Both 297 and 1284 deliver to onGetTopicsByPage. The bean type must be
		// GetTopicsByPageBean for either one.
		case 297:
			onGetTopicsByPage(tid, (GetTopicsByPageBean) object);
			break;
		case 1284:
			onGetTopicsByPage(tid, (GetTopicsByPageBean) object);
			break;
		case 1285:
			onStarTopic(tid);
			break;
		case 1286:
			onGetCommented(tid, (GetCommentsBean) object);
			break;
		case 1287:
			// The Long is auto-unboxed to the long parameter, so a null object throws
			// NullPointerException here instead of reaching onPubTopic.
			onPubTopic(tid, (Long) object);
			break;
		case 1288:
			// Both 1288 and 1292 deliver to onGetTopicsByTag with an AreaTopicsBean.
			onGetTopicsByTag(tid, (AreaTopicsBean) object);
			break;
		case 1289:
			onGetMultiVoiceSample(tid, (GetMultiVoiceSampleBean) object);
			break;
		case 287:
			onSearchByRtid(tid, (User) object);
			break;
		case 1292:
			onGetTopicsByTag(tid, (AreaTopicsBean) object);
			break;
		case 1293:
			onDeleteComment(tid);
			break;
		case 1294:
			onDeleteTopic(tid);
			break;
		case 1295:
			onGetBannersByPosition(tid, (GetBannersByPositionBean) object);
			break;
		case 4097:
			onGetVoiceSample(tid, (String) object);
			break;
		case 4098:
			onLikeTopic(tid);
			break;
		case 4099:
			onGetTopicRelation(tid, (GetTopicRelationBean) object);
			break;
		case 5377:
			onGetRecommendGroup(tid, (GetGroupsBean) object);
			break;
		case 5378:
			onGetLocalGroup(tid, (GetGroupsBean) object);
			break;
		case 5379:
			onGetMyGroup(tid, (GetGroupsBean) object);
			break;
		case 5380:
			onQuitGroup(tid);
			break;
		case 5381:
			onJoinOfficialGroup(tid, (Group) object);
			break;
		case 5382:
			onJoinRecmGroup(tid, (Group) object);
			break;
			
		case 8193:
			onGetSubjectsOfRec(tid, (GetSubjectsBean) object);
			break;
		case 295:
			onGetDiscovery(tid, (DiscoveryBean) object);
			break;
		case 296:
			onGetTags(tid, (GetTagsBean) object);
			break;
		case 8194:
			onGetSubjectsWithRelation(tid, (GetSubjectsWithRelationBean) object);
			break;
		case 8195:
			onGetSubjectAndTweets(tid, (GetSubjectAndTweetsBean) object);
			break;
		case 8196:
			onApplySubject(tid);
			break;
		case 8197:
			onShareSubject(tid);
			break;
		case 8198:
			// Both 8198 and 8206 end in onTopSubject. They also share onTopSubjectError.
			onTopSubject(tid);
			break;
		case 8199:
			onPubTweet(tid, (PubTweetBean) object);
			break;
		case 8200:
			onGetTweets(tid, (GetTweetsBean) object);
			break;
		case 8201:
			onGetTweetsOfMine(tid, (GetTweetsBean) object);
			break;
		case 8202:
			onPubTweetComment(tid, (PubTweetCommentBean) object);
			break;
		case 8203:
			onLikeTweet(tid);
			break;
		case 8207:
			onUnLikeTweet(tid);
			break;
		case 8204:
			onShareTweet(tid);
			break;
		case 8205:
			// Part of the tip-off group with 284, 285 and 286.
			onTipOff(tid);
			break;
		case 8206:
			onTopSubject(tid);
			break;
		case 8208:
			onGetRecImgs(tid, (GetRecImgsBean) object);
			break;
		case 8209:
			onGetTweetById(tid, (Tweet) object);
			break;
		case 298:
			onGetGroupMembers(tid, (UserListBean) object);
			break;
		case 265:
			onGetCmsMain(tid, (CmsMainBean) object);
			break;
		case 263:
			onGetTopic(tid, (Topic) object);
			break;
		case 264:
			onGetComments(tid, (GetCommentsBean) object);
			break;
		case 1296:
			onDeleteTweet(tid);
			break;
		case 9473:
			onGetInteraction(tid, (GetInteractionBean) object);
			break;
		}
	}
	
	/**
	 * Routes a failed request to an error hook. errCode must be non-null, since equalsIgnoreCase
	 * is called on it first. The object argument is not passed to any hook. An unknown tradeId
	 * that is neither a session nor a version error is silently dropped.
	 */
	public final void onError(int tradeId, int tid, String errCode, Object object) {
		// Session and version errors are reported the same way for every request type
		if (errCode.equalsIgnoreCase("F_SID_INVALID")) {
			onUserTokenInvalidError(tid, errCode);
		} else if (errCode.equalsIgnoreCase("F_VER_TOO_OLD")) {
			onVersionTooOld(tid, errCode);
		} else {
			// Reached only when the code is neither of the two above. Per-request error hooks
			// therefore never need to handle session expiry or an outdated client themselves.
			switch (tradeId) {
			case 258:
				onRegisterError(tid, errCode);
				break;
			case 1291:
				onRegThirdError(tid, errCode);
				break;
			case 257:
				onLoginError(tid, errCode);
				break;
			case 1290:
				onLoginThirdError(tid, errCode);
				break;
			case 259:
				onUploadResourceError(tid, errCode);
				break;
			case 260:
				onAddVoiceFirstError(tid, errCode);
				break;
			case 261:
				onAddAttrsFirstError(tid, errCode);
				break;
			case 262:
				// The hook name is spelled "Topcis". A subclass must override it with that exact
				// spelling. A method named with "Topics" would compile as a new method and never
				// be called.
				onGetAreaTopcisError(tid, errCode);
				break;
			// Both 1288 and 1292 deliver to onGetTopicsByTagError, mirroring the success side.
			case 1288:
				onGetTopicsByTagError(tid, errCode);
				break;
			case 1292:
				onGetTopicsByTagError(tid, errCode);
				break;
			case 266:
				onQueryRecTopicsByAreaError(tid, errCode);
				break;
			case 267:
				onVicinityQueryError(tid, errCode);
				break;
			case 268:
				onVicinityRecommendError(tid, errCode);
				break;
			case 269:
				onLocateError(tid, errCode);
				break;
			case 270:
				onUpdateProfessionError(tid, errCode);
				break;
			case 271:
				onGetUserInfoError(tid, errCode);
				break;
			case 272:
				onGetRelationError(tid, errCode);
				break;
			case 273:
				onFollowError(tid, errCode);
				break;
			case 274:
				onUnfollowError(tid, errCode);
				break;
			case 275:
				onBlackError(tid, errCode);
				break;
			case 276:
				onUnblackError(tid, errCode);
				break;
			case 277:
				onLikeVoiceError(tid, errCode);
				break;
			case 278:
				onGetLikeListError(tid, errCode);
				break;
			case 279:
				onGetFollowAndFansError(tid, errCode);
				break;
			case 280:
				onPubCommentError(tid, errCode);
				break;
			case 281:
				onUpdateVoiceError(tid, errCode);
				break;
			case 282:
				onEditUserInfoError(tid, errCode);
				break;
			case 283:
				onBatchGetByChatUsernameError(tid, errCode);
				break;
			case 1293:
				onDeleteCommentError(tid, errCode);
				break;
			case 1294:
				onDeleteTopicError(tid, errCode);
				break;
			case 1295:
				onGetBannersByPositionError(tid, errCode);
				break;
			case 1296:
				onDeleteTweetError(tid, errCode);
				break;
			// tradeIds 284, 285, 286 and 8205 all end in onTipOffError, mirroring the success
			// side.
			case 284:
				onTipOffError(tid, errCode);
				break;
			case 285:
				onTipOffError(tid, errCode);
				break;
			case 286:
				onTipOffError(tid, errCode);
				break;
			case 288:
				onShareTopicError(tid, errCode);
				break;
			case 290:
				onBatchGetByChatGroupnameError(tid, errCode);
				break;
			case 291:
				onForgetPasswdError(tid, errCode);
				break;
			case 292:
				onGetSmsForRegError(tid, errCode);
				break;
			case 293:
				onForgetPasswdVerifyError(tid, errCode);
				break;
			case 294:
				onForgetPasswdResetError(tid, errCode);
				break;
			case 289:
				onGetNewsError(tid, errCode);
				break;
			case 1281:
				onQueryBlacklistError(tid, errCode);
				break;
			case 1282:
				onChangePasswordError(tid, errCode);
				break;
			case 1283:
				onScreenError(tid, errCode);
				break;
			case 297:
				onGetTopicsByPageError(tid, errCode);
				break;
			// Both 297 and 1284 deliver to onGetTopicsByPageError.
			case 1284:
				onGetTopicsByPageError(tid, errCode);
				break;
			case 1285:
				onStarTopicError(tid, errCode);
				break;
			case 1286:
				onGetCommentedError(tid, errCode);
				break;
			case 1287:
				onPubTopicError(tid, errCode);
				break;
			case 4097:
				onGetVoiceSampleError(tid, errCode);
				break;
			case 1289:
				onGetMultiVoiceSampleError(tid, errCode);
				break;
				case 287:
					onSearchByRtidError(tid, errCode);
					break;
			case 4098:
				onLikeTopicError(tid, errCode);
				break;
			case 4099:
				onGetTopicRelationError(tid, errCode);
				break;
			case 5377:
				onGetRecommendGroupError(tid, errCode);
				break;
			case 5378:
				onGetLocalGroupError(tid, errCode);
				break;
			case 5379:
				onGetMyGroupError(tid, errCode);
				break;
			case 5380:
				onQuitGroupError(tid, errCode);
				break;
			case 5381:
				onJoinOfficialGroupError(tid, errCode);
				break;
			case 5382:
				onJoinRecmGroupError(tid, errCode);
				break;
			case 8193:
				onGetSubjectsOfRecError(tid, errCode);
				break;
			case 295:
				onGetDiscoveryError(tid, errCode);
				break;
			case 296:
				onGetTagsError(tid, errCode);
				break;
			case 8194:
				onGetSubjectsWithRelationError(tid, errCode);
				break;
			case 8195:
				onGetSubjectAndTweetsError(tid, errCode);
				break;
			case 8196:
				onApplySubjectError(tid, errCode);
				break;
			case 8197:
				onShareSubjectError(tid, errCode);
				break;
			case 8198:
				onTopSubjectError(tid, errCode);
				break;
			case 8199:
				onPubTweetError(tid, errCode);
				break;
			case 8200:
				onGetTweetsError(tid, errCode);
				break;
			case 8201:
				onGetTweetsOfMineError(tid, errCode);
				break;
			case 8202:
				onPubTweetCommentError(tid, errCode);
				break;
			case 8203:
				onLikeTweetError(tid, errCode);
				break;
			case 8207:
				onUnLikeTweetError(tid, errCode);
				break;
			case 8204:
				onShareTweetError(tid, errCode);
				break;
			case 8205:
				onTipOffError(tid, errCode);
				break;
			// Shares onTopSubjectError with 8198, as on the success side.
			case 8206:
				onTopSubjectError(tid, errCode);
				break;
			case 8208:
				onGetRecImgsError(tid, errCode);
				break;
			case 8209:
				onGetTweetByIdError(tid, errCode);
				break;
			case 298:
				onGetGroupMembersError(tid, errCode);
				break;
			case 265:
				onGetCmsMainError(tid, errCode);
				break;
			case 263:
				onGetTopicError(tid, errCode);
				break;
			case 264:
				onGetCommentsError(tid, errCode);
				break;
			case 9473:
				onGetInteractionError(tid, errCode);
				break;
			}
		}
	}
}
