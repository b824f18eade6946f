/*
 * Shows the user's bank cards in a list and hands the tapped one back to the calling screen.
 * onCreate reads any previously chosen card from the "selected_bank_card" extra. It then inflates
 * an empty view with an add-card button and an error view that retries on tap, wires the adapter
 * over bankList, and calls loadBankCards. loadBankCards posts to the card list endpoint. Its
 * parseData keeps cards with mCheckStatus 1 and marks the one whose mPid matches the earlier
 * choice, and its onSuccess and showError refill bankList in place. onItemClick returns the tapped
 * card under "key_bank_info" with RESULT_OK and finishes.
 */
package com.cybelor.dealer.page.cash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.entity.BankCardInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BankSelectActivity extends BaseActivity implements
        BaseQuickAdapter.OnItemClickListener, CommonTitle.OnTitleClickListener {
    @BindView(R.id.common_title)
    CommonTitle common_title;
    @BindView(R.id.bank_recycler_view)
    RecyclerView mRecyclerView;

    private BankAdapter adapter;

    private View emptyView;
    private View errorView;
    /**
     * This is the same list instance given to the adapter at construction, so the callbacks clear
     * and refill it and then notify the adapter rather than assigning a new list.
     */
    private List<BankCardInfo> bankList = new ArrayList<BankCardInfo>();
    /**
     * The card the caller passed in, or null when none was given; it is used only to pre-mark the
     * entry with the same mPid.
     */
    private BankCardInfo selectedBankCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_select);
        ButterKnife.bind(this);
        common_title.setOnTitleClickListener(this);

        selectedBankCard = (BankCardInfo) getIntent()
                .getSerializableExtra("selected_bank_card");

        // Inflating against the RecyclerView's parent with attachToRoot false gives the view that
        // parent's layout params without adding it anywhere; it appears only once the adapter
        // receives it through setEmptyView.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view_bank_select,
                (ViewGroup) mRecyclerView.getParent(), false);
        Button addBankCardBtn = (Button) emptyView
                .findViewById(R.id.add_bank_card_btn);
        // findViewById returns null if the inflated layout lacks this id, so the listener is
        // attached only when the button exists.
        if (addBankCardBtn != null) {
            addBankCardBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(BankSelectActivity.this,
                            BankAddActivity.class));
                    // No setResult is called on this path, so the caller gets the default canceled
                    // result while the add-card screen opens.
                    finish();
                }
            });
        }

        errorView = getLayoutInflater().inflate(R.layout.error_view,
                (ViewGroup) mRecyclerView.getParent(), false);
        // showError installs this view as the adapter's empty view, so a tap here repeats the same
        // request.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBankCards();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BankAdapter(R.layout.bank_item, bankList, this);
        adapter.openLoadAnimation(4);
        adapter.setOnItemClickListener(this);

        DividerItemDecoration divider = new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, 2, getResources().getColor(
                        R.color.common_background));
        mRecyclerView.addItemDecoration(divider);

        mRecyclerView.setAdapter(adapter);

        loadBankCards();
    }

    @Override
    public void onTitleItemClick(int position) {
        switch (position) {
            case 0: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    private void loadBankCards() {
        HttpUtils http = new HttpUtils(false);
        http.postJson(ApiUrls.bankCardListUrl, (JSONObject) null,
                new HttpUtils.ResultCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public Object parseData(Object data) {
                        // A null or empty parse result is returned as it is, before any filtering
                        // or marking.
                        List<BankCardInfo> list = JsonParser.parseList(
                                BankCardInfo.class, "Data", data);
                        if (list == null || list.size() == 0) {
                            return list;
                        }
                        List<BankCardInfo> dataList = new ArrayList<BankCardInfo>();
                        // Only cards with mCheckStatus 1 are kept. For example, three cards with
                        // statuses 1, 0 and 1 yield a list of two.
                        for (BankCardInfo bank : list) {
                            if (bank.mCheckStatus == 1) {
                                dataList.add(bank);
                            }
                        }
                        // With a previous card, every kept card's flag is reset by comparing mPid
                        // with TextUtils.equals, which also treats two null ids as equal. Without
                        // one, the flags stay as parsed.
                        if (selectedBankCard != null) {
                            for (BankCardInfo bank : dataList) {
                                if (TextUtils.equals(selectedBankCard.mPid,
                                        bank.mPid)) {
                                    bank.isSelected = true;
                                } else {
                                    bank.isSelected = false;
                                }
                            }
                        }

                        return dataList;
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Object data) {
                        // Clearing and then adding keeps the list reference the adapter holds.
                        bankList.clear();
                        bankList.addAll((List<BankCardInfo>) data);
                        if (bankList == null || bankList.size() == 0) {
                            // An empty result shows the add-card empty view instead of rows.
                            adapter.setEmptyView(emptyView);
                            adapter.notifyDataSetChanged();
                            return;
                        }

                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onException(SAException e) {
                        handleError(e);
                    }

                    @Override
                    public void showError(String msg) {
                        // Emptying the list is what makes the adapter show the retry error view.
                        bankList.clear();
                        adapter.setEmptyView(errorView);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the tapped row is flagged, so the card placed in the result carries isSelected true
        // and the others are reset.
        for (int index = 0; index < bankList.size(); ++index) {
            if (index == position) {
                bankList.get(position).isSelected = true;
            } else {
                bankList.get(index).isSelected = false;
            }
        }
        Intent i = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("key_bank_info", bankList.get(position));
        i.putExtras(b);
        setResult(RESULT_OK, i);
        finish();
    }
}
