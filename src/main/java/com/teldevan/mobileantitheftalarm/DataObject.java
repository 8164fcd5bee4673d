/*
 * Holds the four values of one mode card, all set once by the constructor and only read back
 * afterwards through the getters, since no setter exists.
 */
package com.teldevan.mobileantitheftalarm;

/**
 * One mode card: its title, mode, description and icon.
 */
public class DataObject {
    private String mTitle;
    private String mMode;
    private String mDesc;
    private int mImageId;

    public DataObject(String title, String mode, String desc, int imageId) {
        mTitle = title;
        mMode = mode;
        mDesc = desc;
        mImageId = imageId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMode() {
        return mMode;
    }

    public String getDesc() {
        return mDesc;
    }

    public int getImageId() {
        return mImageId;
    }
}
