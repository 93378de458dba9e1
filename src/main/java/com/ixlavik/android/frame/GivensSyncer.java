package com.ixlavik.android.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixlavik.android.frame.bean.Givens;
import com.google.gson.Gson;
import com.ixlavik.lib.config.SdkConfig;
import com.ixlavik.lib.internal.DeferredCallQueue;
import com.ixlavik.lib.internal.GivensProvider;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.utils.SimpleCipher;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GivensSyncer
  implements GivensProvider
{
  private static final String EMPTY_LIST = "[]";
  private static final String TAG = "GivensSyncer";
  private Context appContext;
  private boolean checkExpiry = true;
  DeferredCallQueue dispatcher;
  private static final String cipherKey = "CIPHER_KEY_PLACEHOLDER";
  Givens givens;
  int syncState = 0;
  
  GivensSyncer(Context context)
  {
    this.appContext = context;
    this.dispatcher = new DeferredCallQueue();
  }
  
  void loadGivens()
  {
    this.givens = loadSavedGivens();
    SharedPreferences prefs = this.appContext.getSharedPreferences("ixlavik", Context.MODE_PRIVATE);
    long lastCheck = prefs.getLong("last_givens_check_t", -1L);
    long sinceCheck = System.currentTimeMillis() - lastCheck;
    boolean due = (lastCheck == -1L) || (sinceCheck >= 86400000L);
    if (!due)
    {
      if (SdkConfig.debug) {
        Log.i("GivensSyncer", "givens checked in less than a day");
      }
      if (this.syncState == 0) {
        this.syncState = 1;
      }
      this.dispatcher.flush();
    }
    else
    {
      RequestExecutor.getThreadPoolExecutor().execute(new GivensCheckTask(this, prefs));
    }
  }
  
  void markReady()
  {
    if (this.syncState == 0) {
      this.syncState = 1;
    }
    this.dispatcher.flush();
  }
  
  // flag: 1 = same id as the stored givens, 2 = different id, 3 = nothing stored yet
  void updateGivens(Givens stored, Givens fresh, String json)
  {
    if ((fresh == null) || (fresh.id == null))
    {
      Log.w("GivensSyncer", "new gps is null or empty");
      return;
    }
    int flag = 3;
    if ((stored != null) && (stored.id != null))
    {
      flag = stored.id.equals(fresh.id) ? 1 : 2;
      if (flag == 1)
      {
        if (SdkConfig.debug) {
          Log.i("GivensSyncer", "the same favor, ignore saving");
        }
        return;
      }
    }
    if (SdkConfig.debug) {
      Log.i("GivensSyncer", "save or update favor, flag=" + flag);
    }
    this.givens = fresh;
    saveGivensToPrefs(json);
  }
  
  final void saveGivensToPrefs(String json)
  {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.appContext);
    json = new SimpleCipher(cipherKey).encrypt(json);
    prefs.edit().putString("p_givens", json).commit();
  }
  
  Givens loadSavedGivens()
  {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.appContext);
    String json = prefs.getString("p_givens", null);
    json = new SimpleCipher(cipherKey).decrypt(json);
    if (json == null) {
      return null;
    }
    Givens saved;
    try
    {
      saved = new Gson().fromJson(json, Givens.class);
    }
    catch (Exception e)
    {
      saved = null;
    }
    return saved;
  }
  
  public synchronized void onProductPurchased(String identifier)
  {
    if (this.givens == null) {
      return;
    }
    ArrayList<Givens.Given> list = this.givens.list;
    if (list == null) {
      return;
    }
    Givens.Given given = null;
    Iterator<Givens.Given> iterator = list.iterator();
    while (iterator.hasNext())
    {
      given = iterator.next();
      if ((given != null) && (given.product_identifier != null) && (given.product_identifier.equals(identifier))) {
        break;
      }
      given = null;
    }
    if (given == null) {
      return;
    }
    if (given.purchased)
    {
      if (SdkConfig.debug) {
        Log.i("GivensSyncer", "purchased once");
      }
      return;
    }
    given.purchased = true;
    if (SdkConfig.debug) {
      Log.i("GivensSyncer", "new item purchased, idf=" + given.product_identifier);
    }
    saveGivensToPrefs(new Gson().toJson(this.givens));
  }
  
  public String getGivensId()
  {
    return this.givens != null ? this.givens.id : null;
  }
  
  public synchronized String getGivensForProduct(String identifier)
  {
    String str = "[]";
    boolean anyPurchased = false;
    if (this.givens == null)
    {
      if (SdkConfig.debug) {
        Log.w("GivensSyncer", "no given products");
      }
      return str;
    }
    if (this.checkExpiry)
    {
      if (this.givens.expired < System.currentTimeMillis())
      {
        if (SdkConfig.debug) {
          Log.w("GivensSyncer", "givens expired");
        }
        return str;
      }
      this.checkExpiry = false;
    }
    ArrayList<Givens.Given> list = this.givens.list;
    if (list == null)
    {
      if (SdkConfig.debug) {
        Log.i("GivensSyncer", "givens list is null");
      }
      return str;
    }
    if (list.size() == 0)
    {
      if (SdkConfig.debug) {
        Log.i("GivensSyncer", "givens list.size() is 0");
      }
      return str;
    }
    Givens.Given target = null;
    Iterator<Givens.Given> iterator = list.iterator();
    while (iterator.hasNext())
    {
      Givens.Given given = iterator.next();
      if (given != null)
      {
        if ((given.product_identifier != null) && (given.product_identifier.equals(identifier))) {
          target = given;
        }
        if (given.purchased) {
          anyPurchased = true;
        }
      }
    }
    if (this.givens.one_hit == 1)
    {
      if (anyPurchased || (target == null))
      {
        if (SdkConfig.debug) {
          Log.i("GivensSyncer", "target not found or one purchased, one_hit=1");
        }
        return str;
      }
      ArrayList gift = target.gift;
      if ((gift == null) || (gift.size() == 0)) {
        return str;
      }
      return new Gson().toJson(gift);
    }
    if ((target == null) || (target.purchased))
    {
      if (SdkConfig.debug) {
        Log.i("GivensSyncer", "target not found or it has been purchased, one_hit=0");
      }
      return str;
    }
    ArrayList gift = target.gift;
    if ((gift == null) || (gift.size() == 0)) {
      return str;
    }
    return new Gson().toJson(gift);
  }
  
  public void getGivensListForProduct(PluginResultHandler handler)
  {
    PluginResult result;
    if (this.syncState == 0) {
      this.dispatcher.enqueue(getClass(), this, "getGivensListForProduct", new Class[] { PluginResultHandler.class }, new Object[] { handler });
    } else {
      if (this.syncState == 1)
      {
        result = null;
        JSONArray all = new JSONArray();
        try
        {
          Iterator<Givens.Given> iterator = this.givens.list.iterator();
          while (iterator.hasNext())
          {
            Givens.Given given = iterator.next();
            String str = getGivensForProduct(given.product_identifier);
            JSONArray gifts = new JSONArray(str);
            JSONObject entry = new JSONObject();
            entry.put(given.product_identifier, gifts);
            all.put(entry);
          }
          result = new PluginResult(PluginResult.Status.OK, all.toString());
        }
        catch (Exception e)
        {
          e.printStackTrace();
          result = new PluginResult(PluginResult.Status.ERROR, "");
        }
        if (handler != null) {
          PaymentPlugin.getInstance().post(new GivensResultTask(this, handler, result));
        }
      }
      else
      {
        this.syncState = 0;
        if (handler != null) {
          PaymentPlugin.getInstance().post(new GivensResetTask(this, handler));
        }
      }
    }
  }
}
