/*
 * Binds a list of CollectBean items to swipeable rows, and the Context passed in must be a
 * MyCollectActivity because the constructor casts it and later uses it to inflate rows and to
 * delete entries. generateView inflates a row and fillValues binds one; both override the swipe
 * base class. updateView swaps in a new list and refreshes. Each row shows the goods name, price,
 * origin, comment count and a small image, and a tap on the inner layout asks the activity to
 * delete that goods id.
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
import com.beltabex.dingding.community.activity.MyCollectActivity;
import com.beltabex.dingding.community.bean.CollectBean;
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

/**
 * The type Collect adapter.
 */
public class CollectAdapter extends BaseSwipeAdapter {
    private Context context;
    private List<CollectBean> collectList;
    /**
     * Same object as context, cast once so getLayoutInflater and delCollect can be called; a
     * context of any other type makes the constructor throw ClassCastException.
     */
    private MyCollectActivity activity;

    /**
     * Instantiates a new Collect adapter.
     *
     * @param context the context
     * @param list    the list
     */
    public CollectAdapter(Context context, List<CollectBean> list) {
        super();
        this.context = context;
        collectList = list;
        activity = (MyCollectActivity) context;
    }

    /**
     * Update view.
     *
     * @param list the list
     */
    public void updateView(List<CollectBean> list) {
        // Keeps the caller's list reference rather than a copy, and calls resetView before the
        // refresh only when needClose returns true.
        collectList = list;
        if (needClose()) {
            resetView();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return collectList.size();
    }

    @Override
    public Object getItem(int position) {
        return collectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /*
     * (non-Javadoc)
     * @see
     * com.beltabex.dingding.community.view.zlistview.BaseSwipeAdapter#
     * getSwipeLayoutResourceId (int)
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe container id, whatever the position.
        return R.id.swipe_item;
    }

    /**
     * Gets swipe layout view.
     *
     * @param target the target
     * @return the swipe layout view
     */
    public ZSwipeItem getSwipeLayoutView(View target) {
        return (ZSwipeItem) target.findViewById(R.id.swipe_item);
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        /**
         * 绑定Layout里面的ListView item的ui
         */
        return activity.getLayoutInflater().inflate(
                R.layout.collect_listview_item, parent, false);
    }

    @Override
    public void fillValues(final int position, View convertView) {
        /**
         * 设置资源
         */
        ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe_item);
        LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
        TextView goodsname = (TextView) convertView.findViewById(R.id.goodsname);
        TextView goodsprice = (TextView) convertView.findViewById(R.id.goodsprice);
        TextView goodscountry = (TextView) convertView.findViewById(R.id.goodscountry);
        TextView goodspinglun = (TextView) convertView.findViewById(R.id.goodspinglun);
        ImageView goodpic = (ImageView) convertView.findViewById(R.id.goodpic);
        //分割线
        View fengeview = convertView.findViewById(R.id.fengeview);
        // Only the last row hides its divider: with 3 items, position 2 gets INVISIBLE while
        // positions 0 and 1 get VISIBLE.
        if (position == getCount() - 1) {
            fengeview.setVisibility(View.INVISIBLE);
        } else {
            fengeview.setVisibility(View.VISIBLE);
        }
        CollectBean collect = collectList.get(position);
        // Rows with a null bean or null goods stop here, so no text, image, swipe mode or click
        // handler is set for them.
        if (collect == null || collect.getGoods() == null) {
            return;
        }
        // An empty or null name leaves whatever text the view already holds.
        if (!TextUtils.isEmpty(collect.getGoods().getName())) {
            goodsname.setText(collect.getGoods().getName());
        }
        // A null price is shown as 0.0 through the same formatter used for real prices.
        if (collect.getGoods().getPrice() == null) {
            PublicMethod.showJinEString(goodsprice, 0.0);
        } else {
            PublicMethod.showJinEString(goodsprice, collect.getGoods().getPrice());
        }
        if (collect.getGoods().getOrigin() == null) {
            // Origin falls back to the fixed text 中国 when the goods has none.
            goodscountry.setText("中国");
        } else {
            goodscountry.setText(collect.getGoods().getOrigin());
        }
        // The count is concatenated with the suffix, so 12 comments gives 12条评论.
        goodspinglun.setText(collect.getGoods().getCommentSize() + "条评论");
        //图片适配
        ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(true, collect.getGoods().getDefaultSmallGoodsImagePath()),
                goodpic, BitmapHelp.getDisplayImageOptions(R.drawable.home_empty,
                        R.drawable.home_empty), new AnimateFirstDisplayListener(null), new JinduListentner(null));
        // The row slides out from the right edge in PullOut mode; the listener added below has
        // empty callbacks, so swiping changes no data.
        swipeItem.setShowMode(ShowMode.PullOut);
        swipeItem.setDragEdge(DragEdge.Right);
        swipeItem.addSwipeListener(new SwipeListener() {
            @Override
            public void onStartOpen(ZSwipeItem layout) {

            }

            @Override
            public void onOpen(ZSwipeItem layout) {

            }

            @Override
            public void onStartClose(ZSwipeItem layout) {

            }

            @Override
            public void onClose(ZSwipeItem layout) {

            }

            @Override
            public void onUpdate(ZSwipeItem layout, int leftOffset,
                                 int topOffset) {

            }

            @Override
            public void onHandRelease(ZSwipeItem layout, float xvel,
                                      float yvel) {

            }
        });
        ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the list at tap time, using the position captured when this row was bound,
                // and hands that goods id to the activity's delCollect.
                activity.delCollect(collectList.get(position).getGoods().getId());
            }
        });
    }
}
