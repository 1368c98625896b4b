package com.sz.housearrest.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sz.housearrest.R;
import com.sz.housearrest.activity.LogInPageActivity;

/**
 * Plain page telling the client how to reach the monitoring agency; the text is in the layout.
 * Back returns to the home screen, as on PaymentFragment.
 */
public class ContactUsFragment extends Fragment implements View.OnClickListener {

    private View vi;
    private Button btnBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vi = inflater.inflate(R.layout.fragment_contact_us, null);
        btnBack = (Button) vi.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        return vi;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), new LandingPageFragment());
                transaction.commit();
                break;

            default:
                break;
        }
    }
}
