package com.bratebex.satelliteskill5;

import androidx.fragment.app.Fragment;

/**
 * Intro page of scene four, shown by IntroActivity.
 */
public class fourIntro extends Fragment {

    public fourIntro() {
        super(R.layout.fragment_four_intro);
    }
}
