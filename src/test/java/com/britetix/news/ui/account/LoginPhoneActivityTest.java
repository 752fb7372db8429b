/*
 * Drives the phone login screen under Robolectric: it fills the account and password boxes, clicks
 * login and reads the latest toast to check which field the screen refuses.
 */
package com.britetix.news.ui.account;

import android.widget.EditText;

import com.britetix.news.AppTestRunner;
import com.britetix.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The phone login button refuses an empty (or blank) user name, then an empty password. */
@RunWith(AppTestRunner.class)
public class LoginPhoneActivityTest {

    @Test
    public void refusesEmptyUserNameAndEmptyPassword() {
        LoginPhoneActivity activity = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        EditText account = activity.findViewById(R.id.et_account);
        EditText password = activity.findViewById(R.id.et_password);

        // Two spaces must count as empty, so the account is trimmed before it is checked; the
        // password here is filled, so only the name can be refused.
        account.setText("  ");
        password.setText("1234");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());

        // A filled account lets the check go on to the password, where a single space is refused
        // in the same way.
        account.setText("13800000000");
        password.setText(" ");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
    }
}
