/*
 * Lists browsed goods from a list the caller supplies, on swipeable rows: BaseSwipeAdapter calls
 * generateView to inflate a row and fillValues to bind one. Each row shows name, price, origin,
 * comment count and picture, and pulls out from the right edge. Tapping a row's ll area removes
 * that goods from GoodsZuJiDb and from the list, refreshes, and calls the activity's
 * getHistoryGoods(true). The context must be a MyHistoryActivity, which also supplies the layout
 * inflater.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.MyHistoryActivity;
import com.beltabex.dingding.community.bean.GoodsDetailBean;
import com.beltabex.dingding.community.bean.GoodsZuJi;
import com.beltabex.dingding.community.db.GoodsZuJiDb;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.view.zlistview.BaseSwipeAdapter;
import com.beltabex.dingding.community.view.zlistview.DragEdge;
import com.beltabex.dingding.community.view.zlistview.ShowMode;
import com.beltabex.dingding.community.view.zlistview.SwipeListener;
import com.beltabex.dingding.community.view.zlistview.ZSwipeItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HistoryAdapter extends BaseSwipeAdapter {

	private List<GoodsDetailBean> detailBeanRsList;
	private MyHistoryActivity activity;
	/**
	 * Database helper passed in by the caller; here it is used only to delete one history record
	 * per tap.
	 */
	private GoodsZuJiDb zujidb;

	public HistoryAdapter(Context context, List<GoodsDetailBean> detailBeanRsList, GoodsZuJiDb zujidb) {
		super();
		this.activity = (MyHistoryActivity) context;
		this.detailBeanRsList = detailBeanRsList;
		this.zujidb = zujidb;
	}

	public void updateView(List<GoodsDetailBean> detailBeanRsList) {
		this.detailBeanRsList = detailBeanRsList;
		// The list is swapped first, then resetView() runs if needClose() returns true, and only
		// after that are the rows refreshed.
		if (needClose()) {
			resetView();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return detailBeanRsList.size();
	}

	@Override
	public Object getItem(int position) {
		return detailBeanRsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe_item;
	}

	public ZSwipeItem getSwipeLayoutView(View view) {
		return (ZSwipeItem) view.findViewById(R.id.swipe_item);
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// Inflated with the parent and attachToRoot false, so layout params come from the parent
		// without adding the view to it.
		return activity.getLayoutInflater().inflate(R.layout.history_listview_item, parent, false);
	}

	@Override
	public void fillValues(final int position, View convertView) {
		// No holder is kept, so every view is looked up again on each bind and all row contents
		// are overwritten.
		final ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe_item);
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
		TextView goodsname = (TextView) convertView.findViewById(R.id.goodsname);
		TextView goodsprice = (TextView) convertView.findViewById(R.id.goodsprice);
		TextView goodscountry = (TextView) convertView.findViewById(R.id.goodscountry);
		TextView goodspinglun = (TextView) convertView.findViewById(R.id.goodspinglun);

		ImageView goodpic = (ImageView) convertView.findViewById(R.id.goodpic);

		View fengeview = convertView.findViewById(R.id.fengeview);
		// Separator hidden under the last row only; INVISIBLE keeps its space, and the other
		// branch restores it on recycled rows.
		if (position == getCount() - 1) {
			fengeview.setVisibility(View.INVISIBLE);
		} else {
			fengeview.setVisibility(View.VISIBLE);
		}
		GoodsDetailBean detailBean = detailBeanRsList.get(position);
		if (detailBean != null) {
			if (!TextUtils.isEmpty(detailBean.getName())) {
				goodsname.setText(detailBean.getName());
			}

			// A missing price is shown as 0.0, and a missing origin as the fixed default text
			// below.
			if (detailBean.getPrice() == null) {
				PublicMethod.showJinEString(goodsprice, 0.0);
			} else {
				PublicMethod.showJinEString(goodsprice, detailBean.getPrice());
			}

			if (detailBean.getOrigin() == null) {
				goodscountry.setText("中国");
			} else {
				goodscountry.setText(detailBean.getOrigin());
			}
			goodspinglun.setText(detailBean.getCommentSize() + "条评论");

			ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(true, detailBean.getDefaultSmallGoodsImagePath()), goodpic,
					BitmapHelp.getDisplayImageOptions(R.drawable.home_empty, R.drawable.home_empty), new AnimateFirstDisplayListener(null),
					new JinduListentner(null));

			// The row's hidden part is pulled out from the right edge.
			swipeItem.setShowMode(ShowMode.PullOut);
			swipeItem.setDragEdge(DragEdge.Right);
			swipeItem.addSwipeListener(new SwipeListener() {

				@Override
				public void onStartOpen(ZSwipeItem layout) {

				}

				@Override
				public void onStartClose(ZSwipeItem layout) {

				}

				@Override
				public void onOpen(ZSwipeItem layout) {

				}

				@Override
				public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {

				}

				@Override
				public void onClose(ZSwipeItem layout) {

				}

				@Override
				public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {

				}

			});
			// Tapping the row removes that entry. The id is read before detailBeanRsList.remove,
			// because removal shifts later items to lower positions. The database row goes first,
			// then the list item, then the adapter refreshes and getHistoryGoods(true) runs.
			ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The GoodsZuJi carries only the id of the tapped item.
					GoodsZuJi zuji = new GoodsZuJi();
					zuji.setId(detailBeanRsList.get(position).getId());
					zujidb.deleteOneZuJi(zuji);
					detailBeanRsList.remove(position);
					updateView(detailBeanRsList);
					activity.getHistoryGoods(true);
				}
			});

		}
	}

}
