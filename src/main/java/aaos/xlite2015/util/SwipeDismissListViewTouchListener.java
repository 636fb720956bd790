package aaos.xlite2015.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Touch listener that lets the user swipe a ListView row left or right to dismiss it. The row
 * follows the finger and fades; when released past half its width (or flung sideways) it is
 * animated off screen and {@link DismissCallbacks#onDismiss} is called, otherwise it slides back.
 * Install it with {@link ListView#setOnTouchListener} and {@link #makeScrollListener()}.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	/**
	 * Callbacks deciding which rows may be swiped and receiving the dismissed positions.
	 */
	public interface DismissCallbacks {
		/** Returns true if the row at the given adapter position may be dismissed. */
		boolean canDismiss(int position);

		/** Called once a row has been swiped away; positions are sorted highest first. */
		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	private final ListView m_ListView;
	private final DismissCallbacks m_Callbacks;
	private final int m_iSlop;
	private final int m_iMinFlingVelocity;
	private final int m_iMaxFlingVelocity;
	private final long m_lAnimationTime;

	private int m_iViewWidth = 1;
	private float m_fDownX;
	private float m_fDownY;
	private boolean m_bSwiping;
	private int m_iSwipingSlop;
	private VelocityTracker m_VelocityTracker;
	private int m_iDownPosition = ListView.INVALID_POSITION;
	private View m_DownView;
	private boolean m_bPaused;
	private boolean m_bDismissAnimating;

	/**
	 * @param listView is the list whose rows can be swiped away.
	 * @param callbacks decides which rows can be dismissed and is told about dismissals.
	 */
	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		m_iSlop = vc.getScaledTouchSlop();
		m_iMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
		m_iMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		m_lAnimationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
		m_ListView = listView;
		m_Callbacks = callbacks;
	}

	/**
	 * Returns a scroll listener that stops swipe detection while the list is scrolled by touch.
	 */
	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				m_bPaused = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			if (m_bPaused || m_bDismissAnimating) {
				return false;
			}
			View child = findChildAt((int) event.getX(), (int) event.getY());
			if (child != null) {
				int iPosition = m_ListView.getPositionForView(child);
				if (iPosition != ListView.INVALID_POSITION && m_Callbacks.canDismiss(iPosition)) {
					m_DownView = child;
					m_iDownPosition = iPosition;
					m_iViewWidth = Math.max(1, child.getWidth());
					m_fDownX = event.getRawX();
					m_fDownY = event.getRawY();
					m_VelocityTracker = VelocityTracker.obtain();
					m_VelocityTracker.addMovement(event);
				}
			}
			return false;
		}

		case MotionEvent.ACTION_MOVE: {
			if (m_VelocityTracker == null || m_bPaused) {
				break;
			}
			m_VelocityTracker.addMovement(event);
			float fDeltaX = event.getRawX() - m_fDownX;
			float fDeltaY = event.getRawY() - m_fDownY;
			if (!m_bSwiping && Math.abs(fDeltaX) > m_iSlop && Math.abs(fDeltaY) < Math.abs(fDeltaX) / 2) {
				m_bSwiping = true;
				m_iSwipingSlop = (fDeltaX > 0 ? m_iSlop : -m_iSlop);
				m_ListView.requestDisallowInterceptTouchEvent(true);
				// cancel the list's own handling so the row is neither pressed nor clicked
				MotionEvent cancelEvent = MotionEvent.obtain(event);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
				m_ListView.onTouchEvent(cancelEvent);
				cancelEvent.recycle();
			}
			if (m_bSwiping) {
				m_DownView.setTranslationX(fDeltaX - m_iSwipingSlop);
				m_DownView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(fDeltaX) / m_iViewWidth)));
				return true;
			}
			break;
		}

		case MotionEvent.ACTION_UP: {
			if (m_VelocityTracker == null) {
				break;
			}
			boolean bWasSwiping = m_bSwiping;
			float fDeltaX = event.getRawX() - m_fDownX;
			m_VelocityTracker.addMovement(event);
			m_VelocityTracker.computeCurrentVelocity(1000);
			float fVelocityX = m_VelocityTracker.getXVelocity();
			float fAbsVelocityX = Math.abs(fVelocityX);
			float fAbsVelocityY = Math.abs(m_VelocityTracker.getYVelocity());
			boolean bDismiss = false;
			boolean bDismissRight = false;
			if (m_bSwiping && Math.abs(fDeltaX) > m_iViewWidth / 2f) {
				bDismiss = true;
				bDismissRight = fDeltaX > 0;
			} else if (m_bSwiping && m_iMinFlingVelocity <= fAbsVelocityX && fAbsVelocityX <= m_iMaxFlingVelocity
					&& fAbsVelocityY < fAbsVelocityX) {
				// the fling must go the same way as the drag
				bDismiss = (fVelocityX < 0) == (fDeltaX < 0);
				bDismissRight = fVelocityX > 0;
			}
			if (bDismiss) {
				animateDismiss(m_DownView, m_iDownPosition, bDismissRight);
			} else if (m_bSwiping) {
				animateBack(m_DownView);
			}
			reset();
			return bWasSwiping;
		}

		case MotionEvent.ACTION_CANCEL: {
			if (m_VelocityTracker == null) {
				break;
			}
			if (m_bSwiping) {
				animateBack(m_DownView);
			}
			reset();
			break;
		}

		default:
			break;
		}
		return false;
	}

	private View findChildAt(int iX, int iY) {
		Rect rect = new Rect();
		int iX2 = iX + m_ListView.getScrollX();
		int iY2 = iY + m_ListView.getScrollY();
		for (int i = 0; i < m_ListView.getChildCount(); i++) {
			View child = m_ListView.getChildAt(i);
			child.getHitRect(rect);
			if (rect.contains(iX2, iY2)) {
				return child;
			}
		}
		return null;
	}

	private void animateDismiss(final View view, final int iPosition, boolean bRight) {
		m_bDismissAnimating = true;
		view.animate()
				.translationX(bRight ? m_iViewWidth : -m_iViewWidth)
				.alpha(0f)
				.setDuration(m_lAnimationTime)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						m_bDismissAnimating = false;
						m_Callbacks.onDismiss(m_ListView, new int[] { iPosition });
						// rows are recycled, so the view must look normal again
						view.setTranslationX(0f);
						view.setAlpha(1f);
					}
				});
	}

	private void animateBack(View view) {
		view.animate().translationX(0f).alpha(1f).setDuration(m_lAnimationTime);
	}

	private void reset() {
		if (m_VelocityTracker != null) {
			m_VelocityTracker.recycle();
			m_VelocityTracker = null;
		}
		m_fDownX = 0;
		m_fDownY = 0;
		m_DownView = null;
		m_iDownPosition = ListView.INVALID_POSITION;
		m_bSwiping = false;
	}
}
