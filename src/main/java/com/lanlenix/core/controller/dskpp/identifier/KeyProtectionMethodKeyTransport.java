/*
 * Fills a key container for key transport. It copies the session user's X.509 certificate,
 * DER-encoded by getEncoded, into the container's encryption key, then stamps every key package
 * with the server id and the session's encryption algorithm. A missing or unencodable certificate
 * aborts with StatusCode.ABORT. Only the one-argument constructor exists, so instances are always
 * flagged as locally implemented.
 */
package com.lanlenix.core.controller.dskpp.identifier;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyContainerType;
import com.lanlenix.core.controller.provisioning.beans.pskc.KeyType;
import com.lanlenix.core.controller.provisioning.beans.xenc.EncryptedDataType;
import com.lanlenix.core.controller.provisioning.beans.xs.Base64Binary;

import java.io.IOException;

import org.bouncycastle.asn1.x509.X509CertificateStructure;

public class KeyProtectionMethodKeyTransport extends KeyProtectionMethod {
    
    public KeyProtectionMethodKeyTransport(String str) {
        super(str);
    }
    
    public void populateKeyContainer(Session session, IConfiguration config, KeyContainerType keyContainer) throws DSKPPException {
        int i;
        // The container must already hold the EncryptionKey, X509Data and X509Certificate chain,
        // since this method only sets its bytes.
        Base64Binary certificate = keyContainer.getEncryptionKey().getX509Data().getX509Certificate();
        X509CertificateStructure cert = session.getUser().getCertificate();
        if (cert == null) {
            throw new DSKPPException(StatusCode.ABORT, "Key Protection Method requires a user certificate, but none was found.");
        }
        
        try {
            certificate.setByteArrayValue(cert.getEncoded());
        } catch (IOException e) {
            throw new DSKPPException(StatusCode.ABORT,"Invalid user certificate. ");
        }
        
        // Every key package must already have Key, Data, Secret and EncryptedValue elements,
        // because each one is read here and none is created.
        for (i=0; i<keyContainer.getKeyPackageArray().length; i++) {
            KeyType key = keyContainer.getKeyPackageArray()[i].getKey();
            key.setId(config.getServerId());
            key.setAlgorithm(session.getEncryptionAlgorithm().getIdentifier());
            EncryptedDataType edt = key.getData().getSecret().getEncryptedValue();
            edt.getEncryptionMethod().setAlgorithm(session.getEncryptionAlgorithm().getIdentifier());
            // The cipher value is set to null, so no key material is written here.
            edt.getCipherData().getCipherValue().setByteArrayValue(null);
        }
    }
}
