package com.lormevik.miaocai.listener;

/**
 * Gets the province and city picked in the city dialog.
 */
public interface CityChooseListener {
    void CityChoose(String province, String city);
}
