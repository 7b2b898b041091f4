// Stand-in for the China Telecom sign-in SDK's AuthPageConfig (not served by any registry): the layout of its sign-in page.
package cn.com.chinatelecom.account.sdk;

public class AuthPageConfig {
    final int layoutId;
    final int[] viewIds;
    final int[] startAnims;
    final int[] finishAnims;

    AuthPageConfig(int layoutId, int[] viewIds, int[] startAnims, int[] finishAnims) {
        this.layoutId = layoutId;
        this.viewIds = viewIds;
        this.startAnims = startAnims;
        this.finishAnims = finishAnims;
    }

    public static class Builder {
        private int layoutId;
        private int[] viewIds = new int[0];
        private int[] startAnims = new int[0];
        private int[] finishAnims = new int[0];

        public Builder setAuthActivityLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setAuthActivityViewIds(int... viewIds) {
            this.viewIds = viewIds;
            return this;
        }

        public Builder setStartActivityTransition(int enterAnim, int exitAnim) {
            this.startAnims = new int[]{enterAnim, exitAnim};
            return this;
        }

        public Builder setFinishActivityTransition(int enterAnim, int exitAnim) {
            this.finishAnims = new int[]{enterAnim, exitAnim};
            return this;
        }

        public AuthPageConfig build() {
            return new AuthPageConfig(layoutId, viewIds, startAnims, finishAnims);
        }
    }
}
