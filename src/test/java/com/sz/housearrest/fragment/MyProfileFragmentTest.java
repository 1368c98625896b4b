/*
 * Tests the profile screen for felon id 1001, using the Form helpers on the activity field a. One
 * test edits from home's profile icon through the basic and additional pages, submits, and expects
 * the refreshed profile to show the changes. The other opens the profile from the scoreboard menu,
 * starts an edit and goes back, expecting the stored draft to be cleared and the unchanged profile
 * to be shown.
 */
package com.sz.housearrest.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.sz.housearrest.Form;
import com.sz.housearrest.R;
import com.sz.housearrest.activity.LogInPageActivity;
import com.sz.housearrest.util.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyProfileFragmentTest extends Form {

    @Before
    public void logIn() {
        new SharedPreference().write_FelonId(RuntimeEnvironment.getApplication(), "1001");
        a = Robolectric.buildActivity(LogInPageActivity.class).setup().get();
        // Settling after setup lets home load before the first click.
        settle();
    }

    @Test
    public void editFromHomeIconSavesTheChangesOnTheServer() {
        click(R.id.imageProfile);
        assertEquals("John Q Sample", textOf(R.id.tv_Name));
        assertEquals("Texas", textOf(R.id.tv_State));

        click(R.id.btnEdit);
        assertEquals("123-45-6789", textOf(R.id.editText_SSN));
        // The SSN is filled in but disabled, so it cannot be edited from the profile.
        assertFalse(a.findViewById(R.id.editText_SSN).isEnabled());
        assertEquals("John", textOf(R.id.editText_First_Name));
        // A suffix from 0 to 999 makes the saved maiden name likely to differ from one left on the
        // server by an earlier run.
        String maidenName = "Doe" + System.nanoTime() % 1000;
        text(R.id.editText_Maiden_Name, maidenName);
        click(R.id.btnNext);

        assertEquals("john.sample@mail.example", textOf(R.id.editText_email));
        assertEquals("Travis", ((Spinner) a.findViewById(R.id.spinner_home_County)).getSelectedItem());
        text(R.id.et_home_mobile, "555-0101");
        // btnnext leads to the page holding btnSubmit.
        click(R.id.btnnext);
        click(R.id.btnSubmit);

        // The profile page comes back with the profile fetched again.
        assertEquals(maidenName, textOf(R.id.tv_MaidenName));
        assertEquals("555-0101", textOf(R.id.tv_Mobile));
        assertEquals("John Q Sample", textOf(R.id.tv_Name));
        assertEquals("Travis", textOf(R.id.tv_County));
    }

    @Test
    public void backFromScoreboardMenuEditDiscardsTheDraft() {
        click(R.id.imageStats);
        click(R.id.showMenuImageView);
        click(R.id.ll_showMyProfile);
        assertEquals("John Q Sample", textOf(R.id.tv_Name));

        click(R.id.btnEdit);
        text(R.id.editText_First_Name, "Jim");
        click(R.id.btnBack);

        // Back must drop the saved basic-information draft, so reading it gives null.
        assertNull(new SharedPreference().readJsonObjectBasicInformation_Signup(a));
        assertEquals("John Q Sample", textOf(R.id.tv_Name));
        assertTrue(a.findViewById(R.id.btnEdit).isShown());
    }
}
