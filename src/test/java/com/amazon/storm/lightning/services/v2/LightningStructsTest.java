/*
 * Round-trips one populated instance of each Thrift struct type through two wire formats and
 * requires the result to equal the original. The standard-scheme test goes through Java
 * serialization. The tuple-scheme test writes with TTupleProtocol and reads into a fresh instance.
 * The last test shows that serialization fails when a required field is missing.
 */
package com.amazon.storm.lightning.services.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import org.apache.thrift.orig.TBase;
import org.apache.thrift.orig.protocol.TTupleProtocol;
import org.apache.thrift.orig.transport.TIOStreamTransport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LightningStructsTest {

    /**
     * Returns one instance per struct type with optional fields set, so each scheme's handling of
     * optional fields is exercised. The same shortcut appears alone and inside LShortcutList and
     * LFavoritesChange, which covers structs nested in lists. The last entry covers binary
     * ByteBuffer fields.
     */
    private static List<TBase<?, ?>> structs() {
        // The setters return the struct itself, so fields can be chained in one expression.
        LKeyEvent key = new LKeyEvent(LInputType.EV_BTN, 66).setIsKeyCodeChar(true);
        LControlEvent control = new LControlEvent().setShowTutorial(true).setFriendlyName("Den TV").setDsn("G070VM");
        LShortcut shortcut = new LShortcut("app.1", "Player", "img://1", true);
        shortcut.setVersionCode(7);
        shortcut.setLastAccessDate(1234567890123L);
        LShortcut other = new LShortcut("app.2", "Guide", "img://2", false);
        LApplication application = new LApplication(3, "app.3", "img://3", "News").setAsin("B00X").setVersionCode(12);
        return Arrays.<TBase<?, ?>>asList(
                key,
                new LInputEvent().setLKeyEvent(key).setClientTimeInMs(42L),
                control,
                new LKeyboardText("hello", 9),
                shortcut,
                new LShortcutList(Arrays.asList(shortcut, other)),
                new LFavoritesChange(Arrays.asList(shortcut), Arrays.asList(other)),
                application,
                new LImageRequest("img://4", 320, 180),
                new LEncryptedCursorStateEvent(ByteBuffer.wrap(new byte[] {1, 2, 3}), ByteBuffer.wrap(new byte[] {9, 8})));
    }

    /** Java serialization writes each struct through its standard scheme over the compact protocol. */
    @Test
    public void structsRoundTripThroughTheStandardScheme() throws Exception {
        // Each struct gets a fresh stream. assertNotSame confirms that readObject built a new
        // instance, so the following equality must come from equals and not from identity.
        for (TBase<?, ?> struct : structs()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(struct);
            }
            Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
            assertNotSame(struct, back);
            assertEquals(struct, back);
        }
    }

    @Test
    public void structsRoundTripThroughTheTupleScheme() throws Exception {
        for (TBase<?, ?> struct : structs()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The tuple protocol writes no field ids, so reading back relies on the reader being
            // the same class. The no-arg constructor supplies an empty instance to fill.
            struct.write(new TTupleProtocol(new TIOStreamTransport(bytes)));
            TBase<?, ?> back = struct.getClass().getConstructor().newInstance();
            back.read(new TTupleProtocol(new TIOStreamTransport(new ByteArrayInputStream(bytes.toByteArray()))));
            assertEquals(struct, back);
            // The raw Comparable cast lets one loop call compareTo on every type. A zero result
            // shows that ordering agrees with equality after the round trip.
            assertEquals(0, ((Comparable) struct).compareTo(back));
        }
    }

    @Test
    public void aStructMissingARequiredFieldIsNotWritten() throws Exception {
        try {
            // LKeyboardText with nothing set lacks keyboardText, so writeObject throws. The
            // IOException carries a cause whose message names that field.
            new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new LKeyboardText());
            fail();
        } catch (IOException expected) {
            assertTrue(expected.getCause().getMessage().contains("keyboardText"));
        }
    }
}
