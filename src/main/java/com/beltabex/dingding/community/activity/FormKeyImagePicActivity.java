/*
 * Shows a swipeable gallery of images whose paths arrive as one comma-separated string extra,
 * keyed by this class's simple name. onCreate splits that string once into args. The inline
 * PagerAdapter then builds one ImageView per entry on demand and loads each one through the shared
 * ImageLoader. The back button only finishes the screen.
 */
package com.beltabex.dingding.community.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FormKeyImagePicActivity extends Activity {

	public static final String TAG = FormKeyImagePicActivity.class
			.getSimpleName();
	private ViewPager vp;
	private String imageUrls;
	private String[] args;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_key_image_pic);
		imageUrls = getIntent().getStringExtra(
				FormKeyImagePicActivity.class.getSimpleName());
		vp = (ViewPager) findViewById(R.id.vp);
		// String.split drops trailing empty entries, so "a.jpg,b.jpg," gives two pages, while
		// "a.jpg,,b.jpg" gives three pages with an empty middle path.
		args = imageUrls.split(",");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return args.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// This holds because instantiateItem returns the ImageView itself as the page key.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView im = new ImageView(FormKeyImagePicActivity.this);
				// PublicMethod.getImgurl turns the stored path into the address to load, and
				// home_empty fills both drawable slots of the display options.
				ImageLoader.getInstance().displayImage(
						PublicMethod.getImgurl(false, args[position]), im,
						BitmapHelp.getDisplayImageOptions(R.drawable.home_empty,
								R.drawable.home_empty),
						new AnimateFirstDisplayListener(null),
						new JinduListentner(null));
				container.addView(im);
				return im;
			}

			// 移除已离开缓存范围的页面
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

		};
		vp.setAdapter(pagerAdapter);
	}
}
