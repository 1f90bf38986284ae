/*
 * An immutable holder for one last-minute slot. Every field is a string taken as given, with no
 * parsing or checks, so cost, times and sr keep whatever format the caller passed.
 */
package com.lanvivo.skeleton;

/**
 * One last-minute slot of 1notifications.php.
 */
public class LastMinData {
    private String date;
    private String text;
    private String start_time;
    private String end_time;
    private String sr;
    private String cost;
    private String name;
    private String patchTest;

    /**
     * All eight arguments are strings and go by position, so swapping two of them still compiles.
     * Keep the order: date, text, start, end, sr, cost, name, patch test.
     */
    public LastMinData(String date, String text, String start_time, String end_time, String sr,
                       String cost, String name, String patchTest) {
        this.date = date;
        this.text = text;
        this.start_time = start_time;
        this.end_time = end_time;
        this.sr = sr;
        this.cost = cost;
        this.name = name;
        this.patchTest = patchTest;
    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getSr() {
        return sr;
    }

    public String getCost() {
        return cost;
    }

    public String getName() {
        return name;
    }

    public String getPatchTest() {
        return patchTest;
    }
}
