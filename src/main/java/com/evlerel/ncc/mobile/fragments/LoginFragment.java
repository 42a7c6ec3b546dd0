/*
 * Keeps one shared LoginFragment: newInstance creates it on the first call and returns that same
 * object afterwards. Its view comes from Fragment's default onCreateView, which returns no view.
 */
package com.evlerel.ncc.mobile.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LoginFragment extends Fragment {
    View rootView;
    static LoginFragment fragmentFirst = null;
    public static LoginFragment newInstance() {
        if(fragmentFirst == null){
            fragmentFirst =new LoginFragment();
        }
        return fragmentFirst;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The default implementation returns null, so this fragment shows no UI.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setUpViews() {
    }
}
