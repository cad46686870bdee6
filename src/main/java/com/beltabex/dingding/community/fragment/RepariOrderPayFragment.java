/*
 * Shows the current owner's repair orders, filtered by the payment status passed in as the "flag"
 * argument, in a paged pull-to-refresh list. The first page loads lazily, once the view exists and
 * the fragment is visible, behind a progress dialog. Pulling down starts again at page 1 and
 * pulling up asks for the next page. Every response is appended to the shared mListData, which the
 * inner adapter reads directly to draw rows. Each row can open the order's detail screen or start
 * payment through the host activity, and any message sent to mHandler closes the progress dialog.
 */
package com.beltabex.dingding.community.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.MyRepairOrderActivity;
import com.beltabex.dingding.community.activity.MyRepairOrderDetailActivity;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.RepairOrderBeanRs;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PayUtil;
import com.beltabex.dingding.community.utils.UiUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class RepariOrderPayFragment extends SimpleBaseFragment {

    /**
     * Set only after the view is inflated and the list is wired up, so lazyLoad cannot fire a
     * request before mPullRefreshListView exists.
     */
    private boolean isPrepared;

    /**
     * Makes the first, dialog-backed fetch happen once per fragment instance, even though lazyLoad
     * may run again on later visibility changes.
     */
    private boolean mHasLoadedOnce;

    private static final int FIRST_PAGE = 1;

    private static final int req_type_refresh = 0;
    private static final int req_type_load_more = 1;

    private long lastRequestId;

    private PullToRefreshListView mPullRefreshListView;
    private RepairOrderListAdapter mAdapter;
    /**
     * The one list that the adapter and the response handler share; the adapter reads this field
     * on every call, so assigning a new list here takes effect without a new adapter.
     */
    private List<RepairOrderBeanRs> mListData;
    private View contentView;

    //当前请求的页面
    private int toPage = FIRST_PAGE;

    //是否有更多
    private boolean isMore = true;

    //页面标记 确定上页面传过来的flag
    private String flag;

    private ProgressDialog pd;
    /**
     * Dismisses the dialog on any message, whatever its what or arg1; an empty page sends two
     * messages, and the isShowing check makes the second one harmless.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        }
    };

    //上一个activity
    private MyRepairOrderActivity context;

    /**
     * Android needs a public no-arg constructor to re-create the fragment after a configuration
     * change or process death.
     */
    public RepariOrderPayFragment() {
    }

    /**
     * Marks the host activity so shared pay handling can tell which screen started the payment.
     * The no-arg constructor, used when the system recreates the fragment, leaves context null
     * until onCreateView takes the host activity.
     */
    public RepariOrderPayFragment(MyRepairOrderActivity context) {
        this.context = context;
        this.context.sunClassExtendsFlag = "MyRepairOrderActivity";
    }

    /**
     * The flag goes into the arguments Bundle so it survives re-creation; onCreateView reads it
     * back and it is sent as the paymentStatus filter.
     */
    public static RepariOrderPayFragment newInstance(String flag, MyRepairOrderActivity context) {
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        RepariOrderPayFragment fragment = new RepariOrderPayFragment(context);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            flag = bundle.getString("flag");
        }
        // Taking the host here also covers instances built with the no-arg constructor, so the pay
        // dialog and finish() have an activity; a host of any other type makes the cast throw.
        context = (MyRepairOrderActivity) getActivity();
        // The view is inflated and loaded only once; later onCreateView calls return the same view
        // with the rows already loaded, and fetch nothing again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.repari_order_list_pay_fragment, container, false);
            initPullToRefreshListView(contentView);
            isPrepared = true;
            lazyLoad();
        }

        // A View can have only one parent, so the cached view is detached from the old container
        // before being returned; otherwise adding it again would throw.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    private void initPullToRefreshListView(View contentView) {
        mListData = new ArrayList<>();
        mPullRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.pull_refresh_list);
        // Flips the mode set by the layout: BOTH becomes PULL_FROM_START, and any other mode
        // becomes BOTH.
        mPullRefreshListView.setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH
                ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
        initIndicator();
        mAdapter = new RepairOrderListAdapter();
        mPullRefreshListView.setAdapter(mAdapter);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Rows from earlier pages are dropped, and page 1 fills the fresh list; toPage and
                // isMore are reset so the next pull-up asks for page 2.
                mListData = new ArrayList<>();
                getRepairOrder("1", false, flag);
                toPage = 1;
                isMore = true;

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to load the next page here.
                toPage = toPage + 1;
                // Once no more pages exist, only the footer labels change; the request is still
                // sent, and an empty reply keeps toPage from climbing.
                if (!isMore) {
                    mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("没有更多了...");
                    mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("没有更多了...");
                    mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("没有更多了...");
                }
                getRepairOrder(String.valueOf(toPage), false, flag);

            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });

    }

    private void initIndicator() {
        // (true, false) targets the header shown when pulling from the start; (false, true)
        // targets the footer used for loading more.
        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("请稍等正在刷新...");
        startLabels.setReleaseLabel("松开自动刷新");
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("加载更多数据...");
        endLabels.setRefreshingLabel("正在加载数据...");
        endLabels.setReleaseLabel("松开加载完成...");

    }

    @Override
    protected void lazyLoad() {
        // The fetch needs a built view, a visible fragment, and no earlier load.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        pd = new ProgressDialog(getActivity());
        pd.setMessage("正在获取数据请稍后...");
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pd.dismiss();
            }
        });
        pd.show();
        getRepairOrder("1", false, flag);
        mHasLoadedOnce = true;
    }

    @Override
    protected void onInitWidgets(View rootView, Bundle savedInstanceState) {

    }

    /**
     * Pages are 10 rows each, so page n holds rows (n-1)*10+1 to n*10; for example, page 3 returns
     * rows 21 to 30. The reply is appended to mListData and shown.
     */
    private void getRepairOrder(String strNum, final boolean isLoad, String orderStatus) {
        RequestParams params = new RequestParams();
        params.put("token", "YOUR_API_TOKEN");
        params.put("owner.id", BaseApplication.getInstance().getOwnerId());
        params.put("paymentStatus", orderStatus);
        params.put("pager.pageNumber", strNum);
        params.put("pager.pageSize", "10");
        params.put("pager.orderBy", "");
        params.put("pager.order", "");

        HttpUtil.post("https://orders.community.example/client/individual_repair_order!getOwnerList.action", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Shows the server's text when there is any, then stops the refresh spinner and
                // closes the progress dialog, so the UI is never left waiting.
                if (responseString != null) {
                    HttpUtil.showErrorMsg(getActivity(), responseString);
                }
                mPullRefreshListView.onRefreshComplete();
                mHandler.sendEmptyMessage(0);
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Passes JSON-object failures to the string variant so both failure paths share
                // the same cleanup.
                onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                List<RepairOrderBeanRs> currData;
                // Obtained before parsing so that one message is always sent below, closing the
                // dialog even when the response is null or fails to parse.
                Message m = mHandler.obtainMessage();
                if (null != response) {
                    try {
                        // Any Date fields in the bean are parsed with this pattern.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        String result = response.toString();
                        currData = gson.fromJson(result, new TypeToken<List<RepairOrderBeanRs>>() {
                        }.getType());
                        // A non-empty page is appended; an empty page marks the end and undoes the
                        // page step made in onPullUpToRefresh.
                        if (!currData.isEmpty()) {
                            mListData.addAll(currData);
                        } else {
                            isMore = false;
                            m.arg1 = 201;
                            mHandler.sendEmptyMessage(0);
                            toPage = toPage - 1;
                        }
                        mAdapter.notifyDataSetChanged();
                        m.what = 200;
                    } catch (Exception e) {
                    }
                }
                // Ends the pull gesture on every success path, including the empty and unparsable
                // cases.
                mPullRefreshListView.onRefreshComplete();
                mHandler.sendMessage(m);
            }
        });
    }

    /**
     * Draws mListData straight from the fragment's field, so it sees whatever list is current at
     * the time of each call.
     */
    class RepairOrderListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Row views are recycled: lookups happen once per inflated row and are cached in the
            // tag.
            if (null == convertView) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.repair_order_list_item, null);
                vh.tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no);
                vh.tv_payment_status = (TextView) convertView.findViewById(R.id.tv_payment_status);
                vh.tv_order_money = (TextView) convertView.findViewById(R.id.tv_order_money);
                vh.tv_hj_order_money = (TextView) convertView.findViewById(R.id.tv_hj_order_money);
                vh.tv_order_create_time = (TextView) convertView.findViewById(R.id.tv_order_create_time);
                vh.tv_order_stward_name = (TextView) convertView.findViewById(R.id.tv_order_stward_name);
                vh.order_repair_img = (ImageView) convertView.findViewById(R.id.order_repair_img);
                vh.btn_pay_order = (Button) convertView.findViewById(R.id.btn_pay_order);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            RepairOrderBeanRs obj = mListData.get(position);
            vh.tv_order_no.setText(obj.getOrderSn() + "");
            // Status 1 (paid) hides the pay button and status 0 (pending) shows it; any other
            // value leaves the text and visibility as a recycled row last had them.
            if (obj.getPaymentStatus() == 1) {
                vh.tv_payment_status.setText("已付款");
                //如果已经付款了隐藏支付按钮
                vh.btn_pay_order.setVisibility(View.GONE);
            } else if (obj.getPaymentStatus() == 0) {
                vh.tv_payment_status.setText("待付款");
                vh.btn_pay_order.setVisibility(View.VISIBLE);
            }
            // A commented order replaces the status text but leaves the pay button's visibility as
            // set above.
            if (obj.isComment()) {
                vh.tv_payment_status.setText("已评价");
            }
            vh.tv_order_money.setText("￥" + obj.getTotalAmount());
            vh.tv_hj_order_money.setText(obj.getTotalAmount() + "元");
            // Cuts the last three characters, so a "yyyy-MM-dd HH:mm:ss" value shows only to the
            // minute; null shows as empty.
            vh.tv_order_create_time.setText(obj.getCreateDate() == null ? "" : obj.getCreateDate().substring(0, obj.getCreateDate().length() - 3));
            vh.tv_order_stward_name.setText(obj.getIndividualRepair().getSteward().getName() + " 师傅");
            // Listeners are set again on every bind so that a recycled row acts on its current
            // position, not the one it was first made for.
            vh.btn_pay_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //弹出支付对话框
                    String strName = "个人报修订单:" + mListData.get(position).getOrderSn();
                    // The amount is sent as a decimal string, and the order's payment number is
                    // passed as the outside id for the payment.
                    String strMoney = String.valueOf(mListData.get(position).getTotalAmount().doubleValue());
                    String outId = mListData.get(position).getPaymentSn();
                    PayUtil.showPayDialog(context, context, strName, strName, strMoney, outId, 5);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the detail screen also closes the host activity; logged-out users
                    // only get a toast.
                    if (BaseApplication.getInstance().isLogin()) {
                        Intent intent = new Intent(getActivity(), MyRepairOrderDetailActivity.class);
                        intent.putExtra("repairOrder", mListData.get(position));
                        startActivity(intent);
                        context.finish();
                    } else {
                        Toast.makeText(getActivity(), "请登录后查看！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return convertView;
        }

        //取消订单
        public void cancleOrder(String id) {
            final Dialog dialog = UiUtil.createLoadingDialog(getActivity(), "正在取消订单~");
            dialog.show();
            RequestParams params = new RequestParams();
            params.put("token", "YOUR_API_TOKEN");
            params.put("id", id);

            HttpUtil.post("https://repair.community.example/client/app_repair_order!toVoid.action", params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String result) {
                    // Only the exact reply "0" counts as success; any other text, an empty string
                    // included, is treated as a refusal.
                    if (result != null && !"".equals(result) && "0".equals(result)) {
                        dialog.dismiss();
                        //取消订单成功
                        Toast.makeText(getActivity(), "订单取消成功!", Toast.LENGTH_SHORT).show();
                        getRepairOrder("1", true, flag);
                    } else {
                        //无法取消订单
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "订单取消失败!", Toast.LENGTH_SHORT).show();
                        getRepairOrder("1", true, flag);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    dialog.dismiss();
                    if (responseString != null) {
                        HttpUtil.showErrorMsg(getActivity(), responseString);
                    }
                    getRepairOrder("1", true, flag);
                }
            });
        }


        /**
         * Caches the row's child views so that getView does not call findViewById on each bind.
         */
        private class ViewHolder {
            TextView tv_order_no, tv_payment_status, tv_order_money, tv_order_create_time,
                    tv_order_stward_name, tv_hj_order_money;
            ImageView order_repair_img;
            Button btn_pay_order, btn_cancle_order;
        }
    }
}
