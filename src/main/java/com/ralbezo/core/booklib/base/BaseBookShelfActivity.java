package com.ralbezo.core.booklib.base;

import android.app.Activity;

/**
 * Base of the bookshelf screen. The shelf builds its own layout, helpers and pay tool in
 * onCreate, so it takes only the plain Activity from here, not BaseActivity's hook order.
 */
public abstract class BaseBookShelfActivity extends Activity {
}
