/*
 * Holds the app's server endpoint strings, preference key names and process-wide static state, and
 * reads the logged-in customer's data back out of SharedPreferences. Callers obtain the shared
 * object through getInstance, and every reader goes through getSPref, which caches one preferences
 * object. Login-response readers parse the JSON stored under PREF_LOGIN_RESPONSE, customer readers
 * parse PREF_CUST_DATA, and the address readers map the registered-address JSON onto an
 * AddressPOJO that getAddressString turns into one display line. Most readers catch every
 * exception and return a fallback value, so a missing key or unparsable text never reaches the
 * caller.
 */
package com.evlerel.ncc.mobile.utils.others;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.evlerel.ncc.mobile.pojos.AddressPOJO;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static members are shared by the whole process; instance members, including the PREF_ key names
 * and the cached SharedPreferences, belong to whichever object getInstance hands out.
 */
public class DataUtils {

    public static String BASIC_URL;
    public static boolean isUpload;
    /**
     * Created lazily by getInstance and then reused; it keeps the context it was first built with.
     */
    static DataUtils currentInstance;
    public static final String MyPREFERENCES = "NCC";
    /**
     * Key names in the preferences store; PREF_CUST_DATA, PREF_LOGIN_RESPONSE and
     * PREF_REGISTERED_ADDRESS hold JSON objects parsed by the getters below, and
     * PREF_get_districts_data holds a JSON array of objects that carry a "label" field.
     */
    public final String PREF_CUST_DATA = "login_customer_data";
    public final String PREF_get_districts_data = "get_districts_data";
    public final String PREF_get_all_tickets = "get_all_tickets";
    public final String PREF_get_all_departments = "get_all_departments";
    public final String PREF_get_all_announcements = "get_all_announcements";
    public final String PREF_get_all_faq = "get_all_faq";
    public final String PREF_get_all_useful_info = "get_all_useful_info";
    public final String PREF_get_user_profile_data = "get_user_profile_data";
    public final String PREF_LOGIN_RESPONSE = "login_response_data";
    public final String PREF_REGISTERED_ADDRESS = "login_address_data";
    public final String PREF_ADDRESSES = "saved_addresses";
    /**
     * These keys hold plain form-encoded strings rather than JSON, and getName, getMail and
     * getMobile undo part of that encoding when reading them.
     */
    public final String PREF_CUST_NAME = "login_customer_name";
    public final String PREF_CUST_MAIL = "login_customer_mail";
    public final String PREF_CUST_MOBILE = "login_customer_mobile";
    public final String PREF_CUST_2_MOBILE = "login_customer_mobile2";
    /**
     * Unlike the keys above these are not final, so other code can reassign them; getUniqueIDValue
     * reads whatever PREF_LIVE_USER_NAME holds at call time.
     */
    public String PREF_LIVE_USER_TOKEN = "live_user_token";
    public String PREF_LIVE_USER_NAME = "live_user_name";
    public static final String PREF_TC_READ = "t_c_read";
    public static final String PREF_ISLOGIN = "is_login";

    public static String LOGIN_URL;

    public static String MENU_ACTIVATE_URL;
    public static String MENU_DEACTIVATE_URL;
    public static String MENU_DELETE_URL;

    public static String REGISTERED_ADDR;
    public static String PROCESSING_ADDR;
    public static String DISTRICT_ID;

    public static String ORDER_CONFIRM_URL;
    public static String ORDER_DENY_URL;
    public static String ORDER_DISPATCH_URL;

    /**
     * Key names for push registration and notification settings, shared statically.
     */
    public static String PUSH_NOTIFICATION_REG_ID = "pushNotification";
    public static String NOTIFICATION = "Notification";
    public static String NOTIFICATION_SOUND = "Notification Sound";
    public static String NOTIFICATION_VAIBRATE = "Notification Vibrate";

    Context context;
    SharedPreferences pref;
    public static final String APP_VERSION = "appVersion";
    public String defImageTitle = "NCC";
    public static final String DISPLAY_MESSAGE_ACTION = "com.evlerel";
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Distinct codes 1 to 7 that identify the announcement, FAQ, useful-info and web pages.
     */
    public int fragment_announcement = 1, fragment_faq = 2,
            fragment_useful_info = 3, fragment_web = 4, fragment_web_fb = 5,
            fragment_web_twitter = 6, fragment_web_instagram = 7;
    static {
        // Static initializers run in source order, so BASIC_URL is assigned here before the
        // endpoint strings below and ORDER_DETAIL_URL further down are concatenated. Each endpoint
        // ends with an open query parameter that the caller appends to; for example
        // MENU_ACTIVATE_URL + "15" gives BASIC_URL followed by
        // change_menu_status&active_status=1&vendor_id=15.
        BASIC_URL = "https://server.example/app/index.php?action=";
        LOGIN_URL = BASIC_URL + "userlogin";
        MENU_ACTIVATE_URL = BASIC_URL + "change_menu_status&active_status=1&vendor_id=";
        MENU_DEACTIVATE_URL = BASIC_URL + "change_menu_status&active_status=0&vendor_id=";
        MENU_DELETE_URL = BASIC_URL + "delete_menu&vendor_id=";
        // These three are key names, not URLs.
        REGISTERED_ADDR = "RegisteredAddress";
        PROCESSING_ADDR = "ProcessingAddress";
        DISTRICT_ID = "districtid";
        // The three order endpoints differ only in the order_status value (1, 4 and 2).
        ORDER_CONFIRM_URL = BASIC_URL + "change_order_status&order_status=1&vendor_id=";
        ORDER_DENY_URL = BASIC_URL + "change_order_status&order_status=4&vendor_id=";
        ORDER_DISPATCH_URL = BASIC_URL + "change_order_status&order_status=2&vendor_id=";
    }

    public static String PROFILE_DISTRICTID = "profiledistrictid";

    /**
     * Initialized after the static block above, so BASIC_URL is already set when this
     * concatenation runs.
     */
    public static String ORDER_DETAIL_URL = BASIC_URL + "order_details&order_id=";

    /**
     * Process-wide session values that stay null until some caller assigns them.
     */
    public static String User_Name = null;
    public static String Last_Login = null;
    public static String Current_Login = null;

    /**
     * Five numbered slots, each with an int, a long, a String and a Bitmap field; being static,
     * they are shared by every screen in the process.
     */
    public static int imgview1 = 8, imgview2 = 8, imgview3 = 8, imgview4 = 8, imgview5 = 8;
    public static long long1 = 8L, long2 = 8L, long3 = 8L, long4 = 8L, long5 = 8L;
    public static String image1 = "", image2 = "", image3 = "", image4 = "", image5 = "";
    public static Bitmap img1 = null, img2 = null, img3 = null, img4 = null, img5 = null;

    public static String defTitle = "NCC";

    public static String defMessage = "Notification from NCC";
    public static String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Only stores the context; getSPref uses the context passed to it rather than this field.
     */
    public DataUtils(Context context) {
        this.context = context;
    }

    /**
     * The first call creates the instance; later calls return the same object and ignore their
     * argument.
     */
    public static DataUtils getInstance(Context con) {
        if (currentInstance == null) {

            currentInstance = new DataUtils(con);
        }
        return currentInstance;
    }

    // Builds a comma separated address line, skipping empty or "null" parts
    private static String getAddressString(AddressPOJO addr) {
        // Starts empty, so if addr is null the first getter throws inside the try and the method
        // returns "".
        String address = "";
        try {
            // Each part is skipped when it is null, blank, or the literal text "null" after
            // trimming, since org.json's getString returns JSON nulls as the text "null". The
            // parts are appended in a fixed order with a ", " separator only once something is
            // already present: for add1 "12", add2 "", village "Abc" and road "Baru" the result is
            // "No 12, Kampung Abc, Jalan Baru".
            if (addr.getAdd1() != null && addr.getAdd1().trim().length() != 0 && !addr.getAdd1().trim().equals("null")) {
                address = "No " + addr.getAdd1();
            }
            if (addr.getAdd2() != null && addr.getAdd2().trim().length() != 0 && !addr.getAdd2().trim().equals("null")) {
                if (address.length() != 0) {
                    address += ", Floor " + addr.getAdd2();
                } else {
                    address = "Floor " + addr.getAdd2();
                }
            }

            if (addr.getVillageName() != null && addr.getVillageName().trim().length() != 0 && !addr.getVillageName().trim().equals("null")) {
                if (address.length() != 0) {
                    address += ", Kampung " + addr.getVillageName();
                } else {
                    address = "Kampung " + addr.getVillageName();
                }
            }

            if (addr.getStreetNumber() != null && addr.getStreetNumber().trim().length() != 0 && !addr.getStreetNumber().trim().equals("null")) {
                if (address.length() != 0) {
                    address += ", Simpang " + addr.getStreetNumber();
                } else {
                    address = "Simpang " + addr.getStreetNumber();
                }
            }

            if (addr.getRoadName() != null && addr.getRoadName().trim().length() != 0 && !addr.getRoadName().trim().equals("null")) {
                if (address.length() != 0) {
                    address += ", Jalan " + addr.getRoadName();
                } else {
                    address = "Jalan " + addr.getRoadName();
                }
            }

            // Area, district and postcode are appended without a prefix word.
            if (addr.getAreaName() != null && addr.getAreaName().trim().length() != 0 && !addr.getAreaName().trim().equals("null")) {
                if (address.length() != 0) {
                    address += ", " + addr.getAreaName();
                } else {
                    address = "" + addr.getAreaName();
                }
            }
            if (addr.getDistrictName() != null && addr.getDistrictName().trim().length() != 0 && !addr.getDistrictName().trim().equals("null")) {
                if (address.length() != 0) {
                    address += ", " + addr.getDistrictName();
                } else {
                    address = "" + addr.getDistrictName();
                }
            }
            if (addr.getPostCode() != null && addr.getPostCode().trim().length() != 0 && !addr.getPostCode().trim().equals("null")) {
                if (address.length() != 0) {
                    address += ", " + addr.getPostCode();
                } else {
                    address = "" + addr.getPostCode();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Broadcasts the message under EXTRA_MESSAGE with the DISPLAY_MESSAGE_ACTION action, so only
     * receivers registered for that action see it.
     */
    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    /**
     * Collects the "label" of each object in the stored district array. With nothing stored,
     * parsing "" throws and the list stays empty; if a later element lacks a label, the labels
     * read before it are kept.
     */
    public ArrayList<String> getDistricts(Context context) {
        ArrayList<String> districts = new ArrayList<>();

        try {
            String districtString = getSPref(context).getString(PREF_get_districts_data, "");
            JSONArray districtArray = new JSONArray(districtString);
            for (int i = 0; i < districtArray.length(); i++) {
                JSONObject distObj = districtArray.getJSONObject(i);
                districts.add(distObj.getString("label"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Guarantees at least one entry, so a spinner built from the list is never empty.
        if (districts.size() == 0) {
            districts.add("--Select--");
        }
        return districts;
    }

    /**
     * Returns "Unknown" when nothing is stored, when parsing fails, or when every address part is
     * empty.
     */
    public String getRegisteredAddress(Context context) {

        String address = "Unknown";
        try {
            String registeredAddress = getSPref(context).getString(PREF_REGISTERED_ADDRESS, "");
            JSONObject addr = new JSONObject(registeredAddress);
            AddressPOJO address1 = new AddressPOJO();
            // getString throws for any absent key, so all thirteen keys, including AREA, OTHER,
            // BLOCK1 and SUBKAMPUNG whose values are discarded, must be present or the method
            // falls back to "Unknown".
            String ADDRESS_ID = addr.getString("ADDRESS_ID");
            String DISTRICT = addr.getString("DISTRICT");
            addr.getString("AREA");
            addr.getString("OTHER");
            String POSTCODE = addr.getString("POSTCODE");
            String SIMPANG = addr.getString("SIMPANG");
            String FLOOOR = addr.getString("FLOOOR");
            String MUKIM = addr.getString("MUKIM");
            String JALAN = addr.getString("JALAN");
            addr.getString("BLOCK1");
            addr.getString("SUBKAMPUNG");
            String PO_NO = addr.getString("PO_NO");
            String KAMPUNG = addr.getString("KAMPUNG");
            // MUKIM becomes the area name, PO_NO the "No" part and FLOOOR the "Floor" part of the
            // formatted line.
            address1.setAreaName(MUKIM);
            address1.setDistrictName(DISTRICT);
            address1.setId(ADDRESS_ID);
            address1.setPostCode(POSTCODE);
            address1.setRoadName(JALAN);
            address1.setStreetNumber(SIMPANG);
            address1.setVillageName(KAMPUNG);
            address1.setAdd1(PO_NO);
            address1.setAdd2(FLOOOR);

            String address2 = getAddressString(address1);
            if (address2.trim().length() != 0) address = address2;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return address;
    }

    /**
     * All keys are read before any setter runs, so on a missing key or bad JSON the caller gets a
     * fresh AddressPOJO with nothing set rather than a partly filled one.
     */
    public AddressPOJO getRegisteredAddressPojo(Context context) {

        AddressPOJO address1 = new AddressPOJO();
        try {
            String registeredAddress = getSPref(context).getString(PREF_REGISTERED_ADDRESS, "");
            JSONObject addr = new JSONObject(registeredAddress);
            String ADDRESS_ID = addr.getString("ADDRESS_ID");
            String DISTRICT = addr.getString("DISTRICT");
            addr.getString("AREA");
            addr.getString("OTHER");
            String POSTCODE = addr.getString("POSTCODE");
            String SIMPANG = addr.getString("SIMPANG");
            String FLOOOR = addr.getString("FLOOOR");
            String MUKIM = addr.getString("MUKIM");
            String JALAN = addr.getString("JALAN");
            addr.getString("BLOCK1");
            addr.getString("SUBKAMPUNG");
            String PO_NO = addr.getString("PO_NO");
            String KAMPUNG = addr.getString("KAMPUNG");
            address1.setAreaName(MUKIM);
            address1.setDistrictName(DISTRICT);
            address1.setId(ADDRESS_ID);
            address1.setPostCode(POSTCODE);
            address1.setRoadName(JALAN);
            address1.setStreetNumber(SIMPANG);
            address1.setVillageName(KAMPUNG);
            address1.setAdd1(PO_NO);
            address1.setAdd2(FLOOOR);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return address1;
    }

    /**
     * Same mapping as getRegisteredAddressPojo, but parses the given string instead of the stored
     * one; the context argument is not used.
     */
    public AddressPOJO getRegisteredAddressPojoFromString(Context context, String registeredAddress) {

        AddressPOJO address1 = new AddressPOJO();
        try {
            JSONObject addr = new JSONObject(registeredAddress);
            String ADDRESS_ID = addr.getString("ADDRESS_ID");
            String DISTRICT = addr.getString("DISTRICT");
            addr.getString("AREA");
            addr.getString("OTHER");
            String POSTCODE = addr.getString("POSTCODE");
            String SIMPANG = addr.getString("SIMPANG");
            String FLOOOR = addr.getString("FLOOOR");
            String MUKIM = addr.getString("MUKIM");
            String JALAN = addr.getString("JALAN");
            addr.getString("BLOCK1");
            addr.getString("SUBKAMPUNG");
            String PO_NO = addr.getString("PO_NO");
            String KAMPUNG = addr.getString("KAMPUNG");
            address1.setAreaName(MUKIM);
            address1.setDistrictName(DISTRICT);
            address1.setId(ADDRESS_ID);
            address1.setPostCode(POSTCODE);
            address1.setRoadName(JALAN);
            address1.setStreetNumber(SIMPANG);
            address1.setVillageName(KAMPUNG);
            address1.setAdd1(PO_NO);
            address1.setAdd2(FLOOOR);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return address1;
    }


    /**
     * Reads ROLEID from the stored login response and returns "Unknown" when it is absent, the
     * text "null", or at most one character after trimming.
     */
    public String getRoleID(Context con) {
        String roleID = "Unknown";
        try {
            String pref_response = getSPref(con).getString(PREF_LOGIN_RESPONSE, "");

            JSONObject obj = new JSONObject(pref_response);

            String id = obj.getString("ROLEID");
            // For example ROLEID "7" counts as missing and yields "Unknown", while "12" is
            // returned unchanged.
            if (id == null || id.trim().equalsIgnoreCase("null") || id.trim().length() <= 1)
                return roleID;
            else return id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roleID;
    }

    public String getOUID(Context con) {
        // Same rule as getRoleID, but the fallback is this fixed id string instead of "Unknown".
        String Ouid = "OPU0000002";
        try {
            String pref_response = getSPref(con).getString(PREF_LOGIN_RESPONSE, "");

            JSONObject obj = new JSONObject(pref_response);

            String id = obj.getString("OUID");
            if (id == null || id.trim().equalsIgnoreCase("null") || id.trim().length() <= 1)
                return Ouid;
            else return id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Ouid;
    }

    /**
     * Same rule as getRoleID, applied to DEPTID.
     */
    public String getDepartmentID(Context con) {
        String dept_id = "Unknown";
        try {
            String pref_response = getSPref(con).getString(PREF_LOGIN_RESPONSE, "");

            JSONObject departmentObj = new JSONObject(pref_response);

            String id = departmentObj.getString("DEPTID");
            if (id == null || id.trim().equalsIgnoreCase("null") || id.trim().length() <= 1)
                return dept_id;
            else return id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dept_id;
    }

    /**
     * Same rule as getRoleID, applied to ORGID.
     */
    public String getORGID(Context con) {
        String orgId = "Unknown";
        try {
            String pref_response = getSPref(con).getString(PREF_LOGIN_RESPONSE, "");

            JSONObject orgObj = new JSONObject(pref_response);

            String id = orgObj.getString("ORGID");
            if (id == null || id.trim().equalsIgnoreCase("null") || id.trim().length() <= 1)
                return orgId;
            else return id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orgId;
    }

    /**
     * Reads UNIQ_TYP_VAL from the customer JSON rather than the login response, with the same
     * "Unknown" fallback rule.
     */
    public String getUniqueTypeValue(Context context_) {
        String uniqueTypeValue = "Unknown";
        try {
            String pref_cust_data = getSPref(context_).getString(PREF_CUST_DATA, "");

            JSONObject customerObj = new JSONObject(pref_cust_data);

            String id = customerObj.getString("UNIQ_TYP_VAL");
            if (id == null || id.trim().equalsIgnoreCase("null") || id.trim().length() <= 1)
                return uniqueTypeValue;
            else return id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uniqueTypeValue;
    }

    public String getUniqueIDValue(Context context_) {
        // Returns the stored string as is, or "" when the key is absent, with no JSON parsing or
        // filtering.
        return getSPref(context_).getString(PREF_LIVE_USER_NAME, "");
    }

    public String getCurrentLoginTime(Context context_) {
        // The fallback from FuncUtils is computed before the stored value is read and is returned
        // when CURRENTLOGINTIME is missing, "null", at most one character, or the JSON cannot be
        // parsed.
        String CURRENTLOGINTIME = FuncUtils.getDateNow();
        try {
            String pref_cust_data = getSPref(context_).getString(PREF_CUST_DATA, "");

            JSONObject timeObj = new JSONObject(pref_cust_data);

            String id = timeObj.getString("CURRENTLOGINTIME");
            if (id == null || id.trim().equalsIgnoreCase("null") || id.trim().length() <= 1)
                return CURRENTLOGINTIME;
            else return id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CURRENTLOGINTIME;
    }


    public String getLastLoginTime(Context context_) {
        // Same pattern as getCurrentLoginTime, using LASTLOGINTIME with a fallback from
        // FuncUtils.getDateLastLogin.
        String LASTLOGINTIME = FuncUtils.getDateLastLogin();
        try {
            String pref_cust_data = getSPref(context_).getString(PREF_CUST_DATA, "");

            JSONObject timeObj = new JSONObject(pref_cust_data);

            String id = timeObj.getString("LASTLOGINTIME");
            if (id == null || id.trim().equalsIgnoreCase("null") || id.trim().length() <= 1)
                return LASTLOGINTIME;
            else return id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return LASTLOGINTIME;
    }


    /**
     * Delegates to getName, so both return the same value.
     */
    public String getUserName(Context context_) {
        return getName(context_);
    }

    /**
     * Returns "" for an absent, "null" or one-character stored name.
     */
    public String getName(Context con) {
        String name = "";
        try {
            String pref_cust_data = getSPref(con).getString(PREF_CUST_NAME, "");
            if (pref_cust_data == null || pref_cust_data.trim().equalsIgnoreCase("null") || pref_cust_data.trim().length() <= 1)
                return name;
            else {
                // Turns form-encoded spaces back into spaces, so "Ali+Bin+Abu" reads as "Ali Bin
                // Abu"; other percent escapes are left in place.
                name = pref_cust_data.replace("+", " ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public String getMail(Context con) {
        String mail = "";
        try {
            String pref_cust_data = getSPref(con).getString(PREF_CUST_MAIL, "");
            if (pref_cust_data == null || pref_cust_data.trim().equalsIgnoreCase("null") || pref_cust_data.trim().length() <= 1)
                return mail;
            else {
                // Only the encoded "@" is restored, so "x%40y" becomes "x@y" and any other escapes
                // remain.
                mail = pref_cust_data.replace("%40", "@");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mail;
    }

    public String getMobile(Context con) {
        String mobile = "";
        try {
            String pref_cust_data = getSPref(con).getString(PREF_CUST_MOBILE, "");
            if (pref_cust_data == null || pref_cust_data.trim().equalsIgnoreCase("null") || pref_cust_data.trim().length() <= 1)
                return mobile;
            else {
                // Only the encoded plus sign is restored, so "%2B6731234" becomes "+6731234".
                mobile = pref_cust_data.replace("%2B", "+");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mobile;
    }

    /**
     * Reads ALTERNATE_CNTCT_NUM from the customer JSON, returning "" for a missing, "null" or
     * one-character value.
     */
    public String getAlternativeMobile(Context con) {
        String altMobile = "";
        try {

            String pref_cust_data = getSPref(con).getString(PREF_CUST_DATA, "");

            JSONObject customerObj = new JSONObject(pref_cust_data);

            String id = customerObj.getString("ALTERNATE_CNTCT_NUM");
            if (id == null || id.trim().equalsIgnoreCase("null") || id.trim().length() <= 1)
                return altMobile;
            else return id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return altMobile;
    }

    /**
     * The first, middle and last name getters share one rule: a one-character name such as "A" is
     * treated as missing and returned as "".
     */
    public String getFirstName(Context con) {
        String firstName = "";
        try {

            String pref_cust_data = getSPref(con).getString(PREF_CUST_DATA, "");

            JSONObject customerObj = new JSONObject(pref_cust_data);

            String firstNm = customerObj.getString("CUST_FIRST_NM");
            if (firstNm == null || firstNm.trim().equalsIgnoreCase("null") || firstNm.trim().length() <= 1)
                return firstName;
            else return firstNm;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstName;
    }

    public String getMiddleName(Context con) {
        String midName = "";
        try {
            String pref_cust_data = getSPref(con).getString(PREF_CUST_DATA, "");

            JSONObject customerObj = new JSONObject(pref_cust_data);

            String midNm = customerObj.getString("CUST_MID_NM");
            if (midNm == null || midNm.trim().equalsIgnoreCase("null") || midNm.trim().length() <= 1)
                return midName;
            else return midNm;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return midName;
    }

    public String getLastName(Context con) {
        String lName = "";
        try {
            String pref_cust_data = getSPref(con).getString(PREF_CUST_DATA, "");

            JSONObject customerObj = new JSONObject(pref_cust_data);

            String name = customerObj.getString("CUST_LAST_NM");
            if (name == null || name.trim().equalsIgnoreCase("null") || name.trim().length() <= 1)
                return lName;
            else return name;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lName;
    }


    public SharedPreferences getSPref(Context c) {
        // The preferences are fetched from the first context passed and cached; later contexts are
        // ignored.
        if (pref == null) pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref;
    }


    /**
     * Reads a text file from the app's assets and returns its contents, or whatever was read
     * before a failure; errors are swallowed, so a missing asset yields "".
     */
    public String readFromfile(Context context, String path) {
        StringBuilder returnString = new StringBuilder();
        InputStream fIn = null;
        InputStreamReader isr = null;
        BufferedReader input = null;
        try {
            fIn = context.getResources().getAssets().open(path);
            isr = new InputStreamReader(fIn);
            input = new BufferedReader(isr);
            String line = "";
            while ((line = input.readLine()) != null) {
                // readLine strips line terminators and none are added back, so a file with lines
                // "a" and "b" comes back as "ab".
                returnString.append(line);
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                // Each stream is closed only if it was opened; a failure while closing is ignored
                // and does not change the returned text.
                if (isr != null)
                    isr.close();
                if (fIn != null)
                    fIn.close();
                if (input != null)
                    input.close();
            } catch (Exception e2) {
                e2.getMessage();
            }
        }
        return returnString.toString();
    }

    public String getDial123Number(Context con) {
        // Returns the same constant whatever context is passed.
        return "123";
    }
}
