/*
 * A single welcome screen: its start button logs the Umeng event "zhuce" with type "jinruzhuce",
 * opens RegisterActivity_01, and finishes this activity so Back does not come back here.
 */
package com.beltabex.dingding.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.beltabex.dingding.community.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class WelcomeExperActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_exper_avtivity);
		
		findViewById(R.id.btn_welstart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("type", "jinruzhuce");
				MobclickAgent.onEvent(WelcomeExperActivity.this, "zhuce", map);
				startActivity(new Intent(WelcomeExperActivity.this,RegisterActivity_01.class));
				finish();
			}
		});
		
	}
	
}
