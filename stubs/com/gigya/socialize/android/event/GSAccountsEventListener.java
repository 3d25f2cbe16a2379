// Stand-in for the user-profile SDK (com.gigya.socialize, not served): told when the session logs in or out.
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;

public interface GSAccountsEventListener {
    void onLogin(GSObject user, Object context);

    void onLogout(Object context);
}
