/*
 * Collects card details, checks them and passes them to a RequestTask as a purchase. initView
 * wires the card-type spinner, the pay and back controls, and prefills the name with
 * LandingPageFragment.FelonName and the amount with 0.00. onItemSelected keeps the chosen type in
 * cardtype. makepayment validates the fields, converts the amount to cents and starts the task.
 * back replaces this fragment with a new LandingPageFragment in the LogInPageActivity container.
 */
package com.sz.housearrest.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sdk.payeezydirecttransactions.RequestTask;
import com.sz.housearrest.R;
import com.sz.housearrest.activity.LogInPageActivity;

public class PaymentFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	private Spinner spinner;
	public Button btnPay;
	/**
	 * These entries are in spinner order. onItemSelected maps positions 0 to 4 to these same
	 * strings, so the two must stay in step.
	 */
	private static final String[] paths = { "American Express", "Visa",
			"Mastercard", "Diners Club", "Discover" };
	private View parent_view = null;
	public TextView txtName, txtCardNo, txtExpDate, txtSecCode,
			txtAmount;
	/**
	 * Empty until the spinner reports a selection; makepayment rejects an empty value.
	 */
	public String cardtype = "";
	/**
	 * Static, so it is shared by all instances; makepayment clears it at the start of each
	 * attempt.
	 */
	public static  String Last_Trans_Status="";
 	public ImageView imageBack;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent_view = inflater.inflate(R.layout.fragment_payment, null);
		initView();
		return parent_view;
	}

	public void initView() {
		spinner = (Spinner) parent_view.findViewById(R.id.cardtype);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, paths);
		imageBack= (ImageView) parent_view.findViewById(R.id.imageView5);
		imageBack.setOnClickListener(this);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		btnPay = (Button) parent_view.findViewById(R.id.buttonpay);
		btnPay.setOnClickListener(this);
		txtName = (TextView) parent_view.findViewById(R.id.name);
		txtCardNo = (TextView) parent_view.findViewById(R.id.cardnumber);
		txtExpDate = (TextView) parent_view.findViewById(R.id.expirydate);
		txtSecCode = (TextView) parent_view.findViewById(R.id.securitycode);
		txtAmount= (TextView) parent_view.findViewById(R.id.paymentamount);
		// The amount starts at 0.00, which makepayment rejects, so the user must enter a positive
		// amount.
		txtAmount.setText("0.00");
		txtName.setText(LandingPageFragment.FelonName);
		
	}

	@Override
	public void onClick(View v) {
		getActivity().getPackageName();
		getFragmentManager();
		int id = v.getId();
		switch (id) {
		case R.id.buttonpay:
			makepayment();
			break;
		case R.id.imageView5:
			back();
			break;
		}
	}

	public void makepayment() {
		Log.e("Payeezy","+++++++++++++++++++++++++++++++++++++ start ++++++++++++++++++");

		Last_Trans_Status = "";
		String security_code, expiry_date, card_holder_name, credit_card_type, credit_card_number,
				payment_amount;
		String address_1;
		security_code = txtSecCode.getText().toString();
		expiry_date = txtExpDate.getText().toString();
		card_holder_name = txtName.getText().toString();
		// The card type is sent in lower case; for example, "Diners Club" becomes "diners club".
		credit_card_type = cardtype.toLowerCase();
		credit_card_number = txtCardNo.getText().toString();
		// The stored name is also sent as the address line.
		address_1= LandingPageFragment.FelonName;

		// Checks run in the order card type, name, number, expiry, security code, then amount, and
		// each failure shows an alert and returns. Only emptiness is tested, not format.
		if (cardtype.isEmpty()) {
			AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
			adb.setTitle("Card Payment");
			adb.setMessage("Please select a Card Type!");
			adb.show();
			return;
		}
		if (card_holder_name.isEmpty()) {
			AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
			adb.setTitle("Card Payment");
			adb.setMessage("Please enter a Card Holder Name!");
			adb.show();
			return;
		}
		if (credit_card_number.isEmpty()) {
			AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
			adb.setTitle("Card Payment");
			adb.setMessage("Please enter a Valid Card Number!");
			adb.show();
			return;
		}
		if (expiry_date.isEmpty()) {
			AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
			adb.setTitle("Card Payment");
			adb.setMessage("Please enter a Valid Expiry Date!");
			adb.show();
			return;
		}
		
		if (security_code.isEmpty()) {
			AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
			adb.setTitle("Card Payment");
			adb.setMessage("Please enter the Card Security Code (CVV)!");
			adb.show();
			return;
		}

		payment_amount= txtAmount.getText().toString();
		
		Float pay_amount;
		// Text that cannot be parsed counts as zero, so it fails the check below with the same
		// alert as a zero or negative amount.
		try {
			pay_amount= Float.parseFloat(payment_amount);
		} catch (NumberFormatException e) {
			pay_amount = 0.0F;
		}
		
		if (pay_amount<= 0.0F) {
			AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
			adb.setTitle("Card Payment");
			adb.setMessage("Please enter a Valid Payment Amount!");
			adb.show();
			return;
		}
		
		// Amount in cents, without decimal or grouping separators
		payment_amount = String.format("%.2f", pay_amount).replace(".", "").replace(",", "");

		// With the conversion above, 12.5 is formatted as "12.50" and sent as "1250"; in a locale
		// that writes "12,50", the comma is removed and the result is also "1250". The 15
		// arguments are positional: transaction kind, amount, currency, method, security code,
		// expiry, name, lower-case type and number, then five empty strings and the address line.
		RequestTask myRequestTask = new RequestTask(getContext());
		myRequestTask
				.execute("purchase", payment_amount, "USD", "credit_card",
						security_code, expiry_date, card_holder_name,
						credit_card_type, credit_card_number,
						"", "", "", "", "", address_1);
		
		// The amount is reset right after the task is started, so tapping Pay again fails the
		// amount check until a new amount is entered.
		txtAmount.setText("0.00");

		Log.e("Payeezy","++++++++++++++++++++++++++++++++++++++ end +++++++++++++++++");
	}

	public void back() {
		// The host must be a LogInPageActivity, whose fragment container receives a new
		// LandingPageFragment.
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		LandingPageFragment landingObj = new LandingPageFragment();
		transaction.replace(((LogInPageActivity) getActivity())
				.getFragmentContainer().getId(), landingObj);
		transaction.commit();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// A position outside 0 to 4 leaves cardtype unchanged.
		switch (position) {
		case 0:
			cardtype = "American Express";
			break;
		case 1:
			cardtype = "Visa";
			break;
		case 2:
			cardtype = "Mastercard";
			break;
		case 3:
			cardtype = "Diners Club";
			break;
		case 4:
			cardtype = "Discover";
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
