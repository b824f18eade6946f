/*
 * Shared product fields: PID, image address, name, code, model, description, and the selling and
 * guide prices as float.
 */
package com.cybelor.dealer.entity;

import java.io.Serializable;

public class BaseProduct implements Serializable {

    /**
     * A fixed UID stops Java serialization from deriving one from the field layout.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 商品MarkID
     */
    public String mPid;
    /**
     * 商品图片地址
     */
    public String mProImg;
    /**
     * 商品名称
     */
    public String mName;

    /**
     * 售价
     */
    public float mPrice;

    /**
     * 规格描述
     */
    public String mDesc;

    /**
     * 商品Code
     */
    public String mProCode;

    /**
     * 型号规格
     */
    public String mDetailName;

    /**
     * 指导售价
     */
    public float mRetailPrice;
}
