/*
 * Drives the login paths through Robolectric screens backed by the stub server that
 * TestSupport.server() starts. The paths are phone and password from Welcome, Weibo and QQ
 * sign-in, the three-step forgotten-password chain, and the older LoginActivity route through the
 * dialect game. Each step reads the Intent the previous screen started with next() and opens that
 * screen with TestSupport.open, so the screens form one chain within a test. The tests share
 * singletons (AccountManager, FellowService, EMChatManager), so tearDown closes the screens and
 * logs out. The static login helper is reused by PeopleTest.
 */
package com.aldelix.fellow.activity;

import static com.aldelix.fellow.activity.SignUpTest.next;
import static com.aldelix.fellow.activity.SignUpTest.titleRight;
import static com.aldelix.fellow.activity.SignUpTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.app.FellowApp;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.protocal.Recorder;
import com.aldelix.fellow.utils.FellowEncryptUtils;
import com.easemob.chat.EMChatManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import stubs.server.FellowServer;

/**
 * Login from Welcome with a phone and password or a third-party account, and the forgotten
 * password chain.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void tearDown() {
        // Every test leaves screens open and an account logged in on singletons. Both are cleared
        // so the next test starts with no current account.
        TestSupport.closeAll();
        AccountManager.getInstance().logout();
    }

    /** Welcome → login, with the phone and password typed in and login pressed. */
    static Activity login(String phone, String password) throws Exception {
        // Runs the visible path with no waiting: Welcome's login button, then the NewLoginActivity
        // it started, both fields typed, then the title bar's right button. It returns the login
        // screen, so the caller can read what it started next or the toast it shows.
        WelcomeActivity welcome = TestSupport.open(WelcomeActivity.class, null).get();
        welcome.findViewById(R.id.login).performClick();
        Activity login = TestSupport.open(NewLoginActivity.class, next(welcome)).get();
        type(login, R.id.account_input, phone);
        type(login, R.id.password_input, password);
        titleRight(login).performClick();
        return login;
    }

    @Test
    public void loginOpensHomeWhereTheChatEngineLogsInAndNewAccountGoesToFirstProfile() throws Exception {
        // The chat username is kept before doLogout, so that the chat engine's user can be matched
        // once the screens log in again.
        String chatName = TestSupport.loginNewAccount("13800060010", "阿强").account.chatUsername;
        FellowApp.getAppInstance().doLogout();

        // This relies on the password the test expects loginNewAccount to have given the account.
        Activity login = login("13800060010", "pw13800060010");
        Intent home = next(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        TestSupport.open(HomeActivity.class, home);
        // The chat engine logs in after Home opens, so this polls for up to 10000 ms until its
        // current user is the account's chat name.
        assertTrue(TestSupport.idleUntil(() -> chatName.equals(EMChatManager.getInstance().getCurrentUser()), 10000));

        // a registered account without its first profile
        Recorder recorder = new Recorder();
        // The account is registered straight on the server, bypassing the sign-up screens, so it
        // has no first profile. The password is sent through passwordEncode, so a plain "secret11"
        // typed at the login screen matches it.
        recorder.register(TestSupport.server(), "13800060011",
                FellowEncryptUtils.getInstance().passwordEncode("secret11"));
        // The Recorder has done its job. Removing it from the shared FellowService keeps it from
        // receiving callbacks from later steps.
        FellowService.getInstance().removeListener(recorder);
        Intent profile = next(login("13800060011", "secret11"));
        assertEquals(RegisterModuleActivity.class.getName(), profile.getComponent().getClassName());
        // A login without a profile is routed to RegisterModuleActivity at its basic-info step,
        // and not to Home.
        assertEquals(RegisterModuleActivity.BASIC_INFO, profile.getIntExtra("type", 0));

        // A wrong password starts no screen. The result is checked only through the latest toast,
        // polled for up to 10 s.
        login("13800060011", "secret12");
        assertTrue(TestSupport.idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void weiboSignInRegistersFillsTheFirstProfileFromWeiboThenLogsIn() throws Exception {
        // Called only for its effect of starting the stub server before any screen sends a
        // request.
        TestSupport.server();
        WelcomeActivity welcome = TestSupport.open(WelcomeActivity.class, null).get();
        welcome.findViewById(R.id.login).performClick();
        Activity login = TestSupport.open(NewLoginActivity.class, next(welcome)).get();
        login.findViewById(R.id.weibo_login).performClick();
        Intent first = next(login);
        assertEquals(RegisterModuleActivity.BASIC_INFO, first.getIntExtra("type", 0));
        // The nickname comes from the stub Weibo account and is carried in the Intent, so the
        // profile form can prefill it.
        String name = first.getStringExtra("thirdNickname");
        assertTrue(name.startsWith("sina_"));

        Activity profile = TestSupport.open(RegisterModuleActivity.class, first).get();
        assertEquals(name, ((EditText) profile.findViewById(R.id.nickname_input)).getText().toString());
        // the platform's avatar is fetched and kept as the avatar to upload
        File saved = new File(Environment.getExternalStorageDirectory(), "aldelix/fellow/login/image");
        // Polls until the avatar directory exists and holds at least one file. list() is null
        // while the directory is missing.
        assertTrue(TestSupport.idleUntil(() -> saved.list() != null && saved.list().length > 0, 10000));
        profile.findViewById(R.id.male).performClick();
        profile.findViewById(R.id.hometown_layout).performClick();
        // The latest dialog is the hometown picker, and its OK button accepts whatever it shows by
        // default.
        ShadowDialog.getLatestDialog().findViewById(R.id.hometown_picker_ok).performClick();
        profile.findViewById(R.id.finish_layout).performClick();
        assertEquals(HomeActivity.class.getName(), next(profile).getComponent().getClassName());
        assertEquals(name, AccountManager.getInstance().getCurrentAccount().mNickname);
        // The avatar URL containing the stub server's bucket shows that the saved platform avatar
        // was uploaded.
        assertTrue(AccountManager.getInstance().getCurrentAccount().mAvator.contains(FellowServer.BUCKET));
        // The session is dropped but the same login screen is reused, so the second Weibo tap runs
        // against an already known account.
        AccountManager.getInstance().logout();

        // the second time the Weibo account is known and has its profile
        login.findViewById(R.id.weibo_login).performClick();
        assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        FellowServer server = TestSupport.server();
        TestSupport.loginNewAccount("13800060012", "阿红");
        AccountManager.getInstance().logout();

        // The wrong password only serves to leave the login screen open, where the forgot-password
        // link is tapped.
        Activity login = login("13800060012", "wrong12");
        login.findViewById(R.id.forget_password).performClick();
        Activity enter = TestSupport.open(ForgetPasswdModuleActivity.class, next(login)).get();
        type(enter, R.id.account_input, "1380006");
        // The seven-digit prefix keeps the next button disabled. The full eleven-digit number
        // below is accepted.
        assertFalse(titleRight(enter).isEnabled());
        type(enter, R.id.account_input, "13800060012");
        titleRight(enter).performClick();
        Activity verify = TestSupport.open(ForgetPasswdModuleActivity.class, next(enter)).get();
        // The SMS code is read back from the stub server, so no real message is needed.
        type(verify, R.id.verify_code, server.getSmsCode("13800060012"));
        titleRight(verify).performClick();
        Activity reset = TestSupport.open(ForgetPasswdModuleActivity.class, next(verify)).get();

        type(reset, R.id.password_input, "newpass1");
        type(reset, R.id.password_re_input, "newpass2");
        titleRight(reset).performClick();
        // Two different passwords only raise the mismatch toast, and no request is sent.
        assertEquals(reset.getString(R.string.mismatch_password), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.password_re_input, "newpass1");
        titleRight(reset).performClick();
        assertTrue(TestSupport.idleUntil(() -> "重设密码成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Gives the main looper 500 ms after the success toast, so the three steps can process
        // their finish before being checked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(enter.isFinishing() && verify.isFinishing() && reset.isFinishing());

        // The reset password is checked end to end: a fresh login with it reaches Home.
        assertEquals(HomeActivity.class.getName(), next(login("13800060012", "newpass1")).getComponent().getClassName());
    }

    @Test
    public void olderLoginLeadsANewAccountThroughTheDialectGameToItsProfile() throws Exception {
        Recorder recorder = new Recorder();
        // The account is registered with no profile, as in the first test, and the Recorder is
        // then detached.
        recorder.register(TestSupport.server(), "13800060013", FellowEncryptUtils.getInstance().passwordEncode("secret13"));
        FellowService.getInstance().removeListener(recorder);

        Activity login = TestSupport.open(LoginActivity.class, null).get();
        type(login, R.id.account_input, "13800060013");
        type(login, R.id.password_input, "secret13");
        // The older login screen submits with its own finish button, not the title bar.
        login.findViewById(R.id.finish).performClick();
        Intent game = next(login);
        // On this route an account without a profile is sent to the dialect game first.
        assertEquals(GameChallengeHomeActivity.class.getName(), game.getComponent().getClassName());

        // five dialect phrases; "change" shows five others
        Activity home = TestSupport.open(GameChallengeHomeActivity.class, game).get();
        TextView first = (TextView) home.findViewById(R.id.game_challenge_tv_1);
        // The samples arrive asynchronously, so this waits for text in the first slot. The change
        // button must then put different text there.
        assertTrue(TestSupport.idleUntil(() -> first.getText().length() > 0, 10000));
        String shown = first.getText().toString();
        home.findViewById(R.id.game_challenge_change).performClick();
        assertTrue(TestSupport.idleUntil(() -> !shown.equals(first.getText().toString()), 10000));
        first.performClick();

        Activity challenge = TestSupport.open(GameChallengeActivity.class, next(home)).get();
        // Holds the record button for 1.2 s, then idles 1000 ms so the result screen can be
        // started.
        PeopleTest.record(challenge.findViewById(R.id.audio_record));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Activity result = TestSupport.open(GameResultActivity.class, next(challenge)).get();
        result.findViewById(R.id.enter_app).performClick();
        // Entering the app uploads the recording. The challenge screen must then be finishing.
        assertTrue(PeopleTest.toast(result.getString(R.string.record_upload_success)));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(challenge.isFinishing());

        Activity info = TestSupport.open(RegBasicInfoActivity.class, next(result)).get();
        View finish = info.findViewById(R.id.finish);
        info.findViewById(R.id.avator_outter).performClick();
        // Item 1 of the avatar dialog is the album. cropFromAlbum feeds a picture through the crop
        // screen.
        SignUpTest.clickTag(1);
        SignUpTest.cropFromAlbum(info);
        type(info, R.id.name, "老乡");
        // A name and an avatar alone are not enough: finish stays disabled until a gender is
        // chosen.
        assertFalse(finish.isEnabled());
        info.findViewById(R.id.male).performClick();
        assertTrue(finish.isEnabled());
        finish.performClick();
        // Registration completes asynchronously, so this waits until AccountManager holds an
        // account before checking the screen that follows.
        assertTrue(TestSupport.idleUntil(() -> AccountManager.getInstance().getCurrentAccount() != null, 10000));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(HomeActivity.class.getName(), next(info).getComponent().getClassName());
        assertTrue(result.isFinishing());
        assertEquals("老乡", AccountManager.getInstance().getCurrentAccount().mNickname);
        // The voice saved for the account is the game recording, as shown by its .aac name.
        assertTrue(AccountManager.getInstance().getCurrentAccount().mVoice.endsWith(".aac"));
    }

    @Test
    public void aDialectSampleTappedBeforeTheSamplesComeOpensNothing() throws Exception {
        TestSupport.server();
        // created only (open would run the main looper): the samples' reply has not come yet
        ActivityController<GameChallengeHomeActivity> home =
                Robolectric.buildActivity(GameChallengeHomeActivity.class, new Intent()).create();
        home.get().findViewById(R.id.game_challenge_tv_2).performClick();
        // A tap on an empty sample slot must start no activity.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        home.destroy();
    }

    @Test
    public void olderQqSignInAsksTheHometownThenOpensTheDialectGame() throws Exception {
        TestSupport.server();
        Activity login = TestSupport.open(LoginActivity.class, null).get();
        login.findViewById(R.id.qq_login).performClick();
        // QQ sign-in on the older screen goes to ThirdRegisterActivity to ask for a hometown.
        Activity third = TestSupport.open(ThirdRegisterActivity.class, next(login)).get();
        View finish = third.findViewById(R.id.third_finish);
        third.findViewById(R.id.third_hometown_select_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hometown_picker_ok).performClick();
        // With a hometown picked, finish still waits for the agreement box to be checked.
        assertFalse(finish.isEnabled());
        ((android.widget.CheckBox) third.findViewById(R.id.third_agreement_cb)).setChecked(true);
        assertTrue(finish.isEnabled());
        finish.performClick();
        Intent game = next(third);
        assertEquals(GameChallengeHomeActivity.class.getName(), game.getComponent().getClassName());
        // The stub QQ nickname is carried to the dialect game under its own extra.
        assertTrue(game.getStringExtra("extra_third_nickname").startsWith("qq_"));
    }
}
