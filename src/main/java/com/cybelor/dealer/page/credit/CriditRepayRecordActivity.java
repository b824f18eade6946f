/*
 * Shows the repayments recorded against one credit bill. onCreate reads the bill code and inflates
 * an empty view and an error view; tapping either one reloads. It then attaches the adapter to the
 * shared repayments list and starts the first load. loadRepayments posts the bill code. On success
 * it refills that list in place, or shows the empty view when nothing comes back. On error it
 * clears the list and shows the error view.
 */
package com.cybelor.dealer.page.credit;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.entity.CreditRepayment;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CriditRepayRecordActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {
    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private CriditRepayRecordAdapter adapter;
    /**
     * The adapter receives this same list object, and every load updates it with clear and addAll
     * instead of replacing the field.
     */
    private List<CreditRepayment> repayments = new ArrayList<>();
    private View emptyView;
    private String billCode;
    private View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_repay_record);
        ButterKnife.bind(this);
        billCode = getIntent().getStringExtra("bill_code");
        commonTitle.setOnTitleClickListener(this);
        // The view is inflated with the RecyclerView's parent for layout params but is not
        // attached. The adapter displays it only after it is set as the empty view.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        // Tapping the empty view requests the list again, which gives a manual refresh.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRepayments();
            }
        });
        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        // Tapping the error view retries the same request.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRepayments();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CriditRepayRecordAdapter(R.layout.credit_repayment_list_item, repayments, this);
        adapter.openLoadAnimation(4);
        mRecyclerView.setAdapter(adapter);
        loadRepayments();
    }

    @Override
    public void onTitleItemClick(int id) {
        if (id == 0) {
            finish();
        }
    }

    private void loadRepayments() {
        JSONObject params = new JSONObject();
        try {
            params.put("BillCode", billCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils(false).postJson(ApiUrls.repaymentListUrl, params, new HttpUtils.ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                // This local list hides the field of the same name, so the field is reached
                // through CriditRepayRecordActivity.this.
                List<CreditRepayment> repayments = JsonParser.parseList(CreditRepayment.class, result);
                // The list is cleared first on every response, so old rows never mix with the new
                // ones.
                CriditRepayRecordActivity.this.repayments.clear();
                // A null or empty result shows the empty view instead of rows.
                if (repayments == null || repayments.size() == 0) {
                    adapter.setEmptyView(emptyView);
                    adapter.notifyDataSetChanged();
                } else {
                    CriditRepayRecordActivity.this.repayments.addAll(repayments);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }

            @Override
            public void showError(String msg) {
                // On error the rows are dropped, so only the tappable error view remains on
                // screen.
                CriditRepayRecordActivity.this.repayments.clear();
                adapter.setEmptyView(errorView);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
