package com.lanvivo.skeleton;

/**
 * One week day of a location's opening hours and its times.
 */
public class OpeningDataInner {
    private String day;
    private String time;

    public OpeningDataInner(String day, String time) {
        this.day = day;
        this.time = time;
    }

    public String getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }
}
