// Stand-in for the Facebook SDK's LoggingBehavior (com.facebook.ax).
package com.facebook;

public enum ax {
    DEVELOPER_ERRORS
}
