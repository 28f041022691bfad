/*
 * Hands each message posted on the main looper to the d instance held in a, choosing the call by
 * msg.what. Codes 0 to 5 each lead to a different call or check on a. Codes 4 and 5 may instead
 * call e on the f.a() singleton. Any other code is ignored.
 */
package com.igexin.b.a.b.a.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.net.Socket;

class i extends Handler {

    final d a;

    public i(d connection) {
        super(android.os.Looper.getMainLooper());
        this.a = connection;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (!this.a.j()) {
                    this.a.e();
                }
                break;
            case 1:
                this.a.k = false;
                break;
            case 2:
                // msg.obj must be a Socket or null here, or the cast throws ClassCastException.
                this.a.b((Socket) msg.obj);
                break;
            case 3:
                if (this.a.i()) {
                    this.a.g();
                    break;
                } else {
                    return;
                }
            case 4:
                this.a.k();
                // When j, i and h on a are all null, only the singleton's e(false) runs.
                if (this.a.j != null || this.a.i != null || this.a.h != null) {
                    if (this.a.i()) {
                        this.a.g();
                        break;
                    }
                    this.a.f();
                    return;
                }
                com.igexin.push.core.a.f.a().e(false);
                return;
            case 5:
                if (!this.a.i()) {
                    com.igexin.b.a.c.b.a("S-SM|reconnect will run after close");
                    this.a.f();
                    return;
                }
                com.igexin.b.a.c.b.a("S-SM|tcp already close reconnect immediately");
                // msg.obj must hold a Boolean here, since null or another type makes the cast or
                // unboxing throw.
                com.igexin.push.core.a.f.a().e(((Boolean) msg.obj).booleanValue());
                return;
            default:
                return;
        }
    }
}
