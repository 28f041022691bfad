/*
 * A one-method contract for handing child insets and a draw flag to an implementer.
 */
package com.ralbezo.core.booklib.widget.slidingmenu;

public interface MyDrawerLayoutImpl {

    public void setChildInsets(Object insets, boolean draw);

}
