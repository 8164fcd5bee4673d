package com.teldevan.mobileantitheftalarm;

/**
 * One row of Settings: its title, what it changes, and the saved value that setDesc replaces.
 */
public class SettingsObject {
    private String mTitle;
    private String mText;
    private String mDesc;

    public SettingsObject(String title, String text, String desc) {
        mTitle = title;
        mText = text;
        mDesc = desc;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }
}
