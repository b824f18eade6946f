/*
 * Lets the user choose permission modules: it loads the current user's module categories, shows
 * them as a three-column grid of checkable items under category headers, and mirrors the choice as
 * removable tags with a selected/total counter. Modules passed in under "seleced_mod_info" are
 * preselected when the list loads, modules returned from the copy screen are merged in, and the OK
 * button hands the chosen list back under the same key. Every handler keeps the grid entries'
 * isSelected flags and the selectedMods list in step.
 */
package com.cybelor.dealer.page.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.net.LoadingDialog;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.entity.CatModInfo;
import com.cybelor.dealer.entity.ModInfo;
import com.cybelor.dealer.entity.ModSection;
import com.cybelor.dealer.entity.UserInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.widget.CommonTitle;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PermissionSettingActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

	@BindView(R.id.common_title)
	CommonTitle commonTitle;
	@BindView(R.id.selected_grid)
	TagFlowLayout mSelectedRecyclerView;
	@BindView(R.id.label_grid)
	RecyclerView mLabelRecyclerView;
	@BindView(R.id.count_view)
	TextView mSeledCountView;
	@BindView(R.id.seled_scrollview)
	ScrollView mSeledScrollView;

	private PermisSectionAdapter sectionAdapter;
	/**
	 * Flattened grid data in which each category header entry is followed by that category's
	 * module entries; the adapter holds this same list instance, so it is refilled in place.
	 */
	private List<ModSection> sectionList;
	private TagAdapter tagAdapter;
	/**
	 * Count of modules across all loaded categories, used as the denominator of the counter.
	 */
	private int totalModCount;
	/**
	 * selectedMods backs the tag area and is what gets returned; initialSelectedMods is the
	 * caller's earlier choice, or null when none was passed, and is used only to preselect on
	 * load.
	 */
	private ArrayList<ModInfo> selectedMods, initialSelectedMods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission_setting);
		ButterKnife.bind(this);


		commonTitle.setOnTitleClickListener(this);
		// Null when the caller passed nothing under this key, which loadModList checks before
		// matching.
		initialSelectedMods = (ArrayList<ModInfo>) getIntent().getSerializableExtra("seleced_mod_info");

		///已选择tag区域
		LayoutInflater inflater = LayoutInflater.from(this);
		selectedMods = new ArrayList<>();
		// The tag adapter wraps selectedMods itself, so after that list changes only
		// notifyDataChanged is needed to redraw the tags.
		tagAdapter = new TagAdapter(selectedMods) {
			@Override
			public View getView(FlowLayout parent, int position, Object o) {
				return createView(parent, position, (ModInfo) o);
			}

			public View createView(FlowLayout parent, int position, ModInfo modInfo) {
				TextView textView = (TextView) inflater.inflate(R.layout.permis_selected_item_expandable_lv1, mSelectedRecyclerView, false);
				textView.setText(modInfo.mModName);
				return textView;
			}
		};

		mSelectedRecyclerView.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				//取消选中
				selectedMods.get(position).isSelected = false;
				sectionAdapter.notifyDataSetChanged();

				// The flag is cleared before this removal because position indexes the tapped
				// module only until remove shifts the list.
				selectedMods.remove(position);
				tagAdapter.notifyDataChanged();
				updateSelectedCount();
				return true;
			}
		});
		mSelectedRecyclerView.setAdapter(tagAdapter);


		sectionList = new ArrayList<>();
		mLabelRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		sectionAdapter = new PermisSectionAdapter(R.layout.permis_item_section_content, R.layout.permis_item_section_head, sectionList);
		sectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Header entries carry no module, so clicks on them are ignored.
				ModSection section = sectionList.get(position);
				if (section.isHeader) {
					return;

				}

				// The checkbox has already toggled when this runs, so its new state decides
				// whether the module is added to or removed from the selection.
				CheckBox checkBox = (CheckBox) view;
				if (checkBox.isChecked()) {
					selectedMods.add(section.t);
					((ModInfo) section.t).isSelected = true;
				} else {
					selectedMods.remove(section.t);
					((ModInfo) section.t).isSelected = false;
				}

				///添加选中tag
				tagAdapter.notifyDataChanged();
				updateSelectedCount();
			}
		});
		mLabelRecyclerView.setAdapter(sectionAdapter);

		// Without a signed-in user there is no pid to query with, so the grid stays empty after
		// the toast.
		UserInfo userInfo = getUserManager().getUserInfo();
		if (userInfo == null) {
			Toast.makeText(this, "获取不到用户信息", Toast.LENGTH_SHORT).show();
			return;
		}
		loadModList(userInfo.mPid);
	}

	private void updateSelectedCount() {
		// Shown as selected/total; for example 3 chosen out of 12 modules reads "3/12".
		mSeledCountView.setText(selectedMods.size() + "/" + totalModCount);
	}

	@Override
	public void onTitleItemClick(int place) {

		// Place 0 acts as back; any other title item opens the copy screen, whose result arrives
		// in onActivityResult under 23001.
		if (place == 0) {
			finish();
		} else {
			startActivityForResult(new Intent(this, PermissionCopyActivity.class), 23001);
		}
	}

	private void loadModList(String pid) {

		JSONObject params = new JSONObject();
		try {
			// If put fails, the exception is only logged and the request is sent with whatever the
			// object holds.
			params.put("UserPid", pid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new HttpUtils(true).postJson(ApiUrls.organizationModInfoUrl, params, new HttpUtils.ResultCallback() {
			@Override
			public Object parseData(Object data) {
				// A null parse result makes parseData return null instead of a list.
				List<CatModInfo> catModInfos = JsonParser.parseList(CatModInfo.class, "ModInfos", data);
				if (catModInfos == null) {
					return null;
				}


				List<ModSection> modList = new ArrayList<ModSection>();
				// selectedMods is rebuilt from the initial choice on each load.
				selectedMods.clear();
				// Example: categories with 2 and 3 modules yield 7 entries (header, 2 modules,
				// header, 3 modules) and add 5 to totalModCount.
				for (int i = 0; i < catModInfos.size(); i++) {
					modList.add(new ModSection(true, catModInfos.get(i).mCatName));
					CatModInfo catInfo = catModInfos.get(i);
					totalModCount += catInfo.mModInfos.size();
					for (int j = 0; j < catInfo.mModInfos.size(); j++) {
						ModInfo modInfo = catInfo.mModInfos.get(j);
						// Matching is by mPid, and the freshly parsed object is what goes into
						// selectedMods, so the tag and the grid entry share one object and one
						// isSelected flag.
						if (initialSelectedMods != null) {
							for (ModInfo itemSelect : initialSelectedMods) {
								if (TextUtils.equals(itemSelect.mPid, modInfo.mPid)) {
									modInfo.isSelected = true;
									selectedMods.add(modInfo);

									break;
								}
							}
						}

						modList.add(new ModSection(modInfo));
					}

				}

				return modList;
			}

			@Override
			public void onSuccess(Object result) {
				// Refilled in place because the adapter was built around this list instance.
				sectionList.clear();
				sectionList.addAll((List<ModSection>) result);
				sectionAdapter.notifyDataSetChanged();

				tagAdapter.notifyDataChanged();
				updateSelectedCount();

				// The tag panel is opened only when something was preselected.
				if (selectedMods.size() > 0) {
					updateSelectedToggle(true);
				}
			}

			@Override
			public void onException(SAException exception) {
				handleError(exception);
			}

			@Override
			public void showError(String message) {
				super.showError(message);
			}
		});
	}

	public void clickSeledTip(View view) {

		// Flips the tag panel: visible becomes hidden, anything else becomes visible.
		updateSelectedToggle(mSeledScrollView.getVisibility() == View.VISIBLE ? false : true);


	}

	private void updateSelectedToggle(boolean isSelectedUp) {
		// The down arrow shows while the panel is open and the up arrow while it is hidden.
		int seledRes = isSelectedUp ? R.drawable.down : R.drawable.up;
		mSeledScrollView.setVisibility(isSelectedUp ? View.VISIBLE : View.GONE);
		Drawable drawable = getResources().getDrawable(seledRes);
		// Drawables given to setCompoundDrawables need explicit bounds, otherwise they are drawn
		// with zero size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mSeledCountView.setCompoundDrawables(null, null, drawable, null);
	}


	public void clickOkBtn(View view) {
		//将选中权限数据返回
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		// Same key the caller used for the earlier choice, so the result can be passed straight
		// back in next time.
		bundle.putSerializable("seleced_mod_info", selectedMods);
		data.putExtras(bundle);
		setResult(RESULT_OK, data);
		finish();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The result code is not checked; a missing intent or an empty list returns here before
		// the loading dialog is shown.
		if (requestCode == 23001) {
			//复制到；

			if (data == null) {
				return;
			}

			List<ModInfo> copyMods = (List<ModInfo>) data.getSerializableExtra("seleced_mod_info");
			if (copyMods == null || copyMods.size() == 0) {
				return;
			}

			final LoadingDialog loadingDialog = getRequestHelper();
			loadingDialog.show();

			//耗时操作
			Observable.just(copyMods).
					map(new Func1<List<ModInfo>, List<ModInfo>>() {
						@Override
						public List<ModInfo> call(List<ModInfo> modInfos) {
							return filterNewMods(modInfos);
						}


						// Example: copied pids a, b and z, with a already selected and only a and
						// b in the grid, mark a and b checked and return just b; z is dropped.
						public List<ModInfo> filterNewMods(List<ModInfo> copyMods) {//去重
							List<ModInfo> addMods = new ArrayList<ModInfo>();

							for (ModInfo itemCopy : copyMods) {
								boolean isAdded = false;

								for (ModInfo modInfo : selectedMods) {
									if (TextUtils.equals(itemCopy.mPid, modInfo.mPid)) {
										isAdded = true;
										break;
									}

								}


								for (ModSection itemSection : sectionList) {
									if (itemSection.isHeader) {
										continue;
									}
									if (TextUtils.equals(itemCopy.mPid, ((ModInfo) itemSection.t).mPid)) {
										((ModInfo) itemSection.t).isSelected = true;//选中列表
										if (!isAdded) {
											// The grid's own object is added rather than the
											// copied one, so later removing the tag clears the
											// flag the grid shows.
											addMods.add(itemSection.t);//选中tag
										}

										break;
									}


								}

							}

							return addMods;
						}
					})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<List<ModInfo>>() {
						@Override
						public void call(List<ModInfo> modInfos) {
							addSelected(modInfos);
						}

						// Runs on the main thread through observeOn, so the adapters can be
						// notified here before the dialog is dismissed.
						public void addSelected(List<ModInfo> addMods) {
							selectedMods.addAll(addMods);
							sectionAdapter.notifyDataSetChanged();

							tagAdapter.notifyDataChanged();
							updateSelectedCount();
							loadingDialog.dismiss();
						}
					});


		}
		super.onActivityResult(requestCode, resultCode, data);

	}
}
