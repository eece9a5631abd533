/*
 * Turns horizontal drags on ListView rows into swipe-to-dismiss gestures. ACTION_DOWN finds the
 * row under the finger and starts a velocity tracker if the callbacks allow dismissing it.
 * ACTION_MOVE starts a swipe once the drag is mostly sideways and past the touch slop, then moves
 * and fades the row. ACTION_UP decides between sliding the row out and springing it back, and
 * ACTION_CANCEL springs it back. Rows that slide out then collapse in performDismiss. A reference
 * count holds back the onDismiss callback until every running collapse has finished, so quick
 * swipes are reported together. A scroll listener from makeScrollListener pauses the gesture while
 * the list is being dragged.
 */
package com.priteto.sharepa;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the rows of a ListView be swiped sideways out of the list. A row dragged past half the
 * list's width, or flung fast enough, slides out and collapses, and the callbacks are told its
 * position; a shorter drag springs back, and a tap still reaches the item click listener.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    /**
     * The distance the finger must move sideways before a swipe starts.
     */
    private final int mSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final long mAnimationTime;

    private final ListView mListView;
    private final DismissCallbacks mCallbacks;
    /**
     * Starts at 1 so the width can be divided before layout; onTouch reads the real list width on
     * the first touch.
     */
    private int mViewWidth = 1;

    // Rows whose slide-out has ended wait here until every running collapse is done.
    private final List<Integer> mPendingPositions = new ArrayList<Integer>();
    private final List<View> mPendingViews = new ArrayList<View>();
    /**
     * Counts dismiss animations still running; it rises when a slide-out starts and falls when a
     * collapse ends.
     */
    private int mDismissAnimationRefCount = 0;

    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    /**
     * Set to plus or minus mSlop when a swipe starts, so the row moves from where the swipe began
     * instead of jumping by the slop.
     */
    private int mSwipingSlop;
    private VelocityTracker mVelocityTracker;
    private int mDownPosition;
    private View mDownView;
    /**
     * While true, new touches and moves are ignored.
     */
    private boolean mPaused;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        mSlop = vc.getScaledTouchSlop();
        // A fling must be 16 times faster than the system minimum to count, so slow flicks fall
        // back to the distance rule.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = listView.getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        mListView = listView;
        mCallbacks = callbacks;
    }

    /**
     * Pauses swiping while the list scrolls.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView absListView, int first, int visible, int total) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The list reports width 0 before layout, so the width is read again until it is at least
        // 2.
        if (mViewWidth < 2) {
            mViewWidth = mListView.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (mPaused) {
                    return false;
                }
                // Find the row under the finger.
                Rect rect = new Rect();
                int[] listViewCoords = new int[2];
                mListView.getLocationOnScreen(listViewCoords);
                // Raw screen coordinates minus the list's screen origin give list-relative
                // coordinates, which is what the children's hit rects use.
                int x = (int) motionEvent.getRawX() - listViewCoords[0];
                int y = (int) motionEvent.getRawY() - listViewCoords[1];
                mDownView = null;
                for (int i = 0; i < mListView.getChildCount(); i++) {
                    View child = mListView.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(x, y)) {
                        mDownView = child;
                        break;
                    }
                }

                if (mDownView != null) {
                    mDownX = motionEvent.getRawX();
                    mDownY = motionEvent.getRawY();
                    mDownPosition = mListView.getPositionForView(mDownView);
                    // A row the callbacks refuse gets no tracker, so the later events for this
                    // touch are ignored.
                    if (mCallbacks.canDismiss(mDownPosition)) {
                        mVelocityTracker = VelocityTracker.obtain();
                        mVelocityTracker.addMovement(motionEvent);
                    } else {
                        mDownView = null;
                    }
                }
                // The list still gets the touch, so a tap is a click.
                return false;
            }

            case MotionEvent.ACTION_CANCEL: {
                // No tracker means this touch never started a possible swipe.
                if (mVelocityTracker == null) {
                    break;
                }
                if (mDownView != null && mSwiping) {
                    mDownView.animate().translationX(0).alpha(1)
                            .setDuration(mAnimationTime).setListener(null);
                }
                resetTouch();
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) {
                    break;
                }
                float deltaX = motionEvent.getRawX() - mDownX;
                mVelocityTracker.addMovement(motionEvent);
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // Dragging more than half the width always dismisses, toward the drag. For
                // example, in a 1080-pixel list a 600-pixel drag to the right exceeds 540.
                if (Math.abs(deltaX) > mViewWidth / 2 && mSwiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (mMinFlingVelocity <= absVelocityX && absVelocityX <= mMaxFlingVelocity
                        && absVelocityY < absVelocityX && mSwiping) {
                    // A fling counts only in the direction of the drag.
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    dismissRight = velocityX > 0;
                }
                // The position is checked because the row may no longer map to an adapter
                // position.
                if (dismiss && mDownPosition != ListView.INVALID_POSITION) {
                    final View downView = mDownView;
                    final int downPosition = mDownPosition;
                    // The count goes up before the slide starts, so the decrement in
                    // performDismiss can only reach zero after this row's collapse.
                    ++mDismissAnimationRefCount;
                    mDownView.animate()
                            .translationX(dismissRight ? mViewWidth : -mViewWidth)
                            .alpha(0)
                            .setDuration(mAnimationTime)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    performDismiss(downView, downPosition);
                                }
                            });
                } else if (mDownView != null) {
                    // Spring back.
                    mDownView.animate().translationX(0).alpha(1)
                            .setDuration(mAnimationTime).setListener(null);
                }
                // resetTouch runs only where the tracker is non-null, because it recycles it.
                resetTouch();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null || mPaused) {
                    break;
                }
                mVelocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - mDownX;
                float deltaY = motionEvent.getRawY() - mDownY;
                // A swipe starts once the drag is past the slop and the vertical movement is less
                // than half the horizontal. With a slop of 16, dx 20 and dy 8 qualify, since 8 <
                // 10.
                if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    mSwiping = true;
                    mSwipingSlop = (deltaX > 0 ? mSlop : -mSlop);
                    // This stops the list from taking over the gesture as a vertical scroll.
                    mListView.requestDisallowInterceptTouchEvent(true);
                    // Cancel the list's own handling of this touch, so no click follows.
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    mListView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (mSwiping) {
                    // The offset is relative to where the swipe began. With a slop of 16, a
                    // 20-pixel drag moves the row 4 pixels.
                    mDownView.setTranslationX(deltaX - mSwipingSlop);
                    // The row is fully transparent at half the width. For example, in a 1080-pixel
                    // list a 270-pixel drag gives alpha 1 - 2*270/1080 = 0.5.
                    mDownView.setAlpha(Math.max(0f, Math.min(1f,
                            1f - 2f * Math.abs(deltaX) / mViewWidth)));
                    // Returning true consumes the move so the list does not also scroll.
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Clears all per-touch state so the next ACTION_DOWN starts fresh.
     */
    private void resetTouch() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        mDownX = 0;
        mDownY = 0;
        mDownView = null;
        mDownPosition = ListView.INVALID_POSITION;
        mSwiping = false;
    }

    /**
     * Collapses the dismissed row; when the last running collapse ends, the callbacks get all
     * pending positions, highest first, and the rows are restored for reuse.
     */
    private void performDismiss(final View dismissView, final int dismissPosition) {
        final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
        // The starting height is captured before the animation changes the layout params.
        final int originalHeight = dismissView.getHeight();

        // The height is animated down to 1 pixel, not to 0.
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(mAnimationTime);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                --mDismissAnimationRefCount;
                // Only the collapse that brings the count to zero reports, so rows dismissed in
                // quick succession arrive in one onDismiss call.
                if (mDismissAnimationRefCount == 0) {
                    // Positions are sorted highest first, so removing them in this order does not
                    // shift the positions still to be removed.
                    Collections.sort(mPendingPositions, Collections.reverseOrder());
                    int[] dismissPositions = new int[mPendingPositions.size()];
                    for (int i = 0; i < dismissPositions.length; i++) {
                        dismissPositions[i] = mPendingPositions.get(i);
                    }
                    mCallbacks.onDismiss(mListView, dismissPositions);

                    // Dismissed views are reset to full alpha, no offset and a restored height,
                    // because the list reuses them for other rows.
                    for (View pendingView : mPendingViews) {
                        pendingView.setAlpha(1f);
                        pendingView.setTranslationX(0);
                        ViewGroup.LayoutParams pendingLp = pendingView.getLayoutParams();
                        pendingLp.height = originalHeight;
                        pendingView.setLayoutParams(pendingLp);
                    }
                    mPendingPositions.clear();
                    mPendingViews.clear();
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                dismissView.setLayoutParams(lp);
            }
        });

        // The row is queued before its animation starts, so it is included when the last collapse
        // ends.
        mPendingPositions.add(dismissPosition);
        mPendingViews.add(dismissView);
        animator.start();
    }
}
