/*
 * Holds the app's shared constants: Activity request codes, Intent and Bundle extra keys, page
 * size, asset and extraction paths, raw resource ids, and string or integer codes grouped in
 * nested interfaces. The chat helper uses several string codes as message attribute names, a
 * broadcast action and match values, so changing their text changes what the app reads and
 * matches. The integer codes only need to be distinct within their own group. EMBEDDED_EXTRACT_URI
 * is the one value computed at runtime, from the running application instance.
 */
package com.aldelix.fellow.app;

import com.aldelix.fellow.R;

public class FellowConstants {
    /**
     * Whether or not is development version.
     */
    public static final boolean isDev = false;

    /**
     * App's datastore prefix
     */
    public static final String DataStorePrefix = "/aldelix/fellow/";

    /**
     * Request codes
     */
    public final static int REQUEST_BASE = 4096;
    /**
     * Each request code is an offset from REQUEST_BASE, so all ten are distinct. For example,
     * REQUEST_JOB is 4096 + 1 = 4097 and REQUEST_REC_IMG is 4096 + 10 = 4106.
     */
    public final static int REQUEST_JOB = REQUEST_BASE + 1;
    public final static int REQUEST_ALBUM_PHOTO = REQUEST_BASE + 2;
    public final static int REQUEST_CAMERA_PHOTO = REQUEST_BASE + 3;
    public final static int REQUEST_EDIT_USER_INFO = REQUEST_BASE + 4;
    public final static int REQUEST_EDIT_NICKNAME = REQUEST_BASE + 5;
    public final static int REQUEST_EDIT_SIGNATURE = REQUEST_BASE + 6;
    public final static int REQUEST_EDIT_COMPANY = REQUEST_BASE + 7;
    public final static int REQUEST_EDIT_SCHOOL = REQUEST_BASE + 8;
    public final static int REQUEST_EDIT_VOICE = REQUEST_BASE + 9;
    public final static int REQUEST_REC_IMG = REQUEST_BASE + 10;

    /**
     * Keys for bundle
     */
    public interface BUNDLE_KEY {
        /**
         * The sender and the receiver of an Intent or Bundle must use the same constant. A changed
         * value no longer matches extras written under the old string.
         */
        public static final String EXTRA_EDIT_USER_INFO_TYPE = "extra_edit_user_info_type";
        public static final String EXTRA_EDIT_USER_INFO_CONTENT = "extra_edit_user_info_content";
        public static final String EXTRA_LIMIT = "extra_limit";
        public static final String EXTRA_PAGE = "extra_page";
        public static final String EXTRA_RANGE1 = "extra_range1";
        public static final String EXTRA_RANGE2 = "extra_range2";
        public static final String EXTRA_SCREEN = "extra_screen";
        public static final String EXTRA_IS_FROM_REPLY = "extra_is_from_reply";

        public static final String EXTRA_TID = "extra_tid";
        public static final String EXTRA_TAG_ID = "extra_tagId";
        public static final String EXTRA_TAG_NAME = "extra_tag_name";
        public static final String EXTRA_TAG_IS_SHOW_DIGEST = "extra_tag_is_show_digest";
        public static final String EXTRA_USER_INFO = "extra_user_info";
        public static final String EXTRA_UID = "extra_uid";

        public static final String EXTRA_SHARE_TITLE = "extra_share_title";
        public static final String EXTRA_SHARE_CONTENT = "extra_share_content";
        public static final String EXTRA_SHARE_IMAGE_URL = "extra_share_image_url";
        public static final String EXTRA_SHARE_LINK_URL = "extra_share_link_url";

        public static final String EXTRA_SETTINGS = "extra_settings";
        public static final String EXTRA_TEXT = "extra_text";
        public static final String EXTRA_DIALET_TEXT = "extra_dialetText";

        public static final String EXTRA_TIP_COUNT = "extra_tip_count";
        public static final String EXTRA_PROVINCE_ID = "extra_province_id";
        public static final String EXTRA_CITY_ID = "extra_city_id";
        public static final String EXTRA_DISTRICT_ID = "extra_district_id";
        public static final String EXTRA_PROVINCE = "extra_province";
        public static final String EXTRA_GENDER = "extra_gender";
        public static final String EXTRA_GAME_TRY_COUNT = "extra_game_try_count";
        public static final String EXTRA_GAME_RESOURCE_TYPE = "extra_game_resource_type";
        public static final String EXTRA_VOICE_URI = "extra_voice_uri";
        public static final String EXTRA_REC_IMG_URI = "extra_rec_img_uri";
        public static final String EXTRA_ALBUM_LIST = "extra_album_list";

        public static final String EXTRA_GAME_FILE_NAME = "extra_game_flle_name";
        public static final String EXTRA_GAME_FILE_PATH = "extra_game_file_path";

        public static final String EXTRA_USER_LIST_TYPE = "extra_user_list_type";
        public static final String EXTRA_USER_LIST_PARAMS = "extra_user_list_params";
        public static final String EXTRA_USER_LIST_ACTIVITY_TITLE = "extra_user_list_activity_title";
        public static final String EXTRA_IS_ALLOWED_EDIT = "extra_is_allowed_edit";

        public static final String EXTRA_MEDIA_LIST_FROM = "extra_media_list_from";
        public static final String EXTRA_THIRD_UID = "extra_third_uid";
        public static final String EXTRA_THIRD_TYPE = "extra_third_type";
        public static final String EXTRA_THIRD_TOKEN = "extra_third_token";
        public static final String EXTRA_THIRD_NICKNAME = "extra_third_nickname";
        public static final String EXTRA_THIRD_AVATOR = "extra_third_avator";

        /**
         * FellowHXSDKHelper uses this key to carry the cmd message's action in the pig-head
         * broadcast.
         */
        public static final String EXTRA_CMD_ACTION = "extra_cmd_action";
        public static final String EXTRA_JOB_ID = "extra_job_id";
        public static final String EXTRA_SELECTION = "extra_selection";
        public static final String EXTRA_TIMES = "extra_times";
        public static final String EXTRA_OFFSET = "extra_offset";
    }

    /**
     * Items per page
     */
    public static final int DATA_COUNT_PER_PAGE = 10;

    /**
     * Web pages
     */
    public static final String HELP_SITE = "file:///android_asset/help.html";
    public static final String AGREEMENT_SITE = "file:///android_asset/agreement.html";
    public static final String OFFICIAL_SITE = "http://www.official-site.example";

    public static final String EMBEDDED_FOLDER = "/appembedded";
    public static final String EMBEDDED_ARCHIVE_FILE_NAME = "appembedded.tgz";
    public static final String EMBEDDED_SHAKE_GAME = "shake-game";
    public static final String EMBEDDED_ASSET_URI = "file:///android_asset";
    public static final String FILE_SCHEMA = "file://";
    /**
     * Computed when the class initializes, unlike the literal constants, so
     * FellowApp.getAppInstance() must already return the application at that point. The folder
     * goes beside the files directory, not inside it. If getFilesDir() is /data/data/pkg/files,
     * its parent is /data/data/pkg and the result is /data/data/pkg/appembedded.
     */
    public static final String EMBEDDED_EXTRACT_URI = FellowApp.getAppInstance().getFilesDir().getParent() +
            EMBEDDED_FOLDER;

    public static final String AVATOR_NAME = "avator_cropped";

    /**
     * These are Android resource ids for bundled files under res/raw, not file paths. They must be
     * opened through the app's Resources.
     */
    public static final int AREA_DB_ID = R.raw.area;
    public static final int SEARCH_AREA_DB_ID = R.raw.search_area;
    public static final int EMBEDDED_ARCHIVE_ID = R.raw.appembedded;

    /**
     * The integer code groups start at 0 and give each entry its own number. Only distinctness
     * within a group matters, because the same numbers recur across Photo_Resource_Type,
     * Media_Type and Media_List_Type.
     */
    public interface Photo_Resource_Type {
        public static final int Camera = 0;
        public static final int Album = 1;
    }

    public interface Media_Type {
        public static final int Audio = 0;
        public static final int Image = 1;
    }

    public interface Media_List_Type {
        public static final int Local = 0;
        public static final int Global = 1;
        public static final int Star = 2;
        public static final int Mine = 3;
    }

    /**
     * The string codes are upper-case tokens, and code compares against the value, not the Java
     * name.
     */
    public interface Resource_Type {
        public static final String AUDIO = "AUDIO";
        public static final String B_IMAGE = "B_IMAGE";
        public static final String IMAGE = "IMAGE";
        public static final String LINK = "LINK";
    }

    /**
     * Two names differ from their values: DISCOVERY holds "DISCOVER" and COMMUNITY holds "BBS".
     * Compare against the constant rather than retyping its name.
     */
    public interface BANNERS_POSITION {
        public static final String DISCOVERY = "DISCOVER";
        public static final String NEARBY = "NEARBY";
        public static final String COMMUNITY = "BBS";
    }

    /**
     * Numbered from 1 rather than 0, so 0 is not a value in this group.
     */
    public interface Runtu_Entertainment {
        public static final int Chat = 1;
        public static final int Food = 2;
        public static final int Travel = 3;
    }

    public interface Area_Scope {
        public static final String Province = "PROVINCE";
        public static final String City = "CITY";
        public static final String County = "COUNTY";
    }

    public interface Topic_Type {
        public static final String MEDIA = "MEDIA";
        public static final String TEXT = "TEXT";
    }

    public interface Subject_Type {
        public static final String NORMAL = "NORMAL";
        public static final String AUDIO = "AUDIO";
    }

    public interface Gender {
        public static final String Male = "MALE";
        public static final String Female = "FEMALE";
    }

    public interface Account_Status {
        public static final String NEW_3RD = "NEW_3RD";
        public static final String NEW = "NEW";
        public static final String NORMAL = "NORMAL";
    }

    /**
     * FellowHXSDKHelper records only TRUTH and DIALECT messages, matching either without regard to
     * case. MEET and CHILDHOOD messages pass through its notifier without a database record.
     */
    public interface Interaction_Type {
        public static final String TRUTH = "TRUTH";
        public static final String DIALECT = "DIALECT";
        public static final String MEET = "MEET";
        public static final String CHILDHOOD = "CHILDHOOD";
    }

    public interface Interaction_Target {
        public static final String GROUP = "GROUP";
        public static final String USER = "USER";
        public static final String TOPIC = "TOPIC";
        public static final String SUBJECT = "SUBJECT";
    }

    /**
     * TEXT_TOPIC holds "TOPIC", the same text as Interaction_Target.TOPIC. Values are only unique
     * within their own group.
     */
    public interface CMS_Type {
        public static final String TEXT_TOPIC = "TOPIC";
        public static final String SUBJECT = "SUBJECT";
        public static final String LINK_RESOURCE = "LINK_RESOURCE";
        public static final String GAME_LINK = "GAME_LINK";
    }

    public interface Log_Type {
        public static final String Install = "INSTALL";
        public static final String Message = "MESSAGE";
    }

    /**
     * OpponentChatUsername is stored under the key "toChatUsername", not a key that matches its
     * name.
     */
    public interface LOG_DATA_KEY {
        public static final String ChatType = "chatType";
        public static final String MessageType = "messageType";
        public static final String OpponentChatUsername = "toChatUsername";
        public static final String MyChatUsername = "myChatUsername";
    }

    public interface LOG_DATA_VALUE {
        public static final String Single = "single";
        public static final String Group = "group";
        public static final String Txt = "txt";
        public static final String Image = "image";
        public static final String Voice = "voice";
        public static final String Childhood = "childhood";
        public static final String Dialect = "dialect";
        public static final String Truth = "truth";
    }

    /**
     * NotifyPigHead serves twice in FellowHXSDKHelper. It is the cmd action matched without regard
     * to case, and it is the action of the Intent broadcast afterwards, so receivers must filter
     * on this exact string.
     */
    public interface Cmd_Action_Type {
        public static final String NotifyPigHead = "notifyPigHead";
    }

    /**
     * These are custom attribute names read from chat messages, such as Correct, PigHeadUser,
     * QuestionId, Style, InteractionType and Content. PigHeadUser also serves as an extra key in
     * the pig-head broadcast.
     */
    public interface Msg_Attr_Key {
        public static final String NotifyText = "NotifyText";
        public static final String ActId = "ActId";
        public static final String Uid = "Uid";
        public static final String PublishNickname = "PublishNickname";
        public static final String Style = "Style";
        public static final String RuntuType = "RuntuType";
        public static final String Content = "Content";
        public static final String InteractionType = "InteractionType";

        public static final String TransText = "TransText";
        public static final String TransAudio = "TransAudio";

        public static final String AudioDuration = "AudioDuration";
        public static final String PigHeadUser = "PigHeadUser";
        public static final String OptionsCount = "OptionsCount";
        public static final String QuestionId = "QuestionId";
        public static final String Correct = "Correct";

        public static final String SenderName = "SenderName";
        public static final String SenderAvator = "SenderAvator";
        public static final String Link = "Link";
        public static final String Action = "Action";
    }

    /**
     * Settings entries are numbered 1 to 7, so 0 falls outside the group.
     */
    public interface Settings_Type {
        public static final int SETTINGS_CHANGE_PASSWORD = 1;
        public static final int SETTINGS_BLACK_LIST = 2;
        public static final int SETTINGS_NEW_VERSION = 3;
        public static final int SETTINGS_FEEDBACK = 4;
        public static final int SETTINGS_HELP = 5;
        public static final int SETTINGS_OFFICIAL_SITE = 6;
        public static final int SETTINGS_EIXT = 7;
    }

    /**
     * SINA holds "WEIBO", so the Java name does not appear in the value.
     */
    public interface Third_Login {
        public static final String QQ = "QQ";
        public static final String WEIXIN = "WEIXIN";
        public static final String SINA = "WEIBO";
    }

    /**
     * Numbered 1 to 6, so 0 is not one of these values.
     */
    public interface LoopBack_Type {
        public static final int Follow_Friend = 1;
        public static final int Unfollow_Friend = 2;
        public static final int Changed_personal_info = 3;
        public static final int Refresh_Message_List = 4;
        public static final int Clear_News = 5;
        public static final int Refresh_Subject_List = 6;
    }

    /**
     * Each value equals the number its name spells, 0 to 2.
     */
    public interface Menu_Dialog_Click_Event {
        public static final int ZERO = 0;
        public static final int ONE = 1;
        public static final int TWO = 2;
    }
}
