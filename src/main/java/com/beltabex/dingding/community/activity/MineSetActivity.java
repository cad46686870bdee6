/*
 * Settings screen that reuses the account screen's layout, with a MineSet_Adapter list of four
 * actions. Row 0 checks for a new version and needs a network connection. Rows 1 to 3 (clear
 * cache, about, log out) run only when ma.isLogin() returns true and otherwise show a toast.
 * Logging out goes through a confirm dialog, then resets values on ma, clears shared preferences,
 * opens LoginActivity and finishes both ma.getMainActivity() and this screen.
 */
package com.beltabex.dingding.community.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.MineSet_Adapter;
import com.beltabex.dingding.community.base.DataCleanManager;
import com.beltabex.dingding.community.synctask.UpdateVersionAsyncTask;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;

/**
 * 功能：设置
 */
public class MineSetActivity extends BaseOnlyActivity {

    private ImageView jzfw_top_layout_01;
    private TextView jzfw_top_layout_02;
    private ListView mylistview;
    private MineSet_Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses activity_mineaccount, so the view ids looked up below are the same ones
        // MineAccountActivity uses.
        setContentView(R.layout.activity_mineaccount);

        jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
        jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
        jzfw_top_layout_02.setText("设置");
        mylistview = (ListView) findViewById(R.id.mylistview);
        adapter = new MineSet_Adapter(this);
        mylistview.setAdapter(adapter);

        jzfw_top_layout_01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions must match the row order MineSet_Adapter produces; unknown positions
                // hit default and do nothing.
                switch (position) {
                    case 0:
                        // The network check comes first, so when offline only the toast appears
                        // and no UpdateVersionAsyncTask is created.
                        if (!PublicMethod.checkNet(MineSetActivity.this)) {
                            PublicMethod.showToast(MineSetActivity.this, "网络连接不可用!");
                        } else {
                            // A new task object is built on every tap; the second constructor
                            // argument is passed as true.
                            new UpdateVersionAsyncTask(MineSetActivity.this, true).execute();
                        }
                        break;
                    case 1:
                        if (ma.isLogin()) {
                            // Clears the in-memory bitmap cache, then three storage areas; the
                            // custom one is the community folder under the external storage root.
                            BitmapHelp.clearCache();
                            // 清除内部、外部及自定义目录下的缓存
                            DataCleanManager.cleanInternalCache(MineSetActivity.this);
                            DataCleanManager.cleanExternalCache(MineSetActivity.this);
                            DataCleanManager.cleanCustomCache(Environment.getExternalStorageDirectory() + "/community/");
                            // This toast is shown as soon as the clear calls return; nothing here
                            // checks their outcome.
                            PublicMethod.showToast(MineSetActivity.this, "清除缓存成功！");
                        } else {
                            PublicMethod.showToast(MineSetActivity.this, "请登录后查看！");
                        }
                        break;
                    case 2:
                        if (ma.isLogin()) {
                            startActivity(new Intent(MineSetActivity.this, AboutActivity.class));
                        } else {
                            PublicMethod.showToast(MineSetActivity.this, "请先登录！");
                        }
                        break;
                    case 3:
                        if (ma.isLogin()) {
                            loginOut();
                        } else {
                            PublicMethod.showToast(MineSetActivity.this, "请先登录！");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        // Only the positive button does work. The dialog closes on either button, so the negative
        // listener can stay empty.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("退出登录").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // State is reset before the login screen starts. Finishing the main activity as
                // well as this one means Back from LoginActivity cannot lead into the old
                // logged-in screens.
                ma.setIsLogin(false);
                ma.setOwnerId("");
                // Shared preferences are wiped after the owner id is set to an empty string.
                DataCleanManager.cleanSharedPreference(MineSetActivity.this);
                ma.setGetCommunityMessageFlag(false);
                startActivity(new Intent(MineSetActivity.this, LoginActivity.class));
                ma.getMainActivity().finish();
                finish();
            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            // Intentionally empty; AlertDialog dismisses itself when a button is pressed.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();

    }
}
