/*
 * Drives an ETC card-opening flow. The user checks a vehicle and a customer ID against the server,
 * submits customer and vehicle details, and then writes card files through a Bluetooth LE reader.
 * The BleTransmitter created in onCreate reports connection states to a callback, which posts
 * numbered messages to the main-thread handler; the handler shows toasts and sends the A1 command
 * once authentication succeeds. Server calls go through HttpUtils.postJson and store orderId and
 * orderStatus in fields that later steps read. The open-card button needs a reader chosen in
 * ScanDeviceActivity first; it reads file 0015 and then starts a writeCard chain that writes 0015,
 * 0016 and 000E in that order before submitTradeTime confirms the order.
 */
package com.cybelor.dealer.page.etc;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.EtcCardAddInfo;
import com.cybelor.dealer.entity.EtcCardInfo;
import com.cybelor.dealer.entity.EtcUserInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.widget.ClearEditText;
import com.zj.transmission.BleTransmitter;
import com.zj.transmission.GattConnectState;
import com.zj.transmission.TransmissionCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ETCActivity extends BaseActivity {
    /**
     * Last order status taken from the vehicle check (rc 1030040), car-info or confirm responses,
     * with -1 passed as the fallback when the key is absent; here it is only shown in a toast.
     */
    private int orderStatus;

    /**
     * Order id shared by the whole flow: set by the vehicle check, the ID check and the customer
     * submit, possibly replaced by car-info and confirm responses, and sent with submitCarInfo and
     * every writeCard request; it stays null until one of those responses sets it.
     */
    private String orderId;

    /**
     * Reader picked in ScanDeviceActivity; its name is used for authentication, the open-card
     * button refuses to run while it is null, and a disconnect message clears it.
     */
    private BluetoothDevice device;

    private BleTransmitter transmitter;

    /**
     * Created on the activity's thread, so BLE callbacks post codes here and do not touch views
     * themselves; 1100/1101 carry the authentication result, 1001 a connection and 1002 a
     * disconnection, and any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1100:
                    Toast.makeText(ETCActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
                    if (ETCActivity.this.transmitter != null) {
                        // Only after authentication succeeds is the A1 command sent, and its reply
                        // string is shown to the user.
                        String ret = ETCActivity.this.transmitter.sendCommand("A1");// 上电指令
                        Toast.makeText(ETCActivity.this, "上电：" + ret, Toast.LENGTH_SHORT).show();

                    }
                    break;
                case 1101:
                    Toast.makeText(ETCActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1001:
                    Toast.makeText(ETCActivity.this, "连接成功", Toast.LENGTH_SHORT).show();
                    break;
                case 1002:
                    // Dropping the link and clearing device means the user must pick a reader
                    // again before the open-card branch will run.
                    transmitter.disconnect();
                    device = null;
                    Toast.makeText(ETCActivity.this, "连接断开", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc);
        ButterKnife.bind(this);
        // The transmitter and its callback are set up here, before any reader is chosen, so
        // onActivityResult can connect right away.
        transmitter = new BleTransmitter(this);
        transmitter.setCallback(new TransmissionCallback() {
            @Override
            public void onConnectStateChanged(GattConnectState state) {
                switch (state) {
                    case STATE_CHARACTERISTIC_CONNECTED:
                        if (ETCActivity.this.transmitter != null) {
                            // Authentication takes the selected device's name, so it relies on
                            // device having been set in onActivityResult before the characteristic
                            // connects; the outcome travels to the handler as 1100 or 1101.
                            boolean isAuth = ETCActivity.this.transmitter.authenticate(ETCActivity.this.device.getName());
                            if (isAuth) {
                                ETCActivity.this.handler.sendEmptyMessage(1100);
                            } else {
                                ETCActivity.this.handler.sendEmptyMessage(1101);
                            }
                        }
                        break;
                    case STATE_CHARACTERISTIC_NOT_FOUND:
                        ETCActivity.this.handler.sendEmptyMessage(1003);
                        break;
                    case STATE_CONNECTED:
                        ETCActivity.this.handler.sendEmptyMessage(1001);
                        break;
                    case STATE_DISCONNECTED:
                        ETCActivity.this.handler.sendEmptyMessage(1002);
                        break;
                    default:
                        break;
                }
            }

            // Unsolicited content is ignored; card replies are read from the return values of
            // sendMessage instead.
            @Override
            public void onMessage(String content) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (transmitter != null) {
            // Clearing the callback before disconnecting stops the resulting state change from
            // posting to a handler whose queue is emptied just below.
            transmitter.setCallback(null);
            transmitter.disconnect();
        }
        // Drops pending toast messages so none run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @BindView(R.id.car_plate)
    ClearEditText mCarPlate;
    @BindView(R.id.car_color)
    ClearEditText mCarColor;
    @BindView(R.id.car_model)
    ClearEditText mCarModel;
    @BindView(R.id.user_id_num)
    ClearEditText mIdNum;
    @BindView(R.id.username)
    ClearEditText mName;
    @BindView(R.id.phone_num)
    ClearEditText mPhone;
    @BindView(R.id.grade)
    ClearEditText mGrade;
    @BindView(R.id.sex)
    ClearEditText mSex;
    @BindView(R.id.address)
    ClearEditText mAddress;
    @BindView(R.id.is_common_plate)
    ClearEditText mIsCommonPlate;
    @BindView(R.id.car_type)
    ClearEditText mCarType;
    @BindView(R.id.nuclear_Load)
    ClearEditText mNuclearLoad;
    @BindView(R.id.model)
    ClearEditText mModel;

    /**
     * Each branch reads the bound text fields and converts the numeric ones with Integer.valueOf;
     * a blank or non-numeric entry throws NumberFormatException, which shows a prompt and sends
     * nothing.
     */
    public void clickCheck(View v) {
        switch (v.getId()) {
            case R.id.click_sel_bt:
                Intent devScan = new Intent(this, ScanDeviceActivity.class);
                // Request code 0 is the one onActivityResult checks for the chosen device.
                startActivityForResult(devScan, 0);
                break;

            case R.id.click_check:
                String plate = mCarPlate.getText().toString().trim();
                int color;
                int carType;
                try {
                    color = Integer.valueOf(mCarColor.getText().toString().trim());
                    carType = Integer.valueOf(mCarModel.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "请输入车牌颜色和车型", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitVehicleInfo(plate, color, carType);
                break;

            case R.id.click_check_user:
                // The ID type is always 1 for this check, matching the type used when submitting
                // customer info.
                int idTypeUserDefault = 1;
                String idNumUser = mIdNum.getText().toString().trim();
                submitIdInfo(idTypeUserDefault, idNumUser);
                break;

            case R.id.click_sub_userinfo:
                String name = mName.getText().toString().trim();
                int idTypeUser = 1;
                String idNum = mIdNum.getText().toString().trim();
                String phone = mPhone.getText().toString().trim();
                int grade;
                int sex;
                try {
                    grade = Integer.valueOf(mGrade.getText().toString().trim());
                    sex = Integer.valueOf(mSex.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "请输入客户等级和性别", Toast.LENGTH_SHORT).show();
                    return;
                }
                String address = mAddress.getText().toString().trim();
                // The signature and ID-image ids are constant strings here, not read from any
                // field.
                String signId = "111";
                String idFrontId = "222";
                String idBackId = "333";
                submitCustomerInfo(name, idTypeUser, idNum, phone, grade, sex, address, signId, idFrontId, idBackId);
                break;

            case R.id.click_sub_carinfo:
                String plate2 = mCarPlate.getText().toString().trim();
                int color2;
                int isCommonPlate;
                int carType2;
                try {
                    color2 = Integer.valueOf(mCarColor.getText().toString().trim());
                    isCommonPlate = Integer.valueOf(mIsCommonPlate.getText().toString().trim());
                    carType2 = Integer.valueOf(mCarType.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "请输入车牌颜色、是否通用牌照和车型", Toast.LENGTH_SHORT).show();
                    return;
                }
                String nuclearLoad = mNuclearLoad.getText().toString().trim();
                String model = mModel.getText().toString().trim();
                String driveLicFrontId = "444";
                String driveLicBackId = "555";
                // orderId is whatever the earlier check or submit responses stored; the form does
                // not supply it.
                submitCarInfo(orderId, plate2, color2, isCommonPlate, carType2, nuclearLoad, model, driveLicFrontId, driveLicBackId);
                break;

            case R.id.click_open_card:
                // Every card step talks to the reader, so nothing is read or requested until a
                // device has been chosen.
                if (device == null) {
                    Toast.makeText(this, "请先选择要连接的设备", Toast.LENGTH_SHORT).show();
                    return;
                }
                EtcCardInfo cardInfo = readCardInfo();
                if (cardInfo != null) {
                    // Starts the chain with file 0015: terminal 1001, price 10000, a fresh random
                    // and the upper-cased requester tag; the 0016 and 000E fields are left null or
                    // 0 for this first write.
                    writeCard("1001", this.orderId, "0015", cardInfo.cardNo, cardInfo.phyCardNum,
                            cardInfo.cardType, cardInfo.getVersion, 10000, cardInfo.cardIssue, cardInfo.cardExpire, readRandom(), cardInfo.requesterTag.toUpperCase(),
                            cardInfo.cardNetNo, null, null, null, 0, null, null, 0);
                } else {
                    Toast.makeText(this, "读取0015失败", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan result with RESULT_OK is handled; disconnecting before connecting drops
        // any earlier link, so a single reader is in use.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            device = data.getParcelableExtra("device");
            if (transmitter != null) {
                transmitter.disconnect();
                transmitter.connect(device);
            }
        }
    }


    /**
     * Posts plate, color and type to ocCheckUrl. On rc 0 the user is asked to check the account
     * details, and on 1030034 is told the card is already open. On 1030040 the pending orderId and
     * orderStatus are stored. Any other rc shows nothing.
     */
    private void submitVehicleInfo(String vehiclePlate, int vehiclePlateColor, int vehicleType) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("vehiclePlate", vehiclePlate);
            obj.put("vehiclePlateColor", vehiclePlateColor);
            obj.put("vehicleType", vehicleType);
        } catch (JSONException e) {
            // A JSONException is only printed, so the request still goes out with whatever keys
            // were added before it.
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postJson(ApiUrls.ocCheckUrl, obj, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject = (JSONObject) data;
                // -1 is the fallback passed for rc, so a response without rc takes none of the
                // branches.
                int rc = JsonHelper.getInt2(jsonObject, "rc", -1);
                if (rc == 0) {
                    Toast.makeText(ETCActivity.this, "请检测开户信息", Toast.LENGTH_SHORT).show();
                } else if (rc == 1030034) {
                    Toast.makeText(ETCActivity.this, "您已开卡", Toast.LENGTH_SHORT).show();
                } else if (rc == 1030040) {
                    orderId = JsonHelper.getString2(jsonObject, "orderId", "");
                    orderStatus = JsonHelper.getInt2(jsonObject, "orderStatus", -1);
                    Toast.makeText(ETCActivity.this, "orderStatus = " + orderStatus, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(SAException ex) {
                handleError(ex);
            }
        });
    }


    // 按证件号检查用户
    private void submitIdInfo(int idType, String idNum) {
        // Posts the ID type and number to ocCheckUserUrl. On rc 0 the returned orderId is stored
        // and the user is asked for vehicle info; on 1030035 the user is asked to submit customer
        // info first.
        JSONObject obj = new JSONObject();
        try {
            obj.put("idType", idType);
            obj.put("idNum", idNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postJson(ApiUrls.ocCheckUserUrl, obj, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject = (JSONObject) data;
                int rc = JsonHelper.getInt2(jsonObject, "rc", -1);
                if (rc == 0) {
                    orderId = JsonHelper.getString2(jsonObject, "orderId", "");
                    Toast.makeText(ETCActivity.this, "请提交车辆信息", Toast.LENGTH_SHORT).show();
                } else if (rc == 1030035) {
                    Toast.makeText(ETCActivity.this, "请提交用户信息", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(SAException ex) {
                handleError(ex);
            }
        });
    }


    /**
     * Posts the customer form to ocPostPersonalInfoUrl; only rc 0 has an effect, storing the
     * returned orderId and prompting for vehicle info, while other results are silent.
     */
    private void submitCustomerInfo(String name, int idType, String idNum, String tel,
                                    int grade, int sex, String address, String signId,
                                    String idFrontId, String idBackId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", name);// 客户名称
            obj.put("idType", idType);// 证件类型
            obj.put("idNum", idNum);//证件号码
            obj.put("tel", tel);// 电话
            obj.put("grade", grade);// 客户等级
            obj.put("sex", sex);// 性别
            obj.put("address", address);//客户地址
            obj.put("signId", signId);//签名id
            obj.put("idFrontId", idFrontId);//证件正面_id
            obj.put("idBackId", idBackId);//证件反面_id
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postJson(ApiUrls.ocPostPersonalInfoUrl, obj, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject = (JSONObject) data;
                int rc = JsonHelper.getInt2(jsonObject, "rc", -1);
                if (rc == 0) {
                    orderId = JsonHelper.getString2(jsonObject, "orderId", "");
                    Toast.makeText(ETCActivity.this, "请提交车辆信息", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(SAException ex) {
                handleError(ex);
            }
        });
    }


    /**
     * The orderId parameter shadows the field, so the request uses the value the caller passed,
     * while the success handler writes the field explicitly.
     */
    private void submitCarInfo(String orderId, String vehiclePlate, int vehiclePlateColor,
                               int isCommonPlate, int vehicleType, String nuclearLoad,
                               String model, String driveLicFrontId, String driveLicBackId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("orderId", orderId);
            obj.put("vehiclePlate", vehiclePlate);// 车牌号
            obj.put("vehiclePlateColor", vehiclePlateColor);//  车牌颜色
            obj.put("isCommonPlate", isCommonPlate);// 是否通用牌照
            obj.put("vehicleType", vehicleType);// 车型
            obj.put("nuclearLoad", nuclearLoad);// 核定载重
            obj.put("model", model);// 型号
            obj.put("driveLicFrontId", driveLicFrontId);// 驾驶证正面_id
            obj.put("driveLicBackId", driveLicBackId);// 驾驶证背面_id
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postJson(ApiUrls.ocPostCarInfoUrl, obj, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject = (JSONObject) data;
                int rc = JsonHelper.getInt2(jsonObject, "rc", -1);
                if (rc == 0) {
                    // Passing the current field as the fallback keeps the earlier order id when
                    // the response carries none.
                    ETCActivity.this.orderId = JsonHelper.getString2(jsonObject, "orderId", ETCActivity.this.orderId);
                    orderStatus = JsonHelper.getInt2(jsonObject, "orderStatus", -1);
                }
            }

            @Override
            public void onException(SAException ex) {
                handleError(ex);
            }
        });
    }


    /**
     * Posts one card file's data to ocRequestUrl and sends the returned writeCmd to the card. When
     * the reply ends in 9000 it reads the next file and calls itself with that file's fields: 0015
     * leads to 0016, then 000E, and 000E leads to submitTradeTime. Any failed read, empty reply or
     * wrong status stops the chain with a toast.
     */
    private void writeCard(String terminalNo, String orderId, String writeFileName, String cardNo,
                           String phyCardNum, int cardType, int getVersion, long price, String cardIssue,
                           String cardExpire, String random, String requesterTag, String cardNetNo,
                           String identityTag, String employeeTag, String bankCardNo, int packetType,
                           String packetPara1, String packetPara2, int testCardTag) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("terminalNo", terminalNo);
            obj.put("orderId", orderId);
            obj.put("writeFileName", writeFileName);
            obj.put("cardNo", cardNo);
            obj.put("phyCardNum", phyCardNum);
            obj.put("cardType", cardType);
            obj.put("getVersion", getVersion);
            obj.put("price", price);
            obj.put("cardIssue", cardIssue);
            obj.put("cardExpire", cardExpire);
            obj.put("random", random);
            obj.put("requesterTag", requesterTag);
            obj.put("cardNetNo", cardNetNo);
            obj.put("identityTag", identityTag);
            obj.put("employeeTag", employeeTag);
            obj.put("bankCardNo", bankCardNo);
            obj.put("packetType", packetType);
            obj.put("packetPara1", packetPara1);
            obj.put("packetPara2", packetPara2);
            obj.put("testCardTag", testCardTag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postJson(ApiUrls.ocRequestUrl, obj, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject = (JSONObject) data;
                int rc = JsonHelper.getInt2(jsonObject, "rc", -1);
                String writeCmd = JsonHelper.getString2(jsonObject, "writeCmd", "");
                // A write needs both rc 0 and a non-empty writeCmd; otherwise the server's rmsg is
                // shown together with the file name.
                if (rc == 0 && !TextUtils.isEmpty(writeCmd)) {
                    Log.i("ETCActivity", "writeCmd: " + writeCmd);
                    // The card's reply is logged and must end with status 9000 before the next step runs.
                    String resp = ETCActivity.this.transmitter.sendMessage(writeCmd);
                    Log.i("ETCActivity", "writeCmd ret: " + resp);
                    if (TextUtils.isEmpty(resp) || !resp.endsWith("9000")) {
                        Toast.makeText(ETCActivity.this, writeFileName + ":" + resp, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 依次写 0015、0016、000E，最后提交交易时间
                    if (writeFileName.equals("0015")) {
                        // Reading 0016 yields the identity and employee tags that the next request
                        // must carry.
                        EtcUserInfo userInfo = readUserInfo();// 读取0016
                        if (userInfo != null) {
                            // Each step repeats the order and card fields from the first call but
                            // asks the card for a new random.
                            writeCard(terminalNo, orderId, "0016", cardNo, phyCardNum, cardType,
                                    getVersion, 10000, cardIssue, cardExpire, readRandom(), requesterTag, cardNetNo,
                                    userInfo.identityTag, userInfo.employeeTag, "", 0, "", "", 0);
                        } else {
                            Toast.makeText(ETCActivity.this, "读取0016失败", Toast.LENGTH_SHORT).show();
                        }
                    } else if (writeFileName.equals("0016")) {
                        EtcCardAddInfo cardAddInfo = readCardAddInfo();// 读取000E
                        if (cardAddInfo != null) {
                            // The 000E request carries the bank card number, packet type and
                            // parameters, and test-card flag read from the card.
                            writeCard(terminalNo, orderId, "000E", cardNo, phyCardNum, cardType,
                                    getVersion, 10000, cardIssue, cardExpire, readRandom(), requesterTag, cardNetNo,
                                    "", "", cardAddInfo.bankCardNo, cardAddInfo.packetType,
                                    cardAddInfo.packetPara1, cardAddInfo.packetPara2, cardAddInfo.testCardTag);
                        } else {
                            Toast.makeText(ETCActivity.this, "读卡000E失败", Toast.LENGTH_SHORT).show();
                        }
                    } else if (writeFileName.equals("000E")) {
                        // The time part has no colons, matching the T011220 and T235959 suffixes
                        // built in readCardInfo.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HHmmss");
                        // The field orderId is sent here, not the parameter; the time comes from
                        // the device clock when the 000E write succeeds.
                        submitTradeTime(ETCActivity.this.orderId, format.format(new Date()));
                    }
                } else {
                    String rmsg = JsonHelper.getString2(jsonObject, "rmsg", "");
                    Toast.makeText(ETCActivity.this, writeFileName + ":" + rmsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(SAException ex) {
                handleError(ex);
            }
        });
    }


    /**
     * Posts the order id and trade time to ocConfirmUrl. On rc 0 orderId and orderStatus are
     * refreshed, with the current id kept as fallback; otherwise the server's rmsg is shown after
     * a failure prefix.
     */
    private void submitTradeTime(String orderId, String tradeTime) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("orderId", orderId);
            obj.put("tradeTime", tradeTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postJson(ApiUrls.ocConfirmUrl, obj, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject = (JSONObject) data;
                int rc = JsonHelper.getInt2(jsonObject, "rc", -1);
                if (rc == 0) {
                    ETCActivity.this.orderId = JsonHelper.getString2(jsonObject, "orderId", ETCActivity.this.orderId);
                    orderStatus = JsonHelper.getInt2(jsonObject, "orderStatus", -1);
                } else {
                    String rmsg = JsonHelper.getString2(jsonObject, "rmsg", "");
                    Toast.makeText(ETCActivity.this, "确认失败:" + rmsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(SAException ex) {
                handleError(ex);
            }
        });
    }

    // 读取0015信息用于返回
    private EtcCardInfo readCardInfo() {
        // Two preparatory commands are sent before the read, and their replies are not checked;
        // only the read reply decides success.
        this.transmitter.sendMessage("00A40000023F00");

        this.transmitter.sendMessage("00A40000021001");

        String request15 = "00B0950000";// 读取0015
        String ret15 = this.transmitter.sendMessage(request15);
        Log.i("ETCActivity", "15 cmd: " + ret15);
        // Only a reply of exactly 104 hex characters is parsed, and the substring offsets count
        // characters, two per byte.
        if (!TextUtils.isEmpty(ret15) && ret15.length() == 104) {
            EtcCardInfo cardInfo = new EtcCardInfo();
            cardInfo.requesterTag = ret15.substring(0, 16);// 请求标识
            // Radix 16 turns the two hex digits into the value, e.g. "1F" gives 31.
            cardInfo.cardType = Integer.parseInt(ret15.substring(16, 18), 16);// 卡类型
            cardInfo.getVersion = Integer.parseInt(ret15.substring(18, 20), 16);//获取版本
            cardInfo.cardNetNo = ret15.substring(20, 24);// 卡网络编号
            cardInfo.phyCardNum = ret15.substring(24, 40);// 物理卡号
            // The card number joins the 4-character network number and the 16-character physical
            // number into 20 characters.
            cardInfo.cardNo = cardInfo.cardNetNo + cardInfo.phyCardNum;// 卡号
            // The eight digits at 40–48 are split 4-2-2 with dashes, and a fixed time suffix is
            // appended; the expiry below does the same with 48–56.
            cardInfo.cardIssue = ret15.substring(40, 44) + "-" + ret15.substring(44, 46)
                    + "-" + ret15.substring(46, 48) + "T011220";// 启用日期
            cardInfo.cardExpire = ret15.substring(48, 52) + "-" + ret15.substring(52, 54)
                    + "-" + ret15.substring(54, 56) + "T235959";// 到期日期
            return cardInfo;
        } else {
            Toast.makeText(this, "0015读卡出错了", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    // 读取0016信息用于返回
    private EtcUserInfo readUserInfo() {
        this.transmitter.sendMessage("00A40000023F00");

        String request16 = "00B0960000";
        String ret16 = this.transmitter.sendMessage(request16);
        Log.i("ETCActivity", "16 cmd: " + ret16);
        // The reply must be exactly 114 characters, but only the first four are used, as two
        // 2-character tags.
        if (!TextUtils.isEmpty(ret16) && ret16.length() == 114) {
            EtcUserInfo userInfo = new EtcUserInfo();
            userInfo.identityTag = ret16.substring(0, 2);// 证件标识
            userInfo.employeeTag = ret16.substring(2, 4);// 员工标识
            return userInfo;
        } else {
            Toast.makeText(this, "0016读卡出错了", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    // 读取000E信息用于返回
    private EtcCardAddInfo readCardAddInfo() {
        this.transmitter.sendMessage("00A40000023F00");

        this.transmitter.sendMessage("00A40000021001");

        String requestE = "00B08e0000";
        String retE = this.transmitter.sendMessage(requestE);
        Log.i("ETCActivity", "0e cmd: " + retE);
        // A reply of exactly 144 characters is required; fields are cut from fixed offsets, and
        // the packet type and test-card flag are parsed as hex.
        if (!TextUtils.isEmpty(retE) && retE.length() == 144) {
            EtcCardAddInfo cardAddInfo = new EtcCardAddInfo();
            cardAddInfo.bankCardNo = retE.substring(0, 16);// 银行卡号
            cardAddInfo.packetType = Integer.parseInt(retE.substring(106, 108), 16);// 签证包类型
            cardAddInfo.packetPara1 = retE.substring(108, 116);// 签证包参数1
            cardAddInfo.packetPara2 = retE.substring(116, 124);// 签证包参数2
            cardAddInfo.testCardTag = Integer.parseInt(retE.substring(130, 132), 16);// 测试卡标识
            return cardAddInfo;
        } else {
            Toast.makeText(this, "0016读卡出错了", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    // 读取随机数用于返回，去掉末尾4位状态码
    private String readRandom() {
        // The last four characters of the reply are dropped and the rest is upper-cased, so a
        // 12-character reply keeps its first 8; a null reply or one shorter than four characters
        // is returned unchanged.
        String rndRet = this.transmitter.sendMessage("0084000004");
        if (rndRet != null && rndRet.length() >= 4) {
            int length = rndRet.length() - 4;
            rndRet = rndRet.substring(0, length).toUpperCase();
        }
        return rndRet;
    }
}
