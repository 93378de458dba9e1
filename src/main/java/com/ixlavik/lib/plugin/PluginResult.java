package com.ixlavik.lib.plugin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The answer of a plugin call: a status and a message. Message type 1 is a String, 2 a JsonObject.
 */
public class PluginResult {

    public enum Status {
        OK, ERROR, CANCEL, WAIT, CREATED_ORDER
    }

    public static final int MESSAGE_TYPE_STRING = 1;
    public static final int MESSAGE_TYPE_JSON = 2;

    private Status status;
    private String message;
    private Object rawMessage;
    private int messageType = MESSAGE_TYPE_STRING;

    public PluginResult() {
    }

    public PluginResult(Status status) {
        this.status = status;
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = message;
        this.rawMessage = message;
        this.messageType = MESSAGE_TYPE_STRING;
    }

    public PluginResult(Status status, JsonObject message) {
        this.status = status;
        this.rawMessage = message;
        this.messageType = MESSAGE_TYPE_JSON;
    }

    /** @return an OK result holding the bean's fields as a JsonObject */
    public static PluginResult from(Object bean) {
        JsonObject tree = new Gson().toJsonTree(bean).getAsJsonObject();
        return new PluginResult(Status.OK, tree);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getMessage() {
        if (message != null) {
            return message;
        }
        return rawMessage == null ? null : rawMessage.toString();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getRawMessage() {
        return rawMessage;
    }

    public void setRawMessage(Object rawMessage) {
        this.rawMessage = rawMessage;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    @Override
    public String toString() {
        return "PluginResult[" + status + ", " + getMessage() + "]";
    }
}
