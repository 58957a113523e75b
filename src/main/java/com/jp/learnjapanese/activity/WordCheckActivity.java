/*
 * Shows the kana check fragment as the activity's whole content; it accepts the fragment's
 * interaction callback and does nothing with it.
 */
package com.jp.learnjapanese.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jp.learnjapanese.fragment.WordCheckFragment;

/**
 * Hosts the kana check.
 */
public class WordCheckActivity extends AppCompatActivity implements WordCheckFragment.OnFragmentInteractionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the check, so it is added only on first
		// creation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new WordCheckFragment()).commit();
		}
	}

	@Override
	public void onFragmentInteraction(Uri uri) {
	}
}
