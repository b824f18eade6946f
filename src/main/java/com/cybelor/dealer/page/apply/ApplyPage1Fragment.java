/*
 * Drives the first page of an application form: company name, legal person, executive, contact
 * phone, sales mode, business scope, region, detailed address and a store photo, each written into
 * the CorpInfo held by the host MerchantApplyActivity. onClick is the hub. The list pickers fetch
 * their options on first use and then show a wheel or region dialog, whose confirm callbacks write
 * into corpInfo; for regions, ProvinceInfoPreferences is tried before the network. The detailed
 * address and the photo come back through onActivityResult, and photo files over 1 MB are
 * compressed with Luban first. The next-step button checks the inputs in a fixed order, uploads
 * the photo off the main thread and, on success, replaces this page with the activity's
 * second-page fragment.
 */
package com.cybelor.dealer.page.apply;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.cybelor.dealer.session.ProvinceInfoPreferences;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.util.ImageCaptureUtil;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.util.S3Uploader;
import com.cybelor.dealer.dialog.RegionPickerDialog;
import com.cybelor.dealer.entity.AddressInfo;
import com.cybelor.dealer.entity.CorpInfo;
import com.cybelor.dealer.entity.ProvinceInfo;
import com.cybelor.dealer.entity.TypeText;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.page.address.AddressDetailInputActivity;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.WheelActionSheet;

import top.zibin.luban.OnCompressListener;
import top.zibin.luban.Luban;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 说明：第一次录入经销商信息模块
 */
public class ApplyPage1Fragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, cast once in onCreateView. It supplies corpInfo, the loading dialog, error
     * handling, permissions and the second-page fragment.
     */
    private MerchantApplyActivity activity;
    /**
     * Application record obtained from the host. onClick, the picker callbacks and
     * onActivityResult fill it in place through its setters and public fields.
     */
    private CorpInfo corpInfo;

    @BindView(R.id.warning_view)
    TextView mWarningView;
    @BindView(R.id.company_edit)
    ClearEditText mCompanyEdit;
    @BindView(R.id.corporate_edit)
    ClearEditText mCorporateEdit;
    @BindView(R.id.executive_edit)
    ClearEditText mExecutiveEdit;
    @BindView(R.id.contact_phone_edit)
    ClearEditText mContactEdit;
    @BindView(R.id.region_text_view)
    TextView mRegionView;
    @BindView(R.id.detail_addr_text)
    TextView mDetailAddrText;
    @BindView(R.id.detail_addr)
    ClearEditText mDetailAddrEdit;
    @BindView(R.id.region_layout)
    RelativeLayout mRegionLayout;
    @BindView(R.id.bus_type_text_view)
    TextView mBusTypeText;
    @BindView(R.id.bus_scope_text_view)
    TextView mBusScopeText;
    @BindView(R.id.bus_type_layout)
    RelativeLayout mBusTypeLayout;
    @BindView(R.id.bus_scope_layout)
    RelativeLayout mBusScopeLayout;
    @BindView(R.id.step_btn)
    Button mNextStepBtn;
    @BindView(R.id.upload)
    ImageView mUploadView;
    @BindView(R.id.delete_image)
    ImageView mDelView;
    @BindView(R.id.store_img_layout)
    RelativeLayout mUploadLayout;

    /**
     * Province data for the region picker. It is taken from memory first, then from
     * ProvinceInfoPreferences, and from the network only when both are empty.
     */
    private List<ProvinceInfo> provinces;
    /**
     * Sales-mode options from the server. Entry i matches busTypeNames entry i, which is how a
     * wheel position is mapped back to a type code.
     */
    private List<TypeText> busTypes;
    /**
     * Business-scope options, index-aligned with busScopeNames in the same way.
     */
    private List<TypeText> busScopes;
    /**
     * Labels shown in the wheel. Each fetch clears and refills this same list object rather than
     * replacing the field.
     */
    private List<String> busTypeNames = new ArrayList<>();
    private List<String> busScopeNames = new ArrayList<>();
    /**
     * Each picker is built on its first show and reused on later taps.
     */
    private WheelActionSheet busTypePicker;
    private WheelActionSheet busScopePicker;
    private RegionPickerDialog regionPicker;
    private View rootView;

    /**
     * Local file path of the store photo; null or empty means no photo, which blocks the next
     * step. It is set in onActivityResult or by the compression callback and cleared by the delete
     * button.
     */
    private String storePhotoPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation so typed text and choices survive. A
        // View can have only one parent, so it is detached from its old container before being
        // returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        // Reached only on the first inflation; the cast requires the host to be a
        // MerchantApplyActivity.
        activity = (MerchantApplyActivity) getActivity();
        corpInfo = activity.getCorpInfo();
        rootView = inflater.inflate(R.layout.fragment_apply_page1, container, false);
        ButterKnife.bind(this, rootView);
        // Initialised here, before any click can read the cached province list.
        ProvinceInfoPreferences.init(activity);
        mRegionLayout.setOnClickListener(this);
        mBusTypeLayout.setOnClickListener(this);
        mBusScopeLayout.setOnClickListener(this);
        mNextStepBtn.setOnClickListener(this);
        mDetailAddrText.setOnClickListener(this);
        mUploadLayout.setOnClickListener(this);
        mDelView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Handles three request codes. 200 carries the detailed address and coordinates from
     * AddressDetailInputActivity, 1001 a picture URI in data, and 1002 a picture at
     * ImageCaptureUtil.tempImagePath. Results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                String city_detail = data.getStringExtra("city_detail");
                mDetailAddrText.setText(city_detail);
                // The label is already updated at this point. Without an address object from the
                // region picker, the text stays on screen but nothing is stored in corpInfo.
                if (corpInfo.getmCorpAddr() == null) {
                    Log.e("ApplyPage1Fragment", "mCorpInfo.getmCorpAddr() is null");
                    return;
                }
                corpInfo.getmCorpAddr().mDetailAddress = data.getStringExtra("city_detail");
                // Missing coordinates default to 0.
                corpInfo.getmCorpAddr().mLongitude = data.getDoubleExtra("longitude", 0);
                corpInfo.getmCorpAddr().mLatitude = data.getDoubleExtra("latitude", 0);
            } else if (requestCode == 1001) {
                if (data == null || data.getData() == null) {
                    return;
                }
                Uri photoUri = data.getData();
                // A URI that cannot be resolved to a path shows a retry toast and leaves the
                // current photo unchanged.
                String path = CommonUtils.getPathFromUri(activity, photoUri);
                if (TextUtils.isEmpty(path)) {
                    Toast.makeText(activity, "选择图片出错，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                File file = new File(path);
                // Files above 1024 * 1024 = 1,048,576 bytes go through compression, and the path
                // is set later in its callback. For example, a 3,000,000-byte picture is
                // compressed, while a 400,000-byte one is shown and used as is.
                if (file.length() > 1024 * 1024) {
                    compressAndUpload(file);
                } else {
                    storePhotoPath = file.getPath();
                    mUploadView.setImageDrawable(Drawable.createFromPath(path));
                    mDelView.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 1002) {
                // Returns without change if nothing exists at the shared temporary path; the size
                // rule below matches the 1001 branch.
                File file = new File(ImageCaptureUtil.tempImagePath);
                if (file == null || !file.exists()) {
                    return;
                }
                if (file.length() > 1024 * 1024) {
                    compressAndUpload(file);
                } else {
                    storePhotoPath = ImageCaptureUtil.tempImagePath;
                    mUploadView.setImageDrawable(Drawable.createFromPath(storePhotoPath));
                    mDelView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Posts with a null body and caches the parsed list in ProvinceInfoPreferences, so later taps
     * skip the network, then opens the picker. A null parse result returns silently, and failures
     * go to the host's handleError.
     */
    private void loadProvinces() {
        new HttpUtils().postJson(ApiUrls.provinceListUrl, (JSONObject) null, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                List<ProvinceInfo> results = JsonParser.parseListByKey(ProvinceInfo.class, "Data", data);
                if (results == null) {
                    return;
                }
                provinces = results;
                ProvinceInfoPreferences.saveProvinceInfos(provinces);
                showRegionPicker();
            }

            @Override
            public void onException(SAException ex) {
                activity.handleError(ex);
            }
        });
    }

    /**
     * Dispatches clicks from the views registered in onCreateView by their id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_image:
                // Clearing the path, restoring the placeholder and hiding the delete button itself
                // makes the next-step check ask for a photo again.
                storePhotoPath = null;
                mUploadView.setImageResource(R.drawable.photo);
                view.setVisibility(View.GONE);
                break;
            case R.id.bus_type_layout:
                // Options are fetched only while the list is null or empty. The fetch callback
                // opens the picker, so a single tap both loads and shows it.
                if (busTypes == null || busTypes.size() == 0) {
                    fetchBusTypes();
                } else {
                    showBusTypePicker();
                }
                break;
            case R.id.bus_scope_layout:
                if (busScopes == null || busScopes.size() == 0) {
                    fetchBusScopes();
                } else {
                    showBusScopePicker();
                }
                break;
            case R.id.region_layout:
                if (provinces == null || provinces.size() == 0) {
                    // An empty in-memory list falls back to the cached copy before any network
                    // request.
                    provinces = ProvinceInfoPreferences.getProvinceInfos();
                }
                if (provinces == null || provinces.size() == 0) {
                    loadProvinces();
                } else {
                    showRegionPicker();
                }
                break;
            case R.id.detail_addr_text:
                Intent intent = new Intent(activity.getApplicationContext(), AddressDetailInputActivity.class);
                // The address screen needs the city chosen in the region picker. Without it a
                // toast is shown and nothing is started.
                if (corpInfo.getmCorpAddr() == null || TextUtils.isEmpty(corpInfo.getmCorpAddr().mCityName)) {
                    Toast.makeText(view.getContext(), "请先选择所在地区", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra("city_string", corpInfo.getmCorpAddr().mCityName);
                // The chosen address returns in onActivityResult under request code 200.
                startActivityForResult(intent, 200);
                break;
            // Checks run top to bottom and stop at the first failure, showing its message in
            // mWarningView. For example, a filled name and legal person with a blank executive
            // stops at the third check, after the first two values were already written into
            // corpInfo.
            case R.id.step_btn:
                corpInfo.setmCorpName(mCompanyEdit.getText().toString());
                if (TextUtils.isEmpty(corpInfo.getmCorpName())) {
                    mWarningView.setText("请输入公司名称");
                    mWarningView.setVisibility(View.VISIBLE);
                    return;
                }
                corpInfo.setmLegalPerson(mCorporateEdit.getText().toString());
                if (TextUtils.isEmpty(corpInfo.getmLegalPerson())) {
                    mWarningView.setText("请输入法人代表");
                    mWarningView.setVisibility(View.VISIBLE);
                    return;
                }
                corpInfo.setmExecutive(mExecutiveEdit.getText().toString());
                if (TextUtils.isEmpty(corpInfo.getmExecutive())) {
                    mWarningView.setText("请输入负责人");
                    mWarningView.setVisibility(View.VISIBLE);
                    return;
                }
                corpInfo.setmPhone(mContactEdit.getText().toString());
                if (TextUtils.isEmpty(corpInfo.getmPhone())) {
                    mWarningView.setText("请输入联系方式");
                    mWarningView.setVisibility(View.VISIBLE);
                    return;
                }
                // -1 in mType means no sales mode has been confirmed yet. Business scope has no
                // such check.
                if (corpInfo.mType == -1) {
                    mWarningView.setText("请选择销售模式");
                    mWarningView.setVisibility(View.VISIBLE);
                    return;
                }
                // In this class the region text is set only in the region picker callback, right
                // after setmCorpAddr. Passing this check therefore means getmCorpAddr() on the
                // next check is set.
                if (TextUtils.isEmpty(mRegionView.getText().toString())) {
                    mWarningView.setText("请选择所在地区");
                    mWarningView.setVisibility(View.VISIBLE);
                    return;
                }
                if (TextUtils.isEmpty(corpInfo.getmCorpAddr().mDetailAddress)) {
                    mWarningView.setText("请输入详细地址");
                    mWarningView.setVisibility(View.VISIBLE);
                    return;
                }
                if (TextUtils.isEmpty(storePhotoPath)) {
                    mWarningView.setText("请上传门面照片");
                    mWarningView.setVisibility(View.VISIBLE);
                    return;
                }
                mWarningView.setVisibility(View.GONE);
                // Reached only when every check above passed; the warning is hidden before the
                // upload starts.
                submitApply();
                break;
            case R.id.store_img_layout:
                // Photo selection is handed to ImageCaptureUtil along with this fragment and the
                // host's permissions.
                ImageCaptureUtil.showImagePickDialog(this, activity.permissions);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a single-column sheet anchored to mBusTypeLayout on first use. On confirm, the wheel
     * position is mapped into busTypes, and the type code goes to corpInfo.mType and its label to
     * mBusTypeText.
     */
    private void showBusTypePicker() {
        if (busTypePicker == null) {
            busTypePicker = new WheelActionSheet(activity).buildDialog(mBusTypeLayout).setColumnCount(1)
                    .setLeftData(busTypeNames).setCancelable(false).setCanceledOnTouchOutside(true);
            busTypePicker.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
                @Override
                public void onConfirm(View dialog) {
                    int pos = busTypePicker.getLeftPicker().getSelectedItemPosition();
                    // A position past the end of the options shows an error toast and keeps the
                    // previous choice.
                    if (busTypes.size() <= pos) {
                        Toast.makeText(activity, "出错啦！", Toast.LENGTH_SHORT).show();
                    } else {
                        TypeText type = busTypes.get(pos);
                        corpInfo.mType = type.mType;
                        mBusTypeText.setText(type.mText);
                    }
                }
            });
            busTypePicker.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelPicker picker, Object data, int position) {
                    // Writes each scrolled-to position back as the selected position, which the
                    // confirm handler reads.
                    picker.setSelectedItemPosition(position);
                }
            });
        }
        busTypePicker.show();
    }

    /**
     * Same flow as showBusTypePicker, for business scope: writes corpInfo.mBusinessScope and
     * mBusScopeText.
     */
    private void showBusScopePicker() {
        if (busScopePicker == null) {
            busScopePicker = new WheelActionSheet(activity).buildDialog(mBusScopeLayout).setColumnCount(1)
                    .setLeftData(busScopeNames).setCancelable(false).setCanceledOnTouchOutside(true);
            busScopePicker.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
                @Override
                public void onConfirm(View dialog) {
                    int pos = busScopePicker.getLeftPicker().getSelectedItemPosition();
                    if (busScopes.size() <= pos) {
                        Toast.makeText(activity, "出错啦！", Toast.LENGTH_SHORT).show();
                    } else {
                        TypeText type = busScopes.get(pos);
                        corpInfo.mBusinessScope = type.mType;
                        mBusScopeText.setText(type.mText);
                    }
                }
            });
            busScopePicker.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelPicker picker, Object data, int position) {
                    picker.setSelectedItemPosition(position);
                }
            });
        }
        busScopePicker.show();
    }

    /**
     * The dialog receives the province list only when it is first built; later calls just show it
     * again.
     */
    private void showRegionPicker() {
        if (regionPicker == null) {
            regionPicker = new RegionPickerDialog(activity);
            regionPicker.show2(provinces, new RegionPickerDialog.RegionSelectListener() {
                @Override
                public void onAddressSelected(int tabIndex, AddressInfo result) {
                    // Only a callback with tabIndex 1 and a non-null result is stored, and it
                    // replaces the whole address object. For example, Guangdong, Shenzhen and
                    // Nanshan are shown as "Guangdong Shenzhen Nanshan".
                    if (tabIndex == 1 && result != null) {
                        corpInfo.setmCorpAddr(result);
                        mRegionView.setText(result.mProvinceName + " " + result.mCityName + " " + result.mAreaName);
                    }
                }
            });
        }
        regionPicker.showPicker();
    }

    /**
     * Compresses with Luban. On success the output file becomes the store photo, exactly as a
     * small file would in onActivityResult. On error a toast is shown and storePhotoPath keeps its
     * previous value.
     */
    private void compressAndUpload(File file) {
        Luban.with(activity).load(file).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File output) {
                storePhotoPath = output.getPath();
                mUploadView.setImageDrawable(Drawable.createFromPath(output.getPath()));
                mDelView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(activity, "抱歉，图片压缩出错，请尝试重新上传。", Toast.LENGTH_SHORT).show();
            }
        }).launch();
    }

    /**
     * 提交申请 流程: 上传门面照片取得图片地址 -> 进入下一步页面
     */
    private void submitApply() {
        // The loading dialog stays up until the subscriber runs, and is cancelled on both
        // outcomes.
        final LoadingDialog loadingDialog = activity.getRequestHelper();
        loadingDialog.show();
        // The map step returns null on success and an error message on failure, so one Action1
        // handles both; RxJava 1 lets null pass through map. The step reads the storePhotoPath
        // field when it runs, not the emitted value.
        Observable.just(storePhotoPath).map(new Func1<String, String>() {
            @Override
            public String call(String path) {
                String imageUrl;
                try {
                    // The blocking upload runs on the io scheduler. The returned URL is stored in
                    // corpInfo only when no exception was thrown.
                    imageUrl = S3Uploader.upload(new File(storePhotoPath));
                } catch (Exception e) {
                    return "上传图片报错，" + "file: " + storePhotoPath + "\n excaption: " + e.toString();
                }
                corpInfo.setmStoreImg(imageUrl);
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String errMsg) {
                // An empty message means the upload succeeded, and the second page replaces this
                // one in R.id.container. commitAllowingStateLoss lets the swap go through even if
                // the activity's state was already saved.
                if (TextUtils.isEmpty(errMsg)) {
                    activity.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, activity.getPage2Fragment()).commitAllowingStateLoss();
                } else {
                    Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                }
                loadingDialog.cancel();
            }
        });
    }

    private void fetchBusTypes() {
        HttpUtils httpUtils = new HttpUtils(false);
        httpUtils.postJson(ApiUrls.saleModelUrl, (JSONObject) null, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The field is assigned before the null check. After a failed parse it is null, so
                // the next tap fetches again, while busTypeNames keeps its old labels.
                busTypes = JsonParser.parseList(TypeText.class, data);
                if (busTypes == null) {
                    return;
                }
                // Rebuilt in server order, so label positions line up with busTypes for the
                // confirm handler.
                busTypeNames.clear();
                for (TypeText typeText : busTypes) {
                    busTypeNames.add(typeText.mText);
                }

                showBusTypePicker();
            }

            @Override
            public void onException(SAException ex) {
                activity.handleError(ex);
            }

            @Override
            public void showError(String errMsg) {
                super.showError(errMsg);
            }
        });
    }

    private void fetchBusScopes() {
        HttpUtils httpUtils = new HttpUtils(false);
        httpUtils.postJson(ApiUrls.businessScopeUrl, (JSONObject) null, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // Same null handling as fetchBusTypes: a failed parse leaves busScopes null and
                // triggers a new fetch on the next tap.
                busScopes = JsonParser.parseList(TypeText.class, data);
                if (busScopes == null) {
                    return;
                }
                // Rebuilt in server order to keep label positions aligned with busScopes.
                busScopeNames.clear();
                for (TypeText typeText : busScopes) {
                    busScopeNames.add(typeText.mText);
                }

                showBusScopePicker();
            }

            @Override
            public void onException(SAException ex) {
                activity.handleError(ex);
            }

            @Override
            public void showError(String errMsg) {
                super.showError(errMsg);
            }
        });
    }
}
