/*
 * Shows the IRCTC train search page in a full-screen WebView under the "Ticket Availability"
 * header, with JavaScript turned on, and logs a screen view on each resume.
 */
package com.fennoren.indianofflinestationcodes;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Ticket availability: IRCTC's booking site in a WebView.
 */
public class IrctcTicketBooking extends BaseActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.irctc_booking;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tv_header.setText("Ticket Availability");
        WebView webView = (WebView) findViewById(R.id.webview);
        // Without this, scripts on the loaded pages do not run.
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages open inside the screen, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        // Loaded only in onCreate, so coming back to the screen keeps whatever page the user had
        // reached.
        webView.loadUrl("https://www.irctc.co.in/nget/train-search");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("IrctcTicketBooking Activity");
    }
}
