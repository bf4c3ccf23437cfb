/*
 * Tests the people and settings screens with a logged-in account: viewing a fellow's profile,
 * editing one's own, the contacts list, and each settings row. fellow() builds a complete member
 * straight through FellowService. Saved turns FellowService callbacks into transaction ids that
 * await() polls for. Small static helpers (open, record, rows, toast, input, press, editMine,
 * follow, changePassword) are shared with other test classes. Results between screens opened
 * separately are passed back with SignUpTest.handBack or receiveResult. Singletons are reset in
 * tearDown.
 */
package com.aldelix.fellow.activity;

import static com.aldelix.fellow.activity.SignUpTest.clickTag;
import static com.aldelix.fellow.activity.SignUpTest.handBack;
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
import android.text.InputType;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.chat.FellowHXSDKHelper;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.media.MediaPlayerWrapper;
import com.aldelix.fellow.network.bean.LoginBean;
import com.aldelix.fellow.network.bean.UpYunSignBean;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.protocal.Recorder;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;
import com.aldelix.fellow.widget.SlideSwitch;
import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.compat.PullListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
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
        // Clears open screens and the logged-in account held by singletons, so the next test
        // starts clean.
        TestSupport.closeAll();
        AccountManager.getInstance().logout();
    }

    /** A member with a profile, a voice and one album photo; returns its login. */
    static LoginBean fellow(String phone, String nickname) throws Exception {
        // loginNewAccount leaves the new member as the current account, so the uploads and edits
        // below apply to that member. A later loginNewAccount call switches the current account
        // away from it.
        LoginBean login = TestSupport.loginNewAccount(phone, nickname);
        FellowService service = FellowService.getInstance();
        Recorder recorder = new Recorder();
        File voice = File.createTempFile("voice", ".aac");
        Files.write(voice.toPath(), new byte[] { 1, 2, 3 });
        // Each FellowService call returns a transaction id. The Recorder waits for that id and
        // yields the upload's sign bean, whose file name is then stored with a leading "/".
        UpYunSignBean uploaded = (UpYunSignBean) recorder.await(service.doUploadResource(Uri.fromFile(voice), voice.getName(), "AUDIO"));
        Saved saved = new Saved();
        // One Saved listener waits for both the voice update and the profile edit, since it
        // records ids from either callback.
        saved.await(service.doUpdateVoice("/" + uploaded.fileName));
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[] { 4, 5, 6 });
        // The photo goes through the Recorder's upload helper and becomes the only album picture
        // in the profile edit that follows.
        uploaded = (UpYunSignBean) recorder.upload(photo);
        saved.await(service.doEditUserInfo(nickname, null, null, "乡音未改", 430000, 430100, 430104, 3,
                new ArrayList<String>(Arrays.asList("/" + uploaded.fileName)), new ArrayList<String>(),
                new ArrayList<String>()));
        // Both listeners are detached from the shared FellowService, so they stop collecting ids
        // after this member is built.
        service.removeListener(recorder);
        service.removeListener(saved);
        return login;
    }

    /** Waits for a voice, profile, follow or block saved through FellowService. */
    static class Saved extends FellowCallBack {
        /**
         * A concurrent key set, so ids added by callbacks and looked up by the polling loop need
         * no locking.
         */
        private final java.util.Set<Integer> mDone = java.util.concurrent.ConcurrentHashMap.newKeySet();

        Saved() {
            // Registers itself on creation. The caller has to remove it from FellowService when
            // done, as every caller here does.
            FellowService.getInstance().addListener(this);
        }

        void await(int tid) throws Exception {
            // Polls up to 10 s for the id. Any of the four callbacks can supply it, so one
            // instance can wait for mixed kinds of saves.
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

        @Override
        public void onFollow(int tid) {
            mDone.add(tid);
        }

        @Override
        public void onBlack(int tid) {
            mDone.add(tid);
        }
    }

    /** The screen a caller opens by calling start with a plain activity. */
    static Activity open(Class<? extends Activity> screen, java.util.function.Consumer<Activity> start) {
        // A bare Activity serves as the context for static startActivity helpers. Its next started
        // Intent is then opened as the real screen.
        Activity caller = TestSupport.open(Activity.class, null).get();
        start.accept(caller);
        return TestSupport.open(screen, shadowOf(caller).getNextStartedActivity()).get();
    }

    static String title(Activity activity) {
        // The title lives in the action bar's custom view, not in the activity's own title.
        return ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.title_title)).getText().toString();
    }

    /** Holds the record button for 1.2 s of the clock the recorder reads. */
    static void record(View button) throws InterruptedException {
        // Both events share the down time now, and the up event is stamped 1200 ms later. The real
        // sleep makes the recorder's clock advance the same 1.2 s.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(1200);
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 1200, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The data rows of a pull-to-refresh list, without its header and footer rows. */
    static int rows(Activity activity, int id) {
        ListView rows = ((PullListView) activity.findViewById(id)).getRefreshableView();
        // Returns -1 while no adapter is set, so "not loaded" differs from "empty". For example,
        // one header, one row and one footer give a count of 3 and a result of 1.
        return rows.getAdapter() == null ? -1 : rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    static boolean toast(String text) throws Exception {
        // Polls for up to 10 s until the latest toast text equals the given text, and returns
        // false if it never does.
        return TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void fellowsProfileFollowLikeBlockReportAndMessage() throws Exception {
        LoginBean lan = fellow("13800061001", "阿兰");
        long uid = lan.user.uid;
        TestSupport.loginNewAccount("13800061002", "阿明");
        // The fellow is created first, and then a second account becomes the current one, so the
        // profile is viewed by a stranger.
        Activity profile = open(UserInfoBrowseActivity.class, a -> UserInfoBrowseActivity.startActivity(a, uid, false));
        View bottom = profile.findViewById(R.id.userinfo_bottom_layout);
        // Waits for both the title and the bottom action bar, which shows only once the profile
        // has loaded.
        assertTrue(TestSupport.idleUntil(() -> "阿兰".equals(title(profile)) && bottom.getVisibility() == View.VISIBLE, 10000));
        assertEquals("乡音未改", ((TextView) profile.findViewById(R.id.signature)).getText().toString());
        assertEquals("湖南·长沙·岳麓", ((TextView) profile.findViewById(R.id.hometown)).getText().toString());

        AdapterView<?> album = (AdapterView<?>) profile.findViewById(R.id.image_gridview);
        album.performItemClick(null, 0, 0);
        Intent browse = shadowOf(profile).getNextStartedActivity();
        assertEquals(BrowseImageActivity.class.getName(), browse.getComponent().getClassName());
        // The photo list passed on holds only the one picture fellow() uploaded.
        assertEquals(1, browse.getStringArrayListExtra("img_uris").size());

        // to listen, my own voice first
        profile.findViewById(R.id.voice).performClick();
        assertTrue(toast("要先录制自己的乡音哦"));
        // Idles 2000 ms after the prompt toast so the record layer appears.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        View layer = profile.findViewById(R.id.layer);
        assertEquals(View.VISIBLE, layer.getVisibility());
        record(profile.findViewById(R.id.record_btn));
        profile.findViewById(R.id.save).performClick();
        assertTrue(TestSupport.idleUntil(() -> layer.getVisibility() == View.GONE, 10000));
        // Saving the recording sets the stored flag, after which tapping the fellow's voice plays
        // it instead of prompting.
        assertTrue(FellowPrefHelper.getHasRecordVoice());
        profile.findViewById(R.id.voice).performClick();
        assertEquals(MediaPlayerWrapper.PlayStatus.PLAYING, MediaPlayerWrapper.getInstance().getPlayStatus());
        // The player is a singleton, so it is stopped here to keep it from playing into later
        // steps.
        MediaPlayerWrapper.getInstance().stop();

        View like = profile.findViewById(R.id.like);
        like.performClick();
        TextView liked = (TextView) profile.findViewById(R.id.be_liked_prompt);
        // The like button disables itself, and the liked count text comes to contain 1.
        assertTrue(TestSupport.idleUntil(() -> !like.isEnabled() && liked.getText().toString().contains("1"), 10000));
        profile.findViewById(R.id.userinfo_voice_layout).performClick();
        // Tapping the voice section opens the likers list, which has to show exactly the one
        // liker.
        Activity likers = TestSupport.open(LikeListActivity.class, shadowOf(profile).getNextStartedActivity()).get();
        assertTrue(TestSupport.idleUntil(() -> rows(likers, R.id.user_listview) == 1, 10000));

        TextView follow = (TextView) profile.findViewById(R.id.follow_text);
        profile.findViewById(R.id.follow).performClick();
        assertTrue(TestSupport.idleUntil(() -> follow.getText().toString().equals("取消关注"), 10000));
        // Unfollowing asks for confirmation, so the dialog's positive button is pressed before the
        // label returns.
        profile.findViewById(R.id.follow).performClick();
        clickTag(DialogInterface.BUTTON_POSITIVE);
        assertTrue(TestSupport.idleUntil(() -> follow.getText().toString().equals("关注"), 10000));

        profile.findViewById(R.id.black_or_report).performClick();
        // In the block-or-report menu, item 0 toggles the blacklist (added the first time, removed
        // the second) and item 1 opens the report screen.
        clickTag(0);
        assertTrue(toast("已加入黑名单"));
        profile.findViewById(R.id.black_or_report).performClick();
        clickTag(0);
        assertTrue(toast("已移出黑名单"));

        profile.findViewById(R.id.black_or_report).performClick();
        clickTag(1);
        Activity report = TestSupport.open(TipOffActivity.class, shadowOf(profile).getNextStartedActivity()).get();
        type(report, R.id.tipoff_input, "发广告");
        titleRight(report).performClick();
        assertTrue(toast("举报成功"));

        profile.findViewById(R.id.send_message).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());
        // The message button opens the chat with the fellow's chat username.
        assertEquals(lan.account.chatUsername, chat.getStringExtra("userId"));
    }

    /** Opens the InputInfoActivity a row of the edit screen starts, types text and goes back. */
    static void input(Activity edit, int row, String text) {
        // Takes the Intent from startActivityForResult, fills InputInfoActivity, and finishes it
        // so its result is set. handBack then delivers that result, so finish has to come first.
        edit.findViewById(row).performClick();
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity input = TestSupport.open(InputInfoActivity.class, request).get();
        type(input, R.id.input, text);
        input.finish();
        handBack(edit, request, input);
    }

    /** Presses grid cell from, holds it for the long-press time when drag, and lets go over cell to. */
    static void press(ViewGroup grid, int from, int to, boolean drag) {
        // Each touch lands 2 px inside the top-left of a cell. With drag, the long-press timeout
        // is idled so dragging starts, then a move over the target at +900 ms. The up event at
        // +950 ms ends it. Without drag, it is a plain tap on the cell given as to.
        View a = grid.getChildAt(from);
        View b = grid.getChildAt(to);
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, a.getLeft() + 2, a.getTop() + 2, 0));
        if (drag) {
            ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_MOVE, b.getLeft() + 2, b.getTop() + 2, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 950, MotionEvent.ACTION_UP, b.getLeft() + 2, b.getTop() + 2, 0));
    }

    /** My own profile, opened editable as the contacts header opens it, then its edit screen. */
    static Activity[] editMine(long uid, String nickname) throws Exception {
        // Passing true opens the profile as editable. Its title button starts the edit screen for
        // a result, and that Intent opens the edit screen.
        Activity profile = open(UserInfoBrowseActivity.class, a -> UserInfoBrowseActivity.startActivity(a, uid, true));
        assertTrue(TestSupport.idleUntil(() -> nickname.equals(title(profile)), 10000));
        titleRight(profile).performClick();
        Intent request = shadowOf(profile).getNextStartedActivityForResult().intent;
        return new Activity[] { profile, TestSupport.open(UserInfoEditActivity.class, request).get() };
    }

    @Test
    public void editMyProfileAlbumAndFields() throws Exception {
        LoginBean me = fellow("13800061003", "阿芳");
        Activity[] screens = editMine(me.user.uid, "阿芳");
        Activity profile = screens[0];
        Activity edit = screens[1];
        Intent editRequest = edit.getIntent();
        // The first photo's URI is kept from the request, so its replacement can be checked after
        // saving.
        String oldPhoto = ((User) editRequest.getSerializableExtra("extra_user_info")).imageUris.get(0);

        // a photo from the album, moved before the old one, which is then removed
        ViewGroup album = (ViewGroup) edit.findViewById(R.id.dgv);
        // The last cell of the album grid is the add cell. Item 1 of its dialog is the album, and
        // the crop follows. Three cells means the old photo, the new one and the add cell.
        album.getChildAt(album.getChildCount() - 1).performClick();
        clickTag(1);
        SignUpTest.cropFromAlbum(edit);
        assertEquals(3, album.getChildCount());
        // Idles the main looper before the drag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The new photo is dragged to the front, the cell now at position 1 (the old photo) is
        // tapped, and dialog item 0 removes it, leaving two cells.
        press(album, 1, 0, true);
        press(album, 1, 1, false);
        clickTag(0);
        assertEquals(2, album.getChildCount());

        input(edit, R.id.userinfo_edit_nickname_layout, "芳芳");
        input(edit, R.id.userinfo_signature_layout, "想家");
        input(edit, R.id.company_layout, "长沙银行");
        input(edit, R.id.school_layout, "湖南大学");
        edit.findViewById(R.id.userinfo_edit_age_layout).performClick();
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) SignUpTest.first(date.getWindow().getDecorView(), NumberPicker.class)).setValue(1988);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        edit.findViewById(R.id.hometown_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hometown_picker_ok).performClick();
        edit.findViewById(R.id.job_layout).performClick();
        Intent jobs = shadowOf(edit).getNextStartedActivityForResult().intent;
        JobSelectionActivity job = TestSupport.open(JobSelectionActivity.class, jobs).get();
        ListView list = (ListView) job.findViewById(R.id.job_listview);
        // Picks job position 4, which the profile later has to show as entry 4 of the jobs array.
        list.performItemClick(list.getChildAt(4), 4, 4);
        job.finish();
        handBack(edit, jobs, job);

        titleRight(edit).performClick();
        // Saving finishes the edit screen asynchronously. Its result is then handed to the
        // profile, which redraws its fields from it.
        assertTrue(TestSupport.idleUntil(edit::isFinishing, 10000));
        handBack(profile, editRequest, edit);
        assertEquals("芳芳", title(profile));
        assertEquals("想家", text(profile, R.id.signature));
        assertEquals("北京·东城", text(profile, R.id.hometown));
        assertEquals("长沙银行", text(profile, R.id.company));
        assertEquals("湖南大学", text(profile, R.id.school));
        assertEquals(profile.getResources().getStringArray(R.array.jobs)[4], text(profile, R.id.job));
        User saved = (User) shadowOf(edit).getResultIntent().getSerializableExtra("extra_user_info");
        assertEquals(1, saved.imageUris.size());
        // The saved album holds one picture, and it is not the old one, so the removal and the
        // upload both reached the result.
        assertFalse(saved.imageUris.get(0).equals(oldPhoto));
        assertTrue(saved.age >= 37);
        assertEquals("芳芳", AccountManager.getInstance().getCurrentAccount().mNickname);

        // an empty nickname is refused and nothing is saved
        Activity again = editMine(me.user.uid, "芳芳")[1];
        input(again, R.id.userinfo_edit_nickname_layout, "");
        titleRight(again).performClick();
        // Idles 500 ms so a refused save has time to show itself: the screen stays open and the
        // stored nickname is unchanged.
        TestSupport.idleFor(500);
        assertFalse(again.isFinishing());
        assertEquals("芳芳", AccountManager.getInstance().getCurrentAccount().mNickname);
        // saved again with a nickname, it goes through
        input(again, R.id.userinfo_edit_nickname_layout, "芳芳芳");
        titleRight(again).performClick();
        assertTrue(TestSupport.idleUntil(again::isFinishing, 10000));
        assertEquals("芳芳芳", AccountManager.getInstance().getCurrentAccount().mNickname);
    }

    @Test
    public void profileScreensKeepWorkingAfterARotation() throws Exception {
        // The other member is built first, so that the second fellow() call leaves this test's own
        // member logged in.
        long other = fellow("13800061012", "阿旋").user.uid;
        LoginBean me = fellow("13800061011", "阿转");
        Intent editRequest = editMine(me.user.uid, "阿转")[1].getIntent();
        // the edit screen turned, then a job picked
        ActivityController<UserInfoEditActivity> turned = TestSupport.open(UserInfoEditActivity.class, editRequest);
        // recreate stands in for a rotation. The job picked afterwards must still reach the
        // recreated screen.
        turned.recreate();
        Activity edit = turned.get();
        edit.findViewById(R.id.job_layout).performClick();
        Intent jobs = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The job screen's result is simulated directly with job id 2.
        shadowOf(edit).receiveResult(jobs, Activity.RESULT_OK, new Intent().putExtra("extra_job_id", 2));
        assertEquals(edit.getResources().getStringArray(R.array.jobs)[2], text(edit, R.id.job));

        // a nickname typed, the screen turned, then back
        edit.findViewById(R.id.userinfo_edit_nickname_layout).performClick();
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        ActivityController<InputInfoActivity> input = TestSupport.open(InputInfoActivity.class, request);
        type(input.get(), R.id.input, "转转");
        // Typed text has to survive the recreate and be returned as the result when the screen
        // finishes.
        input.recreate();
        input.get().finish();
        assertEquals("转转", shadowOf(input.get()).getResultIntent().getStringExtra("extra_edit_user_info_content"));

        // the voice screen turned, then the voice deleted
        edit.findViewById(R.id.userinfo_voice_layout).performClick();
        request = shadowOf(edit).getNextStartedActivityForResult().intent;
        ActivityController<SettingRecordVoiceActivity> voice = TestSupport.open(SettingRecordVoiceActivity.class, request);
        voice.recreate();
        // The member has a voice, so the same button deletes it.
        voice.get().findViewById(R.id.save_or_delete).performClick();
        assertTrue(toast("删除成功"));
        assertTrue(voice.get().isFinishing());

        // now without a voice, a fellow's voice tapped and the profile turned before the record panel shows
        Activity caller = TestSupport.open(Activity.class, null).get();
        UserInfoBrowseActivity.startActivity(caller, other, false);
        ActivityController<UserInfoBrowseActivity> profile =
                TestSupport.open(UserInfoBrowseActivity.class, shadowOf(caller).getNextStartedActivity());
        assertTrue(TestSupport.idleUntil(() -> "阿旋".equals(title(profile.get())), 10000));
        profile.get().findViewById(R.id.voice).performClick();
        assertTrue(toast("要先录制自己的乡音哦"));
        profile.recreate();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void myVoiceDeletedThenRecordedAndSaved() throws Exception {
        LoginBean me = fellow("13800061004", "阿桂");
        Activity edit = editMine(me.user.uid, "阿桂")[1];
        View prompt = edit.findViewById(R.id.record_voice_prompt);
        // fellow() gave this member a voice, so the prompt to record one starts hidden.
        assertEquals(View.GONE, prompt.getVisibility());

        edit.findViewById(R.id.userinfo_voice_layout).performClick();
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity voice = TestSupport.open(SettingRecordVoiceActivity.class, request).get();
        voice.findViewById(R.id.save_or_delete).performClick();
        assertTrue(toast("删除成功"));
        assertTrue(voice.isFinishing());
        handBack(edit, request, voice);
        // After deletion is handed back, the edit screen shows the prompt and the stored flag is
        // cleared.
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertFalse(FellowPrefHelper.getHasRecordVoice());

        edit.findViewById(R.id.userinfo_voice_layout).performClick();
        request = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity record = TestSupport.open(SettingRecordVoiceActivity.class, request).get();
        // The button is R.id.record on this screen. Idling after the press lets the recording be
        // handled before saving.
        record(record.findViewById(R.id.record));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        record.findViewById(R.id.save_or_delete).performClick();
        assertTrue(toast("语音更新成功"));
        assertTrue(record.isFinishing());
        handBack(edit, request, record);
        assertEquals(View.GONE, prompt.getVisibility());
        assertTrue(FellowPrefHelper.getHasRecordVoice());
    }

    /** The logged-in member follows uid, through FellowService. */
    static void follow(long uid) throws Exception {
        // The current member follows uid. The helper waits for the onFollow callback's id, then
        // detaches the listener.
        Saved saved = new Saved();
        saved.await(FellowService.getInstance().doUpdateUserRelation(FellowBaseTransaction.TRANSACTION_FOLLOW, uid));
        FellowService.getInstance().removeListener(saved);
    }

    static ListView listOf(Activity activity, int id) {
        // Unwraps the PullListView to reach its inner ListView.
        return ((PullListView) activity.findViewById(id)).getRefreshableView();
    }

    @Test
    public void contactsListFriendsFollowsFansAndAddAFriendById() throws Exception {
        LoginBean me = TestSupport.loginNewAccount("13800061005", "阿宝");
        LoginBean friend = TestSupport.loginNewAccount("13800061006", "阿友");
        // Each loginNewAccount makes that member current. The friend and the fan follow the owner,
        // and the owner then follows the friend and the star. That makes exactly one friend, one
        // follow and one fan.
        follow(me.user.uid);
        LoginBean fan = TestSupport.loginNewAccount("13800061007", "阿粉");
        follow(me.user.uid);
        LoginBean star = TestSupport.loginNewAccount("13800061008", "阿星");
        TestSupport.login("13800061005");
        follow(friend.user.uid);
        follow(star.user.uid);

        Activity contacts = open(PersonModuleActivity.class, a -> PersonModuleActivity.startActivity(a, PersonModuleActivity.CONTACTS_LIST));
        ListView rows = listOf(contacts, R.id.contact_listview);
        // friends, follows, fans: one each
        for (int position = 3; position <= 5; position++) {
            int row = position;
            assertTrue(TestSupport.idleUntil(() -> "1".equals(((TextView) rows.getAdapter().getView(row, null, rows)
                    .findViewById(R.id.contact_count)).getText().toString()), 10000));
        }
        assertEquals("阿宝", text(contacts, R.id.name_settings));
        for (int position = 3; position <= 5; position++) {
            rows.performItemClick(null, position, position);
            // Each row opens a UserListActivity with one member, at position 1 after the header.
            // Tapping it starts a profile whose uid is checked against the expected member.
            Activity users = TestSupport.open(UserListActivity.class, shadowOf(contacts).getNextStartedActivity()).get();
            ListView list = listOf(users, R.id.user_listview);
            assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
            list.performItemClick(null, 1, 1);
            long uid = shadowOf(users).getNextStartedActivity().getLongExtra("extra_uid", 0);
            assertEquals(position == 3 ? friend.user.uid : position == 4 ? star.user.uid : fan.user.uid, uid);
        }

        contacts.findViewById(R.id.add_frineds).performClick();
        Activity add = TestSupport.open(AddFriendsActivity.class, shadowOf(contacts).getNextStartedActivity()).get();
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((TextView) add.findViewById(R.id.rtid_input)).getInputType());
        // Searching by the star's numeric id opens that member's profile. An unknown id only
        // raises the not-found toast.
        type(add, R.id.rtid_input, String.valueOf(star.user.rtid));
        add.findViewById(R.id.find).performClick();
        Intent found = next(add);
        assertEquals(UserInfoBrowseActivity.class.getName(), found.getComponent().getClassName());
        assertEquals(star.user.uid, found.getLongExtra("extra_uid", 0));
        type(add, R.id.rtid_input, "99999999");
        add.findViewById(R.id.find).performClick();
        assertTrue(toast("没找到相关资源"));
    }

    @Test
    public void settingsNotificationsPasswordBlacklistUpdateFeedbackHelpAndLogout() throws Exception {
        // The blocked member is created first, and then a second account becomes the current one
        // and blacklists it directly through FellowService.
        LoginBean pest = TestSupport.loginNewAccount("13800061009", "阿烦");
        TestSupport.loginNewAccount("13800061010", "阿静");
        Saved saved = new Saved();
        saved.await(FellowService.getInstance().doUpdateUserRelation(FellowBaseTransaction.TRANSACTION_BLACK, pest.user.uid));
        FellowService.getInstance().removeListener(saved);
        Activity settings = open(PersonModuleActivity.class, a -> PersonModuleActivity.startActivity(a, PersonModuleActivity.SETTING));
        // The settings rows are the first ListView inside the container.
        ListView rows = (ListView) SignUpTest.first(settings.findViewById(R.id.activity_contacts_id), ListView.class);

        // Row 0 holds a SlideSwitch. Each click toggles the stored notification setting, and
        // switching it off also turns off the chat engine's notifications.
        View notify = SignUpTest.first(rows.getAdapter().getView(0, null, rows), SlideSwitch.class);
        notify.performClick();
        assertFalse(FellowHXSDKHelper.getInstance().getModel().getSettingMsgNotification());
        assertFalse(EMChatManager.getInstance().getChatOptions().getNotificationEnable());
        notify.performClick();
        assertTrue(FellowHXSDKHelper.getInstance().getModel().getSettingMsgNotification());

        // change password: a wrong old one, two new ones that differ, then the change
        rows.performItemClick(null, 1, 1);
        Activity password = TestSupport.open(SettingsActivity.class, shadowOf(settings).getNextStartedActivity()).get();
        // Three tries: differing new passwords, a wrong old password, then a valid change, which
        // finishes the screen.
        changePassword(password, "pw13800061010", "newpass1", "newpass2");
        assertTrue(toast(password.getString(R.string.mismatch_password)));
        changePassword(password, "wrongpw1", "newpass1", "newpass1");
        assertTrue(toast("旧密码输入错误"));
        changePassword(password, "pw13800061010", "newpass1", "newpass1");
        assertTrue(toast(password.getString(R.string.change_success)));
        assertTrue(password.isFinishing());

        // the blacklist, and the member taken off it
        rows.performItemClick(null, 2, 2);
        Activity blacklist = TestSupport.open(SettingsActivity.class, shadowOf(settings).getNextStartedActivity()).get();
        ListView blocked = listOf(blacklist, R.id.black_listview);
        assertTrue(TestSupport.idleUntil(() -> rows(blacklist, R.id.black_listview) == 1, 10000));
        // The first data row sits after the header rows. Its remove button empties the list.
        View row = blocked.getAdapter().getView(blocked.getHeaderViewsCount(), null, blocked);
        assertEquals("阿烦", ((TextView) row.findViewById(R.id.nickname)).getText().toString());
        row.findViewById(R.id.remove).performClick();
        assertTrue(TestSupport.idleUntil(() -> rows(blacklist, R.id.black_listview) == 0, 10000));
        // Reopening with the same Intent and finding zero rows shows that the removal was saved,
        // not only dropped from the list.
        Activity again = TestSupport.open(SettingsActivity.class, blacklist.getIntent()).get();
        TestSupport.idleFor(300);
        assertEquals(0, rows(again, R.id.black_listview));

        rows.performItemClick(null, 3, 3);
        // Row 3 checks for an update, and the stub answers with the latest-version toast.
        assertTrue(toast(settings.getString(R.string.newest_version)));

        rows.performItemClick(null, 4, 4);
        Activity feedback = TestSupport.open(FeedbackActivity.class, shadowOf(settings).getNextStartedActivity()).get();
        android.widget.EditText box = (android.widget.EditText) SignUpTest.first(feedback.findViewById(R.id.activity_feedback_container_id), android.widget.EditText.class);
        box.setText("希望多些老乡");
        SignUpTest.first(feedback.findViewById(R.id.activity_feedback_container_id), android.widget.Button.class).performClick();
        // A reopened feedback screen shows the submitted text in its first TextView.
        Activity reopened = TestSupport.open(FeedbackActivity.class, feedback.getIntent()).get();
        assertEquals("希望多些老乡", ((TextView) SignUpTest.first(reopened.findViewById(R.id.activity_feedback_container_id), TextView.class)).getText().toString());

        rows.performItemClick(null, 5, 5);
        Intent help = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        // Row 5 opens the bundled help page in WebActivity.
        assertEquals("file:///android_asset/help.html", help.getStringExtra("url"));

        rows.performItemClick(null, 7, 7);
        // Row 7 is logout. Once confirmed, it opens Welcome, finishes settings and clears the
        // current account.
        clickTag(DialogInterface.BUTTON_POSITIVE);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertEquals(null, AccountManager.getInstance().getCurrentAccount());

        // the new password logs in
        assertEquals(HomeActivity.class.getName(), next(LoginTest.login("13800061010", "newpass1")).getComponent().getClassName());
    }

    /**
     * Fills the old, new and repeated password fields and submits. The helper does not wait, so
     * callers check the toast afterwards.
     */
    static void changePassword(Activity screen, String old, String password, String again) {
        type(screen, R.id.old_password_et, old);
        type(screen, R.id.new_password_et, password);
        type(screen, R.id.duplicate_password_et, again);
        titleRight(screen).performClick();
    }
}
