/*
 * Fills two text views from the package manager: the application label and the version name. Back
 * swaps in a new LandingPageFragment in the host's container.
 */
package com.sz.housearrest.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sz.housearrest.R;
import com.sz.housearrest.activity.LogInPageActivity;

/**
 * Plain page with the app's name and version. Back returns to the home screen, as on
 * PaymentFragment.
 */
public class AboutUsFragment extends Fragment implements View.OnClickListener {

    private View vi;
    private TextView tv_AppName, tv_Version;
    private Button btnBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout attributes on the layout's root element are ignored.
        vi = inflater.inflate(R.layout.fragment_about_us, null);
        initView();
        return vi;
    }

    private void initView() {
        tv_AppName = (TextView) vi.findViewById(R.id.tv_AppName);
        tv_Version = (TextView) vi.findViewById(R.id.tv_Version);
        btnBack = (Button) vi.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        // loadLabel returns the application's label as declared in its manifest.
        tv_AppName.setText(getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()));
        try {
            // Flag 0 asks only for basic package data. If the lookup throws, the version view
            // keeps its text from the layout.
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            tv_Version.setText("Version " + versionName);
        } catch (Exception e) {
            Log.e("APP VERSION ERROR", e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // The cast requires LogInPageActivity as the host; any other host throws
                // ClassCastException here.
                transaction.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), new LandingPageFragment());
                transaction.commit();
                break;

            default:
                break;
        }
    }
}
