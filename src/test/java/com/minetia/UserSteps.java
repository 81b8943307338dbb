package com.minetia;

import android.app.Activity;
import android.widget.EditText;

import com.minetia.shunyu.R;
import com.minetia.user_activity.UserLogin;

import org.robolectric.Robolectric;

/** What a user does in tests: log in on UserLogin as a person would. */
public final class UserSteps {
    private UserSteps() {
    }

    /** Types the phone number and password on a new UserLogin, taps login and returns the screen reached. */
    public static Activity login(String phone, String password) {
        Activity login = Robolectric.buildActivity(UserLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.editt_user_login_userName)).setText(phone);
        ((EditText) login.findViewById(R.id.editt_user_login_userPwd)).setText(password);
        login.findViewById(R.id.btn_login_login).performClick();
        return StartHost.follow(login);
    }
}
