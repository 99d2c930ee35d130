/*
 * Opens the user guide screen and checks that one of its texts equals the user_guide_content
 * string resource.
 */
package com.ky.savior;

import static org.junit.Assert.assertTrue;

import com.ky.savior.setting.UserGuideActivity;

import org.junit.Test;

/** Job 16: the user guide screen. */
public class UserGuideActivityTest extends AppTest {

    @Test
    public void showsUserGuideText() {
        UserGuideActivity guide = open(UserGuideActivity.class);
        assertTrue(texts(guide).contains(app.getString(R.string.user_guide_content)));
    }
}
