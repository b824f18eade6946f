/*
 * Gathers identity and document photos for a personal or company applicant and posts them with the
 * details carried over from the previous page. onCreate reads idType and idNum back from
 * EtcPreferences and takes the user type and a serialized PersonalInfo or CompanyInfo from the
 * intent. It then hides the image rows that the user type and card state don't need. Tapping an
 * image remembers its view id and opens a pick dialog; onActivityResult hands the chosen file to
 * compressImage, whose success callback calls uploadImage, which stores the returned file id and
 * server path for that image. Next checks the needed file ids and posts the company or personal
 * form, moving to the car-info page with the orderId when rc is 0 and otherwise showing the server
 * message.
 */
package com.cybelor.dealer.page.etc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.CompanyInfo;
import com.cybelor.dealer.entity.EtcUserInfo;
import com.cybelor.dealer.entity.PersonalInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.session.EtcPreferences;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.util.ImageCaptureUtil;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.widget.CommonTitle;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ETC开户填写信息的页面
 */
public class OCUserImgActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.sign_img)
    ImageView mSignImg;
    @BindView(R.id.id_front_img)
    ImageView mIdFrontImg;
    @BindView(R.id.id_back_img)
    ImageView mIdBackImg;
    @BindView(R.id.busi_lic_img)
    ImageView mBusiLicImg;
    @BindView(R.id.proxy_id_img)
    ImageView mProxyIdImg;
    @BindView(R.id.busi_lic_layout)
    View mBusiLayout;
    @BindView(R.id.proxy_id_layout)
    View mProxyLayout;
    @BindView(R.id.next)
    Button mNext;
    @BindView(R.id.sign_layout)
    LinearLayout mSignLayout;

    /**
     * Only the object matching userType is read from the intent; the other stays null.
     */
    private PersonalInfo personalInfo;
    private CompanyInfo companyInfo;

    /**
     * 0 loads personal data and 1 loads company data; onClick treats every value other than 1 as
     * personal.
     */
    private int userType;
    /**
     * Read from EtcPreferences in onCreate, sent in either form, and saved again after a
     * successful submit.
     */
    private int idType;
    private String idNum;
    private RxPermissions rxPermissions;
    /**
     * View id of the image last tapped, used to route the next picked file to the right slot.
     */
    private int clickedViewId;

    /**
     * A non-empty file id marks that image as uploaded; Next checks these before submitting.
     */
    private String signFileId;
    private String idFrontFileId;
    private String idBackFileId;
    private String busiLicFileId;
    private String proxyIdFileId;

    /**
     * Server-side paths returned with each file id and sent alongside it.
     */
    private String signUrl;
    private String idFrontUrl;
    private String idBackUrl;
    private String busiLicUrl;
    private String proxyIdUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oc_user_img);
        ButterKnife.bind(this);

        rxPermissions = new RxPermissions(this);
        commonTitle.setOnTitleClickListener(this);

        mSignImg.setOnClickListener(this);
        mIdFrontImg.setOnClickListener(this);
        mIdBackImg.setOnClickListener(this);
        mBusiLicImg.setOnClickListener(this);
        mProxyIdImg.setOnClickListener(this);
        mNext.setOnClickListener(this);

        // init runs before getEtcUserInfo, in the same order OCCheckUserActivity uses when saving.
        EtcPreferences.init(this);
        EtcUserInfo userInfo = EtcPreferences.getEtcUserInfo();
        idType = userInfo.idType;
        idNum = userInfo.idNum;

        Bundle bundle = getIntent().getExtras();
        // UserType defaults to 0, which means personal, when the key is absent.
        userType = bundle.getInt("UserType", 0);
        if (userType == 0) {
            personalInfo = (PersonalInfo) bundle.getSerializable("PersonalInfo");
            mBusiLayout.setVisibility(View.GONE);
            mProxyLayout.setVisibility(View.GONE);
        } else if (userType == 1) {
            companyInfo = (CompanyInfo) bundle.getSerializable("CompanyInfo");
            // A company whose card number is unset gets no licence or proxy rows. Next also skips
            // those checks unless isCardNoEmpty.
            if (EtcCardReader.getInstance(this).isCardNoUnset()) {
                mBusiLayout.setVisibility(View.GONE);
                mProxyLayout.setVisibility(View.GONE);
            }
        }

        // The signature row is shown in exactly the case where Next requires a signature.
        if (EtcCardReader.getInstance(this).isCardNoEmpty()) {
            mSignLayout.setVisibility(View.VISIBLE);
        } else {
            mSignLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTitleItemClick(int position) {
        switch (position) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.sign_img:
            case R.id.busi_lic_img:
            case R.id.proxy_id_img:
            case R.id.id_front_img:
            case R.id.id_back_img:
                // The tapped id is stored so the result, which arrives later in onActivityResult,
                // can be routed to this image.
                ImageCaptureUtil.showImagePickDialog(this, rxPermissions);
                clickedViewId = v.getId();
                break;
            case R.id.next:
                // Checks run in the order signature, ID front, ID back, then company documents.
                // The first missing one shows a toast and stops the submit.
                if (EtcCardReader.getInstance(this).isCardNoEmpty() && TextUtils.isEmpty(signFileId)) {
                    Toast.makeText(this, "请上传签名文件", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(TextUtils.isEmpty(idFrontFileId)){
                    Toast.makeText(this, "请上传身份证正面", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(idBackFileId)) {
                    Toast.makeText(this, "请上传身份证反面", Toast.LENGTH_SHORT).show();
                    return;
                }

                // For a company, the licence and proxy images are required only when
                // isCardNoEmpty; both branches then submit the same way.
                if (userType == 1) {
                    // 企业
                    if (EtcCardReader.getInstance(this).isCardNoEmpty()) {
                        if (TextUtils.isEmpty(busiLicFileId)) {
                            Toast.makeText(this, "请上传营业执照文件", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (TextUtils.isEmpty(proxyIdFileId)) {
                            Toast.makeText(this, "请上传委托书文件", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        submitCompanyInfo();
                    } else {
                        submitCompanyInfo();
                    }
                } else {
                    submitPersonalInfo();
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // Request 1001 delivers a Uri in data, which is resolved to a file path; request 1002
            // reads the file left at ImageCaptureUtil.tempImagePath. An empty path shows a toast,
            // while missing data or a missing file is dropped without a message.
            if (requestCode == 1001){
                if (data != null && data.getData() != null){
                    String filePath = CommonUtils.getFilePathFromUri(this, data.getData());
                    if (TextUtils.isEmpty(filePath)){
                        Toast.makeText(this, "选择图片出错，请重试", Toast.LENGTH_SHORT).show();
                    } else{
                        compressImage(new File(filePath));
                    }
                }
            } else if (requestCode == 1002){
                File imageFile = new File(ImageCaptureUtil.tempImagePath);
                if (imageFile != null && imageFile.exists()) {
                    compressImage(imageFile);
                }
            }

        }
    }

    /**
     * 图片压缩
     * @param file
     */
    private void compressImage(File file){
        // Compression runs asynchronously. onStart shows the progress indicator, and both
        // onSuccess and onError dismiss it.
        Luban.with(this)
                .load(file)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onError(Throwable error) {
                        getRequestHelper().dismiss();
                        Toast.makeText(OCUserImgActivity.this, "抱歉，图片压缩出错，请尝试重新上传。", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart() {
                        getRequestHelper().show();
                    }

                    @Override
                    public void onSuccess(File compressFile) {
                        getRequestHelper().dismiss();
                        Log.i("kevens", "File size:" + compressFile.length());
                        // Only the compressed copy is uploaded, not the source file.
                        uploadImage(compressFile);
                    }
                })
                .launch();
    }


    private void uploadImage(final File file) {
        Map<String, String> params = new HashMap<>();
        // Each upload is tagged with the current card prefix.
        String cardClassNo = EtcCardReader.getInstance(this).getCardPrefix();
        params.put("cardClassNo", cardClassNo);
        // clickedViewId is copied when the upload starts, so a tap made before the response
        // arrives does not redirect this result.
        final int targetViewId = clickedViewId;

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.uploadFile(ApiUrls.ocFileUploadUrl, file.getPath(), params, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject response = (JSONObject) result;
                int rc = JsonHelper.getInt2(response, "rc", -1);

                String fileId = JsonHelper.getString2(response, "fileId", "");
                String filePath = JsonHelper.getString2(response, "filePath", "");

                // Success is judged by a non-empty fileId. The id and server path go into the
                // tapped image's fields, and its preview shows the local compressed file. For
                // example, after an upload for id_back_img, idBackFileId is set and Next moves
                // past the ID-back check.
                if (!TextUtils.isEmpty(fileId)) {
                    // 上传成功
                    switch (targetViewId){
                        case R.id.sign_img:
                            signFileId = fileId;
                            signUrl = filePath;
                            mSignImg.setImageDrawable(Drawable.createFromPath(file.getPath()));
                            break;
                        case R.id.id_front_img:
                            idFrontFileId = fileId;
                            idFrontUrl = filePath;
                            mIdFrontImg.setImageDrawable(Drawable.createFromPath(file.getPath()));
                            break;
                        case R.id.id_back_img:
                            idBackFileId = fileId;
                            idBackUrl = filePath;
                            mIdBackImg.setImageDrawable(Drawable.createFromPath(file.getPath()));
                            break;
                        case R.id.busi_lic_img:
                            busiLicFileId = fileId;
                            busiLicUrl = filePath;
                            mBusiLicImg.setImageDrawable(Drawable.createFromPath(file.getPath()));
                            break;
                        case R.id.proxy_id_img:
                            proxyIdFileId = fileId;
                            proxyIdUrl = filePath;
                            mProxyIdImg.setImageDrawable(Drawable.createFromPath(file.getPath()));
                            break;
                    }

                } else {
                    // Without a fileId the image's fields keep their earlier values, so an image
                    // uploaded before still counts.
                    Toast.makeText(OCUserImgActivity.this, "获取文件ID失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(SAException exception) {
                handleError(exception);
            }
        });
    }

    /**
     * Builds the company form from companyInfo plus the stored idType, idNum and the ID image ids
     * and paths. cardClassNo here comes from companyInfo, not from the card reader.
     */
    private void submitCompanyInfo() {
        // 调用接口提交用户信息
        JSONObject param = new JSONObject();
        try {
            param.put("cardClassNo", companyInfo.cardClassNo);
            param.put("userId", getUserManager().getUserInfo().mUserName);
            param.put("name", companyInfo.name);
            param.put("idType", idType);
            param.put("idNum", idNum);
            param.put("tel", companyInfo.tel);
            param.put("companyType", companyInfo.companyType);
            param.put("address", companyInfo.address);
            param.put("fixedTel", companyInfo.fixedTel);
            param.put("idFrontId", idFrontFileId);
            param.put("idFrontUrl", idFrontUrl);
            param.put("idBackId", idBackFileId);
            param.put("idBackUrl", idBackUrl);
            // Extras depend on card state. isCardNoEmpty adds grade, contact and the signature,
            // licence and proxy uploads that Next required; otherwise isCardNoUnset adds only
            // email. If neither holds, only the common fields are sent.
            if (EtcCardReader.getInstance(this).isCardNoEmpty()) {
                param.put("grade", companyInfo.grade);
                param.put("businessContact", companyInfo.businessContact);
                param.put("signId", signFileId);
                param.put("signUrl", signUrl);
                param.put("businessLicId", busiLicFileId);
                param.put("businessLicUrl", busiLicUrl);
                param.put("proxyId", proxyIdFileId);
                param.put("proxyUrl", proxyIdUrl);
            } else if (EtcCardReader.getInstance(this).isCardNoUnset()) {
                param.put("email", companyInfo.email);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postJson(ApiUrls.ocPostCompanyInfoUrl, param, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject response = (JSONObject) result;
                int rc = JsonHelper.getInt2(response, "rc", -1);
                if (rc == 0) {
                    String orderId = JsonHelper.getString2(response, "orderId", "");
                    EtcPreferences.init(OCUserImgActivity.this);
                    // The same type and number are stored again for later pages.
                    EtcPreferences.saveEtcUserInfo(idType, idNum);

                    Intent intent = new Intent(OCUserImgActivity.this, OCCarInfoActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                } else {
                    // rmsg falls back to an empty string, and the endpoint tag appended to it
                    // shows which submit failed.
                    String rmsg = JsonHelper.getString2(response, "rmsg", "");
                    CustomDialogs.showAlertDialog(OCUserImgActivity.this, 1, "出错", rmsg + "[OCPostCompanyInfo]", null);
                }
            }

            @Override
            public void onException(SAException exception) {
                // Transport failures go to the inherited handleError, the same as for the upload.
                handleError(exception);
            }
        });
    }

    /**
     * Personal form: it sends fewer common fields than the company form, with no companyType, and
     * fixedTel only when isCardNoUnset.
     */
    private void submitPersonalInfo() {
        // 调用接口提交用户信息
        JSONObject param = new JSONObject();
        try {
            param.put("cardClassNo", personalInfo.cardClassNo);
            param.put("userId", getUserManager().getUserInfo().mUserName);
            param.put("name", personalInfo.name);
            param.put("idType", idType);
            param.put("idNum", idNum);
            param.put("tel", personalInfo.tel);
            param.put("address", personalInfo.address);
            param.put("idFrontId", idFrontFileId);
            param.put("idFrontUrl", idFrontUrl);
            param.put("idBackId", idBackFileId);
            param.put("idBackUrl", idBackUrl);
            // With isCardNoEmpty, grade, sex and the signature upload are added; with
            // isCardNoUnset, email and fixedTel are added.
            if (EtcCardReader.getInstance(this).isCardNoEmpty()) {
                param.put("grade", personalInfo.grade);
                param.put("sex", personalInfo.sex);
                param.put("signId", signFileId);
                param.put("signUrl", signUrl);
            } else if (EtcCardReader.getInstance(this).isCardNoUnset()) {
                param.put("email", personalInfo.email);
                param.put("fixedTel", personalInfo.fixedTel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postJson(ApiUrls.ocPostPersonalInfoUrl, param, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject response = (JSONObject) result;
                int rc = JsonHelper.getInt2(response, "rc", -1);
                if (rc == 0) {
                    String orderId = JsonHelper.getString2(response, "orderId", "");
                    EtcPreferences.init(OCUserImgActivity.this);
                    EtcPreferences.saveEtcUserInfo(idType, idNum);

                    Intent intent = new Intent(OCUserImgActivity.this, OCCarInfoActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                } else {
                    String rmsg = JsonHelper.getString2(response, "rmsg", "");
                    // The tag differs from the company form's, so the two failures can be told
                    // apart.
                    CustomDialogs.showAlertDialog(OCUserImgActivity.this, 1, "出错", rmsg + "[OCPostPersonalInfo]", null);
                }
            }

            @Override
            public void onException(SAException exception) {
                handleError(exception);
            }
        });
    }

}
