/*
 * Builds list rows through three abstract hooks and keeps at most one swipe row open. Each newly
 * generated row gets a shared listener that records which ZSwipeItems are open and closes the
 * others when one of them starts opening. Subclasses create the view in generateView, give the id
 * of the ZSwipeItem inside it, and bind data in fillValues on every getView call.
 */
package com.beltabex.dingding.community.view.zlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 侧滑列表适配器: 子类生成并填充行视图,这里记录打开的行
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	/**
	 * Holds the rows that are open right now. onOpen adds to it and onClose removes from it, so it
	 * follows each row's settle callbacks.
	 */
	private final Set<ZSwipeItem> mOpenItems = new HashSet<ZSwipeItem>();

	private final SwipeListener mTracker = new SwipeListener() {
		@Override
		public void onStartOpen(ZSwipeItem layout) {
			// Loops over a copy because close() calls back into onClose, which removes from
			// mOpenItems while the loop is still running.
			for (ZSwipeItem item : new ArrayList<ZSwipeItem>(mOpenItems)) {
				if (item != layout) {
					item.close();
				}
			}
		}

		@Override
		public void onOpen(ZSwipeItem layout) {
			mOpenItems.add(layout);
		}

		@Override
		public void onStartClose(ZSwipeItem layout) {
		}

		@Override
		public void onClose(ZSwipeItem layout) {
			mOpenItems.remove(layout);
		}

		@Override
		public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
		}

		@Override
		public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
		}
	};

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Attaches the listener only when a row is first generated. Recycled views already carry
		// it, and adding it again would make each callback fire twice for that row.
		if (convertView == null) {
			convertView = generateView(position, parent);
			ZSwipeItem item = convertView.findViewById(getSwipeLayoutResourceId(position));
			item.addSwipeListener(mTracker);
		}
		fillValues(position, convertView);
		return convertView;
	}

	/**
	 * @return 是否有打开的行
	 */
	public boolean needClose() {
		return !mOpenItems.isEmpty();
	}

	/**
	 * 关闭所有打开的行
	 */
	public void resetView() {
		// Loops over a copy, since each close() removes its row from mOpenItems through onClose.
		for (ZSwipeItem item : new ArrayList<ZSwipeItem>(mOpenItems)) {
			item.close();
		}
		mOpenItems.clear();
	}
}
