/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package com.umeng.analytics;

import android.content.Context;

import u.aly.aa;
import u.aly.ak;
import u.aly.bq;

/** When to send: each policy answers whether a send may go now. */
public class ReportPolicy {

    /** Sends important records only; stays in force. */
    public static class g {
        public boolean a() {
            return true;
        }

        public boolean a(boolean important) {
            return important;
        }
    }

    /** Sends at launch only. */
    public static class c extends g {
        @Override
        public boolean a(boolean important) {
            return false;
        }
    }

    /** Real time: sends everything, while the policy asks for it. */
    public static class a_2 extends g {
        public a_2(aa state, ak settings) {
        }

        @Override
        public boolean a(boolean important) {
            return true;
        }
    }

    /** Sends once the interval since the last send has passed. */
    public static class b extends g {
        private final long interval;
        private final long start = System.currentTimeMillis();

        public b(int interval) {
            this.interval = interval;
        }

        @Override
        public boolean a() {
            return System.currentTimeMillis() - start < interval;
        }

        @Override
        public boolean a(boolean important) {
            return !a();
        }
    }

    /** Sends when the last send is more than the given seconds ago. */
    public static class d extends g {
        private final aa state;
        private final long seconds;

        public d(aa state, int seconds) {
            this.state = state;
            this.seconds = seconds;
        }

        @Override
        public boolean a(boolean important) {
            return System.currentTimeMillis() - state.o() > seconds * 1000L;
        }
    }

    /** Sends once a day. */
    public static class f extends d {
        public f(aa state) {
            super(state, 24 * 3600);
        }
    }

    /** Sends on Wi-Fi only. */
    public static class h extends g {
        private final Context context;

        public h(Context context) {
            this.context = context;
        }

        @Override
        public boolean a(boolean important) {
            return bq.w(context);
        }
    }
}
