/*
 * Builds one row of a review form for a purchased item: the constructor inflates
 * R.layout.estimate_item, fills the image, name and price from the given GoodsCartProductSet, and
 * shows or hides the divider. A caller later reads the rating, the trimmed comment text and the
 * product id back through the getters. The only state is the inflated child views and the stored
 * product, so the getters return whatever the user has entered at the moment they are called.
 */
package com.beltabex.dingding.community.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.BaseActivity;
import com.beltabex.dingding.community.bean.GoodsCartProductSet;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

@SuppressLint("ClickableViewAccessibility")
public class Estimate_ItemView extends LinearLayout {
	private Context myContext;
	private View view;
	private ImageView goodsimg;
	private TextView goodsname, goodsprice;
	private RatingBar pingfenbar;
	private EditText et_pingjia;
	private View fengeview;
	private GoodsCartProductSet goodsCartProductSet;

	public Estimate_ItemView(Context context, GoodsCartProductSet goodsCartProductSet, boolean showfengexianflag) {
		super(context);
		init(context, goodsCartProductSet, showfengexianflag);
	}

	@SuppressLint("InflateParams")
	private void init(Context context, GoodsCartProductSet mygoodsCartProductSet, boolean showfengexianflag) {
		myContext = context;
		goodsCartProductSet = mygoodsCartProductSet;
		// With a null parent the layout's own root params are dropped, so explicit MATCH_PARENT
		// width and WRAP_CONTENT height are supplied when it is added.
		view = LayoutInflater.from(context).inflate(R.layout.estimate_item, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(view, params);
		this.setBackgroundColor(Color.TRANSPARENT);

		goodsimg = view.findViewById(R.id.goodsimg);
		goodsname = view.findViewById(R.id.goodsname);
		goodsprice = view.findViewById(R.id.goodsprice);
		pingfenbar = view.findViewById(R.id.pingfenbar);
		et_pingjia = view.findViewById(R.id.et_pingjia);
		fengeview = view.findViewById(R.id.fengeview);
		
		// INVISIBLE rather than GONE keeps the divider's space, so rows with and without a divider
		// keep the same height.
		if(showfengexianflag)
			fengeview.setVisibility(View.VISIBLE);
		else
			fengeview.setVisibility(View.INVISIBLE);
		
		// With a null product no image is requested, and the texts stay as the layout defines
		// them.
		if (goodsCartProductSet != null) {
			ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(true, goodsCartProductSet.getImg()),
					goodsimg, BitmapHelp.getDisplayImageOptions(R.drawable.home_empty, R.drawable.home_empty),
					new AnimateFirstDisplayListener(null), new JinduListentner(null));
			if (!TextUtils.isEmpty(goodsCartProductSet.getName())) {
				goodsname.setText(goodsCartProductSet.getName());
			}
			// The pattern always prints two decimals and at least one integer digit, so a price of
			// 5.5 shows as ¥5.50 and 0.456 as ¥0.46.
			DecimalFormat fnum = new DecimalFormat("##0.00");  
	        goodsprice.setText("¥" + fnum.format(goodsCartProductSet.getPrice()));  
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * The cast requires the view to have been built with a BaseActivity context; any other Context
	 * throws ClassCastException here.
	 */
	public Activity getActivity() {
		return (BaseActivity) myContext;
	}
	
	// 获取评分分数
	public float getPingFen(){
		return pingfenbar.getRating();
	}
	
	// 获取评论内容
	public String getPingLunContent(){
		// Leading and trailing whitespace is removed, so a comment made only of spaces comes back
		// as an empty string.
		return et_pingjia.getText().toString().trim();
	}
	
	// 获取商品id
	public String getGoodsId(){
		return goodsCartProductSet.getId();
	}
}
