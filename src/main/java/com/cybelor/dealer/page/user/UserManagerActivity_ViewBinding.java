/*
 * Connects UserManagerActivity's four view fields to views found by id in a source view, and
 * clears them again on unbind. The constructor looks up each view and casts it to its field type.
 * unbind drops the stored target first, so it can run only once.
 */
package com.cybelor.dealer.page.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class UserManagerActivity_ViewBinding implements Unbinder {
  private UserManagerActivity target;

  public UserManagerActivity_ViewBinding(UserManagerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or has another type; the quoted text
    // names the field in that error.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", EditText.class);
  }

  @Override
  public void unbind() {
    UserManagerActivity target = this.target;
    // A second unbind call throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mSearchView = null;
  }
}
