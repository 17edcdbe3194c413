package org.taldador.instagram;

public final class R {
    public static final class id {
        public static final int login = 2131362357;
        public static final int title = 2131362709;
        private id() {
        }
    }
    public static final class layout {
        public static final int auth_web = 2131558472;
        private layout() {
        }
    }
    private R() {
    }
}
