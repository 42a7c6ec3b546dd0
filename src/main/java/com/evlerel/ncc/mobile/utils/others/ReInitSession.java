package com.evlerel.ncc.mobile.utils.others;

import android.content.Context;

import org.json.JSONObject;

/**
 * Signs in again with the stored user name and token when the server reports an expired session,
 * and tells the communicator whether that worked.
 */
public class ReInitSession {

    Context context;
    ReInitSessionCommunicator communicator;

    /**
     * Only stores its arguments; nothing is sent until hitServiceToLogin.
     */
    public ReInitSession(Context context, ReInitSessionCommunicator communicator) {
        this.context = context;
        this.communicator = communicator;
    }

    /**
     * Runs HttpFuncUtils.hitServiceToLogin. Any onSuccess of it, first login or not, counts as
     * success; every onFailure, offline included, as failure.
     */
    public void hitServiceToLogin(Context mContext) {
        HttpFuncUtils.getInstance(mContext, new HttpFuncUtils.HttpFuncUtilsCommunicator() {
            @Override
            public void onSuccess(int action, String message, int code, JSONObject jsonObject) {
                communicator.onSessionInitSuceeded();
            }

            @Override
            public void onFailure(int code, String message) {
                communicator.onSessionInitFailed();
            }
        }, 0).hitServiceToLogin(mContext);
    }

    public interface ReInitSessionCommunicator {
        void onSessionInitSuceeded();

        void onSessionInitFailed();
    }
}
