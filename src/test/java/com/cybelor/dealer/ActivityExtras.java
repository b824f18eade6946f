package com.cybelor.dealer;

import android.content.Intent;

import com.cybelor.dealer.entity.AddressInfo;
import com.cybelor.dealer.entity.PersonalInfo;
import com.cybelor.dealer.entity.ProductInfo;
import com.cybelor.dealer.entity.QianTUserInfo;
import com.cybelor.dealer.entity.SaleOrderDetailInfo;
import com.cybelor.dealer.entity.SaleOrderProCat;
import com.cybelor.dealer.entity.SerializableMap;
import com.cybelor.dealer.entity.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The extras each activity's callers give it when they start it. */
final class ActivityExtras {
    static void fill(String activity, Intent intent) {
        switch (activity.substring("com.cybelor.dealer.page.".length())) {
            case "address.EditAddrActivity":
                // ConfirmOrderActivity and LoanConfirmOrderActivity hand over the current address
                intent.putExtra("intent_key", new AddressInfo());
                break;
            case "purchase.ConfirmOrderActivity":
            case "loan.LoanConfirmOrderActivity":
                // the product lists hand over the chosen products
                ProductInfo product = new ProductInfo();
                product.mPid = "P001";
                product.mName = "车载智能后视镜 X1";
                product.mPrice = 399f;
                product.mCount = 2;
                Map<String, ProductInfo> map = new HashMap<>();
                map.put(product.mPid, product);
                SerializableMap products = new SerializableMap();
                products.setMap(map);
                intent.putExtra("intent_key", products);
                break;
            case "register.ModifyPasswordActivity":
                // HomeActivity's menu: "login" or "pay"
                intent.putExtra("intent_key", "login");
                break;
            case "sale.SaleOrderProdListActivity":
                // SaleOrderDetailActivity hands over the product group and the order
                SaleOrderProCat cat = new SaleOrderProCat();
                cat.mPid = "P001";
                cat.mName = "车载智能后视镜 X1";
                intent.putExtra("key_prod_cat", cat);
                SaleOrderDetailInfo order = new SaleOrderDetailInfo();
                order.mProducts = new ArrayList<>();
                intent.putExtra("key_detail_info", order);
                break;
            case "user.UserModifyActivity":
                // UserManagerActivity hands over the chosen sub-user
                UserInfo user = new UserInfo();
                user.mPid = "U0003";
                user.mUserName = "13700137003";
                user.mIsMainUser = false;
                user.mIsEnable = true;
                intent.putExtra("User_Info", user);
                break;
            case "etc.OCUserImgActivity":
                // OCUserInfoActivity hands over the user type and that user's details
                intent.putExtra("UserType", 0);
                intent.putExtra("PersonalInfo", new PersonalInfo());
                break;
            case "etc.QianTConfirmActivity":
                // QianTUserInfoActivity hands over the ETC user
                intent.putExtra("UserInfo", new QianTUserInfo());
                break;
            default:
                break;
        }
    }
}
