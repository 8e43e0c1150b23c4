/*
 * Fills a key container for key wrap. The encryption key is named by the server id, the MAC key
 * entry takes the session's MAC algorithm, and each key package takes the server id and the
 * session's encryption algorithm. The MAC key and every package secret have their cipher value set
 * to null, so no key bytes are written here.
 */
package com.lanlenix.core.controller.dskpp.identifier;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyContainerType;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyType;
import com.lanlenix.core.controller.provisioning.beans.xenc.EncryptedDataType;

public class KeyProtectionMethodKeyWrap extends KeyProtectionMethod {
    public KeyProtectionMethodKeyWrap(String str) {
        super(str);
    }
    
    public KeyProtectionMethodKeyWrap(String str, boolean localImplementation) {
        super(str, localImplementation);
    }

    public void populateKeyContainer(Session session, IConfiguration config,
            KeyContainerType keyContainer) throws DSKPPException {
        int i;
        
        keyContainer.getEncryptionKey().getKeyName().setKeyName(config.getServerId());
        // No user certificate is needed here, but the container must already carry a MACMethod
        // with a MACKey.
        EncryptedDataType edt = keyContainer.getMACMethod().getMACKey();
        edt.getEncryptionMethod().setAlgorithm(session.getMacAlgorithm().getIdentifier());
        edt.getCipherData().getCipherValue().setByteArrayValue(null);
        
        for (i=0; i<keyContainer.getKeyPackageArray().length; i++) {
            KeyType key = keyContainer.getKeyPackageArray()[i].getKey();
            key.setId(config.getServerId());
            key.setAlgorithm(session.getEncryptionAlgorithm().getIdentifier());
            // edt is reused and now points at each package's encrypted secret instead of the MAC
            // key.
            edt = key.getData().getSecret().getEncryptedValue();
            edt.getEncryptionMethod().setAlgorithm(session.getEncryptionAlgorithm().getIdentifier());
            edt.getCipherData().getCipherValue().setByteArrayValue(null);
        }
    }
}
