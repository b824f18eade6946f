/*
 * Lets the user pick one sub-user and return that user's module permissions to the calling screen.
 * loadUsers fills the shared users list from the sub-user endpoint, and tapping a row in
 * onItemClick checks only that user and stores its pid in selectedPid. Any title item except the
 * first calls loadModInfos with selectedPid. The reply's categories are flattened into one ModInfo
 * list, returned with RESULT_OK under the "seleced_mod_info" extra, and the screen closes. The
 * empty view and the error view both retry loadUsers when tapped.
 */
package com.cybelor.dealer.page.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.entity.CatModInfo;
import com.cybelor.dealer.entity.ModInfo;
import com.cybelor.dealer.entity.UserInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionCopyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * error_empty is shown when the reply has no users, and error_load when the request reports an
     * error; both reload on click.
     */
    private View error_empty, error_load;
    /**
     * This same list backs the adapter, so it is always changed in place and followed by a notify,
     * never replaced.
     */
    private List<UserInfo> users;
    private PermisCopyAdapter permisCopyAdapter;
    /**
     * Declared as ArrayList so it can go into the result Bundle through putSerializable.
     */
    private ArrayList<ModInfo> seleced_mod_info;
    /**
     * Pid of the one checked user, or "" when none is checked; every reload resets it because the
     * old rows are gone.
     */
    private String selectedPid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permission_copy);
        ButterKnife.bind(this);

        seleced_mod_info = new ArrayList<>();

        commonTitle.setOnTitleClickListener(this);

        // Inflated against the list's parent for layout params but not attached; the adapter
        // places it when it becomes the empty view.
        error_empty = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        error_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUsers();
            }
        });

        error_load = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        error_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUsers();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);

        users = new ArrayList<>();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        permisCopyAdapter = new PermisCopyAdapter(R.layout.permis_copy_list_item, users, this);
        permisCopyAdapter.openLoadAnimation(4);
        permisCopyAdapter.setOnItemClickListener(this);
        permisCopyAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(permisCopyAdapter);

        loadUsers();

    }

    @Override
    public void onTitleItemClick(int itemIndex) {
        // Index 0 closes the screen; every other index starts the copy with the current selection.
        if (itemIndex == 0) {
            finish();
        } else {
            // copy the permissions of the selected user
            loadModInfos(selectedPid);
        }
    }

    private void loadUsers() {
        mSwipeRefreshLayout.setRefreshing(true);
        new HttpUtils(false).postJson(ApiUrls.subUserListUrl, (JSONObject) null, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object tag) {
                mSwipeRefreshLayout.setRefreshing(false);
                List<UserInfo> userInfos = JsonParser.parseList(UserInfo.class, "SubUsers", tag);
                // A null or empty reply clears the rows and the selection and shows the empty view.
                if (userInfos == null || userInfos.size() == 0) {
                    users.clear();
                    selectedPid = "";
                    permisCopyAdapter.setEmptyView(error_empty);
                    permisCopyAdapter.notifyDataSetChanged();
                    return;
                }
                // The old rows and the selection are dropped before the new users are added, so a
                // refresh never keeps a stale pid.
                users.clear();
                selectedPid = "";
                users.addAll(userInfos);
                permisCopyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onException(SAException e) {
                // On an exception only the spinner stops; the rows already shown stay in place.
                mSwipeRefreshLayout.setRefreshing(false);
                handleError(e);
            }

            @Override
            public void showError(String errorMsg) {
                // On an error message the rows are cleared and the retry view is shown instead.
                mSwipeRefreshLayout.setRefreshing(false);
                users.clear();
                selectedPid = "";
                permisCopyAdapter.setEmptyView(error_load);
                permisCopyAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh() {
        loadUsers();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // At most one user stays checked. With three users and index 0 checked, tapping index 2
        // unchecks 0 and checks 2, so selectedPid becomes user 2's mPid. Tapping index 2 again
        // unchecks it and selectedPid becomes "".
        for (int i = 0; i < users.size(); i++) {
            if (i == position) {
                users.get(position).isChecked = !users.get(position).isChecked;
            } else {
                users.get(i).isChecked = false;
            }
        }
        this.selectedPid = users.get(position).isChecked ? users.get(position).mPid : "";
        permisCopyAdapter.notifyDataSetChanged();
    }

    private void loadModInfos(String pid) {
        JSONObject params = new JSONObject();
        // A JSONException from put is only printed and the request is still sent.
        try {
            params.put("UserPid", pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils().postJson(ApiUrls.userModInfoUrl, params, new HttpUtils.ResultCallback() {
            @Override
            public Object parseData(Object tag) {
                // Flattens the reply's "ModInfos" categories into one list, keeping category order
                // and then item order; e.g. categories with 2 and 3 modules give 5 entries. A null
                // parse returns null, and each category's mModInfos must be non-null.
                List<CatModInfo> catModInfos = JsonParser.parseList(CatModInfo.class, "ModInfos", tag);
                if (catModInfos == null) {
                    return null;
                }
                List<ModInfo> modInfos = new ArrayList<>();
                for (int i = 0; i < catModInfos.size(); i++) {
                    CatModInfo catModInfo = catModInfos.get(i);

                    for (int j = 0; j < catModInfo.mModInfos.size(); j++) {
                        modInfos.add(catModInfo.mModInfos.get(j));
                    }
                }
                return modInfos;
            }


            @Override
            public void onSuccess(Object tag) {
                // Clearing before adding keeps a repeated success from piling up modules from
                // earlier replies.
                seleced_mod_info.clear();
                seleced_mod_info.addAll((List<ModInfo>) tag);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("seleced_mod_info", seleced_mod_info);
                intent.putExtras(bundle);
                // The result is set before finish so the caller receives the modules with
                // RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }

            @Override
            public void showError(String errorMsg) {
                super.showError(errorMsg);
            }
        });
    }

}
