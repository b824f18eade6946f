/*
 * Binds LoginActivity's user name and password fields by view id, requiring both to exist as
 * ClearEditText. unbind clears both fields and the target again.
 */
package com.cybelor.dealer.page;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mUsernameView = Utils.findRequiredViewAsType(source, R.id.user_edit, "field 'mUsernameView'", ClearEditText.class);
    target.mPwView = Utils.findRequiredViewAsType(source, R.id.pw_edit, "field 'mPwView'", ClearEditText.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Throws on a second unbind because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUsernameView = null;
    target.mPwView = null;
  }
}
