/*
 * Lists property-fee records as rows of creation date, period start, amount and period end, with a
 * pay button that opens the payment dialog for that record. The constructor casts the Context to
 * PropertyFeeListActivity, so the adapter can only be built from that activity. The status string
 * fixed at construction decides whether the pay area is shown, for every row alike. Each getView
 * also hands feeList to the BaseApplication singleton, so other code can read the same list
 * object.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.PropertyFeeListActivity;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.FeeBeanRs;
import com.beltabex.dingding.community.utils.PayUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.Util;

import java.text.DecimalFormat;
import java.util.List;

public class PropertyFeeListAdapter extends BaseAdapter {

    private Context context;
    private List<FeeBeanRs> feeList;
    private String status;
    private PropertyFeeListActivity activity;

    public PropertyFeeListAdapter(Context context, List<FeeBeanRs> feeList, String status) {
        this.context = context;
        this.feeList = feeList;
        this.status = status;

        // Throws ClassCastException for any other kind of Context; the cast result is passed as
        // both of the first two arguments to PayUtil.showPayDialog.
        activity = (PropertyFeeListActivity) context;
    }

    @Override
    public int getCount() {
        return feeList.size();
    }

    @Override
    public Object getItem(int position) {
        return feeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // Runs on every row bind, storing the same list reference again, so the singleton holds
        // the list this adapter currently shows.
        BaseApplication.getInstance().setFeeList(feeList);

        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.property_list_item, null);
            vh.paoperty_fee_list_top_01 = (TextView) convertView.findViewById(R.id.paoperty_fee_list_top_01);
            vh.paoperty_fee_list_top_02 = (TextView) convertView.findViewById(R.id.paoperty_fee_list_top_02);
            vh.paoperty_fee_list_top_03 = (TextView) convertView.findViewById(R.id.paoperty_fee_list_top_03);
            vh.paoperty_fee_list_top_04 = (TextView) convertView.findViewById(R.id.paoperty_fee_list_top_04);
            vh.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
            vh.paylayout = (LinearLayout) convertView.findViewById(R.id.paylayout);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Status "1" hides the pay area; any other value, including null, shows it. Both branches
        // are set because rows are recycled.
        if ("1".equals(status)) {
            vh.paylayout.setVisibility(View.GONE);
        } else {
            vh.paylayout.setVisibility(View.VISIBLE);
        }

        final DecimalFormat fnum = new DecimalFormat("##0.00");

        vh.paoperty_fee_list_top_01.setText(Util.getDate2Str(feeList.get(position).getCreateDate()));
        vh.paoperty_fee_list_top_02.setText(Util.getDate2Str(feeList.get(position).getBeginDate()));
        vh.paoperty_fee_list_top_04.setText(Util.getDate2Str(feeList.get(position).getExpireDate()));
        // When getPayClient() returns 4 the suffix is 积分; every other value gives 元. The amount
        // uses "##0.00", so 12 becomes 12.00.
        if (feeList.get(position).getPayClient() == 4) {
            vh.paoperty_fee_list_top_03.setText(fnum.format(feeList.get(position).getAmount()) + "积分");
        } else {
            vh.paoperty_fee_list_top_03.setText(fnum.format(feeList.get(position).getAmount()) + "元");
        }

        // A new listener is set on each bind so a recycled row pays for its current position, not
        // the one it was first built for.
        vh.tv_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String outid = feeList.get(position).getPaymentSn();
                // A record with a null or empty payment serial only shows a toast and never opens
                // the dialog.
                if (TextUtils.isEmpty(outid)) {
                    PublicMethod.showToast(context, "支付编号为空，不能支付");
                } else {
                    String title = "费用缴纳";
                    // The dialog body is the begin and expiry dates joined by "~", and money
                    // reuses the same two-decimal text shown in the row.
                    String body = "缴费时间:" + Util.getDate2Str(feeList.get(position).getBeginDate()) + "~"
                            + Util.getDate2Str(feeList.get(position).getExpireDate());
                    String money = fnum.format(feeList.get(position).getAmount());
                    PayUtil.showPayDialog(activity, activity, title, body, money, outid, 7);
                }

            }
        });

        return convertView;
    }

    public final class ViewHolder {
        TextView paoperty_fee_list_top_01;
        TextView paoperty_fee_list_top_02;
        TextView paoperty_fee_list_top_03;
        TextView paoperty_fee_list_top_04;
        TextView tv_pay;
        LinearLayout paylayout;
    }

}
