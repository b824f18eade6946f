/*
 * Builds a full-width bottom sheet of radio buttons for choosing a loan status filter and reports
 * the clicked button to a listener. Calls must follow this order: construct, then build, which
 * inflates the layout and creates the Dialog, then selectType to set the listener and pre-check
 * the current type, then show. setCancelable and setCanceledOnTouchOutside also need build first,
 * because they use dialog. Any radio click passes its view to the listener and dismisses the
 * dialog, so the caller works out the type from the view's id.
 */
package com.cybelor.dealer.page.loan;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cybelor.dealer.R;

public class LoanTypeDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    /**
     * Screen size is read once in the constructor, and build uses its width so the sheet spans the
     * display.
     */
    private DisplayMetrics metrics;

    private TextView cancelView;
    private RadioButton allRadio;
    private RadioButton waitCheckRadio;
    private RadioButton checkFailedRadio;
    private RadioButton waitSendRadio;
    private RadioButton waitReceiveRadio;
    private RadioButton waitReturnRadio;
    private RadioButton returnWaitReceiveRadio;
    private RadioButton finishRadio;

    /**
     * Holds the status code last given to selectType; the switch there maps -1 to allRadio.
     */
    private int selectedIndex = -1;
    private OnTypeSelectListener listener;

    public LoanTypeDialog(Context context) {
        this.context = context;
        //获取屏幕信息
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
    }

    public LoanTypeDialog build() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_loan_type_select, null, false);
        // Setting the minimum width to the screen width keeps the sheet from shrinking to the
        // width of its content.
        view.setMinimumWidth(metrics.widthPixels);
        allRadio = (RadioButton) view.findViewById(R.id.loan_all);
        waitCheckRadio = (RadioButton) view.findViewById(R.id.loan_wait_check);
        checkFailedRadio = (RadioButton) view.findViewById(R.id.loan_check_failed);
        waitSendRadio = (RadioButton) view.findViewById(R.id.loan_wait_send);
        waitReceiveRadio = (RadioButton) view.findViewById(R.id.loan_wait_rev);
        waitReturnRadio = (RadioButton) view.findViewById(R.id.loan_wait_return);
        returnWaitReceiveRadio = (RadioButton) view.findViewById(R.id.return_wait_rev);
        finishRadio = (RadioButton) view.findViewById(R.id.loan_finish);

        allRadio.setOnClickListener(this);
        waitCheckRadio.setOnClickListener(this);
        checkFailedRadio.setOnClickListener(this);
        waitSendRadio.setOnClickListener(this);
        waitReceiveRadio.setOnClickListener(this);
        waitReturnRadio.setOnClickListener(this);
        finishRadio.setOnClickListener(this);
        returnWaitReceiveRadio.setOnClickListener(this);

        cancelView = (TextView) view.findViewById(R.id.txt_cancel);
        // Cancel only dismisses the dialog and never calls the listener, so no selection is
        // reported.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // The window is anchored to the bottom-left with zero offsets, so the sheet sits flush
        // against the bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public LoanTypeDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public LoanTypeDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * The mapping is: -1 checks allRadio, 0 waitCheckRadio, 1 checkFailedRadio, 2 waitSendRadio, 3
     * waitReturnRadio, 4 finishRadio, 6 waitReceiveRadio and 7 returnWaitReceiveRadio; 5 or any
     * other value checks nothing. Checking a button here does not run onClick, so the listener is
     * not called.
     */
    public LoanTypeDialog selectType(OnTypeSelectListener listener, int type) {
        this.listener = listener;
        this.selectedIndex = type;
        switch (selectedIndex) {
            case -1:
                allRadio.setChecked(true);
                break;
            case 0:
                waitCheckRadio.setChecked(true);
                break;
            case 1:
                checkFailedRadio.setChecked(true);
                break;
            case 2:
                waitSendRadio.setChecked(true);
                break;
            case 3:
                waitReturnRadio.setChecked(true);
                break;
            case 4:
                finishRadio.setChecked(true);
                break;
            case 6:
                waitReceiveRadio.setChecked(true);
                break;
            case 7:
                returnWaitReceiveRadio.setChecked(true);
                break;
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // listener is set only by selectType, so that call has to come before any click reaches
        // this method.
        listener.onTypeSelected(v);
        dialog.dismiss();
    }

    public interface OnTypeSelectListener {
        void onTypeSelected(View view);
    }
}
