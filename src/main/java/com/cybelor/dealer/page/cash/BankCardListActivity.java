/*
 * Lists the user's bank cards from bankCardListUrl in a RecyclerView whose adapter is given
 * cardList, so every load clears and refills that list and then notifies the adapter. The title's
 * other button opens BankAddActivity for a result, capped at three cards. A successful result, a
 * new intent or a tap on the empty or error view reloads the list. A long press asks for
 * confirmation in an action sheet and then posts the card's Pid through deleteBankCard, which
 * reloads on success, while a tap on a rejected card reopens BankAddActivity to edit it.
 */
package com.cybelor.dealer.page.cash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.dialog.ActionSheetDialog;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.BankCardInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener,BaseQuickAdapter.OnItemLongClickListener,CommonTitle.OnTitleClickListener {

  @BindView(R.id.common_title) CommonTitle commonTitle;
  @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

  private View emptyView;
  private View errorView;

  private List<BankCardInfo> cardList = new ArrayList<>();

  private BankCardListAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bank_card_list);

    ButterKnife.bind(this);
    commonTitle.setOnTitleClickListener(this);
    // Inflated against the RecyclerView's parent for its layout params but not attached, since the
    // adapter places it as the empty view when a load returns nothing.
    emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
    emptyView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 刷新页面逻辑
        loadBankCards();
      }
    });
    errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
    errorView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 刷新页面逻辑
        loadBankCards();
      }
    });

    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new BankCardListAdapter(R.layout.bank_card_list_item,cardList,this);
    adapter.openLoadAnimation(4);
    mRecyclerView.setAdapter(adapter);
    adapter.setOnItemLongClickListener(this);
    adapter.setOnItemClickListener(this);
    loadBankCards();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // When the screen is brought back to the front with a new intent, it reloads so the list is
    // current.
    loadBankCards();
  }

  @Override
  public void onTitleItemClick(int itemPosition) {
    switch (itemPosition) {
      case 0:
        finish();
        break;
      default:
        // With three or more cards the add button only shows an alert; for example, size 3 returns
        // before BankAddActivity starts.
        if (cardList.size()>=3){
          CustomDialogs.showAlertDialog(this, 1, "", "最多添加3张银行卡。\n如需删除已有银行卡，请长按银行卡信息删除。",  null);
          return ;
        }

        // onActivityResult reloads on RESULT_OK whatever the request code, so the 0 here is never
        // checked.
        startActivityForResult(new Intent(this,BankAddActivity.class),0);

        break;
    }
  }

  private void loadBankCards() {
    new HttpUtils(false).postJson(ApiUrls.bankCardListUrl, (JSONObject) null, new HttpUtils.ResultCallback() {
      @Override
      public void onSuccess(Object result) {
        List<BankCardInfo> list = JsonParser.parseList(BankCardInfo.class, "Data", result);
        // Cleared before the check so that an empty reply removes cards shown by an earlier load.
        cardList.clear();
        if (list != null && list.size() != 0) {
          cardList.addAll(list);
          adapter.notifyDataSetChanged();
        } else {
          // 没有数据
          adapter.setEmptyView(emptyView);
          adapter.notifyDataSetChanged();
        }
      }

      @Override
      public void onException(SAException e) {
        handleError(e);
      }

      @Override
      public void showError(String error) {
        // 请求失败
        cardList.clear();
        // On failure the list is emptied and the error view, which retries on tap, takes the empty
        // view's place.
        adapter.setEmptyView(errorView);
        adapter.notifyDataSetChanged();
      }
    });
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK){
      loadBankCards();
    }
  }

  @Override
  public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    confirmUnbind(cardList.get(position));
    return true;
  }

  private void deleteBankCard(String pid){
    JSONObject jsonObject = new JSONObject();
    try {
      // A JSONException here is only printed, and the request is still sent.
      jsonObject.put("Pid",pid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    new HttpUtils().postJson(ApiUrls.deleteBankCardUrl, jsonObject, new HttpUtils.ResultCallback() {
      @Override
      public void onSuccess(Object result) {
        loadBankCards();
      }

      @Override
      public void onException(SAException e) {
        handleError(e);
      }

    });
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    BankCardInfo info = cardList.get(position);
    // Only a rejected card (status 2, the adapter's rejected case) opens the edit flow; taps on
    // other cards do nothing.
    if (info.mCheckStatus == 2){
      Intent intent = new Intent(this,BankAddActivity.class);
      Bundle args = new Bundle();
      // These keys match the ones BankAddActivity reads, and key_opt 1 becomes its opType.
      args.putInt("key_opt",1);
      args.putSerializable("key_bank_cark_info",info);
      intent.putExtras(args);
      startActivity(intent);
    }
  }

  /**
   * Builds the confirmation label from a type name for card types 0 and 1, empty for any other
   * type, plus the last four digits; choosing the red item deletes the card by its mPid.
   */
  private void confirmUnbind(final BankCardInfo info) {
    String lastDigits = info.mCardNum.substring(info.mCardNum.length() - 4);
    String cardType = "";
    switch (info.mCardType) {
      case 0: {
        cardType = "信用卡";
      }
      break;
      case 1: {
        cardType = "储蓄卡";
      }
      break;
      default:
      break;
    }
    ActionSheetDialog dialog = new ActionSheetDialog(this).build().setCancelable(true).setCanceledOnTouchOutside(true);
    dialog.setTitleTextSize(14.0F).setTitle("解除绑定后转账服务将不可使用").addItem("确定解除绑定" + cardType + "(尾号" + lastDigits + ")", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.ItemClickListener() {
      @Override
      public void onItemClick(int which) {
        deleteBankCard(info.mPid);
      }
    }).show();
  }

}
