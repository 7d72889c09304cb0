/*
 * Checks the version screen against the version the server reports. A higher versioncode announces
 * an update and enables Upgrade, which opens the store page. The same version keeps Upgrade
 * disabled, and offline the check only shows a toast.
 */
package com.fennoren.indianofflinestationcodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {

    /**
     * Reads the text of the TextView with the given id on the settings screen.
     */
    static String version(SettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void checkFindsANewerVersionAndUpgradeOpensTheStore() throws Exception {
        // The server reports versioncode 31 against the installed 30, and the file is deleted in
        // finally so that later tests see the default.
        File serverSettings = serverSettings("{\"versioncode\": 31, \"updateddate\": \"15-12-2026\"}");
        try {
            SettingsActivity settings = fromDrawer(R.id.settingll, SettingsActivity.class);
            assertEquals("30", version(settings, R.id.curentversion));
            assertEquals("30", version(settings, R.id.playstoreversion));
            // Before any check, both versions show 30 and Upgrade stays disabled.
            assertFalse(settings.upgrade.isEnabled());

            click(settings, R.id.check);
            assertTrue(dialogTexts().contains("New Update is available. Please upgrade to latest version."));
            assertEquals("31", version(settings, R.id.playstoreversion));
            assertEquals("15-12-2026", version(settings, R.id.updateddate));
            // Only a check that finds a newer version fills in the date and enables Upgrade.
            assertTrue(settings.upgrade.isEnabled());
            click(settings, R.id.upgrad);
            assertEquals("market://details?id=com.fennoren.indianofflinestationcodes",
                    shadowOf(settings).getNextStartedActivity().getDataString());
        } finally {
            serverSettings.delete();
        }
    }

    @Test
    public void theSameVersionIsTheLatestAndOfflineItSaysSo() {
        SettingsActivity settings = fromDrawer(R.id.settingll, SettingsActivity.class);
        click(settings, R.id.check);
        // With equal versions the dialog says the app is current, and dismissing it leaves Upgrade
        // disabled.
        assertTrue(dialogTexts().contains("You have the latest version of application"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(settings.upgrade.isEnabled());

        offline();
        click(settings, R.id.check);
        // Offline, the check shows a toast instead of a dialog.
        assertEquals("You need internet connection", toast());
    }
}
