/*
 * Runs an Android SDK that records app events, runs loyalty reward redemptions, looks up stored
 * prices and shows interstitial ads through one process-wide instance. startSDK checks its input,
 * creates two single-thread scheduled executors and queues initialize on the publish queue.
 * initialize wires together storage, network, flush, pricing and loyalty objects, then starts the
 * config request once a device id is known. Public track methods return early until a context
 * exists, then queue work on that same thread. There, transmitMessage drops locked or excluded
 * messages, adds a header, saves the event to the database and calls dumpEvents to flush. Because
 * the queue runs tasks in submission order, anything queued after startSDK returns runs after
 * initialize has finished.
 */
package com.syrira.syriraSDK;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.syrira.syriraSDK.core.storage.ApplicationData;
import com.syrira.syriraSDK.core.storage.SessionHandler;
import com.syrira.syriraSDK.core.storage.UserData;
import com.syrira.syriraSDK.core.storage.database.DatabaseLayer;
import com.syrira.syriraSDK.core.storage.database.DatabaseLayerImpl;
import com.syrira.syriraSDK.core.storage.prefs.MapPrefs;
import com.syrira.syriraSDK.core.storage.prefs.SessionPrefs;
import com.syrira.syriraSDK.core.storage.receiver.AdBroadcastReceiver;
import com.syrira.syriraSDK.core.remote.network.NetworkManager;
import com.syrira.syriraSDK.core.remote.network.NetworkManagerImpl;
import com.syrira.syriraSDK.core.remote.network.data.DataLoader;
import com.syrira.syriraSDK.core.remote.network.image.ImageLoader;
import com.syrira.syriraSDK.net.http.request.image.callback.ImageLoadCallbacks;
import com.syrira.syriraSDK.net.http.request.image.ImageResult;
import com.syrira.syriraSDK.api.AdType;
import com.syrira.syriraSDK.api.EventListener;
import com.syrira.syriraSDK.api.IAdListener;
import com.syrira.syriraSDK.api.IAppOptions;
import com.syrira.syriraSDK.api.LoyaltyListener;
import com.syrira.syriraSDK.api.NotificationBalanceListener;
import com.syrira.syriraSDK.api.NotificationListener;
import com.syrira.syriraSDK.api.RedeemListener;
import com.syrira.syriraSDK.api.RedemptionListener;
import com.syrira.syriraSDK.api.RewardUnlockListener;
import com.syrira.syriraSDK.api.StartListener;
import com.syrira.syriraSDK.api.StoreItem;
import com.syrira.syriraSDK.services.config.StartConfigCallback;
import com.syrira.syriraSDK.services.events.EventBuilder;
import com.syrira.syriraSDK.services.flush.FlushLayer;
import com.syrira.syriraSDK.services.flush.ListenerRegistry;
import com.syrira.syriraSDK.services.loyalty.LoyaltySync;
import com.syrira.syriraSDK.services.pricing.PricingCenter;
import com.syrira.syriraSDK.services.pricing.model.PricingItem;
import com.syrira.syriraSDK.services.pricing.model.PricingItemParser;
import com.syrira.syriraSDK.interstitial.InterstitialManager;
import com.syrira.syriraSDK.interstitial.ui.InterstitialActivity;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.iad.IAdChild;
import com.syrira.syriraSDK.loyalty.model.iad.IAdResponse;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.loyalty.ui.Orientation;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuActivity;
import com.syrira.syriraSDK.utils.AdvertisingIdHelper;
import com.syrira.syriraSDK.utils.Endpoints;
import com.syrira.syriraSDK.utils.InterstitialHelper;
import com.syrira.syriraSDK.utils.LocationHelper;
import com.syrira.syriraSDK.utils.NetworkChecker;
import com.syrira.syriraSDK.utils.DefaultNetworkCallback;
import com.syrira.syriraSDK.utils.SecureStore;
import com.syrira.syriraSDK.utils.SyriraUtils;
import com.syrira.syriraSDK.utils.json.JsonMapper;
import com.syrira.syriraSDK.utils.logging.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all SDK state on the one instance from getInstance. Most fields stay null until initialize
 * has run on the publish queue, so many public methods first check sContext, sSessionHandler,
 * networkManager, xnEventBuilder or interstitial and quietly return.
 */
public class Syrira {

  /**
   * When true, transmitMessage drops each message before it is filtered or saved, so nothing is
   * tracked or sent.
   */
  public boolean lockSDK;
  /**
   * Set by showLoyaltyView so a second call does not start the menu activity again; later calls do
   * nothing while it stays true.
   */
  public boolean sLoyaltyShown = false;

  /**
   * The context this instance keeps in sContext is the application context taken in startSDK, not
   * the caller's activity.
   */
  @SuppressLint("StaticFieldLeak")
  private static Syrira instance;
  /**
   * Built in initialize and used by startRequest only when no device id is stored yet.
   */
  private AdvertisingIdHelper googleAdvertisingHelper;
  /**
   * The thread of the publish queue is created in this group, and the thread of the outgoing pool
   * in the next.
   */
  private final ThreadGroup API_THREAD_GROUP = new ThreadGroup("wp_api");
  private final ThreadGroup OUTGOING_THREAD_GROUP = new ThreadGroup("wp_outgoing");
  /**
   * Runs when the advertising id arrives. It stores the id in userData and under "device_id" so
   * later startRequest calls skip the fetch, then starts the config request.
   */
  private final AdvertisingIdHelper.AdvertisingIdCallback googleAdvCallback = new AdvertisingIdHelper.AdvertisingIdCallback() {
    @Override public void onIdReceived(String id) {
      userData.deviceId = id;
      sSessionHandler.putString("device_id", id);
      setUsernameRequestStart();
    }
  };
  /**
   * A non-null sContext means startSDK has run; the track methods test it before queuing work.
   */
  private Context sContext;
  /**
   * Value of elapsedRealtime at the last resume; onPause subtracts it to get the length of the
   * visit.
   */
  private long sOnResumeTime;
  /**
   * Foreground milliseconds gathered across pauses that have not yet been sent as a TIME_SPENT
   * event.
   */
  private long sTime;

  /**
   * Session storage backed by encrypted preferences; it holds keys such as device_id, syrira_id,
   * sequence, last_open_date and the control-group flags.
   */
  public SessionHandler sSessionHandler;
  public NetworkManager networkManager;
  private DatabaseLayer mDatabaseLayer;
  private FlushLayer mFlushLayer;
  /**
   * Per-session user fields; getMessageHeader copies them into every saved event.
   */
  UserData userData;
  private ApplicationData applicationData;

  private StartConfigCallback mStartConfigCallback;

  private EventBuilder xnEventBuilder;

  private LoyaltyManager sLoyalty;

  /**
   * Single worker thread that runs initialize and every queued track or request task one at a
   * time, plus the delayed redemption timeouts.
   */
  private ScheduledThreadPoolExecutor sPubQueue;
  private ScheduledThreadPoolExecutor pool;

  public PricingCenter sPricingCenter;

  private ImageLoader mImageLoader;
  private DataLoader mDataLoader;

  private RedemptionListener redemptionListener;

  /**
   * Thread-safe map from a redemption id to its pending 7 second timeout, so redemptionIsCompleted
   * can cancel it.
   */
  private Map<String, ScheduledFuture<?>> redemptionTimeoutTimers;
  /**
   * Ids handed to the app's redeem callback and not yet completed; both the app thread and the
   * queue thread remove from it, hence the synchronized list.
   */
  private List<String> pendingRedemptions;

  private RedeemListener callback;
  /**
   * The transaction most recently passed to setRewardInProgress; redemptionIsCompleted hands it to
   * the redemption listener.
   */
  private LoyTransaction mTransaction;
  /**
   * Links STORE_IMPRESSION, PURCHASE_INTENT and STORE_EXIT events; it is created on the queue
   * thread if missing.
   */
  private String mStoreSessionId;
  private String mStoreName;
  /**
   * elapsedRealtime at the last store impression, used by trackStoreExit to work out the seconds
   * spent in the store.
   */
  private long mStoreImpressionTimeStamp;

  private NotificationListener mNotificationListener;
  private StartListener mStartListener;
  private boolean isUserNameChanged;
  /**
   * Taken from the "RTL" entry of the kvp map given to startSession; it is false when the map or
   * the key is missing.
   */
  private boolean isRTL;

  /**
   * isSoundEnabled needs both this flag and publisherSound to be true.
   */
  public boolean backEndSound;
  private boolean publisherSound;
  InterstitialManager interstitial;
  /**
   * Set by cancelAdRequest. downloadAdImages checks it and clears it, so it cancels at most one
   * pending ad.
   */
  boolean isAdCanceled;

  private AdBroadcastReceiver broadcastReceiver;

  /**
   * Event types or in-app action names that isExcludedEvent drops; an entry "*" drops every event.
   */
  private ArrayList<String> excludeEvents;

  /**
   * Synchronized on the class, so concurrent first calls still share one instance.
   */
  public static synchronized Syrira getInstance() {
    if (instance == null) {
      instance = new Syrira();
    }
    return instance;
  }

  /**
   * Does no setup; startSDK and initialize fill in the fields.
   */
  private Syrira() {
  }

  /**
   * Starts without a prefs name, a custom base URL or key-value pairs; a null or empty locale
   * falls back to the device default.
   */
  public synchronized Syrira startSession(Context context, String apiKey, Locale locale,
      String userName) {
    return startSDK(context, null, apiKey, null, locale, userName, null);
  }

  public synchronized Syrira startSession(Context context, String apiKey, Locale locale,
      String userName, HashMap<String, String> kvp) {
    return startSDK(context, null, apiKey, null, locale, userName, kvp);
  }

  /**
   * Throws for every input and points callers to startSession instead.
   */
  public synchronized Syrira customStartSession(Context context, String apiKey,
      String baseUrl,
      String baseUrlTracking,
      Locale locale,
      String userName,
      HashMap<String, String> kvp) {
    throw new IllegalArgumentException(
        "You are must call this function only on debug mode. You should call startSession(Context context, String appToken, Locale locale, String" +
            " userName, HashMap<String, String> kvpMap) instead.");
  }

  /**
   * Runs on the caller's thread and does only cheap setup: checks, logging, user and app data, a
   * new session id and the two executors. It returns before initialize has run on the publish
   * queue, so callers get the instance back while setup is still pending. A null context or an
   * empty token throws IllegalArgumentException.
   */
  private synchronized Syrira startSDK(Context context, @Nullable String prefsName,
      String apiKey, @Nullable String baseUrl,
      Locale locale,
      String userName,
      HashMap<String, String> kvp) {
    if (context == null) {
      throw new IllegalArgumentException("valid context is required");
    }

    if (apiKey == null || apiKey.length() == 0) {
      throw new IllegalArgumentException("valid appToken is required");
    }

    // Debug logging is on only when the manifest meta-data "syrira_debug" is true.
    Logger.debugEnabled = getMetaDataBoolean(context);

    String packageName = context.getPackageName();
    Logger.info("---------------- Syrira SDK v" + Syrira.instance.getSdkVersion() + " " +
        "-----------------");
    Logger.info("Starting session...");
    // only the last characters of the token are logged
    Logger.info("AppToken : " + "****" + apiKey.substring(Math.max(0, apiKey.length() - 4)));
    Logger.info("PackageName : " + packageName);
    Logger.info("BaseURL : " + Endpoints.baseUrl);
    Logger.info("ImagesURL : " + Endpoints.imagesUrl);
    Logger.info("UserName : " + userName);
    if (kvp != null) {
      Logger.info("Kvp :" + kvp.toString());
    }
    Logger.info(
        "------------------------------------------------------------------------------------");

    // The application context is kept so the long-lived singleton does not hold an activity.
    sContext = context.getApplicationContext();
    userData = new UserData();
    applicationData = new ApplicationData(packageName, apiKey);

    // A null locale, or one whose toString is empty, falls back to the device default.
    if (locale == null || TextUtils.isEmpty(locale.toString())) {
      userData.locale = Locale.getDefault();
    } else {
      userData.locale = locale;
    }

    // Each start gets a new session id, and foreground timing restarts from now with nothing
    // carried over.
    userData.sessionId = UUID.randomUUID().toString();
    sOnResumeTime = SystemClock.elapsedRealtime();
    sTime = 0;

    // One thread means tasks run strictly in submission order. That is what lets track calls made
    // right after startSDK safely use objects that initialize creates.
    sPubQueue = new ScheduledThreadPoolExecutor(1, runnable ->
        new Thread(API_THREAD_GROUP, runnable));
    // On API 21 and up, a cancelled redemption timeout leaves the queue at once instead of waiting
    // out its 7 seconds.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      sPubQueue.setRemoveOnCancelPolicy(true);
    }

    pool = new ScheduledThreadPoolExecutor(1, runnable ->
        new Thread(OUTGOING_THREAD_GROUP, runnable));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      pool.setRemoveOnCancelPolicy(true);
    }

    // Setup continues on the queue thread, so the caller never blocks on storage, location or
    // network work.
    sPubQueue.execute(() -> Syrira.instance.initialize(context, packageName, userName, kvp));

    return this;
  }

  /**
   * Runs on the publish queue. It builds storage, network, flush, pricing, loyalty and
   * interstitial objects in dependency order and fills in the rest of userData and
   * applicationData. Its last step is startRequest, which either reuses a stored device id or
   * fetches the advertising id before the config request starts.
   */
  private void initialize(Context context, String packageName, String userName,
      HashMap<String, String> kvp) {
    // The tracker lives in a static field, so only the first start in the process creates it and
    // adds the listener below; later startSession calls add no duplicate listeners.
    final boolean firstStart = AppLifecycleTracker.instance == null;
    if (firstStart) {
      AppLifecycleTracker.instance = new AppLifecycleTracker();
      AppLifecycleTracker.instance.init(context);
    }
    AppLifecycleTracker lifecycleTracker = AppLifecycleTracker.instance;

    mImageLoader = new ImageLoader(context);
    mDataLoader = new DataLoader(context);
    SecureStore secureStore = new SecureStore(applicationData.packageName);

    if (firstStart) {
      lifecycleTracker.addListener(new AppLifecycleTracker.LifecycleListener() {
        @Override
        public void onResume() {
          // Restarts the foreground clock for the new visit.
          sOnResumeTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onPause() {
          // Foreground time builds up until it passes 15 seconds. For example, visits of 8,000 ms
          // and then 9,000 ms leave sTime at 8,000, which is kept, and then at 17,000, which is
          // sent through trackTime before sTime is reset to 0. Each pause also tries to flush
          // stored events.
          long timeSinceResume = SystemClock.elapsedRealtime() - sOnResumeTime;
          sTime += timeSinceResume;
          if (sTime > 15000L) {
            trackTime(sTime);
            sTime = 0;
          } else {
            Logger.debug("Tracked time: " + sTime);
            Logger.debug("Tracked time is less than 15 seconds so isn't written to database");
          }
          dumpEvents();
        }
      });
    }

    NetworkChecker networkChecker = NetworkChecker.getInstance(sContext);
    ConnectivityManager connectivityManager =
        (ConnectivityManager) networkChecker.context.getSystemService(Context.CONNECTIVITY_SERVICE);

    // Default network callbacks need API 24. callbackPending is cleared whether registration
    // succeeds or throws, so the checker never waits on a callback that will not come.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      try {
        connectivityManager.registerDefaultNetworkCallback(new DefaultNetworkCallback(networkChecker));
        networkChecker.callbackPending = false;
      } catch (Exception e) {
        networkChecker.callbackPending = false;
      }
    }

    // Created before any redemption can be scheduled, since setRewardInProgress and the timeout
    // both use them.
    redemptionTimeoutTimers = new ConcurrentHashMap<>();

    pendingRedemptions = Collections.synchronizedList(new ArrayList<>());

    // Session state and pricing data use two separate preference files named after the package,
    // and both are encrypted through the same SecureStore.
    SessionPrefs prefs = new SessionPrefs(sContext, packageName + ".xnd_sdk_prefs", secureStore);
    sSessionHandler = new SessionHandler(prefs);
    SessionHandler pricingHandler =
        new SessionHandler(new MapPrefs(sContext, packageName + ".xnd_sdk_map_prefs", secureStore));
    networkManager = new NetworkManagerImpl(Endpoints.baseUrl, userData, applicationData);

    LocationHelper locationHelper = new LocationHelper(context);
    // The country falls back to "ZZ" when no address can be resolved.
    userData.country = locationHelper.getAddress() != null
        ? locationHelper.getAddress().getCountry() : "ZZ";
    // The location has no provider and holds 0.0 for both coordinates when no last location is
    // known.
    Location location = new Location("");
    double longitude = locationHelper.lastLocation == null ? 0.0
        : locationHelper.lastLocation.getLongitude();
    double latitude = locationHelper.lastLocation != null
        ? locationHelper.lastLocation.getLatitude() : 0.0;
    location.setLongitude(longitude);
    location.setLatitude(latitude);
    userData.location = location;
    mDatabaseLayer = new DatabaseLayerImpl(context, secureStore);
    mFlushLayer = new FlushLayer();

    // The config callback shares the database, session storage, flush layer, user and app data and
    // network manager with the rest of the SDK.
    mStartConfigCallback = new StartConfigCallback(
        mDatabaseLayer,
        sSessionHandler,
        mFlushLayer, userData,
        applicationData,
        networkManager
    );

    // The flush layer's fields are set directly. It gets the publish queue, a fresh listener
    // registry, a fair single-permit semaphore and an empty ad type list until setAdsTagListener
    // replaces it.
    mFlushLayer.startConfigCallback = mStartConfigCallback;
    mFlushLayer.databaseLayer = mDatabaseLayer;
    mFlushLayer.publishQueue = sPubQueue;
    mFlushLayer.networkManager = networkManager;
    mFlushLayer.listenerRegistry = new ListenerRegistry();
    mFlushLayer.semaphore = new Semaphore(1, true);
    mFlushLayer.adTypes = new ArrayList<>();

    // The pricing handler given here is the same store that trackPurchase scans for active pricing
    // items.
    sPricingCenter = new PricingCenter();
    sPricingCenter.databaseLayer = mDatabaseLayer;
    sPricingCenter.pricingHandler = pricingHandler;
    sPricingCenter.eventBuilder = new EventBuilder();

    xnEventBuilder = new EventBuilder();

    // The loyalty manager is a shared singleton; this wires its sync helper and session storage
    // before its local data is prepared.
    LoyaltySync loyaltySync = new LoyaltySync(networkManager, userData, applicationData);
    loyaltySync.sessionHandler = sSessionHandler;
    sLoyalty = LoyaltyManager.getInstance();
    sLoyalty.loyaltySync = loyaltySync;
    sLoyalty.loyaltySync.prepareLocalWardrobe();
    sLoyalty.sessionHandler = sSessionHandler;
    try {
      sLoyalty.localStrings = new JSONObject(sSessionHandler.getString("local_strings_map", ""));
    } catch (JSONException e) {
      // stored strings that are missing or not valid JSON are ignored
    }
    sLoyalty.displayDensity = context.getResources().getDisplayMetrics().densityDpi;

    // A start listener set before this point is handed to the config callback here.
    if (mStartListener != null) {
      mStartConfigCallback.startListener = mStartListener;
    }

    // Boolean.parseBoolean accepts "true" in any letter case; any other value, or a missing key,
    // gives false.
    if (kvp != null) {
      mStartConfigCallback.kvp = kvp;
      isRTL = Boolean.parseBoolean(kvp.get("RTL"));
    }

    googleAdvertisingHelper = new AdvertisingIdHelper(googleAdvCallback);

    // If no userName is provided, wp_anonymous is sent
    if (TextUtils.isEmpty(userName)) {
      userName = "wp_anonymous";
    }

    userData.userName = userName;
    // The locale tag is built from the device default, not from userData.locale; Locale.US gives
    // "en-US".
    userData.timeZone = TimeZone.getDefault().getID();
    userData.carrier = SyriraUtils.getCarrier(context);

    userData.localeTag =
        Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();

    applicationData.appVersion = SyriraUtils.getAppVersion(context);
    applicationData.sdkVersion = Syrira.instance.getSdkVersion();
    // Produces "SyriraSDK-4.0.0/Android/" followed by Build.VERSION.RELEASE.
    applicationData.userAgent = String.format("SyriraSDK-%s/Android/%s",
        Syrira.instance.getSdkVersion(),
        Build.VERSION.RELEASE);

    // The interstitial manager must exist before registerBroadcastReceiver, which passes it to the
    // receiver.
    InterstitialHelper interstitialHelper = new InterstitialHelper();
    interstitial = new InterstitialManager(xnEventBuilder, interstitialHelper);
    registerBroadcastReceiver();

    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
    apiAvailability.isGooglePlayServicesAvailable(context);

    // Last step, because the config request it may start depends on everything built above.
    startRequest(sContext);
  }

  /**
   * Registers the ad receiver once for this instance; later calls see broadcastReceiver set and do
   * nothing. It listens for connectivity changes and the ad's button, close and opened broadcasts.
   */
  private void registerBroadcastReceiver() {
    if (broadcastReceiver == null) {
      broadcastReceiver = new AdBroadcastReceiver(networkManager, interstitial);
      IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
      intentFilter.addAction("BTN_CLICKED");
      intentFilter.addAction("BTN_CLOSE");
      intentFilter.addAction("INT_OPENED");
      // the ad's broadcasts stay inside the app on every Android version
      LocalBroadcastManager.getInstance(sContext).registerReceiver(broadcastReceiver, intentFilter);
    }
  }

  /**
   * If the app has not completed the redemption within 7 seconds, the queue thread reports it as
   * failed. The future is kept so redemptionIsCompleted can cancel it first.
   */
  private void scheduleRedemptionTimeout(final String redemptionId) {
    redemptionTimeoutTimers.put(redemptionId, sPubQueue.schedule(() -> {
      if (pendingRedemptions.remove(redemptionId)) { // not completed meanwhile by the app
        redemptionIsCompleted(false, redemptionId);
      }
    }, 7, TimeUnit.SECONDS));
  }

  /**
   * Defaults to true on a fresh install and turns false once trackFirstRun has stored the flag.
   */
  private boolean firstRunChecker() {
    return sSessionHandler.getBoolean("is xanadu app first launched", true);
  }

  /**
   * Turns a pending username change into a one-time flag on the config callback, then starts the
   * config request.
   */
  private void setUsernameRequestStart() {
    if (isUserNameChanged) {
      mStartConfigCallback.usernameChanged = true;
      isUserNameChanged = false;
    }
    mStartConfigCallback.start();
  }

  /**
   * A null listener is ignored; use removeStartListener to clear it.
   */
  public void setStartListener(StartListener startListener) {
    if (startListener == null) {
      return;
    }
    mStartListener = startListener;
  }

  /**
   * Remove start listener
   */
  public void removeStartListener() {
    mStartListener = null;
  }

  /**
   * Does nothing before initialize has created session storage. A stored device id starts the
   * config request at once; otherwise the advertising id fetch runs and its callback starts it.
   */
  private void startRequest(Context context) {
    if (sSessionHandler == null) {
      return;
    }

    String deviceId = sSessionHandler.getString("device_id");
    if (deviceId != null) {
      userData.deviceId = deviceId;
      setUsernameRequestStart();
    } else {
      googleAdvertisingHelper.fetch(context);
    }
  }

  /**
   * Called on the queue thread. It drops the message if the SDK is locked or the event is
   * excluded, and saves events only once a syrira_id is stored. The header's clientId, a new UUID
   * for each message, keys the listener that will get the reply. dumpEvents then tries to send
   * what is stored.
   */
  private void transmitMessage(JSONObject message, EventListener<?> eventListener) {
    if (lockSDK) {
      Logger.debug("Syrira SDK is Locked for this User(no TrackEvents, no SendEvents)");
      return;
    }
    if (isExcludedEvent(message)) {
      return;
    }
    try {
      // get syrira_id token and if it is present track everything else return
      String wId = sSessionHandler.getString("syrira_id");
      if (wId != null) {
        JSONObject header = getMessageHeader();
        JSONObject event = EventBuilder.withHeader(header, message);
        mDatabaseLayer.save(event);
        if (eventListener != null) {
          registerListener(header.getString("clientId"), eventListener);
        }
        dumpEvents();
      } else {
        Logger.debug(
            "SyriraID is empty. Unable to save this event into the Database : " + message);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns true when the message type, or for INAPP_ACTION and DP_EVENT the payload action,
   * matches an excluded name. For example, ["OPEN"] drops OPEN events and ["*"] drops all. A
   * message missing "type", or an action event missing its payload, throws inside, is logged and
   * is kept.
   */
  public boolean isExcludedEvent(JSONObject message) {
    try {
      String type = message.getString("type");
      if (type.equals("INAPP_ACTION") || type.equals("DP_EVENT")) {
        JSONObject payload = message.getJSONObject("payload");
        String action = payload.getString("action");
        if (SyriraUtils.checkEqualsExcluded(action, excludeEvents)) {
          return true;
        }
      }
      if (excludeEvents != null && !excludeEvents.isEmpty()) {
        for (String eventName : excludeEvents) {
          if (type.equals(eventName) || (eventName.equals("*"))) {
            return true;
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * The list is stored by reference, so later changes to the caller's list change what is
   * excluded.
   */
  public void setExcludeEvents(ArrayList<String> excludeEvents) {
    this.excludeEvents = excludeEvents;
  }

  public ArrayList<String> getExcludeEvents() {
    return excludeEvents;
  }

  /**
   * Sends OPEN at most once per calendar day in the device time zone. The date is stored before
   * transmitMessage, so a day counts as tracked even if the event is then dropped.
   */
  public synchronized void trackOpen() {
    if (sContext == null) {
      return;
    }

    sPubQueue.execute(() -> {
      // With no stored date the default 0 maps to 1970, so the first call always counts as a new
      // day.
      long lastOpenDate = sSessionHandler.preferences.getLong("last_open_date", 0L);
      final Date firstDate = new Date(lastOpenDate);
      final Date secondDate = new Date(System.currentTimeMillis());
      final Calendar lastOpenCalendar = Calendar.getInstance();
      lastOpenCalendar.setTime(firstDate);

      final Calendar sendDateCalendar = Calendar.getInstance();
      sendDateCalendar.setTime(secondDate);

      if (!(lastOpenCalendar == null || sendDateCalendar == null)) {
        // Era, year and day of year must all match. A last open at 23:50 and a call at 00:10 the
        // next day differ in day of year, so OPEN is sent.
        final boolean sameDay = lastOpenCalendar.get(Calendar.ERA) == sendDateCalendar
            .get(Calendar.ERA)
            &&
            lastOpenCalendar.get(Calendar.YEAR) == sendDateCalendar.get(Calendar.YEAR) &&
            lastOpenCalendar.get(Calendar.DAY_OF_YEAR) == sendDateCalendar
                .get(Calendar.DAY_OF_YEAR);
        if (!sameDay) {
          Logger.debug(
              "******* Tracking OPEN *******");
          sSessionHandler.putLong("last_open_date", System.currentTimeMillis());
          JSONObject payload = EventBuilder.buildOpen(userData);
          transmitMessage(payload, null);
        }
      } else {
        throw new IllegalArgumentException("The date must not be null");
      }
    });
  }

  /**
   * Sends OPEN right away and removes the stored date without writing a new one, so the next
   * trackOpen also sees a new day and sends again.
   */
  public synchronized void forceTrackOpen() {
    if (sContext == null) {
      return;
    }

    sPubQueue.execute(() -> {
      Logger.debug(
          "******* Tracking OPEN *******");
      sSessionHandler.remove("last_open_date");
      JSONObject payload = EventBuilder.buildOpen(userData);
      transmitMessage(payload, null);
    });
  }

  /**
   * Receives milliseconds, and onPause calls it only past 15 seconds; the value is sent as a
   * string.
   */
  public synchronized void trackTime(long time) {
    if (sContext == null) {
      return;
    }

    sPubQueue.execute(() -> {
      Logger.debug("******* Tracking TIME_SPENT *******");
      Logger.debug("Tracked time: " + time);
      JSONObject payload = EventBuilder.buildTimeSpent(String.valueOf(time));
      transmitMessage(payload, null);
    });
  }

  /**
   * Same as trackAction with no custom payload.
   */
  @Deprecated
  public synchronized void trackAction(String action) {
    trackAction(action, null);
  }

  /**
   * An empty action is rejected on the caller's thread, before anything is queued.
   */
  public synchronized void trackAction(String action, Object customPayload) {
    if (sContext == null) {
      return;
    }
    if (TextUtils.isEmpty(action)) {
      Logger.debug("Action is empty");
      return;
    }
    sPubQueue.execute(() -> {
      Logger.debug("******* Tracking INAPP_ACTION *******");
      transmitMessage(EventBuilder.buildAction(action, customPayload), null);
    });
  }

  /**
   * Sends FIRST_RUN once per install. It reuses a stored download timestamp, or stores the current
   * time if none exists. The flag is cleared before sending, so the event is not retried even if
   * it is dropped.
   */
  public synchronized void trackFirstRun() {
    if (sContext == null) {
      return;
    }

    sPubQueue.execute(() -> {
      if (firstRunChecker()) {
        Logger.debug("******* Tracking FIRST_RUN *******");
        String downloadTimestamp =
            sSessionHandler.getString("downloaded timestamp");
        if (downloadTimestamp == null) {
          downloadTimestamp = String.valueOf(System.currentTimeMillis());
          sSessionHandler.putString("downloaded timestamp", downloadTimestamp);
        }

        final String firstRunTimestamp =
            String.valueOf(System.currentTimeMillis());
        Logger.debug("Download TimeStamp: " + downloadTimestamp);
        Logger.debug("First run Timestamp: " + firstRunTimestamp);
        JSONObject payload =
            EventBuilder.buildFirstRun(downloadTimestamp, firstRunTimestamp);
        sSessionHandler.putBoolean("is xanadu app first launched", false);
        transmitMessage(payload, null);
      } else {
        Logger.debug("FIRST_RUN already tracked. No FIRST_RUN is stored.");
      }
    });
  }

  /**
   * Checks its input on the queue thread and logs each problem: revenue must be above 0, and
   * currency, order id, product id and purchase token must be non-empty. purchaseTime is not
   * checked. An invalid currency code is logged and nothing is sent.
   */
  public synchronized void trackPurchase(final double revenue, final String currency, final String
      orderId, final String productId, String purchaseToken, String purchaseTime) {
    if (sContext == null) {
      return;
    }

    sPubQueue.execute(() -> {
      Logger.debug("******* Tracking PURCHASE *******");
      if (revenue <= 0 ||
          TextUtils.isEmpty(currency) ||
          TextUtils.isEmpty(orderId) ||
          TextUtils.isEmpty(productId) ||
          TextUtils.isEmpty(purchaseToken)
      ) {
        if (revenue <= 0) {
          Logger.debug(
              "Revenue should be a positive int value.");
        }
        if (TextUtils.isEmpty(currency)) {
          Logger.debug(
              "Currency code is empty.");
        }
        if (TextUtils.isEmpty(orderId)) {
          Logger.debug(
              "Google order id is empty.");
        }
        if (TextUtils.isEmpty(productId)) {
          Logger.debug(
              "ProductId(SKU id) is empty.");
        }
        if (TextUtils.isEmpty(purchaseToken)) {
          Logger.debug("PurchaseToken is empty.");
        }
      } else if (SyriraUtils.isCurrencyCode(currency)) {
        Logger.infoWithTag("DPService", "fetch DPT id: " + productId);
        // look up the active pricing item stored for this product
        PricingItem orderedItem;
        Iterator<? extends Map.Entry<String, ?>> iterator = sPricingCenter.pricingHandler.getAll().entrySet().iterator();
        // Parses each stored pricing entry and stops at the first whose productId matches and
        // whose status is "active". If none matches, an empty PricingItem goes with the purchase
        // instead of the last one parsed.
        while (true) {
          if (!iterator.hasNext()) {
            orderedItem = new PricingItem();
            break;
          }
          Map.Entry<String, ?> entry = iterator.next();
          String storedValue = entry.getValue().toString();
          orderedItem = PricingItemParser.parse(entry.getKey(), storedValue);
          if (orderedItem.productId.equals(productId) && orderedItem.status.equals("active")) {
            Logger.info("DPServicefetch DPT id found: " + orderedItem.dptId);
            break;
          }
        }
        JSONObject payload = EventBuilder.buildPurchase(revenue, currency, orderId, productId,
            purchaseToken, purchaseTime, orderedItem);
        transmitMessage(payload, null);
      } else {
        Logger.debug("Currency code is not valid.");
      }
    });
  }

  /**
   * An empty key or value sends nothing; otherwise the pair goes out as a one-entry map.
   */
  public synchronized void trackKVP(String k, String v) {
    if (sContext == null) {
      return;
    }
    if (TextUtils.isEmpty(k) || TextUtils.isEmpty(v)) {
      return;
    }
    HashMap<String, String> map = new HashMap<>();
    map.put(k, v);
    trackKVP(map);
  }

  /**
   * The map becomes a JSON object wrapped as the WP_TRACK_KVP_COMMAND command.
   */
  public synchronized void trackKVP(final HashMap<String, String> kvp) {
    if (sContext == null) {
      return;
    }

    sPubQueue.execute(() -> {
      Logger.debug("******* Tracking KVP Event *******");
      JSONObject payload = JsonMapper.toJson(kvp);

      payload =
          EventBuilder.buildCommand(payload, "WP_TRACK_KVP_COMMAND");
      transmitMessage(payload, null);
    });
  }

  /**
   * Runs on whatever thread calls it. It skips the flush when offline, when the outgoing pool is
   * shut down, or before userData is marked ready.
   */
  public void dumpEvents() {
    if (!NetworkChecker.getInstance(sContext)
        .isConnected()) {
      return;
    }

    if (pool != null && pool.isShutdown()) {
      return;
    }

    if (userData == null || !userData.ready) {
      return;
    }

    mFlushLayer.flush();
  }

  /**
   * Created in initialize; this only builds one if it is still missing.
   */
  public ImageLoader getImageLoader() {
    if (mImageLoader == null) {
      mImageLoader = new ImageLoader(sContext);
    }

    return mImageLoader;
  }

  public DataLoader getDataLoader() {
    if (mDataLoader == null) {
      mDataLoader = new DataLoader(sContext);
    }
    return mDataLoader;
  }

  /**
   * Returns the stored counter and saves the next value. With 5 stored it saves 6 and returns 5;
   * the first call returns 0.
   */
  public long getSequence() {
    long id = sSessionHandler.getLong("sequence", 0);
    sSessionHandler.putLong("sequence", ++id);
    return id - 1;
  }

  /**
   * A null listener is ignored. The listener is passed to the config callback and flush layer
   * where they exist, then told the current loyalty status at once, which is false before loyalty
   * is set up.
   */
  public void setLoyaltyListener(@Nullable LoyaltyListener listener) {
    if (listener == null) {
      return;
    }

    if (mStartConfigCallback != null) {
      mStartConfigCallback.loyaltyListener = listener;
    }

    if (mFlushLayer != null) {
      mFlushLayer.loyaltyListener = listener;
    }

    // report the current status right away
    listener.onLoyaltyStatusChanged(sLoyalty != null && sLoyalty.enabled);
  }

  /**
   * A null listener is ignored. Before initialize has built the flush layer, the listener is not
   * kept anywhere.
   */
  public void setOfferTagListener(@Nullable EventListener<?> listener) {
    if (listener == null) {
      return;
    }

    if (mFlushLayer != null) {
      mFlushLayer.offerTagListener = listener;
    }
  }

  /**
   * A null listener is ignored; the listener is kept only when the flush layer exists.
   */
  public void setBalanceIncreasedListener(@Nullable NotificationBalanceListener listener) {
    if (listener == null) {
      return;
    }

    if (mFlushLayer != null) {
      mFlushLayer.balanceListener = listener;
    }
  }

  /**
   * Keeps the listener here as well as on the config callback and flush layer, then reports the
   * current total at once. The total is 0 when loyalty or its notifications are not loaded.
   */
  public void setNotificationListener(@Nullable NotificationListener listener) {
    if (listener == null) {
      return;
    }

    mNotificationListener = listener;

    if (mStartConfigCallback != null) {
      mStartConfigCallback.notificationListener = mNotificationListener;
    }

    if (mFlushLayer != null) {
      mFlushLayer.notificationListener = mNotificationListener;
    }

    int notificationCount = (sLoyalty == null || sLoyalty.notifications == null) ? 0
        : sLoyalty.notifications.getTotal();
    mNotificationListener.onNotificationsChanged(notificationCount);
  }

  public NotificationListener getNotificationListener() {
    return mNotificationListener;
  }

  /**
   * Null is accepted and clears the listener, so redemptionIsCompleted only logs an error.
   */
  public void registerRedemptionCallback(@Nullable RedemptionListener redemptionListener) {
    this.redemptionListener = redemptionListener;
  }

  /**
   * Null clears the callback; setRewardInProgress then logs an error instead of starting a
   * redemption.
   */
  public void registerRedeemCallback(@Nullable RedeemListener redeemListener) {
    callback = redeemListener;
  }

  public void unregisterRedeemCallBack() {
    if (callback != null) {
      callback = null;
    }
  }

  /**
   * A null listener is ignored; the listener is kept only when the flush layer exists.
   */
  public void setRewardUnlockedListener(@Nullable RewardUnlockListener listener) {
    if (listener == null) {
      return;
    }

    if (mFlushLayer != null) {
      mFlushLayer.rewardUnlockListener = listener;
    }
  }

  /**
   * The ad types are stored as their names, replacing the previous list. A null listener leaves
   * the old listener and types in place.
   */
  public void setAdsTagListener(@Nullable EventListener<?> eventListener,
      List<AdType> adTypes) {

    if (eventListener == null) {
      return;
    }

    List<String> adTypeNames = new ArrayList<>();
    for (AdType type : adTypes) {
      adTypeNames.add(type.getName());
    }
    if (mFlushLayer != null) {
      mFlushLayer.adsTagListener = eventListener;
      mFlushLayer.adTypes = adTypeNames;
    }
  }

  /**
   * Clears only this field; the config callback and flush layer keep the listener they were given.
   */
  public void unregisterNotificationListener() {
    mNotificationListener = null;
  }

  /**
   * Needs a registered redeem callback. The id is marked pending and its 7 second timeout started
   * before the app is called, so a completion made inside the callback already finds both. The app
   * must call redemptionIsCompleted in time, or a failure is reported.
   */
  public void setRewardInProgress(LoyTransaction transaction) {
    if (callback != null) {
      mTransaction = transaction;
      Logger.info("Calling mother app callback with SKU :" + transaction.getRedeem()
              .getReward()
              .getRedeemable()
              .getSku());
      pendingRedemptions.add(transaction.getRedeem()
          .getRedemption()
          .getId());

      scheduleRedemptionTimeout(transaction.getRedeem()
          .getRedemption()
          .getId());

      callback.redeemCallback(transaction.getRedeem()
              .getReward()
              .getRedeemable(),
          transaction.getRedeem()
              .getRedemption()
              .getId(),
          transaction.getAmount());
      return;
    }
    Logger.error("redeemCallback is not Registered");
  }

  /**
   * Used both by the app and by the timeout. It clears the pending id and cancels the timer
   * without interrupting it, then reports the result with the latest transaction to the redemption
   * listener.
   */
  public void redemptionIsCompleted(final boolean isSuccess, final String redemptionId) {
    Logger.info("Redemption is Completed :" + isSuccess);
    pendingRedemptions.remove(redemptionId);
    if (redemptionTimeoutTimers.containsKey(redemptionId)) {
      Objects.requireNonNull(redemptionTimeoutTimers.get(redemptionId)).cancel(false);
      redemptionTimeoutTimers.remove(redemptionId);
    }
    if (redemptionListener != null) {
      redemptionListener.onRedemptionCompleted(isSuccess, redemptionId, mTransaction);
      return;
    }
    Logger.error("redemptionIsCompleted is not Registered");
  }

  /**
   * Each call makes a new random UUID, and transmitMessage reads it back as "clientId" to route
   * replies. The SDK version here is fixed at "4.0.0", as in getSdkVersion.
   */
  public JSONObject getMessageHeader() {
    return EventBuilder.buildHeader(
        userData.userName,
        userData.language,
        applicationData.appToken,
        applicationData.packageName,
        "4.0.0",
        userData.timeZone,
        applicationData.appVersion,
        UUID.randomUUID()
            .toString(),
        userData.deviceId,
        userData.sessionId
    );
  }

  /**
   * False when the meta-data bundle is missing, the key is absent or the package lookup fails.
   */
  private boolean getMetaDataBoolean(Context context) {
    boolean val = false;
    try {
      ApplicationInfo ai = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      Bundle metaData = ai.metaData;
      val = metaData != null && metaData.getBoolean("syrira_debug");
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return val;
  }

  public StartConfigCallback getStartConfigCallback() {
    return mStartConfigCallback;
  }

  /**
   * mStoreName is set on the caller's thread. An open store therefore queues its STORE_EXIT before
   * this impression, and the new session id and start time are set when the impression task runs.
   */
  public synchronized void trackStoreImpression(final String storeName,
      final List<StoreItem> storeItems) {
    if (sContext == null) {
      return;
    }
    if (!TextUtils.isEmpty(mStoreName)) {
      trackStoreExit(mStoreName);
    }

    mStoreName = storeName;

    sPubQueue.execute(() -> {
      Logger.debug("******* Tracking STORE_IMPRESSION Event *******");

      mStoreSessionId = UUID.randomUUID()
          .toString();
      mStoreImpressionTimeStamp = SystemClock.elapsedRealtime();
      JSONObject payload =
          EventBuilder.buildStoreImpression(storeName, storeItems, mStoreSessionId);
      transmitMessage(payload, null);
    });
  }

  /**
   * A null or empty profile is caught on the queue thread and only logged.
   */
  public synchronized void trackUserProfile(HashMap<String, String> profile) {
    if (sContext == null) {
      return;
    }

    sPubQueue.execute(() -> {
      Logger.debug("******* Tracking USER PROFILE *******");
      if (profile == null || profile.isEmpty()) {
        Logger.info("trackUserProfile payloadMap is empty");
        return;
      }
      JSONObject payload = JsonMapper.toJson(profile);
      payload = EventBuilder.buildCommand(payload, "WP_USER_PROFILE_EVENT");
      transmitMessage(payload, null);
    });
  }

  /**
   * Uses the current store session id, or creates one if no impression has set it.
   */
  public synchronized void trackPurchaseIntent(final StoreItem storeItem) {
    if (sContext == null) {
      return;
    }

    sPubQueue.execute(() -> {
      Logger.debug("******* Tracking PURCHASE INTENT Event *******");
      if (TextUtils.isEmpty(mStoreSessionId)) {
        mStoreSessionId = UUID.randomUUID()
            .toString();
      }

      JSONObject payload =
          EventBuilder.buildPurchaseIntent(storeItem, mStoreSessionId);
      transmitMessage(payload, null);
    });
  }

  /**
   * Clears mStoreName at once so the next impression does not exit this store again. The active
   * time is whole seconds, for example 95,400 ms gives 95.
   */
  public synchronized void trackStoreExit(final String storeName) {
    if (sContext == null) {
      return;
    }

    mStoreName = null;

    sPubQueue.execute(() -> {
      Logger.debug("******* Tracking STORE_EXIT Event *******");
      if (TextUtils.isEmpty(mStoreSessionId)) {
        mStoreSessionId = UUID.randomUUID()
            .toString();
      }
      long activeTime = SystemClock.elapsedRealtime() - mStoreImpressionTimeStamp;
      activeTime = TimeUnit.MILLISECONDS.toSeconds(activeTime);

      JSONObject payload =
          EventBuilder.buildStoreExit(storeName, mStoreSessionId, activeTime);
      transmitMessage(payload, null);
    });
  }

  /**
   * Sends the request straight through the network manager instead of saving it to the database
   * like tracked events.
   */
  public synchronized void getLoyalty(String assetLevel, EventListener<?> eventListener) {
    if (sContext == null) {
      return;
    }
    if (networkManager == null) {
      return;
    }

    sPubQueue.execute(() -> {
      HashMap<String, String> args = new HashMap<>();
      args.put("assetLevel", assetLevel);
      networkManager.request(args, eventListener);
    });
  }

  /**
   * Queues an add-tag event; removeTag below does the same for removal.
   */
  public synchronized void addTag(final String tag) {
    if (sContext == null) {
      return;
    }

    sPubQueue.execute(() -> {
      Logger.debug("******* Tracking ADD TAG EVENT *******");
      JSONObject outgoingPayload = EventBuilder.buildAddTag(tag);
      transmitMessage(outgoingPayload, null);
    });
  }

  public synchronized void removeTag(final String tag) {
    if (sContext == null) {
      return;
    }

    sPubQueue.execute(() -> {
      JSONObject outgoingPayload = EventBuilder.buildRemoveTag(tag);
      transmitMessage(outgoingPayload, null);
    });
  }

  /**
   * An empty event name is rejected before queuing. The listener is registered under the message's
   * clientId so the reply reaches it.
   */
  public synchronized void queryPointsForEvent(String eventName, Object customPayload,
      EventListener<?> eventListener) {
    if (sContext == null) {
      return;
    }
    if (TextUtils.isEmpty(eventName)) {
      Logger.debug("Action is empty");
      return;
    }

    sPubQueue.execute(() -> {
      Logger.debug("******* Tracking QUERY EVENT *******");
      JSONObject payload = EventBuilder.buildQuery(eventName, customPayload);
      transmitMessage(payload, eventListener);
    });
  }

  /**
   * Needs loyalty enabled on the loyalty manager. NEW_TASK is required because the activity is
   * started from the application context.
   */
  public void showLoyaltyView(String icon) {
    if (sContext == null) {
      return;
    }
    if (!LoyaltyManager.getInstance()
        .enabled) {
      Logger.info("Loyalty for this device is not Enabled");
      return;
    }
    if (!sLoyaltyShown) {
      sLoyaltyShown = true;
      Intent intent = new Intent(sContext, MainMenuActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      LoyaltyManager.getInstance()
          .loyaltySync
          .prepareMenu(icon);
      sContext.startActivity(intent);
    }
  }

  public String getLanguage() {
    return LoyaltyManager.getInstance()
        .getLanguage();
  }

  /**
   * Writes the orientation on the queue thread and returns this for chaining; it does nothing
   * before session storage exists.
   */
  public Syrira setLOYOrientation(final Orientation orientation) {
    if (sSessionHandler == null) {
      return this;
    }

    sPubQueue.execute(() -> {
      int orientationType = orientation.getOrientationType();
      SharedPreferences.Editor editor = sSessionHandler.preferences.edit();
      editor.putInt("orientation", orientationType);
      editor.apply();
    });
    return this;
  }

  /**
   * A null locale falls back to the device default; before startSDK this does nothing.
   */
  @Deprecated
  public Syrira setLanguage(final Locale locale) {
    if (userData == null) {
      return this;
    }
    userData.locale = (locale == null) ? Locale.getDefault() : locale;
    return this;
  }

  public boolean isRtl() {
    return isRTL;
  }

  public void setLoySounds(boolean enabled) {
    publisherSound = enabled;
  }

  public boolean isSoundEnabled() {
    return backEndSound && publisherSound;
  }

  /**
   * Takes effect only if downloadAdImages has not yet passed its cancel check.
   */
  public void cancelAdRequest() {
    isAdCanceled = true;
  }

  /**
   * Needs initialize to have built the network manager and interstitial. The listener is attached
   * to the broadcast receiver so the ad screen's broadcasts reach it.
   */
  public void getAd(final IAppOptions options,
      @Nullable final IAdListener adListener,
      final EventListener<?> eventListener) {
    if (networkManager == null) {
      return;
    }
    if (options == null || adListener == null) {
      return;
    }
    if (interstitial == null) {
      return;
    }
    sPubQueue.execute(() -> {
      if (broadcastReceiver != null) {
        broadcastReceiver.adListener = adListener;
      }

      interstitial.iAppOptions = options;
      // the listener hears of the ad once the service's answer arrives, as showAd's does
      networkManager.request(interstitial.buildAdRequest(), eventListener, adListener);
    });
  }

  /**
   * Like getAd, but the response goes to ShowAdCallback together with this instance and the
   * listener.
   */
  public void showAd(final IAppOptions options,
      final IAdListener adListener) {
    if (networkManager == null) {
      return;
    }
    if (sContext == null) {
      return;
    }
    if (sLoyalty == null) {
      return;
    }
    if (options == null || adListener == null) {
      return;
    }
    if (interstitial == null) {
      return;
    }
    sPubQueue.execute(() -> {
      if (broadcastReceiver != null) {
        broadcastReceiver.adListener = adListener;
      }

      interstitial.iAppOptions = options;
      networkManager.request(interstitial.buildAdRequest(), new ShowAdCallback(this, adListener));
    });
  }

  /**
   * Collects image URLs for the given language: the ad's background, the closeBtn and actionBtn
   * button backgrounds, and the mainImg image; other children are skipped. A cancel request stops
   * it before loading. If any image fails, the app is told and a FAILED event is sent; otherwise
   * the ad activity starts in portrait.
   */
  final void downloadAdImages(IAdResponse ad, IAdListener adListener, String language) {
    List<String> urls = new ArrayList<>();
    WPAsset adBackground = ad.getContent()
        .getAssets()
        .getBackground();

    if (adBackground instanceof WPImage) {
      WPImage image = (WPImage) adBackground;
      urls.addAll(image.getUrl(language));
    }
    for (IAdChild child : ad.getContent()
        .getChildren()) {
      String type = child.getType();
      switch (type) {
        case "BUTTON":
          if (child.getTag()
              .equals("closeBtn")) {
            adBackground = child.getAssets()
                .getBackground();

            if (adBackground instanceof WPImage) {
              WPImage image = (WPImage) adBackground;
              urls.addAll(image.getUrl(language));
            }
          } else if (child.getTag()
              .equals("actionBtn")) {
            adBackground = child.getAssets()
                .getBackground();

            if (adBackground instanceof WPImage) {
              WPImage image = (WPImage) adBackground;
              urls.addAll(image.getUrl(language));
            }
          }
          break;
        case "IMAGE":
          if (child.getTag()
              .equals("mainImg")) {
            adBackground = child.getAssets()
                .getBackground();

            if (adBackground instanceof WPImage) {
              WPImage image = (WPImage) adBackground;
              urls.addAll(image.getUrl(language));
            }
          }
          break;
      }
    }
    if (isAdCanceled) {
      Logger.info("WPAd is canceled");
      isAdCanceled = false;
      return;
    }
    getInstance().getImageLoader()
        .loadImages(urls, new ImageLoadCallbacks.ImageCallback<Bitmap>() {
          @Override public void onFailure(ImageResult<Bitmap> result) {
            adListener.onFailed("Error downloading Ad Image");
            networkManager.sendEvent(InterstitialManager.createEvent("FAILED", ad.getId(), null));
          }

          @Override public void onSuccess(ImageResult<Bitmap> result,
              List<Bitmap> bitmapList) {
            sContext.startActivity(
                InterstitialActivity.createIntent(sContext, language, "PORTRAIT",
                    ad));
          }
        });
  }

  /**
   * Null or empty lists send nothing. Each entry is logged at error level, then the lists are
   * copied into int arrays for the array overload.
   */
  public synchronized void getInventoryRequest(
      @Nullable List<Integer> invTypes,
      @Nullable List<Integer> itemStatuses, EventListener<?> eventListener) {
    if (sContext == null) {
      return;
    }
    if (xnEventBuilder == null) {
      return;
    }
    if (invTypes == null || invTypes.isEmpty() || itemStatuses == null || itemStatuses.isEmpty()) {
      return;
    }

    for (int i = 0; i < invTypes.size(); i++) {
      Logger.error("invTypes :i :" + i + " " + invTypes.get(i));
    }

    for (int i = 0; i < itemStatuses.size(); i++) {
      Logger.error("itemStatuses :i :" + i + " " + itemStatuses.get(i));
    }

    int[] invTypeArray = new int[invTypes.size()];

    int[] itemStatusesArray = new int[itemStatuses.size()];
    for (int i = 0; i < invTypes.size(); i++) {
      invTypeArray[i] = invTypes.get(i);
    }
    for (int i = 0; i < itemStatuses.size(); i++) {
      itemStatusesArray[i] = itemStatuses.get(i);
    }

    getInventoryRequest(invTypeArray, itemStatusesArray, eventListener);
  }

  /**
   * The listener is set on the flush layer instead of being registered by clientId, so the latest
   * caller's listener gets inventory replies.
   */
  public synchronized void getInventoryRequest(
      @Nullable int[] invTypes,
      @Nullable int[] itemStatuses, EventListener<?> eventListener) {
    if (sContext == null) {
      return;
    }
    if (xnEventBuilder == null) {
      return;
    }
    sPubQueue.execute(() -> {
      if (mFlushLayer != null) {
        mFlushLayer.inventoryListener = eventListener;
      }

      JSONObject outgoingPayload = EventBuilder.buildInventory(invTypes, itemStatuses);
      transmitMessage(outgoingPayload, null);
    });
  }

  /**
   * Listeners under one key collect in a set, so adding the same listener twice keeps one. The set
   * is stored back in case it was just created.
   */
  public void registerListener(String header, EventListener<?> eventListener) {
    ListenerRegistry listenerRegistry = mFlushLayer.listenerRegistry;
    Set<EventListener<?>> listeners = listenerRegistry.get(header);
    if (listeners == null) {
      listeners = new HashSet<>();
    }
    listeners.add(eventListener);
    listenerRegistry.put(header, listeners);
  }

  /**
   * Removes every listener kept under this header key.
   */
  public void unregisterListener(String header) {
    if (mFlushLayer.listenerRegistry != null) {
      mFlushLayer.listenerRegistry.unregister(header);
    }
  }

  /**
   * The listener gets the reply through the clientId registration in transmitMessage, as do the
   * next three request methods.
   */
  public synchronized void viewDetailsRequest(
      final String type,
      final String reference, EventListener<?> eventListener) {
    if (sContext == null) {
      return;
    }

    if (xnEventBuilder == null) {
      return;
    }

    sPubQueue.execute(() -> {
      JSONObject outgoingPayload = EventBuilder.buildViewDetails(type, reference);
      transmitMessage(outgoingPayload, eventListener);
    });
  }

  public synchronized void statusUpdateScratchRequest(
      final String claimId,
      final String storeId, EventListener<?> eventListener) {

    if (sContext == null) {
      return;
    }
    sPubQueue.execute(() -> {

      JSONObject outgoingPayload = EventBuilder.buildStatusUpdate(claimId, storeId);
      transmitMessage(outgoingPayload, eventListener);
    });
  }

  public synchronized void viewQuestDetailsRequest(String action, int limit,
      EventListener<?> eventListener) {
    if (sContext == null) {
      return;
    }
    sPubQueue.execute(() -> {
      JSONObject payload = EventBuilder.buildQuestDetails(action, limit);
      transmitMessage(payload, eventListener);
    });
  }

  public synchronized void viewScratchRequest(String scratchId,
      EventListener<?> eventListener) {
    if (sContext == null) {
      return;
    }
    if (xnEventBuilder == null) {
      return;
    }
    sPubQueue.execute(() -> {

      JSONObject outgoingPayload = EventBuilder.buildScratch(scratchId);
      transmitMessage(outgoingPayload, eventListener);
    });
  }

  public synchronized void viewLoyaltyItemsQueryRequest(ArrayList<String> ids, String idKey,
      String type, String imageSize, EventListener<?> eventListener) {
    if (sContext == null) {
      return;
    }
    sPubQueue.execute(() -> {

      JSONObject outgoingPayload = EventBuilder.buildLoyaltyItemsQuery(ids, idKey, type, imageSize);
      transmitMessage(outgoingPayload, eventListener);
    });
  }

  /**
   * Empty or null SKU lists send nothing. The listener is set on the flush layer for offer
   * replies.
   */
  public void getOffers(final List<String> skus, EventListener<?> eventListener) {
    if (sContext == null) {
      return;
    }

    if (xnEventBuilder == null) {
      return;
    }

    if (skus == null || skus.isEmpty()) {
      return;
    }

    sPubQueue.execute(() -> {
      if (mFlushLayer != null) {
        mFlushLayer.offerListener = eventListener;
      }

      JSONObject outgoingPayload = EventBuilder.buildOffers(skus);
      transmitMessage(outgoingPayload, null);
    });
  }

  /**
   * Before the SDK or pricing center is ready, each SKU maps to itself, so ["gold"] gives {"gold":
   * "gold"}; otherwise the pricing center builds the map.
   */
  public synchronized HashMap<String, String> getSkus(final List<String> skus) {
    if (skus == null || skus.isEmpty()) {
      return new HashMap<>();
    }
    if (sContext == null) {
      HashMap<String, String> errorDescriptionSkus = new HashMap<>();
      for (String sku : skus) {
        errorDescriptionSkus.put(sku, sku);
      }
      return errorDescriptionSkus;
    }
    if (sPricingCenter == null) {
      HashMap<String, String> errorDescriptionSkus = new HashMap<>();
      for (String sku : skus) {
        errorDescriptionSkus.put(sku, sku);
      }
      return errorDescriptionSkus;
    }
    return sPricingCenter.getPrices(skus);
  }

  /**
   * False until startSDK and initialize have run, then the stored "control_group" flag.
   */
  public boolean isUserInControlGroup() {
    return (instance != null) && sContext != null && sSessionHandler != null && sSessionHandler.getBoolean(
        "control_group", false);
  }

  public boolean isUserInPricingControlGroup() {
    return (instance != null) && sContext != null && sSessionHandler != null && sSessionHandler.getBoolean(
        "pricing_control_group", false);
  }

  /**
   * Loads the font from the app's assets at the given path and returns null if that fails.
   */
  public Typeface getTypeface(String fontName) {
    try {
      return Typeface.createFromAsset(sContext.getAssets(), String.format("%s", fontName));
    } catch (RuntimeException re) {
      Logger.error("Error : " + re.getMessage());
      return null;
    }
  }

  public String getSdkVersion() {
    return "4.0.0";
  }

  /**
   * Runs on the caller's thread, not the queue, and needs loyalty enabled.
   */
  public void trackLoyIconDisplay(String tag) {
    if (sContext == null) {
      return;
    }

    if (!LoyaltyManager.getInstance()
        .enabled) {
      Logger.info("Loyalty for this device is not Enabled");
      return;
    }
    LoyaltyManager.getInstance()
        .loyaltySync
        .trackIconDisplay("EXTERNAL", tag);
  }

  /**
   * Queues a balance event with the change, the new total and the reference id.
   */
  public void trackBalance(final String key, final long deltaValue,
      final long totalValue,
      final String referenceId) {
    if (sContext == null) {
      return;
    }

    sPubQueue.execute(() -> {
      Logger.debug("******* Tracking BALANCE *******");
      JSONObject payload = EventBuilder.buildBalance(key, deltaValue, totalValue, referenceId);
      transmitMessage(payload, null);
    });
  }
}
