/*
 * Fills nine image slots. For each slot it reads a boolean unlocked flag from the
 * com.android.app.users preferences, counting a missing key as locked, and sets the colour or the
 * black drawable. The three arrays are parallel: index i pairs a view id with its two images and
 * with the key t(i+1)_unlocked.
 */
package com.bratebex.satelliteskill5;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the nine data-set images, in colour where that challenge is unlocked and black otherwise.
 */
public class achievementActivity extends AppCompatActivity {
    // In challenge order, as in MainActivity.startAnimationAchievement.
    private int[] blackImages = new int[]{R.drawable.geodeticblack, R.drawable.funcareasblack, R.drawable.landcoverblack,
            R.drawable.buildingsblack, R.drawable.physicalinfrablack, R.drawable.elevationblack, R.drawable.geologyblack,
            R.drawable.landparcelsblack, R.drawable.populationblack};
    private int[] colourImages = new int[]{R.drawable.geodeticcolour, R.drawable.funcareascolour, R.drawable.landcovercolour,
            R.drawable.buildingscolour, R.drawable.physicalinfracolour, R.drawable.elevationcolour, R.drawable.geologycolour,
            R.drawable.landparcelscolour, R.drawable.populationcolour};
    /**
     * All three arrays must keep the same length and order. The loop runs over imageViews and uses
     * the same i to index the other two arrays.
     */
    private int[] imageViews = new int[]{R.id.achievement1, R.id.achievement2, R.id.achievement3, R.id.achievement4,
            R.id.achievement5, R.id.achievement6, R.id.achievement7, R.id.achievement8, R.id.achievement9};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement);

        SharedPreferences pref = getSharedPreferences("com.android.app.users", MODE_PRIVATE);
        for (int i = 0; i < imageViews.length; i++) {
            // The key is built from i + 1, so index 0 reads t1_unlocked and index 8 reads
            // t9_unlocked.
            boolean unlocked = pref.getBoolean("t" + (i + 1) + "_unlocked", false);
            ImageView imageView = findViewById(imageViews[i]);
            imageView.setImageResource(unlocked ? colourImages[i] : blackImages[i]);
        }
    }
}
