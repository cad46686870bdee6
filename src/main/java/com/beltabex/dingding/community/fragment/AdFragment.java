/*
 * Shows one Article in a gallery page: its title and summary fill two text views, and taps open
 * either that article's detail screen or the full list. The Article must be given through
 * setAdBeans before the view is created, since initView reads it only once. With none set, the
 * texts keep their layout values and the detail taps open nothing. Each tap first checks isLogin
 * and shows a toast instead when it returns false.
 */
package com.beltabex.dingding.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.AdListActivity;
import com.beltabex.dingding.community.activity.HomeDetailsActivity;
import com.beltabex.dingding.community.bean.Article;

/**
 * 
 * 广告信息
 * 
 *
 */
public class AdFragment extends BaseFragment{
	public static final String TAG = "AdFragment";
	
	private RelativeLayout gallery_text;
	private TextView gallery_text1,gallery_text2;
	private TextView gallery_image3;
	private Article adBeans;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index_gallery, null);
		adBeans=getAdBeans();
		initView(view);
		return view;
	}
	
	public Article getAdBeans() {
		return adBeans;
	}

	public void setAdBeans(Article adBeans) {
		this.adBeans = adBeans;
	}


	private void initView(View view) {
		gallery_text = (RelativeLayout) view.findViewById(R.id.gallery_text);
		gallery_text1 = (TextView) view.findViewById(R.id.gallery_text1);
		gallery_text2 = (TextView) view.findViewById(R.id.gallery_text2);
		gallery_image3 = (TextView) view.findViewById(R.id.gallery_image3);
		
		if(adBeans != null){
			gallery_text1.setText(adBeans.getTitle());
			// A null summary is shown as empty text; the title is passed as is.
			gallery_text2.setText(adBeans.getSummary()==null?"":adBeans.getSummary());
		}
		
			
		// This container and gallery_text2 run the same handler, passing the article id under the
		// key "HomeDetailsActivity".
		gallery_text.setOnClickListener(new View.OnClickListener() {//公告信息详情
			
			@Override
			public void onClick(View v) {
				if(ma.isLogin()){
					if(adBeans != null){
						Intent intent = new Intent(getActivity(), HomeDetailsActivity.class);//物业信息
						intent.putExtra("HomeDetailsActivity", adBeans.getId());
						startActivity(intent);
					}
				}else{
					Toast.makeText(getActivity(), "请登录后查看！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		gallery_text2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ma.isLogin()){
					if(adBeans != null){
						Intent intent = new Intent(getActivity(), HomeDetailsActivity.class);//物业信息
						intent.putExtra("HomeDetailsActivity", adBeans.getId());
						startActivity(intent);
					}
				}else{
					Toast.makeText(getActivity(), "请登录后查看！", Toast.LENGTH_SHORT).show();
				}	
			}
		});
		
		// Opening the list needs no article, so only the login check applies here.
		gallery_image3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ma.isLogin()){
					getActivity().startActivity(new Intent(getActivity(), AdListActivity.class));
				}else{
					Toast.makeText(getActivity(), "请登录后查看！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
}
