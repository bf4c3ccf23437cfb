/*
 * A horizontal bar of three equal-width tabs (message, contacts, setting), each inflated from
 * view_myself_tab. A tab click reads the index stored in the tab's tag and passes it to
 * setCurrentTab. That method moves the icon, underline and selected state from the previous tab to
 * the new one, and notifies the listener only when the index changed and a callback was requested.
 * No tab is drawn as selected until setCurrentTab is first called.
 */
package com.aldelix.fellow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.utils.PlatformUtils;

import java.util.ArrayList;

public class MyselfTabBar extends LinearLayout {

    private Context mContext;
    private ArrayList<MyselfTabView> mTabViews = new ArrayList<MyselfTabView>();
    private IMyselfTabSelectedListener mTabSelectedListener;
    /**
     * Index into mTabViews of the tab shown as selected; it starts at 0 even before any selection
     * is drawn.
     */
    private int mCurrentIndex = 0;
    
    public MyselfTabBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        mContext = context;
        initView();
    }//end of constructor()
    
    public MyselfTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mContext = context;
        initView();
    }

    public MyselfTabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        mContext = context;
        initView();
    }

    private void initView() {
        // Both arrays are indexed by the loop below, so each needs at least three entries.
        int[] tabTitles = { R.string.message, R.string.contacts, R.string.setting };
        int[] tabDrawables = {
        		R.drawable.icon_myself_message_35,
        		R.drawable.icon_myself_contact_35,
        		R.drawable.icon_myself_setting_35
        	};
        
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Weight 1 with each tab added under the same params shares the width equally; the height
        // is 48 dp converted to pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PlatformUtils.dip2px(mContext, 48));
        lp.weight = 1;
        
        for (int i = 0; i < 3; ++i) {
            MyselfTabView tabView = (MyselfTabView) inflater.inflate(R.layout.view_myself_tab, this, false);
            // The id and the tag both hold the position 0 to 2; the click handler reads the tag
            // back.
            tabView.setId(i);
            tabView.setTitle(tabTitles[i]);
            tabView.setDrawableId(tabDrawables[i]);
            tabView.setDrawableVisibility(View.INVISIBLE);
            tabView.setOnClickListener(mOnClick);
            tabView.setTag(Integer.valueOf(i));
            mTabViews.add(tabView);
            addView(tabView, lp);
        }// end of for
    }//end of initView()
    
    private OnClickListener mOnClick = new OnClickListener() {
        
        public void onClick(View v) {
            Integer index = (Integer) v.getTag();
            setCurrentTab(index, true);
        }//end of onClick()
    };
    
    /**
     * Returns null for an out-of-range index, which turns setCurrentTab into a no-op.
     */
    private MyselfTabView getTabView(int index) {
        MyselfTabView tabView = null;
        if (mTabViews != null && index >= 0 && index < mTabViews.size()) {
            tabView = mTabViews.get(index);
        }
        return tabView;
    }
    
    public void setCurrentTab(int index, boolean isNeedCallback) {
        
        MyselfTabView currentTabView = getTabView(index);
        
        if (currentTabView != null ) {
            // The former tab is cleared before the new one is set, so calling with the current
            // index leaves it selected.
            MyselfTabView formerTabView = mTabViews.get(mCurrentIndex);
            formerTabView.setDrawableVisibility(View.INVISIBLE);
            formerTabView.setSelected(false);
            currentTabView.setDrawableVisibility(View.VISIBLE);
            currentTabView.setSelected(true);
            
            // For example, with tab 0 current, clicking tab 2 calls back with 2, and clicking tab
            // 2 again does not. Passing false updates only the look.
            if (mTabSelectedListener != null && mCurrentIndex != index && isNeedCallback) {
                mTabSelectedListener.onTadSelected(index);
            }//end of if
            mCurrentIndex = index;
        }//end of if
    }//end of setCurrentTab()
    
    public void setIMyselfTabSelectedListener(IMyselfTabSelectedListener l) {
        this.mTabSelectedListener = l;
    }//end of setIMyselfTabSelectedListener()
    
    public static interface IMyselfTabSelectedListener {
        public void onTadSelected(int index);
    }//end of interface
}//end of class MyselfTabBar
