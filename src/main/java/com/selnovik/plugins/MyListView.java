/*
 * A ListView measured like MyGridView: its height spec is replaced by a large AT_MOST bound, so it
 * takes the full height of its rows.
 */
package com.selnovik.plugins;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
按全部内容高度测量的ListView
 */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        int expandSpec= MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
