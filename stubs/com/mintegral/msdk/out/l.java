// Stand-in for the Mintegral ad SDK (not the real SDK): the native ad listener and template.
package com.mintegral.msdk.out;

import java.util.List;

public final class l {
    private l() {
    }

    public interface a {
        /** Loaded campaigns, with the template's id. */
        void a(List<Campaign> campaigns, int template);

        void a(String error);

        void a(List<com.mintegral.msdk.out.c> frames);

        /** A registered view was clicked. */
        void a(Campaign campaign);

        void a(int type);
    }

    /** A native template: its id and how many ads one load delivers. */
    public static class c {
        final int id;
        final int adNum;

        public c(int id, int adNum) {
            this.id = id;
            this.adNum = adNum;
        }
    }
}
