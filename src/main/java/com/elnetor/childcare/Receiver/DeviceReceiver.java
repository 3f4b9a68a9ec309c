package com.elnetor.childcare.Receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device-admin component the child's phone enables; its policies are in xml/device_admin.
 */
public class DeviceReceiver extends DeviceAdminReceiver {
}
