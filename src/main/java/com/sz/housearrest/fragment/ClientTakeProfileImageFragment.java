/*
 * Handles the form's last step. A camera result becomes Base64 JPEG text in SharedPreference.
 * submit merges the stored basic and additional drafts, one id and that picture into a form post,
 * and callwebservice reads the JSON reply. The "ID" argument picks the route at each step: the
 * host cast, the posted id, the url and the reply tag. The picture and drafts stay stored across
 * page switches until a reply whose Status is not "0" clears them.
 */
package com.sz.housearrest.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.sz.housearrest.R;
import com.sz.housearrest.activity.LogInPageActivity;
import com.sz.housearrest.activity.SignUpPageActivity;
import com.sz.housearrest.asynctask.WebservicePost;
import com.sz.housearrest.intrface.WebInterface;
import com.sz.housearrest.util.SharedPreference;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Last form page: takes the profile picture and submits the whole form. The arguments must hold
 * "ID": "from_SignUpActivity_Page" (host SignUpPageActivity, posts FelonSignUp) or
 * "from_My_Profile_Page" (host LogInPageActivity, posts FelonProfileUpdate).
 */
public class ClientTakeProfileImageFragment extends Fragment implements WebInterface, View.OnClickListener {

    /**
     * onActivityResult ignores results that carry any other request code.
     */
    private static final int CAMERA_REQUEST = 1888;

    private View vi;
    private ImageView imageView_Profile;
    private Button btnTakePicture, btnPrev, btnSubmit;
    private ProgressDialog pDialog;
    /**
     * Set in initView, so it is null until onCreateView has run.
     */
    private SharedPreference shpref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vi = inflater.inflate(R.layout.fragment_client_take_profile_image, null);
        initView();
        clickEvent();
        return vi;
    }

    private void initView() {
        shpref = new SharedPreference();
        imageView_Profile = (ImageView) vi.findViewById(R.id.imageView_Profile);
        btnTakePicture = (Button) vi.findViewById(R.id.btnTakePicture);
        btnPrev = (Button) vi.findViewById(R.id.btnPrev);
        btnSubmit = (Button) vi.findViewById(R.id.btnSubmit);

        // A picture kept from an earlier visit is shown again, so it survives Prev and Next.
        String base64Image = shpref.read_Base64Image(getActivity());
        if (!base64Image.equals("")) {
            // Decoded with the same Base64.DEFAULT flags that onActivityResult used to encode it.
            byte[] imageBytes = Base64.decode(base64Image, Base64.DEFAULT);
            imageView_Profile.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
        }
    }

    private void clickEvent() {
        btnTakePicture.setOnClickListener(this);
        btnPrev.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTakePicture:
                // Started from the fragment, so the result arrives in this fragment's
                // onActivityResult. No output file is given, which is why the camera returns only
                // a thumbnail.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
                break;

            case R.id.btnPrev:
                gotoPrevious();
                break;

            case R.id.btnSubmit:
                submit();
                break;

            default:
                break;
        }
    }

    /**
     * The camera hands back a thumbnail in the "data" extra; it is shown and kept as Base64 text
     * of its JPEG bytes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            imageView_Profile.setImageBitmap(photo);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting. Base64 then grows the data by about a
            // third, plus a line break every 76 characters: a 12,000-byte JPEG becomes about
            // 16,000 characters.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            shpref.write_Base64Image(getActivity(), Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
        }
    }

    /**
     * TYPE "prev" makes the additional information page reload its draft.
     */
    private void gotoPrevious() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ClientAdditionalInformationFragment caif = new ClientAdditionalInformationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", "prev");
        // Any other ID value, including a mistyped one, takes the sign-up branch and casts the
        // host to SignUpPageActivity.
        if (getArguments().getString("ID").toString().trim().equals("from_My_Profile_Page")) {
            bundle.putString("ID", "from_My_Profile_Page");
            caif.setArguments(bundle);
            ft.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), caif);
        } else {
            bundle.putString("ID", "from_SignUpActivity_Page");
            caif.setArguments(bundle);
            ft.replace(((SignUpPageActivity) getActivity()).getFragment_holder().getId(), caif);
        }
        ft.commit();
    }

    /**
     * Posts the two drafts the earlier pages saved, each "data" field under its own key, the
     * company id on the sign-up route or the felon id on the profile route, and the picture.
     */
    private void submit() {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        try {
            // The basic draft is read first, then the additional one. The form is a list, so a key
            // found in both drafts is sent twice, not overwritten.
            for (String draft : new String[]{shpref.readJsonObjectBasicInformation_Signup(getActivity()),
                    shpref.readJsonObjectAdditionalInformation(getActivity())}) {
                // Each draft must be a JSON object with a "data" object. Because the try wraps the
                // whole loop, a failure in the first draft also skips the second, and the post
                // still goes out with the pairs added so far.
                JSONObject data = new JSONObject(draft).getJSONObject("data");
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // A value that is not a string is sent as its text; the number 42 becomes
                    // "42".
                    nameValuePairs.add(new BasicNameValuePair(key, data.optString(key)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Added even when no picture was taken.
        nameValuePairs.add(new BasicNameValuePair("ProfileImage", shpref.read_Base64Image(getActivity())));

        pDialog = new ProgressDialog(getActivity());
        // The user cannot dismiss the dialog; only callwebservice closes it, once the post
        // returns.
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        pDialog.setMessage("Please Wait...");
        pDialog.show();
        if (getArguments().getString("ID").toString().trim().equals("from_My_Profile_Page")) {
            nameValuePairs.add(new BasicNameValuePair("felon_id", shpref.read_FelonId(getActivity())));
            new WebservicePost(getActivity(), "https://service.example/ecell/index.php/webservice/FelonProfileUpdate", this, nameValuePairs, "FelonProfileUpdate");
        } else {
            nameValuePairs.add(new BasicNameValuePair("company_id", shpref.readCompanyID(getActivity())));
            new WebservicePost(getActivity(), "https://service.example/ecell/index.php/webservice/FelonSignUp", this, nameValuePairs, "FelonSignUp");
        }
    }

    @Override
    public void callwebservice(String result, String tag) {
        if (pDialog != null) {
            pDialog.dismiss();
        }
        // WebservicePost turns any failure into "", so the else branch is the network-failure
        // path.
        if (!result.equals("") && result.length() != 0) {
            try {
                JSONObject json = new JSONObject(result);
                // optString gives "" for a missing key, so a reply with no Status counts as
                // success and clears the drafts.
                if (json.optString("Status").equals("0")) {
                    showDialog("Error", json.optString("Message"));
                } else {
                    // The drafts are done with once the server has them.
                    shpref.clearJsonObjectBasicInformation_Signup(getActivity());
                    shpref.clearAddiInfo(getActivity());
                    shpref.clear_Base64Image(getActivity());
                    // The tag tells which post this reply belongs to: FelonSignUp shows the
                    // success dialog, FelonProfileUpdate returns to the profile page.
                    switch (tag) {
                        case "FelonSignUp":
                            showSignUpSuccess(json.optString("Message"));
                            break;

                        case "FelonProfileUpdate":
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            // Only the profile route posts this tag, so the host here is
                            // LogInPageActivity.
                            ft.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), new MyProfileFragment());
                            ft.commit();
                            break;

                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // A reply that is not JSON ends here; the progress dialog is already gone and
                // nothing else is shown.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), " BAD INTERNET CONNECTION \n RESPONSE TIME OUT ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ok closes SignUpPageActivity, which SignUpLogInActivity started and is still below it, so
     * the login screen comes back.
     */
    private void showSignUpSuccess(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Success");
        alertDialog.setMessage(msg);
        alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        alertDialog.show();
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

    /**
     * The back key goes to the previous page, as on the other form pages.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without focus in touch mode the view gets no key events, and Back would go to the
        // activity instead.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down acts, so one press of Back moves back one page.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    gotoPrevious();
                    return true;
                }
                return false;
            }
        });
    }
}
