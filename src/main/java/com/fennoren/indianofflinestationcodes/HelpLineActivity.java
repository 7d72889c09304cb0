/*
 * A helpline screen with three tappable rows and three info icons. Each row opens the phone dialer
 * with a number filled in. Each icon opens a small dialog with a title and description. Every
 * call, dialog and screen view is reported to the app's tracking.
 */
package com.fennoren.indianofflinestationcodes;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HelpLineActivity extends BaseActivity {

    /**
     * Rows that dial a number when tapped.
     */
    LinearLayout enquiryLL, securityLL,cusotmerhlLL;

    /**
     * Icons that open a description dialog for the matching row.
     */
    ImageView enquiryIV, securityIV, cusotmerhlIV;
    @Override
    protected int getLayoutResourceId() {
        return R.layout.helpline;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tv_header.setText("Railway HelpLine");
        enquiryLL=(LinearLayout)findViewById(R.id.enquiryLL);
        securityLL=(LinearLayout)findViewById(R.id.security_LL);
        cusotmerhlLL=(LinearLayout)findViewById(R.id.customerhelplineLL);
        enquiryIV=(ImageView)findViewById(R.id.enquiryinfo);
        securityIV=(ImageView)findViewById(R.id.securityinfo);
        cusotmerhlIV=(ImageView)findViewById(R.id.customerinfo);
        // The enquiry row dials 139, the customer row 138 and the security row 182.
        enquiryLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call("139");
            }
        });
        cusotmerhlLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call("138");
            }
        });
        securityLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call("182");
            }
        });
        enquiryIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertInfo("Railway Enquiry HelpLine","For PNR status, Accomadation, Fare enquiry, Current train running status");
            }
        });
        cusotmerhlIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertInfo("Customer HelpLine","For Medical emergency, Coach maintainance,food and catering related etc");
            }
        });
        securityIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertInfo("Security HelpLine","For assitance to passengers in the events of thefts, harassment, pickpocketing or other criminal incidents on rail premises");
            }
        });

    }

    /**
     * `ACTION_DIAL` only opens the dialer with the number filled in, so the user still places the
     * call and no call permission is needed. The tracking event is sent before the dialer opens.
     */
    public void call(final String phone) {
        MyApplication.getInstance().trackEvent("HelpLIne", "Call", "mobile number call page event");
            final Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);

    }
    /**
     * Builds a dialog from the `info_alert` layout with no title bar, puts the given title and
     * message into it, and closes it when OK is tapped. The message text is also added to the
     * tracking label.
     */
    private void alertInfo(String alert_txt, String message_txt){
        final Dialog myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.info_alert);
        MyApplication.getInstance().trackEvent("HelpLIne", "AlertDialog",message_txt+" | helpline page event");
        // The text is set after `show`, which works because `setContentView` has already created
        // the dialog's views for the lookups below.
        myDialog.show();
        TextView alert = (TextView) myDialog.findViewById(R.id.alert_title);
        TextView message = (TextView) myDialog.findViewById(R.id.message);
        alert.setText(alert_txt);
        message.setText(message_txt);
        Button btn_ok = (Button) myDialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to tracking on each resume, including returns from the dialer.
        MyApplication.getInstance().trackScreenView("HelpLine Activity");
    }
}
