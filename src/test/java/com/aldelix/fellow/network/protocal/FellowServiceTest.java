/*
 * Exercises FellowService's account calls the way the screens make them, against a local
 * FellowServer started for each test. Every do* call returns a transaction id, and Recorder.await
 * runs the main looper until the callback for that id arrives. It returns the value, or "error:"
 * plus the error text. Passwords always go through hash, as the app sends them. tearDown logs out
 * so the shared AccountManager leaves no current account behind.
 */
package com.aldelix.fellow.network.protocal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.bean.LoginBean;
import com.aldelix.fellow.network.bean.UpYunSignBean;
import com.aldelix.fellow.network.bean.meta.Location;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;
import com.aldelix.fellow.utils.FellowEncryptUtils;
import com.aldelix.fellow.utils.FellowErrorUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stubs.server.FellowServer;

/**
 * The account jobs through FellowService, as the screens call it, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FellowServiceTest {

    private FellowServer mServer;
    private Recorder mRecorder;
    private FellowService mService;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so accounts registered in one test are not seen by another.
        mServer = FellowServer.startLocal();
        mRecorder = new Recorder();
        mService = FellowService.getInstance();
    }

    /** AccountManager is process-wide: leave no current account to other tests. */
    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    private static String hash(String password) {
        return FellowEncryptUtils.getInstance().passwordEncode(password);
    }

    private static String error(String code) {
        // The callbacks receive the message that FellowErrorUtils gives for a code, not the bare
        // code, so expected errors are built the same way.
        return "error:" + FellowErrorUtils.getErrorMessage(code);
    }

    @Test
    public void registerWithSmsCodeThenLogin() throws Exception {
        String phone = "13800000001";
        // without the code the server asks for the code step, as RegisterFragment expects
        assertEquals(error("F_REG_VERIFY_CODE"), mRecorder.await(mService.doRegister(phone, hash("pw1"), "", new Location())));
        // The Recorder helper runs the SMS step, reads the code from the server and registers with
        // it.
        String token = mRecorder.register(mServer, phone, hash("pw1"));
        // Registering also stores the token in preferences, where later calls read it.
        assertEquals(token, FellowPrefHelper.getUserToken());
        // Sets birthplace province 430000 and job 3, which the account must show after login.
        mRecorder.await(mService.doAddAttrsFirst("", "阿明", 0L, 3, "MALE", "", 430000, 430100, 430104, ""));

        // A successful login both returns the bean and makes the account current in
        // AccountManager.
        LoginBean bean = (LoginBean) mRecorder.await(mService.doLogin(phone, hash("pw1")));
        assertEquals("NORMAL", bean.account.status);
        AccountManager.Account account = AccountManager.getInstance().getCurrentAccount();
        assertEquals(bean.token, account.mToken);
        assertEquals(phone, account.mUsername);
        assertEquals(430000, account.mBornProId);
        assertEquals(3, account.mProfessionId);
    }

    @Test
    public void wrongPasswordOrUnknownUserReachOnLoginError() throws Exception {
        mRecorder.register(mServer, "13800000002", hash("pw2"));
        assertEquals(error("F_LOGIN_PASSWD"), mRecorder.await(mService.doLogin("13800000002", hash("other"))));
        // A wrong password and an unknown user give different errors.
        assertEquals(error("F_USER_NOT_FOUND"), mRecorder.await(mService.doLogin("13800000009", hash("pw2"))));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        String phone = "13800000003";
        mRecorder.register(mServer, phone, hash("old"));
        // Each step hands back a key that the next step needs: request → verify → reset.
        String key = (String) mRecorder.await(mService.doForgetPasswd(phone));
        String code = mServer.getSmsCode(phone);
        // Always differs from the real code: 111111 if the code happens to be 000000, else 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals(error("F_PASSWD_CODE"), mRecorder.await(mService.doCommitVerifyCode(phone, key, wrong)));
        key = (String) mRecorder.await(mService.doCommitVerifyCode(phone, key, code));
        mRecorder.await(mService.doResetPasswd(phone, key, hash("new")));
        assertEquals(error("F_LOGIN_PASSWD"), mRecorder.await(mService.doLogin(phone, hash("old"))));
        // The new password works and the old one no longer does.
        assertEquals(phone, ((LoginBean) mRecorder.await(mService.doLogin(phone, hash("new")))).account.username);
    }

    @Test
    public void uploadedFileComesBackByteForByte() throws Exception {
        mRecorder.register(mServer, "13800000004", hash("pw4"));
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) {
            // Byte values wrap: for example i = 9 gives 279, stored as 23, so the 10000 bytes are
            // not all alike.
            data[i] = (byte) (i * 31);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();

        UpYunSignBean bean = (UpYunSignBean) mRecorder.upload(file);
        // The stored name is the local file name.
        assertEquals("voice.amr", bean.getFileName());
        HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("fellow.upyun")
                + bean.bucket + "/" + bean.getFileName()).openConnection();
        assertEquals(200, conn.getResponseCode());
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) != -1; ) {
            got.write(buf, 0, n);
        }
        assertArrayEquals(data, got.toByteArray());

        // a token the server does not know
        FellowPrefHelper.putUserToken("stale");
        // The same file is refused once the token is one the server has never issued.
        assertEquals("error:" + FellowErrorUtils.getErrorMessage("F_SID_INVALID"), mRecorder.upload(file));
    }
}
