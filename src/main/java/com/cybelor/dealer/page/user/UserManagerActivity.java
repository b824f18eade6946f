/*
 * Shows the server's list of sub-users, filters it locally by name or phone, and opens the create
 * and edit screens. loadUsers runs on every resume, on pull-to-refresh and on a tap on the empty
 * or error placeholder, and it replaces the contents of both lists. allUsers keeps the last server
 * result, while displayList is what the adapter renders. A search copies matches into displayList,
 * and emptying the search box copies allUsers back. Row taps index into displayList, so positions
 * follow the filtered view.
 */
package com.cybelor.dealer.page.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.net.LoadingDialog;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.entity.UserInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserManagerActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, TextWatcher, TextView.OnEditorActionListener,
        BaseQuickAdapter.OnItemClickListener, CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.search_view)
    EditText mSearchView;
    /**
     * Full result of the last successful load; only loadUsers writes it, and searches and the
     * empty-text restore read from it.
     */
    private List<UserInfo> allUsers;
    /**
     * The same instance is handed to the adapter in onCreate, so it is always changed in place and
     * followed by notifyDataSetChanged; assigning a new list would leave the adapter showing the
     * old one.
     */
    private List<UserInfo> displayList;
    private InputMethodManager inputMethodManager;
    private UserManagerAdapter adapter;
    private View emptyView;
    private View errorView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_manager);
        ButterKnife.bind(this);

        inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        commonTitle.setOnTitleClickListener(this);
        // Inflated against the RecyclerView's parent for layout params but not attached, because
        // the adapter places it only when setEmptyView is called.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUsers();
            }
        });
        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUsers();
            }
        });


        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
        // Both lists must exist before the adapter is built, since the adapter keeps a reference
        // to displayList.
        displayList = new ArrayList<>();
        allUsers = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UserManagerAdapter(R.layout.user_manager_list_item, displayList, this);
        adapter.openLoadAnimation(4);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        mSearchView.setOnEditorActionListener(this);
        // Registered as a watcher only so that emptying the box restores the full list; typing
        // alone does not filter.
        mSearchView.addTextChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume makes edits from the create and modify screens show up on
        // return.
        loadUsers();
    }

    @Override
    public void onTitleItemClick(int pos) {
        // Position 0 closes the screen; any other title position opens the create screen.
        if (pos == 0) {
            finish();
        } else {
            startActivity(new Intent(this, UserCreateActivity.class));
        }
    }

    private void loadUsers() {
        // setText fires onTextChanged with empty text, which refills displayList from the previous
        // allUsers before the new request returns.
        mSearchView.setText("");
        mSwipeRefreshLayout.setRefreshing(true);
        HttpUtils utils = new HttpUtils(false);
        utils.postJson(ApiUrls.subUserListUrl, (JSONObject) null, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Reads the "SubUsers" array from the response into UserInfo objects.
                List<UserInfo> users = JsonParser.parseList(UserInfo.class, "SubUsers", result);
                allUsers.clear();
                displayList.clear();
                // A null or empty result leaves both lists empty and shows emptyView, whose tap
                // retries the load.
                if (users == null || users.size() == 0) {
                    adapter.setEmptyView(emptyView);
                    adapter.notifyDataSetChanged();
                } else {
                    allUsers.addAll(users);
                    displayList.addAll(users);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onException(SAException e) {
                mSwipeRefreshLayout.setRefreshing(false);
                handleError(e);
            }

            @Override
            public void showError(String error) {
                mSwipeRefreshLayout.setRefreshing(false);
                displayList.clear();
                adapter.setEmptyView(errorView);
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onRefresh() {
        loadUsers();
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        Intent intent = new Intent(this, UserModifyActivity.class);
        Bundle bundle = new Bundle();
        // i is a position in displayList, possibly filtered; "User_Info" is the key
        // UserModifyActivity reads.
        bundle.putSerializable("User_Info", displayList.get(i));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Acts on the IME send action or on an Enter key event; event is null for plain IME
        // actions, hence the check.
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String keyWords = mSearchView.getText().toString().trim();
            // Blank input shows a toast and returns false, so the action is not consumed.
            if ("".equals(keyWords)) {
                Toast.makeText(this, this.getString(R.string.search_emp_text),
                        Toast.LENGTH_SHORT).show();
                return false;
            } else {
                searchUsers(keyWords);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only blank text acts here: "  " trims to empty and restores every user, while non-blank
        // text waits for the send action.
        String keyWords = s.toString();
        if (keyWords == null || TextUtils.isEmpty(keyWords.trim())) {
            displayList.clear();
            displayList.addAll(allUsers);
            adapter.notifyDataSetChanged();
        }
    }

    private void searchUsers(String keyWord) {
        // The dialog stays up while filtering and is dismissed in the subscriber once results are
        // shown.
        final LoadingDialog loadingDialog = getRequestHelper();
        loadingDialog.show();
        // The background filter iterates this copy, so a loadUsers clearing allUsers on the main
        // thread cannot change the list mid-loop.
        final List<UserInfo> usersSnapshot = new ArrayList<>(allUsers);
        Observable.just(keyWord).map(new Func1<String, List<UserInfo>>() {
            @Override
            public List<UserInfo> call(String s) {
                List<UserInfo> infos = new ArrayList<>();
                for (UserInfo info : usersSnapshot) {
                    // Case-sensitive substring match on name or phone; keyword "138" keeps a user
                    // whose mPhone is "13800001111".
                    if (info.mCustomerName.contains(s) || info.mPhone.contains(s)) {
                        infos.add(info);
                    }
                }
                return infos;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<UserInfo>>() {
                    @Override
                    public void call(List<UserInfo> userInfos) {
                        displayList.clear();
                        displayList.addAll(userInfos);
                        adapter.notifyDataSetChanged();
                        loadingDialog.dismiss();
                    }
                });
    }

    public void clickSearchLayout(View view) {
        // The keyboard is requested only if the search box actually took focus.
        if (mSearchView.requestFocus()) {
            inputMethodManager.showSoftInput(mSearchView, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
