/*
 * Posts an owner's repair request to the server on a background thread while a progress dialog
 * covers the screen. The constructor only stores the description and flags. onPreExecute, on the
 * UI thread, fetches the BaseApplication singleton, and doInBackground copies its owner details
 * into the form. onPostExecute closes the dialog and reports the outcome; the context must be an
 * Activity because a success finishes it.
 */
package com.beltabex.dingding.community.synctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.http.HttpMethod;
import com.beltabex.dingding.community.http.JavaHttpUtility;
import com.beltabex.dingding.community.log.CommunityLog;
import com.beltabex.dingding.community.utils.AppException;

import java.util.HashMap;
import java.util.Map;

public class RepairAsyncTask extends AsyncTask<Void, Void, String> {
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so both steps run on the UI thread
     * against the same instance.
     */
    private ProgressDialog mProgressDialog = null;
    private BaseApplication baseApplication;
    private String describe;
    private String flag;
    private String processFlag;
    private Context context;

    public RepairAsyncTask(Context context, String describe, String flag, String processFlag) {
        this.describe = describe;
        this.flag = flag;
        this.processFlag = processFlag;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        // Set here rather than in the constructor, so doInBackground relies on onPreExecute having
        // run first, which AsyncTask guarantees.
        baseApplication = BaseApplication.getInstance();
        super.onPreExecute();
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
        }
        // Outside touches don't close the dialog while the request is pending.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", "YOUR_API_TOKEN");
        map.put("ownerRepair.owner.id", baseApplication.getOwnerId());
        map.put("ownerRepair.ownerName", baseApplication.getUserName());
        map.put("ownerRepair.ownerPhone", baseApplication.getOwnerPhone());
        map.put("ownerRepair.ownerAddr", baseApplication.getOwnerAddr());
        // imageContent is always sent empty, so this request carries no image.
        map.put("ownerRepair.imageContent", "");
        map.put("ownerRepair.repairDescribe", this.describe);
        map.put("ownerRepair.useFlag", this.flag);
        // A null processFlag leaves the field out of the form entirely rather than sending an
        // empty value.
        if (null != this.processFlag)
            map.put("ownerRepair.processFlag", this.processFlag);
        try {
            result = JavaHttpUtility.executeNormalTask(HttpMethod.Post,
                    "http://service.example/client/owner_repair!save.action", map);
        } catch (AppException e) {
            e.printStackTrace();
        }
        CommunityLog.d("RepairAsyncTask", "result = " + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        mProgressDialog.dismiss();
        // Only the exact body "0" counts as success. A null from a failed request, or any other
        // text, shows the error toast and keeps the Activity open.
        if ("0".equals(result)) {
            Toast.makeText(this.context, "已经提交", Toast.LENGTH_SHORT).show();
            ((Activity) this.context).finish();
        } else {
            Toast.makeText(this.context, "出错了！", Toast.LENGTH_SHORT).show();
        }
        super.onPostExecute(result);
    }
}
