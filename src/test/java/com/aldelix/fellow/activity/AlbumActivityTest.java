/*
 * Checks the album picker end to end. A test content provider registered as "media" holds three
 * picture rows, and the topic composer's picture button yields the picker's request intent. The
 * picker, shown on a visible window, lists the rows in a grid and counts two ticks in its done
 * label. It hands them back through that same intent, after which the composer's count label shows
 * 2.
 */
package com.aldelix.fellow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The album picker on a shown window: the phone's pictures in a grid, two ticked, handed back to
 * the topic composer that asked.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    /** The phone's picture store: an images table answering the queries the album makes. */
    public static class PictureStore extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) gives an in-memory database, so the table lasts only as
            // long as this provider instance.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images (_id integer primary key, bucket_id integer, bucket_display_name text, _data text, date_added integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("images");
            // Every uri maps to the one images table; the caller's projection, selection,
            // arguments and sort order pass straight through, with no grouping.
            return builder.query(db, projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given uri, the usual result of a provider insert.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void showsThePicturesAndHandsTwoTickedBackToTheComposer() throws Exception {
        // Registering under the "media" authority is what makes queries on MediaStore uris reach
        // this provider.
        PictureStore store = Robolectric.buildContentProvider(PictureStore.class).create("media").get();
        ArrayList<String> files = HometownTopicsTest.pictures(3);
        for (int i = 0; i < files.size(); i++) {
            ContentValues row = new ContentValues();
            row.put("bucket_id", 1);
            row.put("bucket_display_name", "Camera");
            // Drops the first seven characters of each entry from HometownTopicsTest.pictures and
            // stores the rest as the file path.
            row.put("_data", files.get(i).substring(7));
            // date_added takes the index 0 to 2, so the rows have distinct, fixed dates.
            row.put("date_added", i);
            store.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        Intent intent = new Intent().putExtra("extra_province_id", 430000).putExtra("extra_tagId", 1);
        PublishTopicActivity publish = TestSupport.open(PublishTopicActivity.class, intent).get();
        publish.findViewById(R.id.publish_bottom_picture).performClick();
        // The composer starts the picker for a result; this recorded intent both opens the picker
        // and later carries its answer back.
        Intent asked = shadowOf(publish).getNextStartedActivityForResult().intent;

        // visible() attaches the picker to a shown window so the grid lays out and creates child
        // views to inspect.
        AlbumActivity album = TestSupport.open(AlbumActivity.class, asked).visible().get();
        GridView grid = (GridView) album.findViewById(R.id.gridview);
        // The grid may fill only after queued work runs, so the test keeps idling up to 5 s until
        // three cells exist.
        assertTrue(TestSupport.idleUntil(() -> grid.getChildCount() == 3, 5000));
        grid.getChildAt(0).findViewById(R.id.check_iv).performClick();
        grid.getChildAt(2).findViewById(R.id.check_iv).performClick();
        TextView done = (TextView) album.findViewById(R.id.title_right);
        // Ticking the first and third cells puts the tick count in brackets in the done label.
        assertEquals("完成(2)", done.getText().toString());
        done.performClick();
        assertTrue(album.isFinishing());
        // handBack delivers the picker's result to the composer for the same request; the
        // composer's count label must then read 2.
        SignUpTest.handBack(publish, asked, album);
        assertEquals("2", ((TextView) publish.findViewById(R.id.pic_count)).getText().toString());
    }
}
