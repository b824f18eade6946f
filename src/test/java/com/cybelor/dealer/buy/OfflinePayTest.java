/*
 * Follows a bill from the pay screen's offline option, through the receipt upload screen, and back
 * to the order detail. The bill is built from the store with BuyPayApi and parsed into BillInfo,
 * which is the form the pay screen receives it in. The receipt is a generated PNG larger than 1
 * MiB, which the upload screen compresses before sending. Afterwards the store holds status 2 for
 * the bill and a receipt URL that can be read back.
 */
package com.cybelor.dealer.buy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.BillInfo;
import com.cybelor.dealer.page.purchase.MyBuyOrderActivity;
import com.cybelor.dealer.page.purchase.MyBuyOrderDetailActivity;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.wxapi.OfflinePayActivity;
import com.cybelor.dealer.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Random;

import javax.imageio.ImageIO;

import stubserver.BuyPayApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying a buy order's bill offline, by a bank transfer whose receipt is uploaded. */
public class OfflinePayTest extends BuyTestBase {

    @Test
    public void bankReceiptIsCompressedUploadedAndShowsOnTheOrder() throws Exception {
        login();
        Intent intent = new Intent(app, WXPayEntryActivity.class);
        intent.putExtra("pay-bill-info", JsonParser.parseObject(BillInfo.class,
                BuyPayApi.billInfo(server.store(), record("bills", "BillCode", "BL0003"))));
        WXPayEntryActivity pay = start(WXPayEntryActivity.class, intent);
        tap(pay, R.id.pay_offline_select_checkbox);
        click(pay, R.id.pay_submit_btn);
        Intent toOffline = next(pay, OfflinePayActivity.class);
        // The offline screen is handed the bank details as HTML, and that HTML must include the
        // account label.
        assertTrue(toOffline.getStringExtra("bank_info_html").contains("账号"));

        OfflinePayActivity offline = start(OfflinePayActivity.class, toOffline);
        // Committing before a photo is chosen is refused with a toast that asks for the receipt
        // photo.
        offline.clickCommitBtn(null);
        assertEquals("请上传汇款回执单照片", lastToast());

        click(offline, R.id.upload_layout);
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        // The chooser's last item picks from the albums. The pick result is then fed back as a
        // file Uri pointing at the generated photo.
        items.getChildAt(items.getChildCount() - 1).performClick(); // from the albums
        Intent pick = shadowOf(offline).getNextStartedActivityForResult().intent;
        shadowOf(offline).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        // The delete button appearing marks that the compressed image is shown; the test waits for
        // it before committing.
        waitUntil(() -> offline.findViewById(R.id.delete_image).isShown()); // compressed and shown
        offline.clickCommitBtn(null);
        // A successful upload finishes the screen with RESULT_OK, moves the bill to status 2, and
        // leaves a receipt URL that must serve a non-empty body.
        waitUntil(offline::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(offline).getResultCode());
        assertEquals(2, record("bills", "BillCode", "BL0003").getInt("Status"));
        String receipt = record("bills", "BillCode", "BL0003").getString("ReceiptUrl");
        assertTrue(receipt, read(new URL(receipt).openStream()).length() > 0);

        // Robolectric does not route one activity's result to another, so the offline screen's OK
        // is handed to the pay screen by hand.
        shadowOf(pay).receiveResult(toOffline, Activity.RESULT_OK, null);
        assertEquals("回执单已提交，请耐心等待处理", alert());
        ok();
        // Once the alert is dismissed, the pay screen moves on to the order list, and a fresh
        // order detail then shows the processing status ("处理中").
        next(pay, MyBuyOrderActivity.class);
        Intent detail = new Intent(app, MyBuyOrderDetailActivity.class).putExtra("intent_key", "BO0003");
        MyBuyOrderDetailActivity order = start(MyBuyOrderDetailActivity.class, detail);
        waitUntil(() -> "处理中".equals(text(order.getWindow().getDecorView(), R.id.oder_status)));
    }

    /** A camera-sized photo of more than 1 MiB, which the screen compresses before it is sent. */
    private File photo() throws Exception {
        // Noise from a fixed seed makes the PNG barely compressible and the same on every run. At
        // 1200 × 900 pixels and three bytes each, that is 3,240,000 raw bytes, well above the
        // 1,048,576 that the assert demands.
        BufferedImage image = new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, random.nextInt(0xFFFFFF));
            }
        }
        File file = new File(app.getCacheDir(), "receipt.png");
        ImageIO.write(image, "png", file);
        assertTrue(file.length() > 1048576L);
        return file;
    }
}
