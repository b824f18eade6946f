/*
 * Builds a three-column wheel sheet of province, city and area names from a list of ProvinceInfo
 * and returns the chosen address through a listener. show2 fills the wheels and wires their
 * listeners, and showPicker then displays them, so show2 must run first. Three index fields hold
 * the current wheel positions. Each selection listener updates them and refills the columns below
 * it. On confirm, the indexes are resolved back into the lists to build an AddressInfo.
 */
package com.cybelor.dealer.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.cybelor.dealer.entity.AddressInfo;
import com.cybelor.dealer.entity.AreaInfo;
import com.cybelor.dealer.entity.CityInfo;
import com.cybelor.dealer.entity.ProvinceInfo;
import com.cybelor.dealer.widget.WheelActionSheet;

import java.util.ArrayList;
import java.util.List;

public class RegionPickerDialog {
    private Activity activity;
    private WheelActionSheet picker;
    /**
     * Wheel positions used as indexes into provinces, into that province's cities and into that
     * city's areas; the lower ones go back to 0 whenever a higher wheel changes.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int areaIndex = 0;

    public interface RegionSelectListener {
        void onAddressSelected(int confirm, AddressInfo addressInfo);
    }

    public RegionPickerDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The provinces list is held by the listeners and read again on every selection and on
     * confirm, so it should not change while the sheet is open.
     */
    public void show2(final List<ProvinceInfo> provinces, final RegionSelectListener listener) {
        List<String> cityNames = null;
        List<String> areaNames = null;
        // The first columns show the first province and its first city, which matches the index
        // fields starting at 0; an empty list is used wherever a level has no entries.
        if (provinces != null && provinces.size() > 0) {
            List<CityInfo> cities = provinces.get(0).getmCities();
            cityNames = getCityNames(cities);
            if (cities != null && cities.size() > 0) {
                List<AreaInfo> areas = (cities.get(0).getmAreas());
                if (areas != null && areas.size() > 0) {
                    areaNames = getAreaNames(areas);
                } else {
                    areaNames = new ArrayList<String>();
                }
            } else {
                areaNames = new ArrayList<String>();
            }
        } else {
            cityNames = new ArrayList<String>();
            areaNames = new ArrayList<String>();
        }
        picker = new WheelActionSheet(activity)
                .buildDialog(null)
                .setColumnCount(3)
                .setLeftData(provinces != null ? getProvinceNames(provinces) : new ArrayList<String>())
                .setCenterData(cityNames)
                .setRightData(areaNames)
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        picker.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
            @Override
            public void onConfirm(View v) {
                // Fields are filled one level at a time and filling stops at the first
                // out-of-range index. For example, with areaIndex 5 in a city of 3 areas, only the
                // province and city fields are set. The listener always gets 1 as the confirm
                // value.
                AddressInfo addressInfo = new AddressInfo();
                if (provinces != null && provinces.size() > provinceIndex && provinceIndex >= 0 ) {
                    ProvinceInfo provinceInfo = provinces.get(provinceIndex);
                    addressInfo.mProvincePid = provinceInfo.getmProvincePid();
                    addressInfo.mProvinceName = provinceInfo.getmProvinceName();
                    if (provinceInfo.getmCities().size() > cityIndex && cityIndex >= 0 ) {
                        CityInfo cityInfo = provinceInfo.getmCities().get(cityIndex);
                        addressInfo.mCityPid = cityInfo.getmCityPid();
                        addressInfo.mCityName = cityInfo.getmCityName();
                        if (cityInfo.getmAreas().size() > areaIndex && areaIndex >= 0 ) {
                            AreaInfo areaInfo = cityInfo.getmAreas().get(areaIndex);
                            addressInfo.mAreaPid = areaInfo.getmAreaPid();
                            addressInfo.mAreaName = areaInfo.getmAreaName();
                        }
                    }
                }
                if (listener != null) {
                    listener.onAddressSelected(1, addressInfo);
                }
            }
        });
        picker.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // A position past the end of the list only raises an error toast, and the indexes
                // keep their old values.
                if (provinces == null || provinces.size() <= position) {
                    Toast.makeText(activity, "出错", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Changing the province resets city and area to 0 and reloads both lower columns,
                // so the stored indexes match what the wheels now show.
                provinceIndex = position;
                cityIndex = 0;
                areaIndex = 0;
                ProvinceInfo provinceInfo = provinces.get(position);
                List<String> cityNames = getCityNames(provinceInfo.getmCities());
                RegionPickerDialog.this.picker.setCenterData(cityNames);
                if (provinceInfo.getmCities() != null && provinceInfo.getmCities().size() > 0) {
                    // The right column shows the first city's areas, in line with cityIndex having
                    // just been set to 0.
                    List<String> areaNames = getAreaNames((provinceInfo.getmCities().get(0).getmAreas()));
                    RegionPickerDialog.this.picker.setRightData(areaNames);
                } else {
                    RegionPickerDialog.this.picker.setRightData(new ArrayList<String>());
                }
            }
        });
        picker.setCenterItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The city position is read against the province stored in provinceIndex, so it
                // relies on the left listener having kept that index current.
                if (provinces == null || provinces.size() <= provinceIndex) {
                    Toast.makeText(activity, "出错", Toast.LENGTH_SHORT).show();
                    return;
                }
                cityIndex = position;
                areaIndex = 0;
                List<CityInfo> cityInfos = provinces.get(provinceIndex).getmCities();
                if (cityInfos != null && cityInfos.size() > position) {
                    CityInfo cityInfo = cityInfos.get(position);
                    List<String> areaNames = getAreaNames(cityInfo.getmAreas());
                    RegionPickerDialog.this.picker.setRightData(areaNames);
                } else {
                    Toast.makeText(activity, "出错", Toast.LENGTH_SHORT).show();
                }
            }
        });

        picker.setRightItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // An area is a leaf, so only its index is recorded and no column is refilled.
                areaIndex = position;
            }
        });
    }

    /**
     * Does nothing before show2 has built the sheet, or once the activity is finishing.
     */
    public void showPicker() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if ( picker != null) {
            picker.show();
        }
    }

    /**
     * The name helpers keep list order, so a wheel position equals the index in the source list.
     */
    private List<String> getProvinceNames(List<ProvinceInfo> provinces) {

        List<String> ans = new ArrayList<String>();

        for (ProvinceInfo p : provinces) {
            ans.add(p.getmProvinceName());
        }

        return ans;
    }

    private List<String> getCityNames(List<CityInfo> cities) {

        List<String> ans = new ArrayList<String>();

        for (CityInfo p : cities) {
            ans.add(p.getmCityName());
        }

        return ans;
    }

    private List<String> getAreaNames(List<AreaInfo> areas) {
        List<String> ans = new ArrayList<String>();

        for (AreaInfo p : areas) {
            ans.add(p.getmAreaName());
        }

        return ans;
    }
}
