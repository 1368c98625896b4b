/*
 * Shows a dialog with no title that holds a DatePicker preset from the Calendar given to the
 * constructor, and forwards its two button presses to the DatePickerListner. Done reads year,
 * month and day off the picker into a new Calendar and passes it on with the dialog itself.
 */
package com.sz.housearrest.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import com.sz.housearrest.R;

import java.util.Calendar;

/**
 * A date picker in a dialog, opened on the given date. Done hands the picked date to the
 * listener; Cancel tells the listener. The listener dismisses the dialog.
 */
public class DatePickerDailog extends Dialog {

    private Calendar dateandtime;
    private DatePickerListner listner;

    public interface DatePickerListner {
        void OnDoneButton(Dialog datedialog, Calendar c);

        void OnCancelButton(Dialog datedialog);
    }

    public DatePickerDailog(Context context, Calendar dateandtime, DatePickerListner listner) {
        super(context);
        this.dateandtime = dateandtime;
        this.listner = listner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.date_picker_dialog);

        final DatePicker datePicker = (DatePicker) findViewById(R.id.datePicker);
        Button btnDone = (Button) findViewById(R.id.btnDone);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);

        // Calendar.MONTH and DatePicker's month are both zero-based, so the value passes through
        // unchanged; March is 2 on both sides.
        datePicker.updateDate(dateandtime.get(Calendar.YEAR), dateandtime.get(Calendar.MONTH),
                dateandtime.get(Calendar.DATE));

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getInstance starts from the current time and set replaces only year, month and
                // day, so the returned Calendar keeps the current hour, minute and second.
                Calendar c = Calendar.getInstance();
                c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                listner.OnDoneButton(DatePickerDailog.this, c);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listner.OnCancelButton(DatePickerDailog.this);
            }
        });
    }
}
