/*
 * Shows a full-screen dialog where the user enters a new address, using free-text fields for
 * number, level, road and street and three chained spinners for district, mukim and kampung filled
 * from server responses. showAddressNewDialog stores the context, the owning AddComplaintFragment
 * and the dialog that opened this one, builds the window, and then calls setupViews to wire the
 * widgets and request the district list. Picking a district other than the placeholder requests
 * its mukims, and picking a mukim requests the kampungs for that district and mukim;
 * districtValues and mukimValues are indexed by spinner position to get the ids for these
 * requests. On save, the spinners are checked, the fields are packed into an AddressListPojo and
 * handed to the fragment, the static district id is set, and both dialogs are dismissed. A
 * successful session re-login reloads the districts.
 */
package com.evlerel.ncc.mobile.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evlerel.R;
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
import com.evlerel.ncc.mobile.pojos.AddressListPojo;
import com.evlerel.ncc.mobile.pojos.SoapToRest;
import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.evlerel.ncc.mobile.utils.others.FuncUtils;
import com.evlerel.ncc.mobile.utils.others.HttpUtils;
import com.evlerel.ncc.mobile.utils.others.ReInitSession;
import com.evlerel.ncc.mobile.utils.widget.ArrowDrawer;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements the ReInitSession communicator so the re-login result comes back here.
 * showAddressNewDialog must run first, because the view and network methods read the context,
 * dataUtils, reInitSession and dialog that it sets.
 */
public class DialogAddressNew implements ReInitSession.ReInitSessionCommunicator {

	/**
	 * The address dialog, created in showAddressNewDialog; previousDialog is the dialog that
	 * opened it, and both are dismissed together on save.
	 */
	Dialog dialog;
	Context context;
	DataUtils dataUtils;
	ReInitSession reInitSession;
	EditText etAdd1, etAdd2, etRoadName, etStreetNumber, etAreaName,
			etVillageName, etPostCode;
	public ImageView imgMenu, imgBack, imgHeaderLogo;
	public TextView txtCall, txtAppHeader;

	/**
	 * Filled from server responses; each spinner position is also the index into districtValues or
	 * mukimValues for the matching id.
	 */
	Spinner spnrDistrict, spnrMukim, spnrKampang;

	/**
	 * Receives the finished address through setAddressText; setupViews sets its
	 * shouldLoadDistricts flag to false.
	 */
	AddComplaintFragment addComplaintFragment;
	Dialog previousDialog;

	/**
	 * Must run after setContentView, because every findViewById here looks in the dialog's layout.
	 * The kampung and mukim spinners are found under the ids etVillageName and etAreaName. Any
	 * exception is printed, and the dialog is then not shown.
	 */
	void setupViews(final Context context) {
		try {
			addComplaintFragment.shouldLoadDistricts = false;

			imgMenu = (ImageView) dialog.findViewById(R.id.imgHeaderMenu);
			imgBack = (ImageView) dialog.findViewById(R.id.imgHeaderBack);
			txtCall = (TextView) dialog.findViewById(R.id.txtCall);
			txtAppHeader = (TextView) dialog.findViewById(R.id.txtAppHeader);
			imgHeaderLogo = (ImageView) dialog
					.findViewById(R.id.imgHeaderLogo);
			etAdd1 = (EditText) dialog.findViewById(R.id.etAdd1);
			etAdd2 = (EditText) dialog.findViewById(R.id.etAdd2);
			etRoadName = (EditText) dialog.findViewById(R.id.etRoadName);
			etStreetNumber = (EditText) dialog.findViewById(R.id.etStreetNumber);
			etPostCode = (EditText) dialog.findViewById(R.id.etPostCode);
			spnrDistrict = (Spinner) dialog.findViewById(R.id.spnrDistrict);
			spnrKampang = (Spinner) dialog.findViewById(R.id.etVillageName);
			spnrMukim = (Spinner) dialog.findViewById(R.id.etAreaName);

			// Has to follow the lookups above, since configHeader uses imgMenu, imgBack,
			// imgHeaderLogo, txtCall and txtAppHeader.
			configHeader(context, "Add Address");

			// The address and road fields accept letters, digits, whitespace, comma and slash; the
			// street number field uses filterSimpang, which also accepts a hyphen.
			etAdd1.setFilters(new InputFilter[] { this.filter });
			etAdd2.setFilters(new InputFilter[] { this.filter });
			etRoadName.setFilters(new InputFilter[] { this.filter });
			etStreetNumber.setFilters(new InputFilter[] { this.filterSimpang });

			imgBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			spnrDistrict
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// When the district spinner shows the "--SELECT--" entry (case
							// ignored), no mukim request is sent; any other selection requests the
							// mukims for the district at that position.
							if (!spnrDistrict.getSelectedItem().toString()
									.equalsIgnoreCase("--SELECT--")) {
								hitRestServiceToGetMukim(context);

							}
						}
					});

			spnrMukim.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Same placeholder rule: only a real mukim selection requests kampungs, and
					// that request uses both the district and mukim positions.
					if (!spnrMukim.getSelectedItem().toString()
							.equalsIgnoreCase("--SELECT--")) {
						hitRestServiceToGetKampang(context);
					}
				}
			});

			dialog.findViewById(R.id.btnSaveAddress).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Saves only when isValidToProceed finds all three spinners past their
							// placeholder; the text fields are not checked.
							if (isValidToProceed()) {
								DialogAddressNew.this.doSaveAndProceed();
							} else {
								FuncUtils
										.showToast(context,
												"Please enter the value for all mandatory fields!");
							}
						}
					});

			// Requested last, after every listener is attached, so the response fills a spinner
			// that already reacts to selection.
			hitRestServiceToGetDistricts(context);

			FuncUtils.changeStatusBarColor(context);
			dialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies the trimmed text fields and the selected spinner names into a new AddressListPojo.
	 * etAdd1 becomes the number, etAdd2 the floor, the road name becomes Jalan and the street
	 * number becomes Simpang.
	 */
	protected void doSaveAndProceed() {
		try {
			AddressListPojo addressListPojo = new AddressListPojo();

			String strAdd1 = getStringFromET(etAdd1);
			String strAdd2 = getStringFromET(etAdd2);
			String strRoadName = getStringFromET(etRoadName);
			String strStreetNumber = getStringFromET(etStreetNumber);
			// The cast holds because every spinner adapter in this class is an ArrayAdapter of
			// String names.
			String strAreaName = (String) spnrMukim.getSelectedItem();
			String strVillageName = (String) spnrKampang.getSelectedItem();
			String strPostCode = getStringFromET(etPostCode);
			String strDistrict = (String) spnrDistrict.getSelectedItem();

			addressListPojo.setStrNo(strAdd1);
			addressListPojo.setStrFloor(strAdd2);
			addressListPojo.setStrMukim(strAreaName);
			addressListPojo.setStrDistrictValue(strDistrict);
			addressListPojo.setStrPostCode(strPostCode);
			addressListPojo.setStrJalan(strRoadName);
			addressListPojo.setStrSimpang(strStreetNumber);
			addressListPojo.setStrKampung(strVillageName);

			// The id comes from districtValues at the district spinner position. This works
			// because the district response handler builds districtValues and the spinner's name
			// list in the same order; for example, position 2 gives districtValues.get(2).getId().
			AddComplaintFragment.strDistrictId = districtValues.get(
					spnrDistrict.getSelectedItemPosition()).getId();

			addComplaintFragment.setAddressText(addressListPojo);
			dialog.dismiss();
			// Closing the dialog that opened this one as well returns the user straight to the
			// fragment.
			previousDialog.dismiss();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Joins the non-blank parts with ", " in a fixed order: No, Level, Kampung, Simpang, Jalan,
	 * then mukim, district and post code without a label. A part is skipped when it is null, blank
	 * after trimming, or the text "null". Only the first part kept gets no leading comma. For
	 * example, number "12", Jalan "Utama", mukim "A" and post code "1234" give "No 12, Jalan
	 * Utama, A, 1234". Values are appended untrimmed.
	 */
	private String getAddressString(AddressListPojo addressListPojo) {
		String tempAddress = "";

		try {
			if (addressListPojo.getStrNo() != null
					&& addressListPojo.getStrNo().trim().length() != 0
					&& (!addressListPojo.getStrNo().trim().equals("null"))) {
				tempAddress = "No " + addressListPojo.getStrNo();
			}
			if (addressListPojo.getStrFloor() != null
					&& addressListPojo.getStrFloor().trim().length() != 0
					&& (!addressListPojo.getStrFloor().trim().equals("null"))) {
				if (tempAddress.length() != 0) {
					tempAddress = tempAddress + ", Level "
							+ addressListPojo.getStrFloor();
				} else {
					tempAddress = "Level " + addressListPojo.getStrFloor();
				}
			}
			if (addressListPojo.getStrKampung() != null
					&& addressListPojo.getStrKampung().trim().length() != 0
					&& (!addressListPojo.getStrKampung().trim().equals("null"))) {
				if (tempAddress.length() != 0) {
					tempAddress = tempAddress + ", Kampung "
							+ addressListPojo.getStrKampung();
				} else {
					tempAddress = "Kampung " + addressListPojo.getStrKampung();
				}
			}
			if (addressListPojo.getStrSimpang() != null
					&& addressListPojo.getStrSimpang().trim().length() != 0
					&& (!addressListPojo.getStrSimpang().trim().equals("null"))) {
				if (tempAddress.length() != 0) {
					tempAddress = tempAddress + ", Simpang "
							+ addressListPojo.getStrSimpang();
				} else {
					tempAddress = "Simpang " + addressListPojo.getStrSimpang();
				}
			}
			if (addressListPojo.getStrJalan() != null
					&& addressListPojo.getStrJalan().trim().length() != 0
					&& (!addressListPojo.getStrJalan().trim().equals("null"))) {
				if (tempAddress.length() != 0) {
					tempAddress = tempAddress + ", Jalan "
							+ addressListPojo.getStrJalan();
				} else {
					tempAddress = "Jalan " + addressListPojo.getStrJalan();
				}
			}
			if (addressListPojo.getStrMukim() != null
					&& addressListPojo.getStrMukim().trim().length() != 0
					&& (!addressListPojo.getStrMukim().trim().equals("null"))) {
				if (tempAddress.length() != 0) {
					tempAddress = tempAddress + ", "
							+ addressListPojo.getStrMukim();
				} else {
					tempAddress = addressListPojo.getStrMukim();
				}
			}
			if (addressListPojo.getStrDistrictValue() != null
					&& addressListPojo.getStrDistrictValue().trim().length() != 0
					&& (!addressListPojo.getStrDistrictValue().trim()
							.equals("null"))) {
				if (tempAddress.length() != 0) {
					tempAddress = tempAddress + ", "
							+ addressListPojo.getStrDistrictValue();
				} else {
					tempAddress = addressListPojo.getStrDistrictValue();
				}
			}
			if (addressListPojo.getStrPostCode() != null
					&& addressListPojo.getStrPostCode().trim().length() != 0
					&& (!addressListPojo.getStrPostCode().trim().equals("null"))) {
				if (tempAddress.length() != 0) {
					tempAddress = tempAddress + ", "
							+ addressListPojo.getStrPostCode();
				} else {
					tempAddress = addressListPojo.getStrPostCode();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return tempAddress;
	}

	/**
	 * Returns the field's text trimmed. It falls back to "-" only when reading throws, for example
	 * when the EditText is null, because the exception is caught and the default is kept.
	 */
	String getStringFromET(EditText et) {
		String textFrmET = "-";
		try {
			if (et.getText().toString() != null) {
				textFrmET = et.getText().toString().trim();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return textFrmET;
	}

	/**
	 * Entry point: stores the references the rest of the class uses, builds an untitled,
	 * cancelable dialog that fills the screen with a transparent background, and then calls
	 * setupViews.
	 */
	public void showAddressNewDialog(Context context,
			AddComplaintFragment addComplaintFragment, Dialog prevDialog) {
		try {
			this.context = context;
			this.previousDialog = prevDialog;
			this.addComplaintFragment = addComplaintFragment;
			this.dataUtils = DataUtils.getInstance(context);
			reInitSession = new ReInitSession(context, this);
			dialog = new Dialog(context);
			// Window features must be requested before setContentView adds content, or Android
			// throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.fragment_add_address);
			dialog.setCancelable(true);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.gravity = Gravity.CENTER;
			// Clears only the blur flag and keeps the other window flags as they are.
			wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
			window.setAttributes(wlp);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
			// Sets the open and close animation style on the dialog window's attributes.
			dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_1;
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.parseColor("#00000000")));

			setupViews(context);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Under the InputFilter contract, returning null keeps the typed text and returning "" drops
	 * the whole inserted chunk. So pasting "a.b" rejects all three characters, not just the dot. A
	 * character counts as whitespace when trimming it leaves nothing.
	 */
	InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (String.valueOf(source.charAt(i)).trim().length() == 0) {
					// space is allowed
				} else if (!Character.isLetterOrDigit(source.charAt(i))) {
					if (String.valueOf(source.charAt(i)).equals(","))
						// comma is allowed
						continue;
					if (String.valueOf(source.charAt(i)).equals("/"))
						// slash is allowed
						continue;
					return "";
				}
			}
			return null;
		}
	};

	/**
	 * Same rule as filter, with a hyphen also allowed; used only for the street number field.
	 */
	InputFilter filterSimpang = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (String.valueOf(source.charAt(i)).trim().length() == 0) {
					// space is allowed
				} else if (!Character.isLetterOrDigit(source.charAt(i))) {
					if (String.valueOf(source.charAt(i)).equals(","))
						// comma is allowed
						continue;
					if (String.valueOf(source.charAt(i)).equals("/"))
						// slash is allowed
						continue;
					if (String.valueOf(source.charAt(i)).equals("-"))
						// hyphen is allowed
						continue;

					return "";
				}
			}
			return null;
		}
	};

	/**
	 * Hides the menu and call views, makes the logo INVISIBLE so it still takes up layout space,
	 * and draws a flipped white arrow as the back button. A null heading leaves the header text
	 * and its visibility unchanged.
	 */
	public void configHeader(Context context, String strHeading) {
		imgMenu.setVisibility(View.GONE);
		imgHeaderLogo.setVisibility(View.INVISIBLE);
		txtCall.setVisibility(View.GONE);
		Resources res = context.getResources();
		ArrowDrawer drawable = new ArrowDrawer(res);
		drawable.setStrokeColor(res.getColor(R.color.white));
		drawable.setFlip(true);
		drawable.setParameter(0.996F);
		imgBack.setImageDrawable(drawable);
		imgBack.setVisibility(View.VISIBLE);

		if (strHeading != null) {
			txtAppHeader.setText(strHeading);
			txtAppHeader.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Checks only the district, mukim and kampung selections against "--Select--", ignoring case;
	 * the text values read here are not checked. If a spinner has no adapter yet, getSelectedItem
	 * returns null, the comparison throws, and the catch leaves the result false.
	 */
	protected boolean isValidToProceed() {
		boolean shouldProceed = false;
		
		try
		{
			ArrayList<String> kampang = new ArrayList<String>();
			
			
			
			String add1 = getStringFromET(etAdd1);
			String add2 = getStringFromET(etAdd2);
			String strRoadName = getStringFromET(etRoadName);
			String strStreetNumber = getStringFromET(etStreetNumber);
			String selectedMukim = (String) spnrMukim.getSelectedItem();
			String selectedKampang = (String) spnrKampang.getSelectedItem();
			String strPostCode = getStringFromET(etPostCode);
			String strDistrict = (String) spnrDistrict.getSelectedItem();
			
	        if(!strDistrict.equalsIgnoreCase("--Select--") && !selectedMukim.equalsIgnoreCase("--Select--") && !selectedKampang.equalsIgnoreCase("--Select--"))
	        {
	        	shouldProceed = true;
	        }
	             
	        else
	        {
	        	Toast.makeText(context, "Please enter value for all mandatory fields", Toast.LENGTH_SHORT).show();
	        }
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	        
	    

		return shouldProceed;

	}

	// Districts - Workflow params
	public WorkflowParamsReqBO getDistrictWorkFlowParams() {
		// The user name and token come from shared preferences and default to empty strings when
		// they are not stored.
		WorkflowParamsReqBO workflowParams = new WorkflowParamsReqBO();

		String strUserName = "";
		String strLiveUserToken = "";

		// User-Name
		strUserName = dataUtils.getSPref(context).getString(
				dataUtils.PREF_LIVE_USER_NAME, "");

		strLiveUserToken = dataUtils.getSPref(context).getString(
				dataUtils.PREF_LIVE_USER_TOKEN, "");

		workflowParams.setMethodName("initCustCareMobTktsTS");
		workflowParams.setStrUserId(strUserName);
		workflowParams.setStrToken(strLiveUserToken);

		return workflowParams;
	}

	// Mukim - Workflow params
	public WorkflowParamsReqBO getMukimWorkFlowParams() {
		WorkflowParamsReqBO workflowParams = new WorkflowParamsReqBO();

		String strUserName = "";
		String strLiveUserToken = "";

		// User-Name
		strUserName = dataUtils.getSPref(context).getString(
				dataUtils.PREF_LIVE_USER_NAME, "");

		strLiveUserToken = dataUtils.getSPref(context).getString(
				dataUtils.PREF_LIVE_USER_TOKEN, "");

		workflowParams.setMethodName("OnChangeDistCustNcc");
		workflowParams.setStrUserId(strUserName);
		workflowParams.setStrToken(strLiveUserToken);
		// The district id is read from districtValues at the district spinner's current position,
		// so the list must already hold the latest district response.
		workflowParams.setStrDistrict(districtValues.get(
				spnrDistrict.getSelectedItemPosition()).getId());

		return workflowParams;
	}

	// Kampang - Workflow params
	public WorkflowParamsReqBO getKampangWorkFlowParams() {
		WorkflowParamsReqBO workflowParams = new WorkflowParamsReqBO();

		String strUserName = "";
		String strLiveUserToken = "";

		// User-Name
		strUserName = dataUtils.getSPref(context).getString(
				dataUtils.PREF_LIVE_USER_NAME, "");

		strLiveUserToken = dataUtils.getSPref(context).getString(
				dataUtils.PREF_LIVE_USER_TOKEN, "");

		// Needs both ids, so it relies on the district and mukim responses having filled
		// districtValues and mukimValues in spinner order.
		workflowParams.setMethodName("OnChangeMukimCustNcc");
		workflowParams.setStrUserId(strUserName);
		workflowParams.setStrToken(strLiveUserToken);
		workflowParams.setStrDistrict(districtValues.get(
				spnrDistrict.getSelectedItemPosition()).getId());
		workflowParams.setStrMukim(mukimValues.get(
				spnrMukim.getSelectedItemPosition()).getId());

		return workflowParams;
	}

	/**
	 * Holds the district entries in the same order as the district spinner's names; it is replaced
	 * on each district response.
	 */
	ArrayList<IDValueBo> districtValues = new ArrayList<IDValueBo>();

	/**
	 * Holds the mukim entries in the same order as the mukim spinner's names; it is replaced on
	 * each mukim response.
	 */
	ArrayList<IDValueBo> mukimValues = new ArrayList<IDValueBo>();

	/**
	 * Holds the kampung entries taken from the latest kampung response.
	 */
	ArrayList<IdValSeqBo> kampangValues = new ArrayList<IdValSeqBo>();

	/**
	 * Sends the district request only when a connection is available, and uses the stored context
	 * rather than its parameter. With no connection nothing happens and the spinner stays empty.
	 */
	private void hitRestServiceToGetDistricts(Context context) {
		if (CheckInternetActivity.checkInternetActivity(this.context)) {

			String bodyRequest = RequestBodyGenerator.makeServerRequest(
					"TKTCoreTicketTS", getDistrictWorkFlowParams());

			ServerConnectorAsyncTask asyncTask = new ServerConnectorAsyncTask(
					this.context,
					new ServerConnectorAsyncTask.OnGotResultListener() {

						@Override
						public void onGotResult(JsonResponse output) {
							if (output != null) {
								ArrayList<String> districts = new ArrayList<String>();
								// Replaced before filling, so a repeat load, such as after a
								// session re-login, does not add to the old entries.
								districtValues = new ArrayList<IDValueBo>();
								if(output.getCombo_array()!=null){
									for (Combo_Array combo_Array : output.getCombo_array()) {
										if (combo_Array != null) {
											if (combo_Array.getStrDistrict() != null) { 
												// Each non-null combo entry's districts are appended
												// to districtValues, and its names to the shared
												// districts list, in the same order.
												districtValues.addAll(combo_Array.getStrDistrict());
												for (IDValueBo district : combo_Array.getStrDistrict()) { 
													districts.add(district.getValue());
												}
											}
										}
										// The spinner shows the names gathered so far, in the same
										// order as districtValues.
										spnrDistrict
										.setAdapter(new ArrayAdapter<String>(
												DialogAddressNew.this.context,
												R.layout.spnr_item,
												R.id.txtSpnrItem, districts));
									} 
								}
							}
						}
					}, "Please Wait...");

			// Runs asynchronously; the spinner is only filled later, inside onGotResult.
			asyncTask.execute(bodyRequest);

		}
	}

	/**
	 * Called from the mukim listener, so mukimValues has already been filled by the mukim response
	 * when getKampangWorkFlowParams indexes it.
	 */
	private void hitRestServiceToGetKampang(Context context) {
		if (CheckInternetActivity.checkInternetActivity(this.context)) {

			String bodyRequest = RequestBodyGenerator.makeServerRequest(
					"TKTCoreTicketTS", getKampangWorkFlowParams());

			ServerConnectorAsyncTask asyncTask = new ServerConnectorAsyncTask(
					this.context,
					new ServerConnectorAsyncTask.OnGotResultListener() {

						@Override
						public void onGotResult(JsonResponse output) {
							if (output != null) {
								ArrayList<String> kampangs = new ArrayList<String>();
								if(output.getCombo_array()!=null){
									for (Combo_Array combo_Array : output.getCombo_array()) {
										if (combo_Array != null) {
											if (combo_Array.getStrKampung() != null) {
												kampangValues = combo_Array.getStrKampung();
												for (IdValSeqBo kampang : combo_Array.getStrKampung()) {
													kampangs.add(kampang.getValue());
												}
											}
										}
										// The spinner shows the kampung names gathered so far from
										// every non-null combo entry.
										spnrKampang
										.setAdapter(new ArrayAdapter<String>(
												DialogAddressNew.this.context,
												R.layout.spnr_item,
												R.id.txtSpnrItem, kampangs));
									} 
								}
							}
						}
					}, "Please Wait...");

			asyncTask.execute(bodyRequest);

		}
	}

	/**
	 * Called from the district listener each time a real district is picked; the mukim spinner is
	 * then refilled, which in turn fires the mukim listener.
	 */
	private void hitRestServiceToGetMukim(Context context) {
		if (CheckInternetActivity.checkInternetActivity(this.context)) {

			String bodyRequest = RequestBodyGenerator.makeServerRequest(
					"TKTCoreTicketTS", getMukimWorkFlowParams());

			ServerConnectorAsyncTask asyncTask = new ServerConnectorAsyncTask(
					this.context,
					new ServerConnectorAsyncTask.OnGotResultListener() {

						@Override
						public void onGotResult(JsonResponse output) {
							if (output != null) {
								ArrayList<String> mukims = new ArrayList<String>();
								// Reset so the mukim ids match only the names from this response,
								// not those of a district picked earlier.
								mukimValues = new ArrayList<IDValueBo>();
								if(output.getCombo_array()!=null){
									for (Combo_Array combo_Array : output.getCombo_array()) {
										if (combo_Array != null) {
											if (combo_Array.getStrMukim() != null) {
												// mukimValues gathers the entries in the order of
												// the names, and getKampangWorkFlowParams indexes it
												// by the Mukim spinner position.
												mukimValues.addAll(combo_Array.getStrMukim());
												for (IDValueBo mukim : combo_Array.getStrMukim()) {
													mukims.add(mukim.getValue());
												}
											}
										}
										spnrMukim
										.setAdapter(new ArrayAdapter<String>(
												DialogAddressNew.this.context,
												R.layout.spnr_item,
												R.id.txtSpnrItem, mukims));
									}
								}
							}
						}
					}, "Please Wait...");

			asyncTask.execute(bodyRequest);

		}
	}

	/**
	 * Loads districts through a SOAP-to-REST post. On status 200 it stores the result JSON under
	 * "get_districts_data" and runs setupViews again. On any other status it shows a toast, and if
	 * the message contains "timeout" or "invalid" it logs in again; a successful login then
	 * reloads the districts through the REST route in onSessionInitSuceeded.
	 */
	private void hitServiceToGetDistricts(final Context context) {
		try {
			if (FuncUtils.isNetworkAvailable(context)) {
				((NCC) context.getApplicationContext()).showProgress(context);
				HttpUtils httpUtils = HttpUtils.getInstance(context);
				String strUserName = dataUtils.getSPref(context).getString(
						dataUtils.PREF_LIVE_USER_NAME, "");
				SoapToRest districtsDataRequest = httpUtils
						.getDistrictRequestObject(
								dataUtils.getSPref(context).getString(
										dataUtils.PREF_LIVE_USER_TOKEN, ""),
								strUserName);
				TransAsyncTaskPost postReq = new TransAsyncTaskPost(context,
						districtsDataRequest.getData());
				postReq.execute(districtsDataRequest.getUrl());

				postReq.setPostDataDownloadListener(new AsyncTaskListener.AsyncTaskCompletedListener() {
					@Override
					public void dataDownloadedSuccessfully(String data) {

						try {
							((NCC) context.getApplicationContext())
									.hideProgress(context);
							JSONObject jObj = new JSONObject(data);
							// The status is nested in the response object, then the return object,
							// then the status field; a missing key throws and goes to the
							// parse-error branch.
							int status = jObj
									.getJSONObject(
											"ns:getDistrictListWSResponse")
									.getJSONObject("ns:return")
									.getInt("ax279:status");
							if (status == 200) {
								// Extracting data from response
								try {
									String strResultJSON = jObj
											.getJSONObject(
													"ns:getDistrictListWSResponse")
											.getJSONObject("ns:return")
											.getString("ax279:strResultJSON");
									// commit writes synchronously, so the stored data is in place
									// before setupViews runs.
									dataUtils
											.getSPref(context)
											.edit()
											.putString(
													"get_districts_data",
													strResultJSON).commit();
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								// Sets up the views and listeners again and shows the dialog,
								// which also requests the districts once more.
								setupViews(context);
							} else {
								FuncUtils.showToast(context,
										"Invalid District Data!");
								String responseMessage = jObj
										.getJSONObject(
												"ns:getDistrictListWSResponse")
										.getJSONObject("ns:return")
										.getString("ax279:strResponseMsg");
								// The match is case-sensitive, so "Timeout" or "Invalid" does not
								// trigger a re-login.
								if (responseMessage.contains("timeout")
										|| responseMessage.contains("invalid")) {
									reInitSession.hitServiceToLogin(context);
								}
							}
						} catch (Exception ex) {
							// Any parse failure, including a missing key, hides the progress
							// indicator and shows a notice instead of leaving the spinner empty
							// with no message.
							ex.printStackTrace();
							((NCC) context.getApplicationContext())
									.hideProgress(context);
							FuncUtils
									.showNotifyDialog(context,
											"NCC Notice!!!",
											"Error while parsing the data. Please Try later.");
						}
					}

					@Override
					public void dataDownloadFailed() {
						((NCC) context.getApplicationContext())
								.hideProgress(context);
						// Shown when the post itself fails; the progress indicator is hidden first
						// so it does not stay on screen.
						FuncUtils
								.showNotifyDialog(
										context,
										"NCC Notice!!!",
										"Not able to connect with server to verify Login. Please Try later.");
					}
				});
			} else {
				((NCC) context.getApplicationContext()).hideProgress(context);
				FuncUtils.showToast(context,
						"Please Check your Internet connection!");
			}
		} catch (Exception ex) {
			((NCC) context.getApplicationContext()).hideProgress(context);
			ex.printStackTrace();
		}
	}

	/**
	 * After a successful re-login the stored token has been refreshed, so the district request is
	 * sent again with it.
	 */
	@Override
	public void onSessionInitSuceeded() {
		hitRestServiceToGetDistricts(context);
	}

	@Override
	public void onSessionInitFailed() {
		// No retry happens here; the user is told to restart the app.
		FuncUtils.showInvalidSessionDialog(context, "NCC Notice!",
				"Invalid Session. Please restart app to proceed further!");
	}

}
