/*
 * Holds one check-in request as seven string fields filled through setters, and carries it across
 * a Bundle or Intent as a Parcel. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. CREATOR calls that constructor when Android
 * unpacks the object. A null field is written and read back as null.
 */
package com.sz.housearrest.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One check-in request from the MessageScreen reply. Parcelable so a list of them can be put in
 * a Bundle.
 */
public class CheckIns_MessageDetails implements Parcelable {

    private String date_time;
    private String message;
    private String status;
    private String message_id;
    private String request_type;
    private String timetoComply;
    private String code;

    public CheckIns_MessageDetails() {
    }

    /**
     * The read order must match writeToParcel field by field: reordering one side without the
     * other shifts every later value into the wrong field, so message would land in date_time.
     */
    protected CheckIns_MessageDetails(Parcel in) {
        date_time = in.readString();
        message = in.readString();
        status = in.readString();
        message_id = in.readString();
        request_type = in.readString();
        timetoComply = in.readString();
        code = in.readString();
    }

    public static final Creator<CheckIns_MessageDetails> CREATOR = new Creator<CheckIns_MessageDetails>() {
        @Override
        public CheckIns_MessageDetails createFromParcel(Parcel in) {
            return new CheckIns_MessageDetails(in);
        }

        @Override
        public CheckIns_MessageDetails[] newArray(int size) {
            return new CheckIns_MessageDetails[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These are the same seven fields in the same order as the Parcel constructor; flags is
        // not used because every field is a plain string.
        dest.writeString(date_time);
        dest.writeString(message);
        dest.writeString(status);
        dest.writeString(message_id);
        dest.writeString(request_type);
        dest.writeString(timetoComply);
        dest.writeString(code);
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getRequest_type() {
        return request_type;
    }

    public void setRequest_type(String request_type) {
        this.request_type = request_type;
    }

    public void setTimetoComply(String timetoComply) {
        this.timetoComply = timetoComply;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
