package com.lanvivo.skeleton;

/**
 * One stylist of get_stylish.php: its id and the name shown in the picker.
 */
public class StyleData {
    private String id;
    private String text;

    public StyleData(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
