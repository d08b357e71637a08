/*
 * A header row grows as the finger drags down while the list is at its top. Released past
 * refreshHeight, it calls onRefresh and stays pinned until stopRefresh; otherwise it collapses.
 * The footer row is a button calling onLoadMore. Each onRefresh and onLoadMore must be answered by
 * its stop call, since the refreshing and loading flags block repeats until then.
 */
package com.dorvalin.mobileshop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新头部和加载更多底部的 ListView；头部占第 0 行，调用者取数据时位置需减一
 */
public class XListView extends ListView {
	/**
	 * Each move's drag is divided by this and truncated: a 90px move grows the header 50px, a 1px
	 * move grows it 0.
	 */
	private static final float PULL_RATE = 1.8f;
	/**
	 * 60dp in pixels, e.g. 120px at density 2; it is the release threshold and the header height
	 * held during a refresh.
	 */
	private final int refreshHeight;
	private TextView headerView;
	private TextView footerView;
	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean refreshing = false;
	private boolean loading = false;
	private float lastY = -1;
	private boolean pulled = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText("下拉刷新");
		addHeaderView(headerView, null, false);
		setHeaderHeight(0);

		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
		footerView.setText("查看更多");
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void stopRefresh() {
		refreshing = false;
		headerView.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerView.setText("查看更多");
	}

	private void startLoadMore() {
		if (!loading && listener != null) {
			loading = true;
			footerView.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		// Clamped to at least 1px, so a collapsed header reads as 1, which the move test checks
		// with height > 1.
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.max(height, 1)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int height = headerView.getLayoutParams().height;
			// Pulling continues while the header is open even if the finger moves up, so the
			// header shrinks back first; returning true keeps ListView from scrolling meanwhile.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (deltaY > 0 || height > 1)) {
				pulled = true;
				setHeaderHeight(height + (int) (deltaY / PULL_RATE));
				headerView.setText(height > refreshHeight ? "松开刷新数据" : "下拉刷新");
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (pulled) {
				// ListView 没有看到手指移动，拉动后的抬起须当作取消，否则会点开手指下的行
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			// A release past the threshold starts a refresh only when a listener is set; otherwise
			// the header collapses, and during a refresh it stays put.
			if (!refreshing && headerView.getLayoutParams().height > refreshHeight && listener != null) {
				refreshing = true;
				headerView.setText("正在刷新...");
				setHeaderHeight(refreshHeight);
				listener.onRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
