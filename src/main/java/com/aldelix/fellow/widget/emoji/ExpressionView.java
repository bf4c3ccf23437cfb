/*
 * Builds a paged emoticon picker. It inflates a layout holding a ViewPager and a PagerIndicator,
 * fills the pager with EmoticonPage views built from the EmoticonManager list, and moves the
 * indicator when the selected page changes. Each page is given the click listener held at the
 * moment that page is created, so set the listener before pages are built.
 */
package com.aldelix.fellow.widget.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.view.PagerIndicator;

import java.util.ArrayList;

public class ExpressionView extends LinearLayout {
    private ViewPager pager;
    private PageChangeListener pageChangeListener;
    private PagerAdapter adapter;
    private PagerIndicator indicator;
    private EmoticonPage.EmoticonClickListener emojiClickListener;

    public ExpressionView(Context context) {
        super(context);
        initViews();
    }

    public ExpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_new_expression, this, true);

        pager = (ViewPager) findViewById(R.id.pager);
        pageChangeListener = new PageChangeListener();
        pager.setOnPageChangeListener(pageChangeListener);
        indicator = (PagerIndicator) findViewById(R.id.indicator);
        adapter = new EmojiPagerAdapter();
        pager.setAdapter(adapter);
        // The indicator is set up only when there are at least two pages; otherwise its visibility
        // stays as the layout defines it.
        if (adapter.getCount() > 1) {
            indicator.setCount(adapter.getCount());
            indicator.setVisibility(VISIBLE);
            indicator.setCurrentItem(0);
        }
    }

    public void setOnEmojiClickListener(EmoticonPage.EmoticonClickListener listener) {
        this.emojiClickListener = listener;
    }

    private final class EmojiPagerAdapter extends PagerAdapter {
        private ArrayList<String> emoticonList;

        public EmojiPagerAdapter() {
            emoticonList = EmoticonManager.getInstance(getContext()).getEmoticonList();
        }

        @Override
        public int getCount() {
            // Counts the pages needed at PAGE_SIZE - 1 emoticons per page, rounded up, and a null
            // list gives zero pages. For example, if PAGE_SIZE - 1 were 20, 45 emoticons give 45 /
            // 20 = 2, plus one more for the remainder of 5, so 3 pages.
            int count = 0;
            if (emoticonList != null) {
                int size = emoticonList.size();
                count = size / (EmoticonPage.PAGE_SIZE - 1);
                if (size % (EmoticonPage.PAGE_SIZE - 1) != 0) {
                    count += 1;
                }
            }
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            EmoticonPage page = new EmoticonPage(getContext());
            page.setEmoticonList(emoticonList);
            // Every page receives the full shared list together with its position.
            page.setPageNo(position);
            container.addView(page);
            page.setOnEmojiClickListener(emojiClickListener);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The object returned by instantiateItem is the page view itself, so an identity
            // comparison is enough.
            return arg0 == arg1;
        }
    }

    private final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int arg0) {
            indicator.setCurrentItem(arg0);
        }
    }
}
