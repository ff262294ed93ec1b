/*
 * Stand-in for CityPickerView's JDCityPicker (com.lljjcoder, not served by any registry): a dialog
 * with province, city and district wheels over a small built-in region list (administrative
 * division codes as ids); 确定 hands the three to the listener.
 */
package com.lljjcoder.style.cityjd;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheels offer only eight cities in five provinces, in a dialog of three number wheels; the
 * library's picker draws on region data for the whole country.
 */
public class JDCityPicker {
    /** Province / city: districts, each "id name". */
    private static final String[] REGIONS = {
            "110000 北京市 / 110100 北京市: 110101 东城区, 110102 西城区, 110105 朝阳区, 110108 海淀区",
            "310000 上海市 / 310100 上海市: 310101 黄浦区, 310104 徐汇区, 310115 浦东新区",
            "320000 江苏省 / 320100 南京市: 320102 玄武区, 320104 秦淮区, 320106 鼓楼区",
            "320000 江苏省 / 320500 苏州市: 320505 虎丘区, 320506 吴中区, 320508 姑苏区",
            "330000 浙江省 / 330100 杭州市: 330102 上城区, 330106 西湖区, 330108 滨江区",
            "330000 浙江省 / 330200 宁波市: 330203 海曙区, 330212 鄞州区",
            "440000 广东省 / 440100 广州市: 440103 荔湾区, 440104 越秀区, 440106 天河区",
            "440000 广东省 / 440300 深圳市: 440303 罗湖区, 440304 福田区, 440305 南山区",
    };

    private final List<ProvinceBean> provinces = new ArrayList<>();
    private NumberPicker provinceWheel, cityWheel, districtWheel;
    private AlertDialog dialog;
    private OnCityItemClickListener listener;

    public JDCityPicker() {
        for (String line : REGIONS) {
            String[] parts = line.split(" / |: ");
            String[] province = parts[0].split(" ");
            ProvinceBean last = provinces.isEmpty() ? null : provinces.get(provinces.size() - 1);
            if (last == null || !last.getId().equals(province[0])) {
                last = new ProvinceBean(province[0], province[1]);
                provinces.add(last);
            }
            String[] city = parts[1].split(" ");
            CityBean cityBean = new CityBean(city[0], city[1]);
            last.getCities().add(cityBean);
            for (String district : parts[2].split(", ")) {
                String[] d = district.split(" ");
                cityBean.getDistricts().add(new DistrictBean(d[0], d[1]));
            }
        }
    }

    public void init(Context context) {
        provinceWheel = new NumberPicker(context);
        cityWheel = new NumberPicker(context);
        districtWheel = new NumberPicker(context);
        LinearLayout row = new LinearLayout(context);
        for (NumberPicker wheel : new NumberPicker[]{provinceWheel, cityWheel, districtWheel}) {
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheel.setOnValueChangedListener((picker, oldValue, newValue) -> fill());
            row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        fill();
        dialog = new AlertDialog.Builder(context)
                .setTitle("选择地区")
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    if (listener == null) return;
                    ProvinceBean province = provinces.get(provinceWheel.getValue());
                    CityBean city = province.getCities().get(cityWheel.getValue());
                    listener.onSelected(province, city, city.getDistricts().get(districtWheel.getValue()));
                })
                .create();
    }

    /** Shows the cities of the selected province and the districts of the selected city. */
    private void fill() {
        List<String> names = new ArrayList<>();
        for (ProvinceBean province : provinces) names.add(province.getName());
        show(provinceWheel, names);
        names.clear();
        List<CityBean> cities = provinces.get(provinceWheel.getValue()).getCities();
        for (CityBean city : cities) names.add(city.getName());
        show(cityWheel, names);
        names.clear();
        for (DistrictBean district : cities.get(cityWheel.getValue()).getDistricts()) names.add(district.getName());
        show(districtWheel, names);
    }

    private static void show(NumberPicker wheel, List<String> names) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.size() - 1);
        wheel.setDisplayedValues(names.toArray(new String[0]));
        wheel.setWrapSelectorWheel(false);
    }

    public void setOnCityItemClickListener(OnCityItemClickListener onCityItemClickListener) {
        listener = onCityItemClickListener;
    }

    public void showCityPicker() {
        dialog.show();
    }
}
