/*
 * Collects a customer address on a form and submits it to the server as an address-profile
 * request. Building the view fetches the district list; picking a real district fetches its
 * mukims, and picking a mukim fetches its kampungs, each response replacing a value list and the
 * matching spinner adapter. Spinner positions index straight into those value lists to get IDs, so
 * each list must match what its spinner shows. Save checks that no spinner shows the placeholder,
 * posts the request, and on success stores formatted address strings in shared preferences and
 * opens LandingActivity. Failure code -10 re-runs login through ReInitSession, and other failures
 * show a notice dialog.
 */
package com.evlerel.ncc.mobile.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.evlerel.R;
import com.evlerel.ncc.mobile.LandingActivity;
import com.evlerel.ncc.mobile.NCC;
import com.evlerel.ncc.mobile.engine.CheckInternetActivity;
import com.evlerel.ncc.mobile.engine.Combo_Array;
import com.evlerel.ncc.mobile.engine.IDValueBo;
import com.evlerel.ncc.mobile.engine.IdValSeqBo;
import com.evlerel.ncc.mobile.engine.JsonResponse;
import com.evlerel.ncc.mobile.engine.RequestBodyGenerator;
import com.evlerel.ncc.mobile.engine.ServerConnectorAsyncTask;
import com.evlerel.ncc.mobile.engine.WorkflowParamsReqBO;
import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.evlerel.ncc.mobile.utils.others.FuncUtils;
import com.evlerel.ncc.mobile.utils.others.HttpFuncUtils;
import com.evlerel.ncc.mobile.utils.others.ReInitSession;

import java.util.ArrayList;

import org.json.JSONObject;

public class CreateProfileFragment extends Fragment implements ReInitSession.ReInitSessionCommunicator,
		HttpFuncUtils.HttpFuncUtilsCommunicator {
	View rootView;
	Spinner spnrDistrict, spnrMukim, spnrKampang;
	EditText etAdd1, etAdd2, etRoadName, etStreetNumber, etPostCode, etName, etPrimaryContact, etAlternativeContact,
			etMail;

	/**
	 * Values behind the district and mukim spinners, in the order the adapters list them, so
	 * spinner position i selects element i. Each response replaces the list rather than adding to
	 * it, and before the first response the lists are empty.
	 */
	ArrayList<IDValueBo> districtValues = new ArrayList<IDValueBo>(), mukimValues = new ArrayList<IDValueBo>();

	/**
	 * Same role for the kampung spinner, holding IdValSeqBo items.
	 */
	ArrayList<IdValSeqBo> kampangValues = new ArrayList<IdValSeqBo>();
	DataUtils dataUtils;

	public static CreateProfileFragment newInstance() {
		CreateProfileFragment fragment = new CreateProfileFragment();
		return fragment;
	}

	/**
	 * Created in onCreate; onFailure uses it to log in again when a request fails with code -10.
	 */
	ReInitSession reInitSession;

	/**
	 * Hides the progress indicator first so the re-login or the dialog is not left behind it. If
	 * that handling itself throws, the progress is hidden again and the exception message is shown
	 * instead.
	 */
	@Override
	public void onFailure(int responseCode, String strMsg) {
		try {
			((NCC) getActivity().getApplicationContext()).hideProgress(getActivity());
			if (responseCode == -10) {
				reInitSession.hitServiceToLogin(getActivity());
			} else {
				FuncUtils.showNotifyDialog(getActivity(), "NCC Notice!", strMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			((NCC) getActivity().getApplicationContext()).hideProgress(getActivity());
			FuncUtils.showNotifyDialog(getActivity(), "NCC Notice!", e.getMessage());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built here, once per fragment instance, so it already exists when the first request
		// started from onCreateView can fail.
		reInitSession = new ReInitSession(getActivity(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_create_profile, container, false);
		// setUpViews finds every widget through rootView, so it must run after the inflate above.
		setUpViews();
		return rootView;
	}

	private void setUpViews() {
		// The header is configured only when the host is LandingActivity; other hosts are left as
		// they are.
		if (getActivity() instanceof LandingActivity) {
			((LandingActivity) getActivity()).configHeader(true, "Create Profile");
		}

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

		// Address, floor and road share the filter that allows letters, digits, whitespace and
		// '/'. The street number uses filterSimpang, which also allows '-'.
		etAdd1.setFilters(new InputFilter[] { filter });

		etAdd2.setFilters(new InputFilter[] { filter });

		etRoadName.setFilters(new InputFilter[] { filter });

		etStreetNumber.setFilters(new InputFilter[] { filterSimpang });

		// Any selection except the placeholder starts a mukim request for the chosen district.
		// Choosing the placeholder starts nothing and leaves the current mukim list in place.
		spnrDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// equalsIgnoreCase makes "--SELECT--" and "--Select--" both count as the
				// placeholder, matching the check in isValidToProceed.
				if (!spnrDistrict.getSelectedItem().toString().equalsIgnoreCase("--SELECT--"))
					hitRestServiceToGetMukim(getActivity());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Same rule one level down: a real mukim selection starts a kampung request using the
		// selected district and mukim.
		spnrMukim.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (!spnrMukim.getSelectedItem().toString().equalsIgnoreCase("--SELECT--"))
					hitRestServiceToGetKampang(getActivity());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		rootView.findViewById(R.id.btnSaveAddress).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// When a spinner still shows the placeholder, isValidToProceed shows its own toast
				// and this one follows it.
				if (isValidToProceed())
					doSaveAndProceed(getActivity());
				else
					FuncUtils.showToast(getActivity(), "Please check the entered data!");
			}
		});

		// Runs after both listeners are attached, so selections made once the district list loads
		// already trigger the mukim request.
		hitRestServiceToGetDistricts(getActivity());
	}

	/**
	 * User name and token come from shared preferences, each "" when not stored. The method name
	 * picks the server operation for the district list.
	 */
	public WorkflowParamsReqBO getDistrictWorkFlowParams() {
		WorkflowParamsReqBO wfObj = new WorkflowParamsReqBO();
		String userName = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_NAME, "");
		String token = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");
		wfObj.setMethodName("initCustCareMobTktsTS");
		wfObj.setStrUserId(userName);
		wfObj.setStrToken(token);
		return wfObj;
	}

	public WorkflowParamsReqBO getMukimWorkFlowParams() {
		WorkflowParamsReqBO wfObj = new WorkflowParamsReqBO();
		String userName = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_NAME, "");
		String token = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");
		wfObj.setMethodName("OnChangeDistCustNcc");
		wfObj.setStrUserId(userName);
		wfObj.setStrToken(token);
		// The district ID is taken by spinner position, so districtValues must hold the list the
		// spinner shows; a position past its end throws IndexOutOfBoundsException.
		wfObj.setStrDistrict(districtValues.get(spnrDistrict.getSelectedItemPosition()).getId());
		return wfObj;
	}

	public WorkflowParamsReqBO getKampangWorkFlowParams() {
		WorkflowParamsReqBO wfObj = new WorkflowParamsReqBO();
		String userName = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_NAME, "");
		String token = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");
		wfObj.setMethodName("OnChangeMukimCustNcc");
		wfObj.setStrUserId(userName);
		wfObj.setStrToken(token);
		wfObj.setStrDistrict(districtValues.get(spnrDistrict.getSelectedItemPosition()).getId());
		// The kampung request carries both the district and the mukim IDs, each looked up by
		// position as above.
		wfObj.setStrMukim(mukimValues.get(spnrMukim.getSelectedItemPosition()).getId());
		return wfObj;
	}

	private void hitRestServiceToGetDistricts(final Context context) {

		// No request is sent when the connection check fails.
		if (CheckInternetActivity.checkInternetActivity(getActivity())) {
			String postBody = RequestBodyGenerator.makeServerRequest("TKTCoreTicketTS", getDistrictWorkFlowParams());

			ServerConnectorAsyncTask serverConnectorAsyncTask = new ServerConnectorAsyncTask(getActivity(), new ServerConnectorAsyncTask.OnGotResultListener() {
				@Override
				public void onGotResult(JsonResponse jsonResponse) {
					if (jsonResponse != null) {
						ArrayList<String> items = new ArrayList<String>();
						if (jsonResponse.getCombo_array() != null) {
							// For each combo entry, one with a district list replaces
							// districtValues and appends its display values to items. The adapter
							// is rebuilt after every entry, so with entries [A with three
							// districts, B with none] the spinner ends up showing A's three names.
							for (Combo_Array obj : jsonResponse.getCombo_array()) {
								if (obj != null && obj.getStrDistrict() != null) {
									districtValues = obj.getStrDistrict();
									for (IDValueBo b : obj.getStrDistrict())
										items.add(b.getValue());
								}
								ArrayAdapter<String> adpt = new ArrayAdapter<String>(getActivity(), R.layout.spnr_item,
										R.id.txtSpnrItem, items);
								spnrDistrict.setAdapter(adpt);
							}
						}
					}
				}
			}, "Please Wait...");
			serverConnectorAsyncTask.execute(postBody);
		}
	}

	private void hitRestServiceToGetKampang(final Context context) {
		if (CheckInternetActivity.checkInternetActivity(getActivity())) {
			String postBody = RequestBodyGenerator.makeServerRequest("TKTCoreTicketTS", getKampangWorkFlowParams());

			ServerConnectorAsyncTask serverConnectorAsyncTask = new ServerConnectorAsyncTask(getActivity(), new ServerConnectorAsyncTask.OnGotResultListener() {
				@Override
				public void onGotResult(JsonResponse jsonResponse) {
					if (jsonResponse != null) {
						ArrayList<String> items = new ArrayList<String>();
						if (jsonResponse.getCombo_array() != null) {
							for (Combo_Array obj : jsonResponse.getCombo_array()) {
								// Same pattern as the district response, for the kampung list and
								// spinner.
								if (obj != null && obj.getStrKampung() != null) {
									kampangValues = obj.getStrKampung();
									for (IdValSeqBo b : obj.getStrKampung())
										items.add(b.getValue());

								}
								ArrayAdapter<String> adpt = new ArrayAdapter<String>(getActivity(), R.layout.spnr_item,
										R.id.txtSpnrItem, items);
								spnrKampang.setAdapter(adpt);
							}
						}
					}
				}
			}, "Please Wait...");
			serverConnectorAsyncTask.execute(postBody);

		}
	}

	private void hitRestServiceToGetMukim(final Context context) {
		if (CheckInternetActivity.checkInternetActivity(getActivity())) {
			String postBody = RequestBodyGenerator.makeServerRequest("TKTCoreTicketTS", getMukimWorkFlowParams());

			ServerConnectorAsyncTask serverConnectorAsyncTask = new ServerConnectorAsyncTask(getActivity(), new ServerConnectorAsyncTask.OnGotResultListener() {
				@Override
				public void onGotResult(JsonResponse jsonResponse) {
					if (jsonResponse != null) {
						ArrayList<String> items = new ArrayList<String>();
						if (jsonResponse.getCombo_array() != null) {
							for (Combo_Array obj : jsonResponse.getCombo_array()) {
								// Same pattern as the district response, for the mukim list and
								// spinner.
								if (obj != null && obj.getStrMukim() != null) {
									mukimValues = obj.getStrMukim();
									for (IDValueBo b : obj.getStrMukim())
										items.add(b.getValue());

								}
								ArrayAdapter<String> adpt = new ArrayAdapter<String>(getActivity(), R.layout.spnr_item,
										R.id.txtSpnrItem, items);
								spnrMukim.setAdapter(adpt);
							}
						}
					}
				}
			}, "Please Wait...");
			serverConnectorAsyncTask.execute(postBody);

		}
	}

	/**
	 * Text fields are sent trimmed and may be empty. The three spinners contribute IDs, not
	 * display names, each looked up by position in its value list.
	 */
	private WorkflowParamsReqBO getUpdateWorkflowObj() {
		WorkflowParamsReqBO reqBO = new WorkflowParamsReqBO();

		String userName = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_NAME, "");
		// The stored session token, sent as strToken.
		String token = dataUtils.getSPref(getActivity()).getString(dataUtils.PREF_LIVE_USER_TOKEN, "");

		String no = getStringFromET(etAdd1);
		String floor = getStringFromET(etAdd2);
		String jalan = getStringFromET(etRoadName);
		String simpang = getStringFromET(etStreetNumber);
		String mukim = mukimValues.get(spnrMukim.getSelectedItemPosition()).getId();
		String kampang = kampangValues.get(spnrKampang.getSelectedItemPosition()).getId();
		String postCode = getStringFromET(etPostCode);
		String district = districtValues.get(spnrDistrict.getSelectedItemPosition()).getId();
		String altContactNo = getStringFromET(etAlternativeContact);

		reqBO.setMethodName("addcustAddrDetmobts");

		reqBO.setStrUserId(userName);
		reqBO.setStrToken(token);

		reqBO.setStrNo(no);
		reqBO.setStrAltCntctNo(altContactNo);
		reqBO.setStrFloor(floor);
		reqBO.setStrDistrict(district);
		reqBO.setStrSimpang(simpang);
		reqBO.setStrKampung(kampang);
		reqBO.setStrPostCode(postCode);
		reqBO.setStrMukim(mukim);
		reqBO.setStrJalan(jalan);
		return reqBO;
	}

	private void hitRestServiceUpdateProfile(final Context context) {

		if (CheckInternetActivity.checkInternetActivity(context)) {
			String postBody = RequestBodyGenerator.makeServerRequest("TKTCoreTicketTS", getUpdateWorkflowObj());

			ServerConnectorAsyncTask uploadAsyncTask = new ServerConnectorAsyncTask(context, new ServerConnectorAsyncTask.OnGotResultListener() {
				@Override
				public void onGotResult(JsonResponse jsonResponse) {
					// Only a response carrying a success message counts as success; any other
					// response is ignored here and no message is shown.
					if (jsonResponse != null && jsonResponse.getStrSuccessMsg() != null) {

						String no = getStringFromET(etAdd1);
						String floor = getStringFromET(etAdd2);
						String jalan = getStringFromET(etRoadName);
						String altContactNo = getStringFromET(etAlternativeContact);
						String simpang = getStringFromET(etStreetNumber);
						// The stored address strings use the display names of mukim and kampung,
						// while the district contributes both its ID and its name.
						String mukim = mukimValues.get(spnrMukim.getSelectedItemPosition()).getValue();
						String kampang = kampangValues.get(spnrKampang.getSelectedItemPosition()).getValue();
						String postCode = getStringFromET(etPostCode);
						String district = districtValues.get(spnrDistrict.getSelectedItemPosition()).getId();
						String districtName = districtValues.get(spnrDistrict.getSelectedItemPosition()).getValue();

						// Example: no "12", floor "3", jalan "Main", simpang "4", kampang "Beribi",
						// mukim "Gadong A", district "North" and post code "BA1111" give
						// "No12,Floor 3,Jalan Main,Simpang 4,Kampang Beribi,Mukim Gadong A,District
						// North,Postal CodeBA1111". Kampang, mukim and district add their display
						// names.
						String bckEndValue = "No" + no + "," + "Floor" + " " + floor + "," + "Jalan" + " " + jalan + ","
								+ "Simpang" + " " + simpang + "," + "Kampang" + " " + kampang + "," + "Mukim" + " " + mukim
								+ "," + "District" + " " + districtName + "," + "Postal Code" + postCode;

						// The same parts without labels: "12,3,Main,4,Beribi,Gadong A,North,BA1111".
						String prvctValue = no + "," + floor + "," + jalan + "," + simpang + "," + kampang + "," + mukim + ","
								+ districtName + "," + postCode;

						// Each value goes through its own editor and commit, which writes
						// synchronously before the next one starts.
						dataUtils.getSPref(context).edit()
								.putString(DataUtils.REGISTERED_ADDR, bckEndValue).commit();
						dataUtils.getSPref(context).edit()
								.putString(DataUtils.PROCESSING_ADDR, prvctValue).commit();

						dataUtils.getSPref(context).edit()
								.putString(DataUtils.PROFILE_DISTRICTID, district).commit();
						dataUtils.getSPref(context).edit()
								.putString(DataUtils.DISTRICT_ID, altContactNo).commit();

						Toast.makeText(context, jsonResponse.getStrSuccessMsg(), Toast.LENGTH_SHORT).show();
						// Opens LandingActivity with the extra "frag" set to 5.
						Intent intent = new Intent(context, LandingActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("frag", 5);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			}, "Please Wait...");
			uploadAsyncTask.execute(postBody);

		}
	}

	/**
	 * Exceptions thrown while building or starting the request, such as an out-of-range spinner
	 * lookup, are only printed; the user sees no message.
	 */
	protected void doSaveAndProceed(Context context) {
		try {
			hitRestServiceUpdateProfile(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The whole inserted chunk is rejected if any character is not whitespace, a letter or digit,
	 * or '/'; ',' separates the stored address fields. Returning "" drops the insert and null keeps
	 * it. Pasting "12#A" or "12/A, B" inserts nothing, while "12/A B" goes through.
	 */
	InputFilter filter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (String.valueOf(source.charAt(i)).trim().length() != 0
						&& !Character.isLetterOrDigit(source.charAt(i))
						&& !String.valueOf(source.charAt(i)).equals("/")) {
					return "";
				}
			}
			return null;
		}
	};

	/**
	 * Same rule as filter with '-' also allowed, so "12-A/3" is kept and "12_A" is dropped whole.
	 */
	InputFilter filterSimpang = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (String.valueOf(source.charAt(i)).trim().length() != 0
						&& !Character.isLetterOrDigit(source.charAt(i))
						&& !String.valueOf(source.charAt(i)).equals("/")
						&& !String.valueOf(source.charAt(i)).equals("-")) {
					return "";
				}
			}
			return null;
		}
	};

	/**
	 * Returns the field text trimmed, so "  Main " gives "Main" and an empty field gives "". The
	 * value "-" is returned only when reading the field throws.
	 */
	String getStringFromET(EditText txtField) {
		String strTxtFldVal = "-";
		try {
			strTxtFldVal = txtField.getText().toString() != null ? txtField.getText().toString().trim() : "-";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strTxtFldVal;
	}

	/**
	 * The result depends only on whether any of the three spinners shows the placeholder. A
	 * spinner with no adapter or no items returns null from getSelectedItem. The resulting
	 * NullPointerException is caught, so the result is false and no toast appears.
	 */
	protected boolean isValidToProceed() {
		boolean valid = false;

		try {

			String no = getStringFromET(etAdd1);
			String floor = getStringFromET(etAdd2);
			String jalan = getStringFromET(etRoadName);
			String simpang = getStringFromET(etStreetNumber);
			String mukim = (String) spnrMukim.getSelectedItem();
			String kampang = (String) spnrKampang.getSelectedItem();
			String postCode = getStringFromET(etPostCode);
			String district = (String) spnrDistrict.getSelectedItem();

			if (district.equalsIgnoreCase("--Select--") || mukim.equalsIgnoreCase("--Select--")
					|| kampang.equalsIgnoreCase("--Select--")) {
				Toast.makeText(getActivity(), "Please enter value for all mandatory fields", Toast.LENGTH_SHORT).show();
			} else {
				valid = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valid;
	}

	@Override
	public void onSuccess(int responseCode, String responseMessage, int status, JSONObject response) {
	}

	/**
	 * Shown when ReInitSession cannot restore the session; the dialog asks the user to restart the
	 * app.
	 */
	@Override
	public void onSessionInitFailed() {
		FuncUtils.showInvalidSessionDialog(getActivity(), "NCC Notice!",
				"Invalid Session. Please restart app to proceed further!");

	}

	@Override
	public void onSessionInitSuceeded() {
	}

	/**
	 * Null data, data that trims to "null" or to nothing, and "Unknown" all become "". Otherwise
	 * each whitespace character becomes one space, letters and digits are kept, and everything
	 * else is dropped, so "12/A  B" sets "12A  B".
	 */
	void setEdittextContent(EditText et, String data) {
		String resultValue = "";
		try {
			if (data == null || data.trim().equalsIgnoreCase("null") || data.trim().length() <= 0
					|| data.equalsIgnoreCase("Unknown")) {
				data = "";
			}
			for (int i = 0; i < data.length(); i++) {
				if (String.valueOf(data.charAt(i)).trim().length() == 0) {
					resultValue += " ";
				}
				if (Character.isLetterOrDigit(data.charAt(i)))
					resultValue += data.charAt(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		et.setText(resultValue);
	}
}
