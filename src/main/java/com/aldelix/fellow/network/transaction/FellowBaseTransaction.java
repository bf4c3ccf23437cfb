/*
 * Holds the shared base for the app's network transactions: a table of integer type IDs, each a
 * base value plus a small offset, and the success and error plumbing that subclasses build on. A
 * subclass builds a request in onTransact and hands it to sendRequest. The success and error
 * callbacks from AsyncTransaction are funneled through final methods into
 * onFellowTransactionSuccess, which each subclass implements, and onFellowTransactionError.
 * Notifications are created as FellowNotifyTransaction. In doBeforeTransact it parses a String
 * body as a BaseData envelope with the one static Gson and keeps only its var payload. A non-S_OK
 * code, a non-String or null body, or a JSON failure becomes notify type 1 with an error code.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.aldelix.fellow.network.bean.BaseData;
import com.aldelix.fellow.network.frame.AsyncTransaction;
import com.aldelix.fellow.network.frame.NotifyTransaction;

import java.lang.reflect.Type;

/**
 * Every subclass shown overrides onTransact to build a FellowProtocol request and implements
 * onFellowTransactionSuccess. The success and error hooks of AsyncTransaction are made final
 * below, so every result passes through this class first.
 */
public abstract class FellowBaseTransaction extends AsyncTransaction {

    /**
     * Private base values; each public type ID below is one of these plus an offset. The highest
     * offsets used give DERRICK 0x100 + 44 = 300, FLYING 0x500 + 16 = 1296, ECHIZEN 0x1000 + 3 =
     * 4099, DPD 0x1500 + 6 = 5382, SUBJECT 0x2000 + 17 = 8209 and NEO 0x2500 + 1 = 9473. Each
     * range therefore ends before the next base (1280, 4096, 5376, 8192, 9472) begins.
     */
    private final static int TRANSACTION_TYPE_FLYING_BASE = 0X500;
    private final static int TRANSACTION_TYPE_ECHIZEN_BASE = 0X1000;
    private final static int TRANSACTION_TYPE_SUBJECT_BASE = 0X2000;
    private final static int TRANSACTION_TYPE_NEO_BASE = 0X2500;
    private final static int TRANSACTION_TYPE_DPD_BASE = 0X1500;
    private final static int TRANSACTION_TYPE_DERRICK_BASE = 0x100;

    /**
     * These two plain values sit outside the base scheme. Every offset ID is at least 0x100 + 1 =
     * 257, so 1 and 2 cannot collide with them.
     */
    public static final int TRANSACTION_UI_BROADCAST = 1;

    /*************************************************************************************/

    public static final int TRANSACTION_IMAGE = 2;
    /* Token操作 */
    public static final int TRANSACTION_TYPE_LOGIN = TRANSACTION_TYPE_DERRICK_BASE + 1;
    public static final int TRANSACTION_TYPE_REGISTER = TRANSACTION_TYPE_DERRICK_BASE + 2;
    public static final int TRANSACTION_TYPE_UPLOAD_RESOURCE = TRANSACTION_TYPE_DERRICK_BASE + 3;
    /* 请求声纹 */
    public static final int TRANSACTION_GET_VOICE_SAMPLE = TRANSACTION_TYPE_ECHIZEN_BASE + 1;
    /* 批量请求声纹 */
    public static final int TRANSACTION_GET_MULTI_VOICE_SAMPLE = TRANSACTION_TYPE_FLYING_BASE + 9;
    /* 首次添加声纹 */
    public static final int TRANSACTION_ADD_VOICE_FIRST = TRANSACTION_TYPE_DERRICK_BASE + 4;
    /* 首次添加属性 */
    public final static int TRANSACTION_ADD_ATTRS_FIRST = TRANSACTION_TYPE_DERRICK_BASE + 5;
    /* 按地区获取话题列表 */
    public static final int TRANSACTION_GET_AREA_TOPICS = TRANSACTION_TYPE_DERRICK_BASE + 6;
    /* 获取话题 */
    public static final int TRANSACTION_GET_TOPIC = TRANSACTION_TYPE_DERRICK_BASE + 7;
    /* 评论列表 */
    public static final int TRANSACTION_GET_COMMENTS = TRANSACTION_TYPE_DERRICK_BASE + 8;
    /* 获取CMS首页 */
    public static final int TRANSACTION_GET_CMS_MAIN = TRANSACTION_TYPE_DERRICK_BASE + 9;
    /* 按地区查询推荐话题 */
    public static final int TRANSACTION_QUERY_REC_TOPICS_BY_AREA = TRANSACTION_TYPE_DERRICK_BASE + 10;
    /***************************************************************************************************/
    /* 查询附近同乡 */
    public static final int TRANSACTION_VICINITY_QUERY_FELLOW = TRANSACTION_TYPE_DERRICK_BASE + 11;
    /* 附近推荐 */
    public static final int TRANSACTION_VICINITY_RECOMMEND = TRANSACTION_TYPE_DERRICK_BASE + 12;
    /* go locating */
    public static final int TRANSACTION_LOCATE = TRANSACTION_TYPE_DERRICK_BASE + 13;
    /* 换职业 */
    public static final int TRANSACTION_UPDATE_PROFESSION = TRANSACTION_TYPE_DERRICK_BASE + 14;
    /* 获取用户信息 */
    public static final int TRANSACTION_GET_USER_INFO = TRANSACTION_TYPE_DERRICK_BASE + 15;
    /* 获取关系 */
    public static final int TRANSACTION_GET_RELATION = TRANSACTION_TYPE_DERRICK_BASE + 16;
    /* 关注 */
    public static final int TRANSACTION_FOLLOW = TRANSACTION_TYPE_DERRICK_BASE + 17;
    /* 取关注 */
    public static final int TRANSACTION_UNFOLLOW = TRANSACTION_TYPE_DERRICK_BASE + 18;
    /* 拉黑 */
    public static final int TRANSACTION_BLACK = TRANSACTION_TYPE_DERRICK_BASE + 19;
    /* 取拉黑 */
    public static final int TRANSACTION_UNBLACK = TRANSACTION_TYPE_DERRICK_BASE + 20;
    /* 点赞 */
    public static final int TRANSACTION_LIKE = TRANSACTION_TYPE_DERRICK_BASE + 21;
    /* 获取赞过的用户列表 */
    public static final int TRANSACTION_GET_LIKE_LIST = TRANSACTION_TYPE_DERRICK_BASE + 22;
    /* 获取关注和粉丝 */
    public static final int TRANSACTION_GET_FOLLOW_AND_FANS = TRANSACTION_TYPE_DERRICK_BASE + 23;
    /* 发布评论 */
    public static final int TRANSACTION_PUB_COMMENT = TRANSACTION_TYPE_DERRICK_BASE + 24;
    /* 声纹更新 */
    public static final int TRANSACTION_UPDATE_VOICE = TRANSACTION_TYPE_DERRICK_BASE + 25;

    public static final int TRANSACTION_EDIT_USER_INFO = TRANSACTION_TYPE_DERRICK_BASE + 26; //个人资料编辑

    public static final int TRANSACTION_BATCH_GET_BY_CHAT_USERNAME = TRANSACTION_TYPE_DERRICK_BASE + 27; //通过聊天用户名批量获取用户信息

    public static final int TRANSACTION_TIP_OFF_USER = TRANSACTION_TYPE_DERRICK_BASE + 28; //举报用户

    public static final int TRANSACTION_TIP_OFF_TOPIC = TRANSACTION_TYPE_DERRICK_BASE + 29; //举报话题

    public static final int TRANSACTION_TIP_OFF_COMMENT = TRANSACTION_TYPE_DERRICK_BASE + 30; //举报评论

    public static final int TRANSACTION_SEARCH_BY_RTID = TRANSACTION_TYPE_DERRICK_BASE + 31; //通过RTID搜索用户

    public static final int TRANSACTION_SHARE_TOPIC = TRANSACTION_TYPE_DERRICK_BASE + 32; //分享话题

    /**
     * 获取资讯表
     */
    public static final int TRANSACTION_GET_NEWS = TRANSACTION_TYPE_DERRICK_BASE + 33;

    public static final int TRANSACTION_BATCH_GET_BY_CHAT_GROUPNAME = TRANSACTION_TYPE_DERRICK_BASE + 34; //通过群聊名批量获取信息


    /*登录*/
    public static final int TRANSACTION_LOG = TRANSACTION_TYPE_DERRICK_BASE + 44;

    /*忘记密码-获取验证码*/
    public static final int TRANSACTION_FORGET_PASSWD = TRANSACTION_TYPE_DERRICK_BASE + 35;

    /*忘记密码-验证验证码*/
    public static final int TRANSACTION_FORGET_PASSWD_VERIFY = TRANSACTION_TYPE_DERRICK_BASE + 37;

    /*忘记密码-密码重置*/
    public static final int TRANSACTION_FORGET_PASSWD_RESET = TRANSACTION_TYPE_DERRICK_BASE + 38;

    /*验证码短信sms*/
    public static final int TRANSACTION_GET_SMS_FOR_REG = TRANSACTION_TYPE_DERRICK_BASE + 36;

    /*发现*/
    public static final int TRANSACTION_GET_DISCOVERY = TRANSACTION_TYPE_DERRICK_BASE + 39;

    /*标签列表*/
    public static final int TRANSACTION_GET_TAGS = TRANSACTION_TYPE_DERRICK_BASE + 40;

    /*我的话题*/
    public static final int TRANSACTION_GET_TOPICS_OF_MINE = TRANSACTION_TYPE_DERRICK_BASE + 41;

    /*我加入的群*/
    public static final int TRANSACTION_GET_MY_GROUP = TRANSACTION_TYPE_DPD_BASE + 3;

    /*请求本地群*/
    public static final int TRANSACTION_GET_LOCAL_GROUP = TRANSACTION_TYPE_DPD_BASE + 2;

    /*请求群推荐*/
    public static final int TRANSACTION_GET_GROUP_RECOMMEND = TRANSACTION_TYPE_DPD_BASE + 1;

    /**
     * 群列表：加入群
     */
    public static final int TRANSACTION_JOIN_GROUP = TRANSACTION_TYPE_DPD_BASE + 6;

    /**
     * 群列表：加入官方群
     */
    public static final int TRANSACTION_JOIN_OFFICIAL_GROUP = TRANSACTION_TYPE_DPD_BASE + 5;

    /**
     * 群列表：退出群
     */
    public static final int TRANSACTION_QUIT_GROUP = TRANSACTION_TYPE_DPD_BASE + 4;

    /**
     * 群列表：查看群的成员列表
     */
    public static final int TRANSACTION_GET_GROUP_MEMBERS = TRANSACTION_TYPE_DERRICK_BASE + 42;

    /**
     * 群列表：通过群聊ID加入群
     */
    public static final int TRANSACTION_JOIN_BY_GROUP_CHAT_USERNAME = TRANSACTION_TYPE_DERRICK_BASE + 43;

    /**
     * 修改密码
     */
    public static final int TRANSACTION_CHANGE_PASSWORD = TRANSACTION_TYPE_FLYING_BASE + 2;
    /**
     * 黑名单列表
     */
    public static final int TRANSACTION_QUERY_BLACKLIST = TRANSACTION_TYPE_FLYING_BASE + 1;
    /**
     * 筛选
     */
    public static final int TRANSACTION_SCREEN = TRANSACTION_TYPE_FLYING_BASE + 3;
    /**
     * 点赞-话题
     */
    public static final int TRANSACTION_LIKE_TOPIC = TRANSACTION_TYPE_ECHIZEN_BASE + 2;
    /**
     * 获取话题关系
     */
    public static final int TRANSACTION_GET_TOPIC_RELATION = TRANSACTION_TYPE_ECHIZEN_BASE + 3;
    /**
     * 加星的话题列表
     */
    public static final int TRANSACTION_GET_TOPICS_STARRED = TRANSACTION_TYPE_FLYING_BASE + 4;
    /**
     * 加星-话题
     */
    public static final int TRANSACTION_STAR_TOPIC = TRANSACTION_TYPE_FLYING_BASE + 5;
    /**
     * 评论过的话题列表
     */
    public static final int TRANSACTION_GET_COMMENTED = TRANSACTION_TYPE_FLYING_BASE + 6;
    /**
     * 通过标签查询话题
     */
    public static final int TRANSACTION_GET_TOPICS_BY_TAG = TRANSACTION_TYPE_FLYING_BASE + 8;
    /**
     * 发表话题
     */
    public static final int TRANSACTION_PUBLISH_TOPIC = TRANSACTION_TYPE_FLYING_BASE + 7;
    /**
     * 第三方登录
     */
    public static final int TRANSACTION_LOGIN_THIRD = TRANSACTION_TYPE_FLYING_BASE + 10;
    /**
     * 第三方注册
     */
    public static final int TRANSACTION_REG_THIRD = TRANSACTION_TYPE_FLYING_BASE + 11;
    /**
     * 通过标签查询话题列表（摘要）
     */
    public static final int TRANSACTION_GET_TOPICS_BY_TAG_IN_DIGEST = TRANSACTION_TYPE_FLYING_BASE + 12;
    /**
     * 删除评论
     */
    public static final int TRANSACTION_DELETE_COMMENT = TRANSACTION_TYPE_FLYING_BASE + 13;
    /**
     * 删除话题
     */
    public static final int TRANSACTION_DELETE_TOPIC = TRANSACTION_TYPE_FLYING_BASE + 14;
    /**
     * 删除动态
     */
    public static final int TRANSACTION_DELETE_TWEET = TRANSACTION_TYPE_FLYING_BASE + 16;
    /**
     * 发布动态
     */
    public static final int TRANSACTION_PUB_TWEET = TRANSACTION_TYPE_SUBJECT_BASE + 7;
    /**
     * 点赞-动态
     */
    public static final int TRANSACTION_LIKE_TWEET = TRANSACTION_TYPE_SUBJECT_BASE + 11;
    /**
     * 分享动态
     */
    public static final int TRANSACTION_SHARE_TWEET = TRANSACTION_TYPE_SUBJECT_BASE + 12;
    /**
     * 举报动态
     */
    public static final int TRANSACTION_TIP_OFF_TWEET = TRANSACTION_TYPE_SUBJECT_BASE + 13;
    /**
     * 取消点赞-动态
     */
    public static final int TRANSACTION_UNLIKE_TWEET = TRANSACTION_TYPE_SUBJECT_BASE + 15;
    /**
     * 获取动态列表
     */
    public static final int TRANSACTION_GET_TWEETS = TRANSACTION_TYPE_SUBJECT_BASE + 8;
    /**
     * 个人动态
     */
    public static final int TRANSACTION_GET_TWEETS_OF_MINE = TRANSACTION_TYPE_SUBJECT_BASE + 9;
    /**
     * 动态-通过类型获取交互
     */
    public static final int TRANSACTION_GET_INTERACTION_BY_TYPE = TRANSACTION_TYPE_NEO_BASE + 1;
    /**
     * 动态-评论动态
     */
    public static final int TRANSACTION_PUB_TWEET_COMMENT = TRANSACTION_TYPE_SUBJECT_BASE + 10;
    /**
     * 获取推荐主题列表
     */
    public static final int TRANSACTION_GET_SUBJECTS_OF_REC = TRANSACTION_TYPE_SUBJECT_BASE + 1;
    /**
     * 获取带关系的主题列表
     */
    public static final int TRANSACTION_GET_SUBJECTS_WITH_RELATION = TRANSACTION_TYPE_SUBJECT_BASE + 2;
    /**
     * 获取主题和动态
     */
    public static final int TRANSACTION_GET_SUBJECTS_AND_TWEETS = TRANSACTION_TYPE_SUBJECT_BASE + 3;
    /**
     * 申请主题
     */
    public static final int TRANSACTION_APPLY_SUBJECT = TRANSACTION_TYPE_SUBJECT_BASE + 4;
    /**
     * 分享主题
     */
    public static final int TRANSACTION_SHARE_SUBJECT = TRANSACTION_TYPE_SUBJECT_BASE + 5;
    /**
     * 置顶主题
     */
    public static final int TRANSACTION_TOP_SUBJECT = TRANSACTION_TYPE_SUBJECT_BASE + 6;
    /**
     * 获取推荐图片
     */
    public static final int TRANSACTION_GET_REC_IMGS = TRANSACTION_TYPE_SUBJECT_BASE + 16;
    /**
     * 通过tid获取动态
     */
    public static final int TRANSACTION_GET_TWEET_BY_ID = TRANSACTION_TYPE_SUBJECT_BASE + 17;

    /**
     * Offsets within a base are not declared in numeric order: here SUBJECT + 14 follows + 17, and
     * DERRICK + 44 appears before + 35. When adding an ID, check every use of the same base for a
     * free offset, because nothing here rejects a repeated value.
     */
    public static final int TRANSACTION_UNTOP_SUBJECT = TRANSACTION_TYPE_SUBJECT_BASE + 14;
    /**
     * 按位置获取横幅
     */
    public static final int TRANSACTION_GET_BANNERS_BY_POSITION = TRANSACTION_TYPE_FLYING_BASE + 15;

    /**
     * The type chosen here is the ID this instance carries. GetAreaTopicsTransaction reads it back
     * with getType() to pick which request to build.
     */
    protected FellowBaseTransaction(int type) {
        super(type);
    }

    /**
     * 反序列化JsonElement时直接返回原始JSON
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(JsonElement.class, new JsonElementJsonDeserializer())
            .create();

    /**
     * Adds nothing to AsyncTransaction's send. Every subclass shown passes it a THttpRequest built
     * by FellowProtocol.
     */
    @Override
    protected void sendRequest(Object request) {
        super.sendRequest(request);
    }

    /**
     * Same pass-through for the variant that also takes a second AsyncTransaction, forwarded
     * unchanged.
     */
    @Override
    protected void sendRequest(Object request, AsyncTransaction twin) {
        super.sendRequest(request, twin);
    }

    /**
     * Final, so no subclass can replace this path; every error goes to onFellowTransactionError.
     */
    @Override
    protected final void onTransactionError(String code, Object data) {
        onFellowTransactionError(code, data);
    }

    /**
     * Final as well, so every success lands in onFellowTransactionSuccess, which each concrete
     * subclass must implement.
     */
    @Override
    protected final void onTransactionSuccess(Object data) {
        onFellowTransactionSuccess(data);
    }

    /**
     * The default republishes the error code and data unchanged. A subclass may override it to act
     * on the error before or instead of notifying.
     */
    protected void onFellowTransactionError(String code, Object data) {
        notifyError(code, data);
    }

    /**
     * Each implementation in this package checks that data is a non-null JsonElement and maps it
     * with Gson. On every path that returns normally it ends with exactly one call, either
     * notifySuccess or notifyDataParseError.
     */
    protected abstract void onFellowTransactionSuccess(Object data);

    /**
     * Uses the same code string as the JSON-failure branch of FellowNotifyTransaction, so
     * listeners see one code whether the envelope or the payload failed to parse. The code is also
     * passed as the data.
     */
    protected void notifyDataParseError() {
        notifyError("ERR_DATA_PARSE_EXCEPTION", "ERR_DATA_PARSE_EXCEPTION");
    }

    /**
     * Notifications made through this factory are FellowNotifyTransaction instances, so the
     * envelope unwrapping in doBeforeTransact applies to them.
     */
    @Override
    public NotifyTransaction createNotifyTransaction(int notifyType, String notifyCode, Object notifyData) {
        return new FellowNotifyTransaction(this, notifyType, notifyCode, notifyData);
    }

    protected class FellowNotifyTransaction extends NotifyTransaction {

        public FellowNotifyTransaction(AsyncTransaction transaction, int notifyType, String notifyCode, Object notifyData) {
            super(transaction, notifyType, notifyCode, notifyData);
        }

        @Override
        public void doBeforeTransact() {
            // Only success notifications are unwrapped; error notifications keep the code and data
            // they were created with.
            if (!isSuccessNotify()) {
                return;
            }
            Object data = getData();
            if (data != null) {
                try {
                    // BaseData is read as the server envelope, carrying a code and a var payload.
                    // The shared static gson parses it, and its registered JsonElement adapter
                    // returns any JsonElement-typed value as the raw tree.
                    Type type = new TypeToken<BaseData>() {
                    }.getType();
                    if (data instanceof String) {
                        // A body that is the JSON literal null parses to a null base, and a body
                        // without a code field leaves base.code null. Either way the next line
                        // throws, and the catch reports ERR_DATA_PARSE_EXCEPTION.
                        BaseData base = gson.fromJson((String) data, type);
                        // The match ignores case, so "s_ok" also counts as success. The
                        // notification's data then becomes var alone, and the envelope is dropped.
                        if (base.code.equalsIgnoreCase("S_OK")) {
                            resetData(base.var);
                        } else {
                            // A failure code still swaps the data for var. The listener receives
                            // the server's payload together with the server's own code under
                            // notify type 1.
                            resetData(base.var);
                            setNotifyTypeAndCode(1, base.code);
                        }
                    } else {
                        // Data that is not a String, such as an object that is already parsed, is
                        // not unwrapped. It is reported as type 1 with this exact code string,
                        // which listeners must match as written.
                        setNotifyTypeAndCode(1, "ERR_UNKNONW");
                    }
                } catch (Exception e) {
                    // json 数据解析异常
                    setNotifyTypeAndCode(1, "ERR_DATA_PARSE_EXCEPTION");
                }
            } else {
                // A success notification with no data is likewise turned into type 1 with the same
                // unknown-error code.
                setNotifyTypeAndCode(1, "ERR_UNKNONW");
            }
        }

    }

    /**
     * 反序列化JsonElement时直接返回原始JSON
     */
    private static class JsonElementJsonDeserializer implements JsonDeserializer<JsonElement> {

        /**
         * Returns the given element without walking or copying it. Envelope fields typed
         * JsonElement therefore stay as trees that subclasses map into their own beans.
         */
        @Override
        public JsonElement deserialize(JsonElement json, Type typeOfT,
                                       JsonDeserializationContext context) throws JsonParseException {
            return json;
        }
    }

}
