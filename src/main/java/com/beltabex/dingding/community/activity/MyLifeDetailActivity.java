/*
 * Shows the detail of one of the user's submitted forms. onCreate reads the record id from the
 * intent extra keyed by TAG, binds the views, and hands empty lists to the two adapters. If the
 * network check passes, it posts the id to the server behind a loading dialog. The JSON reply is
 * parsed with Gson into a WnFormListBeanRs: its title and creation date fill the header, and its
 * progress entries and form key/value pairs are appended to the lists the adapters already hold
 * before each adapter is notified. Tapping the back image finishes the activity.
 */
package com.beltabex.dingding.community.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.FormKeyAdapter;
import com.beltabex.dingding.community.adapter.RepairProgressAdapter;
import com.beltabex.dingding.community.bean.FormKeyValueRs;
import com.beltabex.dingding.community.bean.ProgressListRs;
import com.beltabex.dingding.community.bean.WnFormListBeanRs;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.UiUtil;
import com.beltabex.dingding.community.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的生活 -> 我的生活详情
 */

public class MyLifeDetailActivity extends Activity implements View.OnClickListener{
    /**
     * TAG also serves as the intent extra key under which callers pass the record id.
     */
    public static final String TAG = "MyLifeDetailActivity";
    private ImageView jzfw_top_layout_01;
    private TextView jzfw_top_layout_02;
    private TextView tv_life_name,tv_life_time;// 标题，创建时间
    private String id;
    private RepairProgressAdapter repairProgressAdapter;
    private WnFormListBeanRs wnFormListBeanRs;
    private MyListView listview,lv_content;//进度 listview, 表单填写内容listview
    private List<ProgressListRs> progressList;
    private List<FormKeyValueRs> formKeylist;
    private FormKeyAdapter formKeyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_life_detail);
        // The id must be stored before getWnFormDetail runs, because the request reads this field
        // rather than taking it as an argument.
        id=getIntent().getStringExtra(TAG);

        // Must run before the request: the response handler writes into progressList, formKeylist
        // and both adapters, which are only created here.
        findViewById();

        // When offline, only a toast appears and no request is made, so the title, time and both
        // lists stay empty.
        if(!PublicMethod.checkNet(this)){
            Toast.makeText(this,"网络连接不可用!", Toast.LENGTH_SHORT).show();
        }else{
            Dialog dialog = UiUtil.createLoadingDialog(this,  "加载中~");
            //获取我的表单详情接口
            getWnFormDetail(dialog);
        }
    }

    private void findViewById() {
        // The adapters keep references to these exact list objects, so the response handler fills
        // them in place with addAll instead of assigning new lists.
        progressList =new ArrayList<ProgressListRs>();
        formKeylist =new ArrayList<FormKeyValueRs>();
        jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
        jzfw_top_layout_02= (TextView) findViewById(R.id.jzfw_top_layout_02);
        tv_life_name= (TextView) findViewById(R.id.tv_life_name);
        tv_life_time= (TextView) findViewById(R.id.tv_life_time);
//        进度 listview, 表单填写内容listview
        listview= (MyListView) findViewById(R.id.listview);
        lv_content = (MyListView) findViewById(R.id.lv_content);

        jzfw_top_layout_02.setText("我的生活");
        jzfw_top_layout_01.setOnClickListener(this);

        repairProgressAdapter =new RepairProgressAdapter(this,progressList,"");
        listview.setAdapter(repairProgressAdapter);

        formKeyAdapter = new FormKeyAdapter(this,formKeylist);
        lv_content.setAdapter(formKeyAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jzfw_top_layout_01:
                finish();
                break;
        }
    }

    /**
     * 获取我的表单详情接口
     */
    private void getWnFormDetail(final Dialog dialog){
        // Both callbacks dismiss the dialog first, so it closes whether the call succeeds or
        // fails.
        dialog.show();
        RequestParams params=new RequestParams();
        params.put("token", "YOUR_API_TOKEN");
        params.put("id", id);

        HttpUtil.post("http://api.example/client/wn_form!getWnFormDetail.action", params, new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dialog.dismiss();
                // A failure without a JSON body, such as a timeout, leaves errorResponse null, so
                // only the dialog is dismissed and no message is shown.
                if (errorResponse != null) {
                    HttpUtil.showErrorMsg(MyLifeDetailActivity.this, errorResponse.toString());
                }
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                dialog.dismiss();
                if (response != null) {
                    if("115".equals(response)){
                        Toast.makeText(MyLifeDetailActivity.this, "记录不存在!", Toast.LENGTH_SHORT).show();
                    }else{
                        String jsonStr=response.toString();
                        // Date fields in the reply must match this pattern (four-digit year,
                        // month, day, then 24-hour time with seconds) or Gson cannot parse them.
                        Gson gson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

                        wnFormListBeanRs = gson.fromJson(jsonStr, WnFormListBeanRs.class);
                        if(wnFormListBeanRs!=null){
                            tv_life_name.setText(wnFormListBeanRs.getArticleTitle());
                            tv_life_time.setText(wnFormListBeanRs.getCreateDate());
//                            添加状态列表
                            if(wnFormListBeanRs.getProgressList()!=null){
                                // addAll appends to the list. The request runs once per onCreate
                                // on freshly created lists, so entries are not duplicated.
                                progressList.addAll(wnFormListBeanRs.getProgressList());
                                repairProgressAdapter.notifyDataSetChanged();
                            }
//                             添加表单内容
                            if(wnFormListBeanRs.getFormKeyValue()!=null){
                                // Form key/value pairs go to the second list view; its adapter is
                                // then told its data set is invalidated so the rows are rebuilt.
                                formKeylist.addAll(wnFormListBeanRs.getFormKeyValue());
                                formKeyAdapter.notifyDataSetInvalidated();
                            }

                        }
                    }

                }
                super.onSuccess(statusCode, headers, response);
            }
        });

    }



}
