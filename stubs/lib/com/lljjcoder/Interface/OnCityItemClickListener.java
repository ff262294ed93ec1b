/*
 * Stand-in for CityPickerView's OnCityItemClickListener (com.lljjcoder, not served by any
 * registry): told the province, city and district that the picker confirms.
 */
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public abstract class OnCityItemClickListener {
    public abstract void onSelected(ProvinceBean province, CityBean city, DistrictBean district);
}
