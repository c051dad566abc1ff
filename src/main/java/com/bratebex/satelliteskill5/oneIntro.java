package com.bratebex.satelliteskill5;

import androidx.fragment.app.Fragment;

/**
 * Intro page of scene one, shown by IntroActivity.
 */
public class oneIntro extends Fragment {

    public oneIntro() {
        super(R.layout.fragment_one_intro);
    }
}
