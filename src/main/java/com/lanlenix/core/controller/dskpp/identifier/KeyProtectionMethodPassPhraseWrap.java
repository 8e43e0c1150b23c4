/*
 * Fills a key container for passphrase key wrap. Each key package is stamped with the server id
 * and the session's encryption algorithm, and its encrypted secret gets the same algorithm and a
 * null cipher value. Unlike key wrap, no key name and no MAC algorithm are set on the container.
 */
package com.lanlenix.core.controller.dskpp.identifier;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyContainerType;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyType;
import com.lanlenix.core.controller.provisioning.beans.xenc.EncryptedDataType;

public class KeyProtectionMethodPassPhraseWrap extends KeyProtectionMethod {
    public KeyProtectionMethodPassPhraseWrap(String str) {
        super(str);
    }
    
    public KeyProtectionMethodPassPhraseWrap(String str, boolean localImplementation) {
        super(str, localImplementation);
    }

    public void populateKeyContainer(Session session, IConfiguration config, KeyContainerType keyContainer) throws DSKPPException {
        int i;
        EncryptedDataType edt;
        
        keyContainer.getEncryptionKey();
        keyContainer.getMACMethod();
        
        // An empty key package array leaves the container unchanged, and every package receives
        // the same server id.
        for (i=0; i<keyContainer.getKeyPackageArray().length; i++) {
            KeyType key = keyContainer.getKeyPackageArray()[i].getKey();
            key.setId(config.getServerId());
            key.setAlgorithm(session.getEncryptionAlgorithm().getIdentifier());
            edt = key.getData().getSecret().getEncryptedValue();
            edt.getEncryptionMethod().setAlgorithm(session.getEncryptionAlgorithm().getIdentifier());
            edt.getCipherData().getCipherValue().setByteArrayValue(null);
        }
    }
}
