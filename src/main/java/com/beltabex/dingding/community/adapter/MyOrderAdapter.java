/*
 * Renders each order in the order list as a row with a nested goods list, a status label and up to
 * two action buttons, and runs the payment flow that a row's pay button starts. getView splits the
 * order's goods string into GoodsCartProductSet items for a MyOrderListAdapter, scales each price
 * by the community discounts from baseActivity.ma, and picks the label and buttons from payment
 * status and order status. Paying first calls getJifen, which checks the owner's point balance
 * over HTTP, and then getYhj. If a voucher is attached, getYhj checks that it is unused before it
 * either confirms a zero-amount order through changeStatus or opens the pay dialog.
 */
package com.beltabex.dingding.community.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.GoodsEstimateActivity;
import com.beltabex.dingding.community.activity.MyOrderActivity;
import com.beltabex.dingding.community.activity.MyOrderDetailActivity;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.GoodsCartProductSet;
import com.beltabex.dingding.community.bean.MyOrderBeanRs;
import com.beltabex.dingding.community.eshop.bean.YhjBean;
import com.beltabex.dingding.community.synctask.CancelOrder;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PayUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的订单适配器
 */

public class MyOrderAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Click listeners keep a row position and read this list again when clicked, so changing the
	 * list between binding and a click changes which order a button acts on.
	 */
	private List<MyOrderBeanRs> list;
	/**
	 * Reassigned on every bound row, so it holds only the goods adapter of the row bound last.
	 */
	private MyOrderListAdapter adapter;
	private MyOrderActivity baseActivity;
	/**
	 * Point balance text from the last getJifen reply, or "0" when that reply was empty; it is
	 * read only inside that callback.
	 */
	private String jifen;

	public MyOrderAdapter(Context context, List<MyOrderBeanRs> list,
			MyOrderActivity baseActivity) {
		super();
		this.context = context;
		this.list = list;
		this.baseActivity = baseActivity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder vh;
		if (null == view) {
			vh = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.my_order_listview_item, null);
			vh.listview = (MyListView) view.findViewById(R.id.listview);
			vh.orderid = (TextView) view.findViewById(R.id.orderid);
			vh.orderstate = (TextView) view.findViewById(R.id.orderstate);
			vh.goodsnum = (TextView) view.findViewById(R.id.goodsnum);
			vh.goodswholeprice = (TextView) view
					.findViewById(R.id.goodswholeprice);
			vh.btn_white = (TextView) view.findViewById(R.id.btn_white);
			vh.btn_red = (TextView) view.findViewById(R.id.btn_red);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		if (null != list.get(position)) {
			// A new list is built on each bind and captured by the review listener, so
			// GoodsEstimateActivity gets the items parsed for this exact row.
			final ArrayList<GoodsCartProductSet> cartProductSetList=new ArrayList<GoodsCartProductSet>();
			if (!TextUtils.isEmpty(list.get(position).getGoodsIdListStore())) {
				// There is one item per comma-separated entry, with #-separated fields id, name,
				// quantity, price and image; for example "7#Tea#2#10.5#a.jpg,9#Milk#1#3" yields
				// two items, and the second has no image.
				String[] goodsItems = list.get(position).getGoodsIdListStore()
						.split(",");
				int goodsnum = 0;
				double goodsprice = 0;
				// 订单商品总价 确定字符串长度，避免多余的0
				DecimalFormat fnum = new DecimalFormat("##0.00");
				for (int i = 0; i < goodsItems.length; i++) {
					GoodsCartProductSet cartProductSet = new GoodsCartProductSet();
					//0:商品id,1:商品名称,2:购买数量,3:商品价格,4:商品图片
					String[] fields = goodsItems[i].split("#");
					int fieldCount = fields.length;
					// A field is read only if it is present, so a short entry gives an item whose
					// later fields stay unset.
					if (fieldCount > 0) {
						cartProductSet.setId(fields[0]);
					}
					if (fieldCount > 1) {
						cartProductSet.setName(fields[1]);
					}
					if (fieldCount > 2) {
						cartProductSet.setNum(Integer.valueOf(fields[2]));// 商品数量
						goodsnum += Integer.parseInt(fields[2]);// 商品总数量
					}
					// The stored unit price is scaled by the community discount; for a logged-in
					// local user with a pickup order, the self-pickup discount is multiplied in as
					// well. For example, price 10 with discounts 0.9 and 0.95 gives a factor of
					// 0.855 and a price of 8.55.
					if (fieldCount > 3) {
						double newPrice = Double.valueOf(fields[3]);
						//对订单中的价格进行处理
						if (baseActivity.ma.getCommunityIsLocalAfterLogin()) {
							if (list.get(position).isPickup()) {
								float discount = PublicMethod.multiplyForFloat(baseActivity.ma.getCommunityDiscount(), 
										baseActivity.ma.getCommunitySelfDiscount());
								newPrice = PublicMethod.multiplyForDouble(newPrice, discount);
							}else {
								newPrice = PublicMethod.multiplyForDouble(newPrice, baseActivity.ma.getCommunityDiscount());
							}
						}else {
							newPrice = PublicMethod.multiplyForDouble(newPrice, baseActivity.ma.getCommunityDiscount());
						}
						cartProductSet.setPrice(newPrice);// 商品价格
						// Line total is the discounted unit price times the quantity, for example
						// 8.55 x 2 = 17.1, summed through PublicMethod helpers rather than plain
						// double arithmetic.
						double itemTotal = PublicMethod.multiplyForDoubleAndInt(newPrice, Integer.parseInt(fields[2]));//单个商品的总价
						goodsprice = PublicMethod.addForDouble(goodsprice, itemTotal);// 综合单个商品总价得到这个商品总价
					}
					// An item without an image field gets an empty image name rather than null.
					if (fieldCount > 4) {
						cartProductSet.setImg(fields[4] == null ? "" : fields[4]);
					}else {
						cartProductSet.setImg("");
					}
					cartProductSetList.add(cartProductSet);
				}
				vh.goodsnum.setText("共" + goodsnum + "件商品");
				// Shows the order's actual amount from the server, with two decimals: 17.1 becomes
				// ￥17.10 and 0.5 becomes ￥0.50.
				vh.goodswholeprice.setText("￥" + fnum.format(list.get(position).getActualAmount().doubleValue()));
				adapter = new MyOrderListAdapter(context, cartProductSetList);
				vh.listview.setAdapter(adapter);
				final MyOrderBeanRs bean = list.get(position);
				// Tapping any goods row opens the order detail with the whole order and its pickup
				// flag, then finishes the order list activity.
				vh.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> listView, View row, int rowPosition, long rowId) {
						Intent intent = new Intent(context, MyOrderDetailActivity.class);
						intent.putExtra("data", bean);
						intent.putExtra("isPickup", bean.isPickup());
						context.startActivity(intent);
						baseActivity.finish();
					}
				});
			}
			// 0代表待付款,1代表已付款
			if (list.get(position).getPaymentStatus() == 0) {
				// 2代表订单已作废
				if (list.get(position).getOrderStatus() == 2) {
					vh.orderstate.setText("已作废");
					vh.btn_white.setVisibility(View.GONE);
					vh.btn_red.setVisibility(View.GONE);
				} else {
					vh.orderstate.setText("待付款");
					vh.btn_white.setVisibility(View.VISIBLE);
					vh.btn_red.setVisibility(View.VISIBLE);
					vh.btn_white.setText("取消订单");
					vh.btn_red.setText("付款");
					vh.btn_red.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The payment serial number is needed to pay and is passed on through
							// getJifen and getYhj; if it is empty, the flow stops with a toast.
							String outId = list.get(position).getPaymentSn();
							if (TextUtils.isEmpty(outId)) {
								PublicMethod.showToast(context, "支付编号为空，不能支付");
							}else {
								getJifen(position, outId);
							}
						}
					});
					vh.btn_white.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// After confirmation, CancelOrder is called only when the payment
							// serial is non-empty; either way the dialog closes.
							new AlertDialog.Builder(context)
							.setTitle("确定取消订单吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											if (list.get(position)
													.getPaymentSn() != null
													&& !""
															.equals(list.get(
																	position)
																	.getPaymentSn())) {
												CancelOrder
														.cancelOrder(
																context,
																list.get(
																		position)
																		.getPaymentSn());
											}

											dialog.dismiss();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
						}
					});
				}
			} else if (list.get(position).getPaymentStatus() == 1) {
				// 0代表未发货 1代表已发货 2代表订单已作废 3代表待评价或已评价
				if (list.get(position).getOrderStatus() == 0) {
					vh.orderstate.setText("未发货");
					vh.btn_white.setVisibility(View.GONE);
					vh.btn_red.setVisibility(View.GONE);
				} else if (list.get(position).getOrderStatus() == 1) {
					vh.orderstate.setText("已发货");
					vh.btn_white.setVisibility(View.GONE);
					vh.btn_red.setVisibility(View.GONE);
				} else if (list.get(position).getOrderStatus() == 2) {
					vh.orderstate.setText("已作废");
					vh.btn_white.setVisibility(View.GONE);
					vh.btn_red.setVisibility(View.GONE);
				} else if (list.get(position).getOrderStatus() == 3) {
					// Order status 3 covers both reviewed and unreviewed orders, and isComment
					// decides whether the review button appears.
					if (list.get(position).isComment()) {
						vh.orderstate.setText("已评价");
						vh.btn_white.setVisibility(View.GONE);
						vh.btn_red.setVisibility(View.GONE);
					}else {
						vh.orderstate.setText("待评价");
						vh.btn_white.setVisibility(View.GONE);
						vh.btn_red.setVisibility(View.VISIBLE);
						vh.btn_red.setText("评价");
						vh.btn_red.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Reviewing needs the order id and at least one parsed item; the
								// items sent are the discounted ones built for this row.
								if (TextUtils.isEmpty(list.get(position).getId())) {
									PublicMethod.showToast(context, "订单id为空，无法评价");
								}else {
									if (cartProductSetList!=null && cartProductSetList.size()!=0) {
										Intent intent = new Intent(context, GoodsEstimateActivity.class);
										intent.putExtra("orderid", list.get(position).getId());
										intent.putExtra("cartProductSetList", cartProductSetList);
										context.startActivity(intent);
									}else {
										PublicMethod.showToast(context, "商品信息为空，无法评价");
									}
								}
							}
						});
					}
				}else {
					// A paid order with any other order status shows as paid and has no buttons.
					vh.orderstate.setText("已付款");
					vh.btn_white.setVisibility(View.GONE);
					vh.btn_red.setVisibility(View.GONE);
				}
			}
			// The order number is written only when it is non-empty.
			if (!TextUtils.isEmpty(list.get(position).getOrderSn())) {
				vh.orderid.setText(list.get(position).getOrderSn());
			}
		}
		return view;
	}

	private class ViewHolder {
		MyListView listview;
		TextView orderid;
		TextView orderstate;
		TextView goodsnum, goodswholeprice;
		TextView btn_white, btn_red;
	}

	/**
	 * 获取积分账户的积分总数量
	 */
	private void getJifen(final int position, final String outId) {
		// Posts the owner's phone number to get the point balance as plain text, which must parse
		// as an int. If the order's integral amount is larger, a toast says points are short and
		// payment stops; otherwise getYhj continues. For example, a balance of 120 against 150
		// needed stops, and 150 against 150 proceeds.
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("ownerPhone", BaseApplication.getInstance()
				.getLoginMessage().getOwnerPhone());
		HttpUtil.post("https://api.example/client/owner!getTotalIntegral.action", params, new TextHttpResponseHandler() {

			public void onSuccess(int status, Header[] header, String result) {

				if (null != result && !"".equals(result)) {
					jifen = result;
					int syjf = list.get(position).getIntegralAmount();
					if (null != jifen) {
						int totalJifen = Integer.parseInt(jifen);
						if (syjf > totalJifen) {
							PublicMethod.showToast(context, "您的可用积分不足!");
							return;
						}
					}
					getYhj(position, outId);
					
				} else {
					// An empty reply stores "0" and does not call getYhj, so payment does not go
					// on.
					jifen = "0";
				}
			}

			public void onFailure(int status, Header[] header, String result,
					Throwable throwable) {
				// An error is shown only when the failed response carries a body.
				if (null != result) {
					HttpUtil.showErrorMsg(baseActivity, result);
				}
			}



		});
	}

	/**
	 * 获取优惠券
	 */
	private void getYhj(final int position, final String outId) {

		// With no voucher, the pay step runs at once; with one, the voucher is fetched first and
		// payment continues only if it is unused.
		if(null == list.get(position).getDeductibleVoucher()) {
			// Unlike getView, this loop reads fields 1 to 3 without length checks, so every entry
			// must carry at least a name, a quantity and a price.
			String[] goodsItems = list.get(position).getGoodsIdListStore()
					.split(","); // 获取商品列表
			// Collects item names joined by commas, for example "Tea,Milk", which the pay dialog
			// gets as both its subject and its body.
			StringBuffer sb = new StringBuffer("");
			// Same discount rule as getView, but here it is applied once to each line total
			// instead of to the unit price.
			double discount;
			//对订单中的价格进行处理
			if (baseActivity.ma.getCommunityIsLocalAfterLogin()) {
				if (list.get(position).isPickup()) {
					discount = PublicMethod.multiplyForDouble(baseActivity.ma.getCommunityDiscount(), 
							baseActivity.ma.getCommunitySelfDiscount());
				}else {
					discount = baseActivity.ma.getCommunityDiscount();
				}
			}else {
				discount = baseActivity.ma.getCommunityDiscount();
			}
			double goodsprice = 0;// 订单金额
			for (int i = 0; i < goodsItems.length; i++) {
				String[] fields = goodsItems[i].split("#");
				// 商品名称
				if (i == goodsItems.length - 1) {
					sb.append(fields[1]);
				} else {
					sb.append(fields[1] + ",");
				}
				// 订单商品总价
				double itemTotal = PublicMethod.multiplyForDoubleAndInt(Double.parseDouble(fields[3]), Integer.parseInt(fields[2]));
				itemTotal = PublicMethod.multiplyForDouble(discount, itemTotal);
				goodsprice = PublicMethod.addForDouble(itemTotal, goodsprice);
			}
			DecimalFormat fnum = new DecimalFormat("##0.00");
			// The amount charged is the server's actual amount with two decimals, not a total
			// rebuilt from the goods.
			String moneystr = fnum.format(list.get(position).getActualAmount().doubleValue());

			// A zero actual amount, such as when points cover the whole order, skips the pay
			// dialog: confirming calls changeStatus with 4 and the payment serial, and cancelling
			// does nothing.
			if (list.get(position).getActualAmount()==0) {
				new AlertDialog.Builder(baseActivity)
				.setTitle("提示")
				.setMessage(
						"本单金额使用积分抵扣完毕后为0.00元,点击确定即可完成支付!")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog,
											int which) {
										baseActivity.changeStatus(4, outId);
									}
								})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
			}else {
				// baseActivity is passed both as the dialog's context and as its second argument,
				// followed by the name string twice, the formatted amount, the serial and 6.
				PayUtil.showPayDialog(baseActivity, baseActivity, sb.toString(),
						sb.toString(), moneystr, outId, 6);
			}
			
			// Returns so that the voucher request below is sent only for orders that carry a
			// voucher.
			return;
		}

		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		// Voucher details are requested by id, and the JSON reply is read with the date pattern
		// set below.
		params.put("id", list.get(position).getDeductibleVoucher().getId());
		HttpUtil.post("http://api.example/client/deductible_voucher!getDetail.action", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] result) {
						if (null != result) {
							String json = new String(result);
							Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
							YhjBean yhj = gson.fromJson(json, YhjBean.class);
							// A voucher that is already used stops payment with a toast, before
							// any amount is shown.
							if (yhj.isUsed()) {
								PublicMethod.showToast(baseActivity,
										"本单中的优惠券已经被使用!");
								return;
							}

							
							// From here on, the no-voucher pay step above is repeated unchanged.
							String[] goodsItems = list.get(position).getGoodsIdListStore()
									.split(","); // 获取商品列表
							StringBuffer sb = new StringBuffer("");
							double discount;
							//对订单中的价格进行处理
							if (baseActivity.ma.getCommunityIsLocalAfterLogin()) {
								if (list.get(position).isPickup()) {
									discount = PublicMethod.multiplyForDouble(baseActivity.ma.getCommunityDiscount(), 
											baseActivity.ma.getCommunitySelfDiscount());
								}else {
									discount = baseActivity.ma.getCommunityDiscount();
								}
							}else {
								discount = baseActivity.ma.getCommunityDiscount();
							}
							double goodsprice = 0;// 订单金额
							for (int i = 0; i < goodsItems.length; i++) {
								String[] fields = goodsItems[i].split("#");
								// 商品名称
								if (i == goodsItems.length - 1) {
									sb.append(fields[1]);
								} else {
									sb.append(fields[1] + ",");
								}
								// 订单商品总价
								double itemTotal = PublicMethod.multiplyForDoubleAndInt(Double.parseDouble(fields[3]), Integer.parseInt(fields[2]));
								itemTotal = PublicMethod.multiplyForDouble(discount, itemTotal);
								goodsprice = PublicMethod.addForDouble(itemTotal, goodsprice);
							}
							DecimalFormat fnum = new DecimalFormat("##0.00");
							String moneystr = fnum.format(list.get(position).getActualAmount().doubleValue());
								
							if (list.get(position).getActualAmount()==0) {
								new AlertDialog.Builder(baseActivity)
								.setTitle("提示")
								.setMessage(
										"本单金额使用积分抵扣完毕后为0.00元,点击确定即可完成支付!")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int which) {
														baseActivity.changeStatus(4, outId);
													}
												})
												.setNegativeButton("取消",
														new DialogInterface.OnClickListener() {

															public void onClick(
																	DialogInterface dialog,
																	int which) {
															}
														}).show();
							}else {
								PayUtil.showPayDialog(baseActivity, baseActivity, sb.toString(),
										sb.toString(), moneystr, outId, 6);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// An error is shown only when the failed response carries a body.
						if (null != responseBody) {
							HttpUtil.showErrorMsg(baseActivity,
									new String(responseBody));
						}
					}
				});

	}

}
