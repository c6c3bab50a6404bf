package com.xz.ydls;

public final class Manifest {
    public static final class permission {
        /**
         * Holds the full permission name as a string constant so code can refer to it without
         * repeating the literal.
         */
        public static final String JPUSH_MESSAGE = "com.xz.ydls.permission.JPUSH_MESSAGE";
    }
}
