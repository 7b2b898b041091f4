package eastmoney.lkvoicep2pchat;

public final class R {
    public static final class string {
        public static final int app_name                  = 2131755274;
        public static final int pref_speakerphone_default = 2131757536;
        public static final int pref_speakerphone_dlg     = 2131757537;
        public static final int pref_speakerphone_key     = 2131757538;
        public static final int pref_speakerphone_title   = 2131757539;

        private string() {}
    }
}
