/*
 * Collects the bank details and confirmation-letter photo for a card being added, writing them
 * into the card info object shared with the hosting BankAddActivity before moving on to the next
 * fragment. Tapping the bank row fetches the bank list and opens a three-column wheel whose
 * confirm handler fills the card's bank, card type and brand fields. A picked or captured photo
 * comes back through onActivityResult, is compressed when over 1 MB, and is kept as a local path.
 * Pressing next uploads it on an IO thread and stores the result in the card info before the
 * fragment is replaced. Tapping the letter text requests a template URL that the user can copy to
 * the clipboard.
 */
package com.cybelor.dealer.page.cash;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.bumptech.glide.Priority;
import com.cybelor.dealer.R;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.LoadingDialog;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.util.ImageLoader;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.util.ImageCaptureUtil;
import com.cybelor.dealer.util.S3Uploader;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.BankCardInfo;
import com.cybelor.dealer.entity.BankInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.widget.WheelActionSheet;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import top.zibin.luban.OnCompressListener;
import top.zibin.luban.Luban;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BankFillPhoneFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, cast in onCreateView; it supplies the shared card info, user manager, loading
     * dialog, error handling and the next fragment.
     */
    private BankAddActivity activity;

    /**
     * Inflated once and returned again on later onCreateView calls, so views and entered values
     * survive the fragment's view being recreated.
     */
    private View rootView;

    private Button nextButton;

    private TextView phoneView;

    private TextView bankNameView;

    private RelativeLayout bankNameLayout;

    private ImageView uploadView;

    private ImageView deleteView;

    private TextView letterView;

    /**
     * Result of the latest bank-list request; each tap on the bank row replaces it.
     */
    private List<BankInfo> bankList;

    /**
     * Obtained from the activity; this fragment reads it to prefill the view and writes the bank,
     * card type, brand and letter-image fields into it.
     */
    private BankCardInfo cardInfo;

    // 选中的银行
    private String selectedBank = null;

    // 选中的银行卡类型
    private String selectedCardType = null;

    /**
     * Right-column choice, compared with bankBrands[0] on confirm to decide mType.
     */
    private String selectedBrand = null;

    /**
     * Center-column options; only the second entry of the bank_type array is kept, so the wheel
     * offers a single card type.
     */
    String[] bankTypes;

    String[] bankBrands;

    private RxPermissions permissions;

    /**
     * Local path of the chosen letter photo, either the original file or its compressed copy; the
     * delete button clears it.
     */
    private String imagePath;

    /**
     * Fixed-size list views over the arrays, fed to the wheel's center and right columns.
     */
    List<String> bankTypeList;

    List<String> bankBrandList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view may still be attached to the old container; it must be detached first, or
        // adding it again throws IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
            return rootView;
        }
        activity = (BankAddActivity)getActivity();
        activity.common_title.setTitleText("填写银行卡信息");
        cardInfo = activity.getCardInfo();

        permissions = new RxPermissions(getActivity());

        String[] tempBrands = getResources().getStringArray(R.array.bank_type);
        // Index 1 of bank_type is the value confirm stores as mCardType = 1, so the prefill below
        // shows this same entry.
        bankTypes = new String[]{tempBrands[1]};
        bankBrands = getResources().getStringArray(R.array.bank_pp);

        bankTypeList = Arrays.asList(bankTypes);
        bankBrandList = Arrays.asList(bankBrands);

        rootView = inflater.inflate(R.layout.fragment_bank_fill_phone, container, false);
        nextButton = (Button)rootView.findViewById(R.id.bank_next_btn);
        nextButton.setOnClickListener(this);

        phoneView = (TextView)rootView.findViewById(R.id.bank_phone);
        phoneView.setText(activity.getUserManager().getUserInfo().mUserName);

        bankNameView = (TextView)rootView.findViewById(R.id.bank_name_text_view);
        bankNameLayout = (RelativeLayout)rootView.findViewById(R.id.bank_name_layout);
        bankNameLayout.setOnClickListener(this);

        String[] strings = getResources().getStringArray(R.array.bank_type);

        // Prefills from existing card info: mCardType 1 and mType 0 append bank_type[1] and
        // bankBrands[0] after the bank name, while out-of-range values such as -1 append nothing.
        bankNameView.setText(cardInfo.mDepositBank);
        if (cardInfo.mCardType >= 0 && cardInfo.mCardType < strings.length)
            bankNameView.append("   " + strings[cardInfo.mCardType]);
        if (cardInfo.mType >= 0 && cardInfo.mType < bankBrands.length)
            bankNameView.append("   " + bankBrands[cardInfo.mType]);

        uploadView = (ImageView)rootView.findViewById(R.id.upload);
        deleteView = (ImageView)rootView.findViewById(R.id.delete_image);
        uploadView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        if (!TextUtils.isEmpty(cardInfo.mComfiLetterImg)) { // 已上传过确认函图片
            // The stored letter value is loaded as an image source at high priority, and the
            // delete icon is shown so it can be cleared.
            ImageLoader.load(activity, cardInfo.mComfiLetterImg, uploadView, Priority.HIGH);
            deleteView.setVisibility(View.VISIBLE);
        }

        letterView = (TextView)rootView.findViewById(R.id.comfi_letter_template);
        SpannableString text = new SpannableString(getResources()
                .getString(R.string.bank_comfirm_latter));
        // The span covers the whole string, so a tap anywhere on the appended text requests the
        // template URL.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                copyTemplateUrl();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the default link underline and applies the app's blue instead.
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.common_blue));
            }
        }, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        letterView.append(text);
        // Without a LinkMovementMethod the TextView does not pass taps to ClickableSpan.
        letterView.setMovementMethod(LinkMovementMethod.getInstance());
        return rootView;
    }

    /**
     * 获取模板地址，可复制到剪切板
     */
    private void copyTemplateUrl() {
        JSONObject params = new JSONObject();
        try {
            params.put("Type", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpUtils().postJson(ApiUrls.webUrl, params, new HttpUtils.ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject object = (JSONObject)result;
                    // getString throws JSONException when Url is missing, which the catch below
                    // swallows; an empty URL also ends here without a dialog.
                    final String url = object.getString("Url");
                    if (TextUtils.isEmpty(url))
                        return;
                    CustomDialogs.showAlertDialog(activity, 2, "", "《确认函》下载地址获取成功\n您可以复制到其他地方粘贴使用", new CustomDialogs.IntResultListener() {
                        @Override
                        public void onResult(int whichButton) {
                            // Only the positive button copies; the clip is plain text with a null
                            // label.
                            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(null, url);
                                clipboard.setPrimaryClip(clip);
                            }
                        }
                    });
                    CustomDialogs.setOkButtonText("复制");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(SAException e) {
                activity.handleError(e);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bank_next_btn:
                // The bank text stays empty until a confirmed bank choice, and a confirm with no
                // matching bank clears it again.
                if (TextUtils.isEmpty(bankNameView.getText())) {
                    Toast.makeText(activity, "请设置开户行信息", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Three cases: no uploaded letter and no local photo stops here; a local photo not
                // yet uploaded is uploaded first, and navigation then happens in the upload
                // callback; an already uploaded letter goes straight on.
                if (TextUtils.isEmpty(cardInfo.mComfiLetterImg) && TextUtils.isEmpty(imagePath)) {
                    Toast.makeText(activity, "请上传确认函照片", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(cardInfo.mComfiLetterImg) && !TextUtils.isEmpty(imagePath)) {
                    uploadLetterImage();
                    return;
                }

                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container,activity.getNextFragment())
                        .commit();

                break;
            case R.id.bank_name_layout:
                loadBankList();
                break;
            case R.id.upload:
                // The picked or captured result returns through onActivityResult.
                ImageCaptureUtil.showImagePickDialog(this, activity.rxPermissions);
                break;
            case R.id.delete_image:
                // Clearing both the local path and the uploaded value forces a new photo before
                // next can proceed.
                imagePath = null;
                cardInfo.mComfiLetterImg = null;
                uploadView.setImageResource(R.drawable.photo);
                v.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        BankAddActivity This = activity;

        // A cancelled or failed result returns early for both request codes, leaving any earlier
        // photo in place.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == 1001) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                // A picked image arrives as a URI and must be resolved to a file path; an empty
                // path means it cannot be read, so the user is asked to retry.
                String path = CommonUtils.getFilePathFromUri(activity, uri);
                if (TextUtils.isEmpty(path)) {
                    Toast.makeText(activity, "选择图片出错，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                File file = new File(path);
                // 1024 * 1024 = 1,048,576 bytes: a 2,000,000-byte photo is compressed, a
                // 500,000-byte one is used as is; compression finishes asynchronously, so
                // imagePath is set later in its callback.
                if (file.length() > 1024 * 1024) { //超过1M
                    compressImage(file);
                } else {
                    imagePath = file.getPath();
                    uploadView.setImageDrawable(Drawable.createFromPath(path));
                    deleteView.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode == 1002) {
            // The camera branch reads the file ImageCaptureUtil wrote to its temp path instead of
            // the intent data.
            File file = new File(ImageCaptureUtil.tempImagePath);
            if (file == null || !file.exists())
                return;
            if (file.length() > 1024 * 1024)
                compressImage(file);
            else {
                imagePath = ImageCaptureUtil.tempImagePath;
                uploadView.setImageDrawable(Drawable.createFromPath(imagePath));
                deleteView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 压缩图片
     */
    private void compressImage(File file) {
        // On success the compressed file replaces the local path and preview; on error imagePath
        // keeps its previous value.
        Luban.with(activity)
                .load(file).setCompressListener(new OnCompressListener() {

            @Override
            public void onSuccess(File compressFile) {
                imagePath = compressFile.getPath();
                uploadView.setImageDrawable(Drawable.createFromPath(imagePath));
                deleteView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(activity, "抱歉，图片压缩出错，请尝试重新上传。",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {

            }
        }).launch();
    }


    /**
     * 上传确认函照片
     */
    private void uploadLetterImage() {
        // The activity's loading dialog stays up until the subscriber runs, which cancels it on
        // both outcomes.
        final LoadingDialog loadingDialog = activity.getRequestHelper();
        loadingDialog.show();

        // The map step runs on an IO thread and returns null on success or an error message on
        // failure; the subscriber runs on the main thread and treats an empty result as success.
        Observable.just(imagePath)
                .map(new Func1<String, String>() {

                    @Override
                    public String call(String s) {
                        String base64String = null;
                        try {
                            base64String = S3Uploader.uploadFile(new File(imagePath));
                        } catch (Exception e) {
                            return "上传图片报错，file: " + imagePath
                                    + "\n excaption: " + e.toString();
                        }
                        // Set on the IO thread before the subscriber runs; once set, the next
                        // press skips the upload and navigates directly.
                        cardInfo.mComfiLetterImg = base64String;
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {

                    @Override
                    public void call(String s) {
                        // commitAllowingStateLoss does not throw if the activity has already saved
                        // its state by the time the upload finishes.
                        if (TextUtils.isEmpty(s))
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.container, activity.getNextFragment())
                                    .commitAllowingStateLoss();
                        else
                            Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                        loadingDialog.cancel();
                    }
                });
    }

    /**
     * 加载银行列表
     */
    private void loadBankList() {
        // Posts a null body; banks are parsed from the Data field, and an empty or unparsable list
        // leaves the picker closed without a message.
        new HttpUtils().postJson(ApiUrls.bankListUrl, (JSONObject)null, new HttpUtils.ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                bankList = JsonParser.parseList(BankInfo.class, "Data", result);
                if (bankList == null || bankList.size() <= 0)
                    return;
                showBankPicker(bankNameLayout);
            }

            @Override
            public void onException(SAException e) {
                activity.handleError(e);
            }
        });
    }


    /**
     * 显示银行选择器
     */
    public void showBankPicker(View anchor) {
        List<String> list = new ArrayList<String>();
        for (BankInfo info : bankList)
            list.add(info.mBankName);
        if (list.size() == 0)
            return;
        // Item-selected listeners fire only when a wheel moves, so the first item of each column
        // is preselected to cover a confirm without scrolling.
        selectedBank = list.get(0);
        selectedCardType = bankTypes[0];
        selectedBrand = bankBrands[0];

        WheelActionSheet pickerDialog = new WheelActionSheet(activity)
                .buildDialog(anchor)
                .setColumnCount(3)
                .setLeftData(list)
                .setCenterData(bankTypeList)
                .setRightData(bankBrandList)
                .setCyclic(false)
                .setCurved(true);

        pickerDialog.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {

            @Override
            public void onConfirm(View view) {
                // The first bank whose name equals the chosen text wins; its id, name and the
                // chosen type and brand are written to the card info.
                boolean find = false;
                for (BankInfo info : bankList) {
                    if (TextUtils.equals(info.mBankName, selectedBank)) {
                        find = true;
                        cardInfo.mBankPid = info.mBankPid;
                        cardInfo.mDepositBank = info.mBankName;
                        bankNameView.setText(info.mBankName);
                        // The card-type column has one option, so a confirmed choice normally
                        // matches it and stores 1.
                        if (TextUtils.equals(selectedCardType, bankTypes[0]))
                            cardInfo.mCardType = 1;
                        // The first brand stores 0 and any other brand stores 1.
                        if (TextUtils.equals(selectedBrand, bankBrands[0]))
                            cardInfo.mType = 0;
                        else
                            cardInfo.mType = 1;
                        bankNameView.append("   " + selectedCardType + "   " + selectedBrand);
                        break;
                    }
                }
                // No name match resets the card info to an empty bank with type 1 and brand 0 and
                // clears the text, which blocks the next button.
                if (!find) {
                    cardInfo.mBankPid = null;
                    cardInfo.mDepositBank = "";
                    cardInfo.mCardType = 1;
                    cardInfo.mType = 0;
                    bankNameView.setText("");
                }
            }
        });

        // Each wheel listener stores the displayed string, which confirm compares with the bank
        // list and arrays.
        pickerDialog.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {

            @Override
            public void onItemSelected(WheelPicker wheelPicker, Object spinner, int position) {
                selectedBank = (String)spinner;
            }
        });

        pickerDialog.setCenterItemSelectedListener(new WheelPicker.OnItemSelectedListener() {

            @Override
            public void onItemSelected(WheelPicker wheelPicker, Object spinner, int position) {
                selectedCardType = (String)spinner;
            }
        });

        pickerDialog.setRightItemSelectedListener(new WheelPicker.OnItemSelectedListener() {

            @Override
            public void onItemSelected(WheelPicker wheelPicker, Object spinner, int position) {
                selectedBrand = (String)spinner;
            }
        });
        pickerDialog.show();
    }

}
