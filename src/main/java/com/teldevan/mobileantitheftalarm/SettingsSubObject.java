package com.teldevan.mobileantitheftalarm;

/**
 * One password kind offered by SettingsSub: a Settings row with a title and a description.
 */
public class SettingsSubObject extends SettingsObject {

    public SettingsSubObject(String title, String desc) {
        super(title, desc, "");
    }
}
