/*
 * Holds the server endpoints as public static strings, each made by appending a controller and
 * action path to a base address. The bases and endpoints are mutable class state shared by every
 * reader. Each endpoint string is computed once, when the class initializes, so a later write to a
 * base does not change it by itself. setBaseUrl rebuilds them by assigning the new base first and
 * then recomputing each endpoint, in the same groups as the declarations. Every endpoint derives
 * from baseUrl except ocFileUploadUrl, which derives from secureBaseUrl.
 */
package com.cybelor.dealer.net;

/**
 * All members are static and non-final, so the URLs live in class state shared by every caller and
 * can change at run time, through setBaseUrl or by direct assignment.
 */
public class ApiUrls {

    /**
     * Must end with a slash, because each endpoint appends its path by plain concatenation with no
     * separator: a base X/ and the path User/Login give X/User/Login, while X without the slash
     * would give XUser/Login. It is declared above every field that reads it because Java rejects
     * a static initializer that reads a later-declared static field by its simple name.
     */
    public static String baseUrl = "http://api.dealer.example:11001/api/";
    /**
     * Only ocFileUploadUrl is built from this base, so that one endpoint uses a different scheme,
     * host and path root from the rest. setBaseUrl overwrites it with testBaseUrl whatever
     * argument it receives, and no member of this class restores the starting value.
     */
    public static String secureBaseUrl = "https://app.dealer.example/AppWebApi/";
    /**
     * Read only by setBaseUrl, which copies it into secureBaseUrl; no field initializer uses it,
     * so it has no effect until that method runs. Its path root is the same as secureBaseUrl's, so
     * after the switch the upload path keeps its shape and only the scheme, host and port change.
     */
    public static String testBaseUrl = "http://192.168.100.95:8013/AppWebApi/";
    // [[Common
    public static String provinceListUrl = baseUrl + "Common/GetProvinceInfoList";
    /**
     * Field initializers run in declaration order, so by this line baseUrl already holds its
     * starting value; the concatenation yields a new string that keeps no link to baseUrl
     * afterwards.
     */
    public static String adActivityListUrl = baseUrl + "Common/GetAdActivityList";

    /**
     * Each endpoint is written twice in this class, once here and once in setBaseUrl, with the
     * same path literal; a path edited in only one place sends the startup server and the switched
     * server to different routes.
     */
    public static String checkVersionUrl = baseUrl + "Common/CheckVersion";
    /**
     * The path segment is sent exactly as spelled, so any change to its letters changes the route
     * requested; the copy in setBaseUrl must be kept identical.
     */
    public static String functionCheckUrl = baseUrl + "Common/Fnctionatch";
    /**
     * The first read of any field here, this one included, triggers class initialization, so every
     * initializer has run before a caller can see any endpoint value.
     */
    public static String webUrl = baseUrl + "Common/GetWebUrl";
    // 仓库列表
    public static String warehouseListUrl = baseUrl + "Common/GetWarehouseList";
    // Common]]

    // [[pay
    public static String payBillUrl = baseUrl + "Pay/PayBill";
    // 银行汇款
    public static String commitBankReceiptUrl = baseUrl + "Pay/CommitBankReceipt";
    // 支付渠道
    public static String payChannelUrl = baseUrl + "Pay/GetPayChannel";
    // 网店支付
    public static String onlinePayChannelUrl = baseUrl + "Pay/GetOnlinePayChannel";
    // 经销商订单渠道提交
    public static String submitPayChannelUrl = baseUrl + "Pay/SubmitPayChannel";
    // 扫码付款结果
    public static String scanPayResultUrl = baseUrl + "Pay/GetScanPayResult";
    // ]]pay

    // [[push
    public static String pushRegIdUrl = baseUrl + "Push/PushRegId";
    // ]]push

    // [[User
    public static String smsCodeUrl = baseUrl + "User/GetSMSCode";
    public static String registerUrl = baseUrl + "User/Register";
    public static String commitCorpInfoUrl = baseUrl + "User/CommitCorpInfo";
    /**
     * The fields are public and non-final, so other code may assign one directly; such a change
     * lasts only until the next setBaseUrl call, which recomputes the field from baseUrl and
     * overwrites it.
     */
    public static String loginUrl = baseUrl + "User/Login";
    public static String logoutUrl = baseUrl + "User/Logout";
    // 首页统计数据
    public static String homeModInfoUrl = baseUrl + "User/GetHomeModInfo";
    /**
     * Built from baseUrl, unlike ocFileUploadUrl, so setBaseUrl moves it to the address passed in
     * while ocFileUploadUrl moves to testBaseUrl.
     */
    public static String uploadAvatarUrl = baseUrl + "User/UploadAvatar";
    public static String createSubUserUrl = baseUrl + "User/CreateSubUser";
    public static String updateSubUserUrl = baseUrl + "User/UpdateSubUser";
    public static String enableUserUrl = baseUrl + "User/EnableUser";
    public static String deleteUserUrl = baseUrl + "User/DeleteUser";
    public static String userInfoUrl = baseUrl + "User/GetUserInfo";
    public static String userModInfoUrl = baseUrl + "User/GetUserModInfo";
    public static String organizationModInfoUrl = baseUrl + "User/GetOrganizationModInfo";
    public static String subUserListUrl = baseUrl + "User/GetSubUserList";
    public static String resetPasswordUrl = baseUrl + "User/ResetPassword";
    public static String modifyPasswordUrl = baseUrl + "User/ModifyPassword";
    // 修改支付密码
    public static String modifyPayPwdUrl = baseUrl + "User/ModifyPayPwd";
    // 重置支付密码
    public static String resetPayPwdUrl = baseUrl + "User/ResetPayPwd";
    // 获取主账号的联系电话
    public static String mainUserPhoneUrl = baseUrl + "User/GetMainUserPhone";
    // ]]User

    // [[product
    public static String productListUrl = baseUrl + "Product/GetProductList";
    /**
     * A caller that copied this string into its own variable before setBaseUrl keeps the old
     * address, because the method replaces the field's reference and Java strings are immutable.
     */
    public static String productInfoUrl = baseUrl + "Product/GetProductInfo";
    // 销售端获取商品信息
    public static String saleProductInfoUrl = baseUrl + "Product/GetSaleProductInfo";
    public static String productDetailUrl = baseUrl + "Product/GetProductDetail";
    // ]]product
    
    // [[order
    // 获取购买订单最后一次填写的地址信息
    public static String lastBuyAddrInfoUrl = baseUrl + "Order/GetLastBuyAddrInfo";
    // 经销商向平台提交购买订单
    public static String submitBuyOrderUrl = baseUrl + "Order/SubmitBuyOrder";
    // 平台购货订单列表
    public static String buyOrderListUrl = baseUrl + "Order/GetBuyOrderList";
    // 销售订单信息提交
    public static String submitSaleOrderUrl = baseUrl + "Order/SubmitSaleOrder";
    // 提交网店销售订单信息
    public static String submitOnlineSaleOrderUrl = baseUrl + "Order/SubmitOnlineSaleOrder";
    // 销售订单详情
    public static String saleOrderDetailUrl = baseUrl + "Order/GetSaleOrderDetail";
    // 销售订单列表
    public static String saleOrderListUrl = baseUrl + "Order/GetSaleOrderList";
    // 取消销售订单
    public static String cancelSaleOrderUrl = baseUrl + "Order/CancelSaleOrder";
    // ]]order

    // [[order query
    // 获取订单绑定账单列表
    public static String billInfoByOrderUrl = baseUrl + "Order/GetBillInfoByOrder";
    // 平台购货订单详情
    public static String buyOrderDetailUrl = baseUrl + "Order/GetBuyOrderDetail";
    // 平台入库单据列表
    public static String receivedInfoListUrl = baseUrl + "Order/GetReceivedInfoList";
    // 平台发货单据列表
    public static String dispatInfoListUrl = baseUrl + "Order/GetDispatInfoList";
    // 平台发货单据详情
    public static String dispatDetailInfoUrl = baseUrl + "Order/GetDispatDetailInfo";
    // 销售端订单完结商品信息
    public static String saleFinishProListUrl = baseUrl + "Order/GetSaleFinishProList";

    // 判断网店订单是否存在
    public static String judgeOnlineOrderCodeUrl = baseUrl + "Order/JudgeOnlineOrderCode";
    // ]]order query

    // [[return
    // 经销商退货信息提交
    public static String dealerReturnCommitUrl = baseUrl + "DealerReturn/CommitReturnInfo";
    // 提交快递信息
    public static String commitExpressInfoUrl = baseUrl + "DealerReturn/CommitExpressInfo";
    // 经销商退货记录表
    public static String dealerReturnListUrl = baseUrl + "DealerReturn/GetReturnList";
    // 经销商退货单据详细
    public static String dealerReturnDetailUrl = baseUrl + "DealerReturn/GetReturnDetailInfo";
    // 退货订单中的IMEI列表
    public static String dealerReturnImeiListUrl = baseUrl + "DealerReturn/GetReturnImeiList";
    // ]]return

    // [[stock
    // 平台入库
    public static String inStockUrl = baseUrl + "Stock/InStock";
    // 获取库存商品信息
    public static String stockProductInfoUrl = baseUrl + "Stock/GetStockProductInfo";
    // 型号信息列表
    public static String stockProModelListUrl = baseUrl + "Stock/GetStockProModelList";
    // 商品信息列表
    public static String stockProItemListUrl = baseUrl + "Stock/GetStockProItemList";
    // ]]stock

    // [[customer return
    // 客户退货原因
    public static String returnReasonListUrl = baseUrl + "CustomerReturn/GetReasonList";
    // 退货信息提交
    public static String customerReturnCommitUrl = baseUrl + "CustomerReturn/CommitReturnInfo";
    // 退货记录表
    public static String customerReturnListUrl = baseUrl + "CustomerReturn/GetReturnList";
    // 退货单据详细
    public static String customerReturnDetailUrl = baseUrl + "CustomerReturn/GetReturnDetailInfo";

    // ]]customer return

    // [[install
    public static String checkItemsUrl = baseUrl + "Install/GetCheckItems";
    // 安装信息提交
    public static String installSubmitUrl = baseUrl + "Install/SubmitInfo";
    // 安装记录表
    public static String installInfoListUrl = baseUrl + "Install/GetInstallInfoList";
    // 安装记录详细
    public static String installDetailInfoUrl = baseUrl + "Install/GetInstallDetailInfo";
    // ]]install

    // [[cash account
    public static String bankCardListUrl = baseUrl + "CashAccount/GetBankCardList";
    /**
     * This group shares the CashAccount prefix; the same bracketed markers appear in setBaseUrl in
     * the same order, so the two lists can be compared group by group when an endpoint is added or
     * removed.
     */
    public static String addBankCardUrl = baseUrl + "CashAccount/AddBankCardInfo";
    public static String deleteBankCardUrl = baseUrl + "CashAccount/DeleteBankCardInfo";
    public static String withdrawCashUrl = baseUrl + "CashAccount/WithdrawCash";
    // 现金账户充值
    public static String rechargeCashAccountUrl = baseUrl + "CashAccount/RechargeCashAccount";
    public static String bankListUrl = baseUrl + "CashAccount/GetBankList";
    public static String cashBalanceUrl = baseUrl + "CashAccount/GetCashBalance";
    public static String cashBillListUrl = baseUrl + "CashAccount/GetCashBillList";
    // ]]cash account

    // [[credit account
    public static String creditAccountInfoUrl = baseUrl + "CreditAccount/GetCreditAccountInfo";
    /**
     * Sits under CreditAccount, although billInfoByOrderUrl, with a similar name, sits under
     * Order; the two are separate routes on the same base.
     */
    public static String billInfoByBillCodeUrl = baseUrl + "CreditAccount/GetBillInfoByBillCode";
    // 未结清账单列表
    public static String unsettledBillInfoUrl = baseUrl + "CreditAccount/GetUnsettledBillInfo";
    // 根据账单编号获取账单明细
    public static String billDetailListByBillCodeUrl = baseUrl + "CreditAccount/GetBillDetailListByBillCode";
    public static String transactionInfoListUrl = baseUrl + "CreditAccount/GetTransactionInfoList";
    public static String repaymentListUrl = baseUrl + "CreditAccount/GetRepaymentList";
    public static String repayCreditUrl = baseUrl + "CreditAccount/RepayCredit";
    public static String creditHistoryBillListUrl = baseUrl + "CreditAccount/GetHistoryBillList";
    // ]]credit account

    // [[advanced account
    public static String advancedBalanceUrl = baseUrl + "AdvancedAccount/GetBalance";
    public static String advancedBillListUrl = baseUrl + "AdvancedAccount/GetBillList";
    // ]]advanced account

    // [[transfer
    // 获取调货商品信息
    public static String transferProductInfoUrl = baseUrl + "Transfer/T_GetProductInfo";
    // 调出产品
    public static String outputProductsUrl = baseUrl + "Transfer/OutputProducts";
    // 调入产品
    public static String inputProductsUrl = baseUrl + "Transfer/InputProducts";
    // App获取调货单列表
    public static String transferOrderListUrl = baseUrl + "Transfer/App_GetTransferOrderList";
    // App获取调货单详情
    public static String transferOrderDetailUrl = baseUrl + "Transfer/App_GetTransferOrderDetail";
    // ]]transfer

    // [[help doc
    // 获取文档列表
    public static String docListUrl = baseUrl + "Help/GetDocList";
    // ]]help

    // [[loan
    // 代理商信息提交
    public static String proxyCommitCorpInfoUrl = baseUrl + "Proxy/CommitCorpInfo";
    // 申请详细信息
    public static String proxyApplyDetailUrl = baseUrl + "Proxy/GetApplyDetailInfo";
    // 审核申请信息
    public static String verifyApplyInfoUrl = baseUrl + "Proxy/VerifyApplyInfo";
    // 申请信息列表
    public static String applyInfoListUrl = baseUrl + "Proxy/GetApplyInfoList";
    // 获取类型的扣点
    public static String typeRebateUrl = baseUrl + "Proxy/GetTypeRebate";
    // 获取销售机型
    public static String saleModelUrl = baseUrl + "Proxy/GetSaleModel";

    // 代理商主营业务
    public static String businessScopeUrl = baseUrl + "Proxy/GetBusinessScope";

    // 提交贷机订单
    public static String submitLoanOrderUrl = baseUrl + "Loan/SubmitLoanOrder";
    // 贷机订单列表
    public static String loanOrderListUrl = baseUrl + "Loan/GetLoanOrderList";
    // 贷机订单详细信息
    public static String loanOrderDetailUrl = baseUrl + "Loan/GetLoanOrderDetail";
    // 取消贷机订单
    public static String cancelLoanOrderUrl = baseUrl + "Loan/CancelLoanOrder";
    // 贷机商品信息
    public static String loanProductInfoUrl = baseUrl + "Loan/GetLoanProductInfo";

    // 贷机商品签收
    public static String receiptProductsUrl = baseUrl + "Loan/ReceiptProducts";
    // 贷机商品归还
    public static String returnProductsUrl = baseUrl + "Loan/ReturnProducts";
    // 归还地址
    public static String returnAddrInfoUrl = baseUrl + "Loan/GetReturnAddrInfo";

    // ]] loan

    // [[ETC
    public static String ocFileUploadUrl = secureBaseUrl + "etc/OCFileUpload";
    // ETC请求接口
    public static String ocCheckUrl = baseUrl + "etc/OCCheck";
    // 验证开通ETC时用户是否存在
    public static String ocCheckUserUrl = baseUrl + "etc/OCCheckUser";

    // 提交个人信息
    public static String ocPostPersonalInfoUrl = baseUrl + "etc/OCPostPersonalInfo";
    // 提交企业信息
    public static String ocPostCompanyInfoUrl = baseUrl + "etc/OCPostCompanyInfo";
    // 提交车辆信息
    public static String ocPostCarInfoUrl = baseUrl + "etc/OCPostCarInfo";
    // 生成订单请求
    public static String ocRequestUrl = baseUrl + "etc/OCRequest";
    // 付款确认
    public static String ocConfirmUrl = baseUrl + "etc/OCConfirm";

    // 充值请求接口
    public static String ocChargeRequestUrl = baseUrl + "etc/OCChargeRequest";
    // 充值确认接口
    public static String ocChargeConfirmUrl = baseUrl + "etc/OCChargeConfirm";

    // 车牌号检查
    public static String ocCarNumberCheckUrl = baseUrl + "etc/OCCarNumberCheck";

    // 查询ETC用户
    public static String ocEtcQtUserQueryUrl = baseUrl + "etc/OCETCQTUserQuery";
    // 查询ETC车辆
    public static String ocEtcQtCarQueryUrl = baseUrl + "etc/OCETCQTCarQuery";

    // 提交ETC用户信息
    public static String ocUploadUserInfoUrl = baseUrl + "etc/OCUploadUserInfo";
    // 提交ETC车辆信息
    public static String ocUploadCarInfoUrl = baseUrl + "etc/OCUploadCarInfo";

    // 开卡请求
    public static String ocOpenCardRequestUrl = baseUrl + "etc/OCOpenCardRequest";
    // 提交卡片指令
    public static String ocCommitCardCommandUrl = baseUrl + "etc/OCCommitCardCommandRequest";
    // 开卡结果确认
    public static String ocOpenCardConfirmUrl = baseUrl + "etc/OCOpenCardConfirmRequest";

    // ]]ETC

    // [[WriteOff
    public static String parseQrDataUrl = baseUrl + "WriteOff/ParseQRData";
    /**
     * Last group declared; a new endpoint group added after it also needs its assignments appended
     * at the end of setBaseUrl, or it keeps the startup base after a switch.
     */
    public static String handQrDataUrl = baseUrl + "WriteOff/HandQRData";
    public static String writeOffHistoryUrl = baseUrl + "WriteOff/GetWriteOffHistory";
    public static String writeOffRecordUrl = baseUrl + "WriteOff/GetWriteOffRecord";
    // ]]WriteOff

    /**
     * 切换服务器地址，文件上传同时切换到测试地址
     */
    public static void setBaseUrl(String newBaseUrl) {
        // Assigned first because every following line reads baseUrl; an endpoint recomputed above
        // this line would still use the previous base. As with the initial value, the argument
        // must end with a slash. A null argument is not rejected: string concatenation turns it
        // into the text null, so each endpoint would start with null followed by its path, such as
        // nullUser/Login.
        baseUrl = newBaseUrl;
        // Set to testBaseUrl whatever newBaseUrl is, and before the ocFileUploadUrl line further
        // down, which reads it. So even passing the startup baseUrl back in moves the upload
        // endpoint off its startup base. Example: after setBaseUrl with X/, ocFileUploadUrl is
        // testBaseUrl plus etc/OCFileUpload, while ocCheckUrl is X/etc/OCCheck.
        secureBaseUrl = testBaseUrl;
        // From here on, each endpoint declared above is reassigned with the same path literal, so
        // after the call none of them still holds the previous base.
        provinceListUrl = baseUrl + "Common/GetProvinceInfoList";
        adActivityListUrl = baseUrl + "Common/GetAdActivityList";

        // Like every line below, this reads the baseUrl field just assigned at the top of the
        // method rather than the argument, so the two agree only because nothing in between writes
        // baseUrl.
        checkVersionUrl = baseUrl + "Common/CheckVersion";
        functionCheckUrl = baseUrl + "Common/Fnctionatch";
        webUrl = baseUrl + "Common/GetWebUrl";
        // 仓库列表
        warehouseListUrl = baseUrl + "Common/GetWarehouseList";
        // Common]]

        // [[pay
        payBillUrl = baseUrl + "Pay/PayBill";
        // 银行汇款
        commitBankReceiptUrl = baseUrl + "Pay/CommitBankReceipt";
        // 支付渠道
        payChannelUrl = baseUrl + "Pay/GetPayChannel";
        // 网店支付
        onlinePayChannelUrl = baseUrl + "Pay/GetOnlinePayChannel";
        // 经销商订单渠道提交
        submitPayChannelUrl = baseUrl + "Pay/SubmitPayChannel";
        // 扫码付款结果
        scanPayResultUrl = baseUrl + "Pay/GetScanPayResult";
        // ]]pay

        // [[push
        pushRegIdUrl = baseUrl + "Push/PushRegId";
        // ]]push

        // [[User
        smsCodeUrl = baseUrl + "User/GetSMSCode";
        // Example: setBaseUrl with Y/ makes this Y/User/Register, and a second call with Z/ makes
        // it Z/User/Register, because each call builds from its own argument rather than from the
        // previous field value.
        registerUrl = baseUrl + "User/Register";
        commitCorpInfoUrl = baseUrl + "User/CommitCorpInfo";
        loginUrl = baseUrl + "User/Login";
        logoutUrl = baseUrl + "User/Logout";
        // 首页统计数据
        homeModInfoUrl = baseUrl + "User/GetHomeModInfo";
        uploadAvatarUrl = baseUrl + "User/UploadAvatar";
        createSubUserUrl = baseUrl + "User/CreateSubUser";
        updateSubUserUrl = baseUrl + "User/UpdateSubUser";
        enableUserUrl = baseUrl + "User/EnableUser";
        deleteUserUrl = baseUrl + "User/DeleteUser";
        userInfoUrl = baseUrl + "User/GetUserInfo";
        userModInfoUrl = baseUrl + "User/GetUserModInfo";
        organizationModInfoUrl = baseUrl + "User/GetOrganizationModInfo";
        subUserListUrl = baseUrl + "User/GetSubUserList";
        resetPasswordUrl = baseUrl + "User/ResetPassword";
        // Repeating a call with the same argument leaves the same strings; calling it with the
        // startup base restores every baseUrl endpoint but not secureBaseUrl or ocFileUploadUrl.
        modifyPasswordUrl = baseUrl + "User/ModifyPassword";
        // 修改支付密码
        modifyPayPwdUrl = baseUrl + "User/ModifyPayPwd";
        // 重置支付密码
        resetPayPwdUrl = baseUrl + "User/ResetPayPwd";
        // 获取主账号的联系电话
        mainUserPhoneUrl = baseUrl + "User/GetMainUserPhone";
        // ]]User

        // [[product
        productListUrl = baseUrl + "Product/GetProductList";
        // The Product paths GetProductInfo, GetSaleProductInfo and GetProductDetail are separate
        // fields and literals, so renaming one route touches only its own two assignments.
        productInfoUrl = baseUrl + "Product/GetProductInfo";
        // 销售端获取商品信息
        saleProductInfoUrl = baseUrl + "Product/GetSaleProductInfo";
        productDetailUrl = baseUrl + "Product/GetProductDetail";
        // ]]product

        // [[order
        // 获取购买订单最后一次填写的地址信息
        lastBuyAddrInfoUrl = baseUrl + "Order/GetLastBuyAddrInfo";
        // 经销商向平台提交购买订单
        submitBuyOrderUrl = baseUrl + "Order/SubmitBuyOrder";
        // 平台购货订单列表
        buyOrderListUrl = baseUrl + "Order/GetBuyOrderList";
        // 销售订单信息提交
        submitSaleOrderUrl = baseUrl + "Order/SubmitSaleOrder";
        // 提交网店销售订单信息
        submitOnlineSaleOrderUrl = baseUrl + "Order/SubmitOnlineSaleOrder";
        // 销售订单详情
        saleOrderDetailUrl = baseUrl + "Order/GetSaleOrderDetail";
        // 销售订单列表
        saleOrderListUrl = baseUrl + "Order/GetSaleOrderList";
        // 取消销售订单
        cancelSaleOrderUrl = baseUrl + "Order/CancelSaleOrder";
        // ]]order

        // [[order query
        // 获取订单绑定账单列表
        billInfoByOrderUrl = baseUrl + "Order/GetBillInfoByOrder";
        // 平台购货订单详情
        buyOrderDetailUrl = baseUrl + "Order/GetBuyOrderDetail";
        // 平台入库单据列表
        receivedInfoListUrl = baseUrl + "Order/GetReceivedInfoList";
        // 平台发货单据列表
        dispatInfoListUrl = baseUrl + "Order/GetDispatInfoList";
        // 平台发货单据详情
        dispatDetailInfoUrl = baseUrl + "Order/GetDispatDetailInfo";
        // 销售端订单完结商品信息
        saleFinishProListUrl = baseUrl + "Order/GetSaleFinishProList";

        // 判断网店订单是否存在
        judgeOnlineOrderCodeUrl = baseUrl + "Order/JudgeOnlineOrderCode";
        // ]]order query

        // [[return
        // 经销商退货信息提交
        dealerReturnCommitUrl = baseUrl + "DealerReturn/CommitReturnInfo";
        // 提交快递信息
        commitExpressInfoUrl = baseUrl + "DealerReturn/CommitExpressInfo";
        // 经销商退货记录表
        dealerReturnListUrl = baseUrl + "DealerReturn/GetReturnList";
        // 经销商退货单据详细
        dealerReturnDetailUrl = baseUrl + "DealerReturn/GetReturnDetailInfo";
        // 退货订单中的IMEI列表
        dealerReturnImeiListUrl = baseUrl + "DealerReturn/GetReturnImeiList";
        // ]]return

        // [[stock
        // 平台入库
        inStockUrl = baseUrl + "Stock/InStock";
        // 获取库存商品信息
        stockProductInfoUrl = baseUrl + "Stock/GetStockProductInfo";
        // 型号信息列表
        stockProModelListUrl = baseUrl + "Stock/GetStockProModelList";
        // 商品信息列表
        stockProItemListUrl = baseUrl + "Stock/GetStockProItemList";
        // ]]stock

        // [[customer return
        // 客户退货原因
        returnReasonListUrl = baseUrl + "CustomerReturn/GetReasonList";
        // 退货信息提交
        customerReturnCommitUrl = baseUrl + "CustomerReturn/CommitReturnInfo";
        // 退货记录表
        customerReturnListUrl = baseUrl + "CustomerReturn/GetReturnList";
        // 退货单据详细
        customerReturnDetailUrl = baseUrl + "CustomerReturn/GetReturnDetailInfo";

        // ]]customer return

        // [[install
        checkItemsUrl = baseUrl + "Install/GetCheckItems";
        // 安装信息提交
        installSubmitUrl = baseUrl + "Install/SubmitInfo";
        // 安装记录表
        installInfoListUrl = baseUrl + "Install/GetInstallInfoList";
        // 安装记录详细
        installDetailInfoUrl = baseUrl + "Install/GetInstallDetailInfo";
        // ]]install

        // [[cash account
        bankCardListUrl = baseUrl + "CashAccount/GetBankCardList";
        // Each assignment after the first two lines of the method reads only baseUrl or
        // secureBaseUrl and a literal, never another endpoint, so these lines may be reordered
        // among themselves; only those two base assignments must come first.
        addBankCardUrl = baseUrl + "CashAccount/AddBankCardInfo";
        deleteBankCardUrl = baseUrl + "CashAccount/DeleteBankCardInfo";
        withdrawCashUrl = baseUrl + "CashAccount/WithdrawCash";
        // 现金账户充值
        rechargeCashAccountUrl = baseUrl + "CashAccount/RechargeCashAccount";
        // bankListUrl and bankCardListUrl differ only in the action segment, GetBankList versus
        // GetBankCardList, and are separate routes under the same prefix.
        bankListUrl = baseUrl + "CashAccount/GetBankList";
        cashBalanceUrl = baseUrl + "CashAccount/GetCashBalance";
        cashBillListUrl = baseUrl + "CashAccount/GetCashBillList";
        // ]]cash account

        // [[credit account
        creditAccountInfoUrl = baseUrl + "CreditAccount/GetCreditAccountInfo";
        billInfoByBillCodeUrl = baseUrl + "CreditAccount/GetBillInfoByBillCode";
        // 未结清账单列表
        unsettledBillInfoUrl = baseUrl + "CreditAccount/GetUnsettledBillInfo";
        // 根据账单编号获取账单明细
        billDetailListByBillCodeUrl = baseUrl + "CreditAccount/GetBillDetailListByBillCode";
        transactionInfoListUrl = baseUrl + "CreditAccount/GetTransactionInfoList";
        repaymentListUrl = baseUrl + "CreditAccount/GetRepaymentList";
        repayCreditUrl = baseUrl + "CreditAccount/RepayCredit";
        creditHistoryBillListUrl = baseUrl + "CreditAccount/GetHistoryBillList";
        // ]]credit account

        // [[advanced account
        advancedBalanceUrl = baseUrl + "AdvancedAccount/GetBalance";
        // Recomputed from baseUrl like its CashAccount and CreditAccount neighbours; the three
        // account groups share one base and differ only in their path prefixes.
        advancedBillListUrl = baseUrl + "AdvancedAccount/GetBillList";
        // ]]advanced account

        // [[transfer
        // 获取调货商品信息
        transferProductInfoUrl = baseUrl + "Transfer/T_GetProductInfo";
        // 调出产品
        outputProductsUrl = baseUrl + "Transfer/OutputProducts";
        // 调入产品
        inputProductsUrl = baseUrl + "Transfer/InputProducts";
        // App获取调货单列表
        transferOrderListUrl = baseUrl + "Transfer/App_GetTransferOrderList";
        // App获取调货单详情
        transferOrderDetailUrl = baseUrl + "Transfer/App_GetTransferOrderDetail";
        // ]]transfer

        // [[help doc
        // 获取文档列表
        docListUrl = baseUrl + "Help/GetDocList";
        // ]]help doc

        // [[loan
        // 代理商信息提交
        proxyCommitCorpInfoUrl = baseUrl + "Proxy/CommitCorpInfo";
        // 申请详细信息
        proxyApplyDetailUrl = baseUrl + "Proxy/GetApplyDetailInfo";
        // 审核申请信息
        verifyApplyInfoUrl = baseUrl + "Proxy/VerifyApplyInfo";
        // 申请信息列表
        applyInfoListUrl = baseUrl + "Proxy/GetApplyInfoList";
        // 获取类型的扣点
        typeRebateUrl = baseUrl + "Proxy/GetTypeRebate";
        // 获取销售机型
        saleModelUrl = baseUrl + "Proxy/GetSaleModel";
        // 代理商主营业务
        businessScopeUrl = baseUrl + "Proxy/GetBusinessScope";

        // 提交贷机订单
        submitLoanOrderUrl = baseUrl + "Loan/SubmitLoanOrder";
        // 贷机订单列表
        loanOrderListUrl = baseUrl + "Loan/GetLoanOrderList";
        // 贷机订单详细信息
        loanOrderDetailUrl = baseUrl + "Loan/GetLoanOrderDetail";
        // 取消贷机订单
        cancelLoanOrderUrl = baseUrl + "Loan/CancelLoanOrder";
        // 贷机商品信息
        loanProductInfoUrl = baseUrl + "Loan/GetLoanProductInfo";
        // 贷机商品签收
        receiptProductsUrl = baseUrl + "Loan/ReceiptProducts";

        // 贷机商品归还
        returnProductsUrl = baseUrl + "Loan/ReturnProducts";
        // 归还地址
        returnAddrInfoUrl = baseUrl + "Loan/GetReturnAddrInfo";
        // ]]loan

        // [[ETC
        ocFileUploadUrl = secureBaseUrl + "etc/OCFileUpload";
        // ETC请求接口
        ocCheckUrl = baseUrl + "etc/OCCheck";

        // 验证开通ETC时用户是否存在
        ocCheckUserUrl = baseUrl + "etc/OCCheckUser";

        // 提交个人信息
        ocPostPersonalInfoUrl = baseUrl + "etc/OCPostPersonalInfo";
        // 提交企业信息
        ocPostCompanyInfoUrl = baseUrl + "etc/OCPostCompanyInfo";
        // 提交车辆信息
        ocPostCarInfoUrl = baseUrl + "etc/OCPostCarInfo";
        // 生成订单请求
        ocRequestUrl = baseUrl + "etc/OCRequest";
        // 付款确认
        ocConfirmUrl = baseUrl + "etc/OCConfirm";

        // 充值请求接口
        ocChargeRequestUrl = baseUrl + "etc/OCChargeRequest";
        // 充值确认接口
        ocChargeConfirmUrl = baseUrl + "etc/OCChargeConfirm";

        // 车牌号检查
        ocCarNumberCheckUrl = baseUrl + "etc/OCCarNumberCheck";

        // 查询ETC用户
        ocEtcQtUserQueryUrl = baseUrl + "etc/OCETCQTUserQuery";
        // 查询ETC车辆
        ocEtcQtCarQueryUrl = baseUrl + "etc/OCETCQTCarQuery";

        // 提交ETC用户信息
        ocUploadUserInfoUrl = baseUrl + "etc/OCUploadUserInfo";
        // 提交ETC车辆信息
        ocUploadCarInfoUrl = baseUrl + "etc/OCUploadCarInfo";

        // 开卡请求
        ocOpenCardRequestUrl = baseUrl + "etc/OCOpenCardRequest";
        // 提交卡片指令
        ocCommitCardCommandUrl = baseUrl + "etc/OCCommitCardCommandRequest";
        // 开卡结果确认
        ocOpenCardConfirmUrl = baseUrl + "etc/OCOpenCardConfirmRequest";

        // ]]etc

        // [[WriteOff
        parseQrDataUrl = baseUrl + "WriteOff/ParseQRData";
        handQrDataUrl = baseUrl + "WriteOff/HandQRData";
        writeOffHistoryUrl = baseUrl + "WriteOff/GetWriteOffHistory";
        // Last reassignment of the method; once it returns, every endpoint reflects newBaseUrl
        // except ocFileUploadUrl, which reflects testBaseUrl.
        writeOffRecordUrl = baseUrl + "WriteOff/GetWriteOffRecord";
        // ]]WriteOff
    }
}
