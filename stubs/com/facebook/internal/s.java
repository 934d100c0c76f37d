// Stand-in for the Facebook SDK's CallbackManagerImpl.RequestCodeOffset (com.facebook.internal.s): activity request codes of the SDK.
package com.facebook.internal;

public enum s {
    Login(0);

    private final int offset;

    s(int offset) {
        this.offset = offset;
    }

    /**
     * toRequestCode: 0xface plus the offset
     */
    public int a() {
        return 0xface + offset;
    }
}
