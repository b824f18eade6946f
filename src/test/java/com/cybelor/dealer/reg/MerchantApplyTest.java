/*
 * Tests the three-page merchant application as sub-account U0003. The application is opened
 * through PageNavigator by its page name. fillAndSubmit fills the company page, then the licence
 * page, then the bank page, waiting at each step_btn until the next page's views exist, and checks
 * the agreement link on the way. Afterwards the tests inspect the application the server stored,
 * the detail screen that opens for it, or the refusal of a duplicate licence or an empty company
 * name.
 */
package com.cybelor.dealer.reg;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelor.dealer.R;
import com.cybelor.dealer.page.AutoWebViewActivity;
import com.cybelor.dealer.page.address.AddressDetailInputActivity;
import com.cybelor.dealer.page.apply.MerchantApplyActivity;
import com.cybelor.dealer.page.apply.MerchantDetailActivity;
import com.cybelor.dealer.util.PageNavigator;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MerchantApplyTest extends RegTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private MerchantApplyActivity openApply() throws Exception {
        // loginAs sets the logged-in user before the page intent is built.
        loginAs("U0003");
        return start(MerchantApplyActivity.class, PageNavigator.getPageIntent(app, "apply.MerchantApplyActivity"));
    }

    /** Fills the three pages as a user does and submits; the agreement page is checked on the way. */
    private void fillAndSubmit(final MerchantApplyActivity apply, String licenceNo) throws Exception {
        setText(apply, R.id.company_edit, "深圳市福田区畅途汽车用品店");
        setText(apply, R.id.corporate_edit, "陈志强");
        setText(apply, R.id.executive_edit, "陈志强");
        setText(apply, R.id.contact_phone_edit, "13510020001");
        click(apply, R.id.bus_type_layout);
        confirmPicker();
        click(apply, R.id.bus_scope_layout);
        confirmPicker();
        click(apply, R.id.region_layout);
        confirmPicker();
        // Here the address sub-screen is opened from the text view, not from a layout; its result
        // is routed back the same way as in the registration test.
        click(apply, R.id.detail_addr_text);
        Intent ask = shadowOf(apply).getNextStartedActivityForResult().intent;
        AddressDetailInputActivity addr = start(AddressDetailInputActivity.class, ask);
        setText(addr, R.id.profile_address_edit_detail_addr, "华强");
        settle();
        ((ListView) addr.findViewById(R.id.search_list)).performItemClick(null, 0, 0);
        shadowOf(apply).receiveResult(ask, Activity.RESULT_OK, shadowOf(addr).getResultIntent());
        click(apply, R.id.store_img_layout);
        // bigPhoto is over 1 MB and gets compressed before upload, which is why the store photo is
        // stored with a .jpg name while the smaller photos keep .png.
        pickPhoto(apply, bigPhoto("store"));
        waitUntil(() -> apply.findViewById(R.id.delete_image).getVisibility() == View.VISIBLE);
        click(apply, R.id.step_btn);

        // step_btn replaces the page content, so the licence page counts as shown once its
        // licence-number field can be found.
        waitUntil(() -> apply.findViewById(R.id.business_id_edit) != null);
        TextView agree = (TextView) apply.findViewById(R.id.reg_agree);
        // Drains the activities started so far, the photo picker and the address screen, so that
        // the check below sees the agreement page and not an earlier screen.
        while (shadowOf(apply).getNextStartedActivity() != null) {
            // the photo and address screens asked for so far
        }
        ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class)[0].onClick(agree);
        // Checks the agreement span opens the web-view page before the agreement box is ticked.
        assertEquals(AutoWebViewActivity.class.getName(), waitForNextActivity(apply).getComponent().getClassName());
        ((CheckBox) agree).setChecked(true);
        setText(apply, R.id.business_id_edit, licenceNo);
        click(apply, R.id.license_type_layout);
        confirmPicker();
        ((ViewGroup) apply.findViewById(R.id.license_upload_layout)).getChildAt(0).performClick();
        pickPhoto(apply, smallPhoto("licence"));
        click(apply, R.id.step_btn);

        // The bank page counts as shown once its card-number field exists.
        waitUntil(() -> apply.findViewById(R.id.bank_card_number) != null);
        setText(apply, R.id.bank_card_number, "6222021001122334455");
        click(apply, R.id.bank_name_layout);
        confirmPicker();
        setText(apply, R.id.bank_sub, "深圳分行福田支行");
        setText(apply, R.id.bank_person_name, "陈志强");
        click(apply, R.id.upload);
        pickPhoto(apply, smallPhoto("letter"));
        // Submits the whole application from the bank page.
        click(apply, R.id.bank_next_btn);
    }

    @Test
    public void applyForAMerchantThenItsDetailShowsWhatWasSent() throws Exception {
        MerchantApplyActivity apply = openApply();
        fillAndSubmit(apply, "92440300MA5K9Q2W7E");

        assertEquals("提交成功！", dialogMessage());
        // After OK on the success dialog, the screen starts the detail activity, whose key_pid
        // extra is the new application's Pid in the store.
        Intent next = shadowOf(apply).getNextStartedActivity();
        assertEquals(MerchantDetailActivity.class.getName(), next.getComponent().getClassName());
        JSONObject sent = server.store().find("applications", "Pid", next.getStringExtra("key_pid"));
        // The application is filed under U0001 even though U0003 is the user logged in.
        assertEquals("U0001", sent.getString("OwnerPid"));
        assertEquals(0, sent.getInt("Status"));
        // The bank name comes from the bank picker's default choice.
        assertEquals("中国工商银行", sent.getJSONObject("BankInfo").getString("DepositBank"));
        assertTrue(sent.getJSONObject("BankInfo").getString("ComfiLetterImg").endsWith(".png"));
        assertTrue(sent.getString("StoreImg").endsWith(".jpg")); // compressed by Luban, then uploaded
        assertTrue(sent.getString("BusinessLicenseImg").endsWith(".png"));

        MerchantDetailActivity detail = start(MerchantDetailActivity.class, next);
        // The detail screen loads asynchronously, so the other fields are read only after the
        // company name has arrived.
        waitUntil(() -> text(detail, R.id.corp_name).equals("深圳市福田区畅途汽车用品店"));
        // The address shows the region parts and the chosen suggestion's street joined with no
        // separators.
        assertEquals("广东省深圳市福田区华强北商业街", text(detail, R.id.crop_addr));
        assertEquals("数码通讯", text(detail, R.id.busi_scope));
        assertEquals("只销售", text(detail, R.id.sale_type));
        assertEquals("审核中", text(detail, R.id.check_status_view));
        assertEquals("6222021001122334455", text(detail, R.id.bank_card_number));
    }

    @Test
    public void aLicenceAlreadyAppliedForIsRefused() throws Exception {
        MerchantApplyActivity apply = openApply();
        // This licence number already has an application in the store, so the server refuses the
        // submit.
        fillAndSubmit(apply, "92440300MA5G000004X");

        assertEquals("该营业执照已提交过申请", dialogMessage());
        // The store still holds 12 applications, so the refused submit added none.
        assertEquals(12, server.store().list("applications").length());
    }

    @Test
    public void anEmptyCompanyNameIsAskedFor() throws Exception {
        MerchantApplyActivity apply = openApply();
        // Pressing step_btn on the empty first page is refused on the phone and the company field
        // stays on screen.
        click(apply, R.id.step_btn);

        assertEquals("请输入公司名称", text(apply, R.id.warning_view));
        assertEquals(View.VISIBLE, apply.findViewById(R.id.company_edit).getVisibility());
    }
}
