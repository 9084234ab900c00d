package com.priridex.pspiletools.app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.priridex.pspiletools.bean.template.SubNode;
import com.priridex.pspiletools.bean.user.UserInfo;

/**
 * What the app keeps on the device (SharedPreferences): the logged-in user, the server address
 * set on the login screen and the cached rate row (the metadata's array sub node). Everything is
 * read from the preferences on each call, so nothing stale is held in memory.
 */
public class LocalStore {

    private static final String PREFS_NAME = "pspiletools_local_store";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_SERVER_URL = "server_url";
    private static final String KEY_SUB_NODE = "sub_node";

    private static LocalStore instance;

    private final Context appContext;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private LocalStore(Context appContext) {
        this.appContext = appContext;
        this.preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The store of context's application (a new one when the application changed).
     */
    public static synchronized LocalStore getInstance(Context context) {
        // The application context is held so the singleton does not keep an activity alive. A
        // context with no application context is used as is.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A call with a context of another application replaces the store, so the store always
        // reads that application's preferences.
        if (instance == null || instance.appContext != appContext) {
            instance = new LocalStore(appContext);
        }
        return instance;
    }

    /** Keeps the user as JSON; null clears it. */
    public void saveUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            clearUserInfo();
            return;
        }
        // commit() writes before returning, so a read right after sees the new user. It also
        // blocks the calling thread until the write is done.
        preferences.edit().putString(KEY_USER_INFO, gson.toJson(userInfo)).commit();
    }

    /** The stored user, or null when none (or when what is stored cannot be read). */
    public UserInfo getUserInfo() {
        String json = preferences.getString(KEY_USER_INFO, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Stored JSON that no longer parses reads as no user rather than throwing.
        try {
            return gson.fromJson(json, UserInfo.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public void clearUserInfo() {
        preferences.edit().remove(KEY_USER_INFO).commit();
    }

    /** The stored user's access token, "" when there is none. */
    public String getAuthorization() {
        UserInfo userInfo = getUserInfo();
        // A missing user or token gives "", so this never returns null.
        if (userInfo == null || userInfo.getAccessToken() == null) {
            return "";
        }
        return userInfo.getAccessToken();
    }

    /** Keeps the server address; null or empty clears it. */
    public void saveServerUrl(String serverUrl) {
        if (TextUtils.isEmpty(serverUrl)) {
            preferences.edit().remove(KEY_SERVER_URL).commit();
        } else {
            // A blank address such as "   " is stored as "" after trimming, and getServerUrl then
            // reads it back as null.
            preferences.edit().putString(KEY_SERVER_URL, serverUrl.trim()).commit();
        }
    }

    /** The stored server address, or null when none. */
    public String getServerUrl() {
        String url = preferences.getString(KEY_SERVER_URL, null);
        return TextUtils.isEmpty(url) ? null : url;
    }

    /** Keeps the rate row template as JSON. */
    public void saveSubNode(SubNode subNode) {
        // A null subNode is stored as the text "null", which getSubNode reads back as null.
        preferences.edit().putString(KEY_SUB_NODE, gson.toJson(subNode)).commit();
    }

    /** The cached rate row template, or null when none. */
    public SubNode getSubNode() {
        String json = preferences.getString(KEY_SUB_NODE, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, SubNode.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
