/*
 * Binds the mode cards and, on a tap, either asks the user to choose a PIN or pattern, marks the
 * card "Activated", or opens the unlock screen to deactivate. All tap state lives in static fields
 * (context, previousTitle, isTouched, the listener), so every holder and adapter instance shares
 * one toggle and the context of the most recently created adapter. Activating the proximity card
 * posts CardViewActivity's static runnable and shows its static dialog, so that activity must have
 * run onCreate first. After an activation or a deactivation the tap is forwarded to the listener
 * that CardViewActivity sets in onResume.
 */
package com.teldevan.mobileantitheftalarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MyRecyclerViewAdapter extends RecyclerView
        .Adapter<MyRecyclerViewAdapter
        .DataObjectHolder> {


    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private ArrayList<DataObject> mDataset;
    /**
     * Static, so setOnItemClickListener on any adapter replaces the listener for all holders.
     */
    private static MyClickListener myClickListener;
    /**
     * Returns the backing list itself, so changes made through it skip the notify calls of addItem
     * and deleteItem.
     */
    public List<DataObject> getList() {
        return mDataset;
    }
    private static AlertDialog levelDialog;
    private static SharedPreferences sharedpreferences;
    public  interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View
            .OnClickListener {
        TextView mode;
        TextView desc;
        ImageView imageView;
        TextView title;

        public DataObjectHolder(View itemView) {
            super(itemView);
            // Each new holder resets the shared toggle flag, so creating views clears the
            // activation state for every card.
            isTouched = false;
            System.out.println("rpoolaxxx Dataobjectholder constructor");
            mode = (TextView) itemView.findViewById(R.id.mode);
            desc = (TextView) itemView.findViewById(R.id.desc);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            title = (TextView) itemView.findViewById(R.id.title);
            Log.i(LOG_TAG, "Adding Listener");
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Preferences are reread on each tap so a PIN type saved in settings takes effect at
            // once; a null type means none has been chosen yet.
            sharedpreferences = context.getSharedPreferences(SampleSetPatternActivity.MyPREFERENCES, Context.MODE_PRIVATE);

            String pinType = sharedpreferences.getString(SampleSetPatternActivity.PinType,null);
                    System.out.println("hello: " + title.getText());
            if(pinType==null){
                AlertDialog.Builder levelDialogBuilder = new AlertDialog.Builder(context);

                levelDialogBuilder.setTitle("Select PIN / Pattern for password");
                levelDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

                    // OK closes the dialog and opens SettingsSub through the shared context.
                    public void onClick(DialogInterface dialog,int id) {
                        levelDialog.dismiss();
                        Intent intent;
                        intent = new Intent(context, com.teldevan.mobileantitheftalarm.SettingsSub.class);
                        context.startActivity(intent);

                    }
                    });
                levelDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,int id) {
                        levelDialog.dismiss();
                    }
                });

                levelDialog = levelDialogBuilder.create();
                levelDialog.show();
            }
            else {
                // The check reads the card's current mode text, so it applies only while the card
                // still shows its original mode rather than "Activated".
                if (!CardViewActivity.isConnected(context) && mode.getText().toString().contains("Charger")) {
                    System.out.println("rpoolad connected: " + CardViewActivity.isConnected(context) + "charger:" + (mode.getText().toString()));

                    Toast.makeText(context, "Please connect the charger", Toast.LENGTH_SHORT).show();
                } else {

                    // Tapping the same title twice in a row clears previousTitle and turns isTouched
                    // off. Tapping a different title forces it on. Example: Motion, Motion gives
                    // activate then deactivate. Motion, Charger activates both.
                    if (!previousTitle.equals(title.getText().toString()))
                        previousTitle = title.getText().toString();
                    else
                        previousTitle = "";
                    System.out.println("rpoolaxxx prev: " +isTouched);
                    // With a repeated title previousTitle was just cleared, so the flag simply
                    // inverts; a new title makes the second operand true.
                    isTouched = !isTouched || previousTitle.equals(title.getText().toString());
                    System.out.println("rpoolaxxx current: " +isTouched);

                    if (isTouched) {
                        System.out.println("rpoolaxxx is touched true");
                        _mode = mode.getText().toString();
                        _desc = desc.getText().toString();
                        if (_mode.contains("Proximity")) {

                            // The runnable first runs one second later and the dialog stays up
                            // until counter reaches zero.
                            CardViewActivity.handler.postDelayed(CardViewActivity.runnable, 1000);
                            CardViewActivity.alertDialog.show();
                        }
                        // Replacing the mode text stops the Charger and Proximity checks from
                        // matching this card on later taps; onBindViewHolder restores the original
                        // text on rebind.
                        mode.setText("Activated");
                        desc.setText("Touch to deactivate");

                    } else {

                        // The null check covers taps before CardViewActivity has built the dialog.
                        if(CardViewActivity.alertDialog!=null && CardViewActivity.alertDialog.isShowing()) {
                            CardViewActivity.alertDialog.dismiss();
                        }
                        System.out.println("rpoolaxxx in else portion");
                        Intent patternIntent;

                        patternIntent = null;
                        // Picks the unlock screen from the stored type; the passcode screen also
                        // gets the fromdeactivate extra.
                        if(pinType.equals("pattern")) {
                            System.out.println("rpoolacc from sampleconfirm");
                            patternIntent = new Intent(context, SampleConfirmPatternActivity.class);
                            patternIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        }
                        else if(pinType.equals("passcode")) {
                            System.out.println("rpoolacc from passcode");
                            patternIntent = new Intent(context,PassCodeScreen.class);
                            patternIntent.putExtra("fromdeactivate",true);
                            patternIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(patternIntent);
                        System.out.println("rpoolax else of recycle adapter");
                    }

                    // Called after both branches with the holder's current position, which
                    // CardViewActivity maps to a mode; the listener must be set before the first
                    // tap.
                    myClickListener.onItemClick(getAdapterPosition(), v);


                }
            }
        }
    }
    /**
     * Set by every constructor, so all holders use the activity of the newest adapter.
     */
    private static Activity context = null;
    private static String _mode=null, _desc=null;
    /**
     * previousTitle and isTouched hold a single toggle for all cards together.
     */
    private static String previousTitle="";
    private static boolean isTouched=false;
    public MyRecyclerViewAdapter(Activity ctx, ArrayList<DataObject> myDataset) {
        mDataset = myDataset;
        context = ctx;
        System.out.println("rpoolaxxx myrclerview adapter");
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        System.out.println("rpoolaxxx on createview holder");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_row, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        // Rebinding rewrites all four views from the data set, undoing any "Activated" label.
        holder.title.setText(mDataset.get(position).getTitle());
        holder.mode.setText(mDataset.get(position).getMode());
        holder.desc.setText(mDataset.get(position).getDesc());
        holder.imageView.setImageResource(mDataset.get(position).getImageId());
    }

    /**
     * The index must lie between 0 and the list size or ArrayList throws; notifyItemInserted
     * updates and animates only that row.
     */
    public void addItem(DataObject dataObj, int index) {
        mDataset.add(index, dataObj);
        System.out.println("rpoolaxxx adding item");
        notifyItemInserted(index);
    }

    /**
     * The index must name an existing item; notifyItemRemoved updates only that row.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
