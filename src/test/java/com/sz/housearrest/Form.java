package com.sz.housearrest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Base of the tests that fill in forms on activity a, its background tasks held back until settle(). */
public abstract class Form {

    private final PausedExecutorService background = new PausedExecutorService();
    protected Activity a;

    @Before
    public void holdBackgroundTasks() {
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    protected void select(int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        settle();
    }

    protected void text(int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    protected String textOf(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected void click(int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** Lets the screen and the stand-in talk until no request is left open. */
    protected void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }
}
