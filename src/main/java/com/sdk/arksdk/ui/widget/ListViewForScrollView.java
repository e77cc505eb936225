/*
 * A ListView for use inside a scroll view: it measures tall enough to show every row, blocks drag
 * scrolling unless setScrollEnable(true) was called, and cancels a press when the finger lifts
 * over a different row than it went down on.
 */
package com.sdk.arksdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 自定义ListView，ScrollView中使用
 */
public class ListViewForScrollView extends ListView {

    private boolean mIsScroll = false;
    private int mPosition; //选中的位置索引

    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure spec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest size that fits; with AT_MOST the list lays out all its rows at full height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setScrollEnable(boolean isScrollEnable) {
        mIsScroll = isScrollEnable;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // mIsScroll starts false, so move events are swallowed by default.
        if((action == MotionEvent.ACTION_MOVE) && (mIsScroll == false)){
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN){
            //计算选中的位置的索引
            mPosition = pointToPosition(x, y);
            return super.dispatchTouchEvent(ev);
        }else if ((action == MotionEvent.ACTION_UP) || (action ==  MotionEvent.ACTION_CANCEL)) {
            //计算选中的位置的索引
            int endPos = pointToPosition(x, y);
            //如果两次选中的索引不为一则屏蔽sup的抬起、抬起状态，让父控件处于普通状态,不接收down，move以防出现bug
            if (endPos !=  mPosition) {
                // Lifting over another row, e.g. down on row 2 and up on row 5, clears the pressed
                // state and consumes the event so no item click fires.
                setPressed(false);
                invalidate();
                return true;
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev); // 会接收默认处理down及其move事件，返回false则不接收move事件。
    }


}
