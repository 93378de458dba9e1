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
  
  GivensSyncer(Context paramContext)
  {
    this.appContext = paramContext;
    this.dispatcher = new DeferredCallQueue();
  }
  
  void loadGivens()
  {
    this.givens = loadSavedGivens();
    SharedPreferences localSharedPreferences = this.appContext.getSharedPreferences("ixlavik", Context.MODE_PRIVATE);
    Object localObject = Long.valueOf(localSharedPreferences.getLong("last_givens_check_t", -1L));
    long l = System.currentTimeMillis() - ((Long)localObject).longValue();
    boolean bool = (((Long)localObject).longValue() == -1L) || (l >= 86400000L);
    if (!bool)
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
      RequestExecutor.getThreadPoolExecutor().execute(new GivensCheckTask(this, localSharedPreferences));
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
  void updateGivens(Givens paramGivens1, Givens paramGivens2, String paramString)
  {
    if ((paramGivens2 == null) || (paramGivens2.id == null))
    {
      Log.w("GivensSyncer", "new gps is null or empty");
      return;
    }
    int i = 3;
    if ((paramGivens1 != null) && (paramGivens1.id != null))
    {
      i = paramGivens1.id.equals(paramGivens2.id) ? 1 : 2;
      if (i == 1)
      {
        if (SdkConfig.debug) {
          Log.i("GivensSyncer", "the same favor, ignore saving");
        }
        return;
      }
    }
    if (SdkConfig.debug) {
      Log.i("GivensSyncer", "save or update favor, flag=" + i);
    }
    this.givens = paramGivens2;
    saveGivensToPrefs(paramString);
  }
  
  final void saveGivensToPrefs(String paramString)
  {
    SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.appContext);
    paramString = new SimpleCipher(cipherKey).encrypt(paramString);
    localSharedPreferences.edit().putString("p_givens", paramString).commit();
  }
  
  Givens loadSavedGivens()
  {
    SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.appContext);
    String str = localSharedPreferences.getString("p_givens", null);
    str = new SimpleCipher(cipherKey).decrypt(str);
    if (str == null) {
      return null;
    }
    Givens localGivens;
    try
    {
      localGivens = new Gson().fromJson(str, Givens.class);
    }
    catch (Exception localException)
    {
      localGivens = null;
    }
    return localGivens;
  }
  
  public synchronized void onProductPurchased(String paramString)
  {
    if (this.givens == null) {
      return;
    }
    ArrayList localArrayList = this.givens.list;
    if (localArrayList == null) {
      return;
    }
    Givens.Given localGiven = null;
    Iterator localIterator = localArrayList.iterator();
    while (localIterator.hasNext())
    {
      localGiven = (Givens.Given)localIterator.next();
      if ((localGiven != null) && (localGiven.product_identifier != null) && (localGiven.product_identifier.equals(paramString))) {
        break;
      }
      localGiven = null;
    }
    if (localGiven == null) {
      return;
    }
    if (localGiven.purchased)
    {
      if (SdkConfig.debug) {
        Log.i("GivensSyncer", "purchased once");
      }
      return;
    }
    localGiven.purchased = true;
    if (SdkConfig.debug) {
      Log.i("GivensSyncer", "new item purchased, idf=" + localGiven.product_identifier);
    }
    saveGivensToPrefs(new Gson().toJson(this.givens));
  }
  
  public String getGivensId()
  {
    return this.givens != null ? this.givens.id : null;
  }
  
  public synchronized String getGivensForProduct(String paramString)
  {
    String str = "[]";
    int i = 0;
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
    ArrayList localArrayList = this.givens.list;
    if (localArrayList == null)
    {
      if (SdkConfig.debug) {
        Log.i("GivensSyncer", "givens list is null");
      }
      return str;
    }
    if (localArrayList.size() == 0)
    {
      if (SdkConfig.debug) {
        Log.i("GivensSyncer", "givens list.size() is 0");
      }
      return str;
    }
    Object localObject1 = null;
    Iterator localIterator = localArrayList.iterator();
    while (localIterator.hasNext())
    {
      Object localObject2 = (Givens.Given)localIterator.next();
      if (localObject2 != null)
      {
        if ((((Givens.Given)localObject2).product_identifier != null) && (((Givens.Given)localObject2).product_identifier.equals(paramString))) {
          localObject1 = localObject2;
        }
        if (((Givens.Given)localObject2).purchased) {
          i = 1;
        }
      }
    }
    if (this.givens.one_hit == 1)
    {
      if ((i != 0) || (localObject1 == null))
      {
        if (SdkConfig.debug) {
          Log.i("GivensSyncer", "target not found or one purchased, one_hit=1");
        }
        return str;
      }
      localArrayList = ((Givens.Given)localObject1).gift;
      if ((localArrayList == null) || (localArrayList.size() == 0)) {
        return str;
      }
      return new Gson().toJson(localArrayList);
    }
    if ((localObject1 == null) || (((Givens.Given)localObject1).purchased))
    {
      if (SdkConfig.debug) {
        Log.i("GivensSyncer", "target not found or it has been purchased, one_hit=0");
      }
      return str;
    }
    localArrayList = ((Givens.Given)localObject1).gift;
    if ((localArrayList == null) || (localArrayList.size() == 0)) {
      return str;
    }
    return new Gson().toJson(localArrayList);
  }
  
  public void getGivensListForProduct(PluginResultHandler paramPluginResultHandler)
  {
    PluginResult localPluginResult;
    if (this.syncState == 0) {
      this.dispatcher.enqueue(getClass(), this, "getGivensListForProduct", new Class[] { PluginResultHandler.class }, new Object[] { paramPluginResultHandler });
    } else {
      if (this.syncState == 1)
      {
        localPluginResult = null;
        JSONArray localJSONArray = new JSONArray();
        try
        {
          Iterator localIterator = this.givens.list.iterator();
          while (localIterator.hasNext())
          {
            Object localObject1 = (Givens.Given)localIterator.next();
            String str = getGivensForProduct(((Givens.Given)localObject1).product_identifier);
            JSONArray localJSONArray1 = new JSONArray(str);
            JSONObject localJSONObject1 = new JSONObject();
            localJSONObject1.put(((Givens.Given)localObject1).product_identifier, localJSONArray1);
            localJSONArray.put(localJSONObject1);
          }
          localPluginResult = new PluginResult(PluginResult.Status.OK, localJSONArray.toString());
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
          localPluginResult = new PluginResult(PluginResult.Status.ERROR, "");
        }
        if (paramPluginResultHandler != null) {
          PaymentPlugin.getInstance().post(new GivensResultTask(this, paramPluginResultHandler, localPluginResult));
        }
      }
      else
      {
        this.syncState = 0;
        if (paramPluginResultHandler != null) {
          PaymentPlugin.getInstance().post(new GivensResetTask(this, paramPluginResultHandler));
        }
      }
    }
  }
}
