package com.sz.housearrest.activity;

import android.os.Handler;

import java.util.TimerTask;

class ConnectionService$2 extends TimerTask {

    final ConnectionService service;
    Handler handler;

    ConnectionService$2(ConnectionService connectionservice) {
        service = connectionservice;
        handler = new ConnectionService$2$1(this);
    }

    /**
     * Runs on the Timer thread; the empty message hands the work to the handler's Looper thread.
     */
    public void run() {
        handler.sendEmptyMessage(0);
    }
}
