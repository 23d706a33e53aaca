package com.norbenix.app.Ced_MageNative_Activity;

import android.support.v4.app.Fragment;

public class Ced_HomeFragment extends Fragment {
}
