/*
 * Shows one article page in a WebView for the id passed in the intent, and lets that page upload
 * one image taken with the camera or picked from the gallery. MyWebChromeClient's openFileChooser
 * stores the page's callback in mUploadMessage and opens the selectImage dialog. The dialog starts
 * the camera or the picker with startActivityForResult, and onActivityResult compresses the image
 * into compressPath and hands its Uri back. Every path ends by calling onReceiveValue once and
 * clearing mUploadMessage, so the page can ask again. Page script can also close the activity
 * through the JsToJava bridge.
 */
package com.beltabex.dingding.community.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.biaoqing.FileUtils;
import com.beltabex.dingding.community.utils.LocalPhotoUtil;
import com.beltabex.dingding.community.utils.Util;

import java.io.File;
import java.util.Date;

public class WebViewDetailActivity extends Activity {
	private WebView mWebView;
	public static final String TAG = "MainActivity";
	private String articleIdValue;
	public static final String ARTICLEID = "articleId";
	private ProgressBar progressBar;
	private String fileName;
	/**
	 * The camera writes the full-size photo here; compressed copies go to compressPath, which is
	 * built from the same folder name.
	 */
	private String imageDir = Environment.getExternalStorageDirectory() + "/commuinty/temp/";
	/**
	 * Reset on every dialog choice to a fresh timestamp-named .jpg path; the compressed upload is
	 * written here and its Uri returned to the page.
	 */
	private String compressPath = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_detail_activity);
		articleIdValue = getIntent().getStringExtra(ARTICLEID);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mWebView = (WebView) findViewById(R.id.web_view);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The progress bar shows on every page start, including redirects, and hides when loading
		// finishes.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d(TAG, "URL地址:" + url);
				progressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i(TAG, "onPageFinished");  
				progressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		// LOAD_NO_CACHE makes every load fetch the page from the network.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 屏蔽缓存  
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The query carries the owner id from BaseApplication and the article id from the intent,
		// so these must be set before this activity starts.
		mWebView.loadUrl("http://community.example/client/wn_form!index.action?ownerId="+BaseApplication.getInstance().getOwnerId()+"&articleId="+articleIdValue+"&token=YOUR_TOKEN");
		mWebView.setWebChromeClient(new MyWebChromeClient());
		// Page script sees JsToJava as the global object finshActivity and calls finsh() on it to
		// close this screen.
		mWebView.addJavascriptInterface(new JsToJava(), "finshActivity");
	}

	
	/**
	 * The openFileChooser methods are not overrides of public WebChromeClient methods; all three
	 * signatures funnel into the two-argument form.
	 */
	private class MyWebChromeClient extends WebChromeClient{
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			// Only one request runs at a time: while a callback is still pending, a new uploadMsg
			// is ignored and never answered.
			if (mUploadMessage == null) {
				mUploadMessage = uploadMsg;
				selectImage();
			}
		}
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			openFileChooser(uploadMsg, acceptType);
		}
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
		}
	};
	
	/**
	 * 检查SD卡是否可用
	 * 
	 * @return true为可以用，否则为 不可用
	 */
	public final boolean checkSDcard() {
		// True only when the external storage state is exactly MEDIA_MOUNTED; any other state
		// shows a toast and returns false.
		boolean flag = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!flag) {
			Toast.makeText(this, "请插入手机存储卡再使用本功能",
					Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	
	/**
	 * 选择照片的方式
	 */
	protected final void selectImage() {
		// If storage is unavailable, the pending callback is answered with null right away so the
		// page is not left waiting.
		if (checkSDcard()) {
			String[] selectPicTypeStr = { "相机拍照", "图库选择" };
			new AlertDialog.Builder(this)
					.setItems(selectPicTypeStr,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Index 0 is the camera and 1 is the gallery, matching the order of
							// selectPicTypeStr.
							switch (which) {
							case 0:
								openCamera();
								break;
							case 1:
								chosePic();
								break;
							}
							// This runs after the intent has started but before its result
							// arrives, so onActivityResult sees the new path; mkdirs creates any
							// missing parent folders.
							compressPath = Environment.getExternalStorageDirectory().getPath() + "/commuinty/temp";
			            	new File(compressPath).mkdirs();
			            	compressPath = compressPath + File.separator + Util.getDate2ImgName(new Date()) + ".jpg";
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// 取消选择时也要回调，否则之后无法再次选择文件
							mUploadMessage.onReceiveValue(null);
							mUploadMessage = null;
						}
					}).show();
		} else {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
	}
	
	/**
	 * Request codes let onActivityResult tell a camera result from a gallery result.
	 */
	private static final int REQ_CAMERA = 2;
	private static final int REQ_CHOOSE = 3;

	/**
	 * 打开照相机
	 */
	private void openCamera() {

		// 先跳转照相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File dir = new File(imageDir);
		if (!dir.exists()) {
			dir.mkdir();// 创建文件夹
		}
		// fileName is kept in a field so onActivityResult can find the photo that EXTRA_OUTPUT
		// told the camera to write at imageDir + fileName.
		fileName = Util.getDate2ImgName(new Date()) + ".jpg";
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(imageDir + fileName)));
		startActivityForResult(intent, REQ_CAMERA);
	}
	
	private void afterOpenCamera() {
		File f = new File(imageDir);
		addImageGallery(f);
	}

	/**
	 * Inserts a row in the external images table with DATA set to the given file's absolute path
	 * and a JPEG MIME type.
	 */
	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values);
	}
	
	/**
	 * 从相册中选取图片
	 */
	private void chosePic() {  
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);  
	    innerIntent.addCategory(Intent.CATEGORY_OPENABLE);  
	    String IMAGE_UNSPECIFIED = "image/*";  
	    innerIntent.setType(IMAGE_UNSPECIFIED);  
	    startActivityForResult(innerIntent, REQ_CHOOSE);  
	}
	
	@SuppressLint("NewApi")
	private Uri afterChosePic(Intent data) {  
        final String[] proj = { MediaStore.Images.Media.DATA };  
        if (data != null) {  
            Uri originalUri = data.getData();  
            Cursor cursor = getContentResolver().query(originalUri, proj, null,  
                    null, null);  
            if (cursor == null) {
            	Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
            } else {
            	// 按我个人理解 这个是获得用户选择的图片的索引值  
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
                // 将光标移至开头 ， 这个很重要，  不小心很容易引起越界  
                cursor.moveToFirst();  
                String path = null;
                final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
                // On KitKat and later, document Uris are resolved through LocalPhotoUtil.getPath;
                // other Uris use the DATA column.
                if (isKitKat && DocumentsContract.isDocumentUri(this, originalUri)) {
                    path = LocalPhotoUtil.getPath(this, originalUri);
                } else {
                	path = cursor.getString(column_index);  
                }
                // The suffix test is exact, so "a.jpeg" or "a.Jpg" is rejected.
                if (path != null && (path.endsWith(".png") || path.endsWith(".PNG") ||path.endsWith(".jpg") || path.endsWith(".JPG"))) {
                	File newFile = FileUtils.compressFile(path, compressPath);
                	return Uri.fromFile(newFile);
                } else {
                	Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
                }
            }
        }  
        return null;  
    }
	
	/**
	 * The page's pending upload callback; non-null means a chooser is open, and it must be
	 * answered once and then cleared.
	 */
	ValueCallback<Uri> mUploadMessage;
	public static final int FILECHOOSER_RESULTCODE = 1;
    @SuppressLint("NewApi")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // On RESULT_OK, a camera result compresses imageDir + fileName, a gallery result goes
        // through afterChosePic, and any other request code gives a null Uri.
        if (resultCode == RESULT_OK) {
        	// Without a pending callback there is nothing to answer, so the result is dropped.
        	if (null == mUploadMessage) {
                return;
            }
        	Uri result = null;
        	if (requestCode == REQ_CAMERA) {
        		afterOpenCamera();
        		
        		File newFile = FileUtils.compressFile(imageDir + fileName, compressPath);
        		result = Uri.fromFile(newFile);
        	} else if (requestCode == REQ_CHOOSE) {
        		result = afterChosePic(intent);
        	}
        	mUploadMessage.onReceiveValue(result);
        	mUploadMessage = null;
        } else if (mUploadMessage != null) {
        	// 取消选择时也要回调，否则之后无法再次选择文件
        	mUploadMessage.onReceiveValue(null);
        	mUploadMessage = null;
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through web history while canGoBack is true and returns true; otherwise Back
		// finishes the activity and the default handling still runs, as it does for any other key.
		boolean reVal = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			reVal = super.onKeyDown(keyCode, event);
		}
		return reVal;
	}
	
	private class JsToJava {
		@JavascriptInterface   //注意  4.2以上一定要加@JavascriptInterface 
		public void finsh() {
			finish();
		}
	}
	
}
