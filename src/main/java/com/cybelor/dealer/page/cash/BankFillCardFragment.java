/*
 * First step of adding a bank card. It collects the card number, a bank with card type and account
 * type from a three-column wheel picker fed by a server bank list, the sub-branch, the holder name
 * and a confirmation-letter photo, and writes them into the BankCardInfo obtained from the hosting
 * BankAddActivity. The view is inflated once and reused on later onCreateView calls. A picked
 * photo's local path is kept in letterImagePath, after Luban compression if it is over 1 MiB. On
 * Next, a new photo is first uploaded to S3 on an io thread, and the container is then replaced
 * with activity.getNextFragment(); an already stored remote image skips the upload. A link under
 * the form fetches the letter template's download URL and offers to copy it to the clipboard.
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
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.bumptech.glide.Priority;
import com.cybelor.dealer.R;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.BankCardInfo;
import com.cybelor.dealer.entity.BankInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.net.LoadingDialog;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.util.ImageCaptureUtil;
import com.cybelor.dealer.util.ImageLoader;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.util.S3Uploader;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.WheelActionSheet;

import top.zibin.luban.OnCompressListener;
import top.zibin.luban.Luban;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 添加银行卡第一步
 *
 */
public class BankFillCardFragment extends Fragment implements View.OnClickListener {

    // 页面根布局
    private View rootView;
    /**
     * Host activity, cast in onCreateView; it supplies the shared card info, title bar, loading
     * dialog, permissions, error handling and the next fragment.
     */
    private BankAddActivity activity;
    private ClearEditText cardNumberEdit;
    private TextView personLabel;
    private ClearEditText personNameEdit;
    private Button nextButton;
    /**
     * Obtained from activity.getCardInfo(); this fragment writes the form into it, and the SMS
     * step reads activity.getCardInfo() when submitting.
     */
    private BankCardInfo cardInfo;
    private TextView comfiLetterTemplate;
    private ClearEditText subBankEdit;
    /**
     * Refilled by loadBankList on every tap of the bank row; showBankPicker reads it both for the
     * wheel's names and to map the picked name back to its mBankPid.
     */
    private List<BankInfo> bankList;
    private RelativeLayout bankNameLayout;
    private TextView bankNameText;
    private ImageView uploadImage;
    private ImageView deleteImage;

    // 上传确认函图片的local path
    private String letterImagePath;

    // 开户行信息
    private String selectedBankName = null;
    /**
     * Holds a single entry, element 1 of R.array.bank_type, so the picker's middle column offers
     * one card type.
     */
    String[] cardTypes;
    List<String> cardTypeList;
    private String selectedCardType = null;
    // 账户类型： 个人/对公
    String[] accountTypes;
    List<String> accountTypeList;
    /**
     * Compared with accountTypes[0] on confirm: a match stores mType 0 with the company-name
     * label, and anything else stores 1 with the person-name label.
     */
    private String selectedAccountType = null;

    /**
     * Holder-name row, hidden until an account type is known: shown at once when opType is 1,
     * otherwise after a picker confirm.
     */
    private LinearLayout personLayout;
    private TextView tipText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is set before the reuse check, so returning to this step from the back stack
        // restores it too.
        activity = (BankAddActivity) getActivity();
        activity.common_title.setTitleText("添加银行卡");
        // onCreateView runs again when the fragment comes back from the back stack; reusing
        // rootView keeps what was typed. It must first be detached from its old parent, because
        // Android throws when a view that already has a parent is added again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        cardInfo = activity.getCardInfo();

        // Only the second element is wrapped, so the picker never offers element 0 of bank_type.
        cardTypes = new String[]{getResources().getStringArray(R.array.bank_type)[1]};
        accountTypes = getResources().getStringArray(R.array.bank_pp);
        cardTypeList = Arrays.asList(cardTypes);
        accountTypeList = Arrays.asList(accountTypes);

        rootView = inflater.inflate(R.layout.fragment_bank_fill_card, container, false);

        tipText = (TextView) rootView.findViewById(R.id.bank_fill_tip);

        // With opType 1 and a non-empty reject reason, the tip shows that reason in place of the
        // default HTML tip.
        if (activity.opType == 1 && !TextUtils.isEmpty(cardInfo.mRejectReason)) {
            tipText.setText(cardInfo.mRejectReason);
        } else {
            tipText.setText(Html.fromHtml(getString(R.string.bank_add_tip)));
        }

        cardNumberEdit = (ClearEditText) rootView.findViewById(R.id.bank_card_number);
        // The field accepts 26 characters, while the Next check caps the space-stripped number at
        // 21.
        cardNumberEdit.setMaxLength(26);

        // 账户类型
        personLayout = (LinearLayout) rootView.findViewById(R.id.bank_person_layout);
        personLabel = (TextView) rootView.findViewById(R.id.bank_person_tip);
        if (activity.opType == 1) {
            personLabel.setText(cardInfo.mType == 0 ? R.string.company_name : R.string.person_name);
            personLayout.setVisibility(View.VISIBLE);
        }

        personNameEdit = (ClearEditText) rootView.findViewById(R.id.bank_person_name);
        nextButton = (Button) rootView.findViewById(R.id.bank_next_btn);
        nextButton.setOnClickListener(this);
        cardNumberEdit.setText(cardInfo.mCardNum);
        personNameEdit.setText(cardInfo.mHolder);
        subBankEdit = (ClearEditText) rootView.findViewById(R.id.bank_sub);
        subBankEdit.setText(cardInfo.mSubBank);

        bankNameText = (TextView) rootView.findViewById(R.id.bank_name_text_view);
        bankNameLayout = (RelativeLayout) rootView.findViewById(R.id.bank_name_layout);
        bankNameLayout.setOnClickListener(this);
        String[] cardtypeStrings = getResources().getStringArray(R.array.bank_type);
        bankNameText.setText(cardInfo.mDepositBank);

        // Bounds checks keep an unset or out-of-range mCardType or mType from appending anything.
        // For example, mCardType 1 and mType 0 give "<bank>   <bank_type[1]>   <bank_pp[0]>", the
        // same layout that the picker confirm writes.
        if (cardInfo.mCardType >= 0 && cardInfo.mCardType < cardtypeStrings.length) {
            bankNameText.append("   " + cardtypeStrings[cardInfo.mCardType]);
        }
        if (cardInfo.mType >= 0 && cardInfo.mType < accountTypes.length) {
            bankNameText.append("   " + accountTypes[cardInfo.mType]);
        }

        uploadImage = (ImageView) rootView.findViewById(R.id.upload);
        deleteImage = (ImageView) rootView.findViewById(R.id.delete_image);
        uploadImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        // A letter image already stored on the card is shown with its delete button, and Next then
        // accepts it without a new upload.
        if (!TextUtils.isEmpty(cardInfo.mComfiLetterImg)) {
            ImageLoader.loadImage(activity, cardInfo.mComfiLetterImg, uploadImage, Priority.HIGH);
            deleteImage.setVisibility(View.VISIBLE);
        }

        comfiLetterTemplate = (TextView) rootView.findViewById(R.id.comfi_letter_template);
        SpannableString spUnderlString = new SpannableString(getResources()
                .getString(R.string.bank_comfirm_latter));
        // The span covers the whole string; updateDrawState drops the underline and colours it
        // blue so it reads as a link.
        spUnderlString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                fetchLetterTemplate();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.common_blue));
            }
        }, 0, spUnderlString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        comfiLetterTemplate.append(spUnderlString);
        // Without LinkMovementMethod the ClickableSpan never receives taps.
        comfiLetterTemplate.setMovementMethod(LinkMovementMethod.getInstance());

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Checks run in order, and the first failure toasts and returns. mSubBank is written
            // to cardInfo as soon as it passes, so it is kept even if a later check fails.
            case R.id.bank_next_btn:
                if (TextUtils.isEmpty(cardNumberEdit.getTextWithoutSpace())) {
                    Toast.makeText(activity, "请填写银行卡号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The length is counted after spaces are stripped, e.g. 21 digits pass and 22 are
                // rejected.
                if (cardNumberEdit.getTextWithoutSpace().length() > 21) {
                    Toast.makeText(activity, "银行卡位数不能超过21位。", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Empty text means no bank is confirmed; a picker confirm whose name matches no
                // bank clears this text.
                if (TextUtils.isEmpty(bankNameText.getText())) {
                    Toast.makeText(activity, "请设置开户行信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(subBankEdit.getText())) {
                    Toast.makeText(activity, "请填写支行信息", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    cardInfo.mSubBank = subBankEdit.getText().toString();
                }

                if (TextUtils.isEmpty(personNameEdit.getText())) {
                    Toast.makeText(activity, "请填写持卡人", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Passes if either a remote image URL or a new local path exists.
                if (TextUtils.isEmpty(cardInfo.mComfiLetterImg) && TextUtils.isEmpty(letterImagePath)) {
                    Toast.makeText(activity, "请上传确认函照片", Toast.LENGTH_SHORT).show();
                    return;
                }

                cardInfo.mHolder = personNameEdit.getText().toString();
                cardInfo.mCardNum = cardNumberEdit.getTextWithoutSpace();
                // A local path means a photo that is not yet uploaded, so upload comes first;
                // otherwise the stored remote image is reused and the next step opens directly.
                if (!TextUtils.isEmpty(letterImagePath)) {
                    uploadImageAndNext();
                } else {
                    activity.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, activity.getNextFragment()).commit();
                }
                break;
            case R.id.upload:
                // The picked or captured image comes back through onActivityResult below.
                ImageCaptureUtil.showImagePickDialog(this, activity.rxPermissions);
                break;
            case R.id.bank_name_layout:
                // The picker opens only after the list request succeeds with at least one bank.
                loadBankList();
                break;
            // Both the local path and the remote URL are cleared, so Next again demands a photo; v
            // is the delete button itself.
            case R.id.delete_image:
                letterImagePath = null;
                cardInfo.mComfiLetterImg = null;
                uploadImage.setImageResource(R.drawable.photo);
                v.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Posts {"Type": 3} to webUrl and reads "Url" from the reply; an empty URL ends silently with
     * no dialog.
     */
    private void fetchLetterTemplate() {
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("Type", 3);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postJson(ApiUrls.webUrl,
                bodyObject, new HttpUtils.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            JSONObject object = (JSONObject) result;
                            final String url = object.getString("Url");
                            if (TextUtils.isEmpty(url)) {
                                return;
                            }
                            CustomDialogs.showAlertDialog(activity, 2, "", "《确认函》下载地址获取成功\n" +
                                            "您可以复制到其他地方粘贴使用",
                                    new CustomDialogs.IntResultListener() {

                                        @Override
                                        public void onResult(int result) {
                                            // Only the positive button copies; the URL goes to the
                                            // clipboard as plain text with no label.
                                            if (result == DialogInterface.BUTTON_POSITIVE) {
                                                ClipboardManager clipboard = (ClipboardManager) activity
                                                        .getSystemService(Context.CLIPBOARD_SERVICE);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera or gallery leaves the current photo
        // unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Request 1002 reads the camera's file at ImageCaptureUtil.tempImagePath; request
                // 1001 resolves the gallery Uri to a file path.
                if (requestCode == 1002) {
                    File file = new File(ImageCaptureUtil.tempImagePath);
                    if (file == null || !file.exists()) {
                        break;
                    }
                    // The threshold is 1024*1024 = 1,048,576 bytes: a 3 MB photo goes through
                    // Luban, while a 500 KB one is used as is.
                    if (file.length() > 1024 * 1024) {
                        compressAndShowImage(file);
                    } else {
                        String filepath = ImageCaptureUtil.tempImagePath;
                        letterImagePath = filepath;
                        uploadImage.setImageDrawable(Drawable.createFromPath(filepath));
                        deleteImage.setVisibility(View.VISIBLE);
                    }
                } else if (requestCode == 1001) {
                    // A missing Uri returns quietly, while an unresolvable path shows a retry
                    // toast.
                    if (data == null || data.getData() == null) {
                        return;
                    }
                    Uri dataUri = data.getData();
                    String filePath = CommonUtils.getFilePathFromUri(activity, dataUri);
                    if (!TextUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        if (file.length() > 1024 * 1024) {
                            compressAndShowImage(file);
                        } else {
                            letterImagePath = file.getPath();
                            uploadImage.setImageDrawable(Drawable.createFromPath(filePath));
                            deleteImage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(activity, "选择图片出错，请重试", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    /**
     * Luban works asynchronously, so letterImagePath and the preview change only in onSuccess; on
     * error they keep any previous photo.
     */
    private void compressAndShowImage(File file) {
        Luban.with(activity).load(file)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File compressedFile) {
                        letterImagePath = compressedFile.getPath();
                        uploadImage.setImageDrawable(Drawable.createFromPath(compressedFile.getPath()));
                        deleteImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(activity, "抱歉，图片压缩出错，请尝试重新上传。", Toast.LENGTH_SHORT).show();
                    }
                }).launch();
    }

    /**
     * Shows the loading dialog, then the map step uploads on the io scheduler and stores the
     * returned URL in cardInfo.mComfiLetterImg. It returns null on success or an error message on
     * failure. The subscriber on the main thread navigates on null and toasts otherwise, and
     * cancels the dialog in both cases. commitAllowingStateLoss avoids the exception a plain
     * commit throws if the upload finishes after the activity saved its state.
     */
    private void uploadImageAndNext() {
        final LoadingDialog loadingDialog = activity.getRequestHelper();
        loadingDialog.show();
        Observable.just(letterImagePath).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                try {
                    cardInfo.mComfiLetterImg = S3Uploader.uploadFile(new File(letterImagePath));
                } catch (Exception e) {
                    // letterImagePath stays set, so pressing Next again retries the same file.
                    return "上传图片报错，file: " + letterImagePath + "\n excaption: " + e.toString();
                }
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String exept) {
                        if (TextUtils.isEmpty(exept)) {
                            activity.getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.container, activity.getNextFragment()).commitAllowingStateLoss();
                        } else {
                            Toast.makeText(activity, exept, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        loadingDialog.cancel();
                    }
                });
    }

    // 拉取银行列表
    private void loadBankList() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postJson(ApiUrls.bankListUrl, (JSONObject) null, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // Parses the "Data" array of the reply; a null or empty list returns without any
                // message.
                bankList = JsonParser.parseList(BankInfo.class, "Data", result);
                if (bankList == null || bankList.size() <= 0) {
                    return;
                }
                showBankPicker(bankNameLayout);
            }

            @Override
            public void onException(SAException e) {
                activity.handleError(e);
            }
        });
    }

    // 显示银行picker
    public void showBankPicker(View v) {
        // Names keep server order. The selections default to the first entry of each column
        // because the item-selected listeners fire only when a wheel moves.
        List<String> bankNameList = new ArrayList<String>();
        for (BankInfo info : bankList) {
            bankNameList.add(info.mBankName);
        }
        if (bankNameList.size() == 0) {
            return;
        }
        selectedBankName = bankNameList.get(0);
        selectedCardType = cardTypes[0];
        selectedAccountType = accountTypes[0];
        WheelActionSheet actionSheet = new WheelActionSheet(activity)
                .buildDialog(v)
                .setColumnCount(3)
                .setLeftData(bankNameList)
                .setCenterData(cardTypeList)
                .setRightData(accountTypeList)
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        actionSheet.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
            @Override
            public void onConfirm(View v) {
                // Matches by name, so if two banks share a name, the first in the list wins.
                for (BankInfo info : bankList) {
                    if (TextUtils.equals(info.mBankName, selectedBankName)) {
                        cardInfo.mBankPid = info.mBankPid;
                        cardInfo.mDepositBank = info.mBankName;
                        bankNameText.setText(info.mBankName);
                        // cardTypes has one element, so a match always stores mCardType 1.
                        if (TextUtils.equals(selectedCardType, cardTypes[0])) {
                            cardInfo.mCardType = 1;
                        }
                        if (TextUtils.equals(selectedAccountType, accountTypes[0])) {
                            cardInfo.mType = 0;
                            personLabel.setText(R.string.company_name);
                        } else {
                            cardInfo.mType = 1;
                            personLabel.setText(R.string.person_name);
                        }
                        personLayout.setVisibility(View.VISIBLE);
                        // Rebuilds the row as "name   cardType   accountType", the format
                        // onCreateView uses.
                        bankNameText.append("   " + selectedCardType + "   " + selectedAccountType);
                        return;
                    }
                }
                // With no matching name, the bank fields reset to defaults and the row text is
                // cleared, which makes the Next check fail.
                cardInfo.mBankPid = null;
                cardInfo.mDepositBank = "";
                cardInfo.mCardType = 1;
                cardInfo.mType = 0;// 默认对公
                bankNameText.setText("");
            }
        });
        actionSheet.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object item, int position) {
                selectedBankName = (String) item;
            }
        });
        actionSheet.setCenterItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object item, int position) {
                selectedCardType = (String) item;
            }
        });
        actionSheet.setRightItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object item, int position) {
                selectedAccountType = (String) item;
            }
        });
        actionSheet.show();
    }
}
