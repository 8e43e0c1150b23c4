/*
 * Builds a tag-length-value string: the tag's id, then the value's UTF-8 byte count as formatted
 * by StringUtils.formatIntToHex, then the value text itself.
 */
package com.lanlenix.core.controller.dskpp.encryption;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.encryption.commons.StringUtils;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;

import java.io.IOException;

    public class TLV {

        public static String encode(TLVType tag, String value) throws DSKPPException {
            try {
                byte[] valueBytes = value.getBytes("UTF-8");
                // The limit counts UTF-8 bytes, not characters: 200 characters of two bytes each
                // make 400 bytes, which is rejected with AUTHENTICATION_DATA_INVALID.
                if (valueBytes.length > 255) {
                    throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_INVALID, tag + " longer than 255 bytes.");
                }
                return new StringBuffer().append(tag.getId())
                        .append(StringUtils.formatIntToHex(valueBytes.length))
                        .append(value)
                        .toString();
            } catch (IOException e) {
                // Catches the UnsupportedEncodingException, an IOException, that getBytes with a
                // charset name declares.
                throw new DSKPPException(StatusCode.ABORT, "Failed to create TLV for password.");
            }
        }
    }
