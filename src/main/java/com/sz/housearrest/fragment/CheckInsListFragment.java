/*
 * Shows the check-in requests for the stored felon id as a list and lets the user answer one or
 * send a new sobriety or voluntary check-in from a popup menu. Each request is posted through
 * WebservicePost with this fragment as the WebInterface receiver, and callwebservice switches on
 * the tag passed with each post. The MessageScreen replies rebuild msgDetails_List and rebind the
 * ListView, while the two check-in replies trigger a fresh reload. msgDetails_List is the state
 * shared between replies and taps: onItemClick indexes it by position, clears stored media files,
 * works out whether the request is at least 15 minutes old, and opens either a
 * VoluntaryCheckinRequestFragment or the pin_view activity depending on the app package.
 */
package com.sz.housearrest.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.housearrest.R;
import com.sz.housearrest.activity.LogInPageActivity;
import com.sz.housearrest.activity.pin_view;
import com.sz.housearrest.asynctask.WebservicePost;
import com.sz.housearrest.customadapter.ListCheckInCustomAdapter;
import com.sz.housearrest.intrface.WebInterface;
import com.sz.housearrest.util.CheckIns_MessageDetails;
import com.sz.housearrest.util.SharedPreference;
import com.sz.housearrest.util.VariableDeclaration;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, list item listener and web reply receiver, so each of these
 * routes back into the methods below.
 */
public class CheckInsListFragment  extends Fragment implements View.OnClickListener, WebInterface,AdapterView.OnItemClickListener
{
	private ListView checkInsListView;
	private ImageView showMenuImageView;
	private RelativeLayout showPopUpCheckIns;
	/**
	 * True while the popup menu is shown; showMenu sets it and hideMenu clears it, so the menu
	 * icon toggles between the two.
	 */
	private boolean flag=false;
	private LinearLayout linearLayout_SobrietyCheckin, linearLayout_VoluntaryCheckin;
	/**
	 * Taken from preferences in getCheckinsValue and from LogInPageActivity.fid when the fragment
	 * is shown again; only the MessageScreen2 post sends this field.
	 */
	private String fid;
	private ProgressDialog pDialog;
	private View parent_view;
	/**
	 * Set true when the fragment is shown again and by the check-in replies; read and cleared by
	 * the two list reply branches.
	 */
	private boolean check_flag = false;
	/**
	 * Replaced by a new list on each parsed reply rather than cleared, and onItemClick indexes the
	 * list bound by the latest reply, so positions line up with the rows on screen.
	 */
	private ArrayList<CheckIns_MessageDetails> msgDetails_List = new  ArrayList<CheckIns_MessageDetails>();
	private Display mDisplay;
	/**
	 * Display size in pixels, captured in initView and used only to size the popup menu.
	 */
	private int width, height;
	private SharedPreference shpref = new SharedPreference();
	private String deviceMan;
	/**
	 * Result of the last getTimeDiff call; kept as a field, so it also reaches
	 * gotoVoluntaryCheckinReplyPage and the pin_view extras.
	 */
	private boolean result=false;
	private TextView tv_sobriety_menu;
	/**
	 * This class only reads and clears this flag; when it is true on resume, the whole fragment is
	 * replaced by a fresh instance.
	 */
	public static boolean allowRefresh;

	@Override
	public void onResume()
	{
		super.onResume();
		// The flag is cleared before the replace, so the new instance's own onResume does not
		// replace itself again.
		if(allowRefresh)
		{
			allowRefresh=false;
			// The new instance runs onCreateView again, which shows the progress dialog and
			// fetches the list and count from scratch.
			Fragment fragment = new CheckInsListFragment();
			FragmentManager fm = getFragmentManager();
			fm.beginTransaction()
					.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), fragment)
					.commit();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) 
	{
		super.onHiddenChanged(hidden);
		if(!hidden)
		{
			// This same fragment is attached again, so the container keeps showing it.
			getFragmentManager().beginTransaction().detach(this).attach(this).commit();
			// check_flag is set before the post so that the MessageScreen2 reply opens item 0 of
			// the fresh list.
			fid=LogInPageActivity.fid;
			check_flag=true;
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>( 1 );
			nameValuePairs.add(new BasicNameValuePair("fid",fid));
			// No progress dialog is shown for this post, and the MessageScreen2 branch dismisses
			// none.
			new WebservicePost(getActivity(),"https://checkin-service.example/ecell/index.php/webservice/MessageScreen", this, nameValuePairs,"MessageScreen2");

			ArrayList<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>( 1 );
			nameValuePairs1.add(new BasicNameValuePair("felon_id",fid));
			new WebservicePost(getActivity(),"https://checkin-service.example/ecell/index.php/webservice/CountRequest", this, nameValuePairs1,"CheckinsCount");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		parent_view= inflater.inflate(R.layout.activity_check_ins_list, null);
		// initView must run before clickEvent, because the listeners are attached to the views it
		// looks up.
		initView();
		getCheckinsValue();
		clickEvent();
		((NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		return parent_view;
	}

	private void getCheckinsValue()
	{
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>( 1 );
		nameValuePairs.add(new BasicNameValuePair("fid",shpref.read_FelonId(getActivity())));
		fid=shpref.read_FelonId(getActivity());
		// The dialog cannot be dismissed by the user; only the MessageScreen branch or the
		// empty-reply branch of callwebservice closes it.
		pDialog = new ProgressDialog(getActivity());
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setCancelable(false);
		pDialog.setMessage("Please wait...");
		// A failure to show the dialog is logged and the request is still sent.
		try {
			pDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		new WebservicePost(getActivity(),"https://checkin-service.example/ecell/index.php/webservice/MessageScreen", this, nameValuePairs,"MessageScreen");
		// Sent right after the list request with the same preference id, under the tag
		// CheckinsCount.
		getCheckinsUnreadMessage();
	}

	private void getCheckinsUnreadMessage()
	{
		ArrayList<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>( 1 );
		nameValuePairs1.add(new BasicNameValuePair("felon_id",shpref.read_FelonId(getActivity())));
		new WebservicePost(getActivity(),"https://checkin-service.example/ecell/index.php/webservice/CountRequest", this, nameValuePairs1,"CheckinsCount");
	}

	private void initView()
	{
		mDisplay = getActivity().getWindowManager().getDefaultDisplay();
		// Stored both in the shared VariableDeclaration statics and in this fragment's own fields.
		VariableDeclaration.width = mDisplay.getWidth();
		VariableDeclaration.height = mDisplay.getHeight();
		width = VariableDeclaration.width;
		height = VariableDeclaration.height;
		checkInsListView=(ListView)parent_view.findViewById(R.id.checkInsListView);
		showMenuImageView=(ImageView)parent_view.findViewById(R.id.showMenuImageView);
		showPopUpCheckIns=(RelativeLayout)parent_view.findViewById(R.id.showPopUpCheckIns);
		deviceMan=Build.MANUFACTURER;
		Log.e("MANUFACTURER",deviceMan);
	}

	private void clickEvent()
	{
		showMenuImageView.setOnClickListener(this);
		checkInsListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// The two check-in ids only have this listener once showMenu has inflated the popup, so
		// they are reached only while the menu is open.
		switch (v.getId())
		{
		case R.id.linearLayout_SobrietyCheckin:
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>( 1 );
			nameValuePairs.add(new BasicNameValuePair("FelonID",shpref.read_FelonId(getActivity())));
			// The reply, under tag SobrietyCheckIn, hides the menu and reloads the list.
			new WebservicePost(getActivity(),"https://checkin-service.example/ecell/index.php/Webservice/SobrietyCheckIn", this, nameValuePairs,"SobrietyCheckIn");
			break;

		case R.id.linearLayout_VoluntaryCheckin:
			ArrayList<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>( 1 );
			nameValuePairs1.add(new BasicNameValuePair("FelonID",shpref.read_FelonId(getActivity())));
			new WebservicePost(getActivity(),"https://checkin-service.example/ecell/index.php/Webservice/VoluntaryCheckIn", this, nameValuePairs1,"VoluntaryCheckIn");
			break;

		case R.id.showMenuImageView:
			if(!flag)
			{
				showMenu();
			}
			else
			{
				hideMenu();
			}
			break;
		}
	}

	private void showMenu()
	{
		flag=true;
		// Dims the list to 60 percent opacity while the menu covers it; hideMenu restores full
		// opacity.
		checkInsListView.setAlpha((float) 0.60);
		LayoutInflater inflater1 = getActivity().getLayoutInflater();
		View checkinsPoupMenuView = inflater1.inflate(R.layout.checkins_popup_menu, null);
		// The popup container spans the full display size, offset by 10 px on the left and 8 px on
		// top.
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(width,height);
		lp1.setMargins(10, 8, 0, 0);
		showPopUpCheckIns.setLayoutParams(lp1);
		showPopUpCheckIns.addView(checkinsPoupMenuView);

		LinearLayout ll=(LinearLayout)checkinsPoupMenuView.findViewById(R.id.llInflate);
		// Inner menu box is 64 percent of the width and 18 percent of the height with integer
		// division, e.g. a 1080 x 1920 display gives 691 x 345 px.
		RelativeLayout.LayoutParams rlparam = new RelativeLayout.LayoutParams(width*64/100, height*18/100);
		ll.setLayoutParams(rlparam);

		showPopUpCheckIns.setVisibility(View.VISIBLE);
		linearLayout_VoluntaryCheckin=(LinearLayout)checkinsPoupMenuView.findViewById(R.id.linearLayout_VoluntaryCheckin);
		linearLayout_VoluntaryCheckin.setOnClickListener(this);

		String appPackageName  = getActivity().getPackageName();
		Log.d(EventBus.TAG,"appPackageName : "+appPackageName);

		// For this package the sobriety label is hidden and the sobriety layout gets no click
		// listener, so only voluntary check-in can be sent from the menu.
		if (appPackageName.equals("com.project.mydayncourt"))
		{
			tv_sobriety_menu =(TextView)checkinsPoupMenuView.findViewById(R.id.tv_SobrietyCheckin);
			tv_sobriety_menu.setVisibility(View.INVISIBLE);
		}
		else
			{
			linearLayout_SobrietyCheckin=(LinearLayout)checkinsPoupMenuView.findViewById(R.id.linearLayout_SobrietyCheckin);
			linearLayout_SobrietyCheckin.setOnClickListener(this);
		}

	}

	private void hideMenu()
	{
		showPopUpCheckIns.setVisibility(View.GONE);
		// Removing the inflated menu is needed because showMenu adds a new copy each time; without
		// it menus would stack in the container.
		showPopUpCheckIns.removeAllViews();
		checkInsListView.setAlpha((float) 1.0);
		flag=false;
	}

	@Override
	public void callwebservice(String result, String get_Set_method)
	{
		// Any non-null, non-empty reply goes to the switch; a null or empty one is handled below
		// as a timeout.
		if(result!=null && !result.equals("") && result.length()!=0)
		{
			switch (get_Set_method)
			{
			// The check-in reply body is not parsed; any non-empty reply is taken as success and
			// the list is reloaded with check_flag set, so its first item opens.
			case "SobrietyCheckIn":
				check_flag=true;
				hideMenu();
				// Reloading shows the blocking progress dialog again and re-requests both the list
				// and the count.
				getCheckinsValue();
				break;

			case "VoluntaryCheckIn":
				check_flag=true;
				hideMenu();
				getCheckinsValue();
				break;
			case "MessageScreen":
				try
				{
					// The list is rebuilt from scratch on each reply that holds a Data array, so a bad
					// reply leaves the shown rows and their list as they were. Missing JSON fields
					// become empty strings through optString and are trimmed.
					JSONObject jo = new JSONObject(result);
					JSONArray ja = jo.getJSONArray("Data");
					msgDetails_List=new ArrayList<CheckIns_MessageDetails>();

					for (int i = 0; i < ja.length(); i++)
					{
						CheckIns_MessageDetails messageDetailsObj = new CheckIns_MessageDetails();
						JSONObject c = ja.getJSONObject(i);

						messageDetailsObj.setDate_time(c.optString("DateTime").toString().trim());
						messageDetailsObj.setMessage(c.optString("Message").toString().trim());
						messageDetailsObj.setStatus(c.optString("Status").toString().trim());
						messageDetailsObj.setMessage_id(c.optString("Message_id").toString().trim());
						messageDetailsObj.setRequest_type(c.optString("Request_type").toString().trim());
						messageDetailsObj.setTimetoComply(c.optString("TimetoComply").toString().trim());
						messageDetailsObj.setCode(c.optString("Code").toString().trim());
						msgDetails_List.add(messageDetailsObj);
					}
					// check_flag is set only after a check-in was sent or the fragment was shown
					// again, and it makes the fresh list open item 0, if any, as if tapped. It is cleared
					// after either branch, so a plain reload only rebinds the list.
					if(check_flag && !msgDetails_List.isEmpty())
					{
						final ListCheckInCustomAdapter listAdapter=new ListCheckInCustomAdapter(getActivity(), msgDetails_List);
						checkInsListView.invalidate();
						checkInsListView.setAdapter(listAdapter);
						onItemClick(null, parent_view, 0, 0);
					}
					else
					{
						final ListCheckInCustomAdapter listAdapter=new ListCheckInCustomAdapter(getActivity(), msgDetails_List);
						checkInsListView.setAdapter(listAdapter);
					}
					check_flag=false;
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				// Runs after the try/catch, so a reply that fails JSON parsing still closes the
				// blocking dialog.
				if (pDialog != null && pDialog.isShowing() )
				{
					try {
						dismissWithTryCatch(pDialog);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// Same parsing as MessageScreen for the reload started when the fragment is shown
			// again, but with no dialog to dismiss.
			case "MessageScreen2":
				try
				{
					JSONObject jo = new JSONObject(result);
					JSONArray ja = jo.getJSONArray("Data");
					msgDetails_List=new ArrayList<CheckIns_MessageDetails>();

					for (int i = 0; i < ja.length(); i++)
					{
						CheckIns_MessageDetails messageDetailsObj = new CheckIns_MessageDetails();
						JSONObject c = ja.getJSONObject(i);

						messageDetailsObj.setDate_time(c.optString("DateTime").toString().trim());
						messageDetailsObj.setMessage(c.optString("Message").toString().trim());
						messageDetailsObj.setStatus(c.optString("Status").toString().trim());
						messageDetailsObj.setMessage_id(c.optString("Message_id").toString().trim());
						messageDetailsObj.setRequest_type(c.optString("Request_type").toString().trim());
						messageDetailsObj.setTimetoComply(c.optString("TimetoComply").toString().trim());
						messageDetailsObj.setCode(c.optString("Code").toString().trim());
						msgDetails_List.add(messageDetailsObj);
					}
					if(check_flag && !msgDetails_List.isEmpty())
					{
						final ListCheckInCustomAdapter listAdapter=new ListCheckInCustomAdapter(getActivity(), msgDetails_List);
						checkInsListView.invalidate();
						checkInsListView.setAdapter(listAdapter);
						onItemClick(null, parent_view, 0, 0);
					}
					else
					{
						final ListCheckInCustomAdapter listAdapter=new ListCheckInCustomAdapter(getActivity(), msgDetails_List);
						checkInsListView.setAdapter(listAdapter);
					}
					check_flag=false;
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
			case "CheckinsCount":
				try
				{
					JSONObject json = new JSONObject(result);
					json.optString("Status").equals("1");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
		}
		else
		{
			// A null or empty reply under any tag closes the dialog and shows a timeout toast.
			if (pDialog != null && pDialog.isShowing() )
			{
				try {
					dismissWithTryCatch(pDialog);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// getActivity can return null once the fragment is detached; any exception from
			// building or showing the toast is logged rather than rethrown.
			Activity mActivity = getActivity();
			try
			{
				Toast.makeText(mActivity,"CONNECTION TIMEOUT"+"\n"+"NO RESPONSE FROM SERVER", Toast.LENGTH_SHORT).show();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Swallows any exception from dismiss without logging, so callers can always call it on a
	 * showing dialog.
	 */
	public void dismissWithTryCatch(Dialog dialog) {
		try {
			dialog.dismiss();
		} catch (final Exception e) {

		}
	}

	/**
	 * Called by the list on a tap and directly from callwebservice with a null parent and position
	 * 0; only position is used, and it must be a valid index into msgDetails_List.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		CheckIns_MessageDetails checIns_msg=msgDetails_List.get(position);
		// A request whose trimmed status is exactly Received is not opened again; an alert is
		// shown instead.
		if(checIns_msg.getStatus().toString().trim().equals("Received"))
		{
			showDialog("Client","You have already replied to this Request");
		}
		else
			{
			
			// Before a new reply starts, the stored video, the last check-in image and the stored
			// image path file are deleted so no earlier capture is reused.
			SharedPreference sharedpre = new SharedPreference();
			String videoPath =sharedpre.read_VideoPath(getActivity());
			File videofile =new File(videoPath);
			if(videofile.exists())
			{
				videofile.delete();
			}
			
			shpref.clear_VideoPath(getActivity());
			
			// Fixed location under the external storage root:
			// House_Arrest_Client/myLastCheckin.PNG.
			String root = Environment.getExternalStorageDirectory().toString();
		    File myDir = new File(root+"/House_Arrest_Client");
		    File file1 =  new File (myDir, "myLastCheckin.PNG");
		    if (file1.exists ())
		    		file1.delete();
			
			SharedPreference share_pref = new SharedPreference();
			String file_path =share_pref.read_Image_path(getActivity());
			File imgfile =new File(file_path);
			if(imgfile.exists())
			{
				imgfile.delete();
			}
			
			
			// If the date fails to parse, the exception is logged and result keeps its value from
			// the previous tap, or false if none.
			try
			{
				result=getTimeDiff(checIns_msg.getDate_time());//true when 15 minutes or more have passed since the request
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			String msg = null;

			// Maps the trimmed message text to a heading; any other text, empty included, becomes
			// a random check-in request.
			if(checIns_msg.getMessage().toString().trim().equals("Voluntary check-in"))
			{
				msg = "Voluntary Check-in Request";
			}
			else if(checIns_msg.getMessage().toString().trim().equals("Sobriety check-in"))
			{
				msg="Sobriety Check-in Request";
			}
			else
			{
				msg="Random Check-in Request";
			}

			String appPackageName  = getActivity().getPackageName();
			Log.d(EventBus.TAG,"appPackageName : "+appPackageName);

			// This package opens the reply screen as a fragment in the same container; any other
			// package starts pin_view with the same fields as extras.
			if (appPackageName.equals("com.project.mydayncourt"))
			{
				gotoVoluntaryCheckinReplyPage(position, msg);
			}
			else
				{
				Intent pinView_intent = new Intent(getActivity(),pin_view.class);
				pinView_intent.putExtra("RESULT",result);
				pinView_intent.putExtra("POSITION",position);
				pinView_intent.putExtra("MSG",msg);
				pinView_intent.putExtra("MESSAGE",msgDetails_List.get(position).getMessage());
				pinView_intent.putExtra("STATUS",msgDetails_List.get(position).getStatus());
				pinView_intent.putExtra("DATE_TIME",msgDetails_List.get(position).getDate_time());
				pinView_intent.putExtra("MESSAGE_ID",msgDetails_List.get(position).getMessage_id());
				pinView_intent.putExtra("REQUEST_TYPE",msgDetails_List.get(position).getRequest_type());
				pinView_intent.putExtra("CODE",msgDetails_List.get(position).getCode());
				// Started with request code 2; the extras carry the chosen row's fields plus the
				// heading and the time result.
				startActivityForResult(pinView_intent,2);
			}
		}
	}
	
	private void showDialog(String title, String msg)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()) 
		.create();

		alertDialog.setCancelable (false);
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.setButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Parses the server time as UTC in yyyy-MM-dd HH:mm:ss form and returns true once 15 or more
	 * whole minutes have passed, e.g. sent at 10:00:00, now 10:14:59 gives 14 minutes and false,
	 * while 10:15:00 gives true; a time in the future gives a negative difference and false.
	 */
	private boolean getTimeDiff(String msgFromServer) throws ParseException
	{
		SimpleDateFormat input = new SimpleDateFormat("yyyy'-'MM'-'dd HH:mm:ss", Locale.US);
		// Without UTC the parse would use the device time zone and shift the difference by the
		// zone offset.
		input.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		Date msgDate=input.parse(msgFromServer);

		Date now = new Date();
		long difference = now.getTime() - msgDate.getTime();
		// toMinutes truncates toward zero, so partial minutes never count toward the 15.
		long minutes = TimeUnit.MILLISECONDS.toMinutes(difference);
		long days= TimeUnit.MILLISECONDS.toDays(difference); 

		if(days>=1 || minutes>=15)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Reads a status string from preferences and branches on it and on the device manufacturer;
	 * each branch that navigates builds a VoluntaryCheckinRequestFragment from the row at position
	 * and replaces the container with it.
	 */
	private void gotoVoluntaryCheckinReplyPage(int position,String msg)
	{
		String garmin_status = new SharedPreference().read_status(getActivity());
		// The status is compared as a string, so a value such as 03 does not match 3.
		if(garmin_status.toString().equals("3"))
		{
			if(deviceMan.equals("samsungg"))
			{
				if(garmin_status.toString().equals("33"))
				{
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("message_array",msgDetails_List);
					bundle.putInt("POSITION",position);
					bundle.putString("class", "checkinlist");
					bundle.putBoolean("RESULT", result);
					bundle.putString("MSG",msg);
				}
				else
					{
					VoluntaryCheckinRequestFragment vcInfo = new VoluntaryCheckinRequestFragment();
					FragmentManager fm = getFragmentManager();
					FragmentTransaction fragmentTransaction = fm.beginTransaction();
					Bundle bundle = new Bundle();
					// Arguments use the same keys as the pin_view extras, so the reply screen gets
					// the same fields whichever way it is opened.
					bundle.putBoolean("RESULT", result);
					bundle.putInt("POSITION",position);
					bundle.putString("MSG", msg);
					bundle.putString("MESSAGE",msgDetails_List.get(position).getMessage());
					bundle.putString("STATUS",msgDetails_List.get(position).getStatus());
					bundle.putString("DATE_TIME",msgDetails_List.get(position).getDate_time());
					bundle.putString("MESSAGE_ID",msgDetails_List.get(position).getMessage_id());
					bundle.putString("REQUEST_TYPE",msgDetails_List.get(position).getRequest_type());
					bundle.putString("CODE",msgDetails_List.get(position).getCode());
					vcInfo.setArguments(bundle);

					// The replace is not added to the back stack, so this list fragment is removed
					// from the container rather than kept behind the reply screen.
					fragmentTransaction.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(),
							vcInfo);
					fragmentTransaction.commit();
				}	
			}
			else
				{
				VoluntaryCheckinRequestFragment vcInfo = new VoluntaryCheckinRequestFragment();
				FragmentManager fm = getFragmentManager();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				Bundle bundle = new Bundle();
				bundle.putBoolean("RESULT", result);
				bundle.putInt("POSITION",position);
				bundle.putString("MSG", msg);
				bundle.putString("MESSAGE",msgDetails_List.get(position).getMessage());
				bundle.putString("STATUS",msgDetails_List.get(position).getStatus());
				bundle.putString("DATE_TIME",msgDetails_List.get(position).getDate_time());
				bundle.putString("MESSAGE_ID",msgDetails_List.get(position).getMessage_id());
				bundle.putString("REQUEST_TYPE",msgDetails_List.get(position).getRequest_type());
				bundle.putString("CODE",msgDetails_List.get(position).getCode());
				vcInfo.setArguments(bundle);

				fragmentTransaction.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(),
						vcInfo);
				fragmentTransaction.commit();
			}
		}
		else
		{
			if(deviceMan.equals("samsungg"))
			{
				if(garmin_status.toString().equals("33"))
				{
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("message_array", msgDetails_List);
					bundle.putInt("POSITION", position);
					bundle.putString("class", "checkinlist");
					bundle.putBoolean("RESULT", result);
					bundle.putString("MSG", msg);
				}
				else
					{
					// Same fragment hand-off as above, reached when the status is not 3 on a
					// device whose manufacturer string matches.
					VoluntaryCheckinRequestFragment vcInfo = new VoluntaryCheckinRequestFragment();
					FragmentManager fm = getFragmentManager();
					FragmentTransaction fragmentTransaction = fm.beginTransaction();
					Bundle bundle = new Bundle();
					bundle.putBoolean("RESULT", result);
					bundle.putInt("POSITION",position);
					bundle.putString("MSG", msg);
					bundle.putString("MESSAGE",msgDetails_List.get(position).getMessage());
					bundle.putString("STATUS",msgDetails_List.get(position).getStatus());
					bundle.putString("DATE_TIME",msgDetails_List.get(position).getDate_time());
					bundle.putString("MESSAGE_ID",msgDetails_List.get(position).getMessage_id());
					bundle.putString("REQUEST_TYPE",msgDetails_List.get(position).getRequest_type());
					bundle.putString("CODE",msgDetails_List.get(position).getCode());
					vcInfo.setArguments(bundle);

					fragmentTransaction.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(),
							vcInfo);
					fragmentTransaction.commit();
				}	
			}
			else
				{
				// Same hand-off for any other status and manufacturer, using the row at position
				// and the current result field.
				VoluntaryCheckinRequestFragment vcInfo = new VoluntaryCheckinRequestFragment();
				FragmentManager fm = getFragmentManager();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				Bundle bundle = new Bundle();
				bundle.putBoolean("RESULT", result);
				bundle.putInt("POSITION",position);
				bundle.putString("MSG", msg);
				bundle.putString("MESSAGE",msgDetails_List.get(position).getMessage());
				bundle.putString("STATUS",msgDetails_List.get(position).getStatus());
				bundle.putString("DATE_TIME",msgDetails_List.get(position).getDate_time());
				bundle.putString("MESSAGE_ID",msgDetails_List.get(position).getMessage_id());
				bundle.putString("REQUEST_TYPE",msgDetails_List.get(position).getRequest_type());
				bundle.putString("CODE",msgDetails_List.get(position).getCode());
				vcInfo.setArguments(bundle);

				fragmentTransaction.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(),
						vcInfo);
				fragmentTransaction.commit();
			}
		}
	}
}
