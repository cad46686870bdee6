/*
 * Asks the update server on a background thread whether the installed version name needs an
 * upgrade, and hands a required upgrade to UpdateManager. The isLoading flag separates two kinds
 * of check. A user-triggered check shows a progress dialog and "no upgrade" toasts; a silent one
 * only reacts when an update is offered. onPostExecute parses the reply with Gson into
 * UpdateVersion and branches on its use flag.
 */
package com.beltabex.dingding.community.synctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.UpdateVersion;
import com.beltabex.dingding.community.http.HttpMethod;
import com.beltabex.dingding.community.http.JavaHttpUtility;
import com.beltabex.dingding.community.log.CommunityLog;
import com.beltabex.dingding.community.utils.AppException;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.UpdateManager;
import com.beltabex.dingding.community.utils.Util;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class UpdateVersionAsyncTask extends AsyncTask<Void, Void, String> {

    private ProgressDialog mProgressDialog = null;
    private BaseApplication baseApplication;
    private Context context;
    private boolean isLoading;

    public UpdateVersionAsyncTask(Context context) {
    }

    public UpdateVersionAsyncTask(Context context, boolean isLoading) {
        this.context = context;
        this.isLoading = isLoading;
        CommunityLog.d("UpdateVersion", "context = " + context);
    }

    @Override
    protected void onPreExecute() {
        baseApplication = BaseApplication.getInstance();
        super.onPreExecute();
        // The dialog is always created, even for a silent check, because onPostExecute dismisses
        // it unconditionally.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
        }
        if (isLoading) {
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage("检测中...");
            mProgressDialog.show();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", "YOUR_API_TOKEN");
        // The version name is read through baseApplication, which onPreExecute assigns before this
        // runs.
        map.put("app.appVersion", Util.getAppVersionName(baseApplication));
        try {
            result = JavaHttpUtility.executeNormalTask(HttpMethod.Post,
                    "http://update.example/client/app!getAppInfo.action", map);
        } catch (AppException e) {
            e.printStackTrace();
        }
        CommunityLog.d("UpdateVersion", "result = " + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        mProgressDialog.dismiss();
        Gson gson = new Gson();
        // The literal text "null" is checked too, because Gson parses it to a null object and
        // uv.getUseFlag() below would then throw.
        if (null == result || "".equals(result) || "null".equals(result)) {
            if (isLoading)
                PublicMethod.showToast(context, "无需升级！");
        } else {
            UpdateVersion uv;
            try {
                uv = gson.fromJson(result, UpdateVersion.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                Toast.makeText(this.context, "出错了", Toast.LENGTH_SHORT).show();
                return;
            }
            // Flags 0 and 2 end the check with at most a toast. Any other value, for example 1,
            // passes uv's URL and the flag on to UpdateManager.
            if (uv.getUseFlag() == 0) {
                if (isLoading)
                    PublicMethod.showToast(context, "无需升级！");
            } else if (uv.getUseFlag() == 2) {
                if (isLoading)
                    PublicMethod.showToast(context, "版本已停用！");
            } else {
                new UpdateManager(context, uv.getUrl(), uv.getUseFlag()).checkUpdateInfo();
            }
        }
        super.onPostExecute(result);
    }

}
