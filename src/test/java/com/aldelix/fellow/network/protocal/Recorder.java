/*
 * FellowService reports each do* call by transaction id on one shared listener list, and this
 * class records those reports. The constructor joins the list, and the instance stays registered
 * until the caller removes it. Each handled callback stores its payload under its tid in a
 * concurrent map. await polls that map, running the main looper so posted callbacks are delivered.
 * Entries are never removed, so a Recorder can be awaited on any earlier tid. register and upload
 * wrap the common multi-step calls.
 */
package com.aldelix.fellow.network.protocal;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.aldelix.fellow.network.bean.LoginBean;
import com.aldelix.fellow.network.bean.PubTweetBean;
import com.aldelix.fellow.network.bean.UpYunSignBean;
import com.aldelix.fellow.network.bean.meta.Location;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.FellowServer;

/**
 * Test helper: a FellowCallBack registered with FellowService that keeps each result by
 * transaction id (a hook without data gives TRUE, an error "error:" + message), and waits for
 * one while running the main looper.
 */
public class Recorder extends FellowCallBack {

    /**
     * Filled from callbacks and read by await. A ConcurrentHashMap rejects null values, which is
     * why put stores TRUE for hooks with no data.
     */
    private final Map<Integer, Object> mResults = new ConcurrentHashMap<Integer, Object>();

    public Recorder() {
        FellowService.getInstance().addListener(this);
    }

    public Object await(int tid) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls every 10 ms for up to 10 s, idling the main looper each round so callbacks posted
        // there run.
        while (!mResults.containsKey(tid) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Object result = mResults.get(tid);
        // On timeout the map has no entry, so this fails with the tid that never answered.
        assertNotNull("no result for transaction " + tid, result);
        return result;
    }

    /** Registers phone with its SMS code; returns the token. */
    public String register(FellowServer server, String phone, String passwordHash) throws InterruptedException {
        FellowService service = FellowService.getInstance();
        // The SMS step must come first so the server has a code for the phone, which is then read
        // straight from the server.
        await(service.doGetSmsForReg(phone));
        // Registers with an empty Location and returns the token from onRegister.
        return (String) await(service.doRegister(phone, passwordHash, server.getSmsCode(phone), new Location()));
    }

    /** Uploads file through doUploadResource; returns the bean or the error. */
    public Object upload(File file) throws InterruptedException {
        // The resource type is always "IMAGE", whatever the file holds.
        return await(FellowService.getInstance().doUploadResource(Uri.fromFile(file), file.getName(), "IMAGE"));
    }

    private void put(int tid, Object result) {
        // For example, onAddAttrsFirst(7) stores TRUE under 7, so await(7) returns TRUE rather
        // than failing on null.
        mResults.put(tid, result == null ? Boolean.TRUE : result);
    }

    @Override public void onGetSmsForReg(int tid) { put(tid, null); }
    @Override public void onRegister(int tid, String token) { put(tid, token); }
    @Override public void onAddAttrsFirst(int tid) { put(tid, null); }
    @Override public void onLogin(int tid, LoginBean bean) { put(tid, bean); }
    @Override public void onUploadResource(int tid, UpYunSignBean bean) { put(tid, bean); }
    @Override public void onForgetPasswd(int tid, String key) { put(tid, key); }
    @Override public void onForgetPasswdVerify(int tid, String key) { put(tid, key); }
    @Override public void onForgetPasswdReset(int tid) { put(tid, null); }
    @Override public void onPubTweet(int tid, PubTweetBean bean) { put(tid, bean); }
    /**
     * Error hooks store "error:" + errCode under the same tid, so await returns a string instead
     * of the success payload.
     */
    @Override public void onGetSmsForRegError(int tid, String errCode) { put(tid, "error:" + errCode); }
    @Override public void onRegisterError(int tid, String errCode) { put(tid, "error:" + errCode); }
    @Override public void onLoginError(int tid, String errCode) { put(tid, "error:" + errCode); }
    @Override public void onUploadResourceError(int tid, String errCode) { put(tid, "error:" + errCode); }
    @Override public void onForgetPasswdVerifyError(int tid, String errCode) { put(tid, "error:" + errCode); }
    /**
     * A token rejection is also recorded under the call's tid, so awaiting that call yields an
     * error string as well.
     */
    @Override public void onUserTokenInvalidError(int tid, String errCode) { put(tid, "error:" + errCode); }
}
