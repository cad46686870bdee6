/*
 * Shows the account menu as a list filled by MineAccount_Adapter, where every row opens
 * RepairRecordActivity with its own "flag" and "title" extras. The top-left image closes the
 * screen. Each tap builds a fresh Intent and nothing is shared between taps. The switch maps list
 * positions straight to flags, so the row order the adapter produces must stay in step with the
 * case order here.
 */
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

    /**
     * Back control in the shared top bar; tapping it only calls finish().
     */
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
        // Title text comes from a string resource, while the row labels come from the adapter.
        jzfw_top_layout_02.setText(getResources().getString(R.string.wodezhanghao));
        mylistview = (ListView) findViewById(R.id.mylistview);
        // The adapter gets this activity as its context; the click handler below never asks it for
        // row data and relies on position alone.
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
                // position is the zero-based row index. Positions 0 to 6 each start
                // RepairRecordActivity, and any other position falls through to default and does
                // nothing.
                switch (position) {
                    case 0:
                        // Each flag is put as a String, not an int, so the receiving screen must
                        // read it back as a String. For example, the first row sends flag "9" with
                        // the title for public repair records.
                        Intent publicRepairIntent = new Intent(MineAccountActivity.this, RepairRecordActivity.class);
                        publicRepairIntent.putExtra("flag", "9");
                        publicRepairIntent.putExtra("title", "公共报修记录");
                        startActivity(publicRepairIntent);
                        break;
                    case 1:
                        Intent personalRepairIntent = new Intent(MineAccountActivity.this, RepairRecordActivity.class);
                        personalRepairIntent.putExtra("flag", "0");
                        personalRepairIntent.putExtra("title", "个人报修记录");
                        startActivity(personalRepairIntent);
                        break;
                    case 2:
                        Intent complaintIntent = new Intent(MineAccountActivity.this, RepairRecordActivity.class);
                        complaintIntent.putExtra("flag", "2");
                        complaintIntent.putExtra("title", "我的投诉");
                        startActivity(complaintIntent);
                        break;
                    case 3:
                        Intent praiseIntent = new Intent(MineAccountActivity.this, RepairRecordActivity.class);
                        praiseIntent.putExtra("flag", "5");
                        praiseIntent.putExtra("title", "我的表扬");
                        startActivity(praiseIntent);
                        break;
                    case 4:
                        Intent rentalIntent = new Intent(MineAccountActivity.this, RepairRecordActivity.class);
                        rentalIntent.putExtra("flag", "7");
                        rentalIntent.putExtra("title", "租售记录");
                        startActivity(rentalIntent);
                        break;
                    case 5:
                        Intent decorationIntent = new Intent(MineAccountActivity.this, RepairRecordActivity.class);
                        decorationIntent.putExtra("flag", "4");
                        decorationIntent.putExtra("title", "装修申请");
                        startActivity(decorationIntent);
                        break;
                    case 6:
                        Intent helpIntent = new Intent(MineAccountActivity.this, RepairRecordActivity.class);
                        helpIntent.putExtra("flag", "8");
                        helpIntent.putExtra("title", "求助");
                        startActivity(helpIntent);
                        break;
                    // Rows past index 6, if the adapter ever shows more, are ignored without
                    // feedback.
                    default:
                        break;
                }
            }
        });
    }

}
