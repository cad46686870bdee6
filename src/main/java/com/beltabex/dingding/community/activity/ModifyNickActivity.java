/*
 * Lets the user change their nickname. The submit button first checks the network, then rejects
 * empty input or input made only of spaces, then modifyNick posts the nickname together with the
 * owner id from BaseApplication. A response body of exactly "0" stores the nickname through
 * ma.setNickName and closes the screen. Any other success body leaves the screen open, and HTTP
 * failures go to HttpUtil.showErrorMsg.
 */
package com.beltabex.dingding.community.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.view.ClearEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 功能：修改昵称
 */
public class ModifyNickActivity extends BaseOnlyActivity implements View.OnClickListener {

    private ImageView jzfw_top_layout_01;
    private TextView jzfw_top_layout_02;
    private ClearEditText et_nick;
    private Button btn_commit;
    /**
     * Set on submit and read again in the async success callback, so the value saved is the text
     * present when the button was pressed.
     */
    private String str_nick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_nick_activity);
        initView();
    }

    private void initView() {
        jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
        jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
        et_nick = (ClearEditText) findViewById(R.id.et_nick);
        btn_commit = (Button) findViewById(R.id.btn_commit);

        jzfw_top_layout_02.setText("修改昵称");

        jzfw_top_layout_01.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jzfw_top_layout_01:
                finish();
                break;
            case R.id.btn_commit:
                // Connectivity is checked before the text is even read, so offline taps never
                // validate the input.
                if (!PublicMethod.checkNet(this)) {
                    Toast.makeText(this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
                } else {
                    str_nick = et_nick.getEditableText().toString();
                    // The null test is defensive; the empty-string test is what catches an
                    // untouched field.
                    if (null != str_nick && !"".equals(str_nick)) {
                        // 昵称只由空格组成时不符合
                        if(" ".equals(str_nick.replaceAll("[ ]+", " "))){
                            Toast.makeText(this, "昵称不符合", Toast.LENGTH_SHORT).show();
                        } else {
                            modifyNick();
                        }
                    } else {
                        Toast.makeText(this, "请输入您的昵称！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

	/*
	 * 修改接口
	 */
	private void modifyNick() {
		RequestParams params = new RequestParams();
		params.put("token",
				"YOUR_API_TOKEN");
		params.put("id", BaseApplication.getInstance().getOwnerId());
		// The password and phone fields are sent empty; only owner.nickName carries a value on
		// this endpoint call.
		params.put("owner.pwd", "");
		params.put("owner.ownerPhone", "");
		params.put("owner.nickName", str_nick);
		HttpUtil.post("https://community.example/client/owner!updatePhoneByPwd.action",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

						// The body is decoded with the platform default charset and compared as a
						// plain string.
						String result = new String(responseBody);
						// Only an exact "0" counts as success; any other body gives no message and
						// keeps the screen open.
						if("0".equals(result)){
							ma.setNickName(str_nick);
							finish();
							Toast.makeText(ModifyNickActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable throwable) {
						// A null body on failure becomes an empty string before it is passed to
						// showErrorMsg.
						String error = responseBody != null ? new String(responseBody) : "";
						HttpUtil.showErrorMsg(ModifyNickActivity.this, error);
					}
				});
		
	}

}
