/*
 * Declares the process's real Application as a Tinker shell. It enables every patch type, hands
 * lifecycle work to DealerApplicationLike and verifies loaded patch files.
 */
package com.cybelor.dealer;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

//这里真正的Application要继承TinkerApplication
//tinkerFlags = ShareConstants.TINKER_ENABLE_ALL表示支持所有类型的补丁包。
//delegateClassName：Application代理类，这里我们将自定义ApplicationLike类名传入。
//loaderClassName：Tinker的加载器，这里我们传入默认即可。
//tinkerLoadVerifyFlag：加载dex或者lib是否验证md5，这里为true。
public class DealerApplication extends TinkerApplication {

    public DealerApplication() {
        // The delegate is found by this class-name string, so moving or renaming
        // DealerApplicationLike requires updating it.
        super(ShareConstants.TINKER_ENABLE_ALL, "com.cybelor.dealer.DealerApplicationLike", "com.tencent.tinker.loader.TinkerLoader", true);
    }
}
