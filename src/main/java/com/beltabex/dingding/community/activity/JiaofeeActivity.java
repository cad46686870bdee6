/*
 * Shows a payment menu with a back arrow and two rows. Tapping a row opens another activity, and
 * the back arrow closes this one. The activity is the single click listener for all three views
 * and routes each click by view id.
 */
package com.beltabex.dingding.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltabex.dingding.community.R;

public class JiaofeeActivity extends Activity implements View.OnClickListener {
    private TextView jzfw_top_layout_02;
    private ImageView jzfw_top_layout_01;
    private LinearLayout rl_propert;
    private LinearLayout rl_parking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jiao_fee_activity);
        initView();

    }

    private void initView() {
        jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
        // The title comes from code rather than the layout, so changing the header text means
        // editing this string.
        jzfw_top_layout_02.setText("缴费");
        jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
        rl_propert = (LinearLayout) findViewById(R.id.rl_propert);
        rl_parking = (LinearLayout) findViewById(R.id.rl_parking);

        jzfw_top_layout_01.setOnClickListener(this);
        rl_propert.setOnClickListener(this);
        rl_parking.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jzfw_top_layout_01:
                finish();
                break;
            case R.id.rl_propert://物业费缴纳记录
                // The list screen gets three string extras: the list endpoint, the delete endpoint
                // and its title. Renaming a key here changes what PropertyFeeListActivity receives
                // under that name.
                Intent feeListIntent = new Intent(JiaofeeActivity.this,
                        PropertyFeeListActivity.class);
                feeListIntent.putExtra("httpUrl", "http://cps.service.example/client/property_fee!getPropertyFeeList.action");
                feeListIntent.putExtra("del_httpUrl", "http://zhsq.service.example/client/property_fee!delete.action");
                feeListIntent.putExtra("title", "物业费缴纳记录");
                startActivity(feeListIntent);
                break;
            case R.id.rl_parking:
                // Unlike the fee list, the parking screen is started with no extras.
                Intent parkingIntent = new Intent(JiaofeeActivity.this,
                        ParkingCardRecordDetail.class);
                startActivity(parkingIntent);
                break;
            default:
                break;
        }

    }

}
