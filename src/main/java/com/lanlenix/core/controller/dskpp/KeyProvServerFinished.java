/*
 * Builds and checks the final server message of a key provisioning exchange, wrapping one PDU that
 * all accessors read and write. On the sending side, onInit packs the session's key into the PDU's
 * key package, stores the packed result on the session user, and seals the message with a MAC over
 * the session's earlier messages before marking it SUCCESS. On the receiving side, onProcess
 * checks the status and MAC, unpacks the key package into a seed, recomputes the MAC and stores
 * the seed only when the two MACs match.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.encryption.DSKPPCiphers;
import com.lanlenix.core.controller.dskpp.encryption.KeyAlgorithmEncodingException;
import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.dskpp.logging.Logger;
import com.lanlenix.core.controller.dskpp.seed.ISeed;
import com.lanlenix.core.controller.provisioning.beans.dskpp.ExtensionsType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyPackageType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.KeyProvServerFinishedPDU;
import com.lanlenix.core.controller.provisioning.beans.dskpp.MacType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.help.XMLException;

public class KeyProvServerFinished extends DSKPPServerResponse {

	private final Logger logger = Logger.getInstance();
	/**
	 * The wrapped PDU; each constructor sets it, and every getter, encode and
	 * setSessionForOutgoingMessage go through it.
	 */
	KeyProvServerFinishedPDU serverFinished;

	public KeyProvServerFinished() {
		this.serverFinished = new KeyProvServerFinishedPDU();
		this.serverFinished.setVersion(DSKPP_VERSION);
		// CONTINUE marks the message as still to be filled in, which is the only status onInit
		// acts on.
		this.serverFinished.setStatus(StatusCode.CONTINUE);
	}

	public KeyProvServerFinished(Session session, StatusCode code) {
		this.serverFinished = new KeyProvServerFinishedPDU();
		this.serverFinished.setVersion(DSKPP_VERSION);
		this.serverFinished.setStatus(code);
		// With a null session the PDU gets neither a session ID nor echoed extensions.
		if (session != null) {
			this.serverFinished.setSessionID(session.getSessionId());
			addEchoExtensionsToMessage(session, getExtensionsType());
		}
	}

	/**
	 * Wraps a received PDU as is, with no defaults applied, so onProcess sees the peer's own
	 * version and status.
	 */
	public KeyProvServerFinished(KeyProvServerFinishedPDU sf) {
		this.serverFinished = sf;
	}

	@Override
	public String getVersion() {
		return this.serverFinished.getVersion();
	}

	@Override
	public StatusCode getStatus() {
		return this.serverFinished.getStatus();
	}

	/**
	 * Recomputes the same MAC on both sides from the session's MAC algorithm, K_MAC and preceding
	 * messages; each missing input fails with ABORT before any MAC is computed.
	 */
	private byte[] calculateMac(Session session, IConfiguration configuration) throws DSKPPException {
		DSKPPValidator.validateNotNull(session.getMacAlgorithm(), "Mac algorithm is missing on session",
				StatusCode.ABORT, session, true);
		DSKPPValidator.validateNotNull(session.getK_MAC(), "K_MAC is missing on session", StatusCode.ABORT, session,
				true);
		DSKPPValidator.validateNotNull(session.getMessages(), "Preceding messages is missing on session",
				StatusCode.ABORT, session, true);

		return DSKPPCiphers.MAC1(session.getMacAlgorithm().getIdentifier(), session.getK_MAC(), session.getMessages());
	}

	@Override
	protected void onInit(Session session, IConfiguration configuration) throws DSKPPException {
		// Any other status means the message was built as a prepared response, such as an error,
		// and is sent unchanged.
		if (this.serverFinished.getStatus() != StatusCode.CONTINUE) {
			logger.debug.info("Some one has touched this packet just let it be", session.getSessionId());
			return;
		}
		logger.debug.info("Creating server finished", session.getSessionId());

		DSKPPValidator.validateNotNull(session.getUser(), "User is missing on session", StatusCode.ABORT, session, true);
		DSKPPValidator.validateNotNull(session.getKeyPackage(), "Key package is missing on session", StatusCode.ABORT,
				session, true);

		try {
			// The PDU's own key package is handed to pack, which fills it in for the outgoing
			// message.
			KeyPackageType token = this.serverFinished.getKeyPackage();
			session.getUser().store(
					session.getKeyPackage().getPackageFormat().getKeyPackageFormat()
							.pack(session, configuration, token));
		} catch (KeyAlgorithmEncodingException e) {
			logger.system.warning("Failed to encode token. " + e.getMessage(), session.getSessionId());
			// Encoding failures are reported to the peer as NO_SUPPORTED_KEY_PACKAGES rather than
			// ABORT.
			throw new DSKPPException(StatusCode.NO_SUPPORTED_KEY_PACKAGES, "Failed to encode token. " + e.getMessage());
		}
		MacType mac = this.serverFinished.getMac();
		mac.setByteArrayValue(calculateMac(session, configuration));
		DSKPPValidator.validateNotNull(session.getMacAlgorithm(), "Mac algorithm is missing on session",
				StatusCode.ABORT, session, true);
		mac.setMacAlgorithm(session.getMacAlgorithm().getIdentifier());
		// SUCCESS is set only after the key package and MAC are in place, so an exception above
		// leaves the status at CONTINUE.
		this.serverFinished.setStatus(StatusCode.SUCCESS);
		this.serverFinished.setVersion(DSKPP_VERSION);
		this.serverFinished.setSessionID(session.getSessionId());
		logger.system.info("Server finished created", session.getSessionId());
	}

	@Override
	protected AbstractDSKPP onProcess(Session session, IConfiguration configuration) throws DSKPPException {
		logger.debug.info("processing server finished", session.getSessionId());
		if (this.serverFinished.getStatus() == null) {
			logger.system.warning("Status code missing", session.getSessionId());
			throw new DSKPPException(StatusCode.MALFORMED_REQUEST, "Status code missing");
		}
		// A non-success status from the server is rethrown with that same status code, so the
		// failure the peer reported is carried forward.
		if (this.serverFinished.getStatus() != StatusCode.SUCCESS) {
			logger.system.warning("Not success status", session.getSessionId());
			throw new DSKPPException(this.serverFinished.getStatus(), "Not success status");
		}
		// A null MAC, null bytes or a zero-length array are all treated as a malformed message.
		if (this.serverFinished.getMac() == null || this.serverFinished.getMac().getByteArrayValue() == null
				|| this.serverFinished.getMac().getByteArrayValue().length == 0) {
			logger.system.warning("MAC is missing", session.getSessionId());
			throw new DSKPPException(StatusCode.MALFORMED_REQUEST, "MAC is missing");
		}

		ISeed seed;
		try {
			DSKPPValidator.validateNotNull(session.getKeyPackage(), "Key package is missing on session",
					StatusCode.ABORT, session, true);

			// The seed is only held in a local here; it reaches the user only after the MAC check
			// below passes.
			seed = session.getKeyPackage()
					.getPackageFormat()
					.getKeyPackageFormat()
					.unPack(session, configuration,
							this.serverFinished.getKeyPackage());
		} catch (KeyAlgorithmEncodingException e) {
			logger.system.warning("Failed to decode token. " + e.getMessage(), session.getSessionId());
			throw new DSKPPException(StatusCode.NO_SUPPORTED_KEY_PACKAGES, "Failed to decode token. " + e.getMessage());
		}

		// A mismatch aborts before store is called, so nothing from an unverified message is kept.
		if (!ArrayUtils.equals(this.serverFinished.getMac().getByteArrayValue(),
				calculateMac(session, configuration))) {
			logger.audit.warning("MAC did not match", session.getSessionId());
			throw new DSKPPException(StatusCode.ABORT, "MAC did not match");
		}

		DSKPPValidator.validateNotNull(session.getUser(), "User is missing on session", StatusCode.ABORT, session, true);
		session.getUser().store(seed);
		logger.debug.info("Server finished processed", session.getSessionId());
		// Returning null signals that no further message follows this one.
		return null;
	}

	@Override
	protected ExtensionsType getExtensionsType() {
		return this.serverFinished.getExtensions();
	}

	@Override
	protected void setSessionForOutgoingMessage(Session session) {
		this.serverFinished.setSessionID(session.getSessionId());
	}

	@Override
	public String encode() {
		try {
			return this.serverFinished.encode();
		} catch (XMLException e) {
			// On invalid XML the error is logged with an empty session ID and null is returned, so
			// callers must handle a null encoding.
			logger.system.warning("Invalid xml: " + e.getMessage(), "");
			return null;
		}
	}

	@Override
	public String toString() {
		return "KeyProvServerFinished";
	}
}
