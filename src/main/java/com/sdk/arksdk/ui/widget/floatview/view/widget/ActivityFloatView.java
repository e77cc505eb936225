/*
 * Draggable floating window at the activity level. When dragging is on, the content view is
 * wrapped in an inner FrameLayout that watches touches and takes over the gesture once the finger
 * moves past a small threshold. From then on the window follows the finger through setPos, and
 * each stage is reported to an optional listener as one shared DragEvent. On release, or when the
 * window is first shown, it snaps to the nearer left or right edge, with an optional
 * squeeze-and-recover scale animation. The horizontal and vertical screen ratios are recomputed
 * after a successful show and after every position update.
 */
package com.sdk.arksdk.ui.widget.floatview.view.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.sdk.arksdk.ui.widget.floatview.util.base.Check;
import com.sdk.arksdk.ui.widget.floatview.util.ui.SimpleEndListener;
import com.sdk.arksdk.ui.widget.floatview.util.ui.ViewHelper;

/**
 * Activity层的自定义可拖拽浮窗口,提供可以快速设置{@link ActivityFloatView}事件,更新{@link ActivityFloatView}位置和监听{@link ActivityFloatView}的生命周期。
 */
public abstract class ActivityFloatView extends ActivityWindowView {
    private boolean draggable = true;
    private boolean enablePullOver = true;
    private OnDragListener dragCallback;
    private DragEvent currentEvent;
    private float xProportion, yProportion;
    /**
     * Share of the screen width covered by the edge-snap slide, doubled; it sets how strongly the
     * content squeezes after snapping, and stays 0 when dragging is off.
     */
    private float scaleRatio = 0f;
    private Animation shrinkAnimation, recoverAnimation;
    private FloatContainer rootContainer;
    /**
     * Computed once from the screen width when the object is built, and used by currentSide as the
     * left/right boundary.
     */
    private int middleX = ScreenUtils.getScreenWidth() / 2;


    public ActivityFloatView(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * 设置可拖拽的view
     *
     * @param view 要设置的view
     */
    @Override
    public void setContentView(View view) {
        // A null view drops the wrapper and its children before the parent content is cleared, so
        // no stale container is kept.
        if (view == null) {
            if (rootContainer!= null) {
                rootContainer.removeAllViews();
                rootContainer = null;
            }
            super.setContentView(null);
            return;
        }

        if (draggable) {
            if (!view.isClickable()) {
                view.setClickable(true); // 保证事件不会透传下去
            }
            rootContainer = new FloatContainer(view.getContext());
            FrameLayout.LayoutParams layoutParams = ViewHelper.frameParamsWrapContent();
            rootContainer.addView(view, layoutParams);
            // Kept on the wrapper so the edge-snap scale animations run on the caller's view and
            // not on the wrapper.
            rootContainer.contentView = view;
            super.setContentView(rootContainer);
        } else {
            // A non-draggable view is attached bare, and with no wrapper onShown performs no edge
            // snap.
            if (rootContainer!= null) {
                rootContainer.removeAllViews();
                rootContainer = null;
            }
            super.setContentView(view);
        }
    }

    @Override
    protected void onShown() {
        super.onShown();
        // Only wrapped (draggable) content snaps to an edge when shown.
        if (rootContainer != null) {
            rootContainer.moveToEdge();
        }
    }

    @Override
    public boolean showOnTopActivity(WindowManager.LayoutParams con) {
        boolean superResult = super.showOnTopActivity(con);
        if (superResult) {
            // The ratios are computed only when the parent actually showed the window, because
            // they read the window's absolute position.
            reCalcPositionRatio();
        }
        return superResult;
    }

    /**
     * 设置拖拽的回调,只有当设置可拖拽时生效
     *
     * @param dragCallback 回调
     */
    public void setOnDragListener(OnDragListener dragCallback) {
        this.dragCallback = dragCallback;
    }

    /**
     * 浮窗口位置在屏幕横向比例折算之后的坐标
     *
     * @return 屏幕x位置的占比
     */
    public float getPositionXRatio() {
        return xProportion;
    }

    /**
     * 浮窗口位置在屏幕纵向比例折算之后的坐标
     *
     * @return 屏幕y位置的占比
     */
    public float getPositionYRatio() {
        return yProportion;
    }

    /**
     * 重新计算位置的横纵向比例
     */
    protected void reCalcPositionRatio() {
        int screenHeight = ScreenUtils.getScreenHeight();
        int screenWidth = ScreenUtils.getScreenWidth();

        Point absolutePos = getAbsolutePos();

        // Example: an absolute x of 540 on a 1080-pixel-wide screen gives 0.5.
        xProportion = absolutePos.x / (float) screenWidth;
        yProportion = absolutePos.y / (float) screenHeight;
    }

    /**
     * 设置是否拖拽靠边
     *
     * @param enable 开关
     */
    protected void enablePullOver(boolean enable) {
        this.enablePullOver = enable;
    }

    /**
     * 设置是否可拖拽,设置为false将影响靠边行为
     *
     * @param draggable 开关
     */
    protected void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * 是否开启靠边,默认实现的靠边效果是靠左或者靠右
     *
     * @return true : 开启靠边,false 不靠边
     */
    protected boolean isPullOverEnable() {
        return enablePullOver;
    }

    /**
     * 设置是否可以更新ActivityFloatView的位置
     *
     * @return 位置是否可以被更新开关,默认可以更新
     */
    protected boolean canUpdatePosition() {
        return draggable;
    }

    /**
     * 监听浮窗口位置更新,记录拖拽后X,Y方向的比例系数
     *
     * @param x      x位置
     * @param y      y位置
     * @param gravity gravity属性
     */
    @Override
    protected void onUpdatePos(int x, int y, int gravity) {
        reCalcPositionRatio();
    }

    /**
     * 返回浮窗口当前所在的一侧（Gravity.LEFT或者Gravity.RIGHT）,默认以屏幕横向中点为界
     *
     * @return 当前所在的一侧
     */
    protected int currentSide() {
        // Example: with middleX at 540, an absolute x of 300 gives LEFT and 700 gives RIGHT;
        // exactly 540 counts as RIGHT.
        return getAbsolutePos().x < middleX ? Gravity.LEFT : Gravity.RIGHT;
    }

    /**
     * 拖拽开始时调用
     *
     * @param startX x位置
     * @param startY y位置
     */
    private void dragStart(float startX, float startY) {
        // A fresh event is created for each gesture. dragMoving, dragDrop and dragCancel then
        // mutate this same instance, so they require dragStart to have run first, and the listener
        // receives the same object on every stage.
        currentEvent = new DragEvent();
        currentEvent.startX = startX;
        currentEvent.startY = startY;
        currentEvent.posX = startX;
        currentEvent.posY = startY;
        currentEvent.currentAction = DragEvent.Action.DRAG_START;
        listenerCallback(currentEvent);
    }

    /**
     * 拖拽过程重复回调
     *
     * @param dragX x位置
     * @param dragY y位置
     */
    private void dragMoving(float dragX, float dragY) {
        currentEvent.posX = dragX;
        currentEvent.posY = dragY;
        currentEvent.currentAction = DragEvent.Action.DRAG_MOVE;
        listenerCallback(currentEvent);
    }

    /**
     * 松手时调用
     *
     * @param dropX x位置
     * @param dropY y位置
     */
    private void dragDrop(float dropX, float dropY) {
        currentEvent.posX = dropX;
        currentEvent.posY = dropY;
        currentEvent.currentAction = DragEvent.Action.DRAG_DROP;
        listenerCallback(currentEvent);
    }

    /**
     * 拖拽被取消时调用
     *
     * @param cancelX x坐标
     * @param cancelY y坐标
     */
    private void dragCancel(float cancelX, float cancelY) {
        currentEvent.posX = cancelX;
        currentEvent.posY = cancelY;
        currentEvent.currentAction = DragEvent.Action.DRAG_CANCEL;
        listenerCallback(currentEvent);
    }

    /**
     * 回调
     *
     * @param e event
     */
    private void listenerCallback(DragEvent e) {
        if (dragCallback != null) {// 拖拽回调
            // The listener gets the caller's content view, which is the view inside the wrapper
            // when dragging is on.
            dragCallback.onDrag(getContentView(), e);
        }
    }

    /**
     * 认为移动的最小限制值，通过此判定器判定是否移动
     *
     * @return default is 10
     */
    protected int minMoveDistance() {
        // Threshold in raw pixels on either axis; a touch has to move further than this before the
        // gesture counts as a drag.
        return 10;
    }

    protected void onPullOver() {
    }

    public interface OnDragListener {
        void onDrag(View view, DragEvent e);
    }

    public static class DragEvent {
        private float startX;
        private float startY;
        private float posX;
        private float posY;

        private Action currentAction;

        public float getStartX() {
            return startX;
        }

        public float getStartY() {
            return startY;
        }

        public float getPosX() {
            return posX;
        }

        public float getPosY() {
            return posY;
        }

        public Action getAction() {
            return currentAction;
        }

        public enum Action {
            DRAG_START,
            DRAG_MOVE,
            DRAG_DROP,
            DRAG_CANCEL
        }
    }

    /**
     * 浮窗口根容器,拦截后的事件都在这里进行处理
     */
    private class FloatContainer extends FrameLayout {
        /**
         * Offset of the touch-down point from the window's absolute position, so the window does
         * not jump to the finger while it moves.
         */
        private float startRelativeX, startRelativeY;
        /**
         * Once set during a gesture it stays true until the next DOWN or a CANCEL, so later events
         * go to onTouchEvent.
         */
        private boolean intercepted; // 当前容器是否被拦截标志
        private float currentX, currentY;
        private float startX, startY;
        private View contentView;

        /**
         * True until dragStart fires, so the start callback is sent at most once per gesture.
         */
        private boolean actionNoneDrag;
        /**
         * Tells onTouchEvent whether to move the window or let the default FrameLayout handling
         * give the child its click.
         */
        private boolean isDuringAction;

        public FloatContainer(Context context) {
            super(context);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            int action = event.getAction();
            currentX = event.getRawX();
            currentY = event.getRawY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // DOWN resets all gesture flags and records the origin; it is never
                    // intercepted itself, so the child still receives it.
                    intercepted = false;
                    actionNoneDrag = true;
                    isDuringAction = false;

                    startX = currentX;
                    startY = currentY;

                    recordStartPosition(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    if (!intercepted) {
                        // Example: a DOWN at (100,100) followed by a MOVE to (105,112) gives dy =
                        // 12 > 10, so the gesture is intercepted from this MOVE onwards.
                        intercepted = isMove();
                    }
                    if (intercepted && actionNoneDrag) {
                        dragStart(currentX, currentY);
                        actionNoneDrag = false;
                        isDuringAction = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // dragCancel is reported only if dragStart already fired, which keeps start
                    // and end callbacks paired.
                    if (isDuringAction) {
                        dragCancel(currentX, currentY);
                    }
                    intercepted = false;
                    actionNoneDrag = false;
                    isDuringAction = false;
                    break;
                default:
                    break;
            }


            // Once intercepted is true, FrameLayout routes the rest of the gesture to this
            // container's onTouchEvent instead of the child.
            return intercepted | super.onInterceptTouchEvent(event);
        }

        private boolean isMove() {
            boolean b = Math.abs(currentX - startX) > ActivityFloatView.this.minMoveDistance() ||
                    Math.abs(currentY - startY) > ActivityFloatView.this.minMoveDistance();
            // The distance test alone is not enough: dragging must also be allowed, otherwise no
            // intercept happens and taps reach the child.
            return b && canUpdatePosition();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!isDuringAction) {
                // 不拦截事件,子View捕获事件然后响应click事件
                return super.onTouchEvent(event);
            }

            currentX = event.getRawX();
            currentY = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The window is moved before the listener is told, so the callback sees the
                    // updated position.
                    moveToPosition(event);
                    ActivityFloatView.this.dragMoving(currentX, currentY);
                    break;
                case MotionEvent.ACTION_UP:
                    moveToPosition(event);
                    ActivityFloatView.this.dragDrop(currentX, currentY);
                    // The drop is reported at the final finger position before the edge-snap
                    // animation starts.
                    this.moveToEdge();
                    break;
                default:
                    break;
            }
            return true;
        }

        /**
         * 记录按下点相对于浮窗口位置的偏移,跟随手指移动时用来换算浮窗口位置
         *
         * @param event MotionEvent
         */
        private void recordStartPosition(MotionEvent event) {
            float x = event.getRawX();
            float y = event.getRawY();
            Point point = ActivityFloatView.this.getAbsolutePos();
            // Example: a touch at raw x 300 on a window at absolute x 250 stores 50; when the
            // finger later reaches 400, moveToPosition places the window at 350.
            startRelativeX = x - point.x;
            startRelativeY = y - point.y;
        }

        private void moveToPosition(MotionEvent event) {
            int newX = (int) (event.getRawX() - startRelativeX);
            int newY = (int) (event.getRawY() - startRelativeY);

            Point point = new Point(newX, newY);
            // The absolute screen point is converted through getPosInWindow before setPos, so
            // setPos gets the window's own coordinates.
            point = ActivityFloatView.this.getPosInWindow(point);
            ActivityFloatView.this.setPos(point.x, point.y);
        }

        private void moveToEdge() {
            if (!enablePullOver) {
                return;
            }

            ActivityFloatView.this.getPosX();
            int gravity = ActivityFloatView.this.getGravity();

            final int width = ScreenUtils.getScreenWidth();
            int dest; // 拖拽到的位置
            int state = currentSide();
            // The target x depends on the gravity: with RIGHT gravity x is measured from the right
            // edge, so 0 is flush right. Example with a 1080 screen and a 120 view: LEFT gravity
            // gives 960 for the right side and 0 for the left. Centred gravity gives 480 or -480.
            if (state == Gravity.RIGHT) {
                if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                    dest = 0;
                } else {
                    if ((gravity & Gravity.LEFT) != Gravity.LEFT) {
                        dest = (width - getWidth()) / 2;
                    } else {
                        dest = width - getWidth();
                    }
                }
            } else {
                if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                    dest = width - getWidth();
                } else {
                    if ((gravity & Gravity.LEFT) != Gravity.LEFT) {
                        dest = -(width - getWidth()) / 2;
                    } else {
                        dest = 0;
                    }
                }
            }

            // From API 11 on, the x coordinate slides to dest over 250 ms while y stays put; on
            // older versions it jumps at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                final ValueAnimator valueAnimator = ValueAnimator.ofInt(ActivityFloatView.this.getPosX(), dest);
                valueAnimator.setDuration(250L);
                valueAnimator.setInterpolator(new AccelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int curPos = ((Integer) animation.getAnimatedValue()).intValue();
                        ActivityFloatView.this.setPos(curPos, ActivityFloatView.this.getPosY());
                    }
                });
                // When dragging is off, no end listener is added, so the animated path calls
                // neither onPullOver nor the squeeze animation.
                if (!draggable) {
                    // 不可拖拽
                    scaleRatio = 0f;
                } else {
                    // Example: sliding from x 300 to 0 on a 1080 screen gives 300*2/1080 ≈ 0.556,
                    // which scaleSmall turns into an x scale of about 0.833.
                    scaleRatio = Math.abs(ActivityFloatView.this.getPosX() - dest) * 2 / (float) ScreenUtils.getScreenWidth();
                    valueAnimator.addListener(new Animator.AnimatorListener() {
                        public void onAnimationStart(Animator animator) {
                        }

                        // Edge-snap end triggers a squeeze then recover animation, chained through
                        // shrinkAnimation's end listener.
                        public void onAnimationEnd(Animator animator) {
                            ActivityFloatView.this.onPullOver(); // 靠边结束回调
                            scaleSmall();
                            // Starts the squeeze; its end listener then starts the recover
                            // animation, which completes the sequence.
                            rootContainer.contentView.startAnimation(shrinkAnimation);
                        }

                        public void onAnimationCancel(Animator animator) {
                        }

                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                }

                valueAnimator.start();
            } else {
                // Without ValueAnimator the same end steps run right away after the jump:
                // pull-over callback, then squeeze.
                ActivityFloatView.this.setPos(dest, ActivityFloatView.this.getPosY());
                onPullOver();
                scaleSmall();
                rootContainer.contentView.startAnimation(shrinkAnimation);
            }


        }

        private void scaleSmall() {
            // Check.d is given the draggable flag together with a message that this animation is
            // meant only for draggable windows.
            Check.d(draggable, "只有Dragable属性为true才能启动这个动画");
            // 左右靠边会触发缩放动画
            shrinkAnimation = new ScaleAnimation(
                    1, 1 - scaleRatio * 0.3f, // X轴的伸缩比例
                    1, 1,
                    currentSide() == Gravity.LEFT ? rootContainer.contentView.getWidth() : 0, 0f);
            // Only the x scale changes, over 50 ms. The pivot is the content's right edge on the
            // left side and its left edge on the right side, so that edge stays fixed while the
            // other side moves in.
            shrinkAnimation.setDuration(50);
            shrinkAnimation.setAnimationListener(new SimpleEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    scaleRecover();
                    rootContainer.contentView.startAnimation(recoverAnimation);
                }
            });
        }

        private void scaleRecover() {
            Check.d(draggable, "只有Dragable属性为true才能启动这个动画");
            // Returns the content from the squeezed width back to full width over 50 ms, using the
            // same pivot as the squeeze.
            recoverAnimation = new ScaleAnimation(
                    1 - scaleRatio * 0.3f, 1, // X轴的伸缩比例
                    1, 1,
                    currentSide() == Gravity.LEFT ? rootContainer.contentView.getWidth() : 0, 0f);
            recoverAnimation.setDuration(50);
        }

    }
}
