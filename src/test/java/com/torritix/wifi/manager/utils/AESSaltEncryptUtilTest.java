/*
 * Exercises the salted and unsalted AES helpers: round trips, repeatability with one salt, minimum
 * ciphertext length and refusal of wrong inputs. It also checks that the two schemes give
 * different ciphertext for the same text and key.
 */
package com.torritix.wifi.manager.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The rules stored passwords rest on: deterministic, reversible, long enough to tell from plain text. */
public class AESSaltEncryptUtilTest {

    private static final String KEY = "test-key-not-a-real-setting";

    @Test
    public void roundTripWithSalt() {
        String salt = AESSaltEncryptUtil.generateSalt();
        String cipher = AESSaltEncryptUtil.encrypt("pässword 1", KEY, salt);
        assertEquals("pässword 1", AESSaltEncryptUtil.decrypt(cipher, KEY, salt));
        // An empty text round-trips too, with a null salt on both sides.
        assertEquals("", AESSaltEncryptUtil.decrypt(AESSaltEncryptUtil.encrypt("", KEY, null), KEY, null));
    }

    @Test
    public void sameSaltGivesSameCipherText() {
        String salt = AESSaltEncryptUtil.generateSalt();
        assertEquals(AESSaltEncryptUtil.encrypt("admin", KEY, salt), AESSaltEncryptUtil.encrypt("admin", KEY, salt));
        // A fresh salt changes the ciphertext for the same text and key.
        assertNotEquals(AESSaltEncryptUtil.encrypt("admin", KEY, salt),
                AESSaltEncryptUtil.encrypt("admin", KEY, AESSaltEncryptUtil.generateSalt()));
    }

    @Test
    public void cipherTextIsAtLeast20Characters() {
        // Even empty plain text must yield at least 20 characters in both schemes.
        assertTrue(AESSaltEncryptUtil.encrypt("", KEY, "s").length() >= 20);
        assertTrue(AESEncryptUtil.getEncryptString("", KEY).length() >= 20);
    }

    @Test
    public void wrongSaltOrKeyOrPlainTextIsRefused() {
        String cipher = AESSaltEncryptUtil.encrypt("secret", KEY, "salt-1");
        // Three refusals: the right ciphertext with the wrong salt, the same ciphertext with the
        // key plus "x", and the plain text passed as ciphertext. Each must throw
        // IllegalArgumentException; any other exception fails the test.
        for (String[] attempt : new String[][] { { cipher, KEY, "salt-2" }, { cipher, KEY + "x", "salt-1" }, { "secret", KEY, "salt-1" } }) {
            try {
                AESSaltEncryptUtil.decrypt(attempt[0], attempt[1], attempt[2]);
                fail("decrypted with " + attempt[1] + "/" + attempt[2]);
            } catch (IllegalArgumentException expected) {
            }
        }
        // Null input comes back as null in both directions instead of throwing.
        assertNull(AESSaltEncryptUtil.encrypt(null, KEY, "s"));
        assertNull(AESSaltEncryptUtil.decrypt(null, KEY, "s"));
    }

    @Test
    public void missingKeyFails() {
        try {
            // A null key must throw IllegalStateException, which differs from the
            // IllegalArgumentException thrown for bad ciphertext.
            AESSaltEncryptUtil.encrypt("x", null, "s");
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void saltedAndUnsaltedSchemesNeverMeet() {
        // a password encrypted with the server key must never equal a text encrypted for the licence secrets
        assertNotEquals(AESEncryptUtil.getEncryptString("1|K|50|1||", KEY), AESSaltEncryptUtil.encrypt("1|K|50|1||", KEY, ""));
        String cipher = AESEncryptUtil.getEncryptString("1|K|50|1||", KEY);
        // The unsalted scheme is also deterministic and reversible with the same key.
        assertEquals(cipher, AESEncryptUtil.getEncryptString("1|K|50|1||", KEY));
        assertEquals("1|K|50|1||", AESEncryptUtil.getDecryptString(cipher, KEY));
        // The two texts differ only in a trailing "|", yet the first 32 characters of their
        // ciphertexts must differ.
        assertFalse(cipher.startsWith(AESEncryptUtil.getEncryptString("1|K|50|1|", KEY).substring(0, 32)));
    }
}
