package u.aly;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.ReportPolicy;

public final class k implements com.umeng.analytics.onlineconfig.c, p, w {
    private Context context;
    private s cache = null;
    private com.umeng.analytics.h store = null;
    private aa launchState = null;
    private ak messageBuilder = new ak();

    private PolicyHolder policyHolder = null;

    private int maxCachedRecords = 10;
    private int encryptMode;

    public k(Context context) {
        this.context = context;
        this.cache = new s(context);
        this.launchState = new aa(context);
        this.store = com.umeng.analytics.h.a(context);

        messageBuilder.a(store.d());

        // The PolicyHolder constructor reads k.this.store, so it must run after store is assigned
        // above.
        policyHolder = new PolicyHolder();

        encryptMode = store.d(-1);
    }

    @Override
    public void a() {
        if (bq.l(context)) {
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
            cache.a(ar);
        }

        // A null ar is not stored, but it still runs the send decision as not important.
        boolean isImportant = ar instanceof bl;
        a(isImportant);
    }

    @Override
    public void b(q ar) {
        cache.a(ar);
    }

    @Override
    public void b() {
        // Nothing is written when cache holds no records. On OutOfMemoryError, store.g() is called
        // before the trace is printed.
        if (cache.b() > 0) {
            try {
                bn msg = a(new int[0]);
                byte[] data = b(msg);
                if (data != null) {
                    store.a(data);
                }
            } catch (Throwable e) {
                if (e instanceof OutOfMemoryError) {
                    store.g();
                }

                e.printStackTrace();
            }
        }
    }

    @Override
    public void c() {
        a(a(new int[0]));
    }

    /**
     * Sends when the policy allows. Otherwise it calls b() once more than maxCachedRecords records
     * are held; with maxCachedRecords at 10, 11 records trigger it and 10 do not.
     */
    private void a(boolean send) {
        if (b(send)) {
            e();
        } else if (d()) {
            b();
        }
    }

    private void d(int delay) {
        // The second value is milliseconds since launchState.o(). a(int...) turns the first into
        // seconds, e.g. a delay of 2500 gives 2. After delay ms, a() runs again.
        a(a(new int[]{delay, (int) (System.currentTimeMillis() - launchState.o())}));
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
            d sessionHandle = d.a(context);
            sessionHandle.a();
            msg.a(sessionHandle.b());

            byte[] data = b(msg);

            if (null != data) {
                byte[] result = null;
                if (f()) {
                    result = c.b(context, AnalyticsConfig.getAppkey(context), data).c();
                } else {
                    result = c.a(context, AnalyticsConfig.getAppkey(context), data).c();
                }

                com.umeng.analytics.h storage = com.umeng.analytics.h.a(context);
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
            if (TextUtils.isEmpty(AnalyticsConfig.getAppkey(context))) {
                br.b("MobclickAgent", "Appkey is missing ,Please check AndroidManifest.xml");
                return null;
            }

            // A persisted message that fails to decode comes back null; a new bn is then used if
            // records are cached.
            byte[] persistData = com.umeng.analytics.h.a(context).f();
            if (null != persistData) {
                targetMessage = a(persistData);
            }

            // only build a message when there is a persisted one or cached records
            if (null != targetMessage || cache.b() != 0) {
                if (null == targetMessage) {
                    targetMessage = new bn();
                }

                // merge memory cache
                cache.a(targetMessage);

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
                targetMessage = messageBuilder.a(context, targetMessage);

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
            com.umeng.analytics.h.a(context).g();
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
        // No network means no send, whatever the policy. launchState.f(), or debug logging with
        // bq.w(context), sends without asking the policy.
        if (!bq.l(context)) {
            if (br.a) {
                br.c("MobclickAgent", "network is unavailable");
            }
            return false;
        }

        if (launchState.f() || (br.a && bq.w(context))) {
            return true;
        }

        // c() refreshes the policy through PolicyHolder.a() before it is asked.
        return policyHolder.c().a(shouldSend);
    }

    private boolean d() {
        return (cache.b() > maxCachedRecords);
    }

    private void e() {
        try {
            if (launchState.f()) {
                cache.a(new am(launchState.n()));
            }

            // When store.h() is true, the sender runs without a built message. Otherwise a message
            // is built first, and nothing is sent if it is null.
            if (store.h()) {
                y sender = new y(context, launchState);
                sender.a(this);

                if (messageBuilder.c()) {
                    sender.b(true);
                }

                sender.a();
            } else {
                bn targetMessage = a(new int[0]);
                if (null == targetMessage) {
                    br.a("MobclickAgent", "No data to report");
                } else {
                    y sender = new y(context, launchState);
                    sender.a(this);

                    if (messageBuilder.c()) {
                        sender.b(true);
                    }

                    sender.a(targetMessage);
                    sender.a(f());
                    sender.a();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * An encryptMode of -1 defers to AnalyticsConfig.sEncrypt, 1 forces true, and 0 or any other
     * value gives false. It starts from store.d(-1) and is replaced by c(int).
     */
    private boolean f() {
        boolean result = false;
        switch (encryptMode) {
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
        policyHolder.a(evtType, (int) duration);
    }

    @Override
    public void a(int value) {
        // Values outside 0..3 are ignored.
        if (value >= 0 && value <= 3) {
            messageBuilder.a(value);
            policyHolder.b(value);
        }
    }

    @Override
    public void b(int value) {
        // Non-positive values are ignored.
        if (value > 0) {
            policyHolder.a(value);
        }
    }

    @Override
    public void c(int type) {
        encryptMode = type;
    }

    public class PolicyHolder {
        /**
         * 1,296,000,000 ms is 15 days. 1,800,000 ms is 30 minutes, the cap applied by c(int).
         * 10,000 ms is the fallback for latentWindow.
         */
        private final long longSilence = 1296000000L;
        private boolean changed = false;
        private ReportPolicy.g currentPolicy;
        private final int maxLatentWindow = 1800000;
        private final int defaultLatentWindow = 10000;
        private int latentWindow;
        private int sendPolicy;
        private int policyMode;
        private int policyParam;

        public PolicyHolder() {
            sendPolicy = k.this.store.d();

            // The stored value wins when positive, then AnalyticsConfig.sLatentWindow, then
            // 10,000. Either source is capped at 1,800,000.
            int reportValue = k.this.store.e();
            if (reportValue > 0) {
                latentWindow = c(reportValue);
            } else if (AnalyticsConfig.sLatentWindow > 0) {
                latentWindow = c(AnalyticsConfig.sLatentWindow);
            } else {
                latentWindow = defaultLatentWindow;
            }

            // store.c() must return at least two values.
            int[] data = k.this.store.c();
            policyMode = data[0];
            policyParam = data[1];
        }

        protected void a() {
            // A positive sendPolicy keeps the current ReportPolicy.a_2 while its a() is true, and
            // builds a new one otherwise.
            if (sendPolicy > 0) {
                boolean recent = false;
                if (currentPolicy instanceof ReportPolicy.a_2) {
                    recent = currentPolicy.a();
                }

                if (!recent) {
                    currentPolicy = new ReportPolicy.a_2(k.this.launchState, k.this.messageBuilder);
                }
            } else {
                // A ReportPolicy.b is kept while its a() is true. When b() holds, a new interval
                // is derived from latentWindow and mac, and a delayed send is scheduled with it.
                if (!(currentPolicy instanceof ReportPolicy.b) || !currentPolicy.a()) {
                    if (b()) {
                        String mac = c.a(k.this.context);
                        int interval = com.umeng.analytics.b.a(latentWindow, mac);
                        currentPolicy = new ReportPolicy.b(interval);

                        k.this.e(interval);
                    } else {
                        currentPolicy = b(policyMode, policyParam);
                    }
                }
            }

            changed = false;
        }

        /**
         * True only when store.h() and launchState.f() are both false and more than 15 days have
         * passed since launchState.o().
         */
        protected boolean b() {
            return !k.this.store.h() && !k.this.launchState.f() && ((System.currentTimeMillis() - k.this.launchState.o()) > longSilence);
        }

        public ReportPolicy.g c() {
            a();
            return currentPolicy;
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
                    policy = new ReportPolicy.f(k.this.launchState);
                    break;
                case 5:
                    policy = new ReportPolicy.h(k.this.context);
                    break;
                case 6:
                    policy = new ReportPolicy.d(k.this.launchState, paramValue);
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
            if (value > maxLatentWindow) {
                return maxLatentWindow;
            } else {
                return value;
            }
        }

        protected void d() {
            changed = true;
        }

        public void a(int v) {
            latentWindow = c(v);
            d();
        }

        public void b(int m) {
            sendPolicy = m;
            d();
        }

        public void a(int pm, int pv) {
            policyMode = pm;
            policyParam = pv;
            d();
        }
    }
}
