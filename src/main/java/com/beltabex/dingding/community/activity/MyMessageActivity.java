/*
 * Shows one notice handed over by the notice list. It reads a serialized NoticeBeanRs from the
 * intent extra keyed by TAG, shows its title and its content after passing it through Util.ToDBC,
 * and finishes when the back image is tapped.
 */
package com.beltabex.dingding.community.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.NoticeBeanRs;
import com.beltabex.dingding.community.utils.Util;

/**
 * 我的消息详情
 */
public class MyMessageActivity extends Activity {
    public static final String TAG = "MyMessageActivity";
    private ImageView jzfw_top_layout_01;
    private TextView jzfw_top_layout_02;
    private TextView tv_title, tv_content;

    private NoticeBeanRs noticeBeanRs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_message_activity);
        // Callers must put a NoticeBeanRs under TAG; without it, the getTitle call below would be
        // made on null.
        noticeBeanRs = (NoticeBeanRs) getIntent().getSerializableExtra(TAG);
        jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
        jzfw_top_layout_02.setText("我的消息");
        jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(noticeBeanRs.getTitle());
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(Util.ToDBC(noticeBeanRs.getContent()));

        jzfw_top_layout_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
