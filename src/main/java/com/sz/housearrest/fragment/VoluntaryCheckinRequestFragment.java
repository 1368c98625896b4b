package com.sz.housearrest.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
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
import com.sz.housearrest.activity.pin_view;
import com.sz.housearrest.asynctask.WebservicePost;
import com.sz.housearrest.intrface.WebInterface;
import com.sz.housearrest.util.GPSTracker;
import com.sz.housearrest.util.SharedPreference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Shows one check-in request and sends the reply. Hosted by pin_view (after the code was typed
 * back) or, in the mydayncourt build, straight in LogInPageActivity's container. Both put the
 * same argument keys; RESULT is true when the request is 15 minutes old or more.
 */
public class VoluntaryCheckinRequestFragment extends Fragment implements WebInterface, View.OnClickListener {

    private View vi;
    private TextView tv_title, tv_message, tv_date_time, tv_late;
    private Button btnCheckIn;
    private ProgressDialog pDialog;
    private SharedPreference shpref;
    private boolean result;
    private String msg, message, date_time, message_id, request_type, code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vi = inflater.inflate(R.layout.fragment_voluntary_checkin_request, null);
        Bundle bundle = getArguments();
        result = bundle.getBoolean("RESULT");
        msg = bundle.getString("MSG");
        message = bundle.getString("MESSAGE");
        date_time = bundle.getString("DATE_TIME");
        message_id = bundle.getString("MESSAGE_ID");
        request_type = bundle.getString("REQUEST_TYPE");
        code = bundle.getString("CODE");
        initView();
        return vi;
    }

    private void initView() {
        shpref = new SharedPreference();
        tv_title = (TextView) vi.findViewById(R.id.tv_title);
        tv_message = (TextView) vi.findViewById(R.id.tv_message);
        tv_date_time = (TextView) vi.findViewById(R.id.tv_date_time);
        tv_late = (TextView) vi.findViewById(R.id.tv_late);
        btnCheckIn = (Button) vi.findViewById(R.id.btnCheckIn);
        btnCheckIn.setOnClickListener(this);

        tv_title.setText(msg);
        tv_message.setText(message);
        tv_date_time.setText(date_time);
        if (result) {
            tv_late.setVisibility(View.VISIBLE);
        } else {
            tv_late.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCheckIn:
                sendCheckinReply();
                break;

            default:
                break;
        }
    }

    /**
     * The position is a fresh fix; datetime is UTC in the same form as the request's DateTime.
     */
    private void sendCheckinReply() {
        GPSTracker gpsTracker = new GPSTracker(getActivity());
        SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        output.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

        pDialog = new ProgressDialog(getActivity());
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        pDialog.setMessage("Please Wait...");
        pDialog.show();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
        nameValuePairs.add(new BasicNameValuePair("FelonID", shpref.read_FelonId(getActivity())));
        nameValuePairs.add(new BasicNameValuePair("Message_id", message_id));
        nameValuePairs.add(new BasicNameValuePair("Request_type", request_type));
        nameValuePairs.add(new BasicNameValuePair("Code", code));
        nameValuePairs.add(new BasicNameValuePair("lat", String.valueOf(gpsTracker.latitude)));
        nameValuePairs.add(new BasicNameValuePair("lon", String.valueOf(gpsTracker.longitude)));
        nameValuePairs.add(new BasicNameValuePair("datetime", output.format(new Date())));
        new WebservicePost(getActivity(), "https://checkin-service.example/ecell/index.php/webservice/CheckinReply", this, nameValuePairs, "CheckinReply");
    }

    @Override
    public void callwebservice(String result, String tag) {
        if (pDialog != null) {
            pDialog.dismiss();
        }
        if (!result.equals("") && result.length() != 0) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.optString("Status").equals("1")) {
                    backToCheckinsList();
                } else {
                    showDialog("Error", json.optString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), " BAD INTERNET CONNECTION \n RESPONSE TIME OUT ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inside pin_view: closing it uncovers the list, which reloads in onResume because of
     * allowRefresh. In LogInPageActivity the list replaces this page and loads fresh by itself.
     */
    private void backToCheckinsList() {
        if (getActivity() instanceof pin_view) {
            CheckInsListFragment.allowRefresh = true;
            pin_view.activity.finish();
        } else {
            pin_view.showCheckinsListfromCheckin(getActivity(), ((LogInPageActivity) getActivity()).getFragmentContainer().getId());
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
