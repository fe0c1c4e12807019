/*
 * Collects a name, an 11-character phone number, a gender and a remark for a Hong Kong driving
 * licence order, and posts them as a form to a server. onCreate binds the views and listeners. The
 * checkbox and radio-group listeners keep isRead and gender current. The submit click checks the
 * shared login flag, then checkOrderInfo, then calls hongKong. The request runs asynchronously:
 * its onStart opens the progress dialog held in mDialog, and onSuccess or onFailure cancels it
 * before acting. onResume relabels the submit button from the login flag, and a touch that reaches
 * the activity hides the soft keyboard.
 */
package com.ixvevio.firstsecretary_CarPa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_DesDriving.util.Tools;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

/**
 * 香港驾驶证办理
 */
public class FirstPa_CarPa_HongKActivity extends Activity implements View.OnClickListener {

    private Button btn_back;
    private Button btn_cusTel;
    private Button btn_Att;
    private Button btn_submit;
    private EditText et_Tel;
    private EditText et_name;
    private EditText et_remark;
    private CheckBox _checkBox;

    private RadioGroup _radioG;
    private RadioButton _radioMan;
    private RadioButton _radioGirl;
    /**
     * Defaults to the male value so the posted gender field is set even if the user never touches
     * the radio group; only the group listener changes it.
     */
    private String gender = "男";


    /**
     * Built with this activity while fields initialise, before onCreate has run.
     */
    ViewTools vt = new ViewTools(this);
    /**
     * Mirrors the agreement checkbox and gates submission in checkOrderInfo.
     */
    private boolean isRead = false;
    UtilTools ut = new UtilTools();
    /**
     * Replaced on every request by showRequestDialog and cancelled from the request callback.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carpa_driver_hongkong);
        // findView must run before addListener, because addListener registers on the view fields
        // that findView assigns; reversing them throws a NullPointerException.
        findView();
        addListener();
        // Used only by onTouchEvent to hide the keyboard.
        manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    private void addListener() {
        btn_Att.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_cusTel.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        _checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Tracks the checked state both ways, so unticking the box blocks submission
                // again.
                if (isChecked) {
                    isRead = true;
                } else {
                    isRead = false;
                }
            }
        });
        _radioG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the two buttons leave gender unchanged; for example, -1 for a
                // cleared group keeps the previous value.
                switch (checkedId) {
                    case R.id.carpa_driver_hk_man:
                        gender = "男";

                        break;
                    case R.id.carpa_driver_hk_girl:
                        gender = "女";

                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void findView() {
        btn_back = (Button) findViewById(R.id.carpa_driver_hk_back_btn);
        btn_cusTel = (Button) findViewById(R.id.carpa_driver_hk_cus_phone_btn);
        et_name = (EditText) findViewById(R.id.carpa_driver_hk_name);
        et_Tel = (EditText) findViewById(R.id.carpa_driver_hk_tel);
        et_remark = (EditText) findViewById(R.id.carpa_driver_hk_other);
        _radioG = (RadioGroup) findViewById(R.id.carpa_driver_hk_sex);
        _radioMan = (RadioButton) findViewById(R.id.carpa_driver_hk_man);
        _radioGirl = (RadioButton) findViewById(R.id.carpa_driver_hk_girl);
        _checkBox = (CheckBox) findViewById(R.id.carpa_driver_hk_checkbox);
        btn_Att = (Button) findViewById(R.id.carpa_driver_hk_zifei);
        btn_submit = (Button) findViewById(R.id.carpa_driver_hk_submit_btn);
        // Prefills the phone field with the value UtilTools returns for "traffic"/"tel"; the user
        // can still edit it before submitting.
        et_Tel.setText(ut.getValue(FirstPa_CarPa_HongKActivity.this, "traffic",
                "tel"));
        // 协议书页面
        findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FirstPa_CarPa_HongKActivity.this,
                        FirstPa_CarPa_DriverAgreementHKActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 按钮事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.carpa_driver_hk_back_btn:
                finish();
                break;
            case R.id.carpa_driver_hk_cus_phone_btn:
                // ACTION_CALL places the call directly rather than opening the dialer with the
                // number filled in.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + "4000000000"));
                startActivity(intent);
                break;
            case R.id.carpa_driver_hk_zifei:
                // Only shows a toast; no fee screen is opened.
                Tools.showToast(FirstPa_CarPa_HongKActivity.this, "资费");
                break;
            case R.id.carpa_driver_hk_submit_btn:
                // When not logged in, the form is not validated; the login screen opens with
                // LoginID 1, and this activity stays underneath so the user can come back and
                // submit.
                if (ExitApplication.getInstance().getIsLogin()) {
                    if (checkOrderInfo()) {
                        hongKong();
                    }
                } else {
                    Intent in = new Intent(FirstPa_CarPa_HongKActivity.this,
                            FirstSecretary_login.class);
                    in.putExtra("LoginID", 1);
                    startActivity(in);
                }
                break;
        }
    }

    /**
     * 校验订单信息
     */
    private boolean checkOrderInfo() {
        // Checks run in order and only the first failure is reported; an empty name with a
        // 10-digit number shows only the name message. The phone rule counts trimmed characters,
        // so any 11-character text passes.
        boolean flag = false;
        if (et_name.getText().toString().trim().length() == 0) {
            vt.showToast("请输入真实姓名");
        } else if (et_Tel.getText().toString().trim().length() != 11) {
            vt.showToast("请输入正确的电话号码");
        } else if (isRead == false) {
            vt.showToast("请阅读《车辆年检协议书》");
        } else {
            flag = true;
        }
        return flag;
    }

    private void hongKong() {
        RequestParams params = new RequestParams();
        // The Cookie header is added only when a shared session cookie exists, so the request can
        // also go out without one.
        if (ExitApplication.getInstance().getCookie() != null) {
            params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
        }
        // All text fields are trimmed before posting, matching the trimmed checks in
        // checkOrderInfo.
        params.addBodyParameter("realName", et_name.getText().toString().trim());
        params.addBodyParameter("phoneNum", et_Tel.getText().toString().trim());
        params.addBodyParameter("gender", gender);
        Log.e("xingbie=====>", gender);
        params.addBodyParameter("remark", et_remark.getText().toString().trim());
        HttpUtils http = new HttpUtils();
        // send returns at once; the outcome arrives through the callback below, so nothing after
        // this call may rely on the result.
        http.send(HttpRequest.HttpMethod.POST,
                "https://www.service.example:12854/firstpa/app/traffic/jsz/HKIndent",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result ======>", responseInfo.result);
                        // Closes the dialog opened in onStart before the status is read.
                        mDialog.cancel();
                        // Status 1 finishes the activity, and 3005 sends the user back to the
                        // login screen. Any other value, including one JsonTools returns for an
                        // unreadable body, is shown as a failed submission.
                        int resultID = JsonTools
                                .getResultStatus(responseInfo.result);
                        if (resultID == 1) {
                            vt.showToast("提交订单成功");
                            finish();
                        } else if (resultID == 3005) {
                            vt.showToast("请重新登录");
                            // Clears the stored key so the rest of the app no longer treats the
                            // old session as usable.
                            ExitApplication.getInstance().setKey(null);
                            Intent in = new Intent(FirstPa_CarPa_HongKActivity.this,
                                    FirstSecretary_login.class);
                            in.putExtra("LoginID", 1);
                            startActivity(in);
                        } else {
                            vt.showToast("提交订单失败");
                        }
                    }

                    @Override
                    public void onStart() {
                        // Runs when the request begins, so the dialog exists before either
                        // completion callback cancels it.
                        showRequestDialog("正在提交订单...");
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure only closes the dialog and asks for a retry; the form
                        // contents stay in place.
                        mDialog.cancel();
                        vt.showToast("网络异常，请重试");
                    }
                });
    }

    private void showRequestDialog(String msg) {
        // Any earlier dialog is dismissed first, so repeated submissions never stack visible
        // dialogs.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(this, msg, true);
        mDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics session brackets the time
        // this screen is visible.
        MobclickAgent.onResume(this);
        // Rechecked on every resume, so returning from the login screen updates the button label
        // straight away.
        boolean islogin = ExitApplication.getInstance().getIsLogin();
        if (!islogin) {
            btn_submit.setText("登录后，提交下单");
        } else {
            btn_submit.setText("提交订单");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    private InputMethodManager manager;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled, and only touches that no child view consumed reach here, so
        // tapping empty space hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {

                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }
        // Still delegates to the default handling, so the return value is unchanged by the
        // keyboard logic.
        return super.onTouchEvent(event);
    }
}
