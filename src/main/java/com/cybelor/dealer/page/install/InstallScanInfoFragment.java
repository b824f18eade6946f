/*
 * Shows the device matched by the scanned code, collects the customer's plate, name and phone, and
 * requires four photo slots to be filled before moving on. onCreateView builds the slots from
 * imageMap and requests the order detail. Tapping a slot records it in currentUploadItem and opens
 * the pick dialog, whose result returns through onActivityResult, sometimes via asynchronous
 * compression. The next button validates the fields and slots, then compressAndSubmit uploads each
 * photo off the main thread, hands the results to the activity and swaps in the check fragment.
 */
package com.cybelor.dealer.page.install;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.cybelor.dealer.R;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.net.LoadingDialog;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.util.S3Uploader;
import com.cybelor.dealer.util.ImageLoader;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.util.ImageCaptureUtil;
import com.cybelor.dealer.entity.CacheImageInfo;
import com.cybelor.dealer.entity.SaleOrderDetailInfo;
import com.cybelor.dealer.entity.SaleProInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.widget.ClearEditText;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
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
 * 安装扫描
 */
public class InstallScanInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept across view re-creation so that returning from the check step shows the same view, with
     * its input and previews intact.
     */
    private View rootView;

    private ImageView productImageView;
    private TextView productNameView;
    private TextView imeiView;
    private TextView priceView;

    private ClearEditText nameEdit;
    private ClearEditText phoneEdit;
    private ClearEditText plateEdit;

    private TextView operatorView;

    private LinearLayout uploadLayout;

    private Button nextButton;

    private SaleOrderDetailInfo saleOrder;

    private InstallProductActivity activity;
    /**
     * The slot view that the next pick or capture result is written into; it is reassigned on
     * every slot tap.
     */
    private View currentUploadItem;

    /**
     * Maps slot number to chosen photo, with null meaning empty. Insertion order fixes both the
     * on-screen order and the upload order.
     */
    private Map<Integer, UploadImage> imageMap = new LinkedHashMap<>();
    private RxPermissions rxPermissions;
    /**
     * Filled during upload and handed to the activity; it is cleared at the start of each upload
     * run so a retry does not add duplicates.
     */
    private List<CacheImageInfo> uploadImages = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (InstallProductActivity) getActivity();
        activity.common_title.setTitleText("安装扫描");
        // When the view already exists it is detached from its old parent before being returned,
        // since a view can have only one parent.
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rxPermissions = new RxPermissions(getActivity());
        rootView = inflater.inflate(R.layout.fragment_install_scan_info, container, false);

        productNameView = (TextView) rootView.findViewById(R.id.install_prod_name);
        imeiView = (TextView) rootView.findViewById(R.id.install_prod_imei);
        priceView = (TextView) rootView.findViewById(R.id.install_prod_price);
        productImageView = (ImageView) rootView.findViewById(R.id.install_prod_img);

        nameEdit = (ClearEditText) rootView.findViewById(R.id.install_cus_name);
        phoneEdit = (ClearEditText) rootView.findViewById(R.id.install_cus_phone);
        plateEdit = (ClearEditText) rootView.findViewById(R.id.install_cus_plate);

        operatorView = (TextView) rootView.findViewById(R.id.install_operator);

        uploadLayout = (LinearLayout) rootView.findViewById(R.id.upload_img_layout);
        operatorView.setText(((InstallProductActivity) getActivity()).getUserManager().getUserInfo().mCustomerName);

        nextButton = (Button) rootView.findViewById(R.id.install_next_btn);
        nextButton.setOnClickListener(this);

        // Photo slots, keyed by their 1-based position in R.array.install_car
        imageMap.put(3, null);
        imageMap.put(1, null);
        imageMap.put(2, null);
        imageMap.put(4, null);


        // Slots are built after the map is seeded because refreshUploadViews creates one view per
        // entry. With keys inserted as 3, 1, 2, 4 they are laid out in that order, and key 3 takes
        // element 2 of the name array.
        refreshUploadViews();

        // The request runs asynchronously, so the product views stay empty until the server
        // answers.
        requestSaleOrderDetail();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.install_next_btn) {
            // Fields are checked in the order plate, name, phone. Each value that passes is stored
            // on the activity before the next check, so an early return can leave earlier values
            // already set.
            if (TextUtils.isEmpty(plateEdit.getText().toString())) {
                Toast.makeText(getActivity(), "请填写客户车牌号", Toast.LENGTH_SHORT).show();
                return;
            } else {
                activity.setCustomerPlate(plateEdit.getText().toString());
            }
            if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                Toast.makeText(getActivity(), "请填写客户姓名", Toast.LENGTH_SHORT).show();
                return;
            } else {
                activity.setCustomerName(nameEdit.getText().toString());
            }
            if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                Toast.makeText(getActivity(), "请填写客户电话", Toast.LENGTH_SHORT).show();
                return;
            } else {
                activity.setCustomerPhone(phoneEdit.getText().toString());
            }

            // Every slot must hold a file path; a single empty or deleted slot stops the submit.
            for (Map.Entry<Integer, UploadImage> entry : imageMap.entrySet()) {
                UploadImage image = entry.getValue();
                if (image == null || TextUtils.isEmpty(image.filePath)) {
                    Toast.makeText(getActivity(), "还有安装照片没上传", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            compressAndSubmit();
        }
    }

    private void compressAndSubmit() {

        // The activity's loading dialog stays up until the upload callback cancels it, on both the
        // success and the error path.
        final LoadingDialog loadingDialog = ((InstallProductActivity) getActivity()).getRequestHelper();
        loadingDialog.show();
        Observable.just(imageMap).map(new Func1<Object, String>() {
            @Override
            public String call(Object m) {
                return uploadAll((Map<Integer, UploadImage>) m);
            }

            // Returns null on success, otherwise an error message
            public String uploadAll(Map<Integer, UploadImage> m) {
                // Runs on an io thread. Photos upload one after another in map order. The first
                // exception aborts the rest and returns its message, so entries added for earlier
                // slots stay in uploadImages but are not handed on.
                uploadImages.clear();
                String result = "";
                for (Map.Entry<Integer, UploadImage> entry : m.entrySet()) {
                    try {
                        if (!TextUtils.isEmpty(entry.getValue().filePath)) {
                            result = S3Uploader.uploadFile(new File((entry.getValue()).filePath));
                        }
                    } catch (Exception e) {
                        return "上传图片报错，file: " + entry.getValue() + "\n excaption: " + e.toString();
                    }

                    // Each entry records the slot number with the uploader's return value, which
                    // is also written back onto that slot's UploadImage.
                    uploadImages.add(new CacheImageInfo(entry.getKey(), result));
                    entry.getValue().base64Data = result;
                }
                return null;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object error) {
                        onUploadFinished((String) error);
                    }

                    public void onUploadFinished(String error) {
                        // A null or empty message means every photo uploaded; only then is the
                        // list passed to the activity and the check fragment shown, otherwise the
                        // message is toasted.
                        if (TextUtils.isEmpty(error)) {
                            ((InstallProductActivity) getActivity()).setCacheImages(uploadImages);
                            // The state-loss commit lets the swap happen even if the callback
                            // arrives after the activity has saved its state.
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, ((InstallProductActivity) getActivity()).getCheckFragment()).commitAllowingStateLoss();
                        } else {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                        }

                        loadingDialog.cancel();
                    }

                });

    }

    private void requestSaleOrderDetail() {
        JSONObject requestObj = new JSONObject();
        try {
            // Type is sent as 2 and Code as the scanned code. A JSON failure is only printed, so
            // the request still goes out with whatever was already put.
            requestObj.put("Type", 2);
            requestObj.put("Code", ((InstallProductActivity) getActivity()).getResultString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        new HttpUtils(true).postJson(ApiUrls.saleOrderDetailUrl, requestObj, new HttpUtils.ResultCallback() {

            @Override
            public void onSuccess(Object response) {
                // The reply's Data object is parsed into the order detail; bindProductInfo handles
                // a null result.
                JSONObject infoObj = JsonHelper.getJsonObject((JSONObject) response, "Data");
                saleOrder = JsonParser.parse(SaleOrderDetailInfo.class, infoObj);
                bindProductInfo();
            }

            @Override
            public void onException(SAException saException) {
                ((InstallProductActivity) getActivity()).handleError(saException);
            }

            @Override
            public void showError(String message) {
                super.showError(message);
            }
        });
    }

    private void bindProductInfo() {
        if (null == saleOrder) {
            // With no order found, the alert closes the whole activity whatever the user answers.
            CustomDialogs.showAlertDialog(getActivity(), 3, "", "未找到该设备", new CustomDialogs.IntResultListener() {
                @Override
                public void onResult(int result) {
                    getActivity().finish();
                }
            });

            return;
        }

        // Only the first product whose code equals the scanned code fills the views; with no match
        // they stay unchanged.
        for (SaleProInfo product : saleOrder.mProducts) {
            if (TextUtils.equals(product.mProCode, ((InstallProductActivity) getActivity()).getResultString())) {
                ImageLoader.loadImage(this, product.mProImg, R.drawable.def_img_large, productImageView, Priority.NORMAL);
                productNameView.setText(product.mName);
                imeiView.setText("IMEI:" + product.mProCode);
                // Two decimals are always shown in the device's default locale, so a price of 12.5
                // displays as 12.50.
                priceView.setText("¥" + String.format("%.2f", product.mSalePrice));
                break;
            }
        }
    }

    private void refreshUploadViews() {
        // Existing slot views are removed first so that repeated calls do not stack duplicates.
        uploadLayout.removeAllViews();
        for (Map.Entry<Integer, UploadImage> entry : imageMap.entrySet()) {
            final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.upload_img_layout, null);
            // The tag holds the slot number; pick results and deletes read it back to know which
            // map entry to change.
            itemView.setTag(entry.getKey());
            TextView nameTextView = (TextView) itemView.findViewById(R.id.name_view);
            ImageView deleteImageView = (ImageView) itemView.findViewById(R.id.delete_image);
            // Slot numbers start at 1, so key 1 maps to element 0 of the array.
            nameTextView.setText(getResources().getStringArray(R.array.install_car)[entry.getKey() - 1]);
            // Giving each item a weight of 1 spreads the slots equally across the row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            itemView.setLayoutParams(layoutParams);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentUploadItem = itemView;
                    ImageCaptureUtil.showImagePickDialog(InstallScanInfoFragment.this, rxPermissions);
                }
            });
            deleteImageView.setTag(entry.getKey());
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    // Deleting only empties the map entry, resets the preview and hides the delete
                    // icon. Submit will then refuse until the slot is filled again.
                    imageMap.put(index, null);
                    ((ImageView) ((View) v.getParent()).findViewById(R.id.upload_img)).setImageResource(R.drawable.upload);
                    v.setVisibility(View.GONE);
                }
            });
            uploadLayout.addView(itemView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Cancelled picks and captures leave every slot unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Image picked from the gallery
            case 1001: {
                if (null != data && null != data.getData()) {
                    Uri selectedImage = data.getData();
                    // The content Uri is resolved to a file path; when none is found the user is
                    // asked to retry and the slot stays as it was.
                    String picturePath = CommonUtils.getFilePathFromUri(getActivity(), selectedImage);
                    if (TextUtils.isEmpty(picturePath)) {
                        Toast.makeText(getActivity(), "选择图片出错，请重试", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    File file = new File(picturePath);
                    // Images over 1 MB are compressed first
                    if (file.length() > 1048576L) {
                        // Compression finishes asynchronously and fills the slot from its own
                        // callback, so this path returns without touching the slot.
                        compressImage(file);
                        return;
                    }

                    // Smaller files are stored as picked, and the preview is decoded straight from
                    // the file path.
                    int index = (int) currentUploadItem.getTag();
                    imageMap.put(index, new UploadImage(file.getPath(), null));
                    ImageView imageView = (ImageView) currentUploadItem.findViewById(R.id.upload_img);
                    ImageView delImageView = (ImageView) currentUploadItem.findViewById(R.id.delete_image);
                    imageView.setImageDrawable(Drawable.createFromPath(picturePath));
                    delImageView.setVisibility(View.VISIBLE);
                }
                break;
            }
            // Image taken with the camera
            case 1002: {
                // The camera writes to the capture helper's temporary path; if no file exists
                // there, nothing is stored.
                File file = new File(ImageCaptureUtil.tempImagePath);
                if (file == null || !file.exists()) {
                    return;
                }

                // Captures use the same size limit and compression path as gallery picks.
                if (file.length() > 1048576L) {
                    compressImage(file);
                    return;
                }

                String picturePath = ImageCaptureUtil.tempImagePath;
                int index = (int) currentUploadItem.getTag();
                imageMap.put(index, new UploadImage(picturePath, null));
                ImageView imageView = (ImageView) currentUploadItem.findViewById(R.id.upload_img);
                ImageView delImageView = (ImageView) currentUploadItem.findViewById(R.id.delete_image);
                imageView.setImageDrawable(Drawable.createFromPath(picturePath));
                delImageView.setVisibility(View.VISIBLE);

                break;
            }
            default:
                break;
        }
    }

    private void compressImage(File file) {
        final View targetItem = currentUploadItem;
        top.zibin.luban.Luban.with(getActivity()).load(file)
                .setCompressListener(new top.zibin.luban.OnCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        // The slot is the one that was current when compression started.
                        int index = (int) targetItem.getTag();
                        imageMap.put(index, new UploadImage(file.getPath(), null));
                        ImageView imageView = (ImageView) targetItem.findViewById(R.id.upload_img);
                        ImageView delImageView = (ImageView) targetItem.findViewById(R.id.delete_image);
                        imageView.setImageDrawable(Drawable.createFromPath(file.getPath()));
                        delImageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the slot keeps its previous content, whether empty or filled.
                        Toast.makeText(getActivity(), "抱歉，图片压缩出错，请尝试重新上传。", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart() {
                    }
                }).launch();
    }

    /**
     * Holds the local photo for one slot. filePath is what submit checks and uploads, and
     * base64Data receives the uploader's return value after a successful upload.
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
