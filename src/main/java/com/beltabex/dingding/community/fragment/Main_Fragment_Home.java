/*
 * Builds the home screen of the community app: a header with scan, message and guide buttons, a
 * row of service shortcuts, a background image and an auto-advancing pager of articles with dot
 * indicators. onCreateView finds the views, wires every clickable view to the single onClick, then
 * fires two network requests whose replies come back through dealResult under ids 1 (slider
 * background) and 2 (article list). The article reply rebuilds the pager adapter and the dots. A
 * Timer bumps pageIndex every five seconds and posts to a Handler, which moves the pager on the UI
 * thread. The timer is started in onResume, stopped in onPause or while the user drags, and
 * cancelled in onDestroy.
 */
package com.beltabex.dingding.community.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.CaptureActivity;
import com.beltabex.dingding.community.activity.GetVisitorListActivity;
import com.beltabex.dingding.community.activity.GroupBuyActivity;
import com.beltabex.dingding.community.activity.GuideActivity;
import com.beltabex.dingding.community.activity.LoginActivity;
import com.beltabex.dingding.community.activity.MainActivity;
import com.beltabex.dingding.community.activity.MyNoticeActivity;
import com.beltabex.dingding.community.activity.PayParkingFeeActivity;
import com.beltabex.dingding.community.activity.PayPropertyFeeActivity;
import com.beltabex.dingding.community.activity.PersonalRepairChooseStepOne;
import com.beltabex.dingding.community.activity.RepairActivity;
import com.beltabex.dingding.community.bean.AdBgRs;
import com.beltabex.dingding.community.bean.Article;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.synctask.UpdateVersionHttp;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.Util;
import com.beltabex.dingding.community.view.GongGaoView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The lint suppression covers the inflate call in onCreateView, which passes a null parent.
 */
@SuppressLint("InflateParams")
public class Main_Fragment_Home extends BaseFragment {
	private MainActivity activity;
	private LinearLayout myView; // 主视图
	private ImageView rl_vp;
	private EditText et_search;
	private ImageView img_log;
	public ImageView img_saoma;
	private ImageView img_message;
	private TextView tv_fangkeshouquan;
	private FrameLayout tv_jiaowuyefei;
	private TextView tv_jiaotingchefei;
	private TextView tv_fangwuzushou;
	private ViewPager vp;
	private TextView tv_fangke_more;
	private FrameLayout tv_gerenbaoxiu;
	private FrameLayout tv_liangpintuangou;
	private ImageView imageView;
	private TextView tv_zhuangxiushenqing;
	private TextView tv_gonggongbaoxiu;
	private TextView tv_tuangou_more;
	private TextView tv_youhuashuo;
	private TextView tv_tousujianyi;
	private TextView tv_qiuzhu;
	private TextView tv_biaoyang;
	private TextView tv_wuye_more;
	private ViewGroup group;
	private String categoryId = "";
	/**
	 * Parsed reply to queryAdBg; dealResult only ever reads the first entry.
	 */
	private List<AdBgRs> adBgRsList;
	private List<Article> articles;
	/**
	 * Articles shown in the pager; initVp, setCurrentItem and initPagerChild all size themselves
	 * from this list, so it is the source of truth for the page count.
	 */
	private List<Article> adBeans;
	/**
	 * One dot per entry of adBeans, in the same order; it stays null until the first non-empty
	 * article reply, and onPageSelected indexes it by pager position.
	 */
	private ImageView[] imageViews = null;// 小圆点数组
	/**
	 * True while an auto-advance TimerTask is scheduled; the page listener reads it so that a drag
	 * only stops a running task and an idle state only starts a stopped one.
	 */
	private boolean isTaskRun;

	/**
	 * Page the pager should show next; written by the timer thread, by onPageScrolled and by
	 * setCurrentItem.
	 */
	private int pageIndex = 0;
	/**
	 * Created once and reused; each start schedules a fresh TimerTask on it.
	 */
	private Timer mTimer;
	private TimerTask mTask;
	/**
	 * Runs on the looper of the thread that built the fragment, so the ViewPager is only touched
	 * there, never on the Timer thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setCurrentItem();
		}
	};
	
	@Override
	public void onAttach(Activity ac) {
		super.onAttach(ac);
		PublicMethod.showLog("Main_Fragment_Home onAttach");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PublicMethod.showLog("Main_Fragment_Home onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PublicMethod.showLog("Main_Fragment_Home onCreateView");
		// Throws ClassCastException if the fragment is hosted by any activity other than
		// MainActivity.
		activity = (MainActivity) getActivity();
		// With a null parent the root's layout_* attributes from the XML are not applied.
		myView = (LinearLayout) inflater.inflate(R.layout.fragment_home, null);

		// Order matters: initEvents attaches listeners to the fields initViews assigns, and
		// loadData's replies use vp, group and the lists that initViews creates.
		initViews();// 加载控件
		initEvents();// 加载点击事件
		loadData();// 加载数据

		return myView;
	}

	protected void initViews() {

		// Giving the logo image focus at startup keeps the search field from starting focused.
		img_log = (ImageView) myView.findViewById(R.id.img_log);
		img_log.setFocusable(true);
		img_log.setFocusableInTouchMode(true);
		img_log.requestFocus();
		img_log.setOnClickListener(this);

		et_search = (EditText) myView.findViewById(R.id.et_search);
		img_saoma = (ImageView) myView.findViewById(R.id.img_saoma);
		img_message = (ImageView) myView.findViewById(R.id.img_message);

		tv_fangkeshouquan = (TextView) myView.findViewById(R.id.tv_fangkeshouquan);
		tv_jiaowuyefei = (FrameLayout) myView.findViewById(R.id.tv_jiaowuyefei);
		tv_fangwuzushou = (TextView) myView.findViewById(R.id.tv_fangwuzushou);
		tv_jiaotingchefei = (TextView) myView.findViewById(R.id.tv_jiaotingchefei);
		tv_fangke_more = (TextView) myView.findViewById(R.id.tv_fangke_more);//访客授权
		tv_liangpintuangou = (FrameLayout) myView.findViewById(R.id.tv_liangpintuangou);
		tv_gerenbaoxiu = (FrameLayout) myView.findViewById(R.id.tv_gerenbaoxiu);

		tv_zhuangxiushenqing = (TextView) myView.findViewById(R.id.tv_zhuangxiushenqing);
		tv_gonggongbaoxiu = (TextView) myView.findViewById(R.id.tv_gonggongbaoxiu);
		tv_tuangou_more = (TextView) myView.findViewById(R.id.tv_tuangou_more);
		tv_youhuashuo = (TextView) myView.findViewById(R.id.tv_youhuashuo);
		tv_tousujianyi = (TextView) myView.findViewById(R.id.tv_tousujianyi);
		tv_qiuzhu = (TextView) myView.findViewById(R.id.tv_qiuzhu);
		tv_biaoyang = (TextView) myView.findViewById(R.id.tv_biaoyang);
		tv_wuye_more = (TextView) myView.findViewById(R.id.tv_wuye_more);
		vp = (ViewPager) myView.findViewById(R.id.vp);
		rl_vp = (ImageView) myView.findViewById(R.id.rl_vp);
		// Default background shown until, or unless, the slider reply loads a remote image over
		// it.
		rl_vp.setImageResource(R.drawable.sy_guidbg_1);

		group = (ViewGroup) myView.findViewById(R.id.viewGroup);

		// 软件升级
		if (PublicMethod.checkNet(getActivity())) {
			// 软件更新
			UpdateVersionHttp updateVersionHttp = new UpdateVersionHttp(getActivity(), false);
			// The version check runs only when PublicMethod.checkNet reports a connection.
			updateVersionHttp.updateVersion();
		}

		// Both lists are created before any request goes out, so dealResult and setCurrentItem
		// never meet a null list on the first reply.
		articles = new ArrayList<>();
		adBeans = new ArrayList<>();


	}

	protected void initEvents() {

		// Every view here is routed to the one onClick below; img_log was registered in initViews.
		img_saoma.setOnClickListener(this);
		img_message.setOnClickListener(this);

		tv_fangkeshouquan.setOnClickListener(this);
		tv_jiaowuyefei.setOnClickListener(this);
		tv_fangwuzushou.setOnClickListener(this);
		tv_jiaotingchefei.setOnClickListener(this);
		tv_fangke_more.setOnClickListener(this);
		tv_liangpintuangou.setOnClickListener(this);
		tv_gerenbaoxiu.setOnClickListener(this);
		tv_zhuangxiushenqing.setOnClickListener(this);
		tv_gonggongbaoxiu.setOnClickListener(this);
		tv_tuangou_more.setOnClickListener(this);
		tv_youhuashuo.setOnClickListener(this);
		tv_tousujianyi.setOnClickListener(this);
		tv_qiuzhu.setOnClickListener(this);
		tv_biaoyang.setOnClickListener(this);
		tv_wuye_more.setOnClickListener(this);


	}

	public void loadData() {
		// With no connection only a toast is shown and neither request is sent, so the pager and
		// background keep their defaults.
		if (!PublicMethod.checkNet(getActivity())) {
			Toast.makeText(getActivity(), "网络连接不可用!", Toast.LENGTH_SHORT).show();
		} else {
			// The two requests are independent and may return in any order; dealResult tells them
			// apart by id.
			queryAd();
			queryAdBg();
		}

	}

	/**
	 * Builds one GongGaoView per article, in list order, so page i shows adBeans.get(i) and lines
	 * up with dot i.
	 */
	public List<GongGaoView> initPagerChild() {

		ArrayList<GongGaoView> gonggaoviews = new ArrayList<GongGaoView>();
		for (int i = 0; i < adBeans.size(); i++) {
			GongGaoView gongGaoView = new GongGaoView(activity, adBeans.get(i));
			gonggaoviews.add(gongGaoView);
		}

		return gonggaoviews;
	}

	@Override
	public void onResume() {
		super.onResume();
		PublicMethod.showLog("Main_Fragment_Home onResume");
		// Resyncs the pager to pageIndex before restarting the timer, so the first tick after
		// resuming moves on from the page already shown.
		setCurrentItem();
		startAddImageTask();
	}

	@Override
	public void onClick(View v) {
		// The real handling runs in the callback given to Util.animateClickView, which switches on
		// the id of the view it receives.
		Util.animateClickView(v, new Util.ClickAnimation() {
			@SuppressLint("ResourceAsColor")
			public void onClick(View v) {
				// Most cases follow one pattern: log a MobclickAgent event named for the entry,
				// with a "click" value that records which state branch was taken, then either open
				// a screen or show a toast.
				switch (v.getId()) {
				case R.id.img_saoma://扫一扫(二维码扫描)
					Intent calcuIntent = new Intent(getActivity(), CaptureActivity.class);
					startActivity(calcuIntent);
					break;
				case R.id.img_message://消息
					// Opens the notice list when ma.isLogin() is true; otherwise it opens the
					// login screen instead of showing a toast.
					if (ma.isLogin()) {
						startActivity(new Intent(getActivity(), MyNoticeActivity.class));
					}else{
					startActivity(new Intent(getActivity(), LoginActivity.class));
					}
					break;

				case R.id.jzfw_top_layout_01:
					activity.finish();
					break;
				case R.id.img_log: {
					Intent intent = new Intent(getActivity(), GuideActivity.class);
					// The "fromSign" extra tells GuideActivity that it was opened from this
					// fragment.
					intent.putExtra("fromSign", "main_fragment");// 判断从哪里跳转过来
					startActivity(intent);
				}
					break;

				case R.id.tv_jiaowuyefei://交物业费
					// Property fee only needs ma.isLogin(); unlike the repair entries it does not
					// test getCommunityIsLocalAfterLogin.
					if (ma.isLogin()) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("click", "登陆状态下点击了");
						MobclickAgent.onEvent(getActivity(), "jiaowuyefei", map);
						startActivity(new Intent(activity, PayPropertyFeeActivity.class));
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("click", "未登录状态下点击了");
						MobclickAgent.onEvent(getActivity(), "jiaowuyefei", map);
						PublicMethod.showToast(activity, "请登录后查看！");
					}
					break;
				case R.id.tv_fangkeshouquan://访客授权
					// Visitor authorisation needs both ma.isLogin() and
					// ma.getCommunityIsLocalAfterLogin(); each of the three outcomes logs its own
					// "click" value.
					if (ma.isLogin()) {
						if (ma.getCommunityIsLocalAfterLogin()){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("click", "本社区居民点击了");
							MobclickAgent.onEvent(getActivity(), "fangkeshouquan", map);
							startActivity(new Intent(activity,GetVisitorListActivity.class));
						}else{
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("click", "非本社区居民点击了");
							MobclickAgent.onEvent(getActivity(), "fangkeshouquan", map);
							PublicMethod.showToast(activity, "非本社区居民不能使用本功能");
						}
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("click", "未登录时点击了");
						MobclickAgent.onEvent(getActivity(), "fangkeshouquan", map);
						PublicMethod.showToast(activity, "请登录后查看！");
					}
					break;
				case R.id.tv_fangwuzushou://房屋租售
					if (ma.isLogin()) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("click", "登录状态下点击了");
						MobclickAgent.onEvent(getActivity(), "fangwuzushou", map);
						// RepairActivity is shared by several entries; each one passes its own
						// title, submit text, input hint and repair_useFlag string, which are the
						// only things that differ between them.
						Intent intent = new Intent(activity, RepairActivity.class);
						intent.putExtra("repair_title", "房屋租售");
						intent.putExtra("commit_text", "准确无误，提交内容");
						intent.putExtra("et_describe", "请描述房屋的位置、大小、价格、亮点……");
						intent.putExtra("repair_useFlag", "7");
						startActivity(intent);
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("click", "未登录状态下点击了");
						MobclickAgent.onEvent(getActivity(), "fangwuzushou", map);
						PublicMethod.showToast(activity, "请登录后查看！");
					}
					break;
				case R.id.tv_jiaotingchefei://缴停车费
					if (ma.isLogin()) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("click", "登录状态下点击了");
						MobclickAgent.onEvent(getActivity(), "jiaotingchefei", map);
						// The parking fee screen opens only when getHouseRole() is 0,
						// isParkingCard() is true and isParkingCardOver() is false; every other
						// combination ends in a toast that matches the check that failed.
						if(ma.getLoginMessage().getHouseRole()== 0){
							if(ma.getLoginMessage().getCommunityData().isParkingCard()){//是否登记过停车卡
								if(ma.getLoginMessage().getCommunityData().isParkingCardOver()){//是否已申领过停车卡
									PublicMethod.showToast(activity, "您已申领过停车卡请不要重复申领");
								}else{
									startActivity(new Intent(activity, PayParkingFeeActivity.class));
								}
							}else{
								PublicMethod.showToast(activity, "请先联系物业服务中心进行登记");
							}
						}else{
							PublicMethod.showToast(activity, "请联系业主本人进行停车卡申领");
						}
						
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("click", "未登录状态下点击了");
						MobclickAgent.onEvent(getActivity(), "jiaotingchefei", map);
						PublicMethod.showToast(activity, "请登录后查看！");
					}
					break;
				// The "more" entries only log the event, or show a toast when a check fails; when
				// every check passes nothing is opened.
				case R.id.tv_fangke_more://访客授权title
					if (ma.isLogin()) {
						if (ma.getCommunityIsLocalAfterLogin()){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("click", "本社区居民点击了");
							MobclickAgent.onEvent(getActivity(), "more_visitor", map);
						}else{
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("click", "非本社区居民点击了");
							MobclickAgent.onEvent(getActivity(), "more_visitor", map);
							PublicMethod.showToast(activity, "非本社区居民不能使用本功能");
						}
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("click", "未登录状态下点击了");
						MobclickAgent.onEvent(getActivity(), "more_visitor", map);
						PublicMethod.showToast(activity, "请登录后查看！");
					}
					break;
				case R.id.tv_gerenbaoxiu://个人报修
					if (ma.isLogin()) {
						if (ma.getCommunityIsLocalAfterLogin()){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("click", "本社区居民点击了");
							MobclickAgent.onEvent(getActivity(), "gerenbaoxiu", map);
							startActivity(new Intent(activity, PersonalRepairChooseStepOne.class));
						}else{
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("click", "非本社区居民点击了");
							MobclickAgent.onEvent(getActivity(), "gerenbaoxiu", map);
							PublicMethod.showToast(activity, "非本社区居民不能使用本功能");
						}
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("click", "未登录状态下点击了");
						MobclickAgent.onEvent(getActivity(), "gerenbaoxiu", map);
						PublicMethod.showToast(activity, "请登录后查看！");
					}
					break;
				case R.id.tv_gonggongbaoxiu://公共报修
					if (ma.isLogin()) {
						if (ma.getCommunityIsLocalAfterLogin()){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("click", "本社区居民点击了");
							MobclickAgent.onEvent(getActivity(), "gonggongbaoxiu", map);
							Intent intent = new Intent(activity, RepairActivity.class);
							intent.putExtra("repair_title", "公共报修");
							intent.putExtra("commit_text", "准确无误，提交报修");
							intent.putExtra("et_describe", "请输入问题的描述，以便于我们准确定位，尽快处理。");
							intent.putExtra("repair_useFlag", "9");
							startActivity(intent);
						}else{
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("click", "非本社区居民点击了");
							MobclickAgent.onEvent(getActivity(), "gonggongbaoxiu", map);
							PublicMethod.showToast(activity, "非本社区居民不能使用本功能");
						}
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("click", "未登录状态下点击了");
						MobclickAgent.onEvent(getActivity(), "gonggongbaoxiu", map);
						PublicMethod.showToast(activity, "请登录后查看！");
					}
					break;
				case R.id.tv_zhuangxiushenqing://装修申请
					if (ma.isLogin()) {
						if (ma.getCommunityIsLocalAfterLogin()){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("click", "本社区居民点击了");
							MobclickAgent.onEvent(getActivity(), "zhuangxiushenqing", map);
							Intent intent = new Intent(activity, RepairActivity.class);
							intent.putExtra("repair_title", "我要装修");
							intent.putExtra("commit_text", "准确无误，提交内容");
							intent.putExtra("et_describe", "请输入装修的时间和要求，以便于我们可以尽快处理。");
							intent.putExtra("repair_useFlag", "4");
							startActivity(intent);
						}else{
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("click", "非本社区居民点击了");
							MobclickAgent.onEvent(getActivity(), "zhuangxiushenqing", map);
							PublicMethod.showToast(activity, "非本社区居民不能使用本功能");
						}
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("click", "未登录状态下点击了");
						MobclickAgent.onEvent(getActivity(), "zhuangxiushenqing", map);
						PublicMethod.showToast(activity, "请登录后查看！");
					}
					break;
				case R.id.tv_youhuashuo://优化说
					if (ma.isLogin()) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("click", "登录状态下点击了");
						MobclickAgent.onEvent(getActivity(), "youhuashuo", map);
						// Even when the login check passes, this entry only logs and shows a
						// toast.
						PublicMethod.showToast(activity, "功能尚未开放");
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("click", "未登录状态下点击了");
						MobclickAgent.onEvent(getActivity(), "youhuashuo", map);
						PublicMethod.showToast(activity, "请登录后查看！");
					}
					break;
				case R.id.tv_tuangou_more://团购more
					if (ma.isLogin()) {
						if (ma.getCommunityIsLocalAfterLogin()){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("click", "本社区居民点击了");
							MobclickAgent.onEvent(getActivity(), "more_shopping", map);
						}else{
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("click", "非本社区居民点击了");
							MobclickAgent.onEvent(getActivity(), "more_shopping", map);
							PublicMethod.showToast(activity, "非本社区居民不能使用本功能");
						}
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("click", "未登录状态下点击了");
						MobclickAgent.onEvent(getActivity(), "more_shopping", map);
						PublicMethod.showToast(activity, "请登录后查看！");
					}
					break;
				case R.id.tv_liangpintuangou://良品团购
					if (ma.isLogin()) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("click", "登陆状态下点击了");
						MobclickAgent.onEvent(getActivity(), "liangpintuangou", map);
						startActivity(new Intent(activity, GroupBuyActivity.class));
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("click", "未登陆状态下点击了");
						MobclickAgent.onEvent(getActivity(), "liangpintuangou", map);
						PublicMethod.showToast(activity, "请登录后查看！");
					}
					break;
				case R.id.tv_tousujianyi://投诉建议
					if (ma.isLogin()) {
						if (ma.getCommunityIsLocalAfterLogin()){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("click", "本社区居民点击了");
							MobclickAgent.onEvent(getActivity(), "tousujianyi", map);
							Intent intent = new Intent(activity, RepairActivity.class);
							intent.putExtra("repair_title", "我要投诉");
							intent.putExtra("commit_text", "准确无误，提交投诉");
							intent.putExtra("et_describe", "您在这里留下的每个文字，都是在敲打我们去改善服务！");
							intent.putExtra("repair_useFlag", "2");
							startActivity(intent);
						}else{
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("click", "非本社区居民点击了");
							MobclickAgent.onEvent(getActivity(), "tousujianyi", map);
							PublicMethod.showToast(activity, "非本社区居民不能使用本功能");
						}
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("click", "未登录状态下点击了");
						MobclickAgent.onEvent(getActivity(), "tousujianyi", map);
						PublicMethod.showToast(activity, "请登录后查看！");
					}
					break;
				case R.id.tv_qiuzhu://求助
					if (ma.isLogin()) {
						if (ma.getCommunityIsLocalAfterLogin()){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("click", "本社区居民点击了");
							MobclickAgent.onEvent(getActivity(), "qiuzhu", map);
							Intent intent = new Intent(activity, RepairActivity.class);
							intent.putExtra("repair_title", "求助");
							intent.putExtra("commit_text", "准确无误，提交求助");
							intent.putExtra("et_describe", "您有困难我帮助，请输入您的诉求！");
							intent.putExtra("repair_useFlag", "8");
							startActivity(intent);
						}else {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("click", "非本社区居民点击了");
							MobclickAgent.onEvent(getActivity(), "qiuzhu", map);
							PublicMethod.showToast(activity, "非本社区居民不能使用本功能");
						}
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("click", "未登录状态下点击了");
						MobclickAgent.onEvent(getActivity(), "qiuzhu", map);
						PublicMethod.showToast(activity, "请登录后查看！");
					}
					break;
				case R.id.tv_biaoyang://表扬
					if (ma.isLogin()) {
						if (ma.getCommunityIsLocalAfterLogin()){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("click", "本社区居民点击了");
							MobclickAgent.onEvent(getActivity(), "biaoyang", map);
							Intent intent = new Intent(activity, RepairActivity.class);
							intent.putExtra("repair_title", "表扬");
						    intent.putExtra("commit_text", "准确无误，提交表扬");
							intent.putExtra("et_describe", "您在这里留下的每个文字，都是在敲打我们去改善服务！");
							intent.putExtra("repair_useFlag", "5");
							startActivity(intent);
						}else{
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("click", "非本社区居民点击了");
							MobclickAgent.onEvent(getActivity(), "biaoyang", map);
							PublicMethod.showToast(activity, "非本社区居民不能使用本功能");
						}
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("click", "未登录状态下点击了");
						MobclickAgent.onEvent(getActivity(), "biaoyang", map);
						PublicMethod.showToast(activity, "请登录后查看！");
					}
					break;
				case R.id.tv_wuye_more://物业报修More
					if (ma.isLogin()) {
						if (ma.getCommunityIsLocalAfterLogin()){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("click", "本社区居民点击了");
							MobclickAgent.onEvent(getActivity(), "more_suggest", map);
						}else{
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("click", "非本社区居民点击了");
							MobclickAgent.onEvent(getActivity(), "more_suggest", map);
							PublicMethod.showToast(activity, "非本社区居民不能使用本功能");
						}
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("click", "未登录状态下点击了");
						MobclickAgent.onEvent(getActivity(), "more_suggest", map);
						PublicMethod.showToast(activity, "请登录后查看！");
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Requests page 1 of the article list with a page size of 4, for the fixed categoryId and the
	 * current owner, so the pager holds at most four pages if the server honours the size; the
	 * reply arrives in dealResult as id 2.
	 */
	private void queryAd() {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("categoryId", "ff8080814881bc3001489b2651960012");
		params.put("ownerId",ma.getOwnerId());
		params.put("pager.pageNumber", "1");
		params.put("pager.pageSize", "4");
		params.put("pager.orderBy", "");
		params.put("pager.order", "");
		PublicMethod.post(activity, "http://api.community.example/client/article!getArticleList.action", params, this, 2, false,
				false, null);
	}

	/**
	 * Only the token is sent; the reply arrives in dealResult as id 1.
	 */
	private void queryAdBg() {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		PublicMethod.post(activity, "http://api.community.example/client/index_slider!getSlider.action", params, this, 1,
				false, false, null);
	}

	/**
	 * 初始化viewPager小圆点
	 */
	private void initVp() {
		try {
			// Old dots are cleared first because this runs again each time a non-empty article
			// reply comes in.
			group.removeAllViews();
			imageViews = new ImageView[adBeans.size()];
			for (int i = 0; i < adBeans.size(); i++) {
				LinearLayout.LayoutParams lp;
				imageView = new ImageView(getActivity());
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins are in pixels, so the gap between dots shrinks on denser screens.
				lp.setMargins(4, 0, 4, 0);
				imageView.setLayoutParams(lp);
				imageViews[i] = imageView;
				// The first dot starts as current, which matches the pager showing page 0 after it
				// gets a new adapter.
				if (i == 0) {
					imageViews[i].setBackgroundResource(R.drawable.feature_point_cur_1);
				} else {
					imageViews[i].setBackgroundResource(R.drawable.feature_point_1);
				}
				group.addView(imageViews[i]);
			}
		} catch (Exception e) {
			// Any failure while building the dots is only printed; the pager keeps whatever dots
			// were added before the failure.
			e.printStackTrace();
		}

	}

	private void startAddImageTask() {
		// A new TimerTask is made on every start because a cancelled TimerTask cannot be scheduled
		// again.
		if (mTimer == null) {
			mTimer = new Timer();
		}
		isTaskRun = true;
		mTask = new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer thread; it only advances the index and leaves the page
				// change to the handler.
				pageIndex++;
				handler.sendEmptyMessage(0);
			}
		};
		// The first tick comes 5000 ms after the start and then every 5000 ms.
		mTimer.schedule(mTask, 5000, 5000);
	}

	private void setCurrentItem() {
		if (adBeans != null && adBeans.size() > 0) {
			// Wrap-around: with 4 articles the ticks give pageIndex 1, 2, 3, then 4, which is
			// reset here to 0, so the pager cycles 0→1→2→3→0.
			if (pageIndex == adBeans.size()) {
				pageIndex = 0;
			}
			vp.setCurrentItem(pageIndex, true);
		} else {
			// With no articles the index is held at 0 and the pager is not touched.
			pageIndex = 0;
		}
	}

	// Viewpager的Adpter
	public class ViewPagerAdapter extends PagerAdapter {

		/**
		 * Views are kept by position; instantiateItem and destroyItem both look them up with
		 * views.get(position).
		 */
		private List<GongGaoView> views;

		public ViewPagerAdapter(List<GongGaoView> gonggaoviews) {
			this.views = gonggaoviews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(views.get(position));

		}

		@Override
		public int getCount() {

			// A null list shows as an empty pager instead of throwing.
			return views != null ? views.size() : 0;
		}

		/**
		 * The page view itself is returned as the key object, which is why isViewFromObject can
		 * compare by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

	}

	/**
	 * ViewPager的监听器
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Dragging stops auto-advance and settling back to idle starts it again; the isTaskRun
			// checks stop repeated state callbacks from scheduling duplicate tasks or cancelling
			// twice.
			if (state == ViewPager.SCROLL_STATE_IDLE && !isTaskRun) {
				
				startAddImageTask();
			}else if(state == ViewPager.SCROLL_STATE_DRAGGING && isTaskRun){
				
				stopAddImageTask();
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Keeps pageIndex on the page the user scrolled to, so the next timer tick moves on
			// from there and not from the old index.
			pageIndex = position;
		}

		/**
		 * 设置小点的背景
		 */
		@Override
		public void onPageSelected(int position) {
			// After the loop the dot at position has the current drawable and every other dot the
			// normal one; an empty array skips the loop.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.feature_point_cur_1);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.feature_point_1);
				}
			}
		}

	}

	/**
	 * Cancels only the current task; mTimer stays alive so startAddImageTask can schedule a new
	 * task on it.
	 */
	private void stopAddImageTask() {
		isTaskRun = false;
		if(mTask!= null){
			mTask.cancel();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		PublicMethod.showLog("Main_Fragment_Home onStart");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops auto-advance while the fragment is not in the foreground; onResume starts it
		// again.
		stopAddImageTask();
		PublicMethod.showLog("Main_Fragment_Home onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		PublicMethod.showLog("Main_Fragment_Home onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer ends its thread, which stops any task still scheduled on it.
		if (mTimer != null) {
			mTimer.cancel();
		}
		PublicMethod.showLog("Main_Fragment_Home onDestroy");
	}

	/**
	 * 获取状态栏高度
	 * 
	 */
	public int getStateHeight(Activity activity) {
		// The top of the window's visible display frame lies just below the status bar, so
		// rect.top gives that bar's height in pixels.
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.top;
	}

	@Override
	public void dealResult(int messageid, String result) {
		// An empty or null reply for either request only shows the failure toast, whatever its id.
		super.dealResult(messageid, result);

		if (!TextUtils.isEmpty(result)) {
			switch (messageid) {

			// Id 1 matches the id that queryAdBg passes to PublicMethod.post.
			case 1: {
				Gson gson = new Gson();
				try {
					// On a JSON error adBgRsList keeps its previous value, null on the first
					// reply, so the check below skips loading the image.
					adBgRsList = gson.fromJson(result, new TypeToken<List<AdBgRs>>() {
					}.getType());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					PublicMethod.showJsonError(activity);
				}
				// Only the first slider entry is used; sy_guidbg_1 is passed to
				// BitmapHelp.getDisplayImageOptions for both image options.
				if (adBgRsList != null && adBgRsList.size() > 0) {
					ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(true,adBgRsList.get(0).getImgUrl()),rl_vp,
						BitmapHelp.getDisplayImageOptions(R.drawable.sy_guidbg_1,R.drawable.sy_guidbg_1), new AnimateFirstDisplayListener(null),
						new JinduListentner(null));
				}
				break;
			}
			// Id 2 matches the id that queryAd passes to PublicMethod.post.
			case 2: {
				// The date pattern lets Gson parse the date strings in the article JSON into
				// Article fields.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				// The list is emptied first, so if parsing fails it stays empty and setCurrentItem
				// stops moving the pager, while the old adapter keeps its pages.
				adBeans.clear();
				try {
					adBeans = gson.fromJson(result, new TypeToken<List<Article>>() {
					}.getType());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					PublicMethod.showJsonError(activity);
				}
				if (adBeans != null && adBeans.size() > 0) {
					// The adapter, page listener and dots are rebuilt together from the same
					// adBeans, so the page count, dot count and imageViews length always match.
					vp.setAdapter(new ViewPagerAdapter(initPagerChild()));
					vp.setOnPageChangeListener(new GuidePageChangeListener());
					initVp();
				}
				break;
			}
			default:
				break;
			}
		} else {
			// This covers both requests, so the same toast appears whether the slider or the
			// article reply came back empty.
			PublicMethod.showToast(getActivity(), "获取信息失败");
		}
	}

}
