/*
 * Shows the cart's products in edit mode, one row per entry of the static
 * Main_Fragment_GouWuChe.changeList, and keeps the ticked rows as product ids in that class's
 * static chooseIDList. Each row's checkbox adds or removes its id, its collect and delete icons
 * send requests whose replies go to the fragment, and its minus and plus icons rewrite the
 * quantity field. One EtTextChanged watcher per row view turns every change of that field, typed
 * or made by the buttons, into the bean's num after limiting it to stock. Views are recycled, so
 * getView rebinds every listener and state on each call.
 */
package com.beltabex.dingding.community.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.GouWuCheBean;
import com.beltabex.dingding.community.fragment.Main_Fragment_GouWuChe;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Gouwuche_shangpin_edit_duoxuan_Adapter extends BaseAdapter {
	private LayoutInflater inflater;
	Activity activity;
	/**
	 * Position of the row whose quantity field last gained focus; -1 until one does. getView
	 * requests focus again for that row, so focus carries over when a refresh rebuilds the rows.
	 */
	private int selectPosition = -1;
	/**
	 * Select-all checkbox supplied by the caller; only read here, to decide whether unticking a
	 * row must send the broadcast.
	 */
	private CheckBox quanxuancheckbox;
	private Main_Fragment_GouWuChe fragment;

	public Gouwuche_shangpin_edit_duoxuan_Adapter(Activity context, CheckBox quanxuancheckbox, Main_Fragment_GouWuChe fragment) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.activity = context;
		this.quanxuancheckbox = quanxuancheckbox;
		this.fragment = fragment;
	}

	public void updateView() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Count and items come straight from the shared static list, so after changing it the
		// caller must call updateView.
		return Main_Fragment_GouWuChe.changeList.size();
	}

	@Override
	public GouWuCheBean getItem(int position) {
		return Main_Fragment_GouWuChe.changeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gouwuche_shangpin_edit_item, null);
			holder.chebox = (CheckBox) convertView.findViewById(R.id.chebox);
			holder.ed_num = (EditText) convertView.findViewById(R.id.ed_num);
			holder.shoucang = (ImageView) convertView.findViewById(R.id.shoucang);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			holder.iv_jian = (ImageView) convertView.findViewById(R.id.iv_jian);
			holder.iv_jia = (ImageView) convertView.findViewById(R.id.iv_jia);
			holder.goodsimg = (ImageView) convertView.findViewById(R.id.goodsimg);
			// Created once per inflated view with the position of that first bind; recycled views
			// keep it, and setPosition further down points it at the current row.
			holder.watcher = new EtTextChanged(position, holder.ed_num);
			holder.ed_num.addTextChangedListener(holder.watcher);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Listeners are replaced on every bind so each closure captures the current position.
		// Because this one is installed before setChecked at the end of the method, a state change
		// made there also runs it for this row.
		holder.chebox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					// 如果被选中，则添加至chooseIDList中
					if (!Main_Fragment_GouWuChe.chooseIDList.contains(getItem(position).getProductId())) {
						Main_Fragment_GouWuChe.chooseIDList.add(getItem(position).getProductId());
					}
				} else {
					// 如果被取消选中，则从chooseIDList中移除
					if (Main_Fragment_GouWuChe.chooseIDList.contains(getItem(position).getProductId())) {
						Main_Fragment_GouWuChe.chooseIDList.remove(getItem(position).getProductId());
					}
					// 取消全选钩选状态
					if (quanxuancheckbox.isChecked())
						activity.sendBroadcast(new Intent("only shangpin cancle quan xuan"));
				}

			}
		});

		// 设置收藏监听
		holder.shoucang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sent only when PublicMethod.isFastDoubleClick() returns false; the fragment gets
				// the reply, with 2 as the last argument here while the delete below passes 3.
				if (!PublicMethod.isFastDoubleClick()) {
					RequestParams params = new RequestParams();
					params.put("token", "YOUR_API_TOKEN");
					params.put("ownerId", BaseApplication.getInstance().getOwnerId());
					params.put("goodsId", getItem(position).getGoods().getId());
					PublicMethod.post(activity, "http://api.example/client/owner_collection!save.action", params, fragment, 2);
				}
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!PublicMethod.isFastDoubleClick()) {
					// Nothing is sent until the positive button is pressed; the negative button
					// has no listener and only closes the dialog.
					new AlertDialog.Builder(activity).setTitle("注意").setMessage("确定删除该产品吗吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							RequestParams params = new RequestParams();
							params.put("token", "YOUR_API_TOKEN");
							params.put("shopping.ownerId", BaseApplication.getInstance().getOwnerId());
							params.put("pIds", getItem(position).getProductId());
							PublicMethod.postWithBackParam(activity, "http://api.example/client/shopping!delete.action", params, fragment, 3,
									getItem(position).getProductId());
						}
					}).setNegativeButton("取消", null).create().show();
				}
			}
		});

		// A final copy so the anonymous listeners below can reach this row's views.
		final ViewHolder finalHolder = holder;

		View.OnClickListener jianListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Minus never goes below 1: at 1 nothing happens, otherwise the new text fires the
				// watcher, which stores the value in the bean.
				int num = Integer.parseInt(finalHolder.ed_num.getText().toString());
				if (num != 1) {
					num--;
					finalHolder.ed_num.setText(num + "");
				}
			}
		};

		holder.iv_jian.setOnClickListener(jianListener);

		View.OnClickListener jiaListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(finalHolder.ed_num.getText().toString());
				// Plus adds one only while the count differs from the product's stock; with stock
				// 5, a 4 becomes 5 and further taps leave it at 5.
				if (num != getItem(position).getProduct().getStore()) {// 如果购买数量没有达到库存数，则添加一个
					num++;
					finalHolder.ed_num.setText(num + "");
				}
			}
		};
		holder.iv_jia.setOnClickListener(jiaListener);

		// Gives focus back to the field that held it before the list was refreshed.
		if (selectPosition == position) {
			holder.ed_num.requestFocus();
		}
		// 更改数量监听
		holder.ed_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// 该方法首先获取焦点时，就会自动运行

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Remembering the position lets the requestFocus above find this row again
					// after notifyDataSetChanged.
					selectPosition = position;
					finalHolder.ed_num.setSelection(finalHolder.ed_num.getText().toString().length());// 将光标移至文字末尾
				}
			}
		});

		// Must run before the setText below: setText fires the watcher, and a recycled view's
		// watcher still holds its old position, so without this the shown number would be written
		// into another row's bean.
		holder.watcher.setPosition(position);

		GouWuCheBean goodsset = Main_Fragment_GouWuChe.changeList.get(position);

		holder.ed_num.setText(goodsset.getNum() + "");

		ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(true, goodsset.getGoods().getDefaultSmallGoodsImagePath()), holder.goodsimg,
				BitmapHelp.getDisplayImageOptions(R.drawable.home_empty, R.drawable.home_empty), new AnimateFirstDisplayListener(null),
				new JinduListentner(null));

		// A row is ticked exactly when its product id is in chooseIDList; an empty list unticks
		// every row.
		if (Main_Fragment_GouWuChe.chooseIDList.size() > 0) {
			if (Main_Fragment_GouWuChe.chooseIDList.contains(goodsset.getProductId())) {
				holder.chebox.setChecked(true);
			} else {
				holder.chebox.setChecked(false);
			}
		} else {
			holder.chebox.setChecked(false);
		}

		return convertView;
	}

	/**
	 * Keeps a row's views in the view's tag so findViewById runs only when a row is inflated.
	 */
	private class ViewHolder {
		CheckBox chebox;
		EditText ed_num;
		ImageView shoucang, delete, iv_jian, iv_jia;
		ImageView goodsimg;
		EtTextChanged watcher;

	}

	/**
	 * Copies the quantity field into the changeList bean at the current position, keeping the
	 * value within stock.
	 */
	class EtTextChanged implements TextWatcher {
		private EditText edittext;
		private int position;

		public EtTextChanged(int position, EditText edittext) {
			this.position = position;
			this.edittext = edittext;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		/**
		 * Setting the text inside this method fires it again with the corrected text, which then
		 * takes the last branch. With stock 5 and input "8", the field becomes "5" and the second
		 * pass stores 5; an emptied field becomes "1" and stores 1.
		 */
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s.toString().trim())) {// 判断当前输入框中的数字是否空
				edittext.setText("1");
				Main_Fragment_GouWuChe.changeList.get(position).setNum(1);
			} else if (Integer.parseInt(s.toString()) > getItem(position).getProduct().getStore()) {// 判断当前输入框中的数字是否大于库存
				edittext.setText(getItem(position).getProduct().getStore() + "");
				Main_Fragment_GouWuChe.changeList.get(position).setNum(getItem(position).getProduct().getStore());
			} else {// 输入的数字既不空，也不大于库存
				Main_Fragment_GouWuChe.changeList.get(position).setNum(Integer.parseInt(s.toString()));
			}
		}
	}
}
