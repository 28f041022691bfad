/*
 * Receives activity results and permission request results passed on to it, with the usual Android
 * arguments.
 */
package com.ralbezo.core.booklib.interfaces;

import android.content.Intent;

public interface OnTabActivityResultListener {

    void onTabActivityResult(int requestCode, int resultCode, Intent data);

    void onTabActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
