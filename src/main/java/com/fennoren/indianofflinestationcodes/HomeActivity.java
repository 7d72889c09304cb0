/*
 * Builds the full-screen home menu, where each tile opens a feature screen only when a local
 * database file on external storage exists and passes a size check; otherwise the tile offers to
 * download that file. The tile listeners share dbExists, permission_Storage and downloadInfo, and
 * the live status, PNR and ticket availability tiles also require a network connection first. On
 * startup, if storage permission is already granted, it either starts DownloadFile for a missing
 * database or fetches a version JSON whose "dbversion" is compared with the stored one to start a
 * new download. Default shared preferences hold the "dbversion", "dbupdate" and "ratingflag" keys.
 * The back button shows a rating dialog until a dialog button is pressed or the user has rated.
 */
package com.fennoren.indianofflinestationcodes;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class HomeActivity extends AppCompatActivity {
	RelativeLayout pnrll, ticketavlll;
	RelativeLayout bynamell, betweenll, bytrainll, spoturtrianll;
	RelativeLayout ticketfarell;
	LinearLayout mainLL;
	/**
	 * Default shared preferences, used both for the database version keys and for the rating flag;
	 * ef_rating is a single editor reused for every write.
	 */
	SharedPreferences sf_rating;
	Editor ef_rating;
	/**
	 * Set to true by any button of the rating dialog, after which onBackPressed stops showing the
	 * dialog for the life of this activity instance.
	 */
	boolean flag;
	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	public static final int REQUEST_CODE_ASK_STORAGE_PERMISSIONS = 121;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen flag is set before setContentView so the layout is created without the
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.home);

		sf_rating = PreferenceManager.getDefaultSharedPreferences(this);
		ef_rating = sf_rating.edit();

		bytrainll = (RelativeLayout) findViewById(R.id.bytrainll);
		bynamell = (RelativeLayout) findViewById(R.id.bycodell);
		betweenll = (RelativeLayout) findViewById(R.id.betweentrainll);
		spoturtrianll = (RelativeLayout) findViewById(R.id.spoturtrainll);
		pnrll = (RelativeLayout) findViewById(R.id.pnrll);
		ticketavlll = (RelativeLayout) findViewById(R.id.ticketavlll);
		ticketfarell = (RelativeLayout) findViewById(R.id.trainfarell);
		mainLL = (LinearLayout) findViewById(R.id.mainLL);

		// Every tile follows the same pattern: if dbExists passes, log an analytics event, start
		// the screen with the slide animation and show an ad; otherwise open the download dialog.
		// dbExists may itself trigger a permission request.
		betweenll.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (dbExists()) {

					MyApplication
							.getInstance()
							.trackEvent("Home", "Home",
									"trains between stations page event");
					Intent i = new Intent(HomeActivity.this,
							TimeTableBTWStationsActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.left_slide_in,
							R.anim.left_slide_out);
					MyApplication.getInstance().showAds();
				} else {
					downloadInfo();
				}
			}
		});
		bytrainll.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (dbExists()) {
					MyApplication.getInstance().trackEvent("Home", "Home",
							"by trains number page event");
					Intent i = new Intent(HomeActivity.this,
							TrainsActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.left_slide_in,
							R.anim.left_slide_out);
					MyApplication.getInstance().showAds();
				} else {
					downloadInfo();
				}
			}
		});
		bynamell.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (dbExists()) {
					MyApplication.getInstance().trackEvent("Home", "Home",
							"trains with code/name page event");
					Intent i = new Intent(HomeActivity.this,
							StationCodeActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.left_slide_in,
							R.anim.left_slide_out);
					MyApplication.getInstance().showAds();
				} else {
					downloadInfo();
				}
			}
		});

		ticketfarell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dbExists()) {

					MyApplication.getInstance().trackEvent("Home", "Home",
							"Ticket Fare");
					Intent i = new Intent(HomeActivity.this,
							FareCheckActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.left_slide_in,
							R.anim.left_slide_out);
					MyApplication.getInstance().showAds();
				} else {
					downloadInfo();
				}
			}
		});

		spoturtrianll.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Connectivity is checked before the database, so an offline user gets a toast and
				// never sees the download dialog from this tile.
				if (AppConstants.isConnectingToInternet(HomeActivity.this)) {
					if (dbExists()) {
						MyApplication.getInstance().trackEvent(
								"Home",
								"Home",
								"Internet | spot your train page event");
						Intent i = new Intent(HomeActivity.this,
								LiveStatusActivity.class);
						startActivity(i);
						overridePendingTransition(R.anim.left_slide_in,
								R.anim.left_slide_out);
						MyApplication.getInstance().showAds();
					} else {
						downloadInfo();
					}
				} else {
					MyApplication.getInstance().trackEvent("Home", "Home",
							"No internet | spot your train page event");
					Toast.makeText(
							HomeActivity.this,
							"You need internet connection for this feature",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		pnrll.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (AppConstants.isConnectingToInternet(HomeActivity.this)) {

					if (dbExists()) {
						MyApplication.getInstance().trackEvent("Home", "Home",
								"Internet | Pnr page event");
						Intent i = new Intent(HomeActivity.this,
								PnrActivity.class);
						startActivity(i);
						overridePendingTransition(R.anim.left_slide_in,
								R.anim.left_slide_out);
						MyApplication.getInstance().showAds();
					} else {
						downloadInfo();
					}
				} else {

					MyApplication.getInstance().trackEvent("Home", "Home",
							"No internet | pnr page event");
					Toast.makeText(
							HomeActivity.this,
							"You need internet connection for this feature",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		ticketavlll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppConstants.isConnectingToInternet(HomeActivity.this)) {

					// Unlike the other tiles, the event is logged before the database check, so it
					// is recorded even when the download dialog is shown instead.
					MyApplication
							.getInstance()
							.trackEvent(
									"Home",
									"Ticket Availability",
									"Internet | Ticket Availability page event");
					if (dbExists()) {
						Intent i = new Intent(HomeActivity.this,
								IrctcTicketBooking.class);
						startActivity(i);
						overridePendingTransition(R.anim.left_slide_in,
								R.anim.left_slide_out);
						MyApplication.getInstance().showAds();
					} else {
						downloadInfo();
					}
				} else {
					MyApplication
							.getInstance()
							.trackEvent(
									"Home",
									"Ticket Availability",
									"No internet | Ticket Availability page event");
					Toast.makeText(
							HomeActivity.this,
							"You need internet connection for this feature",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Startup work runs only if permission is already granted; otherwise the request made
		// inside permission_Storage continues in onRequestPermissionsResult.
		if (permission_Storage()) {
			if (!dbExists()) {
				// A missing or undersized database is downloaded using the "dbupdate" version,
				// which falls back to 6 when the key was never written.
				if (MyApplication.isConnectingToInternet(HomeActivity.this))
					new DownloadFile(HomeActivity.this,
							sf_rating.getInt("dbupdate", 6))
							.execute();
				else
					Toast.makeText(HomeActivity.this,
							"Oops! Please check internet connection.",
							Toast.LENGTH_SHORT).show();
			} else {
				// With a usable database present, only the remote version file is fetched to see
				// whether a newer one exists.
				if (MyApplication.isConnectingToInternet(this))
					getCall("https://appdata.example/db/dbversionupdate.json");
			}
		}
	}

	/**
	 * Sends a POST with no parameters; the reply is handled later, on the callback, by
	 * ResponseHandlerClass.
	 */
	public void getCall(String url_to) {

		if (MyApplication.isConnectingToInternet(HomeActivity.this)) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader(
					"User-Agent",
					"Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/52.0.2743.116 Safari/537.36");
			client.post(url_to, null, new ResponseHandlerClass());
		} else {
			Toast.makeText(HomeActivity.this,
					"Oops! Please check internet connection.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Parses the version JSON, which must carry "dbversion", "length" and "url". The URL and
	 * length are handed to AppConstants.setUrl before the version comparison, so they are stored
	 * even when no download follows. Example: stored "dbversion" 3 and remote 4 give "dbupdate" =
	 * 4 and a DownloadFile for version 4; equal versions do nothing. A missing key or invalid JSON
	 * throws and is caught, leaving preferences untouched.
	 */
	class ResponseHandlerClass extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			try {

				// An empty body skips parsing instead of reaching the JSON exception.
				if (!new String(responseBody).equals("")) {

					JSONObject jsonObject = new JSONObject((new String(
							responseBody)));
					int db_version = jsonObject.getInt("dbversion");
					int con_length = jsonObject.getInt("length");
					String down_url = jsonObject.getString("url");

					AppConstants.setUrl(HomeActivity.this, down_url,
							con_length);

					if (db_version != sf_rating.getInt("dbversion", 1)) {
						// commit writes synchronously, so "dbupdate" is saved before the download
						// starts.
						ef_rating.putInt("dbupdate", db_version);
						ef_rating.commit();
						if (MyApplication.isConnectingToInternet(HomeActivity.this))
							new DownloadFile(HomeActivity.this, db_version)
									.execute();
						else
							Toast.makeText(HomeActivity.this,
									"Oops! Please check internet connection.",
									Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * A failed request leaves the current database and preferences unchanged.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {

		}
	}

	/**
	 * Shows the info_alert dialog whose OK button downloads the version saved under "dbupdate",
	 * defaulting to 1 here. Without storage permission no dialog appears, because
	 * permission_Storage has already requested it.
	 */
	private void downloadInfo() {
		if (permission_Storage()) {
			final Dialog myDialog = new Dialog(HomeActivity.this);
			myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			myDialog.setContentView(R.layout.info_alert);

			MyApplication.getInstance().trackEvent("Download", "AlertDialog",
					"db download | upgrade page event");
			myDialog.show();

			TextView alert = (TextView) myDialog.findViewById(R.id.alert_title);
			TextView message = (TextView) myDialog.findViewById(R.id.message);
			alert.setText("DataBase");
			message.setText("Oops! DataBase not exists, Please download it.");

			Button btn_ok = (Button) myDialog.findViewById(R.id.btn_ok);

			btn_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
					if (MyApplication.isConnectingToInternet(HomeActivity.this))
						new DownloadFile(HomeActivity.this, sf_rating.getInt(
								"dbupdate", 1)).execute();
					else
						Toast.makeText(HomeActivity.this,
								"Oops! Please check internet connection.",
								Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Returns true only when WRITE_EXTERNAL_STORAGE is granted. Otherwise it requests the
	 * permission, whether or not a rationale should be shown, and returns false; the user's answer
	 * arrives later in onRequestPermissionsResult.
	 */
	public boolean permission_Storage() {
		boolean result_final = false;
		int hasContactsPermision = ActivityCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasContactsPermision != PackageManager.PERMISSION_GRANTED) {

			if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				ActivityCompat.requestPermissions(
						this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						REQUEST_CODE_ASK_STORAGE_PERMISSIONS);
			} else {
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						REQUEST_CODE_ASK_STORAGE_PERMISSIONS);
			}
			return result_final;
		} else {
			result_final = true;
			return result_final;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.getInstance().trackScreenView("Home Activity");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {

		case REQUEST_CODE_ASK_STORAGE_PERMISSIONS: {

			// Only the first result is read because a single permission is requested.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// Repeats the startup logic after a grant, but tests only whether the file exists,
				// not its size. An existing file triggers the version check only when "dbversion"
				// equals "dbupdate"; when they differ, no request is made.
				File sdcard = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/OIRTT/oirw.db");
				if (!sdcard.exists()) {
					new DownloadFile(HomeActivity.this, sf_rating.getInt(
							"dbupdate", 6)).execute();
				} else {
					if (sf_rating.getInt("dbversion", 1) == sf_rating
							.getInt("dbupdate", 1)) {
						getCall("https://appdata.example/db/dbversionupdate.json");
					}
				}
			}
			break;
		}
		}

	}

	/**
	 * True only when permission is granted, the file exists and its size is at least 7 MB (7 ×
	 * 1024 × 1024 = 7,340,032 bytes). Example: a 5,000,000-byte file is about 4.77 MB, so it
	 * counts as absent and the caller shows the download dialog.
	 */
	public boolean dbExists() {
		boolean flag1 = false;
		if (permission_Storage()) {
			File sdcard = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/OIRTT/oirw.db");
			if (sdcard.exists()) {
				double bytes = sdcard.length();
				double kilobytes = (bytes / 1024);
				double megabytes = (kilobytes / 1024);
				if (megabytes < 7) {
					flag1 = false;
				} else {
					flag1 = true;
				}
			}
		}
		return flag1;
	}

	// rating popup

	public void ratingPopup() {

		// The dialog is not cancelable, so it can be closed only by the close, yes or no controls,
		// each of which sets flag.
		final Dialog myDialog = new Dialog(HomeActivity.this);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.rating_layout);
		myDialog.setCancelable(false);

		TextView yes = (TextView) myDialog.findViewById(R.id.yes);
		TextView no = (TextView) myDialog.findViewById(R.id.no);
		ImageView close = (ImageView) myDialog.findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				flag = true;
				myDialog.dismiss();
			}
		});
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = true;
				myDialog.dismiss();
				// apply saves in the background; the stored flag stops the popup on later back
				// presses, even in future sessions.
				ef_rating.putBoolean("ratingflag", true);
				ef_rating.apply();

				MyApplication.getInstance().trackEvent("MainActivity", "Menu",
						"rating event");

				final String appPackageName = getPackageName();
				try {
					// Opens the store app through the market scheme and falls back to the web page
					// if no activity can handle that URI.
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id="
									+ appPackageName)));
				}

			}
		});
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				flag = true;
				myDialog.dismiss();
			}
		});

		myDialog.show();

	}

	@Override
	public void onBackPressed() {
		// The first back press shows the rating dialog instead of leaving, unless the user has
		// already rated. After any dialog button sets flag, back works normally.
		if (flag == false) {
			if (sf_rating.getBoolean("ratingflag", false) == false)
				ratingPopup();
			else
				super.onBackPressed();
		} else
			super.onBackPressed();

	}

}
