/*
 * Asks the server to cancel the order identified by paymentSn. A reply body of exactly "0" counts
 * as success: a toast is shown and the MyOrderActivity.CANCELACTION broadcast is sent to any
 * registered receivers. Any other body, or a transport failure, goes to HttpUtil.showErrorMsg,
 * which maps known codes to messages.
 */
package com.beltabex.dingding.community.synctask;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.beltabex.dingding.community.activity.MyOrderActivity;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class CancelOrder {
    public static void cancelOrder(final Context ctx, String paymentSn) {
        RequestParams params = new RequestParams();
        params.put("token", "YOUR_API_TOKEN");
        params.put("paymentSn", paymentSn);
        HttpUtil.post("http://zhsq.example/client/app_order!delete.action", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset; a null body passes null on, and
                // showErrorMsg shows that as a generic failure.
                String result = responseBody == null ? null : new String(responseBody);
                if ("0".equals(result)) {
                    Toast.makeText(ctx, "取消成功", Toast.LENGTH_SHORT).show();
                    ctx.sendBroadcast(new Intent(MyOrderActivity.CANCELACTION));
                } else {
                    HttpUtil.showErrorMsg(ctx, result);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // HTTP errors get the same handling, e.g. a 500 response with body "103" shows
                // that code's mapped message.
                HttpUtil.showErrorMsg(ctx, responseBody == null ? null : new String(responseBody));
            }
        });
    }
}
