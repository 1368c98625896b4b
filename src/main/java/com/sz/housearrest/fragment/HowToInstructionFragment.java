/*
 * Shows one of several web pages inside a WebView, chosen by the "type" argument, and turns some
 * links in those pages into in-app navigation. onCreateView copies the argument into the static
 * ViewType, then initView finds the title views and calls loadView. loadView configures the
 * WebView, installs a client that shows a progress dialog while pages load, and loads the page for
 * ViewType. Links starting with mypayment or mycheckin replace this fragment in the
 * LogInPageActivity container with PaymentFragment or CheckInsListFragment, so the host activity
 * must be a LogInPageActivity.
 */
package com.sz.housearrest.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.housearrest.R;
import com.sz.housearrest.activity.LogInPageActivity;
import com.sz.housearrest.util.SharedPreference;

public class HowToInstructionFragment extends Fragment implements View.OnClickListener{

	private View vi;
	private ProgressDialog dialog;
	private Button btnBack;
	private TextView	textTitle;
	private RelativeLayout	rvTitle;
	/**
	 * Static, so a value set by one instance carries over to the next. An instance whose arguments
	 * lack "type" uses the last value set, or "HowTo" if none was ever set.
	 */
	private static	String	ViewType	=	"HowTo";
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vi = inflater.inflate(R.layout.activity_instruction, null);
		Bundle bundel=getArguments();
		// ViewType is overridden only when the key is present, and getArguments() is used without
		// a null check, so callers have to pass a Bundle.
		if(bundel.containsKey("type")){
			ViewType=bundel.getString("type");
		}
		initView();
		clickEvent();
		return vi;
	}

	private void initView() {
		textTitle=(TextView)vi.findViewById(R.id.textTitle);
		rvTitle=(RelativeLayout)vi.findViewById(R.id.rvTitle);

		loadView();
	}
	
	
	public void loadView(){
		// A new dialog is made on each loadView call and shared by the client's page-start and
		// page-finish callbacks; tapping outside it does not close it.
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Loading..");
		dialog.setCanceledOnTouchOutside(false);
		
		WebView myWebView = (WebView) vi.findViewById(R.id.webView1);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.getSettings().setLoadsImagesAutomatically(true);
		myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		myWebView.getSettings().setMixedContentMode(
				WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		myWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		myWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Any exception from show() is printed and ignored, so the page still loads.
				try {
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, String url) {
				
				 // http and https links stay inside this WebView; returning true tells the WebView
				 // that the app handled the URL itself.
				 if (URLUtil.isNetworkUrl(url)) {
			            view.loadUrl(url);
			            return true;
			        } else if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") ||
			                   url.startsWith("mms:") || url.startsWith("mmsto:")) {
			            // Phone and messaging links are handed to whatever app handles ACTION_VIEW
			            // for that scheme.
			            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			            startActivity(i);
			            return true;
			        } else if (url.startsWith("mypayment")) { // payment
			        		((LogInPageActivity) getActivity()).getLogin_linearlayout()
							.setVisibility(View.INVISIBLE);
			        		// The login linear layout is hidden before PaymentFragment is swapped
			        		// in. The replace removes whatever sits in the activity's fragment
			        		// container, so this fragment is gone after the commit.
			        		FragmentTransaction transaction = getFragmentManager()
							.beginTransaction();
			        		PaymentFragment landingObj = new PaymentFragment();
			        		transaction.replace(((LogInPageActivity) getActivity())
								.getFragmentContainer().getId(), landingObj);
						transaction.commit();
			        		return true;
			        } else if (url.startsWith("mycheckin")) { // checkin
		        		// Marks check-ins as the current tab: its icon shows the check-in image,
		        		// the others show their hover images, and only the check-ins icon is made
		        		// unclickable. clear_profileDiaog is then called before
		        		// CheckInsListFragment replaces the container contents.
		        		FragmentManager FragmentManager = getFragmentManager();
		        		((LogInPageActivity) getActivity()).getLogin_linearlayout()
						.setVisibility(View.VISIBLE);
		        		((LogInPageActivity) getActivity()).imageViewCheckIns
		        		.setImageResource(R.drawable.checkin);
		        		((LogInPageActivity) getActivity()).imageViewHome
		        		.setImageResource(R.drawable.home_hover);
		        		((LogInPageActivity) getActivity()).imageViewHowTo
		        		.setImageResource(R.drawable.client_how_to_hover);
		        		((LogInPageActivity) getActivity()).imageViewMap
		        		.setImageResource(R.drawable.map_hover);
		        		
		        		((LogInPageActivity) getActivity()).imageViewCheckIns
		        		.setClickable(false);
		        		((LogInPageActivity) getActivity()).imageViewHome
		        		.setClickable(true);
		        		((LogInPageActivity) getActivity()).imageViewHowTo
		        		.setClickable(true);
		        		((LogInPageActivity) getActivity()).imageViewMap
		        		.setClickable(true);
		        		new SharedPreference().clear_profileDiaog(getActivity());
		        		
		        		FragmentTransaction transaction = FragmentManager
						.beginTransaction();
		        		CheckInsListFragment landingObj = new CheckInsListFragment();
		        		transaction.replace(((LogInPageActivity) getActivity())
							.getFragmentContainer().getId(), landingObj);
						transaction.commit();
			        		return true;
			        }
				
			    // Any other scheme is consumed: returning true without loading anything means the
			    // link does nothing.
			    return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The title text is the type string itself. "HowTo" keeps the title bar, while the other
		// four types hide rvTitle and send LandingPageFragment.FelonPin as the pinnumber query
		// value. A type that matches none of them loads no page.
		textTitle.setText(ViewType);
		if(ViewType.equals("HowTo")){
			myWebView.loadUrl("https://portal.example/help/client_howto.htm?param=1");
		}else if(ViewType.equals("My Court Dates")){
			rvTitle.setVisibility(View.GONE);
			myWebView.loadUrl("https://portal.example/ecell/admin/grid_courtdates/grid_courtdates.php?pinnumber="+LandingPageFragment.FelonPin);
		}else if(ViewType.equals("My Courts")){
			rvTitle.setVisibility(View.GONE);
			myWebView.loadUrl("https://portal.example/ecell/admin/grid_mycourts/grid_mycourts.php?pinnumber="+LandingPageFragment.FelonPin);
		}else if(ViewType.equals("My Bail Agent")){
			rvTitle.setVisibility(View.GONE);
			myWebView.loadUrl("https://portal.example/ecell/admin/page_myagent/page_myagent.php?pinnumber="+LandingPageFragment.FelonPin);
		}else if(ViewType.equals("My Attorney")){
			rvTitle.setVisibility(View.GONE);
			myWebView.loadUrl("https://portal.example/ecell/admin/page_myattorney/page_myattorney.php?pinnumber="+LandingPageFragment.FelonPin);
		}
		
	}

	private void clickEvent() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

}
