/*
 * A single buy button calls BillingClient.purchase for the prime SKU; only a result equal to
 * BillingClient.OK stores the prime flag through AppUtil and closes the screen. Any other result
 * shows a toast and leaves the screen open for another try.
 */
package com.gn8.ad.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.gn8.launcher.util.AppUtil;

import launcher.launcher.note.R;

/**
 * The purchase screen of prime. Only a purchase that the billing service completes makes the user
 * prime.
 */
public class PrimeActivity extends AppCompatActivity {
    static final String SKU_PRIME = "launcher_prime";
    Button mBuyButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, PrimeActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a non-activity context, such as a
        // service or the application, which the platform otherwise rejects.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.prime_title);
        mBuyButton = new Button(this);
        mBuyButton.setText(R.string.prime_buy);
        mBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written only after the call returns OK, so any other result leaves
                // isPrimeUser as it was.
                if (BillingClient.purchase(PrimeActivity.this, SKU_PRIME) == BillingClient.OK) {
                    AppUtil.setPrimeUser(PrimeActivity.this, true);
                    finish();
                } else {
                    Toast.makeText(PrimeActivity.this, R.string.prime_not_paid, Toast.LENGTH_SHORT).show();
                }
            }
        });
        setContentView(mBuyButton);
    }
}
