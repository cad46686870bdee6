/*
 * Second repair step. It reads the parent category passed by step one, loads that category's
 * subcategories into a grid, and lets the user pick one and type a fault description. onItemClick
 * records the picked subcategory in selectedType and selectedName and shows its price note. The
 * submit button reads those two fields together with the description and starts
 * PersonalRepairChooseStepThree, then closes this screen. The same click handler also opens the
 * service-notes page and the phone dialer.
 */
package com.beltabex.dingding.community.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.RepairCategory;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PersonalRepairChooseStepTwo extends BaseOnlyActivity implements AdapterView.OnItemClickListener {

    private ImageView jzfw_top_layout_01;// 添加返回事件
    private TextView jzfw_top_layout_02;// 添加标题title
    private GridView categoryGridView;
    private TextView ckjgms, kfdh;
    private Button nextBtn;
    private EditText description;
    private TextView categoryName;
    /**
     * Filled from the extras that step one sets. parentCategoryCode is only checked for null and
     * is never sent.
     */
    private String parentCategoryCode, parentCategoryId, parentCategoryName;
    /**
     * Set only in onItemClick. They stay null until a cell is tapped, and a null value is
     * forwarded to step three if the user submits first.
     */
    private String selectedType, selectedName;
    private PersonalRepairCategoryAdapter mAdapter;
    /**
     * Reassigned in dealResult to the parsed list, which is also handed to the adapter. That
     * shared reference is why onItemClick can index mData with the grid position.
     */
    List<RepairCategory> mData = new ArrayList<RepairCategory>();
    private TextView fwxz;// "服务须知"

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_repair_choose_step_two);
        parentCategoryCode = getIntent().getStringExtra("code");
        parentCategoryId = getIntent().getStringExtra("id");
        parentCategoryName = getIntent().getStringExtra("name");
        initView();
        // The request needs both extras. If either is missing, the grid stays empty and no request
        // is made.
        if (parentCategoryCode != null && parentCategoryId != null) {
            getRepairCategory(parentCategoryId);
        }
    }

    private void initView() {
        jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
        jzfw_top_layout_02.setText("个人报修");
        jzfw_top_layout_02.setFocusable(true);
        jzfw_top_layout_02.setFocusableInTouchMode(true);
        jzfw_top_layout_02.requestFocus();
        jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
        jzfw_top_layout_01.setOnClickListener(this);

        categoryGridView = (GridView) findViewById(R.id.categoryGridView);
        mAdapter = new PersonalRepairCategoryAdapter(this, mData);
        categoryGridView.setAdapter(mAdapter);
        categoryGridView.setOnItemClickListener(this);

        ckjgms = (TextView) findViewById(R.id.personal_repair_category_choose_step_two_ckjgms);
        kfdh = (TextView) findViewById(R.id.personal_repair_choose_step_two_kfdh);
        kfdh.setOnClickListener(this);
        nextBtn = (Button) findViewById(R.id.personal_repair_choose_step_two_submit);
        nextBtn.setOnClickListener(this);

        description = (EditText) findViewById(R.id.personal_repair_choose_step_two_gzms);
        categoryName = (TextView) findViewById(R.id.personal_repair_choose_step_three_bigtype_name);
        // A null name from the intent shows as empty text.
        categoryName.setText(parentCategoryName);

        fwxz = (TextView) findViewById(R.id.tv_fwxz);
        fwxz.setOnClickListener(this);
    }

    private void getRepairCategory(String parentId) {
        RequestParams params = new RequestParams();
        params.put("token", "YOUR_API_TOKEN");
        // parentId limits the list to children of the category chosen in step one. Step one calls
        // the same endpoint without it.
        params.put("parentId", parentId);
        String url = "http://cps.service.example/client/repair_category!list.action";
        PublicMethod.post(this, url, params, this, 1, true, true, "正在加载保修分类请稍后...");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_fwxz:
                Intent intent = new Intent(PersonalRepairChooseStepTwo.this, FuWuXuZhi.class);
                startActivity(intent);
                break;
            case R.id.personal_repair_choose_step_two_kfdh:
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in. It places no call,
                // so no call permission is needed.
                Uri data = Uri.parse("tel:0000-00000000");
                dialIntent.setData(data);
                startActivity(dialIntent);
                break;
            case R.id.personal_repair_choose_step_two_submit:
                String gzDesc = description.getEditableText().toString();
                Intent nextIntent = new Intent(this, PersonalRepairChooseStepThree.class);
                // The "categoryCode" extra carries the subcategory's id (getId), not its sign.
                nextIntent.putExtra("categoryCode", selectedType);
                nextIntent.putExtra("categoryName", selectedName);
                nextIntent.putExtra("parentCategoryName", parentCategoryName);
                nextIntent.putExtra("gzms", gzDesc);
                startActivity(nextIntent);
                // Finishing removes this screen from the back stack. Step one never finishes
                // itself, so pressing back in step three returns to the step-one grid.
                finish();
                break;
            case R.id.jzfw_top_layout_01:
                finish();
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Indexes mData directly rather than going through the adapter. This is correct only while
        // both hold the same list.
        RepairCategory bean = mData.get(position);
        // A null description falls back to a fixed note about the fee being set by the repairer.
        // An empty string is shown as it is.
        if (null != bean.getDescription()) {
            ckjgms.setText(bean.getDescription());
        } else {
            ckjgms.setText("具体维修费用由师傅确认故障情况后而定。");
        }
        // The id becomes the category code sent on to step three.
        selectedType = bean.getId();
        selectedName = bean.getName();
    }

    @Override
    public void dealResult(int messageid, String result) {
        switch (messageid) {
            case 1:
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                try {
                    mData = gson.fromJson(result, new TypeToken<List<RepairCategory>>() {
                    }.getType());
                    // setData runs only for a non-empty list. notifyDataSetChanged below runs
                    // either way, so an empty reply still refreshes the grid.
                    if (mData.size() > 0) {
                        mAdapter.setData(mData, true);
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    PublicMethod.showJsonError(this);
                }
                break;
        }
    }

    /**
     * Grid adapter that shows each subcategory's name and image from the list given at
     * construction.
     */
    class PersonalRepairCategoryAdapter extends InnerBaseAdapter<RepairCategory> {
        Context context;

        public PersonalRepairCategoryAdapter(Context context,
                                             List<RepairCategory> mData) {
            this.context = context;
            setData(mData, false);
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // New rows inflate and cache their views in the tag. Recycled rows reuse the cached
            // ViewHolder.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_personal_repair_category_item, null);
                vh.name = (TextView) convertView.findViewById(R.id.categoryName);
                vh.pic = (ImageView) convertView.findViewById(R.id.categoryPic);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            RepairCategory ca = getData(position);
            vh.name.setText(ca.getName());
            // The image value is appended to a fixed host, so it must be a path starting with a
            // slash.
            ImageLoader.getInstance().displayImage("http://zhsq.service.example" + ca.getImage(), vh.pic);
            return convertView;
        }

        class ViewHolder {
            TextView name;
            ImageView pic;
        }
    }
}
