/*
 * Runs a three-step company registration screen: step 0 collects company name, contact, customer
 * type and region; step 1 collects the license number and license photos; step 2 shows the review
 * status. The current step lives in `step`, and refreshStepView() swaps which layout and button
 * are visible, while the back key and the title bar both walk the step backwards. Picker dialogs
 * and onActivityResult fill the shared `corpInfo`, `addressInfo` and `licenseImages` state. On
 * finishing step 1, the photos are uploaded on an IO thread, their results are copied into
 * `corpInfo`, and then the whole object is posted as JSON. A successful post moves the screen to
 * step 2 with the status set to checking.
 */
package com.cybelor.dealer.page.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.WheelPicker;
import com.cybelor.dealer.R;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.net.LoadingDialog;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.session.ProvinceInfoPreferences;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.util.ImageCaptureUtil;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.util.S3Uploader;
import com.cybelor.dealer.entity.AddressInfo;
import com.cybelor.dealer.entity.AreaInfo;
import com.cybelor.dealer.entity.CityInfo;
import com.cybelor.dealer.entity.CorpInfo;
import com.cybelor.dealer.entity.ProvinceInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.page.AutoWebViewActivity;
import com.cybelor.dealer.page.address.AddressDetailInputActivity;
import com.cybelor.dealer.page.home.HomeActivity;
import com.cybelor.dealer.page.purchase.ProductListActivity;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;
import com.cybelor.dealer.widget.WheelActionSheet;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Views are bound by ButterKnife in onCreate. The click handlers below are public methods taking a
 * View, so the layout presumably wires them up by name.
 */
public class RegCompanyInfoActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle mTitle;

    @BindView(R.id.reg_agree)
    TextView mAgreeView;

    @BindView(R.id.step_btn)
    Button mStepBtn;

    @BindView(R.id.business_id_edit)
    ClearEditText mBusinessIdEdit;

    @BindView(R.id.region_layout)
    RelativeLayout mRegionLayout;

    @BindView(R.id.region_text_view)
    TextView mRegionView;

    @BindView(R.id.detail_addr_text)
    TextView mDetailAddrText;

    @BindView(R.id.detail_addr)
    ClearEditText mDetailAddrEdit;

    @BindView(R.id.corporate_edit)
    ClearEditText mCorporateEdit;

    @BindView(R.id.company_edit)
    ClearEditText mCompanyEdit;

    @BindView(R.id.contact_phone_edit)
    ClearEditText mContactEdit;

    @BindView(R.id.detail1_layout)
    LinearLayout mLayoutDetail1;

    @BindView(R.id.detail2_layout)
    LinearLayout mLayoutDetail2;

    @BindView(R.id.check_status_layout)
    RelativeLayout mLayoutCheck;

    @BindView(R.id.warning_view)
    TextView mWarningView;

    @BindView(R.id.icon_view)
    TextView mCheckView;

    @BindView(R.id.jump_btn)
    TextView mJumpView;

    @BindView(R.id.license_text_view)
    TextView mLicenseTypeView;

    @BindView(R.id.license_upload_layout)
    LinearLayout mLicenseUploadLayout;

    @BindView(R.id.bus_type_text_view)
    TextView mBusTypeText;

    /**
     * Built lazily on first use and then reused, so the wheel keeps its position and listeners
     * between openings.
     */
    private WheelActionSheet regionPicker;
    private WheelActionSheet busTypePicker;

    /**
     * Which page is visible: 0 = basic info, 1 = license info, 2 = review status. Any other value
     * matches no case in refreshStepView and leaves the views unchanged.
     */
    private int step = 0;

    /**
     * Province → city → area tree. It comes from the preferences cache, or from the server when
     * the cache is empty.
     */
    private List<ProvinceInfo> provinces;
    /**
     * Indices of the wheel rows currently selected in each region column. They are updated by the
     * selection listeners and read when the region sheet is confirmed.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int areaIndex = 0;

    /**
     * Last position reported by the license-type wheel, or -1 after an out-of-range report. It is
     * not reset when a new sheet opens.
     */
    private int licenseTypeIndex = 0;

    private List<String> saleModes = new ArrayList<>();
    private List<String> corpTypes = new ArrayList<>();

    /**
     * Accumulates every form value across the steps, and is serialised whole in submitCorpInfo().
     */
    private CorpInfo corpInfo = new CorpInfo();

    // check status
    // 1 - checking
    // 2 - check successfully
    // 3 - check failed
    private int checkStatus = 0;
    /**
     * Server text shown in the status view. It comes from the starting intent, or from the "Msg"
     * field of a successful submit.
     */
    private String checkMessage;

    // for photo uploading
    private Map<String, UploadImage> licenseImages = new HashMap<>();
    /**
     * Passed to the image-pick dialog so it can request camera and storage permissions.
     */
    private RxPermissions permissionRequester;
    /**
     * The license row whose photo is being chosen. It is read when the picker result comes back.
     */
    private View pendingItemView;

    /**
     * Replaced with a new instance each time the region sheet is confirmed.
     */
    private AddressInfo addressInfo = new AddressInfo();

    /**
     * -1 means the customer-type wheel has not reported a selection yet.
     */
    private int busTypeIndex = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before ButterKnife.bind, or the bound fields
        // stay null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_company_info);
        ButterKnife.bind(this);

        permissionRequester = new RxPermissions(this);

        // 销售模式
        saleModes.add(0,"只销售");
        saleModes.add(1,"只安装");
        saleModes.add(2,"销售+安装");

        //客户类型
        corpTypes.add(0,"经销商");
        corpTypes.add(1,"专营店");
        corpTypes.add(2,"安装点");

        // init must run before getProvinceInfos reads the cache.
        ProvinceInfoPreferences.init(this);
        provinces = ProvinceInfoPreferences.getProvinceInfos();

        // The caller can open the screen directly at a later step (UI_FLAG) with a known review
        // status and message. Missing extras give step 0 and status 0.
        corpInfo.setmPid(getIntent().getStringExtra("Pid"));
        step = getIntent().getIntExtra("UI_FLAG", 0);
        checkStatus = getIntent().getIntExtra("check_status", 0);
        checkMessage = getIntent().getStringExtra("check_msg");

        // reg_greement
        SpannableString clickableString = new SpannableString(
                getResources().getString(R.string.reg_protocol));
        // The span covers the whole protocol string, so tapping anywhere in the appended text
        // opens the protocol page. It has no underline and is drawn in the common blue colour.
        clickableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
               openProtocolPage();
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.common_blue));
            }
        }, 0, clickableString.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mAgreeView.append(clickableString);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan.
        mAgreeView.setMovementMethod(LinkMovementMethod.getInstance());

        refreshStepView();

        mTitle.setOnTitleClickListener(this);
    }

    /**
     * Asks the server for the protocol page address by posting {"Type":0}. It opens the web view
     * only when the reply carries a non-empty "Url". A missing key is caught, leaves url null, and
     * nothing opens.
     */
    private void openProtocolPage() {
        JSONObject object = new JSONObject();
        try {
            object.put("Type", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils().postJson(ApiUrls.webUrl, object, new HttpUtils.ResultCallback() {

            @Override
            public void onSuccess(Object data) {
                String url = null;
                try {
                    url = ((JSONObject) data).getString("Url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                Intent intent = new Intent(RegCompanyInfoActivity.this,
                        AutoWebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }

            @Override
            public void onException(SAException exception) {
                handleError(exception);
            }

        });
    }

    /**
     * Title-bar back mirrors onBackPressed exactly. On the status page, an approved status (2)
     * goes home and every other status goes to the product list with key_type 1. On the form pages
     * it steps back one page, and from step 0 it leaves for the product list.
     */
    @Override
    public void onTitleItemClick(int itemId) {
        if (step == 2) {
            switch (checkStatus) {
                case 0:
                case 1:
                case 3:
                    // to product list
                    Intent intent = new Intent(this, ProductListActivity.class);
                    intent.putExtra("key_type",1);
                    startActivity(intent);
                    finish();
                    break;
                case 2:
                    // to home
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                    break;
                default:
                    Intent intent1 = new Intent(this, ProductListActivity.class);
                    intent1.putExtra("key_type",1);
                    startActivity(intent1);
                    finish();
                    break;
            }
        } else {
            // For example, from step 1 this decrements to 0 and redraws the basic-info page
            // without clearing any entered values.
            if (step > 0) {
                step--;
                refreshStepView();
            } else {
                Intent intent = new Intent(this, ProductListActivity.class);
                intent.putExtra("key_type",1);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Overrides the system back key with the same routing as the title bar, so super is never
     * called and the activity closes only through finish().
     */
    @Override
    public void onBackPressed() {
        if (step == 2) {
            switch (checkStatus) {
                case 0:
                case 1:
                case 3:
                    // to product list
                    Intent intent = new Intent(this, ProductListActivity.class);
                    intent.putExtra("key_type",1);
                    startActivity(intent);
                    finish();
                    break;
                case 2:
                    // to home
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                    break;
                default:
                    Intent intent1 = new Intent(this, ProductListActivity.class);
                    intent1.putExtra("key_type",1);
                    startActivity(intent1);
                    finish();
                    break;
            }
        } else {
            if (step > 0) {
                step--;
                refreshStepView();
            } else {
                Intent intent = new Intent(this, ProductListActivity.class);
                intent.putExtra("key_type",1);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Shows exactly one of the two form layouts or the status layout for the current step. On step
     * 2 it also styles the status text, the jump button and the icon from checkStatus.
     */
    private void refreshStepView() {
        switch (step) {
            case 0:
                mLayoutDetail1.setVisibility(View.VISIBLE);
                mLayoutDetail2.setVisibility(View.GONE);
                mLayoutCheck.setVisibility(View.GONE);
                mStepBtn.setText("下一步");
                mStepBtn.setVisibility(View.VISIBLE);
                mTitle.setTitleText(R.string.reg_company_info_title);
                break;

            case 1:
                mLayoutDetail1.setVisibility(View.GONE);
                mLayoutDetail2.setVisibility(View.VISIBLE);
                mLayoutCheck.setVisibility(View.GONE);
                mStepBtn.setText("完成");
                mStepBtn.setVisibility(View.VISIBLE);
                mTitle.setTitleText(R.string.reg_company_info_title);
                break;

            case 2:
                mLayoutDetail1.setVisibility(View.GONE);
                mLayoutDetail2.setVisibility(View.GONE);
                mLayoutCheck.setVisibility(View.VISIBLE);
                // The validation warning and the step button belong only to the form pages, so
                // both are hidden on the status page.
                mWarningView.setVisibility(View.GONE);
                mStepBtn.setVisibility(View.GONE);

                Drawable drawable = null;
                switch (checkStatus) {
                    // Status 0 is displayed the same as 1 (checking).
                    case 0:
                    case 1:
                        // checking
                        drawable = getResources().getDrawable(R.drawable.login_complete);
                        mJumpView.setBackgroundResource(R.color.transparency);
                        mJumpView.setTextColor(getResources().getColor(R.color.reg_blue1));
                        mJumpView.setText("体验一下");
                        mTitle.setTitleText("经销商审核进行中");
                        mCheckView.setTextColor(getResources().getColor(R.color.black));
                        mCheckView.setText(checkMessage);
                        break;
                    case 2:
                        // check successfully
                        drawable = getResources().getDrawable(R.drawable.login_complete);
                        mJumpView.setBackgroundResource(R.color.transparency);
                        mJumpView.setTextColor(getResources().getColor(R.color.reg_blue1));
                        mJumpView.setText("进入主页");
                        mTitle.setTitleText("经销商审核成功");
                        mCheckView.setTextColor(getResources().getColor(R.color.black));
                        mCheckView.setText(checkMessage);
                        break;
                    case 3:
                        // check failed
                        drawable = getResources().getDrawable(R.drawable.login_fail);
                        mJumpView.setBackgroundResource(R.drawable.reg_upload_btn_bg);
                        mJumpView.setTextColor(getResources().getColor(R.color.white));
                        mJumpView.setText("重新上传");
                        mTitle.setTitleText("审核未通过");
                        mCheckView.setTextColor(getResources().getColor(R.color.common_red));
                        // The failure reason is prefixed to the server message. The jump button is
                        // restyled as a filled button that sends the user back to re-edit (see
                        // clickJumpBtn).
                        mCheckView.setText("未通过原因：" + checkMessage);
                        break;
                }

                // setCompoundDrawables does not size the drawable itself, so bounds are set from
                // its intrinsic minimum size before placing it above the text. Status values
                // outside 0 to 3 leave drawable null and keep the previous icon.
                if (drawable != null) {
                    drawable.setBounds(0, 0,
                            drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    mCheckView.setCompoundDrawables(null, drawable, null, null);
                }
                break;
        }
    }

    /**
     * The detail-address screen needs the chosen city, so it is only opened after the region sheet
     * has set a city name. Its answer returns under request code 200.
     */
    public void clickDetailAddr(View v) {
        Intent intent = new Intent(getApplicationContext(), AddressDetailInputActivity.class);
        if(TextUtils.isEmpty(addressInfo.mCityName)){
            Toast.makeText(v.getContext(),"请先选择所在地区",Toast.LENGTH_SHORT).show();
        }else{
            intent.putExtra("city_string", addressInfo.mCityName);
            startActivityForResult(intent, 200);
        }
    }

    /**
     * Step 0 checks, in order: company name, phone, customer type and region. It stops at the
     * first empty one and shows its warning. The legal person is stored but not required.
     */
    public void clickStep(View v) {
        mWarningView.setVisibility(View.GONE);

        switch (step) {
            case 0:
                corpInfo.setmCorpName(mCompanyEdit.getText().toString());
                if (TextUtils.isEmpty(corpInfo.getmCorpName())) {
                    mWarningView.setText("请输入公司名称");
                    mWarningView.setVisibility(View.VISIBLE);
                    return;
                }

                corpInfo.setmLegalPerson(mCorporateEdit.getText().toString());

                corpInfo.setmPhone(mContactEdit.getText().toString());
                if (TextUtils.isEmpty(corpInfo.getmPhone())) {
                    mWarningView.setText("请输入联系方式");
                    mWarningView.setVisibility(View.VISIBLE);
                    return;
                }

                // mType is set only by the customer-type sheet's confirm, to an index from 0 to 2.
                if(corpInfo.mType==-1){
                    mWarningView.setText("请选择销售模式");
                    mWarningView.setVisibility(View.VISIBLE);
                    return;
                }

                // The region text is filled only by the region sheet's confirm, so an empty label
                // means no region was picked.
                if(TextUtils.isEmpty(mRegionView.getText().toString())){
                    mWarningView.setText("请选择所在地区");
                    mWarningView.setVisibility(View.VISIBLE);
                    return;
                }

                step++;
                refreshStepView();
                break;
            // Step 1 does not advance `step` here. That happens in submitCorpInfo's success
            // callback, after the upload and submit both succeed.
            case 1:
                corpInfo.setmLicenseNo(mBusinessIdEdit.getText().toString());

                // upload images, then submit
                uploadLicenseImages();
                break;
        }
    }

    /**
     * Uploads every chosen license photo on an IO thread, then handles the outcome on the main
     * thread. The map step returns null on success or an error message. On null, the per-license
     * results are copied into corpInfo and the form is submitted; otherwise the message is
     * toasted. The loading dialog is cancelled in both branches.
     */
    private void uploadLicenseImages() {
        final LoadingDialog loading = getRequestHelper();
        loading.show();

        Observable.just(licenseImages)
                .map(new Func1<Object, String>() {
                    @Override
                    public String call(Object args) {
                        return uploadAll((Map<String, UploadImage>) args);
                    }

                    // Entries whose value is null (no photo chosen, or deleted) are skipped. The
                    // first failing upload returns its message at once, so later images are not
                    // uploaded and earlier ones keep their stored results.
                    public String uploadAll(Map<String, UploadImage> images) {
                        String base64 = null;
                        for (Map.Entry<String, UploadImage> entry : images.entrySet()) {
                            if (entry.getValue() != null && !TextUtils.isEmpty(entry.getValue().filePath)) {
                                try {
                                    base64 = S3Uploader.uploadFile(
                                            new File(entry.getValue().filePath));
                                } catch (Exception e) {
                                    return "上传图片报错，"
                                            + "file: " + entry.getValue() + "\n "
                                            + "excaption: " + e.toString();
                                }
                                // The value returned by S3Uploader is kept on the image, and later
                                // becomes the license image field of corpInfo.
                                entry.getValue().base64Data = base64;
                            }
                        }

                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object arg0) {
                        handleUploadResult((String) arg0);
                    }

                    public void handleUploadResult(String result) {
                        if (TextUtils.isEmpty(result)) {
                            // setup corp info
                            if (corpInfo.getmLicenseType() == 0) {
                                UploadImage image = licenseImages.get("上传三证合一证照");
                                corpInfo.setmBusinessLicenseImg((image != null)
                                        ? image.base64Data
                                        : null);
                            } else if (corpInfo.getmLicenseType() == 1) {
                                UploadImage image = licenseImages.get("上传营业执照");
                                corpInfo.setmBusinessLicenseImg((image == null)
                                        ? null
                                        : image.base64Data);
                                image = licenseImages.get("上传税务登记证");
                                corpInfo.setmTaxLicenseImg((image == null)
                                        ? null
                                        : image.base64Data);
                                image = licenseImages.get("上传组织机构代码证");
                                corpInfo.setmCorpCodeImg((image != null)
                                        ? image.base64Data
                                        : null);
                            }

                            submitCorpInfo();
                        } else {
                            Toast.makeText(RegCompanyInfoActivity.this, result,
                                    Toast.LENGTH_SHORT).show();
                        }

                        loading.cancel();
                    }
                });
    }

    public void clickBusTypeItem(View v) {
        showBusTypePicker();
    }

    /**
     * Customer-type wheel over corpTypes. Confirming without ever scrolling leaves busTypeIndex at
     * -1, which is treated as the first item. For example, an untouched wheel stores mType 0 and
     * shows corpTypes[0].
     */
    private void showBusTypePicker() {
        if (busTypePicker == null) {
            busTypePicker = new WheelActionSheet(this)
                    .buildDialog(mRegionLayout)
                    .setColumnCount(1)
                    .setLeftData(corpTypes)
                    .setCyclic(false)
                    .setCurved(true);
            busTypePicker.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
                @Override
                public void onConfirm(View v) {
                    if (busTypeIndex == -1) {
                        busTypeIndex = 0;
                    }

                    corpInfo.mType = busTypeIndex;
                    mBusTypeText.setText(corpTypes.get(busTypeIndex));
                }
            });

            busTypePicker.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelPicker picker, Object item, int index) {
                    busTypeIndex = index;
                }
            });
        }

        busTypePicker.show();

    }

    /**
     * Uses the cached region tree when it has entries; otherwise it fetches the tree first, and
     * loadRegions opens the picker once the data arrives.
     */
    public void clickRegionItem(View v) {
        if (provinces == null || provinces.size() == 0) {
            loadRegions();
        } else {
            showRegionPicker();
        }
    }

    /**
     * The initial column data shows the first province's cities and the first city's areas,
     * matching the zero indices. These lists are only used when the sheet is first built;
     * afterwards the selection listeners keep the columns in sync.
     */
    private void showRegionPicker() {
        List<String> cityNames;
        List<String> areaNames;

        if (provinces != null && provinces.size() > 0) {
            List<CityInfo> cities = provinces.get(0).getmCities();
            cityNames = getCityNames(cities);
            if (cities != null && cities.size() > 0) {
                List<AreaInfo> areas = cities.get(0).getmAreas();
                if (areas != null && areas.size() > 0) {
                    areaNames = getAreaNames(areas);
                } else {
                    areaNames = new ArrayList<>();
                }
            } else {
                areaNames = new ArrayList<>();
            }
        } else {
            cityNames = new ArrayList<>();
            areaNames = new ArrayList<>();
        }

        if (regionPicker == null) {
            regionPicker = new WheelActionSheet(this)
                    .buildDialog(mRegionLayout)
                    .setColumnCount(3)
                    .setLeftData(getProvinceNames(provinces))
                    .setCenterData(cityNames)
                    .setRightData(areaNames)
                    .setCyclic(false)
                    .setCurved(true);
            regionPicker.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
                @Override
                public void onConfirm(View v) {
                    // A fresh AddressInfo is created, so any detail address and coordinates stored
                    // earlier on the previous object are not carried over.
                    addressInfo = new AddressInfo();
                    // find pid
                    if (provinces.size() > provinceIndex && provinceIndex >= 0) {
                        ProvinceInfo pi = provinces.get(provinceIndex);
                        addressInfo.mProvincePid = pi.getmProvincePid();
                        addressInfo.mProvinceName = pi.getmProvinceName();
                        if (pi.getmCities().size() > cityIndex
                                && cityIndex >= 0) {
                            CityInfo ci = pi.getmCities().get(cityIndex);
                            addressInfo.mCityPid = ci.getmCityPid();
                            addressInfo.mCityName = ci.getmCityName();
                            if (ci.getmAreas().size() > areaIndex
                                    && areaIndex >= 0) {
                                AreaInfo ai = ci.getmAreas().get(areaIndex);
                                addressInfo.mAreaPid = ai.getmAreaPid();
                                addressInfo.mAreaName = ai.getmAreaName();
                            }
                        }
                    }
                    corpInfo.setmCorpAddr(addressInfo);
                    mRegionView.setText(addressInfo.mProvinceName + " "
                            + addressInfo.mCityName + " "
                            + addressInfo.mAreaName);
                }
            });

            // Changing the province resets city and area to 0 and reloads both dependent columns.
            // This keeps the stored indices aligned with the rows the wheels now show.
            regionPicker.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelPicker picker, Object item, int index) {
                    if (provinces == null || provinces.size() <= index) {
                        Toast.makeText(RegCompanyInfoActivity.this, "出错",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    provinceIndex = index;
                    cityIndex = 0;
                    areaIndex = 0;

                    ProvinceInfo province = provinces.get(index);
                    List<String> cityNames = getCityNames(province.getmCities());
                    regionPicker.setCenterData(cityNames);

                    if (province.getmCities() != null && province.getmCities().size() > 0) {
                        List<String> areaNames = getAreaNames(province.getmCities().get(0).getmAreas());
                        regionPicker.setRightData(areaNames);
                    } else {
                        regionPicker.setRightData(new ArrayList<String>());
                    }
                }
            });

            // Changing the city resets the area to 0 and reloads only the area column. It relies
            // on provinceIndex already matching the province wheel.
            regionPicker.setCenterItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelPicker picker, Object item, int index) {
                    if (provinces == null || provinces.size() <= provinceIndex) {
                        Toast.makeText(RegCompanyInfoActivity.this, "出错",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    cityIndex = index;
                    areaIndex = 0;

                    ProvinceInfo province = provinces.get(provinceIndex);
                    List<CityInfo> cities = province.getmCities();
                    if (cities == null || cities.size() <= index) {
                        Toast.makeText(RegCompanyInfoActivity.this, "出错",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    CityInfo city = cities.get(index);
                    List<String> areaNames = getAreaNames(city.getmAreas());
                    regionPicker.setRightData(areaNames);
                }
            });

            regionPicker.setRightItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelPicker picker, Object item, int index) {
                    areaIndex = index;
                }
            });
        }

        regionPicker.show();
    }

    /**
     * All three name helpers keep list order, so a wheel row index equals the index into the
     * matching info list.
     */
    private List<String> getProvinceNames(List<ProvinceInfo> provinces) {
        List<String> names = new ArrayList<>();
        for (ProvinceInfo p : provinces) {
            names.add(p.getmProvinceName());
        }

        return names;
    }

    private List<String> getCityNames(List<CityInfo> cities) {
        List<String> names = new ArrayList<>();
        for (CityInfo c : cities) {
            names.add(c.getmCityName());
        }

        return names;
    }

    private List<String> getAreaNames(List<AreaInfo> areas) {
        List<String> names = new ArrayList<>();
        for (AreaInfo a : areas) {
            names.add(a.getmAreaName());
        }

        return names;
    }

    /**
     * Posts the whole corpInfo as JSON under "Data". On success it stores the reply's "Msg", moves
     * from step 1 to step 2 with status 1 (checking), and redraws. Failures go to handleError and
     * leave the step unchanged.
     */
    private void submitCorpInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("Data", JsonParser.toJson(corpInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils().postJson(ApiUrls.commitCorpInfoUrl, object, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    checkMessage = ((JSONObject) data).getString("Msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ++step;
                checkStatus = 1;
                refreshStepView();
            }

            @Override
            public void onException(SAException exception) {
                handleError(exception);
            }

        });
    }

    /**
     * Builds a new license-type sheet on every tap, preselecting the current license type. Confirm
     * reads licenseTypeIndex, which only the selection listener changes. Without scrolling, it
     * keeps its value from the previous sheet (0 initially).
     */
    public void clickLisenseItem(View v) {
        final List<String> licenseTypes = new ArrayList<>();
        licenseTypes.add("三证合一");
        licenseTypes.add("证件分开");

        WheelActionSheet sheet = new WheelActionSheet(this)
                .buildDialog(v)
                .setColumnCount(1)
                .setLeftData(licenseTypes)
                .setCyclic(false)
                .setCurved(true);
        sheet.getLeftPicker().setSelectedItemPosition(corpInfo.getmLicenseType());
        sheet.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
            @Override
            public void onConfirm(View v) {
                // Switching or re-confirming the type discards any photos already chosen. Only the
                // keys for the new type are added, each with a null value until a photo is
                // attached. An index of -1 matches neither case and leaves the list empty.
                licenseImages.clear();
                switch (licenseTypeIndex) {
                    case 0:
                        licenseImages.put("上传三证合一证照", null);
                        corpInfo.setmLicenseType(licenseTypeIndex);
                        mLicenseTypeView.setText("三证合一证照");
                        break;
                    case 1:
                        licenseImages.put("上传营业执照", null);
                        licenseImages.put("上传税务登记证", null);
                        licenseImages.put("上传组织机构代码证", null);
                        corpInfo.setmLicenseType(licenseTypeIndex);
                        mLicenseTypeView.setText("营业执照、税务登记证、组织机构代码证");
                        break;
                }

                refreshLicenseList();
            }
        });
        sheet.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object item, int index) {
                if (licenseTypes == null || licenseTypes.size() <= index) {
                    Toast.makeText(RegCompanyInfoActivity.this, "出错",
                            Toast.LENGTH_SHORT).show();
                    licenseTypeIndex = -1;
                    return;
                }

                licenseTypeIndex = index;
            }
        });

        sheet.show();
    }

    /**
     * Rebuilds one upload row per licenseImages key. Rows follow HashMap iteration order, which is
     * not the insertion order. Each row and its delete icon carry the key as their tag, so
     * handlers can find the map entry without holding the entry itself.
     */
    private void refreshLicenseList() {
        mLicenseUploadLayout.removeAllViews();

        for (Map.Entry<String, UploadImage> entry : licenseImages.entrySet()) {
            final View itemView = LayoutInflater.from(this)
                    .inflate(R.layout.reg_license_upload_layout, null);
            itemView.setTag(entry.getKey());

            TextView nameView = (TextView) itemView.findViewById(R.id.name);
            final ImageView deleteView = (ImageView) itemView.findViewById(R.id.delete_image);

            nameView.setText(entry.getKey());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers which row asked for a photo; onActivityResult and
                    // compressAndAttachImage attach the result to this row.
                    pendingItemView = itemView;
                    ImageCaptureUtil.showImagePickDialog(RegCompanyInfoActivity.this,
                            permissionRequester);
                }
            });

            deleteView.setTag(entry.getKey());
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The key is set back to null rather than removed, so the row stays in the map
                    // and is skipped by the upload loop. The thumbnail goes back to the
                    // placeholder.
                    String key = (String) v.getTag();
                    licenseImages.put(key, null);

                    ((ImageView) ((View) v.getParent()).findViewById(R.id.upload))
                            .setImageResource(R.drawable.upload);
                    v.setVisibility(View.GONE);
                }
            });

            mLicenseUploadLayout.addView(itemView);
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 carries a content URI in the intent, 1002 reads the photo from
        // ImageCaptureUtil.tempImagePath, and 200 returns the detail address. Cancelled results
        // are ignored.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == 1001) {
                if(data != null && data.getData() != null) {
                    String path = CommonUtils.getFilePathFromUri(this, data.getData());
                    if(TextUtils.isEmpty(path)) {
                        Toast.makeText(this, "选择图片出错，请重试", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    File inputFile = new File(path);
                    // The threshold is 1024 × 1024 = 1,048,576 bytes. A 2,000,000-byte file is
                    // compressed first, while a 900,000-byte file is attached as is.
                    if(inputFile.length() > 1024 * 1024) {
                        compressAndAttachImage(inputFile);
                    } else {
                        String key = (String) pendingItemView.getTag();
                        licenseImages.put(key, new UploadImage(inputFile.getPath(), null));

                        ImageView iv = (ImageView) pendingItemView.findViewById(R.id.upload);
                        ImageView deleteView = (ImageView) pendingItemView.findViewById(R.id.delete_image);
                        iv.setImageDrawable(Drawable.createFromPath(path));
                        deleteView.setVisibility(View.VISIBLE);
                    }
                }
            } else if(requestCode == 1002) {
                // The captured photo is read from the shared temporary path. Nothing happens if
                // that file does not exist.
                File inputFile = new File(ImageCaptureUtil.tempImagePath);
                if(inputFile != null && inputFile.exists()) {
                    if(inputFile.length() > 1024 * 1024) {
                        compressAndAttachImage(inputFile);
                    } else {
                        String path = ImageCaptureUtil.tempImagePath;
                        String key = (String) pendingItemView.getTag();
                        licenseImages.put(key, new UploadImage(path, null));

                        ImageView iv = (ImageView) pendingItemView.findViewById(R.id.upload);
                        ImageView deleteView = (ImageView) pendingItemView.findViewById(R.id.delete_image);
                        iv.setImageDrawable(Drawable.createFromPath(path));
                        deleteView.setVisibility(View.VISIBLE);
                    }
                }
            } else if (requestCode == 200) {
                // Stores the detail address and coordinates on the current addressInfo. Missing
                // coordinates default to 0.
                mDetailAddrText.setText(data.getStringExtra("city_detail"));
                addressInfo.mDetailAddress = data.getStringExtra("city_detail");
                addressInfo.mLongitude = data.getDoubleExtra("longitude", 0);
                addressInfo.mLatitude = data.getDoubleExtra("latitude", 0);
            }
        }
    }

    /**
     * Compresses the image asynchronously with Luban and then attaches it like a small image. The
     * row is captured before starting, so tapping another row while compression runs does not
     * redirect this result. On failure the row keeps its previous image and map value.
     */
    private void compressAndAttachImage(File inputFile) {
        final View targetView = pendingItemView;
        Luban.with(this).load(inputFile).setCompressListener(new OnCompressListener() {
            @Override
            public void onSuccess(File file) {
                String key = (String) targetView.getTag();
                licenseImages.put(key, new UploadImage(file.getPath(), null));

                ImageView iv = (ImageView) targetView.findViewById(R.id.upload);
                ImageView deleteView = (ImageView) targetView.findViewById(R.id.delete_image);
                iv.setImageDrawable(Drawable.createFromPath(file.getPath()));
                deleteView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(RegCompanyInfoActivity.this,
                        "抱歉，图片压缩出错，请尝试重新上传。",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {
            }
        }).launch();
    }

    /**
     * Status 0 or 1 leaves for the product list, and 2 goes home. Status 3 restarts at step 0 with
     * the earlier entries still in the form and corpInfo. Other values do nothing.
     */
    public void clickJumpBtn(View v) {
        switch (checkStatus) {
            case 0:
            case 1:
                // to product list
                Intent intent = new Intent(this, ProductListActivity.class);
                intent.putExtra("key_type",1);
                startActivity(intent);
                finish();
                break;
            case 2:
                // to home
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
            case 3:
                // re-edit
                step = 0;
                refreshStepView();
                break;
        }
    }

    /**
     * Fetches the region tree with no request body and reads the "Data" list. A null parse result
     * ends silently without showing the picker. A successful result replaces the in-memory list,
     * is saved to the preferences cache, and opens the picker.
     */
    private void loadRegions() {
        new HttpUtils().postJson(ApiUrls.provinceListUrl, (JSONObject) null, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                List<ProvinceInfo> infos = JsonParser.parseList(ProvinceInfo.class, "Data", data);
                if (infos == null) {
                    return;
                }

                provinces = infos;
                ProvinceInfoPreferences.saveProvinceInfos(provinces);
                showRegionPicker();
            }

            @Override
            public void onException(SAException exception) {
                handleError(exception);
            }
        });
    }

    /**
     * One license photo: the local file path set when a photo is chosen, and the upload result
     * filled in by uploadLicenseImages. A null base64Data means the file has not been uploaded
     * yet.
     */
    private class UploadImage {
        String filePath;
        String base64Data;

        public UploadImage(String filePath, String base64Data) {
            this.filePath = filePath;
            this.base64Data = base64Data;
        }
    }
}
