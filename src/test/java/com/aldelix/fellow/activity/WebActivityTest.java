/*
 * Opens WebActivity with the three types the app starts it with and checks, through Robolectric's
 * ShadowWebView, what its WebView is given: the URL loaded last and the JavaScript interfaces
 * registered on it. The bridge objects are then called directly, as the page's script would call
 * them. Each call is judged by what reaches the native side: a started intent, a toast, a dialog,
 * a layer's visibility, the shared MediaPlayerWrapper state, or a javascript: URL loaded back into
 * the page. Each test logs in fresh accounts, and tearDown closes every screen and logs out.
 */
package com.aldelix.fellow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.chat.activity.NewChatActivityTest;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.media.MediaPlayerWrapper;
import com.aldelix.fellow.network.bean.LoginBean;
import com.aldelix.fellow.network.jsobjects.ExtGameJSObject;
import com.aldelix.fellow.network.jsobjects.MeetJSObject;
import com.aldelix.fellow.network.jsobjects.RoomGameJSObject;
import com.aldelix.fellow.network.protocal.FellowProtocol;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;
import com.aldelix.fellow.utils.FellowSendCardHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * WebActivity in its types, the share sheet the pages open, and the JS bridge of the redirect
 * pages (the meet page that shake opens): what each call of the page reaches on the native side.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static final String MEET = "file:///android_asset/shake-game/shake/app/meet.html";

    @After
    public void tearDown() {
        TestSupport.closeAll();
        AccountManager.getInstance().logout();
    }

    /** Starts WebActivity with the Intent its callers build. */
    private static WebActivity start(String url, int type, String urlData, String title) {
        // isHideActionBar is false, since title reads its text from the action bar's custom view.
        Intent intent = new Intent().putExtra("url", url).putExtra("type", type).putExtra("isHideActionBar", false);
        // urlData is added only with a title, so the plain and game starts, which pass null for
        // both, carry neither extra.
        if (title != null) {
            intent.putExtra("urlData", urlData).putExtra("title", title);
        }
        return TestSupport.open(WebActivity.class, intent.setClassName("com.aldelix.fellow",
                WebActivity.class.getName())).get();
    }

    private static ShadowWebView web(WebActivity activity) {
        // The shadow exposes what the activity did to its WebView: the last URL loaded, the
        // registered interfaces and the WebViewClient.
        return shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    private static String title(WebActivity activity) {
        return ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.title_title)).getText().toString();
    }

    @Test
    public void plainGameAndRedirectPagesAndTheShareSheet() throws Exception {
        TestSupport.loginNewAccount("13900001211", "阿丽");
        // 4: a plain page (Settings → help) gets no bridge
        WebActivity help = start("file:///android_asset/help.html", WebActivity.TYPE_NORMAL, null, null);
        // A normal page is loaded unchanged, and no runtuNative interface is added.
        assertEquals("file:///android_asset/help.html", web(help).getLastLoadedUrl());
        assertNull(web(help).getJavascriptInterface("runtuNative"));

        // 3: the redirect page gets the account's token, place and the API address, then its data
        WebActivity meet = start(MEET, WebActivity.TYPE_SINGLE_REDIRECT, "%7B%7D", "阿花");
        // The expected URL appends token, latitude, longitude and baseUri as query parameters;
        // only baseUri is encoded here with URLEncoder, while urlData is already percent-encoded
        // and must be appended as given, not encoded twice.
        assertEquals(MEET + "?token=" + AccountManager.getInstance().getCurrentAccountToken()
                + "&latitude=" + AccountManager.getInstance().getCurrentAccount().mLatitude
                + "&longitude=" + AccountManager.getInstance().getCurrentAccount().mLongitude
                + "&baseUri=" + URLEncoder.encode(FellowProtocol.getBaseUrl(), "UTF-8") + "&data=%7B%7D",
                web(meet).getLastLoadedUrl());
        assertEquals("阿花", title(meet));
        assertTrue(web(meet).getJavascriptInterface("runtuNative") instanceof MeetJSObject);
        // onPageFinished is invoked by hand because the shadow WebView loads nothing; once the
        // looper runs, the activity is expected to call the page's onRuntuInit.
        web(meet).getWebViewClient().onPageFinished((WebView) meet.findViewById(R.id.webview), MEET);
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:onRuntuInit()", web(meet).getLastLoadedUrl());

        // 0: an outside game; its share link asks the page for the game's details
        WebActivity game = start("http://game.example/g1", WebActivity.TYPE_EXTGAME, null, null);
        assertEquals(game.getString(R.string.game_center), title(game));
        WebView view = (WebView) game.findViewById(R.id.webview);
        // true means the client consumed the share link instead of loading it; it answers by
        // loading a javascript: call that asks the page's script for the game's info.
        assertTrue(web(game).getWebViewClient().shouldOverrideUrlLoading(view, "meiriq://share"));
        assertTrue(web(game).getLastLoadedUrl().startsWith("javascript:window.jsParamsFromExtGame.getinfo(gameID, "));
        ((ExtGameJSObject) web(game).getJavascriptInterface("jsParamsFromExtGame"))
                .getinfo("g1", "快答", "http://img.example/g1.png", "我答对了10题", "10", "http://game.example/g1");
        // The direct getinfo call is what the page's script would run; its fourth argument becomes
        // the share title of the WebShareActivity it starts.
        Intent share = shadowOf(game).getNextStartedActivity();
        assertEquals(WebShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("我答对了10题", share.getStringExtra("extra_share_title"));

        // the share sheet sends the game on to Runtu friends as a link card
        WebShareActivity sheet = TestSupport.open(WebShareActivity.class, share).get();
        sheet.findViewById(R.id.share_to_runtu).performClick();
        Intent runtu = shadowOf(sheet).getNextStartedActivity();
        assertEquals(ShareToRuntuActivity.class.getName(), runtu.getComponent().getClassName());
        assertEquals(FellowSendCardHelper.Module.Link, runtu.getSerializableExtra("module"));
        @SuppressWarnings("unchecked")
        HashMap<String, String> params = (HashMap<String, String>) runtu.getSerializableExtra("params");
        // The game's address travels percent-encoded in the params map, its colon and slashes
        // written as %3A and %2F.
        assertEquals("http%3A%2F%2Fgame.example%2Fg1", params.get("url"));
    }

    @Test
    public void meetPageBridgeReachesTheNativeSide() throws Exception {
        LoginBean fellow = TestSupport.loginNewAccount("13900001213", "阿花");
        LoginBean me = TestSupport.loginNewAccount("13900001212", "阿亮");
        // The chat engine is logged in with the current account's chat credentials and no
        // callback, so messages sent through the bridge land in its conversations.
        EMChatManager.getInstance().login(me.account.chatUsername, me.account.chatPassword, null);
        // An empty urlData still counts: with a title given, both extras go into the intent.
        WebActivity meet = start(MEET, WebActivity.TYPE_SINGLE_REDIRECT, "", "阿花");
        MeetJSObject bridge = (MeetJSObject) web(meet).getJavascriptInterface("runtuNative");

        bridge.showTips("已发送");
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        bridge.viewUser(7);
        Intent user = shadowOf(meet).getNextStartedActivity();
        assertEquals(UserInfoBrowseActivity.class.getName(), user.getComponent().getClassName());
        // The user id arrives as a long extra, read back with getLongExtra.
        assertEquals(7L, user.getLongExtra("extra_uid", 0));
        bridge.snsShareAndroid("老乡碰老乡", "", "http://h5.example/s");
        assertEquals(WebShareActivity.class.getName(), shadowOf(meet).getNextStartedActivity().getComponent().getClassName());
        bridge.browseImages("{\"imageUris\":[\"http://img.example/1.png\",\"http://img.example/2.png\"],\"index\":1}");
        Intent images = shadowOf(meet).getNextStartedActivity();
        assertEquals(BrowseImageActivity.class.getName(), images.getComponent().getClassName());
        // The index field of the JSON becomes the pos extra.
        assertEquals(1, images.getIntExtra("pos", 0));

        // a native dialog whose buttons call the page back
        bridge.showDialog("{\"title\":\"不和TA打个招呼吗？\",\"leftButtonText\":\"离开\",\"rightButtonText\":\"留下\","
                + "\"leftButtonAction\":\"runtuNative.backToRuntu\",\"rightButtonAction\":\"stay\"}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The right button carries the action stay, which is loaded into the page as
        // javascript:stay() once the looper runs, and the dialog closes.
        dialog.findViewById(R.id.dialog_btn_right).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:stay()", web(meet).getLastLoadedUrl());
        assertFalse(dialog.isShowing());

        // the text popup: its send button gives the page what was typed; the page then hides it
        bridge.showPopupTextView("{\"title\":\"对阿花说\",\"leftButtonText\":\"取消\",\"rightButtonText\":\"发送\","
                + "\"leftButtonAction\":\"onPopupCancel\",\"rightButtonAction\":\"onPopupSend\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, meet.findViewById(R.id.layer).getVisibility());
        assertEquals("对阿花说", ((TextView) meet.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) meet.findViewById(R.id.et_input)).setText("老乡好\"呀\"");
        meet.findViewById(R.id.btn_right).performClick();
        ShadowLooper.idleMainLooper();
        // Each double quote the user typed reaches the page escaped with a backslash inside the
        // quoted argument, so the typed text cannot end the string early.
        assertEquals("javascript:onPopupSend(\"老乡好\\\"呀\\\"\")", web(meet).getLastLoadedUrl());
        bridge.hidePopupTextView();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, meet.findViewById(R.id.layer).getVisibility());

        // the page sends what was typed to the fellow as a meet card
        bridge.sendMsg("{\"type\":\"TXT\",\"chatUsername\":\"fellow77\",\"message\":\"[老乡碰老乡]打招呼\","
                + "\"ext\":{\"Style\":\"WebViewCard\",\"InteractionType\":\"MEET\",\"TransText\":\"老乡好\"}}");
        ShadowLooper.idleMainLooper();
        // The JSON's ext object is expected to become string attributes on the sent message, read
        // from the conversation with the username the JSON names.
        EMMessage card = EMChatManager.getInstance().getConversation("fellow77").getLastMessage();
        assertEquals("MEET", card.getStringAttribute("InteractionType", ""));
        assertEquals("老乡好", card.getStringAttribute("TransText", ""));

        // a voice clip: recording, stopped, then uploaded and handed to the page with its length
        bridge.startRecord("onRecord");
        ShadowLooper.idleMainLooper();
        // The callback named in startRecord is called at once with 1, 0 and an empty string; the 3
        // seconds of looper time before finishRecord lead to a later call whose first two
        // arguments are both 3.
        assertEquals("javascript:onRecord(1, 0, \"\")", web(meet).getLastLoadedUrl());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        bridge.finishRecord();
        assertTrue(TestSupport.idleUntil(() -> web(meet).getLastLoadedUrl().startsWith("javascript:onRecord(3, 3, "), 10000));
        String recorded = web(meet).getLastLoadedUrl();
        // The clip's address is the last quoted argument, taken between the first and last double
        // quote of that URL.
        String clip = recorded.substring(recorded.indexOf('"') + 1, recorded.lastIndexOf('"'));
        // The clip goes to the other account as a meet card with its address and a duration of 3,
        // so that account's chat can show it below.
        bridge.sendMsg("{\"type\":\"TXT\",\"chatUsername\":\"" + fellow.account.chatUsername + "\",\"message\":\"[老乡碰老乡]语音\","
                + "\"ext\":{\"Style\":\"WebViewCard\",\"InteractionType\":\"MEET\",\"TransAudio\":\"" + clip + "\",\"AudioDuration\":3}}");
        ShadowLooper.idleMainLooper();

        // play and stop a fellow's voice; listening asks first for one's own voice
        bridge.mediaPlay("{\"voiceUrl\":\"http://media.example/v.aac\",\"callback\":\"onMedia\"}");
        // MediaPlayerWrapper is a shared singleton, so its status shows what the bridge did to
        // playback.
        assertEquals(MediaPlayerWrapper.PlayStatus.PLAYING, MediaPlayerWrapper.getInstance().getPlayStatus());
        bridge.mediaStop();
        assertEquals(MediaPlayerWrapper.PlayStatus.IDLE, MediaPlayerWrapper.getInstance().getPlayStatus());

        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // After 600 ms of looper time the test expects the layer back with the record button
        // showing, for an account that has saved no voice of its own.
        assertEquals(View.VISIBLE, meet.findViewById(R.id.layer).getVisibility());
        assertTrue(meet.findViewById(R.id.record_btn).isShown());

        bridge.backToRuntu();
        assertTrue(meet.isFinishing());

        // the fellow's voice card fetches the clip from its address and plays it
        NewChatActivityTest.use(fellow);
        // use switches both the app account and the chat engine to the other account; row 0 of its
        // chat is the voice card sent above, rendered in a WebView whose URL carries the clip's
        // address as transAudio.
        View voiceCard = NewChatActivityTest.row(NewChatActivityTest.openChat(NewChatActivity.CHATTYPE_SINGLE, me.account.chatUsername, ""), 0);
        ShadowWebView page = shadowOf((WebView) voiceCard.findViewById(R.id.game_card_wv));
        String audio = Uri.parse(page.getLastLoadedUrl()).getQueryParameter("transAudio");
        assertEquals(clip, audio);
        // The clip's address must answer a real HTTP request with status 200.
        assertEquals(200, ((HttpURLConnection) new URL(audio).openConnection()).getResponseCode());
        ((RoomGameJSObject) page.getJavascriptInterface("runtuNative")).mediaPlay("{\"voiceUrl\":\"" + audio + "\",\"callback\":\"onMedia\"}");
        assertEquals(MediaPlayerWrapper.PlayStatus.PLAYING, MediaPlayerWrapper.getInstance().getPlayStatus());
    }

    /** Presses the record button for ms of real time, as the view measures a recording. */
    private static void hold(View button, long ms) throws Exception {
        // Both events use a down time and event time of 0 and sit at (5, 5); only the real sleep
        // between them sets how long the press lasts.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(ms);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void recordMyVoiceDropsATooShortClipAndSavesAnother() throws Exception {
        TestSupport.loginNewAccount("13900001213", "阿波");
        WebActivity meet = start(MEET, WebActivity.TYPE_SINGLE_REDIRECT, "", "阿花");
        MeetJSObject bridge = (MeetJSObject) web(meet).getJavascriptInterface("runtuNative");
        // The record view is asked for with the callback name onVoiceReady; the 600 ms idle lets
        // its layer appear.
        bridge.showRecordVoiceView("onVoiceReady");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        View button = meet.findViewById(R.id.record_btn);
        assertTrue(button.isShown());

        // A 100 ms press is expected to be refused as too short, leaving the record button in
        // place.
        hold(button, 100);
        assertEquals(meet.getString(R.string.record_time_too_short), ShadowToast.getTextOfLatestToast());
        assertTrue(button.isShown());
        // Saving without a kept clip closes the layer and records no voice in the preferences.
        meet.findViewById(R.id.save).performClick();
        assertEquals(View.GONE, meet.findViewById(R.id.layer).getVisibility());
        assertFalse(FellowPrefHelper.getHasRecordVoice());

        bridge.showRecordVoiceView("onVoiceReady");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The same button view is reused; a 1100 ms press keeps a clip and shows the play button.
        hold(button, 1100);
        assertTrue(meet.findViewById(R.id.play_btn).isShown());
        meet.findViewById(R.id.save).performClick();
        // Saving answers the page with 2 within 10000 ms, then the layer closes, the preference is
        // set and the account's voice becomes an .aac address.
        assertTrue(TestSupport.idleUntil(() -> "javascript:onVoiceReady(2)".equals(web(meet).getLastLoadedUrl()), 10000));
        assertEquals(View.GONE, meet.findViewById(R.id.layer).getVisibility());
        assertTrue(FellowPrefHelper.getHasRecordVoice());
        assertTrue(AccountManager.getInstance().getCurrentAccount().mVoice.endsWith(".aac"));

        // with a voice, the page is answered at once
        bridge.showRecordVoiceView("onVoiceReady");
        ShadowLooper.idleMainLooper();
        // Only one idle runs here, with no 600 ms wait, and the callback gets 1 rather than the 2
        // given after saving.
        assertEquals("javascript:onVoiceReady(1)", web(meet).getLastLoadedUrl());
    }
}
