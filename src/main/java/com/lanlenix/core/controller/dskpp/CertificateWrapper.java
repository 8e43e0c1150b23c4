/*
 * Converts X.509 certificates into Bouncy Castle X509CertificateStructure objects, from a JCA
 * certificate's DER encoding or from Base64 text, by reading one ASN.1 sequence and wrapping it.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.util.crypt.coder.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

public class CertificateWrapper
	{
	public static X509CertificateStructure convert(X509Certificate cert) throws CertificateEncodingException, IOException
		{
		// A null certificate yields null instead of an exception.
		if(cert == null) return null;
		
		ASN1Sequence sequence = (ASN1Sequence)new ASN1InputStream(cert.getEncoded()).readObject();
		
		return new X509CertificateStructure(sequence);
		}
	
	public static X509CertificateStructure create(String prin) throws IOException
		{
		ByteArrayInputStream inStream = new ByteArrayInputStream(Base64.decode(prin)); 
		// The first ASN.1 object in the decoded bytes must be a sequence, or the cast fails.
		ASN1Sequence sequence = (ASN1Sequence)new ASN1InputStream(inStream).readObject();
		return new X509CertificateStructure(sequence);
		}
	}
