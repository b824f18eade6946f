/*
 * Lists a set of check items in a two-column grid. It reads the list from the check_info intent
 * extra and hands it to InstalledCheckAdaper; the title's back item closes the screen.
 */
package com.cybelor.dealer.page.install;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.CheckItem;
import com.cybelor.dealer.page.DividerItemDecoration;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.List;

public class InstalledCheckActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle common_title;
    @BindView(R.id.check_recyclerview)
    RecyclerView mCheckRecycView;

    private InstalledCheckAdaper adapter;
    private List<CheckItem> checkItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installed_check);
        ButterKnife.bind(this);
        common_title.setOnTitleClickListener(this);
        // The extra is expected to be a serialized list of CheckItem; the element type is not
        // checked at this cast.
        checkItems = (List<CheckItem>) getIntent().getSerializableExtra("check_info");

        // With two spans per row, items fill the grid left to right, two per line.
        mCheckRecycView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new InstalledCheckAdaper(R.layout.installed_check_item, checkItems, this);
        mCheckRecycView.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                0, 2, getResources().getColor(R.color.common_background));
        mCheckRecycView.addItemDecoration(dividerItemDecoration);

    }

    @Override
    public void onTitleItemClick(int index) {
        // Only the back item, index 0, is handled; other title items do nothing here.
        if (index == 0) {
            finish();
        }
    }
}
