/*
 * Holds this package's custom permission names as string constants.
 */
package com.dalvaza.book;

public final class Manifest {

    public static final class permission {

        public static final String MIPUSH_RECEIVE = "com.dalvaza.book.permission.MIPUSH_RECEIVE";
        public static final String book = "getui.permission.GetuiService.com.dalvaza.book";
    }
}
