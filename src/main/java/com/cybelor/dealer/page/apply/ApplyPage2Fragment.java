/*
 * Runs the second step of a merchant application. It collects a business licence number, a
 * licence-type choice and photos of the required licences, then uploads the photos and moves on.
 * Confirming a type in the wheel picker resets uploadImages to one key per required document and
 * rebuilds one upload row per key. Tapping a row records it as currentUploadView and opens an
 * image picker, whose result comes back through onActivityResult and is stored under that row's
 * key. The step button validates every field and then calls submitApplication, which uploads the
 * files off the main thread, copies the returned digests into the activity's shared CorpInfo and
 * swaps in the bank fragment.
 */
package com.cybelor.dealer.page.apply;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.WheelPicker;
import com.cybelor.dealer.R;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.net.LoadingDialog;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.util.ImageCaptureUtil;
import com.cybelor.dealer.util.S3Uploader;
import com.cybelor.dealer.entity.CorpInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.page.AutoWebViewActivity;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.WheelActionSheet;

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

/**
 * Handles clicks for the step button and the licence-type row itself; each upload row and delete
 * icon gets its own listener in refreshUploadViews.
 */
public class ApplyPage2Fragment extends Fragment implements View.OnClickListener {
    private MerchantApplyActivity activity;
    private CorpInfo corpInfo;
    @BindView(R.id.reg_agree) CheckBox mAgreeCheckbox;
    @BindView(R.id.business_id_edit) ClearEditText mBusinessIdEdit;
    @BindView(R.id.license_type_layout) RelativeLayout mLicenseTypeLayout;
    @BindView(R.id.license_text_view) TextView mLicenseTypeView;
    @BindView(R.id.license_upload_layout) LinearLayout mLicenseUploadLayout;
    @BindView(R.id.step_btn) Button mNextStepBtn;
    @BindView(R.id.warning_view) TextView mWarningView;
    private View rootView;
    private View currentUploadView;
    /**
     * Written by the wheel's item-selected listener and read by the confirm listener. If no
     * selection event fires, confirm uses the value left from the last selection, which starts at
     * 0.
     */
    private int selectedLicenseTypeIndex = 0;
    /**
     * Keys are the row labels and also the tags on the rows and delete icons. A null value means
     * the document is required but no image is chosen yet. Rows follow HashMap iteration order,
     * not insertion order.
     */
    private Map<String, UploadImage> uploadImages = new HashMap<>();

    /**
     * filePath is a local file to send; digest stays null until submitApplication stores what
     * S3Uploader.uploadFile returned for it.
     */
    private class UploadImage {
        String filePath;
        String digest;
        public UploadImage(String filePath, String digest) {
            this.filePath = filePath;
            this.digest =digest;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            mWarningView.setVisibility(View.GONE);
            return rootView;
        }

        // The cast requires the host activity to be MerchantApplyActivity. corpInfo is the
        // activity's object, so values set here are seen by the later steps.
        activity = (MerchantApplyActivity) getActivity();
        corpInfo = activity.getCorpInfo();
        rootView = inflater.inflate(R.layout.fragment_apply_page2, container, false);
        ButterKnife.bind(this, rootView);
        mNextStepBtn.setOnClickListener(this);
        mLicenseTypeLayout.setOnClickListener(this);
        // The protocol text is appended to the checkbox label as one clickable span over the whole
        // string. The span is drawn without an underline in the blue colour.
        SpannableString regProtocol = new SpannableString(getResources().getString(R.string.reg_protocol));
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openProtocolPage();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.common_blue));
            }
        };
        regProtocol.setSpan(span, 0, regProtocol.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mAgreeCheckbox.append(regProtocol);
        // Without LinkMovementMethod the ClickableSpan never receives the tap, so the protocol
        // page would not open.
        mAgreeCheckbox.setMovementMethod(LinkMovementMethod.getInstance());

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera returns another result code and is ignored, leaving the row
        // unchanged. Branch 1001 resolves a returned content Uri to a file path; branch 1002 reads
        // the fixed temp path that ImageCaptureUtil writes to.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                if (data != null && data.getData() != null) {
                    Uri pickUri = data.getData();
                    String filePath = CommonUtils.getFilePathFromUri(activity, pickUri);
                    if (TextUtils.isEmpty(filePath)) {
                        Toast.makeText(activity, "选择图片出错，请重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    File file = new File(filePath);
                    // Files over 1,048,576 bytes (1 MiB) are compressed asynchronously before
                    // being recorded. For example, a 3 MB photo goes to compressAndUpload, while a
                    // 500 KB one is recorded and shown at once.
                    if (file.length() > 1048576L) {
                        compressAndUpload(file);
                    } else {
                        // The key comes from the row tag set in refreshUploadViews. The digest
                        // stays null here and is filled only at submit time.
                        String key = (String) currentUploadView.getTag();
                        uploadImages.put(key, new UploadImage(file.getPath(), null));
                        ImageView imageUploadView = (ImageView) currentUploadView.findViewById(R.id.upload);
                        ImageView imageDeleteView = (ImageView) currentUploadView.findViewById(R.id.delete_image);
                        imageUploadView.setImageDrawable(Drawable.createFromPath(filePath));
                        imageDeleteView.setVisibility(View.VISIBLE);
                    }
                }
            } else if (requestCode == 1002) {
                final File tempFile = new File(ImageCaptureUtil.tempImagePath);
                if (tempFile != null && tempFile.exists()) {
                    if (tempFile.length() > 1048576L) {
                        compressAndUpload(tempFile);
                    } else {
                        String imageStr = ImageCaptureUtil.tempImagePath;
                        String key = (String) currentUploadView.getTag();
                        uploadImages.put(key, new UploadImage(imageStr, null));
                        ImageView imageUploadView = (ImageView) currentUploadView.findViewById(R.id.upload);
                        ImageView imageDeleteView = (ImageView) currentUploadView.findViewById(R.id.delete_image);
                        imageUploadView.setImageDrawable(Drawable.createFromPath(imageStr));
                        imageDeleteView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void showLicenseTypePicker() {
        final List<String> items = new ArrayList<>();
        items.add("三证合一");
        items.add("证件分开");

        WheelActionSheet wheelActionSheet = new WheelActionSheet(activity).buildDialog(mLicenseTypeLayout)
                .setColumnCount(1)
                .setLeftData(items)
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // Starts the wheel on the type stored in corpInfo, so reopening the picker shows the
        // current choice.
        wheelActionSheet.getLeftPicker().setSelectedItemPosition(corpInfo.getmLicenseType());
        wheelActionSheet.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
            @Override
            public void onConfirm(View view) {
                // The map is cleared and refilled, so confirming any type drops images already
                // chosen, even when the same type is picked again. Index 0 yields one key and one
                // row, and index 1 yields three.
                uploadImages.clear();
                switch (selectedLicenseTypeIndex) {
                    case 0:
                        uploadImages.put("上传三证合一证照", null);
                        corpInfo.setmLicenseType(selectedLicenseTypeIndex);
                        mLicenseTypeView.setText("三证合一证照");
                        break;
                    case 1:
                        uploadImages.put("上传营业执照", null);
                        uploadImages.put("上传税务登记证", null);
                        uploadImages.put("上传组织机构代码证", null);
                        corpInfo.setmLicenseType(selectedLicenseTypeIndex);
                        mLicenseTypeView.setText("营业执照、税务登记证、组织机构代码证");
                        break;
                }
                refreshUploadViews();
            }
        });
        wheelActionSheet.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // An out-of-range position sets the index to -1, which matches neither case in the
                // confirm listener. Confirming then leaves the map empty and no upload rows.
                if (items == null || items.size() <= position) {
                    Toast.makeText(activity, "出错", Toast.LENGTH_SHORT).show();
                    selectedLicenseTypeIndex = -1;
                    return;
                }

                selectedLicenseTypeIndex = position;
            }
        });
        wheelActionSheet.show();
    }

    /**
     * Rebuilds every row from uploadImages, so it must run after the map's keys change. Rows start
     * with the placeholder image because thumbnails are set only by the result handlers.
     */
    private void refreshUploadViews() {
        mLicenseUploadLayout.removeAllViews();
        for(Map.Entry<String, UploadImage> entry: uploadImages.entrySet()) {
            final View itemView = LayoutInflater.from(activity).inflate(R.layout.reg_license_upload_layout, null);
            itemView.setTag(entry.getKey());
            TextView nameView = (TextView) itemView.findViewById(R.id.name);
            ImageView deleteImage = (ImageView) itemView.findViewById(R.id.delete_image);
            nameView.setText(entry.getKey());
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentUploadView must be set before the dialog opens, because
                    // onActivityResult and compressAndUpload use it to find which key and row
                    // receive the image.
                    currentUploadView = itemView;
                    ImageCaptureUtil.showImagePickDialog(ApplyPage2Fragment.this, activity.permissions);
                }
            });
            deleteImage.setTag(entry.getKey());
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = (String) v.getTag();
                    // Putting null instead of removing the key keeps the document required, so the
                    // step button still asks for it.
                    uploadImages.put(key, null);
                    // The upload image is found through the delete icon's parent, which relies on
                    // both being in the same row layout.
                    ImageView imageUploadView = (ImageView) ((View)v.getParent()).findViewById(R.id.upload);
                    imageUploadView.setImageResource(R.drawable.upload);
                    v.setVisibility(View.GONE);
                }
            });

            mLicenseUploadLayout.addView(itemView);
        }
    }

    /**
     * The map step runs on an IO thread and returns null on success, or an error message at the
     * first failed upload. Entries without a file are skipped. The subscriber runs on the main
     * thread and cancels the loading dialog in both outcomes.
     */
    private void submitApplication() {
        final LoadingDialog loading = activity.getRequestHelper();
        loading.show();
        Observable
                .just(uploadImages)
                .map(new Func1<Map<String, UploadImage>, String>() {
                    @Override
                    public String call(Map<String, UploadImage> map) {
                        for (Map.Entry<String, UploadImage> entry: map.entrySet()) {
                            if (entry.getValue() == null || TextUtils.isEmpty(entry.getValue().filePath)) {
                                continue;
                            }
                            String digest;
                            try {
                                // Each digest is written into the same UploadImage objects that
                                // uploadImages holds, so the main-thread subscriber reads them
                                // back through that map.
                                digest = S3Uploader.uploadFile(new File(entry.getValue().filePath));
                            } catch (Exception e) {
                                return "上传图片报错，file: " + entry.getValue() + "\n excaption: " + e.toString();
                            }
                            entry.getValue().digest = digest;
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (TextUtils.isEmpty(s)) {
                            // Which keys are read depends on the licence type saved in corpInfo.
                            // Type 0 sets only the business licence image; type 1 sets the
                            // business, tax and organisation-code images.
                            if (corpInfo.getmLicenseType() == 0) {
                                UploadImage img = uploadImages.get("上传三证合一证照");
                                corpInfo.setmBusinessLicenseImg(img != null ? img.digest : null);
                            } else if(corpInfo.getmLicenseType() == 1) {
                                UploadImage img = uploadImages.get("上传营业执照");
                                corpInfo.setmBusinessLicenseImg(img == null ? null : img.digest);
                                img = uploadImages.get("上传税务登记证");
                                corpInfo.setmTaxLicenseImg(img == null ? null : img.digest);
                                img = uploadImages.get("上传组织机构代码证");
                                corpInfo.setmCorpCodeImg(img != null ? img.digest : null);
                            }
                            // commitAllowingStateLoss lets the replace go through even if the
                            // activity has already saved its state when the upload finishes.
                            activity.getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.container, activity.getBankFragment())
                                    .commitAllowingStateLoss();
                        } else {
                            Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                        }
                        loading.cancel();
                    }
                });
    }

    private void compressAndUpload(File file) {
        // The row is captured now so that tapping another row during compression does not redirect
        // the result.
        final View targetView = currentUploadView;
        Luban.with(activity)
                .load(file)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The row is the one that was current when compression started.
                        String key = (String) targetView.getTag();
                        uploadImages.put(key, new UploadImage(file.getPath(), null));
                        ImageView imageUploadView = (ImageView) targetView.findViewById(R.id.upload);
                        ImageView imageDeleteView = (ImageView) targetView.findViewById(R.id.delete_image);
                        imageUploadView.setImageDrawable(Drawable.createFromPath(file.getPath()));
                        imageDeleteView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure nothing is stored, so the row keeps its previous image and
                        // its key keeps its previous value.
                        Toast.makeText(activity, "抱歉，图片压缩出错，请尝试重新上传。", Toast.LENGTH_SHORT).show();
                    }
                })
                .launch();
    }

    @Override
    public void onClick(View v) {
        // The step button checks, in order, the licence number, the licence-type text, the images
        // required by the type and the agreement checkbox. The first failure is shown in
        // mWarningView and stops the click.
        switch (v.getId()) {
            case R.id.license_type_layout:
                showLicenseTypePicker();
                break;
            case R.id.step_btn:
                // verify info
                corpInfo.setmLicenseNo(mBusinessIdEdit.getText().toString());
                if (TextUtils.isEmpty(corpInfo.getmLicenseNo())) {
                    mWarningView.setText("请输入营业执照编号");
                    mWarningView.setVisibility(View.VISIBLE);
                    return;
                }
                // The type text stays empty until a type is confirmed in the picker, which also
                // fills the upload keys.
                if (TextUtils.isEmpty(mLicenseTypeView.getText().toString())) {
                    mWarningView.setText("请选择证件类型");
                    mWarningView.setVisibility(View.VISIBLE);
                    return;
                }
                if (corpInfo.getmLicenseType() == 0) {
                    UploadImage img = uploadImages.get("上传三证合一证照");
                    if (img == null || TextUtils.isEmpty(img.filePath)) {
                        mWarningView.setText("请上传三证合一照片");
                        mWarningView.setVisibility(View.VISIBLE);
                        return;
                    }
                } else if(corpInfo.getmLicenseType() == 1) {
                    UploadImage img = uploadImages.get("上传营业执照");
                    if (img == null || TextUtils.isEmpty(img.filePath)) {
                        mWarningView.setText("请上传营业执照照片");
                        mWarningView.setVisibility(View.VISIBLE);
                        return;
                    }
                    img = uploadImages.get("上传税务登记证");
                    if (img == null || TextUtils.isEmpty(img.filePath)) {
                        mWarningView.setText("请上传税务登记证");
                        mWarningView.setVisibility(View.VISIBLE);
                        return;
                    }

                    img = uploadImages.get("上传组织机构代码证");
                    if (img == null || TextUtils.isEmpty(img.filePath)) {
                        mWarningView.setText("请上传组织机构代码证");
                        mWarningView.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                if (!mAgreeCheckbox.isChecked()) {
                    mWarningView.setText("请阅读并勾选同意协议项");
                    mWarningView.setVisibility(View.VISIBLE);
                } else {
                    submitApplication();
                }
                break;
        }
    }

    /**
     * Posts {"Type": 0} to ApiUrls.webUrl and opens the "Url" field of the reply in
     * AutoWebViewActivity. A missing or empty Url does nothing, and request errors go to the
     * activity's handleError.
     */
    private void openProtocolPage() {
        JSONObject params = new JSONObject();
        try {
            params.put("Type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils().postJson(ApiUrls.webUrl, params, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                String url = null;
                try {
                    url = ((JSONObject)obj).getString("Url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Intent intent = new Intent(activity, AutoWebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }

            @Override
            public void onException(SAException e) {
                activity.handleError(e);
            }
        });
    }
}
