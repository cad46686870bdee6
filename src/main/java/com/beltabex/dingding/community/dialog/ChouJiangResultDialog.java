/*
 * Shows a dialog, styled with loading_dialog and dismissed by a tap outside it, whose one text
 * view displays the string given to the constructor.
 */
package com.beltabex.dingding.community.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.beltabex.dingding.community.R;

public class ChouJiangResultDialog extends Dialog{
	
	private TextView mNum; //显示文本信息    
	private String mText;  //文本信息
    private Context mContext;
	
	public  ChouJiangResultDialog(Context context, String text)
	{
		super(context, R.style.loading_dialog);
		setCanceledOnTouchOutside(true);
		mText = text;
		mContext = context;
		init();
	}
	
	private void init()
	{
		this.setContentView(R.layout.choujiang_result_dialog);
		mNum = findViewById(R.id.choujiang_num);
		mNum.setText(mText);
	}
	
	/**
	 * The view is set in init, so it is non-null once the constructor returns, and callers can
	 * change the shown text later.
	 */
	public TextView getTextView()
	{
		return mNum;
	}	

}
