package com.bratebex.satelliteskill5;

import androidx.fragment.app.Fragment;

/**
 * Intro page of scene two, shown by IntroActivity.
 */
public class twoIntro extends Fragment {

    public twoIntro() {
        super(R.layout.fragment_two_intro);
    }
}
