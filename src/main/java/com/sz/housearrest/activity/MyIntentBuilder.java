package com.sz.housearrest.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the Intent that starts, stops or binds ConnectionService. The command travels as an int
 * extra; a builder with no command set leaves it out, and ConnectionService then reads INVALID.
 */
public class MyIntentBuilder {

    static final String KEY_COMMAND = "command";

    private Context mContext;
    private int mCommandId = Command.INVALID;

    public MyIntentBuilder(Context context) {
        mContext = context;
    }

    public MyIntentBuilder setCommand(@Command int command) {
        mCommandId = command;
        return this;
    }

    public Intent build() {
        Intent intent = new Intent(mContext, ConnectionService.class);
        if (mCommandId != Command.INVALID) {
            intent.putExtra(KEY_COMMAND, mCommandId);
        }
        return intent;
    }
}
