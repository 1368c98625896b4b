package com.sz.housearrest.bean;

/**
 * Posted on the EventBus. Type 101 (0x65) asks the home and scoreboard screens to redraw the
 * bracelet and battery icons.
 */
public class MessageEvent {

    public int type;

    public MessageEvent(int type) {
        this.type = type;
    }
}
