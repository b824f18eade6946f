/*
 * Collects the bank card part of a merchant application and submits it together with the company
 * data held by MerchantApplyActivity. The view is filled from the activity's shared BankCardInfo,
 * and edits are written back into that same object, which submitCardInfo later sends. Tapping the
 * bank row fetches the bank list from the server and opens a three-column wheel sheet whose
 * confirmation sets the bank, card type and account kind. A picked image is kept in imagePath,
 * compressed first if it exceeds 1 MiB. On submit, such an image is uploaded before the post, and
 * success opens the merchant detail page and finishes the activity.
 */
package com.cybelor.dealer.page.apply;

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

public class BankFillCardFragment extends Fragment implements View.OnClickListener {

    private MerchantApplyActivity merchantActivity;
    private View rootView;

    /**
     * 填写银行卡
     */
    private TextView tipText;
    private ClearEditText cardNumberEdit;

    private LinearLayout personLayout;
    private TextView personTipText;
    private ClearEditText personNameEdit;
    private Button submitButton;
    private ClearEditText subBankEdit;
    private List<BankInfo> bankInfoList;
    private RelativeLayout bankNameLayout;
    private TextView bankNameText;
    private ImageView uploadImage; // 上传图片
    private ImageView deleteImage; // 删除图片
    private TextView comfiLetterText;
    private String imagePath;

    private String selectedBank = null;
    private String selectedType = null;
    private String selectedPp = null;
    String[] bankTypeNames;
    String[] bankPpNames;
    List<String> bankTypeList;
    List<String> bankPpList;

    private BankCardInfo cardInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title is set before the early return below, so it is reset each time the activity
        // swaps this reused fragment back into the container.
        merchantActivity = (MerchantApplyActivity) getActivity();
        merchantActivity.common_title.setTitleText("添加银行卡");

        // The activity keeps one instance of this fragment and replaces it in and out, so the
        // inflated view is cached. It must be detached from its old parent before reuse, since
        // Android throws IllegalStateException when a view that already has a parent is added
        // again. Typed values survive this way.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }

        // This is the activity's own BankCardInfo instance, not a copy taken here. Every
        // assignment to cardInfo is therefore what submitCardInfo posts when it reads
        // getBankCardInfo again.
        cardInfo = merchantActivity.getBankCardInfo();
        // Only entry 1 of bank_type is offered, so the centre wheel has a single choice. The
        // confirm handler maps that choice to mCardType = 1, which is the same index shown again
        // through cardTypes.
        bankTypeNames = new String[1];
        bankTypeNames[0] = getResources().getStringArray(R.array.bank_type)[1];
        bankPpNames = getResources().getStringArray(R.array.bank_pp);
        bankTypeList = Arrays.asList(bankTypeNames);
        bankPpList = Arrays.asList(bankPpNames);

        rootView = inflater.inflate(R.layout.fragment_apply_bank_fill_card, container, false);

        tipText = rootView.findViewById(R.id.bank_fill_tip);
        tipText.setText(Html.fromHtml(getString(R.string.bank_add_tip)));

        cardNumberEdit = rootView.findViewById(R.id.bank_card_number);
        // The 26-character cap applies to the text as typed. Submit separately rejects more than
        // 21 characters from getTextWithoutSpace.
        cardNumberEdit.setMaxLength(26);
        personLayout = rootView.findViewById(R.id.bank_person_layout);
        personTipText = rootView.findViewById(R.id.bank_person_tip);
        personNameEdit = rootView.findViewById(R.id.bank_person_name);

        submitButton = rootView.findViewById(R.id.bank_next_btn);
        submitButton.setText(R.string.submit);
        submitButton.setOnClickListener(this);

        cardNumberEdit.setText(cardInfo.mCardNum);
        personNameEdit.setText(cardInfo.mHolder);

        subBankEdit = rootView.findViewById(R.id.bank_sub);
        subBankEdit.setText(cardInfo.mSubBank);
        bankNameText = rootView.findViewById(R.id.bank_name_text_view);
        bankNameLayout = rootView.findViewById(R.id.bank_name_layout);
        bankNameLayout.setOnClickListener(this);

        String[] cardTypes = getResources().getStringArray(R.array.bank_type);
        bankNameText.setText(cardInfo.mDepositBank);
        // The range checks keep unset or unknown values from indexing the arrays. For example,
        // mCardType 1 appends cardTypes[1], while -1 shows the bank name alone.
        if (cardInfo.mCardType >= 0 && cardInfo.mCardType < cardTypes.length) {
            bankNameText.append("   " + cardTypes[cardInfo.mCardType]);
        }
        if (cardInfo.mType >= 0 && cardInfo.mType < bankPpNames.length) {
            bankNameText.append("   " + bankPpNames[cardInfo.mType]);
        }

        uploadImage = rootView.findViewById(R.id.upload);
        deleteImage = rootView.findViewById(R.id.delete_image);
        uploadImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);

        // An address already stored is shown with the delete icon. imagePath stays null, so submit
        // keeps this address instead of uploading again.
        if (!TextUtils.isEmpty(cardInfo.mComfiLetterImg)) {
            ImageLoader.loadImage(merchantActivity, cardInfo.mComfiLetterImg,
                    uploadImage, Priority.HIGH);
            deleteImage.setVisibility(View.VISIBLE);
        }

        comfiLetterText = rootView.findViewById(R.id.comfi_letter_template);
        // The span covers the whole string, so any tap on it requests the letter's download
        // address. updateDrawState drops the underline and uses the app blue instead of the
        // default link style.
        SpannableString lateerStr = new SpannableString(getResources().getString(
                R.string.bank_comfirm_latter));
        lateerStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                copyComfiLetterUrl();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.common_blue));
            }
        }, 0, lateerStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        comfiLetterText.append(lateerStr);
        // Without LinkMovementMethod the TextView does not route touches to ClickableSpan, and the
        // span would not respond.
        comfiLetterText.setMovementMethod(LinkMovementMethod.getInstance());

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bank_name_layout:
                // The list is fetched on every tap; the sheet opens only from the request's
                // success callback.
                loadBankList();
                break;

            case R.id.bank_next_btn:
                // The checks run in order and stop at the first failure. mHolder and mCardNum are
                // already written before the bank, branch and holder checks, so a later failure
                // still leaves those two updated in cardInfo.
                if (TextUtils.isEmpty(cardNumberEdit.getTextWithoutSpace())) {
                    Toast.makeText(merchantActivity, "请填写银行卡号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (cardNumberEdit.getTextWithoutSpace().length() > 21) {
                    Toast.makeText(merchantActivity, "银行卡位数不能超过21位。", Toast.LENGTH_SHORT).show();
                    return;
                }

                cardInfo.mHolder = personNameEdit.getText().toString();
                cardInfo.mCardNum = cardNumberEdit.getTextWithoutSpace();
                // bankNameText is empty when no bank was confirmed, or after the picker's no-match
                // branch cleared it.
                if (TextUtils.isEmpty(bankNameText.getText())) {
                    Toast.makeText(merchantActivity, "请设置开户行信息", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(subBankEdit.getText())) {
                    Toast.makeText(merchantActivity, "请填写支行信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                cardInfo.mSubBank = subBankEdit.getText().toString();

                if (TextUtils.isEmpty(personNameEdit.getText())) {
                    Toast.makeText(merchantActivity, "请填写持卡人", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A newly picked letter is uploaded first, so that cardInfo carries its address.
                if (!TextUtils.isEmpty(imagePath)) {
                    uploadLetterAndSubmit();
                } else {
                    submitCardInfo();
                }
                break;

            case R.id.upload:
                ImageCaptureUtil.showImagePickDialog(this, merchantActivity.permissions);
                break;

            case R.id.delete_image:
                // Both the pending local file and the stored address are cleared. As a result,
                // submit neither uploads nor sends a letter image.
                imagePath = null;
                cardInfo.mComfiLetterImg = null;
                uploadImage.setImageResource(R.drawable.photo);
                v.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    private void copyComfiLetterUrl() {
        // The request body is {"Type": 3}, and the reply's "Url" field holds the address. A
        // missing field throws JSONException, which is caught below, so no dialog appears.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Type", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpUtils().postJson(ApiUrls.webUrl, jsonObject, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject resObject = (JSONObject) object;
                    final String url = resObject.getString("Url");
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    CustomDialogs.showAlertDialog(merchantActivity, 2, "",
                            "《确认函》下载地址获取成功\n您可以复制到其他地方粘贴使用", new CustomDialogs.IntResultListener() {
                                @Override
                                public void onResult(int arg) {
                                    // Only the positive button copies. The URL goes to the
                                    // clipboard as plain text with no label.
                                    if (arg == DialogInterface.BUTTON_POSITIVE) {
                                        ClipboardManager cmb = (ClipboardManager) merchantActivity.getSystemService
                                                (Context.CLIPBOARD_SERVICE);
                                        cmb.setPrimaryClip(ClipData.newPlainText(null, url));
                                    }
                                }
                            });
                    CustomDialogs.setOkButtonText("复制");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(SAException exception) {
                merchantActivity.handleError(exception);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, which leaves the current image and imagePath
        // unchanged.
        if (resultCode == merchantActivity.RESULT_OK) {
            switch (requestCode) {
                // 从相册中获取图片
                case 1001:
                    if (data != null && data.getData() != null) {
                        Uri seletedImage = data.getData();
                        String path = CommonUtils.getFilePathFromUri(merchantActivity, seletedImage);
                        if (TextUtils.isEmpty(path)) {
                            Toast.makeText(merchantActivity, "选择图片出错，请重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        File imgFile = new File(path);
                        // Files over 1024 * 1024 = 1,048,576 bytes go through compressImage, which
                        // sets imagePath later, on success. For example, a 2,000,000-byte file is
                        // compressed, while a 500,000-byte file is used as is.
                        if (imgFile.length() > 1024 * 1024) {
                            compressImage(imgFile);
                        } else {
                            imagePath = imgFile.getPath();
                            uploadImage.setImageDrawable(Drawable.createFromPath(path));
                            deleteImage.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case 1002:
                    // This branch reads the shared temporary path from ImageCaptureUtil instead of
                    // the intent data. Nothing changes if no file exists there.
                    File imgFile = new File(ImageCaptureUtil.tempImagePath);
                    if (imgFile != null && imgFile.exists()) {
                        if (imgFile.length() > 1024 * 1024) {
                            compressImage(imgFile);
                        } else {
                            imagePath = ImageCaptureUtil.tempImagePath;
                            uploadImage.setImageDrawable(Drawable.createFromPath(imagePath));
                            deleteImage.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 压缩图片
     */
    private void compressImage(File srcImgFile) {
        // Luban compresses asynchronously and reports through this listener. imagePath is replaced
        // only in onSuccess, so on error the previously picked image, if any, stays the one that
        // would be uploaded.
        top.zibin.luban.Luban.with(merchantActivity).load(srcImgFile).setCompressListener(new top.zibin.luban.OnCompressListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File compressImageFile) {
                imagePath = compressImageFile.getPath();
                uploadImage.setImageDrawable(Drawable
                        .createFromPath(compressImageFile.getPath()));
                deleteImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(merchantActivity, "抱歉，图片压缩出错，请尝试重新上传。", Toast.LENGTH_SHORT)
                        .show();
            }
        }).launch();
    }

    private void loadBankList() {
        // The bank list endpoint is posted with no body. The "Data" array is parsed into
        // bankInfoList, which the picker and its confirm handler read.
        new HttpUtils().postJson(ApiUrls.bankListUrl, (JSONObject) null, new HttpUtils
                .ResultCallback() {

            @Override
            public void onSuccess(Object object) {
                bankInfoList = JsonParser.parseList(BankInfo.class, "Data", object);
                // A null or empty list ends silently, with no sheet and no message.
                if (bankInfoList == null || bankInfoList.size() <= 0) {
                    return;
                }
                showBankPicker(bankNameLayout);
            }

            @Override
            public void onException(SAException exception) {
                merchantActivity.handleError(exception);
            }
        });
    }

    public void showBankPicker(View anchorView) {
        final List<String> leftData = new ArrayList<>();
        for (BankInfo info : bankInfoList) {
            leftData.add(info.mBankName);
        }
        if (leftData.size() == 0) {
            return;
        }
        // The selections are reset to each column's first entry because the item listeners fire
        // only when a wheel moves. Confirming without scrolling therefore picks the first bank,
        // the single card type and the first account kind.
        selectedBank = leftData.get(0);
        selectedType = bankTypeNames[0];
        selectedPp = bankPpNames[0];
        WheelActionSheet actionSheet = new WheelActionSheet(merchantActivity)
                .buildDialog(anchorView)
                .setColumnCount(3)
                .setLeftData(leftData)
                .setCenterData(bankTypeList)
                .setRightData(bankPpList)
                .setCancelable(false).setCanceledOnTouchOutside(true);
        actionSheet.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
            @Override
            public void onConfirm(View view) {
                // The first bank whose name equals the selection wins. Its pid and name go into
                // cardInfo, and the display becomes "name   type   kind", the format onCreateView
                // also rebuilds.
                for (BankInfo bankInfo : bankInfoList) {
                    if (TextUtils.equals(bankInfo.mBankName, selectedBank)) {
                        cardInfo.mBankPid = bankInfo.mBankPid;
                        cardInfo.mDepositBank = bankInfo.mBankName;
                        bankNameText.setText(bankInfo.mBankName);
                        if (TextUtils.equals(selectedType, bankTypeNames[0])) {
                            cardInfo.mCardType = 1;
                        }
                        // The first bank_pp entry maps to mType 0 with the company-name label, and
                        // any other entry maps to 1 with the person-name label. This matches how
                        // onCreateView indexes bankPpNames by mType.
                        if (TextUtils.equals(selectedPp, bankPpNames[0])) {
                            cardInfo.mType = 0;
                            personTipText.setText(R.string.company_name);
                        } else {
                            cardInfo.mType = 1;
                            personTipText.setText(R.string.person_name);
                        }
                        personLayout.setVisibility(View.VISIBLE);
                        bankNameText.append("   " + selectedType + "   "
                                + selectedPp);
                        return;
                    }
                }
                // If no bank matched, the fields return to defaults and the text is emptied.
                // Submit then stops at the bank check.
                cardInfo.mBankPid = null;
                cardInfo.mDepositBank = "";
                cardInfo.mCardType = 1;
                cardInfo.mType = 0;
                bankNameText.setText("");
            }
        });
        actionSheet.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                selectedBank = (String) data;
            }
        });
        actionSheet.setCenterItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                selectedType = (String) data;
            }
        });
        actionSheet.setRightItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                selectedPp = (String) data;
            }
        });
        actionSheet.show();
    }

    /**
     * Uploads the picked letter on the io scheduler and stores its address in cardInfo, then
     * submits. A failed upload shows its message and submits nothing.
     */
    private void uploadLetterAndSubmit() {
        // The loading dialog is shown before the work and cancelled on the main thread whichever
        // way the upload ends.
        final LoadingDialog loadingDialog = merchantActivity.getRequestHelper();
        loadingDialog.show();
        Observable.just(imagePath).map(new Func1<String, String>() {
            @Override
            public String call(String path) {
                try {
                    // The address is written into the shared cardInfo on the io thread. The
                    // subscriber runs on the main thread only afterwards, so submitCardInfo sees
                    // it.
                    cardInfo.mComfiLetterImg = S3Uploader.uploadFile(new File(path));
                } catch (Exception e) {
                    return "上传图片报错，file: " + path + "\n excaption: " + e.toString();
                }
                // null signals success, and TextUtils.isEmpty(null) is true below, so a null
                // result leads to submission.
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String error) {
                        loadingDialog.cancel();
                        if (TextUtils.isEmpty(error)) {
                            submitCardInfo();
                        } else {
                            Toast.makeText(merchantActivity, error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void submitCardInfo() {
        // The body combines the activity's CorpInfo under "Data" and its BankCardInfo, the same
        // object as cardInfo, under "BankInfo".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Data", JsonParser.toJson(merchantActivity.getCorpInfo()));
            jsonObject.put("BankInfo", JsonParser.toJson(merchantActivity.getBankCardInfo()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils().postJson(ApiUrls.proxyCommitCorpInfoUrl, jsonObject,
                new HttpUtils.ResultCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        try {
                            JSONObject resJson = (JSONObject) object;
                            final String pid = resJson.getString("Pid");
                            // If the fragment is no longer attached to an activity when the reply
                            // arrives, no dialog is shown and the activity is not finished.
                            if (getActivity() == null) {
                                return;
                            }
                            CustomDialogs.showAlertDialog(merchantActivity, 3, "", "提交成功！",
                                    new CustomDialogs.IntResultListener() {
                                        @Override
                                        public void onResult(int resultType) {
                                            // The detail page opens only when the reply carried a
                                            // non-empty "Pid". Whatever the dialog result, the
                                            // apply activity then finishes.
                                            if (!TextUtils.isEmpty(pid)) {
                                                Intent intent = new Intent(getActivity(),
                                                        MerchantDetailActivity.class);
                                                intent.putExtra("key_pid", pid);
                                                startActivity(intent);
                                            }
                                            merchantActivity.finish();
                                        }
                                    });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onException(SAException ex) {
                        merchantActivity.handleError(ex);
                    }
                });
    }
}
