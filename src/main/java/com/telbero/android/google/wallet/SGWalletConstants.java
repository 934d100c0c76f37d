package com.telbero.android.google.wallet;

/**
 * Marker of the wallet classes; the request codes (1001 masked wallet, 1002 change masked wallet,
 * 1004 full wallet) and the error codes are written where they are used.
 */
public interface SGWalletConstants {
}
