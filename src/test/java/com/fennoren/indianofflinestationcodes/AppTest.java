package com.fennoren.indianofflinestationcodes;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of the screen tests: the app's tasks run at once, the storage permission is granted
 * as a user grants it, and screens are started the way the app starts them, with the stand-in
 * server answering.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        // Robolectric adds a screen's window hidden unless told, and a suggestion box opens its
        // dropdown only in a shown window, as on a device.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
    }

    @Before
    public void runTasksAtOnce() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Frames come as time passes, so a row that blinks for ever draws once a frame.
        ShadowChoreographer.setPaused(true);
    }

    /** Holds the tasks started from now on, as loads that are still running. */
    static List<Runnable> holdTasks() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Lets the held loads finish, and later ones run at once again. */
    static void finish(List<Runnable> held) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        held.forEach(Runnable::run);
        idle();
    }

    static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Grants what the screen last asked for, and answers it as the system does. */
    static void grantAsked(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        idle();
    }

    /**
     * The storage permission and the database fetched from the stand-in into the app's folder,
     * its version stored as DownloadFile does.
     */
    static void haveDatabase() throws Exception {
        grantStorage();
        File db = dbFile();
        db.getParentFile().mkdirs();
        try (InputStream in = new URL("https://files.example/db/oirw.db").openStream()) {
            Files.copy(in, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        prefs().edit().putInt("dbversion", 6).commit();
    }

    /** Writes the stand-in server's settings.json, read on its every request; the caller deletes it. */
    static File serverSettings(String json) throws IOException {
        File settings = new File("target/stub-server/settings.json");
        try (FileWriter out = new FileWriter(settings)) {
            out.write(json);
        }
        return settings;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Home with the storage permission and the database, as after the first start. */
    static HomeActivity openHome() throws Exception {
        haveDatabase();
        return start(HomeActivity.class);
    }

    /** A screen opened from the drawer of another drawer screen. */
    static <T extends Activity> T fromDrawer(int item, Class<T> screen) {
        HelpLineActivity helpLine = start(HelpLineActivity.class);
        click(helpLine, item);
        return next(helpLine, screen);
    }

    static void offline() {
        shadowOf(app().getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
    }

    static void online() {
        shadowOf(app().getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(true);
    }

    /**
     * Types text into a suggestion box a key at a time and taps the row at index of the dropdown
     * that opens, as a user does.
     */
    static void pick(AutoCompleteTextView field, String text, int index) throws InterruptedException {
        field.requestFocus();
        field.getText().clear();
        for (char key : text.toCharArray()) {
            field.append(String.valueOf(key));
            idle();
        }
        // On a device the box filters on a thread of its own; waitFor gives it time.
        waitFor(field::isPopupShowing);
        // The next frame lays out the dropdown's rows.
        idle();
        ListView list = shadowOf(app()).getLatestListPopupWindow().getListView();
        list.getChildAt(index - list.getFirstVisiblePosition()).performClick();
        idle();
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static File dbFile() {
        return new File(Environment.getExternalStorageDirectory(), "OIRTT/oirw.db");
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, null);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
        // Robolectric reports no focused view unless told; a device's window has one.
        shadowOf(controller.get()).setCurrentFocus(controller.get().getWindow().getDecorView());
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        // The first frame attaches the window's views; then the window takes focus.
        idle();
        return controller.windowFocusChanged(true).get();
    }

    /** Starts the screen that the given one asked for, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(screen.getName()))
            throw new AssertionError("started " + intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Runs what is due on the main thread, and the next frame. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }

    /** Idles the main looper until the condition holds, for work done on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the visible TextViews under view, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    /** The rows of a list, their texts joined with " | ", one a line. */
    static String rows(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            out.append(texts(row(list, i)).trim().replace("\n", " | ")).append("\n");
        return out.toString();
    }

    /** Scrolls the list to its end as a user's fling does, a frame at a time until it stops. */
    static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        int frames = 0;
        do
            idle();
        while (list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE && ++frames < 1000);
    }

    static void search(BaseActivity screen, String text) {
        idle();
        MenuItem item = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        idle();
        ((EditText) item.getActionView().findViewById(R.id.edittext)).setText(text);
        idle();
    }

}
