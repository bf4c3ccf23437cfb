/*
 * Exercises the community screens against the test server: the tag list and its popup menu, and a
 * tag's paged topic list and digest screen. It also covers publishing with text, an emoji, camera
 * and album pictures and a voice clip, republishing after a server refusal, and the topic lists
 * built from published, liked, starred and deleted topics. Seed data goes in through call, which
 * registers a FellowCallBack, runs one FellowService request and waits for the reply stored under
 * the transaction id that request returned. publish and comment build on call, and HomeTabsTest
 * reuses them. Further helpers read list rows and view text and write small PNG files for the
 * album and camera steps.
 */
package com.aldelix.fellow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.chat.utils.SmileUtils;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.database.LocationPair;
import com.aldelix.fellow.media.MediaPlayerService;
import com.aldelix.fellow.network.bean.GetCommentsBean;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;
import com.aldelix.fellow.utils.FellowErrorUtils;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;
import com.handmark.pulltorefresh.compat.PullListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Hometown topics: the community's tags and menu, a tag's topics, publishing, the topic lists.
 */
@RunWith(RobolectricTestRunner.class)
public class HometownTopicsTest {

    @After
    public void tearDown() {
        TestSupport.closeAll();
        AccountManager.getInstance().logout();
    }

    /**
     * The list views are PullListViews; the inner ListView holds the adapter, the rows and the
     * item clicks.
     */
    static ListView list(Activity activity, int id) {
        return ((PullListView) activity.findViewById(id)).getRefreshableView();
    }

    /** The rows the screen's adapter holds, without the list's own header and footer. */
    static int count(ListView list) {
        // The cast requires a header or footer adapter; the wrapped count leaves those out. In
        // these tests position 1 is the first data row.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Runs a FellowService call as the current account and waits for its result. */
    static Object call(Function<FellowService, Integer> request) throws Exception {
        // Replies are stored under their transaction id because the callback receives every reply
        // delivered while it is registered, not just this request's.
        Map<Integer, Object> results = new ConcurrentHashMap<Integer, Object>();
        FellowCallBack callback = new FellowCallBack() {
            // A published topic stores its new id as a Long, a comments page stores the bean
            // itself, and other replies store "ok".
            @Override public void onPubTopic(int tid, long topicId) { results.put(tid, topicId); }
            @Override public void onPubComment(int tid) { results.put(tid, "ok"); }
            @Override public void onStarTopic(int tid) { results.put(tid, "ok"); }
            @Override public void onLikeTopic(int tid) { results.put(tid, "ok"); }
            @Override public void onDeleteTopic(int tid) { results.put(tid, "ok"); }
            @Override public void onGetComments(int tid, GetCommentsBean bean) { results.put(tid, bean); }
        };
        FellowService.getInstance().addListener(callback);
        int tid = request.apply(FellowService.getInstance());
        // Waits up to 10 s for this request's own transaction id to appear.
        assertTrue(TestSupport.idleUntil(() -> results.containsKey(tid), 10000));
        FellowService.getInstance().removeListener(callback);
        // Callers cast the result to whatever their request's callback stored.
        return results.get(tid);
    }

    /** Comments on topic tid as the current account; returns the comment's id. */
    static long comment(long tid, String content, long replyCid) throws Exception {
        call(s -> s.doPubComment(tid, content, replyCid, null));
        // Fetches comments with arguments 0 and 100 and returns the cid of the last entry in that
        // page, taken to be the comment just posted.
        GetCommentsBean page = (GetCommentsBean) call(s -> s.doGetComments(tid, 0, 100));
        return page.commentArray.get(page.commentArray.size() - 1).cid;
    }

    static long publish(String title, int tagId, int provinceId) throws Exception {
        // A TEXT topic with a fixed body and an empty picture list; the Long stored by onPubTopic
        // is unboxed on return.
        return (Long) call(s -> s.doPublishTopic(title, "家乡的事情说也说不完", "TEXT", provinceId, tagId,
                new ArrayList<String>(), null));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Small picture files as the album returns them. */
    static ArrayList<String> pictures(int n) throws Exception {
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            // Each file is a 40x30 PNG in the temp directory.
            File file = File.createTempFile("pic", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add("file://" + file.getPath());
        }
        return paths;
    }

    @Test
    public void communityShowsTagsAndItsMenuOpensMyLists() throws Exception {
        TestSupport.loginNewAccount("13800080001", "阿香");
        // The extra_tip_count of 2 is what the menu's first row later shows as its unread count.
        Intent intent = new Intent().putExtra("extra_tip_count", 2);
        CommunityActivity community = TestSupport.open(CommunityActivity.class, intent).get();
        ListView tags = list(community, R.id.list);
        // Waits until three tags arrive. Child 1 is the first tag row, and tapping it starts
        // CommunityEntertainmentActivity for tag 1 with the digest flag set.
        assertTrue(TestSupport.idleUntil(() -> count(tags) == 3, 5000));

        assertEquals("方言", ((TextView) tags.getChildAt(1).findViewById(R.id.tag_name)).getText().toString());
        tags.performItemClick(tags.getChildAt(1), 1, 1);
        Intent tag = shadowOf(community).getNextStartedActivity();
        assertEquals(CommunityEntertainmentActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals(1, tag.getIntExtra("extra_tagId", 0));
        assertTrue(tag.getBooleanExtra("extra_tag_is_show_digest", false));

        Class<?>[] opens = { CommentMeActivity.class, MediaListActivity.class, MediaListActivity.class };
        // Each pass reopens the title-bar menu because tapping an item dismisses it; menu rows are
        // found by their integer tags 0 to 2.
        for (int row = 0; row < 3; row++) {
            community.findViewById(R.id.title_right).performClick();
            PopupWindow menu = shadowOf(community.getApplication()).getLatestPopupWindow();
            View item = menu.getContentView().findViewWithTag(row);
            if (row == 0) {
                assertEquals("2", ((TextView) item.findViewById(R.id.unread_count)).getText().toString());
            }
            item.performClick();
            assertTrue(!menu.isShowing());
            Intent next = shadowOf(community).getNextStartedActivity();
            assertEquals(opens[row].getName(), next.getComponent().getClassName());
            // Rows 1 and 2 open MediaListActivity with extra_media_list_from equal to row + 1,
            // that is 2 and 3.
            if (row > 0) {
                assertEquals(row + 1, next.getIntExtra("extra_media_list_from", 0));
            }
        }
        // After the menu walk the stored commented-me count reads 0.
        assertEquals(0, FellowPrefHelper.getLastCommentedMeCount());
    }

    @Test
    public void tagListsItsTopicsPageByPageAndItsDigestApart() throws Exception {
        TestSupport.loginNewAccount("13800080002", "阿强");
        long last = 0;
        // Twelve topics go under tag 2 and one under tag 1; the tag-1 topic must not appear in tag
        // 2's list.
        for (int i = 1; i <= 12; i++) {
            last = publish("美食话题" + i, 2, 430000);
        }
        publish("方言话题", 1, 430000);
        Intent intent = new Intent().putExtra("extra_tagId", 2).putExtra("extra_tag_name", "美食")
                .putExtra("extra_tag_is_show_digest", true);
        CommunityEntertainmentActivity tag = TestSupport.open(CommunityEntertainmentActivity.class, intent).get();
        ListView topics = list(tag, R.id.topic_listview);
        // The first page holds 10 topics; selecting position 10 reaches the end, so the next page
        // loads and the count becomes 12.
        assertTrue(TestSupport.idleUntil(() -> count(topics) == 10, 5000));
        topics.setSelection(10);
        assertTrue(TestSupport.idleUntil(() -> count(topics) == 12, 5000));
        // Position 1 is the newest topic, the twelfth one published, whose id is held in last.
        topics.performItemClick(null, 1, 1);
        assertEquals(last, shadowOf(tag).getNextStartedActivity().getLongExtra("extra_tid", 0));

        // publishing here goes under the account's home province and this tag
        tag.findViewById(R.id.publish_topic).performClick();
        Intent publish = shadowOf(tag).getNextStartedActivity();
        assertEquals(430000, publish.getIntExtra("extra_province_id", 0));
        assertEquals(2, publish.getIntExtra("extra_tagId", 0));

        // the digest screen asks for the tag's digest topics only: none was picked
        tag.findViewById(R.id.title_right).performClick();
        Intent digest = shadowOf(tag).getNextStartedActivity();
        // The started intent sets the digest flag to false; the default of true makes a missing
        // extra fail.
        assertFalse(digest.getBooleanExtra("extra_tag_is_show_digest", true));
        CommunityEntertainmentActivity digests = TestSupport.open(CommunityEntertainmentActivity.class, digest).get();
        TestSupport.idleFor(500);
        // No topic was marked digest, so the digest list is still empty after 500 ms.
        assertEquals(0, count(list(digests, R.id.topic_listview)));
    }

    @Test
    public void publishWithPicturesAndVoiceOpensTheNewTopic() throws Exception {
        TestSupport.loginNewAccount("13800080003", "阿兰");
        Intent intent = new Intent().putExtra("extra_province_id", 430000).putExtra("extra_tagId", 1);
        PublishTopicActivity publish = TestSupport.open(PublishTopicActivity.class, intent).get();
        // With title and content empty, tapping send only shows the required-fields toast.
        publish.findViewById(R.id.title_right).performClick();
        assertEquals(publish.getString(R.string.enter_required_number), ShadowToast.getTextOfLatestToast());

        ((EditText) publish.findViewById(R.id.publish_title)).setText("家乡的油菜花");
        EditText content = (EditText) publish.findViewById(R.id.publish_content);
        content.setText("今年家乡的油菜花开得特别好看");
        // The content field has focus, so the picked emoji is appended to it, as endsWith checks.
        content.requestFocus();
        publish.findViewById(R.id.publish_expression).performClick();
        TestSupport.idleFor(100);
        // A 100 ms idle lets the emoji pager lay out its first page; grid item 0 inserts
        // SmileUtils.ee_1.
        GridView emoji = (GridView) ((ViewPager) publish.findViewById(R.id.vPager)).getChildAt(0).findViewById(R.id.gridview);
        emoji.performItemClick(null, 0, 0);
        assertTrue(content.getText().toString().endsWith(SmileUtils.ee_1));
        // one picture from the camera, written where the screen asked
        publish.findViewById(R.id.publish_bottom_camera).performClick();
        Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(new File(pictures(1).get(0).substring(7)).renameTo(new File(output.getPath())));
        // The OK result carries no data, yet the picture count becomes 1, since the screen reads
        // the file at its own output path.
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("1", text(publish, R.id.pic_count));

        publish.findViewById(R.id.publish_bottom_picture).performClick();
        ShadowActivity.IntentForResult album = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        // The album is asked for at most 6 even though one picture is already held; the dialog
        // that follows keeps 5 of the 7, for a total of 6.
        assertEquals(6, album.intent.getIntExtra("max", 0));
        // seven more pictures: the screen offers to keep the first five
        shadowOf(publish).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_album_list", pictures(7)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The right button accepts the trimmed set: 1 + 5 = 6.
        dialog.findViewById(R.id.dialog_btn_right).performClick();
        assertEquals("6", text(publish, R.id.pic_count));
        publish.findViewById(R.id.publish_bottom_camera).performClick();
        // At 6 pictures the camera button only shows the limit toast.
        assertEquals(publish.getString(R.string.max_count), ShadowToast.getTextOfLatestToast());

        // a voice clip, held for more than a second
        View record = publish.findViewById(R.id.publish_bottom_voice);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A real 1100 ms sleep between down and up, not a looper idle, makes the hold last longer
        // than a second.
        Thread.sleep(1100);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, publish.findViewById(R.id.publish_bottom_player).getVisibility());

        publish.findViewById(R.id.title_right).performClick();
        // Sending pictures and a voice clip can take a while, so the test allows up to 20 s for
        // the screen to finish.
        assertTrue(TestSupport.idleUntil(publish::isFinishing, 20000));
        Intent detail = shadowOf(publish).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());

        // the system's part: the screen's binding reaches the player service, which can play the voice;
        // in touch mode, as under a finger, the list marks no row selected, so only playing marks the voice
        Application app = RuntimeEnvironment.getApplication();
        // Any bind to MediaPlayerService receives the binder of a service set up here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
                Robolectric.setupService(MediaPlayerService.class).onBind(null));
        // Every source reports a duration of 1000 ms and no preparation delay, which is why the
        // voice label starts with "1".
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        new Instrumentation().setInTouchMode(true);
        TopicDetailActivity topic = TestSupport.open(TopicDetailActivity.class, detail).get();
        assertTrue(TestSupport.idleUntil(() -> "家乡的油菜花".equals(text(topic, R.id.title)), 5000));
        GridView grid = (GridView) topic.findViewById(R.id.custom_gridview);
        // Six pictures were sent and six are shown; position 2 opens the browser at index 2 with
        // all six URIs.
        assertEquals(6, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        Intent browse = shadowOf(topic).getNextStartedActivity();
        assertEquals(6, browse.getStringArrayListExtra("img_uris").size());
        assertEquals(2, browse.getIntExtra("pos", 0));
        TestSupport.open(BrowseImageActivity.class, browse);
        assertTrue(text(topic, R.id.voice).startsWith("1"));
        topic.findViewById(R.id.voice).performClick();
        // The voice view becomes selected only once playback starts; the test waits up to 5 s.
        assertTrue(TestSupport.idleUntil(topic.findViewById(R.id.voice)::isSelected, 5000));
    }

    @Test
    public void publishingAgainAfterARefusalSendsEachPictureOnce() throws Exception {
        TestSupport.loginNewAccount("13800080009", "阿菊");
        Intent intent = new Intent().putExtra("extra_province_id", 430000).putExtra("extra_tagId", 1);
        PublishTopicActivity publish = TestSupport.open(PublishTopicActivity.class, intent).get();
        // a title of blanks passes the screen's length check; the server refuses it
        ((EditText) publish.findViewById(R.id.publish_title)).setText("    ");
        ((EditText) publish.findViewById(R.id.publish_content)).setText("今年家乡的油菜花开得特别好看");
        publish.findViewById(R.id.publish_bottom_picture).performClick();
        Intent album = shadowOf(publish).getNextStartedActivityForResult().intent;
        shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("extra_album_list", pictures(2)));
        publish.findViewById(R.id.title_right).performClick();
        // The toast must match the message FellowErrorUtils gives for F_ILLEGAL_ARGUS.
        String refused = FellowErrorUtils.getErrorMessage("F_ILLEGAL_ARGUS");
        assertTrue(TestSupport.idleUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 20000));

        ((EditText) publish.findViewById(R.id.publish_title)).setText("家乡的油菜花");
        publish.findViewById(R.id.title_right).performClick();
        assertTrue(TestSupport.idleUntil(publish::isFinishing, 20000));
        TopicDetailActivity topic = TestSupport.open(TopicDetailActivity.class, shadowOf(publish).getNextStartedActivity()).get();
        assertTrue(TestSupport.idleUntil(() -> "家乡的油菜花".equals(text(topic, R.id.title)), 5000));
        // Two pictures, not four: the retry did not send the first attempt's pictures a second
        // time.
        assertEquals(2, ((GridView) topic.findViewById(R.id.custom_gridview)).getAdapter().getCount());
    }

    private static ListView mediaList(int from, int provinceId) throws Exception {
        // Opens MediaListActivity for a list type and province and waits for at least one row; -1
        // is passed for lists without a province and 0 for the global list.
        Intent intent = new Intent().putExtra("extra_media_list_from", from).putExtra("extra_province_id", provinceId);
        MediaListActivity activity = TestSupport.open(MediaListActivity.class, intent).get();
        ListView list = list(activity, R.id.media_list);
        assertTrue(TestSupport.idleUntil(() -> count(list) > 0, 5000));
        return list;
    }

    private static long tidAt(ListView list, int position) {
        // Taps the position and returns the extra_tid of the started intent, or 0 when the tap
        // started nothing, as with a deleted topic.
        list.performItemClick(null, position, position);
        Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        return next == null ? 0 : next.getLongExtra("extra_tid", 0);
    }

    @Test
    public void topicListsComeFromWhatWasPublishedStarredAndWhere() throws Exception {
        TestSupport.loginNewAccount("13800080004", "阿华");
        // The first account publishes in two provinces. The second publishes two topics, likes and
        // stars henan, stars gone and then deletes it.
        long henan = publish("郑州的烩面", 1, 410000);
        publish("广州的早茶", 3, 440000);
        TestSupport.loginNewAccount("13800080005", "阿梅");
        long mine = publish("嵩山的枫叶", 1, 410000);
        long gone = publish("将被删除的话题", 1, 410000);
        call(s -> s.doLikeTopicByTid(henan));
        call(s -> s.doStarTopic(FellowBaseTransaction.TRANSACTION_STAR_TOPIC, henan, true));
        call(s -> s.doStarTopic(FellowBaseTransaction.TRANSACTION_STAR_TOPIC, gone, true));
        call(s -> s.doDeleteTopic(gone));

        // recommended in a province, the most liked first; then everywhere
        ListView local = mediaList(FellowConstants.Media_List_Type.Local, 410000);
        // Province 410000 shows henan and mine, with gone deleted; henan comes first with its one
        // like.
        assertEquals(2, count(local));
        assertEquals(henan, tidAt(local, 1));
        // The three live topics from both provinces make the global list longer than 2.
        assertTrue(count(mediaList(FellowConstants.Media_List_Type.Global, 0)) > 2);

        // starred, the last first: the deleted one only says so; a long press unstars
        ListView starred = mediaList(FellowConstants.Media_List_Type.Star, -1);
        // Two starred rows: gone, starred last, comes first and only shows the deleted toast;
        // henan sits at position 2.
        assertEquals(2, count(starred));
        assertEquals(0, tidAt(starred, 1));
        assertEquals(starred.getContext().getString(R.string.the_topic_is_deleted), ShadowToast.getTextOfLatestToast());
        // the liked one shows its one like
        View liked = starred.getAdapter().getView(2, null, starred);
        assertEquals("1", ((TextView) liked.findViewById(R.id.like)).getText().toString());
        // The long press opens a dialog whose option tagged 0 unstars henan, leaving one row.
        starred.getOnItemLongClickListener().onItemLongClick(starred, null, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewWithTag(0).performClick();
        assertTrue(TestSupport.idleUntil(() -> count(starred) == 1, 5000));
        assertEquals(starred.getContext().getString(R.string.added_to_unstar), ShadowToast.getTextOfLatestToast());

        // Only the second account's live topic remains, since gone was deleted.
        ListView posts = mediaList(FellowConstants.Media_List_Type.Mine, -1);
        assertEquals(1, count(posts));
        assertEquals(mine, tidAt(posts, 1));

        // by province, chosen from the panel
        AreaTopicActivity area = TestSupport.open(AreaTopicActivity.class, null).get();
        // AreaTopicActivity was opened with a null intent, so it starts without extras.
        ListView topics = list(area, R.id.topic_listview);
        String[] provinces = { "河南", "广东" };
        // Each pass opens the province panel from the title bar and taps the row whose
        // LocationPair value equals the name.
        for (int n = 0; n < 2; n++) {
            area.findViewById(R.id.title_right).performClick();
            ListView panel = (ListView) area.findViewById(R.id.area_listview);
            for (int i = 0; i < panel.getCount(); i++) {
                if (provinces[n].equals(((LocationPair) panel.getItemAtPosition(i)).value)) {
                    panel.performItemClick(null, i, i);
                }
            }
            // expected is 2 for the first name and 1 for the second, and the title becomes the
            // name followed by 话题.
            int expected = 2 - n;
            assertTrue(TestSupport.idleUntil(() -> count(topics) == expected, 5000));
            assertEquals(provinces[n] + "话题", text(area, R.id.title_title));
        }
    }
}
