/*
 * Loads a remote logging configuration through a chain of downloads: a master XML, then a
 * properties XML picked by property, platform and version, then a JSON catalog of event templates.
 * It then registers applications with a hello request and batches their events for periodic
 * posting. initialize must run first: it creates the shared AspenConfig, stores the context and
 * connectivity manager, and queues AspenCallback listeners. The static aspenConfigCallback tells
 * those listeners once the JSON is installed or a step fails before that. After the first
 * successful hello, a daemon thread calls PostEvents every batchModeAmount seconds, sending each
 * app's queued events under its session id.
 */
package com.valdano.android.aspen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.valdano.android.aspen.AspenHelloCallback.OnHelloStatusCode;
import com.valdano.android.utils.NetworkClient;
import com.valdano.android.utils.network.NetworkClientCallback;
import com.valdano.android.utils.SystemUtils;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AspenLogger { 

  private final static String TAG = "CVP_Aspen";
  /**
   * Set only by the first initialize call and sent as the propertyName field of each hello body.
   */
  private static String propertyName;
  private static String platformName = "android";
  private static AspenConfig aspenConfig;
  private static Context context;
  /**
   * Becomes true when the JSON catalog is first installed; initialize reads it to choose between
   * calling back at once and queueing the listener.
   */
  private static Boolean isAspenConfigLoaded = false;
  /**
   * Set by onError so that the next initialize call restarts the whole download chain from the
   * master XML.
   */
  private static boolean isAspenConfigFailed = false;
  /**
   * Listeners waiting for the outcome of the current download chain; each notification round calls
   * every queued listener once and then empties the list.
   */
  private static List<AspenCallback> aspenCallBacks = Collections.synchronizedList(new ArrayList<AspenCallback>());
  private static ConnectivityManager connectivityManager;
  /**
   * One client shared by all config downloads and all posts.
   */
  private static NetworkClient client = new NetworkClient();

  private static AspenLogger _instance = null;
  
  /**
   * Bridge from AspenConfig to the logger; configLoaded fires only when the JSON catalog is
   * installed for the first time, and onError fires when a download or parse fails.
   */
  private interface AspenConfigCallback {
    public void configLoaded();
    public void onError();
  }

  private AspenLogger() {  
  }  
    
  /**
   * Only the first call builds the config and starts the downloads; later calls ignore their
   * propertyName and context. A later call gets true at once if the config is loaded. Otherwise it
   * waits in the listener queue, and restarts the downloads if the last attempt failed.
   */
  public static void initialize(Context context, String propertyName, String appName, AspenCallback aspenCallback) {
    Log.v(TAG, "initialize from " + appName);
    
    Log.d(TAG, "Creating cookieManager instance");
    CookieSyncManager.createInstance(context);
    
    synchronized (isAspenConfigLoaded) {
      if (aspenConfig != null) {
        Log.v(TAG, "AspenLogger.aspenConfig is already initialized");
        if (isAspenConfigLoaded) {
          Log.v(TAG, "AspenConfigLoaded|" + appName);
          aspenCallback.onConfigLoaded(true);
        } else {
          Log.v(TAG, "AspenConfigLoaded not loaded|" + appName);
          aspenCallBacks.add(aspenCallback);
          // The new listener is already queued, so it hears the outcome of the retry that starts
          // here.
          if (isAspenConfigFailed) {
            isAspenConfigFailed = false;
            aspenConfig.downloadConfig();
          }
        }
      } else {
        // propertyName becomes the network value that setConfig matches against property elements.
        aspenConfig = new AspenConfig(propertyName);
        aspenConfig.addAspenConfigCallback(aspenConfigCallback);
        aspenConfig.downloadConfig();
        aspenCallBacks.add(aspenCallback);
        // isConnected and getNetworkType read this manager, so nothing that reaches them may run
        // before the first initialize.
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        AspenLogger.propertyName = propertyName;
        AspenLogger.context = context;
      }
    }
  }

  
  /**
   * Lazily creates the singleton; this does not require initialize, but most instance methods
   * dereference aspenConfig.
   */
  public static synchronized AspenLogger getInstance() {
    if (_instance == null) {
      _instance = new AspenLogger();
    }
    return _instance;
  }
  
  /**
   * Arguments of one queued hello plus the callback that receives its status; the head of
   * helloRequests is the request in flight.
   */
  private static class HelloRequest {
    private String applicationName;
    private String applicationVersion;
    private AspenHelloCallback helloCallback;
    
    public HelloRequest(String applicationName, String applicationVersion, AspenHelloCallback helloCallback) {
      this.applicationName = applicationName;
      this.applicationVersion = applicationVersion;
      this.helloCallback = helloCallback;
    }
  }
  
  /**
   * Holds the settings parsed from the XML documents and the JSON event catalog, and drives the
   * download chain that fills them.
   */
  private static class AspenConfig { 
   
    // The logging service's master XML address is the setting aspen.master.url.
    public static final String MASTER_XML = System.getProperty("aspen.master.url", "https://cdn.example/cvp/config/aspen/masterAspen.xml");
    /**
     * PLATFORM and VERSION are compared, ignoring case, with the value attribute of platform and
     * version elements to decide which XML branches to descend.
     */
    public static final String PLATFORM = "Android";
    public static final String VERSION = "1.3";

    /**
     * Stays false unless an enabled param reads "true"; sayHelloInternal fails every hello while
     * it is false.
     */
    public boolean enabled;
    /**
     * JSON catalog keyed by event type, such as "hello" and "error"; null until the first
     * successful download. While it is null, download failures are reported through onError.
     */
    public JSONObject configJson;
    public String servicesUrl;
    public int adProgressReportInterval;
    public int progressReportInterval;
    public String helloApi;
    public String batchApi;
    public String batchMode;
    public String anfbApi;
    public String anfcApi;
    /**
     * Seconds the posting thread sleeps between passes; left at 0 when the param is absent or not
     * a number.
     */
    public int batchModeAmount;
    /**
     * Threshold of consecutive failed non-hello posts at which the logger calls finish.
     */
    public int aspenFailureCount = 0;
    /**
     * Address of the JSON catalog; if no configURL param was parsed, downloadConfigJson does
     * nothing and no listener is told.
     */
    public String configURL;
    public String network;
    /**
     * Address of the next document in the chain; each matching element overwrites it, so the last
     * match in document order wins.
     */
    public String aspenConfigUrl;
    public AspenConfigCallback aspenConfigCallback;

    /**
     * Filled from comma-separated params and only ever appended to.
     */
    public List<String> messageIncludes = new ArrayList<String>();
    public List<String> messageExcludes = new ArrayList<String>();
    
    /**
     * Sent as aspenUUIDToken in each hello body unless a param disables it.
     */
    public boolean aspenUserIdEnabled = true;
    public String aspenUserIdHash = "392aspenUID392";
    
    public AspenConfig(String network) {
      this.network = network;
    }
    
    public void addAspenConfigCallback(AspenConfigCallback aspenConfigCallback) {
      this.aspenConfigCallback = aspenConfigCallback;
    }
    
    public void downloadConfig() {
      downloadUrl(MASTER_XML, 0);
    }

    /**
     * step 0 fetches the master XML and follows the address setConfig found in it. step 1 fetches
     * that properties XML and then the JSON. Each document is parsed with setConfig, so later
     * documents overwrite earlier settings of the same name.
     */
    private void downloadUrl(final String url, final int step) {
    	
      client.get(url, new NetworkClientCallback() {
        
        public void onFailure(Throwable error, String content) {
          Log.v(TAG, url + " download failed", error);
          // Once a JSON catalog exists, a failed refresh keeps the old settings and tells no one.
          if (configJson == null) {
            aspenConfigCallback.onError();
          }
        }
        
        public void onSuccess(String responseBody) {
          Log.v(TAG, url + " download success|i=" + step);
          Document doc = parseResponse(responseBody);
          if (doc == null) {
            Log.v(TAG, url + " parse failed");
            if (configJson == null) {
              aspenConfigCallback.onError();
            }
          } else {
            // Must run before the next step, because it sets the aspenConfigUrl and configURL that
            // the next download uses.
            setConfig(doc.getDocumentElement());
            if (step == 0) { // master xml has been downloaded, download properties xml
              downloadUrl(aspenConfigUrl, step + 1);
            } else if (step == 1) { // properties xml has been downloaded, download aspen config json
              downloadConfigJson();
            }
          }
        }
      });
    }
    
    /**
     * Fetches the JSON catalog; only the first successful install notifies listeners, and later
     * downloads silently replace the catalog.
     */
    private void downloadConfigJson() {
      if (configURL != null) {
    	
        client.get(configURL, new NetworkClientCallback() {

          
          public void onFailure(Throwable error, String content) {
            Log.v(TAG, configURL + " download faled", error);
            if (configJson == null) {
              aspenConfigCallback.onError();
            }
          }

          
          public void onSuccess(String responseBody) {
            Log.v(TAG, configURL + " download success");
            try {
              // A body whose top-level value is not an object throws ClassCastException, which is
              // caught below.
              JSONObject updatedConfigJson = (JSONObject) new JSONTokener(responseBody).nextValue();
              if (configJson == null) {
                Log.v(TAG, "configJson installed|trigering aspenConfigCallback.configLoaded()");
                configJson = updatedConfigJson;
                aspenConfigCallback.configLoaded();
              } else {
                configJson = updatedConfigJson;
                Log.v(TAG, "configJson updated|NOT trigering aspenConfigCallback.configLoaded()");
              }
              Log.v(TAG, "aspen config loaded");
            } catch (JSONException | ClassCastException e) {
              // Unlike the network failure path, a malformed body reports onError even when an
              // older catalog is already installed.
              aspenConfigCallback.onError();
            }
          }          
        });
      } 
    }
    
    
    /**
     * Returns the parsed document, or null after any parsing or I/O exception; callers treat null
     * as a failed step.
     */
    private Document parseResponse(String responseBody) 
    {
    	Document doc = null;
        try {          
          DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
          try {
            // Turns off resolving external entities; a parser that rejects these features still
            // parses with its defaults.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          } catch (ParserConfigurationException e) {
            // parser does not support these features
          }
          DocumentBuilder db = dbf.newDocumentBuilder();
          InputSource is = new InputSource();
          is.setCharacterStream(new StringReader(responseBody));
          doc = db.parse(is);
        } catch (Exception e) {
          Log.v(TAG, responseBody + " parse failed", e);
        }
        return doc;     	
    }
    
    /**
     * Writes every current setting into the given object and returns that same object; an
     * exception stops the writes part way and is ignored.
     */
    public JSONObject getAspenConfig(JSONObject aspenConfig) {
      try {      
        aspenConfig.put("enabled", this.enabled);
        aspenConfig.put("batchMode", this.batchMode);
        aspenConfig.put("batchModeAmount", this.batchModeAmount);
        aspenConfig.put("aspenFailureCount", this.aspenFailureCount);
        aspenConfig.put("servicesUrl", this.servicesUrl);
        aspenConfig.put("batchApi", this.batchApi);
        aspenConfig.put("helloApi", this.helloApi);
        aspenConfig.put("messageExcludes", this.messageExcludes);
        aspenConfig.put("messageIncludes", this.messageIncludes);
        aspenConfig.put("progressReportInterval", this.progressReportInterval);
        aspenConfig.put("adProgressReportInterval", this.adProgressReportInterval);
        aspenConfig.put("configURL", this.configURL);
        aspenConfig.put("anfbApi", this.anfbApi);
        aspenConfig.put("anfcApi", this.anfcApi);
        aspenConfig.put("aspenUserIdEnabled", this.aspenUserIdEnabled);
        aspenConfig.put("aspenUserIdHash", this.aspenUserIdHash);
      } catch (Exception e) {
      }
      return aspenConfig;
    }
            
    /**
     * Walks the children of root recursively. A property, platform or version element whose value
     * attribute matches, ignoring case, records its url and is descended; default elements are
     * descended without changing the url. param elements set one setting from their name and value
     * attributes. Example: with network "news", <property value="NEWS" url="u"> sets
     * aspenConfigUrl to u and parses its children.
     */
    private void setConfig(Element root) {
      // The root of a properties document carries the address of the next step itself.
      if (root.getNodeName().equalsIgnoreCase("properties")) {
        aspenConfigUrl = root.getAttribute("url");
      }
      
      NodeList recipesList = root.getChildNodes();
      for (int i = 0; i < recipesList.getLength(); i++) {
        Node fstNode = recipesList.item(i);
        if (fstNode == null) continue;
        // Text, comment and other non-element children are skipped.
        if (fstNode.getNodeType() != Node.ELEMENT_NODE) continue;

        Element node = (Element) recipesList.item(i);
        String nodeName = node.getNodeName();
        String name = node.getAttribute("name");
        // The DOM returns an empty string for a missing attribute, so name and value are never
        // null here.
        String value = node.getAttribute("value");

        if (nodeName.equalsIgnoreCase("property") 
            && node.getAttribute("value").equalsIgnoreCase(network)) {
          aspenConfigUrl = node.getAttribute("url");
          setConfig(node);
        } else if (nodeName.equalsIgnoreCase("platform") 
            && node.getAttribute("value").equalsIgnoreCase(PLATFORM)) {
          aspenConfigUrl = node.getAttribute("url");
          setConfig(node);
        } else if (nodeName.equalsIgnoreCase("version") 
            && node.getAttribute("value").equalsIgnoreCase(VERSION)) {
          aspenConfigUrl = node.getAttribute("url");
          setConfig(node);
        } else if (nodeName.equalsIgnoreCase("default")) {
          setConfig(node);
        } else if (nodeName.equalsIgnoreCase("context ") 
            && node.getAttribute("name").equalsIgnoreCase("CVPDemo")) {
          setConfig(node);
        } else if (nodeName.equalsIgnoreCase("param") && name.equalsIgnoreCase("batchMode")) {
          batchMode = value;
        } else if (nodeName.equalsIgnoreCase("param") && name.equalsIgnoreCase("batchModeAmount")) {
          // A value that is not an integer leaves the previous number in place; the other integer
          // params behave the same way.
          try {
            batchModeAmount = Integer.parseInt(value);
          } catch (NumberFormatException e) { 
          }
        } else if (nodeName.equalsIgnoreCase("param") && name.equalsIgnoreCase("aspenFailureCount")) {
          try {
            aspenFailureCount = Integer.parseInt(value);
            Log.v(TAG, "aspenFailureCount="+aspenFailureCount);
          } catch (NumberFormatException e) {
          }
        } else if (nodeName.equalsIgnoreCase("param") && name.equalsIgnoreCase("servicesUrl")) {
          servicesUrl = value;
        } else if (nodeName.equalsIgnoreCase("param") && name.equalsIgnoreCase("enabled")) {
          // Any value other than "true", ignoring case, disables logging.
          enabled = value !=null && value.equalsIgnoreCase("true");
          
        } else if (nodeName.equalsIgnoreCase("param") && name.equalsIgnoreCase("batchApi")) {
          batchApi = value;
        } else if (nodeName.equalsIgnoreCase("param") && name.equalsIgnoreCase("helloApi")) {
          helloApi = value;
        } else if (nodeName.equalsIgnoreCase("param") && name.equalsIgnoreCase("anfbApi")) {
          anfbApi = value;
        } else if (nodeName.equalsIgnoreCase("param") && name.equalsIgnoreCase("anfcApi")) {
          if (value.startsWith("http")) {
            anfcApi = value;
          } else {
            anfcApi = servicesUrl + value;
          }
        } else if (nodeName.equalsIgnoreCase("param") && name.equalsIgnoreCase("messageExcludes")) {
          // Splits without trimming, so "a, b" adds "a" and " b".
          String[] excludes = value.split(",");
          for (int e = 0; e < excludes.length; e++) {
            messageExcludes.add(excludes[e]);
          }
        } else if (nodeName.equalsIgnoreCase("param") && name.equalsIgnoreCase("messageIncludes")) {
          String[] excludes = value.split(",");
          for (int e = 0; e < excludes.length; e++) {
            messageIncludes.add(excludes[e]);
          }
        } else if (nodeName.equalsIgnoreCase("param") && name.equalsIgnoreCase("progressReportInterval")) {
          try {
            progressReportInterval = Integer.parseInt(value);
          } catch (NumberFormatException e) {
          }

        } else if (nodeName.equalsIgnoreCase("param") && name.equalsIgnoreCase("adProgressReportInterval")) {
          try {
            adProgressReportInterval = Integer.parseInt(value);
          } catch (NumberFormatException e) {
          }
        } else if (nodeName.equalsIgnoreCase("param") && name.equalsIgnoreCase("configURL")) {
          configURL = value;
        } else if (nodeName.equalsIgnoreCase("param") && name.equalsIgnoreCase("aspenUserIdEnabled")) {
          // Only an explicit "false" disables the token; any other value leaves the current
          // setting.
          if ("false".equalsIgnoreCase(value)) {
            aspenUserIdEnabled = false;
          }
        } else if (nodeName.equalsIgnoreCase("param") && name.equalsIgnoreCase("aspenUserIdHash")) {
          aspenUserIdHash = value;
        } 
      }
    }
  }


  /**
   * Tells the queued listeners the outcome and empties the queue. configLoaded reports true and
   * marks the config loaded. onError reports false and marks the attempt failed, so the next
   * initialize retries.
   */
  private static AspenConfigCallback aspenConfigCallback = new AspenConfigCallback() {
    
    public void configLoaded() {
      synchronized (isAspenConfigLoaded) {
        isAspenConfigLoaded = true;
      }
      for (int i = 0; i < aspenCallBacks.size(); i++) {
        Log.v(TAG, "sending onConfigLoaded callback");
        aspenCallBacks.get(i).onConfigLoaded(true);
      }
      aspenCallBacks.clear();
    }

    
    public void onError() {
      synchronized (isAspenConfigLoaded) {
        for (int i = 0; i < aspenCallBacks.size(); i++) {
          aspenCallBacks.get(i).onConfigLoaded(false);
        }
        aspenCallBacks.clear();
        isAspenConfigFailed = true;
      }
      Log.v(TAG, "AspenConfigCallback|onError");
    }
  };
  
  
  private Thread postThread;
  /**
   * Each pass posts the queued events, then sleeps batchModeAmount seconds; for example 5 gives
   * 5000 ms. An exception from PostEvents is logged and the loop goes on. An interrupt during the
   * sleep, as sent by finish, ends the thread.
   */
  private Runnable postingThread = new Runnable() {
    
    public void run() {
      while (true) {
        try {
          Log.v(TAG, "------------postingThread.run invoked");
          PostEvents();
        } catch (Exception e) {
          Log.v(TAG, "Can't PostEvents " + e);
        }
        try {
          Log.v(TAG, "postingThread.sleep for " + aspenConfig.batchModeAmount * 1000 + " msec");
          Thread.sleep(aspenConfig.batchModeAmount * 1000);
        } catch (InterruptedException e) {
          Log.v(TAG, "sleep failed " + e);
          break;
        }
      }
    }
  };

  /**
   * Maps an app name to the AspenApp created by its hello; putEvent treats a name with no entry as
   * throttled.
   */
  private Map<String, AspenApp> appMap = new ConcurrentHashMap<String, AspenApp>();
  private int playCount = 0;
  /**
   * offsetCalculated and timeStampOffset are set once, from the first unthrottled hello response.
   * The offset is server time minus local time and is added to event timestamps in PostEvents.
   * Example: server 1000500 and local 1000000 give an offset of 500.
   */
  private boolean offsetCalculated;
  private long timeStampOffset;
  /**
   * FIFO queue of hellos; only the head has been sent, and each completion sends the next.
   */
  private List<HelloRequest> helloRequests = Collections.synchronizedList(new ArrayList<HelloRequest>());
  /**
   * Reset by any successful post and compared with aspenConfig.aspenFailureCount.
   */
  private int aspenFailureCount = 0; // keeps track of how many successive times aspen has failed.
  /**
   * When false, putEvent drops events, but queued events are still posted.
   */
  private boolean isEnabled = true;  //Whether Aspen tracking is enabled

  /**
   * Completes the head hello. The first SUCCESS starts the daemon posting thread, and later
   * successes never start a second one, even after finish interrupted it. The head is then
   * removed, its callback is told on a new thread, and the next queued hello is sent.
   */
  private void onHello(OnHelloStatusCode onHelloStatusCode) {
    if (onHelloStatusCode == OnHelloStatusCode.SUCCESS && postThread == null) {
      postThread = new Thread(postingThread);
      postThread.setDaemon(true);
      postThread.start();
    }

    synchronized (helloRequests) {
      if (helloRequests.size() > 0) {
        HelloRequest helloRequest = helloRequests.remove(0);
        notifyHelloRequest(helloRequest.helloCallback, onHelloStatusCode);

        if (helloRequests.size() > 0) {
          HelloRequest nextRequest = helloRequests.get(0);
          // sayHelloInternal can call onHello synchronously on failure; the lock on helloRequests
          // is reentrant, so a run of failures drains the queue in one chain.
          sayHelloInternal(nextRequest.applicationName, nextRequest.applicationVersion);
        }
      }
    }
  }

  /**
   * Runs the callback on its own thread, so caller code does not run while this object's locks are
   * held.
   */
  private void notifyHelloRequest(final AspenHelloCallback helloCallback, final OnHelloStatusCode onHelloStatusCode) {
    new Thread() {
      public void run() {
        helloCallback.onHello(onHelloStatusCode);
      }
    }.start();
  }

  /**
   * Unknown apps count as throttled, so events for an app that never said hello are dropped.
   */
  public boolean isThrottled(String appName) {
    if (appMap.containsKey(appName)) {
      return appMap.get(appName).getIsThrottled();
    }
    return true;
  }

  public boolean isEnabled() {
	  return isEnabled;
  }
  
  public void setEnabled (boolean isEnabled) {
	  this.isEnabled=isEnabled;
  }
  
  /**
   * Clearing appMap makes every app unknown, so putEvent drops all later events; the interrupt
   * ends the posting thread at its next sleep.
   */
  private void finish() {
    appMap.clear();
    if (postThread != null) {
      postThread.interrupt();
    }

  }

  /**
   * Queues the request and sends it only if it is the sole entry; otherwise it waits until onHello
   * completes the requests ahead of it.
   */
  public void sayHello(String applicationName, String applicationVersion, AspenHelloCallback helloCallback) {
    synchronized (helloRequests) {
      helloRequests.add(new HelloRequest(applicationName, applicationVersion, helloCallback));
      if (helloRequests.size() == 1) { // this request is about the be processed, since it's the only request in the
                                       // queue
        sayHelloInternal(applicationName, applicationVersion);
      }
    }
  }

  /**
   * Builds the hello body from the "hello" template. protocol is copied, and each object-valued
   * key among the known names gets a live value in place of the template. Example:
   * {"protocol":"2","applicationName":{}} becomes {"protocol":"2","applicationName":"MyApp"}. The
   * AspenApp is registered before the post so the response can find it; a repeated name replaces
   * the old entry.
   */
  public synchronized void sayHelloInternal(String applicationName, String applicationVersion) {
    String postUrl;
    JSONObject postJSONObject;

    // Any failed precondition completes the head request with FAILED at once; aspenConfig must
    // already exist.
    if (!aspenConfig.enabled || aspenConfig.configJson == null || ! isConnected()) {
      onHello(OnHelloStatusCode.FAILED);
      return;
    } 

    try {
      JSONObject eventJson = (JSONObject) aspenConfig.configJson.get("hello");
      if (eventJson == null) {
        onHello(OnHelloStatusCode.FAILED);
        return;
      }

      postJSONObject = new JSONObject();
      postJSONObject.put("protocol", eventJson.getString("protocol"));
      // The hello address is servicesUrl and helloApi joined with no separator.
      postUrl = aspenConfig.servicesUrl + aspenConfig.helloApi;

      Iterator<String> keys = eventJson.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        if (eventJson.get(key) instanceof JSONObject) {
          if (key.equalsIgnoreCase("propertyName")) {
            postJSONObject.put(key, propertyName);
          } else if (key.equalsIgnoreCase("applicationName")) {
            postJSONObject.put(key, applicationName);
          } else if (key.equalsIgnoreCase("applicationVersion")) {
            postJSONObject.put(key, applicationVersion);
          } else if (key.equalsIgnoreCase("platformName")) {
            postJSONObject.put(key, platformName);
          } else if (key.equalsIgnoreCase("deviceType")) {
            postJSONObject.put(key, SystemUtils.getDeviceType(context));
          } else if (key.equalsIgnoreCase("deviceModel")) {
            postJSONObject.put(key, Build.MANUFACTURER + "-" + Build.MODEL);
          } else if (key.equalsIgnoreCase("deviceVersion")) {
            postJSONObject.put(key, Build.DEVICE);
          }
        }
      }
      if (aspenConfig.aspenUserIdEnabled) {
        postJSONObject.put("aspenUUIDToken", aspenConfig.aspenUserIdHash);
      }

      AspenApp app = new AspenApp(applicationName);
      this.appMap.put(applicationName, app);

      Log.v(TAG, "aspenJson=" + postJSONObject);
      post(postUrl, postJSONObject);
    } catch (Exception e) {
      Log.v(TAG, "exception", e);
      onHello(OnHelloStatusCode.FAILED);
    }
  }

  /**
   * Builds one event from a template whose object-valued keys carry "value" and "default". The
   * default is used unless value is cvpConfig.<key> with a non-blank map entry,
   * aspenConfig.aspenConfigUrl, aspenConfig.aspenConfig, or timestamp.milliseconds. Example:
   * {"value":"cvpConfig.videoId","default":"none"} with videoId "42" gives "42", and with a blank
   * entry gives "none". Returns null for a null template or a JSONException.
   */
  private AspenEvent getEventJSON(String eventType, Map<String, String> cvpConfigMap, JSONObject eventJson) {
    try {

      if (eventJson != null) {
        AspenEvent event = new AspenEvent();

        event.setEventType(eventType);

        JSONObject aspenJson = new JSONObject();
        JSONObject data = new JSONObject();

        aspenJson.put("eventType", eventJson.getString("eventType"));

        Iterator<String> keys = eventJson.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          if (eventJson.get(key) instanceof JSONObject) {
            JSONObject json = (JSONObject) eventJson.get(key);
            Object string = "";
            String valueName = json.getString("value");
            string = json.getString("default");

            if (valueName.startsWith("cvpConfig.")) {
              String cvpConfigKey = valueName.substring("cvpConfig.".length());
              String paramValue = cvpConfigMap.get(cvpConfigKey);
              if (paramValue != null && !paramValue.trim().isEmpty()) {
                string = paramValue;
              }
            } else if (valueName.startsWith("aspenConfig.")) {
              String aspenConfigKey = valueName.substring("aspenConfig.".length());
              if (aspenConfigKey.equalsIgnoreCase("aspenConfigUrl")) {
                string = aspenConfig.aspenConfigUrl;
              } else if (aspenConfigKey.equalsIgnoreCase("aspenConfig")) {
                // Merges every setting directly into data rather than under this key; the null
                // value then skips the put for the key itself.
                data = aspenConfig.getAspenConfig(data);
                string = null;
              }
            } else if (valueName.equalsIgnoreCase("timestamp.milliseconds")) {
              string = System.currentTimeMillis();
            }
            if (string != null) {
              data.put(key, string);
            }
          }
        }
        aspenJson.put("eventData", data);

        event.setEventData(aspenJson);
        return event;
      }
    } catch (JSONException e) {
    }
    return null;
  }

  /**
   * For each type, looks up its template in the catalog, builds the event and queues it for
   * appName. A missing catalog stops the whole loop, while a missing template only skips that
   * type.
   */
  public synchronized void postConfigEvent(String appName, Map<String, String> cvpConfigMap, String configEvenTypes[]) {
    for (int i = 0; i < configEvenTypes.length; i++) {
      try {
        if (aspenConfig == null) {
          Log.e(TAG, "aspenConfig is null");
          return;
        } else {
          if (aspenConfig.configJson == null) {
            Log.e(TAG, "aspenConfig.configJson is null");
            return;
          }
          AspenEvent configEvent = getEventJSON(configEvenTypes[i], cvpConfigMap,
              (JSONObject) aspenConfig.configJson.get(configEvenTypes[i]));
          if (configEvent != null) {
            putEvent(appName, configEvent);
          }
        }
      } catch (JSONException e) {
        Log.v(TAG, "postConfigEvent|JSONException", e);
      }
    }
  }
  
  /**
   * Sends the JSON as a form body of the form aspenJson=<url-encoded JSON>. The callback treats
   * any address containing helloApi as a hello. Other posts count toward the failure threshold
   * when they fail.
   */
  private synchronized void post(final String postUrl, final JSONObject postJSONObject) {
    Log.v(TAG, "posting to Aspen|postUrl=" + postUrl + "|" + "aspenJson=" + postJSONObject);
    try {
      String strToPost = "aspenJson=" + URLEncoder.encode(postJSONObject.toString(), "utf-8");
      client.post(postUrl, strToPost, new NetworkClientCallback() {
        
        public void onFailure(Throwable error, String content) {
          Log.v(TAG, "Aspen Posting exception", error);

          // A failed hello completes the head request and does not touch the failure count.
          if (postUrl.indexOf(aspenConfig.helloApi) >= 0) {
            onHello(OnHelloStatusCode.FAILED);
          } else {
            aspenFailureCount++;
            // Example: with a threshold of 3, the third failure in a row calls finish. With the
            // default threshold of 0, the first failure does.
            if (aspenFailureCount >= aspenConfig.aspenFailureCount) {
              finish(); // throw the towel
            } else {
              try {
                // Below the threshold, an "error" event is queued for the app named in the failed
                // body. Batch bodies have only sessionId and events, so appName stays "unknown".
                // putEvent then keeps the event only if an app by that name is registered.
                JSONObject eventJson = (JSONObject) getConfigJson().get("error");
                AspenEvent event = new AspenEvent();

                JSONObject aspenJson = new JSONObject();
                aspenJson.put("eventType", eventJson.getString("eventType"));
                event.setEventType((String) eventJson.get("eventType"));
                event.setUrlPath((String) eventJson.get("urlPath"));

                // this is stacked up. It will try next time
                JSONObject data = new JSONObject();
                data.put("errorCode", "ASIOhi0001");
                data.put("errorMessage", error.toString());
                data.put("timestamp", System.currentTimeMillis());
                String appName = "unknown";
                try {
                  appName = postJSONObject.getString("applicationName");
                } catch (JSONException e) {
                }
                data.put("applicationName", appName);
                aspenJson.put("eventData", data);
                event.setEventData(aspenJson);

                putEvent(appName, event);
              } catch (JSONException e) {
              }
            }
          }
        }
        
        public void onSuccess(String responseBody) {
          Log.v(TAG, postUrl + " success!!!");
          String appName;
          
          // For a hello, the response must hold sessionId and throttled strings; a missing field
          // or non-object body completes the head request with FAILED.
          if (postUrl.indexOf(aspenConfig.helloApi) >= 0) {

            appName = "unknown";
            try {
              appName = postJSONObject.getString("applicationName");
            } catch (JSONException e) {
            }

            try {
              JSONObject json = (JSONObject) new JSONTokener(responseBody).nextValue();

              String sessionId = json.getString("sessionId");

              if (appMap.containsKey(appName)) {
                AspenApp app = appMap.get(appName);
                app.setSessionId(sessionId);

                // Only "yes", ignoring case, throttles the app; putEvent then drops all of its
                // events.
                if (json.getString("throttled").equalsIgnoreCase("yes")) {
                  Log.v(TAG, "this.sessionId=" + sessionId + "|" + appName + " is throttled");
                  app.setIsThrottled(true);
                  onHello(OnHelloStatusCode.FAILED_THROTTLED);
                } else {
                  if (offsetCalculated == false) {

                    offsetCalculated = true;
                    long helloTime;
                    try {
                      helloTime = Long.parseLong(json.getString("timestamp"));
                      timeStampOffset = helloTime - System.currentTimeMillis();
                      Log.v(TAG, "this.sessionId=" + sessionId + "|timeOffset=" + timeStampOffset + "|helloTime=" + helloTime);
                    } catch (Exception e) {
                      // An unparsable server timestamp leaves the offset at 0, and it is still
                      // marked as calculated.
                      timeStampOffset = 0;
                    }
                  }

                  Log.v(TAG, "this.sessionId=" + sessionId + "|" + appName + " is NOT throttled");
                  app.setIsThrottled(false);
                  onHello(OnHelloStatusCode.SUCCESS);
                }
              }
            } catch (JSONException | ClassCastException e) {
              Log.v(TAG, "Aspen Posting exception e="+e);
              onHello(OnHelloStatusCode.FAILED);
            }
          }
          // Any successful post, hello or batch, resets the consecutive failure count.
          aspenFailureCount = 0;
        }
      }, true);
    } catch (UnsupportedEncodingException e) {
    }
  }
  
  /**
   * Sends the queued events at once instead of waiting for the posting thread.
   */
  public void flush() {
    PostEvents();
  }

  /**
   * Events are dropped while logging is disabled or while the app is unknown or throttled.
   */
  public void putEvent(String appName, AspenEvent event) {
	if (this.isEnabled) {
	    Log.v(TAG, "putEvent|appName=" + appName + "|eventName=" + event.getEventType());
	    if (!isThrottled(appName)) {
	      AspenApp app = appMap.get(appName);
	      app.addEvent(event);
	    }
	}
  }

  /**
   * Returns "" for an unknown app; a known app has no session id until its hello response arrives.
   */
  public String getSessionId(String applicationName) {
    if (appMap.containsKey(applicationName)) {
      return appMap.get(applicationName).getSessionId();
    }
    return "";
  }

  public long getTimeStampOffset() {
    return timeStampOffset;
  }

  /**
   * For each app with a session id and queued events, sends {sessionId, events:[...]} to
   * servicesUrl plus batchApi. Each event's eventData.timestamp is shifted by the server offset
   * first; for example 1000 with offset 500 becomes 1500. Only the snapshot sent is removed, right
   * after post returns, so events added meanwhile stay queued.
   */
  private synchronized void PostEvents() {
    for (Map.Entry<String, AspenApp> entry : appMap.entrySet()) {
      String appName = entry.getKey();
      AspenApp app = entry.getValue();
      String sessionId = app.getSessionId();
      final List<AspenEvent> events = app.getEvents();

      Log.v(TAG, "postEvents|appName=" + appName + "|sessionId=" + sessionId + "|size=" + events.size());

      // When offline, the queued events of the app being visited are dropped and this pass ends.
      if (!isConnected()) {
        synchronized (events) {
          events.clear();
        }
        break;
      }

      if (sessionId != null && events.size() > 0) {
        try {
          String postUrl = aspenConfig.servicesUrl + aspenConfig.batchApi;

          JSONObject postValue = new JSONObject();
          postValue.put("sessionId", sessionId);

          JSONArray postEvents = new JSONArray();
          AspenEvent eventArray[] = events.toArray(new AspenEvent[events.size()]);
          for (int i = 0; i < eventArray.length; i++) {
            // Each event needs a numeric eventData.timestamp; otherwise the exception is caught
            // below and this app's events stay queued.
            long eventTime = ((JSONObject) eventArray[i].getEventData().get("eventData")).getLong("timestamp");
            ((JSONObject) eventArray[i].getEventData().get("eventData")).put("timestamp", timeStampOffset + eventTime);

            postEvents.put(i, eventArray[i].getEventData());
          }
          postValue.put("events", postEvents);
          post(postUrl, postValue);

          synchronized (events) {
            events.removeAll(Arrays.asList(eventArray));
          }

        } catch (Exception e) {
          Log.v(TAG, "Aspen posting failed " + e);
        }
      }
    }
  }

  /**
   * These getters dereference aspenConfig and so require initialize to have run.
   */
  public String getHelloApi() {
    return aspenConfig.helloApi;  
  }

  public String getAnfbApi() {
    return aspenConfig.anfbApi;  
  }

  public String getAnfcApi() {
    return aspenConfig.anfcApi;  
  }

  public JSONObject getConfigJson() {
    return aspenConfig.configJson;  
  }

  public String getServicesUrl() {
    return aspenConfig.servicesUrl;  
  }

  /**
   * Unlike the other getters, this one returns false before initialize instead of dereferencing a
   * missing config.
   */
  public boolean getEnabled() {
    if (aspenConfig != null) {
      return aspenConfig.enabled;
    } 
    return false;
  }

  public int getProgressReportInterval() {
    return aspenConfig.progressReportInterval;  
  }

  public int getAdProgressReportInterval() {
    return aspenConfig.adProgressReportInterval;  
  }

  /**
   * A counter kept by the singleton for callers; nothing in this class reads it.
   */
  public void incrementPlayCount() {
    playCount++;
  }

  public int getPlayCount() {
    return playCount;
  }
  
  /**
   * Returns "wifi" or "cellular" for a connected network and "N/A" otherwise; every connected type
   * other than Wi-Fi is reported as cellular.
   */
  public String getNetworkType() {
    String networkType = "N/A";
    
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    if(networkInfo != null && networkInfo.isConnected()) {
      if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
        networkType = "wifi";
      } else {
        networkType = "cellular";       
      }
    }
    return networkType;
  }


  /**
   * Returns false when there is no active network.
   */
  private static boolean isConnected() {
    NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
    if (netInfo == null) {
      return false;
    }   
    return netInfo.isConnected();
  }
}
