/*
 * Connects to the ETC Bluetooth reader and, once it is connected, reads the card and asks the user
 * to confirm opening it. A tap on the connect button disconnects and then starts the reader's
 * heartbeat on a worker thread. The reader then reports progress by posting message codes to the
 * handler registered in onCreate, which updates the tip text and the button. The Bluetooth-enable
 * result and the permission result go back to the reader so it can go on to the location check or
 * the scan.
 */
package com.cybelor.dealer.page.etc;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.EtcCardInfo;
import com.cybelor.dealer.widget.CommonTitle;

/**
 * 开卡连接界面
 *
 */
public class OCBtConnActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.txt_tips)
    TextView mTips;
    @BindView(R.id.bt_coon)
    Button mConnBtn;
    private EtcCardReader etcManager;
    private EtcCardInfo cardInfo;
    /**
     * The default constructor ties it to the looper of the creating thread, the UI thread here, so
     * it can update views. 1004 and 1005 lock the button, 1002 and 1101 unlock it, 1003 only
     * changes the tip and 1001 is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002:
                    setConnectEnabled(true);
                    mTips.setText("ETC蓝牙设备连接已断开");
                    break;
                case 1003:
                    mTips.setText("没有找到ETC蓝牙设备");
                    break;
                case 1004:
                    setConnectEnabled(false);
                    mTips.setText("正在扫描ETC蓝牙设备...");
                    break;
                case 1005:
                    setConnectEnabled(false);
                    mTips.setText("正在连接ETC蓝牙设备...");
                    break;
                case 1001:
                    break;
                case 1101:
                    mTips.setText("验证ETC蓝牙设备失败，请重试");
                    setConnectEnabled(true);
                    break;
                case 1100:
                    mTips.setText("连接成功");
                    setConnectEnabled(true);
                    // The card is read as soon as the connection succeeds; on a null read the
                    // button stays enabled so the user can reconnect.
                    cardInfo = etcManager.readCardInfo();
                    if (cardInfo == null) {
                        CustomDialogs.showAlertDialog(OCBtConnActivity.this, 1,
                                "读取卡信息失败", "请保持卡放在蓝牙设备上面", null);
                        return;
                    }
                    CustomDialogs.showAlertDialog(OCBtConnActivity.this, 2,
                            "确定开卡？", cardInfo.cardNo, new CustomDialogs.IntResultListener() {
                                @Override
                                public void onResult(int result) {
                                    if (result == -1) {
                                        // On -1, an empty card number opens QianTCheckActivity and
                                        // an unset one opens OCCheckActivity, and if neither holds
                                        // nothing happens; any other result disconnects the
                                        // reader.
                                        if (EtcCardReader.getInstance(OCBtConnActivity.this).isCardNoEmpty()) {
                                            startActivity(new Intent(OCBtConnActivity.this, QianTCheckActivity.class));
                                        } else if (EtcCardReader.getInstance(OCBtConnActivity.this).isCardNoUnset()) {
                                            startActivity(new Intent(OCBtConnActivity.this, OCCheckActivity.class));
                                        }
                                    } else {
                                        EtcCardReader.getInstance(OCBtConnActivity.this).disconnect();
                                    }
                                }
                            });
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oc_btconn);
        ButterKnife.bind(this);
        commonTitle.setOnTitleClickListener(this);
        mConnBtn.setOnClickListener(this);
        etcManager = EtcCardReader.getInstance(this);
        etcManager.setHandler(handler);
    }

    @Override
    protected void onDestroy() {
        if (etcManager != null) {
            etcManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onTitleItemClick(int index) {
        if (index == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_coon:
                mTips.setText("开始连接...");
                setConnectEnabled(false);
                // disconnect and startHeartbeat run on a plain thread to keep them off the UI
                // thread; their outcome comes back through the handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        etcManager.disconnect();
                        etcManager.startHeartbeat();
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 carries the enable-Bluetooth result; RESULT_OK moves on to the
            // location permission check and falls through into default, which only breaks.
            case 1:
                if (resultCode == RESULT_OK) {
                    etcManager.checkLocationPermission();
                } else {
                    Toast.makeText(this, "蓝牙未开启", Toast.LENGTH_SHORT).show();
                    setConnectEnabled(true);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * 设置连接按钮是否可用
     */
    private void setConnectEnabled(boolean enable) {
        mConnBtn.setEnabled(enable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // An empty grantResults array, as Android returns when the request is interrupted,
            // counts as denial.
            case 0: {
                //有权限时扫描蓝牙设备，否则提示权限被拒绝
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    etcManager.scanLeDevices(true);
                } else {
                    setConnectEnabled(true);
                    Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
