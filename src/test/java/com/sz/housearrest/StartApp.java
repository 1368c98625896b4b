/*
 * Drives the app the way a user would and prints what each screen shows. follow replays the
 * activity starts recorded on the current activity, building each target from its starting Intent,
 * so the printed screen is the last one reached. print walks the decor view depth-first. The PIN
 * path waits on one of two signals: the login screen finishing means success, and the progress
 * dialog giving way means an error alert.
 */
package com.sz.housearrest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (not a test): launches the manifest's launcher activity under Robolectric,
 * follows the activities it starts, and prints the screen's views and texts. With -Dpin=... it
 * logs in with that Client-PIN at the web-service stand-in and prints the home screen (or the
 * server's error).
 *   mvn -q test -Dtest=StartApp [-Dpin=1234]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // setup runs create, start, resume and visible, so any activity the launcher starts in
        // those steps is already recorded for follow.
        Activity activity = follow(Robolectric.buildActivity(launcherClass()).setup().get());
        print(activity);
        String pin = System.getProperty("pin");
        if (pin != null && !pin.isEmpty()) {
            activity.findViewById(R.id.logInButton).performClick();
            activity = follow(activity);
            ((EditText) activity.findViewById(R.id.editTextFelonPin)).setText(pin);
            activity.findViewById(R.id.btnLogIn).performClick();
            Activity loginScreen = activity;
            // Finishing means the login succeeded and moved on; a latest dialog that is no longer
            // a ProgressDialog means the reply came back while the screen stayed open.
            Await.until("the login reply", () -> loginScreen.isFinishing()
                    || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
            // If the screen is still open here, the reply was an error, and its text sits in the
            // latest alert.
            if (!loginScreen.isFinishing()) {
                System.out.println("Error: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
                return;
            }
            Activity home = follow(activity);
            // The client name fills in only after the home screen's own request completes, so
            // printing earlier would show an empty field.
            Await.until("the home screen", () -> ((TextView) home.findViewById(R.id.textClientname)).length() > 0);
            print(home);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherClass() throws ClassNotFoundException {
        // Resolves the MAIN/LAUNCHER activity for this package, so the command follows the
        // manifest instead of a fixed class.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(org.robolectric.RuntimeEnvironment.getApplication().getPackageName());
        String name = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo.name;
        return (Class<? extends Activity>) Class.forName(name);
    }

    private static Activity follow(Activity activity) throws Exception {
        Intent next;
        // Each recorded start is consumed once, and the loop continues, so a screen that at once
        // starts another is followed to the end of the chain.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() == null)
                continue; // e.g. a permission request
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped as well.
        if (view.getVisibility() != View.VISIBLE)
            return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Ids with no resource name make getResourceEntryName throw, and the numeric id is printed
        // instead.
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException unnamed) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            line.append(" \"").append(((TextView) view).getText()).append('"');
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
            line.append(" [image]");
        System.out.println(line);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
