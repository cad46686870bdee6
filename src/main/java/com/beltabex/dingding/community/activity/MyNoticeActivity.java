/*
 * Shows the user's notices in three tabs (emergency, important and ordinary), each an ItemFragment
 * paged by a ViewPager under a TabPageIndicator. The adapter either reattaches the fragment stored
 * under the position's tag or adds a new one, then sets its grade from the tab title before
 * committing. Each fragment posts the owner id and its grade to the server, parses the returned
 * JSON array into NoticeBeanRs objects, and replaces its list with them. Pull-to-refresh repeats
 * the request after a delay, and tapping a row opens MyMessageActivity with that notice.
 */
package com.beltabex.dingding.community.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.NoticeAdapter;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.NoticeBeanRs;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.UiUtil;
import com.beltabex.dingding.community.view.PullToFreshContainer;
import com.beltabex.dingding.community.viewpagerindicator.TabPageIndicator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息公告
 */

public class MyNoticeActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView jzfw_top_layout_01;
    private TextView jzfw_top_layout_02;

    /**
     * These three values are sent to the server as the noticeGrade parameter, one per tab.
     */
    private static final String IMP = "important";
    private static final String EME = "emergency";
    private static final String ORD = "ordinary";

    private ViewPager pager;
    private TabPageIndicator indicator;

    /**
     * Array order sets tab order, and instantiateItem maps titles to grades by string comparison:
     * position 0 gets EME, 1 gets IMP, 2 gets ORD. A title changed here but not there leaves that
     * fragment without a grade, and its request then omits noticeGrade.
     */
    private String[] STRTITLE = {"紧急", "重要", "普通"};
    private BaseApplication baseApplication;

    @SuppressLint("UseSparseArrays")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_parcel_activity);
        baseApplication = BaseApplication.getInstance();
        initView();
    }

    private void initView() {
        jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
        jzfw_top_layout_02.setText("我的消息");
        jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);

        jzfw_top_layout_01.setOnClickListener(this);

        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        if (!isFinishing() && this != null) {
            pager.setAdapter(adapter);
            indicator.setViewPager(pager);
            indicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces FragmentPagerAdapter's own fragment bookkeeping: each fragment is tagged with its
     * position as a string, for example "1" for the important tab.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        private FragmentManager fm;

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // instantiateItem below calls this only when no fragment is found under the tag, so
            // each call gives a new fragment with no grade yet.
            return new ItemFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Looking up by tag lets a fragment still held by the manager, for example one
            // detached when its page left the pager's range, be reattached instead of added a
            // second time.
            ItemFragment fragment = (ItemFragment) fm.findFragmentByTag(String.valueOf(position));
            FragmentTransaction ft = fm.beginTransaction();
            if (null != fragment) {
                ft.attach(fragment);
            } else {
                fragment = (ItemFragment) getItem(position);
                ft.add(container.getId(), fragment, String.valueOf(position));
            }
            // The grade is set on both paths before the commit, so a newly added fragment already
            // has it when onCreateView triggers the first request.
            if ("普通".equals(STRTITLE[position])) {
                fragment.setNoticeGrade(ORD);
            } else if ("重要".equals(STRTITLE[position])) {
                fragment.setNoticeGrade(IMP);
            } else if ("紧急".equals(STRTITLE[position])) {
                fragment.setNoticeGrade(EME);
            }

            // Allows the commit to go through even after the activity's state has been saved,
            // accepting that the change may be lost if the activity is later restored.
            ft.commitAllowingStateLoss();
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return STRTITLE[position];
        }

        @Override
        public int getCount() {
            // The page count follows the title array, so a new title yields a new page, but it
            // also needs a grade branch in instantiateItem.
            return STRTITLE.length;
        }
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
     * A static class, so that the system can create it again when it restores the activity; its
     * grade is kept in its saved state.
     */
    @SuppressLint("ValidFragment")
    public static class ItemFragment extends Fragment implements AdapterView.OnItemClickListener {
        private PullToFreshContainer fresh_container;
        private ListView listview;
        /**
         * listAll is the adapter's backing list and is cleared and refilled on each successful
         * load; list only holds the latest parsed reply.
         */
        private List<NoticeBeanRs> listAll, list;
        private NoticeAdapter noticeAdapter;

        /**
         * Stays null until instantiateItem or restored state sets it; while it is null, the
         * request sends no grade filter.
         */
        private String noticeGrade;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View contextView = inflater.inflate(R.layout.repair_fragment_item, container, false);
            // A fragment the system rebuilds gets its grade back before instantiateItem sets it.
            if (savedInstanceState != null) {
                noticeGrade = savedInstanceState.getString("noticeGrade");
            }
            findViewById(contextView);
            return contextView;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString("noticeGrade", noticeGrade);
        }

        private void findViewById(View contextView) {
            // Rebuilt each time the view is created, so the new adapter starts empty and the load
            // below fills it.
            listAll = new ArrayList<NoticeBeanRs>();
            listview = (ListView) contextView.findViewById(R.id.listview);
            fresh_container = (PullToFreshContainer) contextView.findViewById(R.id.fresh_container);
            noticeAdapter = new NoticeAdapter(getActivity(), listAll);
            listview.setAdapter(noticeAdapter);
            listview.setOnItemClickListener(this);
            // The refresh listener is registered before the first load, so a pull works even when
            // the offline branch below skips that load.
            initEvent();

            if (!PublicMethod.checkNet(getActivity())) {
                Toast.makeText(getActivity(), "网络连接不可用!", Toast.LENGTH_SHORT).show();
            } else {
                Dialog dialog = UiUtil.createLoadingDialog(getActivity(), "加载中~");
                /**
                 * 消息公告列表接口
                 */
                getNoticeList(true, dialog);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), MyMessageActivity.class);
            // The notice is passed under MyMessageActivity.TAG, the key that activity reads back
            // with getSerializableExtra.
            intent.putExtra(MyMessageActivity.TAG, listAll.get(position));
            startActivity(intent);
        }

        private void initEvent() {
            fresh_container.setOnRefreshListener(new PullToFreshContainer.OnContainerRefreshListener() {
                @Override
                public void onContainerRefresh() {
                    // The reload starts 1500 ms after the pull. onComplete is called right after
                    // the request is sent, not when the reply arrives, so the refresh indicator
                    // closes before the new data appear.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This dialog is created only because getNoticeList dismisses it on
                            // every outcome.
                            Dialog dialog = UiUtil.createLoadingDialog(listview.getContext(), "加载中~");
                            //获取消息公告列表接口
                            getNoticeList(false, dialog);
                            fresh_container.onComplete();
                        }
                    }, 1500);
                }
            });
        }

        /**
         * showDialog true shows the loading dialog. Pull-to-refresh passes false, so no dialog is shown,
         * though dismiss is still called on both outcomes.
         */
        private void getNoticeList(boolean showDialog, final Dialog dialog) {
            if (showDialog) {
                dialog.show();//true加载动画
            }
            RequestParams params = new RequestParams();
            params.put("token", "YOUR_API_TOKEN");
            // The owner id comes from the application singleton and limits the list to that user's
            // notices.
            params.put("ownerId",BaseApplication.getInstance().getOwnerId());

            // The grade is sent only once it has been set, so an unset grade fetches notices
            // without that filter.
            if (getNoticeGrade() != null) {
                params.put("noticeGrade", getNoticeGrade());
            }

            HttpUtil.post("http://api.example/client/notice!getAllNoticeList.action", params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            dialog.dismiss();
                            // A 200 that still reaches this callback means the body could not be
                            // handled as JSON, and no message is shown; a status of 0 (no reply)
                            // or any error status shows the generic message.
                            if (statusCode != 200) {
                                HttpUtil.showErrorMsg(listview.getContext(), "服务器请求失败,请稍后重试");
                            }
                            super.onFailure(statusCode, headers, responseString, throwable);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // No reply (timeout, no network) or a JSON object body.
                            onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                            dialog.dismiss();
                            if (response != null) {
                                String jsonStr = response.toString();
                                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

                                if (jsonStr != null) {
                                    try {
                                        list = gson.fromJson(jsonStr, new TypeToken<List<NoticeBeanRs>>() {
                                        }.getType());
                                        // Clearing before addAll replaces the rows instead of
                                        // appending, so repeated refreshes do not duplicate
                                        // notices.
                                        listAll.clear();
                                        listAll.addAll(list);
                                        noticeAdapter.notifyDataSetChanged();
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                        Toast.makeText(listview.getContext(), "出错了", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            }
                            super.onSuccess(statusCode, headers, response);
                        }
                    });
        }

        public String getNoticeGrade() {
            return noticeGrade;
        }

        /**
         * instantiateItem calls this every time the page is instantiated, overriding any grade
         * restored from saved state.
         */
        public void setNoticeGrade(String noticeGrade) {
            this.noticeGrade = noticeGrade;
        }

    }
}
