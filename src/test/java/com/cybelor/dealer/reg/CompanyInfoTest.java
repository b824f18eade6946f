/*
 * Drives the company-information step of registration through Robolectric against a local test
 * server whose JSON store the tests read and edit directly. Most tests first set user U0002's
 * CheckStatus in the store and then call loginAndOpen, which logs in and asserts that login routed
 * to this screen, whose banner and buttons follow that status. fillCompany completes the first
 * step by confirming each wheel picker's default choice and by passing the address sub-screen's
 * result back by hand. Each test then checks the store after a submit, a validation message, or
 * the next activity the screen started.
 */
package com.cybelor.dealer.reg;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelor.dealer.R;
import com.cybelor.dealer.page.AutoWebViewActivity;
import com.cybelor.dealer.page.address.AddressDetailInputActivity;
import com.cybelor.dealer.page.home.HomeActivity;
import com.cybelor.dealer.page.register.RegCompanyInfoActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CompanyInfoTest extends RegTestBase {

    /**
     * Casts without checking, so an id that is not a TextView throws ClassCastException and an id
     * absent from the current layout throws NullPointerException.
     */
    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Step 0 as a user fills it: names, business type and region pickers, street from the suggestions. */
    private void fillCompany(RegCompanyInfoActivity reg) throws Exception {
        setText(reg, R.id.company_edit, "深圳市速达通讯有限公司");
        setText(reg, R.id.corporate_edit, "李秀英");
        setText(reg, R.id.contact_phone_edit, "13900139002");
        // Each layout tap opens a wheel picker and confirmPicker accepts whatever it shows first,
        // so the region text checked below is the region picker's default selection.
        click(reg, R.id.bus_type_layout);
        confirmPicker();
        click(reg, R.id.region_layout);
        confirmPicker();
        assertEquals("广东省 深圳市 福田区", text(reg, R.id.region_text_view));

        click(reg, R.id.detail_addr_layout);
        // Robolectric records the started activity but does not run it, so the test takes its
        // intent and starts the address screen itself.
        Intent ask = shadowOf(reg).getNextStartedActivityForResult().intent;
        AddressDetailInputActivity addr = start(AddressDetailInputActivity.class, ask);
        setText(addr, R.id.profile_address_edit_detail_addr, "华强");
        // Lets the suggestion search for the typed keyword finish before the list is clicked; row
        // 0 is the first suggestion, whose detail address the first test later expects in the
        // store.
        settle();
        ((ListView) addr.findViewById(R.id.search_list)).performItemClick(null, 0, 0);
        // Hands the address screen's result intent back to the form as if that screen had finished
        // with RESULT_OK.
        shadowOf(reg).receiveResult(ask, Activity.RESULT_OK, shadowOf(addr).getResultIntent());
        click(reg, R.id.step_btn);
    }

    private RegCompanyInfoActivity loginAndOpen() throws Exception {
        // loginWith returns the login activity, and waitForNextActivity waits until it starts the
        // screen that login routes to.
        Intent next = waitForNextActivity(loginWith("13900139002", "dealer123"));
        assertEquals(RegCompanyInfoActivity.class.getName(), next.getComponent().getClassName());
        return start(RegCompanyInfoActivity.class, next);
    }

    @Test
    public void refusedAccountResubmitsWithACompressedLicencePhotoAndGoesUnderReview() throws Exception {
        // The test reads this same object after the submit, so the server's change to CheckStatus
        // has to land in this instance for the check near the end to pass.
        JSONObject user = server.store().find("users", "Pid", "U0002");
        user.put("CheckStatus", 3);
        user.put("CheckMsg", "营业执照照片模糊");
        RegCompanyInfoActivity reg = loginAndOpen();
        // Status 3 shows the stored CheckMsg as the refusal reason in the banner.
        assertEquals("未通过原因：营业执照照片模糊", text(reg, R.id.icon_view));
        // The form is reached through jump_btn before fillCompany fills it.
        click(reg, R.id.jump_btn);

        fillCompany(reg);
        setText(reg, R.id.business_id_edit, "91440300MA5H2Y8K1C");
        click(reg, R.id.license_type_layout);
        confirmPicker();
        // The first child of the upload layout is the row for the licence type just picked; its
        // label is checked before the row is tapped to open the photo sheet.
        final View row = ((ViewGroup) reg.findViewById(R.id.license_upload_layout)).getChildAt(0);
        assertEquals("上传三证合一证照", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.performClick();
        File photo = bigPhoto("licence");
        pickPhoto(reg, photo);
        // The delete icon appears only once the picked photo has been processed and attached, so
        // submitting before it appears would send the step without the licence.
        waitUntil(() -> row.findViewById(R.id.delete_image).getVisibility() == View.VISIBLE);
        click(reg, R.id.step_btn);

        waitUntil(() -> reg.findViewById(R.id.check_status_layout).getVisibility() == View.VISIBLE);
        assertEquals("资料已提交，正在审核中，请耐心等待", text(reg, R.id.icon_view));
        // After the resubmit the status moves from 3 to 1, which matches the under-review banner
        // checked just above.
        assertEquals(1, user.getInt("CheckStatus"));
        JSONObject corp = user.getJSONObject("Corp");
        assertEquals("深圳市速达通讯有限公司", corp.getString("CorpName"));
        // Type 0 is the value behind the business-type picker's default choice.
        assertEquals(0, corp.getInt("Type"));
        assertEquals("华强北商业街", corp.getJSONObject("CorpAddr").getString("DetailAddress"));
        // Downloads the licence image the server received and reads its first two bytes: a JPEG
        // starts with 0xFF 0xD8 and a PNG starts with 0x89, so the first byte alone tells them
        // apart.
        InputStream uploaded = new URL(corp.getString("BusinessLicenseImg")).openStream();
        byte[] head = new byte[2];
        // read returns how many bytes it filled, so asserting 2 makes sure both header bytes were
        // actually read.
        assertEquals(2, uploaded.read(head));
        uploaded.close();
        assertEquals((byte) 0xFF, head[0]); // Luban's JPEG, not the picked PNG
    }

    @Test
    public void underReviewLoginShowsTheStateAndAPassedReviewReachesHome() throws Exception {
        // No status is set here, so the seeded status of U0002 is the one that shows the
        // under-review banner.
        RegCompanyInfoActivity reg = loginAndOpen();
        assertEquals("资料已提交，正在审核中，请耐心等待", text(reg, R.id.icon_view));
        assertEquals("体验一下", text(reg, R.id.jump_btn));

        // Only the stored status changes before the second login, so the move to HomeActivity
        // shows that login picks its target from the status the server returns.
        server.store().find("users", "Pid", "U0002").put("CheckStatus", 2);
        Intent next = waitForNextActivity(loginWith("13900139002", "dealer123"));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutALicencePhotoTheSubmitIsRefused() throws Exception {
        JSONObject user = server.store().find("users", "Pid", "U0002");
        user.put("CheckStatus", 0);
        RegCompanyInfoActivity reg = loginAndOpen();
        fillCompany(reg);
        // fillCompany already pressed step_btn once; this second press tries to submit with no
        // licence photo attached.
        click(reg, R.id.step_btn);

        assertEquals("请上传营业执照", dialogMessage());
        // The refused submit leaves the stored status at 0.
        assertEquals(0, user.getInt("CheckStatus"));
    }

    @Test
    public void anEmptyCompanyNameIsAskedFor() throws Exception {
        server.store().find("users", "Pid", "U0002").put("CheckStatus", 0);
        RegCompanyInfoActivity reg = loginAndOpen();
        // With every field empty, the step is refused on the phone: the warning asks for the
        // company name and the first detail layout stays visible.
        click(reg, R.id.step_btn);

        assertEquals("请输入公司名称", text(reg, R.id.warning_view));
        assertEquals(View.VISIBLE, reg.findViewById(R.id.detail1_layout).getVisibility());
    }

    @Test
    public void theAgreementOpensTheServersPage() throws Exception {
        // Started directly without a login, because the agreement link does not depend on any
        // server status.
        RegCompanyInfoActivity reg = start(RegCompanyInfoActivity.class, new Intent(app, RegCompanyInfoActivity.class));
        TextView agree = (TextView) reg.findViewById(R.id.reg_agree);
        ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class)[0].onClick(agree);

        // Tapping the first clickable span of the agreement text starts the web-view screen, and
        // its url extra must end with the agreement page path.
        Intent next = waitForNextActivity(reg);
        assertEquals(AutoWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").endsWith("/web/agreement.html"));
    }
}
