/*
 * Rating screen for a repair order. Three rating bars record their scores as strings whenever they
 * change. The submit button reads the optional comment and posts it with those scores and with the
 * owner and order ids taken from the serialized RepairAcceptBeanRs extra. A reply of "0" shows a
 * success toast and anything else a failure toast; the screen closes in both cases.
 */
package com.beltabex.dingding.community.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.RepairAcceptBeanRs;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.loopj.android.http.RequestParams;

/**
 * 个人报修
 *
 * 评价页面
 */
public class PersonalRepairPingJia extends BaseOnlyActivity implements RatingBar.OnRatingBarChangeListener {
    private TextView jzfw_top_layout_02;//标题title
    private ImageView jzfw_top_layout_01;//添加返回事件

    private RatingBar scoreFwtd;//服务态度--打分
    private RatingBar scoreFwzl;//服务质量--打分
    private RatingBar scoreFwlc;//服务流程--打分
    /**
     * These score strings stay null until their bar fires onRatingChanged. Each one holds the
     * bar's float rating as text.
     */
    private String fwtdNum;//服务态度--分数
    private String fwzlNum;//服务质量--分数
    private String fwlcNum;//服务流程--分数

    private EditText et_describe;//描述
    private TextView tv_commit;//提交评价

    /**
     * Comes from the "repairBeanRs" serializable extra. When it is null, submit does nothing.
     */
    private RepairAcceptBeanRs repairBeanRs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_repair_pingjia);
        repairBeanRs = (RepairAcceptBeanRs) getIntent().getSerializableExtra("repairBeanRs");
        initView();
    }

    private void initView() {
        jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
        jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
        jzfw_top_layout_02.setText("用户评价");
        jzfw_top_layout_01.setOnClickListener(this);

        et_describe = (EditText) findViewById(R.id.et_describe);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);

        scoreFwtd = (RatingBar) findViewById(R.id.score_fwtd);
        scoreFwzl = (RatingBar) findViewById(R.id.score_fwzl);
        scoreFwlc = (RatingBar) findViewById(R.id.score_fwlc);

        scoreFwtd.setOnRatingBarChangeListener(this);
        scoreFwzl.setOnRatingBarChangeListener(this);
        scoreFwlc.setOnRatingBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                dafen();
                break;
            case R.id.jzfw_top_layout_01:
                finish();
                break;
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating,
                                boolean fromUser) {
        // All three bars share this listener, and the view id decides which score string is
        // updated.
        switch (ratingBar.getId()) {
            case R.id.score_fwtd:
                // String.valueOf on a float always keeps a decimal part, so a rating of 4 is sent
                // as "4.0" and half a star as "4.5".
                fwtdNum = String.valueOf(rating);
                break;
            case R.id.score_fwzl:
                fwzlNum = String.valueOf(rating);
                break;
            case R.id.score_fwlc:
                fwlcNum = String.valueOf(rating);
                break;
        }
    }

    private void dafen() {
        if (repairBeanRs != null) {
            String content = et_describe.getEditableText().toString();//内容
            // An empty comment is replaced with a default positive-review text, so the request
            // always has content.
            if (content == null || "".equals(content)) {
                content = "默认好评";
            }
            // The bean must carry an owner; its id and name identify who wrote the comment.
            String ownerId = repairBeanRs.getOwner().getId();//用户id
            String ownerName = repairBeanRs.getOwner().getOwnerName();//用户名
            String repairId = repairBeanRs.getId();
            RequestParams params = new RequestParams();
            params.put("token", "YOUR_API_TOKEN");
            params.put("comment.content", content);
            params.put("comment.owner.id", ownerId);
            params.put("comment.ownerName", ownerName);
            params.put("comment.tdScore", fwtdNum);
            params.put("comment.zlScore", fwzlNum);
            params.put("comment.lcScore", fwlcNum);
            // The repair order id goes under a separate top-level key, not inside the comment
            // fields.
            params.put("appRepairId", repairId);
            String url = "http://zhsq.service.example/client/comment!saveIndividualRepairComment.action";
            PublicMethod.post(this, url, params, this, 1, true, true, "正在提交数据...");
        }
    }

    @Override
    public void dealResult(int messageid, String result) {
        switch (messageid) {
            case 1:
                // Only the exact reply "0" counts as success. The screen closes in both branches,
                // so a failed rating cannot be retried from here.
                if (result != null && "0".equals(result)) {
                    Toast.makeText(this, "评价成功!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(this, "评价失败!", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }
}
