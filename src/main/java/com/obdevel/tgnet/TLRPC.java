/*
 * Plain data holders with public fields and no behaviour. Unset fields keep Java's defaults of 0
 * or null, so readers must check the nested objects, such as media or to_id, for null.
 */
package com.obdevel.tgnet;

/**
 * The messenger's user and message objects, with the fields this app reads.
 */
public class TLRPC {

    public static class User {
        public int id;
        public String phone;
        public String username;
    }

    public static class Peer {
        public int channel_id;
        public int user_id;
        public int chat_id;
    }

    /**
     * Both fields can be null. Code reading media.document or to_id.user_id has to check them
     * first.
     */
    public static class Message {
        public Peer to_id;
        public MessageMedia media;
    }

    /**
     * Any of these may be null. Nothing here enforces that only one kind of media is set.
     */
    public static class MessageMedia {
        public Photo photo;
        public Document video_unused;
        public Document audio_unused;
        public Document document;
        public GeoPoint geo;
    }

    public static class Photo {
    }

    public static class Document {
        public String mime_type;
    }

    public static class GeoPoint {
    }
}
