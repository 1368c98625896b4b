/*
 * Shows and edits a client's basic information (SSN, names, marital status, residence, income) as
 * one step between a company list or profile page and the additional-information step. On creation
 * the views are bound and the spinners filled. The form is then filled either from the server
 * response stored in SharedPreference (profile path) or from the JSON draft and spinner positions
 * saved there (sign-up path, or TYPE "prev"). Both buttons, and the back key on the sign-up path,
 * first save the draft and spinner positions through getEditText_SpinnerValue_SignUp and then
 * replace this fragment in the host activity's container. The "ID" argument picks the host:
 * "from_My_Profile_Page" means LogInPageActivity, any other value means SignUpPageActivity.
 */
package com.sz.housearrest.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.sz.housearrest.R;
import com.sz.housearrest.activity.LogInPageActivity;
import com.sz.housearrest.activity.SignUpPageActivity;
import com.sz.housearrest.util.SharedPreference;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own button clicks through onClick. Arguments must be set before it is shown, and
 * navigation always reads the "ID" string from them.
 */
public class ClientBasicInformationFragment extends Fragment implements View.OnClickListener {

	private Button btnNext, btnBack;
	private View rootView;
	private EditText editText_SSN, editText_First_Name, editText_Middle_Name,
	editText_Last_Name, editText_Maiden_Name, editText_Prev_Married_Name,editText_Other,editText_Others;
	private SharedPreference shpref;

	private Spinner spinner_Marital_Status, spinner_Rent_or_Own,
			spinner_How_Long_in_Months, spinner_How_Long_in_Years,
			spinner_Source_of_Income;

	/**
	 * Option lists behind the spinners. Index 0 of each is the "<---Select--->" placeholder, so a
	 * saved position of 0 means nothing was chosen. parseFromResponseAndLoad maps server strings
	 * to positions by searching these lists.
	 */
	private ArrayList<String> arList_MaritalStatus, arList_Rent,
			arList_long_month, arList_long_years, arList_Source_of_Income;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_basic_information, null);
		initView();
		// With TYPE present, only "prev" restores the saved draft and any other TYPE leaves the
		// form empty. Without TYPE, the profile path loads the server response and every other ID
		// loads the draft.
		if(getArguments().containsKey("TYPE")){
		    
		    if(getArguments().getString("TYPE").toString().trim().equals("prev")){
			getAndLoad();
		    }
		}else{
		    if(getArguments().getString("ID").toString().trim().equals("from_My_Profile_Page")){
			   parseFromResponseAndLoad();
		    }else{
			  getAndLoad();
		    }
		}
		clickEvent();
		return rootView;
	}

	/**
	 * Binds the views and builds each spinner's list and adapter. It must run before either load
	 * method, since both write into these views and the profile load searches these lists.
	 */
	private void initView() {
		btnBack = (Button) rootView.findViewById(R.id.btnBack);
		btnNext = (Button) rootView.findViewById(R.id.btnNext);
		editText_SSN = (EditText) rootView.findViewById(R.id.editText_SSN);
		editText_First_Name = (EditText) rootView
				.findViewById(R.id.editText_First_Name);
		editText_Middle_Name = (EditText) rootView
				.findViewById(R.id.editText_Middle_Name);
		editText_Last_Name = (EditText) rootView
				.findViewById(R.id.editText_Last_Name);
		editText_Maiden_Name = (EditText) rootView
				.findViewById(R.id.editText_Maiden_Name);
		editText_Prev_Married_Name = (EditText) rootView
				.findViewById(R.id.editText_Prev_Married_Name);
		editText_Others = (EditText) rootView
				.findViewById(R.id.editText_Others);
		editText_Other = (EditText) rootView
				.findViewById(R.id.editText_Other);
		
		shpref = new SharedPreference();
		spinner_Marital_Status = (Spinner) rootView
				.findViewById(R.id.spinner_Marital_Status);
		spinner_Rent_or_Own = (Spinner) rootView
				.findViewById(R.id.spinner_Rent_or_Own);
		spinner_How_Long_in_Months = (Spinner) rootView
				.findViewById(R.id.spinner_How_Long_in_Months);
		spinner_How_Long_in_Years = (Spinner) rootView
				.findViewById(R.id.spinner_How_Long_in_Years);
		spinner_Source_of_Income = (Spinner) rootView
				.findViewById(R.id.spinner_Source_of_Income);

		arList_MaritalStatus = new ArrayList<String>();
		arList_MaritalStatus.add("<---Select--->");
		arList_MaritalStatus.add("Single");
		arList_MaritalStatus.add("Married");
		arList_MaritalStatus.add("Divorced");
		ArrayAdapter<String> adapterMaritalStatus = new ArrayAdapter<String>(
				getActivity(), R.layout.dropdown_spinner, arList_MaritalStatus);
		spinner_Marital_Status.setAdapter(adapterMaritalStatus);

		arList_Rent = new ArrayList<String>();
		arList_Rent.add("<---Select--->");
		arList_Rent.add("Rent");
		arList_Rent.add("Own");

		ArrayAdapter<String> adapterRent = new ArrayAdapter<String>(
				getActivity(), R.layout.dropdown_spinner, arList_Rent);
		spinner_Rent_or_Own.setAdapter(adapterRent);

		arList_long_month = new ArrayList<String>();
		arList_long_month.add("<---Select--->");
		// Months 1 to 12 follow the placeholder, so month n sits at position n.
		for (int i = 1; i <= 12; i++) {
			arList_long_month.add("" + i);
		}
		ArrayAdapter<String> adapterMonths = new ArrayAdapter<String>(getActivity(), R.layout.dropdown_spinner, arList_long_month);
		spinner_How_Long_in_Months.setAdapter(adapterMonths);

		arList_long_years = new ArrayList<String>();
		arList_long_years.add("<---Select--->");
		// Years 1 to 20 follow the placeholder, likewise at positions 1 to 20.
		for (int i = 1; i <= 20; i++) {
			arList_long_years.add("" + i);
		}
		ArrayAdapter<String> adapterYears = new ArrayAdapter<String>(getActivity(), R.layout.dropdown_spinner, arList_long_years);
		spinner_How_Long_in_Years.setAdapter(adapterYears);

		arList_Source_of_Income = new ArrayList<String>();
		arList_Source_of_Income.add("<---Select--->");
		arList_Source_of_Income.add("Employed");
		arList_Source_of_Income.add("Self-Employed");
		arList_Source_of_Income.add("Unemployed");
		arList_Source_of_Income.add("Trust Fund");
		arList_Source_of_Income.add("Family");
		arList_Source_of_Income.add("Spouse");
		arList_Source_of_Income.add("Indigent");
		arList_Source_of_Income.add("Government Assistance");
		arList_Source_of_Income.add("Social Security Disability");
		arList_Source_of_Income.add("Welfare");
		arList_Source_of_Income.add("Military Retirement");

		ArrayAdapter<String> adapterSourceOfIncome = new ArrayAdapter<String>(
				getActivity(), R.layout.dropdown_spinner,
				arList_Source_of_Income);
		spinner_Source_of_Income.setAdapter(adapterSourceOfIncome);

	}
	
	/**
	 * Fills the form from the server response string kept in SharedPreference, whose "Data" array
	 * holds records. Each element overwrites the same views, so with several elements the last one
	 * stays shown. Spinners are set by finding the response text in the matching option list; for
	 * example "Married" is position 2 of arList_MaritalStatus. A parse error is printed and leaves
	 * the fields set before it.
	 */
	private void parseFromResponseAndLoad() {
		try {
			JSONObject jobj = new JSONObject(shpref.read_ResponseValue(getActivity()));
			JSONArray jsonArrayData = jobj.getJSONArray("Data");
			for(int i=0;i<jsonArrayData.length();i++){
				JSONObject jsonData = jsonArrayData.getJSONObject(i);
				editText_SSN.setText(jsonData.optString("SSN"));
				// On the profile path the SSN is shown but cannot be edited.
				editText_SSN.setEnabled(false);
				editText_First_Name.setText(jsonData.optString("Firstname"));
				editText_Middle_Name.setText(jsonData.optString("Middlename"));
				editText_Last_Name.setText(jsonData.optString("Lastname"));
				editText_Maiden_Name.setText(jsonData.optString("MaidenName"));
				editText_Prev_Married_Name.setText(jsonData.optString("MarriedNames"));
				spinner_Source_of_Income.setSelection(arList_Source_of_Income.indexOf(jsonData.optString("SourceofIncome")));
				spinner_Marital_Status.setSelection(arList_MaritalStatus.indexOf(jsonData.optString("MaritalStatus")));
				spinner_Rent_or_Own.setSelection(arList_Rent.indexOf(jsonData.optString("RentorOwn")));
				spinner_How_Long_in_Months.setSelection(arList_long_month.indexOf(jsonData.opt("HowlongMonths")));
				spinner_How_Long_in_Years.setSelection(arList_long_years.indexOf(jsonData.optString("HowLongYear")));
		   }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Restores the sign-up draft written by getEditText_SpinnerValue_SignUp. Text fields come from
	 * the JSON's "data" object, with optString giving an empty string for a missing key. Spinners
	 * come from their separately stored positions rather than from the texts in the draft. With no
	 * draft stored, nothing changes.
	 */
	private void getAndLoad() {
		String fetch_value = shpref
				.readJsonObjectBasicInformation_Signup(getActivity());
		if (fetch_value != null) {
			try {
				JSONObject json = new JSONObject(fetch_value);
				JSONObject data = json.getJSONObject("data");
				editText_SSN.setText(data.optString("SSN"));
				editText_First_Name.setText(data.optString("First_Name"));
				editText_Middle_Name.setText(data.optString("Middle_Name"));
				editText_Last_Name.setText(data.optString("Last_Name"));
				editText_Maiden_Name.setText(data.optString("Maiden_Name"));
				editText_Prev_Married_Name.setText(data
						.optString("Prev_Married_Name"));
				editText_Others.setText(data
						.optString("Others"));
				editText_Other.setText(data
						.optString("Other"));
				spinner_Marital_Status.setSelection(shpref
						.read_position_spinner_Marital_Status(getActivity()));
				spinner_Rent_or_Own.setSelection(shpref
						.read_position_spinner_Rent_or_Own(getActivity()));
				spinner_How_Long_in_Months
						.setSelection(shpref
								.read_position_spinner_How_Long_in_Months(getActivity()));
				spinner_How_Long_in_Years
						.setSelection(shpref
								.read_position_spinner_How_Long_in_Years(getActivity()));
				spinner_Source_of_Income.setSelection(shpref
						.read_position_spinner_Source_of_Income(getActivity()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both buttons share this fragment's onClick, which tells them apart by view id.
	 */
	private void clickEvent() {
		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	/**
	 * Both buttons save the current entries before navigating, so coming back to this step through
	 * getAndLoad finds them again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnBack:
		    getEditText_SpinnerValue_SignUp();
				back();
			break;

		case R.id.btnNext:
			getEditText_SpinnerValue_SignUp();
				loadNext();
			break;

		default:
			break;
		}

	}

	/**
	 * Opens the additional-information step. On the profile path the activity is cast to
	 * LogInPageActivity, and "TYPE" is passed on as "prev" only if this fragment itself received a
	 * TYPE. Otherwise the activity must be a SignUpPageActivity, and the next step is told it came
	 * from sign-up.
	 */
	private void loadNext() {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ClientAdditionalInformationFragment clientAdditionalInformationFragment = new ClientAdditionalInformationFragment();
		Bundle bundle = new Bundle();

		if (getArguments().getString("ID").toString().trim()
				.equals("from_My_Profile_Page")) {
			if(getArguments().containsKey("TYPE")){
			    bundle.putString("TYPE", "prev");
			}
			bundle.putString("ID", "from_My_Profile_Page");
			clientAdditionalInformationFragment.setArguments(bundle);
			ft.replace(((LogInPageActivity) getActivity())
					.getFragmentContainer().getId(),
					clientAdditionalInformationFragment);
		} else {
			bundle.putString("ID", "from_SignUpActivity_Page");
			clientAdditionalInformationFragment.setArguments(bundle);
			ft.replace(((SignUpPageActivity) getActivity())
					.getFragment_holder().getId(),
					clientAdditionalInformationFragment);
		}
		ft.commit();
	}

	
	/**
	 * Leaves this step. On the profile path it returns to MyProfileFragment, resizes the login
	 * activity's bottom layout and wipes the stored drafts via clearAll. On the sign-up path it
	 * saves the draft once more and returns to CompanyListFragment.
	 */
	private void back() {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		if (getArguments().getString("ID").toString().trim()
				.equals("from_My_Profile_Page")) {
			MyProfileFragment myProfileFragment = new MyProfileFragment();
			// Converts 55 dp to pixels. At density 2.0, 55 * 2.0 + 0.5 = 110.5, which the int cast
			// truncates to 110 px; adding 0.5 makes the truncation round to the nearest pixel.
			final float scale = getActivity().getResources().getDisplayMetrics().density;
			int height = (int) (55 * scale + 0.5f);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					height);
			// Pins the full-width layout to the bottom of its RelativeLayout parent.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			((LogInPageActivity) getActivity()).getLogin_linearlayout().setLayoutParams(params);
			ft.replace(((LogInPageActivity) getActivity())
					.getFragmentContainer().getId(), myProfileFragment);
			// Runs after onClick has already saved the draft, so on the profile path what was just
			// written is discarded.
			clearAll();
		} else {
		    getEditText_SpinnerValue_SignUp();
			CompanyListFragment companyListFragment = new CompanyListFragment();
			ft.replace(((SignUpPageActivity) getActivity())
					.getFragment_holder().getId(), companyListFragment);
			bundle.putString("ID", "from_SignUpActivity_Page");
			// The arguments are attached before commit, so the new fragment has them by the time
			// the transaction runs.
			companyListFragment.setArguments(bundle);
		}
		ft.commit();

	}

	/**
	 * Saves the form in two ways: each spinner's position under its own key, which getAndLoad
	 * reads back, and a JSON draft {"system":{"type":...},"data":{...}} whose "data" keys match
	 * those getAndLoad reads. A spinner left unchosen is stored as position 0 and as the text
	 * "<---Select--->".
	 */
	private void getEditText_SpinnerValue_SignUp() {
		shpref.write_position_spinner_Marital_Status(getActivity(),
				spinner_Marital_Status.getSelectedItemPosition());
		shpref.write_position_spinner_Rent_or_Own(getActivity(),
				spinner_Rent_or_Own.getSelectedItemPosition());
		shpref.write_position_spinner_How_Long_in_Months(getActivity(),
				spinner_How_Long_in_Months.getSelectedItemPosition());
		shpref.write_position_spinner_How_Long_in_Years(getActivity(),
				spinner_How_Long_in_Years.getSelectedItemPosition());
		shpref.write_position_spinner_Source_of_Income(getActivity(),
				spinner_Source_of_Income.getSelectedItemPosition());
		try {
			JSONObject cmdObject = new JSONObject();
			JSONObject cmdString = new JSONObject();
			// The "system" block only labels the draft; getAndLoad reads nothing but "data".
			cmdString.put("type", "Client_Additional_Information");
			cmdObject.put("system", cmdString);
			JSONObject data = new JSONObject();
			data.put("SSN", editText_SSN.getText().toString().trim());
			data.put("First_Name", editText_First_Name.getText().toString().trim());
			data.put("Middle_Name", editText_Middle_Name.getText().toString().trim());
			data.put("Last_Name", editText_Last_Name.getText().toString().trim());
			data.put("Maiden_Name", editText_Maiden_Name.getText().toString().trim());
			data.put("Prev_Married_Name", editText_Prev_Married_Name.getText().toString().trim());
			data.put("Marital_Status", spinner_Marital_Status.getSelectedItem().toString());
			data.put("Rent_or_Own", spinner_Rent_or_Own.getSelectedItem().toString());
			data.put("How_Long_in_Months", spinner_How_Long_in_Months.getSelectedItem().toString());
			data.put("How_Long_in_Years", spinner_How_Long_in_Years.getSelectedItem().toString());
			data.put("Others", editText_Others.getText().toString().trim());
			data.put("Source_of_Income", spinner_Source_of_Income.getSelectedItem().toString().trim());
			data.put("Other", editText_Other.getText().toString().trim());
			cmdObject.put("data", data);
			shpref.writeJsonObjectBasicInformation_Signup(getActivity(),
					cmdObject.toString());

		} catch (Exception antex) {
			antex.printStackTrace();
		}

		
	}

	/**
	 * Removes the stored id, the additional information, the sign-up draft and saved spinner
	 * positions, including positions for spinners that are not on this form, so a later sign-up or
	 * profile edit starts empty.
	 */
	private void clearAll() {
		shpref.clear_Id(getActivity());
		shpref.clearAddiInfo(getActivity());
		shpref.clearJsonObjectBasicInformation_Signup(getActivity());
		shpref.clear_position_spinner_How_Long_in_Months(getActivity());
		shpref.clear_position_spinner_How_Long_in_Years(getActivity());
		shpref.clear_position_spinner_Marital_Status(getActivity());
		shpref.clear_position_spinner_Rent_or_Own(getActivity());
		shpref.clear_position_spinner_U_S_Citizen(getActivity());
		shpref.clear_position_spinner_U_S_Status(getActivity());
		shpref.clear_position_spinner_Sex(getActivity());
		shpref.clear_position_spinner_Weight(getActivity());
		shpref.clear_position_spinner_Height(getActivity());
		shpref.clear_position_spinner_Eye(getActivity());
		shpref.clear_position_spinner_Hair(getActivity());
		shpref.clear_position_spinner_Complexion(getActivity());
		shpref.clear_position_spinner_Build(getActivity());
		shpref.clear_position_spinner_l_r_handed(getActivity());
		shpref.clear_position_spinner_home_County(getActivity());
		shpref.clear_position_spinner_home_State(getActivity());
		shpref.clear_position_spinner_home_County(getActivity());
		shpref.clear_position_spinner_work_country(getActivity());
		shpref.clear_position_spinner_Source_of_Income(getActivity());

	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Key listener to handle the back key
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key down, so one press is handled once; the matching key-up falls
				// through to return false.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {

					if (keyCode == KeyEvent.KEYCODE_BACK) {
					    // On the sign-up path the back key behaves like the Back button. On the
					    // profile path it is still consumed by returning true, so it does nothing.
					    if(!getArguments().getString("ID").toString().trim().equals("from_My_Profile_Page")){
						back();
						getEditText_SpinnerValue_SignUp();
					    }
						return true;
					}
				}
				return false;
			}
		});
	}
	
}
