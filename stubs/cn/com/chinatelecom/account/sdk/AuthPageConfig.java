// Stand-in for the China Telecom sign-in SDK's AuthPageConfig (not served by any registry): the layout of its sign-in page.
package cn.com.chinatelecom.account.sdk;

public class AuthPageConfig {
    final int layoutId;
    final int[] viewIds;

    AuthPageConfig(int layoutId, int[] viewIds) {
        this.layoutId = layoutId;
        this.viewIds = viewIds;
    }

    public static class Builder {
        private int layoutId;
        private int[] viewIds = new int[0];

        public Builder setAuthActivityLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setAuthActivityViewIds(int... viewIds) {
            this.viewIds = viewIds;
            return this;
        }

        public AuthPageConfig build() {
            return new AuthPageConfig(layoutId, viewIds);
        }
    }
}
