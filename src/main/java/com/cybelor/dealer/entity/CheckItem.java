/*
 * Serializable option with a PID, a display name and a checked flag that starts false.
 */
package com.cybelor.dealer.entity;

import java.io.Serializable;

public class CheckItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 选项PID
     */
    public String mPid;

    /**
     * 是否选中
     */
    public boolean mIsChecked;

    /**
     * 选项名称
     */
    public String mName;
}
