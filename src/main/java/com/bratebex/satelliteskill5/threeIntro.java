package com.bratebex.satelliteskill5;

import androidx.fragment.app.Fragment;

/**
 * Intro page of scene three, shown by IntroActivity.
 */
public class threeIntro extends Fragment {

    public threeIntro() {
        super(R.layout.fragment_three_intro);
    }
}
