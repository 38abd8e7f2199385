package u.aly;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.ReportPolicy;

public final class k implements com.umeng.analytics.onlineconfig.c, p, w {
    private Context h_2;
    private s a = null;
    private com.umeng.analytics.h b_3 = null;
    private aa c_2 = null;
    private ak d_3 = new ak();

    private a_2 e = null;

    private int f_2 = 10;
    private int g;

    public k(Context context) {
        this.h_2 = context;
        this.a = new s(context);
        this.c_2 = new aa(context);
        this.b_3 = com.umeng.analytics.h.a(context);

        d_3.a(b_3.d());

        // The a_2 constructor reads k.this.b_3, so it must run after b_3 is assigned above.
        e = new a_2();

        g = b_3.d(-1);
    }

    @Override
    public void a() {
        if (bq.l(h_2)) {
            e();
        } else {
            if (br.a) {
                br.c("MobclickAgent", "network is unavailable");
            }
        }
    }

    @Override
    public void a(q ar) {
        if (ar != null) {
            a.a(ar);
        }

        // A null ar is not stored, but it still runs the send decision as not important.
        boolean isImportant = ar instanceof bl;
        a(isImportant);
    }

    @Override
    public void b(q ar) {
        a.a(ar);
    }

    @Override
    public void b() {
        // Nothing is written when a holds no records. On OutOfMemoryError, b_3.g() is called
        // before the trace is printed.
        if (a.b() > 0) {
            try {
                bn msg = a(new int[0]);
                byte[] data = b(msg);
                if (data != null) {
                    b_3.a(data);
                }
            } catch (Throwable e) {
                if (e instanceof OutOfMemoryError) {
                    b_3.g();
                }

                if (null != e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void c() {
        a(a(new int[0]));
    }

    /**
     * Sends when the policy allows. Otherwise it calls b() once more than f_2 records are held;
     * with f_2 at 10, 11 records trigger it and 10 do not.
     */
    private void a(boolean send) {
        if (b(send)) {
            e();
        } else if (d()) {
            b();
        }
    }

    private void d(int delay) {
        // The second value is milliseconds since c_2.o(). a(int...) turns the first into seconds,
        // e.g. a delay of 2500 gives 2. After delay ms, a() runs again.
        a(a(new int[]{delay, (int) (System.currentTimeMillis() - c_2.o())}));
        com.umeng.analytics.f.a(new com.umeng.analytics.g() {
            @Override
            public void a() {
                k.this.a();
            }
        }, delay);
    }

    private void a(bn msg) {
        if (msg != null) {
            // sessionHandle.a() must run before b() is read into msg. d() runs only after the data
            // was serialized and the result stored, so a failed serialization leaves it uncalled.
            d sessionHandle = d.a(h_2);
            sessionHandle.a();
            msg.a(sessionHandle.b());

            byte[] data = b(msg);

            if (null != data) {
                byte[] result = null;
                if (f()) {
                    result = c.b(h_2, AnalyticsConfig.getAppkey(h_2), data).c();
                } else {
                    result = c.a(h_2, AnalyticsConfig.getAppkey(h_2), data).c();
                }

                com.umeng.analytics.h storage = com.umeng.analytics.h.a(h_2);
                storage.g();
                storage.b(result);

                sessionHandle.d();
            }
        }
    }

    /**
     * Returns null when the appkey is empty, when there is neither a persisted message nor a
     * cached record, or on any exception, which also calls h.g().
     */
    protected bn a(int... data) {
        boolean sendLogFlag = false;

        try {
            bn targetMessage = null;
            if (TextUtils.isEmpty(AnalyticsConfig.getAppkey(h_2))) {
                br.b("MobclickAgent", "Appkey is missing ,Please check AndroidManifest.xml");
                return null;
            }

            // A persisted message that fails to decode comes back null; a new bn is then used if
            // records are cached.
            byte[] persistData = com.umeng.analytics.h.a(h_2).f();
            if (null != persistData) {
                targetMessage = a(persistData);
            }

            // only build a message when there is a persisted one or cached records
            if (null != targetMessage || a.b() != 0) {
                if (null == targetMessage) {
                    targetMessage = new bn();
                }

                // merge memory cache
                a.a(targetMessage);

                if (br.a && targetMessage.B()) {
                    for (bl activity : targetMessage.z()) {
                        if (activity.p() > 0) {
                            sendLogFlag = true;
                        }
                    }

                    if (!sendLogFlag) {
                        br.e("MobclickAgent", "missing Activities or PageViews");
                    }
                }

                // build full message
                targetMessage = d_3.a(h_2, targetMessage);

                // Only a pair adds the extra entry; calls with new int[0] never do.
                if (null != data && data.length == 2) {
                    aq ex = new aq();
                    bd simple = new bd(data[0] / 1000, data[1]);
                    ex.a(simple);
                    targetMessage.a(ex);
                }
            }

            return targetMessage;
        } catch (Exception e) {
            br.b("MobclickAgent", "Fail to construct message ...", e);
            com.umeng.analytics.h.a(h_2).g();
        }

        return null;
    }

    private bn a(byte[] data) {
        bn message = null;

        if (null != data) {
            try {
                bn decoded = new bn();
                ck decoder = new ck();
                decoder.a(decoded, data);
                message = decoded;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return message;
    }

    private byte[] b(bn msg) {
        byte[] result = null;

        if (msg != null) {
            try {
                cq fac = new cq();
                result = fac.a(msg);

                if (br.a) {
                    br.c("MobclickAgent", msg.toString());
                }
            } catch (Exception e) {
                br.b("MobclickAgent", "Fail to serialize log ...", e);
            }
        }

        return result;
    }

    private boolean b(boolean shouldSend) {
        // No network means no send, whatever the policy. c_2.f(), or debug logging with bq.w(h_2),
        // sends without asking the policy.
        if (!bq.l(h_2)) {
            if (br.a) {
                br.c("MobclickAgent", "network is unavailable");
            }
            return false;
        }

        if (c_2.f() || (br.a && bq.w(h_2))) {
            return true;
        }

        // c() refreshes the policy through a_2.a() before it is asked.
        return e.c().a(shouldSend);
    }

    private boolean d() {
        return (a.b() > f_2);
    }

    private void e() {
        try {
            if (c_2.f()) {
                a.a(new am(c_2.n()));
            }

            // When b_3.h() is true, the sender runs without a built message. Otherwise a message
            // is built first, and nothing is sent if it is null.
            if (b_3.h()) {
                y sender = new y(h_2, c_2);
                sender.a(this);

                if (d_3.c()) {
                    sender.b(true);
                }

                sender.a();
            } else {
                bn targetMessage = a(new int[0]);
                if (null == targetMessage) {
                    br.a("MobclickAgent", "No data to report");
                } else {
                    y sender = new y(h_2, c_2);
                    sender.a(this);

                    if (d_3.c()) {
                        sender.b(true);
                    }

                    sender.a(targetMessage);
                    sender.a(f());
                    sender.a();
                }
            }
        } catch (Throwable e) {
            if (e instanceof OutOfMemoryError) {
            }

            if (null != e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A g of -1 defers to AnalyticsConfig.sEncrypt, 1 forces true, and 0 or any other value gives
     * false. g starts from b_3.d(-1) and is replaced by c(int).
     */
    private boolean f() {
        boolean result = false;
        switch (g) {
            case -1:
                result = AnalyticsConfig.sEncrypt;
                break;
            case 1:
                result = true;
                break;
            case 0:
            default:
                result = false;
                break;
        }

        return result;
    }

    private void e(int delay) {
        d(delay);
    }

    @Override
    public void a(int evtType, long duration) {
        e.a(evtType, (int) duration);
    }

    @Override
    public void a(int value) {
        // Values outside 0..3 are ignored.
        if (value >= 0 && value <= 3) {
            d_3.a(value);
            e.b(value);
        }
    }

    @Override
    public void b(int value) {
        // Non-positive values are ignored.
        if (value > 0) {
            e.a(value);
        }
    }

    @Override
    public void c(int type) {
        g = type;
    }

    /**
     * Inside a_2 the names b_3, c_2, e and g hide fields of k, so k.this is needed to reach the
     * outer ones.
     */
    public class a_2 {
        /**
         * 1,296,000,000 ms is 15 days. 1,800,000 ms is 30 minutes, the cap applied by c(int).
         * 10,000 ms is the fallback for g.
         */
        private final long b_3 = 1296000000L;
        private boolean j = false;
        private ReportPolicy.g e;
        private final int c_2 = 1800000;
        private final int d = 10000;
        private int g;
        private int f;
        private int h;
        private int i;

        public a_2() {
            f = k.this.b_3.d();

            // The stored value wins when positive, then AnalyticsConfig.sLatentWindow, then
            // 10,000. Either source is capped at 1,800,000.
            int reportValue = k.this.b_3.e();
            if (reportValue > 0) {
                g = c(reportValue);
            } else if (AnalyticsConfig.sLatentWindow > 0) {
                g = c(AnalyticsConfig.sLatentWindow);
            } else {
                g = d;
            }

            // b_3.c() must return at least two values.
            int[] data = k.this.b_3.c();
            h = data[0];
            i = data[1];
        }

        protected void a() {
            // A positive f keeps the current ReportPolicy.a_2 while its a() is true, and builds a
            // new one otherwise.
            if (f > 0) {
                boolean recent = false;
                if (e instanceof ReportPolicy.a_2) {
                    recent = e.a();
                }

                if (!recent) {
                    e = new ReportPolicy.a_2(k.this.c_2, k.this.d_3);
                }
            } else {
                // A ReportPolicy.b is kept while its a() is true. When b() holds, a new interval
                // is derived from g and mac, and a delayed send is scheduled with it.
                if (!(e instanceof ReportPolicy.b) || !e.a()) {
                    if (b()) {
                        String mac = c.a(k.this.h_2);
                        int interval = com.umeng.analytics.b.a(g, mac);
                        e = new ReportPolicy.b(interval);

                        k.this.e(interval);
                    } else {
                        e = b(h, i);
                    }
                }
            }

            j = false;
        }

        /**
         * True only when b_3.h() and c_2.f() are both false and more than 15 days have passed
         * since c_2.o().
         */
        protected boolean b() {
            return !k.this.b_3.h() && !k.this.c_2.f() && ((System.currentTimeMillis() - k.this.c_2.o()) > b_3);
        }

        public ReportPolicy.g c() {
            a();
            return e;
        }

        private ReportPolicy.g b(int mode, int paramValue) {
            ReportPolicy.g policy;
            // Modes 2, 3 and any unknown value fall back to ReportPolicy.c, like mode 1.
            // paramValue is used only by mode 6.
            switch (mode) {
                case 0:
                    policy = new ReportPolicy.g();
                    break;
                case 1:
                    policy = new ReportPolicy.c();
                    break;
                case 4:
                    policy = new ReportPolicy.f(k.this.c_2);
                    break;
                case 5:
                    policy = new ReportPolicy.h(k.this.h_2);
                    break;
                case 6:
                    policy = new ReportPolicy.d(k.this.c_2, paramValue);
                    break;
                default:
                    policy = new ReportPolicy.c();
            }

            return policy;
        }

        /**
         * Caps at 1,800,000; e.g. 2,000,000 becomes 1,800,000, while 5000 stays 5000.
         */
        private int c(int value) {
            if (value > c_2) {
                return c_2;
            } else {
                return value;
            }
        }

        protected void d() {
            j = true;
        }

        public void a(int v) {
            g = c(v);
            d();
        }

        public void b(int m) {
            f = m;
            d();
        }

        public void a(int pm, int pv) {
            h = pm;
            i = pv;
            d();
        }
    }
}
