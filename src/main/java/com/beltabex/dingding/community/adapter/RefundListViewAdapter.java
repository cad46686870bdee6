/*
 * Builds one row per refunded order showing the order number, a nested list of that order's goods,
 * the total item count and the discounted total price. The goods come from a comma-separated
 * string in each MyOrderBeanRs, which getView parses into GoodsCartProductSet objects and hands to
 * a new MyOrderListAdapter on the row's MyListView. Prices are scaled by community discounts read
 * from the BaseApplication singleton. Tapping any goods row opens MyOrderDetailActivity for the
 * whole order.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.MyOrderDetailActivity;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.GoodsCartProductSet;
import com.beltabex.dingding.community.bean.MyOrderBeanRs;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.view.MyListView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class RefundListViewAdapter extends InnerBaseAdapter<MyOrderBeanRs>{

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Replaced on every getView call, so it refers only to the nested adapter of the row bound
	 * most recently.
	 */
	private MyOrderListAdapter adapter;
	private Context context;

	public RefundListViewAdapter(List<MyOrderBeanRs> data ,Context context) {
		setData(data, false);
		// Runs initImageLoader each time an adapter is built; it configures the process-wide
		// ImageLoader singleton, not this instance.
		initImageLoader(context);
		initDisplayOptions(R.drawable.home_empty,R.drawable.home_empty);
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	public void notifyDataSetChanged(List<MyOrderBeanRs> data) {
		setData(data, true);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.refund_order_item, null);

			holder.listview=(MyListView)convertView.findViewById(R.id.listview);
			holder.orderid=(TextView)convertView.findViewById(R.id.orderid);//单号
			holder.orderstate=(TextView)convertView.findViewById(R.id.orderstate);//状态
			holder.goodsnum=(TextView)convertView.findViewById(R.id.goodsnum);//商品件数
			holder.goodswholeprice=(TextView)convertView.findViewById(R.id.goodswholeprice);//总价

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyOrderBeanRs bean=getData(position);
		ArrayList<GoodsCartProductSet> cartProductSetList=new ArrayList<GoodsCartProductSet>();
		// Each comma item has the form id#name#num#price#img, so "a1#Tea#2#10#t.jpg" yields
		// quantity 2 and base price 10. An item with fewer fields sets only its leading ones.
		if(!TextUtils.isEmpty(bean.getGoodsIdListStore())){//商品列表不为空
			
			String[] goodsItems=bean.getGoodsIdListStore().split(",");
			
			DecimalFormat fnum = new DecimalFormat("##0.00");
			int goodsnum = 0,fieldCount;
			double goodsprice = 0d, itemTotal;
			for(int i=0;i<goodsItems.length;i++){
				GoodsCartProductSet cartProductSet=new GoodsCartProductSet();
				String[] fields=goodsItems[i].split("#");
				fieldCount = fields.length;
				if(fieldCount>0){
					cartProductSet.setId(fields[0]);
				}
				if(fieldCount>1){
					cartProductSet.setName(fields[1]);
				}
				if(fieldCount>2){
					// A non-numeric quantity throws NumberFormatException and fails the whole row
					// bind; the same applies to a non-numeric price field.
					cartProductSet.setNum(Integer.valueOf(fields[2]));
					goodsnum += Integer.parseInt(fields[2]);
				}
				if(fieldCount>3){
					// fieldCount > 3 implies that fields[2] exists, so parsing the quantity below
					// cannot go out of bounds.
					double newPrice = Double.valueOf(fields[3]);
					// A pickup order, when getCommunityIsLocalAfterLogin() is true, gets the
					// community discount multiplied by the self-pickup discount; every other case
					// gets the community discount alone. With a community discount of 0.9 alone, a
					// base price of 10 becomes 9, and quantity 2 adds 18 to the total.
					if(BaseApplication.getInstance().getCommunityIsLocalAfterLogin()){
						if(bean.isPickup()){
							float discount = PublicMethod.multiplyForFloat(BaseApplication.getInstance().getCommunityDiscount(), BaseApplication.getInstance().getCommunitySelfDiscount());
							newPrice = PublicMethod.multiplyForDouble(newPrice, discount);
						}else {
							newPrice = PublicMethod.multiplyForDouble(newPrice, BaseApplication.getInstance().getCommunityDiscount());
						}
					}else {
						newPrice = PublicMethod.multiplyForDouble(newPrice, BaseApplication.getInstance().getCommunityDiscount());
					}
					cartProductSet.setPrice(newPrice);
					itemTotal = PublicMethod.multiplyForDoubleAndInt(newPrice, Integer.parseInt(fields[2]));
					goodsprice = PublicMethod.addForDouble(goodsprice, itemTotal);
				}
				if(fieldCount>4){
					// A missing image field becomes an empty string, so the nested adapter never
					// receives a null image.
					cartProductSet.setImg(fields[4]==null?"":fields[4]);
				}else {
					cartProductSet.setImg("");
				}
				cartProductSetList.add(cartProductSet);
			}
			holder.goodsnum.setText("共"+goodsnum+"件商品");
			holder.goodswholeprice.setText("￥"+fnum.format(goodsprice));

			// The goods list is built fresh on each bind, so the nested list matches the order at
			// this position even in a recycled row.
			adapter=new MyOrderListAdapter(context, cartProductSetList);
			holder.listview.setAdapter(adapter);
			// rowPosition is ignored: every goods row of this order opens the same detail screen,
			// for the outer position captured when the row was bound.
			holder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> listView, View row,
						int rowPosition, long rowId) {
					Intent intent=new Intent(context,MyOrderDetailActivity.class);
					// The order bean must be Serializable for this extra.
					intent.putExtra("data", getListData().get(position));
					intent.putExtra("isPickup", getListData().get(position).isPickup());
					context.startActivity(intent);
				}
			});
			// Both branches set the same state text, so every row reads as refunded.
			holder.orderstate.setText("已退款");
		} else {
			// A recycled row must not keep the previous order's goods, totals and state.
			holder.goodsnum.setText("共0件商品");
			holder.goodswholeprice.setText("￥0.00");
			holder.listview.setAdapter(null);
			holder.orderstate.setText("已退款");
		}
		if(!TextUtils.isEmpty(getListData().get(position).getOrderSn())){
			holder.orderid.setText(getListData().get(position).getOrderSn());//订单号
		}
		return convertView;
	}

	/**
	 * Configures the shared ImageLoader with 3 loader threads at priority NORM_PRIORITY − 2 (5 − 2
	 * = 3), FIFO task order, and a frequency-limited memory cache of 2 × 1024 × 1024 = 2,097,152
	 * bytes. Decoded images are held in memory at no more than 480 × 800, and the disk cache is
	 * unlimited, in imageloader/Cache2 under the app's own cache directory.
	 */
	public static void initImageLoader(Context context) {
	    File cacheDir = StorageUtils.getOwnCacheDirectory(context,
	            "imageloader/Cache2");
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
	            context)
	            .memoryCacheExtraOptions(480, 800)
	            // max width, max height，即保存的每个缓存文件的最大长宽
	            .threadPoolSize(3)
	            // 线程池内加载的数量
	            .threadPriority(Thread.NORM_PRIORITY - 2)
	            .tasksProcessingOrder(QueueProcessingType.FIFO)
	            .denyCacheImageMultipleSizesInMemory()
	            .diskCache(new UnlimitedDiskCache(cacheDir)) // 自定义缓存路径
	            .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))// 缓存大小
	            .build();

	    ImageLoader.getInstance().init(config);
	}
	
	/**
	 * The options cache images in memory and on disk, show loadingImgId while loading, and show
	 * failImgId for an empty URI or a failed load.
	 */
	private void initDisplayOptions(int loadingImgId, int failImgId) {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingImgId)
				// 设置正在下载图片时的显示图片
				.showImageForEmptyUri(failImgId)
				// 设置uri为空 或者不存在的时候显示的图片
				.showImageOnFail(failImgId)
				// 设置在下载 或者操作bitmap的时候发生错误显示的图片
				.cacheInMemory(true)
				// 是否缓存到内存
				.cacheOnDisk(true)
				// 是否缓存到sd卡、
				.build();
	}
	
	private class ViewHolder{
		ListView listview;
		//订单号
		TextView orderid,orderstate,goodsnum,goodswholeprice;
	}
}
