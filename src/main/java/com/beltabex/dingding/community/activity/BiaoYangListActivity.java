/*
 * Shows staff from the "weixiulist" intent extra in a grid through BiaoYangAdapter and lets
 * several be chosen, tracked in chooselist, which starts from the "chooselist" extra. The confirm
 * button shows how many are chosen, and tapping it broadcasts "allyuangong_action" carrying
 * chooselist before closing. onCreate calls initViews before initEvents because the listeners
 * attach to views found there.
 */
package com.beltabex.dingding.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.BiaoYangAdapter;
import com.beltabex.dingding.community.bean.WuYeJueSe;

import java.util.ArrayList;
import java.util.List;

/**
 * 物业人员管理的Activity(多选)
 */
public class BiaoYangListActivity extends BaseOnlyActivity {

    private GridView usergridview;
    private BiaoYangAdapter adapter;
    private Button confirmbtn;
    private ImageView jzfw_top_layout_01;
    private TextView jzfw_top_layout_02;

    public ArrayList<String> chooselist;
    private List<WuYeJueSe> weixiumanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biaoyanglist_activity);
        initViews();
        initEvents();
    }


    @Override
    public void initViews() {
        // Both extras are required: a missing chooselist makes the size() call below throw.
        chooselist = getIntent().getStringArrayListExtra("chooselist");
        weixiumanList = (List<WuYeJueSe>) getIntent().getSerializableExtra("weixiulist");

        jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
        jzfw_top_layout_02.setText("物业员工列表");

        jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);

        usergridview = (GridView) findViewById(R.id.usergridview);
        confirmbtn = (Button) findViewById(R.id.confirmbtn);
        adapter = new BiaoYangAdapter(this, weixiumanList);
        usergridview.setAdapter(adapter);
        confirmbtn.setText("确认 (" + chooselist.size() + ")");
    }

    @Override
    public void initEvents() {
        jzfw_top_layout_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Receivers of "allyuangong_action" get the chosen entries under the "chooselist"
                // key.
                Intent intent = new Intent("allyuangong_action");
                intent.putExtra("chooselist", chooselist);
                sendBroadcast(intent);
                finish();
            }
        });
    }

    /**
     * Refreshes the label from chooselist, e.g. three entries give "确认 (3)"; it has to be called
     * after chooselist changes for the count to match what confirm sends.
     */
    public void updateButton() {
        confirmbtn.setText("确认 (" + chooselist.size() + ")");
    }
}
