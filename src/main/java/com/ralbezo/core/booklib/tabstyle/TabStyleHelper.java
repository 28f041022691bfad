/*
 * Maps style names to tab style handlers. The map is filled with five built-in handlers at
 * construction and can be extended with AddTabStyleHandlers. Lookups fall back to a new
 * DefaultTabStyleHandler when the key is not found.
 */
package com.ralbezo.core.booklib.tabstyle;

import android.content.Context;

import java.util.HashMap;

public class TabStyleHelper {

    private Context ctx;
    private HashMap<String, ITabStyleHandler> handlers = null;

    public TabStyleHelper(Context ctx) {
        this.ctx = ctx;
        handlers = new HashMap<>();
        ITabStyleHandler handler1 = new DefaultTabStyleHandler();
        ITabStyleHandler handler2 = new GreenTabStyleHandler();
        ITabStyleHandler handler3 = new GreenLineTabStyleHandler();
        ITabStyleHandler handler4 = new ColorTabStyleHandler();
        ITabStyleHandler handler5 = new BlackSubTabStyleHandler();
        // Keys come from each handler's TabStyleName, for example greentab and greenlinetab.
        handlers.put(handler1.TabStyleName(), handler1);
        handlers.put(handler2.TabStyleName(), handler2);
        handlers.put(handler3.TabStyleName(), handler3);
        handlers.put(handler4.TabStyleName(), handler4);
        handlers.put(handler5.TabStyleName(), handler5);
    }

    public void AddTabStyleHandlers(ITabStyleHandler tsh) {

        if (tsh == null) {
            return;
        }

        if (handlers == null) {
            handlers = new HashMap<>();
        }

        // An existing name is kept, and a later handler with the same name is ignored, so built-in
        // styles can't be replaced here.
        if (!handlers.containsKey(tsh.TabStyleName())) {
            handlers.put(tsh.TabStyleName(), tsh);
        }
    }

    public ITabStyleHandler GetTabStyleHandler(Context ctx, String key) {
        ITabStyleHandler handler = null;

        try {
            if (handlers == null || handlers.size() == 0) {
                handler = new DefaultTabStyleHandler();
            }
            // A key not in the map, including null, leaves handler null, and the default created
            // below is returned.
            if (handlers.containsKey(key)) {
                handler = handlers.get(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (handler == null) {
            handler = new DefaultTabStyleHandler();
        }

        return handler;
    }
}
