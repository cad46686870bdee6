/*
 * Hosts five tab fragments in one container and switches them through a radio group. Each tab's
 * fragment is created and added with a tag on first selection and afterwards only shown, while the
 * others are hidden in the same transaction. On re-creation the fragments are recovered by those
 * tags, so they are not added twice. A receiver for "com.dindin.community.notifyevent" takes id
 * and type from the intent and opens a screen chosen by type, or the login screen when not logged
 * in. Pressing back twice in quick succession ends the process.
 */
package com.beltabex.dingding.community.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.fragment.Main_Fragment_GouWuChe;
import com.beltabex.dingding.community.fragment.Main_Fragment_Home;
import com.beltabex.dingding.community.fragment.Main_Fragment_Mine;
import com.beltabex.dingding.community.fragment.Main_Fragment_ShangCheng;
import com.beltabex.dingding.community.fragment.Main_Fragment_ShangMen;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseFragmentActivity {
    private static final String tag = "MainActivity";
    public boolean canClick = true;
    protected Toast toast;
    private RadioGroup radioGroup;
    private int checkID = 0;
    private Fragment homeFragment, mineFragment, eshopFragment, gouwucheFragment, shangmenFragment;
    private FragmentManager fragmentManager;
    /**
     * Set from the latest notification intent; together with type it drives showNotifyDetailPage.
     */
    private String id;
    private String type;
    private BroadcastReceiver notifyReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        fragmentManager = getSupportFragmentManager();// 管理Fragment对象
        // Without this lookup the fields would be null after re-creation, and setTabSelection
        // would add a second fragment on top of the one the FragmentManager restored.
        if (savedInstanceState != null) {

            // 当Activity重建时，复用之前重建的Fragment实例
            // 查找被重建的哪些Fragment，并将它们的实例赋值给引用
            homeFragment = fragmentManager.findFragmentByTag("home");
            eshopFragment = fragmentManager.findFragmentByTag("eshop");
            shangmenFragment = fragmentManager.findFragmentByTag("shangmen");
            gouwucheFragment = fragmentManager.findFragmentByTag("gouwuche");
            mineFragment = fragmentManager.findFragmentByTag("mine");

        }
        ma.setMainActivity(this);
        radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) radioGroup
                .getLayoutParams();
        // Scales the tab bar to 112 out of a 1280-pixel reference height; with heightPixels 1920
        // it is 112 * 1920 / 1280 = 168. Multiplying first keeps integer precision, since dividing
        // first would give 1920 / 1280 = 1 and a height of 112.
        lp.height = (112 * dm.heightPixels) / 1280;
        radioGroup.setLayoutParams(lp);
        // The first selection is made directly, before the listener is set, so it does not depend
        // on the radio group firing a change.
        setTabSelection(0);
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Maps each radio button id to a fixed tab index; an unknown id changes
                        // nothing.
                        switch (checkedId) {
                            case R.id.tab_home:
                                checkID = 0;
                                setTabSelection(0);
                                break;

                            case R.id.tab_market:
                                checkID = 1;
                                setTabSelection(1);
                                break;

                            case R.id.tab_shangmen:
                                checkID = 2;
                                setTabSelection(2);
                                break;
                            case R.id.tab_gouwuche:
                                checkID = 3;
                                setTabSelection(3);
                                break;
                            case R.id.tab_mine:
                                checkID = 4;
                                setTabSelection(4);
                                break;
                            default:
                                break;
                        }

                    }
                });
        notifyReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveNotify(intent);
            }
        };
        registerReceiver(notifyReceiver, new IntentFilter(
                "com.dindin.community.notifyevent"));
        if (id != null)
            showNotifyDetailPage();
    }

    /**
     * First hides every existing tab fragment, then adds the selected one under its tag or shows
     * it if it already exists, and commits once, so at most one tab is visible. An index outside 0
     * to 4 commits a transaction that only hides.
     */
    private void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hiddenFragments(transaction);
        switch (index) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new Main_Fragment_Home();
                    // The tag must match the one looked up in onCreate so the instance can be
                    // found after re-creation.
                    transaction.add(R.id.content, homeFragment, "home");
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                if (eshopFragment == null) {
                    eshopFragment = new Main_Fragment_ShangCheng();
                    transaction.add(R.id.content, eshopFragment, "eshop");
                } else {
                    transaction.show(eshopFragment);
                }
                break;
            case 2:
                if (shangmenFragment == null) {
                    shangmenFragment = new Main_Fragment_ShangMen();
                    transaction.add(R.id.content, shangmenFragment, "shangmen");
                } else {
                    transaction.show(shangmenFragment);
                }
                break;
            case 3:
                if (gouwucheFragment == null) {
                    gouwucheFragment = new Main_Fragment_GouWuChe();
                    transaction.add(R.id.content, gouwucheFragment, "gouwuche");
                } else {
                    transaction.show(gouwucheFragment);
                }
                break;
            case 4:
                if (mineFragment == null) {
                    mineFragment = new Main_Fragment_Mine();
                    transaction.add(R.id.content, mineFragment, "mine");
                } else {
                    transaction.show(mineFragment);
                }
                break;
            default:
                break;

        }
        transaction.commit();
    }

    /**
     * Null fields are skipped because a fragment not yet created has nothing to hide.
     */
    private void hiddenFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }

        if (eshopFragment != null) {
            transaction.hide(eshopFragment);
        }
        if (gouwucheFragment != null) {
            transaction.hide(gouwucheFragment);
        }

        if (shangmenFragment != null) {
            transaction.hide(shangmenFragment);
        }
    }

    /**
     * Overwrites id and type with the latest notification, replacing any earlier values.
     */
    private void onReceiveNotify(Intent intent) {
        id = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        PublicMethod.showLog(tag, "主页收到通知..............");
        showNotifyDetailPage();
    }

    private void showNotifyDetailPage() {
        Intent intent = new Intent();
        // When logged in, type "1" opens MyNoticeActivity, "3" opens GoodDetailWeb, "2" opens
        // AdListActivity and "6" opens MyRepairOrderActivity. When not logged in, LoginActivity
        // opens whatever the type.
        if (BaseApplication.getInstance().isLogin()) {
            PublicMethod.showLog(tag, "已登录状态进入目标也..............");
            if (type.equals("1")) {
                intent.setClass(this, MyNoticeActivity.class);
            } else if (type.equals("3")) {
                intent.setClass(this, GoodDetailWeb.class);
                // For type "3" the id is passed as the "GoodDetailWeb" extra and also sent in a
                // "SAVEZUJI" broadcast.
                if (id != null) {
                    intent.putExtra("GoodDetailWeb", id);
                    Intent zuji_intent = new Intent();
                    zuji_intent.setAction("SAVEZUJI");
                    zuji_intent.putExtra("id", id);
                    sendBroadcast(zuji_intent);
                }
            } else if (type.equals("2")) {
                intent.setClass(this, AdListActivity.class);
            } else if (type.equals("6")) {// 报修
                intent.setClass(this, MyRepairOrderActivity.class);
            }
        } else {
            intent.setClass(this, LoginActivity.class);
            PublicMethod.showLog(tag, "未登录状态进入登录页..............");
        }
        startActivity(intent);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is cancelled using the numeric type as its id; for example, type "6"
        // cancels notification 6. A non-numeric type throws NumberFormatException here.
        nm.cancel(Integer.parseInt(type));

    }

    @Override
    protected void onPause() {
        super.onPause();
        PublicMethod.showLog("MainActivity==>onPause");
    }

    @Override
    protected void onStart() {
        super.onStart();
        PublicMethod.showLog("MainActivity==>onStart");
    }

    @Override
    protected void onStop() {

        super.onStop();
        PublicMethod.showLog("MainActivity==>onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PublicMethod.showLog("Activity_Main  onResume");
    }

    @Override
    protected void onDestroy() {
        PublicMethod.showLog("Activity_Main destroy");
        // Pairs with registerReceiver in onCreate and runs before super.onDestroy.
        unregisterReceiver(notifyReceiver);
        super.onDestroy();
    }

    // 拦截返回键 判断是否需要直接退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The process exits only when PublicMethod.isFastDoubleClick returns true; otherwise
            // the prompt toast is shown and the key is still consumed.
            if (PublicMethod.isFastDoubleClick()) {
                //友盟统计退出
                MobclickAgent.onKillProcess(this);
                // Cancels the prompt toast, if one was shown, before exiting.
                if (toast != null) {
                    toast.cancel();
                }
                finish();
                System.exit(0);
            } else {
                showToast();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    public void showToast() {
        // Keeps the toast in a field so onKeyDown can cancel it on exit.
        toast = Toast.makeText(this, "再次点击退出程序", Toast.LENGTH_SHORT);
        toast.show();
    }

    public void quit() {
    }

    protected void initData() {
    }
}
