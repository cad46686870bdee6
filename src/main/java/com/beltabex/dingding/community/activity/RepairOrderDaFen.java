/*
 * Lets the user rate the steward on a repair order that arrives as the "repairOrder" extra.
 * onCreate shows the steward's name, role label and photo and registers the listeners. The rating
 * bar stores its value in ratingNum, which dafen later sends together with the text and the
 * steward, owner and order ids. A response body of exactly "0" counts as success: it returns to
 * MyRepairOrderActivity and closes this screen.
 */
package com.beltabex.dingding.community.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.RepairOrderBeanRs;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.UiUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class RepairOrderDaFen extends Activity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener{
	private ImageView jzfw_top_layout_01; // 返回按钮
	private TextView jzfw_top_layout_02; // 标题
	private ImageView userimg;
	private TextView username;
	private TextView userzhiwu;
	private RepairOrderBeanRs repairOrderBeanRs;
	private TextView tv_commit; //打分后提交按钮，跳转
	private EditText et_describe;
	private RatingBar ratingbar;
	/**
	 * Shared between onRatingChanged and dafen; it keeps its null default until the bar reports a
	 * change.
	 */
	private String ratingNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.repair_order_dafen);
		// The order must hold an individual repair with a steward, because the code below reads
		// name, role and photo through that chain with no checks.
		repairOrderBeanRs = (RepairOrderBeanRs) this.getIntent().getSerializableExtra("repairOrder");
		
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("工作人员评价");
		jzfw_top_layout_01.setOnClickListener(this);
		userimg = (ImageView) findViewById(R.id.userimg);
		username = (TextView) findViewById(R.id.username);
		userzhiwu = (TextView) findViewById(R.id.userzhiwu);
		tv_commit = (TextView) findViewById(R.id.tv_commit); // 提交按钮
		et_describe = (EditText) findViewById(R.id.et_describe);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		ratingbar.setOnRatingBarChangeListener(this);
		tv_commit.setOnClickListener(this);
		
		username.setText("姓名："+repairOrderBeanRs.getIndividualRepair().getSteward().getName());
		// The role code becomes a label through getZhiWeiString, for example 1 becomes "职务：管家".
		userzhiwu.setText(getZhiWeiString(repairOrderBeanRs.getIndividualRepair().getSteward().getRoleType())); 
		
		// With no photo, userimg keeps whatever the layout sets.
		if(repairOrderBeanRs.getIndividualRepair().getSteward().getPhoto() != null){
			ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(false,repairOrderBeanRs.getIndividualRepair().getSteward().getPhoto()),userimg, BitmapHelp.getDisplayImageOptions(R.drawable.img_touxiangdefault,R.drawable.img_touxiangdefault), new AnimateFirstDisplayListener(null), new JinduListentner(null));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01: // 返回按钮
			this.finish();
			break;
		case R.id.tv_commit: // 提交按钮事件
			dafen(); 
			break;

		default:
			break;
		}
	}
	
	/**
	 * Checks the description, then posts the comment under a loading dialog that every callback
	 * path closes.
	 */
	private void dafen() {
		String content = et_describe.getEditableText().toString();
		// Only an empty text is rejected; text made only of spaces passes this check.
		if(content == null || content.equals("")){
			Toast.makeText(this, "请给我们写两句好评吧?", Toast.LENGTH_SHORT).show();
			return;
		}
		final Dialog dialog = UiUtil.createLoadingDialog(this, "正在提交评价~");
		dialog.show();
		RequestParams params = new RequestParams();
        params.put("token", "YOUR_API_TOKEN");
        params.put("comment.steward.id",repairOrderBeanRs.getIndividualRepair().getSteward().getId());
		params.put("comment.content",et_describe.getText());
		params.put("comment.owner.id",repairOrderBeanRs.getIndividualRepair().getOwner().getId());
		params.put("comment.ownerName",repairOrderBeanRs.getIndividualRepair().getOwner().getOwnerName());
		// The score is the text from onRatingChanged, for example 3.5f gives "3.5" and 4.0f gives
		// "4.0".
		params.put("comment.score",ratingNum);
		// The comment is linked to the order through its id.
		params.put("appRepairId",repairOrderBeanRs.getId());
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				// Only a body of exactly "0" is success. Any other body, empty included, shows a
				// failure toast and keeps the screen open so the user can resubmit.
				if(result != null && !"".equals(result) && "0".equals(result)){
					dialog.dismiss();
					Toast.makeText(RepairOrderDaFen.this, "评价成功!", Toast.LENGTH_SHORT).show();
					// After success the order list opens and this screen finishes, so the user
					// does not come back to it with Back.
					Intent intent = new Intent(RepairOrderDaFen.this, MyRepairOrderActivity.class);
					startActivity(intent);
					finish();
				}else{
					dialog.dismiss();
					Toast.makeText(RepairOrderDaFen.this, "评价失败!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dialog.dismiss();
				// The server message is shown only when there is one; otherwise the dialog just
				// closes.
				if(responseString !=null){
					HttpUtil.showErrorMsg(RepairOrderDaFen.this, responseString);
				}
			
			}
		};
		HttpUtil.post("http://zhsq.community.example/client/comment!saveStewardComment.action",params,responseHandler);
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Called for every change, whether by the user or not, so the last value wins.
		ratingNum = String.valueOf(rating);
	}
	
	/**
	 * Turns a role code into a label with a prefix: 0 to 5 each map to one role, so 2 gives
	 * "职务：维修人员", and any other code returns only "职务：".
	 */
	public String getZhiWeiString(int type){
		StringBuffer sb = new StringBuffer("职务：");
		if(type == 0 ){
			sb.append("管理员");
		}else if(type == 1){
			sb.append("管家");
		}else if(type == 2){
			sb.append("维修人员");
		}else if(type == 3){
			sb.append("保安");
		}else if(type == 4){
			sb.append("保洁");
		}else if(type == 5){
			sb.append("第三方人员");
		}
		return sb.toString();
		
	}
}
