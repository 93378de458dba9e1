/*
 * Parses an Alipay user-flag XML response into public fields using Android's XmlPullParser. The
 * constructor does nothing unless the text contains the success marker. It reads the text of each
 * known tag into the field with the same name, which AlipayUserMaturity later looks up by name
 * through reflection. isParser becomes true only when the parser reaches the end of the document,
 * and callers use it to decide whether to parse again.
 */
package com.ixlavik.android.alipay;

import android.util.Xml;

import com.ixlavik.lib.internal.BaseInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserAlipayInfo extends BaseInfo {
    static HashMap<String, Integer> fieldIndexMap = new HashMap<String, Integer>();
    /**
     * Field names must match the tag names below and the keys of the server maturity config,
     * because both are matched by exact name.
     */
    public String mob_pay_ability_level;
    public String pay_flag;
    public String pay_kj_flag;
    public String pay_suc_amt_game_6_m_sum_level;
    public String pay_suc_cnt_game_6_m_flag;
    public String pay_suc_cnt_game_6_m_sum_level;
    public String sign_kj_flag;
    public String trd_sy_user_flag;
    public String mob_client_user_flag;
    /**
     * Stays false for null input, input without the success marker, or an is_success value other
     * than T.
     */
    public boolean isParser = false;

    public UserAlipayInfo(String alipayUserInfo) throws IOException, XmlPullParserException {
        isParser = false;
        if (alipayUserInfo != null) {
            if(alipayUserInfo.contains("<is_success>T</is_success>")){
                XmlPullParser xmlParser = Xml.newPullParser();
                // The string is re-encoded as UTF-8 and parsed with a declared UTF-8 encoding, so
                // the two agree.
                xmlParser.setInput(new ByteArrayInputStream(alipayUserInfo.getBytes("UTF-8")), "UTF-8");
                int eventType = xmlParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("is_success".equals(xmlParser.getName())) {
                                /* The success flag. */
                                xmlParser.next();
                                // Returns early with isParser still false. Any fields read before
                                // this tag keep their values.
                                if (!"T".equals(xmlParser.getText())) {
                                    return;
                                }
                            } else if ("mob_pay_ability_level".equals(xmlParser.getName())) {
                                // next() moves onto the element's text. For an empty element, it
                                // lands on the end tag instead, and getText yields null for that
                                // field.
                                xmlParser.next();
                                this.mob_pay_ability_level = xmlParser.getText();
                            } else if ("pay_flag".equals(xmlParser.getName())) {
                                xmlParser.next();
                                this.pay_flag = xmlParser.getText();
                            } else if ("pay_kj_flag".equals(xmlParser.getName())) {
                                xmlParser.next();
                                this.pay_kj_flag = xmlParser.getText();
                            } else if ("pay_suc_amt_game_6_m_sum_level".equals(xmlParser.getName())) {
                                xmlParser.next();
                                this.pay_suc_amt_game_6_m_sum_level = xmlParser
                                        .getText();
                            } else if ("pay_suc_cnt_game_6_m_flag".equals(xmlParser.getName())) {
                                xmlParser.next();
                                this.pay_suc_cnt_game_6_m_flag = xmlParser.getText();
                            } else if ("pay_suc_cnt_game_6_m_sum_level".equals(xmlParser.getName())) {
                                xmlParser.next();
                                this.pay_suc_cnt_game_6_m_sum_level = xmlParser.getText();
                            } else if ("sign_kj_flag".equals(xmlParser.getName())) {
                                xmlParser.next();
                                this.sign_kj_flag = xmlParser.getText();
                            } else if ("trd_sy_user_flag".equals(xmlParser.getName())) {
                                xmlParser.next();
                                this.trd_sy_user_flag = xmlParser.getText();
                            } else if ("mob_client_user_flag".equals(xmlParser.getName())) {
                                xmlParser.next();
                                this.mob_client_user_flag = xmlParser.getText();
                            }
                            break;
                    }
                    // Other event types are skipped. Only start tags are examined.
                    eventType = xmlParser.next();
                }

                isParser = true;
            }
        }
    }

    @Override
    public String toString() {
        // Used for logging only. There is no newline after the pay_flag value or before
        // mob_client_user_flag, so those entries run together with the next one.
        return "mob_pay_ability_level:" + mob_pay_ability_level + "\n" +
                "pay_flag:" + pay_flag +
                "sign_kj_flag:" + sign_kj_flag + "\n" +
                "pay_kj_flag:" + pay_kj_flag + "\n" +
                "pay_suc_amt_game_6_m_sum_level:" + pay_suc_amt_game_6_m_sum_level + "\n" +
                "pay_suc_cnt_game_6_m_flag:" + pay_suc_cnt_game_6_m_flag + "\n" +
                "trd_sy_user_flag:" + trd_sy_user_flag + "\n" +
                "pay_suc_cnt_game_6_m_sum_level:" + pay_suc_cnt_game_6_m_sum_level +
                "mob_client_user_flag:" + mob_client_user_flag;
    }
}
