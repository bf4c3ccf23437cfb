/*
 * Walks registration one screen at a time, without starting activities for real. Each click is
 * seen as the next intent on the shadow activity, and the test opens that intent itself with
 * TestSupport.open. Calls to startActivityForResult are answered by feeding results back through
 * the shadow, as the album-and-crop avatar path does. The first test reads the SMS code from the
 * stub server and moves the main looper's clock past the resend countdown. The second test checks
 * the agreement link, the phone-format gate on the next button, and the refusal of a wrong code.
 */
package com.aldelix.fellow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.image.crop.CropImageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import stubs.server.FellowServer;

/**
 * Sign-up from Welcome: phone and password, the SMS code with its resend countdown, then the
 * first profile.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @After
    public void tearDown() {
        TestSupport.closeAll();
        AccountManager.getInstance().logout();
    }

    static View titleRight(Activity activity) {
        // The next button is looked up inside the action bar's custom view.
        return activity.getActionBar().getCustomView().findViewById(R.id.title_right);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the activity to start another screen, and returns its intent. */
    static Intent next(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is stored in the array as it
        // is seen rather than fetched a second time. The wait lasts up to 10000 ms.
        assertTrue(TestSupport.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000));
        return next[0];
    }

    /** Welcome → register: fills the form and returns the SMS code step it opens. */
    static Intent signUpForm(String phone, String password) throws Exception {
        WelcomeActivity welcome = TestSupport.open(WelcomeActivity.class, null).get();
        // The register click only records an intent, and opening that intent stands in for the
        // real screen start.
        welcome.findViewById(R.id.register).performClick();
        Activity register = TestSupport.open(RegisterModuleActivity.class, next(welcome)).get();
        type(register, R.id.account_input, phone);
        type(register, R.id.password_input, password);
        ((CheckBox) register.findViewById(R.id.agreement_cb)).setChecked(true);
        assertTrue(titleRight(register).isEnabled());
        titleRight(register).performClick();
        // The intent returned is the SMS code step that the register screen starts.
        return next(register);
    }

    /** Clicks the item of the latest dialog whose tag is which (FellowDialogUtils menus and buttons). */
    static void clickTag(int which) {
        // findViewWithTag compares with equals, so the int is boxed to an Integer and matches only
        // Integer tags.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(which).performClick();
    }

    /** The first view of type c in root's tree, depth first. */
    static View first(View root, Class<?> c) {
        // The root itself is tested first, so a root of the wanted class is returned as is.
        if (c.isInstance(root)) {
            return root;
        }
        // A view that is not a ViewGroup has no children, so the loop ends at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = first(((ViewGroup) root).getChildAt(i), c);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Returns the result the finished screen set, as its starter receives it. */
    static void handBack(Activity starter, Intent request, Activity finished) {
        // The result code and intent that the finished activity set are delivered to the starter's
        // onActivityResult for the given request.
        shadowOf(starter).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Picks a picture from the album and crops it, as the avatar dialog offers. */
    static void avatarFromAlbum(Activity activity) throws Exception {
        activity.findViewById(R.id.avator).performClick();
        // Tag 1 is the album entry of the avatar menu.
        clickTag(1);
        cropFromAlbum(activity);
    }

    /** Answers the album the activity asked for with a picture, and the crop that follows. */
    static void cropFromAlbum(Activity activity) throws Exception {
        File picture = File.createTempFile("album", ".png");
        // A real 300 by 200 PNG is written so that the crop screen has an image it can decode.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The album request is taken from the for-result queue and answered with RESULT_OK and the
        // file's URI.
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // That answer makes the activity ask for a crop. The crop screen is run for real, and its
        // result is handed back.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity cropper = TestSupport.open(CropImageActivity.class, crop).get();
        cropper.findViewById(R.id.crop_done).performClick();
        handBack(activity, crop, cropper);
    }

    @Test
    public void phoneAndPasswordThenSmsCodeAndFirstProfileReachHome() throws Exception {
        // The stub server is kept so the test can read the SMS code that it issued.
        FellowServer server = TestSupport.server();
        Intent verify = signUpForm("13800060001", "secret1");
        // Without a "type" extra the read gives 0, which does not match VERIFY_CODE.
        assertEquals(RegisterModuleActivity.VERIFY_CODE, verify.getIntExtra("type", 0));

        Activity code = TestSupport.open(RegisterModuleActivity.class, verify).get();
        View send = code.findViewById(R.id.send);
        // The send button turns unclickable once the code is sent and the countdown starts.
        assertTrue(TestSupport.idleUntil(() -> !send.isClickable(), 10000));
        String sms = server.getSmsCode("13800060001");
        assertNotNull(sms);
        // the resend button unlocks when the 60 s have run
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // Idling 61 seconds is one past the 60-second countdown, and it moves Robolectric's clock
        // rather than real time.
        assertTrue(send.isClickable());

        type(code, R.id.verify_code, sms);
        titleRight(code).performClick();
        Intent basicInfo = next(code);
        assertEquals(RegisterModuleActivity.BASIC_INFO, basicInfo.getIntExtra("type", 0));
        // The code step finishes itself while it opens the basic info step.
        assertTrue(code.isFinishing());

        Activity info = TestSupport.open(RegisterModuleActivity.class, basicInfo).get();
        View finish = info.findViewById(R.id.finish_layout);
        avatarFromAlbum(info);
        type(info, R.id.nickname_input, "小芳");
        info.findViewById(R.id.female).performClick();
        // the hometown is still missing
        assertFalse(finish.isEnabled());
        info.findViewById(R.id.hometown_layout).performClick();
        // Accepting the picker's default hometown is enough to enable finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.hometown_picker_ok).performClick();
        assertTrue(finish.isEnabled());

        info.findViewById(R.id.birthday_layout).performClick();
        // The first NumberPicker found depth first is taken as the year and set to 1990, and the
        // age check below rests on it.
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) first(date.getWindow().getDecorView(), NumberPicker.class)).setValue(1990);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        info.findViewById(R.id.job_layout).performClick();
        Intent jobs = shadowOf(info).getNextStartedActivityForResult().intent;
        JobSelectionActivity job = TestSupport.open(JobSelectionActivity.class, jobs).get();
        ListView list = (ListView) job.findViewById(R.id.job_listview);
        // Choosing position 2 shows up as profession id 3 on the account checked below.
        list.performItemClick(list.getChildAt(2), 2, 2);
        // The job screen is finished before its result is handed back, so its result is already
        // set.
        job.finish();
        handBack(info, jobs, job);
        type(info, R.id.invite_code, "FELLOW");

        // Intents queued by the earlier steps are dropped, so next(info) returns only the one that
        // finish starts.
        shadowOf(info).clearNextStartedActivities();
        finish.performClick();
        assertEquals(HomeActivity.class.getName(), next(info).getComponent().getClassName());
        AccountManager.Account account = AccountManager.getInstance().getCurrentAccount();
        assertEquals("小芳", account.mNickname);
        assertEquals("FEMALE", account.mGender);
        assertEquals(3, account.mProfessionId);
        assertTrue(account.mBornProId > 0);
        // The age comes from the 1990 birth year picked above.
        assertTrue(account.mAge >= 35);
        // The avatar was uploaded, so the account's avatar points at the stub server.
        assertTrue(account.mAvator.startsWith(server.getBaseUrl()));
    }

    @Test
    public void agreementOpensAndMalformedPhoneKeepsNextOffAndWrongCodeIsRefused() throws Exception {
        // The stub server is still started here even though this test does not read from it.
        TestSupport.server();
        WelcomeActivity welcome = TestSupport.open(WelcomeActivity.class, null).get();
        welcome.findViewById(R.id.register).performClick();
        Activity register = TestSupport.open(RegisterModuleActivity.class, next(welcome)).get();
        register.findViewById(R.id.user_agreement).performClick();
        Intent agreement = next(register);
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement is a local asset page shown in WebActivity.
        assertEquals("file:///android_asset/agreement.html", agreement.getStringExtra("url"));
        ((CheckBox) register.findViewById(R.id.agreement_cb)).setChecked(true);
        type(register, R.id.password_input, "secret1");
        // An empty number keeps next disabled even with the password and agreement in place.
        type(register, R.id.account_input, "");
        assertFalse(titleRight(register).isEnabled());
        // A ten-digit number starting with 2 is also refused as a phone number.
        type(register, R.id.account_input, "2380006000");
        assertFalse(titleRight(register).isEnabled());

        // A second phone number runs a fresh sign-up up to the code step.
        Activity code = TestSupport.open(RegisterModuleActivity.class,
                signUpForm("13800060002", "secret1")).get();
        // the code is typed once the SMS is sent, as a user does: its toast comes before the refusal's
        View send = code.findViewById(R.id.send);
        assertTrue(TestSupport.idleUntil(() -> !send.isClickable(), 10000));
        // A code that cannot be the one sent, so the server must refuse it.
        type(code, R.id.verify_code, "000000x");
        titleRight(code).performClick();
        assertTrue(TestSupport.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // On refusal the code step stays open.
        assertFalse(code.isFinishing());
    }
}
