/*
 * Collects a client's additional personal, home and work details on one step of a multi-page form,
 * shown either during sign-up or from the profile page. onCreateView builds the view, fills the
 * fixed spinner lists and asks the web service for countries, then fills the fields either from a
 * JSON draft saved in SharedPreference or from a stored profile response, chosen by the arguments
 * "TYPE" and "ID". Choosing citizenship, and then a home state, fires further GET and POST
 * requests whose replies come back through callwebservice, tagged by a string, and fill the
 * country, state and county spinners. Leaving by either button or the back key writes the spinner
 * positions and a JSON draft back to SharedPreference and replaces this fragment in the host
 * activity's container.
 */
package com.sz.housearrest.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.housearrest.R;
import com.sz.housearrest.activity.LogInPageActivity;
import com.sz.housearrest.activity.SignUpPageActivity;
import com.sz.housearrest.asynctask.WebServiceGet;
import com.sz.housearrest.asynctask.WebservicePost;
import com.sz.housearrest.intrface.WebInterface;
import com.sz.housearrest.util.DatePickerDailog;
import com.sz.housearrest.util.SharedPreference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener, spinner listener and web-service callback, so every event and
 * reply lands in one of its methods and is told apart by view id or by the request tag string.
 */
public class ClientAdditionalInformationFragment extends Fragment implements WebInterface,View.OnClickListener,AdapterView.OnItemSelectedListener {
	
	/**
	 * Home country, work country, state and county spinners start empty and get their lists only
	 * when the matching web-service reply arrives; the others get fixed lists in initView.
	 */
	private Spinner spinner_Eye,spinner_U_S_Status,spinner_U_S_Citizen,spinner_l_r_handed,spinner_Height,spinner_Weight,spinner_Sex,spinner_Hair,spinner_Build,spinner_Complexion,
	                spinner_Home_country,spinner_home_State,spinner_home_County,spinner_work_country;
	private EditText editText_Driver_Licence_No,editText_Driver_Licence_State,editText_Also_Known_As,editText_Race,editText_email,editText_home_address,editText_home_city,
	                   et_home_province,et_home_postal_code,et_home_phn_number,et_home_mobile,et_work_address,et_work_city,et_work_province,et_work_postal_code,et_work_phone_no,
	                   et_employer_name,et_work_state;
	/**
	 * textView_DOB holds the birth date as yyyy-MM-dd text and is clicked to open the date picker;
	 * textView_Age shows the age derived from it.
	 */
	private TextView textView_DOB,textView_Age;
	/**
	 * Passed to the date picker and updated with each picked date.
	 */
	private Calendar dateandtime;
	private Button btnPrev,btnnext;
	private SharedPreference shpref;
	/**
	 * pDialog is shown only on the citizen path and is closed by the county reply; pDialog1 is
	 * shown only on the non-citizen path and is closed once the country list is loaded. Each stays
	 * null until its path first runs, and an empty reply closes whichever exists.
	 */
	private ProgressDialog pDialog,pDialog1;
	private View vi;
	/**
	 * getData is the "data" object of the saved draft; getValue is the last element of the stored
	 * profile response's "Data" array and is read again when the country, state and county lists
	 * arrive.
	 */
	private JSONObject getData,getValue;
	/**
	 * arList_stateId runs parallel to arListHome_State: the id at index i belongs to the state
	 * name at index i, which is how a selected state position becomes the state_id sent for
	 * counties.
	 */
	private ArrayList<String> arListEye,arListUSStstus,arListUSCitizen, arListHeight, arListWeight, arListSex, arListHair, arListBuild,arListComplexion,
	                          arListL_R_Handed,arListHome_country,arListHome_State,arListHome_County,arList_stateId;
	/**
	 * count ends up as the index of "United States" in the latest country list, or keeps its old
	 * value (0 at first) if that name is absent; year, month and date are the parts of the DOB
	 * text, month 1-based.
	 */
	private int count=0,year,month,date;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// vi must be set before initView, which looks up every view through it.
		vi = inflater.inflate(R.layout.activity_additional_information,null);
		// Initialize All XML Variables
		initView();
		// getArguments() must be non-null here. "TYPE" wins over "ID": a returning page reloads
		// the saved draft even on the profile path, only a first visit from the profile page
		// copies email and mobile from the stored response, and every other case reloads the
		// draft. When "TYPE" is absent, "ID" must be present or the toString call throws.
		if(getArguments().containsKey("TYPE"))
		{
			getAndLoad();
		}
		else if(getArguments().getString("ID").toString().trim().equals("from_My_Profile_Page"))
		{
			parseFromResponseAndLoad();
		}
		else
		{
			getAndLoad();
		}
		clickEvent(); // onClick Action
		return vi;
	} // End Of onCreateView Method...
	
			
	private void initView() 
	{
		// One SharedPreference helper serves every read and write in this fragment; each call
		// passes the activity as context.
		shpref = new SharedPreference();
		// All XML Field Find by id Here..
		btnPrev = (Button) vi.findViewById(R.id.btnPrev);	
		btnnext = (Button) vi.findViewById(R.id.btnnext);	
		editText_Driver_Licence_No = (EditText) vi.findViewById(R.id.editText_Driver_Licence_No);	
		editText_Driver_Licence_State= (EditText) vi.findViewById(R.id.editText_Driver_Licence_State);		
		editText_Also_Known_As = (EditText) vi.findViewById(R.id.editText_Also_Known_As);
		editText_Race = (EditText) vi.findViewById(R.id.editText_Race);	
		editText_email = (EditText) vi.findViewById(R.id.editText_email);	
		editText_home_address = (EditText) vi.findViewById(R.id.editText_home_address);	
		editText_home_city = (EditText) vi.findViewById(R.id.editText_home_city);		
		et_home_province=(EditText) vi.findViewById(R.id.et_home_province);
		et_home_postal_code = (EditText) vi.findViewById(R.id.et_home_postal_code);
		et_home_phn_number = (EditText) vi.findViewById(R.id.et_home_phn_number);
		et_home_mobile = (EditText) vi.findViewById(R.id.et_home_mobile);
		et_work_address = (EditText) vi.findViewById(R.id.et_work_address);
		et_work_city = (EditText) vi.findViewById(R.id.et_work_city);
		et_work_province = (EditText) vi.findViewById(R.id.et_work_province);
		et_work_postal_code = (EditText) vi.findViewById(R.id.et_work_postal_code);
		et_work_phone_no = (EditText) vi.findViewById(R.id.et_work_phone_no);		
		et_employer_name = (EditText) vi.findViewById(R.id.et_employer_name);		
		et_work_state = (EditText) vi.findViewById(R.id.et_work_state);		
		
		textView_DOB = (TextView) vi.findViewById(R.id.textView_DOB);	
		textView_Age = (TextView) vi.findViewById(R.id.textView_Age);	
		
		// All XML Spinner Field Find by id Here..
		spinner_U_S_Status = (Spinner) vi.findViewById(R.id.spinner_U_S_Status);		
		spinner_U_S_Citizen = (Spinner) vi.findViewById(R.id.spinner_U_S_Citizen);		
		spinner_Height = (Spinner) vi.findViewById(R.id.spinner_Height);		
		spinner_Weight = (Spinner) vi.findViewById(R.id.spinner_Weight);		
		spinner_Sex = (Spinner) vi.findViewById(R.id.spinner_Sex);		
		spinner_Eye = (Spinner) vi.findViewById(R.id.spinner_Eye);		
		spinner_Hair = (Spinner) vi.findViewById(R.id.spinner_Hair);		
		spinner_Build = (Spinner) vi.findViewById(R.id.spinner_Build);	
		spinner_Complexion = (Spinner) vi.findViewById(R.id.spinner_Complexion);	
		spinner_l_r_handed = (Spinner) vi.findViewById(R.id.spinner_l_r_handed);	
		
		spinner_Home_country = (Spinner) vi.findViewById(R.id.spinner_Home_country);		
		spinner_home_State = (Spinner) vi.findViewById(R.id.spinner_home_State);
		spinner_home_County = (Spinner) vi.findViewById(R.id.spinner_home_County);
		spinner_work_country = (Spinner) vi.findViewById(R.id.spinner_work_country);
			
			
		//US Status
		arListUSStstus = new ArrayList<String>();
		// Position 0 is a placeholder in most lists here. Positions, not texts, are what
		// getEditText_SpinnerValue stores and getAndLoad restores, so reordering an entry changes
		// what a saved draft means.
		arListUSStstus.add("<---Select--->");
		arListUSStstus.add("US citizen");
		arListUSStstus.add("Permanent Resident");
		arListUSStstus.add("Illegal Alien");
		arListUSStstus.add("Visitor");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),R.layout.dropdown_spinner,arListUSStstus);
		spinner_U_S_Status.setAdapter(adapter);
				
		//US Citizen
		arListUSCitizen = new ArrayList<String>();
		// No placeholder here: position 0 is "Yes", so a fresh form starts as a citizen.
		arListUSCitizen.add("Yes");
		arListUSCitizen.add("No");
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(),R.layout.dropdown_spinner,arListUSCitizen);
		spinner_U_S_Citizen.setAdapter(adapter1);
				
				
		//Height
		arListHeight = new ArrayList<String>();
		arListHeight.add("<---Select--->");
		// Gives 11 entries: the placeholder, then "1 Feet" to "10 Feet" at positions 1 to 10.
		for(int i=1; i<=10;i++)
			arListHeight.add(i+" Feet");
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(),R.layout.dropdown_spinner,arListHeight);
		spinner_Height.setAdapter(adapter2);
			
		//Weight
		arListWeight = new ArrayList<String>();
		arListWeight.add("<---Select--->");
		// Steps of 4 from 66 to 258 give 49 entries (66, 70, ... 258) at positions 1 to 49 after
		// the placeholder; changing the start or step shifts the meaning of saved positions.
		for(int j=66;j<=258;j=j+4)
			arListWeight.add(j+" lbs");
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity(),R.layout.dropdown_spinner,arListWeight);
		spinner_Weight.setAdapter(adapter3);
					
			
		//Gender
		arListSex = new ArrayList<String>();
		arListSex.add("<---Select--->");
		arListSex.add("Male");
		arListSex.add("Female");
		ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(getActivity(),R.layout.dropdown_spinner,arListSex);
		spinner_Sex.setAdapter(adapter4);
					
		//Eye
		arListEye = new ArrayList<String>();
		arListEye.add("<---Select--->");
		arListEye.add("Brown");
		arListEye.add("Black");
		arListEye.add("Blue");
		arListEye.add("Green");
		arListEye.add("Grey");
		ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(getActivity(),R.layout.dropdown_spinner,arListEye);
		spinner_Eye.setAdapter(adapter5);
			
			
		//Hair
		arListHair = new ArrayList<String>();
		arListHair.add("<---Select--->");
		arListHair.add("Brown");
		arListHair.add("Black");
		arListHair.add("Red");
		arListHair.add("Grey");
		arListHair.add("White");
		arListHair.add("Multi Coloured");
		arListHair.add("Blond");
		ArrayAdapter<String> adapter6 = new ArrayAdapter<String>(getActivity(),R.layout.dropdown_spinner,arListHair);
		spinner_Hair.setAdapter(adapter6);
			
		//Build
		arListBuild = new ArrayList<String>();
		arListBuild.add("<---Select--->");
		arListBuild.add("Large");
		arListBuild.add("Medium");
		arListBuild.add("Small");
		ArrayAdapter<String> adapter7 = new ArrayAdapter<String>(getActivity(),R.layout.dropdown_spinner,arListBuild);
		spinner_Build.setAdapter(adapter7);
			
		//Left_or_Right_Handed
		arListL_R_Handed = new ArrayList<String>();
		arListL_R_Handed.add("<---Select--->");
		arListL_R_Handed.add("Left");
		arListL_R_Handed.add("Right");
		ArrayAdapter<String> adapter8 = new ArrayAdapter<String>(getActivity(),R.layout.dropdown_spinner,arListL_R_Handed);
		spinner_l_r_handed.setAdapter(adapter8);
		
		//Complexion
		arListComplexion = new ArrayList<String>();
		arListComplexion.add("<---Select--->");
		arListComplexion.add("Pinkish");
		arListComplexion.add("Pale");
		arListComplexion.add("Tanned");
		arListComplexion.add("Dark");
		ArrayAdapter<String> adapter9 = new ArrayAdapter<String>(getActivity(),R.layout.dropdown_spinner,arListComplexion);
		spinner_Complexion.setAdapter(adapter9);
			
		// Get System Time
		dateandtime = Calendar.getInstance(Locale.US);
			
		// Get Country List	
		new WebServiceGet(getActivity(),"https://service.example/ecell/index.php/webservice/Countrieslist", this,"CountrieslistUrl");
		
	} // End Of initView Method...

	
	private void parseFromResponseAndLoad() 
	{
		try
		 {
				// A missing or malformed stored response, or one with no "Data" array, throws into
				// the catch and leaves both fields empty.
				JSONArray jsonArray_Data =new JSONObject(shpref.read_ResponseValue(getActivity())).getJSONArray("Data");
				// Each element overwrites the same two fields, so with several elements the last
				// one wins; getValue keeps that last element for the later country, state and
				// county lookups, and stays null if the array is empty.
				for(int i=0;i<jsonArray_Data.length();i++)
				{
					getValue = jsonArray_Data.getJSONObject(i);
					editText_email.setText(getValue.optString("Email").toString());
					et_home_mobile.setText(getValue.optString("Mobile").toString());
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // End Of parseFromResponseAndLoad Method...
	
	private void getAndLoad() 
	{
		// The draft is the JSON text written by getEditText_SpinnerValue, shaped as
		// {"system":{...},"data":{...}}; a null result means none has been saved yet, and every
		// field keeps its layout default.
		String str=shpref.readJsonObjectAdditionalInformation(getActivity());
		if(str!=null)
		{
			try {
				// optString returns "" for a missing key, so a draft lacking a field clears that
				// field rather than failing; only a missing "data" object or malformed text ends
				// in the catch, with nothing filled.
				getData=new JSONObject(str).getJSONObject("data");
				// The draft stores the mobile under "Home_Mobile", while the profile response uses
				// "Mobile".
				editText_email.setText(getData.optString("Email").toString());
				et_home_mobile.setText(getData.optString("Home_Mobile").toString());
				editText_Driver_Licence_No.setText(getData.optString("Driver_Licence_No"));
				editText_Driver_Licence_State.setText(getData.optString("Driver_Licence_State"));
				textView_DOB.setText(getData.optString("DOB"));
				textView_Age.setText(getData.optString("Age"));
				editText_Also_Known_As.setText(getData.optString("Also_Known_As"));
				editText_Race.setText(getData.optString("Race"));
				editText_home_address.setText(getData.optString("Home_Address"));
				editText_home_city.setText(getData.optString("Home_City"));
				et_home_province.setText(getData.optString("Home_Province"));
				et_home_postal_code.setText(getData.optString("Home_Postal_Code"));
				et_home_phn_number.setText(getData.optString("Home_Phone_Number"));
				et_work_address.setText(getData.optString("Work_Address"));
				et_work_city.setText(getData.optString("Work_City"));
				et_work_state.setText(getData.optString("Work_State"));
				et_work_province.setText(getData.optString("Work_Province"));
				et_work_postal_code.setText(getData.optString("Work_Postal_Code"));
				et_work_phone_no.setText(getData.optString("Work_Phone_Number"));
				et_employer_name.setText(getData.optString("Employer_Name"));
				// Spinners come back by saved position, as getEditText_SpinnerValue wrote them.
				spinner_U_S_Status.setSelection(shpref.read_position_spinner_U_S_Status(getActivity()));
				spinner_U_S_Citizen.setSelection(shpref.read_position_spinner_U_S_Citizen(getActivity()));
				spinner_Sex.setSelection(shpref.read_position_spinner_Sex(getActivity()));
				spinner_Height.setSelection(shpref.read_position_spinner_Height(getActivity()));
				spinner_Weight.setSelection(shpref.read_position_spinner_Weight(getActivity()));
				spinner_Eye.setSelection(shpref.read_position_spinner_Eye(getActivity()));
				spinner_Hair.setSelection(shpref.read_position_spinner_Hair(getActivity()));
				spinner_Complexion.setSelection(shpref.read_position_spinner_Complexion(getActivity()));
				spinner_Build.setSelection(shpref.read_position_spinner_Build(getActivity()));
				// Country, state and county positions are not restored here because those spinners
				// have no list yet; getCountryList, getStateList and getCountyList restore them
				// once their replies arrive.
				spinner_l_r_handed.setSelection(shpref.read_position_spinner_l_r_handed(getActivity()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Only the citizen and home-state spinners get a selection listener, because only those two
	 * choices trigger new requests; the other spinners are read only when the page is left.
	 */
	private void clickEvent() 
	{
		btnPrev.setOnClickListener(this);
		btnnext.setOnClickListener(this);
		textView_DOB.setOnClickListener(this);
		spinner_U_S_Citizen.setOnItemSelectedListener(this);
		spinner_home_State.setOnItemSelectedListener(this);
	} // End Of clickEvent Method...

	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
				// Saving comes before navigation in both button cases, so the draft holds the
				// current inputs by the time the next page can read it.
				case R.id.btnPrev:
						getEditText_SpinnerValue();
						gotoPrevious();
					break;
					
				case R.id.btnnext:
						getEditText_SpinnerValue();
						gotoNext();
					break;
					
				case R.id.textView_DOB:
						getDate_From_DatePicker();
					break;
	
				default:
					break;
		}
	} // End Of OnClick Method...

	private void gotoPrevious() 
	{
		// The host activity is cast by path: the profile path expects LogInPageActivity and the
		// sign-up path SignUpPageActivity, and any other host throws ClassCastException.
		FragmentTransaction ft=getFragmentManager().beginTransaction();
		ClientBasicInformationFragment cbi=new ClientBasicInformationFragment();
		Bundle bundle=new Bundle();
		// On the profile path "TYPE" is always set to "prev" for the previous page, marking it as
		// a return visit; the sign-up path passes only "ID".
		if(getArguments().getString("ID").toString().trim().equals("from_My_Profile_Page"))
		{
			bundle.putString("ID","from_My_Profile_Page");
			bundle.putString("TYPE","prev");
			cbi.setArguments(bundle);
			LogInPageActivity logIn=(LogInPageActivity)getActivity();
			ft.replace(logIn.getFragmentContainer().getId(), cbi);
			
		}
		else
		{
			bundle.putString("ID","from_SignUpActivity_Page");
			cbi.setArguments(bundle);
			SignUpPageActivity sig=(SignUpPageActivity)getActivity();
			ft.replace(sig.getFragment_holder().getId(), cbi);
		}
		ft.commit();
	} // End Of gotoPrevious Method...
	
	
	private void gotoNext() 
	{
		FragmentTransaction ft=getFragmentManager().beginTransaction();
		ClientTakeProfileImageFragment ctpi=new ClientTakeProfileImageFragment();
		Bundle bundle=new Bundle();
		// Unlike gotoPrevious, "TYPE" is forwarded only when this page itself arrived with it, so
		// a first visit from the profile page reaches the image page without it.
		if(getArguments().getString("ID").toString().trim().equals("from_My_Profile_Page"))
		{
			bundle.putString("ID","from_My_Profile_Page");
			if(getArguments().containsKey("TYPE"))
			{
				bundle.putString("TYPE","prev");
			}
			ctpi.setArguments(bundle);
			LogInPageActivity logIn=(LogInPageActivity)getActivity();
			ft.replace(logIn.getFragmentContainer().getId(), ctpi);
			
		}
		else 
		{
			bundle.putString("ID","from_SignUpActivity_Page");
			ctpi.setArguments(bundle);
			SignUpPageActivity sig=(SignUpPageActivity)getActivity();
			ft.replace(sig.getFragment_holder().getId(), ctpi);
		}
		ft.commit();
	} // End Of gotoNext Method...


	/**
	 * Writes all 14 spinner positions first, then builds the JSON draft; the positions stay
	 * written even when building the draft fails.
	 */
	private void getEditText_SpinnerValue() 
	{
		shpref.write_position_spinner_U_S_Status(getActivity(), spinner_U_S_Status.getSelectedItemPosition());
		shpref.write_position_spinner_U_S_Citizen(getActivity(), spinner_U_S_Citizen.getSelectedItemPosition());
		shpref.write_position_spinner_Sex(getActivity(), spinner_Sex.getSelectedItemPosition());
		shpref.write_position_spinner_Height(getActivity(), spinner_Height.getSelectedItemPosition());
		shpref.write_position_spinner_Weight(getActivity(), spinner_Weight.getSelectedItemPosition());
		shpref.write_position_spinner_Eye(getActivity(), spinner_Eye.getSelectedItemPosition());
		shpref.write_position_spinner_Hair(getActivity(), spinner_Hair.getSelectedItemPosition());
		shpref.write_position_spinner_Complexion(getActivity(), spinner_Complexion.getSelectedItemPosition());
		shpref.write_position_spinner_Build(getActivity(), spinner_Build.getSelectedItemPosition());
		shpref.write_position_spinner_l_r_handed(getActivity(), spinner_l_r_handed.getSelectedItemPosition());
		// For a spinner with no list yet, getSelectedItemPosition reports
		// AdapterView.INVALID_POSITION (-1), and that value is stored as is.
		shpref.write_position_spinner_Home_country(getActivity(), spinner_Home_country.getSelectedItemPosition());
		shpref.write_position_spinner_home_State(getActivity(), spinner_home_State.getSelectedItemPosition());
		shpref.write_position_spinner_home_County(getActivity(), spinner_home_County.getSelectedItemPosition());
		shpref.write_position_spinner_work_country(getActivity(), spinner_work_country.getSelectedItemPosition());
		
		
		try {
			// The draft is {"system":{"type":"Client_Additional_Information"},"data":{...}};
			// getAndLoad reads back only the "data" object.
			JSONObject obj=new JSONObject();
			JSONObject obj1=new JSONObject();
			obj1.put("type", "Client_Additional_Information");
			obj.put("system",obj1);
			
			JSONObject obj2=new JSONObject();
			obj2.put("Driver_Licence_No", editText_Driver_Licence_No.getText().toString().trim());
			obj2.put("Driver_Licence_State", editText_Driver_Licence_State.getText().toString().trim());
			obj2.put("DOB", textView_DOB.getText().toString().trim());
			obj2.put("Age", textView_Age.getText().toString().trim());
			// Spinner values are saved as their display text, placeholder included: an untouched
			// Sex spinner saves "<---Select--->".
			obj2.put("U_S_Status", spinner_U_S_Status.getSelectedItem().toString().trim());
			obj2.put("U_S_Citizen", spinner_U_S_Citizen.getSelectedItem().toString().trim());
			obj2.put("Also_Known_As", editText_Also_Known_As.getText().toString().trim());
			obj2.put("Race", editText_Race.getText().toString().trim());
			obj2.put("Sex", spinner_Sex.getSelectedItem().toString().trim());
			obj2.put("Height", spinner_Height.getSelectedItem().toString().trim());
			obj2.put("Weight", spinner_Weight.getSelectedItem().toString().trim());
			obj2.put("Eye", spinner_Eye.getSelectedItem().toString().trim());
			obj2.put("Hair", spinner_Hair.getSelectedItem().toString().trim());
			obj2.put("Complexion", spinner_Complexion.getSelectedItem().toString().trim());
			obj2.put("Build", spinner_Build.getSelectedItem().toString().trim());
			obj2.put("Left_or_Right_HANDED", spinner_l_r_handed.getSelectedItem().toString().trim());
			obj2.put("Email", editText_email.getText().toString().trim());
			obj2.put("Home_Address", editText_home_address.getText().toString().trim());
			obj2.put("Home_City", editText_home_city.getText().toString().trim());
			// Both country spinners are read without a null check: while either has no list,
			// getSelectedItem() returns null, the toString call throws, the catch runs and the
			// earlier draft is kept unchanged.
			obj2.put("Home_Country", spinner_Home_country.getSelectedItem().toString().trim());
			// A non-citizen's state and county spinners hold no list: those two are saved as "".
			obj2.put("Home_State", spinner_home_State.getSelectedItem() == null ? "" : spinner_home_State.getSelectedItem().toString().trim());
			obj2.put("Home_County", spinner_home_County.getSelectedItem() == null ? "" : spinner_home_County.getSelectedItem().toString().trim());
			obj2.put("Home_Province",et_home_province.getText().toString().trim());
			obj2.put("Home_Postal_Code", et_home_postal_code.getText().toString().trim());
			obj2.put("Home_Phone_Number", et_home_phn_number.getText().toString().trim());
			obj2.put("Home_Mobile", et_home_mobile.getText().toString().trim());
			obj2.put("Work_Address", et_work_address.getText().toString().trim());
			obj2.put("Work_City", et_work_city.getText().toString().trim());
			obj2.put("Work_Country", spinner_work_country.getSelectedItem().toString().trim());
			obj2.put("Work_State", et_work_state.getText().toString().trim());
			obj2.put("Work_Province", et_work_province.getText().toString().trim());
			obj2.put("Work_Postal_Code", et_work_postal_code.getText().toString().trim());
			obj2.put("Work_Phone_Number", et_work_phone_no.getText().toString().trim());
			obj2.put("Employer_Name", et_employer_name.getText().toString().trim());
			
			obj.put("data", obj2);
			// Written only after the whole object is built; any exception above skips this write.
			shpref.writeJsonObjectAdditionalInformation(getActivity(), obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	} // End Of getEditText_SpinnerValue Method...


	private void getDate_From_DatePicker() 
	{
		// The picker gets the shared dateandtime and reports back through this listener;
		// cancelling only closes the dialog and leaves DOB and age unchanged.
		new DatePickerDailog(getActivity(),dateandtime, new DatePickerDailog.DatePickerListner() 
		{
			
			@Override
			public void OnDoneButton(Dialog datedialog, Calendar c) 
			{
				datedialog.dismiss();
				// Only year, month and day are copied into dateandtime, so its time of day is
				// kept.
				dateandtime.set(Calendar.YEAR,c.get(Calendar.YEAR));
				dateandtime.set(Calendar.MONTH,c.get(Calendar.MONTH));
				dateandtime.set(Calendar.DATE,c.get(Calendar.DATE));
				// The text is parsed back into integers by getDate_into_integer, so this format
				// and the split on "-" must stay in step.
				textView_DOB.setText(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
				getDate_into_integer();
				// Example: a picked 15th of month 7 of year Y gives text "Y-07-15", then year Y,
				// month 7 and date 15, and calculateAge turns month 7 into Calendar month 6.
				textView_Age.setText(calculateAge(year, month, date));
				
			}
			
			@Override
			public void OnCancelButton(Dialog datedialog) {
				datedialog.dismiss();
				
			}
		}).show();
	}
	
    /**
     * Splits the DOB text on "-" and parses each part; text without three numeric parts would
     * throw, and it is called only right after the picker has written a yyyy-MM-dd date.
     */
    private void getDate_into_integer() 
    {
		String dob=textView_DOB.getText().toString().trim();
		String numbers[]=dob.split("-");
		int[] values=new int[numbers.length];
		for(int i=0;i<numbers.length;i++){
		    values[i] = Integer.parseInt(numbers[i]);
		}
		year=values[0];
		month=values[1];
		date=values[2];
	}
    
	// birthMonth is 1-based, as read from the yyyy-MM-dd text
	private String calculateAge(int birthYear, int birthMonth, int birthDay) 
	{
	
		Calendar today = Calendar.getInstance();
		Calendar birthDate = Calendar.getInstance();
	
		int age = 0;	
		birthDate.set(birthYear, birthMonth - 1, birthDay);
		// Starts from the plain year difference, for example 30 for a birth year 30 years back;
		// one is taken off below if this year's birthday is still ahead.
		age = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
		// The birthday is moved into this year, so a leap year on one side only does not shift its
		// day of the year.
		birthDate.set(Calendar.YEAR, today.get(Calendar.YEAR));
	
		// Example: today is day 100 of the year and the birthday, moved into this year, is day
		// 150, so 100 < 150 and the age drops from 30 to 29; on the birthday itself the days are
		// equal and 30 stands.
		if (today.get(Calendar.DAY_OF_YEAR) < birthDate.get(Calendar.DAY_OF_YEAR))
	    age--;    
	    // Returned as text because it goes straight into textView_Age.
	    Integer ageInt = new Integer(age);
		return ageInt.toString();	
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) 
	{
		// Only the two spinners given this listener in clickEvent reach here; the default case
		// ignores any other.
		switch (parent.getId()) 
		{
			case R.id.spinner_U_S_Citizen:
				selectCitizenship();
				break;
					
			case R.id.spinner_home_State:
				getHomeCountyList();	
				break;
				
			default:
				break;
		}
	}
	
	private void selectCitizenship() 
	{
		// Compared by the exact text "Yes", which is position 0 of the fixed list.
		if(spinner_U_S_Citizen.getSelectedItem().toString().equals("Yes"))
		{
			ArrayList<String> list=new ArrayList<String>();
			list.add("United States");
			ArrayAdapter<String> adapter =new ArrayAdapter<String>(getActivity(),R.layout.dropdown_spinner, list);
			// On the citizen path home country is narrowed to one entry and the state list is
			// fetched too; the county request then follows from the state spinner's selection, and
			// that reply closes pDialog.
			spinner_Home_country.setAdapter(adapter);
			
			pDialog= new ProgressDialog(getActivity());
			pDialog.setCanceledOnTouchOutside(false);
		  	pDialog.setMessage("Please Wait...");
		  	pDialog.setCancelable(false);
		  	pDialog.show();
			// Both requests are started here; callwebservice tells their replies apart by tag, and
			// each handler works on its own spinners.
			new WebServiceGet(getActivity(), "https://service.example/ecell/index.php/webservice/Statelist",this,"StatelistUrl");
			new WebServiceGet(getActivity(),"https://service.example/ecell/index.php/webservice/Countrieslist", this,"CountrieslistUrl");
			
		}
		else
		{
			// The non-citizen path fetches only countries; the state and county spinners keep
			// whatever list they last had, none on a first visit.
			pDialog1= new ProgressDialog(getActivity());
			pDialog1.setCancelable(false);
			pDialog1.setCanceledOnTouchOutside(false);
			pDialog1.setMessage("Please Wait...");
			pDialog1.show();
			new WebServiceGet(getActivity(),"https://service.example/ecell/index.php/webservice/Countrieslist", this,"CountrieslistUrl");
			
		}
	
	}
	private void getHomeCountyList() 
	{
		// Relies on arList_stateId matching the state spinner's positions: selecting position 3
		// sends the id at index 3 as state_id.
		List<NameValuePair> list = new ArrayList<NameValuePair>(1);
		list.add(new BasicNameValuePair("state_id",arList_stateId.get(spinner_home_State.getSelectedItemPosition())));
		// Sent as a POST under the tag "Countylist", whose reply closes pDialog.
		new WebservicePost(getActivity(), "https://service.example/ecell/index.php/webservice/Countylist", this,list,"Countylist");
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void callwebservice(String getResponse, String callurl) 
	{
		// An empty response is treated as a failed request: any shown dialog is closed and a
		// short toast is shown.
		if(!(getResponse.equals("")) && (getResponse.length()!=0))
		{
			// Each tag is the last argument given when its request was made; an unknown tag is
			// ignored.
			switch (callurl) 
			{
				case "CountrieslistUrl":
					getCountryList(getResponse);
					break;
					
				case "StatelistUrl":
					getStateList(getResponse);
					break;
					
				case "Countylist":
					// Closed before parsing, so the dialog goes away even if the county reply is
					// malformed.
					pDialog.dismiss();
					getCountyList(getResponse);
					break;
					
				default:
					break;
			}
		}
		else
		{
			if(pDialog !=null)
			{
				pDialog.dismiss();
			}
			if(pDialog1 !=null)
			{
				pDialog1.dismiss();
			}
			Toast.makeText(getActivity()," BAD INTERNET CONNECTION \n RESPONSE TIME OUT ",Toast.LENGTH_SHORT).show();
		}
		
	} //End of callwebservice method..
	
	/**
	 * Rebuilds the country list from the reply's "Data" array, recording the index of "United
	 * States" in count while adding names.
	 */
	private void getCountryList(String getResponse) 
	{
		arListHome_country = new ArrayList<String>();
	    try
		{
			JSONArray jsonArray = new JSONObject(getResponse).getJSONArray("Data");
			
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject jsonObject =jsonArray.getJSONObject(i);
				arListHome_country.add(jsonObject.optString("name_en"));
				// Uses i as the index of the name just added, which matches because every element
				// adds exactly one entry.
				if(arListHome_country.get(i).toString().trim().equals("United States"))
				{
					count=i;
				}
			}
			ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity(),R.layout.dropdown_spinner, arListHome_country);
			ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(getActivity(),R.layout.dropdown_spinner, arListHome_country);
			// The citizenship choice is read again because this reply can arrive after it changed:
			// a citizen's home country stays the single "United States" entry and work country is
			// set to it, while only the non-citizen branch restores saved or profile selections.
			if(spinner_U_S_Citizen.getSelectedItem().toString().equals("Yes"))
			{
				ArrayList<String> list=new ArrayList<String>();
				list.add("United States");
				ArrayAdapter<String> adapter =new ArrayAdapter<String>(getActivity(),R.layout.dropdown_spinner, list);
				spinner_Home_country.setAdapter(adapter);
				spinner_work_country.setAdapter(adapter4);
				spinner_work_country.setSelection(count);
			}
			else
			{
				spinner_Home_country.setAdapter(adapter3);
				spinner_work_country.setAdapter(adapter4);
				// Closes the non-citizen dialog; on the citizen branch pDialog is left for the
				// county reply.
				pDialog1.dismiss();
				if(getArguments().containsKey("TYPE"))
				{
					// Restoration follows the same three-way choice as onCreateView: saved
					// positions for a return visit or a sign-up, names from the profile response
					// otherwise.
					spinner_Home_country.setSelection(shpref.read_position_spinner_Home_country(getActivity()));
					spinner_work_country.setSelection(shpref.read_position_spinner_work_country(getActivity()));
				}
				else if(getArguments().getString("ID").toString().trim().equals("from_My_Profile_Page"))
				{
					// Matched by name, since the profile response stores country names under
					// "Country" and "Country2"; indexOf returns -1 when a name is not in the list.
					spinner_Home_country.setSelection(arListHome_country.indexOf(getValue.optString("Country")));
					spinner_work_country.setSelection(arListHome_country.indexOf(getValue.optString("Country2")));
				}
				else
				{
					spinner_Home_country.setSelection(shpref.read_position_spinner_Home_country(getActivity()));
					spinner_work_country.setSelection(shpref.read_position_spinner_work_country(getActivity()));
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getStateList(String getResponse) 
	{
		// Names and ids are rebuilt together so their indexes stay aligned.
		arListHome_State = new ArrayList<String>();
		arList_stateId = new ArrayList<String>();
	    try
		 {
			JSONArray jsonArray = new JSONObject(getResponse).getJSONArray("Data");
			for (int i = 0; i < jsonArray.length(); i++) 
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				arListHome_State.add(jsonObject.optString("State_name"));
				arList_stateId.add(jsonObject.optString("State_Id"));
			}
			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(),R.layout.dropdown_spinner, arListHome_State);
		    spinner_home_State.setAdapter(adapter1);
			
		} catch (Exception e) {
			e.printStackTrace();
			// Without a new state list no county request may follow, and only its reply would close
			// the citizen's dialog.
			pDialog.dismiss();
		}
	   
	   // Runs after the try even when parsing failed, so the selection is set on whatever adapter
	   // the spinner then has.
	   if(getArguments().containsKey("TYPE"))
	   {
		   spinner_home_State.setSelection(shpref.read_position_spinner_home_State(getActivity()));
	   }
	   else if(getArguments().getString("ID").toString().trim().equals("from_My_Profile_Page"))
	   {
		   // The profile response gives the state by name; its index in the name list is also its
		   // index in arList_stateId.
		   spinner_home_State.setSelection(arListHome_State.indexOf(getValue.optString("State")));
	   }
	   else
	   {
		   spinner_home_State.setSelection(shpref.read_position_spinner_home_State(getActivity()));
	   }
	   
	}
	private void getCountyList(String getResponse)
	{
	    // One "County" name per element of the reply's "Data" array; a parse failure leaves the
	    // list empty or partial, and it is still set as the adapter below.
	    arListHome_County = new ArrayList<String>();
	   try
	   {
		JSONArray jsonArray = new JSONObject(getResponse).getJSONArray("Data");
		for (int i = 0; i < jsonArray.length(); i++)
		{
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			arListHome_County.add(jsonObject.optString("County"));
		}
	  } catch (Exception e) {
		e.printStackTrace();
	  }
	  ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(),R.layout.dropdown_spinner, arListHome_County);
	  spinner_home_County.setAdapter(adapter2);
	  
	  if(getArguments().containsKey("TYPE"))
	  {
		  spinner_home_County.setSelection(shpref.read_position_spinner_home_County(getActivity()));
	  }
	  else if(getArguments().getString("ID").toString().trim().equals("from_My_Profile_Page"))
	  {
		  // Looks up the profile response's "CountyID" value among the county names.
		  spinner_home_County.setSelection(arListHome_County.indexOf(getValue.optString("CountyID")));
	  }
	  else
	  {
		  spinner_home_County.setSelection(shpref.read_position_spinner_home_County(getActivity()));
	  }
	  
    }
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		// The root view must be focusable and focused to receive key events, which is how the back
		// key reaches the listener below.
		getView().setFocusableInTouchMode(true);
	    getView().requestFocus();
	    getView().setOnKeyListener( new View.OnKeyListener() 
	    {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) 
            {
                // Every key-down is consumed; only the back key navigates
                if( event.getAction() == KeyEvent.ACTION_DOWN )
                {
                    if( keyCode == KeyEvent.KEYCODE_BACK ) 
                    {
                    	// Navigation is committed before the save; a commit runs later rather than
                    	// at once, so the fields are still readable by getEditText_SpinnerValue.
                    	gotoPrevious();
                    	getEditText_SpinnerValue();
                    }
                    return true;
                }
                
                // Key-up events are not consumed and pass on to the rest of the system.
                return false;
            }
        } );
		
	} // End Of onActivityCreated Method...
	
	
}
