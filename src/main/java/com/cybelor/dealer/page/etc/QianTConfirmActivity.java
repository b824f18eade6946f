/*
 * Shows a confirmation screen for opening an ETC card and, when Next is tapped, runs a chain of
 * server requests that ends with the card being opened. The vehicle comes from VehiclePreferences
 * and the user comes from the launching intent. Both are shown in the text views and later posted,
 * and carInfo is filled in further as the chain runs. Each request starts the next only from its
 * success callback: user info, then car info, then a command request whose card commands run on
 * the EtcCardReader singleton (repeated while the server asks for more), then the open
 * confirmation. Any request failure goes to handleError, and no later step runs.
 */
package com.cybelor.dealer.page.etc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.cybelor.dealer.entity.QianTCarInfo;
import com.cybelor.dealer.entity.QianTUserInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.home.HomeActivity;
import com.cybelor.dealer.session.VehiclePreferences;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.widget.CommonTitle;

import org.json.JSONException;
import org.json.JSONObject;

public class QianTConfirmActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.next)
    Button mNext;

    @BindView(R.id.card_type)
    TextView mCardTypeView;

    @BindView(R.id.plate_no)
    TextView mPlateNoView;

    @BindView(R.id.plate_color)
    TextView mPlateColorView;

    @BindView(R.id.vehicle_type)
    TextView mVehicleTypeView;

    @BindView(R.id.model)
    TextView mMedelView;

    @BindView(R.id.user_type)
    TextView mUserTypeView;

    @BindView(R.id.user_name)
    TextView mUserNameView;

    @BindView(R.id.id_type)
    TextView mIdTypeView;

    @BindView(R.id.id_num)
    TextView mIdNumView;

    @BindView(R.id.phone)
    TextView mPhoneView;

    @BindView(R.id.addr)
    TextView mAddrView;

    /**
     * Vehicle read from VehiclePreferences in onCreate; shown on screen, then given the returned
     * userId and owner fields before it is posted as car info.
     */
    private QianTCarInfo carInfo;
    /**
     * User entered on the previous screen and passed in the "UserInfo" intent extra; it is both
     * displayed and posted as the first request.
     */
    private QianTUserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiant_confirm);
        ButterKnife.bind(this);
        commonTitle.setOnTitleClickListener(this);
        mNext.setOnClickListener(this);
        // init is called before getVehicle so the preferences are set up with this context before
        // the vehicle is read.
        VehiclePreferences.init(this);
        carInfo = VehiclePreferences.getVehicle();
        // getSerializableExtra returns null when the extra is absent; showConfirmInfo then leaves
        // the user fields blank and submitUserInfo stops with a toast.
        userInfo = (QianTUserInfo) getIntent().getSerializableExtra("UserInfo");
        showConfirmInfo();
    }

    private void showConfirmInfo() {
        // The label depends only on isCardType23; every other card, type 22 included, gets the
        // second label.
        if (EtcCardReader.getInstance(this).isCardType23()) {
            mCardTypeView.setText("记账卡");
        } else {
            mCardTypeView.setText("储值卡");
        }
        if (carInfo != null) {
            mPlateNoView.setText(carInfo.vehiclePlate);
            mPlateColorView.setText(carInfo.vehiclePlateColor);
            // Only the listed cost-type codes set a label; any other value leaves the view showing
            // whatever the layout gave it.
            switch (carInfo.vehicleCostType) {
                case 1:
                    mVehicleTypeView.setText("一型客车");
                    break;
                case 2:
                    mVehicleTypeView.setText("二型客车");
                    break;
                case 3:
                    mVehicleTypeView.setText("三型客车");
                    break;
                case 4:
                    mVehicleTypeView.setText("四型客车");
                    break;
                case 11:
                    mVehicleTypeView.setText("一型货车");
                    break;
                case 12:
                    mVehicleTypeView.setText("二型货车");
                    break;
                case 13:
                    mVehicleTypeView.setText("三型货车");
                    break;
                case 14:
                    mVehicleTypeView.setText("四型货车");
                    break;
                case 15:
                    mVehicleTypeView.setText("五型货车");
                    break;
            }
            mMedelView.setText(carInfo.vehicleModel);
        }
        if (userInfo != null) {
            // As with the vehicle codes, a userType or idType outside the listed cases leaves its
            // view unchanged.
            switch (userInfo.userType) {
                case 1:
                    mUserTypeView.setText("个人");
                    break;
                case 2:
                    mUserTypeView.setText("单位");
                    break;
            }
            mUserNameView.setText(userInfo.name);
            switch (userInfo.idType) {
                case 101:
                    mIdTypeView.setText("身份证（含临时身份证）");
                    break;
                case 102:
                    mIdTypeView.setText("护照（限外籍人士）");
                    break;
                case 103:
                    mIdTypeView.setText("港澳居民来往内地通行证");
                    break;
                case 104:
                    mIdTypeView.setText("台湾居民来往大陆通行证");
                    break;
                case 105:
                    mIdTypeView.setText("军官证");
                    break;
                case 106:
                    mIdTypeView.setText("武警警察身份证");
                    break;
                case 201:
                    mIdTypeView.setText("统一社会信用代码证书");
                    break;
                case 202:
                    mIdTypeView.setText("组织机构代码证");
                    break;
                case 203:
                    mIdTypeView.setText("营业执照");
                    break;
                case 204:
                    mIdTypeView.setText("事业单位法人证书");
                    break;
                case 205:
                    mIdTypeView.setText("社会团体法人登记证书");
                    break;
                case 206:
                    mIdTypeView.setText("律师事务所执业许可证");
                    break;
            }
            mIdNumView.setText(userInfo.idNum);
            mPhoneView.setText(userInfo.tel);
            mAddrView.setText(userInfo.address);
        }
    }

    @Override
    public void onTitleItemClick(int id) {
        // Id 0 from the title bar closes the screen; other ids are ignored.
        switch (id) {
            case 0:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                submitUserInfo();
                break;
        }
    }

    /**
     * First step of the submit chain. Posts the user fields as JSON, and on success copies the
     * returned userId and the owner fields into carInfo before calling submitCarInfo, which reads
     * them, so that order must be kept.
     */
    private void submitUserInfo() {
        if (userInfo == null) {
            Toast.makeText(this, "err: userinfo is null", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("userType", userInfo.userType);
            obj.put("name", userInfo.name);
            obj.put("idType", userInfo.idType);
            obj.put("idNum", userInfo.idNum);
            obj.put("tel", userInfo.tel);
            obj.put("address", userInfo.address);
            obj.put("department", userInfo.department);
            obj.put("agentName", userInfo.agentName);
            obj.put("agentIdType", userInfo.agentIdType);
            obj.put("agentIdNum", userInfo.agentIdNum);
            obj.put("operation", userInfo.operation);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils h = new HttpUtils();
        h.postJson(ApiUrls.ocUploadUserInfoUrl, obj, new HttpUtils.ResultCallback() {

            @Override
            public void onSuccess(Object response) {
                JSONObject res = (JSONObject) response;
                // A reply without userId gives an empty string, which is still passed on to the
                // car and command requests.
                carInfo.userId = JsonHelper.getString2(res, "userId", "");
                carInfo.ownerName = userInfo.name;
                carInfo.ownerIdType = userInfo.idType;
                carInfo.ownerIdNum = userInfo.idNum;
                carInfo.ownerTel = userInfo.tel;
                carInfo.address = userInfo.address;
                carInfo.contact = userInfo.name;
                // cost types 1-4 give 1, cost types 11-15 give 2
                carInfo.vehicleType = carInfo.vehicleCostType / 10 + 1;
                submitCarInfo();
            }

            @Override
            public void onException(SAException exception) {
                QianTConfirmActivity.this.handleError(exception);
            }
        });
    }

    /**
     * Second step: posts every carInfo field, including those filled in by submitUserInfo, and
     * passes the returned vehicleId (empty if absent) to commitCosRecord.
     */
    private void submitCarInfo() {
        if (carInfo == null) {
            Toast.makeText(this, "err: carInfo is null", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("vehiclePlate", carInfo.vehiclePlate);
            obj.put("vehiclePlateColor", carInfo.vehiclePlateColor);
            obj.put("userId", carInfo.userId);
            obj.put("vehicleCostType", carInfo.vehicleCostType);
            obj.put("ownerName", carInfo.ownerName);
            obj.put("ownerIdType", carInfo.ownerIdType);
            obj.put("ownerIdNum", carInfo.ownerIdNum);
            obj.put("ownerTel", carInfo.ownerTel);
            obj.put("address", carInfo.address);
            obj.put("contact", carInfo.contact);
            obj.put("model", carInfo.model);
            obj.put("vehicleType", carInfo.vehicleType);
            obj.put("licenseVehicleType", carInfo.licenseVehicleType);
            obj.put("vehicleModel", carInfo.vehicleModel);
            obj.put("vin", carInfo.vin);
            obj.put("vehicleEngineNum", carInfo.vehicleEngineNum);
            obj.put("registerDate", carInfo.registerDate);
            obj.put("issueDate", carInfo.issueDate);
            obj.put("totalMass", carInfo.totalMass);
            obj.put("maintenanceMass", carInfo.maintenanceMass);
            obj.put("permittedWeight", carInfo.permittedWeight);
            obj.put("permittedTowWeight", carInfo.permittedTowWeight);
            obj.put("vehicleWheels", carInfo.vehicleWheels);
            obj.put("axleCount", carInfo.axleCount);
            obj.put("operation", carInfo.operation);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils h = new HttpUtils();
        h.postJson(ApiUrls.ocUploadCarInfoUrl, obj, new HttpUtils.ResultCallback() {

            @Override
            public void onSuccess(Object response) {
                JSONObject res = (JSONObject) response;
                String vehicleId = JsonHelper.getString2(res, "vehicleId", "");
                commitCosRecord(vehicleId);
            }

            @Override
            public void onException(SAException exception) {
                QianTConfirmActivity.this.handleError(exception);
            }
        });
    }

    /**
     * Third step: asks the server for card commands for this card, user and vehicle. The
     * comma-separated commands in the reply are sent to the card one at a time. Their joined
     * responses go to commitCardCommand together with the original command string and the
     * cosRecordId.
     */
    private void commitCosRecord(String vehicleId) {
        JSONObject obj = new JSONObject();
        try {
            EtcCardInfo cardInfo = EtcCardReader.getInstance(this).getCachedCardInfo();
            // Stops before any request when the reader has no cached card info.
            if (cardInfo == null) {
                Toast.makeText(this, "读取15指令失败，请确保卡片处于已连接状态。", Toast.LENGTH_SHORT).show();
                return;
            }
            // cardNo here is cardNetNo followed by phyCardNum, the same value openCard later
            // compares against.
            obj.put("cardNo", cardInfo.cardNetNo + cardInfo.phyCardNum);
            obj.put("userId", carInfo.userId);
            obj.put("vehicleId", vehicleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils h = new HttpUtils();
        h.postJson(ApiUrls.ocOpenCardRequestUrl, obj, new HttpUtils.ResultCallback() {

            @Override
            public void onSuccess(Object response) {
                JSONObject res = JsonHelper.getJsonObject((JSONObject) response, "Response");
                if (res == null) {
                    Toast.makeText(QianTConfirmActivity.this, "返回数据为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                String command = JsonHelper.getString2(res, "command", "");
                String cosRecordId = JsonHelper.getString2(res, "cosRecordId", "");
                if (TextUtils.isEmpty(command)) {
                    Toast.makeText(QianTConfirmActivity.this, "返回数据为空[command]", Toast.LENGTH_SHORT).show();
                    return;
                }
                // String.split drops trailing empty items, so "A,B," yields two commands, not
                // three.
                String[] commands = command.split(",");
                EtcCardReader etcCardReader = EtcCardReader.getInstance(QianTConfirmActivity.this);
                StringBuffer result = new StringBuffer();
                for (int i = 0; i < commands.length; i++) {
                    String data = etcCardReader.sendCommand(commands[i]);
                    // A command with an empty card response keeps its slot. For commands A,B,C
                    // where B returns nothing, the result is "rA,,rC", so responses still line up
                    // with commands by position.
                    if (!TextUtils.isEmpty(data)) {
                        result.append(data);
                    }
                    // No separator after the last response.
                    if (i < commands.length - 1) {
                        result.append(",");
                    }
                }
                commitCardCommand(command, result.toString(), cosRecordId);
            }

            @Override
            public void onException(SAException exception) {
                QianTConfirmActivity.this.handleError(exception);
            }
        });
    }

    /**
     * Posts one round of card commands and their responses to the same endpoint as
     * commitCosRecord, this time with cosType 1 and only phyCardNum as cardNo. The reply holds the
     * next command batch and an orderStatus that decides whether another round follows or openCard
     * runs.
     */
    private void commitCardCommand(String command, String result, String cosMD5) {
        JSONObject obj = new JSONObject();
        try {
            EtcCardInfo cardInfo = EtcCardReader.getInstance(this).getCachedCardInfo();
            if (cardInfo == null) {
                Toast.makeText(this, "读取15指令失败，请确保卡片处于已连接状态。", Toast.LENGTH_SHORT).show();
                return;
            }
            obj.put("cardNo", cardInfo.phyCardNum);
            obj.put("command", command);
            obj.put("response", result);
            obj.put("cosRecordId", cosMD5);
            obj.put("cosType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils h = new HttpUtils();
        h.postJson(ApiUrls.ocOpenCardRequestUrl, obj, new HttpUtils.ResultCallback() {

            @Override
            public void onSuccess(Object response) {
                JSONObject res = JsonHelper.getJsonObject((JSONObject) response, "Response");
                if (res == null) {
                    Toast.makeText(QianTConfirmActivity.this, "返回数据为空[OCCommitCardCommandRequest]", Toast.LENGTH_SHORT).show();
                    return;
                }
                String command = JsonHelper.getString2(res, "command", "");
                // A reply without orderStatus reads as 0 and reaches the default branch below.
                int orderStatus = JsonHelper.getInt2(res, "orderStatus", 0);
                if (TextUtils.isEmpty(command)) {
                    Toast.makeText(QianTConfirmActivity.this, "返回数据为空[command]", Toast.LENGTH_SHORT).show();
                    return;
                }
                String[] commands = command.split(",");
                EtcCardReader etcCardReader = EtcCardReader.getInstance(QianTConfirmActivity.this);
                StringBuffer result = new StringBuffer();
                // The new commands run on the card before orderStatus is checked, so the card
                // receives them even when the status is neither 1 nor 2.
                for (int i = 0; i < commands.length; i++) {
                    String data = etcCardReader.sendCommand(commands[i]);
                    if (!TextUtils.isEmpty(data)) {
                        result.append(data);
                    }
                    if (i < commands.length - 1) {
                        result.append(",");
                    }
                }
                // Status 1 starts another round with the new commands and their responses, reusing
                // the same cosRecordId. Status 2 moves on to openCard. Rounds repeat for as long
                // as the server answers 1.
                switch (orderStatus) {
                    case 1:
                        commitCardCommand(command, result.toString(), cosMD5);
                        break;
                    case 2:
                        openCard();
                        break;
                    default:
                        Toast.makeText(QianTConfirmActivity.this, "返回orderStatus错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(SAException exception) {
                QianTConfirmActivity.this.handleError(exception);
            }
        });
    }

    /**
     * Final step: confirms the opening with the full card number, the network number and
     * type-dependent fields. A card that isCardType23 sends cardType 111 with packageNum and
     * accountOrganization. One that isCardType22 sends only cardType 211. A card of neither type
     * sends no cardType.
     */
    private void openCard() {
        EtcCardInfo cardInfo = EtcCardReader.getInstance(this).getCachedCardInfo();
        if (cardInfo == null) {
            Toast.makeText(this, "读取15指令失败，请确保卡片处于已连接状态。", Toast.LENGTH_SHORT).show();
            return;
        }
        // Kept final so the callback can compare it with the returned cardId.
        final String cardNo = cardInfo.cardNetNo + cardInfo.phyCardNum;
        JSONObject obj = new JSONObject();
        try {
            obj.put("cardNo", cardNo);
            obj.put("cardNetNo", cardInfo.cardNetNo);
            if (EtcCardReader.getInstance(this).isCardType23()) {
                obj.put("packageNum", 0);
                obj.put("cardType", 111);
                obj.put("accountOrganization", 5);
            } else if (EtcCardReader.getInstance(this).isCardType22()) {
                obj.put("cardType", 211);
            }
            obj.put("brand", 3);
            obj.put("model", carInfo.model);
            obj.put("cardIssue", "");
            obj.put("cardExpire", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils h = new HttpUtils();
        h.postJson(ApiUrls.ocOpenCardConfirmUrl, obj, new HttpUtils.ResultCallback() {

            @Override
            public void onSuccess(Object response) {
                // This reply is read from "JsonList", not "Response" as in the command steps.
                JSONObject res = JsonHelper.getJsonObject((JSONObject) response, "JsonList");
                if (res == null) {
                    Toast.makeText(QianTConfirmActivity.this, "返回数据为空[OCOpenCardConfirmRequest]", Toast.LENGTH_SHORT).show();
                    return;
                }
                String cardId = JsonHelper.getString2(res, "cardId", "");
                // The opening counts as done only when the server returns exactly the number that
                // was sent; an empty cardId fails the same way.
                if (TextUtils.isEmpty(cardId) || !TextUtils.equals(cardId, cardNo)) {
                    Toast.makeText(QianTConfirmActivity.this, "提示：返回卡号与提交卡号不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                CustomDialogs.showAlertDialog(QianTConfirmActivity.this, 3, "", "恭喜开卡成功！", new CustomDialogs.IntResultListener() {
                    @Override
                    public void onResult(int id) {
                        // Once the success dialog reports a result, the reader is disconnected,
                        // HomeActivity is started and this screen is closed.
                        EtcCardReader.getInstance(QianTConfirmActivity.this).disconnect();
                        Intent intent = new Intent(QianTConfirmActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onException(SAException exception) {
                QianTConfirmActivity.this.handleError(exception);
            }
        });
    }
}
