package com.beltabex.dingding.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.MineAccount_Adapter;

/**
 * 功能：我的帐号
 */
public class MineAccountActivity extends BaseOnlyActivity {

    private ImageView jzfw_top_layout_01;
    private TextView jzfw_top_layout_02;
    private ListView mylistview;
    private MineAccount_Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mineaccount);

        jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
        jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
        jzfw_top_layout_02.setText(getResources().getString(R.string.wodezhanghao));
        mylistview = (ListView) findViewById(R.id.mylistview);
        adapter = new MineAccount_Adapter(this);
        mylistview.setAdapter(adapter);

        jzfw_top_layout_01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent jz_intent0 = new Intent(MineAccountActivity.this, RepairRecordActivity.class);
                        jz_intent0.putExtra("flag", "9");
                        jz_intent0.putExtra("title", "公共报修记录");
                        startActivity(jz_intent0);
                        break;
                    case 1:
                        Intent jz_intent01 = new Intent(MineAccountActivity.this, RepairRecordActivity.class);
                        jz_intent01.putExtra("flag", "0");
                        jz_intent01.putExtra("title", "个人报修记录");
                        startActivity(jz_intent01);
                        break;
                    case 2:
                        Intent jz_intent1 = new Intent(MineAccountActivity.this, RepairRecordActivity.class);
                        jz_intent1.putExtra("flag", "2");
                        jz_intent1.putExtra("title", "我的投诉");
                        startActivity(jz_intent1);
                        break;
                    case 3:
                        Intent jz_intent3 = new Intent(MineAccountActivity.this, RepairRecordActivity.class);
                        jz_intent3.putExtra("flag", "5");
                        jz_intent3.putExtra("title", "我的表扬");
                        startActivity(jz_intent3);
                        break;
                    case 4:
                        Intent jz_intent5 = new Intent(MineAccountActivity.this, RepairRecordActivity.class);
                        jz_intent5.putExtra("flag", "7");
                        jz_intent5.putExtra("title", "租售记录");
                        startActivity(jz_intent5);
                        break;
                    case 5:
                        Intent jz_intent6 = new Intent(MineAccountActivity.this, RepairRecordActivity.class);
                        jz_intent6.putExtra("flag", "4");
                        jz_intent6.putExtra("title", "装修申请");
                        startActivity(jz_intent6);
                        break;
                    case 6:
                        Intent jz_intent7 = new Intent(MineAccountActivity.this, RepairRecordActivity.class);
                        jz_intent7.putExtra("flag", "8");
                        jz_intent7.putExtra("title", "求助");
                        startActivity(jz_intent7);
                        break;
                    default:
                        break;
                }
            }
        });
    }

}
