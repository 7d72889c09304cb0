/*
 * Gives every screen that extends it a shared shell: a toolbar and a navigation drawer, with the
 * subclass's own layout inflated into the drawer's content area. onCreate builds the shell and
 * wires the drawer rows to open screens with a slide animation, a tracking event and an ad call.
 * Online-only screens are gated on a connectivity check that shows a toast when offline. An
 * ActionBarDrawerToggle ties the toolbar icon to the drawer and is kept in sync through
 * onPostCreate and onConfigurationChanged. Back closes an open drawer before it leaves the screen.
 */
package com.fennoren.indianofflinestationcodes;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Subclasses supply only their content layout through getLayoutResourceId; the drawer rows, their
 * listeners and the toolbar wiring are all set up here inside super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Looked up late in onCreate, after the row listeners are attached; those listeners read it
     * only when clicked, by which time it is set.
     */
    public DrawerLayout mDrawerLayout;
    /**
     * Built in onCreate; onPostCreate, onConfigurationChanged and the drawer listener all use it,
     * so it must exist before those callbacks run.
     */
    ActionBarDrawerToggle drawerToggle;
    Context _context;

    /**
     * Public so subclasses can write to the header view found in the base layout.
     */
    public TextView tv_header;
    /**
     * Null when the layout has no toolbar view; setUpToolbar and setUpNavDrawer both skip their
     * work in that case.
     */
    protected Toolbar mToolbar;

    /**
     * Layout inflated as this screen's content inside the drawer; it is called from onCreate
     * before the subclass has done any setup of its own, so it must not depend on subclass fields
     * set later.
     */
    protected abstract int getLayoutResourceId();

    /**
     * One row per drawer menu entry; each is given a click listener in onCreate.
     */
    LinearLayout bytrianLL, homeLL, bynamecodeLL, bytrianbtwll, helplineLL, aboutLL, shareLL, ratingLL,
            spoturtrainll, settingll, pnrll, ticketavlll, livestationsll, cancelledtrainsll, rescheduledtrainsll, ticketfareLL;
    ImageView refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must hold a LinearLayout with id lay_activity_base whose second child is
        // the DrawerLayout; otherwise the cast below fails.
        setContentView(R.layout.activity_base);
        _context = this;
        LinearLayout rootView = (LinearLayout) findViewById(R.id.lay_activity_base);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Index 1 is taken by position, not by id. The subclass layout is then added at index 0 of
        // the DrawerLayout, because a DrawerLayout treats its first child as the main content and
        // gravity-tagged later children as drawers. Passing null as the inflate parent means the
        // inflated root's layout attributes from XML are not resolved against a parent.
        DrawerLayout drawerView = (DrawerLayout) rootView.getChildAt(1);

        // Add the inflated view as the drawer's main content
        drawerView.addView(inflater.inflate(getLayoutResourceId(), null), 0);

        // Setup the toolbar
        setUpToolbar();
        // Each of these ids must exist in the view tree set up above; a missing one gives null and
        // the matching setOnClickListener below throws.
        tv_header = (TextView) findViewById(R.id.main_header);
        bytrianLL = (LinearLayout) findViewById(R.id.bytrainnumberll);
        homeLL = (LinearLayout) findViewById(R.id.homell);
        bynamecodeLL = (LinearLayout) findViewById(R.id.bynameLL);
        helplineLL = (LinearLayout) findViewById(R.id.byhelplinell);
        aboutLL = (LinearLayout) findViewById(R.id.infoll);
        shareLL = (LinearLayout) findViewById(R.id.sharell);
        ratingLL = (LinearLayout) findViewById(R.id.ratingll);
        bytrianbtwll = (LinearLayout) findViewById(R.id.bytrianbtwll);
        spoturtrainll = (LinearLayout) findViewById(R.id.spoturtrainll);
        settingll = (LinearLayout) findViewById(R.id.settingll);
        pnrll = (LinearLayout) findViewById(R.id.pnrll);
        ticketavlll = (LinearLayout) findViewById(R.id.ticketavlll);
        livestationsll = (LinearLayout) findViewById(R.id.livestationsll);
        cancelledtrainsll = (LinearLayout) findViewById(R.id.cancelledTrainsLL);
        rescheduledtrainsll = (LinearLayout) findViewById(R.id.rescheduledtrainsLL);
        ticketfareLL= (LinearLayout) findViewById(R.id.ticketfarell);
        refresh = (ImageView) findViewById(R.id.icon_refresh);

        // Home works offline, so it starts HomeActivity without a connectivity check.
        homeLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The drawer is closed before the new screen starts so this screen is not left
                // with an open drawer behind it.
                mDrawerLayout.closeDrawer(Gravity.START);
                MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "home page event");
                Intent intent = new Intent(BaseActivity.this, HomeActivity.class);
                // Every row that opens a screen of this app uses the same flag pair and left-slide
                // transition, so drawer navigation stacks and animates the same way from any row.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // overridePendingTransition has to follow startActivity to replace the default
                // animation for that transition.
                overridePendingTransition(R.anim.left_slide_in,
                        R.anim.left_slide_out);
                // Called after navigation on every row except share and rating; for the cancelled
                // and rescheduled rows only when online.
                MyApplication.getInstance().showAds();
            }
        });

        // Online-only row: the connectivity check decides between starting IrctcTicketBooking and
        // showing a toast. Tracking runs before the check, so an offline tap logs two events, the
        // page event and a "No internet" event.
        ticketavlll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "Ticket Availability page event");
                mDrawerLayout.closeDrawer(Gravity.START);
                // Uses the static helper on AppConstants rather than this class's own
                // isConnectingToInternet.
                if (AppConstants.isConnectingToInternet(BaseActivity.this)) {
                    Intent intent = new Intent(BaseActivity.this, IrctcTicketBooking.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_slide_in,
                            R.anim.left_slide_out);
                } else {
                    // A separate event label keeps offline attempts distinct from successful
                    // opens.
                    MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "No internet | Ticket Availability page event");
                    Toast.makeText(BaseActivity.this, "You need internet connection for this feature", Toast.LENGTH_SHORT).show();
                }
                // Runs whether or not the screen was opened, so offline taps still make the ad
                // call.
                MyApplication.getInstance().showAds();
            }
        });

        // Same online-only pattern as ticket availability, opening FareCheckActivity.
        ticketfareLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "TicketFare");
                mDrawerLayout.closeDrawer(Gravity.START);
                if (AppConstants.isConnectingToInternet(BaseActivity.this)) {
                    Intent intent = new Intent(BaseActivity.this, FareCheckActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_slide_in,
                            R.anim.left_slide_out);
                } else {
                    MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "No internet | Ticket fare");
                    Toast.makeText(BaseActivity.this, "You need internet connection for this feature", Toast.LENGTH_SHORT).show();
                }
                MyApplication.getInstance().showAds();
            }
        });

        // Online-only row for LiveStatusActivity, with the same check, toast and event pair as the
        // rows above.
        spoturtrainll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "spot your train page event");
                mDrawerLayout.closeDrawer(Gravity.START);
                if (AppConstants.isConnectingToInternet(BaseActivity.this)) {
                    Intent intent = new Intent(BaseActivity.this, LiveStatusActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_slide_in,
                            R.anim.left_slide_out);
                } else {
                    MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "No internet | Spot your Train page event");
                    Toast.makeText(BaseActivity.this, "You need internet connection for this feature", Toast.LENGTH_SHORT).show();
                }
                MyApplication.getInstance().showAds();
            }
        });

        // Online-only row for PnrActivity.
        pnrll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "PNR check page event");
                mDrawerLayout.closeDrawer(Gravity.START);
                if (AppConstants.isConnectingToInternet(BaseActivity.this)) {
                    Intent intent = new Intent(BaseActivity.this, PnrActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_slide_in,
                            R.anim.left_slide_out);
                } else {
                    MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "No internet | PNR page event");
                    Toast.makeText(BaseActivity.this, "You need internet connection for this feature", Toast.LENGTH_SHORT).show();
                }
                MyApplication.getInstance().showAds();
            }
        });

        // Online-only row for LiveStations.
        livestationsll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "Live Stations page event");
                mDrawerLayout.closeDrawer(Gravity.START);
                if (AppConstants.isConnectingToInternet(BaseActivity.this)) {
                    Intent intent = new Intent(BaseActivity.this, LiveStations.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_slide_in,
                            R.anim.left_slide_out);
                } else {
                    MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "No internet | Live Stations page event");
                    Toast.makeText(BaseActivity.this, "You need internet connection for this feature", Toast.LENGTH_SHORT).show();
                }
                MyApplication.getInstance().showAds();
            }
        });

        // Online-only row for CancelledTrainsActivity.
        cancelledtrainsll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "Cancelled Trains page event");
                mDrawerLayout.closeDrawer(Gravity.START);
                if (AppConstants.isConnectingToInternet(BaseActivity.this)) {
                    Intent intent = new Intent(BaseActivity.this, CancelledTrainsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_slide_in,
                            R.anim.left_slide_out);
                    // Here showAds sits inside the connected branch, so an offline tap on this row
                    // makes no ad call, unlike the ticket, fare, live status, PNR and live station
                    // rows.
                    MyApplication.getInstance().showAds();
                } else {
                    MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "No internet | Cancelled Trains page event");
                    Toast.makeText(BaseActivity.this, "You need internet connection for this feature", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Online-only row for ReScheduledTrainsActivity; as with the cancelled row, the ad call
        // runs only when online.
        rescheduledtrainsll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "Rescheduled Trains page event");
                mDrawerLayout.closeDrawer(Gravity.START);
                if (AppConstants.isConnectingToInternet(BaseActivity.this)) {
                    Intent intent = new Intent(BaseActivity.this, ReScheduledTrainsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_slide_in,
                            R.anim.left_slide_out);
                    MyApplication.getInstance().showAds();
                } else {
                    MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "No internet | Rescheduled Trains page event");
                    Toast.makeText(BaseActivity.this, "You need internet connection for this feature", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Offline row: opens TrainsActivity with no connectivity check.
        bytrianLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "by trains number page event");
                mDrawerLayout.closeDrawer(Gravity.START);
                Intent intent = new Intent(BaseActivity.this, TrainsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.left_slide_in,
                        R.anim.left_slide_out);
                MyApplication.getInstance().showAds();
            }
        });

        // Offline row for TimeTableBTWStationsActivity.
        bytrianbtwll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "trains between stations page event");
                mDrawerLayout.closeDrawer(Gravity.START);
                Intent intent = new Intent(BaseActivity.this, TimeTableBTWStationsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.left_slide_in,
                        R.anim.left_slide_out);
                MyApplication.getInstance().showAds();
            }
        });

        // Offline row for StationCodeActivity.
        bynamecodeLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "trains with code/name page event");
                mDrawerLayout.closeDrawer(Gravity.START);
                Intent intent = new Intent(BaseActivity.this, StationCodeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.left_slide_in,
                        R.anim.left_slide_out);
                MyApplication.getInstance().showAds();
            }
        });

        // Offline row for AboutAppActivity.
        aboutLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "about page event");
                mDrawerLayout.closeDrawer(Gravity.START);
                Intent intent = new Intent(BaseActivity.this, AboutAppActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.left_slide_in,
                        R.anim.left_slide_out);
                MyApplication.getInstance().showAds();
            }
        });

        // Offline row for HelpLineActivity.
        helplineLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "helpline page event");
                mDrawerLayout.closeDrawer(Gravity.START);
                Intent intent = new Intent(BaseActivity.this, HelpLineActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.left_slide_in,
                        R.anim.left_slide_out);
                MyApplication.getInstance().showAds();
            }
        });

        // Offline row for SettingsActivity.
        settingll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "Settings page event");
                mDrawerLayout.closeDrawer(Gravity.START);
                Intent intent = new Intent(BaseActivity.this, SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.left_slide_in,
                        R.anim.left_slide_out);
                MyApplication.getInstance().showAds();
            }
        });

        // Hands a plain-text message with a subject and the app's store link to an app that
        // handles ACTION_SEND; unlike the screen rows it sets no flags, no custom animation and no
        // ad call.
        shareLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "share event");
                mDrawerLayout.closeDrawer(Gravity.START);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Offline Indian Railway Time Table");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Try out this awesome app on Google Play! \n" +
                        "https://play.google.com/store/apps/details?id=com.fennoren.indianofflinestationcodes");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
        // Opens this app's store page for rating, trying the market scheme first.
        ratingLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().trackEvent("BaseActivity", "Menu", "rating event");
                mDrawerLayout.closeDrawer(Gravity.START);
                // The package name comes from the running app, so both links point at whatever
                // package this build has.
                final String appPackageName = getPackageName();
                try {
                    // A market URI resolves only when a store app that handles it is installed;
                    // otherwise startActivity throws ActivityNotFoundException.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    // The fallback opens the same listing as a web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        // Must be assigned before the toggle is built below, since the toggle and setUpNavDrawer
        // both use it.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Takes mToolbar, so setUpToolbar must already have run; the two strings are the
        // accessibility descriptions for the open and closed states.
        drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.open_drawer, R.string.close_drawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Invalidating on each open and close makes the options menu be rebuilt, so a
                // subclass's menu code can react to the drawer state.
                ActivityCompat.invalidateOptionsMenu(BaseActivity.this);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                ActivityCompat.invalidateOptionsMenu(BaseActivity.this);
            }
        };
        // Registers the toggle so its icon follows the drawer as it slides, opens and closes.
        mDrawerLayout.setDrawerListener(drawerToggle);
        // Runs after the toggle exists and sets the toolbar's navigation click listener, replacing
        // any set earlier with a plain open/close switch.
        setUpNavDrawer();
        // Brings the toggle icon in line with the drawer's current state; onPostCreate repeats
        // this after state restoration.
        drawerToggle.syncState();

    }

    /* Sets up the toolbar */
    private void setUpToolbar() {
        // Looked up before the drawer toggle is built, since the toggle takes it.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
    }

    /**
     * Syncing again here covers a drawer open state restored after onCreate, so the icon matches
     * it.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can refresh its icon after rotation or other configuration
        // changes this activity handles itself.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Shows the home/up icon on the action bar and hides its title, then makes the toolbar's
     * navigation click open or close the START drawer depending on whether it is open now.
     */
    private void setUpNavDrawer() {
        if (mToolbar != null) {
            // Expects setSupportActionBar to have run in setUpToolbar; a Java assert is checked
            // only when assertions are enabled.
            assert getSupportActionBar() != null;
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                        mDrawerLayout.closeDrawer(Gravity.START);
                    } else {
                        mDrawerLayout.openDrawer(Gravity.START);
                    }
                }
            });
        }
    }

    /**
     * Reports whether any network the ConnectivityManager lists is in CONNECTED state. Returns
     * false when the service is missing, when the list is null or empty, or when none is
     * connected; for example, wifi DISCONNECTED and mobile CONNECTED gives true at the second
     * entry.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            // The loop returns on the first match, so later entries are not examined.
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }

    /**
     * Back first closes an open drawer and stays on this screen; only with the drawer closed does
     * it leave.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
            // finish is called after the default back handling, and the right-slide pair mirrors
            // the left-slide used when drawer rows open screens.
            finish();
            overridePendingTransition(R.anim.right_slide_in,
                    R.anim.right_slide_out);
        }
    }

    /**
     * Only defers to the default lifecycle handling.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
