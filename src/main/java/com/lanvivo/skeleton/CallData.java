package com.lanvivo.skeleton;

/**
 * One location of location.php: its name and the number to call.
 */
public class CallData {
    private String name;
    private String call_us;

    public CallData(String name, String call_us) {
        this.name = name;
        this.call_us = call_us;
    }

    public String getName() {
        return name;
    }

    public String getCall_us() {
        return call_us;
    }
}
