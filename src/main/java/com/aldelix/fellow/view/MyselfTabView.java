/*
 * One tab of MyselfTabBar: a CustomTextView title and an underline view looked up after inflation.
 * The left icon's resource id is stored and is attached to the title only while the tab is shown
 * as selected.
 */
package com.aldelix.fellow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.utils.PlatformUtils;

public class MyselfTabView extends RelativeLayout {

    private CustomTextView mTextView;
    private View mLine;
    private Context mContext;
    private int mDrawableLeftResId;
    private int mIndex = 0;
    
    public MyselfTabView(Context context) {
        super(context);
        mContext = context;
    }//end of constructor
    
    public MyselfTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    
    public MyselfTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Forces full width and 48 dp height in place of the params set in XML.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, PlatformUtils.dip2px(mContext, 48));
        setLayoutParams(lp);
        
        // setTitle and setDrawableVisibility use these views, so they must be called only after
        // inflation finishes.
        mTextView = (CustomTextView) findViewById(R.id.home_myself_tab_text_view);
        mLine = findViewById(R.id.home_myself_tab_line);
    }//end of onFinishInflate()
    
    public void setIndex(int index) {
        mIndex = index;
    }//end of setIndex()
    
    public int getIndex() {
        return mIndex;
    }//end of getIndex()
    
    public void setTitle(int titleResId) {
        mTextView.setText(titleResId);
    }//end of setTitle()
    
    public void setDrawableId(int drawableId) {
        mDrawableLeftResId = drawableId;
    }//end of setDrawableId()
    
    /**
     * VISIBLE attaches the stored icon and shows the line. INVISIBLE and GONE both remove the icon
     * and make the line INVISIBLE, keeping its space, and other values are ignored. setDrawableId
     * must come before VISIBLE, because getDrawable fails for the default id 0.
     */
    public void setDrawableVisibility(int visibility) {
        switch(visibility) {
            case View.VISIBLE:
                mTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(mDrawableLeftResId), null, null, null);
                mLine.setVisibility(visibility);
                break;
            case View.INVISIBLE:
            case View.GONE:
                mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                mLine.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }//end of setDrawableVisibility()
}//end of class MyselfTabView
