/*
 * Empty fragment that adds nothing to Fragment's default behaviour.
 */
package com.velrivex.voice.ui.activity;

import androidx.fragment.app.Fragment;

public class SettingFragment extends Fragment {

}
