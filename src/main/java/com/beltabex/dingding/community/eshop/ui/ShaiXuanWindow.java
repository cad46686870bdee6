/*
 * Shows a full-screen filter popup with a toggle, four price choices, two address choices and
 * cancel and submit buttons, and turns the taps into one parameter string. The constructor
 * inflates the layout, sizes the window to the display and registers this object as the listener
 * for every control. onClick and onCheckedChanged record the current choice in the selected fields
 * and repaint the views of that group. Submit dismisses the window and calls the registered
 * OnSubmitListener. getParam joins the three choices with semicolons and fills a default for any
 * group never touched.
 */
package com.beltabex.dingding.community.eshop.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.beltabex.dingding.community.R;

public class ShaiXuanWindow extends PopupWindow implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{
	private Context context;
	private LinearLayout rootView;
	private ToggleButton sfyh;
	private int belowYInterval = 1;//边框距离贴的view的垂直距离 
	private int rightXOffset = 1;//邊框距离贴的view头部中心的水平距离
	private TextView price1,price2,price3,price4;
	private TextView addressAll,addressChina;
	private TextView cancle,submit;
	/**
	 * Each stays null until its group is first tapped, and getParam then supplies the default; the
	 * values persist while this same instance is dismissed and shown again.
	 */
	private String selectedSfyh,selectedPrice,selectedAddress;
	
	public ShaiXuanWindow(Context context) {
		this.context = context;
		
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		setTouchable(true);
		setOutsideTouchable(true);
		setFocusable(true);
		
		// Both offsets start as dp values and are turned into pixels with the display density; at
		// density 2.0 each becomes 2.
		float ratio = context.getResources().getDisplayMetrics().density;
		belowYInterval = (int)(belowYInterval*ratio);
		rightXOffset = (int)(rightXOffset*ratio);
		
		rootView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.view_shaixuan_window, null);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		// Width and height take the full display size in pixels, so the popup covers the screen
		// rather than wrapping its content.
		setWidth(metric.widthPixels);
		setHeight(metric.heightPixels);
		sfyh = (ToggleButton) rootView.findViewById(R.id.eshop_shaixuan_sfyh);
		sfyh.setOnCheckedChangeListener(this);
		
		price1 = (TextView) rootView.findViewById(R.id.eshop_shaixuan_price_1);
		price2 = (TextView) rootView.findViewById(R.id.eshop_shaixuan_price_2);
		price3 = (TextView) rootView.findViewById(R.id.eshop_shaixuan_price_3);
		price4 = (TextView) rootView.findViewById(R.id.eshop_shaixuan_price_4);
		
		addressAll = (TextView) rootView.findViewById(R.id.eshop_shaixuan_address_all);
		addressChina = (TextView) rootView.findViewById(R.id.eshop_shaixuan_address_china);
		
		cancle = (TextView) rootView.findViewById(R.id.eshop_shaixuan_cancle);
		submit = (TextView) rootView.findViewById(R.id.eshop_shaixuan_submit);
		
		price1.setOnClickListener(this);
		price2.setOnClickListener(this);
		price3.setOnClickListener(this);
		price4.setOnClickListener(this);
		addressAll.setOnClickListener(this);
		addressChina.setOnClickListener(this);
		cancle.setOnClickListener(this);
		submit.setOnClickListener(this);
		setContentView(rootView);
	}
	
	  
	@SuppressLint("NewApi")
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			sfyh.setBackground(context.getResources().getDrawable(R.drawable.shaixuan_window_on));
			selectedSfyh = "1";
		}else {
			sfyh.setBackground(context.getResources().getDrawable(R.drawable.shaixuan_window_off));
			selectedSfyh = "0";
		}
	}
	
	
	
	 /**
	  * Must be called before submit is tapped, because onClick calls reloadData on this listener
	  * without checking it.
	  */
	 public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
		this.onSubmitListener = onSubmitListener;
	}

	
	 private OnSubmitListener onSubmitListener;
	
	/**
	 * 这里为点击确定后触发的事件
	 */
	public interface OnSubmitListener{
		public void reloadData();
	}


	@Override
	public void onClick(View v) {
		// Each price or address view stores a fixed value for its group and repaints that group,
		// so only one view per group is highlighted; the two groups are independent.
		switch (v.getId()) {
		case R.id.eshop_shaixuan_price_1:
			selectedPrice = "0-50";
			highlightPrice(v);
			break;
		case R.id.eshop_shaixuan_price_2:
			selectedPrice = "50-100";
			highlightPrice(v);
			break;
		case R.id.eshop_shaixuan_price_3:
			selectedPrice = "100-300";
			highlightPrice(v);
			break;
		case R.id.eshop_shaixuan_price_4:
			selectedPrice = "300以上";
			highlightPrice(v);
			break;
			
		case R.id.eshop_shaixuan_address_all:
			selectedAddress = "全部";
			highlightAddress(v);
			break;
		case R.id.eshop_shaixuan_address_china:
			selectedAddress = "中国";
			highlightAddress(v);
			break;
			
		case R.id.eshop_shaixuan_cancle:
			dismiss();
			break;
			
		// The window is dismissed before the listener is told to reload; the choices stay in the
		// fields for getParam.
		case R.id.eshop_shaixuan_submit:
			dismiss();
			onSubmitListener.reloadData();
			break;

		default:
			break;
		}
	}
	
	private void highlightAddress(View v){
		resetAddressBg();
		v.setBackgroundColor(Color.parseColor("#ff5200"));
		((TextView)v).setTextColor(Color.parseColor("#ffffff"));
	}
	
	private void highlightPrice(View v){
		resetPriceBg();
		v.setBackgroundColor(Color.parseColor("#ff5200"));
		((TextView)v).setTextColor(Color.parseColor("#ffffff"));
	}
	
	/**
	 * Paints all four price views as unselected; highlightPrice then highlights the tapped one.
	 */
	private void resetPriceBg(){
		price1.setBackgroundColor(Color.parseColor("#f5f5f5"));
		price1.setTextColor(Color.parseColor("#001b25"));
		
		price2.setBackgroundColor(Color.parseColor("#f5f5f5"));
		price2.setTextColor(Color.parseColor("#001b25"));
		
		price3.setBackgroundColor(Color.parseColor("#f5f5f5"));
		price3.setTextColor(Color.parseColor("#001b25"));
		
		price4.setBackgroundColor(Color.parseColor("#f5f5f5"));
		price4.setTextColor(Color.parseColor("#001b25"));
	}
	
	private void resetAddressBg(){
		addressAll.setBackgroundColor(Color.parseColor("#f5f5f5"));
		addressAll.setTextColor(Color.parseColor("#001b25"));
		
		addressChina.setBackgroundColor(Color.parseColor("#f5f5f5"));
		addressChina.setTextColor(Color.parseColor("#001b25"));
	}
	
	
	/**
	 * Example: with nothing tapped this returns "1;0-300;全部"; after unchecking the toggle and
	 * tapping the second price view it returns "0;50-100;全部". The defaults are written back into
	 * the fields, so later calls return the same values until a tap changes them.
	 */
	public String getParam(){
		
		if (selectedSfyh == null || "".equals(selectedSfyh)) 	selectedSfyh ="1";
		if (selectedPrice == null || "".equals(selectedPrice)) selectedPrice = "0-300";
		if (selectedAddress == null || "".equals(selectedAddress)) selectedAddress = "全部";
		
		return selectedSfyh+";"+selectedPrice+";"+selectedAddress;
	}
	
}
