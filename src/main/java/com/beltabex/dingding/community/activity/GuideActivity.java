/*
 * Builds a swipeable guide whose pages come from a list of image entries fetched from the server.
 * onCreate binds the ViewPager to an adapter over the shared views list and requests the list with
 * message id 1. dealResult parses the list and builds one page per entry, with a button on the
 * last page only. It then creates the indicator dots, starts loading an image into each page and
 * notifies the adapter. Changing pages moves the dot highlight. The button leaves for the login
 * screen or the main screen, depending on whether a fromSign extra was passed.
 */
package com.beltabex.dingding.community.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.WelComePicBeans;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseOnlyActivity implements ViewPager.OnPageChangeListener  {

	private ViewPager viewPager;
	/**
	 * Shared with ViewPagerAdpter and empty at first, so the pager shows no pages until dealResult
	 * fills it.
	 */
	private List<View> views = new ArrayList<View>();

	private ViewPagerAdpter adpter;

	private LinearLayout dotsLayout;
	/**
	 * Holds one dot per page at the same index as its page; it is filled by initDots and read by
	 * onPageSelected.
	 */
	private ImageView dots[];

	/**
	 * Stays null when the activity was started without the extra; it only chooses which screen the
	 * button opens.
	 */
	private String fromSign = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		fromSign = getIntent().getStringExtra("fromSign");

		initView();
		getPics();// 获取图片
	}

	/**
	 * 获取图片
	 */
	private void getPics() {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		PublicMethod
				.post(this,
						"http://cps.community.example/client/guide_img!list.action",
						params, this, 1, true, true, "正在联网获取数据请稍后...");
	}

	@Override
	public void dealResult(int messageid, String result) {
		switch (messageid) {
		case 1:
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			List<WelComePicBeans> data;
			// On a parse failure the error is shown and break leaves the switch, so the guide
			// stays with no pages.
			try {
				data = gson.fromJson(result,
						new TypeToken<List<WelComePicBeans>>() {
						}.getType());
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				PublicMethod.showJsonError(this);
				break;
			}
			if (data != null && data.size() > 0) {
				for (int i = 0; i < data.size(); i++) {
					// Only the last entry gets a RelativeLayout page with the button; for 3
					// entries, pages 0 and 1 are LinearLayouts and page 2 is a RelativeLayout.
					if (i == data.size() - 1) {
						RelativeLayout rl = (RelativeLayout) gerateView(i,
								data.size());
						views.add(rl);
					} else {
						LinearLayout ll = (LinearLayout) gerateView(i,
								data.size());
						views.add(ll);
					}
				}
				// Runs after every page has been added, because initDots sizes the dot array from
				// views.size().
				initDots();

				// The ImageView is child 0 in both kinds of container because gerateView adds the
				// image first. The cast must match the container type, so the same last-index test
				// is repeated here.
				for (int i = 0; i < views.size(); i++) {
					if (i == data.size() - 1) {
						// The image URL is the host prefix joined to getImgUrl, with display
						// options built from the splash drawable.
						ImageLoader
								.getInstance()
								.displayImage(
										"http://zhsq.community.example"
												+ data.get(i).getImgUrl(),
										(ImageView) ((RelativeLayout) views
												.get(i)).getChildAt(0),
										BitmapHelp.getDisplayImageOptions(
												R.drawable.splash,
												R.drawable.splash));
					} else {
						ImageLoader
								.getInstance()
								.displayImage(
										"http://zhsq.community.example"
												+ data.get(i).getImgUrl(),
										(ImageView) ((LinearLayout) views
												.get(i)).getChildAt(0),
										BitmapHelp.getDisplayImageOptions(
												R.drawable.splash,
												R.drawable.splash));
					}
				}

				// Tells the pager that getCount has grown from 0 to the number of entries.
				adpter.notifyDataSetChanged();

			}
			break;

		default:
			break;
		}
	}

	/**
	 * 生成引导页；最后一页带“立即体验”按钮
	 */
	@SuppressLint("NewApi")
	private View gerateView(int i, int size) {
		View iView = null;
		ImageView image = new ImageView(this);
		// The image fills its container and is center-cropped, so pictures with other aspect
		// ratios are trimmed rather than letterboxed.
		image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (i == size - 1) {
			RelativeLayout rl = new RelativeLayout(this);
			RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			rl.setLayoutParams(lparams);

			TextView experience = new TextView(this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams
					.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			// setMargins takes pixels, so the button's gap from the bottom edge does not scale
			// with screen density.
			layoutParams.setMargins(30, 30, 30, 60);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			experience.setLayoutParams(layoutParams);
			// View.setBackground first appeared in API 16, which is what the NewApi lint
			// suppression on this method covers.
			experience.setBackground(getResources().getDrawable(
					R.drawable.wel_btn_bg01));
			experience.setTextColor(Color.parseColor("#ffffff"));
			experience.setText("立即体验");
			experience.setTextSize(22);
			experience.setTypeface(Typeface.DEFAULT_BOLD);
			experience.setGravity(Gravity.CENTER);
			experience.setPadding(20, 20, 20, 20);
			experience.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A missing fromSign leads to LoginActivity and any value leads to
					// MainActivity; finish removes the guide, so Back does not return to it.
					if (fromSign == null) {
						Intent intent = new Intent(GuideActivity.this,
								LoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(GuideActivity.this,
								MainActivity.class);
						startActivity(intent);
					}
					finish();
				}
			});
			rl.addView(image);
			rl.addView(experience);
			iView = rl;
		} else {
			LinearLayout ll = new LinearLayout(this);
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			ll.setLayoutParams(lparams);
			ll.addView(image);
			iView = ll;
		}
		return iView;
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.id_viewPager);
		adpter = new ViewPagerAdpter(views, this);
		viewPager.setAdapter(adpter);
		viewPager.setOnPageChangeListener(this);

		dotsLayout = (LinearLayout) findViewById(R.id.id_dots);
	}

	/**
	 * 设置底部小点
	 */
	private void initDots() {
		// One dot is made per page, and the first one starts out highlighted to match page 0.
		dots = new ImageView[views.size()];
		// 循环取得小点图片
		for (int i = 0; i < views.size(); i++) {
			ImageView imageView = new ImageView(this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);
			dots[i] = imageView;
			dotsLayout.addView(imageView);

			if (i == 0) {
				dots[i].setImageResource(R.drawable.login_point_selected);
			} else {
				dots[i].setImageResource(R.drawable.login_point);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {

		// Only the dot whose index equals the selected position is highlighted; all the others are
		// reset.
		for (int i = 0; i < views.size(); i++) {
			if (position == i) {
				dots[i].setImageResource(R.drawable.login_point_selected);
			} else {
				dots[i].setImageResource(R.drawable.login_point);
			}
		}

	}

	/**
	 * Pages over a list of views that are built in advance. instantiateItem adds the view and
	 * returns it as its key. isViewFromObject compares that key by identity, and destroyItem
	 * detaches the same view.
	 */
	public class ViewPagerAdpter extends PagerAdapter {

		private List<View> list;
		private Context context;

		public ViewPagerAdpter(List<View> list, Context context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

	}

}
