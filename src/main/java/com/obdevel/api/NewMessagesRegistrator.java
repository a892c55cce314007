/*
 * Records messages per dialog and type through SharedPreferancesManager, then reports the stored
 * counts to the server as one batch of send-message requests. registerMessage stores a count of 1
 * under a channel_user_chat key, and each successful request stores the negated count it sent. A
 * RequestCounter keeps only one batch running; a call made during a batch starts another batch
 * when it ends.
 */
package com.obdevel.api;

import com.obdevel.api.models.SimpleResponse;
import com.obdevel.api.requestModels.SendMessageRequest;
import com.obdevel.tgnet.TLRPC;
import com.obdevel.ui.wallet.SharedPreferancesManager;
import com.obdevel.ui.wallet.Utils;

import java.util.HashMap;
import java.util.Map;

public final class NewMessagesRegistrator {

    /**
     * isSending is true while a batch has requests outstanding; hasQueue records that
     * sendAllMessages was called during that batch.
     */
    private volatile boolean isSending;
    private volatile boolean hasQueue;

    private static NewMessagesRegistrator newMessagesRegistrator;

    public static final String text = "text";
    public static final String video = "video";
    public static final String audio = "audio";
    public static final String image = "image";
    public static final String file = "file";
    public static final String call = "call";
    public static final String geo = "geo";

    private NewMessagesRegistrator(){
    }

    /**
     * The method is already synchronized, so the inner check repeats the same guard.
     */
    public static synchronized NewMessagesRegistrator getInstance(){
        if(newMessagesRegistrator == null){
            synchronized (NewMessagesRegistrator.class) {
                if (newMessagesRegistrator == null)
                    newMessagesRegistrator = new NewMessagesRegistrator();
            }
        }
        return newMessagesRegistrator;
    }

    public synchronized void registerMessage(TLRPC.Message message){
        int channelId = 0;
        int userId = 0;
        int chatId = 0;
        TLRPC.Peer to_id = message.to_id;
        if(to_id != null) {
            channelId = to_id.channel_id;
            userId = to_id.user_id;
            chatId = to_id.chat_id;
        }
        // Media is checked in the order photo, video_unused, audio_unused, document, geo; a
        // message with no media, or with none of these, counts as text.
        TYPES messageType = TYPES.TYPE_TEXT;
        TLRPC.MessageMedia media = message.media;
        if(media != null){
            if(media.photo != null)
                messageType = TYPES.TYPE_PHOTOS;
            else if(media.video_unused != null)
                messageType = TYPES.TYPE_VIDEOS;
            else if(media.audio_unused != null)
                messageType = TYPES.TYPE_AUDIOS;
            else if(media.document !=null){
                String mime = media.document.mime_type;
                if(mime == null)
                    mime = "";
                // Substrings are tested in order, so video/mp4 gives video, image/png image,
                // audio/ogg audio, text/plain text and application/pdf file.
                messageType = mime.contains("video") ? TYPES.TYPE_VIDEOS : mime.contains("image") ? TYPES.TYPE_PHOTOS : mime.contains("audio") ? TYPES.TYPE_AUDIOS
                        : mime.contains("text") ? TYPES.TYPE_TEXT : TYPES.TYPE_FILES;
            } else if(media.geo != null){
                messageType = TYPES.TYPE_GEO;
            }
        }
        getInstance().registerNewMessage(channelId, userId, chatId, messageType.name);
    }

    public synchronized void registerNewMessage(int channelId, int userId, int chatId, String type){
        if(type == null)
            return;
        // Channel 0, user 42 and chat 0 give the key 0_42_0, which sendAllMessages splits back on
        // underscores.
        String dialogId = String.format("%s_%s_%s", channelId, userId, chatId);
        saveMessage(dialogId, type, 1);
    }

    private void saveMessage(String dialogId, String type, int count){
        SharedPreferancesManager.saveMessage(dialogId, type, count);
    }

    public synchronized void sendAllMessages(){
        // A batch is in flight, so only note the call; the last finishing request calls this
        // method again.
        if(isSending) {
            hasQueue = true;
            return;
        }
        hasQueue = false;
        HashMap<String, HashMap<String, Integer>> messages = SharedPreferancesManager.getMessages();
        int requestsCount = 0;
        for (Map.Entry<String, HashMap<String, Integer>> entry : messages.entrySet()) {
            // One request per dialog and type pair: two dialogs holding text and image each give
            // 4.
            requestsCount += entry.getValue().size();
        }
        if(requestsCount == 0)
            return;
        RequestCounter requestCount = new RequestCounter(requestsCount);
        for (Map.Entry<String, HashMap<String, Integer>> entry : messages.entrySet()) {
            String dialogId = entry.getKey();
            for (Map.Entry<String, Integer> typeEntry : entry.getValue().entrySet()) {
                String typeS = typeEntry.getKey();
                int count = typeEntry.getValue();
                // A zero count sends nothing but still uses up its slot, so the batch can still
                // finish.
                if(count == 0) {
                    requestCount.decrementCount();
                    continue;
                }
                String[] requestVars = dialogId.split("_");
                if(requestVars.length < 3)
                    requestVars = new String[] {"0", "0", "0"};
                SendMessageRequest request = new SendMessageRequest(requestVars[0], requestVars[1], requestVars[2], typeS, count);
                MIGApi.getInstance().sendMessage(request).enqueue(new MCallback<SimpleResponse>() {
                    @Override
                    public void onSuccess(SimpleResponse body) {
                        // Stores the negated count that was sent; on failure nothing is stored for
                        // this pair.
                        saveMessage(dialogId, typeS, -count);
                    }

                    @Override
                    public void ffinally() {
                        super.ffinally();
                        requestCount.decrementCount();
                    }
                });
            }
        }
    }

    public enum TYPES{
        TYPE_TEXT("text"), TYPE_VIDEOS("video"), TYPE_AUDIOS("audio"), TYPE_PHOTOS("image"), TYPE_FILES("file"), TYPE_CALL("call"), TYPE_GEO("geo");
        public final String name;

        TYPES(String string){
            name = string;
        }

        public static TYPES getTypeByTextType(String type){
            // Maps text, video, audio, image, file and call; geo, any other value, null and empty
            // all give null.
            if(Utils.isNullOrEmpty(type))
                return null;
            switch (type){
                case text:
                    return TYPE_TEXT;
                case video:
                    return TYPE_VIDEOS;
                case audio:
                    return TYPE_AUDIOS;
                case image:
                    return TYPE_PHOTOS;
                case file:
                    return TYPE_FILES;
                case call:
                    return TYPE_CALL;
            }
            return null;
        }

        /**
         * Maps 0 to call, 1 to text, 2 to video, 3 to audio, 4 to image and 5 to file; any other
         * number gives null.
         */
        public static String getRequestTypeFromInternalType(int type){
            switch (type){
                case 0:
                    return TYPE_CALL.name;
                case 1:
                    return TYPE_TEXT.name;
                case 2:
                    return TYPE_VIDEOS.name;
                case 3:
                    return TYPE_AUDIOS.name;
                case 4:
                    return TYPE_PHOTOS.name;
                case 5:
                    return TYPE_FILES.name;
            }
            return null;
        }
    }

    private class RequestCounter{
        private volatile int count;

        RequestCounter(int count){
            this.count = count;
            isSending = true;
        }

        private synchronized void decrementCount(){
            count--;
            // When the last slot is used, the batch ends, and a call that arrived during it starts
            // a new batch.
            if(count <= 0) {
                isSending = false;
                if(hasQueue)
                    sendAllMessages();
            }
        }
    }
}
