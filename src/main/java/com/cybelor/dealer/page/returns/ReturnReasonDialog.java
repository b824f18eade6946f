/*
 * A dialog anchored to the bottom of the screen lets the user pick return reasons from a tag grid
 * and type an optional remark, then hands both to a ReasonSubmitListener. Callers chain it:
 * construct, call create() to inflate the layout and build the Dialog, set the listener, then call
 * showReasons, which fills the tags and shows the dialog. The setters and showReasons use fields
 * that only create() assigns, so create() must run first. The confirm button joins the selected
 * tags into one string and closes the dialog; the close button just cancels it.
 */
package com.cybelor.dealer.page.returns;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.dealer.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 选择退货原因的dialog
 */
public class ReturnReasonDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private TextView confirmButton;
    private ImageView closeButton;
    private TagFlowLayout reasonLayout;
    private EditText reasonEdit;

    private DisplayMetrics metrics;
    /**
     * Internal copy of the reason texts. Tag positions reported by the layout index into this
     * list, so it must match what the current adapter shows.
     */
    private List<String> reasons = new ArrayList<>();
    private TagAdapter<String> tagAdapter;
    private LayoutInflater inflater;
    private ReasonSubmitListener listener;

    public ReturnReasonDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
    }

    public ReturnReasonDialog create() {
        inflater = LayoutInflater.from(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_return_reason, null, false);
        confirmButton = (TextView) view.findViewById(R.id.btn_confirm);
        closeButton = (ImageView) view.findViewById(R.id.btn_close);

        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        reasonLayout = (TagFlowLayout) view.findViewById(R.id.returns_reason_grid);
        reasonEdit = (EditText)view.findViewById(R.id.reason_edit);

        // Gravity BOTTOM with MATCH_PARENT width and WRAP_CONTENT height makes the dialog span the
        // screen width along the bottom edge; onWindowAttributesChanged applies the edited
        // attributes.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dialog.cancel();
                break;
            case R.id.btn_confirm:
                // Each selected position is mapped to its reason and followed by a semicolon, in
                // the order the selected set iterates. With reasons [a, b, c] and positions 0 and
                // 2 selected, the result is "a;c;".
                Set<Integer> selectPositions = reasonLayout.getSelectedList();
                String reason = "";
                Iterator<Integer> it = selectPositions.iterator();
                while (it.hasNext()) {
                    reason = reason + reasons.get(it.next()) + ";";
                }
                String remark = reasonEdit.getText().toString().trim();
                // Submission is refused only when nothing is selected and the trimmed remark is
                // empty; either one alone is enough. The listener is called without a null check,
                // so setListener must be called before the user can confirm.
                if (TextUtils.isEmpty(reason) && TextUtils.isEmpty(remark)) {
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                    return;
                }
                this.listener.onSubmit(reason, remark);
                dialog.cancel();
                break;
        }
    }

    public void showReasons(List<String> reasons) {
        // A null list leaves the previous reasons in place and does not show the dialog. Otherwise
        // the list is copied in and a fresh adapter is built over the copy.
        if (reasons == null) return;
        this.reasons.clear();
        this.reasons.addAll(reasons);
        tagAdapter = new TagAdapter<String>(this.reasons) {
            @Override
            public View getView(FlowLayout parent, int position, String item) {
                return createView(parent, position, item);
            }

            public View createView(FlowLayout parent, int position, String item) {
                TextView tv = (TextView) inflater.inflate(R.layout.cus_returns_reason_item, reasonLayout, false);
                tv.setText(item);
                return tv;
            }
        };
        reasonLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                String s = ReturnReasonDialog.this.reasons.get(position);
                return true;
            }
        });
        reasonLayout.setAdapter(tagAdapter);
        dialog.show();
    }

    public ReturnReasonDialog setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        return this;
    }

    public ReturnReasonDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ReturnReasonDialog setListener(ReasonSubmitListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ReasonSubmitListener {
        void onSubmit(String reason, String remark);
    }
}
