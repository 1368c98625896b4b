package com.sz.housearrest.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.sz.housearrest.R;
import com.sz.housearrest.activity.SignUpPageActivity;
import com.sz.housearrest.asynctask.WebServiceGet;
import com.sz.housearrest.intrface.WebInterface;
import com.sz.housearrest.util.SharedPreference;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * First sign-up page: lists the companies from the server. The one tapped is stored and the basic
 * information page follows. Hosted only by SignUpPageActivity; the arguments are not read.
 */
public class CompanyListFragment extends Fragment implements WebInterface, AdapterView.OnItemClickListener {

    private View vi;
    private ListView listView_Company;
    private ProgressDialog pDialog;
    private SharedPreference shpref;
    // Filled in step from the same reply, so a list position maps straight to its company id.
    private ArrayList<String> arListCompanyName, arListCompanyId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vi = inflater.inflate(R.layout.fragment_company_list, null);
        initView();
        getCompanyList();
        return vi;
    }

    private void initView() {
        shpref = new SharedPreference();
        listView_Company = (ListView) vi.findViewById(R.id.listView_Company);
        listView_Company.setOnItemClickListener(this);
    }

    private void getCompanyList() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        pDialog.setMessage("Please Wait...");
        pDialog.show();
        new WebServiceGet(getActivity(), "https://service.example/ecell/index.php/webservice/Companylist", this, "Companylist");
    }

    @Override
    public void callwebservice(String result, String tag) {
        if (pDialog != null) {
            pDialog.dismiss();
        }
        // An empty reply is a failed request.
        if (!result.equals("") && result.length() != 0) {
            switch (tag) {
                case "Companylist":
                    loadCompanyList(result);
                    break;

                default:
                    break;
            }
        } else {
            Toast.makeText(getActivity(), " BAD INTERNET CONNECTION \n RESPONSE TIME OUT ", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadCompanyList(String result) {
        arListCompanyName = new ArrayList<String>();
        arListCompanyId = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONObject(result).getJSONArray("Data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                arListCompanyName.add(jsonObject.optString("CompanyName"));
                arListCompanyId.add(jsonObject.optString("CompanyID"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, arListCompanyName);
        listView_Company.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        shpref.writeCompanyID(getActivity(), arListCompanyId.get(position));

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ClientBasicInformationFragment clientBasicInformationFragment = new ClientBasicInformationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ID", "from_SignUpActivity_Page");
        clientBasicInformationFragment.setArguments(bundle);
        ft.replace(((SignUpPageActivity) getActivity()).getFragment_holder().getId(), clientBasicInformationFragment);
        ft.commit();
    }
}
