package com.teldevan.mobileantitheftalarm;

import java.util.ArrayList;

/**
 * Shows the password kinds of SettingsSub in the rows of Settings.
 */
public class SettingsSubRecyclerViewAdapter extends SettingsRecyclerViewAdapter {

    public interface MyClickListener extends SettingsRecyclerViewAdapter.MyClickListener {
    }

    public SettingsSubRecyclerViewAdapter(ArrayList<SettingsSubObject> myDataset) {
        super(new ArrayList<SettingsObject>(myDataset));
    }
}
