package com.torritro.f.ch.base.model;

/**
 * A spinner choice: the value it stands for and the text shown.
 */
public class CItem {

    private final String value;
    private final String text;

    public CItem(String value, String text) {
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
