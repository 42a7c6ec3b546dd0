package com.evlerel.ncc.mobile.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evlerel.R;
import com.evlerel.ncc.mobile.GPSTracker;
import com.evlerel.ncc.mobile.LandingActivity;
import com.evlerel.ncc.mobile.NCC;
import com.evlerel.ncc.mobile.connection_utils.AsyncTaskListener;
import com.evlerel.ncc.mobile.connection_utils.TransAsyncTaskPost;
import com.evlerel.ncc.mobile.engine.CheckInternetActivity;
import com.evlerel.ncc.mobile.engine.ImageAsyncTask;
import com.evlerel.ncc.mobile.engine.JsonResponse;
import com.evlerel.ncc.mobile.engine.RequestBodyGenerator;
import com.evlerel.ncc.mobile.engine.ServerConnectorAsyncTask;
import com.evlerel.ncc.mobile.engine.WorkflowParamsReqBO;
import com.evlerel.ncc.mobile.pojos.AddressListPojo;
import com.evlerel.ncc.mobile.pojos.AddressPOJO;
import com.evlerel.ncc.mobile.pojos.ImageModel;
import com.evlerel.ncc.mobile.pojos.SoapToRest;
import com.evlerel.ncc.mobile.pojos.StringWithID;
import com.evlerel.ncc.mobile.utils.DocumentModel;
import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.evlerel.ncc.mobile.utils.others.FuncUtils;
import com.evlerel.ncc.mobile.utils.others.HttpFuncUtils;
import com.evlerel.ncc.mobile.utils.others.HttpUtils;
import com.evlerel.ncc.mobile.utils.others.ReInitSession;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own callback target for two helpers: ReInitSession reports re-login results
 * through onSessionInitSuceeded and onSessionInitFailed, and HttpFuncUtils reports the ticket-list
 * fetch through onSuccess and onFailure.
 */
@SuppressLint("NewApi")
public class AddComplaintFragment extends Fragment implements
		ReInitSession.ReInitSessionCommunicator , HttpFuncUtils.HttpFuncUtilsCommunicator {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult branches on them to choose
	 * how the returned image is read.
	 */
	private static final int PICK_FROM_CAMERA = 0x01;
	private static final int PICK_FROM_FILE = 0x02;
	private static final int CROP_REQ = 0x03;
	/**
	 * Static, so the value is shared by every instance and outlives this fragment. It is set only
	 * when the registered-address checkbox applies a stored address with at least eight fields,
	 * and getCreateTicketObj sends it as the district. setAddressText leaves it unchanged.
	 */
	public static String strDistrictId;
	/**
	 * Containers for the five thumbnails. GONE means the slot is free; assignImage fills the first
	 * free one and isValidToPickImage counts on the same test.
	 */
	RelativeLayout layMedia1, layMedia2, layMedia3, layMedia4, layMedia5;
	View rootView;
	TextView txtSelectAddress, txtPhotoCount, txtMaxSize;
	LinearLayout layAddMedia;
	RelativeLayout layImages;
	LandingActivity landingActivity;
	CheckBox chkRegisteredAddress;
	EditText etDescription;
	ImageView imgMedia1, imgMedia2, imgMedia3, imgMedia4, imgMedia5,
			imgDeleteMedia1, imgDeleteMedia2, imgDeleteMedia3, imgDeleteMedia4,
			imgDeleteMedia5;
	public boolean shouldLoadAddress = true;
	public boolean shouldLoadDistricts = true;

	/**
	 * Set to true after the registered address has been applied, so that unchecking the box clears
	 * it again. setAddressText sets it to false before it unchecks the box, which keeps a freshly
	 * picked address from being wiped by the listener.
	 */
	public boolean shouldResetAddress = false;
	/**
	 * Address parts sent with the ticket by getCreateTicketObj; they are not parsed back from the
	 * displayed address text.
	 */
	public String strSKampang="";
	public String strSSimpang="";
	public String strSJalan="";
	public String strSNo="";
	public String strSFloor="";
	public String strSMukim="";
	public String strSPost="";
	/**
	 * Success text from the server. It is forwarded to ComplaintSuccessFragment under the key
	 * "complaintSuccessFragment".
	 */
	String messageToBePassed = "";
	/**
	 * Holds "true" after an address is picked through setAddressText and "false" after the
	 * registered address is applied; getCreateTicketObj sends it as strAddrLine1.
	 */
	String addrCheck="false";


	/**
	 * After reset both lists hold exactly five entries. An empty string and 0L mark a free slot,
	 * so code may call get or set at indexes 0 to 4 without a bounds check.
	 */
	ArrayList<String> lstImages = new ArrayList<String>();
	ArrayList<Long> lstSizes = new ArrayList<Long>();

	String tempAddressHolder = "Select Address";
	AddressPOJO tempAddressPojo = null;
	/**
	 * Label markup for the three header tabs. A tab click shows the variant ending in 1 for the
	 * tapped tab and the variants ending in 0 for the other two.
	 */
	String dep1 = "<font color=\"#FF9A00\">Department </font><font color=\"#FF9A00\">*</font>";
	String dep0 = "<font color=\"#FF9A00\">Department </font><font color=\"#FF9A00\">*</font>";
	String ticket1 = "<font color=\"#FF9A00\">Ticket Type </font><font color=\"#FF9A00\">*</font>";
	String ticket0 = "<font color=\"#FF9A00\">Ticket Type </font><font color=\"#FF9A00\">*</font>";
	String prob1 = "<font color=\"#FF9A00\">Problem Regarding </font><font color=\"#FF9A00\">*</font>";
	String prob0 = "<font color=\"#FF9A00\">Problem Regarding </font><font color=\"#FF9A00\">*</font>";
	GPSTracker gpsTracker;
	DataUtils dataUtils;

	int currentImageCount = 0;
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes. The JPEG sizes summed over all slots must stay strictly
	 * below this.
	 */
	long MAX_SIZE = (1024 * 1024 * 5);
	/**
	 * Result codes of isValidToPickImage, which pickImagePopup maps to dialogs. STATUS_OK is 1 and
	 * ERR_OTHERS is 0.
	 */
	int STATUS_OK = 1, ERR_IMAGE_FULL = 0x02, ERR_SIZE_FULL = 0x03,
			ERR_OTHERS = 0;
	/**
	 * Created in onCreate. doSubmitProcess uses it to log in again when the server reports a
	 * timed-out or invalid session.
	 */
	ReInitSession reInitSession;
	private Fragment mFragment;

	public static AddComplaintFragment newInstance() {
		AddComplaintFragment fragment = new AddComplaintFragment();
		return fragment;
	}

	/**
	 * Reached after doSubmitProcess created the ticket and asked HttpFuncUtils to fetch all
	 * tickets. It shows the message found under the nested response keys; if those keys are
	 * missing, the JSONException is only printed and the form is still reset and the success
	 * screen still opens. messageToBePassed was set from the create response before the fetch
	 * began.
	 */
	@Override
	public void onSuccess(int requestType, String strResponse, int statusCode,
                          JSONObject response) {

		((NCC)getActivity().getApplicationContext()).hideProgress(getActivity());
		try {
			FuncUtils.showToast(getActivity(),response.getJSONObject("ns:fetchFollowClosedDetailsWSResponse")
					.getJSONObject("ns:return").getString("ax241:strResponseMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		reset();
		mFragment = ComplaintSuccessFragment.newInstance();
		Bundle bundle = new Bundle();
		bundle.putString("complaintSuccessFragment", messageToBePassed);
		mFragment.setArguments(bundle);
		landingActivity.changeFragment(mFragment, true);

	}

	/**
	 * Shared error sink for HttpFuncUtils and for every failure in doSubmitProcess. The catch
	 * covers getActivity() returning null once the fragment is detached.
	 */
	@Override
	public void onFailure(int requestType, String strResponse) {
		try {
			FuncUtils.showNotifyDialog(getActivity(), "NCC Note!", strResponse);
			((NCC) getActivity().getApplicationContext()).hideProgress(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here rather than in onCreateView because the preference reads in later callbacks
		// need it whether or not the view has been rebuilt.
		dataUtils = DataUtils.getInstance(getActivity());
		reInitSession = new ReInitSession(getActivity(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_complaint, container,
				false);
		// Created before setUpViews, and doSubmitProcess reads coordinates from it.
		gpsTracker = new GPSTracker(getActivity());
		// Must follow the inflate, since every findViewById goes through rootView.
		setUpViews();
		return rootView;
	}

	/**
	 * Binds the views, installs all listeners, places the thumbnails and calls reset. Everything
	 * sits in one try, so an exception partway through leaves the later listeners unset; it is
	 * only printed.
	 */
	private void setUpViews() {
		try {
			// landingActivity is set only when the host is a LandingActivity. The navigation in
			// the result callbacks calls it, so it needs that host.
			if (getActivity() instanceof LandingActivity) {
				landingActivity = (LandingActivity) getActivity();
				landingActivity.configHeader(true, "Lodge Complaint");
				landingActivity.txtCall.setText("Reset");
			}

			txtSelectAddress = (TextView) rootView
					.findViewById(R.id.txtSelectAddress);
			txtPhotoCount = (TextView) rootView.findViewById(R.id.txtPhotoCount);
			txtMaxSize = (TextView) rootView.findViewById(R.id.txtMaxSize);
			layAddMedia = (LinearLayout) rootView.findViewById(R.id.layAddMedia);
			layImages = (RelativeLayout) rootView.findViewById(R.id.layImages);
			chkRegisteredAddress = (CheckBox) rootView
					.findViewById(R.id.chkRegisteredAddress);
			etDescription = (EditText) rootView.findViewById(R.id.etDescription);
			imgMedia1 = (ImageView) rootView.findViewById(R.id.imgMedia1);
			imgMedia2 = (ImageView) rootView.findViewById(R.id.imgMedia2);
			imgMedia3 = (ImageView) rootView.findViewById(R.id.imgMedia3);
			imgMedia4 = (ImageView) rootView.findViewById(R.id.imgMedia4);
			imgMedia5 = (ImageView) rootView.findViewById(R.id.imgMedia5);
			imgDeleteMedia1 = (ImageView) rootView.findViewById(R.id.imgDeleteMedia1);
			imgDeleteMedia2 = (ImageView) rootView.findViewById(R.id.imgDeleteMedia2);
			imgDeleteMedia3 = (ImageView) rootView.findViewById(R.id.imgDeleteMedia3);
			imgDeleteMedia4 = (ImageView) rootView.findViewById(R.id.imgDeleteMedia4);
			imgDeleteMedia5 = (ImageView) rootView.findViewById(R.id.imgDeleteMedia5);
			layMedia1 = (RelativeLayout) rootView.findViewById(R.id.layMedia1);
			layMedia2 = (RelativeLayout) rootView.findViewById(R.id.layMedia2);
			layMedia3 = (RelativeLayout) rootView.findViewById(R.id.layMedia3);
			layMedia4 = (RelativeLayout) rootView.findViewById(R.id.layMedia4);
			layMedia5 = (RelativeLayout) rootView.findViewById(R.id.layMedia5);

			// Starts all three tab underlines v11, v21 and v31 grey, the same state each tab click
			// restores.
			rootView.findViewById(R.id.v11)
					.setBackgroundColor(
							getActivity().getResources().getColor(
									R.color.et_focus_grey));
			rootView.findViewById(R.id.v21)
					.setBackgroundColor(
							getActivity().getResources().getColor(
									R.color.et_focus_grey));
			rootView.findViewById(R.id.v31)
					.setBackgroundColor(
							getActivity().getResources().getColor(
									R.color.et_focus_grey));

			((TextView) rootView.findViewById(R.id.txt1)).setText(Html
					.fromHtml(dep1));
			((TextView) rootView.findViewById(R.id.txt2)).setText(Html
					.fromHtml(ticket0));
			((TextView) rootView.findViewById(R.id.txt3)).setText(Html
					.fromHtml(prob0));

			// Each of the three tab listeners turns every underline grey and then swaps the label
			// markup so the tapped tab gets its variant ending in 1.
			rootView.findViewById(R.id.txt11).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View mV) {

							rootView.findViewById(R.id.v11)
									.setBackgroundColor(
											getActivity()
													.getResources()
													.getColor(
															R.color.et_focus_grey));
							rootView.findViewById(R.id.v21)
									.setBackgroundColor(
											getActivity()
													.getResources()
													.getColor(
															R.color.et_focus_grey));
							rootView.findViewById(R.id.v31)
									.setBackgroundColor(
											getActivity()
													.getResources()
													.getColor(
															R.color.et_focus_grey));
							((TextView) rootView.findViewById(R.id.txt1))
									.setText(Html.fromHtml(dep1));
							((TextView) rootView.findViewById(R.id.txt2))
									.setText(Html.fromHtml(ticket0));
							((TextView) rootView.findViewById(R.id.txt3))
									.setText(Html.fromHtml(prob0));

						}
					});

			rootView.findViewById(R.id.txt21).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View mV) {
							rootView.findViewById(R.id.v11)
									.setBackgroundColor(
											getActivity()
													.getResources()
													.getColor(
															R.color.et_focus_grey));
							rootView.findViewById(R.id.v21)
									.setBackgroundColor(
											getActivity()
													.getResources()
													.getColor(
															R.color.et_focus_grey));
							rootView.findViewById(R.id.v31)
									.setBackgroundColor(
											getActivity()
													.getResources()
													.getColor(
															R.color.et_focus_grey));
							((TextView) rootView.findViewById(R.id.txt1))
									.setText(Html.fromHtml(dep0));
							((TextView) rootView.findViewById(R.id.txt2))
									.setText(Html.fromHtml(ticket1));
							((TextView) rootView.findViewById(R.id.txt3))
									.setText(Html.fromHtml(prob0));

						}
					});

			rootView.findViewById(R.id.txt31).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View mV) {
							rootView.findViewById(R.id.v11)
									.setBackgroundColor(
											getActivity()
													.getResources()
													.getColor(
															R.color.et_focus_grey));
							rootView.findViewById(R.id.v21)
									.setBackgroundColor(
											getActivity()
													.getResources()
													.getColor(
															R.color.et_focus_grey));
							rootView.findViewById(R.id.v31)
									.setBackgroundColor(
											getActivity()
													.getResources()
													.getColor(
															R.color.et_focus_grey));
							((TextView) rootView.findViewById(R.id.txt1))
									.setText(Html.fromHtml(dep0));
							((TextView) rootView.findViewById(R.id.txt2))
									.setText(Html.fromHtml(ticket0));
							((TextView) rootView.findViewById(R.id.txt3))
									.setText(Html.fromHtml(prob1));
						}
					});

			// Toggling the box either applies the stored registered address or, when it is
			// unchecked, undoes that address.
			chkRegisteredAddress
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								// The display text comes from REGISTERED_ADDR, while the parts
								// sent to the server come from PROCESSING_ADDR below, so the two
								// preferences must describe the same address.
								String strRegisteredAddress = dataUtils.getSPref(getActivity()).getString(DataUtils.REGISTERED_ADDR, null);
								txtSelectAddress.setText(strRegisteredAddress);

								String procAddressStr = dataUtils.getSPref(getActivity()).getString(dataUtils.PROCESSING_ADDR,"");
								// PROCESSING_ADDR is read as comma-separated fields. Index 0 is
								// No, 1 Floor, 2 Jalan, 3 Simpang, 4 Kampang, 5 Mukim and 7 Post;
								// index 6 is not read. For "a,b,c,d,e,f,g,h", strSNo becomes "a"
								// and strSPost becomes "h".
								String procAddressArr[] = procAddressStr.split(",");

								// Needs at least eight fields, so index 7 exists. With fewer, the
								// strS* fields keep their earlier values, yet the reset flag below
								// is still set.
								if(procAddressArr.length>7)

								{

								strSPost = procAddressArr[7];
								strSSimpang = procAddressArr[3];
								strSMukim = procAddressArr[5];
								strSKampang = procAddressArr[4];
								strSJalan = procAddressArr[2];
								strSFloor = procAddressArr[1];
								strSNo = procAddressArr[0];
								addrCheck="false";

								strDistrictId=dataUtils.getSPref(getActivity()).getString(dataUtils.PROFILE_DISTRICTID, null);}



								shouldResetAddress = true;
							} else {
								// Clears only an address that the checkbox itself applied, so
								// unchecking never wipes one chosen through setAddressText.
								if (shouldResetAddress) {
									txtSelectAddress.setText("Select Address");
									tempAddressHolder = "Select Address";
									// Clearing the tag matters because doSubmitProcess reads the
									// tag as an AddressPOJO.
									txtSelectAddress.setTag(null);
								}
							}
						}
					});

			layAddMedia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View mV) {
					pickImagePopup(getActivity());
				}
			});

			txtSelectAddress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// The window token is null when nothing has focus; passing null avoids calling
					// getWindowToken on a null view.
					imm.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ?
							null : getActivity().getCurrentFocus().getWindowToken(), 0);

					// The address list dialog receives this fragment. setAddressText is the public
					// method here that fills the address fields from an AddressListPojo.
					DialogAddressList dialogAddressList = new DialogAddressList();
					dialogAddressList.showAddressListDialog(getActivity(),AddComplaintFragment.this);
				}
			});

			// Each delete handler empties its own index and hides its layout; slots are not
			// compacted. With slots 0, 1 and 2 filled, deleting slot 1 leaves index 1 empty, and
			// the next assignImage fills index 1 before index 3.
			imgDeleteMedia1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lstImages.set(0, "");
					lstSizes.set(0, 0L);
					imgMedia1.setImageResource(R.drawable.no_image);
					layMedia1.setVisibility(View.GONE);
					layAddMedia.setEnabled(true);
					// The count is recomputed from visibility rather than tracked separately, so
					// it always matches the visible thumbnails.
					setPhotoCountView();
				}
			});

			imgDeleteMedia2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lstImages.set(1, "");
					lstSizes.set(1, 0L);
					imgMedia2.setImageResource(R.drawable.no_image);
					layMedia2.setVisibility(View.GONE);
					setPhotoCountView();
				}
			});

			imgDeleteMedia3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lstImages.set(2, "");
					lstSizes.set(2, 0L);
					imgMedia3.setImageResource(R.drawable.no_image);
					layMedia3.setVisibility(View.GONE);
					setPhotoCountView();
				}
			});

			imgDeleteMedia4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lstImages.set(3, "");
					lstSizes.set(3, 0L);
					imgMedia4.setImageResource(R.drawable.no_image);
					layMedia4.setVisibility(View.GONE);
					setPhotoCountView();
				}
			});

			imgDeleteMedia5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lstImages.set(4, "");
					lstSizes.set(4, 0L);
					imgMedia5.setImageResource(R.drawable.no_image);
					layMedia5.setVisibility(View.GONE);
					setPhotoCountView();
				}
			});

			// Each call to getLP returns new square params sized by screen density. Thumbnail 1
			// sits right of the add button and every later thumbnail right of the one before, all
			// top-aligned with the add button.
			RelativeLayout.LayoutParams layAddMediaParams = getLP();
			layAddMedia.setLayoutParams(layAddMediaParams);
			RelativeLayout.LayoutParams layMedia1Params = getLP();
			layMedia1Params.addRule(RelativeLayout.ALIGN_TOP, layAddMedia.getId());
			layMedia1Params.addRule(RelativeLayout.RIGHT_OF, layAddMedia.getId());
			layMedia1.setLayoutParams(layMedia1Params);
			RelativeLayout.LayoutParams layMedia2Params = getLP();
			layMedia2Params.addRule(RelativeLayout.ALIGN_TOP, layAddMedia.getId());
			layMedia2Params.addRule(RelativeLayout.RIGHT_OF, layMedia1.getId());
			layMedia2.setLayoutParams(layMedia2Params);
			RelativeLayout.LayoutParams layMedia3Params = getLP();
			layMedia3Params.addRule(RelativeLayout.ALIGN_TOP, layAddMedia.getId());
			layMedia3Params.addRule(RelativeLayout.RIGHT_OF, layMedia2.getId());
			layMedia3.setLayoutParams(layMedia3Params);
			RelativeLayout.LayoutParams layMedia4Params = getLP();
			layMedia4Params.addRule(RelativeLayout.ALIGN_TOP, layAddMedia.getId());
			layMedia4Params.addRule(RelativeLayout.RIGHT_OF, layMedia3.getId());
			layMedia4.setLayoutParams(layMedia4Params);
			RelativeLayout.LayoutParams layMedia5Params = getLP();
			layMedia5Params.addRule(RelativeLayout.ALIGN_TOP, layAddMedia.getId());
			layMedia5Params.addRule(RelativeLayout.RIGHT_OF, layMedia4.getId());
			layMedia5.setLayoutParams(layMedia5Params);

			// Runs after the layouts exist and creates the five slot entries; the delete, assign
			// and submit code index into them.
			reset();

			// Validates, then keeps only non-empty slots in slot order. With photos it uploads
			// them first and creates the ticket from the upload result; with none it creates the
			// ticket with an empty document list.
			rootView.findViewById(R.id.btnCreateTicket).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View mV) {
							boolean boolIsValid = isValidToCreateTicket();
							final ArrayList<String> lstFinalImages = new ArrayList<>();
							if (boolIsValid) {
								if (lstImages != null) {
									for (String imagePath : lstImages) {
										if (imagePath != null
												&& imagePath.length() > 0) {
											lstFinalImages.add(imagePath);
										}
									}
									Log.d("Image Size",
											String.valueOf(lstFinalImages.size()));
									if (lstFinalImages.size() > 0) {
										uploadImage(lstFinalImages);
									} else {
										setItemsObject(new ArrayList<DocumentModel>());
									}
								} else
									setItemsObject(new ArrayList<DocumentModel>());
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins each part that is neither null nor the literal text "null", with labels for No, Level,
	 * Kampung, Simpang and Jalan and bare values for mukim, district and post code. For No "5",
	 * Floor null, Kampung "K", Simpang "null", Jalan "J", Mukim and district null and post code
	 * "P", the result is "No 5, Kampung K, Jalan J, P". An empty string passes the check and
	 * yields only its label.
	 */
	private String getAddressString(AddressListPojo pojo) {

		String x = "";
		try {
			if (pojo.getStrNo() != null && !pojo.getStrNo().trim().equals("null")) {
				x = "No " + pojo.getStrNo();
			}
			if (pojo.getStrFloor() != null
					&& !pojo.getStrFloor().trim().equals("null")) {
				if (x.length() != 0)
					x = x + ", Level " + pojo.getStrFloor();
				else
					x = "Level " + pojo.getStrFloor();
			}
			if (pojo.getStrKampung() != null
					&& !pojo.getStrKampung().trim().equals("null")) {
				if (x.length() != 0)
					x = x + ", Kampung " + pojo.getStrKampung();
				else
					x = "Kampung " + pojo.getStrKampung();
			}
			if (pojo.getStrSimpang() != null
					&& !pojo.getStrSimpang().trim().equals("null")) {
				if (x.length() != 0)
					x = x + ", Simpang " + pojo.getStrSimpang();
				else
					x = "Simpang " + pojo.getStrSimpang();
			}
			if (pojo.getStrJalan() != null
					&& !pojo.getStrJalan().trim().equals("null")) {
				if (x.length() != 0)
					x = x + ", Jalan " + pojo.getStrJalan();
				else
					x = "Jalan " + pojo.getStrJalan();
			}
			if (pojo.getStrMukim() != null
					&& !pojo.getStrMukim().trim().equals("null")) {
				if (x.length() != 0)
					x = x + ", " + pojo.getStrMukim();
				else
					x = pojo.getStrMukim();
			}
			if (pojo.getStrDistrictValue() != null
					&& !pojo.getStrDistrictValue().trim().equals("null")) {
				if (x.length() != 0)
					x = x + ", " + pojo.getStrDistrictValue();
				else
					x = pojo.getStrDistrictValue();
			}
			if (pojo.getStrPostCode() != null
					&& !pojo.getStrPostCode().trim().equals("null")) {
				if (x.length() != 0)
					x = x + ", " + pojo.getStrPostCode();
				else
					x = pojo.getStrPostCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return x;
	}

	/**
	 * Sends nothing when the connectivity check fails. Otherwise it posts the ticket built by
	 * getCreateTicketObj under the service name "TKTCoreTicketTS". A success message opens
	 * ComplaintSuccessFragment, a failure message is toasted, and a null result is ignored.
	 */
	private void setItemsObject(ArrayList<DocumentModel> lstImageDatas) {
		if (CheckInternetActivity.checkInternetActivity(getActivity())) {
			String str = RequestBodyGenerator.makeServerRequest(
					"TKTCoreTicketTS", getCreateTicketObj(lstImageDatas));
			ServerConnectorAsyncTask.OnGotResultListener listener = new ServerConnectorAsyncTask.OnGotResultListener() {
				@Override
				public void onGotResult(JsonResponse result) {
					if (result != null) {
						if (result.getStrSuccessMsg() != null) {
							messageToBePassed = result.getStrSuccessMsg();
							Bundle bundle = new Bundle();
							bundle.putString("complaintSuccessFragment",messageToBePassed);
							mFragment = ComplaintSuccessFragment.newInstance();
							mFragment.setArguments(bundle);
							landingActivity.changeFragment(mFragment, true);
						} else {
							Toast.makeText(getActivity(),
									result.getStrFailureMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			};
			new ServerConnectorAsyncTask(
					getActivity(),
					listener,"Please Wait...").execute(str);
		}
	}



	/**
	 * Requires an AddressPOJO tag on txtSelectAddress and five entries in lstImages. A missing tag
	 * throws inside the outer try and reaches onFailure with the exception message. Results come
	 * back asynchronously through the listener, which routes every error to onFailure.
	 */
	protected void doSubmitProcess(final Context context) {

		try {

			String strAddress = txtSelectAddress.getText().toString();
			AddressPOJO myAddressPOJO = (AddressPOJO) txtSelectAddress.getTag();
			boolean isUsingRegisteredAddress = chkRegisteredAddress.isChecked();
			String strDescription = "";
			try {

				strDescription = etDescription.getText().toString().trim();
				// XML-escapes the description for the request, so "A & B" is sent as "A &amp; B".
				// A failure here leaves the description empty rather than aborting.
				strDescription = StringEscapeUtils.escapeXml(strDescription);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Fallback coordinates, kept only if reading the GPSTracker throws.
			String latitude = "13.0827";
			String longitude = "80.2707";

			try {
				latitude = "" + gpsTracker.getLatitude();
				longitude = "" + gpsTracker.getLongitude();
			} catch (Exception e) {

				e.printStackTrace();
			}

			if (FuncUtils.isNetworkAvailable(context)) {
				((NCC) getActivity().getApplicationContext()).showProgress(getActivity());

				HttpUtils httpUtils = HttpUtils.getInstance(context);


				String userName = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_NAME, "");
				String userToken = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");

				String strImage1Flag = "N";
				String strImage2Flag = "N";
				String strImage3Flag = "N";
				String strImage4Flag = "N";
				String strImage5Flag = "N";
				String strImageLat1;
				String strImageLat2;
				String strImageLat3;
				String strImageLat4;
				String strImageLat5;
				String strImageLong1;
				String strImageLong2;
				String strImageLong3;
				String strImageLong4;
				String strImageLong5;

				// Each slot gets flag "Y" and the single device position when it holds an image,
				// or flag "N" and blank coordinates when it is empty. Every image is tagged with
				// the same location.
				if(lstImages.get(0).length() > 0)
				{
					strImage1Flag = "Y";
					strImageLat1=latitude;
					strImageLong1 = longitude;
				}
				else
				{
					strImage1Flag = "N";
					strImageLat1="";
					strImageLong1 = "";
				}

				if(lstImages.get(1).length() >0)
				{
					strImage2Flag = "Y";
					strImageLat2 = latitude;
					strImageLong2 = longitude;
				}
				else
				{
					strImage2Flag = "N";
					strImageLat2 = "";
					strImageLong2 = "";
				}
				if(lstImages.get(2).length()>0)
				{
					strImage3Flag = "Y";
					strImageLat3 = latitude;
					strImageLong3 = longitude;
				}
				else
				{
					strImage3Flag = "N";
					strImageLat3 = "";
					strImageLong3 = "";
				}
				if(lstImages.get(3).length()>0)
				{
					strImage4Flag = "Y";
					strImageLat4 = latitude;
					strImageLong4 = longitude;
				}
				else
				{
					strImage4Flag = "N";
					strImageLat4 = "";
					strImageLong4 = "";
				}
				if(lstImages.get(4).length()>0)
				{
					strImage5Flag = "Y";
					strImageLat5 = latitude;
					strImageLong5 = longitude;
				}
				else
				{
					strImage5Flag = "N";
					strImageLat5 = "";
					strImageLong5 = "";
				}
				SoapToRest obj = httpUtils.getCreateTicketRequestObject(isUsingRegisteredAddress?"Y":"N", "",
						strAddress,
						myAddressPOJO.getId(),

						lstImages.get(0),
						strImageLat1,
						strImageLong1,
						lstImages.get(1),
						strImageLat2,
						strImageLong2,
						lstImages.get(2),
						strImageLat3,
						strImageLong3,
						lstImages.get(3),
						strImageLat4,
						strImageLong4,
						lstImages.get(4),
						strImageLat5,
						strImageLong5,
						strImage1Flag,
						strImage2Flag,
						strImage3Flag,
						strImage4Flag,
						strImage5Flag,
						myAddressPOJO.getAdd2(),
						myAddressPOJO.getDistrictName(),
						myAddressPOJO.getAdd1(),
						"strFileExt",
						"strFileName",
						myAddressPOJO.getRoadName(),
						myAddressPOJO.getVillageName(),
						myAddressPOJO.getAreaName(),
						myAddressPOJO.getAdd1(),
						myAddressPOJO.getPostCode(),
						"strServiceNumber",
						userToken,myAddressPOJO.getStreetNumber(),
						strDescription,
						userName);

				TransAsyncTaskPost asyncPost = new TransAsyncTaskPost(context,
						obj.getData());
				asyncPost.execute(obj.getUrl());
				asyncPost
						.setPostDataDownloadListener(new AsyncTaskListener.AsyncTaskCompletedListener() {

							@Override
							public void dataDownloadedSuccessfully(String data) {
								try {
									JSONObject objJson = new JSONObject(data);

									// Status 200 counts as success: the message is kept for the
									// success screen and HttpFuncUtils is asked to fetch all
									// tickets with request type 1, whose outcome returns through
									// onSuccess or onFailure.
									if (objJson.getJSONObject("ns:NewTicketCreationImagesWSResponse")
											.getJSONObject("ns:return").getInt("ax2163:status") == 200) {
										try
										{
										messageToBePassed =objJson.getJSONObject("ns:NewTicketCreationImagesWSResponse").
												getJSONObject("ns:return").getString("ax2163:strResponseMsg");
										HttpFuncUtils httpFuncUtils = HttpFuncUtils.getInstance( context, AddComplaintFragment.this, 1);
										httpFuncUtils.hitServiceToGetAllTickets(context);
									}
										catch (Exception e) {
											e.printStackTrace();
											onFailure(-1,e.getMessage());
										}
									} else if (objJson
											.getJSONObject("ns:NewTicketCreationImagesWSResponse")
											.getJSONObject("ns:return")
											.getString("ax2163:strResponseMsg").contains("timeout")
											|| objJson
											.getJSONObject("ns:NewTicketCreationImagesWSResponse")
											.getJSONObject("ns:return")
											.getString("ax2163:strResponseMsg").contains("Invalid Session")
											|| objJson
											.getJSONObject("ns:NewTicketCreationImagesWSResponse")
											.getJSONObject("ns:return")
											.getString("ax2163:strResponseMsg").contains("time out")) {
										onFailure(-1,objJson
												.getJSONObject("ns:NewTicketCreationImagesWSResponse")
												.getJSONObject("ns:return")
												.getString("ax2163:strResponseMsg"));
										reInitSession
												.hitServiceToLogin(getActivity());
									} else {
										onFailure(-1,objJson
												.getJSONObject("ns:NewTicketCreationImagesWSResponse")
												.getJSONObject("ns:return")
												.getString("ax2163:strResponseMsg"));
									}
								} catch (Exception e) {
									// Missing keys or a body that is not JSON end here with a
									// generic message instead of the server text.
									e.printStackTrace();
									onFailure(-1,
											"Error while parsing the data. Please Try later.");
								}
							}

							@Override
							public void dataDownloadFailed() {

								onFailure(-1, "Not able to connect with server. Please Try later.");
							}
						});
			} else {
				onFailure(-1,"Please Check your Internet connection!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			onFailure(-1,e.getMessage());
		}

	}

	/*
	Used to upload the image.
	 */
	public void uploadImage(ArrayList<String> lstImageBase64) {
		String strUserId = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_NAME, "");
		String strToken = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");
		HashMap<String, String> imageList = new HashMap<>();
		try {
			int i = 0;
			for (String base64 : lstImageBase64) {
				imageList.put("file" + i + ".png", base64);
				i++;
				Log.d("Check", " " + i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		WorkflowParamsReqBO bo = new WorkflowParamsReqBO();
		bo.setMobileImagesHMVar(imageList);
		bo.setStrUserId(strUserId);
		bo.setStrToken(strToken);

		String strRequest = RequestBodyGenerator.makeImageRequest(
				"imageUpload", bo);
		ImageAsyncTask.OnGotResultListener listener = new ImageAsyncTask.OnGotResultListener() {
			@Override
			public void onGotResult(ImageModel imageModel) {

				// Each returned attachment id becomes a DocumentModel with fixed select, remarks
				// and status values. When the id list is null, setItemsObject is not called, so no
				// ticket is created.
				ArrayList<String> file_attachment_id = imageModel
						.getFile_attachment_id();
				ArrayList<DocumentModel> lstImageDatas = new ArrayList();
				if (file_attachment_id != null) {
					for (String s : file_attachment_id) {
						DocumentModel documentModel = new DocumentModel();
						documentModel.setId("1");
						documentModel.setDOWNLOAD(s);
						documentModel.setSelect("True");
						documentModel.setREMARKS("Done");
						documentModel.setRecStatus("I");
						lstImageDatas.add(documentModel);
					}
					setItemsObject(lstImageDatas);
				}
			}
		};
		// Logs the request in 1000-character pieces so that long bodies are not cut at Logcat's
		// per-entry limit. For length 2500 the loop prints 0–1000, 1000–2000 and 2000–2500; for
		// exactly 2000 the last pass prints an empty piece.
		for (int i = 0; i <= strRequest.length() / 1000; i++) {
			int start = i * 1000;
			int end = (i + 1) * 1000;
			if (end > strRequest.length()) {
				end = strRequest.length();
			}
			Log.v("I", strRequest.substring(start, end));
		}
		new ImageAsyncTask(getActivity(), listener,
				"Please Wait...").execute(strRequest);
	}

	public WorkflowParamsReqBO getCreateTicketObj(ArrayList<DocumentModel> lstImageModels) {

		String strUserId = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_NAME, "");
		String strToken = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");
		Log.d("UserName", strUserId);
		String strAddress = txtSelectAddress.getText().toString();
		String address[] = strAddress.split(",");
		AddressPOJO myAddressPOJO = (AddressPOJO) txtSelectAddress.getTag();
		boolean isUsingRegisteredAddress = chkRegisteredAddress.isChecked();
		String strDescription = "";
		try {

			strDescription = etDescription.getText().toString().trim();
			strDescription = StringEscapeUtils.escapeXml(strDescription);
		} catch (Exception e) {
			e.printStackTrace();
		}



		WorkflowParamsReqBO bo = new WorkflowParamsReqBO();

		bo.setMethodName("CreateTicketMobTS");
		bo.setStrUserId(strUserId);
		bo.setStrTktDesc(strDescription);
		bo.setDocDtl1_array(lstImageModels);

		bo.setStrNo(strSNo);
		bo.setStrFloor(strSFloor);
		bo.setStrJalan(strSJalan);
		bo.setStrSimpang(strSSimpang);
		bo.setStrKampung(strSKampang);
		bo.setStrMukim(strSMukim);
		bo.setStrDistrict(strDistrictId);
		bo.setStrPostCode(strSPost);
		bo.setStrToken(strToken);
		bo.setStrAddrLine1(addrCheck);
		return bo;
	}

	/**
	 * Checks in order: the displayed address must split into at least eight comma-separated parts,
	 * then the description must not be blank; any exception returns false. The placeholder "Select
	 * Address" splits into one part and is rejected. getAddressString produces at most eight parts
	 * unless a value contains commas, so a picked address passes only when all eight of its parts
	 * are present.
	 */
	protected boolean isValidToCreateTicket() {
		try {
			String strAddress = txtSelectAddress.getText().toString();
			AddressPOJO myAddressPOJO = (AddressPOJO) txtSelectAddress.getTag();
			boolean isUsingRegisteredAddress = chkRegisteredAddress.isChecked();
			String strDescription = "";
			try {

				strDescription = etDescription.getText().toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}

			String strAddResp[] = strAddress.split(",");
			if (strAddResp.length < 8) {
				FuncUtils
						.showToast(getActivity(),
								"Address is not valid.kindly choose some other address");
				return false;
			} else if (strDescription == null || strDescription.length() == 0) {
				etDescription.setError("Description cannot be empty!");
				FuncUtils.showToast(getActivity(), "Enter description");
				return false;
			} else if (strAddress == null && strAddress.isEmpty()) {
				txtSelectAddress.setError("Address cannot be empty!");
				FuncUtils.showToast(getActivity(), "Enter Address");
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * ArrayAdapter shows each item's toString() in the txtSpnrItem view of spnr_item; a failure
	 * leaves the spinner without an adapter.
	 */
	private void setSpinnerData(Spinner spnr, ArrayList<StringWithID> lstData) {
		try {
			ArrayAdapter<StringWithID> adapter = new ArrayAdapter<>(
					getActivity(), R.layout.spnr_item, R.id.txtSpnrItem, lstData);
			spnr.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects a JSON array of objects with "value" and "label". A null input gives an empty list,
	 * and a parse error keeps the items read before it.
	 */
	private ArrayList<StringWithID> getDepartments(String strList) {
		ArrayList<StringWithID> mItems = new ArrayList<StringWithID>();
		if (strList != null) {
			try {
				JSONArray mJsonArray = new JSONArray(strList);
				for (int i = 0; i < mJsonArray.length(); i++) {
					JSONObject jsonObj = mJsonArray.getJSONObject(i);
					StringWithID item = new StringWithID();
					item.setItemID(jsonObj.getString("value"));
					item.setName(jsonObj.getString("label"));
					mItems.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mItems;
	}

	/**
	 * The placeholder with id "-1" is inserted at index 0, so the order is --Select--, Enquiry,
	 * Complaint, Feedback.
	 */
	private ArrayList<StringWithID> getTicketType() {
		ArrayList<StringWithID> mItems = new ArrayList<StringWithID>();
		try {
			StringWithID item = new StringWithID();
			item.setItemID("TTY0001");
			item.setName("Enquiry");
			mItems.add(item);

			item = new StringWithID();
			item.setItemID("TTY0003");
			item.setName("Complaint");
			mItems.add(item);

			item = new StringWithID();
			item.setItemID("TTY0006");
			item.setName("Feedback");
			mItems.add(item);

			item = new StringWithID();
			item.setItemID("-1");
			item.setName("--Select--");
			mItems.add(0, item);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mItems;
	}

	private ArrayList<StringWithID> getProblemReason(String strList) {
		ArrayList<StringWithID> mItems = new ArrayList<StringWithID>();
		if (strList != null) {
			try {
				JSONArray mJsonArray = new JSONArray(strList);
				for (int i = 0; i < mJsonArray.length(); i++) {
					JSONObject jsonObj = mJsonArray.getJSONObject(i);
					StringWithID item = new StringWithID();
					item.setItemID(jsonObj.getString("value"));
					item.setName(jsonObj.getString("label"));
					mItems.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Unlike getTicketType, the placeholder is added only when nothing was parsed, so a
		// non-empty list has no "--Select--" entry.
		if (mItems.size() == 0) {
			StringWithID item = new StringWithID();
			item.setItemID("-1");
			item.setName("--Select--");
			mItems.add(0, item);
		}
		return mItems;
	}

	public void reset() {
		try {
			tempAddressHolder = "Select Address";
			txtSelectAddress.setText("Select Address");
			txtPhotoCount.setText("Photos(0 of 5)");
			txtMaxSize.setText("MAX 5 MB");
			// The old lists are emptied before being replaced, and then exactly five empty slots
			// are created.
			lstImages.clear();
			lstImages = new ArrayList<String>();
			lstImages.add("");
			lstImages.add("");
			lstImages.add("");
			lstImages.add("");
			lstImages.add("");
			lstSizes.clear();
			lstSizes = new ArrayList<Long>();
			lstSizes.add(0L);
			lstSizes.add(0L);
			lstSizes.add(0L);
			lstSizes.add(0L);
			lstSizes.add(0L);
			layMedia1.setVisibility(View.GONE);
			layMedia2.setVisibility(View.GONE);
			layMedia3.setVisibility(View.GONE);
			layMedia4.setVisibility(View.GONE);
			layMedia5.setVisibility(View.GONE);
			// Unchecking fires the checkbox listener; when shouldResetAddress is true, that sets
			// the address text to "Select Address" again, which matches what was set above.
			chkRegisteredAddress.setChecked(false);
			etDescription.setText("");
			txtSelectAddress.setError(null);
			((TextView) rootView.findViewById(R.id.txt31)).setError(null);
			((TextView) rootView.findViewById(R.id.txt21)).setError(null);
			((TextView) rootView.findViewById(R.id.txt11)).setError(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the source chooser only when isValidToPickImage returns STATUS_OK. Item 0 starts the
	 * camera and any other item the gallery, and both results come back in onActivityResult.
	 */
	private void pickImagePopup(final Context context) {
		int isValidToPickImage = isValidToPickImage();
		if (isValidToPickImage == STATUS_OK) {
			final String[] items = new String[] { "From Camera", "From SD Card" };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.select_dialog_item, items);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Select Image");
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					if (item == 0) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(intent, PICK_FROM_CAMERA);
						dialog.cancel();
					} else {
						Intent intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType("image/*");
						startActivityForResult(intent, PICK_FROM_FILE);
					}
				}
			});
			final AlertDialog dialog = builder.create();
			dialog.show();
		} else if (isValidToPickImage == ERR_IMAGE_FULL) {
			FuncUtils.showNotifyDialog(getActivity(), "NCC Notice!",
					"Sorry. More than 5 images cannot be added!");
		} else if (isValidToPickImage == ERR_SIZE_FULL) {
			FuncUtils.showNotifyDialog(getActivity(), "NCC Notice!",
					"Sorry. Max size is 5 MB only.");
		} else if (isValidToPickImage == ERR_OTHERS) {
			FuncUtils
					.showNotifyDialog(getActivity(), "NCC Notice!",
							"Sorry. More than 5 images or More than 5 MB cannot be added!");
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		try
		{
			Log.d("Check", "Resultworking0");


			// Any result other than RESULT_OK, including the user cancelling, shows the "select
			// other image" notice.
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == PICK_FROM_FILE) {
					if (null != data) {
						doWithoutCrop(data.getData());
					}
				} else if (requestCode == PICK_FROM_CAMERA) {

					Log.d("Check", "Image Problem camera");
					Uri imageUri = data.getData();
					// String.valueOf(null) gives "null", so when the camera returned no "data"
					// thumbnail the full image is loaded from the returned Uri; otherwise the
					// thumbnail bitmap is used. Null intent data throws and is caught below.
					Bitmap bitmap = (String.valueOf(data.getExtras().get("data"))
							.equals("null")) ? MediaStore.Images.Media.getBitmap(
							getActivity().getContentResolver(), imageUri)
							: (Bitmap) data.getExtras().get("data");

					Log.d("Check", "Image URI working");
					assignImage(bitmap);
				} else if (requestCode == CROP_REQ) {
					// The crop result is the bitmap returned under "data", as requested by
					// doCrop's return-data extra.
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap bitmap = extras.getParcelable("data");
						assignImage(bitmap);
					}
				}
			} else {
				FuncUtils
						.showNotifyDialog(
								getActivity(),
								"NCC Notice!",
								"Please select other image from either Gallery or Camera. This image could not be used!");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			FuncUtils
					.showNotifyDialog(
							getActivity(),
							"NCC Notice!",
							"Please select other image from either Gallery or Camera. This image could not be used!");
		}
		catch (OutOfMemoryError e) {

			e.printStackTrace();
			FuncUtils
					.showNotifyDialog(
							getActivity(),
							"NCC Notice!",
							"Please select other image from either Gallery or Camera. This image could not be used!");
		}
	}

	/**
	 * Square params sized by readThumbSize, with 5 px left and right margins.
	 */
	RelativeLayout.LayoutParams getLP() {
		int thumbSize = readThumbSize(getActivity());
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				thumbSize, thumbSize);
		rlp.setMargins(5, 0, 5, 0);
		return rlp;
	}

	/**
	 * Maps the density bucket to a thumbnail edge in pixels: for densityDpi 240 (DENSITY_HIGH) the
	 * edge is 180. Any dpi that matches none of the cases, such as 420, falls to the default of
	 * 360.
	 */
	public int readThumbSize(Context context) {

		int size;
		int screenIndex = getMyScreenSize(context);
		switch (screenIndex) {
		case DisplayMetrics.DENSITY_LOW:
			size = 90;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			size = 120;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			size = 180;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			size = 240;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			size = 360;
			break;
		default:
			size = 360;
		}
		return size;
	}

	/**
	 * Returns densityDpi, which readThumbSize matches against the DisplayMetrics density
	 * constants.
	 */
	public int getMyScreenSize(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Reports a bitmap's in-memory size with the most exact API each platform level provides.
	 */
	@SuppressLint("NewApi")
	private int getBitmapByteCount(Bitmap bitmap) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return bitmap.getByteCount();
		} else {
			return bitmap.getAllocationByteCount();
		}
	}

	private void assignImage(Bitmap bitmap) {
		try {
			Log.d("Check", "Inside Try");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Compresses to JPEG at quality 60 only to measure a size; that count is what the 5 MB
			// limit is checked against.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
			long imgSize = bos.toByteArray().length;
			String base64 = FuncUtils.encodeTobase64(bitmap);
			// Starts true, so if lstImages were empty the loop would not run and the image would
			// be reported as a duplicate. Free slots hold "", which never equals a non-empty
			// Base64 string.
			boolean boolDuplicateImage = true;
			for (int i = 0; i < lstImages.size(); i++) {
				boolDuplicateImage = lstImages.get(i).equalsIgnoreCase(base64);
				if (boolDuplicateImage)
					break;
			}
			if (!boolDuplicateImage) {
				long totalSize = 0;
				for (int i = 0; i < lstSizes.size(); i++) {
					totalSize += lstSizes.get(i);
				}
				// Adds the new image to the current total. With 4,000,000 bytes stored and a
				// 1,300,000-byte image the total is 5,300,000, which is not below 5,242,880, so
				// the image is rejected.
				totalSize = totalSize + imgSize;
				Log.d("MaxSize", "" + MAX_SIZE);
				Log.d("MaxSize", "" + totalSize);
				if (totalSize < MAX_SIZE) {
					// Fills the first free slot, from 1 to 5, writing the same index in both lists
					// so the size total and the submit order stay aligned with the thumbnails.
					if (layMedia1.getVisibility() == View.GONE) {
						lstImages.set(0, base64);
						lstSizes.set(0, imgSize);
						imgMedia1.setImageBitmap(bitmap);
						layMedia1.setVisibility(View.VISIBLE);
					} else if (layMedia2.getVisibility() == View.GONE) {
						lstImages.set(1, base64);
						lstSizes.set(1, imgSize);
						imgMedia2.setImageBitmap(bitmap);
						layMedia2.setVisibility(View.VISIBLE);
					} else if (layMedia3.getVisibility() == View.GONE) {
						lstImages.set(2, base64);
						lstSizes.set(2, imgSize);
						imgMedia3.setImageBitmap(bitmap);
						layMedia3.setVisibility(View.VISIBLE);
					} else if (layMedia4.getVisibility() == View.GONE) {
						lstImages.set(3, base64);
						lstSizes.set(3, imgSize);
						imgMedia4.setImageBitmap(bitmap);
						layMedia4.setVisibility(View.VISIBLE);
					} else if (layMedia5.getVisibility() == View.GONE) {
						lstImages.set(4, base64);
						lstSizes.set(4, imgSize);
						imgMedia5.setImageBitmap(bitmap);
						layMedia5.setVisibility(View.VISIBLE);
					} else {
						FuncUtils.showNotifyDialog(getActivity(),
								"NCC Notice!",
								"Sorry. More than 5 images cannot be added!");
					}
				} else {
					FuncUtils
							.showNotifyDialog(getActivity(), "NCC Notice!",
									"Sorry. Max size is 5 MB only.");
				}
				setPhotoCountView();
			} else {
				FuncUtils.showNotifyDialog(getActivity(), "NCC Notice!",
						"Same Image Cannot be uploaded twice.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			FuncUtils
					.showNotifyDialog(
							getActivity(),
							"NCC Notice!",
							"Please select other image from either Gallery or Camera. This image could not be used!");
		}
	}

	/**
	 * Counts visible slots, so the label follows the delete, assign and reset calls without its
	 * own counter.
	 */
	private void setPhotoCountView() {
		int cntPhoto = 0;
		cntPhoto = (layMedia1.getVisibility() == View.VISIBLE) ? (cntPhoto + 1)
				: (cntPhoto);
		cntPhoto = (layMedia2.getVisibility() == View.VISIBLE) ? (cntPhoto + 1)
				: (cntPhoto);
		cntPhoto = (layMedia3.getVisibility() == View.VISIBLE) ? (cntPhoto + 1)
				: (cntPhoto);
		cntPhoto = (layMedia4.getVisibility() == View.VISIBLE) ? (cntPhoto + 1)
				: (cntPhoto);
		cntPhoto = (layMedia5.getVisibility() == View.VISIBLE) ? (cntPhoto + 1)
				: (cntPhoto);
		txtPhotoCount.setText("Photos(" + cntPhoto + " of 5)");
	}

	/**
	 * Returns STATUS_OK when any slot is free and the stored sizes stay below MAX_SIZE,
	 * ERR_SIZE_FULL when a slot is free but the total is at or above the limit, and ERR_OTHERS
	 * when all five are in use.
	 */
	private int isValidToPickImage() {
		int i = ERR_OTHERS;
		try {
			if (layMedia1.getVisibility() == View.GONE)
				i = STATUS_OK;
			else if (layMedia2.getVisibility() == View.GONE)
				i = STATUS_OK;
			else if (layMedia3.getVisibility() == View.GONE)
				i = STATUS_OK;
			else if (layMedia4.getVisibility() == View.GONE)
				i = STATUS_OK;
			else if (layMedia5.getVisibility() == View.GONE)
				i = STATUS_OK;
			else
				i = ERR_OTHERS;

			if (i == STATUS_OK) {
				// Validate Size
				long totalSize = 0;
				for (int j = 0; j < lstSizes.size(); j++) {
					totalSize += lstSizes.get(j);
				}
				// Strict comparison: a total of exactly 5,242,880 bytes already yields
				// ERR_SIZE_FULL.
				if (totalSize < MAX_SIZE)
					i = STATUS_OK;
				else
					i = ERR_SIZE_FULL;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * Saves the bitmap into the MediaStore image collection under a timestamped title and returns
	 * the Uri that insertImage reports for the new entry.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(
				inContext.getContentResolver(), inImage,
				"Glide" + System.currentTimeMillis(), null);
		return Uri.parse(path);
	}

	/**
	 * Asks an external crop activity for a 1:1 crop with the bitmap returned inline, which arrives
	 * as CROP_REQ. If starting it throws, for example because no activity handles the action, the
	 * original image is used uncropped.
	 */
	private void doCrop(Uri picUri) {

		try {
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setDataAndType(picUri, "image/*");
			cropIntent.putExtra("crop", "true");
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			cropIntent.putExtra("return-data", true);
			startActivityForResult(cropIntent, CROP_REQ);
		} catch (Exception anfe) {
			doWithoutCrop(picUri);
		}

	}

	/**
	 * Loads the full-size bitmap behind the Uri and passes it to assignImage; any failure ends in
	 * a "try later" notice.
	 */
	private void doWithoutCrop(Uri picUri) {
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(
					getActivity().getContentResolver(), picUri);
			Log.d("Check", "Image Problem try");
			assignImage(bitmap);
		} catch (Exception e) {
			Log.d("Check", "Image Problem catch");
			FuncUtils.showNotifyDialog(getActivity(), "NCC Notice!",
					"Please try later");
			e.printStackTrace();
		}
	}

	/**
	 * Returns the DATA column of the first row, or null when the resolver gives no cursor.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().getContentResolver().query(contentUri,
				proj, null, null, null);
		if (cursor == null)
			return null;
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Does nothing after a successful re-login, so the failed ticket is not resent; the user must
	 * submit again.
	 */
	@Override
	public void onSessionInitSuceeded() {

	}

	@Override
	public void onSessionInitFailed() {
		FuncUtils.showInvalidSessionDialog(getActivity(), "NCC Notice!",
				"Invalid Session. Please restart app to proceed further!");
	}

	/**
	 * A null pojo is ignored. The flag is cleared before the checkbox is unchecked, so the
	 * listener keeps the address just set; the tag and strDistrictId are left as they were.
	 */
	public void setAddressText(AddressListPojo pojo) {
		if (pojo != null) {
			txtSelectAddress.setText(getAddressString(pojo));

			strSFloor = pojo.getStrFloor();
			strSJalan = pojo.getStrJalan();
			strSKampang = pojo.getStrKampung();
			strSNo = pojo.getStrNo();
			strSMukim = pojo.getStrMukim();
			strSPost = pojo.getStrPostCode();
			strSSimpang = pojo.getStrSimpang();

			shouldResetAddress = false;
			addrCheck="true";
			chkRegisteredAddress.setChecked(false);
			txtSelectAddress.setError(null);
		}
	}

}
