/*
 * Shows a user's repair records in a tabbed pager, one fragment per processing state, each loading
 * pages of ten records from the server. The activity reads a use flag and a title from its
 * launching intent. The flag picks the tab set: "3" gives two tabs, and any other value, null
 * included, gives three. Each fragment reads the flag when its view is built. The pager adapter
 * reuses fragments by a position tag and sets each one's process flag before committing, and the
 * fragment sends that flag with every request. Pull-to-refresh reloads page 1 and replaces the
 * list, and lifting a finger after a full page fetches the next page and appends it.
 */
package com.beltabex.dingding.community.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.RepairRecordListAdapter;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.RepairAcceptBeanRs;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.view.PullToFreshContainer;
import com.beltabex.dingding.community.viewpagerindicator.TabPageIndicator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 报修记录
 */
public class RepairRecordActivity extends BaseOnlyActivity implements
		View.OnClickListener {

	private TabPageIndicator indicator;
	private ViewPager pager;
	private TextView jzfw_top_layout_02;
	private ImageView jzfw_top_layout_01;
	/**
	 * Tab titles when useFlag is not "3". instantiateItem compares these exact strings to choose
	 * the process flag, so renaming one without changing those comparisons leaves that tab with no
	 * flag.
	 */
	private String[] STRTITLE = { "未受理", "已受理", "已完成" };
	/**
	 * Tab titles when useFlag is "3". The second tab maps to COMPLETE ("2"), not PROCESSING.
	 */
	private String[] BMSTRTITLE = { "未确认", "已确认"};
	/**
	 * Process flags sent as processFlag in each request and set on a fragment by the pager
	 * adapter.
	 */
	private static final String UNPROCESSED  = "0";
	private static final String PROCESSING   = "1";
	private static final String COMPLETE     = "2";
	private String useFlag;
	public static final String REPAIR_USE_FLAG = "flag";
	private String title;
	public static final String TITLE = "title";
	private static final String ALL = "10000";
	private BaseApplication baseApplication;

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repair_record_activity);
		// Null when the extra is absent. getCount and getPageTitle then treat it like any value
		// other than "3".
		useFlag = getIntent().getStringExtra(REPAIR_USE_FLAG);
		title = getIntent().getStringExtra(TITLE);
		baseApplication = BaseApplication.getInstance();
		initView();
	}

	private void initView() {
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText(title);
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		jzfw_top_layout_01.setOnClickListener(this);
		// The adapter is set on the pager before the indicator is bound, so the indicator can read
		// the page count and titles from it.
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		indicator.setVisibility(View.VISIBLE);
	}

	/**
	 * Manages its own fragment transactions, tagging each fragment with its position as text, e.g.
	 * "0" for the first tab. A tab that was scrolled away is therefore found again rather than
	 * created twice.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		private FragmentManager fm;

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			// Always builds a new fragment. It is only called from instantiateItem when no
			// fragment with the position tag exists.
			return new ItemFragment();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ItemFragment fragment = (ItemFragment) fm.findFragmentByTag(String
					.valueOf(position));
			FragmentTransaction ft = fm.beginTransaction();
			// The base destroyItem detaches rather than removes, so a fragment found by tag is
			// reattached here and keeps its loaded list.
			if (fragment != null)
				ft.attach(fragment);
			else {
				fragment = (ItemFragment) getItem(position);
				ft.add(container.getId(), fragment, String.valueOf(position));
			}
			// The flag is set before the commit runs, so the fragment already has it when
			// onCreateView fires its first request. Example: useFlag "3", position 1 gives "已确认",
			// so COMPLETE ("2").
			if("3".equals(useFlag)){
			if ("未确认".equals(BMSTRTITLE[position]))
				fragment.setProcess(UNPROCESSED);
			else if ("已确认".equals(BMSTRTITLE[position]))
				fragment.setProcess(COMPLETE);
			}else{
				if ("未受理".equals(STRTITLE[position]))
					fragment.setProcess(UNPROCESSED);
				else if ("已受理".equals(STRTITLE[position]))
					fragment.setProcess(PROCESSING);
				else if ("已完成".equals(STRTITLE[position]))
					fragment.setProcess(COMPLETE);
			}

			// Unlike commit(), this does not throw if the activity's state was already saved. The
			// change is lost on restore instead.
			ft.commitAllowingStateLoss();
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Must choose the same array as getCount and instantiateItem, or titles and flags
			// drift apart.
			return "3".equals(useFlag) ? BMSTRTITLE[position] :STRTITLE[position];
		}

		@Override
		public int getCount() {
			return "3".equals(useFlag) ? BMSTRTITLE.length : STRTITLE.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header's back image closes the screen.
		case R.id.jzfw_top_layout_01:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * One tab's record list, filtered by the process flag that the pager adapter sets. A static
	 * class, so that the system can create it again when it restores the activity; it takes the
	 * activity's useFlag when its view is made and keeps its process flag in its saved state.
	 */
	@SuppressLint("ValidFragment")
	public static class ItemFragment extends Fragment implements
			PullToFreshContainer.OnContainerRefreshListener {

		/**
		 * listAll holds every record loaded so far across pages, while list holds only the most
		 * recently parsed page.
		 */
		private View contextView;
		private List<RepairAcceptBeanRs> list;
		private ListView listview;
		private List<RepairAcceptBeanRs> listAll;
		private PullToFreshContainer fresh_container;
		private ScrollView goodsv;
		/**
		 * True from the moment a load-more is scheduled until its request ends. onSuccess uses it
		 * to choose between appending and replacing.
		 */
		private boolean isLoading = false;
		private LinearLayout pull_to_load_footer_content;
		private RepairRecordListAdapter repairRecordListAdapter;
		private String process;
		private String useFlag;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			contextView = inflater.inflate(R.layout.repair_fragment_item,
					container, false);
			// Requires the host to be RepairRecordActivity, since the cast would fail for any
			// other activity.
			useFlag = ((RepairRecordActivity) getActivity()).useFlag;
			// After recreation the flag comes back from the saved state, and the adapter may set
			// it again when it reattaches the fragment.
			if (savedInstanceState != null) {
				process = savedInstanceState.getString("process");
			}
			initView(contextView);
			return contextView;

		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// Keeps the tab's flag so a restored fragment requests the same state.
			outState.putString("process", process);
		}

		private void initView(View view) {
			listAll = new ArrayList<RepairAcceptBeanRs>();
			fresh_container = (PullToFreshContainer) view
					.findViewById(R.id.fresh_container);
			pull_to_load_footer_content = (LinearLayout) view
					.findViewById(R.id.pull_to_load_footer_content);
			goodsv = (ScrollView) view.findViewById(R.id.goodsv);
			listview = (ListView) view.findViewById(R.id.listview);
			// Without a network the list stays empty, and a pull-to-refresh can retry later.
			if (!PublicMethod.checkNet(listview.getContext())) {
				Toast.makeText(listview.getContext(), "网络连接不可用!",
						Toast.LENGTH_SHORT).show();
			} else {
				getRepairRecords("1", getProcess(),false);
			}
			initEvent();
			repairRecordListAdapter = new RepairRecordListAdapter(listview.getContext(), listAll,useFlag);
			listview.setAdapter(repairRecordListAdapter);
		}

		private void initEvent() {
			fresh_container.setOnRefreshListener(this);
			// Returning false leaves the touch for the ScrollView to handle, so scrolling still
			// works.
			goodsv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						int scrollY = goodsv.getScrollY();
						// a full last page means more records may follow
						if (listAll.size() != 0 && listAll.size() % 10 == 0
								&& !isLoading) {
							// Set before the delayed post, so repeated finger lifts during the 1.5
							// s wait do not queue extra loads.
							isLoading = true;
							pull_to_load_footer_content.setVisibility(View.VISIBLE);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (!PublicMethod
											.checkNet(listview.getContext())) {
										Toast.makeText(listview.getContext(),
												"网络连接不可用!", Toast.LENGTH_SHORT)
												.show();
										// The no-network path must clear the footer and isLoading
										// itself, since no request callback will.
										fresh_container.onComplete();
										pull_to_load_footer_content
												.setVisibility(View.GONE);
										isLoading = false;
									} else {
										// Next page number from the count loaded. Example: 20
										// records give 20 / 10 + 1 = 3. With 25 records the guard
										// above fails, since the last page was short, so nothing
										// loads.
										getRepairRecords(
												String.valueOf(listAll.size()
														/ 10 + 1), getProcess(),false);
									}
								}
							}, 1500);

						}
						break;
					}
					return false;
				}
			});
		}

		@Override
		public void onContainerRefresh() {
			// Refresh does not set isLoading, so a successful reply clears listAll and shows page
			// 1 alone.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!PublicMethod.checkNet(listview.getContext())) {
						Toast.makeText(listview.getContext(), "网络连接不可用!",
								Toast.LENGTH_SHORT).show();
						fresh_container.onComplete();
						pull_to_load_footer_content.setVisibility(View.GONE);
					} else {
						getRepairRecords("1",getProcess(),false);
					}

				}
			}, 1500);
		}

		public String getProcess() {
			return process;
		}

		public void setProcess(String process) {
			this.process = process;
		}

		/**
		 * Loads one page of records. strNum is the 1-based page number as text. process is the
		 * tab's flag, and a true showFooter shows the load-more footer up front. useFlag "0" uses the
		 * individual_repair endpoint and individualRepair.* keys. Any other value, including null,
		 * uses ownerRepair.*.
		 */
		private void getRepairRecords(String strNum,
				String process,boolean showFooter) {
			String url = "http://api.community.example/client/owner_repair!listByProcessFlag.action";
			// A null flag falls through to the owner_repair endpoint.
			if(useFlag != null && useFlag.equals("0")){
			   url = "http://api.community.example/client/individual_repair!listByProcessFlag.action";
			}
			if(showFooter){
				pull_to_load_footer_content.setVisibility(View.VISIBLE);
			}
			RequestParams params = new RequestParams();
			params.put("token", "YOUR_API_TOKEN");
			if(useFlag != null && useFlag.equals("0")){
				// Owner id comes from the application singleton, so it must be set before this
				// screen loads.
				params.put("individualRepair.owner.id", BaseApplication.getInstance().getOwnerId());
				params.put("individualRepair.useFlag", useFlag);
				params.put("individualRepair.processFlag", process);
			}else{
				params.put("ownerRepair.owner.id", BaseApplication.getInstance().getOwnerId());
				params.put("ownerRepair.useFlag", useFlag);
				params.put("ownerRepair.processFlag", process);
			}
			// The page size must stay equal to the 10 used in the touch listener's full-page test
			// and page arithmetic.
			params.put("pager.pageNumber", strNum);
			params.put("pager.pageSize", "10");
			params.put("pager.orderBy", "");
			params.put("pager.order", "");
			HttpUtil.post(url, params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// Hides both progress indicators and clears isLoading, so another refresh or
					// load-more can start.
					fresh_container.onComplete();
					pull_to_load_footer_content.setVisibility(View.GONE);
					isLoading = false;
					HttpUtil.showErrorMsg(listview.getContext(),
							responseString);
					super.onFailure(statusCode, headers, responseString,
							throwable);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					// The JSON-body failure passes its body as text, or null if there is none, to
					// the string form above.
					onFailure(statusCode, headers, errorResponse == null ? null
							: errorResponse.toString(), throwable);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONArray response) {
					fresh_container.onComplete();

					pull_to_load_footer_content.setVisibility(View.GONE);
					String result = response.toString();
					Gson gson = new GsonBuilder()
							.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					if (result != null) {
						try {
							list = gson
									.fromJson(
											result,
											new TypeToken<List<RepairAcceptBeanRs>>() {
											}.getType());
							// A load-more appends: 20 records plus page 3 gives 30. A first load
							// or refresh clears first.
							if (!isLoading)
								listAll.clear();
							listAll.addAll(list);
							repairRecordListAdapter.notifyDataSetChanged();
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							// On a parse error the list keeps what it showed before.
							Toast.makeText(listview.getContext(), "出错了",Toast.LENGTH_SHORT).show();
						}
					}
					// Cleared on success and parse failure alike.
					isLoading = false;
					super.onSuccess(statusCode, headers, response);
				}
			});
		}

	}
}
