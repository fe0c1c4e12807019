/*
 * Lists nearby service providers for the position given in the launching intent and lets the user
 * call one of their phone numbers. onCreate shows a progress dialog and starts an asynchronous GET
 * through MyHttpUtils with handler and message code 20. handler then cancels the dialog, parses
 * the reply into list and binds it with initData, or shows a toast. Tapping a row opens a chooser
 * of that row's numbers, and choosing one opens a confirmation dialog that places the call.
 */
package com.ixvevio.firstsecretary_KeepFit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Bean.KeepFitEntity;
import com.ixvevio.firstsecretary_DesDriving.Driving_OverlayActivity;
import com.ixvevio.firstsecretary_MyAdapter.KeepFitListAdapter;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.MyDialog;
import com.ixvevio.firstsecretary_Utils.MyHttpUtils;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeepFitActivity extends Activity implements View.OnClickListener {
    private Button btn_overlay;
    private Button btn_driver_list;
    private ViewTools vt = new ViewTools(this);
    private Dialog mDialog;
    private ArrayList<KeepFitEntity> list;
    private ListView lv;
    /**
     * Created with no looper argument on the main thread, so its messages run on the main looper,
     * where touching views is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 20 is the message code HTTPGetKeepFit passes to sendHttp, and msg.obj is cast to
                // that request's response.
                case 20:
                    ResponseInfo<String> responseInfo = (ResponseInfo<String>) msg.obj;
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.cancel();
                    }
                    // There are three outcomes. Status 1 with a non-empty list binds the rows.
                    // Status 1 with a null or empty list shows a nothing-found toast. Any other
                    // status shows a fetch-failed toast.
                    if (JsonTools.getResultStatus(responseInfo.result) == 1) {
                        list = JsonTools.getRoadAssistanceInfo(responseInfo.result);
                        if (list != null && list.size() > 0) {
                            initData(list);
                        } else {
                            vt.showToast("非常抱歉，在附近找不到你需要的服务");
                        }
                    } else {
                        vt.showToast("获取数据失败...");
                    }
                    break;
                // Only cancels the dialog and shows a network-error toast, leaving list and the
                // list view as they were.
                case 25:
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.cancel();
                    }
                    vt.showToast("网络异常，请检查网络...");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carpa_driver_list);
        findView();
        // The dialog must exist before the request starts, so handler has one to cancel when the
        // reply arrives.
        showRequestDialog("正在获取数据...");
        HTTPGetKeepFit();
    }

    private void initData(ArrayList<KeepFitEntity> keepFitEntities) {
        KeepFitListAdapter adapter = new KeepFitListAdapter(this, keepFitEntities);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the field list, which is the same list initData received from handler, so
                // position i matches the adapter row.
                List<String> telList = list.get(i).getTelNums();
                if (telList != null && telList.size() > 0) {
                    creatSingleChoiceDailog(telList.toArray(new String[telList.size()]));
                }
            }
        });
    }



    private void creatSingleChoiceDailog(final String[] strings) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_menu_call)
                .setTitle("联系电话")
                .setSingleChoiceItems(strings, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        creatDailog(strings[i]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void creatDailog(final String entity) {
        final MyDialog myDialog = new MyDialog.Builder(this).create();
        myDialog.show();
        // The layout is set after show, and the message and buttons below are looked up through
        // the window in that layout.
        myDialog.getWindow().setContentView(R.layout.dialog_normal_layout);
        TextView tv = (TextView) myDialog.getWindow().findViewById(R.id.message);
        tv.setText("你确定要拨打电话:" + entity);
        myDialog.getWindow().findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Places the call but does not dismiss myDialog.
                UtilTools.callTelephone(KeepFitActivity.this,entity);
            }
        });
        myDialog.getWindow().findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
    }


    private void HTTPGetKeepFit() {
        Intent intent = getIntent();
        int isAdd = intent.getIntExtra("isAdd", -1);
        double longitude = intent.getDoubleExtra("lon", 0);
        double latitude = intent.getDoubleExtra("lat", 0);
        Map<String, String> params = new HashMap<String, String>();
        // isAdd 2 and 3 each pick an appname value. Any other value, including the -1 default when
        // the extra is missing, sends no appname. Missing coordinates default to 0.
        if (isAdd == 2) {
            params.put("appname", "WXBY");
        } else if (isAdd == 3) {
            params.put("appname", "DLJY");
        }
        params.put("lng", String.valueOf(longitude));
        params.put("lat", String.valueOf(latitude));
        MyHttpUtils.getInstance().sendHttp(HttpRequest.HttpMethod.GET, "https://www.app-host.example:12854/firstpa/app/traffic/carProvider", params, handler, 20);
    }

    private void findView() {
        btn_overlay = (Button) findViewById(R.id.carpa_driver_btn);
        btn_overlay.setOnClickListener(this);
        btn_driver_list = (Button) findViewById(R.id.carpa_driver_btn);
        findViewById(R.id.map_call_btn).setOnClickListener(this);
        findViewById(R.id.map_back_btn).setOnClickListener(this);
        lv = (ListView) findViewById(R.id.driver_list);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.map_back_btn:
                // Also finishes the Driving_OverlayActivity instance held in its static field,
                // when there is one.
                if (Driving_OverlayActivity.Instence != null)
                    Driving_OverlayActivity.Instence.finish();
                finish();
                break;
            case R.id.carpa_driver_btn:
                Intent intent = new Intent(this, Driving_OverlayActivity.class);
                // If an overlay instance is already in the task, the activities above it, this one
                // included, are cleared instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.map_call_btn:
                // ACTION_CALL dials at once without the dialer's confirmation and needs the
                // CALL_PHONE permission.
                Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                startActivity(call);


                break;
        }
    }

    private void showRequestDialog(String msg) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(this, msg, true);
        mDialog.show();
    }
}
