/*
 * Tests publishing through NewCreateTweetActivity, usually opened from a subject's list. Helpers
 * build the steps: openFromList waits for the list and taps publish, pickPicture opens the
 * add-picture menu, networkPicture picks and saves a recommended picture, recordAClip feeds the
 * recorder a fake microphone, and publishAndWait submits and waits for the success toast. Screens
 * are opened separately, so each activity result is handed back to the caller by hand with
 * receiveResult. After publishing, the tests check the subject list or the member's own tweets.
 */
package com.aldelix.fellow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.adapter.SubjectContentAdapter;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.image.crop.CropImageActivity;
import com.aldelix.fellow.network.bean.meta.Subject;
import com.aldelix.fellow.network.bean.meta.Tweet;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Publishing a tweet from a subject's list: text with an album picture cropped, or a picture from
 * the network with a voice clip; then the member's own tweets.
 */
@RunWith(RobolectricTestRunner.class)
public class NewCreateTweetTest {

    @After
    public void tearDown() {
        // Clears open screens and the logged-in account kept on singletons between tests.
        TestSupport.closeAll();
        AccountManager.getInstance().logout();
    }

    /** Opens the subject's list, waits for it, and taps the publish bar. */
    private static NewCreateTweetActivity openFromList(SubjectContentListActivity list) throws Exception {
        // The list's title button becomes enabled once the list has loaded, so the publish bar is
        // tapped only after that (up to 10 s).
        assertTrue(TestSupport.idleUntil(() -> list.getActionBar().getCustomView().findViewById(R.id.title_right).isEnabled(), 10000));
        list.findViewById(R.id.subject_tweet_rooter).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        return TestSupport.open(NewCreateTweetActivity.class, intent).get();
    }

    /** Picks option of the add-picture menu and returns the Intent it starts. */
    private static Intent pickPicture(NewCreateTweetActivity screen, int option) {
        screen.findViewById(R.id.subject_content_add_pic).performClick();
        // Option 1 of the menu is the album (an ACTION_GET_CONTENT request) and option 2 the
        // network picker, as the callers use them.
        SubjectListTest.clickDialogItem(option);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void publishAndWait(NewCreateTweetActivity screen) throws Exception {
        SubjectListTest.clickTitleRight(screen);
        // Success is the toast followed by the screen finishing. Without the toast within 10 s the
        // test fails.
        assertTrue(TestSupport.idleUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void publishesTextWithAnAlbumPictureAndTheListRefreshes() throws Exception {
        TestSupport.loginNewAccount("13900090021", "发布者");
        SubjectContentListActivity list = SubjectContentListTest.open(1);
        // The adapter is kept, so its row count can be compared before and after publishing.
        SubjectContentAdapter adapter = SubjectContentListTest.adapter(list);
        NewCreateTweetActivity screen = openFromList(list);
        int before = adapter.getCount();

        // The description row is tapped before its edit box is filled, following the order a user
        // would take.
        screen.findViewById(R.id.subject_content_description).performClick();
        ((EditText) screen.findViewById(R.id.subject_content_description_edit)).setText("老家的烧饼");

        // A real 400×300 PNG is written to the cache, so the album result points at a file that
        // can be decoded and cropped.
        File photo = new File(screen.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent album = pickPicture(screen, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // The album pick is simulated by handing the screen an OK result whose data is the PNG's
        // file URI.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // the picture goes through the crop screen
        Intent crop = shadowOf(screen).getNextStartedActivity();
        CropImageActivity cropper = TestSupport.open(CropImageActivity.class, crop).get();
        cropper.findViewById(R.id.crop_done).performClick();
        // The crop screen's own result code and Intent are passed back, so the cropped picture
        // reaches the publish screen.
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        publishAndWait(screen);
        // The list refreshes with one more row, and the newest tweet is at position 0.
        assertTrue(TestSupport.idleUntil(() -> adapter.getCount() == before + 1, 10000));
        Tweet tweet = adapter.getItem(0);
        assertEquals("老家的烧饼", tweet.getContent());
        // An http URI means the picture was uploaded and not kept as a local path.
        assertTrue(tweet.getImgUri().startsWith("http://"));
    }

    /** Picks a picture from the network and waits until it is saved for upload. */
    private static void networkPicture(NewCreateTweetActivity screen) throws Exception {
        Intent rec = pickPicture(screen, 2);
        GetRecImgActivity picker = TestSupport.open(GetRecImgActivity.class, rec).get();
        GridView grid = ((PullToRefreshGridView) picker.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        // The stub serves three recommended pictures. The one at position 1 is picked, and that
        // finishes the picker.
        assertTrue(TestSupport.idleUntil(() -> grid.getAdapter().getCount() == 3, 10000));
        grid.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(rec, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        File saved = new File(Environment.getExternalStorageDirectory(), "aldelix/fellow/image");
        // Waits until the chosen picture has been written to the local image directory before
        // going on.
        assertTrue(TestSupport.idleUntil(() -> saved.list() != null && saved.list().length > 0, 10000));
    }

    /** Holds the record button for more than two seconds and waits for the clip. */
    private static void recordAClip(NewCreateTweetActivity screen) throws Exception {
        screen.findViewById(R.id.subject_content_add_audio).performClick();
        View record = screen.findViewById(R.id.record_btn);
        // the microphone gives a block of silence every 10 ms
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                SystemClock.sleep(10);
                return Math.min(sizeInBytes, 320);
            }
        });
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Lets the main looper handle the press for 50 ms, so recording is under way before the
        // real sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // A real 2100 ms wait makes the clip longer than two seconds, which the published tweet's
        // "seconds" later has to show (2100 ms gives at least 2).
        Thread.sleep(2100);
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        TextView hint = (TextView) screen.findViewById(R.id.record_hint);
        // Idles the main looper in one-second steps, at most five, until the hint shows the play
        // text. The assertion after the loop fails if it never does.
        for (int i = 0; i < 5 && !"点击播放".equals(hint.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("点击播放", hint.getText().toString());
    }

    @Test
    public void publishesANetworkPictureWithAVoiceClipThenListsItAsMine() throws Exception {
        TestSupport.loginNewAccount("13900090022", "录音者");
        SubjectContentListActivity list = SubjectContentListTest.open(2);
        NewCreateTweetActivity screen = openFromList(list);
        networkPicture(screen);
        // a voice clip, then saved
        recordAClip(screen);
        screen.findViewById(R.id.save).performClick();
        // Saving hides the record panel. This waits for that before publishing.
        assertTrue(TestSupport.idleUntil(() -> screen.findViewById(R.id.record_layout).getVisibility() != View.VISIBLE, 10000));

        publishAndWait(screen);
        SubjectMyContentActivity mine = TestSupport.open(SubjectMyContentActivity.class, null).get();
        // The list has a header, so its adapter is a HeaderViewListAdapter and the tweets' adapter
        // is unwrapped from it.
        SubjectContentAdapter adapter = (SubjectContentAdapter) ((android.widget.HeaderViewListAdapter)
                SubjectListTest.list(mine).getAdapter()).getWrappedAdapter();
        assertTrue(TestSupport.idleUntil(() -> adapter.getCount() == 1, 10000));
        Tweet tweet = adapter.getItem(0);
        assertNotNull(tweet.getAudio());
        assertTrue(tweet.getAudio().uri.startsWith("http://"));
        // The clip's length is kept in the audio's desc map under "seconds".
        assertTrue(((Number) tweet.getAudio().desc.get("seconds")).intValue() >= 2);
        assertTrue(tweet.getImgUri().startsWith("http://"));
        assertEquals("方言说一句", tweet.getTargetSubject().getTitle());

        // a tap on it opens its subject
        SubjectListTest.list(mine).performItemClick(null, 1, 1);
        Intent subject = shadowOf(mine).getNextStartedActivity();
        assertEquals(2, ((Subject) subject.getSerializableExtra(SubjectContentListActivity.KEY)).getSubid());
    }

    @Test
    public void publishTappedBeforeTheClipIsSavedWaitsUntilTheTweetIsOut() throws Exception {
        TestSupport.loginNewAccount("13900090024", "急着发");
        NewCreateTweetActivity screen = openFromList(SubjectContentListTest.open(2));
        networkPicture(screen);
        recordAClip(screen);
        SubjectListTest.clickTitleRight(screen);
        // the waiting dialog stays up through the clip's and the picture's uploads
        assertTrue(TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000));
        assertTrue(screen.isFinishing());
    }

    private static NewCreateTweetActivity open(String type) {
        // Builds a Subject with id 1 and the given type and passes it under "TYPE", bypassing the
        // list screen.
        Subject subject = new Subject();
        subject.setSubid(1);
        subject.setType(type);
        return TestSupport.open(NewCreateTweetActivity.class, new Intent().putExtra("TYPE", subject)).get();
    }

    @Test
    public void asksForWhatTheSubjectNeedsAndClosesWithoutAType() throws Exception {
        TestSupport.loginNewAccount("13900090023", "空内容");
        // A NORMAL subject needs a picture or text, and an AUDIO subject needs a picture. Each
        // empty submit raises its own toast.
        SubjectListTest.clickTitleRight(open("NORMAL"));
        assertEquals("请选择一张图片或输入一段文字", ShadowToast.getTextOfLatestToast());
        SubjectListTest.clickTitleRight(open("AUDIO"));
        assertEquals("请选择一张图片", ShadowToast.getTextOfLatestToast());
        // With an empty type the screen finishes as soon as it opens.
        assertTrue(open("").isFinishing());
    }
}
