/*
 * Builds SOAP request envelopes for the app's server web services and pairs each one with its
 * endpoint URL in a SoapToRest object. Every public get...RequestObject method takes the same
 * path: it puts its arguments into an ordered list of MyNameValuePair, passes that list to
 * convertNameValuePairToXML along with the service's method name, its two namespaces and a
 * namespace prefix, and stores the resulting XML as data and the service URL as url. The endpoint
 * strings are instance fields derived from BASE_URL when an instance is constructed. getInstance
 * hands out one shared instance for the whole process.
 */
package com.evlerel.ncc.mobile.utils.others;

import android.content.Context;
import android.util.Log;

import com.evlerel.ncc.mobile.pojos.MyNameValuePair;
import com.evlerel.ncc.mobile.pojos.SoapToRest;

import java.util.ArrayList;

/**
 * Holds only configuration strings plus the first caller's context. Each builder is stateless
 * apart from reading those fields, so calling the builders in any order gives the same output for
 * the same arguments.
 */
public class HttpUtils {
    
    //Demo
    String DEMO_BASE_URL="http://staging-server.example:8080";
    
    
    //Live
    String LIVE_BASE_URL=System.getProperty("ncc.server", "https://service-host.example");
    
    /**
     * BASE_URL takes LIVE_BASE_URL, which reads the system property ncc.server and falls back to a
     * fixed host when it is unset. Instance field initializers run in textual order, so this line
     * must stay above the endpoint URLs that concatenate it. Those URLs are fixed once the
     * instance is built, and assigning BASE_URL afterwards does not change them.
     */
    String BASE_URL=LIVE_BASE_URL;
    
    //Constructor context
    Context context;
    
    //=============For Axis V2=============//

    //URL
    public String LOGIN_SESSION_URL = BASE_URL + "/axis2/services/loginSessionSyncWs.loginSessionSyncWsHttpSoap12Endpoint";
    /**
     * Each service is described by four fields that its builder reads together. _URL is where the
     * request goes. _GET_NS is bound to the builder's prefix for the operation and inputInfo
     * elements. _XSD_NS is bound to the xsd prefix for every parameter element. _METHOD is the
     * local name of the operation element.
     */
    public String LOGIN_SESSION_GET_NS = "http://ebPACEngine/getLoginCheck/loginSessionSyncWs";
    public String LOGIN_SESSION_XSD_NS = "http://getLoginCheck/xsd";
    public String LOGIN_SESSION_METHOD = "loginSessionSyncWs";

    public String Problem_URL = BASE_URL + "/axis2/services/getProblemListWS.getProblemListWSHttpSoap12Endpoint";
    public String Problem_GET_NS = "http://ebPACEngine/webServiceCommon/getProblemListWS";
    public String Problem_XSD_NS = "http://webServiceCommon/xsd";
    public String Problem_METHOD = "getProblemListWS";
    
    /**
     * Unlike the other services, this URL ends in a ?wsdl query rather than naming an
     * HttpSoap12Endpoint path. It is used as given.
     */
    public String PushNotify_URL = BASE_URL + "/axis2/services/insertLoginRegId?wsdl";
    public String PushNotify_GET_NS = "http://ebPACEngine/MobilePkg/insertLoginRegId";
    public String PushNotify_XSD_NS = "http://MobilePkg/xsd";
    public String PushNotify_METHOD = "insertLoginRegId";
    
    public String Department_URL = BASE_URL + "/axis2/services/getDepartmentListWS.getDepartmentListWSHttpSoap12Endpoint";
    public String Department_GET_NS = "http://ebPACEngine/commonPackage/getDepartmentWs";
    public String Department_XSD_NS = "http://commonPackage/xsd";
    public String Department_METHOD = "getDepartmentListWS";

    public String District_URL = BASE_URL + "/axis2/services/getDistrictListWS.getDistrictListWSHttpSoap12Endpoint";
    public String District_GET_NS = "http://ebPACEngine/commonPackage/getDistrictListWS";
    public String District_XSD_NS = "http://commonPackage/xsd";
    public String District_METHOD = "getDistrictListWS";

    public String Address_URL = BASE_URL + "/axis2/services/getCustomerAddressDetails.getCustomerAddressDetailsHttpSoap12Endpoint";
    public String Address_GET_NS = "http://ebPACEngine/customerRegistration/getCustomerAddressDetails";
    public String Address_XSD_NS = "http://customerRegistration/xsd";
    public String Address_METHOD = "getCustomerAddressDetails";

    public String Announcement_URL = BASE_URL + "/axis2/services/ctLoadHomeWS.ctLoadHomeWSHttpSoap12Endpoint";
    public String Announcement_GET_NS = "http://ebPACEngine/commonPackage/ctLoadHomeWS";
    public String Announcement_XSD_NS = "http://commonPackage/xsd";
    public String Announcement_METHOD = "ctLoadHomeWS";

    public String FAQ_URL = BASE_URL + "/axis2/services/getFAQListWS.getFAQListWSHttpSoap12Endpoint";
    public String FAQ_GET_NS = "http://ebPACEngine/faqDetails/getFAQListWS";
    public String FAQ_XSD_NS = "http://faqDetails/xsd";
    public String FAQ_METHOD = "getFAQListWS";

    public String Useful_Info_URL = BASE_URL + "/axis2/services/usefulinfoWs.usefulinfoWsHttpSoap12Endpoint";
    public String Useful_Info_GET_NS = "http://ebPACEngine/commonPackage/usefulinfoWs";
    public String Useful_Info_XSD_NS = "http://commonPackage/xsd";
    public String Useful_Info_METHOD = "usefulinfoWs";

    public String Logout_URL = BASE_URL + "/axis2/services/logOutWs.logOutWsHttpSoap12Endpoint";
    public String Logout_GET_NS = "http://ebPACEngine/webServiceCommon/logOutWs";
    public String Logout_XSD_NS = "http://webServiceCommon/xsd";
    public String Logout_METHOD = "logOutWs";

    public String Ticket_History_URL = BASE_URL + "/axis2/services/fetchFollowClosedDetailsWS.fetchFollowClosedDetailsWSHttpSoap12Endpoint";
    public String Ticket_History_GET_NS = "http://ebPACEngine/getTicketDetails/fetchFollowClosedDetailsWS";
    public String Ticket_History_XSD_NS = "http://getTicketDetails/xsd";
    public String Ticket_History_METHOD = "fetchFollowClosedDetailsWS";
    
    public String View_Ticket_URL = BASE_URL + "/axis2/services/getCreatedTktDetailsWS.getCreatedTktDetailsWSHttpSoap12Endpoint";
    public String View_Ticket_GET_NS = "http://ebPACEngine/getTicketDetails/getCreatedTktDetailsWS";
    public String View_Ticket_XSD_NS = "http://getTicketDetails/xsd";
    public String View_Ticket_METHOD = "getCreatedTktDetailsWS";
    
    public String GET_FOLLOWUP_URL = BASE_URL + "/axis2/services/getFollowupHistoryListWS.getFollowupHistoryListWSHttpSoap12Endpoint";
    public String GET_FOLLOWUP_GET_NS = "http://ebPACEngine/followup/getFollowupHistoryList";
    public String GET_FOLLOWUP_XSD_NS = "http://followup/xsd";
    public String GET_FOLLOWUP_METHOD = "getFollowupHistoryListWS";

    public String Edit_Profile_URL = BASE_URL + "/axis2/services/getCustDetForLogin.getCustDetForLoginHttpSoap12Endpoint";
    public String Edit_Profile_GET_NS = "http://ebPACEngine/getLoginCheck/getCustDetForLogin";
    public String Edit_Profile_XSD_NS = "http://getLoginCheck/xsd";
    public String Edit_Profile_METHOD = "getCustDetForLogin";

    public String Update_Profile_URL = BASE_URL + "/axis2/services/updateCustomerDtlsWs.updateCustomerDtlsWsHttpSoap12Endpoint";
    public String Update_Profile_GET_NS = "http://ebPACEngine/customerRegistration/updateCustomerDtlsWs";
    public String Update_Profile_XSD_NS = "http://customerRegistration/xsd";
    public String Update_Profile_METHOD = "updateCustomerDtlsWs";
    
    

    /**
     * The namespace path here ends in NewTicketCreationWS while the URL and method name use
     * NewTicketCreationImagesWS. The four strings are independent, so none of them can be derived
     * from another when editing.
     */
    public String Create_Ticket_URL = BASE_URL + "/axis2/services/NewTicketCreationImagesWS.NewTicketCreationImagesWSHttpSoap12Endpoint";
    public String Create_Ticket_GET_NS = "http://ebPACEngine/insertTicketTechPack/NewTicketCreationWS";
    public String Create_Ticket_XSD_NS = "http://insertTicketTechPack/xsd";
    public String Create_Ticket_METHOD = "NewTicketCreationImagesWS";
    
    public String Follow_Up_URL = BASE_URL + "/axis2/services/updateFollowUpWrapperWS.updateFollowUpWrapperWSHttpSoap12Endpoint";
    public String Follow_Up_GET_NS = "http://ebPACEngine/getTicketDetails/updateFollowUpWrapperWS";
    public String Follow_Up_XSD_NS = "http://getTicketDetails/xsd";
    public String Follow_Up_METHOD = "updateFollowUpWrapperWS";
    

    //HTTPUtils instance
    static HttpUtils currentInstance;

    /**
     * All endpoint fields are initialized before this body runs, using whatever BASE_URL held at
     * that moment.
     */
    public HttpUtils(Context context) {
        this.context = context;
    }

    //To create instance
    public static HttpUtils getInstance(Context pContext) {

        // Creates the shared instance on the first call only. Later calls return it and ignore the
        // context they pass, so the instance keeps the first caller's context and the ncc.server
        // value read at that first construction.
        if (currentInstance == null) {
            currentInstance = new HttpUtils(pContext);
        }

        return currentInstance;
    }

    /**
     * Emits strSessionToken then userName under prefix log. The order in which pairs are added
     * becomes the order of elements inside inputInfo.
     */
    public SoapToRest getLoginRequestObject(String pUserName, String pSessionToken) {

        //Adding params
        ArrayList<MyNameValuePair> nameValuePairs1 = new ArrayList<>();

        MyNameValuePair mnvp1 = new MyNameValuePair("strSessionToken", pSessionToken);
        MyNameValuePair mnvp2 = new MyNameValuePair("userName", pUserName);
        nameValuePairs1.add(mnvp1);
        nameValuePairs1.add(mnvp2);

        SoapToRest str = new SoapToRest();
        str.setData(convertNameValuePairToXML(nameValuePairs1, LOGIN_SESSION_METHOD, LOGIN_SESSION_GET_NS, LOGIN_SESSION_XSD_NS, "log"));
        str.setUrl(LOGIN_SESSION_URL);

        return str;
    }
    
    /**
     * The parameter names are spelled strsessionToken and username here, unlike the
     * strSessionToken and userName used by other services. convertNameValuePairToXML writes names
     * verbatim as element names, and XML names are case-sensitive, so each spelling is kept
     * exactly as the service expects.
     */
    public SoapToRest getProblemRequestObject(String pOuId,String pTicketTypeId,String pSessionToken,String pUserName) {

        //Adding params
        ArrayList<MyNameValuePair> nameValuePairs1 = new ArrayList<>();

        MyNameValuePair mnvp1 = new MyNameValuePair("strOuId", pOuId);
        MyNameValuePair mnvp2 = new MyNameValuePair("strTicketTypeId", pTicketTypeId);
        MyNameValuePair mnvp3 = new MyNameValuePair("strsessionToken", pSessionToken);
        MyNameValuePair mnvp4 = new MyNameValuePair("username", pUserName);
        
        nameValuePairs1.add(mnvp1);
        nameValuePairs1.add(mnvp2);
        nameValuePairs1.add(mnvp3);
        nameValuePairs1.add(mnvp4);
        

        SoapToRest str = new SoapToRest();
        str.setData(convertNameValuePairToXML(nameValuePairs1, Problem_METHOD, Problem_GET_NS, Problem_XSD_NS, "get"));
        str.setUrl(Problem_URL);

        return str;
    }
    
    /**
     * strOsType is always the fixed text Android, whatever the caller passes. Only the IMEI and
     * registration id come from the arguments.
     */
    public SoapToRest getPushNotificationRequestObject(String pImeiNo,String pRegId) {

        //Adding params
        ArrayList<MyNameValuePair> nameValuePairs1 = new ArrayList<>();

        MyNameValuePair mnvp1 = new MyNameValuePair("strImeiNo", pImeiNo);
        MyNameValuePair mnvp2 = new MyNameValuePair("strRegId", pRegId);
        MyNameValuePair mnvp3 = new MyNameValuePair("strOsType","Android");
        
        nameValuePairs1.add(mnvp1);
        nameValuePairs1.add(mnvp2);
        nameValuePairs1.add(mnvp3);

        SoapToRest str = new SoapToRest();
        
        String requestString=convertNameValuePairToXML(nameValuePairs1, PushNotify_METHOD, PushNotify_GET_NS, PushNotify_XSD_NS, "ins");
        
        // Writes the whole envelope, including the registration id, to the debug log before
        // returning. No other builder logs its request.
        Log.d("Request for GCM", requestString);
        
        str.setData(requestString);
        str.setUrl(PushNotify_URL);

        return str;
    }

    /**
     * The organization id argument is sent under the element name strOuId, the same name the
     * problem-list request uses.
     */
    public SoapToRest getDepartmentRequestObject(String pOrganizationId, String pSessionToken, String pUserName) {

        //Adding params
        ArrayList<MyNameValuePair> nameValuePairs = new ArrayList<>();

        MyNameValuePair mnvp1 = new MyNameValuePair("strOuId", pOrganizationId);
        MyNameValuePair mnvp2 = new MyNameValuePair("strSessionToken", pSessionToken);
        MyNameValuePair mnvp3 = new MyNameValuePair("userName", pUserName);

        nameValuePairs.add(mnvp1);
        nameValuePairs.add(mnvp2);
        nameValuePairs.add(mnvp3);

        SoapToRest str = new SoapToRest();
        str.setData(convertNameValuePairToXML(nameValuePairs, Department_METHOD, Department_GET_NS, Department_XSD_NS, "get"));
        str.setUrl(Department_URL);

        return str;
    }

    /**
     * Sends only the session token and user name. The district list request carries no other
     * filter.
     */
    public SoapToRest getDistrictRequestObject(String pSessionToken, String pUserName) {

        //Adding params
        ArrayList<MyNameValuePair> nameValuePairs = new ArrayList<>();

        MyNameValuePair mnvp1 = new MyNameValuePair("strSessionToken", pSessionToken);
        MyNameValuePair mnvp2 = new MyNameValuePair("userName", pUserName);

        nameValuePairs.add(mnvp1);
        nameValuePairs.add(mnvp2);

        SoapToRest str = new SoapToRest();
        str.setData(convertNameValuePairToXML(nameValuePairs, District_METHOD, District_GET_NS, District_XSD_NS, "get"));
        str.setUrl(District_URL);

        return str;
    }

    /**
     * The customer id is added first, so it comes before the session token and user name inside
     * inputInfo.
     */
    public SoapToRest getAddressRequestObject(String pSessionToken, String pUserName, String pCustomerId) {

        //Adding params
        ArrayList<MyNameValuePair> nameValuePairs = new ArrayList<>();

        MyNameValuePair mnvp1 = new MyNameValuePair("strCustomerId", pCustomerId);
        MyNameValuePair mnvp2 = new MyNameValuePair("strSessionToken", pSessionToken);
        MyNameValuePair mnvp3 = new MyNameValuePair("userName", pUserName);

        nameValuePairs.add(mnvp1);
        nameValuePairs.add(mnvp2);
        nameValuePairs.add(mnvp3);

        SoapToRest str = new SoapToRest();
        str.setData(convertNameValuePairToXML(nameValuePairs, Address_METHOD, Address_GET_NS, Address_XSD_NS, "get"));
        str.setUrl(Address_URL);

        return str;
    }

    /**
     * This service takes sessionToken without the str prefix, and its envelope uses prefix ctl.
     */
    public SoapToRest getAnnouncementRequestObject(String pSessionToken, String pUserName) {

        //Adding params
        ArrayList<MyNameValuePair> nameValuePairs = new ArrayList<>();

        MyNameValuePair mnvp1 = new MyNameValuePair("sessionToken", pSessionToken);
        MyNameValuePair mnvp2 = new MyNameValuePair("userName", pUserName);

        nameValuePairs.add(mnvp1);
        nameValuePairs.add(mnvp2);

        SoapToRest str = new SoapToRest();
        str.setData(convertNameValuePairToXML(nameValuePairs, Announcement_METHOD, Announcement_GET_NS, Announcement_XSD_NS, "ctl"));
        str.setUrl(Announcement_URL);

        return str;
    }

    /**
     * Same two parameters and spellings as the logout request. Only the method, namespaces and URL
     * differ.
     */
    public SoapToRest getFAQRequestObject(String pSessionToken, String pUserName) {

        //Adding params
        ArrayList<MyNameValuePair> nameValuePairs = new ArrayList<>();

        MyNameValuePair mnvp1 = new MyNameValuePair("strSessionToken", pSessionToken);
        MyNameValuePair mnvp2 = new MyNameValuePair("userName", pUserName);

        nameValuePairs.add(mnvp1);
        nameValuePairs.add(mnvp2);

        SoapToRest str = new SoapToRest();
        str.setData(convertNameValuePairToXML(nameValuePairs, FAQ_METHOD, FAQ_GET_NS, FAQ_XSD_NS, "get"));
        str.setUrl(FAQ_URL);

        return str;
    }

    /**
     * Uses sessionToken without the str prefix and the namespace prefix usef.
     */
    public SoapToRest getUsefulInfoRequestObject(String pSessionToken, String pUserName) {

        //Adding params
        ArrayList<MyNameValuePair> nameValuePairs = new ArrayList<>();

        MyNameValuePair mnvp1 = new MyNameValuePair("sessionToken", pSessionToken);
        MyNameValuePair mnvp2 = new MyNameValuePair("userName", pUserName);

        nameValuePairs.add(mnvp1);
        nameValuePairs.add(mnvp2);

        SoapToRest str = new SoapToRest();
        str.setData(convertNameValuePairToXML(nameValuePairs, Useful_Info_METHOD, Useful_Info_GET_NS, Useful_Info_XSD_NS, "usef"));
        str.setUrl(Useful_Info_URL);

        return str;
    }

    /**
     * The prefix log is also used by the login request. A prefix is only a local binding inside
     * one envelope, so reusing it across services is harmless.
     */
    public SoapToRest getLogoutRequestObject(String pSessionToken, String pUserName) {

        //Adding params
        ArrayList<MyNameValuePair> nameValuePairs = new ArrayList<>();

        MyNameValuePair mnvp1 = new MyNameValuePair("strSessionToken", pSessionToken);
        MyNameValuePair mnvp2 = new MyNameValuePair("userName", pUserName);

        nameValuePairs.add(mnvp1);
        nameValuePairs.add(mnvp2);

        SoapToRest str = new SoapToRest();
        str.setData(convertNameValuePairToXML(nameValuePairs, Logout_METHOD, Logout_GET_NS, Logout_XSD_NS, "log"));
        str.setUrl(Logout_URL);

        return str;
    }

    /**
     * Sends only sessionToken and userName, with no ticket id, under prefix fet.
     */
    public SoapToRest getTicketHistoryRequestObject(String pSessionToken, String pUserName) {

        //Adding params
        ArrayList<MyNameValuePair> nameValuePairs = new ArrayList<>();

        MyNameValuePair mnvp1 = new MyNameValuePair("sessionToken", pSessionToken);
        MyNameValuePair mnvp2 = new MyNameValuePair("userName", pUserName);

        nameValuePairs.add(mnvp1);
        nameValuePairs.add(mnvp2);

        SoapToRest str = new SoapToRest();
        str.setData(convertNameValuePairToXML(nameValuePairs, Ticket_History_METHOD, Ticket_History_GET_NS, Ticket_History_XSD_NS, "fet"));
        str.setUrl(Ticket_History_URL);

        return str;
    }
    
    /**
     * The ticket id is added last, after the session token and user name.
     */
    public SoapToRest getViewTicketRequestObject(String pSessionToken,String pUserName,String pTicketId) {

        //Adding params
        ArrayList<MyNameValuePair> nameValuePairs = new ArrayList<>();
        
        MyNameValuePair mnvp1 = new MyNameValuePair("strSessionToken", pSessionToken);
        MyNameValuePair mnvp2 = new MyNameValuePair("userName", pUserName);
        MyNameValuePair mnvp3 = new MyNameValuePair("strTicketId", pTicketId);
        
        nameValuePairs.add(mnvp1);
        nameValuePairs.add(mnvp2);
        nameValuePairs.add(mnvp3);

        SoapToRest str = new SoapToRest();
        str.setData(convertNameValuePairToXML(nameValuePairs, View_Ticket_METHOD, View_Ticket_GET_NS, View_Ticket_XSD_NS, "get"));
        str.setUrl(View_Ticket_URL);

        return str;
    }
    
    
    /**
     * Same three parameter names and order as the view-ticket request, but aimed at the follow-up
     * history service.
     */
    public SoapToRest getGetFollowupRequestObject(String pSessionToken,
            String pUserName,String pTicketID) {
        //Adding params
        ArrayList<MyNameValuePair> nameValuePairs = new ArrayList<>();
        
        MyNameValuePair mnvp1 = new MyNameValuePair("strSessionToken", pSessionToken);
        MyNameValuePair mnvp2 = new MyNameValuePair("userName", pUserName);
        MyNameValuePair mnvp3 = new MyNameValuePair("strTicketId", pTicketID);
        
        nameValuePairs.add(mnvp1);
        nameValuePairs.add(mnvp2);
        nameValuePairs.add(mnvp3);

        SoapToRest str = new SoapToRest();
        str.setData(convertNameValuePairToXML(nameValuePairs, GET_FOLLOWUP_METHOD, GET_FOLLOWUP_GET_NS, GET_FOLLOWUP_XSD_NS, "get"));
        str.setUrl(GET_FOLLOWUP_URL);

        return str;
    }

    /**
     * Sends sessionToken and userName to the getCustDetForLogin service under prefix get.
     */
    public SoapToRest getEditProfileRequestObject(String pSessionToken, String pUserName) {

        //Adding params
        ArrayList<MyNameValuePair> nameValuePairs = new ArrayList<>();

        MyNameValuePair mnvp1 = new MyNameValuePair("sessionToken", pSessionToken);
        MyNameValuePair mnvp2 = new MyNameValuePair("userName", pUserName);

        nameValuePairs.add(mnvp1);
        nameValuePairs.add(mnvp2);

        SoapToRest str = new SoapToRest();
        str.setData(convertNameValuePairToXML(nameValuePairs, Edit_Profile_METHOD, Edit_Profile_GET_NS, Edit_Profile_XSD_NS, "get"));
        str.setUrl(Edit_Profile_URL);

        return str;
    }

    /**
     * The elements are emitted in exactly the reverse of the argument order: userName first, then
     * strsessionToken, then strSimPang down to strAltContactNo last. All 14 arguments are Strings,
     * so a caller that swaps two positions still compiles and silently sends values under the
     * wrong names.
     */
    public SoapToRest getUpdateProfileRequestObject(String pAltContactNo, String pContactNo, String pCustName, String pDistrict, String pDoorNo,
            String pEmailId, String pFloor, String pJalan, String pKampung, String pMukim,
            String pPostCode, String pSimPang, String pSessionToken, String pUserName) {
        //Adding params
        ArrayList<MyNameValuePair> nameValuePairs = new ArrayList<>();

        MyNameValuePair mnvp1 = new MyNameValuePair("userName", pUserName);
        MyNameValuePair mnvp2 = new MyNameValuePair("strsessionToken", pSessionToken);
        MyNameValuePair mnvp3 = new MyNameValuePair("strSimPang", pSimPang);
        MyNameValuePair mnvp4 = new MyNameValuePair("strPostCode", pPostCode);
        MyNameValuePair mnvp5 = new MyNameValuePair("strMukim", pMukim);
        MyNameValuePair mnvp6 = new MyNameValuePair("strKampung", pKampung);
        MyNameValuePair mnvp7 = new MyNameValuePair("strJalan", pJalan);
        MyNameValuePair mnvp8 = new MyNameValuePair("strFloor", pFloor);
        MyNameValuePair mnvp9 = new MyNameValuePair("strEmailId", pEmailId);
        MyNameValuePair mnvp10 = new MyNameValuePair("strDoorNo", pDoorNo);
        MyNameValuePair mnvp11 = new MyNameValuePair("strDistrict", pDistrict);
        MyNameValuePair mnvp12 = new MyNameValuePair("strCustName", pCustName);
        MyNameValuePair mnvp13 = new MyNameValuePair("strContactNo", pContactNo);
        MyNameValuePair mnvp14 = new MyNameValuePair("strAltContactNo", pAltContactNo);

        nameValuePairs.add(mnvp1);
        nameValuePairs.add(mnvp2);
        nameValuePairs.add(mnvp3);
        nameValuePairs.add(mnvp4);
        nameValuePairs.add(mnvp5);
        nameValuePairs.add(mnvp6);
        nameValuePairs.add(mnvp7);
        nameValuePairs.add(mnvp8);
        nameValuePairs.add(mnvp9);
        nameValuePairs.add(mnvp10);
        nameValuePairs.add(mnvp11);
        nameValuePairs.add(mnvp12);
        nameValuePairs.add(mnvp13);
        nameValuePairs.add(mnvp14);

        SoapToRest str = new SoapToRest();
        
        // The envelope is kept in a local variable before it is stored; unlike the
        // push-notification request, it is not logged.
        String requestString=convertNameValuePairToXML(nameValuePairs, Update_Profile_METHOD, Update_Profile_GET_NS, Update_Profile_XSD_NS, "upd");
        
        str.setData(requestString);
        str.setUrl(Update_Profile_URL);

        return str;
    }
    
    /**
     * Takes 39 positional String arguments and emits 42 elements. The extra elements are fixed
     * values that do not come from the arguments. Because every parameter is a String, the
     * compiler cannot catch a caller passing them in the wrong order.
     */
    public SoapToRest getCreateTicketRequestObject(String pIsRegisteredAddress,String pObjNewFile,String pObjNewFile2,String pStrAddress,String pStrAttachment,String pStrAttachmentLat,String pStrAttachmentLong,
            String pStrAttachment2,String pStrAttachment2Lat,String pStrAttachment2Long,String pStrAttachment3,String pStrAttachment3Lat,String pStrAttachment3Long,
            String pStrAttachment4,String pStrAttachment4Lat,String pStrAttachment4Long,String pStrAttachment5,String pStrAttachment5Lat,String pStrAttachment5Long,
            String pStrAttachmentIsExist,String pStrAttachmentIsExist2,String pStrAttachmentIsExist3,String pStrAttachmentIsExist4,String pStrAttachmentIsExist5,
            String pStrBuildName,String pStrDaerak,String pStrDoorNo,String pStrFileExt,String pStrFileName,String pStrJalan,String pStrKampung,
            String pStrMukim,String pStrPostCode,String pStrPostalCode,String pStrServiceNumber,String pStrSessionToken,String pStrSimpang,
            String pStrTktDesc,String pUserName) {

        //Adding params
        ArrayList<MyNameValuePair> nameValuePairs2 = new ArrayList<>();

        //For a registered address ("Y") the address fields are sent empty
        boolean isRegisteredAddress = pIsRegisteredAddress != null && pIsRegisteredAddress.equals("Y");

        // isRegisteredAddress and strAddress are sent as passed, even when the detailed address
        // fields below are blanked.
        MyNameValuePair mnvp1 = new MyNameValuePair("isRegisteredAddress",pIsRegisteredAddress );
        MyNameValuePair mnvp2 = new MyNameValuePair("objNewFile",pObjNewFile );
        MyNameValuePair mnvp3 = new MyNameValuePair("strAddress", pStrAddress);
        MyNameValuePair mnvp4 = new MyNameValuePair("strAttachment", pStrAttachment);
        MyNameValuePair mnvp5 = new MyNameValuePair("strAttachmentLat", pStrAttachmentLat);
        MyNameValuePair mnvp6 = new MyNameValuePair("strAttachmentLong", pStrAttachmentLong);
        
        MyNameValuePair mnvp7 = new MyNameValuePair("strAttachment2", pStrAttachment2);
        
        MyNameValuePair mnvp8 = new MyNameValuePair("strAttachment2Lat", pStrAttachment2Lat);
        MyNameValuePair mnvp9 = new MyNameValuePair("strAttachment2Long", pStrAttachment2Long);
        MyNameValuePair mnvp10 = new MyNameValuePair("strAttachment3", pStrAttachment3);
        MyNameValuePair mnvp11 = new MyNameValuePair("strAttachment3Lat", pStrAttachment3Lat);
        
        MyNameValuePair mnvp12 = new MyNameValuePair("strAttachment3Long", pStrAttachment3Long);
        MyNameValuePair mnvp13 = new MyNameValuePair("strAttachment4", pStrAttachment4);
        MyNameValuePair mnvp14 = new MyNameValuePair("strAttachment4Lat", pStrAttachment4Lat);
        MyNameValuePair mnvp15 = new MyNameValuePair("strAttachment4Long", pStrAttachment4Long);
        
        MyNameValuePair mnvp16 = new MyNameValuePair("strAttachment5", pStrAttachment5);
        MyNameValuePair mnvp17 = new MyNameValuePair("strAttachment5Lat", pStrAttachment5Lat);
        MyNameValuePair mnvp18 = new MyNameValuePair("strAttachment5Long", pStrAttachment5Long);
        
        MyNameValuePair mnvp19 = new MyNameValuePair("strAttachmentIsExist", pStrAttachmentIsExist);
        MyNameValuePair mnvp20= new MyNameValuePair("strAttachmentIsExist2", pStrAttachmentIsExist2);
        MyNameValuePair mnvp21 = new MyNameValuePair("strAttachmentIsExist3", pStrAttachmentIsExist3);
        MyNameValuePair mnvp22 = new MyNameValuePair("strAttachmentIsExist4", pStrAttachmentIsExist4);
        MyNameValuePair mnvp23 = new MyNameValuePair("strAttachmentIsExist5", pStrAttachmentIsExist5);
        
        MyNameValuePair mnvp24 = new MyNameValuePair("strBuildName",isRegisteredAddress ? "" : pStrBuildName );
        MyNameValuePair mnvp25 = new MyNameValuePair("strDaerak",isRegisteredAddress ? "" : pStrDaerak );
        MyNameValuePair mnvp26 = new MyNameValuePair("strDoorNo",isRegisteredAddress ? "" : pStrDoorNo );
        MyNameValuePair mnvp27 = new MyNameValuePair("strJalan",isRegisteredAddress ? "" : pStrJalan );
        MyNameValuePair mnvp28 = new MyNameValuePair("strKampung",isRegisteredAddress ? "" : pStrKampung );
        MyNameValuePair mnvp29 = new MyNameValuePair("strMukim",isRegisteredAddress ? "" : pStrMukim );
        
        // strPostCode is not blanked for a registered address, while strPostalCode on the next
        // line is.
        MyNameValuePair mnvp30 = new MyNameValuePair("strPostCode",pStrPostCode );
        MyNameValuePair mnvp31 = new MyNameValuePair("strPostalCode",isRegisteredAddress ? "" : pStrPostalCode );
        MyNameValuePair mnvp32 = new MyNameValuePair("strSimpang",isRegisteredAddress ? "" : pStrSimpang );
        // strDep, strProblemCode, strTicketType and strTicketTypeId are hard-coded constants, so
        // every ticket created here carries the same department, problem code and ticket type
        // regardless of the arguments.
        MyNameValuePair mnvp33 = new MyNameValuePair("strDep", "OPU0000002");
        MyNameValuePair mnvp34 = new MyNameValuePair("strFileExt",pStrFileExt );
        MyNameValuePair mnvp35 = new MyNameValuePair("strFileName",pStrFileName );
        MyNameValuePair mnvp36 = new MyNameValuePair("strProblemCode","CPROB0010");
        MyNameValuePair mnvp37 = new MyNameValuePair("strServiceNumber",pStrServiceNumber );
        
        MyNameValuePair mnvp38 = new MyNameValuePair("strSessionToken",pStrSessionToken );
        MyNameValuePair mnvp39 = new MyNameValuePair("strTicketType","Enquiry");
        MyNameValuePair mnvp40 = new MyNameValuePair("strTicketTypeId","TTY0001");
        MyNameValuePair mnvp41 = new MyNameValuePair("strTktDesc",pStrTktDesc );
        MyNameValuePair mnvp42 = new MyNameValuePair("userName",pUserName );
        

        nameValuePairs2.add(mnvp1);
        nameValuePairs2.add(mnvp2);
        nameValuePairs2.add(mnvp3);
        nameValuePairs2.add(mnvp4);
        nameValuePairs2.add(mnvp5);
        nameValuePairs2.add(mnvp6);
        nameValuePairs2.add(mnvp7);
        nameValuePairs2.add(mnvp8);
        nameValuePairs2.add(mnvp9);
        nameValuePairs2.add(mnvp10);
        nameValuePairs2.add(mnvp11);
        nameValuePairs2.add(mnvp12);
        nameValuePairs2.add(mnvp13);
        nameValuePairs2.add(mnvp14);
        nameValuePairs2.add(mnvp15);
        nameValuePairs2.add(mnvp16);
        nameValuePairs2.add(mnvp17);
        nameValuePairs2.add(mnvp18);
        nameValuePairs2.add(mnvp19);
        nameValuePairs2.add(mnvp20);
        nameValuePairs2.add(mnvp21);
        nameValuePairs2.add(mnvp22);
        nameValuePairs2.add(mnvp23);
        nameValuePairs2.add(mnvp24);
        nameValuePairs2.add(mnvp25);
        nameValuePairs2.add(mnvp26);
        nameValuePairs2.add(mnvp27);
        nameValuePairs2.add(mnvp28);
        nameValuePairs2.add(mnvp29);
        // mnvp31 and mnvp32 are added before mnvp30, so the element order is strPostalCode,
        // strSimpang, then strPostCode. Changing this order changes the element order in the
        // envelope.
        nameValuePairs2.add(mnvp31);
        nameValuePairs2.add(mnvp32);
        nameValuePairs2.add(mnvp30);
        nameValuePairs2.add(mnvp33);
        nameValuePairs2.add(mnvp34);
        nameValuePairs2.add(mnvp35);
        nameValuePairs2.add(mnvp36);
        nameValuePairs2.add(mnvp37);
        nameValuePairs2.add(mnvp38);
        nameValuePairs2.add(mnvp39);
        nameValuePairs2.add(mnvp40);
        nameValuePairs2.add(mnvp41);
        nameValuePairs2.add(mnvp42);

        SoapToRest str = new SoapToRest();

        
        // The whole list, in its add order, becomes the inputInfo content under prefix new.
        String requestString=convertNameValuePairToXML(nameValuePairs2, Create_Ticket_METHOD, Create_Ticket_GET_NS, Create_Ticket_XSD_NS, "new");
        
        str.setData(requestString);
        str.setUrl(Create_Ticket_URL);
        
        return str;
    }
    
    /**
     * As with the profile update, the elements come out in reverse argument order: userName,
     * strTicketId, strServiceId, strPriorityCode, strComments, then sessionToken.
     */
    public SoapToRest getFollowUpRequestObject(String pSessionToken,String pComments,String pPriorityCode,String pServiceId,
            String pTicketId,String pUserName) {
        //Adding params
        ArrayList<MyNameValuePair> nameValuePairs1 = new ArrayList<>();

        MyNameValuePair mnvp1 = new MyNameValuePair("userName", pUserName);
        MyNameValuePair mnvp2 = new MyNameValuePair("strTicketId", pTicketId);
        MyNameValuePair mnvp3 = new MyNameValuePair("strServiceId", pServiceId);
        // The argument pPriorityCode is sent under the name strPriorityCode.
        MyNameValuePair mnvp4 = new MyNameValuePair("strPriorityCode", pPriorityCode);
        MyNameValuePair mnvp5 = new MyNameValuePair("strComments", pComments);
        // The session token goes under sessionToken without the str prefix, unlike the strTicketId
        // and strServiceId names in the same request.
        MyNameValuePair mnvp6 = new MyNameValuePair("sessionToken", pSessionToken);
        

        nameValuePairs1.add(mnvp1);
        nameValuePairs1.add(mnvp2);
        nameValuePairs1.add(mnvp3);
        nameValuePairs1.add(mnvp4);
        nameValuePairs1.add(mnvp5);
        nameValuePairs1.add(mnvp6);
        

        SoapToRest str = new SoapToRest();
        // The prefix upd is shared with the profile update. Each envelope declares its own
        // binding, so the two do not interfere.
        str.setData(convertNameValuePairToXML(nameValuePairs1, Follow_Up_METHOD, Follow_Up_GET_NS, Follow_Up_XSD_NS, "upd"));
        str.setUrl(Follow_Up_URL);

        return str;
    }

    /**
     * Produces a single-line envelope: Envelope, an empty Header, Body, prefix:method,
     * prefix:inputInfo, and one xsd:name element per pair in list order. For example, prefix log,
     * method logOutWs and one pair userName=a give "<log:logOutWs> <log:inputInfo>
     * <xsd:userName>a</xsd:userName> </log:inputInfo> </log:logOutWs>" inside the Body. The spaces
     * between tags are just whitespace text.
     */
    public String convertNameValuePairToXML(ArrayList<MyNameValuePair> pNameValuePairs, String pMethod, String _GET_NS, String _XSD_NS, String pPrefix) {
        // Starting from an empty string means a failure inside the try returns whatever was
        // appended so far, rather than null.
        String str = "";

        try {
            // The envelope namespace is the standard SOAP 1.1 one. pPrefix is bound to _GET_NS,
            // and the xsd prefix is bound to the service's _XSD_NS rather than to the XML Schema
            // namespace.
            str += "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"" +
                    " xmlns:" + pPrefix + "=\"" + _GET_NS + "\"" +
                    " xmlns:xsd=\"" + _XSD_NS + "\"> <soapenv:Header/>"
                    + " <soapenv:Body> <" + pPrefix + ":" + pMethod + ">"
                    + " <" + pPrefix + ":inputInfo>";

            // Only values pass through escapeXml; names are written raw, so they must already be
            // valid XML element names. A null value makes escapeXml return null, and string
            // concatenation then writes the four characters null as the element's text.
            for (int i = 0; i < pNameValuePairs.size(); i++) {
                str = str + " <xsd:" + pNameValuePairs.get(i).getName() + ">" + escapeXml(pNameValuePairs.get(i).getValue()) + "</xsd:" + pNameValuePairs.get(i).getName() + ">";
            }
            // The closing tags mirror the opening ones in reverse, so pPrefix and pMethod must be
            // the same strings used above.
            str = str + " </" + pPrefix + ":inputInfo> </" + pPrefix + ":" + pMethod + ">"
                    + " </soapenv:Body> </soapenv:Envelope>";
        } catch (Exception e) {
            // Any exception, such as a null list or a null element in it, is only printed. The
            // method then returns the partly built string, for example just the opening tags when
            // the list itself is null.
            e.printStackTrace();
        }
        return str;

    }

    //Escapes XML special characters in a value; null stays null
    private static String escapeXml(String pValue) {
        // Returning early skips the replace calls, which cannot run on a null receiver.
        if (pValue == null) {
            return null;
        }
        // "&" must be replaced first. Otherwise the ampersands introduced by the later
        // replacements would be escaped again, turning "<" into "&amp;lt;". For example, "a<b&c"
        // becomes "a&lt;b&amp;c".
        return pValue.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

}
