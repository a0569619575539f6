/*
 * Wraps one private SharedPreferences file in typed getters and setters, plus named accessors for
 * login, server and update-check values. The constructor opens the file and keeps a single editor
 * that every setter reuses, and each setter calls commit right away, so a value is saved before
 * the setter returns. String arrays are stored as one string joined by a separator character. A
 * few accessors do more than read or write one key: one falls back to another key, one clears the
 * password, and two ignore empty input.
 */
package com.galnovex.u8.ece.utu.base.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnovex.u8.ece.utu.common.Utils;

public class SharedPreferencesLogin {

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public SharedPreferencesLogin(Context context,String fileName) {
        sp= context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    static final String KEY = "###";
    /**
     * The separator for setStringArray and getStringArray; an element that contains this character
     * comes back from getStringArray split into several elements.
     */
    static final String regularEx = "↓";

    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }


    public void setLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public Long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    //putInt + getInt
    public void setInt(String key, int i) {
        editor.putInt(key, i);
        editor.commit();
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    /**
     * Joins the non-empty elements with the separator and then removes the trailing separator, so
     * {"a", null, "", "b"} is stored as "a↓b". A null or empty array, or one whose elements are
     * all null or empty, is stored as "".
     */
    public void setStringArray(String key,String[] values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            int len = values.length;
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    if (values[i] != null && values[i].length() > 0) {
                        sb.append(values[i]);
                        sb.append(regularEx);
                    }
                }
                int index = sb.length();
                if (index > 0) {
                    index--;
                    sb.deleteCharAt(index);
                }
            }
        }
        setString(key, sb.toString());
    }

    public String[] getStringArray(String key) {
        String str = getString(key, "");
        if (str.length() > 0) {
            // For "a↓b" this returns {"a", "b"}. The empty-string case is handled first, so a
            // missing key gives a zero-length array rather than an array holding one empty string.
            return str.split(regularEx);
        }
        return new String[0];
    }

    public void setVersionCode(int versionCode){
        setInt("versionCode", versionCode);
    }
    public int getVersionCode(){
        return getInt("versionCode", 0);
    }
    public void setServerId(long serverId){
        setLong("serverId", serverId);
    }
    public Long getServerId(){
        return getLong("serverId", 0);
    }
    public void setServer(String server){
        setString("server", server);
    }
    public String getServer(){
        return getString("server", "");
    }
    public void setUserId(String userId){
        setString("userId", userId);
    }
    public String getUserId(){
        return getString("userId", "");
    }
    public void setRealUserId(String realUserId){
        setString("realUserId", realUserId);
    }
    public String getRealUserId(){

        // If no realUserId was ever written, the stored userId is returned instead, and that is ""
        // when no userId was stored either.
        return getString("realUserId", getUserId());
    }
    public void setUserName(String userName){
        setString("userName", userName);
    }
    public String getUserName(){
        return getString("userName","");
    }
    public void setPassword(String password){

        setString("password", password);
    }
    public String getPassword(){
        return getString("password","");
    }

    public void setIsFirst(boolean value){
        setBoolean("isFirst",value);
    }

    public boolean getIsFirst(){
        // Defaults to true, so it reads true until setIsFirst(false) is called.
        return getBoolean("isFirst",true);
    }

    public void setIsStart(boolean value){
        setBoolean("isStart",value);
        // Setting the flag to false also overwrites the saved password with "".
        if (!value) {
            setPassword("");
        }
    }

    public boolean getIsStart(){
        return getBoolean("isStart",false);
    }

    public int getUpdateVersionCode(){
        return getInt("UpdateVersionCode",0);
    }

    public void setUpdateVersionCode(int value){
        setInt("UpdateVersionCode",value);
    }

    public void setUpdateVersion(String ver){
        setString("UpdateVersion", ver);
    }

    public String getUpdateVersion(){
        return getString("UpdateVersion","");
    }

    public void setVersionRequestDate(long millistime){
        setLong("VersionRequestDate", millistime);
    }

    public long getVersionRequestDate(){
        return getLong("VersionRequestDate",0);
    }

    public void setUpdateURL(String url){
        // Null or empty URLs are ignored, so the URL saved earlier stays in place. setUpdateInfo
        // does the same for its value.
        if(!Utils.isNullOrEmpty(url)){
            setString("updateUrl", url);
        }
    }

    public String getUpdateURL(){
        return getString("updateUrl", "");
    }

    public void setUpdateInfo(String info){
        if(!Utils.isNullOrEmpty(info)){
            setString("UpdateInfo", info);
        }
    }

    public String getUpdateInfo(){
        return getString("UpdateInfo","");
    }


}
