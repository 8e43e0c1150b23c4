/*
 * Encrypts and decrypts byte arrays with the algorithm named by this identifier, turning the
 * checked JCE exceptions into a DSKPPException with status ABORT. cipher resolves the identifier
 * to an EncryptionAlgorihtmId and dispatches by mode. The encrypt path fills an IV from the
 * configuration's nonce generator and puts it in front of the ciphertext, while the decrypt path
 * takes that many leading bytes off as the IV. Both then hand off to doFinal, which sizes the
 * output buffer and retries until the cipher accepts it.
 */
package com.lanlenix.core.controller.dskpp.encryption;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.dskpp.identifier.Identifier;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

    public class EncryptionAlgorithm extends Identifier {

        public EncryptionAlgorithm(String id) {
            super(id);
        }

        public EncryptionAlgorithm(String identifier, boolean anonymous) {
            super(identifier, anonymous);
        }

        public byte[] encrypt(Key key, byte[] decryptedData, IConfiguration config) throws DSKPPException {
            return cipher(key, Cipher.ENCRYPT_MODE, decryptedData, config);
        }

        public byte[] decrypt(Key key, byte[] encryptedData, IConfiguration config) throws DSKPPException {
            return cipher(key, Cipher.DECRYPT_MODE, encryptedData, config);
        }

        private byte[] cipher(Key key, int direction, byte[] data, IConfiguration config) throws DSKPPException {
            try {
                // parse is used here, but doFinal looks the same identifier up again with
                // getByAlgorithmUri; a null from that lookup comes back as the "initialized
                // incorrectly" DSKPPException below.
                EncryptionAlgorihtmId algo = EncryptionAlgorihtmId.parse(getIdentifier());
                Cipher cipher = algo.getCipher();
                switch (direction) {
                    case Cipher.ENCRYPT_MODE:
                        return encrypt(algo.getIvSize(), cipher, data, direction, key, config);
                    case Cipher.DECRYPT_MODE:
                        return decrypt(algo.getIvSize(), cipher, data, direction, key);
                    default:
                        // Reachable only if cipher gets a mode other than ENCRYPT_MODE or
                        // DECRYPT_MODE, and the two public entry points pass only those.
                        throw new DSKPPException(StatusCode.ABORT, "Unknown Cipher mode: " + direction);
                }
            } catch (IllegalBlockSizeException e) {
                // Each message carries only the algorithm identifier; the caught exception is not
                // attached.
                throw new DSKPPException(StatusCode.ABORT, "Illegal block size for encryption algorithm " + getIdentifier());
            } catch (BadPaddingException e) {
                throw new DSKPPException(StatusCode.ABORT, "Bad padding when transforming data for encryption algorithm " + getIdentifier());
            } catch (NoSuchAlgorithmException e) {
                throw new DSKPPException(StatusCode.ABORT, "Unknown encryption algorithm " + getIdentifier());
            } catch (NoSuchPaddingException e) {
                throw new DSKPPException(StatusCode.ABORT, "Unknown padding for encryption algorithm " + getIdentifier());
            } catch (InvalidKeyException e) {
                throw new DSKPPException(StatusCode.ABORT, "Invalid key provided for encryption algorithm " + getIdentifier());
            } catch (InvalidAlgorithmParameterException e) {
                throw new DSKPPException(StatusCode.ABORT, "Key provided for encryption algorithm " + getIdentifier()
                        + " was initialized incorrectly.");
            }
        }

        /**
         * Expects data laid out the way encrypt produces it: the first ivSize bytes are the IV and
         * the rest is ciphertext. For example, with ivSize 16 and 48 input bytes, the IV is 16
         * bytes and doFinal gets 32. With ivSize 0 the whole array is ciphertext and no IV is
         * used.
         */
        public byte[] decrypt(int ivSize, Cipher cipher, byte[] data, int mode, Key key)
                throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException,
                InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalStateException,
                NoSuchAlgorithmException {
            IvParameterSpec ivSpec = null;
            if (ivSize > 0) {
                byte[] iv = ArrayUtils.subarray(data, 0, ivSize);
                data = ArrayUtils.subarray(data, ivSize, data.length);
                ivSpec = new IvParameterSpec(iv, 0, iv.length);
                // doFinal replaces this cipher with a newly obtained one that it initialises with
                // the same key and IV, but an invalid key or IV still throws here first.
                cipher.init(mode, key, ivSpec);
            } else {
                cipher.init(mode, key);
            }
            return doFinal(cipher, data, ivSpec, key, mode);
        }

        /**
         * Returns the IV followed by the ciphertext so decrypt can recover the IV from the front.
         * For example, ivSize 16 with 32 ciphertext bytes gives a 48-byte result; with ivSize 0
         * the IV is empty and the result is the ciphertext alone.
         */
        private byte[] encrypt(int ivSize, Cipher cipher, byte[] data, int mode, Key key, IConfiguration config)
                throws InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
                BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException {
            byte[] iv = new byte[] { };
            IvParameterSpec ivSpec = null;
            if (ivSize > 0) {
                iv = new byte[ivSize];
                // A new IV array is allocated on every call, and its bytes are whatever
                // generateNonce leaves in it.
                config.getNonceGenerator().generateNonce(iv);
                ivSpec = new IvParameterSpec(iv, 0, iv.length);
                cipher.init(mode, key, ivSpec);
            } else {
                cipher.init(mode, key);
            }
            return ArrayUtils.addAll(iv, doFinal(cipher, data, ivSpec, key, mode));
        }

        /**
         * Output length is guessed as data rounded up by the algorithm's key length, then grown
         * one byte per retry until the cipher accepts the buffer; the result is as long as the
         * cipher's output.
         */
        private byte[] doFinal(Cipher cipher, byte[] data, IvParameterSpec ivSpec, Key key, int mode)
                throws InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
                NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
            EncryptionAlgorihtmId algo = EncryptionAlgorihtmId.getByAlgorithmUri(getIdentifier());
            if (algo == null) {
                throw new InvalidAlgorithmParameterException(getIdentifier());
            }
            int blockSize = algo.getKeyLength();
            int paddingLength = 0;
            if (blockSize > 0) {
                paddingLength = data.length % blockSize;
            }
            // Worked sizes with a unit of 16: 20 bytes leave remainder 4, so the first buffer is
            // 20 + 12 = 32; 32 bytes leave remainder 0, so the buffer is 48, one full extra unit.
            // A unit of 0 skips the modulo and starts at data.length.
            int resultSize = data.length + (blockSize - paddingLength);
            byte[] encodedText = new byte[resultSize];
            while (true) {
                try {
                    // Every attempt starts from a newly obtained and initialised cipher, so no
                    // state carries over from a failed try; the IV is reused unchanged.
                    cipher = algo.getCipher();
                    if (ivSpec == null) {
                        cipher.init(mode, key);
                    } else {
                        cipher.init(mode, key, ivSpec);
                    }
                    int length = cipher.doFinal(data, 0, data.length, encodedText, 0);
                    // Only the bytes doFinal wrote are returned.
                    return ArrayUtils.subarray(encodedText, 0, length);
                } catch (ShortBufferException sbe) {
                    // Both too-small signals grow the buffer by one byte and loop again. The loop
                    // ends only by returning or by some other exception. For example, a first
                    // guess of 32 for a 34-byte output takes three attempts: 32, 33, 34.
                    encodedText = new byte[++resultSize];
                } catch (ArrayIndexOutOfBoundsException aioobe) {
                    encodedText = new byte[++resultSize];
                }
            }
        }
    }
