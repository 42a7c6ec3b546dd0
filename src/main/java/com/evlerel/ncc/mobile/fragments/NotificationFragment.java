/*
 * Shows three switches for notifications, sound and vibration, and keeps each in step with an "ON"
 * or "OFF" string stored in the "NCC" private SharedPreferences file. When the view is built it
 * reads the three stored values, with a missing key counting as "ON", and sets the switches from
 * them. Only after that does it attach listeners, which write each change back at once with
 * commit. The first switch gates the other two: when it is off they are disabled, though their own
 * stored values stay as they were.
 */
package com.evlerel.ncc.mobile.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.evlerel.R;
import com.evlerel.ncc.mobile.GuestActivity;
import com.evlerel.ncc.mobile.LandingActivity;
import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.evlerel.ncc.mobile.utils.others.ReInitSession;

public class NotificationFragment extends Fragment {

    public static NotificationFragment newInstance() {
        NotificationFragment fragment = new NotificationFragment();
        return fragment;
    }

    public NotificationFragment() {
        // Required empty public constructor
    }

    View rootView;
    SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    Switch noti_swtch;
    Switch sound_swtch;
    Switch vai_swtch;
    ReInitSession reInitSession;
    DataUtils dataUtils;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataUtils = DataUtils.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.notification_settings, container, false);
        try {
            // Sets the host's header title. Both host types get the same call, and any other host
            // is left alone. An exception here is only printed, so the rest of the view still
            // builds.
            if (getActivity() instanceof LandingActivity) {
                ((LandingActivity) getActivity()).configHeader(true, "Notification Settings");
            } else if (getActivity() instanceof GuestActivity) {
                ((GuestActivity) getActivity()).configHeader(true, "Notification Settings");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        noti_swtch = (Switch) rootView.findViewById(R.id.switch1);
        sound_swtch = (Switch) rootView.findViewById(R.id.switch2);
        vai_swtch = (Switch) rootView.findViewById(R.id.switch3);






        // The same preferences file and editor are shared by all three listeners below. The editor
        // is created once here and reused for every write.
        sharedpreferences = getActivity().getSharedPreferences("NCC", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();


        // A missing key gives "ON", so the first run shows everything enabled. A stored value
        // other than "ON" or "OFF" matches neither branch and leaves the switches as the layout
        // set them.
        String notification = sharedpreferences.getString(DataUtils.NOTIFICATION,"ON");
        Log.d("Notification", notification);
        if (notification.equals("ON"))
        {
            noti_swtch.setChecked(true);
            sound_swtch.setEnabled(true);
            vai_swtch.setEnabled(true);
        }
        else if (notification.equals("OFF"))
        {
            sound_swtch.setEnabled(false);
            vai_swtch.setEnabled(false);
            noti_swtch.setChecked(false);
        }



        // Sound and vibration are read independently of the master value, so their checked state
        // is kept even while the switches are disabled.
        String getSound = sharedpreferences.getString(DataUtils.NOTIFICATION_SOUND,"ON");
        Log.d("Sound", getSound);
        if (getSound.equals("ON"))
        {
            sound_swtch.setChecked(true);
        }
        else if (getSound.equals("OFF"))
        {
            sound_swtch.setChecked(false);
        }



        String getVibrate = sharedpreferences.getString(DataUtils.NOTIFICATION_VAIBRATE,"ON");
        Log.d("Vibration", getVibrate);
        if (getVibrate.equals("ON"))
        {
            vai_swtch.setChecked(true);
        }
        else if (getVibrate.equals("OFF"))
        {
            vai_swtch.setChecked(false);
        }






        // Listeners are attached only after the switches have been set from storage, so the
        // setChecked calls above do not trigger writes back to preferences.
        noti_swtch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // For example, turning this off stores "OFF" and disables the other two switches.
                // NOTIFICATION_SOUND and NOTIFICATION_VAIBRATE keep their last values, so turning
                // it on again re-enables them exactly as they were.
                if (isChecked)
                {
                    sound_swtch.setEnabled(true);
                    vai_swtch.setEnabled(true);
                    editor.putString(DataUtils.NOTIFICATION, "ON");
                    // commit writes synchronously, so the reads below already see the new value.
                    editor.commit();
                }
                else
                {
                    sound_swtch.setEnabled(false);
                    vai_swtch.setEnabled(false);
                    editor.putString(DataUtils.NOTIFICATION, "OFF");
                    editor.commit();
                }

                // All three values are read back only to log the stored state after the change.
                String notification = sharedpreferences.getString(DataUtils.NOTIFICATION,"ON");
                String getSound = sharedpreferences.getString(DataUtils.NOTIFICATION_SOUND,"ON");
                String getVibrate = sharedpreferences.getString(DataUtils.NOTIFICATION_VAIBRATE,"ON");

                Log.d("Notification", notification);
                Log.d("Sound", getSound);
                Log.d("Vibration", getVibrate);

            }
        });




        // Writes only NOTIFICATION_SOUND and does not consult the master value. While the master
        // is off this switch is disabled, so the user cannot toggle it.
        sound_swtch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked)
                {
                    editor.putString(DataUtils.NOTIFICATION_SOUND, "ON");
                    editor.commit();
                }
                else
                {
                    editor.putString(DataUtils.NOTIFICATION_SOUND, "OFF");
                    editor.commit();

                }

                String notification = sharedpreferences.getString(DataUtils.NOTIFICATION,"ON");
                String getSound = sharedpreferences.getString(DataUtils.NOTIFICATION_SOUND,"ON");
                String getVibrate = sharedpreferences.getString(DataUtils.NOTIFICATION_VAIBRATE,"ON");

                Log.d("Notification", notification);
                Log.d("Sound", getSound);
                Log.d("Vibration", getVibrate);

            }
        });



        // Follows the same pattern as the sound switch, but for the NOTIFICATION_VAIBRATE key.
        vai_swtch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked)
                {
                    editor.putString(DataUtils.NOTIFICATION_VAIBRATE, "ON");
                    editor.commit();
                }
                else
                {
                    editor.putString(DataUtils.NOTIFICATION_VAIBRATE, "OFF");
                    editor.commit();
                }

                String notification = sharedpreferences.getString(DataUtils.NOTIFICATION,"ON");
                String getSound = sharedpreferences.getString(DataUtils.NOTIFICATION_SOUND,"ON");
                String getVibrate = sharedpreferences.getString(DataUtils.NOTIFICATION_VAIBRATE,"ON");

                Log.d("Notification", notification);
                Log.d("Sound", getSound);
                Log.d("Vibration", getVibrate);

            }
        });




        return rootView;
    }


}
