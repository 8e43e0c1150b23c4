/*
 * Base for key algorithm handlers: subclasses supply identity data, a key check, and the actual
 * decode and encode steps. The public decodeToken and encodeToken fix the order. Each runs
 * checkKey on the incoming bytes first and only then delegates to its protected hook, so a
 * checkKey that throws blocks both paths.
 */
package com.lanlenix.core.controller.dskpp.encryption;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.dskpp.seed.ISeed;
import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;

    public abstract class KeyAlgorithmFeature {

        public abstract String getKeyUsage();

        public abstract int getTokenSize();

        public abstract String getAlgorithmId();

        /**
         * Rejects by throwing; returning normally lets the hook run.
         */
        protected abstract void checkKey(byte[] keyData) throws KeyAlgorithmEncodingException;

        protected abstract ISeed onDecodeToken(com.lanlenix.core.controller.provisioning.beans.pskc.KeyType keyType, DeviceInfoType deviceInfo, byte[] tokenSeed) throws KeyAlgorithmEncodingException;

        public ISeed decodeToken(com.lanlenix.core.controller.provisioning.beans.pskc.KeyType keyType, DeviceInfoType deviceInfo, byte[] tokenSeed) throws KeyAlgorithmEncodingException {
            checkKey(tokenSeed);
            return onDecodeToken(keyType, deviceInfo, tokenSeed);
        }

        protected abstract ISeed onEncodeToken(com.lanlenix.core.controller.provisioning.beans.pskc.KeyType keyType, Session session, IConfiguration config, byte[] key) throws KeyAlgorithmEncodingException, DSKPPException;

        public ISeed encodeToken(com.lanlenix.core.controller.provisioning.beans.pskc.KeyType keyType, Session session, IConfiguration config, byte[] key) throws KeyAlgorithmEncodingException, DSKPPException {
            checkKey(key);
            return onEncodeToken(keyType, session, config, key);
        }
    }
