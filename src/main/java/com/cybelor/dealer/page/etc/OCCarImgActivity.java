/*
 * Collects two vehicle document photos (front and back) for the CarInfo passed in by the caller,
 * then posts the vehicle record and opens OCBtCardActivity. onCreate fills CarInfo from the intent
 * and from EtcPreferences. Tapping an image opens the pick dialog and records which slot was
 * tapped. onActivityResult resolves the chosen or captured file, uploadImage compresses it, and
 * uploadCardImage uploads it and stores the returned ids. The next button needs both ids before
 * submitCarInfo builds JSON whose optional fields depend on the EtcCardReader card state.
 */
package com.cybelor.dealer.page.etc;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tbruyelle.rxpermissions.RxPermissions;

import top.zibin.luban.OnCompressListener;
import top.zibin.luban.Luban;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.CarInfo;
import com.cybelor.dealer.entity.EtcCarInfo;
import com.cybelor.dealer.entity.EtcCardInfo;
import com.cybelor.dealer.entity.EtcUserInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.session.EtcPreferences;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.util.ImageCaptureUtil;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.widget.CommonTitle;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OCCarImgActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.id_front_img)
    ImageView mIdFrontImg;
    @BindView(R.id.id_back_img)
    ImageView mIdBackImg;
    @BindView(R.id.next)
    Button mNext;

    private RxPermissions rxPermissions;
    private EtcCardReader sessionManager;
    private EtcCardInfo cardInfo;
    private CarInfo carInfo;
    /**
     * Holds the view id of the last image tapped; an upload result is assigned to the slot that
     * was current when that upload started.
     */
    private int clickedImageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oc_carimg);
        ButterKnife.bind(this);
        rxPermissions = new RxPermissions(this);

        commonTitle.setOnTitleClickListener(this);
        mIdFrontImg.setOnClickListener(this);
        mIdBackImg.setOnClickListener(this);
        mNext.setOnClickListener(this);

        // Only onCreate uses this field; the other methods call EtcCardReader.getInstance again
        // each time they need the card prefix or card state.
        sessionManager = EtcCardReader.getInstance(this);
        cardInfo = sessionManager.readCardInfo();

        // The caller must put a Serializable CarInfo under the key "CarInfo", or this line fails;
        // every later step writes into this same object.
        carInfo = (CarInfo) getIntent().getExtras().getSerializable("CarInfo");
        EtcPreferences.init(this);
        EtcCarInfo etcCarInfo = EtcPreferences.getEtcCarInfo();
        // Stored preference values overwrite the plate, plate colour and cost type from the
        // intent; note that vehicleCostType is taken from the stored vehicleType.
        carInfo.vehiclePlate = etcCarInfo.vehiclePlate;
        carInfo.vehiclePlateColor = etcCarInfo.vehiclePlateColor;
        carInfo.vehicleCostType = etcCarInfo.vehicleType;

        EtcUserInfo userInfo = EtcPreferences.getEtcUserInfo();
        // The owner's id type and number also come from stored preferences, not from the intent.
        carInfo.idType = userInfo.idType;
        carInfo.IdNum = userInfo.idNum;
    }

    @Override
    public void onTitleItemClick(int flag) {
        // Flag 0 closes the screen; any other title flag is ignored.
        switch (flag) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                // The front id is checked before the back id, so only one prompt shows at a time;
                // both must be non-empty before anything is submitted.
                if (TextUtils.isEmpty(carInfo.driveLicFrontId)) {
                    Toast.makeText(this, "请上传行驶证正面", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(carInfo.driveLicBackId)) {
                    Toast.makeText(this, "请上传行驶证反面", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitCarInfo();
                break;
            case R.id.id_front_img:
            case R.id.id_back_img:
                // Both images share one pick dialog; the tapped view id is what later decides
                // which slot the upload fills.
                ImageCaptureUtil.showImagePickDialog(this, rxPermissions);
                clickedImageId = view.getId();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 1001: image picked from a content URI, 1002: image written to the capture path
            if (requestCode == 1001) {
                // A pick result without a data URI is ignored without any message.
                if (data != null && data.getData() != null) {
                    String filePath = CommonUtils.getFilePathFromUri(this, data.getData());
                    if (TextUtils.isEmpty(filePath)) {
                        Toast.makeText(this, "选择图片出错，请重试", Toast.LENGTH_SHORT).show();
                    } else {
                        uploadImage(new File(filePath));
                    }
                }
            } else if (requestCode == 1002) {
                // Camera captures are read back from the fixed ImageCaptureUtil.tempImagePath, so
                // each capture reuses the same file location.
                File file = new File(ImageCaptureUtil.tempImagePath);
                if (file != null && file.exists()) {
                    uploadImage(file);
                }
            }
        }
    }

    // Compresses the image first, then uploads the compressed file
    private void uploadImage(File file) {
        // The progress indicator shown in onStart is dismissed on both success and error. The
        // upload starts only after compression succeeds, and it receives the compressed file
        // rather than the original.
        Luban.with(this)
                .load(file)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        getRequestHelper().show();
                    }

                    @Override
                    public void onSuccess(File file) {
                        getRequestHelper().dismiss();
                        uploadCardImage(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getRequestHelper().dismiss();
                        Toast.makeText(OCCarImgActivity.this, "抱歉，图片压缩出错，请尝试重新上传。", Toast.LENGTH_SHORT).show();
                    }
                })
                .launch();
    }

    private void uploadCardImage(final File file) {
        // The slot id is copied before the network call so that the callback routes the result to
        // the slot from the time of the request.
        final int targetImageId = clickedImageId;
        Map<String, String> params = new HashMap<>();
        // The card prefix is sent as the cardClassNo form field with the file.
        params.put("cardClassNo", EtcCardReader.getInstance(this).getCardPrefix());
        new HttpUtils().uploadFile(ApiUrls.ocFileUploadUrl, file.getPath(), params, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject respJson = (JSONObject) obj;
                JsonHelper.getInt2(respJson, "rc", -1);

                String fileId = JsonHelper.getString2(respJson, "fileId", "");
                String filePath = JsonHelper.getString2(respJson, "filePath", "");

                // Success is decided only by a non-empty fileId. The preview is drawn from the
                // local compressed file, not from the returned filePath.
                if (!TextUtils.isEmpty(fileId)) {
                    // If no image has been tapped yet, clickedImageId is 0 and falls to default,
                    // so the result is dropped.
                    switch (targetImageId) {
                        case R.id.id_front_img:
                            carInfo.driveLicFrontId = fileId;
                            carInfo.driveLicFrontUrl = filePath;
                            mIdFrontImg.setImageDrawable(Drawable.createFromPath(file.getPath()));
                            break;
                        case R.id.id_back_img:
                            carInfo.driveLicBackId = fileId;
                            carInfo.driveLicBackUrl = filePath;
                            mIdBackImg.setImageDrawable(Drawable.createFromPath(file.getPath()));
                            break;
                        default:
                            break;
                    }
                } else {
                    Toast.makeText(OCCarImgActivity.this, "获取文件ID失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(SAException ex) {
                handleError(ex);
            }
        });
    }

    /**
     * Base fields are always sent. If isCardNoEmpty() is true, vehicleCostType and isCommonPlate
     * are added. Otherwise, if isCardNoUnset() is true, owner, dimension, mass, agent and business
     * fields are added. If neither holds, only the base fields go out.
     */
    private void submitCarInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("cardClassNo", EtcCardReader.getInstance(this).getCardPrefix());

            // userId is the logged-in user's mUserName from the base activity's user manager.
            json.put("userId", getUserManager().getUserInfo().mUserName);
            json.put("orderId", carInfo.orderId);
            json.put("vehiclePlate", carInfo.vehiclePlate);
            json.put("vehiclePlateColor", carInfo.vehiclePlateColor);
            json.put("vehicleType", carInfo.vehicleType);
            json.put("nuclearLoad", carInfo.nuclearLoad);
            json.put("model", carInfo.model);
            json.put("driveLicFrontId", carInfo.driveLicFrontId);
            json.put("driveLicFrontUrl", carInfo.driveLicFrontUrl);
            json.put("driveLicBackId", carInfo.driveLicBackId);
            json.put("driveLicBackUrl", carInfo.driveLicBackUrl);

            // Because of the else-if, the empty-card branch takes precedence when both checks
            // would hold.
            if (EtcCardReader.getInstance(this).isCardNoEmpty()) {
                json.put("vehicleCostType", carInfo.vehicleCostType);
                json.put("isCommonPlate", carInfo.isCommonPlate);
            } else if (EtcCardReader.getInstance(this).isCardNoUnset()) {
                json.put("IdNum", carInfo.IdNum);
                json.put("idType", carInfo.idType);
                json.put("userType", carInfo.userType);
                json.put("vehicleEngineNumber", carInfo.vehicleEngineNumber);
                json.put("vin", carInfo.vin);
                json.put("vehicleLong", carInfo.vehicleLong);
                json.put("vehicleWidth", carInfo.vehicleWidth);
                json.put("vehicleHeight", carInfo.vehicleHeight);
                json.put("vehicleAxles", carInfo.vehicleAxles);
                json.put("vehicleWheelBases", carInfo.vehicleWheelBases);
                json.put("vehicleWheels", carInfo.vehicleWheels);
                json.put("cardUserType", carInfo.cardUserType);
                json.put("protectFilm", carInfo.protectFilm);
                json.put("permittedTowWeight", carInfo.permittedTowWeight);
                json.put("totalMass", carInfo.totalMass);
                json.put("maintenanceMass", carInfo.maintenanceMass);
                json.put("department", carInfo.department);
                json.put("agentIdType", carInfo.agentIdType);
                json.put("agentIdNum", carInfo.agentIdNum);
                json.put("agentName", carInfo.agentName);
                json.put("agentTel", carInfo.agentTel);
                json.put("cardBusiness", carInfo.cardBusiness);
                json.put("obuBusiness", carInfo.obuBusiness);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpUtils().postJson(ApiUrls.ocPostCarInfoUrl, json, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject resp = (JSONObject) obj;
                int rc = JsonHelper.getInt2(resp, "rc", -1);
                // A missing rc reads as -1, so it is treated as a failure like any non-zero code.
                if (rc == 0) {

                    // The next screen gets the orderId from the response, not carInfo.orderId,
                    // together with orderStatus 2. This activity stays open, so going back returns
                    // here.
                    String orderId = JsonHelper.getString2(resp, "orderId", "");

                    Intent intent = new Intent(OCCarImgActivity.this, OCBtCardActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderStatus", 2);
                    startActivity(intent);
                } else {
                    // The server's rmsg, or a default text when absent, is shown with a fixed
                    // request tag appended.
                    String rmsg = JsonHelper.getString2(resp, "rmsg", "提交车辆信息出错，请重试");
                    CustomDialogs.showAlertDialog(OCCarImgActivity.this, 1,
                            "出错", rmsg + "[OCPostCarInfo]", null);
                }
            }

            @Override
            public void onException(SAException ex) {
                // Transport or server exceptions go to the base activity's shared handleError.
                handleError(ex);
            }
        });
    }
}
