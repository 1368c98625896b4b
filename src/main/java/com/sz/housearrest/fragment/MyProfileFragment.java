package com.sz.housearrest.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.housearrest.R;
import com.sz.housearrest.activity.LogInPageActivity;
import com.sz.housearrest.asynctask.WebservicePost;
import com.sz.housearrest.intrface.WebInterface;
import com.sz.housearrest.util.SharedPreference;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the client's profile as the server has it. The reply is stored with write_ResponseValue,
 * where the basic and additional information pages read it on the profile route.
 */
public class MyProfileFragment extends Fragment implements WebInterface, View.OnClickListener {

    private View vi;
    private Button btnEdit;
    private TextView tv_Name, tv_SSN, tv_MaidenName, tv_MarriedNames, tv_MaritalStatus,
            tv_SourceofIncome, tv_RentorOwn, tv_HowLong, tv_Email, tv_Mobile, tv_Country,
            tv_State, tv_County, tv_WorkCountry;
    private ProgressDialog pDialog;
    private SharedPreference shpref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vi = inflater.inflate(R.layout.fragment_my_profile, null);
        initView();
        getProfile();
        return vi;
    }

    private void initView() {
        shpref = new SharedPreference();
        btnEdit = (Button) vi.findViewById(R.id.btnEdit);
        tv_Name = (TextView) vi.findViewById(R.id.tv_Name);
        tv_SSN = (TextView) vi.findViewById(R.id.tv_SSN);
        tv_MaidenName = (TextView) vi.findViewById(R.id.tv_MaidenName);
        tv_MarriedNames = (TextView) vi.findViewById(R.id.tv_MarriedNames);
        tv_MaritalStatus = (TextView) vi.findViewById(R.id.tv_MaritalStatus);
        tv_SourceofIncome = (TextView) vi.findViewById(R.id.tv_SourceofIncome);
        tv_RentorOwn = (TextView) vi.findViewById(R.id.tv_RentorOwn);
        tv_HowLong = (TextView) vi.findViewById(R.id.tv_HowLong);
        tv_Email = (TextView) vi.findViewById(R.id.tv_Email);
        tv_Mobile = (TextView) vi.findViewById(R.id.tv_Mobile);
        tv_Country = (TextView) vi.findViewById(R.id.tv_Country);
        tv_State = (TextView) vi.findViewById(R.id.tv_State);
        tv_County = (TextView) vi.findViewById(R.id.tv_County);
        tv_WorkCountry = (TextView) vi.findViewById(R.id.tv_WorkCountry);
        btnEdit.setOnClickListener(this);
    }

    private void getProfile() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        pDialog.setMessage("Please Wait...");
        pDialog.show();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        nameValuePairs.add(new BasicNameValuePair("felon_id", shpref.read_FelonId(getActivity())));
        new WebservicePost(getActivity(), "https://service.example/ecell/index.php/webservice/FelonProfile", this, nameValuePairs, "FelonProfile");
    }

    @Override
    public void callwebservice(String result, String tag) {
        if (pDialog != null) {
            pDialog.dismiss();
        }
        if (!result.equals("") && result.length() != 0) {
            switch (tag) {
                case "FelonProfile":
                    loadProfile(result);
                    break;

                default:
                    break;
            }
        } else {
            Toast.makeText(getActivity(), " BAD INTERNET CONNECTION \n RESPONSE TIME OUT ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Like the form pages, the last element of "Data" wins.
     */
    private void loadProfile(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.optString("Status").equals("0")) {
                showDialog("Error", json.optString("Message"));
                return;
            }
            shpref.write_ResponseValue(getActivity(), result);
            JSONArray jsonArray_Data = json.getJSONArray("Data");
            for (int i = 0; i < jsonArray_Data.length(); i++) {
                JSONObject jsonData = jsonArray_Data.getJSONObject(i);
                tv_Name.setText(jsonData.optString("Firstname") + " " + jsonData.optString("Middlename") + " " + jsonData.optString("Lastname"));
                tv_SSN.setText(jsonData.optString("SSN"));
                tv_MaidenName.setText(jsonData.optString("MaidenName"));
                tv_MarriedNames.setText(jsonData.optString("MarriedNames"));
                tv_MaritalStatus.setText(jsonData.optString("MaritalStatus"));
                tv_SourceofIncome.setText(jsonData.optString("SourceofIncome"));
                tv_RentorOwn.setText(jsonData.optString("RentorOwn"));
                tv_HowLong.setText(jsonData.optString("HowLongYear") + " Years " + jsonData.optString("HowlongMonths") + " Months");
                tv_Email.setText(jsonData.optString("Email"));
                tv_Mobile.setText(jsonData.optString("Mobile"));
                tv_Country.setText(jsonData.optString("Country"));
                tv_State.setText(jsonData.optString("State"));
                tv_County.setText(jsonData.optString("CountyID"));
                tv_WorkCountry.setText(jsonData.optString("Country2"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEdit:
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ClientBasicInformationFragment clientBasicInformationFragment = new ClientBasicInformationFragment();
                Bundle bundle = new Bundle();
                bundle.putString("ID", "from_My_Profile_Page");
                clientBasicInformationFragment.setArguments(bundle);
                ft.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), clientBasicInformationFragment);
                ft.commit();
                break;

            default:
                break;
        }
    }

    private void showDialog(String title, String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
