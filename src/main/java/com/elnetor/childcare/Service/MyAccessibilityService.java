/*
 * Declares the accessibility service that PermissionUtil.isAccessibilityServiceEnabled checks for;
 * both callbacks are empty, so enabling it only satisfies that check.
 */
package com.elnetor.childcare.Service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service the child's phone is asked to enable (xml/accessibility_service).
 * Nothing in this app reads its events yet.
 */
public class MyAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
