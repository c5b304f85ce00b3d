/*
 * Shows a single full-screen button labelled with the prime title; its clicks go to a
 * PrimeClickListener given this activity.
 */
package com.gn8.ad;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import launcher.launcher.note.R;

/**
 * The incentive screen, which offers prime.
 */
public class MyIncentiveActivity extends AppCompatActivity {
    Button mPrimeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrimeButton = new Button(this);
        mPrimeButton.setText(R.string.prime_title);
        mPrimeButton.setOnClickListener(new PrimeClickListener(this));
        setContentView(mPrimeButton);
    }
}
