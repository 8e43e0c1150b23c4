/*
 * Looks up pre-shared keys by identifier or by device information.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;

public interface IKeyStore
{
	PreSharedKey getKey(String id);

	PreSharedKey getKey(DeviceInfoType deviceInfo);
}
