/*
 * Stand-in for the OneSignal push SDK (com.onesignal), which the registry does not serve. The
 * names are the ones its callers use: a(context) gives the builder, a() on it starts. It keeps the
 * settings and registers nothing, since there is no push service here.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public enum OSInFocusDisplayOption {
        Notification
    }

    private static Builder started;

    public static Builder a(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private Context context;
        private OSInFocusDisplayOption displayOption;
        private boolean flag;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        public Builder a(boolean flag) {
            this.flag = flag;
            return this;
        }

        public void a() {
            started = this;
        }
    }
}
