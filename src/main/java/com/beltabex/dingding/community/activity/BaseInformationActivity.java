/*
 * Shows the signed-in owner's address, phone, invitation code, nickname and avatar, all read from
 * BaseApplication, and opens the screens that change nickname, password and phone. Tapping the
 * avatar row opens a dialog to pick a gallery image or take a photo. onActivityResult sends either
 * result to a 320 by 320 square crop, and getImageToView turns the crop into a bitmap. That bitmap
 * is added to images, and RepairAsyncTask uploads everything in images as one multipart post. On a
 * success status it stores the returned value in BaseApplication and reloads the avatar.
 */
package com.beltabex.dingding.community.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.PhotoBeanRs;
import com.beltabex.dingding.community.http.CustomMultipartEntity;
import com.beltabex.dingding.community.http.CustomerHttpClient;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.log.CommunityLog;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.BitmapUtil;
import com.beltabex.dingding.community.utils.LocalPhotoUtil;
import com.beltabex.dingding.community.utils.PhoneUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.Util;
import com.beltabex.dingding.community.view.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 基本信息ACTIVITY
 */
public class BaseInformationActivity extends BaseOnlyActivity implements View.OnClickListener {


    private static final String TAG = "BaseInformationActivity";

    private TextView tv_addr, tv_mobile, tv_code, tv_nick;
    private RelativeLayout rl_phone, rl_password,
            rl_photo, rl_nick, rl_owner_phone;

    private CircleImageView iv_photo;

    private BaseApplication baseApplication;

    private ImageView jzfw_top_layout_01;
    private TextView jzfw_top_layout_02;
    private PhotoBeanRs photoBeanRs;

    /* 头像临时文件 */
    private File mTempFile = null;


    /**
     * Request codes that onActivityResult switches on; they must stay distinct so gallery, camera
     * and crop results can be told apart.
     */
    private static final int IMAGE_REQUEST_CODE = 3;
    private static final int CAMERA_REQUEST_CODE = 4;
    private static final int RESULT_REQUEST_CODE = 5;

    /* 头像图片 */
    private Bitmap mFaceBmp = null;
    /**
     * Absolute path of the latest avatar image on disk, set either from the camera temp file or
     * from saving the cropped bitmap.
     */
    private String facePath = null;

    /* 是否需要保存头像 */
    private boolean isSaveFace = false;

    /**
     * Bitmaps waiting to be uploaded; RepairAsyncTask sends every entry and the list is cleared
     * only after a success status, so a bitmap from a failed upload stays queued and is sent again
     * alongside the next one.
     */
    private List<Bitmap> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_information_activity);
        baseApplication = BaseApplication.getInstance();
        // Fixed file that the crop writes to, and that getImageToView reads back, when Build.MODEL
        // is "M9".
        mTempFile = new File(Environment.getExternalStorageDirectory().toString() + "/community/" + "PersonalInfo.png");
        initView();
    }

    /**
     * 初始化数据
     */
    private void initView() {
        images = new ArrayList<Bitmap>();
        jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
        jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
        jzfw_top_layout_02.setText("基本信息");
        jzfw_top_layout_01.setOnClickListener(this);

        tv_addr = (TextView) findViewById(R.id.tv_addr);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_nick = (TextView)findViewById(R.id.tv_nick);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_password = (RelativeLayout) findViewById(R.id.rl_password);
        rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
        rl_nick = (RelativeLayout)findViewById(R.id.rl_nick);
        iv_photo = (CircleImageView) findViewById(R.id.iv_photo);

        rl_owner_phone = (RelativeLayout)findViewById(R.id.rl_owner_phone);
        rl_owner_phone.setOnClickListener(this);

        rl_password.setOnClickListener(this);
        rl_photo.setOnClickListener(this);
        rl_nick.setOnClickListener(this);
        // Address and invitation code are set once here, while phone and nickname are set in
        // onResume so values changed on the screens opened from onClick show on return.
        tv_addr.setText(baseApplication.getOwnerAddr());
        tv_code.setText(baseApplication.getInvitationCode());
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, including after the edit screens and after the
        // picker, camera and crop activities.
        tv_mobile.setText(baseApplication.getOwnerPhone());
        tv_nick.setText(baseApplication.getNickName());

        PublicMethod.showLog("PhotoImg()==http://app.example" + baseApplication.getPhotoImg());

        // Loads the avatar URL built from the stored photo value, passing img_touxiangdefault for
        // both drawable slots of the display options.
        ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(true, baseApplication.getPhotoImg()),
                iv_photo, BitmapHelp.getDisplayImageOptions(R.drawable.img_touxiangdefault,
                        R.drawable.img_touxiangdefault), new AnimateFirstDisplayListener(null),
                new JinduListentner(null));
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Dispatches row taps; jzfw_top_layout_01 closes the screen.
        switch (v.getId()) {
            case R.id.rl_photo:
                showMyDialog();
                break;
            case R.id.rl_nick:
                startActivity(new Intent(this, ModifyNickActivity.class));
                break;
            case R.id.rl_password:
                startActivity(new Intent(this, ModifyPwdActivity.class));
                break;
            case R.id.rl_owner_phone:
                startActivity(new Intent(this, ModifyPhoneActivity.class));
                break;
            case R.id.jzfw_top_layout_01:
                finish();
                break;
        }
    }

    /**
     * 底部自定义弹出层
     */
    private void showMyDialog() {
        final AlertDialog photoDialog;
        photoDialog = new AlertDialog.Builder(this).create();
        photoDialog.show();
        photoDialog.setCanceledOnTouchOutside(false);

        Window window = photoDialog.getWindow();
        // The dialog is four fifths of dm.widthPixels wide, e.g. 1080 gives 864, and wraps its
        // content in height.
        window.setLayout(dm.widthPixels * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_photo_background);
        window.setWindowAnimations(R.style.dialog_anim);
        RelativeLayout textNative, textPhotoGraph,
                cancel = null;
        TextView dialogTitleName = null;

        textNative = (RelativeLayout) window.findViewById(R.id.dialog_select_native);
        textPhotoGraph = (RelativeLayout) window.findViewById(R.id.dialog_select_photograph);
        cancel = (RelativeLayout) window.findViewById(R.id.dialog_cancel);

        dialogTitleName = (TextView) window.findViewById(R.id.dialog_title_name);
        dialogTitleName.setText("设置头像");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });

        textNative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, IMAGE_REQUEST_CODE);
                    photoDialog.dismiss();
                } catch (Exception e) {
                    Toast.makeText(BaseInformationActivity.this, "抱歉，您的手机没有本地图库，无法修改背景图片！", Toast.LENGTH_SHORT).show();
                    CommunityLog.e(TAG, e.toString(), e);
                }
            }
        });

        textPhotoGraph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 判断存储卡是否可以用，可用进行存储
                    if (PhoneUtil.hasSdcard()) {
                        // The camera writes community_temp.png under /community/, the same path
                        // onActivityResult reads back for CAMERA_REQUEST_CODE.
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/community/", "community_temp.png")));
                    }
                    startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                    photoDialog.dismiss();
                } catch (Exception e) {
                    CommunityLog.e(TAG, e.toString(), e);
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancel from the picker, camera or crop ends here and leaves the avatar and images
        // unchanged.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                if (PhoneUtil.hasSdcard()) {
                    File tempFile = new File(Environment.getExternalStorageDirectory() + "/community/",
                            "community_temp.png");
                    // facePath is set to the raw camera file before cropping; a later save in
                    // getImageToView replaces it.
                    facePath = tempFile.getAbsolutePath();
                    startPhotoZoom(Uri.fromFile(tempFile));
                } else {
                    Toast.makeText(BaseInformationActivity.this, "未找到存储卡，无法存储照片!",
                            Toast.LENGTH_LONG).show();
                }

                break;
            case IMAGE_REQUEST_CODE:
                // The gallery result goes straight to cropping with the returned Uri.
                startPhotoZoom(data.getData());
                break;
            case RESULT_REQUEST_CODE:
                // A crop that returns no Intent is ignored, so nothing is queued for upload.
                if (data == null)
                    return;
                getImageToView(data);
                break;
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        try {
            // Starts a square crop whose result comes back as RESULT_REQUEST_CODE.
            Intent intent = new Intent("com.android.camera.action.CROP");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From KITKAT on, the Uri is resolved to an absolute path with
                // LocalPhotoUtil.getPath and handed to the crop as a file Uri.
                String url = LocalPhotoUtil.getPath(this, uri);// 图片绝对路径
                intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
            } else {
                intent.setDataAndType(uri, "image/*");
            }
            intent.putExtra("crop", "true");

            // Aspect 1:1 with 320 by 320 output means any selection comes back as a 320 by 320
            // image.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            intent.putExtra("outputX", 320);
            intent.putExtra("outputY", 320);
            // When Build.MODEL is "M9" the crop writes a PNG to mTempFile; otherwise it returns
            // the bitmap in the "data" extra. getImageToView branches on the same check, so both
            // places must change together.
            if (Build.MODEL.equals("M9")) {
                intent.putExtra("output", Uri.fromFile(mTempFile));
                intent.putExtra("outputFormat", "PNG");
            } else {
                intent.putExtra("return-data", true);
            }
            startActivityForResult(intent, RESULT_REQUEST_CODE);
        } catch (Exception e) {
            // Any failure to start the crop, including having no activity for the crop action, is
            // reported by this toast and logged.
            Toast.makeText(BaseInformationActivity.this, "抱歉，您的手机没有本地图库，无法修改头像!", Toast.LENGTH_SHORT).show();
            CommunityLog.e(TAG, "startPhotoZoom " + e.toString(), e);
        }

    }

    /**
     * Takes the crop result into mFaceBmp, queues it in images and starts an upload; nothing
     * happens when the result has no extras. Any exception, such as a null drawable when mTempFile
     * is missing, is caught and reported by a toast.
     */
    private void getImageToView(Intent data) {
        try {
            Bundle extras = data.getExtras();

            if (extras != null) {
                // 特殊机型，直接拿到的bmp为空
                if (Build.MODEL.equals("M9")) {
                    // 使用drawable来解码图片
                    Drawable drawable = null;
                    // 判断系统版本号
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        drawable = Drawable.createFromPath(mTempFile.getAbsolutePath());
                    } else {
                        drawable = Drawable.createFromPath(mTempFile.getAbsolutePath());
                    }
                    // Decoding mTempFile directly reads the PNG that the crop wrote there for this
                    // model.
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    mFaceBmp = bd.getBitmap();
                    images.add(mFaceBmp);
                    new RepairAsyncTask().execute();
                } else {
                    // Bitmap delivered in the "data" extra because return-data was requested in
                    // startPhotoZoom.
                    mFaceBmp = extras.getParcelable("data");
                    images.add(mFaceBmp);
                    // The upload task starts before the file save below; both use the same
                    // mFaceBmp.
                    new RepairAsyncTask().execute();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // 返回的数据中有图片地址时才保存
                        if (data.getData() != null) {
                            // From KITKAT on, the bitmap is saved to the path of the Uri returned
                            // with the crop, and only when one is returned; otherwise facePath
                            // keeps its earlier value.
                            facePath = BitmapUtil.saveBitmapTofile(mFaceBmp,
                                    LocalPhotoUtil.getPath(this, data.getData())).getAbsolutePath();
                        }
                    } else {
                        // Before KITKAT the bitmap is saved to mTempFile.
                        facePath = BitmapUtil.saveBitmapTofile(mFaceBmp, mTempFile.getAbsolutePath()).getAbsolutePath();
                    }
                    isSaveFace = true;
                }
            }
        } catch (Exception e) {
            Toast.makeText(BaseInformationActivity.this, "抱歉，您的手机没有本地图库，无法修改头像!", Toast.LENGTH_SHORT).show();
            CommunityLog.e(TAG, "getImageToView " + e.toString(), e);
        }

    }


    /**
     * Uploads every bitmap in images behind a horizontal progress dialog and applies the server
     * reply on the UI thread.
     */
    private class RepairAsyncTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog mProgressDialog = null;
        private long totalSize;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new task is created for each upload, so each upload gets its own dialog.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(BaseInformationActivity.this);
            }
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMessage("正在修改,请稍候...");
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {

                    @Override
                    public void transferred(long num) {
                        // Percentage of bytes sent, e.g. 512 of 2048 gives 25.
                        mProgressDialog.setProgress((int) (((float) num / (float) totalSize) * 100));
                    }
                });
                multipartContent.addPart("token", new StringBody("YOUR_API_TOKEN"));
                // owner.id from BaseApplication ties the upload to the signed-in owner.
                multipartContent.addPart("owner.id", new StringBody(baseApplication.getOwnerId()));
                String imageContent = "";
                // Each bitmap becomes its Util.bitmaptoString text followed by ".png", joined by
                // commas, e.g. two images give "A.png,B.png"; an empty list sends an empty string.
                for (int i = 0; i < images.size(); i++) {
                    imageContent += Util.bitmaptoString(images.get(i));
                    imageContent += ".png";
                    if (i + 1 < images.size()) {
                        imageContent += ",";
                    }
                }
                multipartContent.addPart("owner.imageContent", new StringBody(imageContent));

                // totalSize is read before posting so the progress listener divides by the real
                // content length rather than the initial zero.
                totalSize = multipartContent.getContentLength();
                result = CustomerHttpClient.post("http://app.example/client/owner!uploadImg.action", multipartContent);
            } catch (UnsupportedEncodingException e) {
                Toast.makeText(BaseInformationActivity.this, "出错了！", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            // result stays null when building a StringBody fails, and onPostExecute then only
            // dismisses the dialog.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            Gson gson = new Gson();
            if (result != null) {
                try {
                    // A reply that is not valid JSON raises JsonSyntaxException and is reported
                    // through PublicMethod.showJsonError.
                    photoBeanRs = gson.fromJson(result, PhotoBeanRs.class);
                    // 根据结果更新头像

                    if ("success".equals(photoBeanRs.getStatus())) {
                        images.clear(); // 将未使用图片清理
                        // The server message becomes the new photo value in BaseApplication, which
                        // onResume reads the next time the screen shows.
                        BaseApplication.getInstance().setPhotoImg(photoBeanRs.getMessage());
                        ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(false, baseApplication.getPhotoImg()),
                                iv_photo, BitmapHelp.getDisplayImageOptions(R.drawable.img_touxiangdefault,
                                        R.drawable.img_touxiangdefault), new AnimateFirstDisplayListener(null),
                                new JinduListentner(null));



                        Toast.makeText(BaseInformationActivity.this, "修改成功", Toast.LENGTH_SHORT).show();

                    } else {
                        // Any other status leaves images uncleared, so those bitmaps are sent
                        // again with the next upload.
                        Toast.makeText(BaseInformationActivity.this, "出错了！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    PublicMethod.showJsonError(BaseInformationActivity.this);
                }
            }
            super.onPostExecute(result);
        }
    }

}
