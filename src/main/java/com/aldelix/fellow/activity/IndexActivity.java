/*
 * Shows every city in a ListView grouped by the first pinyin letter of its name, with an
 * IndexSideBar whose taps scroll the list. init posts a Runnable to handler; it builds the grouped
 * array with getDatas and sends it back as a Message, and handleMessage then creates the adapter
 * and wires the side bar. The handler is created with the activity on the main thread, so both
 * steps run there after onCreate returns.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.adapter.IndexListAdapter;
import com.aldelix.fellow.database.AreaTable;
import com.aldelix.fellow.network.bean.meta.City;
import com.aldelix.fellow.utils.CharacterParser;
import com.aldelix.fellow.utils.IndexViewUtils;
import com.aldelix.fellow.view.IndexSideBar;

import java.util.Set;
import java.util.TreeSet;

public class IndexActivity extends FellowBaseActivity{
	private ListView mListView;
	private IndexSideBar mIndexSideBar;
	private IndexListAdapter mIndexListViewAdapter;
	private IndexSideBar.OnSideBarItemClickListener sidebarOnClicker;
	
	public static void startActivityForResult(Activity context) {
	    Intent intent = new Intent(context, IndexActivity.class);
	    // Request code 0 is used, so the caller can tell this result apart only by that code.
	    context.startActivityForResult(intent, 0);
	    context.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.keep_still);
	  }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The slide-out animation matches the slide-in used by startActivityForResult.
		super.setActivityFinishAnim(R.anim.slide_out_to_bottom);
	    super.setCustomActionBar();
	    getCustomActionBar().hide();
		setContentView(R.layout.activity_index);
		init();
	}
	
	private void init(){
		mListView = (ListView)findViewById(R.id.index_listview);
	    mIndexSideBar = (IndexSideBar)findViewById(R.id.sidebar);
	    
	    handler.post(new Runnable() {
	        @Override
	        public void run() {
	          Message msg = new Message();
	          msg.obj = getDatas();
	          handler.sendMessage(msg);
	        }
	    });
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
	 * constructs the activity.
	 */
	private Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	// msg.obj is cast back to City[][] because only getDatas output is sent to this
	    	// handler.
	    	mIndexListViewAdapter = new IndexListAdapter(IndexActivity.this,(City[][]) msg.obj);
	    	mListView.setAdapter(mIndexListViewAdapter);
	    	
	    	sidebarOnClicker = new IndexSideBar.OnSideBarItemClickListener() {
		        @Override
		        public void onItemClick(int position) {
		          // The side bar position goes straight to setSelection, so it must already be a
		          // list position as the adapter lays rows out.
		          mListView.setSelection(position);
		        }
		    };
		    
	    	mIndexSideBar.setOnSideBarItemClickListener(sidebarOnClicker);
	    }
	};
	
	/**
	 * One bucket per entry of IndexSideBar.LETTERS. Each city goes into the bucket its first pinyin
	 * letter maps to, so that index must be below LETTERS.length. TreeSet keeps cities in City order and
	 * drops ones that compare equal. Empty buckets become zero-length arrays, never null.
	 */
	private City[][] getDatas(){
		City[][] data = new City[IndexSideBar.LETTERS.length][];
		Set<City>[] buckets = new Set[IndexSideBar.LETTERS.length];

		for (int i = 0; i < IndexSideBar.LETTERS.length; ++i) {
			buckets[i] = new TreeSet<City>();
		}

		// Every city from AreaTable is bucketed; an empty result leaves all buckets empty.
		City[] allDistrict = AreaTable.getAllCity(this);

		for (City district : allDistrict) {
			// getCharIndex is used directly as the array index, so every first letter must map
			// inside the bucket range.
			buckets[IndexViewUtils.getCharIndex(CharacterParser
					.getInstance().getFirstPinyin(district.getName()))].add(district);
		}
		
		for (int i = 0; i < IndexSideBar.LETTERS.length; ++i) {
			// The zero-length City array makes toArray return City[] instead of Object[].
			City[] empty = {};
			data[i] = buckets[i].toArray(empty);
		}
		
		return data;
	}
  
}
