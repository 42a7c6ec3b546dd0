package com.taldadex.nam.android.authentication;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;

/**
 * A {@link android.support.v4.app.Fragment} to execute the {@link com.taldadex.nam.android.authentication.AuthenticationService}.
 *
 * If this Fragment is attached to the Activity, the {@link com.taldadex.nam.android.authentication.AuthenticationFragment.Callback} is used to update the Activity.
 *
 */
public class AuthenticationFragment extends RoboFragment {

    public static final String TAG = "authentication-fragment";

    @Inject
    AuthenticationService authenticationService;

    /**
     * Authentication Async Task instance.
     */
    private AuthenticationAsyncTask asyncTask;

    /**
     * Attached {@link com.taldadex.nam.android.authentication.AuthenticationFragment.Callback}.
     */
    private Callback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ensures that this instance is retained across Activity lifecycle
        setRetainInstance(true);
    }

    /**
     * Starts the authentication process.
     *
     * @param params authentication parameters
     */
    public void startAuthentication(AuthenticationParams params) {
        // check if the asyncTask object is null or is already finished
        if (this.asyncTask == null || this.asyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            this.asyncTask = new AuthenticationAsyncTask();
        } else if (this.asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            throw new IllegalStateException("Task is still running.");
        }

        this.asyncTask.execute(params);
    }

    /**
     * Cancels the current authentication process.
     *
     * @param interruptIfRunning {@code true} if the thread executing the task
     *                           should be interrupted; otherwise, in-progress tasks are allowed
     *                           to complete.
     */
    public void cancelAuthentication(boolean interruptIfRunning) {
        if (this.asyncTask != null) {
            this.asyncTask.cancel(interruptIfRunning);
        }
    }

    /**
     * Check if there is an authentication task which is still running.
     *
     * @return {@code true} if there is a running task; otherwise, {@code false}.
     */
    public boolean isStillRunning() {
        return this.asyncTask != null
                && this.asyncTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.callback = (Callback) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isStillRunning()) {
            this.callback.onStillExecuting();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        this.callback = null;
    }

    /**
     * Callback interface used to update {@link android.app.Activity}'s state.
     */
    public interface Callback {
        /**
         * Callback for when authentication task has been initialised.
         */
        void onPreExecute();

        /**
         * Callback for when authentication task has returned.
         *
         * @param result authentication result
         */
        void onPostExecute(AuthenticationResult result);

        /**
         * Callback for when authentication task has been cancelled.
         */
        void onCancelled();

        /**
         * Callback for when authentication task has been cancelled.
         *
         * @param result return value from the task
         */
        void onCancelled(AuthenticationResult result);

        /**
         * Callback for when there is still an authentication task executing
         * within this {@link com.taldadex.nam.android.authentication.AuthenticationFragment}.
         */
        void onStillExecuting();
    }

    class AuthenticationAsyncTask extends AsyncTask<AuthenticationParams, Void, AuthenticationResult> {
        @Override
        protected AuthenticationResult doInBackground(AuthenticationParams... params) {
            return authenticationService.authenticate(params[0]);
        }

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onPreExecute();
            }
        }

        @Override
        protected void onPostExecute(AuthenticationResult result) {
            if (callback != null) {
                callback.onPostExecute(result);
            }
        }

        @Override
        protected void onCancelled() {
            if (callback != null) {
                callback.onCancelled();
            }
        }

        @Override
        protected void onCancelled(AuthenticationResult result) {
            if (callback != null) {
                callback.onCancelled(result);
            }
        }
    }
}
