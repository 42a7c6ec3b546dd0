/*
 * Runs a complaint form where the user picks an address, writes a description and attaches up to
 * five photos, then submits it as a ticket to the server. Photos live in two parallel five-slot
 * lists, lstImages (Base64 text) and lstSizes (bitmap byte counts), and a slot counts as used only
 * while its layMedia view is visible. On submit the form is validated, any photos are uploaded
 * first through ImageAsyncTask, and the returned attachment ids go into the ticket request sent
 * through ServerConnectorAsyncTask. A successful ticket calls reset, which empties the lists and
 * the form. The address travels as comma-separated text in txtSelectAddress and is split into
 * eight positional fields.
 */
package com.evlerel.ncc.mobile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlerel.R;
import com.evlerel.ncc.mobile.engine.CheckInternetActivity;
import com.evlerel.ncc.mobile.engine.ImageAsyncTask;
import com.evlerel.ncc.mobile.engine.JsonResponse;
import com.evlerel.ncc.mobile.engine.RequestBodyGenerator;
import com.evlerel.ncc.mobile.engine.ServerConnectorAsyncTask;
import com.evlerel.ncc.mobile.engine.WorkflowParamsReqBO;
import com.evlerel.ncc.mobile.pojos.AddressPOJO;
import com.evlerel.ncc.mobile.pojos.ImageModel;
import com.evlerel.ncc.mobile.utils.DocumentModel;
import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.evlerel.ncc.mobile.utils.others.FuncUtils;
import com.evlerel.ncc.mobile.utils.others.ReInitSession;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Several fields are static, so the static setAddressText and the instance listeners share them,
 * and the last created instance's views are the ones they point at.
 */
public class LodgeComplaint extends AppCompatActivity {

    View rootView;
    public static String addrCheck = "false";
    String messageToBePassed = "";
    /**
     * Chooses what unchecking the registered-address box does: true clears the field back to
     * "Select Address", false restores tempAddressPojo into it.
     */
    public static boolean shouldResetAddress = false;
    /**
     * Shows the chosen address text, and its tag may hold the matching AddressPOJO. It is static
     * so setAddressText can write to it.
     */
    public static TextView txtSelectAddress;

    public static CheckBox chkRegisteredAddress;
    public static boolean isFirst = true;
    public static String description;
    EditText etDescription;
    public static String addr;
    DataUtils dataUtils;

    ReInitSession reInitSession;
    TextView txtPhotoCount;
    TextView txtMaxSize;
    public static boolean shouldLoadAddress = true;
    public static boolean shouldLoadDistricts = true;
    LinearLayout layAddMedia;
    RelativeLayout layImages;
    ImageView imgMedia1;
    ImageView imgMedia2;
    ImageView imgMedia3;
    ImageView imgMedia4;
    ImageView imgMedia5;
    ImageView imgDeleteMedia1;
    ImageView imgDeleteMedia2;
    ImageView imgDeleteMedia3;
    ImageView imgDeleteMedia4;
    ImageView imgDeleteMedia5;
    RelativeLayout layMedia1;
    RelativeLayout layMedia2;
    RelativeLayout layMedia3;
    RelativeLayout layMedia4;
    RelativeLayout layMedia5;
    /**
     * Slot i of this list belongs to layMedia(i+1), and an empty string marks a free slot. The
     * delete handlers and assignImage call set(index), so the list must already hold five entries,
     * which reset provides.
     */
    ArrayList<String> lstImages = new ArrayList<String>();
    /**
     * Byte count of each slot's bitmap, kept at the same index as lstImages and summed against
     * MAX_SIZE; a freed slot is set back to 0.
     */
    ArrayList<Long> lstSizes = new ArrayList<Long>();

    public static ArrayList<String> lstReImages = new ArrayList<String>();
    public static ArrayList<Long> lstReSizes = new ArrayList<Long>();

    String tempAddressHolder = "Select Address";
    /**
     * Address object written back into the field when the box is unchecked while
     * shouldResetAddress is false.
     */
    AddressPOJO tempAddressPojo = null;

    LandingActivity landingActivity;
    private Fragment mFragment;

    String dep1 = "<font color=\"#FF9A00\">Department </font>" + "<font color=\"#FF9A00\">*</font>";
    String dep0 = "<font color=\"#FF9A00\">Department </font>" + "<font color=\"#FF9A00\">*</font>";
    String ticket1 = "<font color=\"#FF9A00\">Ticket Type </font>" + "<font color=\"#FF9A00\">*</font>";
    String ticket0 = "<font color=\"#FF9A00\">Ticket Type </font>" + "<font color=\"#FF9A00\">*</font>";
    String prob1 = "<font color=\"#FF9A00\">Problem Regarding </font>" + "<font color=\"#FF9A00\">*</font>";
    String prob0 = "<font color=\"#FF9A00\">Problem Regarding </font>" + "<font color=\"#FF9A00\">*</font>";
    int currentImageCount = 0;
    /**
     * 5 * 10 * 1024 * 1024 = 52,428,800 bytes, compared with the summed in-memory bitmap sizes in
     * lstSizes rather than with compressed file sizes.
     */
    long MAX_SIZE = 5 * 10 * 1024 * 1024;
    /**
     * Status codes returned by isValidToPickImage and matched in pickImagePopup; ERR_OTHERS is 0,
     * the starting value and the result when all five slots are shown.
     */
    int STATUS_OK = 1;
    int ERR_IMAGE_FULL = 2;
    int ERR_SIZE_FULL = 3;
    int ERR_OTHERS = 0;
    GPSTracker gpsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before setupViews because every findViewById there needs the
        // inflated layout, and dataUtils is set first because the listeners and request builders
        // read preferences through it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lodge_complaint);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        dataUtils = DataUtils.getInstance(LodgeComplaint.this);

        setupViews();
        Log.d("OnCallin create", "Check");


    }

    /**
     * Binds the views, wires the listeners, lays out the thumbnail row and then calls reset to
     * build the slot lists. Everything runs in one try block, so an exception part way through is
     * printed and the remaining wiring is skipped.
     */
    private void setupViews() {
        try {
            // root of the inflated content, used to look up child views
            rootView = findViewById(android.R.id.content);

            txtSelectAddress = (TextView) findViewById(R.id.txtSelectAddress);
            txtPhotoCount = (TextView) findViewById(R.id.txtPhotoCount);
            txtMaxSize = (TextView) findViewById(R.id.txtMaxSize);
            layAddMedia = (LinearLayout) findViewById(R.id.layAddMedia);
            layImages = (RelativeLayout) findViewById(R.id.layImages);
            chkRegisteredAddress = (CheckBox) findViewById(R.id.chkRegisteredAddress);
            etDescription = (EditText) findViewById(R.id.etDescription);

            imgMedia1 = (ImageView) findViewById(R.id.imgMedia1);
            imgMedia2 = (ImageView) findViewById(R.id.imgMedia2);
            imgMedia3 = (ImageView) findViewById(R.id.imgMedia3);
            imgMedia4 = (ImageView) findViewById(R.id.imgMedia4);
            imgMedia5 = (ImageView) findViewById(R.id.imgMedia5);
            imgDeleteMedia1 = (ImageView) findViewById(R.id.imgDeleteMedia1);
            imgDeleteMedia2 = (ImageView) findViewById(R.id.imgDeleteMedia2);
            imgDeleteMedia3 = (ImageView) findViewById(R.id.imgDeleteMedia3);
            imgDeleteMedia4 = (ImageView) findViewById(R.id.imgDeleteMedia4);
            imgDeleteMedia5 = (ImageView) findViewById(R.id.imgDeleteMedia5);
            layMedia1 = (RelativeLayout) findViewById(R.id.layMedia1);
            layMedia2 = (RelativeLayout) findViewById(R.id.layMedia2);
            layMedia3 = (RelativeLayout) findViewById(R.id.layMedia3);
            layMedia4 = (RelativeLayout) findViewById(R.id.layMedia4);
            layMedia5 = (RelativeLayout) findViewById(R.id.layMedia5);

            // Checked shows the registered address from preferences; unchecked either clears the
            // field or restores tempAddressPojo, depending on shouldResetAddress.
            chkRegisteredAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The default is null when no registered address is stored, and TextView
                        // shows null as empty text, which later fails the eight-part address
                        // check.
                        String regAddr = dataUtils.getSPref(LodgeComplaint.this).getString(DataUtils.REGISTERED_ADDR, null);
                        txtSelectAddress.setText(regAddr);
                        addrCheck = "false";
                        // Set so that a later uncheck takes the clearing branch instead of
                        // restoring a saved address.
                        shouldResetAddress = true;
                    } else {
                        if (shouldResetAddress == true) {
                            txtSelectAddress.setText("Select Address");
                            tempAddressHolder = "Select Address";
                            // The tag is cleared as well, so no earlier AddressPOJO stays attached
                            // to the placeholder text.
                            txtSelectAddress.setTag(null);
                        } else {
                            try {
                                // getAddressString catches its own exceptions and returns an empty
                                // string, so a failed restore leaves the field blank.
                                String tempAddress = getAddressString(tempAddressPojo);
                                txtSelectAddress.setText(tempAddress);
                                txtSelectAddress.setTag(tempAddressPojo);
                                txtSelectAddress.setError(null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            });

            // Tapping the add box opens the picker only after pickImagePopup checks that a slot is
            // free and the size limit is not reached.
            layAddMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickImagePopup(LodgeComplaint.this);
                }
            });


            txtSelectAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus can be null when nothing has focus, so the null check avoids
                    // calling getWindowToken on null.
                    imm.hideSoftInputFromWindow((null == getCurrentFocus()) ? null : getCurrentFocus().getWindowToken(), 0);
                }
            });


            // Deleting slot one clears index 0 in both lists and hides layMedia1. Hiding the view
            // is what frees the slot, because assignImage, isValidToPickImage and
            // setPhotoCountView all go by visibility.
            imgDeleteMedia1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lstImages.set(0, "");
                    lstSizes.set(0, 0l);
                    imgMedia1.setImageResource(R.drawable.no_image);
                    layMedia1.setVisibility(View.GONE);
                    layAddMedia.setEnabled(true);
                    setPhotoCountView();
                }

            });

            // Slots two to five repeat slot one's steps with indexes 1 to 4, keeping each list
            // index matched to its layMedia view.
            imgDeleteMedia2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lstImages.set(1, "");
                    lstSizes.set(1, 0l);
                    imgMedia2.setImageResource(R.drawable.no_image);
                    layMedia2.setVisibility(View.GONE);
                    setPhotoCountView();
                }

            });

            imgDeleteMedia3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lstImages.set(2, "");
                    lstSizes.set(2, 0l);
                    imgMedia3.setImageResource(R.drawable.no_image);
                    layMedia3.setVisibility(View.GONE);
                    setPhotoCountView();
                }

            });

            imgDeleteMedia4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lstImages.set(3, "");
                    lstSizes.set(3, 0l);
                    imgMedia4.setImageResource(R.drawable.no_image);
                    layMedia4.setVisibility(View.GONE);
                    setPhotoCountView();
                }

            });

            imgDeleteMedia5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lstImages.set(4, "");
                    lstSizes.set(4, 0l);
                    imgMedia5.setImageResource(R.drawable.no_image);
                    layMedia5.setVisibility(View.GONE);
                    setPhotoCountView();
                }

            });


            // Every box gets the same square size from getLP, and each media box is aligned to the
            // top of the add box and placed right of the one before it, giving the row add, 1, 2,
            // 3, 4, 5.
            RelativeLayout.LayoutParams lp = getLP();
            layAddMedia.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp2 = getLP();
            lp2.addRule(RelativeLayout.ALIGN_TOP, layAddMedia.getId());
            lp2.addRule(RelativeLayout.RIGHT_OF, layAddMedia.getId());
            layMedia1.setLayoutParams(lp2);

            RelativeLayout.LayoutParams lp3 = getLP();
            lp3.addRule(RelativeLayout.ALIGN_TOP, layAddMedia.getId());
            lp3.addRule(RelativeLayout.RIGHT_OF, layMedia1.getId());
            layMedia2.setLayoutParams(lp3);

            RelativeLayout.LayoutParams lp4 = getLP();
            lp4.addRule(RelativeLayout.ALIGN_TOP, layAddMedia.getId());
            lp4.addRule(RelativeLayout.RIGHT_OF, layMedia2.getId());
            layMedia3.setLayoutParams(lp4);

            RelativeLayout.LayoutParams lp5 = getLP();
            lp5.addRule(RelativeLayout.ALIGN_TOP, layAddMedia.getId());
            lp5.addRule(RelativeLayout.RIGHT_OF, layMedia3.getId());
            layMedia4.setLayoutParams(lp5);

            RelativeLayout.LayoutParams lp6 = getLP();
            lp6.addRule(RelativeLayout.ALIGN_TOP, layAddMedia.getId());
            lp6.addRule(RelativeLayout.RIGHT_OF, layMedia4.getId());
            layMedia5.setLayoutParams(lp6);

            // reset must run before any delete or add can happen, because lstImages and lstSizes
            // start empty and both are written with set(index).
            reset();



     /* ******** create ticket *********** */
            rootView.findViewById(R.id.btnCreateTicket).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Validates first. If any slot holds an image, the upload runs and the ticket
                    // is sent from its callback; with no images the ticket is sent at once with an
                    // empty document list.
                    boolean ok = isValidToCreateTicket();
                    ArrayList<String> realImages = new ArrayList<String>();
                    if (ok) {
                        if (lstImages != null) {
                            // Keeps only non-empty slots in slot order, for example slots ["", A,
                            // "", B, ""] give realImages [A, B].
                            for (String el : lstImages) {
                                if (el != null && el.length() > 0) {
                                    realImages.add(el);
                                }
                            }
                            Log.d("Image Size", String.valueOf(realImages.size()));
                            if (realImages.size() > 0) {
                                uploadImage(realImages);
                            } else {
                                setItemsObject(new ArrayList<DocumentModel>());
                            }
                        } else {
                            setItemsObject(new ArrayList<DocumentModel>());
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the given Base64 images in one upload request, with the user name and token read from
     * preferences (empty string when missing). When the server returns attachment ids, each one
     * becomes a DocumentModel and the ticket is submitted through setItemsObject.
     */
    public void uploadImage(ArrayList<String> imagePath) {
        String userName = dataUtils.getSPref(LodgeComplaint.this).getString(dataUtils.PREF_LIVE_USER_NAME, "");
        String userToken = dataUtils.getSPref(LodgeComplaint.this).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");
        HashMap<String, String> mobileImagesHMVar = new HashMap<String, String>();
        try {
            int i = 0;
            for (String path : imagePath
                    ) {
                // Keys come from the position in the given list, not the slot number: two images
                // become "file0.png" and "file1.png". A HashMap keeps no key order.
                mobileImagesHMVar.put("file" + i + ".png", path);
                i++;
                Log.d("Check", " " + i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        WorkflowParamsReqBO workflowParamsReqBO = new WorkflowParamsReqBO();
        workflowParamsReqBO.setMobileImagesHMVar(mobileImagesHMVar);
        workflowParamsReqBO.setStrUserId(userName);
        workflowParamsReqBO.setStrToken(userToken);


        // The ticket is sent only when the attachment id list is non-null; with a null list the
        // callback does nothing and the form stays as it is.
        ImageAsyncTask.OnGotResultListener listener = new ImageAsyncTask.OnGotResultListener() {

            @Override
            public void onGotResult(ImageModel imageModelObj) {
                ArrayList<String> response = imageModelObj.getFile_attachment_id();
                ArrayList<DocumentModel> items = new ArrayList<>();
                if (response != null) {
                    for (String res : response
                            ) {
                        DocumentModel doc = new DocumentModel();
                        // Each document gets the same fixed id, select flag, remarks and record
                        // status, and only the download value differs per attachment id.
                        doc.setId("1");
                        doc.setDOWNLOAD(res);
                        doc.setSelect("True");
                        doc.setREMARKS("Done");
                        doc.setRecStatus("I");
                        items.add(doc);

                    }
                    setItemsObject(items);
                }

            }
        };
        String serverRequest = RequestBodyGenerator.makeImageRequest("imageUpload", workflowParamsReqBO);


        // Logs the request in 1000-character pieces so each log entry stays short. For length
        // 2500, i runs 0 to 2 and logs [0,1000), [1000,2000), [2000,2500); for length exactly 2000
        // the last piece is substring(2000, 2000), an empty string.
        for (int i = 0; i <= serverRequest.length() / 1000; i++) {
            int start = i * 1000;
            int end = (i + 1) * 1000;
            end = end > serverRequest.length() ? serverRequest.length() : end;
            Log.v("I", serverRequest.substring(start, end));

        }

        ImageAsyncTask imageAsyncTask = new ImageAsyncTask(LodgeComplaint.this, listener,
                "Please Wait...");

        // execute returns at once, and the result arrives later in the listener above.
        imageAsyncTask.execute(serverRequest);

    }


    /**
     * Sends the ticket only when CheckInternetActivity reports a connection; with none, nothing is
     * sent and no message is shown here.
     */
    private void setItemsObject(ArrayList<DocumentModel> items) {

        if (CheckInternetActivity.checkInternetActivity(LodgeComplaint.this)) {

            String serverRequest = RequestBodyGenerator.makeServerRequest("TKTCoreTicketTS",
                    getCreateTicketObj(items));

            ServerConnectorAsyncTask.OnGotResultListener listener = new ServerConnectorAsyncTask.OnGotResultListener() {

                @Override
                public void onGotResult(JsonResponse response) {
                    // A null response does nothing. On failure the form is left filled so the user
                    // can submit again; on success the form is cleared with reset.
                    if (response != null) {

                        String successMsg = response.getStrSuccessMsg();
                        String msg = "";
                        // Checking success msg null or not
                        if (successMsg == null) {

                            msg = response.getStrFailureMsg();
                            Toast.makeText(LodgeComplaint.this, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            msg = successMsg;
                            Toast.makeText(LodgeComplaint.this, msg, Toast.LENGTH_SHORT).show();
                            reset();
                        }

                    }
                }

            };

            ServerConnectorAsyncTask serverConnectorAsyncTask = new ServerConnectorAsyncTask(
                    LodgeComplaint.this, listener, "Please Wait...");

            serverConnectorAsyncTask.execute(serverRequest);

        }
    }


    /**
     * Builds the ticket parameters from the address text, the description, the attachment
     * documents and the user's credentials. The address is split on commas into eight positional
     * fields, so it depends on isValidToCreateTicket having found at least eight parts; fewer
     * would make addLine[7] throw ArrayIndexOutOfBoundsException.
     */
    public WorkflowParamsReqBO getCreateTicketObj(ArrayList<DocumentModel> items) {

        String userName = dataUtils.getSPref(LodgeComplaint.this).getString(dataUtils.PREF_LIVE_USER_NAME, "");
        String userToken = dataUtils.getSPref(LodgeComplaint.this).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");
        Log.d("UserName", userName);

        String addressString = txtSelectAddress.getText().toString();

        // The split does not trim, so "No 1, Level 2, ..." gives " Level 2" with its leading space
        // at index 1.
        String addLine[] = addressString.split(",");

        AddressPOJO data = (AddressPOJO) txtSelectAddress.getTag();
        boolean isRegisteredAddress = chkRegisteredAddress.isChecked();
        String desc = "";
        try {
            desc = etDescription.getText().toString().trim();
            // Escapes XML special characters, so "A & B" is sent as "A &amp; B". If anything
            // throws, desc stays empty.
            desc = StringEscapeUtils.escapeXml(desc);
        } catch (Exception e) {
            e.printStackTrace();
        }

        WorkflowParamsReqBO workflowParamsReqBO = new WorkflowParamsReqBO();
        workflowParamsReqBO.setMethodName("CreateTicketMobTS");
        workflowParamsReqBO.setStrUserId(userName);
        workflowParamsReqBO.setStrTktDesc(desc);
        workflowParamsReqBO.setDocDtl1_array(items);
        workflowParamsReqBO.setStrNo(addLine[0]);
        workflowParamsReqBO.setStrFloor(addLine[1]);
        workflowParamsReqBO.setStrJalan(addLine[2]);
        workflowParamsReqBO.setStrSimpang(addLine[3]);
        workflowParamsReqBO.setStrKampung(addLine[4]);
        workflowParamsReqBO.setStrMukim(addLine[5]);
        workflowParamsReqBO.setStrDistrict(addLine[6]);
        workflowParamsReqBO.setStrPostCode(addLine[7]);
        workflowParamsReqBO.setStrToken(userToken);
        // The addrCheck flag travels in the address-line-1 field, while the address text itself
        // goes into the eight split fields above.
        workflowParamsReqBO.setStrAddrLine1(addrCheck);


        return workflowParamsReqBO;

    }


    /**
     * Checks the address parts first and the description second, shows a toast for the first
     * problem found and returns false; any exception also yields false.
     */
    protected boolean isValidToCreateTicket() {
        try {
            String addressString = txtSelectAddress.getText().toString();
            AddressPOJO data = (AddressPOJO) txtSelectAddress.getTag();
            boolean isRegisteredAddress = chkRegisteredAddress.isChecked();

            String desc = "";
            try {
                desc = etDescription.getText().toString().trim();

            } catch (Exception e) {
                e.printStackTrace();
            }

            String addLine[] = addressString.split(",");
            // split drops trailing empty strings, so the placeholder "Select Address" yields one
            // part and "a,b,,,,,," yields two; both fail here.
            if (addLine.length < 8) {
                FuncUtils.showToast(LodgeComplaint.this, "Address is not valid.kindly choose some other address");
                return false;
            } else if ((desc == null) || (desc.length() == 0)) {
                etDescription.setError("Invalid Info!");
                FuncUtils.showToast(LodgeComplaint.this, "Enter description");
                return false;
            } else {
                if ((addressString == null) && (addressString.isEmpty())) {
                    txtSelectAddress.setError("Invalid Info!");
                    FuncUtils.showToast(LodgeComplaint.this, "Enter Address");
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Joins the non-blank parts with ", " in this order: No add1, Level add2, Kampung village,
     * Simpang street number, Jalan road, area, district, post code. A part is skipped when it is
     * null, blank or the literal text "null". For example add1 "12", road "Main" and post code
     * "1234" give "No 12, Jalan Main, 1234". A null data throws inside the try and yields "".
     */
    private String getAddressString(AddressPOJO data) {
        String addr = "";
        try {
            if ((data.getAdd1() != null) && (data.getAdd1().trim().length() != 0) && (!data.getAdd1().trim().equals("null"))) {
                addr = "No " + data.getAdd1();
            }

            if ((data.getAdd2() != null) && (data.getAdd2().trim().length() != 0) && (!data.getAdd2().trim().equals("null"))) {
                if (addr.length() != 0)
                    addr += ", Level " + data.getAdd2();
                else
                    addr += "Level " + data.getAdd2();
            }

            if ((data.getVillageName() != null) && (data.getVillageName().trim().length() != 0) && (!data.getVillageName().trim().equals("null"))) {
                if (addr.length() != 0)
                    addr += ", Kampung " + data.getVillageName();
                else
                    addr += "Kampung " + data.getVillageName();
            }

            if ((data.getStreetNumber() != null) && (data.getStreetNumber().trim().length() != 0) && (!data.getStreetNumber().trim().equals("null"))) {
                if (addr.length() != 0)
                    addr += ", Simpang " + data.getStreetNumber();
                else
                    addr += "Simpang " + data.getStreetNumber();
            }

            if ((data.getRoadName() != null) && (data.getRoadName().trim().length() != 0) && (!data.getRoadName().trim().equals("null"))) {
                if (addr.length() != 0)
                    addr += ", Jalan " + data.getRoadName();
                else
                    addr += "Jalan " + data.getRoadName();
            }

            if ((data.getAreaName() != null) && (data.getAreaName().trim().length() != 0) && (!data.getAreaName().trim().equals("null"))) {
                if (addr.length() != 0)
                    addr += ", " + data.getAreaName();
                else
                    addr += data.getAreaName();
            }

            if ((data.getDistrictName() != null) && (data.getDistrictName().trim().length() != 0) && (!data.getDistrictName().trim().equals("null"))) {
                if (addr.length() != 0)
                    addr += ", " + data.getDistrictName();
                else
                    addr += data.getDistrictName();
            }
            if ((data.getPostCode() != null) && (data.getPostCode().trim().length() != 0) && (!data.getPostCode().trim().equals("null"))) {
                if (addr.length() != 0)
                    addr += ", " + data.getPostCode();
                else
                    addr += data.getPostCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addr;
    }

    /**
     * Square params whose side comes from readThumbSize, with 5 px margins to the left and right.
     */
    RelativeLayout.LayoutParams getLP() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(readThumbSize(this), readThumbSize(this));
        lp.setMargins(5, 0, 5, 0);

        return lp;
    }

    /**
     * This is a static method that writes to the static views, so it only works after setupViews
     * has run in a live instance. The flag is cleared before unchecking so the unchecked listener
     * takes the restore branch rather than resetting the field to "Select Address"; the address is
     * set after it, so what that branch restores does not replace it.
     */
    public static void setAddressText(String address) {
        shouldResetAddress = false;
        addrCheck = "true";
        chkRegisteredAddress.setChecked(false);
        txtSelectAddress.setText(address);
        txtSelectAddress.setError(null);
    }


    /**
     * Called from setupViews and after a successful ticket. Returns the form to its empty state:
     * placeholder address, blank description, five free slots with zero sizes, all thumbnails
     * hidden and field errors cleared.
     */
    public void reset() {

        Log.d("Reset Called", "Check");
        try {

            tempAddressHolder = "Select Address";
            txtSelectAddress.setText("Select Address");
            // Written as 0 directly instead of through setPhotoCountView, since every slot is
            // hidden a few lines below.
            txtPhotoCount.setText("Photos(" + 0 + " of 5)");
            txtMaxSize.setText("MAX 5 MB");
            lstImages.clear();
            // Fresh five-entry lists, one empty entry per slot, so later set(index) calls on
            // indexes 0 to 4 succeed.
            lstImages = new ArrayList<String>();
            lstImages.add("");
            lstImages.add("");
            lstImages.add("");
            lstImages.add("");
            lstImages.add("");

            lstSizes.clear();
            lstSizes = new ArrayList<Long>();
            lstSizes.add(new Long(0));
            lstSizes.add(new Long(0));
            lstSizes.add(new Long(0));
            lstSizes.add(new Long(0));
            lstSizes.add(new Long(0));

            layMedia1.setVisibility(View.GONE);
            layMedia2.setVisibility(View.GONE);
            layMedia3.setVisibility(View.GONE);
            layMedia4.setVisibility(View.GONE);
            layMedia5.setVisibility(View.GONE);
            // Unchecking fires the listener only if the box was checked. In that case
            // shouldResetAddress is true, because checking sets it and setAddressText unchecks the
            // box right after clearing it, so the clearing branch runs and drops the tag.
            chkRegisteredAddress.setChecked(false);
            etDescription.setText("");
            txtSelectAddress.setError(null);
            TextView txt31 = (TextView) rootView.findViewById(R.id.txt31);
            TextView txt21 = (TextView) rootView.findViewById(R.id.txt21);
            TextView txt11 = (TextView) rootView.findViewById(R.id.txt11);
            txt31.setError(null);
            txt21.setError(null);
            txt11.setError(null);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When isValidToPickImage allows it, offers camera or gallery; the picked image comes back in
     * onActivityResult under PICK_FROM_CAMERA or PICK_FROM_FILE. Otherwise it shows a dialog for
     * the returned status.
     */
    private void pickImagePopup(final Context cntx) {
        int status = isValidToPickImage();
        if (status == STATUS_OK) {
            String[] items = new String[]{"From Camera", "From SD Card"};


            ArrayAdapter<String> adapter = new ArrayAdapter<String>(cntx, android.R.layout.select_dialog_item,
                    items);

            AlertDialog.Builder builder = new AlertDialog.Builder(cntx);
            builder.setTitle("Select Image");
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int item) {
                    if (item == 0) { // Pick from camera
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, PICK_FROM_CAMERA);
                        dialog.cancel();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, PICK_FROM_FILE);
                    }
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        } else if (status == ERR_IMAGE_FULL) {
            FuncUtils.showNotifyDialog(LodgeComplaint.this, "NCC Notice!", "Sorry. More than 5 images cannot be added!");
        } else if (status == ERR_SIZE_FULL) {
            FuncUtils.showNotifyDialog(LodgeComplaint.this, "NCC Notice!", "Sorry. Max size is 5 MB only.");
        } else if (status == ERR_OTHERS) {
            FuncUtils.showNotifyDialog(LodgeComplaint.this, "NCC Notice!", "Sorry. More than 5 images or More than 5 MB cannot be added!");
        }
    }


    /**
     * Request codes sent with startActivityForResult and matched in onActivityResult.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 2;
    private static final int CROP_REQ = 3;


    /**
     * Maps screen density to a thumbnail side in pixels: low 90, medium 120, high 180, xhigh 240,
     * xxhigh 360, and any other density, higher or in between, 360. A device at DENSITY_XHIGH (320
     * dpi) gets 240.
     */
    public int readThumbSize(Context context) {
        int screenSize = getMyScreenSize(context);
        switch (screenSize) {
            case DisplayMetrics.DENSITY_LOW:
                return 90;
            case DisplayMetrics.DENSITY_MEDIUM:
                return 120;
            case DisplayMetrics.DENSITY_HIGH:
                return 180;
            case DisplayMetrics.DENSITY_XHIGH:
                return 240;
            case DisplayMetrics.DENSITY_XXHIGH:
                return 360;
            default:
                return 360;
        }
    }

    /**
     * Returns the density in dots per inch, which readThumbSize matches against the DisplayMetrics
     * constants.
     */
    public int getMyScreenSize(Context context) {

        return context.getResources().getDisplayMetrics().densityDpi;

    }


    /**
     * Measures the bitmap's memory size with the best call each API level offers: rows times
     * height below API 12, getByteCount up to API 18, and getAllocationByteCount from API 19 on,
     * which can be larger for a reused bitmap. A 1000 x 800 ARGB_8888 bitmap at 4 bytes per pixel
     * gives 3,200,000.
     */
    private int getBitmapByteCount(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return bitmap.getByteCount();
        } else {
            return bitmap.getAllocationByteCount();
        }
    }


    /**
     * Stores a photo in the first free slot if the total stays under MAX_SIZE and refreshes the
     * count. OutOfMemoryError is caught separately because it is an Error, not an Exception, so a
     * huge bitmap gets a message instead of crashing the screen.
     */
    private void assignImage(Bitmap photo) {
        try {
            Log.d("Check", "Inside Try");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            byte[] bitmapdata = bos.toByteArray();
            // The size counted is the in-memory bitmap size from getBitmapByteCount, not the
            // length of the JPEG bytes above.
            long bytecount = getBitmapByteCount(photo);
            String imageStr = FuncUtils.encodeTobase64(photo);
            long totSize = 0l;
            for (int i = 0; i < lstSizes.size(); i++) {
                totSize += lstSizes.get(i);
            }
            // The test is strictly below the limit. With two stored images of 12,000,000 bytes
            // each, a new 30,000,000-byte bitmap gives 54,000,000, which is not below 52,428,800,
            // so the size dialog shows and nothing is stored.
            if ((totSize + bytecount) < MAX_SIZE) {
                // Slots are tried in order one to five, so a freed middle slot is refilled before
                // a later empty one.
                if (layMedia1.getVisibility() == View.GONE) {
                    lstImages.set(0, imageStr);
                    lstSizes.set(0, bytecount);
                    imgMedia1.setImageBitmap(photo);
                    layMedia1.setVisibility(View.VISIBLE);

                } else if (layMedia2.getVisibility() == View.GONE) {
                    lstImages.set(1, imageStr);
                    lstSizes.set(1, bytecount);
                    imgMedia2.setImageBitmap(photo);
                    layMedia2.setVisibility(View.VISIBLE);
                } else if (layMedia3.getVisibility() == View.GONE) {
                    lstImages.set(2, imageStr);
                    lstSizes.set(2, bytecount);
                    imgMedia3.setImageBitmap(photo);
                    layMedia3.setVisibility(View.VISIBLE);
                } else if (layMedia4.getVisibility() == View.GONE) {
                    lstImages.set(3, imageStr);
                    lstSizes.set(3, bytecount);
                    imgMedia4.setImageBitmap(photo);
                    layMedia4.setVisibility(View.VISIBLE);
                } else if (layMedia5.getVisibility() == View.GONE) {
                    lstImages.set(4, imageStr);
                    lstSizes.set(4, bytecount);
                    imgMedia5.setImageBitmap(photo);
                    layMedia5.setVisibility(View.VISIBLE);
                } else {
                    FuncUtils.showNotifyDialog(LodgeComplaint.this, "NCC Notice!", "Sorry. More than 5 images cannot be added!");
                }
            } else {
                FuncUtils.showNotifyDialog(LodgeComplaint.this, "NCC Notice!", "Sorry. Max size is 5 MB only.");
            }
            // Runs on every path without an exception, including rejections, so the label always
            // matches the visible slots.
            setPhotoCountView();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            FuncUtils.showNotifyDialog(LodgeComplaint.this, "NCC Notice!", "Please select other image from either Gallery or Camera. This image could not be used!");
        }
    }

    /**
     * Counts visible slots, so slots one and three shown give "Photos(2 of 5)".
     */
    private void setPhotoCountView() {
        int i = 0;
        if (layMedia1.getVisibility() == View.VISIBLE) {
            ++i;
        }
        if (layMedia2.getVisibility() == View.VISIBLE) {
            ++i;
        }

        if (layMedia3.getVisibility() == View.VISIBLE) {
            ++i;
        }

        if (layMedia4.getVisibility() == View.VISIBLE) {
            ++i;
        }

        if (layMedia5.getVisibility() == View.VISIBLE) {
            ++i;
        }
        txtPhotoCount.setText("Photos(" + i + " of 5)");
    }

    /**
     * Returns STATUS_OK when at least one slot is hidden and the summed sizes are strictly below
     * MAX_SIZE, ERR_SIZE_FULL when a slot is free but the sum has reached the limit, and
     * ERR_OTHERS when all five are shown. After an exception it returns whatever status was set so
     * far.
     */
    private int isValidToPickImage() {
        int status = ERR_OTHERS;
        try {

            if (layMedia1.getVisibility() == View.GONE) {
                status = STATUS_OK;
            } else if (layMedia2.getVisibility() == View.GONE) {
                status = STATUS_OK;
            } else if (layMedia3.getVisibility() == View.GONE) {
                status = STATUS_OK;
            } else if (layMedia4.getVisibility() == View.GONE) {
                status = STATUS_OK;
            } else if (layMedia5.getVisibility() == View.GONE) {
                status = STATUS_OK;
            } else {
                status = ERR_OTHERS;
            }

            if (status == STATUS_OK) {
                long totSize = 0l;
                for (int i = 0; i < lstSizes.size(); i++) {
                    totSize += lstSizes.get(i);
                }
                if (totSize < MAX_SIZE) {
                    status = STATUS_OK;
                } else {
                    status = ERR_SIZE_FULL;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Loads the full bitmap behind the content URI and hands it to assignImage; if loading fails,
     * a "Please try later" dialog is shown.
     */
    private void doWithoutCrop(Uri mCropImagedUri) {
        Bitmap photo = null;
        try {
            photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(),
                    mCropImagedUri);
            Log.d("Check", "Image Problem try");
            assignImage(photo);
        } catch (Exception e) {
            Log.d("Check", "Image Problem catch");
            FuncUtils.showNotifyDialog(LodgeComplaint.this, "NCC Notice!", "Please try later");
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Log.d("Check", "working as expected");
            if (requestCode == PICK_FROM_FILE) {
                if (data != null)
                    doWithoutCrop(data.getData());
            } else if (requestCode == PICK_FROM_CAMERA && resultCode == RESULT_OK) {
                Log.d("Check", "Image Problem camera");
                Uri imageUri = data.getData();

                // String.valueOf on a missing extra returns "null", so the equals test picks the
                // URI load when there is no "data" extra and otherwise uses the bitmap the camera
                // returned in it.
                Bitmap image = String.valueOf(data.getExtras().get("data")).equals("null") ? MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri) : (Bitmap) data.getExtras().get("data");
                Log.d("Check", "Image URI working");
                assignImage(image);
            } else if (requestCode == CROP_REQ) {
                // With no extras nothing is assigned and no message is shown.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    assignImage(photo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FuncUtils.showNotifyDialog(LodgeComplaint.this, "NCC Notice!", "Please select other image from either Gallery or Camera. This image could not be used!");
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            FuncUtils.showNotifyDialog(LodgeComplaint.this, "NCC Notice!", "Please select other image from either Gallery or Camera. This image could not be used!");
        }
    }

}
