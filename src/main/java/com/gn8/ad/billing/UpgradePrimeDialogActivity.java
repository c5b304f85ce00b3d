/*
 * Shows a message above two buttons in a vertical layout. Upgrade opens PrimeActivity and closes
 * this screen; the other button stores no_show_popup_prime as true in the launcher_extra_pre_name
 * preferences through PrefsHelper and closes it. Upgrading writes nothing here.
 */
package com.gn8.ad.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.liblauncher.prefs.PrefsHelper;

import launcher.launcher.note.R;

/**
 * The dialog that offers prime after some popup ads.
 */
public class UpgradePrimeDialogActivity extends AppCompatActivity {
    public static boolean firstShow;
    Button mUpgradeButton;
    Button mNoShowButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, UpgradePrimeDialogActivity.class);
        // NEW_TASK lets callers that hold only a non-activity context start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.prime_title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText(R.string.prime_message);
        layout.addView(message);
        mUpgradeButton = new Button(this);
        mUpgradeButton.setText(R.string.prime_upgrade);
        mUpgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PrimeActivity is started before finish so the purchase screen takes this
                // dialog's place; the prime flag is set there, and only after the purchase call
                // succeeds.
                PrimeActivity.start(UpgradePrimeDialogActivity.this);
                finish();
            }
        });
        layout.addView(mUpgradeButton);
        mNoShowButton = new Button(this);
        mNoShowButton.setText(R.string.prime_no_show);
        mNoShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button writes the flag, so choosing upgrade or leaving with back
                // leaves it unset.
                PrefsHelper.getInstance(UpgradePrimeDialogActivity.this).putBoolean("launcher_extra_pre_name", "no_show_popup_prime", true);
                finish();
            }
        });
        layout.addView(mNoShowButton);
        setContentView(layout);
    }
}
