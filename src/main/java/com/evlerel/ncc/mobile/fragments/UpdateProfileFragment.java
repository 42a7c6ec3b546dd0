/*
 * Lets the user edit a saved address and alternative contact, then sends the changes to the
 * server. When the view is built, the comma-separated address stored in shared preferences is
 * split into eight parts. The text parts fill the edit fields, and the district, mukim and kampang
 * names preselect three chained spinners, each filled by its own server request. Choosing a
 * district requests mukims, and choosing a mukim requests kampangs. Each spinner's selected
 * position indexes a parallel list of id/value objects, so every list must stay in step with its
 * adapter. On save, the form is checked and sent as an update; on success the new address strings
 * are written back to preferences and the home fragment is shown.
 */
package com.evlerel.ncc.mobile.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.evlerel.R;
import com.evlerel.ncc.mobile.LandingActivity;
import com.evlerel.ncc.mobile.NCC;
import com.evlerel.ncc.mobile.connection_utils.AsyncTaskListener;
import com.evlerel.ncc.mobile.connection_utils.TransAsyncTaskPost;
import com.evlerel.ncc.mobile.engine.CheckInternetActivity;
import com.evlerel.ncc.mobile.engine.Combo_Array;
import com.evlerel.ncc.mobile.engine.IDValueBo;
import com.evlerel.ncc.mobile.engine.IdValSeqBo;
import com.evlerel.ncc.mobile.engine.JsonResponse;
import com.evlerel.ncc.mobile.engine.RequestBodyGenerator;
import com.evlerel.ncc.mobile.engine.ServerConnectorAsyncTask;
import com.evlerel.ncc.mobile.engine.WorkflowParamsReqBO;
import com.evlerel.ncc.mobile.pojos.SoapToRest;
import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.evlerel.ncc.mobile.utils.others.FuncUtils;
import com.evlerel.ncc.mobile.utils.others.HttpUtils;
import com.evlerel.ncc.mobile.utils.others.ReInitSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateProfileFragment extends Fragment implements ReInitSession.ReInitSessionCommunicator {

    /**
     * Inflated in onCreateView; setUpViews looks up every widget through it, so it must be set
     * before setUpViews runs.
     */
    View rootView;
    DataUtils dataUtils;

    public static UpdateProfileFragment newInstance() {
        UpdateProfileFragment fragment = new UpdateProfileFragment();
        return fragment;
    }

    /**
     * Plain text fields. etAlternativeContact is filled from the DISTRICT_ID preference, not from
     * the split address.
     */
    EditText etAdd1, etAdd2, etRoadName, etStreetNumber, etName, etPrimaryContact, etAlternativeContact, etMail, etPostCode;
    /**
     * Chained spinners. Their selected positions index districtValues, mukimValues and
     * kampangValues, which hold the ids the server expects.
     */
    Spinner spnrMukim, spnrDistrict, spnrKampang;

    /**
     * The stored processing address split on ','. Index 0 is address 1, 1 is address 2, 2 is the
     * road, 3 is the street, 4 is the kampang name, 5 the mukim name, 6 the district name and 7
     * the postcode. The district request only starts when there are at least eight parts, and the
     * later callbacks that read indices 4 to 6 follow from that request.
     */
    String[] splitedAddress;


    // Allows letters, digits, whitespace and '/'; not ',', which separates the stored address fields
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The filter treats the inserted chunk as a whole. Returning "" drops the entire
            // chunk, not just the bad character, so pasting "12, A" inserts nothing. Returning
            // null keeps the input as typed. Whitespace passes because trimming it leaves an empty
            // string.
            for (int i = start; i < end; i++) {
                if ((String.valueOf(source.charAt(i)).trim().length() != 0) && !Character.isLetterOrDigit(source.charAt(i)))
                {
                    if (String.valueOf(source.charAt(i)).equals("/")) {
                        continue;
                    } else {
                        return "";
                    }
                }
            }
            return null;
        }
    };

    // Same as filter, additionally allowing '-'
    InputFilter filterSimpang = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if ((String.valueOf(source.charAt(i)).trim().length() != 0) && !Character.isLetterOrDigit(source.charAt(i)))
                {
                    // Like filter, but '-' is also accepted, so "5-A/2" is allowed. Only the
                    // street number field uses this.
                    if (String.valueOf(source.charAt(i)).equals("/") || String.valueOf(source.charAt(i)).equals("-")) {
                        continue;
                    } else {
                        return "";
                    }
                }
            }
            return null;
        }
    };

    /**
     * Stays true until the first kampang list has been applied. While it is true, each list
     * response preselects the name saved in splitedAddress. Only the kampang callback clears it,
     * so the first district, mukim and kampang cascade restores all three saved values. Later
     * changes by the user are then left alone.
     */
    boolean isFirst = true;

    /**
     * Each response replaces the whole list. Entries are added in the same order as the adapter
     * rows built from them, so a spinner position maps directly to an id.
     */
    ArrayList<IDValueBo> districtValues = new ArrayList<>();
    ArrayList<IDValueBo> mukimValues = new ArrayList<>();
    ArrayList<IdValSeqBo> kampangValues = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Registers this fragment as the callback for session re-initialisation; the result
        // arrives in onSessionInitFailed or onSessionInitSuceeded.
        reInitSession = new ReInitSession(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // Must run after inflation, because it finds all widgets through rootView.
        setUpViews();

        return rootView;
    }

    private void setUpViews() {
        // The header is set only when the host activity is a LandingActivity.
        if (getActivity() instanceof LandingActivity)
            ((LandingActivity) getActivity()).configHeader(true, "Edit Profile");

        dataUtils = DataUtils.getInstance(getActivity());

        etAdd1 = (EditText) rootView.findViewById(R.id.etAdd1);
        etAdd2 = (EditText) rootView.findViewById(R.id.etAdd2);
        etRoadName = (EditText) rootView.findViewById(R.id.etRoadName);

        etStreetNumber = (EditText) rootView.findViewById(R.id.etStreetNumber);

        spnrMukim = (Spinner) rootView.findViewById(R.id.etAreaName);
        spnrKampang = (Spinner) rootView.findViewById(R.id.etVillageName);

        etPostCode = (EditText) rootView.findViewById(R.id.etPostCode);

        spnrDistrict = (Spinner) rootView.findViewById(R.id.spnrDistrict);

        etName = (EditText) rootView.findViewById(R.id.etName);
        etPrimaryContact = (EditText) rootView.findViewById(R.id.etPrimaryContact);
        etAlternativeContact = (EditText) rootView.findViewById(R.id.etAlternativeContact);
        etMail = (EditText) rootView.findViewById(R.id.etMail);

        String processingAddress = dataUtils.getSPref(getActivity()).getString(DataUtils.PROCESSING_ADDR, null);
        // Reads the alternative contact from the DISTRICT_ID key, which is the key
        // hitRestServiceUpdateProfile writes it to after a successful save.
        String savedAltContact = dataUtils.getSPref(getActivity()).getString(DataUtils.DISTRICT_ID, null);

        // String.split drops trailing empty strings. "12,3,Tutong,5,Kiulap,Gadong A,Brunei
        // Muara,BA1111" gives 8 parts and passes. The same text with an empty postcode ends in ','
        // and yields only 7, so it is rejected. An empty field in the middle still counts as a
        // part.
        splitedAddress = processingAddress.split(",");
        int index = splitedAddress.length;
        if (index >= 8) {

            // setEdittextContent cleans each value before it is shown and turns "null" or
            // "Unknown" into an empty field.
            setEdittextContent(etAdd1, splitedAddress[0]); //ADDRESS1
            setEdittextContent(etAdd2, splitedAddress[1]); //ADDRESS2
            setEdittextContent(etAlternativeContact, savedAltContact); //Alternative contact
            setEdittextContent(etPostCode, splitedAddress[7]); //zipcode
            setEdittextContent(etRoadName, splitedAddress[2]); //jalan
            setEdittextContent(etStreetNumber, splitedAddress[3]); //SIMPANG/STREET

            // Only the district list is requested here. The mukim and kampang lists follow from
            // the spinner listeners as each selection is made.
            hitRestServiceToGetDistricts(getActivity());
        } else {
            // On this path no spinner gets an adapter, so the cascade never starts and saving
            // fails validation.
            Toast.makeText(getActivity(), "Not a valid address", Toast.LENGTH_LONG).show();
        }

        // The address fields accept letters, digits, whitespace and '/'; the street field also
        // accepts '-'. Commas are blocked because they separate the stored fields.
        etAdd1.setFilters(new InputFilter[]{filter});
        etAdd2.setFilters(new InputFilter[]{filter});
        etRoadName.setFilters(new InputFilter[]{filter});
        etStreetNumber.setFilters(new InputFilter[]{filterSimpang});

        spnrDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This listener is the only caller of the mukim request. The programmatic
                // selection in the district callback also reaches it, which is how the saved
                // values cascade down. The "--SELECT--" placeholder is compared ignoring case.
                if (!spnrDistrict.getSelectedItem().toString().equalsIgnoreCase("--SELECT--"))
                    hitRestServiceToGetMukim(getActivity());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnrMukim.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This listener is the only caller of the kampang request. Like the district
                // listener, it also runs for selections made by code in the mukim callback.
                if (!spnrMukim.getSelectedItem().toString().equalsIgnoreCase("--SELECT--"))
                    hitRestServiceToGetKampang(getActivity());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rootView.findViewById(R.id.btnSaveAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ?
                                null : getActivity().getCurrentFocus().getWindowToken(), 0);
                // Validation checks only the spinners for a placeholder; the text fields may be
                // empty and are still sent.
                if (isValidToProceed()) {
                    doSaveAndProceed(getActivity());
                } else {
                    FuncUtils.showToast(getActivity(), "Please check the entered data!");
                }
            }
        });
    }


    /**
     * Request parameters for the district list: a method name plus the user name and token from
     * preferences, each an empty string when none is stored.
     */
    public WorkflowParamsReqBO getDistrictWorkFlowParams() {

        WorkflowParamsReqBO workflowParamsReqBO = new WorkflowParamsReqBO();

        String userName = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_NAME, "");
        String token = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");

        workflowParamsReqBO.setMethodName("initCustCareMobTktsTS");
        workflowParamsReqBO.setStrUserId(userName);
        workflowParamsReqBO.setStrToken(token);

        return workflowParamsReqBO;
    }

    /**
     * Also sends the id of the selected district. This relies on districtValues matching
     * spnrDistrict row for row.
     */
    public WorkflowParamsReqBO getMukimWorkFlowParams() {

        WorkflowParamsReqBO workflowParamsReqBO = new WorkflowParamsReqBO();

        String userName = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_NAME, "");
        String token = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");

        workflowParamsReqBO.setMethodName("OnChangeDistCustNcc");
        workflowParamsReqBO.setStrUserId(userName);
        workflowParamsReqBO.setStrToken(token);
        workflowParamsReqBO.setStrDistrict(districtValues.get(spnrDistrict.getSelectedItemPosition()).getId());

        return workflowParamsReqBO;
    }

    /**
     * Sends both the selected district id and the selected mukim id, looked up by spinner position
     * in the same way.
     */
    public WorkflowParamsReqBO getKampangWorkFlowParams() {

        WorkflowParamsReqBO workflowParamsReqBO = new WorkflowParamsReqBO();

        String userName = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_NAME, "");
        String token = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");

        workflowParamsReqBO.setMethodName("OnChangeMukimCustNcc");
        workflowParamsReqBO.setStrUserId(userName);
        workflowParamsReqBO.setStrToken(token);
        workflowParamsReqBO.setStrDistrict(districtValues.get(spnrDistrict.getSelectedItemPosition()).getId());
        workflowParamsReqBO.setStrMukim(mukimValues.get(spnrMukim.getSelectedItemPosition()).getId());

        return workflowParamsReqBO;
    }

    private void hitRestServiceToGetDistricts(final Context context) {

        // Without a connection, as judged by checkInternetActivity, nothing is requested and the
        // spinner keeps its current items.
        if (CheckInternetActivity.checkInternetActivity(getActivity())) {

            String objectBody = RequestBodyGenerator.makeServerRequest("TKTCoreTicketTS", getDistrictWorkFlowParams());

            ServerConnectorAsyncTask serverConnectorAsyncTask = new ServerConnectorAsyncTask(getActivity(), new ServerConnectorAsyncTask.OnGotResultListener() {
                @Override
                public void onGotResult(JsonResponse response) {

                    // A null response, or one without a combo array, leaves the district spinner
                    // unchanged.
                    if (response != null) {

                        ArrayList<String> stringArrayList = new ArrayList<String>();
                        if (response.getCombo_array() == null) {
                            return;
                        }

                        // A new adapter is built and set once for every combo entry, including
                        // entries without districts, using the names collected so far.
                        for (Combo_Array combo_array : response.getCombo_array()) {
                            if (combo_array != null && combo_array.getStrDistrict() != null) {
                                districtValues = combo_array.getStrDistrict();
                                for (IDValueBo content : combo_array.getStrDistrict())
                                    stringArrayList.add(content.getValue());
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spnr_item, R.id.txtSpnrItem, stringArrayList);

                            spnrDistrict.setAdapter(dataAdapter);

                            // Index 6 of the split address is the saved district name.
                            String districtName = splitedAddress[6];
                            Log.d("District", districtName);

                            if (isFirst && !districtName.equals(null)) {
                                // ArrayAdapter.getPosition matches with equals, so the saved name
                                // must match a display value exactly, case included; it returns -1
                                // when there is no match.
                                int spinnerPosition = dataAdapter.getPosition(districtName);
                                spnrDistrict.setSelection(spinnerPosition, true);
                            }
                        }
                    }
                }
            }, "Please Wait...");
            serverConnectorAsyncTask.execute(objectBody);
        }
    }

    private void hitRestServiceToGetKampang(final Context context) {

        if (CheckInternetActivity.checkInternetActivity(getActivity())) {

            // The kampang request carries both parent ids, so it needs districtValues and
            // mukimValues to be filled first.
            String objectBody = RequestBodyGenerator.makeServerRequest("TKTCoreTicketTS", getKampangWorkFlowParams());

            ServerConnectorAsyncTask serverConnectorAsyncTask = new ServerConnectorAsyncTask(getActivity(), new ServerConnectorAsyncTask.OnGotResultListener() {
                @Override
                public void onGotResult(JsonResponse response) {

                    if (response != null) {

                        ArrayList<String> stringArrayList = new ArrayList<String>();
                        if (response.getCombo_array() == null) {
                            return;
                        }

                        // Same pattern as the district callback, but it reads getStrKampung and
                        // fills kampangValues with IdValSeqBo items.
                        for (Combo_Array combo_array : response.getCombo_array()) {
                            if (combo_array != null && combo_array.getStrKampung() != null) {
                                kampangValues = combo_array.getStrKampung();
                                for (IdValSeqBo content : combo_array.getStrKampung())
                                    stringArrayList.add(content.getValue());
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spnr_item, R.id.txtSpnrItem, stringArrayList);

                            spnrKampang.setAdapter(dataAdapter);

                            // Index 4 of the split address is the saved kampang name.
                            String kampangName = splitedAddress[4];
                            if (isFirst && !kampangName.equals(null)) {
                                int spinnerPosition = dataAdapter.getPosition(kampangName);
                                spnrKampang.setSelection(spinnerPosition, true);
                                // This ends preselection: once the first kampang list is applied,
                                // later district or mukim changes leave the lists at the adapter's
                                // default row.
                                isFirst = false;
                            }
                        }
                    }
                }
            }, "Please Wait...");
            serverConnectorAsyncTask.execute(objectBody);
        }

    }

    private void hitRestServiceToGetMukim(final Context context) {

        if (CheckInternetActivity.checkInternetActivity(getActivity())) {

            // Uses the district selected at this moment, which the district listener has just
            // reported.
            String objectBody = RequestBodyGenerator.makeServerRequest("TKTCoreTicketTS", getMukimWorkFlowParams());

            ServerConnectorAsyncTask serverConnectorAsyncTask = new ServerConnectorAsyncTask(getActivity(), new ServerConnectorAsyncTask.OnGotResultListener() {
                @Override
                public void onGotResult(JsonResponse response) {

                    if (response != null) {

                        ArrayList<String> stringArrayList = new ArrayList<String>();
                        if (response.getCombo_array() == null) {
                            return;
                        }

                        for (Combo_Array combo_array : response.getCombo_array()) {
                            if (combo_array != null && combo_array.getStrMukim() != null) {
                                mukimValues = combo_array.getStrMukim();
                                for (IDValueBo content : combo_array.getStrMukim())
                                    stringArrayList.add(content.getValue());
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spnr_item, R.id.txtSpnrItem, stringArrayList);

                            spnrMukim.setAdapter(dataAdapter);

                            // Index 5 of the split address is the saved mukim name.
                            String mukimName = splitedAddress[5];
                            if (isFirst && !mukimName.equals(null)) {
                                int spinnerPosition = dataAdapter.getPosition(mukimName);
                                spnrMukim.setSelection(spinnerPosition, true);
                            }
                        }
                    }
                }
            }, "Please Wait...");
            serverConnectorAsyncTask.execute(objectBody);
        }
    }

    /**
     * Returns true only when none of the three spinners shows "--Select--" (in any case). If an
     * exception is thrown here, for example because a spinner with no adapter returns a null item,
     * it is caught and the result stays false.
     */
    protected boolean isValidToProceed() {
        boolean isvalid = false;
        try {
            ArrayList<String> typeList = new ArrayList<>();
            String add1 = getStringFromET(etAdd1);
            String add2 = getStringFromET(etAdd2);
            String roadName = getStringFromET(etRoadName);
            String simpang = getStringFromET(etStreetNumber);
            String mukim = (String) spnrMukim.getSelectedItem();
            String kampang = (String) spnrKampang.getSelectedItem();
            String postCode = getStringFromET(etPostCode);
            String district = (String) spnrDistrict.getSelectedItem();


            if (district.equalsIgnoreCase("--Select--") || mukim.equalsIgnoreCase("--Select--") ||
                    kampang.equalsIgnoreCase("--Select--")) {
                Toast.makeText(getActivity(), "Please enter value for all mandatory fields", Toast.LENGTH_SHORT).show();
            } else {
                isvalid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isvalid;
    }



    /**
     * Builds the update request. District, mukim and kampang are sent as ids taken from the value
     * lists, not as display names. Address 1 maps to StrNo, address 2 to StrFloor, the road to
     * StrJalan and the street to StrSimpang. Text values are trimmed.
     */
    private WorkflowParamsReqBO getUpdateWorkflowObj() {
        WorkflowParamsReqBO workflowParamsReqBO = new WorkflowParamsReqBO();

        String userName = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_NAME, "");
        String token = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");
        String add1 = getStringFromET(etAdd1);
        String add2 = getStringFromET(etAdd2);
        String roadName = getStringFromET(etRoadName);
        String alternativeContact = getStringFromET(etAlternativeContact);
        String simpang = getStringFromET(etStreetNumber);
        // Each id comes from the value list at the spinner's selected position, so the lists must
        // still match the adapters on screen.
        String mukim = mukimValues.get(spnrMukim.getSelectedItemPosition()).getId();
        String kampang = kampangValues.get(spnrKampang.getSelectedItemPosition()).getId();
        String postCode = getStringFromET(etPostCode);
        String district = districtValues.get(spnrDistrict.getSelectedItemPosition()).getId();


        workflowParamsReqBO.setMethodName("addcustAddrDetmobts");
        workflowParamsReqBO.setStrUserId(userName);
        workflowParamsReqBO.setStrToken(token);

        workflowParamsReqBO.setStrNo(add1);
        workflowParamsReqBO.setStrAltCntctNo(alternativeContact);

        workflowParamsReqBO.setStrFloor(add2);

        workflowParamsReqBO.setStrDistrict(district);

        workflowParamsReqBO.setStrSimpang(simpang);
        workflowParamsReqBO.setStrKampung(kampang);

        workflowParamsReqBO.setStrPostCode(postCode);

        workflowParamsReqBO.setStrMukim(mukim);
        workflowParamsReqBO.setStrJalan(roadName);

        return workflowParamsReqBO;
    }

    /**
     * Checks the network through FuncUtils, then hands off to hitRestServiceUpdateProfile, which
     * checks again with CheckInternetActivity. Any exception hides the app-wide progress indicator
     * and is logged.
     */
    protected void doSaveAndProceed(final Context context) {
        try {
            if (FuncUtils.isNetworkAvailable(context)) {

                hitRestServiceUpdateProfile(context);

            } else {
                FuncUtils.showToast(context, "Please Check your Internet connection!");
            }
        } catch (Exception e) {
            ((NCC) getActivity().getApplicationContext()).hideProgress(context);
            e.printStackTrace();
        }
    }

    private void hitRestServiceUpdateProfile(final Context context) {

        if (CheckInternetActivity.checkInternetActivity(context)) {

            // getUpdateWorkflowObj runs here, on the calling thread, so the request holds the form
            // values from the moment Save was pressed.
            String objectBody = RequestBodyGenerator.makeServerRequest("TKTCoreTicketTS", getUpdateWorkflowObj());

            ServerConnectorAsyncTask serverConnectorAsyncTask = new ServerConnectorAsyncTask(context, new ServerConnectorAsyncTask.OnGotResultListener() {
                @Override
                public void onGotResult(JsonResponse response) {

                    // Success is recognised only by a non-null success message. Without one
                    // nothing is stored, and the form stays open.
                    if (response != null && response.getStrSuccessMsg() != null) {

                        Toast.makeText(context, response.getStrSuccessMsg(), Toast.LENGTH_SHORT).show();
                        String add1 = getStringFromET(etAdd1);
                        String add2 = getStringFromET(etAdd2);
                        String roadName = getStringFromET(etRoadName);
                        String alternativeContact = getStringFromET(etAlternativeContact);
                        String simpang = getStringFromET(etStreetNumber);
                        // Mukim and kampang are read back as display names, but the district is
                        // read both as an id, which goes to preferences, and as a name, which goes
                        // into the address strings.
                        String mukim = mukimValues.get(spnrMukim.getSelectedItemPosition()).getValue();
                        String kampang = kampangValues.get(spnrKampang.getSelectedItemPosition()).getValue();
                        String postCode = getStringFromET(etPostCode);
                        String district = districtValues.get(spnrDistrict.getSelectedItemPosition()).getId();
                        String strDistrict = districtValues.get(spnrDistrict.getSelectedItemPosition()).getValue();
                        // Display form. For example, with 12, 3, Tutong, 5, kampang Kiulap, mukim
                        // Gadong A, district Brunei Muara and postcode BA1111, the result is
                        // "No12,Floor 3,Jalan Tutong,Simpang 5,Kampang Kiulap,Mukim Gadong
                        // A,District Brunei Muara,Postal CodeBA1111".
                        String registeredaddress = "No" + add1 + ",Floor " + add2 + ",Jalan " + roadName + ",Simpang " + simpang + ",Kampang " + kampang + "," +
                                "Mukim " + mukim + ",District " + strDistrict +
                                ",Postal Code" + postCode;

                        // This is the same eight-field order that setUpViews splits. Kampang,
                        // mukim and district are stored by name, as setUpViews looks them up.
                        String processingAddress = add1 + "," + add2 + "," + roadName + "," + simpang + "," + kampang + "," +
                                mukim + "," + strDistrict +
                                "," + postCode;

                        // Each value is committed in a separate editor. These four keys are what
                        // setUpViews and other screens read back.
                        dataUtils.getSPref(context).edit().putString(DataUtils.REGISTERED_ADDR, registeredaddress).commit();
                        dataUtils.getSPref(context).edit().putString(DataUtils.PROCESSING_ADDR, processingAddress).commit();
                        // The district id is kept separately under PROFILE_DISTRICTID, because the
                        // processing address stores only the district name.
                        dataUtils.getSPref(context).edit().putString(DataUtils.PROFILE_DISTRICTID, district).commit();
                        // The alternative contact is stored under DISTRICT_ID, the same key
                        // setUpViews reads it from.
                        dataUtils.getSPref(context).edit().putString(DataUtils.DISTRICT_ID, alternativeContact).commit();

                        ((LandingActivity) getActivity()).changeFragment(HomeFragment.newInstance(), true);
                    }
                }
            }, "Please Wait...");
            serverConnectorAsyncTask.execute(objectBody);
        }

    }


    /**
     * Fetches customer details through HttpUtils and TransAsyncTaskPost instead of
     * ServerConnectorAsyncTask. The reply is JSON with the result nested under
     * "ns:getCustDetForLoginResponse" and then "ns:return".
     */
    private void hitServiceToGetProfile(final Context context) {
        try {
            if (FuncUtils.isNetworkAvailable(context)) {
                HttpUtils httpUtils = HttpUtils.getInstance(context);
                String username = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_NAME, "");
                String token = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");
                SoapToRest serviceRequestObject = httpUtils.getEditProfileRequestObject(token, username);
                String objectBody = serviceRequestObject.getData();

                TransAsyncTaskPost transAsyncTaskPost = new TransAsyncTaskPost(context, objectBody);
                transAsyncTaskPost.execute(serviceRequestObject.getUrl());
                transAsyncTaskPost.setPostDataDownloadListener(new AsyncTaskListener.AsyncTaskCompletedListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String result) {
                        try {
                            ((NCC) getActivity().getApplicationContext()).hideProgress(context);
                            JSONObject rootObject = new JSONObject(result);
                            JSONObject responseObject = rootObject
                                    .getJSONObject("ns:getCustDetForLoginResponse")
                                    .getJSONObject("ns:return");

                            // Only status 200 counts as success. Any other value shows a toast,
                            // and the cached data is left untouched.
                            if (responseObject.getInt("ax269:status") == 200) {
                                try {
                                    FuncUtils.showToast(context,
                                            rootObject
                                                    .getJSONObject("ns:getCustDetForLoginResponse")
                                                    .getJSONObject("ns:return")
                                                    .getString("ax269:strResponseMsg"));
                                    String customerString = rootObject
                                            .getJSONObject("ns:getCustDetForLoginResponse")
                                            .getJSONObject("ns:return")
                                            .getString("ax269:strCustomerJSON");
                                    // The customer details arrive as a JSON string holding an
                                    // array; only its first object is stored.
                                    JSONArray customerJsonArray = new JSONArray(customerString);
                                    JSONObject customerCCPIJson = customerJsonArray.getJSONObject(0);
                                    dataUtils.getSPref(context).edit()
                                            .putString("login_customer_data",
                                                    customerCCPIJson.toString()).commit();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // If the customer JSON is missing or can't be parsed, the key
                                    // is set to an empty string so that no stale data stays
                                    // behind.
                                    dataUtils.getSPref(context).edit()
                                            .putString("login_customer_data",
                                                    "")
                                            .commit();
                                }
                                try {
                                    String customerString = rootObject
                                            .getJSONObject("ns:getCustDetForLoginResponse")
                                            .getJSONObject("ns:return")
                                            .getString("ax269:straddrJSON");
                                    // The address JSON is handled the same way, stored under its
                                    // own key with the same empty-string fallback.
                                    JSONArray customerJsonArray = new JSONArray(customerString);
                                    JSONObject customerCCPIJson = customerJsonArray.getJSONObject(0);
                                    dataUtils.getSPref(context).edit()
                                            .putString("login_address_data",
                                                    customerCCPIJson.toString()).commit();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    dataUtils.getSPref(context).edit()
                                            .putString("login_address_data",
                                                    "")
                                            .commit();
                                }
                                // Clears the cached profile data and then leaves this screen.
                                dataUtils.getSPref(context).edit()
                                        .putString("get_user_profile_data",
                                                "").commit();
                                getActivity().onBackPressed();
                            } else {
                                FuncUtils.showToast(context, "Invalid Customer Data!");
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ((NCC) getActivity().getApplicationContext()).hideProgress(context);
                            // Any parsing error outside the two inner blocks, including a status
                            // field that can't be read, hides the progress indicator and shows a
                            // notice dialog.
                            FuncUtils.showNotifyDialog(context, "NCC Notice!!!", "Error while parsing the data. Please Try later.");
                        }
                    }

                    @Override
                    public void dataDownloadFailed() {
                        ((NCC) getActivity().getApplicationContext()).hideProgress(context);
                        // Called when the download itself fails; it also hides the progress
                        // indicator.
                        FuncUtils.showNotifyDialog(context, "NCC Notice!!!", "Not able to connect with server to verify Login. Please Try later.");
                    }
                });
            } else {
                ((NCC) getActivity().getApplicationContext()).hideProgress(context);
                FuncUtils.showToast(context, "Please Check your Internet connection!");
            }
        } catch (Exception e) {
            ((NCC) getActivity().getApplicationContext()).hideProgress(context);
            e.printStackTrace();
        }

    }

    /**
     * Returns the field's text trimmed, so "  12 " gives "12" and an empty field gives "". "-" is
     * returned only if reading the text throws.
     */
    String getStringFromET(EditText editText) {
        String data = "-";
        try {

            if (editText.getText().toString() != null)
                data = editText.getText().toString().trim();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    // Keeps letters, digits, ',' and '/', turning whitespace into spaces
    void setEdittextContent(EditText editText, String data) {
        String str = "";
        try {

            // Null, blank, "null" (ignoring case after trimming) and "Unknown" (ignoring case) all
            // become an empty field.
            if (data == null || data.trim().equalsIgnoreCase("null") || data.trim().length() <= 0 || data.equalsIgnoreCase("Unknown"))
                data = "";

            // Walks the untrimmed value one character at a time. " 12#A\t" becomes " 12A ":
            // whitespace turns into a space, '#' is dropped, and letters, digits, ',' and '/' are
            // kept.
            for (int i = 0; i < data.length(); i++) {

                if ((String.valueOf(data.charAt(i)).trim().length() == 0)) {
                    str += " ";
                } else if (Character.isLetterOrDigit(data.charAt(i)))
                    str += data.charAt(i);
                else if (String.valueOf(data.charAt(i)).equals(",") || String.valueOf(data.charAt(i)).equals("/"))
                    str += data.charAt(i);
                else
                    continue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a caught exception and shows whatever was built up to that point.
        editText.setText(str);
    }

    /**
     * Created in onCreate with this fragment as its communicator.
     */
    ReInitSession reInitSession;

    @Override
    public void onSessionInitFailed() {
        // Session re-initialisation failed; the dialog asks the user to restart the app.
        FuncUtils.showInvalidSessionDialog(getActivity(), "NCC Notice!", "Invalid Session. Please restart app to proceed further!");
    }

    /**
     * No action is taken when the session is re-initialised successfully.
     */
    @Override
    public void onSessionInitSuceeded() {
    }


}
