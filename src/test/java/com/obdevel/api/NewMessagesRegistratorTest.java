/*
 * Checks how NewMessagesRegistrator sorts incoming messages by their media into type tallies, kept
 * per dialog key in SharedPreferancesManager. The first test signs in, registers one message for
 * each kind of media and reads back the stored map. The second checks the lookups between text
 * type names, TYPES constants and request type strings.
 */
package com.obdevel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obdevel.TestApp;
import com.obdevel.tgnet.TLRPC;
import com.obdevel.ui.wallet.SharedPreferancesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NewMessagesRegistratorTest {

    /**
     * Every message built here goes to chat 5, so all their tallies share the key "0_0_5".
     */
    private static TLRPC.Message message(TLRPC.MessageMedia media) {
        TLRPC.Message message = new TLRPC.Message();
        message.to_id = new TLRPC.Peer();
        message.to_id.chat_id = 5;
        message.media = media;
        return message;
    }

    private static TLRPC.MessageMedia document(String mime) {
        TLRPC.MessageMedia media = new TLRPC.MessageMedia();
        media.document = new TLRPC.Document();
        media.document.mime_type = mime;
        return media;
    }

    @Test
    public void messagesAreClassifiedAndCountedPerDialogAndType() {
        TestApp.signIn(7);
        NewMessagesRegistrator registrator = NewMessagesRegistrator.getInstance();
        TLRPC.MessageMedia photoAndGeo = new TLRPC.MessageMedia();
        photoAndGeo.photo = new TLRPC.Photo();
        photoAndGeo.geo = new TLRPC.GeoPoint();
        TLRPC.MessageMedia geo = new TLRPC.MessageMedia();
        geo.geo = new TLRPC.GeoPoint();
        TLRPC.MessageMedia audio = new TLRPC.MessageMedia();
        audio.audio_unused = new TLRPC.Document();
        // The expected tallies below give this classification. No media and text/plain count as
        // text. Photo wins over geo, and png counts as image. The lone geo counts as geo.
        // audio_unused and audio/ogg count as audio. mp4 counts as video. pdf and a null mime
        // count as file.
        for (TLRPC.MessageMedia media : new TLRPC.MessageMedia[]{null, photoAndGeo, geo, audio, document("video/mp4"),
                document("image/png"), document("audio/ogg"), document("text/plain"), document("application/pdf"), document(null)}) {
            registrator.registerMessage(message(media));
        }
        // A bare message with no peer set is tallied as text under "0_0_0".
        registrator.registerMessage(new TLRPC.Message());

        HashMap<String, HashMap<String, Integer>> messages = SharedPreferancesManager.getMessages();
        HashMap<String, Integer> expected = new HashMap<>();
        expected.put("text", 2);
        expected.put("image", 2);
        expected.put("geo", 1);
        expected.put("audio", 2);
        expected.put("video", 1);
        expected.put("file", 2);
        assertEquals(expected, messages.get("0_0_5"));
        assertEquals(1, (int) messages.get("0_0_0").get("text"));

        // Confirmed counts are taken off, never below 0.
        SharedPreferancesManager.saveMessage("0_0_5", "file", -1);
        // Taking 5 from a geo count of 1 stops at 0, while the file count of 2 less 1 gives 1.
        SharedPreferancesManager.saveMessage("0_0_5", "geo", -5);
        assertEquals(1, (int) SharedPreferancesManager.getMessages().get("0_0_5").get("file"));
        assertEquals(0, (int) SharedPreferancesManager.getMessages().get("0_0_5").get("geo"));
        // Each signed-in user keeps tallies of their own.
        TestApp.signIn(8);
        assertEquals(0, SharedPreferancesManager.getMessages().size());
    }

    @Test
    public void typeNames() {
        // getTypeByTextType knows "image" but returns null for "geo" and for an empty name.
        // getRequestTypeFromInternalType names 0 and 5 and returns null for 6.
        assertEquals(NewMessagesRegistrator.TYPES.TYPE_PHOTOS, NewMessagesRegistrator.TYPES.getTypeByTextType("image"));
        assertNull(NewMessagesRegistrator.TYPES.getTypeByTextType("geo"));
        assertNull(NewMessagesRegistrator.TYPES.getTypeByTextType(""));
        assertEquals("call", NewMessagesRegistrator.TYPES.getRequestTypeFromInternalType(0));
        assertEquals("file", NewMessagesRegistrator.TYPES.getRequestTypeFromInternalType(5));
        assertNull(NewMessagesRegistrator.TYPES.getRequestTypeFromInternalType(6));
    }
}
