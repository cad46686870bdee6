/*
 * Sends GET and POST requests through a new xUtils HttpUtils client per call and reports the
 * response string to an XHttpsCallBack. An optional ProgressDialog is dismissed when the reply
 * arrives. A failure shows a timeout toast and does not call the callback.
 */
package com.beltabex.dingding.community.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class xUtilsGet {
	public void getJson(final Context context, String url, RequestParams params, final ProgressDialog proDialog, long httpCacheExpiry, final XHttpsCallBack xHttpsCallBack){
		HttpUtils http = new HttpUtils();
		// The cache expiry is set on this call's own client, so each call sets its own.
		http.configCurrentHttpCacheExpiry(httpCacheExpiry);
		http.send(HttpRequest.HttpMethod.GET, url, params,new RequestCallBack<String>() {  
	            @Override  
	            public void onFailure(HttpException error, String msg) {  
	            	if(proDialog != null)
	                proDialog.dismiss();
	        		Toast.makeText(context, "网络连接超时,请检查网络后重试", Toast.LENGTH_SHORT).show();
	            }  
	            @Override  
	            public void onSuccess(ResponseInfo<String> responseInfo) {  
	            	// Here the callback runs before the dialog is dismissed, and every success
	            	// body is passed on with no check of its content.
	            	xHttpsCallBack.getXHttpsCallBack(responseInfo.result);
	            	if(proDialog != null)
	            	proDialog.dismiss();
	            } 
	        });  
	}
	
	
	
	
	public void doPost(final Context context, String url, RequestParams params, final ProgressDialog proDialog, final XHttpsCallBack xHttpsCallBack){
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {  
	            @Override  
	            public void onFailure(HttpException error, String msg) {  
	            	if(proDialog != null)
	                proDialog.dismiss();
	        		Toast.makeText(context, "网络连接超时,请检查网络后重试", Toast.LENGTH_SHORT).show();
	            }  
	            @Override  
	            public void onSuccess(ResponseInfo<String> responseInfo) {  
	            	if(proDialog != null)
	            	proDialog.dismiss();
	            	// The dialog is already dismissed at this point, unlike in getJson. Bodies
	            	// exactly equal to 101 through 105 become toasts and never reach the callback;
	            	// any other body, including one that merely contains such a code, goes to the
	            	// callback.
	            	if(responseInfo.result.equals("101"))
	            		Toast.makeText(context, "参数不完整", Toast.LENGTH_SHORT).show();
	            	else if(responseInfo.result.equals("102"))
	            		Toast.makeText(context, "APP认证错误", Toast.LENGTH_SHORT).show();
	            	else if(responseInfo.result.equals("103"))
	            		Toast.makeText(context, "非常抱歉,系统出现错误", Toast.LENGTH_SHORT).show();
	            	else if(responseInfo.result.equals("104"))
	            		Toast.makeText(context, "用户名或密码错误", Toast.LENGTH_SHORT).show();
	            	else if(responseInfo.result.equals("105"))
	            		Toast.makeText(context, "该房间户主已存在", Toast.LENGTH_SHORT).show();
	            	else
	            		xHttpsCallBack.getXHttpsCallBack(responseInfo.result);
	            } 
	        });  
	}

}
