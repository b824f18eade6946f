/*
 * Shows a bottom sheet dialog with up to three wheel pickers and OK and Cancel buttons, made at
 * least as wide as the screen width measured in the constructor. buildDialog inflates the layout,
 * wires the buttons, finds the pickers and creates the dialog. It must run before any method that
 * touches the dialog or a picker, since those fields stay null until then. Callers then chain the
 * data, column and style setters, register listeners and call show. OK closes the dialog and hands
 * the confirm listener the anchor view that was given to buildDialog.
 */
package com.cybelor.dealer.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.cybelor.dealer.R;

import java.util.List;

public class WheelActionSheet {
    private Context context;
    /**
     * Screen metrics are read once at construction; only widthPixels is used, as the sheet's
     * minimum width.
     */
    private DisplayMetrics metrics;

    private TextView okButton;
    private TextView cancelButton;

    private WheelPicker leftPicker;
    private WheelPicker centerPicker;
    private WheelPicker rightPicker;

    /**
     * Optional; when it stays null, OK only closes the dialog.
     */
    private OnSheetConfirmListener confirmListener;

    private Dialog dialog;
    /**
     * Kept from buildDialog and passed back unchanged to the confirm listener when OK is pressed.
     */
    private View anchorView;

    public WheelActionSheet(Context context) {
        this.context = context;
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(this.metrics);
    }

    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is closed before the listener is notified, so a null listener still
            // leaves the sheet closed.
            dialog.cancel();
            if (confirmListener != null) {
                confirmListener.onConfirm(anchorView);
            }
        }
    };

    /**
     * Each call inflates a fresh layout and replaces the dialog, the pickers and the anchor, so
     * settings made on an earlier dialog do not carry over.
     */
    public WheelActionSheet buildDialog(View anchor) {
        anchorView = anchor;
        View view = LayoutInflater.from(this.context).inflate(
                R.layout.toast_3wheel_view_actionsheet, null, false);
        // Forces the content to at least the full screen width taken from the constructor's
        // metrics.
        view.setMinimumWidth(this.metrics.widthPixels);

        this.okButton = (TextView) view.findViewById(R.id.bottom_2wheel_dalog_ok);
        this.okButton.setOnClickListener(this.okClickListener);

        this.cancelButton = (TextView) view.findViewById(R.id.bottom_2wheel_dalog_canel);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        this.leftPicker = (WheelPicker) view.findViewById(R.id.left_picker);
        this.centerPicker = (WheelPicker) view.findViewById(R.id.center_picker);
        this.rightPicker = (WheelPicker) view.findViewById(R.id.right_picker);

        this.dialog = new Dialog(this.context, R.style.ActionSheetDialogStyle);
        this.dialog.setContentView(view);
        Window dialogWindow = this.dialog.getWindow();
        dialogWindow.setGravity(83);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Zero offsets keep the window exactly at the edge chosen by its gravity, with no shift.
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    /**
     * Like the other chained setters, this needs buildDialog to have run first.
     */
    public WheelActionSheet setCancelable(boolean isCancelable) {
        this.dialog.setCancelable(isCancelable);
        return this;
    }

    public WheelActionSheet setCanceledOnTouchOutside(boolean isOutCancel) {
        this.dialog.setCanceledOnTouchOutside(isOutCancel);
        return this;
    }

    public void show() {
        this.dialog.show();
    }

    public void setConfirmListener(OnSheetConfirmListener listener) {
        this.confirmListener = listener;
    }

    public interface OnSheetConfirmListener {
        void onConfirm(View v);
    }

    public void setLeftItemSelectedListener(WheelPicker.OnItemSelectedListener listener) {
        leftPicker.setOnItemSelectedListener(listener);
    }

    public void setCenterItemSelectedListener(WheelPicker.OnItemSelectedListener listener) {
        centerPicker.setOnItemSelectedListener(listener);
    }

    public void setRightItemSelectedListener(WheelPicker.OnItemSelectedListener listener) {
        rightPicker.setOnItemSelectedListener(listener);
    }

    /**
     * Position 0 is selected after new data so the wheel starts on its first item; null or empty
     * data skips this, so no out-of-range index is set.
     */
    public WheelActionSheet setLeftData(List<?> leftData) {
        leftPicker.setData(leftData);
        if(null != leftData && leftData.size() > 0) {
            leftPicker.setSelectedItemPosition(0);
        }
        return this;
    }

    public WheelActionSheet setCenterData(List<?> centerData) {
        centerPicker.setData(centerData);
        if(null != centerData && centerData.size() > 0) {
            centerPicker.setSelectedItemPosition(0);
        }
        return this;
    }

    public WheelActionSheet setRightData(List<?> rightData) {
        rightPicker.setData(rightData);
        if(null != rightData && rightData.size() > 0) {
            rightPicker.setSelectedItemPosition(0);
        }
        return this;
    }

    /**
     * This only makes wheels visible and never hides one. A count of 1 shows the left wheel and 2
     * shows the left and center wheels. Any other value, including 0 or a negative, falls through
     * to the three-wheel case.
     */
    public WheelActionSheet setColumnCount(int count) {
        switch (count) {
            case 1:
                leftPicker.setVisibility(View.VISIBLE);
                break;
            case 2:
                leftPicker.setVisibility(View.VISIBLE);
                centerPicker.setVisibility(View.VISIBLE);
                break;
            case 3:
            default:
                leftPicker.setVisibility(View.VISIBLE);
                centerPicker.setVisibility(View.VISIBLE);
                rightPicker.setVisibility(View.VISIBLE);
                break;
        }

	    return this;
    }

    /** Makes all three wheels wrap around at their ends (true) or stop there (false). */
    public WheelActionSheet setCyclic(boolean isCyclic) {
        leftPicker.setCyclic(isCyclic);
        centerPicker.setCyclic(isCyclic);
        rightPicker.setCyclic(isCyclic);
        return this;
    }

    /** Sets the curved look on all three wheels. */
    public WheelActionSheet setCurved(boolean isCurved) {
        leftPicker.setCurved(isCurved);
        centerPicker.setCurved(isCurved);
        rightPicker.setCurved(isCurved);
        return this;
    }

    /**
     * Returns the left wheel itself, which is null until buildDialog has run.
     */
    public WheelPicker getLeftPicker() {
        return leftPicker;
    }
}
