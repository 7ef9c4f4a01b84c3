/*
 * Keeps the logged-in user in a private preferences file. createSession stores a login flag with
 * name, id and mobile, getUserDetails reads those three back, and checkLogin sends anyone without
 * the flag to the login screen.
 */
package com.welvivan.khalitruck;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {

    private static final String PREF_NAME = "TransporterSession";
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_NAME = "name";
    public static final String KEY_ID = "id";
    public static final String KEY_MOBILE = "mobile";

    private SharedPreferences pref;
    private Context _context;

    public SessionManager(Context context) {
        this._context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply writes to disk in the background, but reads through these same preferences see the new
     * values at once.
     */
    public void createSession(String name, String id, String mobile) {
        pref.edit()
                .putBoolean(IS_LOGIN, true)
                .putString(KEY_NAME, name)
                .putString(KEY_ID, id)
                .putString(KEY_MOBILE, mobile)
                .apply();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        // A key that was never stored comes back as a null value under its key, not as a missing
        // key.
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_ID, pref.getString(KEY_ID, null));
        user.put(KEY_MOBILE, pref.getString(KEY_MOBILE, null));
        return user;
    }

    // a user with no session goes to the login screen
    public void checkLogin() {
        if (!pref.getBoolean(IS_LOGIN, false)) {
            Intent i = new Intent(_context, LoginActivity.class);
            // NEW_TASK lets a context that is not an activity start the screen, and CLEAR_TOP
            // removes any screens above an existing login screen.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(i);
        }
    }
}
