/*
 * Builds the client's home screen. onCreate stores the felon id in the static fid, wires the four
 * bottom-bar icons to onClick, starts the background services, and adds the first fragment only on
 * a fresh start. Each tap restyles the bar through selectTab, then replaces the fragment in the
 * container with a new one for that icon. The getters let hosted fragments reach this screen's
 * views; AboutUsFragment, for example, uses getFragmentContainer to swap itself for the landing
 * page.
 */
package com.sz.housearrest.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.housearrest.R;
import com.sz.housearrest.fragment.CheckInsListFragment;
import com.sz.housearrest.fragment.HowToInstructionFragment;
import com.sz.housearrest.fragment.LandingPageFragment;
import com.sz.housearrest.fragment.Mapviewfragment;
import com.sz.housearrest.util.Add_Current_Location;
import com.sz.housearrest.util.SharedPreference;

import org.greenrobot.eventbus.EventBus;

/**
 * Home of a logged-in client. The screens are fragments swapped in fragment_container, starting
 * with LandingPageFragment; the bottom bar switches between Home, Check-ins, How-To and Map. The
 * bracelet service (not in the mydayncourt build) and the location reporter start here.
 */
public class LogInPageActivity extends Activity implements View.OnClickListener {

    public ImageView imageViewHome, imageViewCheckIns, imageViewHowTo, imageViewMap;
    public static boolean mConnected;
    /**
     * The stored felon id, read again each time this screen is created.
     */
    public static String fid;

    private LinearLayout login_linearlayout;
    private FrameLayout fragmentContainer;
    private TextView tv_count_UnreadMsg;
    private SharedPreference shpref = new SharedPreference();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_log_in_page);

        // Static, so the value stays readable for the whole process after this screen is gone;
        // every create reads it from storage again.
        fid = shpref.read_FelonId(this);
        initView();
        clickEvent();
        // Runs on every create, recreation included. ConnectionService only builds its badge timer
        // when none exists yet, so starting it again does not add a second timer.
        startServices();

        // On recreation the FragmentManager restores the fragment already shown.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // add rather than replace, because the container is still empty on a fresh start.
            transaction.add(fragmentContainer.getId(), new LandingPageFragment());
            transaction.commit();
        }
    }

    private void initView() {
        login_linearlayout = (LinearLayout) findViewById(R.id.login_linearlayout);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        tv_count_UnreadMsg = (TextView) findViewById(R.id.tv_count_UnreadMsg);
        imageViewHome = (ImageView) findViewById(R.id.imageViewHome);
        imageViewCheckIns = (ImageView) findViewById(R.id.imageViewCheckIns);
        imageViewHowTo = (ImageView) findViewById(R.id.imageViewHowTo);
        imageViewMap = (ImageView) findViewById(R.id.imageViewMap);
    }

    private void clickEvent() {
        imageViewHome.setOnClickListener(this);
        imageViewCheckIns.setOnClickListener(this);
        imageViewHowTo.setOnClickListener(this);
        imageViewMap.setOnClickListener(this);
    }

    private void startServices() {
        String appPackageName = getPackageName();
        Log.d(EventBus.TAG, "appPackageName : " + appPackageName);
        // The match is exact. Any other package name sends START, which makes ConnectionService go
        // foreground and connect to the stored bracelet.
        if (!appPackageName.equals("com.project.mydayncourt")) {
            startService(new MyIntentBuilder(this)
                    .setCommand(Command.START)
                    .build());
        }
        // The location reporter is started on every build, whatever the package name.
        startService(new Intent(this, Add_Current_Location.class));
    }

    @Override
    public void onClick(View view) {
        // Only the bar's four icons have this listener.
        selectTab(view.getId());
        // One transaction per tap; a view id outside the four cases commits an empty transaction.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.imageViewHome:
                // A new instance on each tap, so the landing page does not keep any state between
                // visits.
                transaction.replace(fragmentContainer.getId(), new LandingPageFragment());
                break;
            case R.id.imageViewCheckIns:
                shpref.clear_profileDiaog(this);
                transaction.replace(fragmentContainer.getId(), new CheckInsListFragment());
                break;
            case R.id.imageViewHowTo:
                Bundle bundle = new Bundle();
                bundle.putString("type", "HowTo");
                HowToInstructionFragment howToInstructionFgmtObj = new HowToInstructionFragment();
                howToInstructionFgmtObj.setArguments(bundle);
                // replace removes whichever fragment is showing, including pages that other
                // fragments swapped in, such as the about page.
                transaction.replace(fragmentContainer.getId(), howToInstructionFgmtObj);
                break;
            case R.id.imageViewMap:
                transaction.replace(fragmentContainer.getId(), new Mapviewfragment());
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * The tapped icon gets its plain drawable and stops answering taps; the others get their
     * hover drawables and answer again.
     */
    private void selectTab(int active) {
        imageViewHome.setImageResource(active == R.id.imageViewHome ? R.drawable.home : R.drawable.home_hover);
        imageViewCheckIns.setImageResource(active == R.id.imageViewCheckIns ? R.drawable.checkin : R.drawable.checkin_hover);
        imageViewHowTo.setImageResource(active == R.id.imageViewHowTo ? R.drawable.client_how_to : R.drawable.client_how_to_hover);
        imageViewMap.setImageResource(active == R.id.imageViewMap ? R.drawable.map : R.drawable.map_hover);
        // Because the active icon stops answering taps, tapping the current tab again never
        // reaches onClick and never rebuilds its fragment.
        imageViewHome.setClickable(active != R.id.imageViewHome);
        imageViewCheckIns.setClickable(active != R.id.imageViewCheckIns);
        imageViewHowTo.setClickable(active != R.id.imageViewHowTo);
        imageViewMap.setClickable(active != R.id.imageViewMap);
    }

    /**
     * Hosted fragments cast getActivity() to this class to reach these views, so they only work
     * inside this activity.
     */
    public LinearLayout getLogin_linearlayout() {
        return login_linearlayout;
    }

    public FrameLayout getFragmentContainer() {
        return fragmentContainer;
    }

    public TextView getTv_count_UnreadMsg() {
        return tv_count_UnreadMsg;
    }
}
