package com.secneo.mmb;

/* Stand-in for the protection helper the China Mobile MM SDK installs (a billing service, not rebuilt). */
public class Helper {
    public static void install(android.app.Application application) {
    }
}
