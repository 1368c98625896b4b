/*
 * Shows a monitored person's scoreboard and acts as a home page with a pop-up menu. Once the view
 * is inflated, initView starts ScoreboardTask, which posts the stored felon ID and app version to
 * a web service; getResponseValue then fills the text views, loads a rounded profile picture,
 * chooses between the check-in image and the speedometer, and sets static flags read elsewhere.
 * moveNeedle runs a worker thread that steps the speedometer one degree at a time through a
 * Handler, from the last saved needle value to the on-time percentage. The static parent_view lets
 * DoBattery redraw the battery bar from the current ConnectionService level, both during initView
 * and on EventBus type-101 events posted back to the UI thread. onCreate also may prompt for
 * high-accuracy location and starts a Play Store version check at most once a day.
 */
package com.sz.housearrest.fragment;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.sz.housearrest.R;
import com.sz.housearrest.activity.BLEScanActivity;
import com.sz.housearrest.activity.ConnectionService;
import com.sz.housearrest.activity.LogInPageActivity;
import com.sz.housearrest.activity.MainLogInActivity;
import com.sz.housearrest.asynctask.WebservicePost;
import com.sz.housearrest.bean.MessageEvent;
import com.sz.housearrest.intrface.WebInterface;
import com.sz.housearrest.util.Add_Current_Location;
import com.sz.housearrest.util.BLEConnected;
import com.sz.housearrest.util.BLEConnectedService;
import com.sz.housearrest.util.BLEManager;
import com.sz.housearrest.util.BadgeNotificationService;
import com.sz.housearrest.util.LoginDialog;
import com.sz.housearrest.util.SharedPreference;
import com.sz.housearrest.util.SpeedPreference;
import com.sz.housearrest.util.SpeedometerView;
import com.sz.housearrest.util.VariableDeclaration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class ScoreBoard_Page_Fragment extends Fragment implements View.OnClickListener,WebInterface{

	/**
	 * Rebuilt on each moveNeedle call on the main thread; it receives the needle angles sent by
	 * the worker thread. Being static, the newest instance replaces any earlier one.
	 */
	static Handler handler;

	/**
	 * The log tag is taken from ConnectionService's simple name, so this page's log lines appear
	 * under that tag.
	 */
	private static final String TAG =ConnectionService.class.getSimpleName();
	/**
	 * Copied from VariableDeclaration in initView and used by showMenu to size the menu as a share
	 * of the screen.
	 */
	private int height,width;
	/**
	 * parent_view is reassigned on every onCreateView, so the static DoBattery always draws into
	 * the newest inflated page. dialog_view holds the current menu view and stays null until
	 * showMenu first runs.
	 */
	private static View parent_view = null,dialog_view=null,fragment_view=null;
	private ImageView profileImageView,showMenuImageView;
	// Picasso holds its target only weakly, so the field keeps the profile picture's target alive.
	private Target profileTarget;
	private Display mDisplay;
	private TextView tv_Name,tv_last_Checkin,tv_Monitoring_Period,tv_MonitoringTime,tv_Total_Checkin,tv_Outstanding,
			tv_Ontime,tv_Late,tv_TextView07,tv_Total_Voluntary_Chevck_in,tv_OutstandingPercentege,tv_OnTimePercentage,
			tv_LatePercentage,tv_VoluntaryCheck_in_Percentage,showMyProfile,showBracelet,showAboutUs,showContactUs,showLogOut;
	private TextView showBuildVersion;
	private RelativeLayout showPopUp;

	/**
	 * True while the menu is meant to be showing; the menu icon toggles it, and hideMenu resets
	 * it.
	 */
	private boolean flag = false;
	public ImageView showBraceletRed;
	public ImageView showBraceletBlue;
	public static ProgressBar progressBar;

	private SharedPreference shpref;
	private BLEConnectedService bleConnected_sevice;
	private ImageView arrowImag;
	private Button changeNeedleValueBtn;
	public Button connection_btn;
	/**
	 * Static copy of the stored felon ID, read once in initView.
	 */
	public static String FelonID;
	// needle
	private SpeedPreference speedPreference;
	private SpeedometerView mView;
	private String speedValueStr;
	private long delay=10000;
	/**
	 * Needle start in whole degrees, taken from the value SpeedPreference saved on the previous
	 * animation.
	 */
	private int startAngle;
	/**
	 * Stays "0" until a scoreboard response sets it from the "breathalyzer" field.
	 */
	public static String breathalyzertype="0";
	private String ClientStatus,AgentStatus;
	/**
	 * On-time percentage string from the latest response, used as the needle target; it holds
	 * "0.0" until a response arrives.
	 */
	public String change_val="0.0";
	private String priceStr;
	private String result;
	private boolean error = false;
	private Handler mHandler = new Handler();
	private BluetoothAdapter mBluetoothAdapter;
	private BLEConnected bleConnected;
	public ImageView CheckinimageView;
	public static Runnable mRunnable;
	private static Thread mThread;
	private Thread threadMainMeter;
	/**
	 * Set by getResponseValue: true only when the response's gpsnotifications field is exactly
	 * "1".
	 */
	public static boolean gpsnotifications;

	/**
	 * Shows a toast when a Bluetooth device is found, and logs when a device's bond state falls
	 * back to none.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The device extra is read for every action, but it is dereferenced only in the
			// bond-state branch, after the action has matched.
			BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				Toast.makeText(getActivity(), "Device Found", Toast.LENGTH_SHORT).show();
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)
					&& device.getBondState() == BluetoothDevice.BOND_NONE) {
				Log.d("BlueToothTestActivity", "cancel");
			}
		}
	};

	/**
	 * Reads the system location mode. If the setting is absent, it returns high accuracy, so
	 * onCreate skips its prompt.
	 */
	public int getLocationMode(Context context) {
		try {
			return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
	}
	/**
	 * Draws ConnectionService.mBatteryLevel onto the page's progress bar. It returns false when no
	 * page view has been inflated yet, and true once the bar is updated.
	 */
	public static boolean DoBattery() {
		if (parent_view==null)
			return false;

		ProgressBar progress = (ProgressBar) parent_view.findViewById(R.id.progressBar);
		progress.setMax(100);
		// Multiplying by white leaves the drawable's colours unchanged. That tint remains only
		// when no branch below sets its own.
		progress.getProgressDrawable().setColorFilter(Color.rgb(255,255,255), PorterDuff.Mode.MULTIPLY);
		Log.e("Battery Level=",ConnectionService.mBatteryLevel);
		// Two-character codes count in tens: "00" is red at 0, "01" is yellow at 10, "02" to "09"
		// are green at 20 to 90, and "0a" is green at 100.
		if (ConnectionService.mBatteryLevel.equals("00")){
			progress.getProgressDrawable().setColorFilter(Color.rgb(242,14,14), PorterDuff.Mode.MULTIPLY);
			progress.setProgress(0);
		}else if (ConnectionService.mBatteryLevel.equals("01")){
			progress.getProgressDrawable().setColorFilter(Color.rgb(242,207,7), PorterDuff.Mode.MULTIPLY);
			progress.setProgress(10);
		}else if (ConnectionService.mBatteryLevel.equals("02")){
			progress.getProgressDrawable().setColorFilter(Color.rgb(57,186,35), PorterDuff.Mode.MULTIPLY);
			progress.setProgress(20);
		}else if (ConnectionService.mBatteryLevel.equals("03")){
			progress.getProgressDrawable().setColorFilter(Color.rgb(57,186,35), PorterDuff.Mode.MULTIPLY);
			progress.setProgress(30);
		}else if (ConnectionService.mBatteryLevel.equals("04")){
			progress.getProgressDrawable().setColorFilter(Color.rgb(57,186,35), PorterDuff.Mode.MULTIPLY);
			progress.setProgress(40);
		}else if (ConnectionService.mBatteryLevel.equals("05")){
			progress.getProgressDrawable().setColorFilter(Color.rgb(57,186,35), PorterDuff.Mode.MULTIPLY);
			progress.setProgress(50);
		}else if (ConnectionService.mBatteryLevel.equals("06")){
			progress.getProgressDrawable().setColorFilter(Color.rgb(57,186,35), PorterDuff.Mode.MULTIPLY);
			progress.setProgress(60);
		}else if (ConnectionService.mBatteryLevel.equals("07")){
			progress.getProgressDrawable().setColorFilter(Color.rgb(57,186,35), PorterDuff.Mode.MULTIPLY);
			progress.setProgress(70);
		}else if (ConnectionService.mBatteryLevel.equals("08")){
			progress.getProgressDrawable().setColorFilter(Color.rgb(57,186,35), PorterDuff.Mode.MULTIPLY);
			progress.setProgress(80);
		}else if (ConnectionService.mBatteryLevel.equals("09")){
			progress.getProgressDrawable().setColorFilter(Color.rgb(57,186,35), PorterDuff.Mode.MULTIPLY);
			progress.setProgress(90);
		}else if (ConnectionService.mBatteryLevel.equals("0a")){
			progress.getProgressDrawable().setColorFilter(Color.rgb(57,186,35), PorterDuff.Mode.MULTIPLY);
			progress.setProgress(100);
		}else{
			// Any other value is read as a decimal percent. For example, "7" draws yellow at 7 and
			// "55" draws green at 55; a value above 100 changes neither tint nor progress.
			if(Integer.parseInt(ConnectionService.mBatteryLevel) <= 10) {
				progress.getProgressDrawable().setColorFilter(Color.rgb(242,207,7), PorterDuff.Mode.MULTIPLY);
				progress.setProgress(Integer.parseInt(ConnectionService.mBatteryLevel));
			}else if(Integer.parseInt(ConnectionService.mBatteryLevel) <= 100) {
				progress.getProgressDrawable().setColorFilter(Color.rgb(57,186,35), PorterDuff.Mode.MULTIPLY);
				progress.setProgress(Integer.parseInt(ConnectionService.mBatteryLevel));
			}
		}
		// Forces the bar to redraw with the new tint and progress.
		progress.invalidate();
		return true;
	}

	/**
	 * Set to the host activity in onCreate. GetVersionCode later replaces it with the application
	 * context before using it.
	 */
	Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so refresh events are received for the
		// whole life of the fragment.
		EventBus.getDefault().register(this);
		context=getActivity();
		final int locationMode = getLocationMode(getActivity());
		// The off, sensors-only and battery-saving modes are all below high accuracy, so each of
		// them raises the prompt.
		if (locationMode < Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
			   AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			   alert.setTitle("Location settings").setMessage("The Location Method/Mode on your phone is not set to High accuracy. Update setting now?").setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Only opens the system location settings; whether the mode changes is
						// left to the user.
						Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						getActivity().startActivity(viewIntent);
					}
				  }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int whichButton) {
					  dialog.cancel();
				  }
				  });
				  alert.show();
			  }

			// Runs the Play Store version check at most once per calendar day per process, keyed
			// by an MMddyyyy stamp. The check runs in the background, not waited for here; the
			// update prompt comes from onPostExecute.
			String currentDate = new SimpleDateFormat("MMddyyyy").format(new Date());
			if (!ConnectionService.LastVersionCheck.equals(currentDate)) {
				GetVersionCode versioncode = new GetVersionCode();
				versioncode.execute();
			}
			// The stamp is written while the check is still running, so a check that fails is not
			// retried the same day.
			ConnectionService.LastVersionCheck = currentDate;

		}

		   @Override
		   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			   // Both BLE state helpers are created per view; disconnectBLE sets each of them to
			   // false.
			   bleConnected=new BLEConnected(getActivity());
			   bleConnected_sevice=new BLEConnectedService(getActivity());
			   // Inflated without a parent, and the static parent_view is overwritten, so
			   // DoBattery always targets this newest view.
			   parent_view = inflater.inflate(R.layout.fragment_scoreboard_page, null);

			   speedPreference = new SpeedPreference(getActivity());
			   // Saving "0" makes the first needle animation on this view start from zero degrees.
			   speedPreference.setPreviousNeedleValue("0");
			   // initView must run before clickEvent, because clickEvent sets listeners on views
			   // that initView looks up.
			   initView();
			   clickEvent();

				return parent_view;
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			EventBus.getDefault().unregister(this);
		}
		/**
		 * With no thread mode given, EventBus calls this on the posting thread. Posting to
		 * parent_view moves checkViews onto the UI thread, where views may be touched.
		 */
		@SuppressWarnings("unused")
		@Subscribe
		public void onMessageEvent(MessageEvent event) {
			if (event != null) {
				// 101: refresh request for the score page
				if (event.type == 101) {
					parent_view.post(new Runnable() {
						public void run() {
							checkViews();
						}
					});
					Log.v(TAG, "MessageEvent: TYPE_REGRESH_SCORE_PAGE");
				}
			}
		}
	/**
	 * Refreshes the battery bar through DoBattery.
	 */
	public void checkViews(){
		boolean bleConnected=BLEManager.getInstance().isConnected;
		DoBattery();
	}

	private void initView() {
		// The screen size is stored globally in VariableDeclaration and also copied into this
		// fragment's fields below.
		mDisplay = getActivity().getWindowManager().getDefaultDisplay();

		VariableDeclaration.width=mDisplay.getWidth();
		VariableDeclaration.height=mDisplay.getHeight();

		shpref= new SharedPreference();
		FelonID=shpref.read_FelonId(getActivity());
		// The request starts before the views below are looked up. Its result is delivered only in
		// onPostExecute on the main thread, which runs after initView returns, so the views are
		// set by then.
		get_value_from_FelonScoreboard();

		width=VariableDeclaration.width;
		height=VariableDeclaration.height;
		connection_btn = (Button) parent_view.findViewById(R.id.btn_connection);
		showMenuImageView = (ImageView) parent_view.findViewById(R.id.showMenuImageView);

		profileImageView = (ImageView) parent_view.findViewById(R.id.profileImageView);
		showBraceletRed = (ImageView) parent_view.findViewById(R.id.showBraceletRed);
		showBraceletBlue = (ImageView) parent_view.findViewById(R.id.showBraceletBlue);
		CheckinimageView = (ImageView) parent_view.findViewById(R.id.CheckinimageView);
		tv_Name=(TextView)parent_view.findViewById(R.id.tv_Name);
		tv_last_Checkin=(TextView)parent_view.findViewById(R.id.tv_last_Checkin);
		tv_Monitoring_Period=(TextView)parent_view.findViewById(R.id.tv_Monitoring_Period);
		tv_MonitoringTime=(TextView)parent_view.findViewById(R.id.tv_MonitoringTime);
		tv_Total_Checkin=(TextView)parent_view.findViewById(R.id.tv_Total_Checkin);
		tv_Outstanding=(TextView)parent_view.findViewById(R.id.tv_Outstanding);
		tv_Ontime=(TextView)parent_view.findViewById(R.id.tv_Ontime);
		tv_Late=(TextView)parent_view.findViewById(R.id.tv_Late);
		tv_TextView07=(TextView)parent_view.findViewById(R.id.TextView07);
		tv_Total_Voluntary_Chevck_in=(TextView)parent_view.findViewById(R.id.tv_Total_Voluntary_Chevck_in);
		tv_OutstandingPercentege=(TextView)parent_view.findViewById(R.id.tv_OutstandingPercentege);
		tv_OnTimePercentage=(TextView)parent_view.findViewById(R.id.tv_OnTimePercentage);
		tv_LatePercentage=(TextView)parent_view.findViewById(R.id.tv_LatePercentage);
		tv_VoluntaryCheck_in_Percentage=(TextView)parent_view.findViewById(R.id.tv_VoluntaryCheck_in_Percentage);
		showPopUp=(RelativeLayout)parent_view.findViewById(R.id.showPopUp);
			/* needle view */
		mView = (SpeedometerView) parent_view.findViewById(R.id.speedometer_view);
		// The connection button is hidden, and its click listener below takes no action.
		connection_btn.setVisibility(View.GONE);
		progressBar = (ProgressBar) parent_view.findViewById(R.id.progressBar);
		connection_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		// First battery draw, using whatever level ConnectionService currently holds.
		checkViews();
	}

	/**
	 * Does nothing when there is no GATT connection. Otherwise it disconnects, clears the
	 * connected flags, and posts a manual "disconnected" status; the reply reaches callwebservice
	 * under the name "BLEUnpair", where it is only logged.
	 */
	public void disconnectBLE(){
		if (BLEManager.mGatt == null) {
			return;
		}
		BLEManager.mGatt.disconnect();
		LogInPageActivity.mConnected=false;

		bleConnected.setState(false);
		bleConnected_sevice.setState(false);
		// The initial capacity is 1; the list grows to hold the four pairs added below.
		ArrayList<NameValuePair> nameValuePair=new ArrayList<>(1);
		nameValuePair.add(new BasicNameValuePair("felon_id",shpref.read_FelonId(getActivity())));
		nameValuePair.add(new BasicNameValuePair("ble_changed","0"));
		nameValuePair.add(new BasicNameValuePair("action","manual"));
		nameValuePair.add(new BasicNameValuePair("connection_status","disconnected"));
		new WebservicePost(getActivity(),"https://service.example/ecell/index.php/webservice/BleConnectionStatusChange",this,nameValuePair,"BLEUnpair");
		Log.d("Status", "Connect request result=" + result);
	}

	private void get_value_from_FelonScoreboard() {
		new ScoreboardTask().execute();
	}

	/**
	 * Wires only the icons fixed on the page. The menu rows are wired in showMenu, because they
	 * exist only after the menu layout is inflated.
	 */
	private void clickEvent() {
		showMenuImageView.setOnClickListener(this);
		profileImageView.setOnClickListener(this);
		showBraceletBlue.setOnClickListener(this);
		showBraceletRed.setOnClickListener(this);
		CheckinimageView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// A single dispatcher serves both the page icons and the menu rows, matched by view id.
		switch (v.getId()) {
			case R.id.showMenuImageView:{
				// The first tap shows the menu and the next tap hides it; flag tracks which one
				// comes next.
				if (flag==false) {
					showMenu();
					flag=true;
				} else{
					hideMenu();
					flag=false;
				}
				break;
			}
			case R.id.profileImageView:{
				hideMenu();
				showprofilepage();
				break;
			}
			case R.id.showBraceletRed:{
				hideMenu();
				showBracelet();
				break;
			}
			case R.id.showBraceletBlue:{
				hideMenu();
				showBracelet();
				break;
			}
			case R.id.ll_showMyProfile:{
				hideMenu();
				showMyProfile();
				break;
			}
			case R.id.ll_showBracelet:{
				hideMenu();
				showBracelet();
				break;
			}
			case R.id.ll_showAboutUs:{
				hideMenu();
				showAboutUs();
				break;
			}
			case R.id.ll_showContactUs:{
				hideMenu();
				showContactUs();

				break;
			}
			case R.id.showLogOut:{
				hideMenu();

				// Logout clears the stored ID, SSN and response value and stops three services. It
				// then opens the login screen and finishes this activity, so Back does not return
				// here.
				shpref.clear_FelonId(getActivity());
				shpref.clear_FelonSSN(getActivity());
				shpref.clear_ResponseValue(getActivity());

				getActivity().stopService(new Intent(getActivity(), BadgeNotificationService.class));
				getActivity().stopService(new Intent(getActivity(), Add_Current_Location.class));
				getActivity().stopService(new Intent(getActivity(), ConnectionService.class));
				startActivity(new Intent(getActivity(), MainLogInActivity.class));
				getActivity().finish();
				break;
			}
			case R.id.CheckinimageView:{

				// Clears the stored profile-dialog flag, then swaps the host's fragment container
				// to the check-ins list.
				new SharedPreference().clear_profileDiaog(getActivity());

				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				CheckInsListFragment checkInsListFragment = new CheckInsListFragment();
				fragmentTransaction.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), checkInsListFragment);
				fragmentTransaction.commit();
				break;
			}
		}
	}

	/**
	 * Parses a server timestamp in the "yyyy-MM-dd HH:mm:ss" pattern as UTC and re-formats it as
	 * "dd MMM yyyy hh:mm:ss a" in the device's default zone and locale. An empty input returns "".
	 */
	private String changeDateFormat(String date) throws ParseException {
		if (!date.equals("") && date != null && date.length() != 0) {
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.US);
			// The output formatter uses the default time zone, so the shown time is shifted from
			// UTC to local time.
			dateformat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
			Date value = dateformat.parse(date);
			SimpleDateFormat dateformatJava = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a");
			return dateformatJava.format(value);

		}
		return "";
	}

	/**
	 * Opens the profile page by replacing the host container; the cast requires the host to be a
	 * LogInPageActivity.
	 */
	private void showprofilepage() {
		SharedPreference shpref = new SharedPreference();
		shpref.clear_profileDiaog(getActivity());
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		MyProfileFragment myProfileFragment = new MyProfileFragment();
		fragmentTransaction.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), myProfileFragment);
		fragmentTransaction.commit();
	}

	/**
	 * Opens a LoginDialog with this fragment as its callback; callwebservice acts on replies named
	 * "AgentLogin".
	 */
	public void showDialog() {
		LoginDialog loginDailog = new LoginDialog(getActivity(), this);
		loginDailog.inputTextDialog();
	}

	/**
	 * Inflates a fresh menu into showPopUp, sizes it from the screen dimensions, flips it in about
	 * the Y axis, and wires its rows to onClick.
	 */
	private void showMenu() {
		if(dialog_view!=null)
			dialog_view=null;
		dialog_view = getActivity().getLayoutInflater().inflate(R.layout.home_menu_dialog,null);
		showPopUp.addView(dialog_view);

		LinearLayout llInflate = (LinearLayout) dialog_view.findViewById(R.id.llInflate);
		// Integer maths multiplies before dividing. On a 1080 by 1920 screen, the width is
		// 1080*64/100 = 691 and the height is 1920*32/100 = 614 pixels.
		RelativeLayout.LayoutParams simpleLayoutParam = new RelativeLayout.LayoutParams(width*64/100, height*32/100);
		simpleLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		simpleLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		simpleLayoutParam.setMargins(10, 10, 0, 0);
		llInflate.setLayoutParams(simpleLayoutParam);

		// Rotates from 90 degrees (edge-on, not visible) to 0 over 500 ms, so the menu appears to
		// swing open.
		ObjectAnimator animation = ObjectAnimator.ofFloat(dialog_view, "rotationY", 90.0f, 0f);
		animation.setDuration(500);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.cancel();
		animation.start();

		showMyProfile = (TextView) dialog_view.findViewById(R.id.showMyProfile);
		showBracelet = (TextView) dialog_view.findViewById(R.id.showBracelet);
		showAboutUs= (TextView) dialog_view.findViewById(R.id.showAboutUs);
		showContactUs= (TextView) dialog_view.findViewById(R.id.showContactUs);
		showBuildVersion= (TextView) dialog_view.findViewById(R.id.showBuildVersion);
        try {
            String versionName=getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            // The same versionName fills both the version and the build parts of the label.
            showBuildVersion.setText("Version "+versionName+" (Build "+versionName+")");
        } catch (Exception e) {
            Log.e("APP VERSION ERROR",e.getMessage());
        }
        showLogOut = (TextView) dialog_view.findViewById(R.id.showLogOut);
        // The logout label is blanked. Of the rows below, the build-version row has no case in
        // onClick, so tapping it does nothing.
        showLogOut.setText("");
		dialog_view.findViewById(R.id.ll_showMyProfile).setOnClickListener(this);
		dialog_view.findViewById(R.id.ll_showBracelet).setOnClickListener(this);
		dialog_view.findViewById(R.id.ll_showAboutUs).setOnClickListener(this);
		dialog_view.findViewById(R.id.ll_showContactUs).setOnClickListener(this);
		dialog_view.findViewById(R.id.ll_showBuildVersion).setOnClickListener(this);
	}

	private void showMyProfile() {
		new SharedPreference().clear_profileDiaog(getActivity());
		((LogInPageActivity) getActivity()).getFragmentContainer().removeAllViews();
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		MyProfileFragment myProfileFragment = new MyProfileFragment();
		fragmentTransaction.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), myProfileFragment);
		fragmentTransaction.commit();
	}

	/**
	 * The bracelet icons and menu row all lead to the login dialog.
	 */
	private void showBracelet() {
			showDialog();
	}

	private void showAboutUs() {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		AboutUsFragment aboutUsFragment = new AboutUsFragment();
		fragmentTransaction.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(),aboutUsFragment);
		fragmentTransaction.commit();
	}

	private void showContactUs() {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		ContactUsFragment contactUsFragment = new ContactUsFragment();
		fragmentTransaction.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), contactUsFragment);
		fragmentTransaction.commit();
	}

	/**
	 * Returns if the menu was never shown. Otherwise it turns the menu edge-on at 90 degrees, so
	 * it stops being visible but stays in the layout.
	 */
	private void hideMenu() {
		if (dialog_view==null)
			return;
		ObjectAnimator animation = ObjectAnimator.ofFloat(dialog_view, "rotationY", 0.0f, 90f);
		animation.setDuration(500);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.start();
		flag=false;
	}

	/**
	 * A null or empty result is treated as a timeout: a toast is shown, unless the fragment is
	 * detached. Otherwise it reads the "scoreboard" object and fills the page, and any JSON error
	 * stops the filling at that point.
	 */
	private void getResponseValue(String result) throws ParseException {
		if(result==null || result.length()== 0 || result.equals("")){
			if (getActivity()==null)
				return;

			Toast.makeText(getActivity(),
					"NO RESPONSE FROM SERVER \nTIME OUT",
					Toast.LENGTH_SHORT).show();
			return;
		}

		JSONObject jsonObject=null;
		try {
			jsonObject=new JSONObject(result);
			JSONObject subJsonObject_Scroreboard=jsonObject.getJSONObject("scoreboard");
				// optString returns "" for a missing key, so only a non-empty URL triggers an
				// image load.
				if (subJsonObject_Scroreboard.optString("ProfileImage")!=null && !subJsonObject_Scroreboard.optString("ProfileImage").equals("") && subJsonObject_Scroreboard.optString("ProfileImage").length()!=0){

					try{
						Picasso.with(getActivity()) .load(subJsonObject_Scroreboard.optString("ProfileImage")).into(profileTarget = new Target() {
							@Override
							public void onBitmapLoaded (final Bitmap bitmap, Picasso.LoadedFrom from){
								try {

									// Rounds the corners: it paints a 30-pixel-radius rounded
									// rectangle, then draws the photo with SRC_IN, so only pixels
									// inside that shape are kept.
									Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
									Canvas canvas = new Canvas(output);

									final Paint paint = new Paint();
									final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
									final RectF rectF = new RectF(rect);
									final float roundPx = 30;
									paint.setAntiAlias(true);
									canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
									paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
									canvas.drawBitmap(bitmap, rect, rect, paint);

									profileImageView.setImageBitmap(output);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
							@Override public void onBitmapFailed (Drawable errorDrawable){
					Toast.makeText(getActivity(),
							"Failed to load Profile Image (Too large)",
							Toast.LENGTH_SHORT).show();
							}
							@Override public void onPrepareLoad (Drawable placeHolderDrawable){
							}
						});
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				else{
					// Resource id 0 clears any image currently shown.
					profileImageView.setImageResource(0);
				}

			// Missing name parts become "", which leaves extra spaces between the parts that
			// remain.
			tv_Name.setText(subJsonObject_Scroreboard.optString("Firstname")+" "+subJsonObject_Scroreboard.optString("Middlename")+" "+subJsonObject_Scroreboard.optString("Lastname"));

			try {
				// A date parse failure is caught here, so the rest of the page still fills.
				String lastcheckin = changeDateFormat(subJsonObject_Scroreboard.optString("CheckinDateTime"));
				String txt = " Last Check-ins:" + lastcheckin;
				tv_last_Checkin.setText(txt);
			}catch (Exception e){
				e.printStackTrace();
			}

			if(subJsonObject_Scroreboard.optString("gpsnotifications").equals("1"))
				gpsnotifications=true;
			else
				gpsnotifications=false;

			tv_Monitoring_Period.setText(subJsonObject_Scroreboard.optString("SentenceStart")+" thru "+subJsonObject_Scroreboard.optString("SentenceEnd"));
			tv_MonitoringTime.setText(subJsonObject_Scroreboard.optString("TimeStart")+" thru "+subJsonObject_Scroreboard.optString("TimeEnd"));
			tv_Total_Checkin.setText(subJsonObject_Scroreboard.optString("totalCheckins"));
			tv_Outstanding.setText(subJsonObject_Scroreboard.optString("Outstanding"));
			tv_Ontime.setText(subJsonObject_Scroreboard.optString("OnTime"));
			tv_Late.setText(subJsonObject_Scroreboard.optString("Late"));
			tv_Total_Voluntary_Chevck_in.setText(subJsonObject_Scroreboard.optString("Voluntary"));
			tv_OutstandingPercentege.setText(subJsonObject_Scroreboard.optString("OutstandingPercent")+"%");
			tv_OnTimePercentage.setText(subJsonObject_Scroreboard.optString("OnTimePercent")+"%");
			// Saved as the needle target that generateValue reads on the worker thread.
			change_val=subJsonObject_Scroreboard.optString("OnTimePercent");
			tv_LatePercentage.setText(subJsonObject_Scroreboard.optString("LateCountPercent")+"%");
			tv_VoluntaryCheck_in_Percentage.setText(subJsonObject_Scroreboard.optString("VoluntaryPercent")+"%");

			((LogInPageActivity) getActivity()).getTv_count_UnreadMsg().setText(subJsonObject_Scroreboard.optString("CountRequest"));

			// Any outstanding count other than "0" shows the check-in image in place of the
			// speedometer and its caption.
			if(!tv_Outstanding.getText().equals("0")){
				CheckinimageView.setVisibility(View.VISIBLE);
				CheckinimageView.bringToFront();

				mView.setVisibility(View.GONE);
				tv_TextView07.setVisibility(View.GONE);
			}
			else{
				CheckinimageView.setVisibility(View.GONE);
				mView.setVisibility(View.VISIBLE);
				tv_TextView07.setVisibility(View.VISIBLE);
				mView.bringToFront();
				tv_TextView07.bringToFront();
			}

			// These values are stored for later use; of them, only breathalyzertype is static.
			breathalyzertype = subJsonObject_Scroreboard.optString("breathalyzer");
			ClientStatus=subJsonObject_Scroreboard.optString("clientstatus");
			AgentStatus=subJsonObject_Scroreboard.optString("agentstatus");
			// Runs last, so change_val already holds this response's on-time percentage.
			moveNeedle();

			}catch (Exception e){
				e.printStackTrace();
			}

	}

	/**
	 * Called from onPostExecute on the main thread, so the Handler binds to the main looper. The
	 * worker thread sends one angle every 15 ms, and the Handler applies each one to the
	 * speedometer.
	 */
	private void moveNeedle() {
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				int angle = msg.getData().getInt("angle_in_degrees",0);
				// An angle of 0 is skipped; 0 is also the default used when the key is missing.
				if(angle!=0){
						mView.calculateAngleOfDeviation(angle);
				}
			}
		};
		handler.postDelayed(null, delay);

		threadMainMeter= new Thread(new Runnable() {

			@Override
			public void run() {
				// The saved value is parsed as a float, then truncated; for example, "85.7" gives
				// 85.
				startAngle = (int) Float.parseFloat(speedPreference.getPreviousNeedleValue());
				// Saves the target as the next start, so a later animation begins where this one
				// ends.
				generateValue();
				// Targets above 100 are capped at 100.
				if(Float.parseFloat(speedValueStr) > 100){
					speedValueStr = 100 + "";
				}
				// Steps down or up one degree at a time. For example, going from 20 to a target of
				// 85.7 sends 20 through 85: 66 messages over about a second.
				if(startAngle > Float.parseFloat(speedValueStr)){
					for(int i=startAngle;i>=Float.parseFloat(speedValueStr);--i){
						try {
								Thread.sleep(15);
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putInt("angle_in_degrees",i);
								msg.setData(bundle);
								handler.sendMessage(msg);
						} catch (InterruptedException e1) {
								e1.printStackTrace();
						}
					}
				}else{
					for(int i=startAngle;i<=Float.parseFloat(speedValueStr);++i){
						try {
							Thread.sleep(15);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putInt("angle_in_degrees",i);
							msg.setData(bundle);
							handler.sendMessage(msg);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		});
		threadMainMeter.start();
	}

	/**
	 * Acts only on "AgentLogin" replies: a Status of "0" shows the server's message, and anything
	 * else opens the BLE scan screen and closes this activity. Every reply is logged.
	 */
	@Override
	public void callwebservice(String string, String name) {
		if(name.equals("AgentLogin")){
			try {
				JSONObject jObject =new JSONObject(string);
				if(jObject.optString("Status").toString().equals("0")){
					Toast.makeText(getActivity(),"Error"+jObject.optString("Message").toString(), Toast.LENGTH_LONG).show();
				}else{
					startActivity(new Intent(getActivity(), BLEScanActivity.class));
					getActivity().finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.e("Respose", string);
	}

	/**
	 * Copies the on-time percentage into the needle target and saves it as the next starting
	 * value.
	 */
	private void generateValue(){
		speedValueStr = change_val;
		speedPreference.setPreviousNeedleValue(speedValueStr);
	}

	/**
	 * Posts the felon ID and the app version to the scoreboard service while a non-cancelable
	 * progress dialog blocks the page. The response body goes to getResponseValue.
	 */
	public class ScoreboardTask extends AsyncTask<String, String, String>{
		ProgressDialog pDialog_async = new ProgressDialog(getActivity());
		ArrayList<NameValuePair> nameValuePair= new ArrayList<NameValuePair>(1);

		@Override
		protected void onPreExecute() {
			try {
				pDialog_async = new ProgressDialog(getActivity());
				pDialog_async.setCanceledOnTouchOutside(false);
				pDialog_async.setCancelable(false);
				pDialog_async.setMessage("Please Wait........");
				pDialog_async.show();
				// The version is sent with an "A" prefix in front of versionName.
				String appVersion="A"+getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
				nameValuePair.add(new BasicNameValuePair("felon_id",shpref.read_FelonId(getActivity())));
                nameValuePair.add(new BasicNameValuePair("appVersion",appVersion));
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("APP VERSION ERROR",e.getMessage());
			}

		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println(result);
			try {
				getResponseValue(result);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The dialog is dismissed only after the page has been filled from the result.
			if(pDialog_async!=null){
				pDialog_async.dismiss();
			}
		}
		@Override
		protected String doInBackground(String... arg0) {
			BasicHttpParams httpParameters = new BasicHttpParams();

			// Set the timeout in milliseconds until a connection is established.
			// The default value is zero, that means the timeout is not used.
			int timeoutConnection = 60000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 60000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			// Stays "" on any failure, which getResponseValue reports as "no response".
			String result_service = "";
			try {

			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost("https://service.example/ecell/index.php/webservice/FelonScoreBoard");

			try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			HttpResponse response = null;
			try {
				//Execute HTTP Post Request
				response = httpclient.execute(httppost);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			HttpEntity entity = response.getEntity();

			StringBuilder sb = new StringBuilder();
			BufferedReader reader;
				try {
					// Lines are joined without separators, which does not change how the JSON body
					// parses.
					reader = new BufferedReader(new InputStreamReader(entity.getContent()),65728);
					String line;
					while ((line = reader.readLine()) != null) {
					sb.append(line);
					}
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				result_service = sb.toString();
				// Releases the client's connections once the body has been read.
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result_service;
		}
	}

    /**
     * Scrapes the app's Play Store page for the text of the first div with
     * itemprop=softwareVersion. Any failure, including a missing element, yields "".
     */
    private class GetVersionCode extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {

            String newVersion = "";

            try {
                newVersion = Jsoup
                        .connect(
                                "https://play.google.com/store/apps/details?id="
                                        + getActivity().getPackageName()
                                        + "&hl=en")
                        .timeout(30000)
                        .userAgent(
                                "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get()
                        .select("div[itemprop=softwareVersion]").first().ownText();
            } catch (Exception e) {
                newVersion="";
            }

            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);

			try {
				// Uses the application context for the package lookup.
				context = context.getApplicationContext();

				PackageManager pm = context.getPackageManager();

				if (pm != null) {
					String currentVersionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
					// An empty online version becomes "0", which can never exceed the installed
					// version, so no prompt is shown.
					if("".equals(onlineVersion))
						onlineVersion="0";
					// Both version names are compared as doubles; for example, installed "1.5" and
					// online "1.6" gives 1.6 > 1.5, so the update dialog opens.
					double currentVersion = Double.parseDouble(currentVersionName);
					double onlineVersionNumber = Double.parseDouble(onlineVersion);

					// The check is not waited for, so the page may be gone by now.
					if (onlineVersionNumber > currentVersion && getActivity() != null) {
						new AlertDialog.Builder(getActivity())
								.setTitle("Updated app available!")
								.setMessage("Want to update app?")
								.setPositiveButton("Update", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										final String packageName = getActivity().getPackageName();
										try {
											// Tries the Play Store app's market link first, and
											// falls back to the web page when no activity can
											// handle that link.
											startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
										} catch (ActivityNotFoundException anfe) {
											startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
										}
									}
								}).setNegativeButton("Later", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show();
					}
				}
			}catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
    }
}
