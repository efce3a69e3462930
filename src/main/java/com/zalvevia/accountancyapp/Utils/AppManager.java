/*
 * Keeps app state in two places. The temporary user, category list and pricing data live only in
 * memory. The logged-in User is stored as JSON in the private "AccountancyData" shared
 * preferences. getInstance returns one lazily created instance built with the no-arg constructor,
 * which has no preferences. getUser and setUser therefore need an instance built with a Context,
 * while the singleton serves only the in-memory fields.
 */
package com.zalvevia.accountancyapp.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvevia.accountancyapp.Models.CatagoryItem;
import com.zalvevia.accountancyapp.Models.User;
import com.zalvevia.accountancyapp.Models.UserPricingData;

import java.util.List;

public class AppManager {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private User tempUser;
    private List<CatagoryItem> catagoryItemList;
    private UserPricingData userPricingData;

    public User getTempUser() {
        return tempUser;
    }

    public void setTempUser(User tempUser) {
        this.tempUser = tempUser;
    }

    public List<CatagoryItem> getCatagoryItemList() {
        return catagoryItemList;
    }

    public void setCatagoryItemList(List<CatagoryItem> catagoryItemList) {
        this.catagoryItemList = catagoryItemList;
    }

    public UserPricingData getUserPricingData() {
        return userPricingData;
    }

    public void setUserPricingData(UserPricingData userPricingData) {
        this.userPricingData = userPricingData;
    }

    public AppManager() {
    }

    public AppManager(Context context){
        preferences = context.getSharedPreferences("AccountancyData", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public User getUser() {

        // An empty string is the default for a missing key, so no stored user yields null.
        // Otherwise the stored JSON is parsed back into a User with the shared Gson instance.
        return (preferences.getString("UserData", "") != null && !preferences.getString("UserData", "").equalsIgnoreCase("")) ?
                Config.gson.fromJson(preferences.getString("UserData", ""), User.class) : null;
    }

    public void setUser(User user) {
        // Putting null for a key removes it from the preferences, so a later getUser falls back to
        // the empty default and returns null.
        if (user == null) {
            editor.putString("UserData", null);
            editor.apply();
        }else {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so an immediate getUser already sees the new user.
            editor.putString("UserData", Config.gson.toJson(user));
            editor.apply();
        }
    }


    public static AppManager getInstance(){
        return SingletonHelper.uniqInstance;
    }


    /**
     * The JVM initializes this holder class once, on the first getInstance call, so the instance
     * is created only when first needed.
     */
    private static class SingletonHelper {
        private static final AppManager uniqInstance = new AppManager();
    }
}
