/*
 * Sends the same repair submission as the AsyncTask variant, but through HttpUtil.post with a
 * TextHttpResponseHandler whose callbacks take the place of the background task. repair() shows
 * the dialog and builds the parameters from the BaseApplication singleton's owner details and the
 * constructor's values. Both callbacks close the dialog before reporting. The context must be an
 * Activity because success finishes it.
 */
package com.beltabex.dingding.community.synctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class RepairHttp {
    /**
     * Shared between repair() and the anonymous handler; both callbacks dismiss it, so each
     * request ends with the dialog closed.
     */
    private ProgressDialog mProgressDialog = null;
    private BaseApplication baseApplication;
    private String describe;
    private String flag;
    private String processFlag;
    private Context context;

    public RepairHttp(Context context, String describe, String flag, String processFlag) {
        this.describe = describe;
        this.flag = flag;
        this.processFlag = processFlag;
        this.context = context;
    }

    /**
     * Each call shows the dialog and sends one request; the outcome arrives later in the handler,
     * not as a return value.
     */
    public void repair() {
        baseApplication = BaseApplication.getInstance();
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
        }
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.show();

        RequestParams params = new RequestParams();
        params.put("token", "YOUR_API_TOKEN");
        params.put("ownerRepair.owner.id", baseApplication.getOwnerId());
        params.put("ownerRepair.ownerName", baseApplication.getUserName());
        params.put("ownerRepair.ownerPhone", baseApplication.getOwnerPhone());
        params.put("ownerRepair.ownerAddr", baseApplication.getOwnerAddr());
        params.put("ownerRepair.imageContent", "");
        params.put("ownerRepair.repairDescribe", this.describe);
        params.put("ownerRepair.useFlag", this.flag);
        // A null processFlag is omitted from the parameters rather than sent empty.
        if (null != this.processFlag)
            params.put("ownerRepair.processFlag", this.processFlag);
        HttpUtil.post("http://service.example/client/owner_repair!save.action", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the raw response text is handed to HttpUtil.showErrorMsg, and the
                // Activity stays open.
                mProgressDialog.dismiss();
                HttpUtil.showErrorMsg(context, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                mProgressDialog.dismiss();
                Log.d("CommunityHttp", result);

                // Success requires the body to be exactly "0"; any other body delivered here shows
                // the error toast instead.
                if ("0".equals(result)) {
                    Toast.makeText(context, "已经提交", Toast.LENGTH_SHORT).show();
                    ((Activity) context).finish();
                } else {
                    Toast.makeText(context, "出错了！", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }
}
