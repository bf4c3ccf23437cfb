package com.aldelix.fellow.activity;

import static com.aldelix.fellow.activity.SignUpTest.clickTag;
import static com.aldelix.fellow.activity.SignUpTest.next;
import static com.aldelix.fellow.activity.SignUpTest.titleRight;
import static com.aldelix.fellow.activity.SignUpTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.media.MediaPlayerWrapper;
import com.aldelix.fellow.network.bean.LoginBean;
import com.aldelix.fellow.network.bean.UpYunSignBean;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.protocal.Recorder;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;
import com.handmark.pulltorefresh.compat.PullListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * People and settings with a logged-in account: a fellow's profile, my own profile, contacts
 * and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    /** A member with a profile, a voice and one album photo; returns its login. */
    static LoginBean fellow(String phone, String nickname) throws Exception {
        LoginBean login = TestSupport.loginNewAccount(phone, nickname);
        FellowService service = FellowService.getInstance();
        Recorder recorder = new Recorder();
        File voice = File.createTempFile("voice", ".aac");
        Files.write(voice.toPath(), new byte[] { 1, 2, 3 });
        UpYunSignBean uploaded = (UpYunSignBean) recorder.await(service.doUploadResource(Uri.fromFile(voice), voice.getName(), "AUDIO"));
        Saved saved = new Saved();
        saved.await(service.doUpdateVoice("/" + uploaded.fileName));
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[] { 4, 5, 6 });
        uploaded = (UpYunSignBean) recorder.upload(photo);
        saved.await(service.doEditUserInfo(nickname, null, null, "乡音未改", 430000, 430100, 430104, 3,
                new ArrayList<String>(Arrays.asList("/" + uploaded.fileName)), new ArrayList<String>(),
                new ArrayList<String>()));
        service.removeListener(recorder);
        service.removeListener(saved);
        return login;
    }

    /** Waits for a voice or profile saved through FellowService. */
    static class Saved extends FellowCallBack {
        private final java.util.Set<Integer> mDone = java.util.concurrent.ConcurrentHashMap.newKeySet();

        Saved() {
            FellowService.getInstance().addListener(this);
        }

        void await(int tid) throws Exception {
            assertTrue(TestSupport.idleUntil(() -> mDone.contains(tid), 10000));
        }

        @Override
        public void onUpdateVoice(int tid, User user) {
            mDone.add(tid);
        }

        @Override
        public void onEditUserInfo(int tid, User user) {
            mDone.add(tid);
        }
    }

    /** The screen a caller opens by calling start with a plain activity. */
    static Activity open(Class<? extends Activity> screen, java.util.function.Consumer<Activity> start) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(caller);
        return Robolectric.buildActivity(screen, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    static String title(Activity activity) {
        return ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.title_title)).getText().toString();
    }

    /** Holds the record button for 1.2 s of the clock the recorder reads. */
    static void record(View button) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(1200);
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 1200, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The data rows of a pull-to-refresh list, without its header and footer rows. */
    static int rows(Activity activity, int id) {
        ListView rows = ((PullListView) activity.findViewById(id)).getRefreshableView();
        return rows.getAdapter() == null ? -1 : rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    static boolean toast(String text) throws Exception {
        return TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void fellowsProfileFollowLikeBlockReportAndMessage() throws Exception {
        LoginBean lan = fellow("13800061001", "阿兰");
        long uid = lan.user.uid;
        TestSupport.loginNewAccount("13800061002", "阿明");
        Activity profile = open(UserInfoBrowseActivity.class, a -> UserInfoBrowseActivity.startActivity(a, uid, false));
        View bottom = profile.findViewById(R.id.userinfo_bottom_layout);
        assertTrue(TestSupport.idleUntil(() -> "阿兰".equals(title(profile)) && bottom.getVisibility() == View.VISIBLE, 10000));
        assertEquals("乡音未改", ((TextView) profile.findViewById(R.id.signature)).getText().toString());
        assertEquals("湖南·长沙·岳麓", ((TextView) profile.findViewById(R.id.hometown)).getText().toString());

        AdapterView<?> album = (AdapterView<?>) profile.findViewById(R.id.image_gridview);
        album.performItemClick(null, 0, 0);
        Intent browse = shadowOf(profile).getNextStartedActivity();
        assertEquals(BrowseImageActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(1, browse.getStringArrayListExtra("img_uris").size());

        // to listen, my own voice first
        profile.findViewById(R.id.voice).performClick();
        assertTrue(toast("要先录制自己的乡音哦"));
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        View layer = profile.findViewById(R.id.layer);
        assertEquals(View.VISIBLE, layer.getVisibility());
        record(profile.findViewById(R.id.record_btn));
        profile.findViewById(R.id.save).performClick();
        assertTrue(TestSupport.idleUntil(() -> layer.getVisibility() == View.GONE, 10000));
        assertTrue(FellowPrefHelper.getHasRecordVoice());
        profile.findViewById(R.id.voice).performClick();
        assertEquals(MediaPlayerWrapper.PlayStatus.PLAYING, MediaPlayerWrapper.getInstance().getPlayStatus());
        MediaPlayerWrapper.getInstance().stop();

        View like = profile.findViewById(R.id.like);
        like.performClick();
        TextView liked = (TextView) profile.findViewById(R.id.be_liked_prompt);
        assertTrue(TestSupport.idleUntil(() -> !like.isEnabled() && liked.getText().toString().contains("1"), 10000));
        profile.findViewById(R.id.userinfo_voice_layout).performClick();
        Activity likers = Robolectric.buildActivity(LikeListActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        assertTrue(TestSupport.idleUntil(() -> rows(likers, R.id.user_listview) == 1, 10000));

        TextView follow = (TextView) profile.findViewById(R.id.follow_text);
        profile.findViewById(R.id.follow).performClick();
        assertTrue(TestSupport.idleUntil(() -> follow.getText().toString().equals("取消关注"), 10000));
        profile.findViewById(R.id.follow).performClick();
        clickTag(DialogInterface.BUTTON_POSITIVE);
        assertTrue(TestSupport.idleUntil(() -> follow.getText().toString().equals("关注"), 10000));

        profile.findViewById(R.id.black_or_report).performClick();
        clickTag(0);
        assertTrue(toast("已加入黑名单"));
        profile.findViewById(R.id.black_or_report).performClick();
        clickTag(0);
        assertTrue(toast("已移出黑名单"));

        profile.findViewById(R.id.black_or_report).performClick();
        clickTag(1);
        Activity report = Robolectric.buildActivity(TipOffActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        type(report, R.id.tipoff_input, "发广告");
        titleRight(report).performClick();
        assertTrue(toast("举报成功"));

        profile.findViewById(R.id.send_message).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(lan.account.chatUsername, chat.getStringExtra("userId"));
    }
}
