/*
 * Shows a full-screen popup with two linked lists of EshopCategory items. A click in the first
 * list highlights that row, asks the OnSelectListener for that category's children and loads them
 * into the second list. A click in the second list passes the chosen id to reloadDataByCategoryId
 * and closes the window. The listener is used on every click without a null check, so it has to be
 * set before the window is shown. The window also records whether any first-level row has been
 * clicked.
 */
package com.beltabex.dingding.community.eshop.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.eshop.bean.EshopCategory;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 添加一个PopupWindow
 */
public class CategoryWindow2 extends PopupWindow implements AdapterView.OnItemClickListener {

    private Context context;//上下文对象
    /**
     * Given in dp; the constructor multiplies it by the screen density to get pixels.
     */
    private int belowYInterval = 1;//与所依附的控件Y的间隔
    private int rightXOffset = 1;//靠所依附的控件右端时距离顶端的距离
    private List<EshopCategory> firstLevelData;
    private List<EshopCategory> secondLevelData;
    private RelativeLayout rootView;
    private FirstLevelAdapter firstLevelAdapter;
    private SecondLevelAdapter secondLevelAdapter;
    private ListView firstLevel;
    private ListView secondLevel;
    private OnSelectListener mOnSelectListener;//点击监听
    /**
     * Becomes true on the first first-level click and stays true; read through
     * getFirstLevelHasChecked.
     */
    private boolean firstLevelHasChecked = false;//是否已点击过一级菜单
    /**
     * 自定义的弹出Window的构造方法，宽高为屏幕尺寸
     * @param context 上下文对象
     */
    public CategoryWindow2(Context context, List<EshopCategory> firstLevelData, List<EshopCategory> secondLevelData) {
        this.firstLevelData = firstLevelData;
        this.secondLevelData = secondLevelData;
        this.context = context;


        // A background, even a transparent one, together with outside-touchable and focusable,
        // lets a touch outside the window or the back key close the popup.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setTouchable(true); // 设置popupwindow可点击
        this.setOutsideTouchable(true); // 设置popupwindow外部可点击
        this.setFocusable(true); // 获取焦点

        float density = context.getResources().getDisplayMetrics().density;
        // Example: at density 2.0 both offsets become 2 px; the int cast truncates, so at 1.5 they
        // stay 1.
        belowYInterval = (int) (belowYInterval * density);
        rightXOffset = (int) (rightXOffset * density);

        // Inflated without a parent; the layout must hold the views listView and listView2 that
        // onItemClick tells apart.
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_category_window2, null);
        firstLevel = (ListView) rootView.findViewById(R.id.listView);
        secondLevel =(ListView) rootView.findViewById(R.id.listView2);

        //获取屏幕尺寸
        WindowManager wm = (WindowManager)context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        // The window takes the full display size in pixels, as read from the default display.
        this.setWidth(metric.widthPixels);
        this.setHeight(metric.heightPixels);

        firstLevelAdapter = new FirstLevelAdapter(context,this.firstLevelData);
        firstLevel.setAdapter(firstLevelAdapter);
        // Both lists share this listener, and onItemClick picks the branch by the clicked list's
        // view id.
        firstLevel.setOnItemClickListener(this);

        secondLevelAdapter = new SecondLevelAdapter(context,this.secondLevelData);
        secondLevel.setAdapter(secondLevelAdapter);
        secondLevel.setOnItemClickListener(this);



        this.setContentView(rootView);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.listView:
                    //点击第一级菜单，执行
                    firstLevelAdapter.setSelectItem(position);
                    // Forces every row to redraw so the highlight moves to the clicked position.
                    firstLevelAdapter.notifyDataSetInvalidated();
                    //加载二级菜单
                    secondLevelAdapter.setData(mOnSelectListener.getSecondDataById(firstLevelAdapter.getData(position).getId()),true);
                    firstLevelHasChecked = true;
                    break;
            case R.id.listView2:
                // The item is read from the clicked list, so it matches what the second adapter
                // currently shows.
                EshopCategory bean = (EshopCategory) parent.getItemAtPosition(position);
                // The id is handed over before the window is dismissed.
                mOnSelectListener.reloadDataByCategoryId(bean.getId());
                //点击第二级菜单，执行点击事件，并关闭窗口，返回点击的第二级列表的id传回主页面加载数据
                this.dismiss();
                break;
        }
    }

    /**
     * 第一级listview菜单适配器
     */
    public class FirstLevelAdapter extends InnerBaseAdapter<EshopCategory>{
        Context context;
        /**
         * -1 matches no position, so no row is highlighted until the first click.
         */
        private int selectItem = -1;
        public FirstLevelAdapter(Context context,List<EshopCategory> listData){
            this.context = context;
            setData(listData, false);
        }

        /**
         * getView
         *
         * @see InnerBaseAdapter#getView(int, View,
         *      ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Rows are recycled: a new row gets its child views looked up once and stored as its
            // tag, and a reused row reads them back.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_category_window_item, null);
                vh.name = (TextView) convertView.findViewById(R.id.adapter_category_window_name);
                vh.img = (ImageView) convertView.findViewById(R.id.adapter_category_window_img);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            /**
             *  判断该item是否被点击，如果被选中了，就会换背景颜色
             */
            if(position == selectItem){
                // Both branches set a colour, because a recycled row keeps whatever background it
                // had before.
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            }else{
                convertView.setBackgroundColor(Color.parseColor("#f2f2f2"));
            }
             /*
             * 为每一个View绑定数据
             * 数据来自EshopCategory
             * */
            EshopCategory bean = getData(position);
            vh.name.setText(bean.getName());

            // The image is loaded asynchronously from the URL built by PublicMethod.getImgurl,
            // with the item drawable passed for both image-option slots.
            ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(true,bean.getImage()), vh.img, BitmapHelp.getDisplayImageOptions(R.drawable.adapter_category_window_item_img, R.drawable.adapter_category_window_item_img),new AnimateFirstDisplayListener(null), new JinduListentner(null));

            return convertView;

        }

        class ViewHolder {
            TextView name;
            ImageView img;
        }

        /**
         * Only stores the position; the caller must refresh the list, as onItemClick does, for the
         * new highlight to show.
         */
        public void setSelectItem(int selectItem){
            this.selectItem = selectItem;
        }

    }


    /**
     *第二级listview菜单适配器
     */
    public class SecondLevelAdapter extends InnerBaseAdapter<EshopCategory>{
        Context context;

        /**
         * Starts with the second-level list passed to the window; first-level clicks replace it
         * later.
         */
        public SecondLevelAdapter(Context context,List<EshopCategory> listData){
            this.context = context;
            setData(listData,false);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Uses a separate row layout that holds only the name.
            if(convertView == null){
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_category_window_item2, null);
                vh.name =(TextView) convertView.findViewById(R.id.adapter_category_window_name);
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder)convertView.getTag();
            }
            EshopCategory bean = getData(position);
            vh.name.setText(bean.getName());
            return convertView;
        }

        class ViewHolder {
            TextView name;
        }
    }

    public ListView getFirstListView(){
        return firstLevel;
    }

    public  ListView getSecondListView(){
        return secondLevel;
    }

    public boolean getFirstLevelHasChecked(){
        return  firstLevelHasChecked;
    }

    /**
     * getSecondDataById returns the second-level list for a first-level id. reloadDataByCategoryId
     * receives the id picked in the second list.
     */
    public interface OnSelectListener {
        List<EshopCategory> getSecondDataById(String id);
        void reloadDataByCategoryId(String id);
    }

    /**
     * Must be called before the window is shown, since both click branches call the listener
     * directly.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener){
        this.mOnSelectListener = onSelectListener;
    }

}
