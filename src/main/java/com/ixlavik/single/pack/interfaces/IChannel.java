package com.ixlavik.single.pack.interfaces;

public interface IChannel {

    /** A WeChat share: msgType and msgShareType select the kind; image holds the picture bytes. */
    class WeixinMessage {
        public String msgTitle;
        public String fieldText;
        public String msgDescription;
        public int msgType;
        public int msgShareType;
        public byte[] image;
    }
}
