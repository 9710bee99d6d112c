/*
 * A GridView that measures itself to the height of all its rows instead of to a bounded, scrolling
 * height.
 */
package com.selnovik.plugins;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
按全部内容高度测量的GridView
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * The width spec passes through unchanged. The height spec becomes AT_MOST
     * Integer.MAX_VALUE>>2, the largest size that fits beside the two mode bits of a MeasureSpec.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        //MeasureSpec.AT_MOST表示子布局被限制在一个大小里，具体是MeasureSpec中的specSize 的值。
        //MeasureSpec.UNSPECIFIED表示子布局想要多大就多大
        //MeasureSpec.EXACTLY表示子布局被限制在execSize所给的大小，不能超过这个值
        //MeasureSpec.makeMeasureSpec(int size, int mode) 根据提供的大小值和布局参数创建测量值（格式）
        //Integer.MAX_VALUE>>2 的二进制为：00011111111111111111111111111111
        int expandSpec= MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
