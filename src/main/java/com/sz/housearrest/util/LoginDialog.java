/*
 * Builds a prompt with a masked numeric field. Because it is not cancelable, back presses and
 * outside taps do not close it, so only OK or Cancel ends it. OK hands the request to
 * WebservicePost and closes right away without waiting for the reply, while Cancel sends nothing.
 */
package com.sz.housearrest.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.sz.housearrest.asynctask.WebservicePost;
import com.sz.housearrest.intrface.WebInterface;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for the agent PIN before a bracelet may be paired. OK posts the stored felon id and the
 * PIN to AgentLogin; the reply goes to the caller's callwebservice under the tag "AgentLogin".
 */
public class LoginDialog {

    private Activity activity;
    private WebInterface webInterface;
    private SharedPreference shpref = new SharedPreference();

    public LoginDialog(Activity activity, WebInterface webInterface) {
        this.activity = activity;
        this.webInterface = webInterface;
    }

    public void inputTextDialog() {
        final EditText editTextAgentPin = new EditText(activity);
        // TYPE_NUMBER_VARIATION_PASSWORD takes effect only together with TYPE_CLASS_NUMBER, which
        // gives a digits keyboard with the input masked.
        editTextAgentPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        editTextAgentPin.setHint("Agent-PIN");

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Agent Login");
        builder.setMessage("Please Enter The Agent-PIN");
        builder.setView(editTextAgentPin);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The capacity of 2 matches the two form fields, felon_id and agent_pin.
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("felon_id", shpref.read_FelonId(activity)));
                // trim drops surrounding spaces, so a PIN typed as " 1234 " is sent as "1234".
                nameValuePairs.add(new BasicNameValuePair("agent_pin", editTextAgentPin.getText().toString().trim()));
                new WebservicePost(activity, "https://app.example/ecell/index.php/webservice/AgentLogin", webInterface, nameValuePairs, "AgentLogin");
                // The dialog is dismissed right after the request starts; the caller learns the
                // outcome only through webInterface.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
}
