/*
 * Runs the signed-in screen: a drawer layout whose left menu swaps fragments into a single
 * container, under a header that switches between a menu arrow and a back arrow. Navigation goes
 * through changeFragment, which names each back stack entry it adds after the fragment's class, so
 * getActiveFragment can find the top screen by tag and the menu can skip reopening the screen
 * already shown. Actions that need confirmation open a yes-or-no dialog, and its request code
 * comes back to onYesClicked to log out, call or finish. The fetch methods build a request with
 * HttpUtils, post it with an async task, parse the JSON reply, cache parts in shared preferences
 * and then open the matching fragment, with the application's progress indicator shown before the
 * request and hidden in the callbacks.
 */
package com.evlerel.ncc.mobile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlerel.R;
import com.evlerel.ncc.mobile.connection_utils.AsyncTaskListener;
import com.evlerel.ncc.mobile.connection_utils.LogoutAsyncTaskPost;
import com.evlerel.ncc.mobile.connection_utils.TransAsyncTaskPost;
import com.evlerel.ncc.mobile.engine.CheckInternetActivity;
import com.evlerel.ncc.mobile.engine.JsonResponse;
import com.evlerel.ncc.mobile.engine.RequestBodyGenerator;
import com.evlerel.ncc.mobile.engine.ServerConnectorAsyncTask;
import com.evlerel.ncc.mobile.engine.WorkflowParamsReqBO;
import com.evlerel.ncc.mobile.fragments.AddComplaintFragment;
import com.evlerel.ncc.mobile.fragments.AnnouncementFragment;
import com.evlerel.ncc.mobile.fragments.CreateProfileFragment;
import com.evlerel.ncc.mobile.fragments.FaqFragment;
import com.evlerel.ncc.mobile.fragments.HomeFragment;
import com.evlerel.ncc.mobile.fragments.NotificationFragment;
import com.evlerel.ncc.mobile.fragments.ProfileFragment;
import com.evlerel.ncc.mobile.fragments.TicketHistoryFragment;
import com.evlerel.ncc.mobile.fragments.UsefulFragment;
import com.evlerel.ncc.mobile.fragments.WebFragment;
import com.evlerel.ncc.mobile.pojos.SoapToRest;
import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.evlerel.ncc.mobile.utils.others.FuncUtils;
import com.evlerel.ncc.mobile.utils.others.HttpFuncUtils;
import com.evlerel.ncc.mobile.utils.others.HttpUtils;
import com.evlerel.ncc.mobile.utils.widget.ArrowDrawer;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the drawer items and as the communicator for FuncUtils and
 * HttpFuncUtils, so onSuccess, onFailure and onYesClicked are called back from those helpers.
 */
public class LandingActivity extends FragmentActivity implements View.OnClickListener,FuncUtils.FuncUtilsCommunicator,HttpFuncUtils.HttpFuncUtilsCommunicator{

	/**
	 * The activity itself, held as a Context and passed to the dialogs, helpers and async tasks.
	 */
	Context context = this;
	private static final int PICK_FROM_CAMERA = 1, PICK_FROM_FILE = 2,CROP_REQ=3; 
	public DrawerLayout drawlayout1;
	private boolean flipped;
	public ImageView imgMenu,imgBack,imgHeaderLogo;

	/**
	 * Static and set in onCreate, so changeFragment always works on the support fragment manager
	 * of the most recently created instance of this activity.
	 */
	public static FragmentManager manager;
	public TextView txtAppHeader;
	public TextView txtCall;
	public static Uri imageUri;

	/**
	 * Menu-button arrow driven by the drawer listener, which keeps the last slide fraction, from 0
	 * when closed to 1 when open, in offset.
	 */
	private ArrowDrawer drawerArrowDrawable;
	private float offset;

	DataUtils dataUtils; 
	/**
	 * Request codes passed to showYesOrNoDialog and matched again in onYesClicked, so they must
	 * stay distinct.
	 */
	int ACTION_LOGOUT = 1, ACTION_CALL = 2,ACTION_EXIT=3;
	public LinearLayout layLeftMenu;

	/**
	 * Reused for each web-link screen built in onClick and carries that link's url and title
	 * arguments.
	 */
	private Fragment mFragment;
	private Bundle bundle;

	@Override
	public void onSuccess(int reqCode, String message, int status, JSONObject response) {
		changeFragment(AddComplaintFragment.newInstance(), true);
	}

	@Override
	public void onFailure(int reqCode, String message) {
		try {
			FuncUtils.showNotifyDialog(context, "NCC Note!", message);
			((NCC) getApplicationContext()).hideProgress(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landing);
		FuncUtils.changeStatusBarColor(context);
		
		// Must be assigned before the first changeFragment call below, because that method uses
		// this static manager.
		manager = getSupportFragmentManager();
		
		imgMenu = (ImageView) findViewById(R.id.imgHeaderMenu);
		imgBack = (ImageView) findViewById(R.id.imgHeaderBack);
		// These three views are looked up before setupLeftMenu, which attaches listeners to them
		// and sets their visibility right away.
		txtCall = (TextView) findViewById(R.id.txtCall);
		
		dataUtils = DataUtils.getInstance(context);
		// Also finds drawlayout1, layLeftMenu, txtAppHeader and imgHeaderLogo, which
		// changeFragment, configHeader and onBackPressed depend on.
		setupLeftMenu();
		Bundle bundle = getIntent().getExtras();
		// A launch that carries NotificationFlag opens the announcements list first, and the frag
		// extra below is still read afterwards.
		if(bundle!=null && getIntent().getExtras().getString("NotificationFlag")!= null)
		{
			changeFragment(AnnouncementFragment.newInstance(),
					true);
			
		}
		if (bundle != null) {
			try {
				// getInt returns 0 when the key is missing, so an intent with extras but no frag
				// value takes the frag == 0 branch.
				int frag = getIntent().getExtras().getInt("frag");
				// 0 opens home only when the stack is empty, -1 opens profile creation, 5 opens
				// home whatever is stacked, and any other value adds no screen.
				if (frag == 0) {
					Log.d("Check", "InSide Activity");
					if (getSupportFragmentManager().getBackStackEntryCount() == 0)
					{
						Log.d("Inside this", "Back");
						changeFragment(HomeFragment.newInstance(), true);
					}
					else {
						getFragmentManager().popBackStack();
					}
				} else if (frag == -1) {
						changeFragment(CreateProfileFragment.newInstance(),true);
				}
				else if(frag == 5)
				{
					changeFragment(HomeFragment.newInstance(), true);
				}
			} catch (Exception e) {
				// Any failure while reading the extras falls back to the same home-or-pop choice
				// as frag == 0.
				e.printStackTrace();
				Log.d("Check", "Inside worst catch block");
				if (getSupportFragmentManager().getBackStackEntryCount() == 0)
					changeFragment(HomeFragment.newInstance(), true);
				else {
					getFragmentManager().popBackStack();
				}
			}
		} else {
			// With no extras at all, home is shown when nothing is stacked yet.
			if (getSupportFragmentManager().getBackStackEntryCount() == 0){
				changeFragment(HomeFragment.newInstance(), true);
			}
			else {
				getFragmentManager().popBackStack();
			}
		}
	}

	/**
	 * Back mode hides the menu button and logo, puts a flipped arrow on imgBack and locks the
	 * drawer shut, so a swipe can't open the menu while the screen offers back. The title is
	 * applied only when it isn't null, so a null title leaves the header text as it was. Menu mode
	 * unlocks the drawer, hides the title and resets the call label.
	 */
	public void configHeader(boolean isBack, String title)
	{
		if(isBack)
		{
			imgMenu.setVisibility(View.GONE);
			imgHeaderLogo.setVisibility(View.INVISIBLE);
			
			Resources res = getResources();
			ArrowDrawer drawerArrowDrawable = new ArrowDrawer(res);
			drawerArrowDrawable.setStrokeColor(res.getColor(R.color.white));
			drawerArrowDrawable.setFlip(true);
			// 0.996 lies just past the 0.995 point at which the drawer listener sets the flip, so
			// the back icon is drawn like the arrow of a fully opened drawer.
			drawerArrowDrawable.setParameter(0.996f);
			imgBack.setImageDrawable(drawerArrowDrawable);
			imgBack.setVisibility(View.VISIBLE);
			drawlayout1.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			
			if(title!=null)
			{
				txtAppHeader.setText(title);
				txtAppHeader.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			drawlayout1.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			imgMenu.setVisibility(View.VISIBLE);
			imgBack.setVisibility(View.GONE);
			txtAppHeader.setVisibility(View.GONE);
			imgHeaderLogo.setVisibility(View.VISIBLE); 
			// Restores the exact text that the txtCall listener compares against to choose between
			// calling and resetting the complaint form.
			txtCall.setText("Dial 123");
		}
		
		
	}
	/**
	 * Wires the header and drawer views. It reads imgMenu, imgBack and txtCall immediately, so it
	 * must run after onCreate has found them.
	 */
	private void setupLeftMenu() {
		Resources res = getResources();
		TextView txtUserName = (TextView) findViewById(R.id.txtUserName);
		txtAppHeader = (TextView) findViewById(R.id.txtAppHeader);
		imgHeaderLogo = (ImageView) findViewById(R.id.imgHeaderLogo);
		
		findViewById(R.id.imgLogout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Closes the drawer first, so the logout confirmation appears over the
						// content instead of over the open menu.
						if (drawlayout1.isDrawerOpen(layLeftMenu)) {
							drawlayout1
									.closeDrawer(layLeftMenu);
						}
						FuncUtils.showYesOrNoDialog(context, getResources().getString(R.string.app_name)+" Notice!", "Are you sure that you want to logout?", LandingActivity.this, ACTION_LOGOUT, null, null);
					}
				});

		txtCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The label doubles as a mode switch: while it reads Dial 123, a tap asks to call
				// the stored number; with any other text, a tap resets the complaint form if that
				// form is on top, and otherwise does nothing.
				if(txtCall.getText().toString().equals("Dial 123"))
				{
					String mobile = dataUtils.getDial123Number(context);
					// ACTION_CALL routes the answer to onYesClicked, which reads the number again
					// before dialling.
					FuncUtils.showYesOrNoDialog(context, getResources().getString(R.string.app_name)+" Notice!", "Are you sure that you want to make call to "+mobile+"?", LandingActivity.this, ACTION_CALL, null, null);
				}
				else {
					Fragment activeFragment = getActiveFragment();
					if(activeFragment instanceof AddComplaintFragment)
					{
						((AddComplaintFragment)activeFragment).reset();
					}
				}
			}
		});
		
		SharedPreferences pref = dataUtils.getSPref(LandingActivity.this); 
		// The customer name saved at login; an empty string when it was never stored.
		txtUserName.setText(pref.getString("login_customer_name", ""));
		// Selection is what lets a TextView with marquee ellipsizing scroll, so a long name can
		// move across the drawer.
		txtUserName.setSelected(true);

		drawlayout1 = (DrawerLayout) findViewById(R.id.drawer_layout);
		imgMenu.setVisibility(View.VISIBLE);
		imgBack.setVisibility(View.GONE);

		layLeftMenu = (LinearLayout)findViewById(R.id.layLeftMenu); 
		
		drawerArrowDrawable = new ArrowDrawer(res);
		drawerArrowDrawable.setStrokeColor(res.getColor(R.color.white));

		imgMenu.setImageDrawable(drawerArrowDrawable);

		// Animates the menu arrow with the drawer slide and flips it near the ends
		drawlayout1.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// The flip changes only near the ends: opening past 0.995 sets it true, closing
				// below 0.005 sets it false, and in between it keeps its last value while the
				// parameter follows the slide. So at a slide of 0.5 the arrow shape depends on
				// which end the drawer last reached.
				offset = slideOffset;
				if (offset >= 0.995) {
					flipped = true;
					drawerArrowDrawable.setFlip(flipped);
				} else if (offset <= 0.005) {
					flipped = false;
					drawerArrowDrawable.setFlip(flipped);
				}
				drawerArrowDrawable.setParameter(offset);

			}
		});

		imgMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggles the drawer, so one button both opens and closes the menu.
				if (drawlayout1.isDrawerOpen(layLeftMenu)) {
					drawlayout1.closeDrawer(layLeftMenu);
				} else {
					drawlayout1.openDrawer(layLeftMenu);
				}
			}
		});

		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// Goes through onBackPressed, so the header arrow follows the same web-history and
				// root-screen logout rules as the system back key.
				onBackPressed();
			}
		});
		// All of these views share the activity's onClick, which tells them apart by view id.
		findViewById(R.id.layHome).setOnClickListener(this);
		findViewById(R.id.layMyProfile).setOnClickListener(this);
		findViewById(R.id.layLodgeCompaint).setOnClickListener(this);
		findViewById(R.id.layTickHis).setOnClickListener(this);
		findViewById(R.id.layAnnouncement).setOnClickListener(this);
		findViewById(R.id.layNotification).setOnClickListener(this);
		findViewById(R.id.layFAQ).setOnClickListener(this);
		findViewById(R.id.imgFB).setOnClickListener(this);
		findViewById(R.id.imgTwitter).setOnClickListener(this);
		findViewById(R.id.imgInstagram).setOnClickListener(this);
		findViewById(R.id.imgCall).setOnClickListener(this);
		findViewById(R.id.imgWhatsapp).setOnClickListener(this);
		findViewById(R.id.txtWelcome).setSelected(true);
	}


	/**
	 * Uses the fragment's class name as both tag and back stack name. If an entry of that class is
	 * already stacked, the stack is popped to below it and the passed instance, with its arguments,
	 * takes its place; e.g. opening Twitter after Facebook replaces the Facebook WebFragment entry.
	 */
	public void changeFragment(Fragment targetFragment, boolean isAddToBackStack) {

		try {
			// Closing the drawer here means any navigation leaves the menu shut; an exception,
			// such as when drawlayout1 isn't found yet, is only logged.
			if (drawlayout1.isDrawerOpen(layLeftMenu)) {
				drawlayout1.closeDrawer(layLeftMenu);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Example: for HomeFragment the tag and back stack name are its fully qualified class
			// name, so a second home request pops the first home entry and every entry above it
			// before adding the new one.
			String backStateName = targetFragment.getClass().getName();
			// POP_BACK_STACK_INCLUSIVE pops the named entry too; a new transaction runs when the
			// tag lookup no longer finds the class.
			manager.popBackStackImmediate(backStateName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			if (manager.findFragmentByTag(backStateName) == null) {
				FragmentTransaction ft = manager.beginTransaction();
				ft.replace(R.id.container, targetFragment,backStateName);
				ft.addToBackStack(backStateName);
				Log.d("Check", "Frament Added Successfully" + backStateName);
				// commit is asynchronous, which is why getActiveFragment executes pending
				// transactions before it reads the stack.
				ft.commit();
			}
		} catch (Exception e) {
			// A failure here, such as committing after the activity's state was saved, is only
			// logged, and the screen stays as it was.
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager != null) {
			List<Fragment> fragments = fragmentManager.getFragments();
			if (fragments == null || fragments.size() == 0) {
				return;
			}
			for (Fragment frag : fragments) {
				if (frag != null) {
					// getActiveFragment is called again on each pass and executes pending
					// transactions every time.
					if (frag.equals(getActiveFragment()) == true) {
						frag.onActivityResult(requestCode, resultCode, data);
					}
				}
			}
		}
	}

	/**
	 * Queries the contacts PhoneLookup filter URI with the encoded number and returns true when at
	 * least one row comes back. Reading contacts through this provider needs the READ_CONTACTS
	 * permission.
	 */
	public static boolean contactExists(Context context, String number) {
		Uri lookupUri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		String[] mPhoneNumberProjection = { ContactsContract.PhoneLookup._ID,
				ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME };
		Cursor cur = context.getContentResolver().query(lookupUri,
				mPhoneNumberProjection, null, null, null);
		try {
			if (cur.moveToFirst()) {
				return true;
			}
		} finally {
			// The cursor is closed on both the found and the not-found paths, since the return
			// inside try still runs finally.
			if (cur != null)
				cur.close();
		}
		return false;
	}
	
	@Override
	public void onBackPressed() {
		try {
			if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
				
				if (drawlayout1.isDrawerOpen(layLeftMenu)) {
					drawlayout1
							.closeDrawer(layLeftMenu);
				}
				else {
					FuncUtils.showYesOrNoDialog(context, getResources().getString(R.string.app_name)+" Notice!", "Are you sure that you want to Logout?", this, ACTION_LOGOUT, null, null);
				}
			} else {
				FragmentManager manager = getSupportFragmentManager();

				int size = getSupportFragmentManager().getBackStackEntryCount();
				// Indexes the manager's fragment list by stack size; for example, with 3 entries
				// it takes index 2 as the top fragment, which relies on the list order following
				// the stack order.
				Fragment frag = manager.getFragments().get(
						size > 0 ? size - 1 : size);
				Fragment frag1 = manager.getFragments().get(
						size > 0 ? size - 2 : size);
				// A web page with history goes back inside the page first
				if (frag instanceof WebFragment) {
					WebFragment fragm = (WebFragment) frag;
					// canGoBack is true while the page has history, so back moves within the site
					// until the first page and only then pops the fragment.
					if (fragm.web.canGoBack())
					{
						fragm.web.goBack();
					}
					else
						super.onBackPressed();
				}
				else{
					super.onBackPressed();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			overridePendingTransition(R.anim.slide_backward, 0);
		}

	}

	/**
	 * Returns the fragment whose tag equals the name of the top back stack entry, which matches
	 * because changeFragment uses the class name for both. Returns null when the stack is empty.
	 * Pending commits run first, so a screen committed just before is counted.
	 */
	public Fragment getActiveFragment() {
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			return null;
		}
		getSupportFragmentManager().executePendingTransactions();
		String tag = getSupportFragmentManager()
				.getBackStackEntryAt(
						getSupportFragmentManager().getBackStackEntryCount() - 1)
				.getName();
		Log.d("TAG", tag);
		return getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Override
	public void onClick(View view) {
		
		// Read once before the switch, so every branch compares against the screen that was on top
		// when the tap arrived.
		Fragment activeFragment = getActiveFragment();
		
		switch (view.getId()) {
		
		case R.id.layLodgeCompaint:
			drawlayout1.closeDrawer(layLeftMenu);
			if (activeFragment instanceof AddComplaintFragment) {
			} else {
				changeFragment(new AddComplaintFragment(), true);
			}
			break;

		case R.id.layHome:
			drawlayout1.closeDrawer(layLeftMenu);
			if (activeFragment instanceof HomeFragment) {
			} else {
				// Home isn't opened directly: the ticket list is fetched first and handed to
				// HomeFragment, so with no network or a failed reply the home screen doesn't
				// change.
				hitServiceToGetAllTickets(context,true);
			}
			break;

		case R.id.layMyProfile:
			drawlayout1.closeDrawer(layLeftMenu);
			if (activeFragment instanceof ProfileFragment) {
			} else {
				changeFragment(ProfileFragment.newInstance(), true);
			}
			break;

		case R.id.layTickHis:
			drawlayout1.closeDrawer(layLeftMenu);
			if (activeFragment instanceof TicketHistoryFragment) {
			} else {
				changeFragment(new TicketHistoryFragment(), true);
			}
			break;

		case R.id.layAnnouncement:
			drawlayout1.closeDrawer(layLeftMenu);
			if (activeFragment instanceof AnnouncementFragment) {
			} else {
				changeFragment(AnnouncementFragment.newInstance(), true);
			}
			break;

		case R.id.layNotification:
			drawlayout1.closeDrawer(layLeftMenu);
			if (activeFragment instanceof NotificationFragment) {
			} else {
				changeFragment(NotificationFragment.newInstance(), true);
			}
			break;

		case R.id.layFAQ:
			drawlayout1.closeDrawer(layLeftMenu);
			if (activeFragment instanceof FaqFragment) {
			} else {
				changeFragment(FaqFragment.newInstance(), true);
			}
			break;

		// Unlike the menu items, the web links open even when a web screen is already on top; the
		// new instance, with its own url and title, replaces the stacked one.
		case R.id.imgFB:
			drawlayout1.closeDrawer(layLeftMenu);	
			mFragment = WebFragment.newInstance();
			bundle = new Bundle();
			bundle.putString("url", "http://www.facebook.com/exampleorg/");
			bundle.putString("title", "Facebook");
			mFragment.setArguments(bundle);
			changeFragment(mFragment,
										true);
			break;
		case R.id.imgTwitter:
			drawlayout1.closeDrawer(layLeftMenu);
			
			mFragment = WebFragment.newInstance();
			bundle = new Bundle();
			bundle.putString("url", "http://www.twitter.com/exampleorg/");
			bundle.putString("title", "Twitter");
			mFragment.setArguments(bundle);
			changeFragment(mFragment,
										true);
			break;
		case R.id.imgInstagram:
			drawlayout1.closeDrawer(layLeftMenu);
			
			mFragment = WebFragment.newInstance();
			bundle = new Bundle();
			bundle.putString("url", "http://www.instagram.com/exampleorg/");
			bundle.putString("title", "Instagram");
			mFragment.setArguments(bundle);
			changeFragment(mFragment,
										true);
			break;

		case R.id.imgCall:
			drawlayout1.closeDrawer(layLeftMenu);
			// Same confirmation as the header call label; the number appears in the dialog and is
			// read again in onYesClicked.
			String mobile = dataUtils.getDial123Number(context);
			FuncUtils.showYesOrNoDialog(context, getResources().getString(R.string.app_name)+" Notice!", "Are you sure that you want to make call to "+mobile+"?", LandingActivity.this, ACTION_CALL, null, null);
			break;

		case R.id.imgWhatsapp:
			drawlayout1.closeDrawer(layLeftMenu);
			 // The chat is opened only when the number is saved as a contact and the messaging
			 // app's package is installed. The contact check comes first, and each missing
			 // condition gets its own notice.
			 boolean isWhatsappInstalled = isAppInstalled(context, "com.whatsapp");
		       boolean isContactSaved=contactExists(this, "+15555550123");  
		       Log.d("Check", String.valueOf(isContactSaved));
		       if(isContactSaved)
							
		        {
					if (isWhatsappInstalled) {
						String sendToNumber = "+15555550123";           
						String message = "The text goes here";        
						// A send-to intent on an smsto URI with the number, limited by setPackage
						// to that app, so no other app is offered to handle it; sms_body carries
						// the prefilled text.
						Uri uri = Uri.parse("smsto:" + sendToNumber);
						Intent i = new Intent(Intent.ACTION_SENDTO, uri);
						i.setPackage("com.whatsapp");
						i.putExtra("sms_body", message);
						i.putExtra("chat", true);
						startActivity(i);
					}
		           else {
		        	  FuncUtils.showNotifyDialog(this, "NCC Notice", "Please install whatsapp in your mobile");
		           }
		       }
		       else
		       {
		    	   FuncUtils.showNotifyDialog(this, "NCC Notice", "Please save the whatsapp Number");
		       }
		}


	}
	/**
	 * Asks the package manager for the package's application info, where NameNotFoundException
	 * means it isn't installed or isn't visible to this app.
	 */
	private boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

	
	/**
	 * Fetches the customer details with the stored user name and token. On status 200 it caches
	 * the first customer record under login_customer_data and the first address record under
	 * login_address_data, clears get_user_profile_data and opens the profile screen. Each record
	 * is parsed on its own, so a missing or malformed one is stored as an empty string without
	 * blocking the other.
	 */
	private void hitServiceToGetProfile(Context context) {
		
		try {
			if (FuncUtils.isNetworkAvailable(context)) {
				((NCC) getApplicationContext()).showProgress(context);
				HttpUtils httpUtils = HttpUtils.getInstance(context);
				// Empty strings are sent when the user name or token was never stored.
				String user_id = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_NAME,"");
				
				SoapToRest soapToRest = httpUtils
						.getEditProfileRequestObject(dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_TOKEN,""),user_id);
				
				TransAsyncTaskPost transAsyncTaskPost = new TransAsyncTaskPost(
						context, soapToRest.getData());
				// The request runs on its own; the listener set next receives either the raw reply
				// text or a failure.
				transAsyncTaskPost.execute(soapToRest.getUrl());
				transAsyncTaskPost.setPostDataDownloadListener(new AsyncTaskListener.AsyncTaskCompletedListener() {

					@Override
					public void dataDownloadedSuccessfully(
							String data) {
						try {
							((NCC) getApplicationContext()).hideProgress(context);
							JSONObject jObject = new JSONObject(data);
							JSONObject jDetail = jObject.getJSONObject("ns:getCustDetForLoginResponse")
									.getJSONObject("ns:return");
							
							// getInt accepts a number or a numeric string, so a status of 200
							// passes and any other number shows the toast, while a missing or
							// non-numeric status throws into the parsing-error dialog.
							String status = jDetail.getInt("ax269:status") + "";
							if (status.equals("200")) {
								
								try {
									String custDetail = jObject
											.getJSONObject("ns:getCustDetForLoginResponse")
											.getJSONObject("ns:return").getString("ax269:strCustomerJSON");
									
								
									JSONArray jCustDetArr = new JSONArray(custDetail);
									// Only the first array element is kept; an empty array throws
									// and leads to the empty-string fallback below.
									JSONObject jCustDetail = jCustDetArr.getJSONObject(0);
									dataUtils.getSPref(context).edit()
									.putString("login_customer_data", jCustDetail.toString()).commit();
									
								} catch (Exception e) {
									e.printStackTrace();
									dataUtils.getSPref(context).edit()
													.putString("login_customer_data","")
													.commit();
								}
								
								try {
									String custAddrDetail = jObject
											.getJSONObject("ns:getCustDetForLoginResponse")
											.getJSONObject("ns:return").getString("ax269:straddrJSON");
									
								
									JSONArray jCustAddrDetArr = new JSONArray(custAddrDetail);
									JSONObject jCustAddrDetail = jCustAddrDetArr.getJSONObject(0);
									dataUtils.getSPref(context).edit()
									.putString("login_address_data", jCustAddrDetail.toString()).commit();
									
								} catch (Exception e) {
									e.printStackTrace();
									dataUtils.getSPref(context).edit()
													.putString("login_address_data","")
													.commit();
								} 
								dataUtils.getSPref(context).edit()
								.putString("get_user_profile_data", "").commit();
								// The profile screen opens after both caches are written, whether
								// or not either parse succeeded.
								changeFragment(ProfileFragment.newInstance(), true);
							}
							else {
								FuncUtils.showToast(context, "Invalid Customer Data!");
							}
						} catch (Exception e) {
							e.printStackTrace();
							FuncUtils.showNotifyDialog(
											context,
											"NCC Notice!!!",
											"Error while parsing the data. Please Try later.");
						}
					}
					

					@Override
					public void dataDownloadFailed() {
						FuncUtils
								.showNotifyDialog(
										context,
										"NCC Notice!!!",
										"Not able to connect with server to verify Login. Please Try later.");

					}
				});

			} else {
				FuncUtils.showToast(context,
						"Please Check your Internet connection!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the user's tickets and hands the raw ticket JSON string, unparsed, to HomeFragment
	 * under homeFragment when isHome is true, or to TicketHistoryFragment under
	 * ticketHistoryFragment otherwise. The home menu item is the only caller in this class and
	 * passes true.
	 */
	private void hitServiceToGetAllTickets(Context context, boolean isHome) {

		try {
			if (FuncUtils.isNetworkAvailable(context)) {
				((NCC) getApplicationContext()).showProgress(context);
				HttpUtils httpUtils = HttpUtils.getInstance(context);
				String user_id = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_NAME,"");
				
				SoapToRest soapToRest = httpUtils
						.getTicketHistoryRequestObject(dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_TOKEN,""),user_id);
				
				TransAsyncTaskPost transAsyncTaskPost = new TransAsyncTaskPost(
						context, soapToRest.getData());
				transAsyncTaskPost.execute(soapToRest.getUrl());
				transAsyncTaskPost.setPostDataDownloadListener(new AsyncTaskListener.AsyncTaskCompletedListener() {

					@Override
					public void dataDownloadedSuccessfully(
							String data) {
						try {
							((NCC) getApplicationContext()).hideProgress(context);
							JSONObject jObject = new JSONObject(data);
							JSONObject jDetail = jObject.getJSONObject("ns:fetchFollowClosedDetailsWSResponse")
									.getJSONObject("ns:return");
							
							// Same status rule as the profile fetch: only a value read as 200
							// opens a screen.
							String status = jDetail.getInt("ax241:status") + "";
							if (status.equals("200")) {
								
								try {
									String ticketDetail = jObject
											.getJSONObject("ns:fetchFollowClosedDetailsWSResponse")
											.getJSONObject("ns:return").getString("ax241:strTicketJSON");
									
								
									if (!isHome) {
										Fragment fragment = TicketHistoryFragment.newInstance();
										Bundle b = new Bundle();
										b.putString("ticketHistoryFragment",ticketDetail);
										
										fragment.setArguments(b);

										changeFragment(fragment,
												true);

									} else {
										Fragment fragment = HomeFragment
												.newInstance();
										Bundle b = new Bundle();
										b.putString("homeFragment",
												ticketDetail);
										fragment.setArguments(b);
										changeFragment(fragment,
												true);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							else {
								FuncUtils.showToast(context, "Invalid Tickets Data!");
								// On any other status, the response message is searched for
								// timeout, time out or Invalid Session, and a match adds the
								// session dialog after the toast. A missing message throws into
								// the catch below, which shows the parsing-error dialog instead.
								if(jObject.getJSONObject("ns:fetchFollowClosedDetailsWSResponse")
										.getJSONObject("ns:return").getString("ax241:strResponseMsg").contains("timeout") ||
										jObject.getJSONObject("ns:fetchFollowClosedDetailsWSResponse")
										.getJSONObject("ns:return").getString("ax241:strResponseMsg").contains("Invalid Session") ||
										jObject.getJSONObject("ns:fetchFollowClosedDetailsWSResponse")
										.getJSONObject("ns:return").getString("ax241:strResponseMsg").contains("time out"))
								{
									FuncUtils
									.showInvalidSessionDialog(
											context,
											"NCC Notice!",
											"Invalid Session. Please restart app to proceed further!");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							((NCC) getApplicationContext()).hideProgress(context);
							FuncUtils.showNotifyDialog(
									context,
									"NCC Notice!!!",
									"Error while parsing the data. Please Try later.");
						}
					}

					@Override
					public void dataDownloadFailed() {
						((NCC) getApplicationContext()).hideProgress(context);
						FuncUtils.showNotifyDialog(
										context,
										"NCC Notice!!!",
										"Not able to connect with server to verify Login. Please Try later.");
					}
				});

			} else {
				((NCC) getApplicationContext()).hideProgress(context);
				FuncUtils.showToast(context,"Please Check your Internet connection!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			((NCC) getApplicationContext()).hideProgress(context);
		}
	}

	

	/**
	 * Fetches the announcements and, on status 200, stores the result array re-serialised under
	 * get_all_announcements. Unlike the FAQ and useful-info fetches, it doesn't change screens
	 * afterwards.
	 */
	private void hitServiceToGetAnnouncements(Context context) {
		try {
			if (FuncUtils.isNetworkAvailable(context)) {
				((NCC) getApplicationContext()).showProgress(context);
				HttpUtils httpUtils = HttpUtils.getInstance(context);
				String user_id = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_NAME,"");
				SoapToRest soapToRest = httpUtils.getAnnouncementRequestObject(dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_TOKEN,""),user_id);
				TransAsyncTaskPost transAsyncTaskPost = new TransAsyncTaskPost(context, soapToRest.getData());
				transAsyncTaskPost.execute(soapToRest.getUrl());
				transAsyncTaskPost.setPostDataDownloadListener(new AsyncTaskListener.AsyncTaskCompletedListener() {

					@Override
					public void dataDownloadedSuccessfully(String data) {
						try {
							((NCC) getApplicationContext()).hideProgress(context);
							JSONObject jObject = new JSONObject(data);
							JSONObject jDetail = jObject.getJSONObject("ns:ctLoadHomeWSResponse")
									.getJSONObject("ns:return");
							
							String status = jDetail.getInt("ax225:status") + "";
							if (status.equals("200")) {
									String announcementDetail = jObject
											.getJSONObject("ns:ctLoadHomeWSResponse")
											.getJSONObject("ns:return").getString("ax225:strResultJSON");
									
								
									// Parsing into a JSONArray first checks that the result is an
									// array; a non-array string throws into the parsing-error
									// dialog and nothing is stored.
									JSONArray jInnerAnnounceArr = new JSONArray(announcementDetail);
									dataUtils.getSPref(context).edit()
									.putString("get_all_announcements", jInnerAnnounceArr.toString()).commit();

							}
							else {
								FuncUtils.showToast(context, "Invalid Announcement Data!");
							}
						} catch (Exception e) {
							e.printStackTrace();
							FuncUtils.showNotifyDialog(
									context,
									"NCC Notice!!!",
									"Error while parsing the data. Please Try later.");
							((NCC) getApplicationContext()).hideProgress(context);
						}
					}

					@Override
					public void dataDownloadFailed() {
						FuncUtils.showNotifyDialog(
										context,
										"NCC Notice!!!",
										"Not able to connect with server to verify Login. Please Try later.");
						((NCC) getApplicationContext()).hideProgress(context);
					}
				});

			} else {
				FuncUtils.showToast(context,
						"Please Check your Internet connection!");
				((NCC) getApplicationContext()).hideProgress(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			((NCC) getApplicationContext()).hideProgress(context);
		}
	}
	
	/**
	 * Follows the announcements flow, but stores the array under get_all_faq and then opens
	 * FaqFragment, so the FAQ screen appears only after a successful fetch.
	 */
	private void hitServiceToGetFAQ(Context context) {
		try {
			if (FuncUtils.isNetworkAvailable(context)) {
				((NCC) getApplicationContext()).showProgress(context);
				HttpUtils httpUtils = HttpUtils.getInstance(context);
				String user_id = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_NAME,"");
				SoapToRest soapToRest = httpUtils.getFAQRequestObject(dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_TOKEN,""),user_id);
				TransAsyncTaskPost transAsyncTaskPost = new TransAsyncTaskPost(context, soapToRest.getData());
				transAsyncTaskPost.execute(soapToRest.getUrl());
				transAsyncTaskPost.setPostDataDownloadListener(new AsyncTaskListener.AsyncTaskCompletedListener() {

					@Override
					public void dataDownloadedSuccessfully(String data) {
						try {
							((NCC) getApplicationContext()).hideProgress(context);
							JSONObject jObject = new JSONObject(data);
							JSONObject jDetail = jObject.getJSONObject("ns:getFAQListWSResponse")
									.getJSONObject("ns:return");
							
							String status = jDetail.getInt("ax281:status") + "";
							if (status.equals("200")) {
									String faqDetail = jObject
											.getJSONObject("ns:getFAQListWSResponse")
											.getJSONObject("ns:return").getString("ax281:strResultJSON");
									
								
									// The array is written before the screen change, so the FAQ
									// screen is opened only after the preference holds the fresh
									// list.
									JSONArray jInnerFaqArr = new JSONArray(faqDetail);
									dataUtils.getSPref(context).edit()
									.putString("get_all_faq", jInnerFaqArr.toString()).commit();
									
									changeFragment(
											FaqFragment
													.newInstance(), true);

							}
							else {
								FuncUtils.showToast(context, "Invalid FAQ Data!");
							}
						} catch (Exception e) {
							e.printStackTrace();
							FuncUtils.showNotifyDialog(
									context,
									"NCC Notice!!!",
									"Error while parsing the data. Please Try later.");
							((NCC) getApplicationContext()).hideProgress(context);
						}
					}

					@Override
					public void dataDownloadFailed() {
						FuncUtils.showNotifyDialog(
										context,
										"NCC Notice!!!",
										"Not able to connect with server. Please Try later.");
						((NCC) getApplicationContext()).hideProgress(context);
					}
				});

			} else {
				FuncUtils.showToast(context,
						"Please Check your Internet connection!");
				((NCC) getApplicationContext()).hideProgress(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			((NCC) getApplicationContext()).hideProgress(context);
		}
	}
	
	/**
	 * Stores the result array under get_all_useful_info and opens UsefulFragment. On a status
	 * other than 200, the toast shows the server's own response message instead of a fixed text.
	 */
	private void hitServiceToGetUsefulInfo(Context context) {
		
		try {
			if (FuncUtils.isNetworkAvailable(context)) {
				((NCC) getApplicationContext()).showProgress(context);
				HttpUtils httpUtils = HttpUtils.getInstance(context);
				String user_id = dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_NAME,"");
				
				SoapToRest soapToRest = httpUtils
						.getUsefulInfoRequestObject(dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_TOKEN,""),user_id);
				
				TransAsyncTaskPost transAsyncTaskPost = new TransAsyncTaskPost(
						context, soapToRest.getData());
				transAsyncTaskPost.execute(soapToRest.getUrl());
				transAsyncTaskPost.setPostDataDownloadListener(new AsyncTaskListener.AsyncTaskCompletedListener() {

					@Override
					public void dataDownloadedSuccessfully(
							String data) {
						try {
							((NCC) getApplicationContext()).hideProgress(context);
							JSONObject jObject = new JSONObject(data);
							JSONObject jDetail = jObject.getJSONObject("ns:usefulinfoWsResponse")
									.getJSONObject("ns:return");
							
							String status = jDetail.getInt("ax2185:status") + "";
							if (status.equals("200")) {
								
								try {
									String usefulInfoDetail = jObject
											.getJSONObject("ns:usefulinfoWsResponse")
											.getJSONObject("ns:return").getString("ax2185:strResultJSON");
									
								
									JSONArray jUsefulInfoDetArr = new JSONArray(usefulInfoDetail);
									dataUtils.getSPref(context).edit()
									.putString("get_all_useful_info", jUsefulInfoDetArr.toString()).commit();
									changeFragment(UsefulFragment.newInstance(), true);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							else {
								FuncUtils.showToast(context, jObject.getJSONObject("ns:usefulinfoWsResponse")
										.getJSONObject("ns:return").getString("ax2185:strResponseMsg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							((NCC) getApplicationContext()).hideProgress(context);
							FuncUtils.showNotifyDialog(
									context,
									"NCC Notice!!!",
									"Error while parsing the data. Please Try later.");
						}
					}

					@Override
					public void dataDownloadFailed() {
						((NCC) getApplicationContext()).hideProgress(context);
						FuncUtils.showNotifyDialog(
										context,
										"NCC Notice!!!",
										"Not able to connect with server to verify Login. Please Try later.");
					}
				});

			} else {
				((NCC) getApplicationContext()).hideProgress(context);
				FuncUtils.showToast(context,"Please Check your Internet connection!");
			}
		} catch (Exception e) {
			((NCC) getApplicationContext()).hideProgress(context);
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every entry in the app's data directory except lib, each through deleteDir. It moves
	 * on to the next entry even when one deletion fails.
	 */
	public void clearApplicationData() {
		File cache = getCacheDir();
		// The parent of getCacheDir is the app's private data directory, which holds folders such
		// as cache, files, databases and shared_prefs.
		File appDir = new File(cache.getParent());
		if (appDir.exists()) {
			String[] children = appDir.list();
			for (String s : children) {
				if (!s.equals("lib")) {
					deleteDir(new File(appDir, s));
				}
			}
		}

	}

	/**
	 * Deletes depth-first, children in the order list returns them, then the directory itself; a
	 * plain file is deleted directly. The first failure stops the walk and returns false, so the
	 * directory and any children not yet reached stay in place.
	 */
	public boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	@Override
	public void onYesClicked(int reqCode, String title, String message) {
		if (reqCode == ACTION_LOGOUT) {
			callLogout();
		} else if (reqCode == ACTION_CALL) {
			// The number is read again here, not taken from the dialog, so the call uses the value
			// stored when the user confirms.
			String mobile = dataUtils.getDial123Number(context);
			// The permission is checked at the moment of confirmation, so granting it later
			// switches to direct calls without any other change.
			Intent callIntent = new Intent(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:"+mobile));
			// ACTION_CALL places the call directly rather than opening the dialer; without the
			// CALL_PHONE permission the dialer opens.
			startActivity(callIntent);
			overridePendingTransition(R.anim.slide_forward, 0);
		}
		else if(reqCode == ACTION_EXIT)
		{
			finish();
			overridePendingTransition(R.anim.slide_backward, 0);
		}
	}
	
	/**
	 * Posts the LogOutMobileTS workflow to CoreLoginService. Any non-null reply clears is_login
	 * and restarts at the login screen. A null reply, or no connection, leaves the user signed in
	 * with no message from this method.
	 */
	private void callLogout() {
		if (CheckInternetActivity.checkInternetActivity(LandingActivity.this)) {
			String requestString = RequestBodyGenerator.makeServerRequest("CoreLoginService",getWorkFlowParams());
			ServerConnectorAsyncTask serverConnectorTask = new ServerConnectorAsyncTask(LandingActivity.this,
					new ServerConnectorAsyncTask.OnGotResultListener() {
						@Override
						public void onGotResult(JsonResponse response) {
							if (response != null) {

								dataUtils.getSPref(LandingActivity.this).edit().putBoolean("is_login", false).commit();
								Toast.makeText(LandingActivity.this, "Logout Sucessful", Toast.LENGTH_SHORT).show();
								Intent intentLogin = new Intent(LandingActivity.this, LoginActivity.class);
								// CLEAR_TOP drops activities stacked above an existing login
								// activity, and the finish below removes this one, so back doesn't
								// return to the landing screen.
								intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intentLogin);
								overridePendingTransition(R.anim.slide_backward, 0);
								finish();

							}
						}
					}, "Please Wait...");
			serverConnectorTask.execute(requestString);
		}
	}

	/**
	 * Builds the logout request body from the stored user name and token; values that are absent
	 * go out as empty strings.
	 */
	public WorkflowParamsReqBO getWorkFlowParams() {
		String user_id = dataUtils.getSPref(LandingActivity.this).getString(
				dataUtils.PREF_LIVE_USER_NAME, "");
		String token = dataUtils.getSPref(LandingActivity.this).getString(
				dataUtils.PREF_LIVE_USER_TOKEN, "");
		WorkflowParamsReqBO workflowParamsReqBO = new WorkflowParamsReqBO();
		workflowParamsReqBO.setMethodName("LogOutMobileTS");
		workflowParamsReqBO.setStrUserId(user_id);
		workflowParamsReqBO.setStrToken(token);
		return workflowParamsReqBO;
	}
	
	/**
	 * Sends a logout request through LogoutAsyncTaskPost. On success it only hides the progress
	 * indicator, without clearing login state or changing screens, which differs from callLogout,
	 * the path onYesClicked takes.
	 */
	private void hitServiceToLogout(Context context) {
		try {
			if (FuncUtils.isNetworkAvailable(context)) {
				HttpUtils httpUtils = HttpUtils.getInstance(context);
				((NCC) getApplicationContext()).showProgress(context);
				SoapToRest soapToRest = httpUtils
						.getLogoutRequestObject(dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_TOKEN,""),dataUtils.getSPref(context).getString(dataUtils.PREF_LIVE_USER_NAME,""));
				LogoutAsyncTaskPost logoutAsyncTaskPost = new LogoutAsyncTaskPost(
						context, soapToRest.getData());
				// The task runs on its own, so this method returns before the reply, and the
				// listener set next handles the outcome.
				logoutAsyncTaskPost.execute(soapToRest.getUrl());
				logoutAsyncTaskPost
						.setPostDataDownloadListener(new AsyncTaskListener.AsyncTaskCompletedListener() {
							@Override
							public void dataDownloadedSuccessfully(
									String data) {
								((NCC) getApplicationContext()).hideProgress(context);
							}

							@Override
							public void dataDownloadFailed() {
								FuncUtils
								.showNotifyDialog(
										context,
										"NCC Notice!!!",
										"Not able to connect with server. Please Try later.");
							}
						});

			} else {
				FuncUtils.showToast(context,"Please Check your Internet connection!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
