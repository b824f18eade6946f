/*
 * One IMEI of a loan product record, together with a flag that tells whether it is selected.
 */
package com.cybelor.dealer.entity;

import java.io.Serializable;

/**
 * 借货单中带IMEI的商品记录的单个IMEI数据
 */
public class LoanProStatus implements Serializable {
    public String mImei; // IMEI
    public boolean mStatus; // 是否被选中
}
