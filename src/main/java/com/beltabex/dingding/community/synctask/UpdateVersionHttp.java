/*
 * Runs the same version check as the AsyncTask variant, through HttpUtil.post with a
 * JsonHttpResponseHandler so the library parses the reply into a JSONObject. updateVersion()
 * optionally shows the dialog and sends the app's version name. onSuccess turns the object back
 * into text and maps it with Gson onto UpdateVersion. onFailure reports either a connection
 * problem or the server's JSON error. isLoading again decides whether progress and "no upgrade"
 * messages appear.
 */
package com.beltabex.dingding.community.synctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.UpdateVersion;
import com.beltabex.dingding.community.log.CommunityLog;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.UpdateManager;
import com.beltabex.dingding.community.utils.Util;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdateVersionHttp {

    private ProgressDialog mProgressDialog = null;
    private BaseApplication baseApplication;
    private Context context;
    private boolean isLoading;

    public UpdateVersionHttp(Context context) {
    }

    public UpdateVersionHttp(Context context, boolean isLoading) {
        this.context = context;
        this.isLoading = isLoading;
        CommunityLog.d("CommunityHttp", "context = " + context);
    }

    public void updateVersion() {
        baseApplication = BaseApplication.getInstance();
        // Created even when isLoading is false, because both callbacks dismiss it unconditionally.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
        }
        if (isLoading) {
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage("检测中...");
            mProgressDialog.show();
        }
        RequestParams params = new RequestParams();
        params.put("token", "YOUR_API_TOKEN");
        params.put("app.appVersion", Util.getAppVersionName(baseApplication));
        // Logs the full URL and parameters, token included, before sending.
        PublicMethod.showLog("urlString==" + "http://update.example/client/app!getAppInfo.action" + "  params==" + params.toString());
        HttpUtil.post("http://update.example/client/app!getAppInfo.action", params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                PublicMethod.showLog(" onFailure==>");
                // A null error body is taken to mean no response arrived, so the toast asks the
                // user to check the network. Otherwise the body's JSON text goes to
                // HttpUtil.showErrorMsg.
                if (errorResponse == null){
                    Toast.makeText(context, "网络连接超时,请检查您的网络", Toast.LENGTH_SHORT).show();
                }else{
                    HttpUtil.showErrorMsg(context, errorResponse.toString());
                }
                mProgressDialog.dismiss();
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                mProgressDialog.dismiss();
                // Turning the parsed object back into a string lets the same Gson mapping used by
                // the AsyncTask variant build UpdateVersion.
                String result = response.toString();
                PublicMethod.showLog(" onSuccess result==>" + result);
                Gson gson = new Gson();
                if (null == result || "".equals(result)) {
                    if (isLoading)
                        Toast.makeText(context, "无需升级！", Toast.LENGTH_SHORT).show();
                } else {
                    UpdateVersion uv;
                    try {
                        uv = gson.fromJson(result, UpdateVersion.class);
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON shows an error toast regardless of isLoading and returns
                        // before super.onSuccess.
                        e.printStackTrace();
                        Toast.makeText(context, "出错了", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only flag 0 stops here. Every other value, including 2, which the AsyncTask
                    // variant handles separately, goes to UpdateManager with uv's URL and flag.
                    if (uv.getUseFlag() == 0) {
                        if (isLoading)
                            Toast.makeText(context, "无需升级！", Toast.LENGTH_SHORT).show();
                    } else {
                        new UpdateManager(context, uv.getUrl(), uv.getUseFlag()).checkUpdateInfo();
                    }
                }

                super.onSuccess(statusCode, headers, response);
            }
        });
    }

}
