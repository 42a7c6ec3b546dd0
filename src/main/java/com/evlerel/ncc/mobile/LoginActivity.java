/*
 * Runs the login screen: it offers guest shortcuts, and it runs the sign-in chain that ends on
 * LandingActivity. The login button starts AuthenticationActivity for a result. onActivityResult
 * checks the returned state and passes the code to hitNamToGetUserData, which downloads the user
 * profile and stores its key/value pairs in shared preferences. If a user name is then stored,
 * setItemsObject sends the CoreLoginService request, saves the token and addresses it returns, and
 * picks the landing fragment from the first-login flag. The userID field and the shared
 * preferences carry data between these steps, and the guest icons open GuestActivity fragments,
 * the dialer or a chat.
 */
package com.evlerel.ncc.mobile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evlerel.R;
import com.evlerel.ncc.mobile.connection_utils.AsyncTaskListener;
import com.evlerel.ncc.mobile.connection_utils.TransAsyncTaskGet;
import com.evlerel.ncc.mobile.connection_utils.TransAsyncTaskPost;
import com.evlerel.ncc.mobile.engine.CheckInternetActivity;
import com.evlerel.ncc.mobile.engine.Header_CacheBo;
import com.evlerel.ncc.mobile.engine.JsonResponse;
import com.evlerel.ncc.mobile.engine.RequestBodyGenerator;
import com.evlerel.ncc.mobile.engine.ServerConnectorAsyncTask;
import com.evlerel.ncc.mobile.engine.WorkflowParamsReqBO;
import com.evlerel.ncc.mobile.pojos.SoapToRest;
import com.evlerel.ncc.mobile.pushnotification.PushNotificationRegistration;
import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.evlerel.ncc.mobile.utils.others.FuncUtils;
import com.evlerel.ncc.mobile.utils.others.HttpFuncUtils;
import com.evlerel.ncc.mobile.utils.others.HttpUtils;
import com.taldadex.nam.android.AuthenticationActivity;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both communicator callbacks: onYesClicked answers the call-confirmation dialog, and
 * onSuccess/onFailure answer HttpFuncUtils. The activity's own network and parse errors also call
 * onFailure directly.
 */
public class LoginActivity extends AppCompatActivity implements FuncUtils.FuncUtilsCommunicator, HttpFuncUtils.HttpFuncUtilsCommunicator{

    String LOG_TAG = "FROM NAM";
    /**
     * Set from the header cache in the setItemsObject response and read just after it. "N" leads
     * to fragment 5, "Y" to fragment -1, and any other value keeps this screen open.
     */
    String isFirstLogin = "";
    /**
     * Holds its initial value until the profile response supplies icNumber. getWorkFlowParams
     * sends it as both user id and user name, and setItemsObject stores it as the live user name.
     */
    String userID = "u100";
    String phoneNo = "123456";
    /**
     * Replaced by the URL-decoded, trimmed "email" value from the profile response.
     */
    String emailId =  "";
    /**
     * Field initializers run during construction, so this holds the activity itself. The anonymous
     * listeners use it wherever a Context is needed.
     */
    Context context = this;
    /**
     * onSuccess compares its action argument with this to tell login results from every other
     * result.
     */
    int ACTION_LOGIN = 4;
    /**
     * Request code passed by grantPermission and matched in onRequestPermissionsResult.
     */
    public static final int PERMISSIONS_REQUEST_ALL = 0;

    /**
     * Request code for the authentication activity; onActivityResult ignores results carrying any
     * other code.
     */
    private static final int NAM_AUTH_REQ_CODE = 2014;
    /**
     * Assigned in onCreate before any listener or the notification path can read it;
     * getWorkFlowParams still checks it for null.
     */
    DataUtils dataUtils;
    TextView txtCall;

    /**
     * Reached when the user confirms the dialog opened from txtCall or imgCall, both of which pass
     * this activity as the callback. The arguments are not read, and the number is fetched again
     * when the call is placed.
     */
    @Override
    public void onYesClicked(int action, String message, String from) {
        String toCall = dataUtils.getDial123Number(context);
        // ACTION_CALL places the call directly rather than opening the dialer, which needs the
        // CALL_PHONE permission; without it the dialer opens with the number.
        Intent callIntent = new Intent(checkPermission(Manifest.permission.CALL_PHONE) ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
        // The "tel:" scheme carries the number to whichever phone app handles the intent.
        callIntent.setData(Uri.parse("tel:"+toCall));
        startActivity(callIntent);
        // slide_forward is the enter animation and 0 means no exit animation; every screen change
        // in this class uses the same pair.
        overridePendingTransition(R.anim.slide_forward, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        // A TextView has to be in the selected state for marquee scrolling to run.
        findViewById(R.id.txtLoginDummy).setSelected(true);
        FuncUtils.changeStatusBarColor(context);
        dataUtils = DataUtils.getInstance(context);

        // An intent with the extra "NotificationFlag" equal to "1" (any case) goes straight to
        // announcements. Missing extras or any other flag value leave the login screen showing.
        Bundle b = getIntent().getExtras();
        if(b != null){
            String from = b.getString("NotificationFlag");
            if(from!=null && from.equalsIgnoreCase("1")){
                hitServiceToGetAnnouncements(context);
            }
        }

        txtCall = (TextView) findViewById(R.id.txtCall);
        txtCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String toCall = dataUtils.getDial123Number(context);
                // Action code 1 with this activity as the callback routes the user's "yes" to
                // onYesClicked.
                FuncUtils.showYesOrNoDialog(context, getResources().getString(R.string.app_name) + " Notice!", "Are you sure that you want to make call to "+ toCall+"?", LoginActivity.this, 1, null, null);
            }
        });

        findViewById(R.id.imgCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String toCall = dataUtils.getDial123Number(context);
                // Same confirmation as txtCall, so the text and the icon behave identically.
                FuncUtils.showYesOrNoDialog(context, getResources().getString(R.string.app_name) + " Notice!", "Are you sure that you want to make call to "+ toCall+"?", LoginActivity.this, 1, null, null);
            }
        });

        findViewById(R.id.imgFB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GuestActivity.class);
                Bundle bundle = new Bundle();
                // Each of the three icons below opens GuestActivity with a different fragment id
                // from DataUtils under the "curr_frag" key.
                bundle.putInt("curr_frag", DataUtils.getInstance(context).fragment_web_fb);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_forward, 0);
            }
        });

        findViewById(R.id.imgTwitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GuestActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("curr_frag", DataUtils.getInstance(context).fragment_web_twitter);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_forward, 0);
            }
        });

        findViewById(R.id.imgInstagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GuestActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("curr_frag", DataUtils.getInstance(context).fragment_web_instagram);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_forward, 0);
            }
        });

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts the external sign-in; the chain continues in onActivityResult once
                // that activity returns.
                startAuthenticationActivity();
            }
        });

        findViewById(R.id.layAnnouncements).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the announcements fragment directly, with no request made here.
                hitServiceToGetAnnouncements(context);
            }
        });

        findViewById(R.id.imgWhatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both conditions are needed: the contact must be saved on the device (checked
                // through LandingActivity.contactExists) and the app must be installed. The
                // contact is checked first, so a missing contact shows the save message even when
                // the app is also absent.
                boolean isWhatsapp = isAppInstalled(context, "com.whatsapp");
                boolean isExist = LandingActivity.contactExists(LoginActivity.this, "+6735550123");
                Log.d("Check", String.valueOf(isExist));
                if(isExist){
                    if (!isWhatsapp) {
                        FuncUtils.showNotifyDialog(LoginActivity.this, "NCC Notice", "Please install whatsapp in your mobile");
                        return;
                    }
                    // An ACTION_SENDTO intent with an "smsto:" URI, restricted by setPackage,
                    // opens a chat with that number in the named app only.
                    Uri uri = Uri.parse("smsto:" + "+6735550123");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.setPackage("com.whatsapp");
                    intent.putExtra("sms_body", "The text goes here");
                    intent.putExtra("chat", true);
                    startActivity(intent);
                }
                else{
                    FuncUtils.showNotifyDialog(LoginActivity.this, "NCC Notice", "Please save the Number 5550123");
                }
            }
        });
        findViewById(R.id.layFAQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GuestActivity.class);
                Bundle bundle = new Bundle();
                // Opens the FAQ fragment straight away, without calling hitServiceToGetFAQ.
                bundle.putInt("curr_frag", DataUtils.getInstance(context).fragment_faq);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_forward, 0);
            }
        });

        // checkPermissions returns true only when every listed permission is granted, so the
        // request is made while any of them is missing.
        if (!checkPermissions()) {
            // One request covers the whole list, so the system shows prompts only for the
            // permissions not yet granted.
            grantPermission();
        }
    }


    /**
     * Second login step, run after the profile has been stored. Without internet it returns
     * silently. Otherwise it sends a "CoreLoginService" request built from getWorkFlowParams
     * through ServerConnectorAsyncTask, with "Please Wait..." as its progress text.
     */
    private void setItemsObject(){
        if(CheckInternetActivity.checkInternetActivity(this)){

            String requestJason = RequestBodyGenerator.makeServerRequest("CoreLoginService", getWorkFlowParams());
            ServerConnectorAsyncTask logInAsyncTask = new ServerConnectorAsyncTask(this, new ServerConnectorAsyncTask.OnGotResultListener() {
                @Override
                public void onGotResult(JsonResponse jsonResponse) {
                    if(jsonResponse !=null){
                        if(jsonResponse.getHdrcache() !=null){
                            // Each non-null header entry overwrites the flag, token and user name,
                            // so the last one wins. Push registration is started once per non-null
                            // entry.
                            for(Header_CacheBo header_cacheBo : jsonResponse.getHdrcache()) {
                                if(header_cacheBo != null) {
                                    Log.d("IsFirstLogin", header_cacheBo.getStrFirstLogin());
                                    isFirstLogin = header_cacheBo.getStrFirstLogin();
                                    // These writes use apply, which saves in the background, while
                                    // the address writes below use commit, which saves
                                    // synchronously.
                                    dataUtils.getSPref(context).edit().putString(dataUtils.PREF_LIVE_USER_TOKEN, header_cacheBo.getStrToken()).apply();
                                    dataUtils.getSPref(context).edit().putString(dataUtils.PREF_LIVE_USER_NAME, userID).apply();
                                    hitPushNotificationService();
                                }
                            }
                        }

                        if(jsonResponse.getMultihdr_array() !=null){

                            // The response holds nested lists of entries, and each one is
                            // flattened into two comma-joined addresses. Later entries overwrite
                            // earlier ones.
                            for(ArrayList<Header_CacheBo> header_cacheBos : jsonResponse.getMultihdr_array()) {
                                for (Header_CacheBo header_cacheBo : header_cacheBos) {
                                    if (header_cacheBo != null) {
                                        // Parts in order: number, floor, jalan, simpang, kampung,
                                        // mukim, district, postcode. A null part is concatenated
                                        // as the text "null", and the two strings draw on opposite
                                        // getter variants for most of the parts.
                                        String regsitered_address = header_cacheBo.getStrNo() + ","+ header_cacheBo.getStrFloor() + ","+ header_cacheBo.getStrJalan() + ","+ header_cacheBo.getStrSimpang() + ","+ header_cacheBo.getStrKampungValue() + ","+ header_cacheBo.getStrMukimValue() + ","+header_cacheBo.getStrDistrictValue()+ ","+header_cacheBo.getStrPostCode11();
                                        String processing_address = header_cacheBo.getStrNoValue() + ","+ header_cacheBo.getStrFloorValue() + ","+ header_cacheBo.getStrJalanValue() + ","+ header_cacheBo.getStrSimpangValue() + ","+ header_cacheBo.getStrKampung() + ","+ header_cacheBo.getStrMukim() + ","+header_cacheBo.getStrDistrictValue2()+ ","+header_cacheBo.getStrPostCode();
                                        Log.d("RegAddress", regsitered_address);
                                        Log.d("ProcessAddress", processing_address);
                                        dataUtils.getSPref(context).edit().putString(DataUtils.REGISTERED_ADDR, regsitered_address).commit();
                                        dataUtils.getSPref(context).edit().putString(DataUtils.PROCESSING_ADDR, processing_address).commit();
                                        dataUtils.getSPref(context).edit().putString(DataUtils.PROFILE_DISTRICTID, header_cacheBo.getStrDistrict()).commit();

                                        dataUtils.getSPref(context).edit().putString(DataUtils.DISTRICT_ID, header_cacheBo.getIphoneNumber()).commit();
                                        // User_Name is a static field, so this value outlives the
                                        // activity for as long as the process runs.
                                        DataUtils.User_Name = header_cacheBo.getStrUserId();
                                    }
                                }
                            }
                        }
                        if(isFirstLogin!=null){
                            if(isFirstLogin.equalsIgnoreCase("N")){
                                Intent intent = new Intent(LoginActivity.this, LandingActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("frag", 5);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // finish() removes the login screen, so Back from the landing
                                // screen does not return here; the "Y" branch does the same.
                                finish();
                                overridePendingTransition(R.anim.slide_forward, 0);
                            }
                            else  if(isFirstLogin.equalsIgnoreCase("Y")){
                                Intent intent = new Intent(LoginActivity.this, LandingActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("frag", -1);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.slide_forward, 0);
                            }

                        }

                    }

                }
            }, "Please Wait...");
            // Runs the task with the request JSON as its only parameter; the result arrives in
            // onGotResult above.
            logInAsyncTask.execute(requestJason);
        }
    }

    /**
     * Builds the "NAMvalidateMobile" parameters using userID for both id and name. Email and phone
     * come from the preferences written while parsing the profile and default to "" when the
     * profile lacked them; if dataUtils is null, they are left unset.
     */
    public WorkflowParamsReqBO getWorkFlowParams(){
        WorkflowParamsReqBO workflowParamsReqBO = new WorkflowParamsReqBO();
        workflowParamsReqBO.setMethodName("NAMvalidateMobile");
        workflowParamsReqBO.setStrUserId(userID);
        workflowParamsReqBO.setStrUserName(userID);
        if(dataUtils!=null){
            String email = dataUtils.getSPref(this).getString("login_customer_mail", "");
            String phone = dataUtils.getSPref(this).getString("login_customer_mobile", "");
            workflowParamsReqBO.setIphoneNumber(phone);
            workflowParamsReqBO.setStrEmailId(email);
        }
        return workflowParamsReqBO;
    }


	/**
	 * Only results for NAM_AUTH_REQ_CODE are handled. On RESULT_OK the authorization code is used
	 * twice: as a query parameter of the profile URL (whose base comes from the "ncc.server"
	 * system property when set) and as the token to store. Any exception, such as one from a null
	 * data intent, is printed and the screen stays as it is.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == NAM_AUTH_REQ_CODE) {
			if (resultCode == RESULT_OK) {
				try {
					String authenticationCode = data.getStringExtra("AUTHORIZATION_CODE");
					String state = data.getStringExtra("STATE");
					
					// The state must equal the value sent in startAuthenticationActivity, so a
					// result that does not match this activity's request is dropped.
					if (state == null || !state.equals(getString(R.string.sample_state))) {
						Log.d(LOG_TAG, "NAM authentication returned an unexpected state.");
						return;
					}

					Log.d(LOG_TAG, "onActivityResult NAM authentication completed.");

					hitNamToGetUserData(System.getProperty("ncc.server", "https://profile.example") + "/NCC/GetUserProfile.jsp?code="+authenticationCode, authenticationCode);

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Log.d(LOG_TAG, "User canceled NAM authentication.");
			}
		}
	}

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, which is turned
     * into false.
     */
    private boolean isAppInstalled(Context ctx, String packageName) {
        PackageManager pm = ctx.getPackageManager();
        boolean isInstalled = false;
        try {
            pm.getApplicationInfo(packageName, 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

	/**
	 * Passes the server, client id, redirect URI and state as extras. The same sample_state string
	 * is what onActivityResult requires back.
	 */
	private void startAuthenticationActivity() {
		Intent authIntent = new Intent(context, AuthenticationActivity.class);
		authIntent.putExtra("AUTH_SERVER", System.getProperty("ncc.server", getString(R.string.sample_auth_server)));
		authIntent.putExtra("CLIENT_ID", getString(R.string.sample_client_id));
		authIntent.putExtra("REDIRECT_URI", getString(R.string.sample_redirect_uri));
		authIntent.putExtra("STATE", getString(R.string.sample_state));
		
		startActivityForResult(authIntent, NAM_AUTH_REQ_CODE);
	}

	/**
	 * Downloads the profile with a GET and parses it. If no network is available, onFailure
	 * reports it, and any setup exception is reported with its own message.
	 */
	private void hitNamToGetUserData(String userDetailsURL, final String token){
		try{

			if(FuncUtils.isNetworkAvailable(context)){
                TransAsyncTaskGet transAsyncTaskGet = new TransAsyncTaskGet(context);
                transAsyncTaskGet.setShouldLoad(true);
                transAsyncTaskGet.execute(userDetailsURL);
                transAsyncTaskGet.setPostDataDownloadListener(new AsyncTaskListener.AsyncTaskCompletedListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String resposne) {
                        try {
                            // The profile comes back as "key=value" pairs joined by '&'
                            String[] response = resposne.split("&");
                            for (int i = 0; i < response.length; i++) {
                                System.out.println(response[i]);
                                // A limit of -1 keeps trailing empty parts, so "key=" yields
                                // ["key", ""]. A pair without '=' yields one element, so reading
                                // keyValue[1] throws and the catch below shows the generic
                                // failure.
                                String[] keyValue = response[i].split("=", -1);
                                // Every pair is first stored raw, still URL-encoded, under its own
                                // key; the keys below also get decoded copies.
                                dataUtils.getSPref(context).edit().putString(keyValue[0], keyValue[1]).commit();
                                if (keyValue[0].equals("icNumber")) {
                                    userID = keyValue[1];
                                    // Decoding turns "%2D" into "-" and "+" into a space before
                                    // trimming, so "12%2D34+" becomes "12-34". The token is stored
                                    // beside it.
                                    userID = URLDecoder.decode(keyValue[1], "UTF-8").trim();
                                    dataUtils.getSPref(context).edit().putString(dataUtils.PREF_LIVE_USER_TOKEN, token).commit();
                                    dataUtils.getSPref(context).edit().putString(dataUtils.PREF_LIVE_USER_NAME, userID).commit();
                                }
                                // Only this key is trimmed before it is compared.
                                if (keyValue[0].trim().equals("email")) {
                                    emailId = keyValue[1];
                                    emailId = URLDecoder.decode(keyValue[1], "UTF-8").trim();

                                    dataUtils.getSPref(context).edit().putString("login_customer_mail", emailId).commit();
                                }
                                if (keyValue[0].equals("displayName")) {
                                    dataUtils.getSPref(context).edit().putString("login_customer_name", URLDecoder.decode(keyValue[1], "UTF-8").trim()).commit();
                                }
                                if (keyValue[0].equals("mobileNo")) {
                                    dataUtils.getSPref(context).edit().putString("login_customer_mobile", URLDecoder.decode(keyValue[1], "UTF-8").trim()).commit();
                                }
                            }
                            // Any non-empty stored user name, whether written just now from
                            // icNumber or already present, lets the login continue.
                            String username = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_NAME, "");
                            if (username.length() > 0) {
                                setItemsObject();
                            } else {
                                onFailure(-1, "IC Number not found to login!");
                            }
                        } catch (Exception e) {
                            // Decode errors, index errors and a null response all end in the same
                            // failure dialog.
                            e.printStackTrace();
                            onFailure(-1, "Not able to connect with server to verify Login. Please Try later.");
                        }
                    }

                    @Override
                    public void dataDownloadFailed() {
                        onFailure(-1, "Not able to connect with server to verify Login. Please Try later.");
                    }
                });
			}
			else {
                onFailure(-1, "Please Check your Internet connection!");
			}
		}
		catch (Exception e){
			e.printStackTrace();
            onFailure(-1, e.getMessage());
		}
	}

    /**
     * Handles HttpFuncUtils results. A login result with status -1 chains a district fetch with
     * this activity as the communicator, so a later result comes back here. Any other login status
     * opens landing fragment 0, and non-login actions open the fragment numbered by their status
     * after any toast.
     */
    @Override
    public void onSuccess(int action, String message, int status, JSONObject response) {
        try{
            if(action == ACTION_LOGIN){
                if(status == -1){
                    HttpFuncUtils.getInstance(context, this, status).hitServiceToGetDistricts(context);
                }
                else {
                    Intent intent = new Intent(this, LandingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("frag", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_forward, 0);
                }
            }
            else{
                ((NCC)getApplicationContext()).hideProgress(context);
                if(message!=null) {
                    FuncUtils.showToast(context, message);
                }
                Intent intent = new Intent(this, LandingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("frag", status);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_forward, 0);
            }
        }

        catch (Exception e){

            e.printStackTrace();

        }



    }
    /**
     * Registers this device for push messages through PushNotificationRegistration, using this
     * activity as the context.
     */
    public void hitPushNotificationService() {
        PushNotificationRegistration pushNotificationRegistration = new PushNotificationRegistration(context);
        pushNotificationRegistration.registerGCM();
    }
    /**
     * Shows the message in a dialog and hides the application-wide progress indicator; the action
     * is not used. Errors while doing this are only printed.
     */
    @Override
    public void onFailure(int action, String message){
        try{
            FuncUtils.showNotifyDialog(context, "NCC Note!", message);
            ((NCC)getApplicationContext()).hideProgress(context);
        }
        catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Opens GuestActivity on the announcement fragment, with no request sent.
     */
    private void hitServiceToGetAnnouncements(Context context){
        Intent intent = new Intent(context, GuestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("curr_frag", DataUtils.getInstance(context).fragment_announcement);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_forward, 0);
    }

    /**
     * Posts an FAQ request built by HttpUtils from the stored token and user name, with progress
     * shown meanwhile. The reply is read under "ns:getFAQListWSResponse" then "ns:return". A
     * status of 200 caches "ax281:strResultJSON" and opens the FAQ fragment, while other statuses
     * show a toast. Progress is hidden on every path.
     */
    private void hitServiceToGetFAQ(final Context context){
        try{
            if(FuncUtils.isNetworkAvailable(context)){
                ((NCC)getApplicationContext()).showProgress(context);
                HttpUtils httpUtils = HttpUtils.getInstance(context);
                String username = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_NAME, "");
                String token = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");
                SoapToRest soapToRest = httpUtils.getFAQRequestObject(token, username);
                TransAsyncTaskPost taskPost = new TransAsyncTaskPost(context, soapToRest.getData());
                taskPost.execute(soapToRest.getUrl());
                taskPost.setPostDataDownloadListener(new AsyncTaskListener.AsyncTaskCompletedListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String response_new) {
                        try{
                            JSONObject jsonObject = new JSONObject(response_new);
                            ((NCC)getApplicationContext()).hideProgress(context);
                            if(jsonObject.getJSONObject("ns:getFAQListWSResponse").getJSONObject("ns:return").getInt("ax281:status")==200){
                                String resultJson = jsonObject.getJSONObject("ns:getFAQListWSResponse").getJSONObject("ns:return").getString("ax281:strResultJSON");
                                // Parsing into a JSONArray first means a result that is not an
                                // array throws into the catch, so only arrays reach the cache.
                                JSONArray jsonArray = new JSONArray(resultJson);
                                dataUtils.getSPref(context).edit().putString("get_all_faq", jsonArray.toString()).commit();
                                Intent intent = new Intent(context, GuestActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("curr_frag", DataUtils.getInstance(context).fragment_faq);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_forward, 0);
                            }
                            else{
                                FuncUtils.showToast(context, "Invalid FAQ Data!");
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            ((NCC)getApplicationContext()).hideProgress(context);
                            FuncUtils.showNotifyDialog(context, "NCC Notice!!!", "Error while parsing the data. Please Try later.");
                        }
                    }

                    @Override
                    public void dataDownloadFailed() {
                        ((NCC)getApplicationContext()).hideProgress(context);
                        FuncUtils.showNotifyDialog(context, "NCC Notice!!!", "Not able to connect with server to verify Login. Please Try later.");
                    }
                });

            }
            else {
                ((NCC)getApplicationContext()).hideProgress(context);
                FuncUtils.showToast(context, "Please Check your Internet connection!");
            }
        }
        catch (Exception e){
            ((NCC)getApplicationContext()).hideProgress(context);
            e.printStackTrace();
        }
    }


    /**
     * The && chain stops at the first permission that is not granted.
     */
    private boolean checkPermissions() {
        return (
                checkPermission(Manifest.permission.READ_CONTACTS) &&
                checkPermission(Manifest.permission.CALL_PHONE) &&
                checkPermission(Manifest.permission.READ_PHONE_STATE) &&
                checkPermission(Manifest.permission.ACCESS_FINE_LOCATION) &&
                checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                checkPermission(Manifest.permission.READ_CONTACTS) &&
                checkPermission(Manifest.permission.GET_ACCOUNTS) &&
                checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                );
    }


    private boolean checkPermission(String permission){
        // The ContextCompat call gives the same check on every platform level this library
        // supports.
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void grantPermission(){
        // The whole array is sent in one request, and the answer arrives in
        // onRequestPermissionsResult with PERMISSIONS_REQUEST_ALL.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS,
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                PERMISSIONS_REQUEST_ALL);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Matches the code from grantPermission and returns without changing behaviour.
        // onYesClicked checks CALL_PHONE again when it places a call.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ALL:
                if (grantResults.length > 0) {

                }
                return;
        }
    }
}
