package com.bratebex.satelliteskill5;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the credits layout; holds no state and handles no input.
 */
public class ViewCreditActivity extends AppCompatActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_credit);
	}
}
