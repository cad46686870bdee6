/*
 * Builds the bottom "Mine" tab hosted by MainActivity. onCreateView inflates the layout. initView
 * sets the title bar, shows the settings button and hides the left image. initEvents then attaches
 * listeners to those same views, so it must run after initView. A row tap opens a screen chosen by
 * its list position, while header taps go through onClick by view id. The list adapter is replaced
 * on every resume. getJifen fetches the owner's integral by phone number and stores it in the
 * application's login message.
 */
package com.beltabex.dingding.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.BaseInformationActivity;
import com.beltabex.dingding.community.activity.InviteRegisterActivity;
import com.beltabex.dingding.community.activity.JiaofeeActivity;
import com.beltabex.dingding.community.activity.MainActivity;
import com.beltabex.dingding.community.activity.MineAccountActivity;
import com.beltabex.dingding.community.activity.MineSetActivity;
import com.beltabex.dingding.community.activity.MyCollectActivity;
import com.beltabex.dingding.community.activity.MyHistoryActivity;
import com.beltabex.dingding.community.activity.MyNoticeActivity;
import com.beltabex.dingding.community.activity.MyOrderActivity;
import com.beltabex.dingding.community.activity.MyRepairOrderActivity;
import com.beltabex.dingding.community.activity.RefundActivity;
import com.beltabex.dingding.community.adapter.Mine_Adapter;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.eshop.activity.MyYhj;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 底部我的信息
 */
public class Main_Fragment_Mine extends BaseFragment {

  /**
   * Replaced by a fresh instance in every onResume, so it holds no state across resumes.
   */
  private Mine_Adapter adapter;
  private ListView mylistview;
  private ImageView jzfw_top_layout_01;
  private TextView jzfw_top_layout_02;
  private ImageView rightimgbtn;
  /**
   * Raw integral text from the last getJifen response; an empty or null response body is stored as
   * "0".
   */
  private String jifen;
  /**
   * Cached in onCreateView; the cast there means this fragment can only be hosted by MainActivity,
   * otherwise a ClassCastException is thrown.
   */
  private MainActivity activity;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    PublicMethod.showLog("Main_Fragment_Mine onCreateView");
    activity = (MainActivity) getActivity();
    View view = inflater.inflate(R.layout.fragment_mine, null);
    // initView must come first: initEvents calls setOnClickListener on fields that initView
    // assigns, and they would still be null otherwise.
    initView(view);
    initEvents();
    return view;
  }

  private void initView(View view) {
    jzfw_top_layout_01 = (ImageView) view.findViewById(R.id.jzfw_top_layout_01);
    jzfw_top_layout_02 = (TextView) view.findViewById(R.id.jzfw_top_layout_02);
    rightimgbtn = (ImageView) view.findViewById(R.id.rightimgbtn);

    jzfw_top_layout_02.setText("我的");
    // The right header image is turned into the settings button, and onClick routes it to
    // MineSetActivity.
    rightimgbtn.setVisibility(View.VISIBLE);
    rightimgbtn.setBackgroundResource(R.drawable.btn_set);
    mylistview = (ListView) view.findViewById(R.id.mylistview);
    // The left image is hidden here; its click listener is still attached in initEvents, but a
    // GONE view takes no taps.
    jzfw_top_layout_01.setVisibility(View.GONE);
  }

  /**
   * 获取业管积分
   */
  @SuppressWarnings("unused")
  private void getJifen() {
    // Sends the logged-in owner's phone number and copies the returned total into the login
    // message's ownerIntegral.
    RequestParams params = new RequestParams();
    params.put("token", "YOUR_API_TOKEN");
    params.put("ownerPhone", BaseApplication.getInstance().getLoginMessage().getOwnerPhone());
    HttpUtil.post("https://api.example/client/owner!getTotalIntegral.action", params, new TextHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, String result) {
        // The body is taken as a plain number: "120" stores 120, and an empty or null body is
        // stored as 0.
        if (result != null && !"".equals(result)) {
          jifen = result;
        } else {
          jifen = "0";
        }
        BaseApplication.getInstance().getLoginMessage().setOwnerIntegral(Integer.parseInt(jifen));
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (responseString != null) {
          HttpUtil.showErrorMsg(getActivity(), responseString); // 提示失败信息
        }
        // The value parsed here is whatever jifen held before this request.
        BaseApplication.getInstance().getLoginMessage().setOwnerIntegral(Integer.parseInt(jifen));
      }
    });
  }

  public void initEvents() {
    // The fragment itself is the listener, and onClick dispatches on the tapped view's id.
    rightimgbtn.setOnClickListener(this);
    jzfw_top_layout_01.setOnClickListener(this);
    mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each list position maps to one screen; a position with no case, for example 11, starts
        // nothing.
        switch (position) {
          case 0:
            startActivity(new Intent(getActivity(), BaseInformationActivity.class));
            break;
          case 1:
            // Uses the cached host activity as the Intent context; the other cases use
            // getActivity(), which is the same host while the fragment is attached.
            Intent intent = new Intent(activity, MineAccountActivity.class);
            startActivity(intent);
            break;
          case 2:// 我的消息
            intent = new Intent(getActivity(), MyNoticeActivity.class);
            startActivity(intent);
            break;
          case 3:// 我的收藏
            intent = new Intent(getActivity(), MyCollectActivity.class);
            startActivity(intent);
            break;
          case 4:// 我的订单
            intent = new Intent(getActivity(), MyOrderActivity.class);
            startActivity(intent);
            break;
          case 5:// 维修订单
            intent = new Intent(getActivity(), MyRepairOrderActivity.class);
            startActivity(intent);
            break;
          case 6:// 我的缴费
            intent = new Intent(getActivity(), JiaofeeActivity.class);
            startActivity(intent);
            break;
          case 7:// 我的优惠卷
            intent = new Intent(getActivity(), MyYhj.class);
            startActivity(intent);
            break;
          case 8:// 我的退款
            intent = new Intent(getActivity(), RefundActivity.class);
            startActivity(intent);
            break;
          case 9:// 我的邀请码
            intent = new Intent(getActivity(), InviteRegisterActivity.class);
            startActivity(intent);
            break;
          case 10:// 浏览记录
            intent = new Intent(getActivity(), MyHistoryActivity.class);
            startActivity(intent);
            break;
        }

      }
    });
  }

  @Override
  public void onStart() {
    super.onStart();
    PublicMethod.showLog("Main_Fragment_Mine onStart");
  }

  @Override
  public void onResume() {
    PublicMethod.showLog("Main_Fragment_Mine onResume");
    super.onResume();
    // The list is rebuilt each time the tab becomes visible again, for example after returning
    // from a screen opened from one of its rows.
    adapter = new Mine_Adapter(activity);
    mylistview.setAdapter(adapter);
  }

  @Override
  public void onPause() {
    super.onPause();
    PublicMethod.showLog("Main_Fragment_Mine onPause");
  }

  @Override
  public void onClick(View v) {
    Intent intent = null;
    switch (v.getId()) {
      case R.id.jzfw_top_layout_01:

        // The quit is delegated to the host MainActivity.
        activity.quit();
        break;
      case R.id.rightimgbtn:
        // 设置
        intent = new Intent(activity, MineSetActivity.class);
        startActivity(intent);
        break;

      default:
        break;
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

}
