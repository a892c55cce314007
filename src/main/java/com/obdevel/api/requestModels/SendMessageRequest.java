package com.obdevel.api.requestModels;

import com.google.gson.annotations.SerializedName;

public class SendMessageRequest extends BaseRequest {

    final String channel_id, user_id, chat_id;
    final int    count;
    /**
     * Gson sends this field under the key "type", not under its field name.
     */
    @SerializedName("type")
    final String messageType;

    public SendMessageRequest(String channel_id, String user_id, String chat_id, String type, int count) {
        this.channel_id = channel_id;
        this.user_id = user_id;
        this.chat_id = chat_id;
        this.messageType = type;
        this.count = count;
    }
}
