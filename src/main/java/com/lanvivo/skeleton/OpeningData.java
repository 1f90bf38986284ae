package com.lanvivo.skeleton;

import java.util.ArrayList;

/**
 * One location's opening hours: header (the name), footer (the extra text), the week days, and
 * whether its block is expanded.
 */
public class OpeningData {
    private String header;
    private String footer;
    private ArrayList<OpeningDataInner> innerList;
    private boolean select;

    public OpeningData(String header, String footer, ArrayList<OpeningDataInner> innerList) {
        this.header = header;
        this.footer = footer;
        this.innerList = innerList;
    }

    public String getHeader() {
        return header;
    }

    public String getFooter() {
        return footer;
    }

    public ArrayList<OpeningDataInner> getInnerList() {
        return innerList;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
