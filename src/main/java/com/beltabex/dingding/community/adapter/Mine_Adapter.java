/*
 * Builds the personal menu: row 0 is a header with avatar, nickname, address, points and a lottery
 * button, and the rows after it are titles from the mine_array resource, each with a
 * position-chosen icon. Every position is shifted by one against the title list because of the
 * header, so position p shows titleList[p-1]. The header reads the login record from the
 * application object reached through the hosting activity. Each time the header is built it fires
 * a points request whose reply is written into the header's points text view.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.BaseActivity;
import com.beltabex.dingding.community.activity.ChouJiangActivity;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.LoginBeanRs;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.view.CircleImageView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class Mine_Adapter extends BaseAdapter{

	private Context context;
	private List<String> titleList;
	private BaseActivity activity;
	private BaseApplication ba;
	/**
	 * Last points value received; kept across requests and shown again when a request fails.
	 */
	private String jifen;
	
	/**
	 * The context must be a BaseActivity, since it is cast to reach the application object held in
	 * its ma field; any other context throws ClassCastException.
	 */
	public Mine_Adapter(Context context){
		this.context = context;
		this.titleList = Arrays.asList(context.getResources().getStringArray(R.array.mine_array));
		activity=(BaseActivity)context;
		ba=activity.ma;
	}
	
	@Override
	public int getCount() {
		// One extra row for the header; with ten titles the list shows eleven rows.
		return titleList.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 yields the login record object and other rows their title string, so callers must
		// pick the type by position.
		return position==0?ba.getLoginMessage():titleList.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder{
		CircleImageView my_face;
		TextView my_name;
		ImageView my_level;
		TextView my_address;
		
		TextView my_account;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// convertView is ignored and a new view is inflated on every call, so a header row and a
		// menu row are never handed each other's layout.
		if(position==0){//显示头像，账户，积分，等级的那一个条目
			view=LayoutInflater.from(context).inflate(R.layout.mine_item_head, null);
			CircleImageView my_face=(CircleImageView) view.findViewById(R.id.my_face);
			TextView my_name=(TextView) view.findViewById(R.id.my_name);
			ImageView my_level=(ImageView) view.findViewById(R.id.my_level);
			TextView my_address=(TextView) view.findViewById(R.id.my_address);
			final TextView my_account=(TextView) view.findViewById(R.id.my_account);
			TextView choujiang=(TextView) view.findViewById(R.id.choujiang);
			// The lottery button starts ChouJiangActivity from the adapter's context.
			choujiang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context,ChouJiangActivity.class));
				}
			});
			LoginBeanRs loginRs=ba.getLoginMessage();
			// Nickname and address are set only when non-empty, leaving the layout's own text
			// otherwise.
			if(!TextUtils.isEmpty(loginRs.getNickName())){
				my_name.setText(loginRs.getNickName());
			}
			if(!TextUtils.isEmpty(loginRs.getOwnerAddr())){
				my_address.setText(loginRs.getOwnerAddr());
			}
			// Loads the avatar asynchronously from the address built by PublicMethod.getImgurl,
			// passing img_touxiang for both image options.
			ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(true,loginRs.getImg()),my_face,BitmapHelp.getDisplayImageOptions(R.drawable.img_touxiang, R.drawable.img_touxiang),new AnimateFirstDisplayListener(null),new JinduListentner(null));
			// Each rebuild of the header, such as when it scrolls back into view or the list is
			// redrawn, sends another points request.
			getJifen(my_account);
		}else{
			view=LayoutInflater.from(context).inflate(R.layout.mine_item_other, null);
			LinearLayout fengeview=(LinearLayout) view.findViewById(R.id.fengeview);
			TextView item_title=(TextView) view.findViewById(R.id.item_title);
			// Example: position 1 shows titleList[0] with the wodezhanghao icon, position 10 shows
			// titleList[9] with the lishijilu icon.
			item_title.setText(titleList.get(position-1));
			// The separator is visible only on positions 1, 4 and 7, which are titles 0, 3 and 6.
			if(position!=1&&position!=4&&position!=7){
				fengeview.setVisibility(View.GONE);
			}else{
				fengeview.setVisibility(View.VISIBLE);
			}
			// Positions above 10 fall through to default and get no icon.
			switch (position) {
			case 1:
				item_title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.img_mine_wodezhanghao),null,null,null);
				break;
			case 2:
				item_title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.img_mine_message),null,null,null);
				break;
			case 3:
				item_title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.img_mine_shoucange),null,null,null);
				break;
			case 4:
				item_title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.img_mine_shangpindingdan),null,null,null);
				break;
			case 5:
				item_title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.img_mine_shangmendingdan),null,null,null);
				break;
			case 6:
				item_title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.img_mine_jiaofeijilu),null,null,null);
				break;
			case 7:
				item_title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.img_mine_yhj),null,null,null);
				break;
			case 8:
				item_title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.img_mine_tuikuanjilu),null,null,null);
				break;
			case 9:
				item_title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.img_mine_yaoqingzhuce),null,null,null);
				break;
			case 10:
				item_title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.img_mine_lishijilu),null,null,null);
				break;

			default:
				break;
			}
		}
		return view;
	}

	/**
	 * Posts the owner's phone and a token to the total-integral endpoint and writes the reply into
	 * the given text view; the view is passed in because the reply arrives after getView has
	 * returned.
	 */
	private void getJifen(final TextView my_account) {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("ownerPhone", BaseApplication.getInstance().getLoginMessage().getOwnerPhone());
		HttpUtil.post("https://cps.community-service.example/client/owner!getTotalIntegral.action", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				// The raw response body is shown as the points value; a null or empty body shows
				// 0.
				if (result != null&&!"".equals(result)) {
						jifen=result;
				} else {
					jifen="0";
				}
				my_account.setText(jifen);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Error text is shown only when the server returned a body; the view then gets the
				// previous jifen, which is still null if no request has succeeded yet.
				if (responseString != null) {
					HttpUtil.showErrorMsg(context, responseString);
				}
				my_account.setText(jifen);
			}
		});
	}
	
}
