/*
 * Turns a lottery-ticket purchase into a prize notice. It builds {"custom_event_id":…,
 * "prizes":[{"pz_num":5,"pz_identity":"gold"}]} from the stored number and identity. It then posts
 * the notice through the owning ConmonJsV2's handler to the listener with PrizesRunnable.
 */
package com.dorribex.activity.v3.jsv2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通知监听器发放购买的奖品
 *
 */
final class PrizeRunnable implements Runnable {
    final PurchaseCallback purchaseCallback;
    final String pzNum;
    final String pzIdentity;

    PrizeRunnable(PurchaseCallback purchaseCallback, String pzNum, String pzIdentity) {
        this.purchaseCallback = purchaseCallback;
        this.pzNum = pzNum;
        this.pzIdentity = pzIdentity;
    }

    @Override
    public final void run() {
        try {
            JSONObject pris = new JSONObject();
            pris.put("custom_event_id", this.purchaseCallback.owner.customEventId);
            JSONArray prize_list = new JSONArray();
            JSONObject tPrize = new JSONObject();
            // pzNum must be a decimal integer string. Otherwise parseInt throws, the exception is
            // printed and no notice is posted.
            tPrize.put("pz_num", Integer.parseInt(this.pzNum));
            tPrize.put("pz_identity", this.pzIdentity);
            prize_list.put(tPrize);
            pris.put("prizes", prize_list);
            String result = pris.toString();
            this.purchaseCallback.owner.postToMain(new PrizesRunnable(this.purchaseCallback.owner, this.purchaseCallback.owner.listener, result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
