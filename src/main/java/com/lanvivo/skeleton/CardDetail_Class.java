package com.lanvivo.skeleton;

/**
 * One card of a loyalty level: its card number, type ("stamp" or "offer"), visit number and
 * offer text.
 */
public class CardDetail_Class {
    private String card;
    private String type;
    private String visit;
    private String detail;

    public CardDetail_Class(String card, String type, String visit, String detail) {
        this.card = card;
        this.type = type;
        this.visit = visit;
        this.detail = detail;
    }

    public String getCard() {
        return card;
    }

    public String gettype() {
        return type;
    }

    public String getVisit() {
        return visit;
    }

    public String getDetail() {
        return detail;
    }
}
