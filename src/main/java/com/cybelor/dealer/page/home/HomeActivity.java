/*
 * Home screen showing a drawer with the user's masked name, avatar and app version, plus a
 * pull-to-refresh four-column grid of modules grouped under category headers, with an ad banner as
 * the grid's header. onCreate binds views, builds the adapter over the shared sections list, and
 * restores the banner from cached ads and ratio. It then starts ad loading, module loading and a
 * silent update check. Network results are applied on the main thread by refilling sections or
 * rebuilding the banner. A new avatar goes through pick, crop, S3Uploader upload and a server
 * save, in that order.
 */
package com.cybelor.dealer.page.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.DealerApplicationLike;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.AdActivityInfo;
import com.cybelor.dealer.entity.CatModInfo;
import com.cybelor.dealer.entity.ModInfo;
import com.cybelor.dealer.entity.ModSection;
import com.cybelor.dealer.entity.UserInfo;
import com.cybelor.dealer.entity.VersionInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.net.LoadingDialog;
import com.cybelor.dealer.page.LoginActivity;
import com.cybelor.dealer.page.help.HelpDocActivity;
import com.cybelor.dealer.page.register.ForgotPayPasswordActivity;
import com.cybelor.dealer.page.register.ModifyPasswordActivity;
import com.cybelor.dealer.session.HomeInfoPreferences;
import com.cybelor.dealer.session.UserInfoPreferences;
import com.cybelor.dealer.update.AppUtils;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.util.ImageCaptureUtil;
import com.cybelor.dealer.util.ImageLoader;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.util.PageNavigator;
import com.cybelor.dealer.util.S3Uploader;
import com.cybelor.dealer.widget.CommonTitle;
import com.cybelor.dealer.widget.imgscroll.MyImgScroll;
import com.tbruyelle.rxpermissions.RxPermissions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 首页
 *
 */
public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CommonTitle.OnTitleClickListener {
    /**
     * ButterKnife fills the four annotated fields during ButterKnife.bind in onCreate, so they are
     * null before that call.
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawer;
    @BindView(R.id.common_title)
    CommonTitle mCommonTitle;
    @BindView(R.id.home_grid)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set by hand from the drawer header in onCreate, not by ButterKnife; saveAvatarUrl later
     * swaps its image.
     */
    CircleImageView avatarView;
    TextView userNameView;

    /**
     * loadModules sets one of these as the adapter's empty view: emptyView for an empty or null
     * result, errorView for failures; tapping either retries modules and ads.
     */
    private View emptyView;
    private View errorView;
    private LinearLayout adLayout;
    private MyImgScroll imgScroll;

    private LinearLayout indicatorLayout;

    private TextView versionView;

    private Activity activity;

    /**
     * The same list object is handed to the SectionAdapter constructor, so loadModules changes it
     * in place (clear, addAll) and notifies the adapter rather than replacing it.
     */
    private List<ModSection> sections;

    private SectionAdapter adapter;
    /**
     * 用户信息
     */
    private UserInfo userInfo;

    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    private long lastBackPressTime = 0;
    /**
     * 权限请求类
     */
    private RxPermissions permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        // bind must follow setContentView, since ButterKnife searches the inflated layout for the
        // annotated views.
        ButterKnife.bind(this);

        activity = this;
        permissions = new RxPermissions(this);

        // 设置用户信息
        userInfo = getUserManager().getUserInfo();

        // 设置标题
        mCommonTitle.setOnTitleClickListener(this);

        // 设置侧边
        NavigationView headerView = (NavigationView) findViewById(R.id.nav_view);
        headerView.setNavigationItemSelectedListener(this);
        // 禁止图标为灰
        headerView.setItemIconTintList(null);

        // 获取侧边栏上的视图指向
        userNameView = (TextView) headerView.getHeaderView(0).findViewById(R.id.profile_user_name);

        // 设置用户登录名
        if (CommonUtils.isValidPhone(userInfo.mCustomerName)) {
            userNameView.setText(CommonUtils.maskPhone(userInfo.mCustomerName));
        } else {
            userNameView.setText(userInfo.mCustomerName);
        }

        // 设置用户头像
        avatarView = (CircleImageView) headerView.getHeaderView(0).findViewById(R.id.profile_user_image);
        avatarView.setOnClickListener(this);
        ImageLoader.loadImageNoAnimation(this, userInfo.mAvatar, R.drawable.def_head_ico,
                avatarView, Priority.NORMAL);

        // 设置版本号
        MenuItem updateItem = headerView.getMenu().findItem(
                R.id.nav_update);
        LinearLayout update = (LinearLayout) updateItem.getActionView();
        versionView = (TextView) update.findViewById(R.id.version_txt);
        versionView.setText("" + CommonUtils.getVersionName(this));

        // 空视图
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        // A tap reloads both modules and ads, the same pair onRefresh runs.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadModules();
                loadAds();
            }
        });

        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadModules();
                loadAds();
            }
        });

        sections = new ArrayList<>();

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        adapter = new SectionAdapter(this, R.layout.home_grid_item, R.layout.home_section_head, sections);

        // 广告视图
        adHeaderView = getLayoutInflater().inflate(R.layout.scroll_imgpager_view, (ViewGroup) mRecyclerView.getParent(), false);

        adLayout = (LinearLayout) adHeaderView.findViewById(R.id.home_scroll_ad_layout);

        imgScroll = (MyImgScroll) adHeaderView.findViewById(R.id.myvp);

        indicatorLayout = (LinearLayout) adHeaderView.findViewById(R.id.indicator_view);

        // The header is added up front; setupAdBanner below removes it again when the cached ad
        // list is empty.
        adapter.addHeaderView(adHeaderView);


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ModSection data = sections.get(position);
                // Header rows only carry a category title, so taps on them do nothing; module rows
                // open the page given by their mPageParam.
                if (!data.isHeader) {
                    PageNavigator.navigateToPage(HomeActivity.this,
                            ((ModInfo) data.t).mPageParam);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);

        mSwipeRefreshLayout.setSize(1);

        // After this line order matters: HomeInfoPreferences.init must run before setRatio and
        // setupAdBanner read the cached size and ad list, and setupAdBanner needs the adapter
        // built above.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // 初始化缓存
        HomeInfoPreferences.init(this);

        // 设置比例
        imgScroll.setRatio(true, HomeInfoPreferences.getWidth(), HomeInfoPreferences.getHeight());

        // 设置广告
        setupAdBanner();

        // 加载广告
        loadAds();

        // 获取首页模块
        loadModules();

        // 检测更新
        checkUpdate(false);
    }

    @Override
    protected void onResume() {
        // Auto-scroll runs only when the banner has images; it starts on every resume and stops in
        // onStop, so it does not run while the screen is hidden.
        if (imgScroll.getImgCount() > 0) {
            imgScroll.startAutoScroll();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (imgScroll.getImgCount() > 0) {
            imgScroll.stopAutoScroll();
        }
        super.onStop();
    }

    @Override
    public void onTitleItemClick(int position) {
        // Title position 0 opens the drawer and position 1 opens the help document; other
        // positions are ignored.
        if (position == 0) {
            mDrawer.openDrawer(Gravity.START);
        } else if (position == 1) {
            startActivity(new Intent(this, HelpDocActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.profile_user_image) {
            // Only the avatar registers this listener; the picker dialog gets the RxPermissions
            // instance created in onCreate.
            ImageCaptureUtil.showImagePickDialog(this, permissions);
        }
    }

    /**
     * 调用照相机或者相册后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored. The album and camera branches both pass their
        // image to cropImage with cropImageUri as output; the 1003 branch reads that same URI and
        // uploads the file.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1001) {//相册
                if (intent != null && intent.getData() != null) {
                    ImageCaptureUtil.cropImage(this, intent.getData(), Uri.parse(ImageCaptureUtil.cropImageUri));
                }
            } else if (requestCode == 1002) {//照相机
                File tempFile = new File(ImageCaptureUtil.tempImagePath);
                // The photo is read from ImageCaptureUtil.tempImagePath rather than from the
                // intent, and is cropped only if that file exists.
                if (tempFile != null && tempFile.exists()) {
                    ImageCaptureUtil.cropImage(this, Uri.fromFile(tempFile), Uri.parse(ImageCaptureUtil.cropImageUri));
                }
            } else if (1003 == requestCode) {
                Uri uri = Uri.parse(ImageCaptureUtil.cropImageUri);
                if (uri != null) {
                    String filePath = CommonUtils.getFilePathFromUri(this, uri);
                    // 上传至服务器
                    uploadAvatar(new File(filePath));
                } else {
                    Toast.makeText(this, "裁剪图片出错了，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 侧边栏已打开则先关闭
        if (mDrawer.isDrawerOpen(Gravity.START)) {
            mDrawer.closeDrawer(Gravity.START);
        } else {
            // 双击机制
            if (Math.abs(System.currentTimeMillis() - lastBackPressTime) > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次返回键退出 i车云商", Toast.LENGTH_SHORT).show();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // 处理左边导航栏
        int id = item.getItemId();

        if (id == R.id.nav_pwd) { // 修改登录密码
            Intent intent = new Intent(this, ModifyPasswordActivity.class);
            // One screen changes either password, and the intent_key extra picks which: "login"
            // here, "pay" below.
            intent.putExtra("intent_key", "login");
            startActivity(intent);
        } else if (id == R.id.nav_pay_pwd) { //修改支付密码
            Intent intent = new Intent(this, ModifyPasswordActivity.class);
            intent.putExtra("intent_key", "pay");
            startActivity(intent);
        } else if (id == R.id.nav_retrieve_pay_pwd) {
            //找回支付密码
            startActivity(new Intent(this, ForgotPayPasswordActivity.class));
        } else if (id == R.id.nav_customerservice) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(""));
            // Dialing needs an app that handles ACTION_DIAL; without one an alert dialog is shown
            // instead of the activity crashing.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                CustomDialogs.showAlertDialog(this, 3, "", "", null);
            }
        } else if (id == R.id.nav_update) {
            // 检查更新
            checkUpdate(true);
        } else if (id == R.id.nav_logout) { // 退出登录
            logout();
        }

        // Every item closes the drawer, handled or not, and returning true marks the item as
        // selected.
        mDrawer.closeDrawer(Gravity.START);

        return true;
    }

    @Override
    public void onRefresh() {
        // loadModules turns the refresh spinner off again when its request ends; loadAds leaves it
        // alone.
        loadAds();
        loadModules();
    }

    /**
     * Ad banner header inflated in onCreate; setupAdBanner adds it to the adapter or removes it.
     */
    private View adHeaderView;

    /**
     * Rebuilds the banner from the ads cached in HomeInfoPreferences rather than from a network
     * result; loadAds saves the list first and then calls here. Auto-scroll is stopped before the
     * image views are replaced.
     */
    private void setupAdBanner() {
        imgScroll.stopAutoScroll();

        List<View> views = new ArrayList<>();
        final List<AdActivityInfo> adActivityInfos = HomeInfoPreferences.getAdActivityInfos();

        // With no cached ads the whole header is removed. With ads it is re-added only when the
        // adapter has no header, so repeated calls do not add it twice.
        if (adActivityInfos.size() == 0) {
            adapter.removeHeaderView(adHeaderView);
        } else {
            if (adapter.getHeaderLayoutCount() == 0) {
                adapter.addHeaderView(adHeaderView);
            }

            for (final AdActivityInfo adInfo : adActivityInfos) {
                ImageView imageView = new ImageView(activity);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // adInfo is final per loop pass, so each image's click opens the page of its own
                // ad.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageNavigator.navigateToPage(HomeActivity.this, adInfo.mPageParam);
                    }
                });
                // 填充图片
                ImageLoader.loadImageWithPlaceholder(activity, adInfo.mImgUrl, R.drawable.def_img_square_large,
                        imageView, Priority.NORMAL);
                views.add(imageView);
            }

            imgScroll.init(activity, views, 4000,
                    true, indicatorLayout, R.layout.bottom_indicator_view, R.id.hot_acti_item_v,
                    R.drawable.scroll_rectangle_focus, R.drawable.scroll_rectangle_normal);
        }
    }

    /**
     * 加载模块
     */
    private void loadModules() {
        // The spinner is shown for every load, including the first from onCreate, and each
        // callback below turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        JSONObject json = new JSONObject();
        try {
            json.put("uiVersion", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils(false).postJson(ApiUrls.homeModInfoUrl, json, new HttpUtils.ResultCallback() {
            @Override
            public Object parseData(Object data) {
                // Flattens categories into one list for the section adapter: each category adds a
                // header row with its name, then one row per module. Two categories with 3 and 2
                // modules give 7 rows: header, 3 items, header, 2 items. A null parse is returned
                // as null, which onSuccess shows as the empty view.
                List<CatModInfo> catModInfos = JsonParser.parseList(CatModInfo.class, "ModInfos", data);

                if (catModInfos == null) {
                    return null;
                }

                // A new local list that shadows the field, so the shared list is only touched in
                // the callbacks below.
                List<ModSection> sections = new ArrayList<>();
                for (int i = 0; i < catModInfos.size(); i++) {
                    sections.add(new ModSection(true, catModInfos.get(i).mCatName));

                    // 添加信息
                    for (int j = 0; j < catModInfos.get(i).mModInfos.size(); j++) {
                        sections.add(new ModSection(catModInfos.get(i).mModInfos.get(j)));
                    }
                }
                return sections;
            }

            @Override
            public void onSuccess(Object data) {
                mSwipeRefreshLayout.setRefreshing(false);
                List<ModSection> sectionList = (List<ModSection>) data;
                // Null or empty shows emptyView; otherwise the shared list is refilled in place
                // and the adapter notified.
                if (sectionList == null || sectionList.size() == 0) {
                    sections.clear();
                    adapter.setEmptyView(emptyView);
                    adapter.notifyDataSetChanged();
                } else {
                    sections.clear();
                    sections.addAll(sectionList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onException(SAException e) {
                mSwipeRefreshLayout.setRefreshing(false);
                sections.clear();
                // Failures clear the grid and show errorView, whose tap retries; handleError or
                // the superclass showError then reports the problem.
                adapter.setEmptyView(errorView);
                adapter.notifyDataSetChanged();
                handleError(e);
            }

            @Override
            public void showError(String error) {
                mSwipeRefreshLayout.setRefreshing(false);
                sections.clear();
                adapter.setEmptyView(errorView);
                adapter.notifyDataSetChanged();
                super.showError(error);
            }
        });
    }

    /**
     * 加载广告信息
     */
    private void loadAds() {
        JSONObject json = new JSONObject();
        try {
            json.put("uiVersion", 1);
            json.put("Type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Failures are ignored here, so a failed request keeps the banner built from the cache.
        new HttpUtils(false).postJson(ApiUrls.adActivityListUrl, json, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                List<AdActivityInfo> infoList = JsonParser.parseList(AdActivityInfo.class, "Data", data);
                // A missing or empty list returns early, leaving the cached ads and the banner as
                // they were.
                if (infoList == null || infoList.size() == 0) {
                    return;
                }

                // Cached before the banner is rebuilt, because setupAdBanner reads only the cache.
                HomeInfoPreferences.saveAdActivityInfos(infoList);

                // The first ad image is downloaded on an io thread. Back on the main thread, its
                // width and height set the banner ratio, the banner is rebuilt from the cache, and
                // the size is saved so the next onCreate starts with that ratio. A null download
                // leaves the banner unchanged.
                if (infoList != null && infoList.size() > 0) {
                    // 按首张广告图片的尺寸刷新广告比例
                    Observable.just(infoList.get(0).mImgUrl)
                            .map(new Func1<String, Bitmap>() {
                                @Override
                                public Bitmap call(String s) {
                                    return download(s);
                                }

                                public Bitmap download(String imgUrl) {
                                    return ImageLoader.downloadBitmap(HomeActivity.this, imgUrl);
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Bitmap>() {
                                @Override
                                public void call(Bitmap bitmap) {
                                    showBitmap(bitmap);
                                }

                                public void showBitmap(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        int height = bitmap.getHeight();
                                        int width = bitmap.getWidth();
                                        imgScroll.setRatio(true, width, height);
                                        setupAdBanner();
                                        // The bitmap is needed only for its size, so it is
                                        // recycled once the ratio is read.
                                        bitmap.recycle();

                                        HomeInfoPreferences.saveSize(height, width);
                                    }
                                }
                            });
                }
            }

            @Override
            public void onException(SAException e) {

            }

            @Override
            public void showError(String error) {

            }
        });
    }

    /**
     * 上传头像
     *
     * @param file 裁剪后的图片文件
     */
    private void uploadAvatar(File file) {
        // The loading dialog stays up from the start of the upload until its result reaches the
        // main thread.
        final LoadingDialog loadingDialog = getRequestHelper();
        loadingDialog.show();

        Observable.just(file)
                .map(new Func1<File, String>() {
                    @Override
                    public String call(File file) {
                        return uploadFile(file);
                    }

                    public String uploadFile(File file) {
                        // Upload failures become a string starting with "ASException: " instead of
                        // an error, so the subscriber receives them as a normal result.
                        try {
                            return S3Uploader.uploadFile(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return "ASException: " + e.getMessage();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(final String imgUrl) {
                        handleUploadResult(imgUrl);
                    }

                    public void handleUploadResult(String imgUrl) {
                        loadingDialog.cancel();
                        // Counted as success only when the result is non-empty and has no
                        // "ASException:" marker; otherwise the toast appends the result, including
                        // the exception message.
                        if (!TextUtils.isEmpty(imgUrl) && !imgUrl.contains("ASException:")) {
                            saveAvatarUrl(imgUrl);
                        } else {
                            Toast.makeText(HomeActivity.this, "上传图片出错，请重试" + imgUrl, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 上传服务器地址更换头像
     *
     * @param avatarUrl 头像图片地址
     */
    private void saveAvatarUrl(final String avatarUrl) {
        // Sends the uploaded image's URL to the server; the avatar view and the cached user change
        // only after this succeeds.
        JSONObject json = new JSONObject();
        try {
            json.put("ImgUrl", avatarUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils().postJson(ApiUrls.uploadAvatarUrl, json, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // Setting null first forces ImageView to reload, as it skips a URI equal to the
                // one already shown. The view then shows the local cropped file, while the stored
                // avatar becomes the uploaded URL.
                avatarView.setImageURI(null);
                avatarView.setImageURI(Uri.parse(ImageCaptureUtil.cropImageUri));
                userInfo.mAvatar = avatarUrl;
                getUserManager().setUserInfo(userInfo);
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }
        });
    }

    /**
     * 检查更新
     *
     * @param showNoUpdateIfLatest true 表示当前已经是最新版本了，需要提示用户。
     *                             false 只有在有新版本时才有弹窗提示。
     */
    private void checkUpdate(final boolean showNoUpdateIfLatest) {
        // Sends the installed version code; the reply is parsed into VersionInfo.
        JSONObject json = new JSONObject();
        try {
            json.put("VersionNumber", AppUtils.getVersionCode(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpUtils(false).postJson(ApiUrls.checkVersionUrl, json, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                VersionInfo info = JsonParser.parseObject(VersionInfo.class, (JSONObject) data);
                // AppUtils.show decides whether to prompt. When it returns false, the "no update"
                // toast appears only for a check started from the drawer (true), not for the
                // silent one from onCreate.
                if (!AppUtils.show(HomeActivity.this, info) && showNoUpdateIfLatest) {
                    // 提示最新
                    Toast.makeText(HomeActivity.this, getString(R.string.main_no_update), Toast.LENGTH_SHORT).show();
                }
            }

            // Errors are ignored for both kinds of check.
            @Override
            public void onException(SAException e) {

            }

            @Override
            public void showError(String error) {
            }
        });
    }

    private void logout() {
        // The logout request is not waited for: its callbacks do nothing, and the local logout
        // below runs at once whatever the server answers.
        new HttpUtils(false).postJson(ApiUrls.logoutUrl, (JSONObject) null, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onException(SAException e) {

            }

            @Override
            public void showError(String error) {

            }
        });
        // Local state is reset by swapping in an empty UserInfo and clearing saved preferences
        // (init before clear); then the login screen replaces this one.
        DealerApplicationLike.getUserManager().setUserInfo(new UserInfo());
        UserInfoPreferences.init(this);
        UserInfoPreferences.clearUserInfo();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
