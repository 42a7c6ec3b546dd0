/*
 * Runs a login screen for an authorization request and returns the code obtained to the caller. On
 * a fresh start it copies the launch intent extras into a placeholder fragment, which adds a
 * retained, view-less AuthenticationFragment. The placeholder's first button reads the user id and
 * password fields and starts authentication with those extras, and its second button closes the
 * screen. The activity receives the task's callbacks, swaps between the form container and the
 * progress container, and on success returns the state and authorization code with RESULT_OK.
 * Pressing back cancels a running task instead of leaving.
 */
package com.taldadex.nam.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.taldadex.nam.android.authentication.AuthenticationFragment;
import com.taldadex.nam.android.authentication.AuthenticationParams;
import com.taldadex.nam.android.authentication.AuthenticationResult;
import com.taldadex.nam.android.helpers.FontHelper;

import roboguice.activity.RoboActionBarActivity;
import roboguice.fragment.RoboFragment;

/**
 * An {@link android.app.Activity} which carries out Authentication processes.
 */
public class AuthenticationActivity extends RoboActionBarActivity implements
        AuthenticationFragment.Callback {

    /**
     * Extra keys: the caller supplies client id, redirect URI, state and server URL, and the
     * result intent carries state and authorization code back.
     */
    public final static String EXT_CLIENT_ID = "CLIENT_ID";
    public final static String EXT_REDIRECT_URI = "REDIRECT_URI";
    public final static String EXT_STATE = "STATE";
    public final static String EXT_AUTHORIZATION_CODE = "AUTHORIZATION_CODE";
    public final static String EXT_AUTH_SERVER = "AUTH_SERVER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);

        // Only on a fresh start, because after recreation the fragment manager restores the
        // placeholder itself and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // Copies every launch extra so the placeholder can read the EXT_ keys through
            // getArguments().
            Bundle arguments = new Bundle(getIntent().getExtras());
            PlaceholderFragment fragment = new PlaceholderFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.authentication, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPreExecute() {
        // Called on the UI thread before the background request starts, so the form fades out to
        // the progress view.
        switchToProgress(true);
    }

    @Override
    public void onPostExecute(AuthenticationResult result) {
        // A null result is only logged and falls through to the restore at the end of the method.
        if (result == null) {
            Log.d(AppConstants.LOG_TAG, "No results are returned.");
        } else {
            // On failure the throwable's message is shown as a long toast, and the form comes back
            // through the final switchFromProgress call.
            if (result.getThrowable() != null) {
                Log.e(AppConstants.LOG_TAG,
                        "Authentication Problem: " + result.getThrowable().getMessage(), result.getThrowable());
                Toast.makeText(getApplicationContext(), result.getThrowable().getMessage(), Toast.LENGTH_LONG).show();
            } else {
                // hide progress
                switchFromProgress(false);

                // authentication is completed
                Intent returnIntent = new Intent();
                // Returns the caller's state unchanged, so the caller can match the response to
                // its own request.
                returnIntent.putExtra(EXT_STATE, getIntent().getStringExtra(EXT_STATE));
                returnIntent.putExtra(EXT_AUTHORIZATION_CODE, result.getAuthorizationCode());
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }

        // Runs after every branch, including success after finish() was requested, fading the
        // progress view back to the form.
        switchFromProgress(true);
    }




    @Override
    public void onCancelled() {
        // Both cancel variants share one handler and ignore any partial result.
        handleCancel();
    }

    @Override
    public void onCancelled(AuthenticationResult result) {
        handleCancel();
    }

    @Override
    public void onStillExecuting() {
        // Called when the activity is recreated while a task still runs; switching without
        // animation shows the progress view as soon as the screen appears.
        switchToProgress(false);
    }

    @Override
    public void onBackPressed() {
        // Looks up the retained task fragment by the tag the placeholder used when adding it.
        AuthenticationFragment fragment = (AuthenticationFragment) getSupportFragmentManager().findFragmentByTag(AuthenticationFragment.TAG);

        // check if authentication is still running
        if (fragment.isStillRunning()) {
            // cancel the currently running task
            fragment.cancelAuthentication(true);
        } else {
            super.onBackPressed();
        }
    }

    private void handleCancel() {
        // Short toast, then an animated return from the progress view to the form.
        Toast.makeText(getApplicationContext(), "Authentication cancelled.", Toast.LENGTH_SHORT).show();

        switchFromProgress(true);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends RoboFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The retained task fragment survives recreation, so it is added only on a fresh start
            // to keep exactly one task holder.
            if (savedInstanceState == null) {
                // add the authentication async task fragment if not exists
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .add(new AuthenticationFragment(), AuthenticationFragment.TAG)
                        .commit();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_authentication, container, false);

            FontHelper fontHelper = FontHelper.getInstance(getActivity());

            Button button = (Button) rootView.findViewById(R.id.button_1);

            fontHelper.setTypeface(FontHelper.LATO_REGULAR, button);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Get AuthenticationAsyncTask fragment and start the async task
                    AuthenticationFragment asyncTaskFragment = (AuthenticationFragment) getActivity()
                            .getSupportFragmentManager().findFragmentByTag(AuthenticationFragment.TAG);

                    // The text boxes are found through the button's parent, so they must be
                    // siblings of the button in the layout.
                    ViewGroup viewGroup = (ViewGroup) v.getParent();

                    EditText textbox1 = (EditText) viewGroup.findViewById(R.id.textbox_1);
                    String userId = textbox1.getText().toString();

                    EditText textbox2 = (EditText) viewGroup.findViewById(R.id.textbox_2);
                    String password = textbox2.getText().toString();

                    // These arguments are the copy of the launch extras made in the activity's
                    // onCreate.
                    Bundle arguments = getArguments();

                    // execute the authentication async task
                    asyncTaskFragment.startAuthentication(new AuthenticationParams(
                            arguments.getString(EXT_AUTH_SERVER),
                            arguments.getString(EXT_CLIENT_ID),
                            arguments.getString(EXT_REDIRECT_URI),
                            arguments.getString(EXT_STATE),
                            "code",
                            userId,
                            password,
                            "user_profile"));
                }
            });

            // The second button finishes without calling setResult, so the caller receives the
            // default cancelled result.
            button = (Button) rootView.findViewById(R.id.button_2);

            fontHelper.setTypeface(FontHelper.LATO_REGULAR, button);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });

            return rootView;
        }
    }


    /**
     * The SDK check guards the animated path; when animate is false or the device is older than
     * Honeycomb, visibility is switched at once.
     */
    @SuppressLint("NewApi")
    private void switchToProgress(boolean animate) {
        final View container = findViewById(R.id.container);
        final View progressBarContainer = findViewById(R.id.progress_bar_container);

        if (animate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animateTransition(container, progressBarContainer);
        } else {
            container.setVisibility(View.GONE);
            progressBarContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of switchToProgress, fading the progress view out and the form back in.
     */
    private void switchFromProgress(boolean animate) {
        final View container = findViewById(R.id.container);
        final View progressBarContainer = findViewById(R.id.progress_bar_container);

        if (animate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animateTransition(progressBarContainer, container);
        } else {
            container.setVisibility(View.VISIBLE);
            progressBarContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Method used to handle visual transition.
     *
     * @param from view to be faded-out
     * @param to   view to be faded-in
     */
    private void animateTransition(final View from, final View to) {
        // The incoming view is made visible when its fade-in starts, so it appears from
        // transparent rather than fully drawn.
        Animation animationIn = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
        animationIn.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                to.setVisibility(View.VISIBLE);
            }
        });
        to.startAnimation(animationIn);

        // The outgoing view is set to GONE only when its fade-out ends; hiding it earlier would
        // cut the fade short.
        Animation animationOut = AnimationUtils.loadAnimation(this, R.anim.abc_fade_out);
        animationOut.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                from.setVisibility(View.GONE);
            }
        });
        from.startAnimation(animationOut);
    }
}
