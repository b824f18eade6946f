/*
 * Runs the bank card screens against the test server's store, logged in as U0001 through
 * MoneyTestBase, and checks both what the lists show and what the store keeps. The tests cover
 * unbinding a card by long-press, and adding a card through BankAddActivity's two fragments: the
 * card step, then the SMS code step. fillCardStep leaves the activity on the SMS step, which
 * sentCode needs, so the two helpers are called in that order. The SMS code is read back from the
 * store's smsCodes records rather than typed from a message.
 */
package com.cybelor.dealer.money;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.BankCardInfo;
import com.cybelor.dealer.page.cash.BankAddActivity;
import com.cybelor.dealer.page.cash.BankCardListActivity;
import com.cybelor.dealer.page.cash.BankFillCardFragment;
import com.cybelor.dealer.page.cash.BankFillSMSCodeFragment;
import com.cybelor.dealer.util.ImageCaptureUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The bank cards, unbinding one and adding one (card step, then SMS code step). */
public class BankCardTest extends MoneyTestBase {

    @Test
    public void longPressUnbindsACard() throws Exception {
        BankCardListActivity list = start(BankCardListActivity.class, new Intent(app, BankCardListActivity.class));
        // Waiting for both seeded cards first matters, because the long-press targets a row that
        // must already be loaded; position 1 is the second row, BC0002.
        waitForRows(list, R.id.recycler_view, 2);
        list.onItemLongClick(null, null, 1);
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0).performClick();

        // After the dialog's first option is clicked the list reloads, and only BC0001 is left.
        List<Object> rows = waitForRows(list, R.id.recycler_view, 1);
        assertEquals("BC0001", ((BankCardInfo) rows.get(0)).mPid);
        // The unbind reaches the store too: no bankCards record with Pid BC0002 remains.
        assertEquals(null, server.store().find("bankCards", "Pid", "BC0002"));
    }

    @Test
    public void addedCardIsInTheListUnderReview() throws Exception {
        BankAddActivity add = fillCardStep();
        setText(add, R.id.bank_verify_edit, sentCode(add));
        click(add, R.id.bank_ok_btn);

        // Entering the code the server really sent is what lets the add succeed and move on to the
        // card list.
        Intent next = waitForNextActivity(add);
        assertEquals(BankCardListActivity.class.getName(), next.getComponent().getClassName());
        BankCardListActivity list = start(BankCardListActivity.class, next);
        // The seed holds two cards, so the new one is the third row, at index 2.
        BankCardInfo card = (BankCardInfo) waitForRows(list, R.id.recycler_view, 3).get(2);
        assertEquals("6222021001112345", card.mCardNum);
        assertEquals("中国工商银行", card.mDepositBank);
        assertEquals(0, card.mCheckStatus);
        assertTrue(card.mComfiLetterImg.startsWith("http")); // the letter photo went to the object store
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        BankAddActivity add = fillCardStep();
        String code = sentCode(add);
        // Picks a code that cannot match the one sent: "111111" if the sent code is "000000",
        // otherwise "000000".
        setText(add, R.id.bank_verify_edit, code.equals("000000") ? "111111" : "000000");
        click(add, R.id.bank_ok_btn);

        assertEquals("验证码错误", alertMessage());
        // The refusal stores nothing: U0001 still has exactly the two seeded cards.
        assertEquals(2, server.store().findAll("bankCards", "UserPid", "U0001").length());
        // The activity stays open so the user can enter the code again.
        assertFalse(add.isFinishing());
    }

    @Test
    public void cardNumberRegroupsWhenItsFirstDigitsAreDeleted() throws Exception {
        BankAddActivity add = start(BankAddActivity.class, new Intent(app, BankAddActivity.class));
        // The number is typed grouped in fours, as the field shows it.
        setText(add, R.id.bank_card_number, "6222 0210 0111 2345");
        EditText number = (EditText) add.findViewById(R.id.bank_card_number);
        // Deleting the leading "62" leaves the 14 digits 22021001112345, which the field regroups
        // from the start as "2202 1001 1123 45", with the cursor kept at the deletion point, 0.
        number.getText().delete(0, 2);
        assertEquals("2202 1001 1123 45", number.getText().toString());
        assertEquals(0, number.getSelectionStart());
    }

    /** BankAddActivity past its card step (number, bank picked, branch, holder, letter photo), on the SMS step. */
    private BankAddActivity fillCardStep() throws Exception {
        final BankAddActivity add = start(BankAddActivity.class, new Intent(app, BankAddActivity.class));
        setText(add, R.id.bank_card_number, "6222 0210 0111 2345");
        // Tapping the bank row opens a bottom dialog with two wheels; the wait lasts until that
        // dialog and its OK button exist.
        click(add, R.id.bank_name_layout);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.bottom_2wheel_dalog_ok) != null);
        // Confirming the wheels' initial selection fills the bank row with the bank, card type and
        // account type shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_2wheel_dalog_ok).performClick();
        assertEquals("中国工商银行   储蓄卡   对公卡", text(add, R.id.bank_name_text_view));
        setText(add, R.id.bank_sub, "深圳车公庙支行");
        setText(add, R.id.bank_person_name, "深圳市华联通讯器材有限公司");

        // ImageCaptureUtil.tempImagePath is where the fragment reads the camera's picture from, so
        // a small 4x4 PNG is written there, with its folders created first.
        File photo = new File(ImageCaptureUtil.tempImagePath);
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ((BankFillCardFragment) add.getSupportFragmentManager().findFragmentById(R.id.container))
                .onActivityResult(1002, Activity.RESULT_OK, null); // the camera's picture
        // Next is only pressed after every card field and the photo are set.
        click(add, R.id.bank_next_btn);
        // The step change is a fragment replacement in R.id.container, so the wait runs until the
        // SMS fragment is the one found there.
        waitUntil(() -> add.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BankFillSMSCodeFragment);
        return add;
    }

    /** Asks for the SMS code on the SMS step and returns the code the server sent. */
    private String sentCode(BankAddActivity add) throws Exception {
        // Asks the server to send a code to U0001's phone, which creates an smsCodes record in the
        // store.
        click(add, R.id.bank_get_sms);
        waitUntil(() -> server.store().find("smsCodes", "Phone", "13800138001") != null);
        JSONObject code = server.store().find("smsCodes", "Phone", "13800138001");
        // The stored code carries Type 2, which the test expects for this request.
        assertEquals(2, code.getInt("Type"));
        return code.getString("Code");
    }
}
